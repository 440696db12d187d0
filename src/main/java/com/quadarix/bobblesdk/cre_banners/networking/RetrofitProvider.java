/*
 * Lazy factory for the carousel Retrofit instance, run when CarouselNetworking's static block
 * first reads its Retrofit lazy. It targets CarouselUrls' base URL and adds two converters: the
 * core JSON converter, then a Moshi converter built from the SDK's Moshi with a deeplink
 * pre-download adapter added. Calls go through the carousel OkHttpClient.
 */
package com.quadarix.bobblesdk.cre_banners.networking;

import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.bobblesdk.core.moshi.DeeplinkPreDownloadAdapter;
import com.quadarix.bobblesdk.cre_banners.domain.CarouselUrls;
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

final class RetrofitProvider extends Lambda implements Function0 {
    public static final RetrofitProvider INSTANCE = new RetrofitProvider();

    @Override 
    public final Retrofit invoke() {
        // Retrofit tries converter factories in the order they are added, so JSONConverterFactory
        // gets the first chance at each type and Moshi handles the types it declines.
        return new Retrofit.Builder().baseUrl(CarouselUrls.getBaseUrl()).addConverterFactory(JSONConverterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(ContentBannersSdk.INSTANCE.getMoshi().newBuilder().add(new DeeplinkPreDownloadAdapter()).build())).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).client(CarouselNetworking.okHttpClientOf(CarouselNetworking.INSTANCE)).build();
    }

    RetrofitProvider() {
        super(0);
    }
}
