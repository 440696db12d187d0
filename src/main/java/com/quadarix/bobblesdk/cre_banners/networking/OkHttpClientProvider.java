/*
 * Lazy factory for the carousel OkHttpClient. It starts from newBuilder on the core SDK's client,
 * so it inherits that client's settings, and points the disk cache at CarouselNetworking's network
 * directory.
 */
package com.quadarix.bobblesdk.cre_banners.networking;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

final class OkHttpClientProvider extends Lambda implements Function0 {
    /**
     * The single instance handed to LazyKt.lazy, so invoke runs only when that lazy is first read.
     */
    public static final OkHttpClientProvider INSTANCE = new OkHttpClientProvider();

    // Shared client with the API interceptor and a 1 MiB disk cache
    @Override 
    public final OkHttpClient invoke() {
        return BobbleCoreSDK.INSTANCE.getOkHttpClient().newBuilder().addInterceptor(new ApiParamsInterceptor()).cache(new Cache(new File(CarouselNetworking.getCacheDirPath()), 1048576)).build();
    }

    OkHttpClientProvider() {
        super(0);
    }
}
