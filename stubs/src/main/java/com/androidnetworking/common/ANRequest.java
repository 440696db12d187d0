// Stand-in for Fast Android Networking's ANRequest (com.amitshekhar.android:android-networking):
// downloads run synchronously on OkHttp.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final DownloadBuilder builder;

    ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    /** Fetches the file; a failure comes back as an unsuccessful response holding its ANError. */
    public ANResponse executeForDownload() {
        Request.Builder request = new Request.Builder().url(builder.url);
        if (builder.noCache) request.cacheControl(CacheControl.FORCE_NETWORK);
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new ANResponse(new ANError("HTTP " + response.code()));
            }
            File dir = new File(builder.dirPath);
            dir.mkdirs();
            try (InputStream input = response.body().byteStream();
                 OutputStream output = new FileOutputStream(new File(dir, builder.fileName))) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = input.read(buffer)) != -1) output.write(buffer, 0, n);
            }
            return new ANResponse(null);
        } catch (Exception e) {
            return new ANResponse(new ANError(e));
        }
    }

    public static class DownloadBuilder {
        final String url;
        final String dirPath;
        final String fileName;
        boolean noCache;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder doNotCacheResponse() {
            noCache = true;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
