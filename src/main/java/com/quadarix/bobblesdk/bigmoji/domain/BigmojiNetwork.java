/*
 * Builds the single HTTP stack for bigmoji requests once, at class load, and hands out the
 * Retrofit service built from it. The static block derives the base URL from the core SDK and the
 * disk cache location from the bigmoji SDK, so both SDKs must be usable before this class is first
 * touched. The OkHttp client is derived from the core client, with a response cache and a
 * common-parameters interceptor. Retrofit is then wired with that client, a Moshi converter using
 * the SDK's Moshi instance and the core call adapter factory, and the webservice proxy is created
 * once and reused.
 */
package com.quadarix.bobblesdk.bigmoji.domain;

import com.quadarix.bobblesdk.bigmoji.domain.service.BigmojiWebservice;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class BigmojiNetwork {
    public static final BigmojiNetwork INSTANCE = new BigmojiNetwork();

    private static final String baseUrl;

    private static final String cachePath;

    private static final OkHttpClient okHttpClient;

    private static final BigmojiWebservice webservice;

    private static final Retrofit retrofit;

    static {
        BobbleCoreSDK bobbleCoreSDK = BobbleCoreSDK.INSTANCE;
        // A trailing slash is appended because Retrofit rejects a base URL that does not end in
        // "/", and relative endpoint paths resolve against it.
        baseUrl = bobbleCoreSDK.getCrossAppInterface().baseUrlWithoutVersion() + "/";
        BigmojiSDK bigmojiSDK = BigmojiSDK.INSTANCE;
        cachePath = FileUtil.join(bigmojiSDK.getCacheDir(), "network");
        // newBuilder keeps the core client's settings and adds a 1 MiB (1048576-byte) disk cache
        // under the "network" subfolder plus the common-parameters interceptor, which applies only
        // to requests made through this client.
        okHttpClient = bobbleCoreSDK.getOkHttpClient().newBuilder().cache(new Cache(new File(cachePath), 1048576L)).addInterceptor(new CommonParamsInterceptor()).build();
        Retrofit builtRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create())
                .addConverterFactory(MoshiConverterFactory.create(bigmojiSDK.getMoshi()))
                .client(okHttpClient)
                .build();
        retrofit = builtRetrofit;
        Object service = builtRetrofit.create(BigmojiWebservice.class);
        // Fails fast with an exception if Retrofit returned null instead of a service proxy.
        Intrinsics.checkNotNullExpressionValue(service, "create(...)");
        webservice = (BigmojiWebservice) service;
    }

    private BigmojiNetwork() {
    }

    public final BigmojiWebservice getWebservice() {
        return webservice;
    }
}
