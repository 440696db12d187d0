/*
 * Holds the single networking stack for carousel banners. The static block sets cacheDir first,
 * then creates the OkHttp and Retrofit lazies, then forces the Retrofit lazy at once to create the
 * API. That builds the OkHttp client too, through okHttpClientOf. Both providers read state from
 * this class (getCacheDirPath, okHttpClientOf), so cacheDir must be assigned before either lazy is
 * evaluated. Loading the class therefore calls into ContentBannersSdk and the core SDK
 * immediately.
 */
package com.quadarix.bobblesdk.cre_banners.networking;

import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CarouselNetworking {
    public static final CarouselNetworking INSTANCE;

    private static final String cacheDir;

    private static final Lazy okHttpClientLazy;

    private static final Lazy retrofitLazy;

    private static final CarouselApiInterface carouselApi;

    public static final String getCacheDirPath() {
        return cacheDir;
    }

    /**
     * Static bridge that lets RetrofitProvider reach the private lazy client.
     */
    public static final OkHttpClient okHttpClientOf(CarouselNetworking networking) {
        return networking.getOkHttpClient();
    }

    private final OkHttpClient getOkHttpClient() {
        return (OkHttpClient) okHttpClientLazy.getValue();
    }

    private final Retrofit getRetrofit() {
        return (Retrofit) retrofitLazy.getValue();
    }

    public final CarouselApiInterface getCarouselApi() {
        return carouselApi;
    }

    private CarouselNetworking() {
    }

    static {
        CarouselNetworking fechNetworking=new CarouselNetworking();
        INSTANCE = fechNetworking;
        // Must come before the getRetrofit call below, because building the client reads this path
        // for its disk cache.
        cacheDir = FileUtil.join(ContentBannersSdk.INSTANCE.getCacheDir(), "network");
        okHttpClientLazy = LazyKt.lazy(OkHttpClientProvider.INSTANCE);
        retrofitLazy = LazyKt.lazy(RetrofitProvider.INSTANCE);

        // Forcing the lazy here means the Retrofit and OkHttp instances are built during class
        // initialisation, not on the first API call.
        Retrofit retrofit = fechNetworking.getRetrofit();
        Intrinsics.checkNotNullExpressionValue(retrofit, "<get-retrofitInstance>(...)");
        Object newInstance = retrofit.create(CarouselApiInterface.class);
        Intrinsics.checkNotNullExpressionValue(newInstance, "create(...)");
        carouselApi = (CarouselApiInterface) newInstance;
    }
}
