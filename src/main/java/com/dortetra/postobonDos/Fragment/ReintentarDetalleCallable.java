/*
 * Retries a failed detail request by calling consultarDetalleProducto again with the same product
 * id; the URL and location are rebuilt on each attempt.
 */
package com.dortetra.postobonDos.Fragment;

import java.util.concurrent.Callable;

public class ReintentarDetalleCallable implements Callable {

    public final ProductoDetalleCallback callback;

    public ReintentarDetalleCallable(ProductoDetalleCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        callback.loader.fragment.consultarDetalleProducto(callback.loader.productoId);
        return null;
    }
}
