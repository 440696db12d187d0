package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import analytics2.KbSessionEventLogger;
import clipboard.ClipboardHistoryManager;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcdManager;
import com.lorlemex.keyboard.eventutils.FontSizeEvents;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ContactsPref;
import com.lorlemex.keyboard.preferences.KbSessionEventPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.InputContentCommitter;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import java.util.List;
import app.language.ActiveLanguages;
import media.MediaEventBus;
import keyboard.thread.KeyboardTaskThread;
import app.language.check.LanguageRuleFactory;
import app.language.check.LanguageRuleSet;

/**
 * Input method service that routes key, text, clipboard and lifecycle callbacks to the input
 * logic, the keyboard switcher and the logging and prompt features. Most callbacks catch and print
 * exceptions instead of letting them escape.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    public final KeyboardHandler mHandler;
    private final InputLogic mInputLogic;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final Settings mSettings;
    private final SubtypeSwitcher mSubtypeSwitcher;
    public static String sUniqueSessionId;
    public static String packageName;
    private static String UNIQUE_APP_NAME;
    public int previousExtractedStringLength = 0;
    public static boolean sCanShowPredictions;
    public boolean mIsShareDeeplink = false;
    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;
    private String currentKeyboardLanguageCode;
    private LanguageRuleSet mVocabValidator;
    private SuggestionStripView mSuggestionStripView;
    private boolean isSwipeEnabled, isKeyboardOpen;
    private ReadOnlyBinaryDictionary mContentIconDictionary;
    private boolean isStickerSupported;
    private boolean isGifSupported;
    private boolean isKeyNotPressed = true;
    private long keyboardOpenTimeInMillis;
    private boolean mColdStart;
    private boolean mIsMessageSent;
    /**
     * Number of deletes beyond which onTextUpdate stops contextual content and hides the right
     * strip.
     */
    private int mDeleteThresholdToStopContentUpdates = 5;
    private ContentSuggestionDrawerCompat contentSuggestionView;
    private ClipboardManager clipboardManager;
    private String UNIQUE_APP_SESSION_ID = "";
    private boolean mInputRestarted = false;
    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean mIsLoadContextualPromptForAutoOpen = false;

    @Override
    public void onLanguageSwitcherLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // With more than one enabled language, a long press only clears the adoption prompt and
        // resets the height.
        if (ActiveLanguages.getInstance().getEnabledLanguages().size() == 1) {
            openLanguagesActivity(false, "long_press", "top_bar_icon", "globe");
            LanguageEventLogger.logLanguageSwitcherAction("long_press", BobbleConstants.LANGUAGE_SWITCHER_SCREEN,
                    ActiveLanguages.getInstance().getInstalledLanguages().size(), sUniqueSessionId,
                    getCurrentPackageName());
        }
    }

    @Override
    public void onLanguageSwitcherTap(boolean dismissImmediately) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LanguageEventLogger.logLanguageSwitcherAction("tap", BobbleConstants.LANGUAGE_SWITCHER_SCREEN,
                ActiveLanguages.getInstance().getInstalledLanguages().size(), sUniqueSessionId,
                getCurrentPackageName());
        List languages = ActiveLanguages.getInstance().getSwitchableLanguages();
        // The view is still created and shown, and the download marker reset, even when
        // dismissImmediately removes it straight away.
        if (ActiveLanguages.getInstance().getSwitchableLanguages().size() > 0) {
            View view = new LanguageSwitcherView(this, this, languages);
            view.setVisibility(View.VISIBLE);
            showOverlayView(view);
            LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
            LanguagePrefs.getInstance().apply();
            if (dismissImmediately) {
                removeOverlayView();
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetKeyboardOverlay();
            }
            return;
        }
        // No other language to switch to: let the user pick one
        openLanguagesActivity(false, "single_tap", "top_bar_icon", "globe");
        LanguagePrefs.getInstance().setLanguageSelectedFromKB(false);
        LanguagePrefs.getInstance().apply();
    }

    @Override
    public void onMusicIconTap() {
        MediaEventBus.logMusicIconTap(this, sUniqueSessionId, getCurrentPackageName());
        // The tap count is saved before the check below, so the new count is what gets matched.
        // For example, if the list holds 3, the third tap raises the prompt flag.
        MiMusicPrefs.getInstance()
                .setMusicAppRedirectionCount(MiMusicPrefs.getInstance().getMusicAppRedirectionCount() + 1);
        MiMusicPrefs.getInstance().apply();
        // The setting prompt is only flagged while the music bar is disabled.
        if (!MiMusicPrefs.getInstance().isMIMusicBarEnabled() && MiMusicPrefs.getInstance()
                .getEnableSettingTutorialPromptSessions()
                .contains(MiMusicPrefs.getInstance().getMusicAppRedirectionCount())) {
            MiMusicPrefs.getInstance().setCanShowMusicSettingEnablePrompt(true);
            MiMusicPrefs.getInstance().apply();
        }
        UIPrefs.getInstance().setMusicIconTapped(true);
        UIPrefs.getInstance().apply();
    }

    public void onSystemFontSizeChange(float previousSize, float currentSize) {
        FontSizeEvents.logSystemFontSizeChangeDetected(String.valueOf(previousSize), String.valueOf(currentSize));
        mHandler.queueFontSizeDialog(previousSize, currentSize);
    }

    @Override
    public void onTextInput(String textToCommit, int cursorPosition) {
        // Any failure in committing text is caught here and only printed, so the keyboard keeps
        // running.
        try {
            onUserInput();
            final Event event = Event.createSoftwareTextEvent(textToCommit, 0);
            updateStateAfterInputTransaction(mInputLogic.onTextInput(mSettings.getCurrent(),
                    event, mKeyboardSwitcher.getKeyboardShiftMode(), mHandler, cursorPosition));
            mKeyboardSwitcher.onCodeInput(-4,
                    getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
                mHandler.queueWordRestart(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestionCloseClick() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeTopView();
            mKeyboardSwitcher.canShowSportBar(false);
        }
    }

    @Override
    public void onSuggestionDrawerCloseTransitionEnd() {
        // Drop the reference once hidden, so the next drawer open creates a fresh view.
        if (contentSuggestionView != null) {
            contentSuggestionView.setVisibility(View.GONE);
            contentSuggestionView = null;
        }

        if (mSuggestionStripView != null) {
            RightStripView rightStripView = mSuggestionStripView.mRightStripView;
            if (rightStripView != null) {
                rightStripView.onCloseSuggestionDrawer();
            }
        }

        // Uses the singleton, so autofill mode is cleared even when mKeyboardSwitcher is null.
        KeyboardSwitcher.getInstance().setIsAutoFillImeMode(false);

        // The sport bar is only touched when neither the adoption prompt nor a notification view
        // is showing.
        if (mKeyboardSwitcher != null && !mKeyboardSwitcher.isAdoptionPromptVisible()
                && !mKeyboardSwitcher.isIsNotificationViewShown()) {
            mKeyboardSwitcher.canShowSportBar(false);
        }

        // The flag is cleared before relaunchPopText runs, so that call sees the drawer as closed.
        // View cleanup comes last.
        mIsContentSuggestionDrawerOpen = false;
        relaunchPopText();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
        }
    }

    @Override
    public void onSwitchKeyboardView() {
        mKeyboardSwitcher.updateKeyboardOverlay();
    }

    @Override
    public void onTapEmoji(String emoji) {
        mKeyboardSwitcher.commitEmoji(emoji);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        // The open time is taken only on a fresh, non-cold start. A restart inside the same field
        // keeps the original timestamp.
        if (!restarting && !mColdStart) {
            keyboardOpenTimeInMillis = System.currentTimeMillis();
        }
        mInputRestarted = restarting;

        // Check if the current app has disabled IPC from keyboard
        if (null != editorInfo) {
            if (!CommonUtils.isStickerFeatureEnabled()) {
                Settings.getInstance().disableIpcCalls = true;
            } else {
                // With stickers enabled, IPC is turned off only for a field marked through
                // privateImeOptions or for one fixed package. All other apps get it turned back
                // on.
                boolean isBuggyApp = false;
                if (null != editorInfo.privateImeOptions) {
                    isBuggyApp = "BobbleBuggyEditText".equals(editorInfo.privateImeOptions);
                }

                if (null != editorInfo.packageName && !isBuggyApp) {
                    isBuggyApp = "ai.bobble.tools.keyboardmonkey".equals(editorInfo.packageName);
                }

                Settings.getInstance().disableIpcCalls = isBuggyApp;
            }
        }

        String mode = AppHelper.updateKeyboardMode(this);
        if (ValueUtils.isNotBlank(mode)) {
            mKeyboardSwitcher.onHeightChanged(mode);
        }

        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
        setKeyboardOpen(true);
        sCanShowPredictions = true;
        resetStatesSetByBackSpaceSlideMode(true);

        // Called after settings, open state and backspace-slide state are reset, so the handler
        // starts from the new field's state.
        mHandler.onInputViewRestart(editorInfo, restarting);
        setUniGramAndBiGramFreq();

        if (!restarting) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentKeyboardLanguageCode);
            mBobbleKeyboardHeavyTaskRunnable.populateUserDict(bundle);

            if (!CurrentKeyboardTheme.getInstance().isThemeValidStill(getApplicationContext())) {
                mKeyboardSwitcher.updateOnCustomThemeDelete();
            }
        }

        // Requires currentKeyboardLanguageCode to be set by now, because it is lowercased without
        // a null check. The validator is rebuilt on every start, restarts included, so it always
        // follows the current language.
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        mInputLogic.setVocabValidator(mVocabValidator);
        previousExtractedStringLength = 0;

        final InputContentCommitter contentCommitter = InputContentCommitter.getInstance(getApplicationContext());
        final String[] mimeTypes = new String[]{
                BobbleConstants.GIF_MIME_TYPE,
                BobbleConstants.PNG_MIME_TYPE,
                BobbleConstants.JPEG_MIME_TYPE,
                BobbleConstants.WEBP_STICKER_MIME_TYPE
        };

        // GIF support sets isGifSupported. Any one of PNG, JPEG or WEBP is enough for
        // isStickerSupported.
        for (String mimeType : mimeTypes) {
            if (contentCommitter.supportsMimeType(editorInfo, mimeType, getCurrentInputConnection(), getCurrentInputBinding())) {
                if (mimeType.equals(BobbleConstants.GIF_MIME_TYPE)) {
                    isGifSupported = true;
                } else if (mimeType.equals(BobbleConstants.PNG_MIME_TYPE) || mimeType.equals(BobbleConstants.JPEG_MIME_TYPE) || mimeType.equals(BobbleConstants.WEBP_STICKER_MIME_TYPE)) {
                    isStickerSupported = true;
                }
            }
        }

        try {
            // If attaching throws, detach, so the manager is not left partly attached to this
            // service.
            AcdManager.getInstance(this).attach(this);
        } catch (Exception e) {
            AcdManager.getInstance(this).detach();
            e.printStackTrace();
        }

    }

    @Override
    public void onTextUpdate(String text) {
        try {
            if (null != mKeyboardSwitcher) {
                mKeyboardSwitcher.notifyTextChange();
            }

            // Field was cleared right after a message was sent
            boolean isEmojiSent = text.isEmpty() && mIsMessageSent;
            mIsMessageSent = false;

            // With more than mDeleteThresholdToStopContentUpdates deletes (more than 5 by
            // default), or in landscape, the right strip is hidden and the method returns early.
            // Prompts, the drawer, pop text and bigmoji are then skipped.
            if ((mInputLogic != null && mInputLogic.getDeleteCount() > mDeleteThresholdToStopContentUpdates)
                    || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mSuggestionStripView != null) {
                    RightStripView rightStripView = mSuggestionStripView.mRightStripView;
                    if (rightStripView != null) {
                        rightStripView.clearAndHide();
                    }
                }

                if (!isEmojiSent) {
                    updateContentSuggestion();
                }
                return;
            }

            if (mIsShareDeeplink) {
                return;
            }

            boolean isSecureField = Settings.getInstance().getCurrent().mInputAttributes.isSecureField();
            // A contextual prompt needs every condition here to hold. If any one fails, the
            // suggestion drawer is offered instead, unless a message was just sent.
            if (!isSecureField
                    && NetworkUtils.isNetworkAvailable(this)
                    && isKeyboardOpen
                    && AiKillSwitchPrefs.getInstance().isTypedPromptsEnabled()
                    && AdPrefs.getInstance().getContextualPromptSettingEnabled()
                    && !MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()
                    && !mIsLoadContextualPromptForAutoOpen) {
                showContextualPrompt(text);
            } else {
                if (!isEmojiSent) {
                    openSuggestionDrawer(text);
                }
            }

            if (!isEmojiSent) {
                updateContentSuggestion();
            }

            if (null != mSuggestionStripView && null != mSuggestionStripView.mRightStripView) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getKeyboard() != null) {
                    KeyboardHandler.queuePopTextFor(mHandler, text, false);
                    mSuggestionStripView.mRightStripView.onUpdateText(text, false,
                            mKeyboardSwitcher.getKeyboard().getProximityInfo(), mContentIconDictionary, packageName);
                } else {
                    mSuggestionStripView.mRightStripView.clearAndHide();
                }
            }
            // Only reached on the full path. The early returns above leave this flag as it was, so
            // a pending auto-open still holds prompts back on the next update.
            mIsLoadContextualPromptForAutoOpen = false;
            SmartEmojiHelperKt.renderBigmojiForEmoji(this, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean readContactsFlag) {
        try {
            ContactsPref.getInstance().setContactPermissionResult(readContactsFlag);
            ContactsPref.getInstance().apply();
            mKeyboardSwitcher.updateContactSuggestionFlag();
            String source = UIPrefs.getInstance().getContactPermissionScreenName();
            // The screen name stays empty unless the permission was asked from "kb_home".
            String screenName = "";
            if (source.equalsIgnoreCase("kb_home")) {
                screenName = getResources().getString(R.string.tap_to_get_contact_suggestions);
            }

            SettingEvents.logPromptClicked(packageName, sUniqueSessionId,
                    screenName,
                    "contact_suggestion",
                    readContactsFlag ? 1 : 0,
                    source);

            openCustomContactPermissionDialog(requestCode, permissions, grantResults, readContactsFlag);

            // The contact sync and suggestion refresh run on the shared background executor, off
            // the calling thread.
            BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(() -> {
                MastiEventsLoggerKt.syncContacts(this.getApplicationContext());
                MastiEventsLoggerKt.refreshContactSuggestions(this.getApplicationContext());
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSentenceComplete(String textBeforeCursor) {
        Logger.logDebug("K_DEBUG", textBeforeCursor);

        try {
            // A sentence counts as a word only when it is non-blank, does not end with a space,
            // and the sentence event is not suppressed.
            if (ValueUtils.isNotBlank(textBeforeCursor) && !textBeforeCursor.endsWith(" ")) {
                if (!UIPrefs.getInstance().isSentenceEventSuppressed()) {
                    TypingEventUtils.incrementWordCount2();
                }
            }

            UIPrefs.getInstance().setSentenceInProgress(false);
            UIPrefs.getInstance().apply();

            // Capture the composer state now, before the posted lambda runs. The later tasks may
            // change the word composer first.
            final boolean isComposingWord = getInputLogic().mWordComposer.isComposingWord();
            final int typedWordLength = getInputLogic().mWordComposer.getTypedWord().length();

            mHandler.post(() -> SmartEmojiHelperKt.updateBigmojiLoadCount(isComposingWord, typedWordLength));

            // The heavy thread processes and flushes the sentence before the frequent thread
            // updates its stats.
            mBobbleKeyboardHeavyTaskRunnable.processSentence(textBeforeCursor);
            mBobbleKeyboardHeavyTaskRunnable.flushPending();
            mBobbleKeyboardFrequentTaskRunnable.updateSentenceStats(textBeforeCursor);
            mBobbleKeyboardHeavyTaskRunnable.handleSentenceComplete(textBeforeCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            if (!ClipboardHistoryManager.getInstance().isClipboardHistoryEnabled()) {
                return;
            }

            if (clipboardManager != null) {
                final ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    return;
                }
                final ClipData.Item primaryClip;
                try {
                    // Only the first clip item is used. An empty clip makes getItemAt throw, which
                    // is caught here and ends the handler.
                    primaryClip = clipData.getItemAt(0);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (primaryClip == null) {
                    return;
                }
                if (primaryClip.getText() == null) {
                    return;
                }
                String itemCopied = primaryClip.getText().toString();
                if (!ValueUtils.isNotBlank(itemCopied)) {
                    return;
                }
                // Surrounding whitespace is removed before storing. For example, "  hi \n" is
                // stored as "hi", and text that was only whitespace is dropped.
                itemCopied = itemCopied.trim();
                if (!ValueUtils.isNotBlank(itemCopied)) {
                    return;
                }
                processClipboardItem(itemCopied);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding, final int swipeCase) {
        // -5 is the delete key
        if (primaryCode == -5 && null != mInputLogic) {
            mInputLogic.resetDeleteCounter();
        }
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState(), swipeCase);
    }

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSingleTap) {
        isKeyNotPressed = false;

        // A failure in feedback is swallowed so the key press is still routed to the switcher.
        try {
            hapticAndAudioFeedback(primaryCode, repeatCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mKeyboardSwitcher.onPressKey(primaryCode, isSingleTap, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState(), mInputLogic);

        // 10 is the enter key
        if (primaryCode == 10) {
            mKeyboardSwitcher.searchKeyPressedOnContentPanel(getEditorFieldId(), "");
        }
    }

    public void onNumberInput(int number) {
        // Builds the digit character by offset from '0', so only 0 to 9 give digits. For example,
        // 7 gives '7', but 12 gives '<' (48 + 12 = 60).
        final Event event = Event.createSoftwareKeypressEvent((char) (number + '0'),
                0, -1, -1, false, 0);
        // The event is built first, but nothing is committed without a keyboard switcher.
        if (mKeyboardSwitcher == null) {
            return;
        }
        updateStateAfterInputTransaction(mInputLogic.onCodeInput(mSettings.getCurrent(),
                event, mKeyboardSwitcher.getKeyboardShiftMode(),
                mKeyboardSwitcher.getCurrentKeyboardScriptId(), mHandler));
    }

    @Override
    public void onStartBatchInput() {
        mInputLogic.onStartBatchInput(mSettings.getCurrent(), mKeyboardSwitcher, mHandler);
        isSwipeEnabled = true;

        // The menu is hidden only when the current settings look up suggestions.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            hideMenuWhileSwiping();
        }
    }

    @Override
    public void onUpdateBatchInput(final InputPointers batchPointers) {
        mInputLogic.onUpdateBatchInput(mSettings.getCurrent(), batchPointers,
                mKeyboardSwitcher);
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        checkForDirectShare();
        KeyboardHelpersKt.updateOrientationState(this);

        if (getCurrentPackageName() != null
                && AiKillSwitchPrefs.getInstance().isSessionEventLoggingEnabled()
        ) {
            try {
                // Close the previous app's session only when one was started (name and id are
                // non-blank) and the package has changed. On the first call UNIQUE_APP_NAME is
                // still null, so nothing is logged as backgrounded.
                if (ValueUtils.isNotBlank(UNIQUE_APP_NAME) && ValueUtils.isNotBlank(UNIQUE_APP_SESSION_ID) && ValueUtils.notEqualsIgnoreCase(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                    SessionEventLogger.logEnterBackground(UNIQUE_APP_NAME, UNIQUE_APP_SESSION_ID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The comparison ignores case, so a package name that differs only in case keeps the
            // same session. A new id is "id_" plus the current epoch milliseconds.
            if (ValueUtils.notEqualsIgnoreCase(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                UNIQUE_APP_SESSION_ID = "id_" + System.currentTimeMillis();
                UNIQUE_APP_NAME = getCurrentPackageName();
                SessionEventLogger.logEnterForeground(UNIQUE_APP_NAME, UNIQUE_APP_SESSION_ID);
            }
        }

        if (editorInfo != null && null != editorInfo.packageName) {
            onAppOpened(editorInfo.packageName);
        }

        if (AiKillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()
                && System.currentTimeMillis() - KbSessionEventPrefs.getInstance().getLastForceUploadTime() >= KbSessionEventPrefs.getInstance().getForceUploadInterval() * 1000L) {
            try {
                KbSessionEventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handed to the handler last, after session logging and app-open handling for this editor.
        mHandler.onEditorStart(editorInfo, restarting);
    }

}
