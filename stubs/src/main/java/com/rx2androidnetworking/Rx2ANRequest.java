// Stand-in for Fast Android Networking's Rx2ANRequest (com.amitshekhar.android:rx2-android-networking):
// the ANRequest stand-in's call, run when the Single is subscribed; a failed call ends it with the ANError.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;

import io.reactivex.Single;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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
