/*
 * Builds JSON parameters for theme-screen analytics events and sends them through BobbleEvent, and
 * buffers impressions until they are flushed. The track methods collect categories, API themes,
 * stored theme models and their impression trackers into static maps and sets. flushImpressions
 * sends one banner event per category, then preview events in batches of ten, then fires every
 * tracker list, and finally clears all six collections. Viewed themes gather in a private lazily
 * created holder until logViewedThemes sends and clears them. The wrapper methods near the end
 * forward to the older logging methods under screen-oriented names.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThemeEventUtils {

    /**
     * Category id to that category's impression tracker list, held until the next flush.
     */
    private static final HashMap themeCategoryImpressionTrackers = new HashMap<Integer, List<ImpressionTracker>>();
    /**
     * Category id to category; flushImpressions reads it to send one banner-displayed event per
     * id.
     */
    private static final HashMap themeCategories = new HashMap<Integer, ThemeCategories>();
    /**
     * API theme to its tracker list; only themes that had a non-null list are entered.
     */
    private static final HashMap themeImpressionTrackers = new HashMap<ApiTheme, List<ImpressionTracker>>();
    /**
     * API themes previewed since the last flush. As a set, an equal theme added twice is reported
     * once.
     */
    private static final HashSet previewApiThemes = new HashSet<ApiTheme>();
    /**
     * Stored theme model to its tracker list, filled the same way as the API-theme map.
     */
    private static final HashMap themeModelImpressionTrackers = new HashMap<ThemeModel, List<ImpressionTracker>>();
    /**
     * Stored theme models previewed since the last flush, sent with category -1.
     */
    private static final HashSet previewThemeModels = new HashSet<ThemeModel>();

    /**
     * Any exception from building the JSON or sending the event is printed and swallowed, so the
     * caller never sees it.
     */
    public static void logAndroidBackOnThemeChange(int uniqueTheme) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", uniqueTheme);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_android_back_on_theme_change", "", "theme_change", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNotChangeOnThemeChange(int uniqueTheme) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", uniqueTheme);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_up_to_not_change_on_theme_change", "", "theme_change", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null themes and negative ids. The category is written onto the theme object itself
     * so flushImpressions can read it later; nothing is sent here.
     */
    public static void trackApiThemeImpression(ApiTheme apiTheme, int category) {
        if (apiTheme == null || apiTheme.getThemeId() < 0)
            return;
        apiTheme.categoryId = category;
        previewApiThemes.add(apiTheme);
        List<ImpressionTracker> impressionTrackers = apiTheme.impressionTrackers;
        // A theme without trackers still goes into the preview set but gets no tracker entry.
        if (impressionTrackers != null)
            themeImpressionTrackers.put(apiTheme, impressionTrackers);
    }

    /**
     * The holder keeps only the first title seen for each theme id.
     */
    public static void addViewedTheme(int themeId, String themeTitle) {
        ThemeEventSingleton.getInstance().addThemeToViewedList(themeId, themeTitle);
    }

    public static void logViewedThemes() {
        Map<String, Integer> viewedThemes = ThemeEventSingleton.getInstance().getThemesViewed();
        // Sends nothing when no theme was viewed since the last send.
        if (viewedThemes != null && !viewedThemes.isEmpty()) {
            try {
                JSONObject params = new JSONObject();
                params.put("viewed_theme", viewedThemes);
                BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "viewed_theme", "", "theme", 1, params.toString());
                // Cleared only after logEvent returns, so if building or sending throws, the list
                // is kept and sent on a later call.
                ThemeEventSingleton.getInstance().clearViewedThemeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends everything buffered by the track methods and then empties every buffer.
     */
    public static void flushImpressions() {
        for (Integer categoryId : ((HashMap<Integer, ThemeCategories>) themeCategories).keySet()) {
            JSONObject params = new JSONObject();
            try {
                params.put("theme_category_id", categoryId);
                ThemeCategories themeCategory = ((HashMap<Integer, ThemeCategories>) themeCategories).get(categoryId);
                if (themeCategory != null)
                    params.put("brand_campaign_id", themeCategory.brandCampaignId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent outside the try, so a category whose JSON building failed is still reported
            // with whatever fields were set before the failure.
            BobbleEvent.getInstance().logEvent("feature", "kb_theme_category_banner_displayed", "", "theme", 1,
                    params.toString());
        }

        // Preview events are sent in batches of at most ten themes.
        try {
            // params and themeList carry over from the API-theme loop into the model loop, so one
            // batch can mix both kinds. Example: 14 API themes and 9 models give batches of 10,
            // then 10 (4 API plus 6 models), then 3.
            JSONObject params = new JSONObject();
            JSONArray themeList = new JSONArray();
            for (ApiTheme apiTheme : (HashSet<ApiTheme>) previewApiThemes) {
                JSONObject theme = new JSONObject();
                theme.put("theme_id", apiTheme.getThemeId());
                theme.put("brand_campaign_id", apiTheme.brandCampaignId);
                theme.put("theme_category_id", apiTheme.categoryId);
                themeList.put(theme);
                // Once ten themes are in the array, the batch is sent and fresh objects start the
                // next one.
                if (themeList.length() >= 10) {
                    params.put("themes", themeList);
                    BobbleEvent.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1,
                            params.toString());
                    params = new JSONObject();
                    themeList = new JSONArray();
                }
            }
            for (ThemeModel themeModel : (HashSet<ThemeModel>) previewThemeModels) {
                JSONObject theme = new JSONObject();
                theme.put("theme_id", themeModel.id);
                theme.put("brand_campaign_id", themeModel.brandCampaignId);
                // Stored models carry no category here, so -1 is sent in its place.
                theme.put("theme_category_id", -1);
                themeList.put(theme);
                if (themeList.length() >= 10) {
                    params.put("themes", themeList);
                    BobbleEvent.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1,
                            params.toString());
                    params = new JSONObject();
                    themeList = new JSONArray();
                }
            }
            // Sends the last partial batch. Nothing goes out here when both sets were empty or the
            // total was an exact multiple of ten.
            if (themeList.length() > 0) {
                params.put("themes", themeList);
                BobbleEvent.getInstance().logEvent("feature", "kb_theme_preview_displayed", "", "theme", 1,
                        params.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tracker lists are fired after the analytics events, each list through logMultiple with a
        // null second argument.
        for (List<ImpressionTracker> url : ((HashMap<Integer, List<ImpressionTracker>>) themeCategoryImpressionTrackers).values()) {
            ImpressionTracker.logMultiple(url, null);
        }

        for (List<ImpressionTracker> url : ((HashMap<ApiTheme, List<ImpressionTracker>>) themeImpressionTrackers).values()) {
            ImpressionTracker.logMultiple(url, null);
        }
        for (List<ImpressionTracker> url : ((HashMap<ThemeModel, List<ImpressionTracker>>) themeModelImpressionTrackers).values()) {
            ImpressionTracker.logMultiple(url, null);
        }
        // Clearing at the end means each impression goes out once; anything tracked afterwards
        // starts a new batch.
        themeCategories.clear();
        previewApiThemes.clear();
        previewThemeModels.clear();
        themeCategoryImpressionTrackers.clear();
        themeImpressionTrackers.clear();
        themeModelImpressionTrackers.clear();
    }

    public static void logAddMoreOnTheme() {
        try {
            BobbleEvent.getInstance().logEvent("setting", "clicked_add_more_on_theme", "", "theme", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logBackToNotDeleteOnTheme(List deletedThemes) {
        try {
            JSONObject params = new JSONObject();
            params.put("deleted_theme", deletedThemes);
            BobbleEvent.getInstance().logEvent("setting", "clicked_back_to_not_delete_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A theme id of -1 is logged as the confirm on a user-created theme; any other id as a confirm
     * on theme change. The id is sent as a string here.
     */
    public static void logConfirmThemeChange(Theme theme) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", String.valueOf(theme.getThemeId()));
            params.put("theme_category_id", theme.themeCategoryIdForEvent);
            params.put("brand_campaign_id", theme.brandIdForEvent);
            if (theme.getThemeId() == -1) {
                BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_create_own_theme", "", "create_own_theme", 1, params.toString());
            } else {
                BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_on_theme_change", "", "theme_change", 1, params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads getId rather than getThemeId, and uses clicked_confirm_to_change as the event's first
     * argument.
     */
    public static void logConfirmChangeTheme(Theme theme) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", theme.getId());

            BobbleEvent.getInstance().logEvent("clicked_confirm_to_change", "clicked_confirm", "", "theme_change", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logConfirmDeleteOnTheme(List deletedThemes) {
        try {
            JSONObject params = new JSONObject();
            params.put("deleted_theme", deletedThemes);
            BobbleEvent.getInstance().logEvent("setting", "clicked_confirm_to_delete_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDoneOnCreateOwnTheme() {
        BobbleEvent.getInstance().logEvent("setting", "clicked_done_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    /**
     * action_type names the action the click performs: a section that is open reports close, a
     * closed one reports open.
     */
    public static void logDownArrowOnTheme(String sectionType, boolean isOpenOnSection) {
        try {
            JSONObject params = new JSONObject();
            params.put("section", sectionType);
            params.put("action_type", isOpenOnSection ? "close" : "open");
            BobbleEvent.getInstance().logEvent("setting", "clicked_down_arrow_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logGetTheme(int uniqueThemeId) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", uniqueThemeId);
            BobbleEvent.getInstance().logEvent("setting", "clicked_get_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logNextOnCreateOwnTheme() {
        BobbleEvent.getInstance().logEvent("setting", "clicked_next_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logOneThemeClick(Integer uniqueThemeId, Integer brandId, Integer themeCategoryId) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", uniqueThemeId);
            params.put("theme_category_id", themeCategoryId);
            params.put("brand_campaign_id", brandId);
            BobbleEvent.getInstance().logEvent("setting", "clicked_one_theme_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logUpOnCreateOwnTheme() {
        BobbleEvent.getInstance().logEvent("setting", "clicked_up_on_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logUpToNotDeleteOnTheme(List deletedThemes) {
        try {
            JSONObject params = new JSONObject();
            params.put("deleted_theme", deletedThemes);
            BobbleEvent.getInstance().logEvent("setting", "clicked_up_to_not_delete_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends exactly one of two events, dark when the flag is true and light otherwise.
     */
    public static void logDarkModeByDefault(boolean intDarkMode) {
        if (intDarkMode) {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "enabled_mint_dark_mode_by_default", "", "", 1, "");
        } else {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "enabled_mint_light_mode_by_default", "", "", 1, "");
        }
    }

    public static void logStorageMediaPermissionDisplayed() {
        try {
            BobbleEvent.getInstance().logEvent("setting", "displayed_storage_media_permission", "", "popup_storage_media", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * default_theme is the id of the theme currently applied. A JSON failure still sends the event
     * with the fields set so far. campaignId goes in the third logEvent argument, which most other
     * methods leave empty.
     */
    public static void logLandedOnTheme(int uniqueTheme, String campaignId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("unique_theme", uniqueTheme);
            jsonObj.put("default_theme", CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("setting", "landed_on_theme", campaignId, "theme", 1,
                jsonObj.toString());
    }

    public static void logLandedToApplyTheme() {
        BobbleEvent.getInstance().logEvent("setting", "landed_to_apply_theme", "", "theme_change", 1, "");
    }

    /**
     * Lazily created single holder of viewed themes, keyed by title with the theme id as value,
     * built with double-checked locking on a volatile field.
     */
    private static class ThemeEventSingleton {

        private static volatile ThemeEventSingleton sInstance;
        private Map<String, Integer> themesViewed = new HashMap<>();

        public static ThemeEventSingleton getInstance() {
            if (sInstance == null) {
                synchronized (ThemeEventSingleton.class) {
                    if (sInstance == null) {
                        sInstance = new ThemeEventSingleton();
                    }
                }
            }
            return sInstance;
        }

        /**
         * Skips an id already stored under any title. A new id arriving with an existing title
         * replaces that title's entry. The check scans all values, so it costs time linear in the
         * map size.
         */
        void addThemeToViewedList(int uniqueThemeId, String title) {
            if (!themesViewed.values().contains(uniqueThemeId)) {
                themesViewed.put(title, uniqueThemeId);
            }
        }

        void clearViewedThemeList() {
            themesViewed.clear();
        }

        /**
         * Returns the field itself, so a clear afterwards also empties what the caller holds.
         */
        Map<String, Integer> getThemesViewed() {
            return themesViewed;
        }
    }

    /**
     * Same buffering as for API themes, minus the category: null or negative-id models are
     * ignored.
     */
    public static void trackThemeModelImpression(ThemeModel themeModel) {
        if (themeModel == null || themeModel.id < 0)
            return;
        previewThemeModels.add(themeModel);
        List<ImpressionTracker> impressionTrackers = themeModel.impressionTrackers;
        if (impressionTrackers != null)
            themeModelImpressionTrackers.put(themeModel, impressionTrackers);
    }

    public static void logLongPressToDeleteOnTheme(long themeId) {
        try {
            JSONObject params = new JSONObject();
            params.put("theme", themeId);
            BobbleEvent.getInstance().logEvent("setting", "long_press_to_delete_on_theme", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent once, gated on a stored flag. Marking the flag and calling applyChanges keep later
     * calls silent.
     */
    public static void logAdjustBrightness() {
        if (!ThemePrefs.getInstance().isPhotoBrightnessChangeEventSent()) {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "adjusted_brightness", "", "create_own_theme", 1, "");
            ThemePrefs.getInstance().markPhotoBrightnessChangeEventSent();
            ThemePrefs.getInstance().applyChanges();
        }
    }

    /**
     * Sent only while ThemePrefs reports the zoom event as not yet sent; applyChanges commits the
     * preference change.
     */
    public static void logZoomCroppedPhoto() {
        if (!ThemePrefs.getInstance().isPhotoZoomEventSent()) {
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "zoomed_cropped_photo", "", "create_own_theme", 1, "");
            ThemePrefs.getInstance().resetPhotoZoomEventSent();
            ThemePrefs.getInstance().applyChanges();
        }
    }

    public static void logRotatedPhoto() {
        BobbleEvent.getInstance().logEvent("setting", "rotated_photo_to_create_own_theme", "", "create_own_theme", 1, "");
    }

    public static void logSelectedPhoto() {
        BobbleEvent.getInstance().logEvent("setting", "selected_photo_to_create_own_theme", "", "from_system_gallery", 1, "");
    }

    public static void logSwitchKeyBorder(String fromVal, String toVal) {
        try {
            JSONObject params = new JSONObject();
            params.put("from", fromVal);
            params.put("to", toVal);
            BobbleEvent.getInstance().logEvent("setting", "switched_key_border", "", "create_own_theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSwitchTopKey(String fromVal, String toVal) {
        try {
            JSONObject params = new JSONObject();
            params.put("from", fromVal);
            params.put("to", toVal);
            BobbleEvent.getInstance().logEvent("setting", "switched_top_key", "", "create_own_theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * category must be non-null. A later category with the same id replaces the earlier one in
     * both maps, so each id yields one banner event per flush.
     */
    public static void trackCategoryImpressions(ThemeCategories category) {
        if (category.impressionTrackers != null)
            themeCategoryImpressionTrackers.put(category.getThemeCategoryId(), category.impressionTrackers);
        themeCategories.put(category.getThemeCategoryId(), category);
    }

    /**
     * The wrappers from here on only forward to the older methods and add no logic of their own.
     */
    public static void logThemeApplied(Integer themeId, Integer brandId, Integer categoryId) {
        logOneThemeClick(themeId, brandId, categoryId);
    }

    public static void logThemeLongPressed(long themeId) {
        logLongPressToDeleteOnTheme(themeId);
    }

    public static void logThemeImpression(ThemeModel themeModel) {
        trackThemeModelImpression(themeModel);
    }

    public static void logThemeScreenOpened(int uniqueTheme, String campaignId) {
        logLandedOnTheme(uniqueTheme, campaignId);
    }

    public static void logSelectionClosedFromToolbar(List themes) {
        logUpToNotDeleteOnTheme(themes);
    }

    public static void logSelectionFinished(List themes) {
        logConfirmDeleteOnTheme(themes);
    }

    public static void logSelectionClosedOnBack(List themes) {
        logBackToNotDeleteOnTheme(themes);
    }

    public static void logStoragePermissionRequested() {
        logStorageMediaPermissionDisplayed();
    }

    public static void logStoragePermissionClicked() {
        logAddMoreOnTheme();
    }

    /**
     * This overload, taking a Theme, goes to logConfirmChangeTheme, unlike the Integer overload
     * above.
     */
    public static void logThemeApplied(Theme theme) {
        logConfirmChangeTheme(theme);
    }

    public static void logThemePreviewed(Theme theme) {
        logConfirmThemeChange(theme);
    }

    public static void logThemePreviewDismissed(int uniqueTheme) {
        logAndroidBackOnThemeChange(uniqueTheme);
    }

    public static void logProviderThemePreviewed() {
        logLandedToApplyTheme();
    }

    /**
     * Screen teardown sends and clears all buffered impressions.
     */
    public static void logScreenDestroyed() {
        flushImpressions();
    }

    public static void logScreenPaused() {
        logViewedThemes();
    }

    public static void logThemeAppOpened(int themeId) {
        logGetTheme(themeId);
    }

    /**
     * placement is sent as the theme category id.
     */
    public static void logThemeDownloadClicked(int themeId, Integer brandCampaignId, int placement) {
        logOneThemeClick(themeId, brandCampaignId, placement);
    }

    /**
     * placement becomes the category id written onto the theme.
     */
    public static void logThemeViewed(ApiTheme apiTheme, int placement) {
        trackApiThemeImpression(apiTheme, placement);
    }

    public static void logThemeDownloadSource(int themeId, String source) {
        JSONObject params = new JSONObject();
        try {
            params.put("theme", themeId);
            params.put("source", source);
            BobbleEvent.getInstance().logEvent("setting", "theme_download_source", "", "theme", 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
