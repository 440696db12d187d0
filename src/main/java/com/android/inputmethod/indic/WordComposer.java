/*
 * Keeps the state of the word being composed: the text held by a CombinerChain, per-key touch
 * coordinates, capitalization and digit counts, the raw Latin keys typed, and the cursor position
 * inside the word. Each key goes through processEvent and then applyProcessedEvent. When a
 * transliteration method is set and the language is not CJK, applyProcessedEvent replaces the
 * whole chain text with a transliteration. That transliteration comes from WFST or word-map
 * candidates tried in the configured order, with the incremental regex InputMethod as the
 * fallback. mActualWordCache holds the untransliterated keys while the chain holds the output
 * shown. commitWord packages events and pointers into a LastComposedWord and clears per-word
 * state, and resumeSuggestionOnLastComposedWord restores it.
 */
package com.android.inputmethod.indic;

import app.language.check.LanguageRuleFactory;
import app.language.check.LanguageRuleSet;
import com.android.inputmethod.event.CombinerChain;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.StringUtils;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.wfsttranslitration.BobbleFSTTransliterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import scripts.NoRanges;

/**
 * A place to store the currently composing word with information such as adjacent key codes as well
 */
public final class WordComposer {
    private static final boolean DBG = false;

    public static final int CAPS_MODE_OFF = 0;
    // 1 is shift bit, 2 is caps bit, 4 is auto bit
    public static final int CAPS_MODE_MANUAL_SHIFTED = 0x1;
    /**
     * Locked modes add the caps bit 0x2 to the shift bit, and auto modes add 0x4, so 0x7 is auto
     * and locked. The query methods below compare whole values, never single bits.
     */
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 0x3;
    public static final int CAPS_MODE_AUTO_SHIFTED = 0x5;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 0x7;

    /**
     * Only code points at indices 0 to 47 get a coordinate in mInputPointers. Later characters
     * still join the text.
     */
    private static final int MAX_WORD_LENGTH = 48;

    /**
     * Matched case-insensitively against each entry of transliterationOrderList in
     * getTransliterations. Any other entry is skipped.
     */
    public static final String TRANSLITERATION_TYPE_MAPPING = "mapping_transliteration";
    public static final String TRANSLITERATION_TYPE_WFST = "wfst_transliteration";

    /**
     * Labels the algorithm behind the current transliteration. The label string is what gets
     * passed to the typing-event counters.
     */
    private static enum LatinTransliterationType {
        LATIN_TRANSLITERATION_REGEX("Regex"),
        LATIN_TRANSLITERATION_WORDMAP("WordMap"),
        LATIN_TRANSLITERATION_WFST("WFST");

        private String type;

        private LatinTransliterationType(String type) {
            this.type = type;
        }

        static String getTypeString(LatinTransliterationType type) {
            return type.type;
        }

        public String getType() {
            return this.type;
        }
    }

    // Store pairs of code point and coordinates.
    private final InputPointers mInputPointers = new InputPointers(MAX_WORD_LENGTH);

    /**
     * Incremented only when a non-delete key with an uppercase code point is applied, and cleared
     * by reset and commitWord. A delete never lowers it.
     */
    private int mCapsCount;
    private boolean mIsOnlyFirstCharCapitalized;
    private int mDigitsCount;
    /**
     * Recomputed from mTypedWordCache in refreshTypedWordCache as a code point count, not a char
     * count.
     */
    private int mCodePointSize;
    private int mCapitalizedMode;
    private String mCombiningSpec;

    // Characters typed for the current word, before transliteration.
    private String mActualWordCache;
    /**
     * Working buffer for the incremental regex transliteration. applyTransliteration reseeds it
     * before every key.
     */
    private StringBuilder regexTransliteration = new StringBuilder();
    /**
     * The trailing raw characters passed as context to the InputMethod, capped at its
     * getContextLength.
     */
    private String transliterationContext = "";
    /**
     * The last text written into the chain by applyTransliteration, returned by
     * getTransliteratedWord.
     */
    private String replacementString = "";

    private InputMethod mTransliterationMethod;
    private WordMappingTransliterator transliterator;
    private BobbleFSTTransliterator fstTransliterator;
    /**
     * Together with isTransliteratedEventSent, this limits the undo and transliteration counters
     * to one increment each per word, until reset clears both.
     */
    private boolean isDeleteEventSent = false;
    private boolean isCJK;
    private boolean isTransliteratedEventSent = false;
    /**
     * Set false by applyTransliteration once the raw word holds a character the English rule set
     * rejects. While false, no word-level candidates are fetched.
     */
    private boolean canReplaceWithTransliterator = true;
    /**
     * True after a transliteration was shown. It is cleared by logTransliterationUndone,
     * logSuggestionChosen and reset.
     */
    private boolean foundReplacementTransliteration = false;
    private boolean canLogTransliterationReplaced = false;
    private CharSequence mTypedWordCache;
    /**
     * Insertion order encodes prediction rank, which applyTransliteration uses to break ties
     * between candidates.
     */
    private LinkedHashSet<String> mPreviousPredictions = new LinkedHashSet<>();
    /**
     * Candidates that were not chosen for the current key. The list is rebuilt on every
     * applyTransliteration.
     */
    private List<String> mTransliterationSuggestions = new ArrayList<>();
    private final LanguageRuleSet englishVocabValidator = LanguageRuleFactory.forLanguageCode("en");
    /**
     * Used by getValidTransliterations to filter WFST output by first character.
     * setCurrentLanguageVocabValidator replaces it.
     */
    private LanguageRuleSet currentLanguageVocabValidator = new NoRanges();

