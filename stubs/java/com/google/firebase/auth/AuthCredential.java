// Stand-in for Firebase auth's credential (the service can't be had here): the provider and the
// token that the provider's sign-in handed out.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider, token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
