/*
 * A thread whose only work is posting an AlertRunnable built from its own fields to the dialog's
 * Activity UI thread, so an alert can be raised from any thread.
 */
package com.dortetra.postobonDos.Postobon;

public class AlertThread extends Thread{

    public final DialogoNoCobertura dialogo;
    public final int tipo;
    public final String mensaje;

    public AlertThread(DialogoNoCobertura dialogoNoCobertura, int tipo, String mensaje) {
        super();
        this.dialogo = dialogoNoCobertura;
        this.tipo = tipo;
        this.mensaje = mensaje;
    }

    @Override
    public void run() {
        dialogo.context.runOnUiThread(new AlertRunnable(this));
    }
}