    private boolean enableWFSTTransliteration = false;
    private String wfstTransliterationPath = "";
    private List<String> transliterationOrderList;

    /**
     * Not final because restartCombining swaps in a new chain that carries over the current text.
     */
    private CombinerChain mCombinerChain;
    /**
     * The raw, unprocessed events of the word, in typing order. They are handed to
     * LastComposedWord on commit.
     */
    private final ArrayList<Event> mEvents;
    private String mAutoCorrection;
    // Whether composition was resumed on an already typed word.
    private boolean mIsResumed = false;
    private boolean mIsBatchMode;
    // The position of the cursor in the word being composed.
    private int mCursorPositionWithinWord;
    private String mRejectedBatchModeSuggestion;

    private LatinTransliterationType mTansliterationType;
    /**
     * Holds the raw word as it was before the first deletion. clearActualWordCache fills it, and
     * resetMaxWordLengthOnFirstCharDeletion empties it.
     */
    private String mCurrentWordOnFirstCharDeletion;

    /**
     * The WFST switch and the algorithm order are read once here. Later changes come only through
     * setEnableWFSTTransliteration and updateTransliterationAlgoOrder. mActualWordCache stays null
     * until reset first sets it to "".
     */
    public WordComposer() {
        mCombinerChain = new CombinerChain("");

        mEvents = new ArrayList<>();
        mAutoCorrection = null;

        refreshTypedWordCache();
        mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_REGEX;
        mCurrentWordOnFirstCharDeletion = "";
        enableWFSTTransliteration = AiKillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
        transliterationOrderList = LanguagePrefs.getInstance().getDefaultTransliterationAlgoPreferenceOrder();
    }

