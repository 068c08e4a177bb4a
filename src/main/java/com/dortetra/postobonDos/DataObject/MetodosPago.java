/*
 * A pair of strings, a method and its description, readable only through getters.
 */
package com.dortetra.postobonDos.DataObject;

public class MetodosPago {
    private String metodo;
    private String descripcion;

    public String getMetodo() {
        return metodo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
