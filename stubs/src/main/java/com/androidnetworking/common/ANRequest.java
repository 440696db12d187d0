// Stand-in for Fast Android Networking's ANRequest (com.amitshekhar.android:android-networking):
// downloads, multipart uploads and form posts run synchronously on OkHttp.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final DownloadBuilder builder;
    private final Request request;
    private final OkHttpClient client;

    ANRequest(DownloadBuilder builder) {
        this.builder = builder;
        this.request = null;
        this.client = CLIENT;
    }

    ANRequest(Request request, OkHttpClient client) {
        this.builder = null;
        this.request = request;
        this.client = client == null ? CLIENT : client;
    }

    private interface BodyReader {
        Object read(String body) throws Exception;
    }

    /** Runs the request; a non-2xx answer comes back as an ANError holding its code and body. */
    private ANResponse execute(BodyReader reader) {
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful()) {
                return new ANResponse(new ANError(response.code(), body));
            }
            return new ANResponse(null, reader.read(body));
        } catch (Exception e) {
            return new ANResponse(new ANError(e));
        }
    }

    public ANResponse executeForJSONObject() {
        return execute(JSONObject::new);
    }

    public ANResponse executeForString() {
        return execute(body -> body);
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

    public static class MultiPartBuilder {
        final String url;
        final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final Request.Builder request = new Request.Builder();
        OkHttpClient client;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            body.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
            return this;
        }

        public MultiPartBuilder addHeaders(Map<String, String> headers) {
            headers.forEach(request::header);
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public MultiPartBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url).post(body.build()).build(), client);
        }
    }

    public static class PostRequestBuilder {
        String url;
        final FormBody.Builder body = new FormBody.Builder();
        Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addPathParameter(String key, String value) {
            url = url.replace("{" + key + "}", String.valueOf(value));
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            parameters.forEach((key, value) -> {
                if (value != null) body.add(key, value);
            });
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).tag(tag).post(body.build()).build(), null);
        }
    }
}
