package com.zeus.gmc.sdk.mobileads.columbus.ad;

/** Stand-in for the Columbus ad SDK's global settings: it keeps the values it is given. */
public class AdGlobalSdk {
    public static final int API_VERSION = 1;
    private static volatile Boolean gdprConsent;
    private static volatile Boolean darkMode;

    private AdGlobalSdk() {
    }

    public static void setGDPRConsent(Boolean consent) {
        gdprConsent = consent;
    }

    private void setDarkMode(Boolean isDarkMode) {
        darkMode = isDarkMode;
    }
}
