/*
 * A document type with a numeric id and a description; DialogoRegistro lists the descriptions in
 * its spinner.
 */
package com.dortetra.postobonDos.DataObject;

public class TipoDocumento {
    private int id;
    private String descripcion;

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
