/*
 * Handles the product-detail reply. On success it parses the first array element into the
 * fragment's productoSeleccionado, gives it to the cart component and calls cargarProducto to draw
 * it. On network failure it closes the progress view and shows an alert whose action is a
 * ReintentarDetalleCallable that queries again.
 */
package com.dortetra.postobonDos.Fragment;

import com.dortetra.postobonDos.DataObject.ProductoPostobon;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressView;
import com.dortetra.postobonDos.Util.Util;


import org.json.JSONArray;
import org.json.JSONException;
import com.google.gson.Gson;

public class ProductoDetalleCallback implements Networking.ICallback {

    public final DetalleProductoLoader loader;

    public ProductoDetalleCallback(DetalleProductoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFail(String err) {
        // The progress view opened by consultarDetalleProducto is closed before the alert appears.
        ProgressView.getInstance().Dismiss();

        Util.showDialog(
                loader.fragment.getContext(),
                "Alerta",

                loader.fragment.getString(R.string.por_favor_valida_conexion_internet),
                "Aceptar", "",
                R.drawable.ic_alert, Const.MENSAJE_ERROR,
                true,false,
                new ReintentarDetalleCallable(this),
                null
        );
    }

    @Override
    public void onSuccess(String respuesta) {
        try {
            // The reply is a JSON array, and only its first element is used. Another reply or an
            // empty array closes the progress view with an alert.
            JSONArray result = new JSONArray(respuesta);

            ProgressView.getInstance().Dismiss();
            this.loader.fragment.productoSeleccionado = new Gson().fromJson(result.get(0).toString(), ProductoPostobon.class);
            // Units start at 0 here, and cargarProducto then replaces them with the quantity
            // already in the cart.
            this.loader.fragment.productoSeleccionado.setUnidad(0);
            // The cart component gets the new object before drawing, so its buttons act on the
            // server version of the product.
            this.loader.fragment.lytComponenteBussines.setProducto(this.loader.fragment.productoSeleccionado);
            this.loader.fragment.cargarProducto(this.loader.fragment.productoSeleccionado);

        } catch (JSONException e) {
            ProgressView.getInstance().Dismiss();
            Util.showDialog(loader.fragment.getContext(), "Alerta", "No se pudo descargar la información",
                    "Aceptar", "", R.drawable.ic_alert, Const.MENSAJE_ERROR, true, false, null, null);
            e.printStackTrace();
        }

    }
}
