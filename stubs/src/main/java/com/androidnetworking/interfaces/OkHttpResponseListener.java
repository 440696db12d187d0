// Stand-in for Fast Android Networking's raw-response callback (com.amitshekhar.android:android-networking).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ANError error);
}
