// Stand-in for Fast Android Networking's Rx2AndroidNetworking (com.amitshekhar.android:rx2-android-networking),
// which no registry here serves: the request builders the project calls, over the ANRequest stand-in.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

public final class Rx2AndroidNetworking {
    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return AndroidNetworking.download(url, dirPath, fileName);
    }
}
