// Stand-in for Fast Android Networking's ANResponse (com.amitshekhar.android:android-networking).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse {
    private final ANError error;

    public ANResponse(ANError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }
}
