// Stand-in for the Columbus ad SDK's global settings (com.zeus.gmc.sdk.mobileads.columbus), which no
// registry serves: it keeps the consent and dark-mode settings it is given; no ad is ever served.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdGlobalSdk {
    public static final int API_VERSION = 1;
    private static boolean gdprConsent;
    private static boolean darkMode;

    private AdGlobalSdk() {
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public void setDarkMode(Boolean enabled) {
        darkMode = Boolean.TRUE.equals(enabled);
    }
}
