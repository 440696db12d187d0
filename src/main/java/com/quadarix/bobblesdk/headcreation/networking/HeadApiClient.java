/*
 * Holds one head API proxy, built when the class loads. The static block forces the Retrofit lazy,
 * whose factory forces the OkHttp lazy, whose factory reads the cache directory. That chain works
 * only because cacheDir and both lazies are initialised above the static block; moving them below
 * it would hand the factories null values.
 */
package com.quadarix.bobblesdk.headcreation.networking;

import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class HeadApiClient {
    public static final HeadApiClient INSTANCE = new HeadApiClient();
    private static final String cacheDir = FileUtil.join(BobbleHeadSDK.INSTANCE.getCacheDir(), "network");

    private static final Lazy okHttpClientLazy = LazyKt.lazy(OkHttpClientFactory.INSTANCE);

    private static final Lazy retrofitLazy = LazyKt.lazy(RetrofitFactory.INSTANCE);

    private static final HeadApiInterface headApi;

    static {
        Object create = INSTANCE.getRetrofit().create(HeadApiInterface.class);
        headApi = (HeadApiInterface) create;
    }

    private HeadApiClient() {
    }

    /**
     * Lets OkHttpClientFactory read the private cache path.
     */
    public static final String access$getCacheDir$p() {
        return cacheDir;
    }

    public static final OkHttpClient access$getClientOf(HeadApiClient headApiClient) {
        return headApiClient.getOkHttpClient();
    }

    private final OkHttpClient getOkHttpClient() {
        return (OkHttpClient) okHttpClientLazy.getValue();
    }

    private final Retrofit getRetrofit() {
        return (Retrofit) retrofitLazy.getValue();
    }

    public final HeadApiInterface getHeadApi() {
        return headApi;
    }
}
