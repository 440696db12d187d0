// Stand-in for the Mi ads SDK's stream ad renderers (com.xiaomi.miglobaladsdk, not served here): view type n is the
// n-th renderer; 0 means no renderer supports the ad.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;

class AdRendererRegistry {
    private final List<AdRenderer> renderers = new ArrayList<>();

    AdRenderer getAdRendererForViewType(int viewType) {
        return viewType > 0 && viewType <= renderers.size() ? renderers.get(viewType - 1) : null;
    }

    int getViewTypeForAd(INativeAd ad) {
        for (int i = 0; i < renderers.size(); i++) {
            if (renderers.get(i).supports(ad)) return i + 1;
        }
        return 0;
    }
}
