/*
 * A pair of an e-mail string and a token string, readable only through getters.
 */
package com.dortetra.postobonDos.DataObject;

public class RecuperacionUsuario {
    private String email;
    private String token;

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}
