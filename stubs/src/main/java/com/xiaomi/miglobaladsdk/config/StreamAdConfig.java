// Stand-in for the Mi ads SDK's stream ad placement config (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.config;

import java.util.List;

public class StreamAdConfig {
    public List<Integer> fixedPositions;
    public int repeatInterval;
    public int allowAdRepeatInterval;
    public int xoutStrategy;
}
