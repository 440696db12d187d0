package com.xiaomi.miglobaladsdk.e;

/**
 * Stand-in for the Mi ads SDK's store of the advertising id and the ad-tracking flag (kept in
 * memory for the process).
 */
public final class c_2 {
    private static volatile String id = "";
    private static volatile Boolean limitTracking;

    public static String a() {
        return id;
    }

    public static void a(String advertisingId) {
        id = advertisingId;
    }

    public static void a(boolean tracking) {
        limitTracking = tracking;
    }

    public static boolean c() {
        return limitTracking != null && limitTracking;
    }

    public static boolean d() {
        return limitTracking != null;
    }
}
