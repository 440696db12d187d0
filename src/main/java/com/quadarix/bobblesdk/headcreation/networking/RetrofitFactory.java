/*
 * Builds the Retrofit instance behind HeadApiClient's lazy from the SDK base URL with a trailing
 * slash appended, JSON and Moshi converters, the core call adapter and the HTTP client taken from
 * HeadApiClient.
 */
package com.quadarix.bobblesdk.headcreation.networking;

import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

final class RetrofitFactory extends Lambda implements Function0 {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    RetrofitFactory() {
        super(0);
    }

    @Override
    public final Retrofit invoke() {
        Retrofit.Builder builder = new Retrofit.Builder();
        BobbleHeadSDK bobbleHeadSDK = BobbleHeadSDK.INSTANCE;
        // Retrofit asks converter factories in the order they were added, so the JSON converter
        // gets the first chance at each type before Moshi.
        Retrofit.Builder addCallAdapterFactory = builder.baseUrl(bobbleHeadSDK.getBaseUrl() + "/").addConverterFactory(JSONConverterFactory.Companion.create()).addConverterFactory(MoshiConverterFactory.create(bobbleHeadSDK.getMoshi())).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create());
        HeadApiClient headApiClient = HeadApiClient.INSTANCE;
        return addCallAdapterFactory.client(HeadApiClient.access$getClientOf(headApiClient)).build();
    }
}
