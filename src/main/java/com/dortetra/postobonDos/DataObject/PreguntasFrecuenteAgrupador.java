/*
 * Serializable record of an agrupador label, an int id and a list of PreguntasFrecuente. The list
 * is null until setPreguntas runs and is stored as given, so the caller's later edits show through
 * getPreguntas.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PreguntasFrecuenteAgrupador implements Serializable {

    private String agrupador;
    private int id;
    private ArrayList<PreguntasFrecuente> preguntas;

    public String getAgrupador() {
        return agrupador;
    }

    public int getId() {
        return id;
    }

    public ArrayList<PreguntasFrecuente> getPreguntas() {
        return preguntas;
    }

    public void setAgrupador(String agrupador) {
        this.agrupador = agrupador;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPreguntas(ArrayList<PreguntasFrecuente> preguntas) {
        this.preguntas = preguntas;
    }
}
