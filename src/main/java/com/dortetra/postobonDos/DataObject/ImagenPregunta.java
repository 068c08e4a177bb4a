/*
 * A serializable holder of one image id, listed inside PreguntasFrecuente.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class ImagenPregunta implements Serializable {
    private String idImagen;

    public String getIdImagen() {
        return idImagen;
    }
}
