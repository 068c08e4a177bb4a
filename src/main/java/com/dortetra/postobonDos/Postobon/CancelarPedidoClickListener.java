/*
 * Handles a tap on the cancel button of an order's detail dialog by asking the user to confirm. It
 * keeps the activity, the order header and the dialog layout. It hands the dialog a
 * CancelarPedidoCallable, which reads those three fields back and calls traerCancelarPedido with
 * them.
 */
package com.dortetra.postobonDos.Postobon;

import android.view.View;
import android.view.ViewGroup;

import com.dortetra.postobonDos.DataObject.Encabezado;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.Util;

public class CancelarPedidoClickListener implements View.OnClickListener {
    /**
     * Package-private so CancelarPedidoCallable can read these fields.
     */
    final HistorialPedidosActivity activity;
    final Encabezado encabezado;
    final ViewGroup group;

    public CancelarPedidoClickListener(HistorialPedidosActivity activity, Encabezado encabezado, ViewGroup group) {
        this.activity = activity;
        this.encabezado = encabezado;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Util.showDialog(activity, "Alerta", "¿Está seguro de cancelar este pedido?",
                "Si, cancelar", "No", R.drawable.dialog_warning_o,
                Const.MENSAJE_WARNING, true, true,
                new CancelarPedidoCallable(this), null);
    }
}
