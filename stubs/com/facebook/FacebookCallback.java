// Stand-in for the Facebook SDK's FacebookCallback (Facebook login isn't available here): how the
// stand-in CallbackManager reports the login result the host handed back.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
