// Stand-in for the LINE SDK's LineApiResponseCode (LINE login isn't available here): the outcome
// of the stand-in login flow.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
