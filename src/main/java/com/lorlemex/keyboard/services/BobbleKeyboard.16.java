package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.DirtyPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.struct.SwipeEvent;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import emoji.prefs.EmojiBarHelper;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import org.json.JSONObject;
import app.prompts.TopBarPromptFetcher;

public class BobbleKeyboard extends BobbleKeyboardKotlin {
    public static String UNIQUE_LOG_TAG;
    public static String packageName;
    public static String SWIPE_UNIQUE_ID;
    public static boolean sCanShowPredictions;
    private final PopTextHandler popTextHandler;
    private MainKeyboardView mainKeyboardView;
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private boolean mInputRestarted = false;

    private boolean isKeyboardOpen;
    private int mScreenWidth;

    public boolean mIsShareDeeplink = false;
    private SuggestionStripView mSuggestionStripView;
    public ArrayList<String> mEmojis;
    public LinkedHashSet<String> mEmojisForEmojiSuggestion;
    public boolean mShowGIFsOnRelaunch;
    public boolean mShowStickersOnRelaunch;
    public boolean mShowEmojiOnRelaunch;
    private boolean isGifSupported;
    public boolean mShowFontOnRelaunch;
    private ConcurrentHashMap<String, Long> mMethodsTime;

    public boolean mSendWebviewImage;

    public boolean mShouldOpenVoiceView;
    public boolean mOpenMicView;
    private boolean isFullScreenTouchControlRequired;

