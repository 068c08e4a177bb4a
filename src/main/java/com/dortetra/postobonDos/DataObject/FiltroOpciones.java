/*
 * An option made of a numeric id and a description, both readable only through getters.
 */
package com.dortetra.postobonDos.DataObject;

public class FiltroOpciones {
    private int id;
    private String descripcion;

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
