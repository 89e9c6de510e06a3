// Stand-in for the LINE SDK's LineCredential (LINE login isn't available here): holds the access
// token of a successful stand-in login.
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
