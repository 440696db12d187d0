package com.quadarix.smart_suggestions.data.ad_models;

import com.squareup.moshi.Moshi;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public final class ResponseSourceAdapter {
    public static final ResponseSourceAdapter INSTANCE = new ResponseSourceAdapter();

    /**
     * newBuilder starts from the core Moshi's setup, so adding here leaves the shared core
     * instance unchanged.
     */
    private static final Moshi responseSourceMoshiAdapter = BobbleCoreSDK.INSTANCE.getMoshi().newBuilder().add(bk.a_2.b(ResponseSource.class,"response_source").e(ResponseSource.Network.class, "network").e(ResponseSource.OkHttp.class, "okhttp_cache").e(ResponseSource.LocalCache.class, "local_cache").c(new ResponseSource.Network())).build();

    public final Moshi getAdapter() {
        return responseSourceMoshiAdapter;
    }

    private ResponseSourceAdapter() {
    }
}
