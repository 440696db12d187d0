// Stand-in for Fast Android Networking's ANResponse (com.amitshekhar.android:android-networking).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse {
    private final ANError error;
    private final Object result;

    public ANResponse(ANError error) {
        this(error, null);
    }

    ANResponse(ANError error, Object result) {
        this.error = error;
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }
}
