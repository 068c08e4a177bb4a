/*
 * Holds a temporary session record: user, token, id, start date and platform as strings, plus two
 * age flags as ints. It is built empty and filled by setters, or by the six-argument constructor.
 * That constructor does not set plataforma, which stays null until setPlataforma runs.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class SesionTemporal implements Serializable {
    private String usuario;
    private String token;
    private String id;
    /**
     * A plain String; no date format is parsed or checked here.
     */
    private String fechaInicio;
    private String plataforma;
    /**
     * The setters accept any int, but only 0 and 1 have the meaning given in the comment. The
     * default 0 reads as false before any value is set.
     */
    private int mayor18; //0 = false, 1 = true;
    private int mayor14; //0 = false, 1 = true;


    public SesionTemporal() {
    }



    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getId() {
        return id;
    }

    public int getMayor14() {
        return mayor14;
    }

    public int getMayor18() {
        return mayor18;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public String getToken() {
        return token;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMayor14(int mayor14) {
        this.mayor14 = mayor14;
    }

    public void setMayor18(int mayor18) {
        this.mayor18 = mayor18;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public SesionTemporal(String usuario, String token, String id, String fechaInicio, int mayor18, int mayor14) {
        this.usuario = usuario;
        this.token = token;
        this.id = id;
        this.fechaInicio = fechaInicio;
        this.mayor18 = mayor18;
        this.mayor14 = mayor14;
    }
}
