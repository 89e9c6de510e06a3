// Stand-in for the LINE SDK's LineLoginApi (LINE login talks to LINE's servers and app, which
// aren't available here): the login intent carries ACTION_LOGIN, which no activity answers; the
// host (a test) plays the login screen and hands a result intent back to the app's
// onActivityResult, which this reads:
//   EXTRA_ERROR_MESSAGE present   -> INTERNAL_ERROR, errorData = LineApiError(EXTRA_ERROR_HTTP_CODE or -1, message)
//   EXTRA_USER_ID present         -> SUCCESS, profile (EXTRA_USER_ID, EXTRA_DISPLAY_NAME), token EXTRA_ACCESS_TOKEN
//   null intent / no user id      -> CANCEL
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    /** Host side: the action of the login intent. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LINE_LOGIN";
    /** Host side: login intent extra holding the channel id the app passed. */
    public static final String EXTRA_CHANNEL_ID = "line.channelId";
    /** Host side: result-intent extras. */
    public static final String EXTRA_USER_ID = "line.profile.userId";
    public static final String EXTRA_DISPLAY_NAME = "line.profile.displayName";
    public static final String EXTRA_ACCESS_TOKEN = "line.accessToken";
    public static final String EXTRA_ERROR_MESSAGE = "line.error.message";
    /** int extra. */
    public static final String EXTRA_ERROR_HTTP_CODE = "line.error.httpResponseCode";

    private LineLoginApi() {
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId,
                                                          LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR_MESSAGE)) {
            LineApiError error = new LineApiError(data.getIntExtra(EXTRA_ERROR_HTTP_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE));
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, error);
        }
        String userId = data != null ? data.getStringExtra(EXTRA_USER_ID) : null;
        if (userId == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError.DEFAULT);
        }
        LineProfile profile = new LineProfile(userId, data.getStringExtra(EXTRA_DISPLAY_NAME));
        LineCredential credential = new LineCredential(new LineAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN)));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, credential, LineApiError.DEFAULT);
    }
}
