/*
 * Keeps the keyboard's user-interface settings, counters, prompt texts and server-configured
 * display values in one private SharedPreferences store, behind a lazily created singleton.
 * Getters read the store directly and fall back to a per-key default when nothing is saved.
 * Setters stage values into one shared editor, and most of them only stage: a value becomes
 * readable and durable only after saveChanges or apply runs, and that single apply flushes every
 * change staged by any caller since the last flush. A few setters and all the increment and mark
 * methods flush by themselves. The key strings are the storage contract, so renaming one leaves
 * the value already saved under the old key unreachable.
 */
package com.lorlemex.keyboard.preferences;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.Logger;
import com.quadarix.bobblesdk.core.model.Tracker;

import java.util.ArrayList;

/**
 * UI showing prefs
 */
public class UIPrefs {

    /**
     * Built on the first getInstance call and reused afterwards; the constructor fills the two
     * static fields below, so neither is set before that first call.
     */
    private static UIPrefs instance = null;
    /**
     * Read by every getter; it is static but assigned only in the constructor, so all access must
     * go through getInstance first or this is still null.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by every setter, so staged values from unrelated callers pile up together
     * until something applies them; SharedPreferences getters do not see staged values before that
     * apply.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Private so getInstance is the only way in; it asks the application object for the store
     * named ai_ui_prefs in private mode and opens the single editor that every setter uses for the
     * rest of the process.
     */
    private UIPrefs() {
        prefs = BobbleApp.getInstance()
                .getDefaultSharedPreferences(BobbleApp.getInstance(),
                        "ai_ui_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized on the class so two threads racing on first use cannot each build an instance,
     * which would reassign the static prefs and editor and drop whatever had been staged on the
     * first editor.
     */
    public synchronized static UIPrefs getInstance() {
        if (instance == null) {
            instance = new UIPrefs();
        }
        return instance;
    }

    /**
     * Parses a JSON array into a list of Tracker objects; the anonymous TypeToken subclass carries
     * the generic element type, so Gson builds Tracker elements rather than generic maps. Every
     * failure yields an empty list, never null: malformed JSON throws inside fromJson, and empty
     * input makes fromJson return null, which the copy below then rejects with a
     * NullPointerException caught by the same handler. So "[]" and "{" both give an empty list.
     */
    private ArrayList parseTrackers(String trackersJson) {
        try {
            ArrayList<Tracker> trackerArray = new Gson().fromJson(trackersJson, new TypeToken<ArrayList<Tracker>>() {
            }.getType());
            // Copying into a new list is what turns a null parse result into an exception, so the
            // empty-list fallback also covers blank stored text.
            return new ArrayList<>(trackerArray);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Converts a percentage into pixels of the screen height reported by DevicePrefs, rounded to
     * the nearest whole pixel. With a height of 2340 and 33 percent, 2340 * 33 / 100 = 772.2,
     * which rounds to 772 and comes back as 772.0; a percent of 0 gives 0.
     */
    private float percentOfScreenHeight(float percent) {
        // Math.round on a float returns an int, which is widened back to float on return, so the
        // result never carries a fraction.
        return Math.round(DevicePrefs.getInstance().getScreenHeight() * percent / 100.0F);
    }

    /**
     * Returns an empty string, not null, when nothing is stored, so callers test for emptiness;
     * getContentIconLightUri returns this same value.
     */
    public String getContentIconLightPath() {
        return prefs.getString("content_icon_light_path", "");
    }

    /**
     * Only stages the path; getters keep returning the old value until saveChanges or apply
     * flushes the shared editor.
     */
    public void setContentIconLightPath(String contentIconLightPath) {
        editor.putString("content_icon_light_path", contentIconLightPath);
    }

    public String getContentIconDarkPath() {
        return prefs.getString("content_icon_dark_path", "");
    }

    public void setContentIconDarkPath(String contentIconDarkPath) {
        editor.putString("content_icon_dark_path", contentIconDarkPath);
    }

    /**
     * When the key is absent, the fallback is a string resource read through the application
     * context on every call, so the default follows the device language until a server text is
     * stored.
     */
    public String getKbContentPromptTextEn() {
        return prefs.getString("kb_content_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.express_with_awesome_stickers_gifs_fonts));
    }

    /**
     * Staged only, like most setters here; the stored text replaces the resource default once
     * flushed.
     */
    public void setKbContentPromptTextEn(String kbContentPromptTextEn) {
        editor.putString("kb_content_prompt_text_en", kbContentPromptTextEn);
    }

    public void setKbContentPromptTextHi(String kbContentPromptTextHi) {
        editor.putString("kb_content_prompt_text_hi", kbContentPromptTextHi);
    }

    /**
     * Same pattern as the content prompt: the stored text if present, otherwise a localized string
     * resource.
     */
    public String getKbFontPromptTextEn() {
        return prefs.getString("kb_font_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.express_yourself_in_stylish_fonts));
    }

    public void setKbFontPromptTextEn(String kbFontPromptTextEn) {
        editor.putString("kb_font_prompt_text_en", kbFontPromptTextEn);
    }

    public void setKbFontPromptTextHi(String kbFontPromptTextHi) {
        editor.putString("kb_font_prompt_text_hi", kbFontPromptTextHi);
    }

    /**
     * Falls back to a localized string resource while no theme prompt text is stored.
     */
    public String getKbThemePromptTextEn() {
        return prefs.getString("kb_theme_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.pick_from_free_themes));
    }

    public void setKbThemePromptTextEn(String kbThemePromptTextEn) {
        editor.putString("kb_theme_prompt_text_en", kbThemePromptTextEn);
    }

    public void setKbThemePromptTextHi(String kbThemePromptTextHi) {
        editor.putString("kb_theme_prompt_text_hi", kbThemePromptTextHi);
    }

    /**
     * Falls back to a localized string resource while no shortcut prompt text is stored.
     */
    public String getKbShortCutPromptTextEn() {
        return prefs.getString("kb_short_cut_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.type_faster_with_clipboard_quick_replies));
    }

    public void setKbShortCutPromptTextEn(String kbShortCutPromptTextEn) {
        editor.putString("kb_short_cut_prompt_text_en", kbShortCutPromptTextEn);
    }

    public void setKbShortCutPromptTextHi(String kbShortCutPromptTextHi) {
        editor.putString("kb_short_cut_prompt_text_hi", kbShortCutPromptTextHi);
    }

    /**
     * Stored under its own key, separate from the preferred-languages prompt text below, and each
     * has its own resource default.
     */
    public String getKbUpdatePreferredLanguagesSelectedPromptTextEn() {
        return prefs.getString("kb_update_preferred_languages_selected_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.tap_to_switch_long_press_for_more));
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptTextEn(String kbUpdatePreferredLanguagesSelectedPromptTextEn) {
        editor.putString("kb_update_preferred_languages_selected_prompt_text_en", kbUpdatePreferredLanguagesSelectedPromptTextEn);
    }

    public String getKbPreferredLanguagesSelectedPromptTextEn() {
        return prefs.getString("kb_preferred_languages_selected_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.select_language_layout_for_quick_access));
    }

    public void setKbPreferredLanguagesSelectedPromptTextEn(String kbPreferredLanguagesSelectedPromptTextEn) {
        editor.putString("kb_preferred_languages_selected_prompt_text_en", kbPreferredLanguagesSelectedPromptTextEn);
    }

    /**
     * Falls back to a localized string resource until a settings prompt text is stored.
     */
    public String getKbSwitchKeyboardLayoutPromptSettingsTextEn() {
        return prefs.getString("kb_switch_keyboard_layout_prompt_settings_text_en", BobbleApp.getInstance().getContext().getString(R.string.tap_to_switch_language));
    }

    public void setKbSwitchKeyboardLayoutPromptSettingsTextEn(String kbSwitchKeyboardLayoutPromptSettingsTextEn) {
        editor.putString("kb_switch_keyboard_layout_prompt_settings_text_en", kbSwitchKeyboardLayoutPromptSettingsTextEn);
    }

    /**
     * The key spelling ends in "_enable", not "_enabled"; any reader of this flag must use that
     * exact string.
     */
    public void setKbSwitchKeyboardLayoutPromptSettingsEnabled(boolean kbSwitchKeyboardLayoutPromptSettingsEnabled) {
        editor.putBoolean("kb_switch_keyboard_layout_prompt_settings_enable", kbSwitchKeyboardLayoutPromptSettingsEnabled);
    }

    public String getSotdShareAppIconUrl() {
        // Default is a fixed remote image address built into the code, returned until a configured
        // one is stored.
        return prefs.getString("sotd_share_app_icon_url", "https://cdn-assets.vendor.example/app-resources/5023224c-430c-43f2-bc65-7c2730ddf750.gif");
    }

    public void setSotdShareAppIconUrl(String sotdShareAppIconUrl) {
        editor.putString("sotd_share_app_icon_url", sotdShareAppIconUrl);
    }

    public void setMiMusicBarViewed(boolean miMusicBarViewed) {
        editor.putBoolean("is_mi_music_bar_viewed", miMusicBarViewed);
    }

    /**
     * Defaults to false, so no animation is reported until the flag is stored and flushed.
     */
    public boolean isContextualPromptNudgeAnimating() {
        return prefs.getBoolean("contextual_prompt_nudge_is_animating", false);
    }

    public void setContextualPromptNudgeAnimating(boolean contextualPromptNudgeAnimating) {
        editor.putBoolean("contextual_prompt_nudge_is_animating", contextualPromptNudgeAnimating);
    }

    public boolean isS2HeadViewed() {
        return prefs.getBoolean("is_S2_head_viewed", false);
    }

    /**
     * Defaults to 2 when unset; the companion current count below defaults to 0.
     */
    public int getKbS2HeadUpdatePromptMaxCount() {
        return prefs.getInt("kb_s2_head_update_prompt_maxCount", 2);
    }

    public void setKbS2HeadUpdatePromptMaxCount(int kbS2HeadUpdatePromptMaxCount) {
        editor.putInt("kb_s2_head_update_prompt_maxCount", kbS2HeadUpdatePromptMaxCount);
    }

    public int getKbS2HeadUpdatePromptCurrentCount() {
        return prefs.getInt("kb_s2_head_update_prompt_current_count", 0);
    }

    /**
     * Only stages. A read-modify-write built on this must flush before reading again: with 0
     * saved, staging 1 and reading without apply still returns 0.
     */
    public void setKbS2HeadUpdatePromptCurrentCount(int kbS2HeadUpdatePromptCurrentCount) {
        editor.putInt("kb_s2_head_update_prompt_current_count", kbS2HeadUpdatePromptCurrentCount);
    }

    /**
     * The default is itself JSON text keyed by language code with an English entry, not a plain
     * sentence, so a caller showing it has to parse it first.
     */
    public String getKbS2HeadPromptTextEn() {
        return prefs.getString("kb_s2_head_prompt_text_en", "{\"en\":\"Customise stickers with your own head\"}");
    }

    public void setKbS2HeadPromptTextEn(String kbS2HeadPromptTextEn) {
        editor.putString("kb_s2_head_prompt_text_en", kbS2HeadPromptTextEn);
    }

    public String getContactPermissionScreenName() {
        return prefs.getString("contact_permission_screen_name", "");
    }

    /**
     * Unlike most setters this one flushes at once, so the screen name is durable and readable
     * right after the call, along with anything else staged on the shared editor.
     */
    public void setContactPermissionScreenName(String contactPermissionScreenName) {
        editor.putString("contact_permission_screen_name", contactPermissionScreenName);
        saveChanges();

    }

    public boolean isContextualNudgeEnabled() {
        return prefs.getBoolean("contextual_nudge_enable", false);
    }

    public void setContextualNudgeEnabled(boolean contextualNudgeEnabled) {
        editor.putBoolean("contextual_nudge_enable", contextualNudgeEnabled);
    }

    /**
     * Stored as a long; 0 when no share has been counted.
     */
    public long getStickerShareCount() {
        return prefs.getLong("sticker_share_count", 0);
    }

    /**
     * Reads the applied count, stages count + 1 and flushes. Apply updates the in-memory store
     * immediately, so back-to-back calls each see the previous result: 4 becomes 5, then 6.
     */
    public void incrementStickerShareCount() {
        editor.putLong("sticker_share_count", (getStickerShareCount() + 1));
        saveChanges();
    }

    /**
     * Uses the same key and the same steps as incrementStickerShareCount, so either name advances
     * the one shared counter.
     */
    public void increaseStickerShareCount() {
        editor.putLong("sticker_share_count", (getStickerShareCount() + 1));
        saveChanges();
    }

    public int getContactPermissionPopupShownCount() {
        return prefs.getInt("contact_permission_popup_shown_count", 0);
    }

    public void setContactPermissionPopupShownCount(int contactPermissionPopupShownCount) {
        editor.putInt("contact_permission_popup_shown_count", contactPermissionPopupShownCount);
    }

    /**
     * Goes through the staging setter and then flushes; with 2 saved it stores 3, and with nothing
     * saved it stores 1.
     */
    public void incrementContactPermissionPopupShownCount() {
        setContactPermissionPopupShownCount((getContactPermissionPopupShownCount() + 1));
        saveChanges();
    }

    /**
     * Billing texts, paths, price and SKU all default to an empty string when unset.
     */
    public String getBillingHeaderText() {
        return prefs.getString("billing_header_text", "");
    }

    public void setBillingHeaderText(String bobbleBillingHeaderText) {
        editor.putString("billing_header_text", bobbleBillingHeaderText);
    }

    public String getBillingContentType() {
        return prefs.getString("billing_content_type", "");
    }

    public String getBillingImagePath() {
        return prefs.getString("billing_image_path", "");
    }

    public void setBillingImagePath(String bobbleBillingImagePath) {
        editor.putString("billing_image_path", bobbleBillingImagePath);
    }

    public String getBillingPrice() {
        return prefs.getString("billing_price", "");
    }

    public void setBillingPrice(String bobbleBillingPrice) {
        editor.putString("billing_price", bobbleBillingPrice);
    }

    public String getBillingSku() {
        return prefs.getString("billing_sku", "");
    }

    public void setBillingSku(String bobbleBillingSku) {
        editor.putString("billing_sku", bobbleBillingSku);
    }

    /**
     * Staged only; the flag is saved with the next flush.
     */
    public void setPurchased(boolean purchased) {
        editor.putBoolean("purchased", purchased);
    }

    /**
     * Default maximum is 1 for content prompts, against 2 for the font and theme prompts below.
     */
    public int getKbContentPromptMaxCount() {
        return prefs.getInt("kb_content_prompt_maxCount", 1);
    }

    public void setKbContentPromptMaxCount(int kbContentPromptMaxCount) {
        editor.putInt("kb_content_prompt_maxCount", kbContentPromptMaxCount);
    }

    public int getKbFontPromptMaxCount() {
        return prefs.getInt("kb_font_prompt_maxCount", 2);
    }

    public void setKbFontPromptMaxCount(int kbFontPromptMaxCount) {
        editor.putInt("kb_font_prompt_maxCount", kbFontPromptMaxCount);
    }

    public int getKbThemePromptMaxCount() {
        return prefs.getInt("kb_theme_prompt_maxCount", 2);
    }

    public void setKbThemePromptMaxCount(int kbThemePromptMaxCount) {
        editor.putInt("kb_theme_prompt_maxCount", kbThemePromptMaxCount);
    }

    /**
     * Staged only; this key is separate from gif_prompt_max_count, which getGifPromptMaxCount
     * reads.
     */
    public void setKbGifUpdatePromptMaxCount(int kbGifUpdatePromptMaxCount) {
        editor.putInt("kb_gif_update_prompt_maxCount", kbGifUpdatePromptMaxCount);
    }

    public void setKbThemeUpdatePromptMaxCount(int kbThemeUpdatePromptMaxCount) {
        editor.putInt("kb_theme_update_prompt_maxCount", kbThemeUpdatePromptMaxCount);
    }

    /**
     * Shown counts for the update prompts default to 0 when nothing is stored.
     */
    public int getGifUpdatePromptShownCount() {
        return prefs.getInt("gif_update_prompt_shown_count", 0);
    }

    public int getThemeUpdatePromptShownCount() {
        return prefs.getInt("theme_update_prompt_shown_count", 0);
    }

    /**
     * Defaults to false, so prompts are treated as not all shown until the flag is stored.
     */
    public boolean isAllPromptsShown() {
        return prefs.getBoolean("is_all_prompts_shown", false);
    }


    public void setAllPromptsShown(boolean allPromptsShown) {
        editor.putBoolean("is_all_prompts_shown", allPromptsShown);
    }

    public int getFontUpdatePromptShownCount() {
        return prefs.getInt("font_update_prompt_shown_count", 0);
    }

    /**
     * Defaults to 10 when no value is stored.
     */
    public int getKbPromptShowResult() {
        return prefs.getInt("kb_prompt_show_result", 10);
    }

    public void setKbPromptShowResult(int kbPromptShowResult) {
        editor.putInt("kb_prompt_show_result", kbPromptShowResult);
    }

    public void setKbSwitchKeyboardLayoutPromptSettingsMaxCount(int kbSwitchKeyboardLayoutPromptSettingsMaxCount) {
        editor.putInt("kb_switch_keyboard_layout_prompt_settings_max_count", kbSwitchKeyboardLayoutPromptSettingsMaxCount);
    }

    public String getContentUpdatePromptData() {
        return prefs.getString("content_update_prompt_data", "");
    }

    /**
     * Applies the editor directly instead of through saveChanges, so no debug line is logged; it
     * still flushes every change staged by other setters.
     */
    public void setContentUpdatePromptData(String contentUpdatePromptData) {
        editor.putString("content_update_prompt_data", contentUpdatePromptData);
        editor.apply();
    }

    /**
     * The default interval is a fixed long constant, returned until a configured interval is
     * stored.
     */
    public long getContentUpdatePromptsApiInterval() {
        return prefs.getLong("content_update_prompts_api_interval", 21600000L);
    }

    public void setContentUpdatePromptsApiInterval(long contentUpdatePromptsApiInterval) {
        editor.putLong("content_update_prompts_api_interval", contentUpdatePromptsApiInterval);
    }

    /**
     * Returns 0 when no response time was ever stored.
     */
    public long getContentUpdatePromptsLastResponseTime() {
        return prefs.getLong("content_update_prompts_last_response_time", 0);
    }

    /**
     * Staged only; the time is not durable until the next flush.
     */
    public void setContentUpdatePromptsLastResponseTime(long contentUpdatePromptsLastResponseTime) {
        editor.putLong("content_update_prompts_last_response_time", contentUpdatePromptsLastResponseTime);
    }

    public void setKbFontViewed(boolean kbFontViewed) {
        editor.putBoolean("is_kb_font_viewed", kbFontViewed);
    }

    public void setKbFontPromptEnabled(boolean kbFontPromptEnabled) {
        editor.putBoolean("kb_font_prompt_enable", kbFontPromptEnabled);
    }

    /**
     * Viewed flags for the content, font, theme, shortcut and language entries all default to
     * false.
     */
    public boolean isKbContentViewed() {
        return prefs.getBoolean("is_kb_content_viewed", false);
    }

    public void setKbContentViewed(boolean kbContentViewed) {
        editor.putBoolean("is_kb_content_viewed", kbContentViewed);
    }

    public void setKbContentPromptEnabled(boolean kbContentPromptEnabled) {
        editor.putBoolean("kb_content_prompt_enable", kbContentPromptEnabled);
    }

    public boolean isKbFontViewed() {
        return prefs.getBoolean("is_kb_font_viewed", false);
    }

    public boolean isKbThemeViewed() {
        return prefs.getBoolean("is_kb_theme_viewed", false);
    }

    public void setKbThemeViewed(boolean kbThemeViewed) {
        editor.putBoolean("is_kb_theme_viewed", kbThemeViewed);
    }


    /**
     * Empty string when unset.
     */
    public String getBlackboxEncryptedId() {
        return prefs.getString("blackbox_encrypted_id", "");
    }

    public void setBlackboxEncryptedId(String blackboxEncryptedId) {
        editor.putString("blackbox_encrypted_id", blackboxEncryptedId);
    }

    public void setKbThemePromptEnabled(boolean kbThemePromptEnabled) {
        editor.putBoolean("kb_theme_prompt_enable", kbThemePromptEnabled);
    }

    public boolean isKbShortCutViewed() {
        return prefs.getBoolean("is_kb_short_cut_viewed", false);
    }

    public void setKbShortCutViewed(boolean kbShortCutViewed) {
        editor.putBoolean("is_kb_short_cut_viewed", kbShortCutViewed);
    }

    public void setKbShortCutPromptEnabled(boolean kbShortCutPromptEnabled) {
        editor.putBoolean("kb_short_cut_prompt_enable", kbShortCutPromptEnabled);
    }

    public void setKbShortCutPromptMaxCount(int kbShortCutPromptMaxCount) {
        editor.putInt("kb_short_cut_prompt_maxCount", kbShortCutPromptMaxCount);
    }

    /**
     * Default maximum is 1 for shortcut prompts.
     */
    public int getKbShortCutPromptMaxCount() {
        return prefs.getInt("kb_short_cut_prompt_maxCount", 1);
    }

    public boolean isKbLanguageViewed() {
        return prefs.getBoolean("is_kb_language_viewed", false);
    }

    public void setKbLanguageViewed(boolean kbLanguageViewed) {
        editor.putBoolean("is_kb_language_viewed", kbLanguageViewed);
    }

    /**
     * Default maximum is 3 for language prompts.
     */
    public int getKbLanguagesPromptMaxCount() {
        return prefs.getInt("kb_languages_prompt_maxCount", 3);
    }

    public void setKbLanguagesPromptMaxCount(int kbLanguagesPromptMaxCount) {
        editor.putInt("kb_languages_prompt_maxCount", kbLanguagesPromptMaxCount);
    }

    public void setKbLanguagesPromptTextEn(String kbLanguagesPromptTextEn) {
        editor.putString("kb_languages_prompt_text_en", kbLanguagesPromptTextEn);
    }

    public void setKbLanguagesPromptTextHi(String kbLanguagesPromptTextHi) {
        editor.putString("kb_languages_prompt_text_hi", kbLanguagesPromptTextHi);
    }

    /**
     * Reads the combined-language text key, which is separate from the English and Hindi keys
     * staged by the two setters above.
     */
    public String getKbLanguagesPromptTextEnHi() {
        return prefs.getString("kb_languages_prompt_text_en_hi", "");
    }

    public void setKbLanguagesPromptTextEnHi(String kbLanguagesPromptTextEnHi) {
        editor.putString("kb_languages_prompt_text_en_hi", kbLanguagesPromptTextEnHi);
    }

    public void setKbLanguagesPromptEnabled(boolean kbLanguagesPromptEnabled) {
        editor.putBoolean("kb_languages_prompt_enable", kbLanguagesPromptEnabled);
    }

    public void setKbPreferredLanguagesSelectedPromptEnabled(boolean kbPreferredLanguagesSelectedPromptEnabled) {
        editor.putBoolean("kb_preferred_languages_selected_prompt_enable", kbPreferredLanguagesSelectedPromptEnabled);
    }

    public void setKbPreferredLanguagesSelectedPromptMaxCount(int kbPreferredLanguagesSelectedPromptMaxCount) {
        editor.putInt("kb_preferred_languages_selected_prompt_max_count", kbPreferredLanguagesSelectedPromptMaxCount);
    }

    /**
     * Default maximum is 3 when unset.
     */
    public int getKbUpdatePreferredLanguagesSelectedPromptMaxCount() {
        return prefs.getInt("kb_update_preferred_languages_selected_prompt_max_count", 3);
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptMaxCount(int kbPreferredLanguagesSelectedPromptMaxCount) {
        editor.putInt("kb_update_preferred_languages_selected_prompt_max_count", kbPreferredLanguagesSelectedPromptMaxCount);
    }

    public void setKbUpdatePreferredLanguagesSelectedPromptEnabled(boolean kbUpdatePreferredLanguagesSelectedPromptEnabled) {
        editor.putBoolean("kb_update_preferred_languages_selected_prompt_enable", kbUpdatePreferredLanguagesSelectedPromptEnabled);
    }

    public boolean isKbSotdViewed() {
        return prefs.getBoolean("is_kb_sotd_viewed", false);
    }

    /**
     * Flushes immediately, so the viewed state is durable without a separate apply.
     */
    public void setKbSotdViewed(boolean kbSotdViewed) {
        editor.putBoolean("is_kb_sotd_viewed", kbSotdViewed);
        saveChanges();
    }

    /**
     * Defaults to false, so the prompt stays off until enabled by a stored value.
     */
    public boolean isKbSotdPromptEnabled() {
        return prefs.getBoolean("kb_sotd_prompt_enable", false);
    }

    public void setKbSotdPromptEnabled(boolean kbSotdPromptEnabled) {
        editor.putBoolean("kb_sotd_prompt_enable", kbSotdPromptEnabled);
    }

    /**
     * Default maximum is 3.
     */
    public int getKbSotdPromptMaxCount() {
        return prefs.getInt("kb_sotd_prompt_maxCount", 3);
    }

    public void setKbSotdPromptMaxCount(int kbSotdPromptMaxCount) {
        editor.putInt("kb_sotd_prompt_maxCount", kbSotdPromptMaxCount);
    }

    public String getKbSotdPromptTextEn() {
        return prefs.getString("kb_sotd_prompt_text_en", BobbleApp.getInstance().getContext().getString(R.string.sotd_prompt_tex_default));
    }

    public void setKbSotdPromptTextEn(String kbSotdPromptTextEn) {
        editor.putString("kb_sotd_prompt_text_en", kbSotdPromptTextEn);
    }

    /**
     * The Hindi getter falls back to the same string resource as the English one, so both read
     * alike until separate texts are stored.
     */
    public String getKbSotdPromptTextHi() {
        return prefs.getString("kb_sotd_prompt_text_hi", BobbleApp.getInstance().getContext().getString(R.string.sotd_prompt_tex_default));
    }

    public void setKbSotdPromptTextHi(String kbSotdPromptTextHi) {
        editor.putString("kb_sotd_prompt_text_hi", kbSotdPromptTextHi);
    }

    /**
     * Dark and light icons each default to their own fixed remote image built into the code.
     */
    public String getKbSotdDarkIcon() {
        return prefs.getString("kb_sotd_dark_icon", "https://cdn-assets.vendor.example/app-resources/44b1b541-c642-454f-9b85-433f5eb0e05a.png");
    }

    public void setKbSotdDarkIcon(String darkIcon) {
        editor.putString("kb_sotd_dark_icon", darkIcon);
    }

    public String getKbSotdLightIcon() {
        return prefs.getString("kb_sotd_light_icon", "https://cdn-assets.vendor.example/app-resources/b38b7683-d2f3-49ed-b5ac-d9d0fe7d99a9.png");
    }

    public void setKbSotdLightIcon(String lightIcon) {
        editor.putString("kb_sotd_light_icon", lightIcon);
    }

    /**
     * Defaults to false when unset.
     */
    public boolean isCanOpenInSotdView() {
        return prefs.getBoolean("can_open_in_sotd_view", false);
    }

    public void setCanOpenInSotdView(boolean shouldOpenInSotdView) {
        editor.putBoolean("can_open_in_sotd_view", shouldOpenInSotdView);
    }

    public boolean isMiMusicBarViewed() {
        return prefs.getBoolean("is_mi_music_bar_viewed", false);
    }

    /**
     * The default converts BobbleConstants.DEFAULT_DURATION_SECONDS into pixels through
     * percentOfScreenHeight, and the same constant is the percent default below, so an unset
     * height and an unset percent describe one size. If that constant is P on a 2000-pixel-tall
     * screen, the default is round(2000 * P / 100).
     */
    public int getServerConfiguredKeyboardHeight() {
        return prefs.getInt("server_configured_keyboard_height", (int) percentOfScreenHeight(BobbleConstants.DEFAULT_DURATION_SECONDS));
    }

    public void setServerConfiguredKeyboardHeight(int serverConfiguredKeyboardHeight) {
        // The argument is taken as a percentage and stored as pixels: 35 on a 2000-pixel-tall
        // screen stores 700. The stored pixels reflect the screen height at the moment of the
        // call, and the getter returns pixels, not the percent passed in.
        editor.putInt("server_configured_keyboard_height", (int) percentOfScreenHeight(serverConfiguredKeyboardHeight));
    }

    public int getServerConfiguredKeyboardHeightPercent() {
        return prefs.getInt("server_configured_keyboard_height_percent", BobbleConstants.DEFAULT_DURATION_SECONDS);
    }

    /**
     * Stored under its own key; setting the percent does not update the pixel height above, or the
     * reverse.
     */
    public void setServerConfiguredKeyboardHeightPercent(int serverConfiguredKeyboardHeightPercent) {
        editor.putInt("server_configured_keyboard_height_percent", serverConfiguredKeyboardHeightPercent);
    }

    /**
     * Defaults to 0 when unset.
     */
    public int getKeyboardShownCount() {
        return prefs.getInt("keyboard_shown_count", 0);
    }

    public void setKeyboardShownCount(int keyboardShownCount) {
        editor.putInt("keyboard_shown_count", keyboardShownCount);
    }

    public boolean isPrivacyPolicyViewActive() {
        return prefs.getBoolean("is_privacy_policy_view_active", false);
    }

    public void setPrivacyPolicyViewActive(boolean privacyPolicyViewActive) {
        // Flushes at once so the active flag is readable and durable right after the call.
        editor.putBoolean("is_privacy_policy_view_active", privacyPolicyViewActive);
        saveChanges();
    }

    public boolean isUepPermissionViewActive() {
        return prefs.getBoolean("is_uep_permission_view_active", false);
    }

    public void setUepPermissionViewActive(boolean uepPermissionViewActive) {
        // Flushes at once, like the privacy-policy flag above.
        editor.putBoolean("is_uep_permission_view_active", uepPermissionViewActive);
        saveChanges();
    }

    /**
     * One of the few flags that defaults to true, so the education prompt counts as enabled until
     * false is stored.
     */
    public boolean isKeyboardEducationPromptEnabled() {
        return prefs.getBoolean("enable_keyboard_education_prompt", true);
    }

    public void setKeyboardEducationPromptEnabled(boolean keyboardEducationPromptEnabled) {
        editor.putBoolean("enable_keyboard_education_prompt", keyboardEducationPromptEnabled);
    }

    /**
     * Defaults to false.
     */
    public boolean isKeyboardLayoutOptimizationEnabled() {
        return prefs.getBoolean("enable_keyboard_layout_optimization", false);
    }

    public void setKeyboardLayoutOptimizationEnabled(boolean keyboardLayoutOptimizationEnabled) {
        editor.putBoolean("enable_keyboard_layout_optimization", keyboardLayoutOptimizationEnabled);
    }

    public boolean isNumberRowUsedOnce() {
        return prefs.getBoolean("number_row_used_once", false);
    }

    public boolean isLastWordPickedFromSuggestionBar() {
        return prefs.getBoolean("is_last_word_picked_from_suggestion_bar", false);
    }

    public void setLastWordPickedFromSuggestionBar(boolean lastWordPickedFromSuggestionBar) {
        editor.putBoolean("is_last_word_picked_from_suggestion_bar", lastWordPickedFromSuggestionBar);
    }

    public boolean isTopKeyNumberUsed() {
        return prefs.getBoolean("top_key_number_used", false);
    }

    /**
     * Only ever writes true and flushes immediately; no method in this class writes false to this
     * key.
     */
    public void markTopKeyNumberUsed() {
        editor.putBoolean("top_key_number_used", true);
        saveChanges();
    }

    public void setPromptBackgroundColor(String promptBackgroundColor) {
        editor.putString("prompt_background_color", promptBackgroundColor);
    }

    /**
     * The key is spelled with uppercase TEXT, and keys are case-sensitive, so readers and writers
     * must match it exactly; the default is white as a hex string.
     */
    public String getPromptTextColor() {
        return prefs.getString("prompt_TEXT_color", "#FFFFFF");
    }

    public void setPromptTextColor(String promptTextColor) {
        editor.putString("prompt_TEXT_color", promptTextColor);
    }

    public boolean isShowMicView() {
        return prefs.getBoolean("is_show_mic_view", false);
    }

    public void setShowMicView(boolean showMicView) {
        editor.putBoolean("is_show_mic_view", showMicView);
    }

    public boolean isVisibilityUpdateIcon() {
        return prefs.getBoolean("visibility_update_icon", false);
    }

    public void setVisibilityUpdateIcon(boolean visibilityUpdateIcon) {
        editor.putBoolean("visibility_update_icon", visibilityUpdateIcon);
    }

    public void setStickerIconDarkPath(String stickerIconDarkPath) {
        editor.putString("sticker_icon_dark_path", stickerIconDarkPath);
    }

    public void setStickerIconLightPath(String stickerIconLightPath) {
        editor.putString("sticker_icon_light_path", stickerIconLightPath);
    }

    /**
     * Writes true and flushes at once; setEmojiRowAnimated leads here as well.
     */
    public void markEmojiRowAnimated() {
        editor.putBoolean("emoji_row_animated", true);
        saveChanges();
    }

    public boolean isEmojiRowAnimated() {
        return prefs.getBoolean("emoji_row_animated", false);
    }

    public void setEmojiViewLoadedOnce(boolean emojiViewLoadedOnce) {
        editor.putBoolean("is_emoji_view_loaded_once", emojiViewLoadedOnce);
    }

    public int getTappedKeyCodeInDoubleTap() {
        return prefs.getInt("tapped_key_code_in_double_tap", 0);
    }

    /**
     * Flushes immediately so the stored key code is readable right away without waiting for a
     * separate apply.
     */
    public void setTappedKeyCodeInDoubleTap(int keyCode) {
        editor.putInt("tapped_key_code_in_double_tap", keyCode);
        saveChanges();
    }

    public int getContextualNudgeAnimationCount() {
        return prefs.getInt("contextual_nudge_animation_count", 0);
    }

    public void setContextualNudgeAnimationCount(int contextualNudgeAnimationCount) {
        editor.putInt("contextual_nudge_animation_count", contextualNudgeAnimationCount);
    }

    /**
     * Defaults to 6000 as a long when no duration is stored.
     */
    public long getContextualNudgeAnimationDuration() {
        return prefs.getLong("contextual_nudge_animation_duration", 6000L);
    }

    public void setContextualNudgeAnimationDuration(long contextualNudgeAnimationDuration) {
        editor.putLong("contextual_nudge_animation_duration", contextualNudgeAnimationDuration);
    }

    /**
     * Defaults to a fixed action type string when none is configured.
     */
    public String getContextualNudgeActionType() {
        return prefs.getString("contextual_nudge_action_type", "chrometab");
    }

    public void setContextualNudgeActionType(String contextualNudgeActionType) {
        editor.putString("contextual_nudge_action_type", contextualNudgeActionType);
    }

    /**
     * Falls back to a package name built into the code when none is configured.
     */
    public String getContextualNudgeActionAppPackageName() {
        return prefs.getString("contextual_nudge_action_app_package_name", "com.mi.global.shop");
    }

    public void setContextualNudgeActionAppPackageName(String contextualNudgeActionAppPackageName) {
        editor.putString("contextual_nudge_action_app_package_name", contextualNudgeActionAppPackageName);
    }

    /**
     * Unlike most string getters here, this one and the other nudge link and icon getters default
     * to null, so callers must handle null rather than an empty string.
     */
    public String getContextualNudgeActionUrl() {
        return prefs.getString("contextual_nudge_action_url", null);
    }

    public void setContextualNudgeActionUrl(String contextualNudgeActionUrl) {
        editor.putString("contextual_nudge_action_url", contextualNudgeActionUrl);
    }

    public String getContextualNudgeBrandCampaignId() {
        return prefs.getString("contextual_nudge_brand_campaign_id", null);
    }

    public void setContextualNudgeBrandCampaignId(String contextualNudgeBrandCampaignId) {
        editor.putString("contextual_nudge_brand_campaign_id", contextualNudgeBrandCampaignId);
    }

    public String getContextualNudgeIconAnimatedDarkTheme() {
        return prefs.getString("contextual_nudge_icon_animated_dark_theme", null);
    }

    public void setContextualNudgeIconAnimatedDarkTheme(String contextualNudgeIconAnimatedDarkTheme) {
        editor.putString("contextual_nudge_icon_animated_dark_theme", contextualNudgeIconAnimatedDarkTheme);
    }

    public String getContextualNudgeIconAnimatedLightTheme() {
        return prefs.getString("contextual_nudge_icon_animated_light_theme", null);
    }

    public void setContextualNudgeIconAnimatedLightTheme(String contextualNudgeIconAnimatedLightTheme) {
        editor.putString("contextual_nudge_icon_animated_light_theme", contextualNudgeIconAnimatedLightTheme);
    }

    /**
     * Parses the stored JSON on every call; the "[]" default and any unreadable stored text both
     * give an empty list rather than an exception. The list is returned as a raw ArrayList.
     */
    public ArrayList getContextualNudgeIconClickTrackingUrls() {
        return parseTrackers(prefs.getString("contextual_nudge_icon_click_tracking_url", "[]"));
    }

    /**
     * Takes the whole JSON array text, not a single address, because the getter parses this key as
     * an array of trackers.
     */
    public void setContextualNudgeIconClickTrackingUrl(String contextualNudgeIconClickTrackingUrl) {
        editor.putString("contextual_nudge_icon_click_tracking_url", contextualNudgeIconClickTrackingUrl);
    }

    public String getContextualNudgeIconDeeplink() {
        return prefs.getString("contextual_nudge_icon_deeplink", null);
    }

    public void setContextualNudgeIconDeeplink(String contextualNudgeIconDeeplink) {
        editor.putString("contextual_nudge_icon_deeplink", contextualNudgeIconDeeplink);
    }

    /**
     * Same parsing and fallback as the click trackers, under the impression key.
     */
    public ArrayList getContextualNudgeIconImpressionTrackingUrls() {
        return parseTrackers(prefs.getString("contextual_nudge_icon_impression_tracking_url", "[]"));
    }

    /**
     * Takes the whole JSON array text, since the getter parses this key as an array of trackers.
     */
    public void setContextualNudgeIconImpressionTrackingUrl(String contextualNudgeIconImpressionTrackingUrl) {
        editor.putString("contextual_nudge_icon_impression_tracking_url", contextualNudgeIconImpressionTrackingUrl);
    }

    public String getContextualNudgeIconStaticDarkTheme() {
        return prefs.getString("contextual_nudge_icon_static_dark_theme", null);
    }

    public void setContextualNudgeIconStaticDarkTheme(String contextualNudgeIconStaticDarkTheme) {
        editor.putString("contextual_nudge_icon_static_dark_theme", contextualNudgeIconStaticDarkTheme);
    }

    public String getContextualNudgeIconStaticLightTheme() {
        return prefs.getString("contextual_nudge_icon_static_light_theme", null);
    }

    public void setContextualNudgeIconStaticLightTheme(String contextualNudgeIconStaticLightTheme) {
        editor.putString("contextual_nudge_icon_static_light_theme", contextualNudgeIconStaticLightTheme);
    }

    /**
     * Defaults to "continuous_input" when unset.
     */
    public String getKillSwitchVoiceToText() {
        return prefs.getString("KillSwitchVoiceToText", "continuous_input");
    }

    public void setKillSwitchVoiceToText(String killSwitchVoiceToText) {
        editor.putString("KillSwitchVoiceToText", killSwitchVoiceToText);
    }

    public void setDefaultBigmojiContentId(String contentId) {
        editor.putString("default_Bigmoji_ContentId", contentId);
    }

    public void setDefaultContentPageLimit(int limit) {
        editor.putInt("default_content_page_limit", limit);
    }

    /**
     * Defaults to true, so this reports forced-disabled until false is stored.
     */
    public boolean isForcedDisabled() {
        return prefs.getBoolean("forced_disabled", true);
    }

    public void setForcedDisabled(boolean forced) {
        editor.putBoolean("forced_disabled", forced);
    }

    /**
     * Defaults to "clipboard" when no icon has been recorded.
     */
    public String getLastTopBarIcon() {
        return prefs.getString("last_top_bar_icon", "clipboard");
    }

    public void setLastTopBarIcon(String topBarIcon) {
        editor.putString("last_top_bar_icon", topBarIcon);
    }

    /**
     * Flushes every change staged on the shared editor since the last flush, from any setter.
     * Apply updates the in-memory store at once, writes to disk in the background and reports no
     * success or failure. The null check only skips the flush.
     */
    public void saveChanges() {
        if (editor != null) {
            Logger.logDebug("UIPref", "UIPrefs apply");
            editor.apply(); // Async
        }
    }

    public boolean isNumberLayoutSwitched() {
        return prefs.getBoolean("number_layout_switched", false);
    }

    /**
     * Only ever writes true and flushes immediately.
     */
    public void markNumberLayoutSwitched() {
        editor.putBoolean("number_layout_switched", true);
        saveChanges();
    }

    /**
     * Stored as an int despite the is_ prefix in the key; defaults to 0.
     */
    public int getProgressBarRunningOnTheme() {
        return prefs.getInt("is_progress_bar_running_on_theme", 0);
    }

    public void setProgressBarRunningOnTheme(int progressBarRunningOnTheme) {
        editor.putInt("is_progress_bar_running_on_theme", progressBarRunningOnTheme);
    }

    public void setKbScorebarPromptMaxCount(int kbScorebarPromptMaxCount) {
        editor.putInt("kb_scorebar_prompt_maxCount", kbScorebarPromptMaxCount);
    }

    /**
     * Defaults to 10 when unset.
     */
    public int getRepeatSessionCount() {
        return prefs.getInt("repeat_session_count", 10);
    }

    public void setRepeatSessionCount(int repeatSessionCount) {
        editor.putInt("repeat_session_count", repeatSessionCount);
    }

    public void setPermiumContentIconUrl(String permiumContentIconUrl) {
        editor.putString("permium_content_icon_url", permiumContentIconUrl);
    }

    public boolean isLiveThemeGetMode() {
        return prefs.getBoolean("is_live_theme_get_mode", false);
    }

    public void setLiveThemeGetMode(boolean liveThemeGetMode) {
        editor.putBoolean("is_live_theme_get_mode", liveThemeGetMode);
    }

    /**
     * Defaults to 1 when unset.
     */
    public int getLiveThemeCategoryPosition() {
        return prefs.getInt("live_theme_category_position", 1);
    }

    public void setLiveThemeCategoryPosition(int liveThemeCategoryPosition) {
        editor.putInt("live_theme_category_position", liveThemeCategoryPosition);
    }

    /**
     * Defaults to 3 when unset.
     */
    public int getLottiePlayDuration() {
        return prefs.getInt("lottie_play_duration", 3);
    }

    public void setLottiePlayDuration(int lottiePlayDuration) {
        editor.putInt("lottie_play_duration", lottiePlayDuration);
    }

    public void setPremiumContentIndicatorDetailsText(String premiumContentIndicatorDetailsText) {
        editor.putString("premium_content_indicator_details_text", premiumContentIndicatorDetailsText);
    }

    /**
     * The emoji-panel counts are staged only and saved with the next flush.
     */
    public void setNumberOfStickersOnEmojiPanel(int numberOfStickersOnEmojiPanel) {
        editor.putInt("number_of_stickers_on_emoji_panel", numberOfStickersOnEmojiPanel);
    }

    public void setNumberOfEmojisOnEmojiPanel(int numberOfEmojisOnEmojiPanel) {
        editor.putInt("number_of_emojis_on_emoji_panel", numberOfEmojisOnEmojiPanel);
    }

    public void setNumberOfGifsOnEmojiPanel(int numberOfGifsOnEmojiPanel) {
        editor.putInt("number_of_gifs_on_emoji_panel", numberOfGifsOnEmojiPanel);
    }

    public void setNumberOfContentOnEmojiPanel(int numberOfContentOnEmojiPanel) {
        editor.putInt("number_of_content_on_emoji_panel", numberOfContentOnEmojiPanel);
    }

    public void setUseSystemFontSize(boolean useSystemFontSize) {
        editor.putBoolean("use_system_font_size", useSystemFontSize);
    }

    public String getMintXclusiveSku() {
        return prefs.getString("mint_xclusive_sku", "");
    }

    public void setMintXclusiveSku(String mintXclusiveSku) {
        editor.putString("mint_xclusive_sku", mintXclusiveSku);
    }

    public boolean isClickedServerConfigIcon() {
        return prefs.getBoolean("clicked_server_config_icon", false);
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setClickedServerConfigIcon(Boolean clickedServerConfigIcon) {
        editor.putBoolean("clicked_server_config_icon", clickedServerConfigIcon);
    }

    public String getMintXclusiveBadge() {
        return prefs.getString("mint_xclusive_badge", "");
    }

    public void setMintXclusiveBadge(String mintXclusiveBadge) {
        editor.putString("mint_xclusive_badge", mintXclusiveBadge);
    }

    public boolean isClickedTopBarShoppingIcon() {
        return prefs.getBoolean("clicked_top_bar_shopping_icon", false);
    }

    /**
     * Same boxed parameter as above, so a null argument throws on unboxing.
     */
    public void setClickedTopBarShoppingIcon(Boolean clickedTopBarShoppingIcon) {
        editor.putBoolean("clicked_top_bar_shopping_icon", clickedTopBarShoppingIcon);
    }

    public String getXclusivePricingBannerUrl() {
        return prefs.getString("xclusive_pricing_banner_url", "");
    }

    public void setXclusivePricingBannerUrl(String xclusivePricingBannerUrl) {
        editor.putString("xclusive_pricing_banner_url", xclusivePricingBannerUrl);
    }

    public String getLastUsedWebViewIntentType() {
        // Defaults to null, not an empty string.
        return prefs.getString("last_used_web_view_intent_type", null);
    }

    public void setLastUsedWebViewIntentType(String intentType) {
        editor.putString("last_used_web_view_intent_type", intentType);
    }

    public String getFeatures() {
        return prefs.getString("features", "");
    }

    public void setFeatures(String features) {
        editor.putString("features", features);
    }

    public String getKeyboardContentScreenLandingTab() {
        // Defaults to "stickers" when no landing tab is stored.
        return prefs.getString("keyboard_content_screen_landing_tab", "stickers");
    }

    public void setKeyboardContentScreenLandingTab(String landingTab) {
        editor.putString("keyboard_content_screen_landing_tab", landingTab);
    }

    public String getKeyboardContentScreenLastUsedTab() {
        return prefs.getString("keyboard_content_screen_last_used_tab", "");
    }

    /**
     * Returns a fixed all-zero placeholder in date form when nothing is stored.
     */
    public String getUpgradeSettingDate() {
        return prefs.getString("upgrade_setting_date", "00/00/0000");
    }

    public void setUpgradeSettingDate(String date) {
        editor.putString("upgrade_setting_date", date);
    }

    public boolean isUpgradeSettingEnabled() {
        return prefs.getBoolean("upgrade_setting_enable", false);
    }

    public void setUpgradeSettingEnabled(boolean enabled) {
        editor.putBoolean("upgrade_setting_enable", enabled);
    }

    public String getUpgradeUrl() {
        return prefs.getString("upgrade_url", "");
    }

    public void setUpgradeUrl(String url) {
        editor.putString("upgrade_url", url);
    }

    public String getUpgradePageText() {
        // The default is an English sentence built into the code rather than a string resource, so
        // it is not localized.
        return prefs.getString("upgrade_page_text", "To continue the same experience of Acme Type, Upgrade to our Power Packed version");
    }

    public void setUpgradePageText(String text) {
        editor.putString("upgrade_page_text", text);
    }

    public String getUpgradePageButtonText() {
        // The default button text begins with a space character.
        return prefs.getString("upgrade_page_button_text", " Upgrade Now");
    }

    public void setUpgradePageButtonText(String text) {
        editor.putString("upgrade_page_button_text", text);
    }

    public void setUpgradeDisclaimerText(String text) {
        editor.putString("upgrade_disclaimer_text", text);
    }

    public void setUpgradeDisclaimerButtonText(String text) {
        editor.putString("upgrade_disclaimer_button_text", text);
    }

    public void setBigmojiBannerUrl(String url) {
        editor.putString("bigmoji_banner_url", url);
    }

    public void setBigmojiPackName(String packName) {
        editor.putString("bigmoji_pack_name", packName);
    }

    public boolean isFetchSkus() {
        return prefs.getBoolean("fetch_skus", false);
    }

    public void setFetchSkus(boolean fetchSkus) {
        editor.putBoolean("fetch_skus", fetchSkus);
    }

    /**
     * Another name for saveChanges; either one flushes the shared editor.
     */
    public void apply() {
        saveChanges();
    }

    /**
     * Reads its own key with a default of 0, separate from the gif update prompt maximum staged by
     * setKbGifUpdatePromptMaxCount.
     */
    public int getGifPromptMaxCount() {
        return prefs.getInt("gif_prompt_max_count", 0);
    }

    public void setGifPromptMaxCount(int value) {
        editor.putInt("gif_prompt_max_count", value);
    }

    /**
     * Reads kb_theme_prompt_maxCount, so this and getKbThemePromptMaxCount share one value and one
     * default of 2.
     */
    public int getThemePromptMaxCount() {
        return getKbThemePromptMaxCount();
    }

    /**
     * Stages through setKbThemePromptMaxCount, so it writes the same key and is not saved until a
     * flush.
     */
    public void setThemePromptMaxCount(int value) {
        setKbThemePromptMaxCount(value);
    }

    /**
     * Reads kb_font_prompt_maxCount, sharing the value and default of 2 with
     * getKbFontPromptMaxCount.
     */
    public int getFontPromptMaxCount() {
        return getKbFontPromptMaxCount();
    }

    public void setFontPromptMaxCount(int value) {
        setKbFontPromptMaxCount(value);
    }

    /**
     * Stages the kb_scorebar_prompt_maxCount key through setKbScorebarPromptMaxCount.
     */
    public void setScorebarPromptMaxCount(int value) {
        setKbScorebarPromptMaxCount(value);
    }

    /**
     * Empty string when no prompt JSON has been stored.
     */
    public String getFeaturePromptsJson() {
        return prefs.getString("feature_prompts_json", "");
    }

    public int getThemeClickCount() {
        return prefs.getInt("theme_click_count", 0);
    }

    public void setThemeClickCount(int value) {
        editor.putInt("theme_click_count", value);
    }

    public void setMusicIconTapped(boolean value) {
        editor.putBoolean("music_icon_tapped", value);
    }

    public boolean isSentenceEventSuppressed() {
        return prefs.getBoolean("sentence_event_suppressed", false);
    }

    /**
     * Writes sentence_in_progress, a different key from sentence_event_suppressed, which the
     * getter above reads.
     */
    public void setSentenceInProgress(boolean value) {
        editor.putBoolean("sentence_in_progress", value);
    }

    /**
     * Delegates to markEmojiRowAnimated, so it writes true and flushes immediately.
     */
    public void setEmojiRowAnimated() {
        markEmojiRowAnimated();
    }

    /**
     * Delegates to increaseStickerShareCount, so all three increment names advance the same
     * counter and flush.
     */
    public void incrementStickerShareCountAlt() {
        increaseStickerShareCount();
    }

    public String getUpdateDialogVersion() {
        return prefs.getString("update_dialog_version", "");
    }

    public String getUpdateDialogDescription() {
        return prefs.getString("update_dialog_description", "");
    }

    public String getUpdateDialogButtonText() {
        return prefs.getString("update_dialog_button_text", "");
    }

    public String getXclusiveProductId() {
        return prefs.getString("xclusive_product_id", "");
    }

    /**
     * Reads the is_mi_music_bar_viewed key through isMiMusicBarViewed.
     */
    public boolean isMusicBarViewed() {
        return isMiMusicBarViewed();
    }

    public String getPremiumSku() {
        return prefs.getString("premium_sku", "");
    }

    /**
     * Stages is_kb_font_viewed through setKbFontViewed; it is not saved until a flush.
     */
    public void setFontsViewOpened(boolean value) {
        setKbFontViewed(value);
    }

    public String getContextualNudgeMode() {
        return prefs.getString("contextual_nudge_mode", "");
    }

    public boolean isUpdateIconEnabled() {
        return prefs.getBoolean("update_icon_enabled", false);
    }

    public boolean isPlayStoreUpdateIconEnabled() {
        return prefs.getBoolean("play_store_update_icon_enabled", false);
    }

    /**
     * Returns the stored path string unchanged, with an empty string when unset.
     */
    public String getContentIconDarkUri() {
        return getContentIconDarkPath();
    }

    public String getContentIconLightUri() {
        return getContentIconLightPath();
    }

    /**
     * Reads its own key with an empty default, unlike the kb_sotd icon getters, which fall back to
     * fixed images.
     */
    public String getSotdIconDarkUrl() {
        return prefs.getString("sotd_icon_dark_url", "");
    }

    public String getSotdIconLightUrl() {
        return prefs.getString("sotd_icon_light_url", "");
    }

    public boolean shouldOpenHomeForUpdate() {
        return prefs.getBoolean("open_home_for_update", false);
    }

    public void setOnlineShoppingCartClicked(boolean value) {
        editor.putBoolean("online_shopping_cart_clicked", value);
    }

    public boolean isStoriesIconEnabled() {
        return prefs.getBoolean("stories_icon_enabled", false);
    }

    public void setSotdIconClicked(boolean value) {
        editor.putBoolean("sotd_icon_clicked", value);
    }

    public void setRecordAudioPermissionRequested(boolean value) {
        editor.putBoolean("record_audio_permission_requested", value);
    }

    /**
     * Writes server_config_icon_clicked, a different key from clicked_server_config_icon, which
     * isClickedServerConfigIcon reads.
     */
    public void setServerConfigIconClicked(boolean value) {
        editor.putBoolean("server_config_icon_clicked", value);
    }

    /**
     * Reads the mint_xclusive_sku key through getMintXclusiveSku.
     */
    public String getXclusiveSku() {
        return getMintXclusiveSku();
    }

    /**
     * Defaults to the text of an empty JSON array rather than an empty string.
     */
    public String getXclusiveContent() {
        return prefs.getString("xclusive_content", "[]");
    }

    /**
     * Reads the xclusive_pricing_banner_url key through getXclusivePricingBannerUrl.
     */
    public String getXclusiveBannerUrl() {
        return getXclusivePricingBannerUrl();
    }

    public void setThemeScreenSource(int value) {
        editor.putInt("theme_screen_source", value);
    }

    /**
     * Reads the last_applied_theme key and defaults to false.
     */
    public boolean useLastAppliedTheme() {
        return prefs.getBoolean("last_applied_theme", false);
    }

    /**
     * Staged only; the preview flag is saved with the next flush.
     */
    public void setThemePreviewActive(boolean value) {
        editor.putBoolean("theme_preview_active", value);
    }

    /**
     * Staged only, like the preview flag above.
     */
    public void setThemeScreenVisible(boolean value) {
        editor.putBoolean("theme_screen_visible", value);
    }
}
