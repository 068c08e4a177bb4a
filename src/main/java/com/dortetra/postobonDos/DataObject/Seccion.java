/*
 * A serializable section described by six strings: an id, a name, a color, a text color, a logo
 * and a text. Each field is readable only through its getter, and none is assigned within the
 * class itself.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class Seccion implements Serializable {
    private String id;
    private String nombre;
    private String color;
    private String colorTexto;
    private String logo;
    private String texto;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getColor() {
        return color;
    }

    public String getColorTexto() {
        return colorTexto;
    }

    public String getLogo() {
        return logo;
    }

    public String getTexto() {
        return texto;
    }
}
