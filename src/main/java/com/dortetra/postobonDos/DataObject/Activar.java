/*
 * Plain holder for an activation result: an active flag, a code and a list of phone numbers.
 */
package com.dortetra.postobonDos.DataObject;

import java.util.List;

public class Activar {

    private int activo;
    private int codigo;
    private List<String> telefonos;

    /**
     * The getters widen the stored int values to long, while the setters take int.
     */
    public long getActivo() {
        return activo;
    }

    public long getCodigo() {
        return codigo;
    }

    public List<String> getTelefonos() {
        return telefonos;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setTelefonos(List<String> telefonos) {
        this.telefonos = telefonos;
    }
}
