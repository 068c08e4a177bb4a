/*
 * Shows a non-cancelable "Cargando..." ProgressDialog kept in a static field. show dismisses the
 * previous dialog first, so the field only ever holds the latest one.
 */
package com.dortetra.postobonDos.Util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressView2 {

    public static ProgressDialog progressDialog;

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static void show(Context context) {
        dismiss();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
