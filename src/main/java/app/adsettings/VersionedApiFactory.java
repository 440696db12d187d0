/*
 * Lazy initializer behind DirectAdsApiProvider.getVersionedApi, which runs once on the first read.
 * It builds a Retrofit instance for DirectAdsApiInterface on the same app-controller base URL that
 * buildApi uses. Unlike the redirect variant, it uses the shared caching client unchanged.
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

final class VersionedApiFactory extends Lambda implements Function0 {
    public static final VersionedApiFactory INSTANCE;

    static {
        INSTANCE = new VersionedApiFactory();
    }

    VersionedApiFactory() {
        super(0);
    }

    @Override
    public final DirectAdsApiInterface invoke() {
        // Unlike BaseUrlApiFactory, this appends no slash, so the URL from the app controller must
        // already end in "/" or build() throws. Call adapters are tried in the order added, which
        // gives the SDK's own adapter first chance before the RxJava2 one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BobbleCoreSDK.INSTANCE.getAppController().bobbleBaseUrlWithoutVersion()).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(JSONConverterFactory.Companion.create()).client(DirectAdsApiProvider.access$getClient(DirectAdsApiProvider.INSTANCE)).addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.INSTANCE.getMoshi())).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        Object api = retrofit.create(DirectAdsApiInterface.class);
        Intrinsics.checkNotNullExpressionValue(api, "create(...)");
        return (DirectAdsApiInterface) api;
    }
}
