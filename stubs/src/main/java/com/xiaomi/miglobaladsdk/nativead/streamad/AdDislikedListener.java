// Stand-in for the Mi ads SDK's stream ad dislike callback (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.nativead.streamad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

interface AdDislikedListener {
    void onAdDisliked(INativeAd nativeAd, int reason);
}
