/*
 * Small holder for an account code or a verification code, filled only through its two
 * constructors, with no getters.
 */
package com.dortetra.postobonDos.DataObject;

public class ActivarCuenta {

   private String CodigoVerficacion;
   private int Codigo;
   private String codigoVerificacion;

    public ActivarCuenta(int codigo, String codigoVerificacion) {
        Codigo = codigo;
    }


    /**
     * Sets only codigoVerificacion; Codigo stays 0.
     */
    public ActivarCuenta(String codigoVerificacion) {
        this.codigoVerificacion = codigoVerificacion;
    }
}
