/*
 * A pop-up made of a link string and an image string, both readable only through getters.
 */
package com.dortetra.postobonDos.DataObject;

public class PopUp {
    private String enlace;
    private String imagen;

    public String getEnlace() {
        return enlace;
    }

    public String getImagen() {
        return imagen;
    }
}
