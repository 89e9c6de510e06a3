// Stand-in for the Facebook SDK's LoginManager (Facebook login isn't available here): the stand-in
// keeps no Facebook session, so logging out has nothing to clear.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
