/*
 * Stores a chosen location: department and city both as names and as int codes, an int for the
 * selected address, and a start-date string.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field starts null or 0. Names and
 * codes are set separately, so changing a city means setting both ciudad and codigoCiudad.
 */
public class Ubicacion implements Serializable {
    private String departamento;
    private String ciudad;
    private int codigoCiudad;
    private int codigoDepartamento;
    private int direccionSeleccionada;
    private String fechaInicio;

    public String getCiudad() {
        return ciudad;
    }

    public int getCodigoCiudad() {
        return codigoCiudad;
    }

    public int getCodigoDepartamento() {
        return codigoDepartamento;
    }

    public String getDepartamento() {
        return departamento;
    }

    public int getDireccionSeleccionada() {
        return direccionSeleccionada;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setCodigoCiudad(int codigoCiudad) {
        this.codigoCiudad = codigoCiudad;
    }

    public void setCodigoDepartamento(int codigoDepartamento) {
        this.codigoDepartamento = codigoDepartamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setDireccionSeleccionada(int direccionSeleccionada) {
        this.direccionSeleccionada = direccionSeleccionada;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }
}
