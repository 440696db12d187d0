/*
 * Builds, once per class load, the Retrofit service that serves drawer categories, reached through
 * the INSTANCE singleton. The static initializer places an HTTP cache under the SDK cache
 * directory and adds caching, logging and request interceptors. It then binds Retrofit to the
 * content suggestion base URL. ContentSuggestionSDK's cache dir and client are read only once,
 * during class initialization, so they must be set before this class is first touched.
 */
package com.quadarix.bobblesdk.contentsuggestion.api;

import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK;
import com.quadarix.bobblesdk.contentsuggestion.repository.DrawerCategoryRepo;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ContentSuggestionApi2 {
    private static final String cachePath;
    private static final DrawerCategoryRepo drawerCategoryRepo;
    public static final ContentSuggestionApi2 INSTANCE = new ContentSuggestionApi2();
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    private static final OkHttpClient okHttpClient;

    private ContentSuggestionApi2() {
    }

    public final DrawerCategoryRepo getDrawerCategoryRepo() {
        return drawerCategoryRepo;
    }

    static {
        String path = FileUtil.join(ContentSuggestionSDK.INSTANCE.getCacheDir(), "network-server");
        cachePath = path;
        loggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient baseClient = ContentSuggestionSDK.INSTANCE.getOkHttpClient();
        // Without a host client a plain OkHttpClient is used; newBuilder keeps the base client's
        // settings and interceptors and adds these on top.
        if (baseClient == null) {
            baseClient = new OkHttpClient();
        }
        // 5 MB response cache
        okHttpClient = baseClient.newBuilder().cache(new Cache(new File(cachePath), 5242880L)).addInterceptor(loggingInterceptor).addInterceptor(new CachingControlInterceptor()).addInterceptor(new ApiRequestInterceptor()).build();
        // The slash is appended because Retrofit rejects base URLs that do not end in '/'. Call
        // adapter and converter factories are tried in the order they are added.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getCrossAppInterface().contentSuggestionBaseURL() + '/').client(okHttpClient).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(JSONConverterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(BobbleCoreSDK.INSTANCE.getMoshi())).build();
        Object service = retrofit.create(DrawerCategoryRepo.class);
        drawerCategoryRepo = (DrawerCategoryRepo) service;
    }
}
