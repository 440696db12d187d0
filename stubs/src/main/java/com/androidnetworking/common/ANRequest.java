// Stand-in for Fast Android Networking's ANRequest (com.amitshekhar.android:android-networking):
// downloads, GETs, multipart uploads and form/JSON posts run synchronously on OkHttp; object results
// are read from the JSON body with Gson; the listener forms run the same calls on a thread of their own.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {
    private static OkHttpClient CLIENT = new OkHttpClient();

    public static void setDefaultClient(OkHttpClient client) {
        CLIENT = client;
    }
    private final DownloadBuilder builder;
    private final Request request;
    private final OkHttpClient client;

    ANRequest(DownloadBuilder builder) {
        this.builder = builder;
        this.request = null;
        this.client = CLIENT;
    }

    protected ANRequest(Request request, OkHttpClient client) {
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
                return new ANResponse(new ANError(response.code(), body), null, response);
            }
            return new ANResponse(null, reader.read(body), response);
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

    public ANResponse executeForObject(Class<?> objectClass) {
        return executeForType(objectClass);
    }

    public ANResponse executeForParsed(TypeToken<?> typeToken) {
        return executeForType(typeToken.getType());
    }

    private ANResponse executeForType(Type type) {
        return execute(body -> new Gson().fromJson(body, type));
    }

    /** Fetches the file off the calling thread and tells the listener how it ended. */
    public void startDownload(DownloadListener listener) {
        new Thread(() -> {
            ANResponse response = executeForDownload();
            if (response.isSuccess()) listener.onDownloadComplete();
            else listener.onError(response.getError());
        }).start();
    }

    /** Runs the request off the calling thread and hands the listener the body or the error. */
    public void getAsString(StringRequestListener listener) {
        new Thread(() -> {
            ANResponse response = executeForString();
            if (response.isSuccess()) listener.onResponse((String) response.getResult());
            else listener.onError(response.getError());
        }).start();
    }

    /** Runs the request off the calling thread and hands the listener the JSON body or the error. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        new Thread(() -> {
            ANResponse response = executeForJSONObject();
            if (response.isSuccess()) listener.onResponse((JSONObject) response.getResult());
            else listener.onError(response.getError());
        }).start();
    }

    /** Runs the request off the calling thread and hands the listener the raw response or the error. */
    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        new Thread(() -> {
            Response response;
            try {
                response = client.newCall(request).execute();
            } catch (Exception e) {
                listener.onError(new ANError(e));
                return;
            }
            try (Response r = response) {
                listener.onResponse(r);
            }
        }).start();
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

        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /** What every other request carries: the url with its {name} segments, query, headers and client. */
    @SuppressWarnings("unchecked")
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        String url;
        final Map<String, String> query = new LinkedHashMap<>();
        final Request.Builder request = new Request.Builder();
        OkHttpClient client;

        protected RequestBuilder(String url) {
            this.url = url;
        }

        public B addPathParameter(String key, String value) {
            url = url.replace("{" + key + "}", String.valueOf(value));
            return (B) this;
        }

        public B addQueryParameter(String key, String value) {
            query.put(key, value);
            return (B) this;
        }

        public B addQueryParameter(Map<String, String> parameters) {
            query.putAll(parameters);
            return (B) this;
        }

        public B addHeaders(String key, String value) {
            request.header(key, value);
            return (B) this;
        }

        public B addHeaders(Map<String, String> headers) {
            headers.forEach(request::header);
            return (B) this;
        }

        public B setUserAgent(String userAgent) {
            request.header("User-Agent", userAgent);
            return (B) this;
        }

        public B setTag(Object tag) {
            request.tag(tag);
            return (B) this;
        }

        public B setPriority(Priority priority) {
            return (B) this;
        }

        public B setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return (B) this;
        }

        public B doNotCacheResponse() {
            request.cacheControl(CacheControl.FORCE_NETWORK);
            return (B) this;
        }

        protected abstract Request.Builder method(Request.Builder request);

        public ANRequest build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            query.forEach((key, value) -> {
                if (value != null) httpUrl.addQueryParameter(key, value);
            });
            return create(method(request.url(httpUrl.build())).build(), client);
        }

        protected ANRequest create(Request request, OkHttpClient client) {
            return new ANRequest(request, client);
        }
    }

    public static class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        protected Request.Builder method(Request.Builder request) {
            return request.get();
        }
    }

    public static class MultiPartBuilder extends RequestBuilder<MultiPartBuilder> {
        final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            super(url);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            body.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            body.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> parameters) {
            parameters.forEach(this::addMultipartParameter);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> files) {
            files.forEach(this::addMultipartFile);
            return this;
        }

        protected Request.Builder method(Request.Builder request) {
            return request.post(body.build());
        }
    }

    public static class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {
        final FormBody.Builder form = new FormBody.Builder();
        final Map<String, String> params = new LinkedHashMap<>();
        JSONObject json;
        boolean jsonContent;

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            parameters.forEach((key, value) -> {
                if (value != null) addBodyParameter(key, value);
            });
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            params.put(key, value);
            return this;
        }

        /** A JSON content type sends the body parameters as one JSON object. */
        public PostRequestBuilder setContentType(String contentType) {
            jsonContent = contentType.contains("json");
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            json = jsonObject;
            return this;
        }

        RequestBody body() {
            JSONObject body = json != null ? json : jsonContent ? new JSONObject(params) : null;
            return body != null ? RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")) : form.build();
        }

        protected Request.Builder method(Request.Builder request) {
            return request.post(body());
        }
    }

    public static class PatchRequestBuilder extends PostRequestBuilder {
        public PatchRequestBuilder(String url) {
            super(url);
        }

        @Override
        protected Request.Builder method(Request.Builder request) {
            return request.patch(body());
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {
        public DeleteRequestBuilder(String url) {
            super(url);
        }

        @Override
        protected Request.Builder method(Request.Builder request) {
            return request.delete(body());
        }
    }
}
