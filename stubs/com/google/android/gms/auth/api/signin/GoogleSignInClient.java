// Stand-in for Google Sign-In's GoogleSignInClient (Google Play services, which can't run here):
// its sign-in intent carries ACTION_SIGN_IN, which no activity answers; the host (a test) plays
// the sign-in screen and hands the result back to the app's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** Host side: the action of the intent that getSignInIntent() returns. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Nothing is kept signed in, so this is a completed, successful task. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
