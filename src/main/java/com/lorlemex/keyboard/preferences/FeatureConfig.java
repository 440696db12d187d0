/*
 * Holds process-wide feature switches and timing values as static fields. Some are fixed constants
 * and others are read once from preference singletons when the class is first initialized.
 */
package com.lorlemex.keyboard.preferences;

public abstract class FeatureConfig {

    public static final boolean adsEnabled;

    public static final boolean adsInterstitialEnabled;

    public static final boolean adsLoadingEnabled;

    public static boolean debugModeEnabled = false;

    public static boolean keyboardFeatureEnabled = true;

    public static boolean stickersEnabled = true;

    public static int delayMillis = 300;

    public static int pollIntervalMillis = 100;

    public static int timeoutMillis = 700;

    /**
     * Copied at class initialization, giving 100 here and 700 for the maximum from timeoutMillis.
     * Later changes to those source fields do not update these two.
     */
    public static int MIN_LONG_PRESS_DURATION = pollIntervalMillis;

    public static int MAX_LONG_PRESS_DURATION = timeoutMillis;


    public static boolean primaryFeatureEnabled = true;
    public static boolean secondaryFeatureEnabled = true;

    /**
     * Evaluated before the static block below, so first use of any FeatureConfig field opens
     * FeaturePromptPref.
     */
    public static boolean autoOpenSdByDefault = FeaturePromptPref.getInstance().getAutoOpenSDDefault();

    public static boolean suggestionsEnabled = true;

    public static final boolean iplScoreBarEnabled;

    public static String loadingMode = "dynamic";

    public static int defaultLayoutId = -1;

    static {
        // The final flags are assigned only here, from what is stored at first use of the class.
        // Later changes in CricketPrefs or AdPrefs are not reflected.
        CricketPrefs cricketPrefs = CricketPrefs.getInstance();
        iplScoreBarEnabled = (cricketPrefs.isIPLScoreBarEnabled());

        AdPrefs adPrefs = AdPrefs.getInstance();
        adsEnabled = (adPrefs.getAppNextAdsModel().isEnable());

        adsLoadingEnabled = (AdPrefs.getInstance().getSmartSuggestionServerSettingEnabled());

        adsInterstitialEnabled = (AdPrefs.getInstance().getContextualPromptServerSettingEnabled());

    }
}
