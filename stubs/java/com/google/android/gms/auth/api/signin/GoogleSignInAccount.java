// Stand-in for a signed-in Google account (Google Play services can't be had here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id, email, idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
