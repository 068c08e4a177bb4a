/*
 * A serializable pair of a string id and a name. Both are readable only through getters and never
 * assigned within the class.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class Categoria implements Serializable {
    private String id;
    private String nombre;

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
