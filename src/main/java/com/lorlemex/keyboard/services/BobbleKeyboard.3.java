package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodSubtype;
import androidx.core.content.ContextCompat;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.event.HardwareEventDecoder;
import com.android.inputmethod.event.HardwareKeyboardEventDecoder;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.google.gson.JsonObject;
import com.lorlemex.autofillime.model.AutofillImeData;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;
import coroutines.ScopeJobs;
import app.language.ActiveLanguages;
import app.model.PackageBundle;
import keyboard.stats.KeyboardStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    private static final String TAG;

    static void applyKeyboardSetting(BobbleKeyboard bobbleKeyboard, String prefs_key, boolean defValue) {
        bobbleKeyboard.updateKeyboardSetting(prefs_key, defValue);
    }

    static KeyboardStats getKbEventManager() {
        return mKbEventManager;
    }

    final SparseArray<HardwareEventDecoder> mHardwareEventDecoders = new SparseArray<>(1);
    private static KeyboardStats mKbEventManager;
    /**
     * Maps an element to its session id, paired with a flag that starts as false.
     */
    private static final Map<String, Pair<String, Boolean>> elementSessionMap;
    public static int wordDiffSum;
    public static int actualWordTotalLenghtSum ;
    public static String sUniqueSessionId;
    public static String packageName;

    public BigmojiSearchManager bigmojiSearchManager;
    public BigmojiSoundManager bigmojiSoundManager;

    private boolean isStickerSupported;

    private boolean isInTransliteration;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    /**
     * True if keyboard is open.
     */
    private boolean isKeyboardOpen;
    public ReadOnlyBinaryDictionary mEmojiMappingDictionary;
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private AcidTextHolder mTextHolder;
    private boolean isGifSupported;

    private final SubtypeSwitcher mSubtypeSwitcher;

    private final InputLogic mInputLogic;

    public final KeyboardHandler mHandler;
    // ---------------------------------------
    // Settings
    // ---------------------------------------
    private final Settings mSettings;

    private AlertDialog mOptionsDialog;
    private MainKeyboardView mainKeyboardView;
    private ConcurrentHashMap<String, Long> mMethodsTime;
    private SuggestionStripView mSuggestionStripView;
    private boolean isSwipeEnabled;
    public ReentrantLock reentrantLock;
    private View mFakeNavigationBar;

    private boolean isExplicitlyShowing;

    private boolean isUPDSanitisationInProgress;
    private HashSet<Character> mTrimmingCharacterList;

    private boolean mIsWordSuggestionScrollEventSent;
    private boolean mIsWordPredictionScrollEventSent;

    /**
     * Converts a count of code points before the end of currentText into a negative char delta, so
     * a step never splits a surrogate pair. A low surrogate at the current end means a pair,
     * counted as 2 chars. For "a" followed by one emoji, 1 step gives -2 and 2 steps give -3. The
     * sign of steps is ignored, and currentText must hold at least that many code points.
     */
    private int getBkwdUnicodeCorrectedDelta(final int steps, final CharSequence currentText) {
        final int length = Math.abs(steps);
        int currentPosition = 0;
        for (int i = 0; i < length; i++) {
            currentPosition += Character.isLowSurrogate(currentText.charAt(currentText.length()-1 - currentPosition)) ? 2 : 1;
        }
        return -(currentPosition);
    }

    /**
     * Forward twin of the backward delta, walking from the start: a high surrogate counts 2 chars.
     * For one emoji followed by "a", 1 step gives 2 and 2 steps give 3. Always returns a value of
     * zero or more.
     */
    private int getFwdUnicodeCorrectedDelta(final int steps, final CharSequence currentText) {
        final int length = Math.abs(steps);
        int currentPosition = 0;
        for (int i = 0; i < length; i++) {
            currentPosition += Character.isHighSurrogate(currentText.charAt(currentPosition)) ? 2 : 1;
        }
        return currentPosition;
    }

    private void cleanupInternalStateForFinishInput() {
        // Keyboard-open coroutines are cancelled first so none of them runs against the session
        // state cleared below.
        ScopeJobs.cancelChildren(getKeyboardOpenScope().getCoroutineContext(), null);
        // Remove the tentative suggestions in the Keyboard
        final KeyboardSwitcher keyboardSwitcher = mKeyboardSwitcher;
        if(keyboardSwitcher != null) {
            keyboardSwitcher.deallocateMemory(null);
        }
        isSwipeEnabled = false;
        mHandler.cancelSuggestionUpdate();
        //Finish input should remove all state variables associate with session in InputLogic.
        mInputLogic.finishInput();
        cleanPopText();

        // Both per-session word counters go back to zero when a session ends.
        if (wordDiffSum > 0 || actualWordTotalLenghtSum>0) {
            wordDiffSum = 0;
            actualWordTotalLenghtSum=0;
        }
        mIsWordSuggestionScrollEventSent = false;
        mIsWordPredictionScrollEventSent = false;
        // A keyboard that was shown explicitly is hidden again, and the flag is cleared first so
        // this happens once.
        if (isExplicitlyShowing) {
            isExplicitlyShowing = false;
            requestHideSelf(0);
        }
        mInputLogic.mConnection.setAllTextToNull();
        setKeyboardOpen(false);
        mKbEventManager.resetAll();
        isGifSupported = false;
        isStickerSupported=false;
        clearObjectsOnkeyboardClose();
        FontsMapper.getInstance().cleanup();
        // Unigram and bigram frequencies are updated only while no UPD sanitisation is running.
        if (!isUPDSanitisationInProgress) {
            Logger.logDebug(TAG, " Done Progress..... xxmm");
            updateUniGramAndBiGramFrequency();
        }
    }

    private void clearObjectsOnkeyboardClose() {
        mMethodsTime.clear();
    }

    // Positive codes are passed on as code points, all others as key codes.
    private static Event createSoftwareKeypressEvent(int keyCode, int keyX, int keyY,
                                                     boolean isKeyRepeat, int seconds) {
        // 'a' (97) becomes code point 97 with key code 0; -5 becomes code point -1 with key code
        // -5; 0 becomes -1 with key code 0.
        final int keyCodeToFit = (keyCode > 0 ? keyCode : -1);
        final int keyCodeOrZeroToFit = (keyCode > 0 ? 0 : keyCode);
        return Event.createSoftwareKeypressEvent(keyCodeToFit, keyCodeOrZeroToFit, keyX, keyY,
                isKeyRepeat, seconds);
    }

    private int getCurrentAutoCapsState() {
        return mInputLogic.getCurrentAutoCapsState(mSettings.getCurrent());
    }

    private int getCurrentRecapitalizeState() {
        return mInputLogic.getCurrentRecapitalizeState();
    }

    private boolean isShowingOptionDialog() {
        return (mOptionsDialog != null && mOptionsDialog.isShowing());
    }

    private void changeNavigationBarColor(boolean isDefault){
        try {
            Window window = getWindow().getWindow();
            if (window == null) return;
            int color;
            Theme currentThemetmp = CurrentKeyboardTheme.getInstance().getTheme();
            if (isDefault) {
                String colorstring = currentThemetmp.getKeyboardBackgroundColor();
                if (colorstring.length() > 7) {
                    colorstring = currentThemetmp.getTopBarBackgroundColor();
                }
                // Colors longer than 7 chars carry an alpha pair after '#'. The background falls
                // back to the top bar color, and if that is long too, the alpha is stripped:
                // "#80112233" becomes "#112233".
                color = Color.parseColor(colorstring.length() > 7 ? '#' + colorstring.substring(3) : colorstring);
            } else {
                if (currentThemetmp.isLightTheme()) {
                    color = ContextCompat.getColor(getApplicationContext(), R.color.light_theme_bg);
                } else {
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg);
                }

            }
            // Below Android R the bar color is set directly; from R on it is set only while the
            // fake navigation bar view exists, and that view gets the same color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setNavigationBarColor(color);
            } else {
                if (mFakeNavigationBar != null) {
                    mFakeNavigationBar.setBackgroundColor(color);
                    window.setNavigationBarColor(color);
                }
            }
            // Light navigation bar icons need API 26. From R on they go through
            // WindowInsetsController, and before that through the system UI visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decorView = window.getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = decorView.getWindowInsetsController();
                    if (controller != null) {
                        if (currentThemetmp.isLightTheme()) {
                            controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                        } else {
                            controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                        }

                    }

                } else {
                    int flags = decorView.getSystemUiVisibility();
                    if (currentThemetmp.isLightTheme()) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    decorView.setSystemUiVisibility(flags);
                }
            }
        }catch (Exception exception){

        }
    }
    public static String addAlpha(String color, double alpha) {
        // alpha is expected in 0..1 and becomes two hex digits, padded when shorter. 0.5 rounds to
        // 128, giving "80", so "#112233" becomes "#80112233"; 0.02 rounds to 5, giving "05". Every
        // '#' in color is replaced.
        String alphaval = Long.toHexString(Math.round(alpha * 255));
        alphaval = alphaval.length() == 1 ? '0' + alphaval : alphaval;
        String temp = "#" + alphaval;
        return color.replace("#", temp);
    }
    private void detectBackButtonPressedByUser(int keyCode) {
        isKeyboardOpen();
    }

    private void checkForDirectShare() {
        if (mKeyboardSwitcher != null && mKeyboardSwitcher.getDirectSharingAttributes() != null) {
            PackageBundle packageBundle = mKeyboardSwitcher.getDirectSharingAttributes();
            String packageName = getCurrentPackageName();
            if (!packageBundle.getPackages().contains(packageName)) return;
            long updatedTime = packageBundle.getUpdatedAt();
            long createdTime = packageBundle.getCreatedAt();
            // The bundle stays valid while the milliseconds since createdAt do not exceed
            // updatedAt. An expired bundle is cleared so it is not shared later.
            boolean isValid = System.currentTimeMillis() - createdTime <= updatedTime;
            if (!isValid) {
                mKeyboardSwitcher.clearDirectSharingAttributes();
                return;
            }
            KeyboardHelpersKt.shareDirectSharingText(BobbleKeyboard.this, packageBundle, packageName);
        }
    }

    private void loadContactAppPackagesSafely() {
        KeyboardHelpersKt.loadContactAppPackages(BobbleKeyboard.this);
    }
    private Object fetchAndSyncContactsSafely() {
        try {
            new ContactSyncHelper(BobbleKeyboard.this).fetchAndSyncContacts();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
    private void checkForTransliteration(final boolean endingComposingSession, final boolean performAutoSelectedTransliteratedWord, final Long time) {
        Locale curInputLocale = mSubtypeSwitcher.getCurrentSubtypeLocale();
        // Any language other than English counts as Indic, except an empty language code.
        if(!curInputLocale.getLanguage().equals("en") && !curInputLocale.getLanguage().equals("")) {
            mInputLogic.setIndic(true);
        }else{
            mInputLogic.setIndic(false);
        }

        if(curInputLocale.getLanguage() != null && curInputLocale.getCountry() != null) {
            // Only zh-CN and ja-JP are treated as CJK, and only they turn off word spacing in the
            // current settings.
            if((curInputLocale.getCountry().equalsIgnoreCase("CN") && curInputLocale.getLanguage().equalsIgnoreCase("zh")) || (curInputLocale.getCountry().equalsIgnoreCase("JP") && curInputLocale.getLanguage().equalsIgnoreCase("ja"))) {
                mInputLogic.setIsCJK(true);
                getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = false;
            } else {
                mInputLogic.setIsCJK(false);
                getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = true;
            }
        }else{
            mInputLogic.setIsCJK(false);
            getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = true;
        }
        InputMethodSubtype ims = mSubtypeSwitcher.getCurrentSubtype();
        // Transliteration is driven by the subtype's "TransliterationMethod" extra value; without
        // it the flag is cleared and transliteration disabled.
        if (ims.containsExtraValueKey("TransliterationMethod")) {
            try {
                final String transliterationMethod = ims.getExtraValueOf("TransliterationMethod");
                mInputLogic.enableTransliteration(endingComposingSession, transliterationMethod, getApplicationContext(),time, curInputLocale);
                // The FST pass runs only when entering transliteration or when an auto-selected
                // word is forced. Failures are rethrown unchecked to the caller.
                if (!isInTransliteration || performAutoSelectedTransliteratedWord) {
                    mInputLogic.applyFSTTransliterationWithDebounce(endingComposingSession, getApplicationContext(), time);
                }
                isInTransliteration = true;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            isInTransliteration = false;
            mInputLogic.disableTransliteration();
        }
    }

    private void changeEmojiBarNew(final LinkedHashSet<String> emoji,
                                     final boolean isFirstTime) {
        // tryLock skips this update while another holds the lock instead of blocking the caller.
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBarNew(emoji, isFirstTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    private void initEmojiMappingDictionary() {
        // A load already in progress makes this call a no-op rather than waiting.
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                resetEmojiMapping();
                String emojiFileUri = ActiveLanguages.getInstance().getKeywordEmojiMappingUri();
                // With no downloaded mapping, the bundled dictionary is used where the layout
                // allows it.
                if (emojiFileUri == null) {
                    emojiFileUri = getLocalEmojiMappingDictPath();
                }
                if (emojiFileUri != null) {
                    if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), emojiFileUri)) {
                        File dictFile = new File(emojiFileUri);
                        long length = dictFile.length();
                        mEmojiMappingDictionary = new ReadOnlyBinaryDictionary(emojiFileUri, 0, length, true, null, "content_mapping");
                        // The per-layout flag is set only after a dictionary was built from an
                        // existing file.
                        LanguagePrefs.getInstance().setIsEmojiMappingUpdated(layoutsModel.getId(), true);
                        LanguagePrefs.getInstance().apply();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mSuggestedWordToEmojiMapLock.unlock();
                Logger.logDebug(TAG, "initEmojiMappingDictionary");
            }
        }
    }

    // Copies the bundled emoji mapping dictionary into the cache dir and returns its path.
    private String getLocalEmojiMappingDictPath() {
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        // The bundled mapping applies only to "macronian" layouts or English layouts; others get
        // null.
        if (!layoutsModel.getType().equalsIgnoreCase("macronian")) {
            if (!layoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                return null;
            }
        }
        try (InputStream is = BobbleApp.getInstance().getResources().openRawResource(R.raw.latin_emoji_mapping_dict)) {
            File outputFile = new File(BobbleApp.getInstance().getCacheDir(), "local_emoji_mapping");
            // false overwrites the cached copy on every call instead of appending.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile, false)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            }
            return outputFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCurrentLanguageEnglish(String editorLocale) {
        return ActiveLanguages.getInstance().getCurrentLayout().isQwerty();
    }

    /**
     * Maps a score onto 0..255 on a log scale, with score 0 or below giving 0. score 99 with
     * maxScore 10000 gives log(100)/log(10000) = 0.5, so 127. maxScore must exceed 1, and scores
     * of maxScore or more exceed 255.
     */
    private int getNormalizedScore(int score, int maxScore) {
        return score > 0 ? (int) ((Math.log(score + 1) / Math.log(maxScore)) * 255) : 0;
    }

    private AutofillImeData getAutofillImeData() {
        return new AutofillImeData(UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent(),
                CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), packageName, sUniqueSessionId);
    }
    private String getAutofillImeKeyIconColor(){
        Theme mTheme = CurrentKeyboardTheme.getInstance().getTheme();
        return mTheme.getSettingsIconColor() != null ? mTheme.getSettingsIconColor():mTheme.getTopKeyTextColor();
    }
    /**
     * Returns null for an element that has no session id.
     */
    public static Pair<String, Boolean> getSessionIdForElement(final String element) {
        if (elementSessionMap.containsKey(element)) {
            return elementSessionMap.get(element);
        }
        return null;
    }

    private void initializeSessionId(final String element, final String id) {
        Pair<String, Boolean> sessionIdPair = new Pair<>(id, false);
        elementSessionMap.put(element, sessionIdPair);
    }

    private ArrayList<SuggestedWords.SuggestedWordInfo> fetchUserContactNumbers() {
        try {
            if (ValueUtils.isValid(CloudSyncPrefs.getInstance().getUserPhoneNumber())) {
                ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
                // Score Integer.MAX_VALUE - 1 ranks the number near the top. Returns null when no
                // valid number is stored or on any failure, so callers must handle null.
                suggestions.add(new SuggestedWords.SuggestedWordInfo(
                        String.valueOf(CloudSyncPrefs.getInstance().getUserPhoneNumber()), 2147483646, 1,
                        Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
                return suggestions;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private ArrayList<SuggestedWords.SuggestedWordInfo> fetchUserEmailAccounts() {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // The set drops duplicate account names, so each address is suggested once, in no fixed
        // order. Names that are not email addresses are skipped, and no match gives an empty list.
        Set<String> accountNames = new HashSet<>();
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            accountNames.add(account.name);
        }
        for (String accountName : accountNames) {
            if (emailPattern.matcher(accountName).matches()) {
                suggestions.add(new SuggestedWords.SuggestedWordInfo(accountName, 2147483646, 0,
                        Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
            }
        }
        return suggestions;
    }

    // Lower-cases a word that is only capitalized at its first letter.
    private String getDictionarySavableWord(String word) {
        // "Hello" becomes "hello", while "HELLO", "McDonald" and single letters stay as given.
        // null is returned unchanged.
        if (word != null && word.length() > 1 && Character.isUpperCase(word.codePointAt(0))) {
            String rest = word.substring(1);
            if (rest.equals(rest.toLowerCase())) {
                word = word.toLowerCase();
            }
        }
        return word;
    }

    private void allowSuggestionUpdate(boolean allow) {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.allowSuggestionUpdate(allow);
        }
    }

    private void addSpaceToTextHolder() {
        if (mTextHolder != null) {
            mTextHolder.addSpaceText();
        }
    }

    private static void addKeywordProperty(String keyword, JsonObject jsonObject) {
        jsonObject.addProperty("keyword", keyword);
    }

    private void allowSetComposingRegion(final boolean conditionallyCheckCombining) {
        mInputLogic.mConnection.allowSetComposingRegion(conditionallyCheckCombining);
    }

    private String getTrimmedWordFrom(String str) {
        StringBuilder cleanString = new StringBuilder(str);
        // Removes at most one trimming character from each end, and strings of length 1 or less
        // stay as given. If '(' and ')' are trimming characters, "(hi)" becomes "hi", "((x"
        // becomes "(x" and "()" becomes "".
        if (str != null && str.length() > 1) {
            if (isTrimmingCharacter(cleanString.charAt(0))) {
                cleanString.deleteCharAt(0);
            }
            if (isTrimmingCharacter(cleanString.charAt(cleanString.length() - 1))) {
                cleanString.deleteCharAt(cleanString.length() - 1);
            }
        }
        return cleanString.toString();
    }

    private boolean isTrimmingCharacter(char c) {
        return mTrimmingCharacterList.contains(c);
    }

    private void hapticAndAudioFeedback(final int code, final int repeatCount) {
        try {
            final MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (keyboardView != null && keyboardView.isInDraggingFinger()) {
                // No need to feedback while finger is dragging.
                return;
            }
            // On key repeat, feedback is skipped when the repeated delete key has nothing to
            // delete, and on every even repeat count, halving its rate.
            if (repeatCount > 0) {
                if (code == -5 && !mInputLogic.mConnection.canDeleteCharacters()) {
                    // No need to feedback when repeat delete key will have no effect.
                    return;
                }
                if (repeatCount % 2 == 0) {
                    return;
                }
            }
            final AudioAndHapticFeedbackManager feedbackManager = AudioAndHapticFeedbackManager.getInstance();
            // Haptic feedback fires only on the first press, while audio also plays on odd
            // repeats.
            if (repeatCount == 0) {
                feedbackManager.performHapticFeedback(keyboardView);
            }
            feedbackManager.performAudioFeedback(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * One decoder per device id, created on first use and cached in the sparse array for later
     * events.
     */
    private HardwareEventDecoder getHardwareKeyEventDecoder(final int deviceId) {
        final HardwareEventDecoder decoder = mHardwareEventDecoders.get(deviceId);
        if (decoder != null) {
            return decoder;
        }
        final HardwareKeyboardEventDecoder newDecoder = new HardwareKeyboardEventDecoder(deviceId);
        mHardwareEventDecoders.put(deviceId, newDecoder);
        return newDecoder;
    }

    private void initBigmojiManagers() {
        bigmojiSearchManager = new BigmojiSearchManager(getLifeCycleScope());
        // The search manager must exist first because the sound manager is built with it. Both
        // share the lifecycle scope.
        bigmojiSoundManager = new BigmojiSoundManager(getLifeCycleScope(), bigmojiSearchManager);
    }


}
