package com.lorlemex.keyboard.services;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.view.inputmethod.InlineSuggestionsResponse;
import android.view.inputmethod.InputMethodSubtype;

import kotlinx.coroutines.CoroutineScopeKt;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.define.DebugFlags;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.smart_suggestions.AdsAppInterfaceImpl;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidSession;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.TransliterationEventLogs;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.InputLogicPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import app.autofill.AutofillImeManager;
import app.language.ActiveLanguages;
import keyboard.thread.KeyboardTaskThread;
import music.MediaEventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Input method service for the keyboard. onCreate sets up shared singletons and registers
 * broadcast receivers, and onDestroy releases them. The registrations and unregistrations must
 * stay matched one to one.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    private static boolean DEBUG;
    private final SubtypeSwitcher mSubtypeSwitcher;
    public final KeyboardHandler mHandler;
    private final InputLogic mInputLogic;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private SuggestionStripView mSuggestionStripView;
    private final PopTextHandler popTextHandler;
    private final BroadcastReceiver mSettingsChangeReceiver;
    private final BroadcastReceiver mConnectivityAndRingerModeChangeReceiver;
    private final BroadcastReceiver mShowKeyboardActionReceiver;
    private final BroadcastReceiver mSettingUpdateReceiver;
    private BroadcastReceiver mWfstUpdateReceiver;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;
    private int mScreenWidth;
    private String currentKeyboardLanguageCode;
    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;

   public static String packageName;
   public static String sUniqueSessionId;
    private long keyboardOpenTimeInMillis;
    private long closeMilliseconds;
    private int spaceBarSlideLastStartCursPos;
    private int spaceBarSlideLastEndCursPos;
    private boolean isSwipeEnabled;
    private SharedPreferences bobbleSharedPreferences;

    private boolean mColdStart;

    @Override
    public void onCreate() {

        // Reads the preferences through the application instance rather than this service.
        bobbleSharedPreferences = AiPrefs.getPreferences(BobbleApp.getInstance());

        DirectAdsSDK.adsAppInterface = new AdsAppInterfaceImpl();

        // Loads the emoji mapping on the common executor so it stays off the main thread. The
        // Callable returns null, and its result is never read.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                callLoadEmojiMapping(BobbleKeyboard.this);
                return null;
            }
        });
        // Everything in onCreate shares one catch. If a step throws, every later step is skipped,
        // including receiver registration, but the service keeps running.
        try {
            // The singletons are initialised before super.onCreate.
            // RichInputMethodManager.getInstance is read only after its init call.
            Settings.init(this);
            DebugFlags.init(AiPrefs.getPreferences(this));
            RichInputMethodManager.init(this);
            BobbleEditTextManager.init(mInputLogic.mConnection, this);
            mRichImm = RichInputMethodManager.getInstance();
            SubtypeSwitcher.init(this);
            KeyboardSwitcher.init(this);
            AudioAndHapticFeedbackManager.init(this);
            AccessibilityUtils.init(this);
            StatsUtils.init(this);

            super.onCreate();

            mHandler.loadDelays();
            DEBUG = false;
            // Settings are loaded for the current subtype once the handler delays are in place.
            loadSettings(mSubtypeSwitcher.getCurrentSubtype());
            checkForTransliteration(false, true, System.currentTimeMillis());

            final IntentFilter settingsChangeFilter = new IntentFilter();
            settingsChangeFilter.addAction("com.settings.changed");
            settingsChangeFilter.addAction("com.reload.dictionary");
            // The three-argument registerReceiver exists from API 26. RECEIVER_NOT_EXPORTED keeps
            // other apps from sending to this receiver. Older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mSettingsChangeReceiver, settingsChangeFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSettingsChangeReceiver, settingsChangeFilter);
            }

            final IntentFilter settingUpdateFilter = new IntentFilter();
            settingUpdateFilter.addAction("com.settings.update");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mSettingUpdateReceiver, settingUpdateFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSettingUpdateReceiver, settingUpdateFilter);
            }

            final IntentFilter wfstUpdate = new IntentFilter();
            wfstUpdate.addAction("com.wfst.file.changed");
            wfstUpdate.addAction("com.wfst.killswitch.changed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mWfstUpdateReceiver, wfstUpdate, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mWfstUpdateReceiver, wfstUpdate);
            }

            final IntentFilter showKeeyboardFilter = new IntentFilter();
            showKeeyboardFilter.addAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mShowKeyboardActionReceiver, showKeeyboardFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mShowKeyboardActionReceiver, showKeeyboardFilter);
            }

            final IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mConnectivityAndRingerModeChangeReceiver, connectivityFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mConnectivityAndRingerModeChangeReceiver, connectivityFilter);
            }

            final IntentFilter dictDumpFilter = new IntentFilter();
            dictDumpFilter.addAction("com.android.inputmethod.latin.DICT_DUMP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mDictionaryDumpBroadcastReceiver, dictDumpFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mDictionaryDumpBroadcastReceiver, dictDumpFilter);
            }

            // This listener is removed again in onDestroy through unregisterClipboardListener.
            registerClipboardListener(this);

            StatsUtils.onCreate(mSettings.getCurrent());
            // Stores the display width in pixels as it is at service creation. Nothing shown here
            // refreshes it later.
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mScreenWidth = size.x;
            // Caches the language code of the layout active when the service was created.
            currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
            initAiDictionary();
            initContentDictionary();
            initSmartComposeDictionary();
            if (CricketLiveScores.exists()) {
                KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
            }
            BobbleApp.getInstance().runInBootAwareMode(() -> updateTypingConfigs());
            BobbleApp.getInstance().runInBootAwareMode(() -> onCreateBootTask3());
            AcidTextHolder.getInstance().registerAcidTextListener(this);
            InputFieldDetector.INSTANCE.init();
            BobbleApp.getInstance().runInBootAwareMode(() -> onCreateBootTask4());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    
    
    private RichInputMethodManager mRichImm;
    private final Settings mSettings;
    /**
     * Created at construction, before onCreate runs, and closed in onDestroy.
     */
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));

    // Handles dictionary dump requests.
    private final BroadcastReceiver mDictionaryDumpBroadcastReceiver = new DictionaryDumpBroadcastReceiver(this);

    @Override
    public InlineSuggestionsRequest onCreateInlineSuggestionsRequest(Bundle uiExtras) {
        try {
            // Inline autofill is requested only when all of these hold: the switcher exists, no
            // custom view is showing, the autofill kill switch allows it, no quick-search prompt
            // applies to the current package, and that package is not blacklisted. Otherwise, or
            // on any exception, the method returns null and no inline suggestions are requested.
            if(mKeyboardSwitcher!= null && !mKeyboardSwitcher.isCustomViewVisible() && AiKillSwitchPrefs.getInstance().isAutoFillImeEnabled() && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName()) && !ApplicationManager.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                AutofillImeManager.setInputMethodService(this);
                return AutofillImeManager.createView(getApplicationContext(), CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), getAutofillImeData(), packageName, BobbleConstants.PACKAGE_NAME, getAutofillImeKeyIconColor())
                        .inlineSuggestionRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View onCreateInputView() {
        // Set on every input view creation, not only on the first one.
        mColdStart = true;
        keyboardOpenTimeInMillis = System.currentTimeMillis();
        AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
        AdPrefs.getInstance().apply();
        // The theme is loaded before the view is built, so the new view picks up the current
        // theme.
        CurrentKeyboardTheme.getInstance().loadCurrentTheme(getApplicationContext());
        return mKeyboardSwitcher.onCreateInputView(true);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype subtype) {
        onCurrentInputMethodSubtypeChanged(subtype, true);
    }

    @Override
    public void onEndBatchInput(final InputPointers batchPointers) {
        mInputLogic.onEndBatchInput(batchPointers);
    }

    @Override
    public void onFinishSlidingInput() {
        // User finished sliding input.
        mKeyboardSwitcher.onFinishSlidingInput(this.getCurrentAutoCapsState(), this.getCurrentRecapitalizeState());
    }

    @Override
    public boolean onInlineSuggestionsResponse(InlineSuggestionsResponse response) {
        try {
            // An empty response is rejected before any prompt is removed or any view is built.
            if (response.getInlineSuggestions().size() == 0) {
                return false;
            }
            // Uses the same gate as onCreateInlineSuggestionsRequest, so a response is shown only
            // when the request side would also have been allowed.
            if (mKeyboardSwitcher != null && !mKeyboardSwitcher.isCustomViewVisible() && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName()) && AiKillSwitchPrefs.getInstance().isAutoFillImeEnabled() && !ApplicationManager.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                return AutofillImeManager.createView(getApplicationContext(), CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), getAutofillImeData(), getCurrentPackageName(), BobbleConstants.PACKAGE_NAME, getAutofillImeKeyIconColor())
                        .inlineSuggestionResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Hooks for hardware keyboard
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back-button detection runs first, and the event is still passed on to the superclass.
        detectBackButtonPressedByUser(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDisplayCompletions(final CompletionInfo[] applicationSpecifiedCompletions) {
        if (DEBUG && applicationSpecifiedCompletions != null) {
            for (int i = 0; i < applicationSpecifiedCompletions.length; i++) {
                new StringBuilder().append("  #").append(i).append(": ")
                        .append(applicationSpecifiedCompletions[i]);
            }
        }

        // Completions are dropped only when settings exist and have completions turned off. If
        // getCurrent is null, processing continues.
        if (mSettings.getCurrent() != null && !mSettings.getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }

        // Cancels any pending suggestion update so it cannot overwrite the completions set below.
        mHandler.cancelSuggestionUpdate();
        // A null array clears the strip to the neutral state instead of showing an empty list.
        if (applicationSpecifiedCompletions == null) {
            setNeutralSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> applicationSuggestedWords =
                SuggestedWords.getFromApplicationSpecifiedCompletions(
                        applicationSpecifiedCompletions);
        final SuggestedWords suggestedWords = new SuggestedWords(applicationSuggestedWords,
                null /* rawSuggestions */,
                false /* typedWordValid */,
                false /* hasAutoCorrectionCandidate */,
                false /* isPunctuationSuggestions */,
                4 /* inputType */);

        setSuggestedWords(suggestedWords);
    }

    @Override
    public void onFinishInput() {
        mHandler.flushPendingState();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        if (mKeyboardSwitcher != null) {
            // The keyboard is marked closed before the session data is flushed.
            mKeyboardSwitcher.mIsKeyboardOpen = false;
        }
        closeMilliseconds = System.currentTimeMillis();

        // These flushes share one catch. A failure skips the rest of them but not the emoji reload
        // or the handler call below.
        try {
            mInputLogic.onFinishAcid(spaceBarSlideLastStartCursPos, spaceBarSlideLastEndCursPos);
            mInputLogic.onFinishSwipeSession();
            TransliterationEventLogs.getInstance().flushSessionData();
            if (mBobbleKeyboardFrequentTaskRunnable!=null) {
                mBobbleKeyboardFrequentTaskRunnable.flushContentActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        // The emoji mapping is reloaded in the background only while it is not yet marked updated
        // for the current layout id.
        if (!LanguagePrefs.getInstance().getIsEmojiMappingUpdated(layoutsModel.getId())) {
            BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {
                    callLoadEmojiMapping(BobbleKeyboard.this);
                    return null;
                }
            });
        }
        getBobbleKeyboardFrequentTaskRunnable().onInputViewFinished();
        mHandler.onShowInput(finishingInput);

    }

    @Override
    public void onExtractedCursorMovement(int dx, int dy) {
        // Extracted cursor movement is ignored while suggestions are looked up.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            return;
        }

        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public void onExtractedTextClicked() {
        // Extracted text clicks are ignored while suggestions are looked up.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            return;
        }

        super.onExtractedTextClicked();
    }

    @Override
    public void onKeyboardTap() {

        // Resets the overlay and clears strip selections, then shows the keyboard view again.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetKeyboardOverlay();
        }

        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeSelections();
            mSuggestionStripView.removeIconSelectionColor();
        }

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.showKeyboardView(false);
        }

    }

    @Override
    public void onEditShortcut(long selectedShortCutRowID , String selectedShortcutText) {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(selectedShortCutRowID, selectedShortcutText);
    }

    @Override
    public void onKeyboardTouchUp() {
        mInputLogic.resetDeleteVars();
        // This flag is consumed once. The bar is restored on the first touch-up after a swipe and
        // not on later ones.
        if(isSwipeEnabled) {
            isSwipeEnabled = false;
            mSuggestionStripView.showBobbleBarAfterSwipe();
        }
    }

    @Override
    public void onLanguageSwitcherLabelLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // With more than two non-Macronian layouts, the in-keyboard switcher overlay is shown.
        // With two or fewer, the languages activity opens instead.
        if (ActiveLanguages.getInstance().getNonMacronianLayouts().size() > 2) {
            LanguagePrefs.getInstance().setLongPressOnLanguageLabel(true);
            LanguagePrefs.getInstance().apply();
            List layoutsList = ActiveLanguages.getInstance().getNonMacronianLanguageIds();
            LanguageSwitcherView languageSwitchDialog = new LanguageSwitcherView(this, this, layoutsList);
            languageSwitchDialog.setVisibility(View.VISIBLE);
            showOverlayView(languageSwitchDialog);
        } else {
            openLanguagesActivity(false, "long_press", "top_bar_icon", "inkeyboard_language_switcher");
            LanguageEventLogger.logLongPressLanguageSwitcher("long_press", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
        }
        LanguageEventLogger.logLongPressLanguageSwitcher("long_press", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
    }

    @Override
    public void onLanguageSwitcherLabelTap() {

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getLayoutForCurrentMode();
        // The toast is shown only when the layout has a non-blank long name.
        if (ValueUtils.isNotBlank(layoutsModel.getLongName())) {
            CommonUtils.showToastIfAllowed(getApplicationContext(), layoutsModel.getLongName());
        }
        LanguageEventLogger.logLongPressLanguageSwitcher("tap", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
        // Switches language after the tap is logged.
        mInputLogic.handleLanguageSwitchKey();

    }

    @Override
    public boolean onExtractTextContextMenuItem(int id) {
        String TAG= "BobbleAcidLogger";
        Logger.logDebug(TAG, "onExtractTextContextMenuItem called, id : " + String.valueOf(id));
        return super.onExtractTextContextMenuItem(id);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        try {
            // A hardware keyboard always disables fullscreen, whatever the other settings say.
            if (mSettings.getCurrent().mHasHardwareKeyboard) {
                return false;
            }
            final boolean isFullscreenModeAllowed = Settings.readUseFullscreenMode(getResources());
            if (super.onEvaluateFullscreenMode() && isFullscreenModeAllowed) {
                // NO_EXTRACT_UI is treated as implying no fullscreen.
                final EditorInfo ei = getCurrentInputEditorInfo();
                // A null EditorInfo allows fullscreen. For example, if imeOptions contains
                // IME_FLAG_NO_EXTRACT_UI, the masked value is non-zero and the method returns
                // false.
                return ei == null || (ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onCustomRequest(int requestCode) {
        // Custom requests are refused while an option dialog is showing.
        if(isShowingOptionDialog()) {
            return false;
        }
        switch (requestCode) {
            // Show the input method picker
            case 1:
                // Request code 1 opens the system picker only when more than one IME or subtype is
                // enabled. Otherwise it returns false.
                if (mRichImm.hasMultipleEnabledIMEsOrSubtypes(true)) {
                    mRichImm.getInputMethodManager().showInputMethodPicker();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {

        try {
            // Fires only when the count is strictly above the maximum, not when it equals it.
            if(MiMusicPrefs.getInstance().getMusicPauseSeessionCount() > MiMusicPrefs.getInstance().getPauseMaxSession()) {
                MediaEventBus.onPauseSessionLimitReached();
            }

            // The deletion-settings flag is written only when storage is ready.
            if (CommonUtils.isStorageReady(this)) {
                InputLogicPrefs.setShouldUpdateWordDeletionSettings(true);

            }
            keyboardServiceClosed();
            FeaturePromptPref.getInstance().resetAnimatedContextualNudge();
            // The coroutine scopes are cancelled before the dictionaries close, so running jobs
            // are stopped first.
            CoroutineScopeKt.cancel(getKeyboardOpenScope(), null);
            CoroutineScopeKt.cancel(getLifeCycleScope(), null);
            mDictionaryFacilitator.closeDictionaries();
            // These must match the registrations in onCreate. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and the catch would
            // then skip the rest of the teardown, including super.onDestroy.
            unregisterReceiver(mConnectivityAndRingerModeChangeReceiver);
            unregisterReceiver(mDictionaryDumpBroadcastReceiver);
            unregisterReceiver(mSettingsChangeReceiver);
            unregisterReceiver(mShowKeyboardActionReceiver);
            unregisterReceiver(mSettingUpdateReceiver);
            unregisterReceiver(mWfstUpdateReceiver);
            unregisterClipboardListener(this);
            StatsUtils.onDestroy();
            popTextHandler.quit();
            CurrentKeyboardTheme.onDestroy();
            AcidSession.getInstance(this).release();
            // The content dictionary destroy is requested before the task threads are quit.
            mBobbleKeyboardHeavyTaskRunnable.requestDestroyContentDict();
            if (mBobbleKeyboardFrequentTaskRunnable != null)
                mBobbleKeyboardFrequentTaskRunnable.quitSafely();
            if (mBobbleKeyboardHeavyTaskRunnable != null)
                mBobbleKeyboardHeavyTaskRunnable.quitSafely();
            // The service is cleared only on API 30 and later, the only releases where the
            // inline-suggestion callbacks that set it are called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AutofillImeManager.setInputMethodService(null);
            }
            resetEmojiMapping();
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.deallocateMemory("destroy");
            }
            if (mHandler != null) {
                // A null token removes every pending callback and message, so none run after
                // destroy.
                mHandler.removeCallbacksAndMessages(null);
            }

            // The superclass is destroyed last, after all of this service's own resources are
            // released.
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
