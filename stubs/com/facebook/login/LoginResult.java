// Stand-in for the Facebook SDK's LoginResult (Facebook login isn't available here): what the
// stand-in CallbackManager hands to FacebookCallback.onSuccess.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
