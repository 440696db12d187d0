/*
 * Keeps ad and suggestion settings in a private preferences file named "ad_prefs", reached through
 * one lazily created instance. The file and a single shared editor are held in static fields set
 * by the constructor. Every setter only stages a change in that editor, and nothing is written or
 * becomes visible to the getters until apply() is called. Several getters fall back to other
 * settings: the recommended-ads flag falls back to the ads model's enable value, and the
 * user-level contextual-prompt and smart-suggestion flags fall back to their server-level flags,
 * which default to true. Many setters are aliases that forward to another setter and so write the
 * same key.
 */
package com.lorlemex.keyboard.preferences;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.model.AppStoreAdsSettings;

public class AdPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Created on the first getInstance call; the synchronized method stops two threads from
     * building two instances and replacing the static fields twice.
     */
    private static AdPrefs instance = null;

    private AdPrefs() {
        // Opened in private mode from the application instance, so that instance must exist before
        // the first getInstance call.
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ad_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public synchronized static AdPrefs getInstance() {
        if (instance == null) {
            instance = new AdPrefs();
        }
        return instance;
    }

    /**
     * The built-in configuration, used while no server response is stored, enables
     * recommendations, requires three apps per category, and carries localized titles and six
     * categories.
     */
    public AppNextAdsModel getAppNextAdsModel() {
        // Built-in recommended apps configuration, used until the server has sent one
        String appNextAppsJSON = prefs.getString("ads_server_response", "{\"appDiscoveryTitle\":{\"en\":\"Specially selected for you\",\"hi\":\"\u0959\u093e\u0938 \u0906\u092a\u0915\u0947 \u0932\u093f\u090f \u091a\u0941\u0928\u093e \u0917\u092f\u093e \"},\"appShareTextMessage\":\"Check out this amazing app:\",\"categories\":[{\"appnextCategories\":null,\"identifier\":\"all\",\"name\":{\"en\":\"All\",\"hi\":\"\u0938\u092c\"}},{\"appnextCategories\":[\"Social\"],\"identifier\":\"social\",\"name\":{\"en\":\"Social\",\"hi\":\"\u0938\u093e\u092e\u093e\u091c\u093f\u0915\"}},{\"appnextCategories\":[\"Tools\"],\"identifier\":\"tools\",\"name\":{\"en\":\"Tools\",\"hi\":\"\u0909\u092a\u0915\u0930\u0923\"}},{\"appnextCategories\":[\"Shopping\"],\"identifier\":\"shopping\",\"name\":{\"en\":\"Shopping\",\"hi\":\"\u0916\u0930\u0940\u0926\u093e\u0930\u0940\"}},{\"appnextCategories\":[\"Finance\"],\"identifier\":\"finance\",\"name\":{\"en\":\"Finance\",\"hi\":\"\u0935\u093f\u0924\u094d\u0924\"}},{\"appnextCategories\":[\"News \\u0026 Magazines\"],\"identifier\":\"news_magazines\",\"name\":{\"en\":\"News \\u0026 Magazines\",\"hi\":\"\u0938\u092e\u093e\u091a\u093e\u0930 \u0914\u0930 \u092a\u0924\u094d\u0930\u093f\u0915\u093e\u090f\u0901\"}}],\"displayBannerAd\":false,\"displayCategoryNavBar\":false,\"enable\":true,\"minAppsPerCategory\":3,\"title\":{\"en\":\"Recommended Apps\",\"hi\":\"\u0905\u0928\u0941\u0936\u0902\u0938\u093f\u0924 \u0910\u092a\u094d\u0938\"}}");
        // Gson maps the stored or built-in JSON onto the model, so a stored response that is not
        // valid JSON makes this call throw.
        return new Gson().fromJson(appNextAppsJSON, new TypeToken<AppNextAdsModel>() {
        }.getType());
    }

    public void setAdsServerResponse(String adsResponseJson) {
        // Null and the text "null" are ignored, so the earlier response or the built-in default
        // stays in effect. A valid response is only staged until apply().
        if (adsResponseJson != null && !adsResponseJson.equals("null"))
            editor.putString("ads_server_response", adsResponseJson);
    }


    public boolean getRecommendedAdsEnabled() {
        // With no stored flag, this follows the ads model: true from the built-in configuration,
        // or the stored server response's enable value. The JSON is parsed again on every call.
        return prefs.getBoolean("recommended_ads_enabled", getAppNextAdsModel().isEnable());
    }

    public void setRecommendedAdsEnabled(boolean recommendedAdsEnabled) {
        editor.putBoolean("recommended_ads_enabled", recommendedAdsEnabled);
    }

    public String getStaticAdIconUrlLight() {
        return prefs.getString("STATIC_AD_ICON_URL_LIGHT", "");
    }

    public void setStaticAdIconUrlLight(String url) {
        editor.putString("STATIC_AD_ICON_URL_LIGHT", url);
    }

    public String getStaticAdIconUrlDark() {
        return prefs.getString("STATIC_AD_ICON_URL_DARK", "");
    }

    public void setStaticAdIconUrlDark(String url) {
        editor.putString("STATIC_AD_ICON_URL_DARK", url);
    }

    public void setStaticAdIconUriLight(String uri) {
        editor.putString("STATIC_AD_ICON_URI_LIGHT", uri);
    }

    public void setStaticAdIconUriDark(String uri) {
        editor.putString("STATIC_AD_ICON_URI_DARK", uri);
    }

    public String getContextualPromptName() {
        // Falls back to a string resource when no server name has been stored.
        return prefs.getString("contextual_prompt_server_setting_name", BobbleApp.getInstance().getString(R.string.contextual_prompt));
    }

    public void setContextualPromptServerSettingName(String contextualPromptServerSettingName) {
        editor.putString("contextual_prompt_server_setting_name", contextualPromptServerSettingName);
    }

    public boolean getContextualPromptServerSettingEnabled() {
        return prefs.getBoolean("contextual_prompt_server_setting_enabled", true);
    }

    public void setContextualPromptServerSettingEnabled(boolean contextualPromptServerSettingEnable) {
        editor.putBoolean("contextual_prompt_server_setting_enabled", contextualPromptServerSettingEnable);
    }

    public boolean getContextualPromptSettingEnabled() {
        // Resolves in order: the user flag, then the server flag, then true. Example: if the
        // server flag was applied as false and the user never chose, the result is false.
        return prefs.getBoolean("contextual_prompt_setting_enabled", getContextualPromptServerSettingEnabled());
    }

    public void setContextualPromptSettingEnabled(boolean contextualPromptSettingEnable) {
        editor.putBoolean("contextual_prompt_setting_enabled", contextualPromptSettingEnable);
    }

    public boolean getSmartSuggestionServerSettingEnabled() {
        return prefs.getBoolean("smart_suggestion_server_setting_enabled", true);
    }

    public boolean getSmartSuggestionEnabled() {
        // Resolves like the contextual-prompt flag: the user choice, then the server flag, then
        // true.
        return prefs.getBoolean("smart_suggestion_enabled", getSmartSuggestionServerSettingEnabled());
    }

    public void setSmartSuggestionEnabled(boolean smartSuggestionEnabled) {
        editor.putBoolean("smart_suggestion_enabled", smartSuggestionEnabled);
    }

    public int getSmartSuggestionCount() {
        // -1 when no count has been stored.
        return prefs.getInt("smart_suggestion_count", -1);
    }

    public Integer getMaxMiAdsPerRequest() {
        // Defaults to 10; setMaxAdsPerRequest writes this same key.
        return prefs.getInt("max_mi_ads_per_request", 10);
    }

    public void setMaxMiAdsPerRequest(Integer maxMiAdsPerRequest) {
        editor.putInt("max_mi_ads_per_request", maxMiAdsPerRequest);
    }

    public void setMiAdsDefaultPlacementId(String miAdsDefaultPlacementId){
        editor.putString("mi_ads_default_placement_id", miAdsDefaultPlacementId);
    }

    public void setMaxSuggestedAds(int maxSuggestedAds){
        editor.putInt("max_suggested_ads", maxSuggestedAds);
    }

    public void setFetchedTimeInterval(long fetchedTimeInterval){
        editor.putLong("fetched_time_interval", fetchedTimeInterval);
    }
    public void setFetchedTopBannerMaxAds(int fetchedTopBannerMaxAds ){
        editor.putInt("fetched_top_banner_max_Ads", fetchedTopBannerMaxAds);
    }
    public void setFetchedTopBannerAdsTimeInterval(long fetchedTopBannerAdsTimeInterval){
        editor.putLong("fetched_top_banner_ads_time_interval", fetchedTopBannerAdsTimeInterval);
    }
    public void setLastAppnextIconAdsCallTimestamp(long lastAppnextIconAdsCallTimestamp){
        editor.putLong("last_appnext_icon_ads_call_timestamp", lastAppnextIconAdsCallTimestamp);
    }
    public void setMaxIconAds(int maxIconAds ){
        editor.putInt("max_icon_ads", maxIconAds);
    }



    public void setBrowserAdsSetting(String browserAdsSettings) {
        editor.putString("browser_ads_setting", browserAdsSettings);
    }


    public void setPlayStoreAdsSetting(String playStoreAdsSettings) {
        editor.putString("play_store_ads_setting", playStoreAdsSettings);
    }

    public void setPrioritiesMiAds(boolean miAdsFirst){
        editor.putBoolean("priorities_mi_ads", miAdsFirst);
    }

    public void setLauncherAdsSetting(String launcherAdsSettings) {
        editor.putString("launcher_ads_setting", launcherAdsSettings);
    }

    public void setLocalContactSetting(String localContactSettings) {
        editor.putString("local_contact_setting", localContactSettings);
    }

    public void setAppStoreAdsSetting(String appStoreAdsSettings) {
        editor.putString("app_store_ads_setting", appStoreAdsSettings);
    }

    /**
     * The only method that writes staged changes. SharedPreferences updates its in-memory values
     * at once and writes to disk in the background.
     */
    public void apply(){
        editor.apply();
    }

    /**
     * Alias; writes the same key as setPrioritiesMiAds.
     */
    public void setPrioritizeMiAds(boolean value) {
        setPrioritiesMiAds(value);
    }

    public void setMaxAdsPerRequest(int value) {
        setMaxMiAdsPerRequest(value);
    }

    /**
     * Uses a key separate from setMiAdsDefaultPlacementId's, so the two placement ids are stored
     * independently.
     */
    public void setMintAdsDefaultPlacementId(String value) {
        editor.putString("mint_ads_default_placement_id", value);
    }

    public void setContextualNudgeName(String value) {
        // Writes the same key as setContextualPromptServerSettingName, which
        // getContextualPromptName reads.
        editor.putString("contextual_prompt_server_setting_name", value);
    }

    public void setContextualNudgeEnabled(Boolean value) {
        // A null value leaves the staged server flag unchanged.
        if (value != null)
            setContextualPromptServerSettingEnabled(value);
    }

    public void setCountSuggestedAds(Integer value) {
        // A null Integer throws NullPointerException when unboxed for setMaxSuggestedAds.
        setMaxSuggestedAds(value);
    }

    public void setAppStoreAdsSettings(String value) {
        setAppStoreAdsSetting(value);
    }

    public void setBrowserAdsSettings(String value) {
        setBrowserAdsSetting(value);
    }

    public void setLauncherAppAdsSettings(String value) {
        setLauncherAdsSetting(value);
    }

    public void setPlayStoreAdsSettings(String value) {
        setPlayStoreAdsSetting(value);
    }

    public void setContactsAdsSettings(String value) {
        setLocalContactSetting(value);
    }

    public void setAppNextBannerMaxAds(Integer value) {
        // A null value throws NullPointerException when unboxed for putInt; the same holds for the
        // request-interval setter below.
        editor.putInt("app_next_banner_max_ads", value);
    }

    public void setAppNextBannerAdsRequestInterval(Integer value) {
        editor.putInt("app_next_banner_ads_request_interval", value);
    }

    public void setAppRecommendationPageSettings(String value) {
        editor.putString("app_recommendation_page_settings", value);
    }

    public void setEmojiRowAdsFetchInterval(int value) {
        editor.putInt("emoji_row_ads_fetch_interval", value);
    }

    /**
     * Each of these classes fixes AppStoreAdsSettings as the generic type captured by a Gson type
     * token. As inner classes, each needs an enclosing AdPrefs instance to be created.
     */
    class AdPrefs$2 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$2() {
        }
    }

    class AdPrefs$3 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$3() {
        }
    }

    class AdPrefs$4 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$4() {
        }
    }

    class AdPrefs$5 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$5() {
        }
    }

    class AdPrefs$6 extends TypeToken<AppStoreAdsSettings> {
        AdPrefs$6() {
        }
    }
}
