// Stand-in for the LINE SDK's LineApiResponseCode (LINE login isn't available here): the outcome
// of the stand-in login flow.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
