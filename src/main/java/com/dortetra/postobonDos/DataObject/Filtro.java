/*
 * Serializable holder of a nombre, an id and a list of FiltroOpciones.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Filtro implements Serializable {

    private String nombre,id;

    private ArrayList<FiltroOpciones> opcionesFiltros;

    /**
     * The only constructor takes nombre and the list. id stays null until setId is called, and the
     * list is stored as given, so later changes by the caller show through getOpcionesFiltros.
     */
    public Filtro(String nombre, ArrayList<FiltroOpciones> opcionesFiltros) {
        this.nombre = nombre;
        this.opcionesFiltros = opcionesFiltros;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public ArrayList<FiltroOpciones> getOpcionesFiltros() {
        return opcionesFiltros;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setOpcionesFiltros(ArrayList<FiltroOpciones> opcionesFiltros) {
        this.opcionesFiltros = opcionesFiltros;
    }
}
