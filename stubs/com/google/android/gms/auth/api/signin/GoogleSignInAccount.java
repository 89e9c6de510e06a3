// Stand-in for Google Sign-In's GoogleSignInAccount (Google Play services, which can't run here):
// the account the host hands back in the sign-in result intent, under the EXTRA_* names below.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    /** Host side: result-intent extra holding the account id (required for a successful sign-in). */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    /** Host side: result-intent extra holding the display name (optional). */
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    /** Host side: result-intent extra holding the e-mail address (optional). */
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";

    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
