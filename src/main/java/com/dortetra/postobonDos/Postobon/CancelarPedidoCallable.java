/*
 * Runs an order cancellation started from the detail dialog, passing the click listener's stored
 * order header and dialog layout on to the activity.
 */
package com.dortetra.postobonDos.Postobon;

import java.util.concurrent.Callable;

class CancelarPedidoCallable implements Callable {
    final CancelarPedidoClickListener listener;

    CancelarPedidoCallable(CancelarPedidoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        listener.activity.traerCancelarPedido(listener.encabezado, listener.group);

        return null;
    }
}
