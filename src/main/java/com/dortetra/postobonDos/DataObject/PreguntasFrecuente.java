/*
 * A serializable question-and-answer entry with a numeric id, question and answer texts, and a
 * list of ImagenPregunta. getImagenes returns the held list itself, so changing that list changes
 * this object. The list is null unless something fills it.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PreguntasFrecuente implements Serializable {
    private int id;
    private String pregunta;
    private String respuesta;
    private ArrayList<ImagenPregunta> imagenes;

    public int getId() {
        return id;
    }

    public String getPregunta() {
        return pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public ArrayList<ImagenPregunta> getImagenes() {
        return imagenes;
    }
}
