/*
 * Handles the inventory check's reply for one ComponenteBussiness. An OK reply continues the flow:
 * with a positive quantity it stores the returned cart lines as the coverage list and calls
 * agregarProducto, and with 0 it calls ejecutarFuncionEliminar. A failure, any other status or an
 * unparsable reply shows a dialog and, when the product is known, puts its unidad back into the
 * count field.
 */
package com.dortetra.postobonDos.Util;

import android.util.Log;

import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;


import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Manejador de las respuestas de la consulta de inventario
 */
public class InventarioResponseCallback implements Networking.ICallback {
    /**
     * Contenedor de datos necesarios para procesar las respuestas
     */
    public final ConsultarInventarioTask tarea;

    /**
     * Constructor
     * @param tarea Contenedor de datos necesarios para procesar las respuestas
     */
    public InventarioResponseCallback(ConsultarInventarioTask tarea){
        this.tarea = tarea;

    }

    @Override
    public void onFail(String response) {
        ProgressView.getInstance().Dismiss();
        Log.i(tarea.componenteBussiness.TAG, " consultarInventario -> error "+response);
        // The raw failure text is shown to the user unless it contains "Sequence", in which case a
        // generic message replaces it.
        if(response.contains("Sequence"))
            response = "No es posible validar el inventario en estos momentos";
        Util.showDialogCustomIcono(tarea.componenteBussiness.getContext(), "Upsss", response, "Aceptar", "", R.drawable.dialog_alert_o, Const.MENSAJE_WARNING, true, false, null, null);
        // Restoring the product's unidad keeps the field from showing the rejected quantity.
        if(tarea.producto != null)
            tarea.componenteBussiness.edtCantidad.setText(String.valueOf(tarea.producto.getUnidad()));
    }

    @Override
    public void onSuccess(String response) {
        Log.i(tarea.componenteBussiness.TAG, " consultarInventario -> response "+response);
        ProgressView.getInstance().Dismiss();
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            String status = "";
            // When both keys are present, code wins over status; with neither, status stays empty
            // and the reply counts as not OK.
            if (json.has("status")) {
                status = json.getString("status");
            }
            if (json.has("code")) {
                status = json.getString("code");
            }
            if (status.equalsIgnoreCase("OK")) {
                if (tarea.cantidad > 0) {
                    // A missing carrito key throws JSONException and falls through to the error
                    // dialog below.
                    String sCarrito = json.getString("carrito");
                    Type type = new ProductoCoberturaListType().getType();
                    // Gson parses the carrito JSON array into ProductoCobertura objects through
                    // the type token, replacing the component's previous coverage list.
                    tarea.componenteBussiness.listaProductosCobertura = new Gson().fromJson(sCarrito,type);
                    tarea.componenteBussiness.agregarProducto();
                }else{
                    tarea.componenteBussiness.ejecutarFuncionEliminar();
                }
            }else{
                Util.showDialog(tarea.componenteBussiness.getContext(), "Alerta", tarea.componenteBussiness.getContext().getString(R.string.error_validar_inventario), "Aceptar", "", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false, null, null);
                if(tarea.producto != null)
                    tarea.componenteBussiness.edtCantidad.setText(String.valueOf(tarea.producto.getUnidad()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ProgressView.getInstance().Dismiss();
            Util.showDialog(tarea.componenteBussiness.getContext(), "Alerta", tarea.componenteBussiness.getContext().getString(R.string.error_validar_inventario), "Aceptar", "", R.drawable.dialog_warning_o, Const.MENSAJE_WARNING, true, false, null, null);
            if(tarea.producto != null)
                tarea.componenteBussiness.edtCantidad.setText(String.valueOf(tarea.producto.getUnidad()));
        }
    }
}
