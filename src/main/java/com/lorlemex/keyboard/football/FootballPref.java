/*
 * Stores football score bar and prompt settings in a private preference file behind a lazily
 * created singleton. Getters read straight from SharedPreferences with hard-coded defaults. Most
 * setters only stage values on one shared Editor, and those values take effect after apply(). A
 * few methods call apply() themselves, which also flushes whatever other edits are pending: the
 * session counters, the SSE timeout, theme acknowledgment, the last consume event and the bar
 * reactivation check. Structured values are kept as JSON strings: the campaign list is parsed with
 * Gson and sorted, and the deeplink and stats objects are parsed with Moshi, falling back to
 * default objects when parsing fails.
 */
package com.lorlemex.keyboard.football;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.FootballCampaignItem;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.util.ValueUtils;
import com.squareup.moshi.JsonAdapter;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FootballPref {

    /**
     * Log tag written by apply() each time it flushes the editor.
     */
    private static final String TAG = FootballPref.class.getSimpleName();

    /**
     * Static preference file and its single editor, both assigned by the private constructor;
     * every getter reads mSharedPreferences and every setter stages into mEditor, so all callers
     * share one batch of pending edits.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * Name of the private preference file; each constant below is a key inside it, and renaming a
     * key leaves the value stored under the old name unread.
     */
    private static final String PREF_NAME = "football_prefs";
    private static final String UPCOMING_MATCH_TIME = "upcoming_match_time";
    private static final String UPCOMING_MATCH_DATA = "upcoming_match_data";
    private static final String MATCH_TOSS_INTERVAL = "matchTossInterval";
    private static final String PRE_MATCH_INTERVAL = "preMatchInterval";
    private static final String MIN_KB_SESSION_COUNT = "minKBSessionCount";
    private static final String PROMPT_TEXT = "promptText";
    private static final String PROMPT_TEXT_COLOR = "promptTextColor";
    private static final String BG_COLOR = "backgroundColor";
    private static final String CTA_TEXT_COLOR = "ctaTextColor";
    private static final String CTA_BG_COLOR = "ctaBackgroundColor";
    private static final String CTA_TEXT = "ctaText";
    private static final String LOGO_URL = "logoURL";
    private static final String TEXT_MAX_LINE = "textMaxLines";
    private static final String IMPRESSION_TRACKER = "impressionTrackers";
    private static final String USER_KB_SESSION_COUNT = "userKBSessionCount";
    private static final String REPEAT_KB_SESSION_COUNT = "repeat_kb_session_count";
    private static final String MAX_COUNT = "maxCount";
    private static final String PROMPT_REPEAT_INTERVAL = "repeatInterval";
    private static final String TURN_ON_PROMPT_CLICKED = "turnOnPromptClicked";
    private static final String FOOTBALL_EDUCATION_LAST_SHOWN = "football_education_last_shown";
    private static final String FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT = "football_education_prompt_count";
    private static final String REACTIVATE_FOOTBALL_BAR_AT = "reactivate_football_bar_at";
    private static final String FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL = "football_campaign_banner_display_interval";
    /**
     * The key still backs isIPLPromptEnabled and setIPLPromptEnabled, so values already stored
     * under it stay readable.
     */
    @Deprecated
    private static final String IPL_THEME_PROMPT_ENABLED = "ipl_theme_prompt_enabled";
    private static final String IPL_THEME_PROMPT_SHOWN_COUNT = "ipl_theme_prompt_count";
    private static final String LAST_IPL_THEME_PROMPT_SHOWN_SESSION = "last_ipl_theme_prompt_shown";
    private static final String FOOTBALL_CAMPAIGN_DETAIL = "football_campaign_detail";
    private static final String DEFAULT_PROMPT_DISPLAY_URL = "default_prompt_dislay_url";
    private static final String CURRENT_SESSION_COUNT = "current_session_count";
    private static final String SSE_TIMEOUT = "sse_timeout";
    private static final String HAS_USER_ACKNOWLEDGED_THEME = "has_user_acknowledged_theme";
    private static final String LAST_CONSUME_EVENT = "last_consume_event";
    private static final String FOOTBALL_BAR_TUTORIAL_SHOWN = "football_bar_tutorial_shown";
    private static final String HAS_USER_ACKNOWLEDGED_BAR = "has_user_acknowledged_bar";
    private static final String DEFAULT_IS_BAR_ENABLED = "default_is_bar_enabled";
    private static final String IS_BAR_ENABLED = "is_bar_enabled";
    private static final String SCORE_SHARE_TEXT = "scoreShareText";
    private static final String FOOTBALL_SHARE_ICON_ANIMATION_SESSION = "football_share_icon_animation_session";
    private static final String FOOTBALL_SUBSCRIPTION_TEAM_ID = "footballSubscriptionTeamId";
    private static final String FOOTBALL_BLACK_LIST_MATCH = "football_black_list_match";
    private static final String FOOTBALL_LIVE_SCORECARD_BG = "football_live_scorecard_bg";
    private static final String FOOTBALL_MIN_PROMPT_DISPLAY_DURATION = "football_min_prompt_display_duration";
    private static final String FOOTBALL_PROMPT_DISPLAY_DURATION = "football_prompt_display_duration";
    private static final String FOOTBALL_MATCH_SCORE_DEEPLINK = "football_match_score_deeplink";
    private static final String FOOTBALL_MATCH_STATS_DEEPLINK = "football_match_stats_deeplink";
    private static final String FOOTBALL_MATCH_STATS = "football_match_stats";
    private static final String FOOTBALL_SCORE_SHARE_DEEPLINK = "football_score_share_deeplink";
    private static final String FOOTBALL_POWERED_BY = "football_powered_by";
    private static final String FOOTBALL_SIDE_BAR_LOGO = "football_side_bar_logo";
    private static final String FOOTBALL_SETTINGS_NAME = "football_settings_name";
    private static final String FOOTBALL_CAMPAIGN_SESSION = "football_campaign_session";
    private static final String FOOTBALL_CAMPAIGN_BANNER_ENABLE = "football_campaign_banner_enable";
    private static final String FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE = "football_campaign_sidebar_enable";
    private static final String LOGO_CAMPAIGN_ID = "logo_campaign_id";
    private static final String FOOTBALL_CAMPAIGN_INTERVAL = "football_campaign_interval";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static FootballPref mInstance = null;

    /**
     * Opens the preference file through the application helper in private mode and creates the one
     * editor kept for the process; the lint suppression covers creating an editor here without
     * committing it, since writes are committed later through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private FootballPref() {
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from building two instances and
     * reassigning the static preferences.
     */
    public static FootballPref getInstance() {
        if (mInstance == null) {
            synchronized (FootballPref.class) {
                if (mInstance == null) {
                    mInstance = new FootballPref();
                }
            }
        }
        return mInstance;
    }

    /**
     * Flushes everything staged on the shared editor asynchronously; values from setters that
     * don't call this stay invisible to the getters, which read the preference file, until some
     * caller applies.
     */
    public void apply() {
        if (mEditor != null) {
            BLog.d(TAG, "FootballPref apply");
            mEditor.apply();
        }
    }

    public String footballSubscriptionTeamId() {
        return mSharedPreferences.getString(FOOTBALL_SUBSCRIPTION_TEAM_ID, "");
    }

    public void setReactivateFootballBarAt(long time) {
        mEditor.putLong(REACTIVATE_FOOTBALL_BAR_AT, time);
    }

    public long getReactivateFootballBarAt() {
        return mSharedPreferences.getLong(REACTIVATE_FOOTBALL_BAR_AT, 0);
    }

    /**
     * Returns -1 when no upcoming match time has been stored.
     */
    public long getUpcomingMatchTime() {
        return mSharedPreferences.getLong(UPCOMING_MATCH_TIME, -1);
    }

    public void setUpcomingMatchTime(long startTime) {
        mEditor.putLong(UPCOMING_MATCH_TIME, startTime);
    }

    public String getScheduleMatchData() {
        return mSharedPreferences.getString(UPCOMING_MATCH_DATA, "");
    }

    public void setScheduleMatchData(@NonNull String upcomingMatchData) {
        mEditor.putString(UPCOMING_MATCH_DATA, upcomingMatchData);
    }

    /**
     * Default 28 * 60 * 1000 = 1,680,000, i.e. 28 minutes in milliseconds.
     */
    public long getTossInterval() {
        return mSharedPreferences.getLong(MATCH_TOSS_INTERVAL, 28 * 60 * 1000);
    }

    public void setTossInterval(long interval) {
        mEditor.putLong(MATCH_TOSS_INTERVAL, interval);
    }

    /**
     * Default 2 * 60 * 60 = 7200 when nothing is stored.
     */
    public long getPreMatchInterval() {
        return mSharedPreferences.getLong(PRE_MATCH_INTERVAL, 2 * 60 * 60);
    }

    public void setPreMatchInterval(long interval) {
        mEditor.putLong(PRE_MATCH_INTERVAL, interval);
    }

    /**
     * -1 means no session has been counted yet; canShowFootballEducation treats any value of 0 or
     * less as passing the session threshold, and incrementUserKbSession turns -1 into 0 on its
     * first non-reset call.
     */
    public int getUserKbSessionCount() {
        return mSharedPreferences.getInt(USER_KB_SESSION_COUNT, -1);
    }

    /**
     * Default threshold of 10 sessions, checked by canShowFootballEducation.
     */
    public int getMinKbSessionCount() {
        return mSharedPreferences.getInt(MIN_KB_SESSION_COUNT, 10);
    }

    public void setMinKbSession(int minKiSession) {
        mEditor.putInt(MIN_KB_SESSION_COUNT, minKiSession);
    }

    // set the max number of times prompt will be shown
    public void setPromtMaxCount(int count) {
        mEditor.putInt(MAX_COUNT, count);
    }

    /**
     * Default of 2 caps how many times canShowFootballEducation lets the education prompt show.
     */
    public int getMaxCount() {
        return mSharedPreferences.getInt(MAX_COUNT, 2);
    }

    // Prompt display repeat interval
    public long getPromptRepeatInterval() {
        // Default 8 * 60 * 60 * 1000 = 28,800,000 ms, i.e. 8 hours between education prompts.
        return mSharedPreferences.getLong(PROMPT_REPEAT_INTERVAL, 8 * 60 * 60 * 1000);
    }

    public void setRepeatInterval(long interval) {
        mEditor.putLong(PROMPT_REPEAT_INTERVAL, interval);
    }

    /**
     * The default is a JSON fragment whose text keeps the __TOURNAMENT_NAME__ placeholder for
     * callers to fill in; a stored value replaces it wholesale.
     */
    public String getPromptText() {
        return mSharedPreferences.getString(PROMPT_TEXT, "\"text\": {\n" +
                "\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n" +
                "}");
    }

    public void putPromptText(String text) {
        mEditor.putString(PROMPT_TEXT, text);
    }

    public String getTextColor() {
        return mSharedPreferences.getString(PROMPT_TEXT_COLOR, "#FFFFFF");
    }

    public void setPromptTextColor(String color) {
        mEditor.putString(PROMPT_TEXT_COLOR, color);
    }

    public String getBgColor() {
        return mSharedPreferences.getString(BG_COLOR, "#712534");
    }

    public void setBgColor(String color) {
        mEditor.putString(BG_COLOR, color);
    }

    public String getCtaTextColor() {
        return mSharedPreferences.getString(CTA_TEXT_COLOR, "#712534");
    }

    public void putCtaTextColor(String color) {
        mEditor.putString(CTA_TEXT_COLOR, color);
    }

    public String getCtaBgColor() {
        return mSharedPreferences.getString(CTA_BG_COLOR, "#FFFFFF");
    }

    public void putCtaBgColor(String color) {
        mEditor.putString(CTA_BG_COLOR, color);
    }

    /**
     * The default is a text fragment with per-language entries; putCtaText stores a full
     * JSONObject string in its place.
     */
    public String getCtaText() {
        return mSharedPreferences.getString(CTA_TEXT, "ctaText\": {\n" + "\"en\": \"Turn On\",\n" + "\"hi\": \"turn on!\"\n" + "}");
    }

    /**
     * Stores ctaText.toString(), so a null argument throws a NullPointerException before anything
     * is staged.
     */
    public void putCtaText(JSONObject ctaText) {
        mEditor.putString(CTA_TEXT, ctaText.toString());
    }

    public void setLogoUrl(String url) {
        mEditor.putString(LOGO_URL, url);
    }

    public String getLogoUrl() {
        return mSharedPreferences.getString(LOGO_URL, "");
    }

    public void setLogoCampaignId(String id) {
        mEditor.putString(LOGO_CAMPAIGN_ID, id);
    }

    public String getLogoCampaignId() {
        return mSharedPreferences.getString(LOGO_CAMPAIGN_ID, "");
    }

    public void setMaxLine(int maxLine) {
        mEditor.putInt(TEXT_MAX_LINE, maxLine);
    }

    /**
     * Default of 2 lines when no limit has been stored.
     */
    public int getTextMaxLine() {
        return mSharedPreferences.getInt(TEXT_MAX_LINE, 2);
    }

    public void putImpressionTrackers(String impressionTrackers) {
        mEditor.putString(IMPRESSION_TRACKER, impressionTrackers);
    }

    public String getImpressionTracker() {
        return mSharedPreferences.getString(IMPRESSION_TRACKER, "");
    }

    /**
     * A reset writes 1; otherwise the applied count is read and one is added, so with nothing
     * stored -1 becomes 0. The write is applied at once, which makes the new value readable
     * immediately and also flushes any other edits pending on the shared editor.
     */
    public void incrementUserKbSession(boolean resetUserKbSession) {
        if (resetUserKbSession)
            mEditor.putInt(USER_KB_SESSION_COUNT, 1);
        else
            mEditor.putInt(USER_KB_SESSION_COUNT, getUserKbSessionCount() + 1);

        apply();
    }

    /**
     * Default of 60 sessions.
     */
    public int getRepeatKbSessionCount() {
        return mSharedPreferences.getInt(REPEAT_KB_SESSION_COUNT, 60);
    }

    public void setRepeatKbSessionCount(int repeatCount) {
        mEditor.putInt(REPEAT_KB_SESSION_COUNT, repeatCount);
    }

    public boolean isTurnOnPromptClicked() {
        return mSharedPreferences.getBoolean(TURN_ON_PROMPT_CLICKED, false);
    }

    public void setTurnOnPromptClicked(boolean clicked) {
        mEditor.putBoolean(TURN_ON_PROMPT_CLICKED, clicked);
    }

    /**
     * Returns true only while the shown count is below getMaxCount(). The session count must also
     * be unset (0 or less) or at least getMinKbSessionCount(). Finally, either no show time is
     * recorded or more than getPromptRepeatInterval() ms have passed. Example with defaults: count
     * 1 < 2, sessions 12 >= 10, last shown 9 hours ago gives 32,400,000 > 28,800,000, so true; at
     * 7 hours it is false.
     */
    public boolean canShowFootballEducation() {
        long promptLastShown = getFootballEducationLastShown();

        if (getFootballEducationShownCount() < getMaxCount()) {
            if (getUserKbSessionCount() <= 0 || getUserKbSessionCount() >= getMinKbSessionCount()) {
                if (promptLastShown == 0)
                    return true;
                else {
                    // Strictly greater, so an elapsed time exactly equal to the interval still
                    // returns false.
                    return (System.currentTimeMillis() - promptLastShown) > getPromptRepeatInterval();
                }
            }
        }
        return false;
    }

    public void setFootballEducationLastShown(long footballEducationLastShown) {
        mEditor.putLong(FOOTBALL_EDUCATION_LAST_SHOWN, footballEducationLastShown);
    }

    public long getFootballEducationLastShown() {
        return mSharedPreferences.getLong(FOOTBALL_EDUCATION_LAST_SHOWN, 0);
    }

    /**
     * Reads the applied count, so two calls without apply() in between compute from the same value
     * and stage the same result. Example: with an applied count of 1, two calls stage 2, not 3. A
     * reset stages 0.
     */
    public void incrementFootballEducationShownCount(boolean reset) {
        mEditor.putInt(FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT, reset ? 0 : getFootballEducationShownCount() + 1);
    }

    public int getFootballEducationShownCount() {
        return mSharedPreferences.getInt(FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT, 0);
    }

    /**
     * Default 45 seconds, i.e. 45,000 ms.
     */
    public long getCampaignBannerRepeatIntervalInMilli() {
        return mSharedPreferences.getLong(FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL, TimeUnit.SECONDS.toMillis(45));
    }

    public void setCampaignBannerRepeatIntervalInMilli(long repeatInterval) {
        mEditor.putLong(FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL, repeatInterval);
    }

    @Deprecated
    public boolean isIPLPromptEnabled() {
        return mSharedPreferences.getBoolean(IPL_THEME_PROMPT_ENABLED, false);
    }

    public void setIPLPromptEnabled(boolean isPromptEnabled) {
        mEditor.putBoolean(IPL_THEME_PROMPT_ENABLED, isPromptEnabled);
    }

    public int getIplThemePromptCount() {
        return mSharedPreferences.getInt(IPL_THEME_PROMPT_SHOWN_COUNT, 0);
    }

    /**
     * Same pattern as the other counters: reads the applied value, stages value + 1, and nothing
     * persists until apply().
     */
    public void incrementIplThemePromptShownCount() {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, getIplThemePromptCount() + 1);
    }

    public void putIplThemePromptShownCount(int iplThemePromptShownCount) {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, iplThemePromptShownCount);
    }

    public int getLastIPLThemePromptShownSession() {
        return mSharedPreferences.getInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, 0);
    }

    /**
     * Despite the put prefix this adds one to the stored session value and applies at once, also
     * flushing other pending edits.
     */
    public void putLastIPLThemePromptShownSession() {
        mEditor.putInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, getLastIPLThemePromptShownSession() + 1);
        apply();
    }

    public void setFootballCampaignList(@NonNull String footballCampaignList) {
        mEditor.putString(FOOTBALL_CAMPAIGN_DETAIL, footballCampaignList);
    }

    /**
     * Parses the stored JSON with Gson; when the key is absent the fallback "[]" yields an empty
     * list. The result is sorted ascending by distribution percentage, e.g. 60, 10, 30 becomes 10,
     * 30, 60. Any exception during parsing or sorting makes it return null, so callers must handle
     * null as well as an empty list.
     */
    public FootballCampaign getFootballCampaignList() {
        try {
            Gson gson = new Gson();
            FootballCampaign campaignFootballList = gson.fromJson(mSharedPreferences.getString(FOOTBALL_CAMPAIGN_DETAIL, "[]"), FootballCampaign.class);
            Collections.sort(campaignFootballList, (FootballCampaignItem campaignFootball1, FootballCampaignItem campaignFootball2) -> campaignFootball1.getDistributionPercentage() - campaignFootball2.getDistributionPercentage());
            return campaignFootballList;
        } catch (Exception e) {
            return null;
        }
    }

    public String getDefaultPromptDisplayUrl() {
        return mSharedPreferences.getString(DEFAULT_PROMPT_DISPLAY_URL, "");
    }

    public void setDefaultPromptDisplayUrl(String imageUrl) {
        mEditor.putString(DEFAULT_PROMPT_DISPLAY_URL, imageUrl);
    }

    /**
     * Only stages removal of every key in the file; nothing is removed until apply(), and
     * Android's editor performs the clear before any puts in the same batch regardless of call
     * order.
     */
    public void clear() {
        mEditor.clear();
    }

    public int getCurrentSessionCount() {
        return mSharedPreferences.getInt(CURRENT_SESSION_COUNT, 0);
    }

    /**
     * Writes and applies immediately, so the count is visible to the next read.
     */
    public void updateCurrentSessionCount(int count) {
        mEditor.putInt(CURRENT_SESSION_COUNT, count);
        apply();
    }

    /**
     * Applies at once; getSSETimeOut falls back to 15 * 60 * 1000 = 900,000 ms when nothing is
     * stored.
     */
    public void setSSETimeOut(long time) {
        mEditor.putLong(SSE_TIMEOUT, time);
        apply();
    }

    public long getSSETimeOut() {
        return mSharedPreferences.getLong(SSE_TIMEOUT, 15 * 60 * 1000);

    }

    public boolean hasUserAcknowledgedFootballTheme() {
        return mSharedPreferences.getBoolean(HAS_USER_ACKNOWLEDGED_THEME, false);
    }

    /**
     * Writes true and applies at once; within this class the flag returns to its false default
     * only through clear().
     */
    public void setUserAcknowledgedFootballTheme() {
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_THEME, true);
        apply();
    }

    /**
     * Applies immediately; lastConsumeEventTimeStamp reads the same key back.
     */
    public void setLastConsumeEvent(String value) {
        mEditor.putString(LAST_CONSUME_EVENT, value);
        apply();
    }

    public String lastConsumeEventTimeStamp() {
        return mSharedPreferences.getString(LAST_CONSUME_EVENT, "");
    }

    public boolean getFootballBarTutorialShown() {
        return mSharedPreferences.getBoolean(FOOTBALL_BAR_TUTORIAL_SHOWN, false);
    }

    public void putFootballBarTutorialShown(boolean isTutorialShown) {
        mEditor.putBoolean(FOOTBALL_BAR_TUTORIAL_SHOWN, isTutorialShown);
    }

    /**
     * Stages the flag only; setIPLScoreBarEnabled calls it, and the value persists with the
     * caller's next apply().
     */
    public void setUserAcknowledgedFootballBar() {
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_BAR, true);
    }

    /**
     * Fallback used by isIPLScoreBarEnabled when the user's own toggle has never been stored;
     * defaults to true.
     */
    public boolean getDefaultScoreBarEnabled() {
        return mSharedPreferences.getBoolean(DEFAULT_IS_BAR_ENABLED, true);
    }

    public void setDefaultScoreBarEnabled(boolean toggleStatus) {
        mEditor.putBoolean(DEFAULT_IS_BAR_ENABLED, toggleStatus);
    }

    /**
     * A nonzero reactivation time acts as a timer. Once the current time passes it, this getter
     * resets the time to 0, stores the bar as enabled, applies and returns true; applying here
     * also flushes any other staged edits. Example: a reactivate-at of 1,000 with the clock at
     * 2,000 returns true and resets the time. Otherwise it returns the stored toggle, or
     * getDefaultScoreBarEnabled() if none was stored.
     */
    public boolean isIPLScoreBarEnabled() {
        long time = getReactivateFootballBarAt();
        if (time != 0) {
            if (System.currentTimeMillis() > time) {
                setReactivateFootballBarAt(0);
                mEditor.putBoolean(IS_BAR_ENABLED, true);
                apply();
                return true;
            }
        }

        return mSharedPreferences.getBoolean(IS_BAR_ENABLED, getDefaultScoreBarEnabled());
    }

    /**
     * Setting the toggle also cancels any pending reactivation and marks the bar as acknowledged;
     * all three writes stay staged until apply().
     */
    public void setIPLScoreBarEnabled(boolean toggleStatus) {
        mEditor.putBoolean(IS_BAR_ENABLED, toggleStatus);
        setReactivateFootballBarAt(0);
        setUserAcknowledgedFootballBar();
    }

    public void putScoreShareText(String shareText) {
        mEditor.putString(SCORE_SHARE_TEXT, shareText);
    }

    /**
     * Replaces every __TOURNAMENT_NAME__ occurrence with the argument, e.g. stored "Scores for
     * __TOURNAMENT_NAME__" with "Cup" yields "Scores for Cup". Text that fails
     * ValueUtils.isValidString yields "". A null tournamentName throws from String.replace when
     * the placeholder is present.
     */
    public String scoreShareText(String tournamentName) {
        String text = mSharedPreferences.getString(SCORE_SHARE_TEXT, "Get live __TOURNAMENT_NAME__ scores anytime & anywhere with Bobble AI Keyboard");
        if (ValueUtils.isValidString(text)) {
            return text.contains("__TOURNAMENT_NAME__") ? text.replace("__TOURNAMENT_NAME__", tournamentName) : text;
        }
        return "";
    }

    /**
     * Default of 8 sessions.
     */
    public int getShareIconAnimSession() {
        return mSharedPreferences.getInt(FOOTBALL_SHARE_ICON_ANIMATION_SESSION, 8);
    }

    public void putShareIconAnimSession(int session) {
        mEditor.putInt(FOOTBALL_SHARE_ICON_ANIMATION_SESSION, session);
    }

    /**
     * Under the SharedPreferences contract the returned set must not be modified; copy it, change
     * the copy, pass that to setFootballBlackListMatches, then apply().
     */
    public Set<String> getFootballBlackListMatches() {
        return mSharedPreferences.getStringSet(FOOTBALL_BLACK_LIST_MATCH, new HashSet<String>());
    }

    public void setFootballBlackListMatches(Set<String> dynamicListMatch) {
        mEditor.putStringSet(FOOTBALL_BLACK_LIST_MATCH, dynamicListMatch);
    }

    public String getLiveScoreBarBackgroundColor() {
        return mSharedPreferences.getString(FOOTBALL_LIVE_SCORECARD_BG, "#712534");
    }

    public void putLiveScoreBarBackgroundColor(String value) {
        mEditor.putString(FOOTBALL_LIVE_SCORECARD_BG, value);
    }

    /**
     * Default 50 seconds (50,000 ms); the display duration below defaults to 10 seconds (10,000
     * ms).
     */
    public long getMinFootballPromptDisplayDurationInMs() {
        return mSharedPreferences.getLong(FOOTBALL_MIN_PROMPT_DISPLAY_DURATION, TimeUnit.SECONDS.toMillis(50));
    }

    public void setMinFootballPromptDisplayDurationInMs(long repeatInterval) {
        mEditor.putLong(FOOTBALL_MIN_PROMPT_DISPLAY_DURATION, repeatInterval);
    }

    public long getFootballPromptDisplayDurationInMs() {
        return mSharedPreferences.getLong(FOOTBALL_PROMPT_DISPLAY_DURATION, TimeUnit.SECONDS.toMillis(10));
    }

    public void setFootballPromptDisplayDurationInMs(long repeatInterval) {
        mEditor.putLong(FOOTBALL_PROMPT_DISPLAY_DURATION, repeatInterval);
    }


    public void setLiveFootballMatchScoreDeeplink(String json) {
        mEditor.putString(FOOTBALL_MATCH_SCORE_DEEPLINK, json);
    }

    /**
     * The fallback passed to getString is the JSON of a new default object, so a missing key
     * parses back into a default instance; any parse or adapter error also returns a new default
     * instance.
     */
    public SportsBarDeeplinkActions getLiveFootballMatchScoreDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_SCORE_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setLiveFootballMatchStatsDeeplink(String json) {
        mEditor.putString(FOOTBALL_MATCH_STATS_DEEPLINK, json);
    }

    /**
     * Same parse-or-default pattern as getLiveFootballMatchScoreDeeplink, read from the stats
     * deeplink key.
     */
    public SportsBarDeeplinkActions getLiveFootballMatchStatsDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_STATS_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setLiveFootballMatchStats(String json) {
        mEditor.putString(FOOTBALL_MATCH_STATS, json);
    }

    /**
     * Same default-JSON fallback, using the match stats key and a MatchStatsClickData adapter.
     */
    public MatchStatsClickData getLiveFootballMatchStatsClickData() {
        try {
            JsonAdapter<MatchStatsClickData> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(MatchStatsClickData.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_STATS, adapter.toJson(new MatchStatsClickData())));
        } catch (Exception e) {
            return new MatchStatsClickData();
        }
    }

    public void setLiveFootballScoreShareDeeplink(String json) {
        mEditor.putString(FOOTBALL_SCORE_SHARE_DEEPLINK, json);
    }

    /**
     * Same parse-or-default pattern for the score share deeplink.
     */
    public SportsBarDeeplinkActions getLiveFootballScoreShareDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_SCORE_SHARE_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setLiveFootballMatchPoweredBy(String json) {
        mEditor.putString(FOOTBALL_POWERED_BY, json);
    }

    /**
     * Same parse-or-default pattern for the powered-by entry, which is stored as the same deeplink
     * action type.
     */
    public SportsBarDeeplinkActions getLiveFootballPoweredBy() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_POWERED_BY, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setLiveFootballSideBarLogo(String json) {
        mEditor.putString(FOOTBALL_SIDE_BAR_LOGO, json);
    }

    /**
     * Same parse-or-default pattern for the sidebar logo entry.
     */
    public SportsBarDeeplinkActions getLiveFootballSideBarLogo() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_SIDE_BAR_LOGO, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public String getFootballSettingsName() {
        return mSharedPreferences.getString(FOOTBALL_SETTINGS_NAME, "Live Football Score Bar");
    }

    public void putFootballSettingsName(String title) {
        mEditor.putString(FOOTBALL_SETTINGS_NAME, title);
    }

    /**
     * Default of 5 sessions; setSessionCount writes this same key.
     */
    public int getCampaignSessionCount() {
        return mSharedPreferences.getInt(FOOTBALL_CAMPAIGN_SESSION, 5);
    }

    public void setSessionCount(int session) {
        mEditor.putInt(FOOTBALL_CAMPAIGN_SESSION, session);
    }

    /**
     * Both promotion flags, banner and sidebar, default to false until a value is stored.
     */
    public boolean isEnableBannerPromotion() {
        return mSharedPreferences.getBoolean(FOOTBALL_CAMPAIGN_BANNER_ENABLE, false);
    }

    public void putEnableBannerPromotion(boolean enableBanner) {
        mEditor.putBoolean(FOOTBALL_CAMPAIGN_BANNER_ENABLE, enableBanner);
    }

    public boolean isEnableSidebarPromotion() {
        return mSharedPreferences.getBoolean(FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE, false);
    }

    public void putEnableSidebarPromotion(boolean enableSidebar) {
        mEditor.putBoolean(FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE, enableSidebar);
    }

    public void putFootballSubscriptionTeamId(String id) {
        mEditor.putString(FOOTBALL_SUBSCRIPTION_TEAM_ID, id);
    }

    /**
     * Default 3000 when nothing is stored.
     */
    public int getIntervalForCampaign() {
        return mSharedPreferences.getInt(FOOTBALL_CAMPAIGN_INTERVAL, 3000);
    }

    public void setIntervalForCampaign(int session) {
        mEditor.putInt(FOOTBALL_CAMPAIGN_INTERVAL, session);
    }

    /**
     * Exposes the shared editor; puts made through it join the same pending batch and need apply()
     * like any setter.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
}
