/*
 * Holds a municipio's codigo, name and id, plus the id and name of its departamento; the name is
 * kept in a field spelled despartamento, and its getter and setter use that same spelling.
 */
package com.dortetra.postobonDos.DataObject;

public class Municipio {
    private String codigo,name,despartamento;
    /**
     * With only the default constructor available, ints start at 0 and Strings at null until they
     * are set.
     */
    private int id,departamentoId;

    public String getCodigo() {
        return codigo;
    }

    public int getDepartamentoId() {
        return departamentoId;
    }

    public String getDespartamento() {
        return despartamento;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setDepartamentoId(int departamentoId) {
        this.departamentoId = departamentoId;
    }

    public void setDespartamento(String despartamento) {
        this.despartamento = despartamento;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
