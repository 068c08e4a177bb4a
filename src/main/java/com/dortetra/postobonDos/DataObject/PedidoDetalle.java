/*
 * Holds one detalle line: product and client codes, a date string, a product name, a long
 * NumeroDoc, an int CodigoProveedor, Cantidad and Posicion, and a boxed Double precio, all set
 * through setters after the default constructor.
 */
package com.dortetra.postobonDos.DataObject;

public class PedidoDetalle {
    private String CodigoProducto,CodigoCliente,FechaMovil,nombreProducto;
    /**
     * NumeroDoc is a long here, while ListaDetalle stores its NumeroDoc as a String, so moving
     * values between them needs a conversion.
     */
    private long NumeroDoc;
    private int CodigoProveedor,Cantidad,Posicion;
    /**
     * precio is a Double, not a double, so it stays null until setPrecio runs; unboxing
     * getPrecio() into a double in that state throws NullPointerException.
     */
    private Double precio;

    public int getCantidad() {
        return Cantidad;
    }

    public String getCodigoCliente() {
        return CodigoCliente;
    }

    public String getCodigoProducto() {
        return CodigoProducto;
    }

    public int getCodigoProveedor() {
        return CodigoProveedor;
    }

    public String getFechaMovil() {
        return FechaMovil;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public long getNumeroDoc() {
        return NumeroDoc;
    }

    public int getPosicion() {
        return Posicion;
    }

    public Double getPrecio() {
        return precio;
    }

    public void setCantidad(int cantidad) {
        Cantidad = cantidad;
    }

    public void setCodigoCliente(String codigoCliente) {
        CodigoCliente = codigoCliente;
    }

    public void setCodigoProducto(String codigoProducto) {
        CodigoProducto = codigoProducto;
    }

    public void setCodigoProveedor(int codigoProveedor) {
        CodigoProveedor = codigoProveedor;
    }

    public void setFechaMovil(String fechaMovil) {
        FechaMovil = fechaMovil;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public void setNumeroDoc(long numeroDoc) {
        NumeroDoc = numeroDoc;
    }

    public void setPosicion(int posicion) {
        Posicion = posicion;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }
}
