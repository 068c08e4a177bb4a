/*
 * Serializable record of a bank account tied to a client: its own id, the client id, the holder's
 * document type id and number, the bank id, an account type code, the account number and the
 * holder's name. It can be built empty and filled through setters, or filled all at once through
 * the eight-argument constructor.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;

public class CuentaBancaria implements Serializable {

    /**
     * With the empty constructor the int ids stay 0 and the Strings stay null until set.
     */
    private int id;
    private int clienteId;
    private int tipoDocumentoId;
    private String documento;
    private int bancoId;
    /**
     * Kept as a bare int code; its values are not defined in this class.
     */
    private int tipoCuenta;
    /**
     * Kept as a String, so leading zeros in the account number are preserved.
     */
    private String cuenta;
    private String titular;

    public CuentaBancaria() {

    }

    public int getBancoId() {
        return bancoId;
    }

    public int getClienteId() {
        return clienteId;
    }

    public String getCuenta() {
        return cuenta;
    }

    public String getDocumento() {
        return documento;
    }

    public int getId() {
        return id;
    }

    public int getTipoCuenta() {
        return tipoCuenta;
    }

    public int getTipoDocumentoId() {
        return tipoDocumentoId;
    }

    public String getTitular() {
        return titular;
    }

    public void setBancoId(int bancoId) {
        this.bancoId = bancoId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTipoCuenta(int tipoCuenta) {
        this.tipoCuenta = tipoCuenta;
    }

    public void setTipoDocumentoId(int tipoDocumentoId) {
        this.tipoDocumentoId = tipoDocumentoId;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order.
     */
    public CuentaBancaria(int id, int clienteId, int tipoDocumentoId, String documento, int bancoId, int tipoCuenta, String cuenta, String titular) {
        this.id = id;
        this.clienteId = clienteId;
        this.tipoDocumentoId = tipoDocumentoId;
        this.documento = documento;
        this.bancoId = bancoId;
        this.tipoCuenta = tipoCuenta;
        this.cuenta = cuenta;
        this.titular = titular;
    }

}
