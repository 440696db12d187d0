// Stand-in for the Mi ads SDK's stream ad positions (com.xiaomi.miglobaladsdk, not served here): fixed positions,
// then one ad every repeat interval.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdPositioning {
    private NativeAdPositioning() {
    }

    public static class ClientPositioning {
        final List<Integer> fixedPositions = new ArrayList<>();
        int repeatInterval;
        int allowAdRepeatInterval;
        int xoutStrategy;

        public void addFixedPosition(int position) {
            fixedPositions.add(position);
        }

        public void enableRepeatingPositions(int interval) {
            repeatInterval = interval;
        }

        public void setAllowAdRepeatInterval(int interval) {
            allowAdRepeatInterval = interval;
        }

        public void setXoutStrategy(int strategy) {
            xoutStrategy = strategy;
        }
    }
}
