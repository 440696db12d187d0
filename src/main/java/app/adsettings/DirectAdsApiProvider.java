/*
 * Holds the process-wide network clients for the ads code, each built once on first use through
 * kotlin.Lazy. CacheHttpClientFactory creates a single caching OkHttpClient in the "network"
 * subfolder of the SDK cache directory. The versioned, base-URL and redirect APIs all derive from
 * that client, and the redirect one uses a copy that does not follow redirects and has a 5-second
 * call timeout. The static access$ methods let the factory classes in this package reach the
 * private client, builder and cache path.
 */
package app.adsettings;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.BobbleCallAdapterFactory;
import com.quadarix.bobblesdk.core.api.JSONConverterFactory;
import com.quadarix.bobblesdk.core.constants.CommonConstants;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiInterface;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import io.reactivex.Single;

public final class DirectAdsApiProvider {
    public static final DirectAdsApiProvider INSTANCE;
    private static final Lazy baseUrlApi;
    private static final Lazy cachedHttpClient;
    private static final String cacheDir;
    private static final Lazy redirectApi;
    private static final Lazy versionedApi;

    static {
        INSTANCE = new DirectAdsApiProvider();
        // The path is read from DirectAdsSDK when this class initializes, not when the client is
        // later built.
        cacheDir = FileUtil.join(DirectAdsSDK.INSTANCE.getCacheDir(), "network");
        // LazyKt.lazy with only an initializer uses synchronized initialization, so concurrent
        // first reads still produce one instance.
        cachedHttpClient = LazyKt.lazy(CacheHttpClientFactory.INSTANCE);
        versionedApi = LazyKt.lazy(VersionedApiFactory.INSTANCE);
        baseUrlApi = LazyKt.lazy(BaseUrlApiFactory.INSTANCE);
        redirectApi = LazyKt.lazy(RedirectApiFactory.INSTANCE);
    }

    private DirectAdsApiProvider() {
        super();
    }

    public static final DirectAdsApiInterface access$buildApi(DirectAdsApiProvider provider, OkHttpClient client) {
        return provider.buildApi(client);
    }

    public static final OkHttpClient access$getClient(DirectAdsApiProvider provider) {
        return provider.getClient();
    }

    public static final String access$getCacheDir$p() {
        return DirectAdsApiProvider.cacheDir;
    }

    /**
     * RedirectApiFactory calls this through access$buildApi and passes its customized client. The
     * base URL and the adapter and converter stack match VersionedApiFactory's.
     */
    private final DirectAdsApiInterface buildApi(OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BobbleCoreSDK.INSTANCE.getAppController().bobbleBaseUrlWithoutVersion())
                .client(client).addCallAdapterFactory(BobbleCallAdapterFactory.Companion.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JSONConverterFactory.Companion.create())
                .addConverterFactory(MoshiConverterFactory.create(DirectAdsSDK.INSTANCE.getMoshi())).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        Object api = retrofit.create(DirectAdsApiInterface.class);
        Intrinsics.checkNotNullExpressionValue(api, "create(...)");
        return (DirectAdsApiInterface) api;
    }

    private final OkHttpClient getClient() {
        // The first read runs CacheHttpClientFactory, and every later read returns that same
        // client.
        return (OkHttpClient) DirectAdsApiProvider.cachedHttpClient.getValue();
    }

    private final DirectAdsApiInterface getRedirectApi() {
        return (DirectAdsApiInterface) DirectAdsApiProvider.redirectApi.getValue();
    }

    public final DirectAdsApiInterface getBaseUrlApi() {
        return (DirectAdsApiInterface) DirectAdsApiProvider.baseUrlApi.getValue();
    }

    public final Single getDynamicLink2(String url) {
        // Throws if url is null. The request goes through the redirect API, whose client does not
        // follow redirects, so a redirect response reaches the call adapter as-is. The header
        // value comes from CommonConstants.
        Intrinsics.checkNotNullParameter(url, "url");
        return this.getRedirectApi().getDynamicLink(url, CommonConstants.CHROME_USER_AGENT);
    }

    public final DirectAdsApiInterface getVersionedApi() {
        return (DirectAdsApiInterface) DirectAdsApiProvider.versionedApi.getValue();
    }
}
