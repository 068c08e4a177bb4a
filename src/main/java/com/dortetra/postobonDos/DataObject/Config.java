/*
 * Serializable holder for saved session settings: key, start date, token and user, all kept as
 * strings.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object be written and read back. All four fields are
 * Strings, which serialize with no extra handling.
 */
public class Config implements Serializable {

    private String clave;
    private String fechaInicio;
    private String token;
    private String usuario;

    public String getClave() {
        return clave;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getToken() {
        return token;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
