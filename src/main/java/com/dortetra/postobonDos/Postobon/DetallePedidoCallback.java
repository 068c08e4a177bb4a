/*
 * Receives the reply to an order-detail request started by DetallePedidoLoader and turns it into
 * the detail dialog. The reply is first parsed as a JSON array and then mapped by Gson to
 * DetallePedido objects. The list is cached in DataController and shown through the loader's
 * activity, together with the loader's order header. A parse error and a failed request both close
 * the progress view and show the same download error dialog.
 */
package com.dortetra.postobonDos.Postobon;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.DetallePedido;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DetallePedidoCallback implements Networking.ICallback {
    final DetallePedidoLoader loader;

    public DetallePedidoCallback(DetallePedidoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String response) {
        try {
            ProgressView.getInstance().Dismiss();
            JSONArray json = new JSONArray(response);
            Type tipoLista = new DetallePedidoListType().getType();
            ArrayList<DetallePedido> listaDetalle = new Gson().fromJson(json.toString(), tipoLista);
            // DataController gets its own list, parsed again from the same text, so it is a
            // separate object from the list passed to the dialog.
            DataController.getInstance().setListaDetalle(new Gson().fromJson(json.toString(), tipoLista));
            loader.activity.mostrarDialogDetalle(loader.encabezado, listaDetalle);
        } catch (JSONException e) {
            ProgressView.getInstance().Dismiss();
            e.printStackTrace();
            Util.showDialog(loader.activity, "Alerta", "No se pudo descargar la información",
                    "Aceptar", "", R.drawable.dialog_error_o,
                    Const.MENSAJE_ERROR, true, false, null, null);
        }
    }

    @Override
    public void onFail(String mensaje) {
        ProgressView.getInstance().Dismiss();
        Util.showDialog(loader.activity, "Alerta", "No se pudo descargar la información",
                "Aceptar", "", R.drawable.dialog_error_o,
                Const.MENSAJE_ERROR, true, false, null, null);
    }
}
