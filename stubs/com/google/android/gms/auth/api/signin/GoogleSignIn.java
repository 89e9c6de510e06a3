// Stand-in for Google Sign-In's GoogleSignIn (Google Play services, which can't run here): makes
// the client, and reads the account the host put into the sign-in result intent
// (GoogleSignInAccount.EXTRA_*). The returned tasks are real play-services-tasks tasks.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /**
     * Host side: optional int extra of the result intent; when present the sign-in fails with an
     * ApiException of this status code (e.g. 7 = network error) whatever else the intent holds.
     */
    public static final String EXTRA_STATUS_CODE = "googleSignIn.statusCode";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * A completed task: successful with the account when the intent carries
     * GoogleSignInAccount.EXTRA_ID; failed with ApiException(EXTRA_STATUS_CODE) when that extra is
     * present; otherwise (null intent, no id) failed with ApiException(SIGN_IN_CANCELLED).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_STATUS_CODE)) {
            return Tasks.forException(new ApiException(new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0))));
        }
        String id = data != null ? data.getStringExtra(GoogleSignInAccount.EXTRA_ID) : null;
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL)));
    }
}
