package com.xiaomi.miglobaladsdk.config.mediationconfig;

/** Stand-in for the Mi ads SDK's staging switch. */
public final class ConstantManager {
    private static final ConstantManager INSTANCE = new ConstantManager();
    volatile boolean staging;

    public static ConstantManager getInstace() {
        return INSTANCE;
    }

    public boolean issUseStaging() {
        return staging;
    }
}
