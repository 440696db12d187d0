// Stand-in for Fast Android Networking's ANResponse (com.amitshekhar.android:android-networking).
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse {
    private final ANError error;
    private final Object result;
    private final okhttp3.Response okHttpResponse;

    public ANResponse(ANError error) {
        this(error, null, null);
    }

    ANResponse(ANError error, Object result, okhttp3.Response okHttpResponse) {
        this.error = error;
        this.result = result;
        this.okHttpResponse = okHttpResponse;
    }

    public okhttp3.Response getOkHttpResponse() {
        return okHttpResponse;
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
