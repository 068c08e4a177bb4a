/*
 * An account type made of a numeric id and a description. The constructor fixes both, and they are
 * readable only through getters.
 */
package com.dortetra.postobonDos.DataObject;

public class TipoCuenta {
    private int id;
    private String descripcion;

    public TipoCuenta(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
