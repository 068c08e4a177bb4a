/*
 * Reacts to spinner selections by calling back into PostobonCatalogoActivity, which owns the
 * municipio list and the spinner-loading methods. The listener keeps no state of its own beyond
 * the references it receives at construction.
 */
package com.dortetra.postobonDos.Postobon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dortetra.postobonDos.DataObject.Departamento;
import com.dortetra.postobonDos.Util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Department spinner of the location dialog: choosing a department (row 0 is the placeholder)
 * clears its error and loads that department's municipalities; the placeholder empties them.
 */
public class DepartamentoSelectedListener implements AdapterView.OnItemSelectedListener {
    final PostobonCatalogoActivity activity;
    final Spinner spinner;
    final List<Departamento> departamentos;
    final ViewGroup group;

    public DepartamentoSelectedListener(PostobonCatalogoActivity activity, Spinner spinner, List<Departamento> departamentos, ViewGroup group) {
        this.activity = activity;
        this.spinner = spinner;
        this.departamentos = departamentos;
        this.group = group;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Spinner row n maps to departamentos.get(n - 1). Choosing row 3, for example, loads the
        // municipalities of the third department in the list.
        if (position > 0) {
            Util.setErrorOff(spinner, activity);
            activity.cargarMunicipios(departamentos.get(position - 1).getId(), group);
        } else {
            // The placeholder replaces the activity's municipio list with a new empty one and
            // refills the municipality spinner from it, so no towns from an earlier department
            // stay selectable.
            activity.municipios = new ArrayList<>();
            activity.cargarMunicipioSpinner(activity.municipios);
        }
    }

    /**
     * Nothing happens when the selection is cleared; the municipality list keeps its last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
