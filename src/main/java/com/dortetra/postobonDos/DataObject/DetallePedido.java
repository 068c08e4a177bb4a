/*
 * Carries one line of an order as plain mutable state: an id, a nombre and codigoSku, a cantidad,
 * two long prices (precio and precioGeneral) and two float rates (iva and ico), each read and
 * written only through its own getter and setter.
 */
package com.dortetra.postobonDos.DataObject;

public class DetallePedido {
    private int id;
    /**
     * precioGeneral and precio are separate long values; nothing here derives one from the other,
     * so callers must set each.
     */
    private long precioGeneral;
    private float iva;
    private float ico;
    private String nombre;
    private String codigoSku;
    private int cantidad;
    private long precio;

    public int getCantidad() {
        return cantidad;
    }

    public String getCodigoSku() {
        return codigoSku;
    }

    public float getIco() {
        return ico;
    }

    public int getId() {
        return id;
    }

    public float getIva() {
        return iva;
    }

    public String getNombre() {
        return nombre;
    }


    public long getPrecio() {
        return precio;
    }

    public long getPrecioGeneral() {
        return precioGeneral;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setCodigoSku(String codigoSku) {
        this.codigoSku = codigoSku;
    }

    public void setIco(float ico) {
        this.ico = ico;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }


    public void setPrecio(long precio) {
        this.precio = precio;
    }

    public void setPrecioGeneral(long precioGeneral) {
        this.precioGeneral = precioGeneral;
    }
}
