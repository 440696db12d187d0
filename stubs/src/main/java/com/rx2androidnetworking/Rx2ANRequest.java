// Stand-in for Fast Android Networking's Rx2ANRequest (com.amitshekhar.android:rx2-android-networking):
// the ANRequest stand-in's call, run when the Single is subscribed; a failed call ends it with the ANError.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import com.google.gson.Gson;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class Rx2ANRequest extends ANRequest {
    protected Rx2ANRequest(Request request, OkHttpClient client) {
        super(request, client);
    }

    @SuppressWarnings("unchecked")
    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        return Single.fromCallable(() -> {
            ANResponse response = executeForObject(objectClass);
            if (!response.isSuccess()) throw response.getError();
            return (T) response.getResult();
        });
    }

    public Single<JSONObject> getJSONObjectSingle() {
        return Single.fromCallable(() -> {
            ANResponse response = executeForJSONObject();
            if (!response.isSuccess()) throw response.getError();
            return (JSONObject) response.getResult();
        });
    }

    /** A POST whose body is the form parameters, or JSON: an object serialised with Gson, or the parameters when the content type is JSON. */
    public static class PostRequestBuilder extends ANRequest.RequestBuilder<PostRequestBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String json;
        private boolean jsonContent;

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            parameters.forEach((key, value) -> {
                if (value != null) params.put(key, value);
            });
            return this;
        }

        public PostRequestBuilder setContentType(String contentType) {
            jsonContent = contentType.contains("json");
            return this;
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            json = new Gson().toJson(object);
            return this;
        }

        @Override
        protected Request.Builder method(Request.Builder request) {
            if (json == null && !jsonContent) {
                FormBody.Builder form = new FormBody.Builder();
                params.forEach(form::add);
                return request.post(form.build());
            }
            String body = json != null ? json : new JSONObject(params).toString();
            return request.post(RequestBody.create(body, MediaType.parse("application/json; charset=utf-8")));
        }

        @Override
        protected ANRequest create(Request request, OkHttpClient client) {
            return new Rx2ANRequest(request, client);
        }

        @Override
        public Rx2ANRequest build() {
            return (Rx2ANRequest) super.build();
        }
    }

    public static class GetRequestBuilder extends ANRequest.RequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        protected Request.Builder method(Request.Builder request) {
            return request.get();
        }

        @Override
        protected ANRequest create(Request request, OkHttpClient client) {
            return new Rx2ANRequest(request, client);
        }

        @Override
        public Rx2ANRequest build() {
            return (Rx2ANRequest) super.build();
        }
    }
}
