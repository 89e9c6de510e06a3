// Stand-in for the Facebook SDK's AccessToken (Facebook login isn't available here): the token
// the stand-in login flow builds from the host's result intent (EXTRA_* names below). It also
// carries the name and e-mail the host gave, which the stand-in GraphRequest answers /me with.
package com.facebook;

public final class AccessToken {

    /** Host side: result-intent extra holding the user id (required for a successful login). */
    public static final String EXTRA_USER_ID = "facebook.accessToken.userId";
    /** Host side: result-intent extra holding the token string (optional). */
    public static final String EXTRA_TOKEN = "facebook.accessToken.token";
    /** Host side: result-intent extra holding the user's name, served by GraphRequest (optional). */
    public static final String EXTRA_NAME = "facebook.accessToken.name";
    /** Host side: result-intent extra holding the user's e-mail, served by GraphRequest (optional). */
    public static final String EXTRA_EMAIL = "facebook.accessToken.email";

    private final String token;
    private final String userId;
    final String name;
    final String email;

    public AccessToken(String token, String userId) {
        this(token, userId, null, null);
    }

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
