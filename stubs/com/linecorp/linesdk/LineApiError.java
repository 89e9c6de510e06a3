// Stand-in for the LINE SDK's LineApiError (LINE login isn't available here): the error of a
// failed stand-in login; DEFAULT (code -1, no message) when there was none.
package com.linecorp.linesdk;

public class LineApiError {

    public static final LineApiError DEFAULT = new LineApiError(-1, null);

    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
