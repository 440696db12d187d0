/*
 * Computes the carousel base URL once, at class load, as the core SDK's cross-app base URL plus a
 * trailing slash.
 */
package com.quadarix.bobblesdk.cre_banners.domain;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

public abstract class CarouselUrls {
    private static final String baseUrl = BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/";

    public static final String getBaseUrl() {
        return baseUrl;
    }


}
