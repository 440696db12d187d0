// Stand-in for the Mi ads SDK's source of stream ad positions (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.nativead.streamad;

interface PositioningSource {
    void loadPositions(String tagId, PositioningListener listener);

    interface PositioningListener {
        void onLoaded(NativeAdPositioning.ClientPositioning positioning);

        void onFailed();
    }
}
