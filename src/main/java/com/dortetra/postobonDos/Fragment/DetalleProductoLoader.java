/*
 * Holds the URL and product id for one detail request; when ProgressView runs it, it sends the GET
 * and passes the reply to ProductoDetalleCallback.
 */
package com.dortetra.postobonDos.Fragment;

import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.Util.ProgressView;

public class DetalleProductoLoader implements ProgressView.ICallback {

    public final String productoId;
    public final DetalleProductoFragment fragment;
    public final String url;

    public DetalleProductoLoader(DetalleProductoFragment fragment, String url, String productoId) {
        this.fragment = fragment;
        this.url = url;
        this.productoId = productoId;
    }

    @Override
    public void run() {

        Networking.get(url, new ProductoDetalleCallback(this));
    }
}
