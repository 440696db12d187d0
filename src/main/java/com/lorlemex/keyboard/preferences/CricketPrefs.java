/*
 * Stores cricket score bar settings, prompt schedules, styling, campaign data and deeplinks in one
 * private SharedPreferences file, reached through a lazily created singleton. Every setter writes
 * into one shared Editor, but only some setters call apply() themselves. Values set through the
 * others stay pending and unseen by the getters until apply() runs, and any apply() then commits
 * all pending writes at once. Getters fall back to hard-coded defaults, and the JSON getters
 * rebuild objects with Gson or Moshi, returning null or a fresh object when parsing fails. Two
 * reads also write: isIPLScoreBarEnabled re-enables the bar once its reactivation time has passed,
 * and canShowTurnOnPrompt resets the education prompt counters when the repeat interval has
 * elapsed.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.cricketScore.CricketCampaign;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.squareup.moshi.JsonAdapter;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CricketPrefs {

    /**
     * Keys in the cricket_prefs file. The string values are what is persisted, so renaming one
     * orphans any value already stored under the old key.
     */
    private static final String LAST_CONSUME_EVENT = "last_consume_event";
    private static final String PROMPT_DISPLAY_INTERVAL = "prompt_display_interval";
    private static final String TOSS_INTERVAL = "toss_interval";
    private static final String SSE_TIMEOUT = "sse_timeout";
    private static final String USER_KB_SESSION_COUNT = "userKBSessionCount";
    private static final String MIN_KB_SESSION_COUNT = "minKBSessionCount";
    private static final String REPEAT_KB_SESSION_COUNT = "repeat_kb_session_count";
    private static final String CURRENT_SESSION_COUNT = "current_session_count";
    private static final String SCORE_SHARE_TEXT = "scoreShareText";
    private static final String PROMPT_REPEAT_COUNT = "repeat_prompt_count";
    private static final String DEFAULT_PROMPT_DISPLAY_URL = "default_prompt_dislay_url";
    private static final String DEFAULT_IS_BAR_ENABLED = "default_is_bar_enabled";
    private static final String IS_BAR_ENABLED = "is_bar_enabled";
    private static final String PREF_NAME = "cricket_prefs";
    /**
     * Although deprecated, this key is still written by setIPLPromptEnabled and read by
     * isIPLPromptEnabled.
     */
    @Deprecated
    private static final String IPL_THEME_PROMPT_ENABLED = "ipl_theme_prompt_enabled";
    private static final String IPL_THEME_PROMPT_SHOWN_COUNT = "ipl_theme_prompt_count";
    private static final String LAST_IPL_THEME_PROMPT_SHOWN_SESSION = "last_ipl_theme_prompt_shown";
    private static final String PRE_MATCH_INTERVAL = "preMatchInterval";
    private static final String UPCOMING_MATCH_TIME = "upcoming_match_time";
    private static final String UPCOMING_MATCH_DATA = "upcoming_match_data";
    private static final String HAS_USER_ACKNOWLEDGED_THEME = "has_user_acknowledged_theme";
    private static final String HAS_USER_ACKNOWLEDGED_BAR = "has_user_acknowledged_bar";
    private static final String CRICKET_EDUCATION_PROMPT_SHOWN_COUNT = "cricket_education_prompt_count";
    private static final String CRICKET_EDUCATION_LAST_SHOWN = "cricket_education_last_shown";
    private static final String CTA_TEXT = "ctaText";
    private static final String CTA_BG_COLOR = "ctaBackgroundColor";
    private static final String CTA_TEXT_COLOR = "ctaTextColor";
    private static final String PROMPT_TEXT_COLOR = "promptTextColor";
    private static final String BG_COLOR = "backgroundColor";
    private static final String LOGO_URL = "logoURL";
    private static final String LOGO_URL_DARK = "logoURLDark";
    private static final String LOGO_URL_LIGHT = "logoURLLight";
    private static final String TEXT_MAX_LINE = "textMaxLines";
    private static final String IMPRESSION_TRACKER = "impressionTrackers";
    private static final String MAX_COUNT = "maxCount";
    private static final String PROMPT_TEXT = "promptText";
    private static final String PROMPT_REPEAT_INTERVAL = "repeatInterval";
    private static final String CRICKET_CAMPAIGN_DETAIL = "cricket_campaign_detail";
    private static final String CRICKET_CAMPAIGN_BANNER_ENABLE = "cricket_campaign_banner_enable";
    private static final String CRICKET_CAMPAIGN_SIDEBAR_ENABLE = "cricket_campaign_sidebar_enable";
    private static final String CRICKET_LIVE_SCORECARD_BG = "cricket_live_scorecard_bg";
    private static final String CRICKET_SIDE_BAR_LOGO = "cricket_side_bar_logo";
    private static final String CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL = "cricket_campaign_banner_display_interval";
    private static final String INSTANT_SCORE_API_REQUEST_INTERVAL = "instant_score_api_request_interval";
    private static final String LAST_INSTANT_SCORE_API_REQUEST_INTERVAL = "last_instant_score_api_request_interval";
    private static final String REACTIVATE_CRICKET_BAR_AT = "reactivate_cricket_bar_at";
    private static final String CRICKET_SUBSCRIPTION_TEAM_ID = "cricketSubscriptionTeamId";
    private static final String CRICKET_SHARE_ICON_ANIMATION_SESSION = "cricket_share_icon_animation_session";
    private static final String CRICKET_POWERED_BY = "cricket_powered_by";
    private static final String CRICKET_CAMPAIGN_SESSION = "cricket_campaign_session";
    private static final String CRICKET_CAMPAIGN_INTERVAL = "cricket_campaign_interval";
    private static final String CRICKET_BAR_TUTORIAL_SHOWN = "cricket_bar_tutorial_shown";
    private static final String CRICKET_SETTINGS_NAME = "cricket_settings_name";
    private static final String CRICKET_MATCH_SCORE_DEEPLINK = "cricket_match_score_deeplink";
    private static final String CRICKET_MATCH_STATS_DEEPLINK = "cricket_match_stats_deeplink";
    private static final String CRICKET_SCORE_SHARE_DEEPLINK = "cricket_score_share_deeplink";
    private static final String CRICKET_MATCH_STATS = "cricket_match_stats";
    private static final String CRICKET_BLACK_LIST_MATCH = "cricket_black_list_match";
    private static final String LOGO_CAMPAIGN_ID = "logo_campaign_id";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile CricketPrefs mInstance = null;
    private static final String TAG = CricketPrefs.class.getSimpleName();
    /**
     * Static, but assigned only in the private constructor, which getInstance runs once; both
     * fields are null until the first getInstance call.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * The lint suppression covers edit() being called without a commit: the editor is kept and
     * committed later through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private CricketPrefs() {
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        // This one editor is shared by every setter for the life of the process, so pending writes
        // from unrelated callers accumulate in it together.
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check stops two threads that both saw null from each building one.
     */
    public static CricketPrefs getInstance() {
        if (mInstance == null) {
            synchronized (CricketPrefs.class) {
                if (mInstance == null) {
                    mInstance = new CricketPrefs();
                }
            }
        }
        return mInstance;
    }

    /**
     * Commits everything buffered in the shared editor, including writes from setters that never
     * apply on their own. Android's apply updates the in-memory values at once and writes to disk
     * in the background.
     */
    public void apply() {
        if (mEditor != null) {
            Logger.logDebug(TAG, "CricketPrefs apply");
            mEditor.apply();
        }
    }

    /**
     * All conditions must hold. A session count of -1 (never recorded) or 0 passes the session
     * check, as does any count at or above the minimum. A last-shown time of 0 counts as never
     * shown. The elapsed milliseconds are compared with getPromptRepeatInterval() times 1000.
     */
    public boolean canShowCricketEducation() {
        // Read once here so the zero check and the elapsed-time check below use the same value.
        long lastCricketEducationShown = getCricketEducationLastShown();
        // With the defaults, the prompt shows at most 3 times and repeats after 28800 × 1000 =
        // 28,800,000 ms. For example, a prompt last shown 10 hours (36,000,000 ms) ago passes that
        // check.
        return getCricketEducationShownCount() < getMaxCount()
                && CricketPrefs.getInstance().isIPLScoreBarEnabled()
                && (getUserKbSessionCount() <= 0 || getUserKbSessionCount() >= getMinKbSessionCount())
                && !hasUserAcknowledgedCricketBar()
                && (lastCricketEducationShown == 0 || (System.currentTimeMillis() - lastCricketEducationShown) > getPromptRepeatInterval() * 1000);
    }


    /**
     * Returns whether the turn-on prompt may show: the kill switch allows the bar, the bar is off,
     * the football turn-on prompt was not clicked, and the bar was not acknowledged. Separately,
     * once the repeat interval has elapsed since the last education prompt, it resets that
     * prompt's timestamp and shown count. Any exception yields false.
     */
    public boolean canShowTurnOnPrompt() {
        try {

            boolean isScheduleRepeatable = false;
            // A last-shown time of 0 means no schedule is running, so no reset happens. The reset
            // below writes 0 here, so it fires once per elapsed interval.
            if (CricketPrefs.getInstance().getCricketEducationLastShown() != 0) {
                isScheduleRepeatable = (System.currentTimeMillis() - CricketPrefs.getInstance().getCricketEducationLastShown()) > (CricketPrefs.getInstance().getPromptRepeatInterval() * 1000);
            }

            // Eligibility does not depend on the repeat schedule above. A call can reset the
            // counters and still return false, or return true without resetting.
            boolean isEligible = AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled() &&
                    !CricketPrefs.getInstance().isIPLScoreBarEnabled()
                    && !FootballPref.getInstance().isTurnOnPromptClicked()
                    && !CricketPrefs.getInstance().hasUserAcknowledgedCricketBar();

            // Clearing the timestamp and setting the shown count to 0 (true means reset, not
            // increment) restarts the prompt cycle. apply() is needed because neither setter
            // persists on its own.
            if (isScheduleRepeatable) {
                CricketPrefs.getInstance().setCricketEducationLastShown(0);
                CricketPrefs.getInstance().incrementCricketEducationShownCount(true);
                CricketPrefs.getInstance().apply();
            }

            return isEligible;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void setTossInterval(long tossInterval) {
        mEditor.putLong(TOSS_INTERVAL, tossInterval);
    }

    public long getTossInterval() {
        // Int arithmetic gives 28 × 3600 × 1000 = 100,800,000, then divides by 60 to give
        // 1,680,000. The largest intermediate fits in an int, so nothing overflows.
        return mSharedPreferences.getLong(TOSS_INTERVAL, 28 * 3600 * 1000 / 60);
    }


    public long getSSETimeOut() {
        // Default 15 × 60 × 1000 = 900,000.
        return mSharedPreferences.getLong(SSE_TIMEOUT, 15 * 60 * 1000);
    }

    public void setSSETimeOut(long time) {
        mEditor.putLong(SSE_TIMEOUT, time);
        apply();
    }

    /**
     * Persists at once. With no stored value, the default is -1, so the first non-reset call
     * stores 0, while a reset stores 1. canShowCricketEducation treats both -1 and 0 as passing
     * its session check.
     */
    public void incrementUserKbSession(boolean shouldReset) {
        if (shouldReset) {
            mEditor.putInt(USER_KB_SESSION_COUNT, 1);
        } else {
            mEditor.putInt(USER_KB_SESSION_COUNT, getUserKbSessionCount() + 1);
        }
        apply();
    }

    public int getUserKbSessionCount() {
        // -1 marks a count that was never recorded, as distinct from a stored 0.
        return mSharedPreferences.getInt(USER_KB_SESSION_COUNT, -1);
    }

    /**
     * Not applied here; it takes effect for getMinKbSessionCount only after an apply().
     */
    public void setMinKbSession(int count) {
        mEditor.putInt(MIN_KB_SESSION_COUNT, count);
    }

    public int getMinKbSessionCount() {
        return mSharedPreferences.getInt(MIN_KB_SESSION_COUNT, 10);
    }


    public void setRepeatKbSessionCount(int count) {
        mEditor.putInt(REPEAT_KB_SESSION_COUNT, count);
    }

    public int getRepeatKbSessionCount() {
        return mSharedPreferences.getInt(REPEAT_KB_SESSION_COUNT, 60);
    }

    /**
     * Applied immediately, unlike most setters in this class.
     */
    public void updateCurrentSessionCount(int count) {
        mEditor.putInt(CURRENT_SESSION_COUNT, count);
        apply();
    }

    public int getCurrentSessionCount() {
        return mSharedPreferences.getInt(CURRENT_SESSION_COUNT, 0);
    }

    public void setLastConsumeEvent(String timeInfo) {
        mEditor.putString(LAST_CONSUME_EVENT, timeInfo);
        apply();
    }

    public String lastConsumeEventTimeStamp() {
        // An empty string means no event has been recorded.
        return mSharedPreferences.getString(LAST_CONSUME_EVENT, "");
    }


    public void setPromptRepeatCount(int count) {
        mEditor.putInt(PROMPT_REPEAT_COUNT, count);
    }

    public int getPromptRepeatCount() {
        return mSharedPreferences.getInt(PROMPT_REPEAT_COUNT, 10);
    }

    public void setPromptDisplayInterval(long promptDisplayInterval) {
        mEditor.putLong(PROMPT_DISPLAY_INTERVAL, promptDisplayInterval);
    }

    public long getPromptDisplayInterval() {
        // Default 1000 × 10 = 10,000.
        return mSharedPreferences.getLong(PROMPT_DISPLAY_INTERVAL, 1000 * 10);
    }

    public void setDefaultPromptDisplayUrl(String promptDisplayUrl) {
        mEditor.putString(DEFAULT_PROMPT_DISPLAY_URL, promptDisplayUrl);
    }

    public String getDefaultPromptDisplayUrl() {
        return mSharedPreferences.getString(DEFAULT_PROMPT_DISPLAY_URL, "");
    }

    public void setDefaultScoreBarEnabled(boolean isEnabled) {
        mEditor.putBoolean(DEFAULT_IS_BAR_ENABLED, isEnabled);
    }

    public boolean getDefaultScoreBarEnabled() {
        return mSharedPreferences.getBoolean(DEFAULT_IS_BAR_ENABLED, false);
    }

    /**
     * Writes the deprecated key; the value becomes readable only after an apply().
     */
    public void setIPLPromptEnabled(boolean isEnabled) {
        mEditor.putBoolean(IPL_THEME_PROMPT_ENABLED, isEnabled);
    }

    @Deprecated
    public boolean isIPLPromptEnabled() {
        return mSharedPreferences.getBoolean(IPL_THEME_PROMPT_ENABLED, false);
    }

    /**
     * Also clears any pending reactivation time and marks the bar as acknowledged, so an explicit
     * toggle cancels a scheduled re-enable and blocks canShowCricketEducation. Nothing is applied
     * here; the caller must call apply().
     */
    public void setIPLScoreBarEnabled(boolean isEnabled) {
        mEditor.putBoolean(IS_BAR_ENABLED, isEnabled);
        setReactivateScoreBarAt(0);
        setUserAcknowledgedCricketBar();
    }

    public boolean isIPLScoreBarEnabled() {
        // A reactivation time of 0 means none is scheduled.
        long reactivateScoreBarAt = getReactivateScoreBarAt();
        // Once the scheduled time has passed, this getter clears the schedule, stores the bar as
        // enabled and applies, so the re-enable persists even though the caller only read.
        // Example: a reactivation time one minute in the past returns true, and later calls read
        // the stored true.
        if (reactivateScoreBarAt != 0 && System.currentTimeMillis() > reactivateScoreBarAt) {
            setReactivateScoreBarAt(0);
            mEditor.putBoolean(IS_BAR_ENABLED, true);
            apply();
            return true;
        }

        // With no explicit value stored, the remotely set default decides, and that default is
        // itself false when unset.
        return mSharedPreferences.getBoolean(IS_BAR_ENABLED, getDefaultScoreBarEnabled());
    }

    public int getLastIPLThemePromptShownSession() {
        return mSharedPreferences.getInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, 0);
    }

    /**
     * Increments and applies in one step. The read uses the applied value, so an unapplied write
     * to this key made earlier through the editor would be overwritten.
     */
    public void putLastIPLThemePromptShownSession() {
        mEditor.putInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, getLastIPLThemePromptShownSession() + 1);
        apply();
    }

    /**
     * Not applied, and the read only sees applied values. Two calls without an apply in between
     * therefore store the same count, not a count two higher.
     */
    public void incrementIplThemePromptShownCount() {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, getIplThemePromptCount() + 1);
    }

    public void putIplThemePromptShownCount(int count) {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, count);
    }

    public int getIplThemePromptCount() {
        return mSharedPreferences.getInt(IPL_THEME_PROMPT_SHOWN_COUNT, 0);
    }

    public void setPreMatchInterval(long time) {
        mEditor.putLong(PRE_MATCH_INTERVAL, time);
    }

    public long getPreMatchInterval() {
        // Default 60 × 60 × 2 = 7200, with no × 1000 factor, unlike several other interval
        // defaults here.
        return mSharedPreferences.getLong(PRE_MATCH_INTERVAL, 60 * 60 * 2);
    }

    public void setUpcomingMatchTime(long time) {
        mEditor.putLong(UPCOMING_MATCH_TIME, time);
        apply();
    }

    public long getUpcomingMatchTime() {
        // -1 means no upcoming match time has been stored.
        return mSharedPreferences.getLong(UPCOMING_MATCH_TIME, -1);
    }

    public void setScheduleMatchData(String matchTime) {
        mEditor.putString(UPCOMING_MATCH_DATA, matchTime);
    }

    public String getScheduleMatchData() {
        return mSharedPreferences.getString(UPCOMING_MATCH_DATA, "");
    }

    public void setUserAcknowledgedCricketTheme() {
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_THEME, true);
        apply();
    }

    public boolean hasUserAcknowledgedCricketTheme() {
        return mSharedPreferences.getBoolean(HAS_USER_ACKNOWLEDGED_THEME, false);
    }

    /**
     * Not applied here; it persists on the next apply().
     */
    public void setUserAcknowledgedCricketBar() {
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_BAR, true);
    }

    public boolean hasUserAcknowledgedCricketBar() {
        return mSharedPreferences.getBoolean(HAS_USER_ACKNOWLEDGED_BAR, false);
    }

    public void incrementCricketEducationShownCount(boolean shouldReset) {
        // true writes 0 and false writes the applied count plus 1. Repeated unapplied increments
        // each compute from the same stored value.
        mEditor.putInt(CRICKET_EDUCATION_PROMPT_SHOWN_COUNT, (shouldReset ? 0 : getCricketEducationShownCount() + 1));
    }

    public int getCricketEducationShownCount() {
        return mSharedPreferences.getInt(CRICKET_EDUCATION_PROMPT_SHOWN_COUNT, 0);
    }

    public long getCricketEducationLastShown() {
        // 0 means the prompt has never been shown, or its schedule was reset by
        // canShowTurnOnPrompt.
        return mSharedPreferences.getLong(CRICKET_EDUCATION_LAST_SHOWN, 0);
    }

    public void setCricketEducationLastShown(long timeStamp) {
        mEditor.putLong(CRICKET_EDUCATION_LAST_SHOWN, timeStamp);
    }

    public void putCtaText(String ctaText) {
        mEditor.putString(CTA_TEXT, ctaText);
    }

    public String getCtaText() {
        // The default is a multi-line text fragment with per-language entries, not a plain label.
        return mSharedPreferences.getString(CTA_TEXT, "ctaText\": {\n\"en\": \"Turn On\",\n\"hi\": \"turn on!\"\n}");
    }

    public void setRepeatInterval(long repeatInterval) {
        mEditor.putLong(PROMPT_REPEAT_INTERVAL, repeatInterval);
    }

    /**
     * Both callers compare against elapsed milliseconds, so the stored value is treated as
     * seconds.
     */
    public long getPromptRepeatInterval() {
        // Default is 3600 * 8 = 28800. canShowTurnOnPrompt and canShowCricketEducation both
        // multiply it by 1000.
        return mSharedPreferences.getLong(PROMPT_REPEAT_INTERVAL, (3600 * 8));
    }

    public void putPromptText(String promptText) {
        mEditor.putString(PROMPT_TEXT, promptText);
    }

    public void putScoreShareText(String text) {
        mEditor.putString(SCORE_SHARE_TEXT, text);
    }

    public String getPromptText() {
        return mSharedPreferences.getString(PROMPT_TEXT, "text\": {\n\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\",\n\"hi\": \"Hindi Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n}");
    }

    public void putCtaBgColor(String ctaBgColor) {
        mEditor.putString(CTA_BG_COLOR, ctaBgColor);
    }

    public String getCtaBgColor() {
        return mSharedPreferences.getString(CTA_BG_COLOR, "#FFFFFF");
    }

    public void putCtaTextColor(String ctaTextColor) {
        mEditor.putString(CTA_TEXT_COLOR, ctaTextColor);
    }

    public String getCtaTextColor() {
        return mSharedPreferences.getString(CTA_TEXT_COLOR, "#19398a");
    }

    public void setPromptTextColor(String color) {
        mEditor.putString(PROMPT_TEXT_COLOR, color);
    }

    public String getTextColor() {
        // Reads the value stored by setPromptTextColor, despite the shorter getter name.
        return mSharedPreferences.getString(PROMPT_TEXT_COLOR, "#FFFFFF");
    }

    public void setBgColor(String color) {
        mEditor.putString(BG_COLOR, color);
    }

    public String getBgColor() {
        return mSharedPreferences.getString(BG_COLOR, "#19398a");
    }

    public void setMaxLine(int maxLine) {
        mEditor.putInt(TEXT_MAX_LINE, maxLine);
    }

    public int getTextMaxLine() {
        return mSharedPreferences.getInt(TEXT_MAX_LINE, 2);
    }

    public void putImpressionTrackers(String impressionTrackers) {
        mEditor.putString(IMPRESSION_TRACKER, impressionTrackers);
    }

    public String getImpressionTracker() {
        return mSharedPreferences.getString(IMPRESSION_TRACKER, "");
    }

    public void setLogoUrl(String logoUrl) {
        mEditor.putString(LOGO_URL, logoUrl);
    }

    public void setLogoDarkMode(String logoDarkUrl) {
        mEditor.putString(LOGO_URL_DARK, logoDarkUrl);
    }

    public void setLogoLightMode(String logoUrlLightMode) {
        mEditor.putString(LOGO_URL_LIGHT, logoUrlLightMode);
    }

    public String getLogoUrl() {
        return mSharedPreferences.getString(LOGO_URL, "");
    }

    public String getLogoUrlDarkMode() {
        return mSharedPreferences.getString(LOGO_URL_DARK, "");
    }

    public String getLogoUrlLight() {
        return mSharedPreferences.getString(LOGO_URL_LIGHT, "");
    }

    /**
     * Reads the share template and replaces every occurrence of __TOURNAMENT_NAME__ with the given
     * name. For example, "Get live __TOURNAMENT_NAME__ scores" with "Cup" gives "Get live Cup
     * scores". A blank stored template returns "". When the placeholder is present, tournamentName
     * must be non-null, because String.replace rejects null.
     */
    public String scoreShareText(String tournamentName) {
        String scoreShareText = mSharedPreferences.getString(SCORE_SHARE_TEXT, "Get live __TOURNAMENT_NAME__ scores anytime & anywhere with Acme Typer");
        if (ValueUtils.isNotBlank(scoreShareText)) {
            if (scoreShareText.contains("__TOURNAMENT_NAME__")) {
                return scoreShareText.replace("__TOURNAMENT_NAME__", tournamentName);
            }
            return scoreShareText;
        }

        return "";
    }

    public void setPromtMaxCount(int maxCount) {
        mEditor.putInt(MAX_COUNT, maxCount);
    }

    public int getMaxCount() {
        // Default limit of 3 education prompt displays, as checked by canShowCricketEducation.
        return mSharedPreferences.getInt(MAX_COUNT, 3);
    }

    public void setCricketCampaignList(String cricketCampaignList) {
        mEditor.putString(CRICKET_CAMPAIGN_DETAIL, cricketCampaignList);
    }

    /**
     * Parses the stored JSON with a new Gson instance, then sorts it in ascending order of the
     * integer part of each entry's distribution percentage. If parsing or sorting throws,
     * including a null percentage on any entry, the method returns null instead of an empty
     * result.
     */
    public CricketCampaign getCricketCampaignList() {
        try {
            CricketCampaign cricketCampaigns = new Gson()
                    .fromJson(mSharedPreferences.getString(CRICKET_CAMPAIGN_DETAIL, "[]"),
                            CricketCampaign.class);
            Collections.sort(cricketCampaigns, (t1, t2) -> t1.getDistributionPercentage().intValue() - t2.getDistributionPercentage().intValue());
            return cricketCampaigns;
        } catch (Exception ex) {
            return null;
        }
    }

    public void putEnableBannerPromotion(boolean isEnabled) {
        mEditor.putBoolean(CRICKET_CAMPAIGN_BANNER_ENABLE, isEnabled);
    }

    public boolean isEnableBannerPromotion() {
        return mSharedPreferences.getBoolean(CRICKET_CAMPAIGN_BANNER_ENABLE, false);
    }

    public void putEnableSidebarPromotion(boolean isEnabled) {
        mEditor.putBoolean(CRICKET_CAMPAIGN_SIDEBAR_ENABLE, isEnabled);
    }

    public boolean isEnableSidebarPromotion() {
        return mSharedPreferences.getBoolean(CRICKET_CAMPAIGN_SIDEBAR_ENABLE, false);
    }

    public void putLiveScoreBarBackgroundColor(String color) {
        mEditor.putString(CRICKET_LIVE_SCORECARD_BG, color);
    }

    public String getLiveScoreBarBackgroundColor() {
        return mSharedPreferences.getString(CRICKET_LIVE_SCORECARD_BG, "#19398a");
    }

    public void setCricketDefaultSideLogo(String imagePath) {
        mEditor.putString(CRICKET_SIDE_BAR_LOGO, imagePath);
    }

    /**
     * The fallback string is the Moshi JSON of a fresh SportsBarDeeplinkActions, so a missing key
     * parses back to an equivalent fresh object. Malformed stored JSON is caught and also yields a
     * fresh object.
     */
    public SportsBarDeeplinkActions getCricketSideBarLogo() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_SIDE_BAR_LOGO, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception ex) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setCampaignBannerRepeatIntervalInMilli(long repeatIntervalInMilli) {
        mEditor.putLong(CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL, repeatIntervalInMilli);
    }

    public long getCampaignBannerRepeatIntervalInMilli() {
        // Default 45,000, matching the InMilli naming of this pair.
        return mSharedPreferences.getLong(CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL, 45000);
    }

    public void setInstantScoreApiInterval(long instantScoreApiIntervalMilli) {
        mEditor.putLong(INSTANT_SCORE_API_REQUEST_INTERVAL, instantScoreApiIntervalMilli);
    }

    public long getInstantScoreApiIntervalInSeconds() {
        // Default 3600 × 6 = 21,600.
        return mSharedPreferences.getLong(INSTANT_SCORE_API_REQUEST_INTERVAL, (3600 * 6));
    }

    public void setLastInstantScoreApiIntervalInMs(long lastIntervalMs) {
        mEditor.putLong(LAST_INSTANT_SCORE_API_REQUEST_INTERVAL, lastIntervalMs);
    }

    public long getLastInstantScoreApiIntervalInMs() {
        // 0 means no request time has been recorded.
        return mSharedPreferences.getLong(LAST_INSTANT_SCORE_API_REQUEST_INTERVAL, 0);
    }

    public long getReactivateScoreBarAt() {
        // 0 means no reactivation is scheduled. isIPLScoreBarEnabled and setIPLScoreBarEnabled
        // both reset it to 0.
        return mSharedPreferences.getLong(REACTIVATE_CRICKET_BAR_AT, 0);
    }

    public void setReactivateScoreBarAt(long time) {
        mEditor.putLong(REACTIVATE_CRICKET_BAR_AT, time);
    }

    public void putCricketSubscriptionTeamId(String teamId){
        mEditor.putString(CRICKET_SUBSCRIPTION_TEAM_ID, teamId);
    }

    public String cricketSubscriptionTeamId() {
        return mSharedPreferences.getString(CRICKET_SUBSCRIPTION_TEAM_ID, "");
    }

    public void putShareIconAnimSession(int session) {
        mEditor.putInt(CRICKET_SHARE_ICON_ANIMATION_SESSION, session);
    }

    public int getShareIconAnimSession() {
        return mSharedPreferences.getInt(CRICKET_SHARE_ICON_ANIMATION_SESSION, 5);
    }

    public void setLogoCampaignId(String id) {
        mEditor.putString(LOGO_CAMPAIGN_ID, id);
    }

    public String getLogoCampaignId() {
        return mSharedPreferences.getString(LOGO_CAMPAIGN_ID, "");
    }

    public void setCricketMatchPoweredBy(String imagePath) {
        mEditor.putString(CRICKET_POWERED_BY, imagePath);
    }

    /**
     * Same pattern as getCricketSideBarLogo: a missing key parses from the JSON of a fresh object,
     * and any parse failure returns a fresh object.
     */
    public SportsBarDeeplinkActions getCricketMatchPoweredBy() {
        try{
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_POWERED_BY, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception ex) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setLiveCricketMatchScoreDeeplink(String deeplink){
        mEditor.putString(CRICKET_MATCH_SCORE_DEEPLINK,deeplink);
    }

    /**
     * Missing or unparsable stored deeplink JSON yields a fresh CricketDefaultDeeplink instead of
     * null. The two deeplink getters below work the same way.
     */
    public CricketDefaultDeeplink getLiveCricketMatchScoreDeeplink(){
        try{
            JsonAdapter<CricketDefaultDeeplink> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_MATCH_SCORE_DEEPLINK, adapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception ex) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setLiveCricketMatchStatsDeeplink(String deeplink){
        mEditor.putString(CRICKET_MATCH_STATS_DEEPLINK,deeplink);
    }

    public CricketDefaultDeeplink getLiveCricketMatchStatsDeeplink() {
        try{
            JsonAdapter<CricketDefaultDeeplink> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_MATCH_STATS_DEEPLINK, adapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception ex) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setLiveCricketScoreShareDeeplink(String deeplink){
        mEditor.putString(CRICKET_SCORE_SHARE_DEEPLINK,deeplink);
    }

    public CricketDefaultDeeplink getLiveCricketScoreShareDeeplink(){
        try{
            JsonAdapter<CricketDefaultDeeplink> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_SCORE_SHARE_DEEPLINK, adapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception ex) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setCricketMatchStats(String stats) {
        mEditor.putString(CRICKET_MATCH_STATS, stats);
    }

    /**
     * Same fallback pattern, using MatchStatsClickData: a missing key or a parse failure gives a
     * fresh instance.
     */
    public MatchStatsClickData getCricketMatchStatsClickData() {
        try {
            JsonAdapter<MatchStatsClickData> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(MatchStatsClickData.class);
            return adapter.fromJson(mSharedPreferences.getString(CRICKET_MATCH_STATS, adapter.toJson(new MatchStatsClickData())));
        } catch (Exception ex) {
            return new MatchStatsClickData();
        }
    }

    public void setIntervalForCampaign(int interval) {
        mEditor.putInt(CRICKET_CAMPAIGN_INTERVAL, interval);
    }

    public int getIntervalForCampaign() {
        // Default 3 × 1000 = 3000.
        return mSharedPreferences.getInt(CRICKET_CAMPAIGN_INTERVAL, 3 * 1000);
    }

    public void setSessionCount(int session) {
        mEditor.putInt(CRICKET_CAMPAIGN_SESSION, session);
    }

    public int getCampaignSessionCount() {
        return mSharedPreferences.getInt(CRICKET_CAMPAIGN_SESSION, 5);
    }

    public void putCricketBarTutorialShown(boolean isShown) {
        mEditor.putBoolean(CRICKET_BAR_TUTORIAL_SHOWN, isShown);
    }

    public boolean getCricketBarTutorialShown() {
        return mSharedPreferences.getBoolean(CRICKET_BAR_TUTORIAL_SHOWN, false);
    }

    public void putCricketSettingsName(String settingsName) {
        mEditor.putString(CRICKET_SETTINGS_NAME, settingsName);
    }

    public String getCricketSettingsName() {
        return mSharedPreferences.getString(CRICKET_SETTINGS_NAME, "Live Cricket Score Bar");
    }

    public void setCricketBlackListMatches(Set<String> blackListMatches) {
        // Not applied here; the set takes effect on the next apply().
        mEditor.putStringSet(CRICKET_BLACK_LIST_MATCH, blackListMatches);
    }

    /**
     * The returned set comes from SharedPreferences, so callers should copy it before changing it.
     * Writing back a changed copy through setCricketBlackListMatches then needs an apply().
     */
    public Set<String> getCricketBlackListMatches() {
        return mSharedPreferences.getStringSet(CRICKET_BLACK_LIST_MATCH, new HashSet<>());
    }

    /**
     * Exposes the shared editor, so anything written through it is buffered with every pending
     * setter write and persists only when some apply() runs.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }

}
