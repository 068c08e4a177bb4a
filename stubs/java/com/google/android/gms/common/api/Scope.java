// Stand-in for Google sign-in's permission scope (Google Play services can't be had here).
package com.google.android.gms.common.api;

public final class Scope {

    private final String uri;

    public Scope(String uri) {
        // Takes any uri here; Google's Scope refuses an empty one.
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
