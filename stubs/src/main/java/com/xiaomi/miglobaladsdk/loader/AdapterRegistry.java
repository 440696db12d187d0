package com.xiaomi.miglobaladsdk.loader;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Mi ads SDK's registry of ad network adapter classes by ad name. */
public final class AdapterRegistry {
    private static final AdapterRegistry INSTANCE = new AdapterRegistry();
    private final ConcurrentHashMap<String, String> adapters = new ConcurrentHashMap<>();

    public static AdapterRegistry getInstance() {
        return INSTANCE;
    }

    public void addAdapter(String adName, String className) {
        adapters.put(adName, className);
    }
}
