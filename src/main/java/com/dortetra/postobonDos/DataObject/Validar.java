/*
 * Carries Nit, DeviceId and DeviceType strings, set once by the constructor; the class declares no
 * accessors.
 */
package com.dortetra.postobonDos.DataObject;

public class Validar {

    private String Nit;
    private String DeviceId;
    private String DeviceType;

    public Validar(String nit, String deviceId, String deviceType) {
        Nit = nit;
        DeviceId = deviceId;
        DeviceType = deviceType;
    }
}
