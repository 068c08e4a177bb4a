/*
 * Downloads the municipalities of one department. run issues a GET to url; on an answer it hides
 * the dialog's wait view, parses the JSON array, stores the list in activity.municipios and hands
 * it to cargarMunicipioSpinner. On failure it hides the wait view and shows an alert naming the
 * department code, leaving activity.municipios as it was.
 */
package com.dortetra.postobonDos.Postobon;

import android.view.ViewGroup;

import com.dortetra.postobonDos.DataObject.Municipio;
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
 * Progress task of the location dialog: fetches the chosen department's municipalities, keeps them
 * in the activity's municipios list (read by the accept button) and fills the municipality spinner.
 */
public class MunicipiosLoader implements ProgressViewOnDialog.ICallback {
    final PostobonCatalogoActivity activity;
    final String url;
    final int codigoDepartamento;
    final ViewGroup group;

    public MunicipiosLoader(PostobonCatalogoActivity activity, String url, int codigoDepartamento, ViewGroup group) {
        this.activity = activity;
        this.url = url;
        this.codigoDepartamento = codigoDepartamento;
        this.group = group;
    }

    @Override
    public void run() {
        Networking.get(url, new Networking.ICallback() {
            @Override
            public void onSuccess(String response) {
                // The wait view is dismissed before parsing, so it goes away even when the list
                // turns out empty.
                ProgressViewOnDialog.getInstance().Dismiss();
                List<Municipio> municipios = new Gson().fromJson(response, new TypeToken<ArrayList<Municipio>>() {
                }.getType());
                // A null parse, as from an empty body, becomes an empty list, so neither the
                // spinner nor the accept button ever sees null.
                activity.municipios = municipios != null ? municipios : new ArrayList<>();
                activity.cargarMunicipioSpinner(activity.municipios);
            }

            @Override
            public void onFail(String mensaje) {
                ProgressViewOnDialog.getInstance().Dismiss();
                Util.showDialog(activity, "Alerta", "No se pudo descargar los municipios del departamento " + codigoDepartamento,
                        "Aceptar", "", R.drawable.dialog_error_o, Const.MENSAJE_ERROR, true, false, null, null);
            }
        });
    }
}
