/*
 * Builds, on first use, the API client that DirectAdsApiProvider.getBaseUrlApi returns. It is a
 * Kotlin no-argument lambda with one shared instance, which is handed to LazyKt.lazy so that
 * invoke runs only when the value is first read. It targets the app controller's baseUrl() and
 * reuses the provider's shared caching OkHttpClient.
 */
package app.adsettings;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

final class BaseUrlApiFactory extends Lambda implements Function0 {
    public static final BaseUrlApiFactory INSTANCE;

    static {
        INSTANCE = new BaseUrlApiFactory();
    }

    BaseUrlApiFactory() {
        super(0);
    }

    @Override
    public final DirectAdsApiInterface invoke() {
        // The "/" is appended because Retrofit rejects a base URL whose path does not end in a
        // slash. Reading the provider's client here builds that lazy caching client if nothing has
        // built it yet. Retrofit tries converters in the order they were added, so the core JSON
        // converter gets each type before Moshi.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getAppController().baseUrl() + "/").addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(JSONConverterFactory.Companion.create()).client(DirectAdsApiProvider.access$getClient(DirectAdsApiProvider.INSTANCE)).addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.INSTANCE.getMoshi())).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        Object api = retrofit.create(DirectAdsApiInterface.class);
        Intrinsics.checkNotNullExpressionValue(api, "create(...)");
        return (DirectAdsApiInterface) api;
    }
}
