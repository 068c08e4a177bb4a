/*
 * Holds one address record: numeric and text ids for departamento and municipio, the direccion and
 * referencia texts, an identificador string and a latitud/longitud pair. It can be filled field by
 * field after the no-argument constructor, or all at once through the ten-argument constructor.
 */
package com.dortetra.postobonDos.DataObject;

public class Direccion {
    /**
     * With the no-argument constructor, these ints stay 0 and the Strings below stay null until a
     * setter is called.
     */
    private int id,departamentoId,municipioId;
    private String departamento,municipio,direccion,referencia,identificador;
    /**
     * latitud and longitud are stored as given with no range check, and an unset pair reads as
     * 0.0, 0.0.
     */
    private double latitud,longitud;

    public Direccion() {
    }

    public String getDepartamento() {
        return departamento;
    }

    public int getDepartamentoId() {
        return departamentoId;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getId() {
        return id;
    }

    public String getIdentificador() {
        return identificador;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getMunicipio() {
        return municipio;
    }

    public int getMunicipioId() {
        return municipioId;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setDepartamentoId(int departamentoId) {
        this.departamentoId = departamentoId;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setMunicipioId(int municipioId) {
        this.municipioId = municipioId;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    /**
     * Parameters run id, departamentoId, departamento, municipioId, municipio, direccion,
     * referencia, latitud, longitud, identificador, which is not the field declaration order;
     * adjacent ints, adjacent Strings and the two doubles can be swapped without a compile error,
     * so match callers by position carefully.
     */
    public Direccion(int id, int departamentoId, String departamento, int municipioId, String municipio, String direccion, String referencia, double latitud, double longitud, String identificador) {
        this.id = id;
        this.departamentoId = departamentoId;
        this.departamento = departamento;
        this.municipioId = municipioId;
        this.municipio = municipio;
        this.direccion = direccion;
        this.referencia = referencia;
        this.latitud = latitud;
        this.longitud = longitud;
        this.identificador = identificador;
    }
}