    private boolean mOrientationChanging;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    public void requestFullScreenTouchAccess() {
        this.isFullScreenTouchControlRequired = true;
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return this.popTextHandler;
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    private final Settings mSettings;

    @Override
    public Settings getSettings() {
        return mSettings;
    }

    public SuggestionStripView getSuggestionStripView() {
        return mSuggestionStripView;
    }

    public boolean hasSuggestionStripView() {
        return null != mSuggestionStripView;
    }

    public boolean isGifSupported() {
        return isGifSupported;
    }

    /**
     * Runs the keyboard's deferred UI work on one queue. getOwnerInstance() can return null, so
     * every entry point that needs the keyboard returns early in that case. Each message kind has
     * its own "what" value, so removeMessages(what) cancels only that kind.
     */
    public static final class KeyboardHandler extends LeakGuardHandlerWrapper<BobbleKeyboard> {
        private static final int MSG_UPDATE_SHIFT_STATE = 0;
        private static final int MSG_RESUME_SUGGESTIONS = 1;
        private static final int MSG_UPDATE_SUGGESTIONS = 2;
        private static final int MSG_UPDATE_SUGGESTION_STRIP = 3;
        private static final int MSG_RESTART_NEW_WORD_GESTURE = 4;
        private static final int MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED = 5;
        private static final int MSG_INPUT_RESTART_CACHE_RESET = 6;
        private static final int MESSAGE_UPDATE_VIEW_LAYOUT = 7;
        private static final int MSG_ALLOW_PREDICTIONS = 8;
        private static final int MSG_SHOW_FONT_SIZE_DIALOG = 9;
        private static final int MSG_SHOW_STICKER_KEYBOARD = 10;
        private static final int MSG_ANIMATE_EMOJI_NUMBER_ROWS = 11;
        private static final int MSG_UPDATE_EMOJI_KEYBOARD = 12;
        private static final int MSG_UPDATE_POP_TEXT = 13;
        private static final int MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT = 14;

        private int suggestionDelayMs;
        private int shiftDelayMs;
        private int emojiBarDelayMs;
        private boolean emojiBarImmediate;
        private boolean keyboardStateSaved;
        private boolean restartPending;
        private boolean pendingStateUpdate;
        private boolean pendingKeyboardSave;
        private boolean pendingEditorInfoUpdate;
        private EditorInfo lastEditorInfo;

        KeyboardHandler(final BobbleKeyboard ownerInstance) {
            super(ownerInstance);
        }

        private void setEmojiBarImmediate(boolean value) {
            emojiBarImmediate = value;
        }

        static void queuePopTextFor(KeyboardHandler keyboardHandler, String message, boolean isEmoji) {
            keyboardHandler.queuePopText(message, isEmoji);
        }

        static void setEmojiBarImmediateFor(KeyboardHandler keyboardHandler, boolean value) {
            keyboardHandler.setEmojiBarImmediate(value);
        }

        private void queuePopText(String message, boolean isEmoji) {
            // Only the newest pop text is kept. arg1 1 marks an emoji.
            removeMessages(MSG_UPDATE_POP_TEXT);
            obtainMessage(MSG_UPDATE_POP_TEXT, isEmoji ? 1 : 0, 0, message).sendToTarget();
        }

        /**
         * Replays deferred lifecycle calls in finish-view, finish-input, start-input order, then
         * clears every flag so nothing replays twice. The finishingInput argument of the
         * finish-view call is true only when a finish-input was also deferred. flushPendingState
         * passes null for editorInfo.
         */
        private void flushPendingUpdates(BobbleKeyboard ownerInstance, EditorInfo editorInfo, boolean restarting) {
            if (pendingStateUpdate) {
                BobbleKeyboard.callOnFinishInputViewInternal(ownerInstance, pendingKeyboardSave);
            }
            if (pendingKeyboardSave) {
                BobbleKeyboard.callOnFinishInputInternal(ownerInstance);
            }
            if (pendingEditorInfoUpdate) {
                BobbleKeyboard.callOnStartInputInternal(ownerInstance, editorInfo, restarting);
            }
            clearPendingFlags();
        }

        private void clearPendingFlags() {
            pendingStateUpdate = false;
            pendingKeyboardSave = false;
            pendingEditorInfoUpdate = false;
        }

        public void queueSuggestions(SuggestedWords suggestedWords, boolean isGestureInput) {
            // Only the latest strip update is kept. arg1 is 1 for gesture input and 2 otherwise,
            // because 0 is reserved for queueSuggestionsNow.
            removeMessages(MSG_UPDATE_SUGGESTION_STRIP);
            obtainMessage(MSG_UPDATE_SUGGESTION_STRIP,
                    isGestureInput ? 1 : 2, 0, suggestedWords).sendToTarget();
        }

        public void queueSuggestionsNow(SuggestedWords suggestedWords) {
            removeMessages(MSG_UPDATE_SUGGESTION_STRIP);
            obtainMessage(MSG_UPDATE_SUGGESTION_STRIP, 0, 0, suggestedWords).sendToTarget();
        }

        public void queueTailBatchCommit(SuggestedWords suggestedWords) {
            // Not coalesced, so each batch commit is processed and logged.
            obtainMessage(MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED, suggestedWords).sendToTarget();
        }

        /**
         * Drops any open window and deferred calls, then marks the state saved so that the next
         * restarting onEditorStart opens a new window. The keyboard state is saved only while the
         * input view is shown.
         */
        public void saveStateAndReset() {
            removeMessages(MSG_RESUME_SUGGESTIONS);
            clearPendingFlags();
            keyboardStateSaved = true;
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            if (ownerInstance.isInputViewShown()) {
                ownerInstance.mKeyboardSwitcher.saveKeyboardState();
            }
        }

        public void cancelSuggestionUpdate() {
            removeMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public void cancelPopText() {
            removeMessages(MSG_UPDATE_POP_TEXT);
        }

        public void cancelPopTextUpdate() {
            removeMessages(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT);
        }

        public void cancelWordRestart() {
            removeMessages(MSG_RESTART_NEW_WORD_GESTURE);
        }

        @Override
        public void handleMessage(Message msg) {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            final KeyboardSwitcher switcher = ownerInstance.mKeyboardSwitcher;
            switch (msg.what) {
                case MSG_UPDATE_SHIFT_STATE:
                    switcher.requestUpdatingShiftState(BobbleKeyboard.getAutoCapsState(ownerInstance),
                            BobbleKeyboard.getRecapitalizeState(ownerInstance));
                    break;
                case MSG_UPDATE_SUGGESTION_STRIP:

                    // arg1 0 shows the strip directly and reports the typed word, if one exists.
                    // Values 1 and 2 take the gesture-preview path, with true only for 1.
                    final int showVoiceKeyOn = msg.arg1;
                    if (showVoiceKeyOn == 0) {
                        ownerInstance.showSuggestionStrip((SuggestedWords) msg.obj);
                        if (ValueUtils.isNotBlank(BobbleKeyboard.getInputLogic2(ownerInstance).mWordComposer.getTypedWord()))
                            ownerInstance.onTextUpdate(BobbleKeyboard.getInputLogic2(ownerInstance).mWordComposer.getTypedWord());
                    } else {
                        BobbleKeyboard.callShowGesturePreviewAndSuggestionStrip(ownerInstance, (SuggestedWords) msg.obj, showVoiceKeyOn == 1);
                    }
                    break;
                case MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED:

                    BobbleKeyboard.getInputLogic2(ownerInstance).onUpdateTailBatchInputCompleted(
                            BobbleKeyboard.getSettings2(ownerInstance).getCurrent(),
                            (SuggestedWords) msg.obj,
                            ownerInstance.mKeyboardSwitcher);
                    if (BobbleKeyboard.getSettings2(ownerInstance).getCurrent().needsToLookupSuggestions()) {
                        ownerInstance.mKeyboardSwitcher.removeAdoptionPrompt(false);
                        ownerInstance.mKeyboardSwitcher.resetKeyBoardHeight();
                        ownerInstance.showSuggestionStrip(BobbleKeyboard.getInputLogic2(ownerInstance).mSuggestedWords);
                        ownerInstance.showMenuAfterSwiping();
                    }
                    // Android's JSONObject.put removes a key whose value is null, so an unset
                    // static id is simply absent from the event.
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("package_name", BobbleKeyboard.packageName);
                        properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
                        properties.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BobbleEvent.getInstance().
                            logEvent("session", "swipe_typing_used", "", "kb_home", 1, properties.toString());
                    BobbleKeyboard.getKeyboardStats().onSwipe(SwipeEvent.Commit);
                    break;
                case MSG_UPDATE_SUGGESTIONS:
                    // queueSuggestionUpdate does not cancel earlier requests, so several can be
                    // queued. The first one to fire drops the rest, and a burst yields one
                    // synchronous update.
                    cancelSuggestionUpdate();
                    BobbleKeyboard.getInputLogic2(ownerInstance).performUpdateSuggestionStripSync(
                            BobbleKeyboard.getSettings2(ownerInstance).getCurrent(), msg.arg1
                    );
                    break;
                case MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT:
                    try {
                        final SuggestionStripView suggestionStripView = ownerInstance.getSuggestionStripView();
                        if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                            RightStripView rightStripView = suggestionStripView.mRightStripView;
                            // msg.obj must be an Optional. A missing strip or right strip skips
                            // the update.
                            rightStripView.postUpdatePopText(Optional.class.cast(msg.obj));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_POP_TEXT:
                    try {
                        // Pop text is dropped, not deferred, while the preference is off.
                        // Exceptions are logged and swallowed so one failed update doesn't escape
                        // the handler.
                        if (!MediaShareUtil.isPreferenceEnabled()) {
                            break;
                        }
                        final String suggestionText = (String) msg.obj;
                        final boolean isEmoji = msg.arg1 == 1;
                        final SuggestionStripView suggestionStripView = ownerInstance.getSuggestionStripView();
                        if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                            suggestionStripView.mRightStripView.bindPopText(suggestionText, isEmoji);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_RESTART_NEW_WORD_GESTURE:
                    BobbleKeyboard.getInputLogic2(ownerInstance).restartSuggestionsOnWordTouchedByCursor(
                            BobbleKeyboard.getSettings2(ownerInstance).getCurrent(), msg.arg1 == 1 /* insertSpace */,
                            switcher.getCurrentKeyboardScriptId());
                    break;
                case MSG_SHOW_STICKER_KEYBOARD:
                    ownerInstance.toggleContent(ContentType.STICKER);
                    break;
                case MSG_SHOW_FONT_SIZE_DIALOG:
                    Bundle fontRatio = msg.getData();
                    float from = fontRatio.getFloat("from");
                    float to = fontRatio.getFloat("to");
                    ownerInstance.mKeyboardSwitcher.showSystemFontSizeDialog(from, to);
                    break;
                case MSG_UPDATE_EMOJI_KEYBOARD:
                    try {
                        // The animation is applied only while the keyboard is open and the path is
                        // non-blank.
                        if (ownerInstance.isKeyboardOpen()) {
                            String response = msg.getData().getString("animationPath");
                            if(ValueUtils.isNotBlank(response)) {
                                ownerInstance.mKeyboardSwitcher.animateTheme(response);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_ALLOW_PREDICTIONS:
                    sCanShowPredictions = true;
                    break;
                case MSG_ANIMATE_EMOJI_NUMBER_ROWS:
                    switcher.animateEmojiNumberRow();
                    break;
                case MSG_INPUT_RESTART_CACHE_RESET:
                    SettingsValues currentSettingsValues = BobbleKeyboard.getSettings2(ownerInstance).getCurrent();
                    // The handler is passed along with the remaining try count from arg2. The
                    // keyboard is reloaded only after a successful reset.
                    if (BobbleKeyboard.getInputLogic2(ownerInstance).retryResetCachesAndReturnSuccess(
                            msg.arg1 == 1, /* tryResumeSuggestions */
                            msg.arg2 /* remainingTries */,
                            this)) {
                        // If we were able to reset the caches, then we can reload the keyboard.
                        switcher.loadKeyboard(ownerInstance.getCurrentInputEditorInfo(),
                                currentSettingsValues, BobbleKeyboard.getAutoCapsState(ownerInstance), BobbleKeyboard.getRecapitalizeState(ownerInstance));
                    }
                    break;
                case MESSAGE_UPDATE_VIEW_LAYOUT:
                    // Each emoji bar style keeps its own emoji list. A null list skips the
                    // refresh.
                    if(!EmojiBarHelper.isEmojiBarNewStyle()) {
                        if (ownerInstance.mEmojis != null) {
                            ownerInstance.changeEmojiBar(ownerInstance.mEmojis);
                        }
                    }
                    else{
                        if(BobbleKeyboard.getEmojisNew(ownerInstance) != null) {
                            BobbleKeyboard.invokeChangeEmojiBarNew(ownerInstance,BobbleKeyboard.getEmojisNew(ownerInstance), false);
                        }
                    }
                    break;

            }
        }

        /**
         * True while a delayed suggestion update is still queued.
         */
        public boolean hasPendingSuggestionUpdate() {
            return hasMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public boolean isUserUnlocked2() {
            // Direct boot exists from Android N, so earlier versions are treated as always
            // unlocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BobbleApp instance = BobbleApp.getInstance();
                Context applicationContext = instance.getApplicationContext();
                return androidx.core.os.UserManagerCompat.isUserUnlocked(applicationContext);
            } else {
                return true;
            }
        }

        /**
         * Must run before the delayed queue methods are used. Until then suggestionDelayMs,
         * shiftDelayMs and emojiBarDelayMs are 0, and those messages go out with no delay.
         */
        public void loadDelays() {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            final Resources res = ownerInstance.getResources();
            suggestionDelayMs = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelayMs = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state);
            // While the user is locked, the emoji bar delay keeps its previous value, which is 0
            // on the first load.
            if (isUserUnlocked2()) {
                emojiBarDelayMs = EmojiBarHelper.getEmojiBarDelay();
            }
        }

        /**
         * While the window is open, only a deferred finish-input is recorded. Otherwise deferred
         * calls are replayed and finish-input runs.
         */
        public void flushPendingState() {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingKeyboardSave = true;
                return;
            }
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            flushPendingUpdates(ownerInstance, null, false);
            BobbleKeyboard.callOnFinishInputInternal(ownerInstance);
        }

        /**
         * Finishes the input view, or defers it while the window is open. The prompt fetch and
         * periodic updaters run on every call either way.
         */
        public void onShowInput(boolean finishingInput) {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingStateUpdate = true;
            } else {
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    BobbleKeyboard.callOnFinishInputViewInternal(ownerInstance, finishingInput);
                    // Forgetting the last editor makes the next onInputViewRestart run in full,
                    // even for the same editor.
                    lastEditorInfo = null;
                }
            }
            TopBarPromptFetcher.Companion.fetch(BobbleApp.getInstance().getApplicationContext(), false);
            BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(false);
        }

        public void cancelPendingPopText() {
            cancelPopText();
            cancelPopTextUpdate();
        }

        /**
         * Starts input for an editor, or defers it while the window is open.
         */
        public void onEditorStart(EditorInfo attribute, boolean restarting) {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingEditorInfoUpdate = true;
            } else {
                if (keyboardStateSaved && restarting) {
                    keyboardStateSaved = false;
                    restartPending = true;
                }
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    flushPendingUpdates(ownerInstance, attribute, restarting);
                    BobbleKeyboard.callOnStartInputInternal(ownerInstance, attribute, restarting);
                }
            }
            // attribute is dereferenced here on every path, so it must not be null.
            ChromeTabServiceProvider.INSTANCE.setCurrentPackageName(attribute.packageName);
        }

        public void onInputViewRestart(EditorInfo attribute, boolean restarting) {
            // A restart for an editor equivalent to the last started one, while the window is
            // still open, is dropped along with any deferred calls.
            if (hasMessages(MSG_RESUME_SUGGESTIONS)
                    && KeyboardId.equivalentEditorInfoForKeyboard(attribute, lastEditorInfo)) {
                clearPendingFlags();
            } else {
                // Set by onEditorStart when a restart follows saveStateAndReset, and consumed here
                // so the window opens once. The flags are cleared first, so the flush below
                // replays nothing on this path.
                if (restartPending) {
                    restartPending = false;
                    clearPendingFlags();
                    // No case in handleMessage handles MSG_RESUME_SUGGESTIONS, so the queued
                    // message only marks an 800 ms window after a saved keyboard restarts. While
                    // it is queued, onEditorStart, onShowInput and flushPendingState record
                    // pending flags instead of making their lifecycle calls.
                    sendMessageDelayed(obtainMessage(MSG_RESUME_SUGGESTIONS), 800);

                }
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    flushPendingUpdates(ownerInstance, attribute, restarting);
                    BobbleKeyboard.callOnStartInputViewInternal(ownerInstance, attribute, restarting);
                    lastEditorInfo = attribute;
                }
            }

            // With blind-support typing enabled, accessibility counts as on only when both the
            // manager and touch exploration are enabled. The stored talkback pref is synced only
            // when it differs. As a result, the reset of height, autocorrect and feedback settings
            // below runs once per switch to on, not on every restart.
            if (AiKillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
                BobbleApp bobbleApp = BobbleApp.getInstance();
                Context applicationContext = bobbleApp.getContext();
                String accessibilityService = "accessibility";
                Object systemService = applicationContext.getSystemService(accessibilityService);
                AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
                boolean enabled = accessibilityManager.isEnabled();
                boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
                boolean isAccessibilityOn = enabled && touchExplorationEnabled;
                boolean talkBackOn = SettingPrefs.getInstance().isKeyboardTalkbackEnabled();
                if (isAccessibilityOn != talkBackOn) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(!isAccessibilityOn);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(isAccessibilityOn);
                    SettingPrefs.getInstance().setKeyboardTalkbackEnabled(isAccessibilityOn);
                    if (isAccessibilityOn) {
                        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(BobbleApp.getInstance().getContext().getString(R.string.tall_height));
                        DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
                        DirtyPrefs.getInstance().apply();
                        SettingPrefs.getInstance().setAutoCorrectModeFromServer(BobbleApp.getInstance().getContext().getString(R.string.auto_correct_light));
                        SettingsUtil.setStringSetting("vibrationMode", "off", false);
                        SettingsUtil.setBooleanSetting("keySound", false, false);
                        SettingsUtil.setBooleanSetting("keyPopupEnabled", false, false);
                        SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
                        SettingsUtil.removeSetting("keyPopupEnabled");
                        SettingsUtil.removeSetting("topKeyEnabled");
                        SettingsUtil.removeSetting("keySound");
                        SettingsUtil.removeSetting("vibrationMode");
                        SettingsUtil.resetKeyboardPreferences();
                        SettingsUtil.resetSettingsPreferences();
                    }
                }

                // When accessibility is off, the plain touch-typing defaults are forced on every
                // restart, even if they already match.
                if (!isAccessibilityOn) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
                    SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
                }
                SettingPrefs.getInstance().applyChanges();

                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
                // Keyboard mode turns talkback off in the view regardless of prefs. Otherwise it
                // is turned on only when talkback and touch typing are both enabled, and is left
                // unchanged in every other case.
                if(mainKeyboardView != null && DimensionUtils.isKeyboardModeEnabled()){
                    mainKeyboardView.setTalkBackOnOff(false);
                }else if(mainKeyboardView != null && SettingPrefs.getInstance().isKeyboardTalkbackEnabled() && SettingPrefs.getInstance().isKeyboardTouchTypingEnabled()){
                    mainKeyboardView.setTalkBackOnOff(true);
                }
            } else {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
                SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
                SettingPrefs.getInstance().applyChanges();
            }
            // Shift-tap tracking restarts as not tapped in keyboard mode and as already tapped
            // otherwise. The two switch-tap flags always reset to false.
            if(DimensionUtils.isKeyboardModeEnabled()) {
                KeyboardState.sISShiftTappedOnce = false;
            }
            else{
                KeyboardState.sISShiftTappedOnce = true;
            }
            KeyboardState.sIsSwitchAlphaTappedOnce = false;
            KeyboardState.sIsT9SwitchTappedOnce = false;

        }

        /**
         * Rescheduling restarts the 1000 ms wait, so rapid calls animate once.
         */
        void scheduleAnimateEmojiRow() {
            removeMessages(MSG_ANIMATE_EMOJI_NUMBER_ROWS);
            sendMessageDelayed(obtainMessage(MSG_ANIMATE_EMOJI_NUMBER_ROWS), 1000);
        }

        public void postPopTextUpdate(Optional popText) {
            removeMessages(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT);
            sendMessage(obtainMessage(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT, popText));
        }

        public void queueCacheReset(boolean tryResumeSuggestions, int remainingTries) {
            removeMessages(MSG_INPUT_RESTART_CACHE_RESET);
            sendMessage(obtainMessage(MSG_INPUT_RESTART_CACHE_RESET, tryResumeSuggestions ? 1 : 0,
                    remainingTries, null));
        }

        /**
         * Skipped entirely when suggestions are disabled in user settings. A new request replaces
         * any queued one, and the delayed form waits suggestionDelayMs.
         */
        public void queueWordRestart(boolean insertSpace, boolean delayed) {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            // Only restart suggestions if suggestions are enabled in the user settings
            boolean suggestionsEnabledPerUserSettings = BobbleKeyboard.getSettings2(ownerInstance).getCurrent().isSuggestionsEnabledPerUserSettings();
            if (!suggestionsEnabledPerUserSettings) return;
            final int insertSpaceInt = insertSpace ? 1 : 0;
            removeMessages(MSG_RESTART_NEW_WORD_GESTURE);
            if (delayed) {
                sendMessageDelayed(obtainMessage(MSG_RESTART_NEW_WORD_GESTURE, insertSpaceInt, 0), suggestionDelayMs);
            } else {
                sendMessage(obtainMessage(MSG_RESTART_NEW_WORD_GESTURE, insertSpaceInt, 0));
            }
        }

        /**
         * Only the last requested from/to pair is shown, 100 ms after the request.
         */
        void queueFontSizeDialog(float from, float to) {
            removeMessages(MSG_SHOW_FONT_SIZE_DIALOG);
            Bundle data = new Bundle();
            data.putFloat("from", from);
            data.putFloat("to", to);
            Message m = obtainMessage(MSG_SHOW_FONT_SIZE_DIALOG);
            m.setData(data);
            sendMessageDelayed(m, 100);
        }

        void queueEmojiBar() {
            removeMessages(MESSAGE_UPDATE_VIEW_LAYOUT);
            // emojiBarImmediate is one-shot: it is cleared after every call, whichever branch ran.
            if (emojiBarImmediate) {
                sendMessage(obtainMessage(MESSAGE_UPDATE_VIEW_LAYOUT));
            } else {
                sendMessageDelayed(obtainMessage(MESSAGE_UPDATE_VIEW_LAYOUT),
                        emojiBarDelayMs);
            }
            emojiBarImmediate = false;
        }

        void queueShiftUpdate() {
            removeMessages(MSG_UPDATE_SHIFT_STATE);
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SHIFT_STATE), shiftDelayMs);
        }

        /**
         * Earlier requests stay queued and are collapsed when the first is handled. i travels as
         * arg1 to performUpdateSuggestionStripSync.
         */
        public void queueSuggestionUpdate(int i) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SUGGESTIONS, i, 0), suggestionDelayMs);
        }

        void allowPredictions() {
            // sCanShowPredictions is static and is only ever set to true here, 500 ms later.
            sendMessageDelayed(obtainMessage(MSG_ALLOW_PREDICTIONS), 500);
        }
    }

    public void unselectFonts() {
    }
    public boolean isKeyboardOrientaionChanged() {
        return mOrientationChanging;
    }

    public void setKeyboardOrientaionChanged(boolean orientationChanged) {
        this.mOrientationChanging = orientationChanged;
    }

    public void unselectMenu() {
    }

    public void isShareDeeplink(boolean status) {
        mIsShareDeeplink = status;
    }

    public void tryPopulateUserPersonalizedDict(String dictName) {
    }

    public ConcurrentHashMap<String, Long> getMethodsTimeMap() {
        return mMethodsTime;
    }

    public boolean setComposingRegion(int start, int end) {
        return true;
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    public void setKeyboardOpen(boolean val) {
        this.isKeyboardOpen = val;
    }

    @Override
    public void setCandidatesView(View view) {
    }
    public boolean shouldOpenVoiceView() {
        return mShouldOpenVoiceView;
    }
    public boolean isOpenMicView() {
        return mOpenMicView;
    }

    public void setEmojisForEmojiSuggestion(LinkedHashSet<String> emojisForEmojiSuggestion) {
        this.mEmojisForEmojiSuggestion = emojisForEmojiSuggestion;
    }

    public ReentrantLock getSuggestedWordToEmojiMapLock() {
        return mSuggestedWordToEmojiMapLock;
    }

    public boolean showStickersOnRelaunch() {
        return mShowStickersOnRelaunch;
    }

    public boolean showGIFsOnRelaunch() {
        return mShowGIFsOnRelaunch;
    }

    public boolean showEmojiOnRelaunch() {
        return mShowEmojiOnRelaunch;
    }

    public boolean showFontOnRelaunch() {
        return mShowFontOnRelaunch;
    }

    public boolean isSendWebviewImage() {
        return mSendWebviewImage;
    }

    /**
     * Read-and-clear: returns true at most once each time mInputRestarted is set.
     */
    @Override
    public boolean isInputRestarted() {
        if(mInputRestarted) {
            mInputRestarted = false;
            return true;
        }
        return false;
    }

    @Override
    public void removeMenuBar() {
    }

    @Override
    public void onCancelInput() {
    }

    public void selectMenu() {
    }
}
