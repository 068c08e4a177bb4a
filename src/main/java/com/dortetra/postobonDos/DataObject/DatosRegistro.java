/*
 * Holds the data for a user registration: identity, contact, key, consent flags, location ids,
 * address and coordinates, platform, age flags and an external id. Two constructors fill different
 * subsets of the fields, and setters change most fields afterwards. The nombres field has two
 * accessor pairs, getNombre/setNombre and getNombres/setNombres, which read and write the same
 * value.
 */
package com.dortetra.postobonDos.DataObject;

public class DatosRegistro {

    private String nombres;
    private String apellidos;
    private String doc;
    private String tipoDoc;
    private String telefono;
    private String email;
    private String clave;
    /**
     * tyC and habeasData are int flags rather than booleans, and the class does not restrict their
     * values.
     */
    private int tyC;
    private int habeasData;
    private int departamentoId;
    private int municipioId;
    /**
     * barrioId is set only by the larger constructor or by setBarrioId. With the smaller
     * constructor it stays 0.
     */
    private int barrioId;
    private String direccion;
    private String referencia;
    /**
     * Free-text neighborhood, set only by the smaller constructor or by setBarrio, beside the
     * numeric barrioId.
     */
    private String barrio;
    private String origen;
    private double latitud;
    private double longitud;
    /**
     * plataforma, mayorEdad, mayor14 and idExterno have no accessors, so only the larger
     * constructor sets them. With the smaller one, plataforma and idExterno stay null and the two
     * age flags stay 0.
     */
    private String plataforma;
    private int mayorEdad;
    private int mayor14;
    private String idExterno;

    /**
     * The first parameter is named nombre but is stored in nombres. This constructor leaves barrio
     * and origen null; set them afterwards with setBarrio and setOrigen if needed.
     */
    public DatosRegistro(String nombre, String apellidos, String doc, String tipoDoc, String telefono, String email, String clave, int tyC, int habeasData, int departamentoId, int municipioId, int barrioId, String direccion, String referencia, double latitud, double longitud, String plataforma, int mayorEdad, int mayor14, String idExterno) {
        this.nombres = nombre;
        this.apellidos = apellidos;
        this.doc = doc;
        this.tipoDoc = tipoDoc;
        this.telefono = telefono;
        this.email = email;
        this.clave = clave;
        this.tyC = tyC;
        this.habeasData = habeasData;
        this.departamentoId = departamentoId;
        this.municipioId = municipioId;
        this.barrioId = barrioId;
        this.direccion = direccion;
        this.referencia = referencia;
        this.latitud = latitud;
        this.longitud = longitud;
        this.plataforma = plataforma;
        this.mayorEdad = mayorEdad;
        this.mayor14 = mayor14;
        this.idExterno = idExterno;
    }

    public String getApellidos() {
        return apellidos;
    }

    public String getBarrio() {
        return barrio;
    }

    public int getBarrioId() {
        return barrioId;
    }

    public String getClave() {
        return clave;
    }

    public int getDepartamentoId() {
        return departamentoId;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getDoc() {
        return doc;
    }

    public String getEmail() {
        return email;
    }

    public int getHabeasData() {
        return habeasData;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public int getMunicipioId() {
        return municipioId;
    }

    /**
     * Reads the same field as getNombres; both return nombres.
     */
    public String getNombre() {
        return nombres;
    }

    public String getNombres() {
        return nombres;
    }

    public String getOrigen() {
        return origen;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTipoDoc() {
        return tipoDoc;
    }

    public int getTyC() {
        return tyC;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public void setBarrioId(int barrioId) {
        this.barrioId = barrioId;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setDepartamentoId(int departamentoId) {
        this.departamentoId = departamentoId;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHabeasData(int habeasData) {
        this.habeasData = habeasData;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setMunicipioId(int municipioId) {
        this.municipioId = municipioId;
    }

    /**
     * Writes the same field as setNombres, so whichever is called last wins.
     */
    public void setNombre(String nombre) {
        this.nombres = nombre;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    public void setTyC(int tyC) {
        this.tyC = tyC;
    }

    /**
     * Fills contact, address, barrio text, origen, consent flags and coordinates only. nombres,
     * apellidos, doc, tipoDoc, clave, plataforma and idExterno stay null, and barrioId, mayorEdad
     * and mayor14 stay 0, until setters fill the ones that have them.
     */
    public DatosRegistro(String telefono, String email, int departamentoId, int municipioId, String direccion, String referencia, String barrio, String origen, int tyC, int habeasData, double latitud, double longitud) {
        this.telefono = telefono;
        this.email = email;
        this.departamentoId = departamentoId;
        this.municipioId = municipioId;
        this.direccion = direccion;
        this.referencia = referencia;
        this.barrio = barrio;
        this.origen = origen;
        this.tyC = tyC;
        this.habeasData = habeasData;
        this.latitud = latitud;
        this.longitud = longitud;
    }

}
