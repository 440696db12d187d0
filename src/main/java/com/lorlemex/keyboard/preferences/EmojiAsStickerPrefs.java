/*
 * Holds the settings for showing emojis as stickers in the private "emoji_as_sticker_prefs" file,
 * via a lazily created singleton: size limits, phase count, tutorial counters, text and timings,
 * share timeout, a kill switch and stored emoji mappings. Most setters only stage into one static
 * Editor that apply() flushes by calling apply3(). setTutorialShownCount,
 * setLastTutorialShownOnSession, setDidUserUseFeature and clearCorrespondingEmojis apply at once,
 * and because the Editor is shared they also write every other value staged so far.
 * hasInvalidSettings() checks the numeric getters and the kill flag together.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.stickerSetting.util.ListSerializer;
import com.lorlemex.keyboard.model.Bigmoji.Watermark;

import java.util.List;

public class EmojiAsStickerPrefs {
    private static EmojiAsStickerPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private EmojiAsStickerPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "emoji_as_sticker_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized EmojiAsStickerPrefs getInstance() {
        if (instance == null) {
            instance = new EmojiAsStickerPrefs();
        }
        return instance;
    }

    public void setDefaultEmojis(List<String> emojis) {
        // Stores the list as the JSON string produced by ListSerializer. getDefaultEmojis returns
        // that string as is, or the empty string when nothing was stored.
        String json = ListSerializer.toJson(emojis);
        editor.putString("defaultEmojis", json);
    }

    public void setEmojiStickersLongPressDetection(boolean enabled) {

        // Written under the same key that isEmojiStickersLongPressDetection reads, which defaults
        // to true when unset.
        editor.putBoolean("emojiStickersEnableLongPressDetention", enabled);

    }

    public void setTutorialShownCount(int count) {
        editor.putInt("tutorialShownCount", count);
        // Applying here flushes the whole shared Editor, including values that other setters
        // staged but had not yet applied.
        editor.apply();
    }

    public void setEmojiStickerDetailsApiInterval(long interval) {

        editor.putLong("emojiStickerDetailsAPIInterval", interval);
    }

    public void setLastTutorialShownOnSession(int sessionValue) {

        editor.putInt("lastTimeTutorialShownOnSession", sessionValue);
        editor.apply();
    }


    public void setKillEmojiSticker(boolean enabled) {
        editor.putBoolean("kill_emoji_sticker", enabled);

    }


    public void setWatermarkMinEmojiWidth(int minWidth) {
        editor.putInt("watermarkMinEmojiWidth", minWidth);

    }

    public void apply3() {
        if (editor != null) {
            editor.apply();
        }
    }

    public boolean hasInvalidSettings() {
        // Every numeric check treats zero and negatives as invalid. With nothing stored, all
        // defaults are positive (for example numPhases 3 and maxEmojiWidth 512) and the kill flag
        // defaults to true, so the result is false.
        boolean invalidNumPhases = getNumPhases() <= 0;
        boolean invalidMaxEmojiWidth = getMaxEmojiWidth() <= 0;
        boolean invalidMinEmojiWidth = getMinEmojiWidth() <= 0;
        boolean invalidMaxTutorialCount = getMaxTutorialCount() <= 0;
        boolean invalidShareTimeoutInterval = getShareTimeoutInterval() <= 0;
        boolean invalidWatermarkMinEmojiWidth = getWatermarkMinEmojiWidth() <= 0;
        boolean invalidRepeatTutorialSessionCount = getRepeatTutorialSessionCount() <= 0;
        boolean invalidFirstTutorialSessionCount = getFirstTutorialSessionCount() <= 0;
        boolean invalidTutorialEmojiPopupInterval = getTutorialEmojiPopupInterval() <= 0;
        // True whenever the stored kill flag is false. That alone makes the method return true,
        // for example after setKillEmojiSticker(false) is applied.
        boolean killEmojiStickerEnabled = !isKillEmojiSticker();
        boolean invalidTutorialTimeout = getTutorialTimeout() <= 0;

        return invalidNumPhases || invalidMaxEmojiWidth || invalidMinEmojiWidth ||
                invalidMaxTutorialCount || invalidShareTimeoutInterval ||
                invalidWatermarkMinEmojiWidth || invalidRepeatTutorialSessionCount ||
                invalidFirstTutorialSessionCount || invalidTutorialEmojiPopupInterval ||
                killEmojiStickerEnabled || invalidTutorialTimeout;
    }

    public boolean isEmojiStickersLongPressDetection() {
        return (prefs.getBoolean("emojiStickersEnableLongPressDetention", true));
    }

    public int getFirstTutorialSessionCount() {

        return (prefs.getInt("firstTutorialSessionCount", 3));
    }

    public void clearCorrespondingEmojis() {
        // Removes the three mapping strings and applies immediately. The picture and sound mapping
        // getters then return the empty string.
        editor
                .remove(PICTURE_AND_CORRESPONDING_EMOJIS)
                .remove(WATERMARK_AND_CORRESPONDING_EMOJIS)
                .remove(SOUND_AND_CORRESPONDING_EMOJIS)
                .apply();
    }

    public String getDefaultEmojis() {

        return (prefs.getString(DEFAULT_EMOJIS, ""));
    }


    public String getTutorialText() {

        return (prefs.getString(TUTORIAL_TEXT, "Long press \nto watch magic \uD83C\uDF89"));
    }

    public int getWatermarkMinEmojiWidth() {

        // Reads the key that setWatermarkMinEmojiWidth writes, returning 50 when unset. A stored
        // value of 0 or less makes hasInvalidSettings return true.
        return (prefs.getInt(WATERMARK_MIN_EMOJI_WIDTH, 50));
    }

    public void setFirstTutorialSessionCount(int count) {

        editor.putInt("firstTutorialSessionCount", count);
    }


    public boolean didUserUseFeature() {
        return prefs.getBoolean(DID_USER_USE_FEATURE, false);
    }


    public void setDidUserUseFeature(boolean bool) {

        editor.putBoolean(DID_USER_USE_FEATURE, bool);
        editor.apply();

    }


    public boolean isKillEmojiSticker() {
        return (prefs.getBoolean(KILL_EMOJI_STICKER, true));
    }


    public int getTutorialTimeout() {
        return (prefs.getInt("tutorialTimeout", 4000));
    }


    public void setTutorialText(String text) {

        editor.putString("tutorialText", text);
    }

    public void setTutorialTimeout(int timeout) {

        editor.putInt("tutorialTimeout", timeout);
    }

    public void setLottieAnimationsLastCallTime(long time) {

        editor.putLong(LOTTIE_ANIMATIONS_LAST_CALL_TIME, time);
    }

    public long getLottieAnimationsLastCallTime() {
        return (prefs.getLong(LOTTIE_ANIMATIONS_LAST_CALL_TIME, 0));
    }



    public int getMaxEmojiWidth() {
        return (prefs.getInt("maxEmojiWidth", 512));
    }


    public void setMaxEmojiWidth(int width) {

        editor.putInt("maxEmojiWidth", width);
    }

    public String getPictureAndCorrespondingEmojis() {
        return (prefs.getString(PICTURE_AND_CORRESPONDING_EMOJIS, ""));
    }

    public int getMaxTutorialCount() {
        return (prefs.getInt("maxTutorialCount", 3));
    }


    public void setMaxTutorialCount(int count) {

        editor.putInt("maxTutorialCount", count);
    }

    public int getMinEmojiWidth() {
        return (prefs.getInt("minEmojiWidth", 100));
    }

    public void setMinEmojiWidth(int width) {

        editor.putInt("minEmojiWidth", width);
    }


    public void setNumPhases(int phases) {

        editor.putInt("numPhases", phases);
    }

    public int getNumPhases() {
        return (prefs.getInt("numPhases", 3));
    }

    public int getRepeatTutorialSessionCount() {
        return (prefs.getInt("repeatTutorialSessionCount", 25));
    }


    public void setRepeatTutorialSessionCount(int count) {

        editor.putInt("repeatTutorialSessionCount", count);
    }


    public int getShareTimeoutInterval() {
        return (prefs.getInt("shareTimeoutInterval", 1000));
    }


    public String getSoundAndCorrespondingEmojis() {
        return (prefs.getString(SOUND_AND_CORRESPONDING_EMOJIS, ""));
    }

    public void setShareTimeoutInterval(int interval) {

        editor.putInt("shareTimeoutInterval", interval);
    }

    public int getTutorialEmojiPopupInterval() {

        return (prefs.getInt("tutorialEmojiPopupInterval", 800));
    }

    public int getTutorialShownCount() {

        return (prefs.getInt("tutorialShownCount", 0));
    }

    public void setTutorialEmojiPopupInterval(int interval) {

        editor.putInt("tutorialEmojiPopupInterval", interval);
    }

    public void setLongPressDetectInterval(int interval) {

        editor.putInt("longPressDetectInterval", interval);
    }

    public void setLastApiCallTime(long time) {

        editor.putLong("lastTimeApiCalledSuccessfully", time);
    }

    /**
     * setTutorialText and setKillEmojiSticker use literals equal to TUTORIAL_TEXT and
     * KILL_EMOJI_STICKER. Renaming only a constant would split the reader and the writer onto
     * different keys.
     */
    public static final String LOTTIE_ANIMATIONS_LAST_CALL_TIME = "lottie animations last call time";
    public static final String DEFAULT_EMOJIS = "defaultEmojis";
    public static final String TUTORIAL_TEXT = "tutorialText";
    public static final String WATERMARK_MIN_EMOJI_WIDTH = "watermarkMinEmojiWidth";
    public static final String KILL_EMOJI_STICKER = "kill_emoji_sticker";
    public static final String DID_USER_USE_FEATURE = "didThePersonUsedThisFeatureOrHeIsLame";
    public static final String PICTURE_AND_CORRESPONDING_EMOJIS = "pictureAndCorrespondingEmojis";
    public static final String SOUND_AND_CORRESPONDING_EMOJIS = "soundAndCorrespondingEmojis";
    public static final String WATERMARK_AND_CORRESPONDING_EMOJIS = "watermarkAndCorrespondingEmojis";

    public void apply() {
        // Performs the same flush as apply3(), without the debug log that the other preference
        // classes write.
        apply3();
    }

    /**
     * Subclassing TypeToken with a concrete List<Watermark> argument keeps that generic type
     * available at runtime, which Gson needs to read such a list from JSON.
     */
    class EmojiAsStickerPrefs$1 extends TypeToken<List<Watermark>> {
    }
}
