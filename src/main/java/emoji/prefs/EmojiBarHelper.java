package emoji.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

/**
 * Emoji bar settings and counters, kept in the same preferences file and under the same keys that
 * EmojiPrefs reads, so a value written here is the one EmojiPrefs returns.
 */
public class EmojiBarHelper {
    private static final String EMOJI_PREFS = "ai_emoji_prefs";

    private static SharedPreferences prefs() {
        return BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), EMOJI_PREFS, Context.MODE_PRIVATE);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getEmojiBarSize() {
        return prefs().getInt("max_emoji_count", 9);
    }

    public static int getEmojiBarCapacity() {
        return getEmojiBarSize();
    }

    public static int getDefaultEmojiCount() {
        return getEmojiBarSize();
    }

    public static int getRecentEmojiSlotCount() {
        return prefs().getInt("min_recently_used_emojis", 2);
    }

    public static int getEmojiBarReserved() {
        return prefs().getInt("previous_word_emoji_retainer", 0);
    }

    public static int getEmojiBarDelay() {
        return prefs().getInt("emoji_suggestion_bar_delay_interval", 400);
    }

    public static boolean isEmojiPersonalizationEnabled() {
        return prefs().getBoolean("enableEmojiSuggestionPersonalization", true);
    }

    public static boolean isPersonalizedEmojiBarEnabled() {
        return isEmojiPersonalizationEnabled();
    }

    public static boolean isWordEmojiLearningEnabled() {
        return isEmojiPersonalizationEnabled();
    }

    public static int getDynamicModeIndex() {
        return prefs().getInt("last_emoji_number_row_state", 0);
    }

    public static void saveRowType(int row) {
        putInt("last_emoji_number_row_state", row);
    }

    /** Keyboard sessions counted since the emoji animation last showed; the limit is the session gap. */
    public static int getEmojiBarCount() {
        return (int) prefs().getLong("emoji_animation_current_session_count", 0);
    }

    public static void setEmojiBarCount(int count) {
        putLong("emoji_animation_current_session_count", count);
    }

    public static int getEmojiBarMaxCount() {
        return (int) prefs().getLong("emoji_animation_session_gap", 20);
    }

    public static void setEmojiBarPending(boolean pending) {
        putBoolean("is_emoji_animation_shown_for_kb_session", pending);
    }

    public static void setEmojiBarText(String emojiId) {
        putString("animated_emoji_id", emojiId);
    }

    public static void setEmojiBarVisible(boolean visible) {
        putBoolean("emoji_bar_visible", visible);
    }

    public static boolean isEmojiBarNewStyle() {
        return prefs().getBoolean("enableEmojiRowAdditionalEmojisIcon", true);
    }

    public static boolean isEmojiBarEnabled() {
        return prefs().getBoolean("emoji_bar_visible", false);
    }

    public static String getEmojiBarSource() {
        return prefs().getString("tap_on_emojis", "");
    }

    public static boolean isPromptShowing() {
        return prefs().getBoolean("emoji_bar_prompt_showing", false);
    }

    public static int getShownCount() {
        return prefs().getInt("emoji_bar_prompt_shown_count", 0);
    }

    public static int getMaxShowCount() {
        return prefs().getInt("emoji_bar_prompt_max_show_count", 1);
    }

    public static long getLastShownTime() {
        return prefs().getLong("emoji_bar_prompt_last_shown_time", 0L);
    }

    public static int getMaxWordCount() {
        return prefs().getInt("emoji_bar_prompt_max_word_count", 10);
    }

    public static void setSuggestionBarDelayInterval(int interval) {
        putInt("emoji_suggestion_bar_delay_interval", interval);
    }

    public static void setPermissiableFaceEmojisNo(int number) {
        putInt("permissible_face_emoji_number", number);
    }

    public static void setPreviousWordEmojiRetainer(int retainer) {
        putInt("previous_word_emoji_retainer", retainer);
    }

    public static void setMaxEmojiCount(int count) {
        putInt("max_emoji_count", count);
    }

    public static void setMinRecentlyUsedEmojis(int count) {
        putInt("min_recently_used_emojis", count);
    }

    public static void setEmojiSuggestionPersonalizationEnabled(boolean enabled) {
        putBoolean("enableEmojiSuggestionPersonalization", enabled);
    }

    public static void setEmojiDownloadBatchSize(int size) {
        putInt("emoji_download_batch_size", size);
    }

    public static void setAdditionalEmojiIconEnabled(boolean enabled) {
        putBoolean("enableEmojiRowAdditionalEmojisIcon", enabled);
    }

    public static void setAdditionalEmojiLightIconUrl(String url) {
        putString("emojiRowAdditionalEmojisIconLightThemeImageURL", url);
    }

    public static void setAdditionalEmojiDarkIconUrl(String url) {
        putString("emojiRowAdditionalEmojisIconDarkThemeImageURL", url);
    }

    public static void setMaxAdditionalEmojiIconClicks(int clicks) {
        putLong("emoji_last_icon_max_click_count", clicks);
    }

    public static void setBigmojiAnimationDurationMs(int durationMs) {
        putLong("emoji_animation_duration_for_kb_session", durationMs);
    }

    public static void setBigmojiSessionGap(int sessionGap) {
        putLong("emoji_animation_session_gap", sessionGap);
    }

    public static void setBigmojiTypedWords(int typedWords) {
        putLong("emoji_animation_typed_word_count_for_kb_session", typedWords);
    }
}
