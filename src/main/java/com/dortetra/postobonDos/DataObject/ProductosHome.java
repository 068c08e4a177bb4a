/*
 * Groups a list of products under an id, a code and a name. The list is read and replaced through
 * getProductos and setProductos, which both work on the field named producto.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class ProductosHome {
    private String id;
    private String codigo;
    private String nombre;
    /**
     * Stored by reference: the constructor and setProductos keep the caller's list itself.
     * getProductos returns that same object, or null if nothing was set.
     */
    private ArrayList<ProductoPostobon> producto;

    public ProductosHome() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public ArrayList<ProductoPostobon> getProductos() {
        return producto;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setProductos(ArrayList<ProductoPostobon> producto) {
        this.producto = producto;
    }

    public ProductosHome(String id, String codigo, String nombre, ArrayList<ProductoPostobon> producto) {
        this.id = id;
        this.codigo = codigo;
        this.nombre = nombre;
        this.producto = producto;
    }
}
