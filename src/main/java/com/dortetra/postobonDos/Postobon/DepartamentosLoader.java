/*
 * The load starts when ProgressViewOnDialog calls run, and the progress view is dismissed first in
 * both the success and the failure branch. A successful answer replaces the activity's
 * departamentos list before the spinner is filled from that same list.
 */
package com.dortetra.postobonDos.Postobon;

import android.view.ViewGroup;

import com.dortetra.postobonDos.DataObject.Departamento;
import com.dortetra.postobonDos.Networking.Networking;
import com.dortetra.postobonDos.R;
import com.dortetra.postobonDos.Util.Const;
import com.dortetra.postobonDos.Util.ProgressViewOnDialog;
import com.dortetra.postobonDos.Util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress task of the location dialog: fetches the departments, keeps them in the activity's
 * departamentos list (read by the accept button) and fills the department spinner.
 */
public class DepartamentosLoader implements ProgressViewOnDialog.ICallback {
    final PostobonCatalogoActivity activity;
    final String url;
    final ViewGroup group;

    public DepartamentosLoader(PostobonCatalogoActivity activity, String url, ViewGroup group) {
        this.activity = activity;
        this.url = url;
        this.group = group;
    }

    @Override
    public void run() {
        Networking.get(url, new Networking.ICallback() {
            @Override
            public void onSuccess(String response) {
                ProgressViewOnDialog.getInstance().Dismiss();
                // The TypeToken keeps the element type that generic erasure would lose, so Gson
                // builds real Departamento objects rather than maps.
                List<Departamento> departamentos = new Gson().fromJson(response, new TypeToken<ArrayList<Departamento>>() {
                }.getType());
                // Gson returns null for an empty body or a JSON null, so the result is replaced
                // with an empty list. This keeps the spinner and later index lookups from ever
                // seeing null.
                activity.departamentos = departamentos != null ? departamentos : new ArrayList<>();
                activity.cargarDepartamentosSpinner(activity.departamentos, group);
            }

            @Override
            public void onFail(String mensaje) {
                ProgressViewOnDialog.getInstance().Dismiss();
                // On failure activity.departamentos is left untouched, so an earlier list and
                // spinner stay in place.
                Util.showDialog(activity, "Alerta", "No se pudo descargar los departamentos", "Aceptar", "",
                        R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            }
        });
    }
}
