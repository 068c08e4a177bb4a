/*
 * Holds one pedido: int ids, estado and total, a long numero_doc, date, client, payment and
 * observacion strings, and a list of ListaDetalle lines. Each constructor fills a single field,
 * codigo_cliente or detalle, and everything else is set through setters.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class Pedido {
    /**
     * total is an int, unlike the long prices held in ListaDetalle, so any sum assigned here must
     * fit in an int.
     */
    private int codigo_proveedor,id,estado,total;
    private long numero_doc;
    private String fecha,codigo_cliente,tipoPago,observacion,fecha_movil;

    /**
     * Public and also exposed through getDetalle and setDetalle, all sharing one reference. It is
     * null when the String constructor is used, so callers must check before iterating.
     */
    public ArrayList<ListaDetalle> detalle;

    public Pedido(String codigo_cliente) {
        this.codigo_cliente = codigo_cliente;
    }

    public Pedido(ArrayList<ListaDetalle> detalle) {
        this.detalle = detalle;
    }

    public String getCodigo_cliente() {
        return codigo_cliente;
    }

    public int getCodigo_proveedor() {
        return codigo_proveedor;
    }

    public ArrayList<ListaDetalle> getDetalle() {
        return detalle;
    }

    public int getEstado() {
        return estado;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFecha_movil() {
        return fecha_movil;
    }

    public int getId() {
        return id;
    }

    public long getNumero_doc() {
        return numero_doc;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getTipoPago() {
        return tipoPago;
    }

    public int getTotal() {
        return total;
    }

    public void setCodigo_cliente(String codigo_cliente) {
        this.codigo_cliente = codigo_cliente;
    }

    public void setCodigo_proveedor(int codigo_proveedor) {
        this.codigo_proveedor = codigo_proveedor;
    }

    public void setDetalle(ArrayList<ListaDetalle> detalle) {
        this.detalle = detalle;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFecha_movil(String fecha_movil) {
        this.fecha_movil = fecha_movil;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumero_doc(long numero_doc) {
        this.numero_doc = numero_doc;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
