// Stand-in for the Facebook SDK's LoginButton (Facebook login isn't available here): a plain
// Button; clicking it starts, from its hosting Activity, an activity for result with ACTION_LOGIN
// and CallbackManager.LOGIN_REQUEST_CODE, which no activity answers. The host (a test) hands the
// result back to the app's onActivityResult; see CallbackManager for the extras it reads.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    /** Host side: the action of the login intent the button starts. */
    public static final String ACTION_LOGIN = "com.facebook.login.FACEBOOK_LOGIN";

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = hostActivity();
        if (activity == null) {
            throw new IllegalStateException("LoginButton is not hosted by an Activity");
        }
        activity.startActivityForResult(new Intent(ACTION_LOGIN), CallbackManager.LOGIN_REQUEST_CODE);
        return true;
    }

    private Activity hostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
