/*
 * A banner made of an id, a link and an image string, all set once by the constructor. Only the
 * link and the image have getters.
 */
package com.dortetra.postobonDos.DataObject;

public class Banner {
    private String id;
    private String enlace;
    private String imagen;

    public Banner(String id, String enlace, String imagen) {
        this.id = id;
        this.enlace = enlace;
        this.imagen = imagen;
    }

    public String getEnlace() {
        return enlace;
    }

    public String getImagen() {
        return imagen;
    }
}
