/*
 * Holds one row with codigo, ean, nombre and unidad, measurement and precio values kept as
 * Strings, int cantidad, cantidadPedido and iva, and a public cheked flag.
 */
package com.dortetra.postobonDos.DataObject;

public class PedidoSugerido {
    private String codigo,ean,nombre,unidad;
    /**
     * peso, volumen, ancho, longitud, largo and precio are Strings, so any arithmetic needs
     * parsing by the caller, and a null or non-numeric value fails at that parse rather than here.
     */
    private String peso,volumen,ancho,longitud,largo,precio;
    /**
     * cantidad and cantidadPedido are separate counts, both 0 until set; nothing in this class
     * links one to the other.
     */
    private int cantidad,cantidadPedido,iva;

    /**
     * Public boolean with no accessor, false by default; callers read and write it directly.
     */
    public boolean  cheked;

    public String getAncho() {
        return ancho;
    }

    public int getCantidad() {
        return cantidad;
    }

    public int getCantidadPedido() {
        return cantidadPedido;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getEan() {
        return ean;
    }

    public int getIva() {
        return iva;
    }

    public String getLargo() {
        return largo;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPeso() {
        return peso;
    }

    public String getPrecio() {
        return precio;
    }

    public String getUnidad() {
        return unidad;
    }

    public String getVolumen() {
        return volumen;
    }

    public void setAncho(String ancho) {
        this.ancho = ancho;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setCantidadPedido(int cantidadPedido) {
        this.cantidadPedido = cantidadPedido;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setIva(int iva) {
        this.iva = iva;
    }

    public void setLargo(String largo) {
        this.largo = largo;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public void setVolumen(String volumen) {
        this.volumen = volumen;
    }
}
