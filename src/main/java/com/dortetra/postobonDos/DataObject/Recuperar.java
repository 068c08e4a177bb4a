/*
 * Carries an email and a clave. The one-argument constructor leaves clave null, and the class
 * declares no accessors.
 */
package com.dortetra.postobonDos.DataObject;

public class Recuperar {

    private String email;
    private String clave;

    public Recuperar(String email, String clave) {
        this.email = email;
        this.clave = clave;
    }

    public Recuperar(String email) {
        this.email = email;
    }
}
