package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.RelativeLayout;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import content.ContentIntentProcessor;
import app.language.ActiveLanguages;
import app.language.check.LanguageRuleFactory;
import app.language.check.LanguageRuleSet;
import typing.TransliterationSettings;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.helpers.PersonalisedDictSaver;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ContactsPref;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.StorageUtils;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import keyboard.thread.KeyboardTaskThread;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keyboard service that ties together the keyboard switcher, settings, input logic, subtype
 * switcher and dictionary facilitator, and forwards UI actions to them.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    public final KeyboardHandler mHandler;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final Settings mSettings;
    private final InputLogic mInputLogic;
    private final SubtypeSwitcher mSubtypeSwitcher;
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(
            new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    /**
     * Static, so it is shared by every instance of the service. The Boolean in each pair is the
     * flag that updateSessionIdForElement sets to true.
     */
    private static final Map<String, Pair<String, Boolean>> elementSessionMap;
    private String mInputText = "";
    private ReadOnlyBinaryDictionary mContentIconDictionary;
    private ContentIntentProcessor contentIntentActivityProcessor;
    private View mFakeNavigationBar;
    private boolean isKeyNotPressed = true;
    private AlertDialog mOptionsDialog;
    private String mRecentClipBoardText;
    private ClipboardManager clipboardManager;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;
    private int currentFontId;
    private int mUniGramPersonalizedDictMaxFreq;
    private int mBiGramPersonalizedDictMaxFreq;
    private boolean isExplicitlyShowing;
    /**
     * This boolean indicates the dictionary is updated.
     */
    private boolean isPersonalisedDictUpdated;
    private SharedPreferences bobbleSharedPreferences;
    private String currentKeyboardLanguageCode;
    private LanguageRuleSet mVocabValidator;
    public static String packageName;
    public ReentrantLock reentrantLock;
    private MainKeyboardView mainKeyboardView;
    private SuggestionStripView mSuggestionStripView;

    public void autoCorrectEnabled(boolean z) {
        // The auto-correct-off toast is shown only when enableAutoCorrect returns 0. The subtype's
        // combining rules and settings are then re-applied either way, so input logic picks up the
        // new state.
        if (!(mSettings.enableAutoCorrect(z) != 0)) {
            CommonUtils.showToastIfAllowed(this,
                    getString(R.string.auto_correct_off));
        }
        mInputLogic.onSubtypeChanged(SubtypeLocaleUtils
                .getCombiningRulesExtraValue(
                        mSubtypeSwitcher.getCurrentSubtype()),
                mSettings.getCurrent());
        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
    }

    public void alignNavigationBarTo(View view) {
        if (mFakeNavigationBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFakeNavigationBar
                    .getLayoutParams();
            // The old BELOW anchor is cleared first so the bar is anchored only to the given view.
            // The cast assumes the bar sits in a RelativeLayout.
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.BELOW, view.getId());
            mFakeNavigationBar.setLayoutParams(layoutParams);
        }
    }

    public void askForContactPermission() {
        PermissionsManager permissionsManager = PermissionsManager
                .get(this.getApplicationContext());
        permissionsManager.requestPermissions(this, null, true,
                getEditorFieldId(),
                "android.permission.READ_CONTACTS");
    }

    public void askForRecordAudioPermission() {
        PermissionsManager permissionsManager = PermissionsManager
                .get(this.getApplicationContext());
        permissionsManager.requestPermissions(this, null, true,
                getEditorFieldId(),
                "android.permission.RECORD_AUDIO");
    }

    public void changeEmojiBar(ArrayList<String> arrayList) {
        // tryLock does not wait. If another thread holds the lock, this emoji bar update is
        // dropped rather than queued.
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBar(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public void changeSubtype(boolean z, boolean z2) {
        // The fallback language is loaded before loadSettings so the settings are built for a
        // language whose dictionary is present.
        KeyboardLanguageFactory.getInstance().loadFallbackLanguageIfDictNotAvailable(bobbleSharedPreferences);
        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
        SettingsValues current = mSettings.getCurrent();
        // These defaults apply whenever the field does not allow a language choice. Otherwise the
        // stored locale and extra value are used.
        String str = "en_US";
        String str2 = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        if (current.mInputAttributes.canUseLanguage) {
            str = this.bobbleSharedPreferences.getString("pref_key_locale_value", "en_US");
            str2 = this.bobbleSharedPreferences.getString("pref_key_extra_value",
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        }
        LayoutsModel currentLayout = ActiveLanguages.getInstance().
                getCurrentLayout();
        String languageCode = currentLayout.getLanguageCode();
        mInputLogic.updateTransliterationAlgo(currentLayout.getTransliterationAlgorithmPreferenceOrder());
        // Auto-capitalisation is turned off for non-QWERTY layouts and for layouts in
        // transliteration mode.
        mInputLogic.setShouldNotAutoCapitalize(!currentLayout.isQwerty() || currentLayout.isTransliterationMode());
        mVocabValidator = LanguageRuleFactory.forLanguageCode(languageCode.toLowerCase());
        mInputLogic.setVocabValidator(mVocabValidator);
        mKeyboardSwitcher.updateOnThemeChange();
        InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(str);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(str2);
        InputMethodSubtype build = inputMethodSubtypeBuilder.build();
        mSubtypeSwitcher.updateShortcutIMEManually(build);
        onCurrentInputMethodSubtypeChanged(build, z2);
        // setFlag runs only when z is false. z2 is passed straight to
        // onCurrentInputMethodSubtypeChanged.
        if (!z) {
            setFlag();
        }
        // Language codes are compared case-insensitively, and currentKeyboardLanguageCode must be
        // non-null here. It is updated before the bundle is built so the bundle carries both the
        // old and the new code.
        if (!languageCode.toLowerCase().equals(currentKeyboardLanguageCode.toLowerCase())) {
            String previousLanguageCode = currentKeyboardLanguageCode;
            currentKeyboardLanguageCode = languageCode;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("previousLanguageCode", previousLanguageCode);
                bundle.putString("currentLanguageCode", currentKeyboardLanguageCode);
                // If no heavy-task runner exists, the change event is skipped, but the stored
                // language code is still updated.
                if (mBobbleKeyboardHeavyTaskRunnable != null) {
                    mBobbleKeyboardHeavyTaskRunnable.executeLanguageChange(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkForContactUpdateSync() {
        if (AiKillSwitchPrefs.getInstance().isContactSyncEnabled() &&
                CommonUtils.isStorageReady(this)) {
            long l = System.currentTimeMillis() -
                    ContactsPref.getInstance().getContactSyncedTimeStamp();
            // The stored interval is in seconds and the timestamp in milliseconds. For example, an
            // interval of 86400 becomes 86,400,000 ms, so a sync can start only once a full day
            // has passed since the last one.
            if (!(l < ContactsPref.getInstance().getContactSyncedTimeInterval() * 1000L)) {
                if (CommonUtils.isAnalyticsEnabled() &&
                        CommonUtils.isFeatureFlagEnabled() &&
                        NetworkUtils.isNetworkAvailable(this.getApplicationContext()) &&
                        ContactsPref.getInstance().getContactPermissionResult() &&
                        getApplicationContext().checkSelfPermission
                                (android.Manifest.permission.READ_CONTACTS) ==
                                PackageManager.PERMISSION_GRANTED) {
                    // The sync runs on the common executor, never on the calling thread.
                    BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(
                            () -> runContactUpdateSync()
                    );
                }
            }
        }
    }

    public boolean canShowSuggestions() {
        boolean z;
        SettingsValues current = mSettings.getCurrent();
        // Password and incognito fields always return false. Otherwise suggestions show if the
        // voice key is shown, if the field wants suggestions and the user enabled them, or if the
        // app supplies its own completions.
        if (!(current.mShowsVoiceInputKey || (current.mInputAttributes.mShouldShowSuggestions &&
                current.isSuggestionsEnabledPerUserSettings()) || current.isApplicationSpecifiedCompletionsOn()) ||
                current.mInputAttributes.mIsPasswordField || current.mInputAttributes.mIsPasswordField2 ||
                current.mInputAttributes.mIsIncognito) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    public void cleanPopText() {
        if (CommonUtils.isStorageReady(this)) {
            PopTextActionHandler.clearPopText();
        }
    }

    public void clearRecentSuggestedEmoji() {
        KeyboardSwitcher.getInstance().recentSuggestedEmojiHolder.clear();
    }

    public void clearText() {
        KeyboardHelpersKt.clearRightStripPopText(this);
    }

    public void clearTextOnShare() {
        AcidTextHolder.getInstance().reset();
        mInputLogic.clearTextOnStickerShare();
        // Cleared so the next onTextUpdate builds on empty text instead of the shared content.
        mInputText = "";
    }

    public void commitSmartCompose(CharSequence charSequence) {
        // The composing word and the completion are joined before the font is applied. For
        // example, "hel" plus "lo" is committed as "hello" in the current font.
        mInputLogic.commitTextForFont(FontsMapper.getInstance().
                getNameWithFont(mInputLogic.mWordComposer.getTypedWord() +
                        charSequence, currentFont()));
    }

    public void commitTextBullet(CharSequence charSequence) {
        int i = 0;
        try {
            clearTextOnShare();
            EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
            // imeOptions is saved and temporarily set to 4 unless it is exactly 2, so the
            // simulated Enter below acts on that value. It is restored afterwards.
            if (currentInputEditorInfo != null) {
                i = currentInputEditorInfo.imeOptions;
                if (i != 2) {
                    currentInputEditorInfo.imeOptions = 4;
                }
            }
            mInputLogic.commitTextForFont(charSequence);
            MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null) {
                KeyboardActionListener keyboardActionListener = mainKeyboardView.
                        getKeyboardActionListener();
                if (keyboardActionListener != null) {
                    // Simulate a press of the Enter key
                    keyboardActionListener.onPressKey(10, 0, true);
                    keyboardActionListener.onCodeInput(10, -1, -1, false);
                    keyboardActionListener.onReleaseKey(10, false, 0);
                }
            }
            if (currentInputEditorInfo != null) {
                currentInputEditorInfo.imeOptions = i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void commitTextForFont(CharSequence charSequence) {
        mInputLogic.commitTextForFont(charSequence);
    }

    public void commitTextForNumberEmojiRow(CharSequence charSequence) {
        // Marks that a key was pressed. The text update below is the held text with the new
        // characters appended.
        isKeyNotPressed = false;
        mInputLogic.commitTextForNumberEmojiRow(charSequence);
        onTextUpdate(AcidTextHolder.getInstance().getText() + charSequence.toString());
    }

    /**
     * A font id is returned only when one is set, the field allows fonts and the package accepts
     * them. Otherwise the id is reset to 0, so it stays 0 until it is set again.
     */
    public int currentFont() {
        if (currentFontId != -1 && !mSettings.getCurrent().canNotUseFont
                && ApplicationManager.getInstance().isValidFontApplication(packageName)) {
            return currentFontId;
        }
        currentFontId = 0;
        return 0;
    }

    /**
     * Always throws. The message carries the settings, the input attributes and the caller's
     * context string.
     */
    public void debugDumpStateAndCrashWithException(String contextString) {
        SettingsValues settingsValues = mSettings.getCurrent();
        StringBuilder s = (new StringBuilder()).append(settingsValues.toString()).append("\nAttributes : ").
                append(settingsValues.mInputAttributes).append("\nContext : ").append(contextString);
        throw new RuntimeException(s.toString());
    }

    public void destroyContentActivityDict() {
        if (contentIntentActivityProcessor != null) {
            contentIntentActivityProcessor.destroy();
            // Cleared after destroy so a second call does nothing.
            contentIntentActivityProcessor = null;
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter fout, String[] args) {
        super.dump(fd, fout, args);
        final Printer p = new PrintWriterPrinter(fout);
        p.println("BobbleKeyboard state :");
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        // -1 is printed when no keyboard is loaded yet.
        p.println("  Keyboard mode = " + (keyboard != null ? keyboard.mId.mMode : -1));
        p.println(mSettings.getCurrent().dump());
    }

    public void dumpDictionaryForDebug(String str) {
        // A null locale means no dictionaries are loaded, so suggestions are reset first to give
        // the dump something to read.
        if (mDictionaryFacilitator.getLocale() == null) {
            resetSuggest();
        }
        mDictionaryFacilitator.dumpDictionaryForDebug(str);
    }

    public void executeTaskOnLanguageChange(final String str, final String str2) {
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<String>() {
            @Override
            public String call() {
                // The emoji mapping reload runs on the common executor. null is returned only to
                // satisfy Callable.
                BobbleKeyboard.callLoadEmojiMapping(BobbleKeyboard.this);
                return null;
            }
        });
    }

    private void showGesturePreviewAndSuggestionStrip(SuggestedWords words,
                                                      boolean dismissGestureFloatingPreviewText) {
        // Nothing is shown if the strip is absent or the switcher forbids showing it after a
        // swipe.
        if (mSuggestionStripView == null) return;
        if (!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) return;
        mKeyboardSwitcher.removeSuggestionOverlayView();
        mSuggestionStripView.setVisibility(View.VISIBLE);
        // Only the first word is shown. The stored suggestions are replaced only when the list is
        // non-empty, so an empty result keeps the previous ones.
        if (words.size() > 0) {
            mSuggestionStripView.setSwipeSuggestion(words.getWord(0));
            mInputLogic.mSuggestedWords = words;
        }
        final MainKeyboardView mainKeyboardView =
                mKeyboardSwitcher.getMainKeyboardView();
        if (dismissGestureFloatingPreviewText) {
            mainKeyboardView.dismissGestureFloatingPreviewText();
        }
    }

    private void showKeyboardViewInternal() {
        KeyboardSwitcher.getInstance().showKeyboardView(false);
    }

    private void showOptionDialog(final AlertDialog dialog) {
        final IBinder windowToken = mKeyboardSwitcher.getMainKeyboardView().getWindowToken();
        // Without a window token the dialog cannot be attached. It is not shown, and
        // mOptionsDialog keeps its previous value.
        if (windowToken == null) {
            return;
        }
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The service has no activity, so the dialog borrows the keyboard view's window token as
        // an attached dialog.
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // Changes how the dialog's window interacts with the input method while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mOptionsDialog = dialog;
        dialog.show();
    }

    private void showOverlayViewInternal(View mainKeyboardView) {
        KeyboardSwitcher.getInstance().showOverlayView(mainKeyboardView);
    }

    public static void slideUpView(final View view) {
        if (view == null) {
            return;
        }
        // The view is measured at exactly the screen width with an unbounded height, so the target
        // height is its full content height.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Specify the calculated width and an unspecified height (so as to intentionally not restrict it)
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.EXACTLY), unspecifiedSpec);

        // Figure out what the height ended up being when laid out
        final int measuredHeight = view.getMeasuredHeight();

        // Ok, now for the animator that will expand the "height" property from 1 to measuredHeight
        ValueAnimator mAnimator = ValueAnimator.ofInt(1, measuredHeight);
        // Heights run from 1 up to the measured height. For example, with 300 the frames set
        // 1..299 and then WRAP_CONTENT at 300, so the view can still resize later. If the measured
        // height is 1 or less, every frame sets WRAP_CONTENT.
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Get the current value as animated (from 1 to measuredHeight)
                int val = (Integer) valueAnimator.getAnimatedValue();

                // Apply the animated height to the view's layout params,
                // then wrap content once the full height is reached.
                if (measuredHeight > val) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = val;
                    view.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        mAnimator.start();
    }


    private void unregisterClipboardListener(Context context) {

        if (clipboardManager == null) {
            return;
        }

        // The context must be the same object that was registered as the clip listener, or the
        // cast fails. Nothing happens if no clipboard manager was obtained.
        clipboardManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);

    }

    private void updateKeyboardSetting(String str, boolean z) {
        switch (str) {
            // Only these two settings rebuild the keyboard view. Any other key is ignored.
            case "keyBorderEnabled":
            case "topKeyEnabled":
                mKeyboardSwitcher.updateKeyboardView(z);
                return;
            default:
                return;
        }
    }

    private void updatePersonalisedDictDBIfDictUpdated(String currentLanguageLocale) {
        try {
            // The flag is cleared only after a successful save. If saving throws, it stays set and
            // the save is retried on the next call.
            if (isPersonalisedDictUpdated) {
                File dicFile = StorageUtils.getUserWordListFile(currentLanguageLocale, getApplicationContext());
                PersonalisedDictSaver.getInstance().saveDictionary(dicFile.getAbsolutePath(), currentLanguageLocale);
                isPersonalisedDictUpdated = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSessionIdForElement(String str) {
        Pair<String, Boolean> p = elementSessionMap.get(str);
        // Only keys already in the map are updated. The first value is kept and the flag is set to
        // true, and unknown keys are ignored.
        if (p != null) {
            elementSessionMap.put(str, new Pair<>(p.first, true));
        }
    }

    private void updateStateAfterInputTransaction(final InputTransaction inputTransaction) {
        final int requiredShiftUpdate = inputTransaction.getRequiredShiftUpdate();
        // 1: update the shift state now, 2: queue the update for later
        switch (requiredShiftUpdate) {
            case 2:
                mHandler.queueShiftUpdate();
                break;
            case 1:
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                        getCurrentRecapitalizeState());
                break;
            default:
                break;
        }

        if (inputTransaction.requiresUpdateSuggestions()) {
            final int inputStyle;
            // A suggestion-strip press takes precedence over a gesture when choosing the style.
            if (inputTransaction.mEvent.isSuggestionStripPress()) {
                inputStyle = 0;
            } else {
                if (inputTransaction.mEvent.isGesture()) {
                    inputStyle = 3;
                } else {
                    inputStyle = 1;
                }
            }
            mHandler.queueSuggestionUpdate(inputStyle);
        }
    }

    private void updateTypingConfigs() {
        // Copies language preferences into the static transliteration settings used during typing.
        TransliterationSettings.setTransliterationSuggestCount(
                LanguagePrefs.getInstance().getTransliterationSuggestCount());
        TransliterationSettings.setWordMergingFixEnabled(
                LanguagePrefs.getInstance().isEnableWordMergingFix());
    }

    /**
     * Stores mUniGramPersonalizedDictMaxFreq and mBiGramPersonalizedDictMaxFreq
     * for the current keyboard language in LanguagePrefs.
     */
    private void updateUniGramAndBiGramFrequency() {
        // Also refreshes currentKeyboardLanguageCode from the active layout, which changeSubtype
        // later compares against.
        currentKeyboardLanguageCode = ActiveLanguages.getInstance()
                .getCurrentLayout().getLanguageCode();
        LanguagePrefs languagePrefs = LanguagePrefs.getInstance();
        languagePrefs.setUnigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode,
                mUniGramPersonalizedDictMaxFreq);
        languagePrefs.setBigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode,
                mBiGramPersonalizedDictMaxFreq);
        languagePrefs.apply();
    }
}