    private void applyTransliteration(Event event, boolean shouldLog) {
        mTransliterationSuggestions.clear();
        int code = event.mCodePoint;
        String transliterationText = "";
        refreshRegexString();
        refreshTypedWordCache();
        final String typedWordCache = mTypedWordCache.toString();
        // Logs a replacement only while permitted. The permission is then dropped, so the next log
        // needs setCanLogTransliterationReplaced(true) again.
        if (foundReplacementTransliteration && shouldLog && canLogTransliterationReplaced) {
            BobbleEvent.getInstance().logTransliterationTextReplaced();
            canLogTransliterationReplaced = false;
        }

        if (mTransliterationMethod != null) {

            final String newWord;
            // -5 is the delete key code
            if (-5 != event.mKeyCode) {
                newWord = new String(Character.toChars(code));
            } else {
                logTransliterationUndone();
                newWord = "";
            }
            mActualWordCache = mActualWordCache + newWord;
            // If the raw word holds any rejected character, candidates are turned off. A delete,
            // or a new character that is itself rejected, returns here and leaves the chain text
            // as the combiner produced it. An accepted new character still reaches the regex
            // fallback below.
            if(!englishVocabValidator.matchesAllCharacters(mActualWordCache)){
                canReplaceWithTransliterator = false;
                if(newWord.isEmpty() || !englishVocabValidator.matchesAllCharacters(newWord)) return;
            }
            else{
                canReplaceWithTransliterator = true;
            }
            try {
                if(canReplaceWithTransliterator){
                    final String[] transliterationCandidates = getTransliterations(mActualWordCache.toLowerCase());
                    if (transliterationCandidates.length > 1) {

                        // Copied to a list so that indexOf gives each prediction's rank.
                        List<String> transliterationsNotPredictedDuringRomanLayoutTyping = new ArrayList<>(mPreviousPredictions);
                        int lowestPositionInList = Integer.MAX_VALUE;
                        if (mPreviousPredictions.size() <= 0) {
                            transliterationText = transliterationCandidates[0];
                        } else {
                            // Picks the candidate ranked highest among earlier predictions. For
                            // example, with predictions [X, Y, Z] and candidates [Z, Y, W], Z gets
                            // rank 2 and then Y gets rank 1, so Y wins.
                            for (int i = 0, length = transliterationCandidates.length; i < length; i++) {
                                String candidates = transliterationCandidates[i];
                                if (mPreviousPredictions.contains(candidates) && transliterationsNotPredictedDuringRomanLayoutTyping.indexOf(candidates) < lowestPositionInList) {
                                    lowestPositionInList = transliterationsNotPredictedDuringRomanLayoutTyping.indexOf(candidates);
                                    transliterationText = candidates;
                                }
                            }

                            // No candidate was predicted, so the first candidate is used.
                            if (lowestPositionInList == Integer.MAX_VALUE) {
                                transliterationText = transliterationCandidates[0];
                            }
                        }

                        // After the chosen text is removed, the list holds only the alternatives.
                        // With a single candidate the list stays empty, since it was cleared at
                        // the start.
                        Collections.addAll(mTransliterationSuggestions, transliterationCandidates);
                        // remove the chosen suggestion from discarded list
                        mTransliterationSuggestions.remove(transliterationText);

                    } else if (transliterationCandidates.length > 0) {
                        transliterationText = transliterationCandidates[0];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Covers both no candidate and an empty one, for example [""] from splitting an empty
            // string, so the incremental regex result is used instead.
            if (transliterationText == null || transliterationText.isEmpty()) {
                mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_REGEX;
                applyRegexTransliteration(event);
                transliterationText = regexTransliteration.toString();
                TypingEventUtils.addTransAlgoGenerated(LatinTransliterationType
                        .getTypeString(mTansliterationType));
            }

            // The per-word counters rise only on the first logged transliteration until reset.
            if (!transliterationText.isEmpty() && shouldLog) {
                foundReplacementTransliteration = true;
                if (!isTransliteratedEventSent) {
                    isTransliteratedEventSent = true;
                    TypingEventUtils.incrementTransCount();
                    TypingEventUtils.incrementTransAlgoCount(LatinTransliterationType
                            .getTypeString(mTansliterationType));
                }
            }

            replacementString = transliterationText;
            // Replaces the entire chain text, as measured by the snapshot taken after this key,
            // with the chosen text. applyProcessedEvent then refreshes the cache to pick it up.
            mCombinerChain.replace(0, typedWordCache.length(), transliterationText);
        }
    }

    /**
     * String.split on an empty input returns a one-element array holding "", so callers always get
     * at least one element.
     */
    private String[] getAllVariations(String csvWord) {
        return csvWord.split(",");
    }

    /**
     * Walks transliterationOrderList. WFST returns first-character-filtered candidates, and the
     * word map returns all of its comma-separated variants. mTansliterationType and the
     * generated-algorithm log record every algorithm tried, even when it yields nothing. If none
     * returns early, the final split uses csvWord from the last algorithm that ran. That can be
     * WFST output whose filtering returned null, or an empty string that yields [""].
     */
    private String[] getTransliterations(String word) {

        String csvWord = "";

        for(String order : transliterationOrderList){

            if (TRANSLITERATION_TYPE_WFST.equalsIgnoreCase(order)) {

                if(enableWFSTTransliteration && fstTransliterator != null) {
                    csvWord = fstTransliterator.getTransliteration(word);
                    mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_WFST;
                    TypingEventUtils.addTransAlgoGenerated(LatinTransliterationType.getTypeString(mTansliterationType));
                    if(!csvWord.isEmpty()){

                        String[] validWords = getValidTransliterations(csvWord);

                        if(validWords != null){
                            return validWords;
                        }
                    }
                }
            }else if (TRANSLITERATION_TYPE_MAPPING.equalsIgnoreCase(order)) {

                if (transliterator != null) {
                    csvWord = transliterator.transliterate(word);
                    mTansliterationType = LatinTransliterationType.LATIN_TRANSLITERATION_WORDMAP;
                    TypingEventUtils.addTransAlgoGenerated(LatinTransliterationType.getTypeString(mTansliterationType));
                    if(!csvWord.isEmpty()){
                        return getAllVariations(csvWord);
                    }
                }
            }
        }
        return getAllVariations(csvWord);
    }

    /**
     * Keeps words whose first character the current language rule set allows. If no word passes,
     * the unfiltered array is returned instead.
     */
    private String[] getValidTransliterations(String csv){
        String[] words = getAllVariations(csv);
        boolean filterWord = false;
        List<String> filteredWords = new ArrayList<>();
        for(String word : words){
            if(currentLanguageVocabValidator.firstCharacterAllowed(word)){
                filteredWords.add(word);
                filterWord = true;
            }
        }
        if(!filterWord) return words;
        if(filteredWords.isEmpty()) return null;

        return filteredWords.toArray(new String[0]);
    }

    private void refreshRegexString() {
        regexTransliteration.replace(0, regexTransliteration.length(), mTypedWordCache.toString());
    }

    /**
     * Returns the label of the last algorithm set, which may be one that was tried without result.
     */
    public String getTansliterationType() {
        return mTansliterationType.getType();
    }

    /**
     * Clear out the keys registered so far.
     */
    public void reset() {
        // Clears per-word counts, flags, events and the raw cache. It leaves mInputPointers,
        // mCapitalizedMode, the regex buffer, its context and the stored predictions as they are.
        mCombinerChain.reset();
        mEvents.clear();
        mAutoCorrection = null;
        mCapsCount = 0;
        mDigitsCount = 0;
        isDeleteEventSent = false;
        isTransliteratedEventSent = false;
        foundReplacementTransliteration = false;
        mIsOnlyFirstCharCapitalized = false;
        mIsResumed = false;
        mIsBatchMode = false;
        mCursorPositionWithinWord = 0;
        mRejectedBatchModeSuggestion = null;
        mActualWordCache = "";
        refreshTypedWordCache();
    }

    public void setCapitalizedModeAtStartComposingTime(final int capsModeOfFields) {
        mCapitalizedMode = capsModeOfFields;
    }

    /**
     * Commits the composing word and resets the composer.
     * @param type The commit type; words of other types than 1 and 2 are deactivated
     * @param committedWord The string that the user thought it was when they committed
     * @param separatorString What was typed just after that string at commit time
     * @param ngramContext The context at the time of the commit
     * @return the committed word
     */
    public LastComposedWord commitWord(final int type, final CharSequence committedWord,
            final String separatorString, final NgramContext ngramContext) {
        // Built from the current events, pointers, text and caps mode before any of them is
        // cleared below.
        final LastComposedWord lastComposedWord = new LastComposedWord(mEvents, mInputPointers,
                mTypedWordCache.toString(), committedWord, separatorString, ngramContext,
                mCapitalizedMode);
        mInputPointers.reset();
        if (type != 2 && type != 1) {
            lastComposedWord.deactivate();
        }
        // Unlike reset, this path does not touch the raw word cache, the regex buffer or the
        // transliteration logging flags.
        mCapsCount = 0;
        mDigitsCount = 0;
        mIsBatchMode = false;
        mCombinerChain.reset();
        mEvents.clear();
        mCodePointSize = 0;
        mIsOnlyFirstCharCapitalized = false;
        mCapitalizedMode = WordComposer.CAPS_MODE_OFF;
        refreshTypedWordCache();
        mAutoCorrection = null;
        mCursorPositionWithinWord = 0;
        mIsResumed = false;
        mRejectedBatchModeSuggestion = null;
        return lastComposedWord;
    }

    /**
     * Counts code points, so a surrogate pair counts once. For example, "a" followed by an emoji
     * is 3 chars but size 2.
     */
    private final void refreshTypedWordCache() {
        mTypedWordCache = mCombinerChain.getComposingWordWithCombiningFeedback();
        mCodePointSize = Character.codePointCount(
                mTypedWordCache, 0, mTypedWordCache.length());
    }

    public final boolean isComposingWord() {
        return size() > 0;
    }

    /**
     * Number of code points in the composing word.
     * @return the number of code points
     */
    int size() {
        return mCodePointSize;
    }

    /**
     * Process a new keypress when combining is on.
     * @param event is the current keypress.
     * @return the processed event.
     */
    public Event processEvent(final Event event) {
        // The new event is added only after combining, so the chain sees the history of earlier
        // events alone.
        final Event processedEvent = mCombinerChain.processEvent(mEvents, event);
        refreshTypedWordCache();
        mEvents.add(event);
        return processedEvent;
    }

    /**
     * Apply a processed key press event that has already gone through combining. Use this when
     * you don't want to perform actual combining, but just want to apply the pre-processed result.
     * The processed event should have been obtained by calling processEvent above.
     * @param processedEvent The event to process.
     * @param shouldLog whether transliteration events are logged
     */
    public void applyProcessedEvent(final Event processedEvent, boolean shouldLog) {
        mCombinerChain.applyProcessedEvent(processedEvent);
        final int primaryCode = processedEvent.mCodePoint;
        final int keyX = processedEvent.mX;
        final int keyY = processedEvent.mY;
        // Read from the cache, which has not been refreshed since the apply on the line above. It
        // serves as the slot index for this key's coordinates.
        final int newIndex = size();

        // CJK input skips every transliteration path.
        if (mTransliterationMethod != null && !isCJK()) {
            applyTransliteration(processedEvent, shouldLog);
        }
        // Refreshes after transliteration so that the size and cursor reflect the replaced text.
        refreshTypedWordCache();

        mCursorPositionWithinWord = mCodePointSize;
        if (0 == mCursorPositionWithinWord) {
            mIsOnlyFirstCharCapitalized = false;
        }

        // -5 is the delete key code
        if (-5 != processedEvent.mKeyCode) {
            // In batch mode the pointers come from setBatchInputPointers, so per-key coordinates
            // are not added.
            if (newIndex < MAX_WORD_LENGTH && !mIsBatchMode) {
                mInputPointers.addPointerAt(newIndex, keyX, keyY, 0, 0);
            }
            // For "Abc", A sets the flag true and b and c keep it true. For "ABc", B clears it,
            // and it never comes back for that word.
            if (0 == newIndex) {
                mIsOnlyFirstCharCapitalized = Character.isUpperCase(primaryCode);
            } else {
                mIsOnlyFirstCharCapitalized = mIsOnlyFirstCharCapitalized
                        && !Character.isUpperCase(primaryCode);
            }
            if (Character.isUpperCase(primaryCode)) {
                mCapsCount++;
            }
            if (Character.isDigit(primaryCode)) {
                mDigitsCount++;
            }
        }
        // Any earlier auto-correction is dropped because the word has changed.
        mAutoCorrection =  null;
    }

    /**
     * On delete, re-transliterates the whole raw word with no context. Otherwise it appends the
     * new code point to the buffer and transliterates only the tail that the InputMethod's longest
     * key can reach. It then replaces the buffer from the first position where the output differs
     * from that tail.
     */
    public void applyRegexTransliteration(Event event) {
        int code = event.mCodePoint;
        // Check for transliteration
        if(mTransliterationMethod != null) {
            try {
                // -5 is the delete key code
                if (-5 == event.mKeyCode) {
                    String transliterated = mTransliterationMethod.transliterateAll(mActualWordCache, null);
                    regexTransliteration.replace(0, regexTransliteration.length(), transliterated);

                } else {
                    String intermediateWord = new String(Character.toChars(code));
                    String sequence = regexTransliteration + intermediateWord;
                    int start = 0;

                    // Keeps the last getMaxKeyLength()+1 chars. For example, with a max key length
                    // of 3 and sequence "abcde" (length 5), 4 > 3 gives start 1 and key "bcde".
                    if (sequence.length() - 1 > mTransliterationMethod.getMaxKeyLength()) {
                        start = sequence.length() - mTransliterationMethod.getMaxKeyLength() - 1;
                    }

                    String keySequence = sequence.subSequence(start, sequence.length()).toString();
                    String transliterated = mTransliterationMethod.transliterate(keySequence, transliterationContext, false);
                    // Only the part from the first changed char is rewritten. Earlier output
                    // before that point stays in the buffer.
                    int diff = firstDivergence(keySequence, transliterated);
                    transliterated = transliterated.substring(diff);
                    int replaceIndex = diff + start;

                    // The end index is one past the buffer length. StringBuilder.replace clamps an
                    // end beyond the length, so the whole tail is replaced and the new text
                    // appended.
                    regexTransliteration.replace(replaceIndex >= 0 ? replaceIndex : 0, sequence.length(), transliterated);

                    // Update Context
                    transliterationContext += intermediateWord;
                    // Keeps only the newest getContextLength chars. With a length of 2, "ab" plus
                    // "c" becomes "bc".
                    if (transliterationContext.length() > mTransliterationMethod.getContextLength()) {
                        transliterationContext = transliterationContext.substring(transliterationContext.length() - mTransliterationMethod.getContextLength());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for equal strings, otherwise the first index where they differ, else the last
     * index of the shorter string. For example, "ka" and "kaa" agree on both chars, so the result
     * is 1, and the caller replaces from index 1 with "aa".
     */
    private static int firstDivergence(String previousString, String correctedString) {
        if (previousString.equals(correctedString)) {
            return 0;
        }
        int end = 0;
        if (previousString.length() > correctedString.length()) {
            end = correctedString.length();
        } else {
            end = previousString.length();
        }
        for (int i = 0; i < end; i++) {
            if (previousString.charAt(i) != correctedString.charAt(i)) {
                return i;
            }
        }
        return end - 1;
    }

    /**
     * Studies if digits were somewhere in the word
     * @return whether digits were typed
     */
    public boolean hasDigits() {
        return mDigitsCount > 0;
    }

    /**
     * Returns true if all characters in this WordComposer are upper case
     * @return the status of the above condition
     */
    public boolean isAllUpperCase() {
        // With one code point or none, the count cannot show all-caps, so only a locked caps mode
        // counts.
        if (size() <= 1) {
            return CAPS_MODE_AUTO_SHIFT_LOCKED == mCapitalizedMode
                    || CAPS_MODE_MANUAL_SHIFT_LOCKED == mCapitalizedMode;
        }

        // True when every code point was counted as uppercase. For example, "ABC" gives a count of
        // 3 and size 3.
        return mCapsCount == size();
    }

    /**
     * Returns true if only the first character is upper case
     * @return the status of the above condition
     */
    public boolean isOrWillBeOnlyFirstCharCapitalized() {
        // Before any key, the result is predicted from the field's caps mode set at start.
        if (!isComposingWord()) return mCapitalizedMode != CAPS_MODE_OFF;
        return mIsOnlyFirstCharCapitalized;
    }

    /**
     * Returns true if we have more than one character upper case
     * @return the status of said condition.
     */
    public boolean isMostlyCaps() {
        return mCapsCount > 1;
    }

    /**
     * Returns the characters typed for the current word, before transliteration.
     * @return the typed characters.
     */
    public String getActualWordCache() {
        return mActualWordCache;
    }

    public String getTypedWord(){
        return mTypedWordCache.toString();
    }

    public boolean getCanReplaceWithTransliterator(){
        return canReplaceWithTransliterator;
    }

    /**
     * Whether the last composed word was shifted, but not locked.
     */
    public boolean wasShiftedNoLock() {
        return CAPS_MODE_AUTO_SHIFTED == mCapitalizedMode
                || CAPS_MODE_MANUAL_SHIFTED == mCapitalizedMode;
    }

    /**
     * Whether the last composed word was auto-capitalized or not.
     */
    public boolean wasAutoCapitalized() {
        return CAPS_MODE_AUTO_SHIFT_LOCKED == mCapitalizedMode
                || CAPS_MODE_AUTO_SHIFTED == mCapitalizedMode;
    }

    public void setAutoCorrection(final String correction) {
        mAutoCorrection = correction;
    }

    /**
     * Returns the auto-correction for this word, or null if none.
     */
    public String getAutoCorrectionOrNull() {
        return mAutoCorrection;
    }

    public boolean isSingleLetter() {
        return size() == 1;
    }

    public int getmCursorPositionWithinWord() {
        return mCursorPositionWithinWord;
    }

    public boolean isCursorFrontOrMiddleOfComposingWord() {
        // True whenever the cursor is not at the end of the word.
        return mCursorPositionWithinWord != mCodePointSize;
    }

    /**
     * The typed word minus its trailing single quotes is copied downcased. For example, "don''"
     * becomes "don". It returns 0 if nothing is left, and -1 if the code points would overflow the
     * destination.
     */
    public int copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(
            final int[] destination) {
        final String typedWord = mTypedWordCache.toString();
        final int codePointCount = typedWord.length()
                - StringUtils.getTrailingSingleQuotesCount(typedWord);
        if (codePointCount <= 0) {
            return 0;
        }
        if (Character.codePointCount(typedWord, 0, codePointCount) > destination.length) {
            return -1;
        }
        return StringUtils.copyCodePointsAndReturnCodePointCount(destination, typedWord, 0,
                codePointCount, true /* downCase */);
    }

    /**
     * Attempts to move the cursor position.
     *
     * @param offset of cursor position from current cursor position.
     * @return false if cursor position would end up invalid position,
     *          otherwise true
     */
    public boolean moveCursorByAndReturnIfInsideComposingWord(final int offset) {
        // The combiner is reset even when the move fails. The offset is in UTF-16 units but the
        // walk is per code point. For example, in "a", emoji, "b" with the cursor at 3, an offset
        // of -1 lands on 2. From 2, stepping back over the emoji moves -2, which is not -1, so the
        // result is false.
        mCombinerChain.reset();
        int cursorPosition = mCursorPositionWithinWord;
        int cursorDiff = 0;
        final int[] typedWordCodePoint = StringUtils.toCodePointArray(mTypedWordCache);
        if (offset >= 0) {
            while (cursorDiff < offset && cursorPosition < mCodePointSize) {
                cursorDiff += Character.charCount(
                        typedWordCodePoint[cursorPosition]);
                cursorPosition++;
            }
        } else {
            while (cursorDiff > offset && cursorPosition > 0) {
                cursorPosition--;
                // Guards the case where the cursor was set past the end of the array through
                // setCursorPositionWithinWord.
                if (cursorPosition < typedWordCodePoint.length) {
                    cursorDiff -= Character.charCount(
                            typedWordCodePoint[cursorPosition]);
                }
            }
        }
        if (cursorDiff != offset) {
            // Cursor position would be invalid.
            return false;
        }
        mCursorPositionWithinWord = cursorPosition;
        return true;
    }

    /**
     * Only the cached text loses its last UTF-16 unit. The chain is told to stop combining, and
     * mCodePointSize is not recomputed here.
     */
    public void stopComposingMore() {
        mTypedWordCache = mTypedWordCache.subSequence(0, mTypedWordCache.length() - 1);
        mCombinerChain.stopCombining();
    }

    /**
     * When the batch input begins, this method should be called to initialize the
     * batch input.
     */
    public void setBatchInputWord(final String word) {
        // reset runs first, and batch mode is set before the loop so that coordinates are skipped.
        // Each code point then passes through transliteration with logging on.
        reset();
        mIsBatchMode = true;
        final int length = word.length();
        for (int i = 0; i < length; i = Character.offsetByCodePoints(word, i, 1)) {
            final int codePoint = Character.codePointAt(word, i);
            final Event event = Event.createEventForCodePointFromUnknownSource(codePoint);
            final Event processedEvent = processEvent(event);
            applyProcessedEvent(processedEvent, true);
        }
    }

    /**
     * Rebuilds the word from text already in the field, with logging off so the rebuilt text does
     * not count as new transliteration. mIsResumed is set after the loop because reset clears it.
     */
    public void setComposingWord(final int[] codePoints, final int[] codeXCoordinates) {
        reset();
        final int length = codePoints.length;
        for (int i = 0; i < length; i++) {
            final Event event = Event.createEventForCodePointFromAlreadyTypedText(
                    codePoints[i], CoordinateUtils.xFromArray(codeXCoordinates, i),
                    CoordinateUtils.yFromArray(codeXCoordinates, i));
            final Event processedEvent = processEvent(event);
            applyProcessedEvent(processedEvent, false);
        }
        mIsResumed = true;
    }

    public boolean isBatchMode() {
        return mIsBatchMode;
    }

    public InputPointers getInputPointers() {
        return mInputPointers;
    }

    public ComposedData getComposedDataSnapshot() {
        return new ComposedData(getInputPointers(), isBatchMode(), mTypedWordCache.toString());
    }

    /**
     * Replaces the pointer data wholesale and marks the word as batch input.
     */
    public void setBatchInputPointers(final InputPointers batchPointers) {
        mInputPointers.set(batchPointers);
        mIsBatchMode = true;
    }

    public void setRejectedBatchModeSuggestion(final String rejectedSuggestion) {
        mRejectedBatchModeSuggestion = rejectedSuggestion;
    }

    public String getRejectedBatchModeSuggestion() {
        return mRejectedBatchModeSuggestion;
    }

    /**
     * A new set replaces the old one, and null leaves it empty. The order of the labels gives the
     * rank that applyTransliteration uses.
     */
    public void setBigramPredictions(SuggestedWords bigramPredictions) {
        mPreviousPredictions = new LinkedHashSet<>();
        if (bigramPredictions == null) return;
        for(int i =0; i < bigramPredictions.size(); i++){
            mPreviousPredictions.add(bigramPredictions.getLabel(i));
        }
    }

    /**
     * Returns the live list, which the next applyTransliteration clears and refills.
     */
    public List<String> getTransliterationSuggestions() {
        return mTransliterationSuggestions;
    }

    /**
     * Counts an undo only if a transliteration was shown, and at most once per word until reset.
     */
    public void logTransliterationUndone() {
        if (foundReplacementTransliteration) {
            foundReplacementTransliteration = false;
            if (!isDeleteEventSent) {
                isDeleteEventSent = true;
                TypingEventUtils.incrementTransUndo();
                TypingEventUtils.incrementTransAlgoUndoCount(LatinTransliterationType.getTypeString(mTansliterationType));
            }
        }
    }

    /**
     * The argument acts only as a trigger; the field of the same name is set by
     * applyTransliteration. When it is true and nothing is composing, the regex buffer and raw
     * cache are emptied.
     */
    public void setCanReplaceWithTransliterator(boolean canReplaceWithTransliterator) {
        if (canReplaceWithTransliterator && getTypedWord().isEmpty()) {
            regexTransliteration.replace(0, regexTransliteration.length(), "");
            mActualWordCache = "";
        }
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    public boolean isCJK() {
        return isCJK;
    }

    public void setCJK(boolean CJK) {
        isCJK = CJK;
    }

    /**
     * A null or empty list falls back to the default preference order.
     */
    public void updateTransliterationAlgoOrder(List<String> priorityList) {
        if(priorityList == null || priorityList.isEmpty()){
            transliterationOrderList = LanguagePrefs.getInstance().getDefaultTransliterationAlgoPreferenceOrder();
        }else{
            transliterationOrderList = priorityList;
        }
    }

    public void setCanLogTransliterationReplaced(boolean canLogTransliterationReplaced) {
        this.canLogTransliterationReplaced = canLogTransliterationReplaced;
    }

    public void resetMaxWordLengthOnFirstCharDeletion() {
        mCurrentWordOnFirstCharDeletion = "";
    }

    /**
     * At a separator, if no transliteration was shown and the raw word is under 17 chars, the
     * word-map result replaces the chain text as returned. Exceptions are printed and ignored.
     */
    public void checkTransliterationOnSeparatorEvent(){
        try {
            String characterSequence = mActualWordCache.toLowerCase();
            if(!foundReplacementTransliteration && characterSequence.length() < 17) {
                if (transliterator != null) {
                    String transliterated = transliterator.transliterate(characterSequence);
                    if(transliterated != null && !transliterated.isEmpty()) {
                        mCombinerChain.replace(0, mTypedWordCache.toString().length(), transliterated);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drops the raw word's last code point and keeps the pre-deletion word on the first drop only.
     * For example, "abc" becomes "ab" with "abc" stored, and a second call gives "a" while "abc"
     * stays stored.
     */
    public void clearActualWordCache(){
        if(mActualWordCache==null){
            return;
        }
        if(mActualWordCache.length() == 0){
            mActualWordCache = "";
        } else {
            int length = mActualWordCache.length();
            int charAt = mActualWordCache.codePointBefore(length);
            if (mCurrentWordOnFirstCharDeletion.equals("")) {
                mCurrentWordOnFirstCharDeletion = mActualWordCache;
            }
            mActualWordCache = mActualWordCache.substring(0, length - Character.charCount(charAt));
        }
    }

    public String getWordBeforeFirstDeletion() {
        return mCurrentWordOnFirstCharDeletion;
    }

    public void logSuggestionChosen(){
        foundReplacementTransliteration = false;
    }

    public String getTransliteratedWord(){
        return replacementString;
    }

    public void setTransliterationMethod(final InputMethod transliterationMethod) {
        this.mTransliterationMethod = transliterationMethod;
    }

    public void setTransliterator(WordMappingTransliterator transliterator) {
        this.transliterator = transliterator;
    }

    public BobbleFSTTransliterator getFstTransliterator() {
        return fstTransliterator;
    }

    public void setFstTransliterator(BobbleFSTTransliterator fstTransliterator){
        this.fstTransliterator = fstTransliterator;
    }

    public void setEnableWFSTTransliteration(boolean enableWFSTTransliteration) {
        this.enableWFSTTransliteration = enableWFSTTransliteration;
    }

    public void setWfstTransliterationPath(String wfstFilePath) {
        this.wfstTransliterationPath = wfstFilePath;
    }

    public String getWfstTransliterationPath() {
        return wfstTransliterationPath;
    }

    public void setCursorPositionWithinWord(final int position) {
        mCursorPositionWithinWord = position;
    }

    /**
     * Only applies before the first key; once composing, the caps mode from start time is kept.
     */
    public void adviseCapitalizedModeBeforeFetchingSuggestions(final int capitalizedModeAtFieldStart) {
        if (isComposingWord()) {
            return;
        }
        mCapitalizedMode = capitalizedModeAtFieldStart;
    }

    /**
     * A null spec is treated as "", and an unchanged spec is a no-op. Otherwise a new chain is
     * seeded with the current composing text so the text survives the change of combiners.
     */
    public void restartCombining(final String combiningSpec) {
        final String newCombiningSpec = (combiningSpec == null) ? "" : combiningSpec;
        if (newCombiningSpec.equals(mCombiningSpec)) {
            return;
        }
        mCombinerChain = new CombinerChain(
                mCombinerChain.getComposingWordWithCombiningFeedback().toString(),
                CombinerChain.createCombiners(newCombiningSpec));
        mCombiningSpec = newCombiningSpec;
    }

    /**
     * Restores events, pointers and caps mode from the committed word, then places the cursor at
     * the end using the refreshed size.
     */
    public void resumeSuggestionOnLastComposedWord(final LastComposedWord lastComposedWord) {
        mEvents.clear();
        mEvents.addAll(lastComposedWord.mEvents);
        mInputPointers.set(lastComposedWord.mInputPointers);
        mCombinerChain.reset();
        refreshTypedWordCache();
        mCapitalizedMode = lastComposedWord.mCapitalizedMode;
        mAutoCorrection = null;
        mCursorPositionWithinWord = mCodePointSize;
        mRejectedBatchModeSuggestion = null;
        mIsResumed = true;
    }

    /**
     * Candidates come from the raw cache, not from typedWord, which appears only in the debug log.
     * Blank entries and any already in previous are skipped, and previous.add records each new
     * one. A word-map transliterator must be set even when WFST answers first.
     */
    public ArrayList<String> getTransliteration(String typedWord, Set<String> previous){
        ArrayList<String> variations = new ArrayList<>();
        if(canReplaceWithTransliterator && transliterator !=null){
            try {
                String[] transliterationCandidates = getTransliterations(mActualWordCache.toLowerCase());
                Logger.logDebug("TransliterationChinese", "Word:"+typedWord.toLowerCase()+":variations:"+Arrays.toString(transliterationCandidates));
                for (String temp : transliterationCandidates) {
                    if (!ValueUtils.isBlank(temp) && previous.add(temp)) {
                        variations.add(temp);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return variations;
    }

    public void setCurrentLanguageVocabValidator(LanguageRuleSet currentLanguageVocabValidator) {
        this.currentLanguageVocabValidator = currentLanguageVocabValidator;
    }
}
