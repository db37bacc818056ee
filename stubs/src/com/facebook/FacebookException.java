// Stand-in for the Facebook SDK's FacebookException (com.facebook); the served artifact has no API classes.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
