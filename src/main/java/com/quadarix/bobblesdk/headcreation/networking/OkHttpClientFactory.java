/*
 * Builds the head API's HTTP client the first time the lazy in HeadApiClient is read. It starts
 * from the core SDK client so its shared settings carry over, then adds ApiInterceptor and a disk
 * cache under the network folder.
 */
package com.quadarix.bobblesdk.headcreation.networking;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

final class OkHttpClientFactory extends Lambda implements Function0 {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();

    OkHttpClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        OkHttpClient.Builder newBuilder = BobbleCoreSDK.INSTANCE.getOkHttpClient().newBuilder();
        newBuilder.addInterceptor(new ApiInterceptor());
        // 1 MB response cache
        newBuilder.cache(new Cache(new File(HeadApiClient.access$getCacheDir$p()), 1048576L));
        return newBuilder.build();
    }
}
