/*
 * A payment type made of a code string and a detail string, both read-only.
 */
package com.dortetra.postobonDos.DataObject;

public class TipoPago {
    private String codigo;
    private String detalle;

    public String getCodigo() {
        return codigo;
    }

    public String getDetalle() {
        return detalle;
    }
}
