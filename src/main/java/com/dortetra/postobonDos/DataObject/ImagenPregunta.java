package com.dortetra.postobonDos.DataObject;

public class ImagenPregunta {
    private String idImagen;

    public String getIdImagen() {
        return idImagen;
    }
}
