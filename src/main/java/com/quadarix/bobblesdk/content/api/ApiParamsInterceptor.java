/*
 * OkHttp interceptor that rewrites each outgoing content request before sending it. It appends the
 * default API query parameters to the URL, adds an authorisation header when one is available, and
 * adds a premium token header when a non-empty token exists. The rewritten request is then passed
 * down the chain.
 */
package com.quadarix.bobblesdk.content.api;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiParamsInterceptor implements Interceptor {
    private final HashMap<String, String> buildDefaultParams() {
        // The parameter map is rebuilt on every request rather than cached, so it reflects
        // whatever the builder returns at call time.
        return BobbleCoreSDK.INSTANCE.getApiParamsBuilder().withDeviceId(null).withClientId(null).withVersion().withResolution().withDeviceManufacturer().withUtmCampaign().withGeoLocation().withTimeZone().build();
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        HashMap<String, String> defaultParams = buildDefaultParams();
        for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
            // addQueryParameter appends, so a key already in the original URL keeps its value and
            // a second copy is added.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = request.newBuilder().url(url);
        BobbleCoreSDK bobbleCoreSDK = BobbleCoreSDK.INSTANCE;
        kotlin.Pair<String, String> authorisationKeyAndValue = bobbleCoreSDK.getAppController().getApiParamsBuilder().getAuthorisationKeyAndValue();
        // When the builder has no authorisation pair, the request goes out without that header.
        if (authorisationKeyAndValue != null) {
            requestBuilder.addHeader(authorisationKeyAndValue.getFirst(), authorisationKeyAndValue.getSecond());
        }
        String premiumAccessTokens = bobbleCoreSDK.getCrossAppInterface().getPremiumAccessTokens();
        // A null or empty token skips both headers. With a token, Cache-Control no-cache makes
        // caches revalidate instead of serving a stored response.
        if (premiumAccessTokens != null && premiumAccessTokens.length() > 0) {
            requestBuilder.addHeader("X-Premium-Access-Token", "Bearer " + premiumAccessTokens).addHeader("Cache-Control", "no-cache");
        }
        return chain.proceed(requestBuilder.build());
    }
}
