/*
 * Describes a catalogue product as mutable fields: id and SKU, name and description, two prices,
 * two float rates, unit counts, state, category, stock flags, vineta display fields, images and a
 * video URL. Values enter through one of three constructors or through the setters, and each
 * getter returns the stored field unchanged. The no-argument constructor leaves every field at its
 * Java default (0, 0f or null). Callers that read imagenes, urlVideo or the vineta strings must
 * therefore handle null until a setter runs.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductoPostobon implements Serializable {

    /**
     * Kept as an int, not a boolean; this class gives no meaning to particular values.
     */
    private int agotado;
    private int id;
    private String codigoSku;
    private String nombre;
    private String descripcion;
    private long precio;
    private float iva;
    private float ico;
    /**
     * unidad and unidadXcaja are independent ints: nothing here relates them or rejects zero.
     */
    private int unidad;
    private int unidadXcaja;
    private int estado;
    private int categoriaId;
    private String categoria;
    private int cantidad;
    private String vinetaTexto;
    private int vineta;
    private String vinetaColor;
    private String vinetaColorTexto;
    /**
     * Shared by reference. setImagenes stores the caller's list and getImagenes returns that same
     * list, so a change made through either side is seen by the other.
     */
    private ArrayList<ImagenProducto> imagenes;
    private String urlVideo;
    /**
     * Neither constructor assigns this field, so it stays 0 until setPrecioGeneral is called.
     */
    private long precioGeneral;

    public ProductoPostobon() {

    }

    /**
     * Fills the catalogue fields only; the vineta fields, imagenes, urlVideo and precioGeneral
     * keep their defaults. agotado is declared first but comes after categoria in this parameter
     * list, so callers must follow parameter order, not field order.
     */
    public ProductoPostobon(int id, String codigoSku, String nombre, String descripcion, long precio, float iva, float ico, int unidad, int unidadXcaja, int estado, int categoriaId, String categoria, int agotado, int cantidad) {
        this.id = id;
        this.codigoSku = codigoSku;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.precio = precio;
        this.iva = iva;
        this.ico = ico;
        this.unidad = unidad;
        this.unidadXcaja = unidadXcaja;
        this.estado = estado;
        this.categoriaId = categoriaId;
        this.categoria = categoria;
        this.agotado = agotado;
        this.cantidad = cantidad;
    }

    public int getAgotado() {
        return agotado;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getCategoria() {
        return categoria;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public String getCodigoSku() {
        return codigoSku;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getEstado() {
        return estado;
    }

    public float getIco() {
        return ico;
    }

    public int getId() {
        return id;
    }

    public ArrayList<ImagenProducto> getImagenes() {
        return imagenes;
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

    public int getUnidad() {
        return unidad;
    }

    public int getUnidadXcaja() {
        return unidadXcaja;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public int getVineta() {
        return vineta;
    }

    public String getVinetaColor() {
        return vinetaColor;
    }

    public String getVinetaColorTexto() {
        return vinetaColorTexto;
    }

    public String getVinetaTexto() {
        return vinetaTexto;
    }

    public void setAgotado(int agotado) {
        this.agotado = agotado;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }

    public void setCodigoSku(String codigoSku) {
        this.codigoSku = codigoSku;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setIco(float ico) {
        this.ico = ico;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagenes(ArrayList<ImagenProducto> imagenes) {
        this.imagenes = imagenes;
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

    public void setUnidad(int unidad) {
        this.unidad = unidad;
    }

    public void setUnidadXcaja(int unidadXcaja) {
        this.unidadXcaja = unidadXcaja;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public void setVineta(int vineta) {
        this.vineta = vineta;
    }

    public void setVinetaColor(String vinetaColor) {
        this.vinetaColor = vinetaColor;
    }

    public void setVinetaColorTexto(String vinetaColorTexto) {
        this.vinetaColorTexto = vinetaColorTexto;
    }

    public void setVinetaTexto(String vinetaTexto) {
        this.vinetaTexto = vinetaTexto;
    }

    /**
     * Sets only id, SKU, name and description. Prices, rates, counts and flags stay 0, and the
     * other references stay null.
     */
    public ProductoPostobon(int id, String codigoSku, String nombre, String descripcion) {
        this.id = id;
        this.codigoSku = codigoSku;
        this.nombre = nombre;
        this.descripcion = descripcion;
    }
}
