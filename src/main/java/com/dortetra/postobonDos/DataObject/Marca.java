/*
 * Serializable record of an id, a nombre and a list of ProductoPostobon. The no-argument
 * constructor leaves producto null, while the three-argument one stores the caller's list itself
 * rather than a copy, so edits to that list show through getProducto.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Marca implements Serializable {

    private int id;
    private String nombre;
    private ArrayList<ProductoPostobon> producto;

    public Marca() {
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public ArrayList<ProductoPostobon> getProducto() {
        return producto;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setProducto(ArrayList<ProductoPostobon> producto) {
        this.producto = producto;
    }

    public Marca(int id, String nombre, ArrayList<ProductoPostobon> producto) {
        this.id = id;
        this.nombre = nombre;
        this.producto = producto;
    }
}
