/*
 * Holds one product entry as plain mutable fields: a string id, a SKU code, two float rates named
 * iva and ico, and a price. Each field is read and written only through its own getter and setter,
 * with no checks.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class ProductoCobertura implements Serializable {
    private String id;
    private String codigoSku;
    private float iva;
    private float ico;
    /**
     * A long, so the price holds whole units only.
     */
    private long precio;

    public String getCodigoSku() {

        return codigoSku;
    }

    public float getIco() {
        return ico;
    }

    public String getId() {
        return id;
    }

    public float getIva() {
        return iva;
    }

    public long getPrecio() {
        return precio;
    }

    public void setCodigoSku(String codigoSku) {
        this.codigoSku = codigoSku;
    }

    public void setIco(float ico) {
        this.ico = ico;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public void setPrecio(long precio) {
        this.precio = precio;
    }
}
