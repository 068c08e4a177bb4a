// Stand-in for Facebook's SDK failure (the Facebook SDK can't run here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
