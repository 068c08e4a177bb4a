// Stand-in for Google sign-in's options (Google Play services can't be had here): what the app
// asks for (id token for its web client, e-mail, profile, scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library, DEFAULT_SIGN_IN here does not ask for the profile, and a second, different
 * client id simply replaces the first, where the library refuses it.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false, new ArrayList<>());

    final String serverClientId;
    final boolean email, profile;
    final List<Scope> scopes;

    GoogleSignInOptions(String serverClientId, boolean email, boolean profile, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.email = email;
        this.profile = profile;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean email, profile;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            email = base.email;
            profile = base.profile;
            scopes = new ArrayList<>(base.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, email, profile, scopes);
        }
    }
}
