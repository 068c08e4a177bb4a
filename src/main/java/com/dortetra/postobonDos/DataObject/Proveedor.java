/*
 * Holds supplier data as mutable fields, each with a getter and a setter: codes, company number,
 * names, image, path, URL, phone, type, razonsocial and the order values max_pedidos and
 * pedido_minimo. With no explicit constructor, the implicit one leaves strings null and numbers 0
 * until setters run. The class does not implement Serializable, so writing it to a Java object
 * stream throws NotSerializableException.
 */
package com.dortetra.postobonDos.DataObject;

public class Proveedor {
    private String codigo;
    private String codigo_empresa;
    private String imagen;
    /**
     * An int with no bounds checked. Because 0 is both the default and a value a setter can store,
     * an unset limit cannot be told apart from a zero limit.
     */
    private int max_pedidos;
    private String nombre;
    private String nombre_empresa;
    private int num_empresa;
    private String path;

    /**
     * A float, so fractional amounts are kept; like max_pedidos, it is not checked against
     * negative values.
     */
    private float pedido_minimo;
    private String razonsocial;
    private String telefono;
    private String tipo;
    private String url;

    public String getCodigo() {
        return codigo;
    }

    public String getCodigo_empresa() {
        return codigo_empresa;
    }

    public String getImagen() {
        return imagen;
    }

    public int getMax_pedidos() {
        return max_pedidos;
    }

    public String getNombre() {
        return nombre;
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

    public String getRazonsocial() {
        return razonsocial;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTipo() {
        return tipo;
    }

    public String getUrl() {
        return url;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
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

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    public void setRazonsocial(String razonsocial) {
        this.razonsocial = razonsocial;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
