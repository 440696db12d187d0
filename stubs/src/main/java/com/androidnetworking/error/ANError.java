// Stand-in for Fast Android Networking's ANError (com.amitshekhar.android:android-networking).
package com.androidnetworking.error;

public class ANError extends Exception {
    private int errorCode;
    private String errorBody;
    private String errorDetail;

    public ANError(String message) {
        super(message);
    }

    /** A failed response: its HTTP code and body. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = "responseFromServerError";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public ANError(Throwable cause) {
        super(cause);
        this.errorDetail = "connectionError";
    }
}
