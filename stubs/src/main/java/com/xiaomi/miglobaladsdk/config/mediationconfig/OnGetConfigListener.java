// Stand-in for the Mi ads SDK's config result callback (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import java.util.Map;

interface OnGetConfigListener {
    /** config: the cached config of each requested type (null when a request starts); resultCode -1 start, -100 failure, -200 done. */
    void onGetConfig(Map<String, String> config, int resultCode, String message);
}
