// Stand-in for Google Play services' failure of a call (the services can't be had here), with its
// status code (12501 = the user cancelled the sign-in).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
