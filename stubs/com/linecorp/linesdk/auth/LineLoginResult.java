// Stand-in for the LINE SDK's LineLoginResult (LINE login isn't available here): what the
// stand-in LineLoginApi reads out of the host's login result intent.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {

    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile, LineCredential lineCredential,
                    LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** Null unless SUCCESS. */
    public LineProfile getLineProfile() {
        return lineProfile;
    }

    /** Null unless SUCCESS. */
    public LineCredential getLineCredential() {
        return lineCredential;
    }

    /** Never null: LineApiError.DEFAULT unless the login failed with an error. */
    public LineApiError getErrorData() {
        return errorData;
    }
}
