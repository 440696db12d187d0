// Stand-in for Fast Android Networking's text-result callback (com.amitshekhar.android:android-networking).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError error);
}
