// Stand-in for Firebase auth's user profile at one provider (the service can't be had here).
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getEmail();

    String getProviderId();
}
