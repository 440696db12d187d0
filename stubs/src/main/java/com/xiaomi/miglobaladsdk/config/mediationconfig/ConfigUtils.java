// Stand-in for the Mi ads SDK's cached config reader (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

final class ConfigUtils {
    private ConfigUtils() {
    }

    /** The cached config JSON of each type that has one. */
    static Map<String, String> getLocalConfig(Context context, String[] configTypes) {
        Map<String, String> configs = new LinkedHashMap<>();
        MediationConfigCache cache = MediationConfigCache.getInstance(context);
        for (String type : configTypes) {
            String config = cache.get(context.getPackageName() + type);
            if (config != null) configs.put(type, config);
        }
        return configs;
    }
}
