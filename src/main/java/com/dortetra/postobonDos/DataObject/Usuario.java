/*
 * Holds a customer profile: id, names, email, document type and number, phone, two date strings, a
 * list of addresses, a token, a clave and a bank account object. Instances come either from the
 * empty constructor plus setters, or from the thirteen-argument constructor that assigns every
 * field. Getters return the stored values and references unchanged.
 */
package com.dortetra.postobonDos.DataObject;

import java.io.Serializable;
import java.util.ArrayList;

public class Usuario implements Serializable {

    private int id;
    private String nombre;
    private String apellido;
    private String email;
    private String tipoDoc;
    private String doc;
    private String telefono;
    /**
     * Both dates are strings; no parsing or age check happens here, so the format is whatever the
     * caller supplies.
     */
    private String fechaMayorEdad;
    private String fechaMayor14;
    /**
     * setDirecciones keeps the caller's list itself, so items added later through either reference
     * show up in both.
     */
    private ArrayList<Direccion> direcciones;
    private String token;
    /**
     * Serializing a Usuario also serializes cuentaBancaria and each Direccion. Those types must be
     * Serializable too, or writing fails with NotSerializableException.
     */
    private String clave;
    private CuentaBancaria cuentaBancaria;

    public String getApellido() {
        return apellido;
    }

    public String getClave() {
        return clave;
    }

    public CuentaBancaria getCuentaBancaria() {
        return cuentaBancaria;
    }

    public ArrayList<Direccion> getDirecciones() {
        return direcciones;
    }

    public String getDoc() {
        return doc;
    }

    public String getEmail() {
        return email;
    }

    public String getFechaMayor14() {
        return fechaMayor14;
    }

    public String getFechaMayorEdad() {
        return fechaMayorEdad;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTipoDoc() {
        return tipoDoc;
    }

    public String getToken() {
        return token;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setCuentaBancaria(CuentaBancaria cuentaBancaria) {
        this.cuentaBancaria = cuentaBancaria;
    }

    public void setDirecciones(ArrayList<Direccion> direcciones) {
        this.direcciones = direcciones;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFechaMayor14(String fechaMayor14) {
        this.fechaMayor14 = fechaMayor14;
    }

    public void setFechaMayorEdad(String fechaMayorEdad) {
        this.fechaMayorEdad = fechaMayorEdad;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Parameters follow field declaration order, from id through cuentaBancaria.
     */
    public Usuario(int id, String nombre, String apellido, String email, String tipoDoc, String doc, String telefono, String fechaMayorEdad, String fechaMayor14, ArrayList<Direccion> direcciones, String token, String clave, CuentaBancaria cuentaBancaria) {
        this.id = id;
        this.nombre = nombre;
        this.apellido = apellido;
        this.email = email;
        this.tipoDoc = tipoDoc;
        this.doc = doc;
        this.telefono = telefono;
        this.fechaMayorEdad = fechaMayorEdad;
        this.fechaMayor14 = fechaMayor14;
        this.direcciones = direcciones;
        this.token = token;
        this.clave = clave;
        this.cuentaBancaria = cuentaBancaria;
    }

    public Usuario() {

    }
}
