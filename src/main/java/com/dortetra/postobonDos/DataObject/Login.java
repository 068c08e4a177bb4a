/*
 * Holds an email and clave; the one-argument constructor leaves clave null.
 */
package com.dortetra.postobonDos.DataObject;

public class Login {
    private String email,clave;

    public Login(String email) {
        this.email = email;
    }

    public Login(String email, String clave) {
        this.email = email;
        this.clave = clave;
    }
}
