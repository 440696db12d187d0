package com.lorlemex.keyboard.services;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.Logger;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import app.language.ActiveLanguages;
import app.language.check.LanguageRuleFactory;
import app.language.check.LanguageRuleSet;
import app.predict.SmartComposeDictionary;
import emoji.prefs.EmojiBarHelper;
import keyboard.thread.KeyboardTaskThread;
import contentintent.ContentIntentProcessor;
import schedulers.SchedulerProvider;
import background.BackgroundTask;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    private static final String TAG;
    public static String packageName;
    private SharedPreferences bobbleSharedPreferences;
    private ContentIntentProcessor contentIntentActivityProcessor;
    private ContentSuggestionDrawerCompat contentSuggestionView;
    private View mFakeNavigationBar;
    private AlertDialog mOptionsDialog;
    private SuggestionStripView mSuggestionStripView;
    private final InputLogic mInputLogic;
    public final KeyboardHandler mHandler;
    private final Settings mSettings;
    private final SubtypeSwitcher mSubtypeSwitcher;
    /**
     * Both emoji methods take this lock with tryLock, so at most one emoji lookup runs and any
     * concurrent caller returns without waiting.
     */
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    /**
     * The distracter filter is bound to this service when the field is created.
     */
    private final DictionaryFacilitator mDictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private String currentKeyboardLanguageCode;
    private LanguageRuleSet mVocabValidator;
    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;

    /**
     * Sends one event per recorded intent. Any exception stops the loop, so the records after the
     * failing one are not sent.
     */
    public void flushContentActivity() {
        if (null == this.contentIntentActivityProcessor) {
            return;
        }
        try {
            List<ContentIntentProcessor.ContentIntentRecord> records = contentIntentActivityProcessor.getIntentRecords();
            if (records.isEmpty()) {
                return;
            }
            Gson gson = BobbleApp.getInstance().getGson();

            for (ContentIntentProcessor.ContentIntentRecord record : records) {
                ContentIntentProcessor.ContentIntentKeyboardInfo keyboardInfo = record.getKeyboardInfo();
                JsonObject eventJson = new JsonObject();
                // packageName is a static field shared by all instances, not read from the record.
                eventJson.add("package_name", gson.toJsonTree(packageName));
                eventJson.add("language_code", gson.toJsonTree(keyboardInfo.getLanguageCode()));
                eventJson.add("keyboard_language_id", gson.toJsonTree(keyboardInfo.getLanguageId()));
                eventJson.add("keyboard_layout_id", gson.toJsonTree(keyboardInfo.getLayoutId()));
                eventJson.add("keyboard_language_version", gson.toJsonTree(keyboardInfo.getLanguageVersion()));
                eventJson.add("intents", CommonUtils.buildEventJson(record.getIntents(),
                        (intent, jsonObject) -> addIntentToEvent(intent, jsonObject)));
                BobbleEvent.getInstance().logContentActivity("typing_content_intent_detected", eventJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return all text of the current input, used to update its font; empty when there is no
     * input logic
     */
    public CharSequence getAllTextForFont() {
        return mInputLogic != null ? mInputLogic.getAllText() : "";
    }

    /**
     * @return runner for frequent background tasks
     */
    public KeyboardTaskThread getBobbleKeyboardFrequentTaskRunnable() {
        return mBobbleKeyboardFrequentTaskRunnable;
    }

    /**
     * @return runner for heavy background tasks
     */
    public KeyboardTaskThread getBobbleKeyboardHeavyTaskRunnable() {
        return mBobbleKeyboardHeavyTaskRunnable;
    }

    @Override
    public String getContainerPackageName() {
        return getCurrentPackageName();
    }

    /**
     * Gets the coordinates of the given codes on the current keyboard.
     *
     * @param dimensionArray codes to look up.
     * @return coordinates on the current keyboard, or -1 coordinates when there is no keyboard.
     */
    public int[] getCoordinatesForCurrentKeyboard(final int[] dimensionArray) {
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            return CoordinateUtils.newCoordinateArray(dimensionArray.length, -1, -1);
        }
        return keyboard.getCoordinates(dimensionArray);
    }

    /**
     * An editor info from BobbleEditTextManager takes precedence over the system one. Package
     * name, field id and container package then describe that edit text while it is active.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo editorInfo = BobbleEditTextManager.getInstance().getEditorInfo();
        return editorInfo != null ? editorInfo : super.getCurrentInputEditorInfo();
    }

    /**
     * This returns "en_US" unless the current input attributes allow a language. In that case it
     * returns the stored locale, which falls back to "en_US".
     */
    public String getCurrentLanguageCode() {
        String tag = "en_US";
        if (mSettings.getCurrent().mInputAttributes.canUseLanguage) {
            tag = bobbleSharedPreferences.getString("pref_key_locale_value", "en_US");
        }
        return tag;
    }

    public String getCurrentPackageName() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().packageName;
        } else {
            return "";
        }
    }

    public Locale getCurrentSubtypeLocale() {
        return mSubtypeSwitcher.getCurrentSubtypeLocale();
    }

    /**
     * Password fields always give an empty string, before any IPC. When disableIpcCalls is set, no
     * round trip is made and the result is empty.
     */
    public String getCurrentText() {
        if (mSettings.getCurrent().mInputAttributes.mIsPasswordField)
            return "";
        if (getCurrentInputConnection() != null) {
            ExtractedText extractedText = null;

            if (!(Settings.getInstance().disableIpcCalls)) {
                Logger.logDebug(TAG, "triggering getExtractedText IPC round trip (getCurrentText)");
                extractedText = mInputLogic.mConnection.getActiveInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }

            if (extractedText != null) {
                if (extractedText.text == null)
                    return "";

                return extractedText.text.toString();
            }
        }
        return "";
    }

    /**
     * Returns -1 when there is no editor info.
     */
    public int getEditorFieldId() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().fieldId;
        } else {
            return -1;
        }
    }

    /**
     * Looks up emojis for every space-separated word of wholeToken and scores each one by its rank
     * in that word's suggestions and by where the word sits. If another thread holds the emoji
     * lock, this returns an empty set at once and does not wait.
     */
    public LinkedHashSet<EmojiWithScore> getEmojisFromInput(String wholeToken) {
        LinkedHashSet<EmojiWithScore> emojiList = new LinkedHashSet<>();
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                final String[] fullTextSplit = wholeToken.split(" ");

                for (int j = 0; j < fullTextSplit.length; j++) {
                    final String originalWord = fullTextSplit[j];

                    // Double spaces give empty tokens here. They are skipped, but they still count
                    // in fullTextSplit.length, so later words get a smaller positional weight.
                    if (originalWord.isEmpty()) {
                        continue;
                    }

                    final List<String> emojiSuggestions =
                            KeyboardHelpersKt.getEmojiSuggestions(this, originalWord);
                    if (emojiSuggestions != null && !emojiSuggestions.isEmpty()) {
                        // The loop walks from the last suggestion to the first, so within each
                        // word the lowest-ranked emoji is inserted first.
                        for (int i = emojiSuggestions.size() - 1; i >= 0; i--) {
                            String emojiSuggestion = emojiSuggestions.get(i);
                            if (EmojiUnicodeMapper.getInstance().get(emojiSuggestion) == null) {
                                continue;
                            }
                            // rankScore is 1 for the first suggestion and falls toward 1/n for the
                            // last one. positionalWeight grows toward the end of the token. For
                            // example, with "good night" and 4 suggestions for "night", the first
                            // scores 4/4 * 2/2 = 1 and the last scores 1/4 * 1 = 0.25.
                            float rankScore = ((float) (emojiSuggestions.size() - i)) / ((float) emojiSuggestions.size());
                            float positionalWeight = ((float) j + 1) / ((float) (fullTextSplit.length));
                            emojiList.add(new EmojiWithScore(emojiSuggestion, rankScore * positionalWeight));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                mSuggestedWordToEmojiMapLock.unlock();
            }
        }
        return emojiList;
    }

    /**
     * @return the text of the current input, or an empty string.
     */
    public String getExtractedText() {
        try {
            CharSequence inputText = "";
            if (getCurrentInputConnection() != null) {
                ExtractedText extractedText = null;
                if (!(Settings.getInstance().disableIpcCalls)) {
                    Logger.logDebug(TAG, "triggering getExtractedText IPC round trip (getExtractedText)");
                    extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);

                }
                if (extractedText != null) {
                    inputText = extractedText.text != null ? extractedText.text : "";
                }
            }
            return inputText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return return an instance of int (height of the navigation bar).
     */
    public int getFakeNavigationBarHeight() {
        // Returns 0 while the view does not exist. getHeight is also 0 before the view has been
        // laid out.
        if (mFakeNavigationBar == null) {
            return 0;
        }
        return mFakeNavigationBar.getHeight();
    }

    @Override
    public InputAttributes getInputAttributes() {
        return mSettings.getCurrent().mInputAttributes;
    }

    /**
     * Collects emoji suggestions for the current text and the suggested words and queues them
     * for the emoji bar.
     */
    public void getPersonalizedEmojis(final SuggestedWords mSuggestedWords,
                                      final int emojiNumberLimitPosition) {
        if (mKeyboardSwitcher != null) {
            // tryLock keeps a call that arrives during an update from blocking. That call simply
            // skips this round.
            if (mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    // This is the free room on the emoji bar. For example, a capacity of 10 with 2
                    // reserved leaves 8 slots. Only the whole-text branch uses it.
                    int emojiBarCapacity = EmojiBarHelper.getEmojiBarCapacity() -
                            EmojiBarHelper.getEmojiBarReserved();

                    String currentText = AcidTextHolder.getInstance().getText();
                    // The text is mapped with getBasicFont for the selected font before splitting,
                    // so word lookups see the basic-font form.
                    currentText = FontsMapper.getInstance().
                            getBasicFont(currentText, FontPrefs.getInstance().getKeyboardSelectedFontId());
                    final String[] fullTextSplit = currentText.split(" ");
                    String currentWordFullText = "";
                    String currentTypedWord = "";
                    boolean endsWithSpace = false;
                    // split drops trailing empty strings. Text made only of spaces gives an empty
                    // array, and "hi " gives ["hi"]. That is why the trailing space is checked on
                    // currentText itself rather than on the last token.
                    if (fullTextSplit.length > 0) {
                        currentWordFullText = fullTextSplit[fullTextSplit.length - 1];
                        List<String> fullTextArrayList = Arrays.asList(fullTextSplit);
                        // Arrays.asList is backed by fullTextSplit, so this reverse also reverses
                        // the array itself. The whole-text branch below therefore visits words
                        // from last to first.
                        Collections.reverse(fullTextArrayList);
                    }

                    if (currentWordFullText != null && !currentWordFullText.isEmpty()) {
                        currentTypedWord = currentWordFullText.toLowerCase();
                        if (!currentText.isEmpty()) {
                            if (currentText.length() > 0) {
                                endsWithSpace = Character.isWhitespace(currentText.charAt(currentText.length() - 1));
                            }
                        }
                    }

                    // Event indices below are taken from the size of this list, so it must be
                    // emptied before any source records entries.
                    EmojiPersonalizationUtils.clearEmojiWordEventList();

                    // While a word is still being typed, emojis come from the current word and the
                    // suggestion strip. After a trailing space, every word of the text is looked
                    // up instead. Empty text has no trailing space, so it takes the first path
                    // with an empty word.
                    if (currentTypedWord != null && !endsWithSpace) {

                        LinkedHashSet<String> fetchedEmojis = new LinkedHashSet<>();

                        LinkedHashSet<String> fetchedEmojisSuggestions = new LinkedHashSet<>();

                        final LinkedHashSet<String> emojiSuggestionCurrent = new LinkedHashSet<>();
                        final LinkedHashSet<String> otfSuggestion = new LinkedHashSet<>();
                        final LinkedHashSet<String> originalLocalEmoji = new LinkedHashSet<>();
                        final LinkedHashSet<String> emojiSuggestionsSortedLocalOTF = new LinkedHashSet<>();

                        final String normalizedWord = Normalizer.normalize(
                                currentTypedWord.toLowerCase(),
                                Normalizer.Form.NFD);
                        HashMap<String, EmojiInfo> hashMap = EmojiPersonalizationUtils.getEmojiByWord(normalizedWord, emojiNumberLimitPosition);

                        if (hashMap != null && hashMap.size() > 0) {
                            originalLocalEmoji.addAll(hashMap.keySet());
                            for (int i = 0; i < originalLocalEmoji.size(); i++) {
                                EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                            }
                        }

                        if (!currentTypedWord.isEmpty()) {
                            emojiSuggestionCurrent.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            currentTypedWord));
                        }

                        String token = mSuggestedWords.mTypedWord;
                        if (token != null) {
                            otfSuggestion.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            token));
                        }

                        // Only labels 1 and 2 are used, and each only when the suggestion list is
                        // long enough to hold it.
                        if(mSuggestedWords.size() > 1){
                            emojiSuggestionsSortedLocalOTF.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            mSuggestedWords.getLabel(1)));
                        }

                        if(mSuggestedWords.size() > 2) {
                            emojiSuggestionsSortedLocalOTF.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            mSuggestedWords.getLabel(2)));
                        }

                        int counter;


                        int currentTypedEmojisCounter=0;
                        if(emojiSuggestionCurrent.size() != 0) {
                            Iterator<String> emojiCurrentIterator = emojiSuggestionCurrent.iterator();

                            // Each source continues numbering where the previous one stopped. For
                            // example, 3 local_dict entries make the current-word entries start at
                            // index 3.
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                currentTypedEmojisCounter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            while (emojiCurrentIterator.hasNext()) {
                                String emoji = emojiCurrentIterator.next();
                                // fetchedEmojis keeps the first source that produced an emoji.
                                // Precedence is the current word, then the typed word, then
                                // suggestion labels 1 and 2. An emoji is recorded only if
                                // CommonUtils.isEmojiSupported accepts it.
                                if (!fetchedEmojis.contains(emoji)) {
                                    if (CommonUtils.isEmojiSupported(emoji)) {
                                        fetchedEmojis.add(emoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(currentTypedEmojisCounter, "current_type_word");
                                        currentTypedEmojisCounter++;
                                    }
                                }
                            }
                        }

                        if(otfSuggestion.size() != 0) {
                            Iterator<String> otfSuggestionIterator = otfSuggestion.iterator();
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            else{
                                counter = 0;
                            }
                            while (otfSuggestionIterator.hasNext()) {
                                String otfSuggestionIteratorEmoji = otfSuggestionIterator.next();
                                if (!fetchedEmojis.contains(otfSuggestionIteratorEmoji)) {
                                    if (CommonUtils.isEmojiSupported(otfSuggestionIteratorEmoji)) {
                                        fetchedEmojis.add(otfSuggestionIteratorEmoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "suggested_word");
                                        counter++;
                                    }
                                }
                            }
                        }

                        if(emojiSuggestionsSortedLocalOTF.size() != 0) {
                            Iterator<String> emojiSuggestionsSortedLocalOTFIterator = emojiSuggestionsSortedLocalOTF.iterator();
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            else{
                                counter = 0;
                            }
                            while (emojiSuggestionsSortedLocalOTFIterator.hasNext()) {
                                String localOTFEmoji = emojiSuggestionsSortedLocalOTFIterator.next();
                                if (!fetchedEmojis.contains(localOTFEmoji)) {
                                    if (CommonUtils.isEmojiSupported(localOTFEmoji)) {
                                        fetchedEmojis.add(localOTFEmoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "OTF");
                                        counter++;
                                    }
                                }
                            }
                        }

                        // Local dictionary emojis come first, followed by the fetched suggestions
                        if (originalLocalEmoji.size() > 0) {
                            originalLocalEmoji.addAll(fetchedEmojis);
                        } else {
                            originalLocalEmoji.addAll(fetchedEmojis);
                        }
                        // The suggestion set gets only the fetched emojis. The bar gets the
                        // local-dictionary emojis followed by the fetched ones. On this path the
                        // bar list is not trimmed to emojiBarCapacity.
                        setEmojisForEmojiSuggestion(fetchedEmojis);
                        setEmojisNew(originalLocalEmoji);
                        mHandler.queueEmojiBar();
                    } else {
                        LinkedHashSet<String> fetchedEmojiWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> emojiWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> imeWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> originalLocalEmoji = new LinkedHashSet<>();
                        for (String originalWord : fullTextSplit) {
                            String normalizedWord = Normalizer.normalize(
                                    originalWord.toLowerCase(),
                                    Normalizer.Form.NFD);
                            // Each word is looked up with a trailing space appended, as a finished
                            // word. In the current-word path the lookup has no space.
                            HashMap<String, EmojiInfo> hashMap = EmojiPersonalizationUtils.getEmojiByWord(normalizedWord.toLowerCase() + " ", emojiNumberLimitPosition);

                            if (hashMap != null && hashMap.size() > 0) {
                                originalLocalEmoji.addAll(hashMap.keySet());
                                // Indices restart at 0 and cover every local emoji collected so
                                // far, not just those for this word.
                                for (int i = 0; i < originalLocalEmoji.size(); i++) {
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                                }
                            }

                            emojiWordSuggestions.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            normalizedWord));
                            imeWordSuggestions.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            normalizedWord));
                        }

                        int counter;

                        if (emojiWordSuggestions.size() != 0) {
                            Iterator<String> iterator = emojiWordSuggestions.iterator();
                            counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            while (iterator.hasNext()) {
                                String pojoObject = iterator.next();
                                if (!fetchedEmojiWordSuggestions.contains(pojoObject)) {
                                    fetchedEmojiWordSuggestions.add(pojoObject);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "suggested_word");
                                    counter++;
                                }

                            }
                        }

                        if (originalLocalEmoji.size() > 0) {
                            originalLocalEmoji.addAll(fetchedEmojiWordSuggestions);
                        } else {
                            originalLocalEmoji.addAll(fetchedEmojiWordSuggestions);
                        }
                        setEmojisForEmojiSuggestion(fetchedEmojiWordSuggestions);
                        // Trim to the free emoji bar capacity.
                        LinkedHashSet<String> mEmojiSuggestions;
                        // Insertion order is kept, so local-dictionary emojis fill the bar first.
                        // For example, 12 entries with 8 free slots keep the first 8.
                        if (originalLocalEmoji.size() > emojiBarCapacity) {
                            List<String> list = new ArrayList<>(originalLocalEmoji).subList(0, emojiBarCapacity);
                            mEmojiSuggestions = new LinkedHashSet<>(list);
                        } else {
                            mEmojiSuggestions = originalLocalEmoji;
                        }
                        setEmojisNew(mEmojiSuggestions);
                        mHandler.queueEmojiBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            }
        }
    }

    /**
     * With no keyboard, the callback receives SuggestedWords.EMPTY right away. If anything here
     * throws, the exception is printed and the callback is not called.
     */
    public void getSuggestedWords(final int sessionId, final int sequenceNumber,
            final Suggest.OnGetSuggestedWordsCallback callback){
        try{
            final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
            if (keyboard == null) {
                callback.onGetSuggestedWords(SuggestedWords.EMPTY);
                return;
            }
            InputAttributes inputAttributes = getInputAttributes();
            boolean isEmail = inputAttributes != null && inputAttributes.mIsEmail;
            mInputLogic.getSuggestedWords(mSettings.getCurrent(), keyboard.getProximityInfo(),
                    keyboard.getLayoutDimenInfo(), mKeyboardSwitcher.getKeyboardShiftMode(), sessionId,
                    sequenceNumber, isEmail, callback);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LanguageRuleSet getVocabValidator() {
        return mVocabValidator;
    }

    public void handleSpaceAnimations(int currentPos) {
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (currentTheme != null) {
            if (currentTheme.getAnimationEffects() != null) {
                int animationCount = currentTheme.getAnimationEffects().length;
            }
        }
    }

    public void hideMenuWhileSwiping() {
        mSuggestionStripView.hideMenuWhileSwiping();
        mKeyboardSwitcher.clearSuggestedText();
    }

    @Override
    public void hideWindow() {
        // The switcher is told first. The dialog is dismissed and cleared before the window is
        // hidden.
        mKeyboardSwitcher.onHideWindow();
        if (isShowingOptionDialog()) {
            mOptionsDialog.dismiss();
            mOptionsDialog = null;
        }
        super.hideWindow();
    }

    /**
     * There are three cases. A blank model URI closes and detaches any AI dictionary. An unchanged
     * URI keeps the loaded model and only refreshes its validator for the current language. Any
     * other URI closes the old dictionary and builds a new one.
     */
    public void initAiDictionary() {
        currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        if (ValueUtils.isBlank(AiDictionary.getAIPredictionUri())) {
            if(mDictionaryFacilitator.getAiDictionary()!=null){
                mDictionaryFacilitator.getAiDictionary().close();
                mDictionaryFacilitator.setAiDictionary(null);
            }
            return;
        }

        if(mDictionaryFacilitator.getAiDictionary()!=null
                && mDictionaryFacilitator.getAiDictionary().getCurrentUsedURI().equals
                (AiDictionary.getAIPredictionUri())){
            // mVocabValidator is also set by initSmartComposeDictionary. Whichever runs last owns
            // the field, and both build it from the same lowercased language code.
            mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
            mDictionaryFacilitator.getAiDictionary().setVocabValidator(mVocabValidator);
            return;
        }
        // The old dictionary is closed before it is replaced, so its resources are released before
        // a new one is created.
        if(mDictionaryFacilitator.getAiDictionary()!=null) {
            mDictionaryFacilitator.getAiDictionary().close();
        }
        mDictionaryFacilitator.setAiDictionary(null);
        final AiDictionary aiDictionary = new AiDictionary(mDictionaryFacilitator.getLocale());
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        aiDictionary.setVocabValidator(mVocabValidator);
        mDictionaryFacilitator.setAiDictionary(aiDictionary);
    }

    public void initAnimSoundOperations(){
        SoundManager.getInstance().initSounds(BobbleApp.getInstance().getApplicationContext());
    }

    /**
     * The path is read on the calling thread, and the dictionary is built on the IO scheduler. A
     * null path leaves any earlier content dictionary in place.
     */
    public void initContentDictionary() {
        String path = ActiveLanguages.getInstance().getContentPanelIconMappingUri();

        BackgroundTask.create(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    File f = new File(path);
                    // The range runs from offset 0 to the file's length, covering the whole file.
                    // File.length() is 0 when the file does not exist.
                    setContentIconDictionary(BobbleKeyboard.this, new ReadOnlyBinaryDictionary(path, 0, f.length(), true, null, "content_mapping"));
                }
            }
        }).subscribeOn(SchedulerProvider.getIoScheduler())
                .execute();
    }

    /**
     * This follows the same three cases as initAiDictionary, using the smart compose model URI.
     */
    public void initSmartComposeDictionary() {
        currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        if (ValueUtils.isBlank(SmartComposeDictionary.getSmartComposeModelUri())) {
            if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
                mDictionaryFacilitator.getSmartComposeDictionary().close();
                mDictionaryFacilitator.setSmartComposeDictionary(null);
            }
            return;
        }

        if (mDictionaryFacilitator.getSmartComposeDictionary()!=null
            && mDictionaryFacilitator.getSmartComposeDictionary().getCurrentUsedURI().equals
                (SmartComposeDictionary.getSmartComposeModelUri())) {
            mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
            mDictionaryFacilitator.getSmartComposeDictionary().setVocabValidator(mVocabValidator);
            return;
        }

        if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
            mDictionaryFacilitator.getSmartComposeDictionary().close();
        }
        mDictionaryFacilitator.setSmartComposeDictionary(null);
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        final SmartComposeDictionary smartComposeDictionary =
                new SmartComposeDictionary(mDictionaryFacilitator.getLocale());
        smartComposeDictionary.setVocabValidator(mVocabValidator);
        mDictionaryFacilitator.setSmartComposeDictionary(smartComposeDictionary);
    }

    public void inviteAFriend(CharSequence inviteLink) {
        mInputLogic.commitTextForNumberEmojiRow(inviteLink);
    }

    public String isAutoCorrect() {
        return mSettings.isAutoCorrect();
    }

    /**
     * isShown can be true before layout gives the view a size, so a positive height is also
     * required.
     */
    public boolean isContentSuggestionDrawerVisible() {
        return contentSuggestionView != null && contentSuggestionView.isShown() && contentSuggestionView.getHeight() > 0;
    }

    /*
     * Returns the visibility of Content Suggestion View
     */
    public boolean isContentSuggestionVisible() {
        return contentSuggestionView != null && contentSuggestionView.isShown() && contentSuggestionView.getHeight() > 0;
    }
}
