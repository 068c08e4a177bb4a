/*
 * Holds ids, address, status, payment and date strings and a long total, and sorts instances by
 * fecha, newest first. compareTo turns each fecha into a long through getTime, which hands the
 * text to Util for reformatting and parsing, so sorting depends on every fecha being readable by
 * Util.formatFecha.
 */
package com.dortetra.postobonDos.DataObject;

import com.dortetra.postobonDos.Util.Util;

public class Encabezado  implements Comparable<Encabezado> {

    private int id,estadoId;

    private String direccion,fecha,estadoNombre,numeroDoc,tipoPago,municipio,barrio,departamento,referencia,fechaOrden,observacion;

    private long total;

    public Encabezado() {
    }

    public String getBarrio() {
        return barrio;
    }

    public String getDepartamento() {
        return departamento;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getEstadoId() {
        return estadoId;
    }

    public String getEstadoNombre() {
        return estadoNombre;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechaOrden() {
        return fechaOrden;
    }

    public int getId() {
        return id;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getNumeroDoc() {
        return numeroDoc;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getReferencia() {
        return referencia;
    }

    /**
     * Ignores the instance's fields and converts only the argument: Util.formatFecha is asked for
     * the pattern yyyyMMddHHmmssSSS, whose fixed-width fields run from year down to millisecond,
     * so the long parsed from it grows with the instant it names.
     */
    public long getTime(String fechaTexto) {
        String fechaFormateada = Util.formatFecha(fechaTexto, "yyyyMMddHHmmssSSS");
        return Util.toLong(fechaFormateada);

    }

    public String getTipoPago() {
        return tipoPago;
    }

    public long getTotal() {
        return total;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setEstadoId(int estadoId) {
        this.estadoId = estadoId;
    }

    public void setEstadoNombre(String estadoNombre) {
        this.estadoNombre = estadoNombre;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFechaOrden(String fechaOrden) {
        this.fechaOrden = fechaOrden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setNumeroDoc(String numeroDoc) {
        this.numeroDoc = numeroDoc;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setTipoPago(String tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The arguments to Long.compare are reversed to sort descending. If this fecha maps to 100 and
     * the other's maps to 200, Long.compare(200, 100) returns 1, so this header sorts after the
     * newer one. Both times are recomputed on every comparison.
     */
    @Override
    public int compareTo(Encabezado encabezado) {
        return Long.compare(encabezado.getTime(encabezado.getFecha()), getTime(getFecha()));
    }
}
