/*
 * Describes one empresa with text fields, two int counts, a float pedido_minimo and its list of
 * Sucursal entries; it is Serializable, so an instance can be written with Java object
 * serialization together with that list.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Empresa implements Serializable {

    private String nombre_empresa,tipo,imagen,codigo_empresa,path,url;
    private int num_empresa,max_pedidos;
    private float pedido_minimo;
    /**
     * Starts as an empty list, so getSucursales yields null only after setSucursales(null). The
     * field is public and the setter stores the caller's list itself, so changes through either
     * reference are shared. Java serialization throws NotSerializableException if any element is
     * not Serializable.
     */
    public ArrayList<Sucursal> sucursales=new ArrayList<Sucursal>();

    public String getCodigo_empresa() {
        return codigo_empresa;
    }

    public String getImagen() {
        return imagen;
    }

    public int getMax_pedidos() {
        return max_pedidos;
    }

    public String getNombre_empresa() {
        return nombre_empresa;
    }

    public int getNum_empresa() {
        return num_empresa;
    }

    public String getPath() {
        return path;
    }

    public float getPedido_minimo() {
        return pedido_minimo;
    }

    public ArrayList<Sucursal> getSucursales() {
        return sucursales;
    }

    public String getTipo() {
        return tipo;
    }

    public String getUrl() {
        return url;
    }

    public void setCodigo_empresa(String codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setMax_pedidos(int max_pedidos) {
        this.max_pedidos = max_pedidos;
    }

    public void setNombre_empresa(String nombre_empresa) {
        this.nombre_empresa = nombre_empresa;
    }

    public void setNum_empresa(int num_empresa) {
        this.num_empresa = num_empresa;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPedido_minimo(float pedido_minimo) {
        this.pedido_minimo = pedido_minimo;
    }

    public void setSucursales(ArrayList<Sucursal> sucursales) {
        this.sucursales = sucursales;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
