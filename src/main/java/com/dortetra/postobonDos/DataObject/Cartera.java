/*
 * Holds one receivable entry: concept, document, due date, balance and salesperson, each stored as
 * a String.
 */
package com.dortetra.postobonDos.DataObject;

public class Cartera {

    private String concepto;
    private String documento;
    /**
     * The due date is kept as unparsed text, in whatever format it was given.
     */
    private String fecha_vencimiento;
    /**
     * The balance is text, not a number, so any arithmetic or sorting needs the caller to parse
     * it.
     */
    private String saldo;
    private String vendedor;

    public String getConcepto() {
        return concepto;
    }

    public String getDocumento() {
        return documento;
    }

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }

    public String getSaldo() {
        return saldo;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setFecha_vencimiento(String fecha_vencimiento) {
        this.fecha_vencimiento = fecha_vencimiento;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }
}
