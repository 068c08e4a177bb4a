package com.dortetra.postobonDos.Postobon;

/**
 * Progress task of the catalog's start for a social account: signs in again with the stored
 * e-mail and the platform's id, kept as user and password, the way LogonRequest does.
 */
public class LogonRetryRequest extends LogonRequest {

    /**
     * Adds no behaviour of its own. The stored e-mail comes in as usuario and the platform's id as
     * clave.
     */
    public LogonRetryRequest(PostobonCatalogoActivity activity, String url, String json, String clave, String usuario) {
        super(activity, url, json, clave, usuario);
    }
}
