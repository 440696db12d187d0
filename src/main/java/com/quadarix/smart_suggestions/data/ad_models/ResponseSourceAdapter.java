/*
 * Holds one Moshi instance, built from the core SDK's shared Moshi. It decodes ResponseSource
 * polymorphically according to the "response_source" JSON field, mapping "network", "okhttp_cache"
 * and "local_cache" to the three subtypes.
 */
package com.quadarix.smart_suggestions.data.ad_models;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public final class ResponseSourceAdapter {
    public static final ResponseSourceAdapter INSTANCE = new ResponseSourceAdapter();

    /**
     * An unrecognised label decodes to this single Network object, so every such result shares the
     * same instance.
     */
    private static final Moshi responseSourceMoshiAdapter = BobbleCoreSDK.INSTANCE.getMoshi().newBuilder().add(PolymorphicJsonAdapterFactory.of(ResponseSource.class,"response_source").withSubtype(ResponseSource.Network.class, "network").withSubtype(ResponseSource.OkHttp.class, "okhttp_cache").withSubtype(ResponseSource.LocalCache.class, "local_cache").withDefaultValue(new ResponseSource.Network())).build();

    public final Moshi getAdapter() {
        return responseSourceMoshiAdapter;
    }

    private ResponseSourceAdapter() {
    }
}
