package com.quadarix.bobblesdk.content.api;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import gn.m_2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiParamsInterceptor implements Interceptor {
    /**
     * Rebuilt for every request, so values such as geolocation and timezone stay current.
     */
    private final HashMap<String, String> buildDefaultParams() {
        return BobbleCoreSDK.getApiParamsBuilder().withDeviceId(null).withClientId(null).withVersion().withResolution().withDeviceManufacturer().withUtmCampaign().withGeoLocation().withTimeZone().build();
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) {
        m_2.g(chain, "chain");
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        HashMap<String, String> defaultParams = buildDefaultParams();
        // addQueryParameter appends, so a key already in the URL is duplicated rather than
        // replaced.
        for (Map.Entry<String, String> entry : defaultParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = request.newBuilder().url(url);
        BobbleCoreSDK bobbleCoreSDK = BobbleCoreSDK.INSTANCE;
        tm.m_2 authorisationKeyAndValue = bobbleCoreSDK.getAppController().getApiParamsBuilder().getAuthorisationKeyAndValue();
        // The header is skipped when no authorisation pair is available.
        if (authorisationKeyAndValue != null) {
            requestBuilder.addHeader((String) authorisationKeyAndValue.c(), (String) authorisationKeyAndValue.d());
        }
        String premiumAccessTokens = bobbleCoreSDK.getCrossAppInterface().getPremiumAccessTokens();
        // Premium requests send no-cache, which forces the server to revalidate instead of serving
        // a cached response.
        if (premiumAccessTokens != null && premiumAccessTokens.length() > 0) {
            requestBuilder.addHeader("X-Premium-Access-Token", "Bearer " + premiumAccessTokens).addHeader("Cache-Control", "no-cache");
        }
        return chain.proceed(requestBuilder.build());
    }
}
