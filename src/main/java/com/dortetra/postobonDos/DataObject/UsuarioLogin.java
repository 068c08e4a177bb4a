/*
 * Pairs a token with a Usuario held as cliente. Usuario carries its own token field, and nothing
 * here keeps the two values equal.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class UsuarioLogin implements Serializable {
    private String token;
    private Usuario cliente;

    public UsuarioLogin() {
    }

    public Usuario getCliente() {
        return cliente;
    }

    public String getToken() {
        return token;
    }

    public void setCliente(Usuario cliente) {
        this.cliente = cliente;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UsuarioLogin(String token, Usuario cliente) {
        this.token = token;
        this.cliente = cliente;
    }
}
