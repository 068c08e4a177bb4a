// Stand-in for Facebook's access token (the Facebook SDK can't run here without the Facebook app
// and a live account). The token text is an unsigned "header.payload." whose payload carries the
// user's id ("sub") and e-mail, which the Firebase auth stand-in reads as Facebook's Graph would.
package com.facebook;

public class AccessToken {

    /**
     * Memory only; the Facebook SDK also stores the current token on disk.
     */
    private static AccessToken current;

    private final String token, userId;
    private final long expires;

    public AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
