package com.xiaomi.miglobaladsdk.config.mediationconfig;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Mi ads SDK's staging switch and config retry schedule. */
public final class ConstantManager {
    private static final ConstantManager INSTANCE = new ConstantManager();
    volatile boolean staging;

    public static ConstantManager getInstace() {
        return INSTANCE;
    }

    public boolean issUseStaging() {
        return staging;
    }

    /** Seconds to wait before each config retry; later retries wait the last one. */
    public List<Integer> getRetryIntervalTimes() {
        return Arrays.asList(1, 5, 10);
    }

    public int getMaxRetryCount() {
        return 3;
    }
}
