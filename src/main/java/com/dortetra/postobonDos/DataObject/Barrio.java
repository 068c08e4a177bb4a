/*
 * Plain holder for a neighborhood record: its own id, code and name, plus the name and id of the
 * municipality it belongs to. The accessors only read and write the fields.
 */
package com.dortetra.postobonDos.DataObject;

public class Barrio {

    private String codigo;
    private int id;
    private String municipio;
    /**
     * Numeric link to the municipality, kept beside the municipio name string. The class does not
     * check that the two agree.
     */
    private int municipioId;
    private String name;

    public String getCodigo() {
        return codigo;
    }

    public int getId() {
        return id;
    }

    public String getMunicipio() {
        return municipio;
    }

    public int getMunicipioId() {
        return municipioId;
    }

    public String getName() {
        return name;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setMunicipioId(int municipioId) {
        this.municipioId = municipioId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
