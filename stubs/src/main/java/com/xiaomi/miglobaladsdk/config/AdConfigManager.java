// Stand-in for the Mi ads SDK's stream ad config loader (com.xiaomi.miglobaladsdk, not served here): there is no
// config server here, so every tag answers with no config.
package com.xiaomi.miglobaladsdk.config;

import java.util.List;

public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public interface ConfigLoadedListener {
        void onConfigLoaded(String tagId, List<StreamAdConfig> configs);
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void loadConfig(String tagId, ConfigLoadedListener listener) {
        listener.onConfigLoaded(tagId, null);
    }
}
