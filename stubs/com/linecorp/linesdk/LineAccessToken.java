// Stand-in for the LINE SDK's LineAccessToken (LINE login isn't available here): the token string
// the host handed back in the login result intent.
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
