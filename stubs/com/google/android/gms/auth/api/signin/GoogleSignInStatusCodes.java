// Stand-in for Google Sign-In's GoogleSignInStatusCodes (Google Play services, which can't run
// here): the status code the stand-in sign-in flow reports when the user backs out.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
