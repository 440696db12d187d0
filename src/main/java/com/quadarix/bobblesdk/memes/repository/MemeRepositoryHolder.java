/*
 * Builds, once per process in its static initializer, the Retrofit implementation of
 * MemeRepository used for meme requests. It derives an OkHttp client from MemeSDK's client and
 * adds a disk cache and a chain of interceptors. It then points Retrofit at the SDK's unversioned
 * base URL, with Bobble and RxJava call adapters and JSON and Moshi converters. getApi hands out
 * that single instance.
 */
package com.quadarix.bobblesdk.memes.repository;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.memes.sdk.MemeSDK;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import kotlin.collections.CollectionsKt;

public final class MemeRepositoryHolder {

    @NonNull
    private static final String cacheDirPath;
    @NonNull
    public static final MemeRepositoryHolder INSTANCE = new MemeRepositoryHolder();

    @NonNull
    private static final MemeRepository api;

    @NonNull
    private static final OkHttpClient httpClient;

    @NonNull
    private static final HttpLoggingInterceptor loggingInterceptor;

    private MemeRepositoryHolder() {
    }

    @NonNull
    public final MemeRepository getApi() {
        return api;
    }

    static {
        // Responses are cached in a network subfolder of MemeSDK's cache directory; the same path
        // feeds both the OkHttp Cache and ClientCacheInterceptor.
        String join = FileUtil.join(MemeSDK.INSTANCE.getCacheDir(), "network");
        Intrinsics.checkNotNullExpressionValue(join, "join(...)");
        cacheDirPath = join;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor = httpLoggingInterceptor;
        // newBuilder keeps the base client's settings and shared pools. The cache size 5242880 is
        // 5 MiB, interceptors run in the order added, and logging is silenced at level NONE.
        OkHttpClient build = MemeSDK.INSTANCE.getOkHttpClient().newBuilder().cache(new Cache(new File(cacheDirPath), 5242880L)).addInterceptor(new CachingControlInterceptor(false)).addInterceptor(httpLoggingInterceptor).addInterceptor(new MemeApiInterceptor()).addInterceptor(new ClientCacheInterceptor(CollectionsKt.listOf("contentTypes", "nextToken", "searchString", "limit"), 5242880L, cacheDirPath, false)).build();
        httpClient = build;
        // Retrofit requires a base URL ending in a slash, hence the appended one; adapter and
        // converter factories are consulted in the order added.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrlWithoutVersion() + "/").client(build).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(JSONConverterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.INSTANCE.getMoshi())).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        Object create = retrofit.create(MemeRepository.class);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        api = (MemeRepository) create;
    }
}
