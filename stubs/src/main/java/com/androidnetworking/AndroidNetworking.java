// Stand-in for Fast Android Networking's AndroidNetworking (com.amitshekhar.android:android-networking),
// which no registry here serves: the request builders the project calls, run on OkHttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** Every later request runs on okHttpClient. */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        ANRequest.setDefaultClient(okHttpClient);
    }

    /** A GET of url saved as dirPath/fileName. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** A multipart POST of url. */
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    /** A POST of url (form or JSON body), its {name} path segments filled in. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** A GET of url. */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** A DELETE of url, its {name} path segments filled in. */
    public static ANRequest.DeleteRequestBuilder delete(String url) {
        return new ANRequest.DeleteRequestBuilder(url);
    }

    /** A PATCH of url with a form body, its {name} path segments filled in. */
    public static ANRequest.PatchRequestBuilder patch(String url) {
        return new ANRequest.PatchRequestBuilder(url);
    }
}
