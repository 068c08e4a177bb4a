/*
 * Holds one producto's codigo, ean, nombre, unidad, marca, categoria and linea as Strings,
 * together with String measurement and precio values and int cantidad and iva, all filled through
 * setters after the default constructor.
 */
package com.dortetra.postobonDos.DataObject;

public class Producto {
    private String codigo,ean,nombre,unidad;
    /**
     * peso, volumen, ancho, longitud, largo and precio are kept as text, so sorting or summing
     * them needs a parse first; compared as Strings, a precio of "900" sorts after "1000".
     */
    private String peso,volumen,marca,categoria,linea,ancho,longitud,largo,precio;
    /**
     * cantidad and iva default to 0, which a reader cannot tell apart from an explicit 0 set by
     * setCantidad or setIva.
     */
    private int cantidad,iva;

    public String getAncho() {
        return ancho;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getCategoria() {
        return categoria;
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

    public String getLinea() {
        return linea;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getMarca() {
        return marca;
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

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setIva(int iva) {
        this.iva = iva;
    }

    public void setLargo(String largo) {
        this.largo = largo;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public void setMarca(String marca) {
        this.marca = marca;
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
