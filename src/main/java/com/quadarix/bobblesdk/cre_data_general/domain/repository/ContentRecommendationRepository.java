/*
 * Builds the network clients for content recommendation and trending requests. One OkHttpClient,
 * derived from the core SDK client with a query-parameter interceptor and a disk cache under the
 * module cache directory, is created lazily and shared by three Retrofit sources. The content
 * source targets the cross-app base URL; the suggestion and trending sources both target the
 * content suggestion base URL but expose different interfaces. Each source and the client are
 * built on first access to its getter, not in the constructor, so the SDK singletons they read
 * must be ready by then.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.repository;

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.interfaces.BobbleModule;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentRecommendationApiSource;
import com.quadarix.bobblesdk.cre_data_general.domain.source.TrendingApiSource;
import com.quadarix.bobblesdk.cre_ui.network.QueryParamsAdder;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationSDK;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ContentRecommendationRepository {
    private final String apiCachePath;
    /**
     * 2097152 bytes is 2 MiB, the size handed to the client cache interceptor.
     */
    private final long cacheSizeBytes = 2097152;
    private final Lazy contentApiSource$delegate;
    private final Lazy contentSuggestionApiSource$delegate;
    private final Lazy okHttpClient$delegate;
    private final Lazy trendingApiSource$delegate;
    private final String trendingCachePath;
    private final long trendingCacheSizeBytes;

    public ContentRecommendationRepository() {
        Object[] objArr = new Object[2];
        BobbleModule bobbleModule = ContentRecommendationSDK.INSTANCE;
        objArr[0] = bobbleModule.getCacheDir();
        objArr[1] = "network";
        // Resolves to the module cache directory joined with "network", the folder for the shared
        // client's cache.
        this.apiCachePath = FileUtil.join(objArr[0], objArr[1]);
        // 524288 bytes, a quarter of the main cache size.
        this.trendingCacheSizeBytes = 524288;
        this.trendingCachePath = FileUtil.join(bobbleModule.getCacheDir(), "network-trending");
        // Each Lazy runs its provider once, on the first getValue, and returns the stored object
        // afterwards.
        this.okHttpClient$delegate = LazyKt.lazy(new OkHttpClientProvider());
        this.contentApiSource$delegate = LazyKt.lazy(new ContentApiProvider());
        this.contentSuggestionApiSource$delegate = LazyKt.lazy(new ContentSuggestionApiProvider());
        this.trendingApiSource$delegate = LazyKt.lazy(new TrendingApiProvider());
    }

    private final OkHttpClient getOkHttpClient() {
        // The first call here builds the client; every source provider calls this, so all three
        // sources share one client.
        Object value = this.okHttpClient$delegate.getValue();
        return (OkHttpClient) value;
    }

    public final ContentRecommendationApiSource getContentApiSource() {
        Object value = this.contentApiSource$delegate.getValue();
        return (ContentRecommendationApiSource) value;
    }

    public final ContentRecommendationApiSource getContentSuggestionApiSource() {
        Object value = this.contentSuggestionApiSource$delegate.getValue();
        return (ContentRecommendationApiSource) value;
    }

    public final TrendingApiSource getTrendingApiSource() {
        Object value = this.trendingApiSource$delegate.getValue();
        return (TrendingApiSource) value;
    }

    private final class ContentApiProvider extends Lambda implements Function0 {
        ContentApiProvider() {
            super(0);
        }

        @Override
        public final ContentRecommendationApiSource invoke() {
            // Retrofit requires a base URL ending in "/", hence the appended slash; responses are
            // converted with the SDK's shared Moshi instance.
            return new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/").client(ContentRecommendationRepository.this.getOkHttpClient()).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.INSTANCE.getMoshi())).build().create(ContentRecommendationApiSource.class);
        }
    }

    private final class ContentSuggestionApiProvider extends Lambda implements Function0 {
        ContentSuggestionApiProvider() {
            super(0);
        }

        @Override
        public final ContentRecommendationApiSource invoke() {
            // Same setup as the content source, but against the content suggestion base URL.
            return new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getCrossAppInterface().contentSuggestionBaseURL() + "/").client(ContentRecommendationRepository.this.getOkHttpClient()).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.INSTANCE.getMoshi())).build().create(ContentRecommendationApiSource.class);
        }
    }

    private final class OkHttpClientProvider extends Lambda implements Function0 {
        OkHttpClientProvider() {
            super(0);
        }

        @Override
        public final OkHttpClient invoke() {
            // Starts from the core SDK client through newBuilder, so the core client's settings
            // are kept while the core client itself is left unchanged.
            OkHttpClient okHttpClient = BobbleCoreSDK.INSTANCE.getOkHttpClient();
            // Parameter names passed to ClientCacheInterceptor along with the 2 MiB size and the
            // "network" cache path.
            List queryParams = CollectionsKt.listOf(new String[]{"contentTypes", "nextToken", "searchString", "limit"});
            // 8 is the bit mask of constructor arguments left at their defaults
            return okHttpClient.newBuilder().addInterceptor(new QueryParamsAdder()).addInterceptor(new ClientCacheInterceptor(queryParams, ContentRecommendationRepository.this.cacheSizeBytes, ContentRecommendationRepository.this.apiCachePath, false)).build();
        }
    }

    private final class TrendingApiProvider extends Lambda implements Function0 {
        TrendingApiProvider() {
            super(0);
        }

        @Override
        public final TrendingApiSource invoke() {
            // Shares the suggestion base URL and the client with ContentSuggestionApiProvider but
            // creates the TrendingApiSource interface.
            return new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getCrossAppInterface().contentSuggestionBaseURL() + "/").client(ContentRecommendationRepository.this.getOkHttpClient()).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(ContentRecommendationSDK.INSTANCE.getMoshi())).build().create(TrendingApiSource.class);
        }
    }
}
