/*
 * Wraps a mutable list of Strings, Clave, which starts empty and can be replaced wholesale through
 * setClave.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.ArrayList;

public class Errores {
    private ArrayList<String> Clave=new ArrayList<String>();

    public ArrayList<String> getClave() {
        return Clave;
    }

    public void setClave(ArrayList<String> clave) {
        Clave = clave;
    }
}
