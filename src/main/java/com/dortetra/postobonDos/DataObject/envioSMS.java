/*
 * Carries an int Codigo and a Telefono string, both set only by the constructor.
 */
package com.dortetra.postobonDos.DataObject;

public class envioSMS {
    private int Codigo;
    private String Telefono;

    public envioSMS(int codigo, String telefono) {
        Codigo = codigo;
        Telefono = telefono;
    }
}
