package com.dortetra.postobonDos.DataObject;

public class Categoria {
    private String id;
    private String nombre;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
