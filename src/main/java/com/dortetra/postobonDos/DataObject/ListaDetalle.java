/*
 * Holds one detail line keyed by NumeroDoc and Posicion, with client and product codes, a date
 * string, a cantidad, a long Precio and float iva and ico values. The nine-argument constructor
 * fills most fields; CodigoProveedor and nombre_producto stay null until their setters run.
 */
package com.dortetra.postobonDos.DataObject;

public class ListaDetalle {

        private String NumeroDoc,CodigoProveedor,CodigoCliente,FechaMovil,codigo_producto,nombre_producto;

        public int posicion,cantidad;

        public long precio;

        /**
         * The getters and setters below read and write these capitalized fields, so values reach
         * them only through the constructor or a setter.
         */
        private int Posicion,Cantidad;
        private long Precio;
        private float iva,ico;

    public int getCantidad() {
        return Cantidad;
    }

    public String getCodigoCliente() {
        return CodigoCliente;
    }

    public String getCodigoProveedor() {
        return CodigoProveedor;
    }

    public String getCodigo_producto() {
        return codigo_producto;
    }

    public String getFechaMovil() {
        return FechaMovil;
    }

    public float getIco() {
        return ico;
    }

    public float getIva() {
        return iva;
    }

    public String getNombre_producto() {
        return nombre_producto;
    }

    public String getNumeroDoc() {
        return NumeroDoc;
    }

    public int getPosicion() {
        return Posicion;
    }

    public long getPrecio() {
        return Precio;
    }

    public void setCantidad(int cantidad) {
        Cantidad = cantidad;
    }

    public void setCodigoCliente(String codigoCliente) {
        CodigoCliente = codigoCliente;
    }

    public void setCodigoProveedor(String codigoProveedor) {
        CodigoProveedor = codigoProveedor;
    }

    public void setCodigo_producto(String codigo_producto) {
        this.codigo_producto = codigo_producto;
    }

    public void setFechaMovil(String fechaMovil) {
        FechaMovil = fechaMovil;
    }

    public void setIco(float ico) {
        this.ico = ico;
    }

    public void setIva(float iva) {
        this.iva = iva;
    }

    public void setNombre_producto(String nombre_producto) {
        this.nombre_producto = nombre_producto;
    }

    public void setNumeroDoc(String numeroDoc) {
        NumeroDoc = numeroDoc;
    }

    public void setPosicion(int posicion) {
        Posicion = posicion;
    }

    public void setPrecio(long precio) {
        Precio = precio;
    }

    /**
     * Parameter order is numeroDoc, codigoCliente, fechaMovil, posicion, cantidad,
     * codigo_producto, precio, iva, ico. posicion and cantidad are adjacent ints and iva and ico
     * are adjacent floats, so swapped arguments compile silently.
     */
    public ListaDetalle(String numeroDoc, String codigoCliente, String fechaMovil, int posicion, int cantidad, String codigo_producto, long precio, float iva, float ico) {
        NumeroDoc = numeroDoc;
        CodigoCliente = codigoCliente;
        FechaMovil = fechaMovil;
        Posicion = posicion;

        Cantidad = cantidad;
        this.codigo_producto = codigo_producto;

        Precio = precio;
        this.iva = iva;
        this.ico = ico;
    }
}
