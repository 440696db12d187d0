/*
 * Collects per-session typing statistics and sends them, along with several one-off typing events,
 * through BobbleEvent's logEvent under AnalyticsKeys.FEATURE on the kb_home screen. While the user
 * types, keyboard code calls the increment, add and record methods. These update static counters,
 * per-algorithm count maps and name sets held here, while word, top-key, emoji-row and
 * smart-compose counts live in the nested TypingEventSingleton. logTypingSummary reads all of this
 * into one typing_summary payload and then clears the static state and the per-session UserPrefs
 * counters. clearCounters zeroes the singleton counts separately.
 */
package com.lorlemex.keyboard.eventutils;

import android.util.Pair;

import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import ai.dictionary.AiModelLogger;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import keyboard.stats.LatencyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TypingEventUtils {
    /**
     * Maps an algorithm name to how many times its prediction was shown. The raw map holds Integer
     * values that the increment methods read back with a cast, and it is cleared after each
     * summary.
     */
    private static final HashMap predictAlgoShownCount = new HashMap();
    private static final HashMap predictAlgoUsedCount = new HashMap();
    /**
     * Declared as HashSet but built as LinkedHashSet, so each algorithm name is kept once and in
     * the order it was first added.
     */
    private static final HashSet<String> predictAlgoGenerated = new LinkedHashSet();

    private static final HashMap suggestAlgoUsedCount = new HashMap();
    private static final HashMap suggestAlgoShownCount = new HashMap();
    private static final HashSet<String> suggestAlgoGenerated = new LinkedHashSet();

    /**
     * Holds one entry per accepted suggestion, storing its position. The list size is reported as
     * suggestions_used, and its values are tallied into suggest_pos_count.
     */
    private static final List<Integer> suggestionsUsed = new ArrayList<>();
    /**
     * Positions added by recordPredictSaved. These feed predict_pos_count, not suggest_pos_count.
     */
    private static final List<Integer> suggestPositions = new ArrayList<>();

    private static final HashMap transAlgoCount = new HashMap();
    private static final HashMap transAlgoUndoCount = new HashMap();
    private static final HashSet<String> transAlgoGenerated = new LinkedHashSet<>();

    private static int predictShownCount = 0;
    private static int suggestShownCount = 0;
    private static int predictionUsedCount = 0;
    /**
     * Empty means no location was recorded, which leaves smartcompose_predict_location out of the
     * summary. The reset sets it back to empty rather than null, so the isEmpty check cannot
     * throw.
     */
    private static String smartComposeLocation = "";

    private static int suggestionEventCount = 0;
    private static int suggestionCharsCount = 0;
    private static int suggestionCharsSaved = 0;

    private static int predictSavedCharacters = 0;
    private static int transCount = 0;
    private static int transUndoCount = 0;

    private static int characterCount = 0;
    /**
     * Net characters saved by autocorrect. It rises when the user continues and falls when they
     * delete, so it can go negative.
     */
    private static int autocorrectCharSaved = 0;
    private static int macronicSuggestCount = 0;

    /**
     * Counts one use for the given model name. A name not yet in the map starts from 0, so the
     * first call stores 1 and a third call stores 3.
     */
    public static void incrementTransAlgoCount(String lm) {
        Integer val = (Integer) transAlgoCount.get(lm);
        if (val == null) {
            val = 0;
        }
        transAlgoCount.put(lm, ++val);
    }

    /**
     * Uses the same missing-key-starts-at-zero counting as incrementTransAlgoCount, but for undone
     * transliterations.
     */
    public static void incrementTransAlgoUndoCount(String lm) {
        Integer val = (Integer) transAlgoUndoCount.get(lm);
        if (val == null) {
            val = 0;
        }
        transAlgoUndoCount.put(lm, ++val);
    }

    /**
     * Adding a name already in the set has no effect.
     */
    public static void addTransAlgoGenerated(String lm) {
        transAlgoGenerated.add(lm);

    }

    /**
     * The current layout is read at call time. If that lookup throws, the catch drops the event
     * and only prints the stack trace.
     */
    public static void logTransliterationDictionary(long layoutId, long dictionaryVersion) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("dictionary_version", dictionaryVersion);
            properties.put("layout", layoutId);
            properties.put("language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "transliteration_dictionary", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike logTransliterationDictionary, there is no try block here. The caller supplies the
     * payload, so a null properties object or an exception from logEvent reaches the caller.
     */
    public static void logTransliterationDictionaryJson(JSONObject properties) {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "transliteration_dictionary", "", "kb_home", 1, properties.toString());
    }

    public static void logTypingSummary(LatencyTracker statLatencyTracker) {
        JSONObject properties = new JSONObject();
        try {
            int wrdCount = getWordCount2();
            int emojiNRCount = getEmojiRowNumberUsed();
            int keysUsed = getTopKeysUsed2();
            // averageAll is treated as nanoseconds and converted to whole milliseconds with
            // truncation, so 45,900,000 ns becomes 45 ms. A null tracker throws here, before the
            // emptiness check, and the whole summary is skipped.
            long avgKeyTimeMillis = TimeUnit.MILLISECONDS.convert(statLatencyTracker.averageAll(), TimeUnit.NANOSECONDS);

            // With no words, no emoji-row numbers, no top keys and no shown predictions, the
            // method returns before logging and resets nothing. Suggestion and transliteration
            // counters then carry over into the next summary.
            if (wrdCount == 0 && emojiNRCount == 0 && keysUsed == 0 && predictAlgoShownCount.size() == 0) {
                return;
            }

            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            // first holds the language code and second its version, and both are written to the
            // payload below.
            Pair list = LanguageHelper.getMergedDictInfo(layoutsModel);

            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("word_count", wrdCount);
            properties.put("smart_compose_word_count", getSmartComposeWordCount2());
            properties.put("numeric_emoji_number_row", emojiNRCount);
            properties.put("top_keys_used", keysUsed);
            properties.put("avg_key_stroke_time", avgKeyTimeMillis);
            properties.put("layout_id", layoutsModel.getId());
            properties.put("language_code", list.first);
            properties.put("language_version", list.second);
            // The array is empty unless there is more than one merged Latin language code. It is
            // built once for this check and again for the value.
            if (buildMergedLanguages().length() > 0) {
                properties.put("merged_languages", buildMergedLanguages());
            }

            // A merged Latin dictionary version of 0 leaves this key out.
            if (LanguagePrefs.getInstance().getMergedLatinDictVersion() != 0) {
                properties.put("merged_dictionary_version", LanguagePrefs.getInstance().getMergedLatinDictVersion());
            }


            properties.put("theme_id", CurrentKeyboardTheme.getInstance().getTheme().getThemeId());


            // These per-session UserPrefs counters are written only when positive. They are set
            // back to 0 after the event is sent.
            if (UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession() > 0) {
                properties.put("auto_corrected", UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession());
            }
            if (UserPrefs.getInstance().getAutoCorrectUndoCountPerSession() > 0) {
                properties.put("auto_corrected_undo", UserPrefs.getInstance().getAutoCorrectUndoCountPerSession());
            }
            if (suggestionsUsed.size() > 0) {
                properties.put("suggestions_used", suggestionsUsed.size());
            }
            if (UserPrefs.getInstance().getPredictionUsedCountPerSession() > 0) {
                properties.put("prediction_used", UserPrefs.getInstance().getPredictionUsedCountPerSession());
            }
            properties.put("package_name", BobbleKeyboard.packageName);
            properties.put("predict_algo_shown_count", predictAlgoShownCount);
            properties.put("predict_algo_used_count", predictAlgoUsedCount);
            properties.put("predict_shown_count", predictShownCount);
            properties.put("prediction_used", predictionUsedCount);
            properties.put("predict_algo_generated", predictAlgoGenerated);
            properties.put("predict_model_status", AiModelLogger.buildLoadedStatusJson());
            properties.put("smartcompose_model_status", AiModelLogger.buildModelVersionJson());

            // Position tallies come from recordPredictSaved calls.
            properties.put("predict_pos_count", buildPredictPositionCounts());

            if (!smartComposeLocation.isEmpty()) {
                properties.put("smartcompose_predict_location", smartComposeLocation);
            }

            properties.put("character_count", characterCount);
            properties.put("suggestion_chars_count", suggestionCharsCount);
            properties.put("suggestion_chars_saved", suggestionCharsSaved);
            properties.put("suggest_algo_used_count", suggestAlgoUsedCount);
            properties.put("suggest_algo_shown_count", suggestAlgoShownCount);
            properties.put("suggest_algo_generated", suggestAlgoGenerated);

            properties.put("predict_saved_characters", predictSavedCharacters);

            // Position tallies come from recordSuggestionAccepted calls.
            properties.put("suggest_pos_count", buildSuggestPositionCounts());
            properties.put("suggest_shown_count", suggestShownCount);

            properties.put("macronic_suggest_count", macronicSuggestCount);

            properties.put("autocorrect_char_saved", autocorrectCharSaved);
            properties.put("trans_count", transCount);
            properties.put("trans_undo_count", transUndoCount);

            properties.put("trans_algo_count", transAlgoCount);
            properties.put("trans_algo_undo_count", transAlgoUndoCount);
            properties.put("trans_algo_generated", transAlgoGenerated);
            properties.put("font_id", FontPrefs.getInstance().getKeyboardSelectedFontId());

            // The resets below run only after logEvent returns. If building or sending throws, the
            // catch skips them and every counter keeps accumulating into the next summary.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "typing_summary", "", "kb_home", 1, properties.toString());
            UserPrefs.getInstance().setAutoCorrectionUsedCountPerSession(0);
            UserPrefs.getInstance().setPredictionUsedCountPerSession(0);
            UserPrefs.getInstance().setAutoCorrectUndoCountPerSession(0);
            UserPrefs.getInstance().applyChanges();
            // Clears the static per-session state but not the TypingEventSingleton counts, which
            // only clearCounters zeroes.
            resetTypingStats();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementTransUndo() {
        transUndoCount++;
    }

    /**
     * is_swipe is stored as 1 or 0. dictionary_used takes the second element of
     * getDictIdAndVersion and merged_language the first.
     */
    public static void logClickedWordPrediction(boolean isSwipe, int inputWordPosition) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            Pair pair = LanguageHelper.getDictIdAndVersion();
            properties.put("dictionary_used", pair.second);
            properties.put("merged_language", pair.first);
            properties.put("is_swipe", (isSwipe ? 1 : 0));
            properties.put("input_word_index", inputWordPosition);

            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_word_prediction_on_kb_home", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same layout and dictionary fields as the click event, without the swipe flag or
     * word index.
     */
    public static void logScrolledWordPrediction() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            Pair pair = LanguageHelper.getDictIdAndVersion();
            properties.put("dictionary_used", pair.second);
            properties.put("merged_language", pair.first);

            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "scrolled_word_prediction", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches logClickedWordPrediction field for field; only the event name differs.
     */
    public static void logClickedWordSuggestion(boolean isSwipe, int inputWordPosition) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            Pair pair = LanguageHelper.getDictIdAndVersion();
            properties.put("dictionary_used", pair.second);
            properties.put("merged_language", pair.first);
            properties.put("is_swipe", (isSwipe ? 1 : 0));
            properties.put("input_word_index", inputWordPosition);

            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_word_suggestion_on_kb_home", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logScrolledWordSuggestion() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            Pair pair = LanguageHelper.getDictIdAndVersion();
            properties.put("dictionary_used", pair.second);
            properties.put("merged_language", pair.first);

            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "scrolled_word_suggestion", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementTransCount() {
        transCount++;
    }

    /**
     * Word counts live in TypingEventSingleton, so this method and the other methods ending in 2
     * simply forward to it.
     */
    public static void incrementWordCount2() {
        TypingEventSingleton.getInstance().incrementWordCount();
    }

    /**
     * Returns every static counter, map, set and list in this class to its starting value.
     * logTypingSummary calls it only after the summary event has been sent.
     */
    private static void resetTypingStats() {
        suggestionsUsed.clear();
        suggestPositions.clear();
        predictShownCount = 0;
        suggestShownCount = 0;
        predictionUsedCount = 0;

        predictAlgoShownCount.clear();
        predictAlgoUsedCount.clear();
        predictAlgoGenerated.clear();
        suggestAlgoUsedCount.clear();
        suggestAlgoGenerated.clear();
        suggestAlgoShownCount.clear();
        smartComposeLocation = "";

        suggestionEventCount = 0;
        macronicSuggestCount = 0;
        suggestionCharsCount = 0;
        suggestionCharsSaved = 0;
        predictSavedCharacters = 0;
        characterCount = 0;
        autocorrectCharSaved = 0;

        transCount = 0;
        transUndoCount = 0;
        transAlgoCount.clear();
        transAlgoUndoCount.clear();
        transAlgoGenerated.clear();

    }

    public static void setSmartComposeWordCount2(int wordcount) {
        TypingEventSingleton.getInstance().setSmartComposeWordCount(wordcount);
    }

    /**
     * Replaces the word count rather than adding to it, unlike incrementWordCount2.
     */
    public static void setWordCount2(int wordcount) {
        TypingEventSingleton.getInstance().setWordCount(wordcount);
    }

    public static void setSmartComposeLocation(String loc) {
        smartComposeLocation = loc;
    }

    public static void addCharacterCount(int charCount) {
        characterCount += charCount;
    }

    /**
     * colA is added to the predicted characters saved, and colB is appended as a position for
     * predict_pos_count. For example, calls with (4,1) and then (3,1) give 7 saved and a tally of
     * {"1":2}.
     */
    public static void recordPredictSaved(int colA, int colB) {
        predictSavedCharacters += colA;
        suggestPositions.add(colB);
    }

    /**
     * Zeroes the five singleton counters, none of which resetTypingStats touches. Calling this and
     * logTypingSummary together clears all session state.
     */
    public static void clearCounters() {
        TypingEventSingleton.getInstance().clearWordCount();
        TypingEventSingleton.getInstance().clearNumberFromEmojiRowUsed();
        TypingEventSingleton.getInstance().clearTopKeysUsedCount();
        TypingEventSingleton.getInstance().clearNumericKeysUsedCount();
        TypingEventSingleton.getInstance().clearSmartComposeUsedCount();
    }

    /**
     * Returns one single-key object per distinct language id among the active layouts, mapping the
     * id to its current version, both as strings. For example, layouts with ids 1, 2, 1 at
     * versions 5, 7, 9 give [{"1":"5"},{"2":"7"}]. The array is empty when there are fewer than
     * two merged Latin codes, and entries added before an exception are kept.
     */
    public static JSONArray buildMergedLanguages() {

        JSONArray props = new JSONArray();

        try {
            if (LanguageHelper.getMergedLatinLanguageCodes() != null && LanguageHelper.getMergedLatinLanguageCodes().size() > 1) {

                List<LayoutsModel> activeLayots = ActiveLanguages.getInstance().getActiveLayouts();


                HashMap usedLatinLanguages = new HashMap<>();

                for (int index = 0; index < activeLayots.size(); index++) {
                    JSONObject jsonObject = new JSONObject();
                    // Only the first layout seen for a language id is written, so later layouts of
                    // the same language are skipped.
                    if (!usedLatinLanguages.containsKey(activeLayots.get(index).getLanguageId())) {
                        jsonObject.put("" + activeLayots.get(index).getLanguageId(), "" + activeLayots.get(index).getCurrentVersion());
                        props.put(jsonObject);
                        usedLatinLanguages.put(activeLayots.get(index).getLanguageId(), activeLayots.get(index).getCurrentVersion());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    public static int getEmojiRowNumberUsed() {
        return TypingEventSingleton.getInstance().getNumberFromEmojiRowUsed();
    }

    /**
     * Tallies each position in suggestPositions. A repeated position is put again with the same
     * count, so [0,2,0] gives {"0":2,"2":1}. Each frequency call scans the whole list, so the cost
     * grows with the square of its size.
     */
    private static JSONObject buildPredictPositionCounts() throws JSONException {
        JSONObject props = new JSONObject();
        for (Integer pos : suggestPositions) {
            props.put(String.valueOf(pos), Collections.frequency(suggestPositions, pos));
        }
        return props;
    }

    public static int getSmartComposeWordCount2() {
        return TypingEventSingleton.getInstance().getSmartComposeWordCount();
    }

    /**
     * Builds the same position-to-count tally as buildPredictPositionCounts, but from the
     * positions of accepted suggestions.
     */
    private static JSONObject buildSuggestPositionCounts() throws JSONException {
        JSONObject props = new JSONObject();
        for (Integer pos : suggestionsUsed) {
            props.put(String.valueOf(pos), Collections.frequency(suggestionsUsed, pos));
        }
        return props;
    }

    public static int getTopKeysUsed2() {
        return TypingEventSingleton.getInstance().getTopKeysUsed();
    }

    public static int getWordCount2() {
        return TypingEventSingleton.getInstance().getWordCount();
    }

    /**
     * diff is added to autocorrectCharSaved when the user continued and subtracted when they
     * deleted. For example, continuing with 3 and then deleting with 2 leaves a net of 1. The
     * counter changes after the layout and dictionary lookups but before logEvent, so it is kept
     * even if sending fails.
     */
    public static void logAutoCorrected(boolean isContinued, int diff) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("layout", ActiveLanguages.getInstance().getCurrentLayout().getId());
            Pair pair = LanguageHelper.getDictIdAndVersion();
            properties.put("dictionary_used", pair.second);
            properties.put("merged_language", pair.first);
            if (isContinued) {
                autocorrectCharSaved += diff;
                properties.put("next_action", "continued");
            } else {
                autocorrectCharSaved -= diff;
                properties.put("next_action", "deleted");
            }
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "auto_corrected", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDictionaryUpdated(long layoutId, long dictionaryVersion) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("dictionary_version", dictionaryVersion);
            properties.put("layout", layoutId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "dictionary_updated", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores is_word_deletion as a boolean, not as 1/0 like is_swipe.
     */
    public static void logLongPressBackspace(boolean isWord) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("is_word_deletion", isWord);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "long_press_backspace", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementMacronicSuggest() {
        macronicSuggestCount++;
    }

    public static void incrementEmojiRowNumberUsed() {
        TypingEventSingleton.getInstance().incrementNumberFromEmojiRowUsed();
    }

    public static void addPredictAlgoGenerated(String algo) {
        predictAlgoGenerated.add(algo);
    }

    /**
     * Uses the same counting as the other algorithm maps: an unseen name starts at 0, so its first
     * call stores 1.
     */
    public static void incrementPredictAlgoShown(String algo) {
        Integer val = (Integer) predictAlgoShownCount.get(algo);
        if (val == null) {
            val = 0;
        }
        predictAlgoShownCount.put(algo, ++val);
    }

    public static void incrementPredictAlgoUsed(String algo) {
        Integer val = (Integer) predictAlgoUsedCount.get(algo);
        if (val == null) {
            val = 0;
        }
        predictAlgoUsedCount.put(algo, ++val);
    }

    public static void incrementPredictionUsed() {
        predictionUsedCount++;
    }

    public static void incrementPredictShown() {
        predictShownCount++;
    }

    public static void addSuggestAlgoGenerated(String algo) {
        suggestAlgoGenerated.add(algo);
    }

    public static void incrementSuggestAlgoShown(String algo) {
        Integer val = (Integer) suggestAlgoShownCount.get(algo);
        if (val == null) {
            val = 0;
        }
        suggestAlgoShownCount.put(algo, ++val);
    }

    public static void incrementSuggestAlgoUsed(String algo) {
        Integer val = (Integer) suggestAlgoUsedCount.get(algo);
        if (val == null) {
            val = 0;
        }
        suggestAlgoUsedCount.put(algo, ++val);
    }

    public static void incrementSuggestShown() {
        suggestShownCount++;
    }

    /**
     * Null texts count as empty. suggestionCharsCount grows by the length of before, so "teh" adds
     * 3, and suggestionCharsSaved grows by the edit distance between after and before.
     */
    public static void recordSuggestionAccepted(String before, String after, int position) {
        suggestionEventCount++;
        if (before == null)
            before = "";
        if (after == null)
            after = "";
        int oldLen = before.length();
        int distance = 0;
        // If editDistance throws IllegalArgumentException, distance stays 0, while the length and
        // position are still recorded.
        try {
            distance = BinaryDictionaryUtils.editDistance(after, before);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        suggestionCharsCount += oldLen;
        suggestionCharsSaved += distance;
        suggestionsUsed.add(position);
    }

    public static void incrementTopKeysUsed() {
        TypingEventSingleton.getInstance().incrementTopKeysUsedCount();
    }

    /**
     * Holds the counters that logTypingSummary reads but does not reset. The counters are plain
     * ints updated without locking.
     */
    private static class TypingEventSingleton {
        private static volatile TypingEventSingleton sInstance;
        private int wordCount = 0;
        private int topKeysUsed = 0;

        private int numberFromEmojiRowUsed = 0;
        private int numericKeysUsed = 0;
        private int smartComposeWordCount = 0;

        /**
         * Double-checked locking on the volatile field ensures concurrent first calls still create
         * a single instance.
         */
        public static TypingEventSingleton getInstance() {
            if (sInstance == null) {
                synchronized (TypingEventSingleton.class) {
                    if (sInstance == null) {
                        sInstance = new TypingEventSingleton();
                    }
                }
            }
            return sInstance;
        }

        void clearNumberFromEmojiRowUsed() {
            this.numberFromEmojiRowUsed = 0;
        }

        void clearNumericKeysUsedCount() {
            this.numericKeysUsed = 0;
        }

        void clearSmartComposeUsedCount() {
            this.smartComposeWordCount = 0;
        }

        void clearTopKeysUsedCount() {
            this.topKeysUsed = 0;
        }

        void clearWordCount() {
            this.wordCount = 0;
        }

        public int getNumberFromEmojiRowUsed() {
            return this.numberFromEmojiRowUsed;
        }

        public int getNumericKeysUsed() {
            return this.numericKeysUsed;
        }

        public int getSmartComposeWordCount() {
            return this.smartComposeWordCount;
        }

        public int getTopKeysUsed() {
            return this.topKeysUsed;
        }

        int getWordCount() {
            return this.wordCount;
        }

        void incrementNumberFromEmojiRowUsed() {
            this.numberFromEmojiRowUsed++;
        }

        void incrementNumericKeysUsedCount() {
            this.numericKeysUsed++;
        }

        void incrementTopKeysUsedCount() {
            this.topKeysUsed++;
        }

        void incrementWordCount() {
            this.wordCount = this.wordCount + 1;
        }

        public void setSmartComposeWordCount(int newSmartComposeWordCount) {
            this.smartComposeWordCount = newSmartComposeWordCount;
        }

        public void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }
    }

    /**
     * Forwards to logScrolledWordPrediction.
     */
    public static void logWordPredictionScroll() {
        logScrolledWordPrediction();
    }

    /**
     * Forwards to logScrolledWordSuggestion.
     */
    public static void logWordSuggestionScroll() {
        logScrolledWordSuggestion();
    }

    /**
     * Sends the full typing summary, so it also resets session stats exactly as logTypingSummary
     * does.
     */
    public static void logKeypressTimes(LatencyTracker latencyTracker) {
        logTypingSummary(latencyTracker);
    }

    /**
     * Clears only the singleton counts; the static per-session stats are reset by
     * logTypingSummary.
     */
    public static void resetSessionEvents() {
        clearCounters();
    }

    /**
     * Sends no event. It only stores the location, which the next typing summary reports when
     * non-empty.
     */
    public static void logSuggestionShown(String location) {
        setSmartComposeLocation(location);
    }

    /**
     * emojiId is sent unchanged, alongside the session tag.
     */
    public static void logSentenceComplete(int emojiId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            properties.put("emoji_id", emojiId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "sentence_complete", "", "kb_home", 1, properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
