package com.xiaomi.miglobaladsdk.e;

/** Stand-in for the Mi ads SDK's ad-position config refresher: nothing to refresh here. */
public final class l_2 {
    private static final l_2 INSTANCE = new l_2();

    public static l_2 a() {
        return INSTANCE;
    }

    public void c() {
    }
}
