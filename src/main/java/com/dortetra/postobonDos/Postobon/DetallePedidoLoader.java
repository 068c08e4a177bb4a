/*
 * Performs the order-detail download when the progress view runs it. It keeps the activity, the
 * detail URL and the order header. run() reads the user's current token and issues a GET whose
 * DetallePedidoCallback reaches all three through this loader.
 */
package com.dortetra.postobonDos.Postobon;

import com.dortetra.postobonDos.DataController.DataController;
import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Util.ProgressView;

public class DetallePedidoLoader implements ProgressView.ICallback {
    final HistorialPedidosActivity activity;
    final String url;
    final Encabezado encabezado;

    public DetallePedidoLoader(HistorialPedidosActivity activity, String url, Encabezado encabezado) {
        this.activity = activity;
        this.url = url;
        this.encabezado = encabezado;
    }

    @Override
    public void run() {
        String token = DataController.getInstance().getUsuario().getToken();

        Networking.get(url, token, new DetallePedidoCallback(this));
    }
}
