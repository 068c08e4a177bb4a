// Stand-in for Firebase auth's extra sign-in data (the service can't be had here): the provider's
// profile fields.
package com.google.firebase.auth;

import java.util.Map;

public class AdditionalUserInfo {

    private final Map<String, Object> profile;

    AdditionalUserInfo(Map<String, Object> profile) {
        this.profile = profile;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}
