/*
 * Wraps one code string, set only by the constructor.
 */
package com.dortetra.postobonDos.DataObject;

public class Clave {

    private String codigo;

    public Clave(String codigo) {
        this.codigo = codigo;
    }
}
