/*
 * The title and the HTML body of the data-treatment policy, which DialogoRegistro parses from JSON
 * and shows as plain text.
 */
package com.dortetra.postobonDos.DataObject;

public class TratamientoDatos {
    private String nombre;
    private String texto;

    public String getNombre() {
        return nombre;
    }

    public String getTexto() {
        return texto;
    }
}
