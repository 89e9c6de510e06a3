// Stand-in for the Facebook SDK's CallbackManager (Facebook login isn't available here): the
// stand-in LoginButton starts an activity for result with LOGIN_REQUEST_CODE; the host (a test)
// hands the result back to the app's onActivityResult, which passes it here, and this reports it
// to the FacebookCallback the LoginButton registered:
//   error extra (FacebookException.EXTRA_ERROR_MESSAGE)   -> onError(FacebookException(message))
//   RESULT_CANCELED                                        -> onCancel()
//   RESULT_OK with AccessToken.EXTRA_USER_ID               -> onSuccess(LoginResult(AccessToken))
//   anything else                                          -> onError(...)
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Host side: the request code of the login activity that LoginButton starts. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by the stand-in LoginButton.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    /** Returns true when the result was the login's and a callback heard it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String error = data != null ? data.getStringExtra(FacebookException.EXTRA_ERROR_MESSAGE) : null;
        String userId = data != null ? data.getStringExtra(AccessToken.EXTRA_USER_ID) : null;
        if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && userId != null) {
            String token = data.getStringExtra(AccessToken.EXTRA_TOKEN);
            AccessToken accessToken = new AccessToken(token != null ? token : "", userId,
                    data.getStringExtra(AccessToken.EXTRA_NAME), data.getStringExtra(AccessToken.EXTRA_EMAIL));
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else {
            loginCallback.onError(new FacebookException("Login result has no access token (resultCode " + resultCode + ")"));
        }
        return true;
    }
}
