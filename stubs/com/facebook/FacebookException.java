// Stand-in for the Facebook SDK's FacebookException (Facebook login isn't available here): the
// error the stand-in login flow reports to FacebookCallback.onError.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Host side: string extra of the login result intent; when present the login fails with it. */
    public static final String EXTRA_ERROR_MESSAGE = "facebook.error.message";

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
