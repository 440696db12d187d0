package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.contacts.ui.ContactPermissionActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.settings.SettingType;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import country.CountryInfo;
import emoji.prefs.EmojiBarHelper;
import app.language.ActiveLanguages;
import app.emoji.lottie.LottieEmojiCache;
import permissions.PermissionResultHolder;
import keyboard.stats.LatencyTracker;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keyboard service. The private helpers below do the work for input lifecycle, window and
 * permission callbacks: each calls the superclass step first and then updates keyboard, input
 * logic and session state.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    private static final String TAG;
    public static String packageName;

    private static String UNIQUE_APP_NAME;

    public final KeyboardHandler mHandler;

    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(
            new DistracterFilterCheckingExactMatchesAndSuggestions(this));

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final SubtypeSwitcher mSubtypeSwitcher;
    private final InputLogic mInputLogic;
    private RichInputMethodManager mRichImm;

    private SuggestionStripView mSuggestionStripView;
    // UI
    private MainKeyboardView mainKeyboardView;
    private TextView mExtractEditText;
    public boolean mIsShareDeeplink = false;

    private long closeMilliseconds;
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private LatencyTracker mKpTimeRegisterer;


    private final Settings mSettings;

    private boolean isInTransliteration;
    private String currentKeyboardLanguageCode;

    private boolean mIsMessageSent;


    private int spaceBarSlideLastStartCursPos;
    private int spaceBarSlideLastEndCursPos;
    private boolean isKeyboardOpen;


    private Object checkContactUpdateTask() {
        checkForContactUpdateSync();
        return null;
    }

    private static void sentenceCompleteTask(boolean shouldSentenceCompleteInBackground, int emojiID) {
        // The sentence is logged only when the background flag is set.
        if (shouldSentenceCompleteInBackground) {
            TypingEventUtils.logSentenceComplete(emojiID);
        }
    }

    private void windowHiddenTask() {
        try {
            // Sync is skipped while the user is locked. Exceptions are swallowed so hiding the
            // window never fails on them.
            if (isUserUnlocked()) {
                EmojiByFrequencyLoader.getInstance().sync().p();

                if (EmojiBarHelper.isEmojiPersonalizationEnabled()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void windowShownMessageTask(Object message) {
        // Messages that are not strings are ignored. The two actions are checked independently.
        if (message instanceof String) {
            final String action = (String) message;
            if (action.equals("reloadAiDictIntent"))
                initAiDictionary();

            if (action.equals("reloadSmartComposeDictIntent"))
                initSmartComposeDictionary();
        }
    }

    private static void windowShownLottieTask() {
        // Reads the URLs from the database only when the cache is empty.
        if (!LottieEmojiCache.hasData()) {
            LottieEmojiCache.cacheUrls(AppDatabase.getInstance()
                    .lottieUrlDao()
                    .getAll());
        }
    }

    private void windowShownBigmojiTask() {
        SmartEmojiHelperKt.renderBigmojiForEmoji(this, getCurrentText());
    }

    private void navbarColorTask(boolean colored) {
        changeNavigationBarColor(colored);
    }

    /**
     * Uses the emoji mapping dictionary when enabled, otherwise loads the word-to-emoji map from
     * the emoji data files.
     */
    private void loadEmojiMapping() {
        if (AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled())
            initEmojiMappingDictionary();
        else
            loadSuggestedWordToEmojiMap();
    }

    private void loadKeyboard() {

        // Does nothing until the main keyboard view exists.
        if (mKeyboardSwitcher.getMainKeyboardView() != null)
            mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), mSettings.getCurrent(),
                    getCurrentAutoCapsState(), getCurrentRecapitalizeState());
    }

    private void loadSuggestedWordToEmojiMap() {
        // tryLock does not wait. If another thread is already loading the map, this call returns
        // and loads nothing.
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                // The map is reset before any file data is added, so the load replaces entries
                // from an earlier language.
                resetEmojiMapping();

                final String englishLanguageEmojiDataFromFile = KeyboardLanguageFactory.getInstance().getEmojiDataFromFile(getApplicationContext());
                if (ValueUtils.isNotBlank(englishLanguageEmojiDataFromFile))
                    KeyboardLanguageFactory.getInstance().addEmojiFileDataToEmojiMap(englishLanguageEmojiDataFromFile);

                LayoutsModel currentLanguage = ActiveLanguages.getInstance().getCurrentLayout();

                // The startsWith test also matches regional variants of the default language code.
                // Other languages get only the base emoji file data.
                if (currentLanguage.getLanguageCode().equals(CountryInfo.getDefaultLanguageCode()) || currentLanguage.getLanguageCode().startsWith(CountryInfo.getDefaultLanguageCode())) {
                    // Iterates over a copy of the path list, so the loop runs over the paths as
                    // they were when the copy was made.
                    ArrayList<String> languageEmojiLatinMappingFilePaths = new ArrayList<>
                            (KeyboardLanguageFactory.getInstance().getLanguageEmojiLatinMappingFilePaths());

                    for (String filePath : languageEmojiLatinMappingFilePaths) {
                        if (ValueUtils.isNotBlank(filePath)) {
                            final String rawData = KeyboardLanguageFactory.getInstance().getEmojiLatinDataMappingFromFile(filePath);
                            if (ValueUtils.isNotBlank(rawData))
                                KeyboardLanguageFactory.getInstance().addEmojiFileDataToEmojiMap(rawData);
                        }
                    }
                }

                // This line is reached only if no step above threw. After a failure the layout is
                // not marked as updated.
                LanguagePrefs.getInstance().setIsEmojiMappingUpdated(currentLanguage.getId(), true);
                LanguagePrefs.getInstance().apply();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The lock is released only on the branch where tryLock succeeded, so unlock never
                // runs without ownership.
                mSuggestedWordToEmojiMapLock.unlock();
                Logger.logDebug(TAG, "loadSuggestedWordToEmojiMap");
            }
        }
    }

    private void loadThemeInternal(int themeId) {
        KeyboardSwitcher.getInstance().updateKeyboardTheme(themeId);
    }

    private void logKeyboardClose() {
        try {
            AppPrefs.getInstance().incrementSessionCount();
            if (CommonUtils.isValidContentPackage(getCurrentPackageName()))
                AppPrefs.getInstance().incrementSessionCountInMsgApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A close with no recorded start time takes the current time, so its logged duration is
        // about zero.
        if (closeMilliseconds == 0)
            closeMilliseconds = System.currentTimeMillis();
        if (closeMilliseconds != 0) {
            SessionEventLogger.logSessionClose(AppPrefs.getInstance().getKbSessionId(), packageName, System.currentTimeMillis() - closeMilliseconds);
            TypingEventUtils.logKeypressTimes(mKpTimeRegisterer);
            TypingEventUtils.resetSessionEvents();
            // Cleared after logging so the next close does not reuse this session's start time.
            closeMilliseconds = 0;
        }

        // Reset after the key press times are logged, so the next session starts with an empty
        // record.
        mKpTimeRegisterer.reset();
    }

    /**
     * Handles orientation changes.
     *
     * @param newConfig changed orientation config.
     */
    private void logOrientationChange(Configuration newConfig) {
        try {
            final int newOrientation = newConfig.orientation;
            mKeyboardSwitcher.updateForVarnmala("",
                    false);
            // Forwards the config after the varnmala update. Any exception is swallowed, including
            // one from the superclass.
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveCursorDefault(int delta) {
        // Clamps the move to the text that exists. For example, delta 5 with 3 chars after the
        // cursor moves 3, and an empty or null result means no move.
        if (delta > 0) {
            CharSequence nextText = mInputLogic.mConnection.getTextAfterCursor(delta, 0);
            if (nextText == null || nextText.length() == 0) return;
            delta = Math.min(delta, nextText.length());
        } else if (delta < 0) {
            CharSequence prevText = mInputLogic.mConnection.getTextBeforeCursor(-delta, 0);
            if (prevText == null || prevText.length() == 0) return;
            delta = Math.max(delta, -prevText.length());
        }
        // The tracked slide positions move by the same delta, so later slides build on them
        // without asking the editor for the selection again.
        int cursorStartPos = spaceBarSlideLastStartCursPos;
        int cursorEndPos = spaceBarSlideLastEndCursPos;
        spaceBarSlideLastStartCursPos += delta;
        spaceBarSlideLastEndCursPos += delta;
        mInputLogic.mConnection.setSelection(cursorStartPos + delta, cursorEndPos + delta);
    }

    private void moveCursorSurrogateAware(int delta) {
        if (delta > 0) {
            // Fetches delta * 2 chars so that delta code points still fit when each one is a
            // surrogate pair. For example, delta 3 fetches up to 6 chars.
            CharSequence nextText = mInputLogic.mConnection.getTextAfterCursor(delta * 2, 0);
            if (nextText == null || nextText.length() == 0) return;
            final int count = getFwdUnicodeCorrectedDelta(delta, nextText);
            // The corrected char count is clamped to the fetched length, so the selection never
            // goes past the text that was read.
            delta = Math.min(count, nextText.length());
        } else if (delta < 0) {
            CharSequence prevText = mInputLogic.mConnection.getTextBeforeCursor(-delta * 2, 0);
            if (prevText == null || prevText.length() == 0) return;
            final int count = getBkwdUnicodeCorrectedDelta(delta, prevText);
            delta = Math.max(count, -prevText.length());
        }
        int cursorStartPos = spaceBarSlideLastStartCursPos;
        int cursorEndPos = spaceBarSlideLastEndCursPos;
        spaceBarSlideLastStartCursPos += delta;
        spaceBarSlideLastEndCursPos += delta;
        mInputLogic.mConnection.setSelection(cursorStartPos + delta, cursorEndPos + delta);
    }

    static String getKeyboardLanguageCode(BobbleKeyboard keyboard) {
        return keyboard.currentKeyboardLanguageCode;
    }

    private void onExtractTextViewPreDraw() {
        // Cursor anchor info comes from the extract view only in fullscreen mode, when that view
        // exists.
        if (isFullscreenMode()) {
            if (mExtractEditText != null) {
                final CursorAnchorInfo cursorAnchorInfo = CursorAnchorInfoUtils.getCursorAnchorInfo(mExtractEditText);
                mInputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(cursorAnchorInfo));
            }
        }
    }

    private void onFinishInputInternal() {
        super.onFinishInput();
        // The flush runs only when input logic exists. The main view is closed afterwards either
        // way.
        if (mInputLogic != null)
            mInputLogic.onFlushAcd();
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }
    }

    private void onFinishInputViewInternal(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        cleanupInternalStateForFinishInput();
    }

    private void onStartInputInternal(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        mKeyboardSwitcher.onStartInputInternal(editorInfo, restarting);
    }

    private void onStartInputViewInternal(final EditorInfo editorInfo, final boolean restarting) {
        try {

            super.onStartInputView(editorInfo, restarting);

            mRichImm.clearSubtypeCaches();
            mIsMessageSent = false;
            // On restart the previous ACID and swipe sessions are finished first, using the last
            // slide cursor positions, before the new ones start further down.
            if (restarting) {
                mIsMessageSent = true;
                mIsShareDeeplink = false;

                if (EmojiBarHelper.isEmojiPersonalizationEnabled()) {
                    EmojiPersonalizationUtils.personaliseEmojiSuggestion(AcidTextHolder.getInstance().getText())
                            .r(qm.a_2.c())
                            .p();

                    // The holder is reset after its text has been passed to personalisation.
                    AcidTextHolder.getInstance().reset();
                }

                mInputLogic.onFinishAcid(spaceBarSlideLastStartCursPos, spaceBarSlideLastEndCursPos);
                mInputLogic.onFinishSwipeSession();
            }
            cleanPopText();

            if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
                mSuggestionStripView.mRightStripView.cleanPopText(false, false, false);
            }

            // Falls back to UNIQUE_APP_NAME when the editor reports no package.
            BobbleKeyboard.packageName = editorInfo.packageName == null ? UNIQUE_APP_NAME : editorInfo.packageName;
            KeyboardHandler.setEmojiBarImmediateFor(mHandler, mKeyboardSwitcher.updateEmojiBarType());
            mKeyboardSwitcher.updateKeyboardTheme();
            final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            // If we are starting input in a different text field from before, we'll have to reload
            // settings, so currentSettingsValues can't be final.
            SettingsValues currentSettingsValues = mSettings.getCurrent();
            // Without a main view, everything from here on is skipped. The theme and emoji bar
            // have already been updated.
            if (mainKeyboardView == null) {
                return;
            }
            AccessibilityUtils accessibilityUtils = AccessibilityUtils.getInstance();
            if (accessibilityUtils.isTouchExplorationEnabled()) {
                accessibilityUtils.onStartInputViewInternal(mainKeyboardView, editorInfo, restarting);
            }
            final boolean inputTypeChanged = !currentSettingsValues.isSameInputType(editorInfo);

            final boolean needToCallLoadKeyboardLater;

            // The keyboard needs no reload only when the same field restarts with the same input
            // type.
            if (restarting && !inputTypeChanged) {
                needToCallLoadKeyboardLater = false;
            } else {
                needToCallLoadKeyboardLater = true;
            }

            updateFullscreenMode();

            final InputLogic inputLogic = mInputLogic;

            final Suggest suggest = inputLogic.mSuggest;
            // Set when the cursor caches could not be reset and a retry was queued
            boolean needToSaveKeyboardState = false;
            // With a hardware keyboard, input logic, ACID and swipe sessions are not started for
            // this field.
            if (!currentSettingsValues.mHasHardwareKeyboard) {
                inputLogic.startInput(mSubtypeSwitcher.getCombiningRulesExtraValueOfCurrentSubtype(), currentSettingsValues);
                inputLogic.onStartAcid(editorInfo);
                inputLogic.onStartSwipeSession(editorInfo);

                // If the caches cannot be reset, a retry is queued and the keyboard state is saved
                // below. Otherwise the cursor is corrected and word restart is queued.
                if (!inputLogic.mConnection.resetCachesUponCursorMoveAndReturnSuccess(editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                    mHandler.queueCacheReset(needToCallLoadKeyboardLater, 5);
                    needToSaveKeyboardState = true;
                } else {
                    inputLogic.mConnection.tryFixLyingCursorPosition();
                    mHandler.queueWordRestart(true, true);
                }
            }

            // A separate try, so a failure to set the language does not stop the remaining setup.
            try {
                final LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                setKeyboardLanguage(layoutsModel, restarting, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (needToCallLoadKeyboardLater) {
                mainKeyboardView.closing();
                // Settings are read again because setting the language above can change them.
                currentSettingsValues = mSettings.getCurrent();
                if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
                    suggest.setAutoCorrectionThreshold(currentSettingsValues.mAutoCorrectionThreshold);
                }
                if (needToSaveKeyboardState) {
                    mKeyboardSwitcher.saveKeyboardState();
                }
            } else if (restarting) {
                final int autoCapsFlags = getCurrentAutoCapsState();
                final int keyboardSwitchState = getCurrentRecapitalizeState();
                mKeyboardSwitcher.resetKeyboardStateToAlphabet(autoCapsFlags, keyboardSwitchState);
                mKeyboardSwitcher.requestUpdatingShiftState(autoCapsFlags, keyboardSwitchState);
            }

            setNeutralSuggestionStrip();
            mHandler.onInputViewStarted();
            // The main dictionary counts as available only when it is initialised, the language is
            // English and transliteration is off.
            mainKeyboardView.setMainDictionaryAvailability(mDictionaryFacilitator.hasInitializedMainDictionary() && isCurrentLanguageEnglish(currentKeyboardLanguageCode) && !isInTransliteration);
            mainKeyboardView.setKeyPreviewPopupEnabled(currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);

            SettingsValues settingsValues = currentSettingsValues;
            boolean keyPopupEnabled = settingsValues.mKeyPreviewPopupOn;

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (CurrentKeyboardTheme.getInstance().isThemeTemporary() && theme != null &&
                    theme.getKeyboardSettings() != null &&
                    theme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null) {
                keyPopupEnabled = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup());
            }
            // Applied a second time so that a temporary theme's key popup setting overrides the
            // user setting.
            mainKeyboardView.setKeyPreviewPopupEnabled(keyPopupEnabled, currentSettingsValues.mKeyPreviewPopupDismissDelay);

            mainKeyboardView.setSlidingKeyInputPreviewEnabled(currentSettingsValues.mSlidingKeyInputPreviewEnabled);

            boolean enableGestureTyping = AiKillSwitchPrefs.getInstance().isSwipeEnabled();
            // The swipe kill switch turns off gesture input, trail and floating preview together,
            // whatever the user settings are.
            mainKeyboardView.setGestureHandlingEnabledByUser(
                    enableGestureTyping && currentSettingsValues.mGestureInputEnabled,
                    enableGestureTyping && currentSettingsValues.mGestureTrailEnabled,
                    enableGestureTyping && currentSettingsValues.mGestureFloatingPreviewTextEnabled);

            mainKeyboardView.setSuggestionEnabled(currentSettingsValues.needsToLookupSuggestions());
            mainKeyboardView.setOOBEModeEnabled(CommonUtils.isDeviceProvisioned());

            mKeyboardSwitcher.processOnKBStart();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCustomContactPermissionDialog(int requestCode, String[] permissions, int[] grantResults, boolean isInBackground) {
        try {
            // Only the first permission and its first result are checked. Any other result value
            // takes neither branch.
            if (permissions != null && permissions.length > 0 && permissions[0].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The smart search view is shown only while the keyboard is open.
                        if (isKeyboardOpen && mKeyboardSwitcher != null && AdUtils.canShowQuickSearchPrompt(packageName)) {
                            mKeyboardSwitcher.showAppNextSmartSearchView(true);
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Intent contactIntent = new Intent(this, ContactPermissionActivity.class);
                        ArrayList<String> permissionToAsk = new ArrayList<>();
                        permissionToAsk.add(android.Manifest.permission.READ_CONTACTS);
                        contactIntent.putStringArrayListExtra("request_permission", permissionToAsk);
                        // NEW_TASK is required because the activity is started from a service
                        // context.
                        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(contactIntent);
                        // Forwards the result to the listener 200 ms after the permission activity
                        // is started.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PermissionResultHolder.getListener() != null) {
                                    PermissionResultHolder.getListener().onRequestPermissionsResult(requestCode, permissions, grantResults, isInBackground);
                                }
                                mHandler.removeCallbacks(this);
                            }
                        }, 200);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLoginActivity() {
        // Without analytics, the privacy policy view is shown first, and login follows once it is
        // accepted.
        if (CommonUtils.isAnalyticsEnabled()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().apply();

            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");

            // When the app is not in the foreground, the task is cleared and source 0 is passed.
            if (!BobbleApp.getInstance().isAppInForeground()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source",0);
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getEditorFieldId());
            if (getApplicationContext() != null)
                getApplicationContext().startActivity(intent);
            return;
        }
        openPPView(SettingType.LOGIN);
    }

    private void openPPView(final SettingType settingType) {
        OnboardingPrivatePolicyView v = new OnboardingPrivatePolicyView(this);
        v.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                // The keyboard view is restored before moving on. Setting types other than the
                // three listed only restore it.
                showKeyboardView();
                switch (settingType) {
                    case LOGIN:
                        BobbleKeyboard.launchLoginActivity(BobbleKeyboard.this);
                        break;
                    case THEMES:
                        openThemeActivity();
                        break;
                    case STICKERS:
                        BobbleKeyboard.openStickers(BobbleKeyboard.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrivacyPolicyExit() {
                // On exit the strip selections are cleared and a toast asks the user to accept the
                // policy.
                showKeyboardView();
                BobbleKeyboard.getSuggestionStripView(BobbleKeyboard.this).removeSelections();
                BobbleKeyboard.getSuggestionStripView(BobbleKeyboard.this).removeIconSelectionColor();
                CommonUtils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView(v);
    }

}
