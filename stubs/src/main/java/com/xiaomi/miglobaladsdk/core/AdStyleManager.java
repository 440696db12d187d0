package com.xiaomi.miglobaladsdk.core;

/** Stand-in for the Mi ads SDK's ad style holder: keeps the default style. */
public final class AdStyleManager {
    private static final AdStyleManager INSTANCE = new AdStyleManager();
    private volatile String defaultStyle;

    public static AdStyleManager getInstance() {
        return INSTANCE;
    }

    public void setDefaultStyle(String style) {
        defaultStyle = style;
    }

    public void init() {
    }
}
