/*
 * Shows one alert dialog for an AlertThread on the UI thread: type 4 gives a success dialog titled
 * Enviado, type 3 an error dialog titled Alerta, and any other type shows nothing.
 */
package com.dortetra.postobonDos.Postobon;

import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.Util;

public class AlertRunnable implements Runnable{

    private final AlertThread hilo;

    public AlertRunnable(AlertThread hilo) {
        this.hilo = hilo;
    }

    @Override
    public void run() {
        if (hilo.tipo == 4)
            Util.showDialog(hilo.dialogo.context, "Enviado", hilo.mensaje, "Aceptar", "", R.drawable.dialog_success_o, Const.MENSAJE_SUCCESS, true, false, null, null);
        else if (hilo.tipo == 3)
            Util.showDialog(hilo.dialogo.context, "Alerta", hilo.mensaje, "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
    }
}
