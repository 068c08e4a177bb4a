/*
 * Wraps one string, pedido, which the constructor sets and no getter exposes.
 */
package com.dortetra.postobonDos.DataObject;

public class CancelarPedido {
    private String pedido;

    public CancelarPedido(String pedido) {
        this.pedido = pedido;
    }
}
