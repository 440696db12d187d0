package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.ContentCallback;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import disposables.DisposableBag;
import emoji.prefs.EmojiBarHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import app.language.ActiveLanguages;
import app.model2.TimedId;
import reactive.BackgroundTask;
import schedulers.MainScheduler;
import keyboard.stats.LatencyTracker;
import tasks.HeavyTaskRunnable;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    public static String sUniqueSessionId;
    public static String packageName;
    private static String UNIQUE_APP_NAME;
    public final KeyboardHandler mHandler;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final Settings mSettings;
    private final InputLogic mInputLogic;
    private boolean isInTransliteration;
    private final SubtypeSwitcher mSubtypeSwitcher;
    private final DisposableBag mCompositeDisposableKBClose;
    private final Runnable mSpaceAcidUpdateRunnable;
    private AcidTextHolder mTextHolder;
    private RichInputMethodManager mRichImm;
    private String currentKeyboardLanguageCode;
    private Handler mSpaceAcidHandler;
    private boolean isTapped = false;
    private int counter = 0;
    private int tappedKeyCode = 0;
    private boolean isFullScreenTouchControlRequired;
    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean isDeletedTextInSuggestion;
    private SuggestionStripView mSuggestionStripView;
    private MainKeyboardView mainKeyboardView;
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private LatencyTracker mKpTimeRegisterer;
    private HeavyTaskRunnable mBobbleKeyboardHeavyTaskRunnable;

    /**
     * Handles a layout update within one language by reloading only the resources whose URIs
     * differ. A null layout throws and is swallowed. Any failure also stops the checks after it,
     * while reloads already started keep running.
     */
    public void updateLanguage(LayoutsModel oldLayout, LayoutsModel newLayout) {
        try {
            Logger.logDebug("LanguageDebugging", "updateLanguage() called");
            // Layouts of different language ids are ignored here; nothing is reloaded.
            if (oldLayout.getLanguageId() != newLayout.getLanguageId()) {
                return;
            }

            // comparing dictionary uri
            boolean isReloadMainDictionary = false;
            // setPackage limits the reload broadcast to this app's own receivers. The flag set
            // here suppresses the separate AI dictionary broadcast below.
            if (!ValueUtils.equal(oldLayout.getDictionaryUri(), newLayout.getDictionaryUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading main dictionary");
                Intent dictionaryIntent = new Intent();
                dictionaryIntent.setAction("com.reload.dictionary");
                dictionaryIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(dictionaryIntent);
                isReloadMainDictionary = true;
            }

            if (!ValueUtils.equal(oldLayout.getKeywordEmojiMappingUri(), newLayout.getKeywordEmojiMappingUri())
                    || !ValueUtils.equal(oldLayout.getLatinKeywordEmojiMappingUri(), newLayout.getLatinKeywordEmojiMappingUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading emoji mapping");
            }

            if (!ValueUtils.equal(oldLayout.getTransliterationMappingUri(), newLayout.getTransliterationMappingUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading transliteration mapping");

                // Transliteration is rebuilt only while it is active and the current subtype
                // carries a TransliterationMethod extra. A failure is logged and the remaining URI
                // checks still run.
                if (isInTransliteration) {
                    final InputMethodSubtype currentSubtype = mSubtypeSwitcher.getCurrentSubtype();
                    if (currentSubtype.containsExtraValueKey("TransliterationMethod")) {
                        try {
                            String transliterationMethod = currentSubtype.getExtraValueOf("TransliterationMethod");
                            mInputLogic.enableTransliteration(true, transliterationMethod, getApplicationContext(), System.currentTimeMillis(), mSubtypeSwitcher.getCurrentSubtypeLocale());
                        } catch (Exception e) {
                            Logger.logError("LanguageDebugging", "Error in loading transliteration", e);
                        }
                    }
                }
            }

            if (!ValueUtils.equal(oldLayout.getTransliterationModelURI(), newLayout.getTransliterationModelURI())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading transliteration wfst mapping");
                if (isInTransliteration) {
                    mInputLogic.applyFSTTransliterationWithDebounce(true, getApplicationContext(), System.currentTimeMillis());
                }
            }

            // When the main dictionary broadcast was sent, no AI dictionary broadcast follows,
            // even if the prediction model URI changed too.
            if (!isReloadMainDictionary && !ValueUtils
                    .equal(oldLayout.getWordPredictionModelResourcesFileUri(), newLayout.getWordPredictionModelResourcesFileUri())) {
                Intent aiDictionaryIntent = new Intent();
                aiDictionaryIntent.setAction("com.reload.aidictionary");
                aiDictionaryIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(aiDictionaryIntent);
            }

            // Unlike the checks above, this comparison ignores case, so URIs differing only in
            // letter case do not reload the content dictionary.
            if (ValueUtils.notEqualsIgnoreCase(oldLayout.getContentIntentDetectionDictionaryURIOrMerged(),
                    newLayout.getContentIntentDetectionDictionaryURIOrMerged())) {
                BobbleApp.getInstance().runInBootAwareMode(mBobbleKeyboardHeavyTaskRunnable::loadContentDict);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color is applied on a background task and observed on the main thread. Its subscription
     * lives in mCompositeDisposableKBClose and is disposed with that bag.
     */
    public void updateNavbarColor(boolean isRunnable) {
        mCompositeDisposableKBClose.add(BackgroundTask
                .runTask(() -> applyNavbarColor(isRunnable))
                .observeOn(MainScheduler.mainThread())
                .subscribe());
    }

    @Override
    public void updatePopTextFont() {
        cleanPopText();
        setPopTextView();
    }

    /**
     * With isReloadDictionary false, the stored settings are reused and only feedback and
     * dictionary subtypes are refreshed. A non-null newSubtype limits dictionaries to that one
     * subtype; null uses every enabled subtype. Errors are reported as non-fatal and not rethrown.
     */
    void loadSettings(InputMethodSubtype newSubtype, boolean isReloadDictionary) {
        try {
            final Locale locale = mSubtypeSwitcher.getCurrentSubtypeLocale();
            final EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (editorInfo != null) {
                final String packageName = editorInfo.packageName;
                if (packageName != null) {
                    // This rewrites inputType on the EditorInfo object itself, before
                    // InputAttributes is built, so the attributes see 180225.
                    if (packageName.equals("com.google.android.talk")
                            || editorInfo.inputType == 180289) {
                        editorInfo.inputType = 180225;
                    }
                }
            }
            final InputAttributes inputAttributes = new InputAttributes(editorInfo,
                    isFullscreenMode(), getPackageName());
            if (isReloadDictionary) {
                mSettings.loadSettings(this, locale, inputAttributes);
            }
            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(currentSettingsValues);
            if (newSubtype != null) {
                final List<InputMethodSubtype> enabledSubtypes = new ArrayList<>();
                enabledSubtypes.add(newSubtype);
                mDictionaryFacilitator.updateEnabledSubtypes(enabledSubtypes);
            } else {
                mDictionaryFacilitator.updateEnabledSubtypes(mRichImm.getMyEnabledInputMethodSubtypeList(true));
            }
            refreshPersonalizationDictionarySession(currentSettingsValues);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.reportNonFatal(e);
        }
    }

    /**
     * The finally block records the elapsed nanoseconds under the original codePoint for every
     * call, including the early return of a selecting tap and calls that threw.
     */
    @Override
    public void onCodeInput(int codePoint, int x, int y, boolean isKeyRepeat, int maxKp) {

        long keypressExecTimeStart = SystemClock.elapsedRealtimeNanos();
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.removeSmartComposePrompt();
            }
            onUserInput();
            mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            final int keyX = mainKeyboardView.getKeyX(x), keyY = mainKeyboardView.getKeyY(y);
            // Keyboard mode runs a two-press cycle per key; -7 skips it. Presses A, A, B, B give:
            // A is selected with no input, A is typed, B is selected with no input, B is typed.
            // Code 0 is never selected and is always typed. counter stays 1 after the first
            // selection, so the first branch only runs again once code 0 resets it.
            if (DimensionUtils.isKeyboardModeEnabled() && codePoint != -7) {
                // in keyboard mode the first tap on a key only selects it, further taps on it are handled
                if (!isTapped && counter == 0) {
                    tappedKeyCode = codePoint;
                } else if (codePoint != tappedKeyCode) {
                    isTapped = false;
                    if (codePoint == -1) {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (codePoint == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (codePoint == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                    tappedKeyCode = codePoint;
                }
                if (!isTapped) {
                    if (tappedKeyCode != 0 && codePoint == tappedKeyCode) {
                        isTapped = true;
                        if (codePoint == -1) {
                            KeyboardState.sISShiftTappedOnce = true;
                        } else {
                            KeyboardState.sISShiftTappedOnce = false;
                        }
                        if (codePoint == -3) {
                            KeyboardState.sIsSwitchAlphaTappedOnce = true;
                        } else {
                            KeyboardState.sIsSwitchAlphaTappedOnce = false;
                        }
                        if (codePoint == -17) {
                            KeyboardState.sIsT9SwitchTappedOnce = true;
                        } else {
                            KeyboardState.sIsT9SwitchTappedOnce = false;
                        }
                        counter = 1;
                        return;
                    }
                    tappedKeyCode = codePoint;
                    counter = 0;
                } else {

                    // Repeat presses of the selected key clear these two tapped-once flags but
                    // leave sISShiftTappedOnce as the selecting press set it.
                    if (codePoint == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }

                    if (codePoint == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                }
            }

            // Layout switcher use is persisted only while at least one non-Macronian language id
            // is active.
            if (-10 == codePoint && ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() > 0) {
                LanguagePrefs.getInstance().setLayoutSwitcherUsed(true);
                LanguagePrefs.getInstance().apply();
            }

            int finalKeyCode = codePoint;

            // Only the event sent to InputLogic gets -13; mKeyboardSwitcher.onCodeInput and the
            // latency record still get -1. A missing keyboard is treated like a non-alphabet one.
            if (-1 == codePoint) {
                Keyboard currentKeyboard = mKeyboardSwitcher.getKeyboard();
                if (currentKeyboard == null || !currentKeyboard.mId.isAlphabetKeyboard()) {
                    finalKeyCode = -13;
                }
            }

            if (-7 == codePoint) {
                mSubtypeSwitcher.switchToShortcutIME(this);
            }

            // Code point 32 is space. The no-argument Handler binds to the looper of the thread
            // that first handles a space. Each space posts one more run 100 ms later.
            if (codePoint == 32) {
                if (mSpaceAcidHandler == null) {
                    mSpaceAcidHandler = new Handler();
                }
                mSpaceAcidHandler.postDelayed(mSpaceAcidUpdateRunnable, 100);
            }

            final Event event = createSoftwareKeypressEvent(finalKeyCode, keyX, keyY, isKeyRepeat, maxKp);
            // InputLogic must consume the event before the switcher is told. That way the
            // auto-caps and recapitalize states it reads reflect the text after this key.
            updateStateAfterInputTransaction(
                    mInputLogic.onCodeInput(mSettings.getCurrent(), event,
                            mKeyboardSwitcher.getKeyboardShiftMode(), mKeyboardSwitcher.getCurrentKeyboardScriptId(),
                            mHandler));
            mKeyboardSwitcher.onCodeInput(codePoint, getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            handleSpaceAnimations(codePoint);
            // Unless the mic view is visible, any key press closes the voice input view.
            if (!MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()) {
                mKeyboardSwitcher.closeVoiceInputView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long keypressExecTimeEnd = SystemClock.elapsedRealtimeNanos() - keypressExecTimeStart;
            mKpTimeRegisterer.record(new TimedId(codePoint, keypressExecTimeEnd));
        }
    }

    /**
     * Dropping the WFST transliterator on a language change comes before checkForTransliteration,
     * so the check cannot reuse the old language's object. Combining rules are set before the
     * keyboard is reloaded and suggestions are reset.
     */
    public void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype subtype, boolean languageChanged) {
        try {
            if (languageChanged) {
                mInputLogic.deleteWFSTTransliteratorObject();
            }
            checkForTransliteration(true, languageChanged, System.currentTimeMillis());
            mInputLogic.onSubtypeChanged(SubtypeLocaleUtils.getCombiningRulesExtraValue(subtype),
                    mSettings.getCurrent());
            loadKeyboard();
            resetSuggest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without analytics consent, only the privacy view is shown and nothing else here runs. The
     * suggestion drawer opens instead of content only in portrait. It also needs a type other than
     * FONT or EMOJI, no GIF extras, a closed drawer, and a visible poptext or a non-blank
     * suggestion.
     */
    @Override
    public void toggleContent(final ContentType contentType, final int id, final Bundle gifSuggestionExtras) {
        try {
            if (!CommonUtils.isAnalyticsEnabled()) {
                openPPView(contentType);
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
            }

            final String availableContentSuggestion = mSuggestionStripView.mRightStripView.getAvailableContentSuggestion(false);

            if (
                    (contentType != ContentType.FONT && contentType != ContentType.EMOJI) &&
                            !mIsContentSuggestionDrawerOpen && !isContentSuggestionDrawerVisible() &&
                            (isPoptextVisible() || ValueUtils.isNotBlank(availableContentSuggestion)) &&
                            gifSuggestionExtras == null &&
                            Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT) {

                // Any suggestion value other than the three below keeps the name "poptext".
                String name = "poptext";
                if (availableContentSuggestion.equals("poptext")) {
                    name = BobbleConstants.SOURCE_POPTEXT;
                } else if (availableContentSuggestion.equals("sd_indicator")) {
                    name = BobbleConstants.SOURCE_SD_INDICATOR;
                } else if (availableContentSuggestion.equals("content_shape")) {
                    name = BobbleConstants.SOURCE_CONTENT_SHAPE;
                }

                onContentSuggestionDrawerIndicatorClick(name);
                mSuggestionStripView.mRightStripView.cleanPopText(false, true, false);

                // This flag makes the next toggle fall through to the content view, which clears
                // it again.
                mIsContentSuggestionDrawerOpen = true;
                ContentEventLogger2.logSuggestionDrawerIconClicked(availableContentSuggestion, getCurrentPackageName(), sUniqueSessionId);
            } else {
                showContentView(contentType, id, gifSuggestionExtras);
                mIsContentSuggestionDrawerOpen = false;
                mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
                if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null)
                    mSuggestionStripView.mRightStripView.onCloseSuggestionDrawer();
            }

            // Logged after both branches for every type except EMOJI and FONT.
            if (contentType != ContentType.EMOJI && contentType != ContentType.FONT) {
                ContentEventLogger2.logClickedContentOnKbHome(sUniqueSessionId, packageName, availableContentSuggestion, mTextHolder.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepting opens the requested content. Exiting restores the keyboard, clears the strip's
     * selection state and shows a toast.
     */
    private void openPPView(ContentType contentType) {
        OnboardingPrivatePolicyView privacyView = new OnboardingPrivatePolicyView(this);
        privacyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardView();
                showContentView(contentType, null);
            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardView();
                mSuggestionStripView.removeSelections();
                mSuggestionStripView.removeIconSelectionColor();
                CommonUtils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });

        showCustomView(privacyView);
    }

    /**
     * The current text is stored in AcidTextHolder before the view is built. When
     * mKeyboardSwitcher is null, the emoji list stays empty and the view is not registered with
     * it.
     */
    private void showContentView(ContentType contentType, int id, Bundle arguments) {
        String text = getCurrentText();
        AcidTextHolder.getInstance().setText(text);

        if (CricketLiveScores.exists()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        ArrayList<String> emojiList = new ArrayList<>();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            emojiList = mKeyboardSwitcher.getCurrentEmojiList();
        }

        ContentView contentView = new ContentView(this, getCurrentPackageName(), emojiList, arguments);
        if (mKeyboardSwitcher != null)
            mKeyboardSwitcher.setContentView(contentView);
        contentView.setCurrentInputText(getAllTextForFont());

        contentView.setKeyboardActionListener(this);
        contentView.setSearchListener(this);

        // id is used only for STICKER, GIF and FONT. Types are matched by enum name.
        if (contentType.name().equals("STICKER")) {
            contentView.setDeepLinkStickerPackIdFromPrompt(id);
        } else if (contentType.name().equals("GIF")) {
            contentView.setDeepLinkGifPackId(id);
        } else if (contentType.name().equals("FONT")) {
            contentView.setDefaultTextualContentCategory(id);
        } else if (!AiKillSwitchPrefs.getInstance().isMemeChatEnabled() && contentType.name().equals("MEME_CHAT")) {
            contentType = ContentType.STICKER;
        }

        contentView.update(getCurrentPackageName(), getCurrentLanguageCode(), getInputAttributes(), contentType);

        contentView.setContentViewListener(new ContentCallback() {
            @Override
            public void onTextSelected(CharSequence text) {
                showKeyboardView();
                clearTextOnShare();
                commitTextForFont(text);
                updateCurrentFont();
                KeyboardSwitcher.getInstance().changeFontOrder();
            }

            @Override
            public void onKeyboardTap() {
                // A Varnmala layout is re-applied before the keyboard is shown again.
                if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
                    LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                    setKeyboardLanguage(layoutsModel, true, false);
                }
                showKeyboardView();
                EmojiBarHelper.setEmojiBarText("");
                EmojiBarHelper.setEmojiBarVisible(false);
                if ((getSuggestionStripView() != null) &&
                        (getSuggestionStripView().mRightStripView != null) &&
                        (getSuggestionStripView().mRightStripView.mContentIcon != null))
                    getSuggestionStripView().mRightStripView.mContentIcon.handleContentIcon(false);
                callRelaunchPopText(BobbleKeyboard.this);
            }
        });
        showCustomView(contentView);
    }

    @Override
    public void currentContentSuggestionPositionY(int indicatorPosition) {

    }

    public void dismissFullScreenTouchAccess() {
        isFullScreenTouchControlRequired = false;

    }

    @Override
    public String getCurrentKBLanguageCode() {
        return currentKeyboardLanguageCode;
    }

    @Override
    public boolean getIsDeletedTextInSuggestion() {
        return isDeletedTextInSuggestion;
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return mDictionaryFacilitator;
    }

    public InputLogic getInputLogic() {
        return mInputLogic;
    }

    public static String getUniqueAppName() {
        return UNIQUE_APP_NAME;
    }
}
