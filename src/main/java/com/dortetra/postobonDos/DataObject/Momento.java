/*
 * Serializable record of id, nombre, banner, logo and two color strings.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class Momento implements Serializable {
    /**
     * The defaults for color and colorTexto apply only after the no-argument constructor. The
     * six-argument constructor overwrites both, even with null, and a setter can replace them at
     * any time.
     */
    private String id,nombre,banner,logo,color="#2098DE",colorTexto="#FFFFFF";


    public String getBanner() {
        return banner;
    }

    public String getColor() {
        return color;
    }

    public String getColorTexto() {
        return colorTexto;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorTexto(String colorTexto) {
        this.colorTexto = colorTexto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Takes arguments in the order id, nombre, banner, logo, color, colorTexto; all six are
     * Strings, so a misordered call still compiles.
     */
    public Momento(String id, String nombre, String banner, String logo, String color, String colorTexto) {
        this.id = id;
        this.nombre = nombre;
        this.banner = banner;
        this.logo = logo;
        this.color = color;
        this.colorTexto = colorTexto;
    }

    public Momento() {
    }
}
