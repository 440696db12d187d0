// Stand-in for the Mi ads SDK's config server addresses (com.xiaomi.miglobaladsdk, not served here): production and
// staging both point at the server named by the mint.api.baseUrl setting.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

final class ConfigConstant {
    private static final String BASE = System.getProperty("mint.api.baseUrl", "http://localhost:8080");
    static final String SDK_CONFIG_HOST = BASE + "/config/v2/getdspconfig";
    static final String SDK_STYLE_CONFIG_HOST = BASE + "/config/v2/getstyleconfig";
    static final String SDK_CONFIG_HOST_STAGING = SDK_CONFIG_HOST;
    static final String SDK_STYLE_CONFIG_HOST_STAGING = SDK_STYLE_CONFIG_HOST;

    private ConfigConstant() {
    }
}
