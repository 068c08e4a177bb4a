/*
 * Exposes an order's date, code, document number and list of detail lines through getters only. No
 * setter or constructor in this class assigns these fields.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class UltimoPedido {
    private String fecha;
    private String codigo;
    private String numero_doc;
    private ArrayList<DetallePedido> detalle;

    public String getCodigo() {
        return codigo;
    }

    public ArrayList<DetallePedido> getDetalles() {
        return detalle;
    }

    public String getFecha() {
        return fecha;
    }

    public String getNumeroDoc() {
        return numero_doc;
    }
}
