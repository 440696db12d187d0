/*
 * Turns keyboard input into edits of the focused text field and keeps the typing state those edits
 * depend on: the word being composed (mWordComposer), the last committed word that a backspace can
 * revert, the space state, backspace acceleration and transliteration. Key presses enter through
 * onCodeInput, inserted text through onTextInput, suggestion taps through onPickSuggestionManually
 * and gestures through the batch-input methods; the first three group their edits of mConnection
 * in a batch edit and return an InputTransaction telling the caller whether shift state and
 * suggestions need updating. Separators commit the composing word, with auto-correction when it is
 * enabled and transliteration is off. Cursor moves reported to onUpdateSelection either keep the
 * composing word or reset all input state, and suggestions are fetched through mInputLogicHandler
 * and mSuggest. The helpers that pass typed text to AcidLogger and SwipeLogger first check that
 * the field is not a password field.
 */
package com.android.inputmethod.indic.inputlogic;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.SuggestionSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;

import ai.dictionary.AiModelLogger;
import batchedit.BatchEditCompat;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import keyboard.stats.KeyboardStats;
import tasks.DisposableTask;
import app.language.check.LanguageRuleSet;

import com.android.inputmethod.EventLogger.TransliterationTimeLogger;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.compat.SuggestionSpanUtils;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.LastComposedWord;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.RichInputConnection;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.indic.settings.SpacingAndPunctuations;
import com.android.inputmethod.indic.suggestions.SuggestionStripViewAccessor;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.LayoutDimensionsInfo;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.TextDecorator;
import com.android.inputmethod.keyboard.TextDecoratorUiOperator;
import com.android.inputmethod.keyboard.transliteratation.InputMethod;
import com.android.inputmethod.keyboard.transliteratation.LatinTransliterator;
import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.AsyncResultHolder;
import com.android.inputmethod.latin.utils.ExecutorUtils;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.RecapitalizeStatus;
import com.android.inputmethod.latin.utils.StringUtils;
import com.android.inputmethod.latin.utils.TextRange;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidLogger;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.TransliterationEventLogs;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.languages.LanguageDownloader;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.struct.AutoCorrectEvent;
import com.lorlemex.keyboard.struct.SwipeEvent;
import com.lorlemex.keyboard.struct.TransliterationEvent;
import com.lorlemex.keyboard.swipeData.ProximityInfoLogger;
import com.lorlemex.keyboard.swipeData.SwipeLogger;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.varnmala.VarnamalaKeyboardHelper;
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator;
import com.quadarix.bobblesdk.wfsttranslitration.BobbleFSTTransliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * This class manages the input logic.
 */
public final class InputLogic {

    /**
     * Delay that applyFSTTransliterationWithDebounce waits before loading the model; each new call
     * cancels the pending one, so calls at 0 ms and 1000 ms lead to a single load at 2500 ms.
     */
    private static final long FST_TRANSLITERATION_DEBOUNCE_DELAY = 1500L;
    private static final String TAG = InputLogic.class.getSimpleName();
    // Matches words made only of ASCII letters, digits, common symbols and spaces.
    private static final String NORMAL_ASCII_CHAR_REGEX = "[0-9A-Za-z!-/:-@_ ]+";

    /**
     * The IME service; settings, current text, the active font, editor info and suggestion-strip
     * calls all go through it.
     */
    private final BobbleKeyboard mLatinIME;
    private final SuggestionStripViewAccessor mSuggestionStripViewAccessor;
    /**
     * Every edit of the field goes through this wrapper, which also caches the expected selection
     * and the text before the cursor that many checks in this class read instead of asking the
     * editor.
     */
    public final RichInputConnection mConnection;
    public final Suggest mSuggest;
    private final DictionaryFacilitator mDictionaryFacilitator;
    private AcidTextHolder mTextHolder;

    /**
     * Gesture sequence number: incremented when a gesture starts, after each gesture ends and
     * after each phrase auto-commit, and passed to mInputLogicHandler; onUpdateBatchInput
     * auto-commits only from suggestions whose mSequenceNumber is not older than it.
     */
    private int mAutoCommitSequenceNumber = 1;
    /**
     * Stays NULL_HANDLER until startInput creates the real handler; recycle puts NULL_HANDLER back
     * before destroying the old one.
     */
    private InputLogicHandler mInputLogicHandler = InputLogicHandler.NULL_HANDLER;
    /**
     * Last suggestions handed over through setSuggestedWords; separator handling, manual picks,
     * commitTyped and retrieveOlderSuggestions all read it as the suggestions currently shown.
     */
    public SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private final TextDecorator mTextDecorator = new TextDecorator(
            new TextDecorator.Listener() {
                @Override
                public void onClickComposingTextToAddToDictionary(final String wordToAdd) {

                }
            });
    public final WordComposer mWordComposer;

    /**
     * Record of the last commit that revertCommit undoes; a backspace reverts it only while
     * canRevertCommit holds, and many paths call deactivate or reset it to NOT_A_COMPOSED_WORD to
     * close that window.
     */
    public LastComposedWord mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    /**
     * Values set in this class: 0 after plain character input, 1 after a double-space period, 2
     * after a punctuation swap, 3 after a space, 4 for a pending phantom space, 5 after a manual
     * suggestion pick. Handlers test the snapshot kept in InputTransaction.mSpaceState, taken
     * before handling starts, while this live field is overwritten during handling.
     */
    public int mSpaceState;
    /**
     * Set under the instance lock by the loader tasks and cleared by disableTransliteration; while
     * true, separators commit the typed word without auto-correction and characters, spaces and
     * backspaces are reported as transliteration events.
     */
    private boolean isTransliteration;
    private WordMappingTransliterator transliterator;

    DisposableTask mFSTDisposable;
    /**
     * Generation counter guarded by the instance lock: disableTransliteration increments it, and
     * each async load captures it first and applies its result only if it is unchanged, so a load
     * that captured 3 is ignored once a disable moves it to 4.
     */
    private long fstMappingReloadRequestId;

    /**
     * Set through setIsCJK; selects the CJK commit path in commitTyped, composing of any
     * alphabetic code point, and stops word resumption in restartSuggestionsOnWordTouchedByCursor.
     */
    private boolean isCJK = false;
    /**
     * Set through setIndic; with transliteration on it sends characters through
     * mConnection.applyTransliteration, and it always skips suggestion spans when resuming a word.
     */
    private boolean isIndic;

    // used to check if the autocorrect symbol is required to be displayed.
    private boolean mIsAutoCorrectionIndicatorOn;
    /**
     * Cleared by startInput so keys held in a previous field do not carry over.
     */
    public final TreeSet<Long> mCurrentlyPressedHardwareKeys;
    /**
     * Tracks the selection being recapitalized; performRecapitalization restarts it whenever the
     * selection bounds differ from the ones it was started at.
     */
    private final RecapitalizeStatus mRecapitalizeStatus;

    // Keeps track of most recently inserted text (multi-character key) for reverting
    private String mEnteredText;
    /**
     * When true, getCurrentAutoCapsState returns 0 regardless of the auto-cap setting.
     */
    private boolean shouldNotAutoCapitalize;

    /**
     * With acceleration on, the backspace count after which whole graphemes are measured with
     * acceleration is initiateWordDeletionAfter instead of the fixed 20; both fields are set by
     * syncWordDeletionSettings.
     */
    private boolean enableAcceleratedWordDeletion = false;
    private int initiateWordDeletionAfter = 20;
    /**
     * Timestamp of the previous key in onCodeInput, used to decide whether a backspace continues
     * the current run of deletes.
     */
    private long mLastKeyTime;
    /**
     * Length of the current run of backspaces; onCodeInput resets it and handleBackspaceEvent
     * compares it with 20 to switch deletion modes.
     */
    private int mDeleteCount;
    /**
     * Start time of the double-space window; 0 means cancelled, which makes
     * isDoubleSpacePeriodCountdownActive compare the whole uptime against the timeout.
     */
    private long mDoubleSpacePeriodCountdownStart;
    /**
     * Word under the cursor, captured after a word character or backspace when nothing is
     * composing; if the cursor then moves and state is reset, onUpdateSelection adds it to user
     * history.
     */
    private String mWordBeingCorrectedByCursor = null;
    private boolean emojiAutoCorrected = false;
    /**
     * Long-press backspace timing: delStartTime marks the first delete of a hold, deleteThreshold
     * grows by 500 ms each time it is passed and cursorDelLength counts those steps;
     * resetDeleteVars restores 0, 500 and 1.
     */
    private long delStartTime = 0L;
    private int cursorDelLength = 1;
    private long deleteThreshold = 500L;
    private boolean isLongBackSpaceEventSent = false;
    /**
     * Set through setDeletedTextInSuggestion; while true each character delete first resets the
     * strip to neutral.
     */
    private boolean isDeletedTextInSuggestion = false;
    /**
     * Makes logAutoCorrectRecall fire once per run of deletes inside a composing word; cleared
     * when a commit is reverted.
     */
    private boolean isDeleteWordEventSent = false;
    private KeyboardStats mKbEventManager;

    /**
     * Replaced on every debounced call because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer debounceFSTTransliterationTimer;

    /**
     * Builds the composer, connection, recapitalize status and Suggest around the shared
     * dictionary facilitator; the handler stays NULL_HANDLER until startInput.
     */
    public InputLogic(final BobbleKeyboard latinIME,
            final SuggestionStripViewAccessor suggestionStripViewAccessor,
            final DictionaryFacilitator dictionaryFacilitator) {
        mLatinIME = latinIME;
        mSuggestionStripViewAccessor = suggestionStripViewAccessor;
        mWordComposer = new WordComposer();
        mConnection = new RichInputConnection(latinIME);
        mRecapitalizeStatus = new RecapitalizeStatus();
        mInputLogicHandler = InputLogicHandler.NULL_HANDLER;
        mSuggest = new Suggest(dictionaryFacilitator);
        mDictionaryFacilitator = dictionaryFacilitator;
        mCurrentlyPressedHardwareKeys = new TreeSet<>();
        mTextHolder = AcidTextHolder.getInstance();
        mKbEventManager = KeyboardStats.getInstance();
        debounceFSTTransliterationTimer = new Timer();
    }

    /**
     * Clean up the input logic after it won't be used any more.
     */
    public void recycle() {
        // The field is switched to NULL_HANDLER before destroy, so calls arriving afterwards reach
        // the null handler and not the destroyed one.
        final InputLogicHandler inputLogicHandler = mInputLogicHandler;
        mInputLogicHandler = InputLogicHandler.NULL_HANDLER;
        inputLogicHandler.destroy();
        mDictionaryFacilitator.closeDictionaries();
        // Cancels any pending debounced model load so it cannot run after the dictionaries are
        // closed.
        if (debounceFSTTransliterationTimer != null) debounceFSTTransliterationTimer.cancel();
    }

    /**
     * Initializes the input logic for input in a new field.
     *
     * @param combiningSpec a specification for combining some diacritics into some base
     * characters to compose expanded characters.
     * @param settingsValues the current values of the settings.
     */
    public void startInput(final String combiningSpec, final SettingsValues settingsValues) {
        // Clears per-field state; resetting the composer and the last composed word means a
        // backspace in the new field cannot revert a commit made in the previous one.
        mEnteredText = null;
        mWordBeingCorrectedByCursor = null;
        // The composer's combiner is rebuilt from the spec, so diacritic combining follows the
        // current subtype.
        mWordComposer.restartCombining(combiningSpec);
        mConnection.onStartInput();
        resetComposingState(true /* alsoResetLastComposedWord */);
        mDeleteCount = 0;
        mSpaceState = 0;
        mRecapitalizeStatus.disable();
        mCurrentlyPressedHardwareKeys.clear();
        mSuggestedWords = SuggestedWords.EMPTY;
        // Run after onStartInput so the cached cursor position is checked against the editor
        // before any input is handled.
        mConnection.tryFixLyingCursorPosition();
        cancelDoubleSpacePeriodCountdown();
        // The handler is created once per InputLogic and only reset on later fields.
        if (InputLogicHandler.NULL_HANDLER == mInputLogicHandler) {
            mInputLogicHandler = new InputLogicHandler(mLatinIME, this);
        } else {
            mInputLogicHandler.reset();
        }
        mConnection.requestCursorUpdates(2);
        // Cursor monitoring is requested only when the settings ask for UI to accept the typed
        // word.
        if (settingsValues.mShouldShowUiToAcceptTypedWord) {
            mConnection.requestCursorUpdates(true /* enableMonitor */,
                    true /* requestImmediateResponse */);
        }
        mTextDecorator.reset();
    }

    /**
     * Call this when the subtype changes.
     * @param combiningSpec the combining spec of the new subtype.
     * @param settingsValues the current values of the settings.
     */
    public void onSubtypeChanged(final String combiningSpec, final SettingsValues settingsValues) {
        Logger.logDebug(TAG, "onSubtypeChanged called, combiningSpec : " + combiningSpec);
        // finishInput ends composition and resets the handler before startInput rebuilds state
        // with the new combining spec.
        finishInput();
        startInput(combiningSpec, settingsValues);
    }

    /**
     * React to a string input.
     *
     * @param event the input event containing the text to input.
     * @param settingsValues the current values of the settings.
     * @param keyboardShiftMode the current shift mode of the keyboard.
     * @param handler the handler for updating suggestions.
     * @param deletePrevCount the number of characters to delete before committing.
     * @return the complete transaction object
     */
    public InputTransaction onTextInput(final SettingsValues settingsValues,
                                        final Event event, final int keyboardShiftMode,
                                        final BobbleKeyboard.KeyboardHandler handler, final int deletePrevCount) {
        // eventText stays empty when the event or its text is null, so the later steps work on ""
        // and never on null.
        String eventText = "";
        if (event != null && event.getTextToCommit() != null) {
            eventText = String.valueOf(event.getTextToCommit());
        }
        final InputTransaction inputTransaction = new InputTransaction(settingsValues,
                event, SystemClock.uptimeMillis(), mSpaceState,
                getActualCapsMode(settingsValues, keyboardShiftMode));
        mConnection.beginBatchEdit();
        // A word being composed is committed first with eventText as its separator: auto-corrected
        // when auto-correction is on and transliteration off, otherwise as typed.
        if (mWordComposer.isComposingWord()) {
            if (!isTransliteration && settingsValues.mAutoCorrectionEnabledPerUserSettings) {
                commitCurrentAutoCorrection(settingsValues, eventText, handler);
            } else {
                BobbleKeyboard.isWordAutocorrected = false;
                commitTyped(settingsValues, eventText);
            }
        } else {
            // With no word composing, only the composer and the last composed word are cleared, so
            // a backspace after this insertion cannot revert an older commit.
            resetComposingState(true /* alsoResetLastComposedWord */);
        }

        try {
            handleAcidTextUpdateEvent(eventText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.queueSuggestionUpdate(1);
        // Example: with "abc." before the cursor, inserting ".com" commits "com", avoiding a
        // doubled period.
        final String committedText = performSpecificTldProcessingOnTextInput(eventText);
        // A pending phantom space is inserted before the text, turning "word" + "text" into "word
        // text".
        if (4 == mSpaceState) {
            promotePhantomSpace(settingsValues);
        }
        // The requested number of Java chars before the cursor is removed inside the same batch
        // edit, just before the new text is committed.
        if (deletePrevCount > 0) {
            mConnection.deleteSurroundingText(deletePrevCount, 0);
        }
        mConnection.commitText(committedText, 1);
        mConnection.endBatchEdit();
        // The holder keeps the field's text as the inserted text leaves it, as after each key
        mTextHolder.setText(mConnection.getAllText().toString());
        // Space state must be updated before calling updateShiftState
        mSpaceState = 0;
        // Kept so that a following backspace can remove the whole insertion in one press when it
        // still matches the text before the cursor.
        mEnteredText = committedText;
        mWordBeingCorrectedByCursor = null;
        inputTransaction.setDidAffectContents();
        inputTransaction.requireShiftUpdate(1);
        return inputTransaction;
    }

    /**
     * Call this when the user presses a key on the software keyboard.
     *
     * @param settingsValues the current values of the settings.
     * @param inputEvent the event triggered by the user's interaction.
     * @param keyboardShiftMode the current shift mode of the keyboard. See
     *   {@link KeyboardSwitcher#getKeyboardShiftMode()}.
     * @param currentKeyboardScriptId the script ID of the current keyboard.
     * @param handler the handler to use for updating the suggestion strip.
     * @return the complete transaction object
     */
    public InputTransaction onCodeInput(final SettingsValues settingsValues,
            final Event inputEvent, final int keyboardShiftMode, final int currentKeyboardScriptId,
            final BobbleKeyboard.KeyboardHandler handler) {
        // A pinned clipboard entry is made visible again on any key press.
        if (BobbleKeyboard.sCurrentClipboard.isPinned) {
            BobbleKeyboard.sCurrentClipboard.isHidden = false;
        }
        // Marks the text change as typed input rather than a suggestion pick for the text holder.
        AcidTextHolder.getInstance().setIsSuggestionPicked(false);
        mWordBeingCorrectedByCursor = null;

        // The composer may turn the input into a chain of events linked through mNextEvent; the
        // loop below handles every event in that chain.
        final Event rawEvent = mWordComposer.processEvent(inputEvent);
        // Caps mode is resolved now, before handling changes the text that auto-caps depends on.
        final InputTransaction inputTransaction = new InputTransaction(settingsValues,
                rawEvent, SystemClock.uptimeMillis(), mSpaceState,
                getActualCapsMode(settingsValues, keyboardShiftMode));
        // The delete counter survives only key repeats and backspaces within 200 ms of the
        // previous key; for example backspaces at 1000, 1150 and 1300 ms keep counting, while one
        // at 1600 ms starts again from 0.
        if (!rawEvent.isKeyRepeat() && (rawEvent.mKeyCode != -5 ||
                inputTransaction.mTimestamp > mLastKeyTime + 200L)) {
            mDeleteCount = 0;
        }
        mLastKeyTime = inputTransaction.mTimestamp;
        mConnection.beginBatchEdit();
        if (!mWordComposer.isComposingWord()) mIsAutoCorrectionIndicatorOn = false;

        // Any key other than space cancels the double-space window, so the period only appears for
        // two spaces in a row.
        if (32 != rawEvent.mCodePoint) {
            cancelDoubleSpacePeriodCountdown();
        }
        for (Event event = rawEvent; null != event; event = event.mNextEvent) {
            if (event.isConsumed()) {
                handleConsumedEvent(event, inputTransaction);
            } else if (event.isFunctionalKeyEvent()) {
                handleFunctionalEvent(event, inputTransaction, currentKeyboardScriptId, handler);
            } else {
                handleNonFunctionalEvent(event, inputTransaction, handler);
            }
        }
        // When the key ended composition (a word character that did not start a word, or a
        // backspace), the word now touching the cursor is remembered for onUpdateSelection to
        // learn.
        if (!mWordComposer.isComposingWord()) {
            if ((settingsValues.isWordCodePoint(rawEvent.mCodePoint)
                    || rawEvent.mKeyCode == -5)
                    && !mConnection.hasSlowInputConnection()) {
                mWordBeingCorrectedByCursor = getWordAtCursor(
                        settingsValues, currentKeyboardScriptId);
            }
        }
        // An auto-correction just made, or one of the listed key codes (which
        // handleFunctionalEvent handles as recapitalization or as no-ops), leaves the last commit
        // revertible; any other key closes the window.
        if (!inputTransaction.didAutoCorrect()
                && -1 != rawEvent.mKeyCode
                && -2 != rawEvent.mKeyCode
                && -3 != rawEvent.mKeyCode
                && -17 != rawEvent.mKeyCode) {
            mLastComposedWord.deactivate();
        }
        // Only a backspace may still use mEnteredText, so every other key drops it.
        if (-5 != rawEvent.mKeyCode) {
            mEnteredText = null;
        }
        // handleBackspaceEvent may already have ended the batch edit when BatchEditCompat requires
        // an explicit end, and the flag prevents ending it twice.
        if (!mConnection.mEndBatchEditExecuted) {
            mConnection.endBatchEdit();
        }
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                final int keyCode = rawEvent.mKeyCode;
                // Shift, recapitalization and the no-op codes do not change text and are skipped;
                // the language key code is logged as a language switch instead.
                if (keyCode != -1 && keyCode != -2 && keyCode != -10 && keyCode != -3 && keyCode != -17) {
                    // The holder keeps the field's text as each key leaves it.
                    mTextHolder.setText(mConnection.getAllText().toString());
                    // A space completes a word, so the whole field text is sent as a text update.
                    if (rawEvent.mCodePoint == 32) {
                        handleAcidTextUpdateEvent(mTextHolder.getText());
                    } else if (keyCode == -5) {
                        if (BobbleKeyboard.isWordAutocorrected) {
                            handleAcidLastTextHistoryUpdateEvent("autocorrect", true);
                            handleAcidTextUpdateEvent(mTextHolder.getText());
                        }
                        if (BobbleKeyboard.isWordSwiped) {
                            handleAcidLastTextHistoryUpdateEvent("swipe", true);
                            handleAcidTextUpdateEvent(mTextHolder.getText());
                            handleSwipeTextRejectionEvent(true);
                        }
                    } else if (!mWordComposer.isComposingWord()) {
                        handleAcidTextUpdateEvent(mTextHolder.getText());
                    }
                    // The swipe flag is cleared after any text-changing key, and the auto-correct
                    // flag after any but space, so a backspace only counts as a rejection right
                    // after the correction or swipe.
                    BobbleKeyboard.isWordSwiped = false;
                    if (rawEvent.mCodePoint != 32) {
                        BobbleKeyboard.isWordAutocorrected = false;
                    }
                } else if (keyCode == -10) {
                    handleAcidLanguageSwitchEvent();
                }
            }
        } catch (Exception e) {
            CommonUtils.logError(AcidLogger.TAG, e);
        }

        return inputTransaction;
    }

    /**
     * Sends the given field text to AcidLogger; nothing is sent for password fields or null text,
     * and any exception is printed and swallowed so logging cannot break typing.
     */
    private void handleAcidTextUpdateEvent(String text) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (text != null) {
                    Logger.logDebug("AcidLogger", "handleAcidTextUpdateEvent, text : " + text);
                    AcidLogger.getInstance(mLatinIME.getBaseContext()).updateText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the most recent text-history entry of the given type as accepted or rejected, only
     * when ACD logging is enabled and the privacy policy has been accepted.
     */
    private void handleAcidLastTextHistoryUpdateEvent(String type, boolean rejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
                    if (UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).updateLastTextHistory(type, rejected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one text change (type, input, output and word index) under the same password,
     * kill-switch and privacy checks as the other history helpers.
     */
    private void handleAcidAddTextHistoryEvent(String type, String in, String out, int index, boolean rejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
                    if (UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
                        Logger.logDebug("AcidLogger", "handleAcidAddTextHistoryEvent, type : " + type + " in : " + in + " out : " + out + " index : " + String.valueOf(index) + " rejected : " + String.valueOf(rejected));
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).addTextHistory(type, in, out, index, rejected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a switch to the current layout's language with the active language ids and dictionary
     * versions; skipped when the layout has no language code.
     */
    private void handleAcidLanguageSwitchEvent() {
        try {
            LayoutsModel layoutsModel =
                    ActiveLanguages.getInstance().getCurrentLayout();

            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
                    if (UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
                        if (layoutsModel.getLanguageCode() != null) {
                            Logger.logDebug("AcidLogger", "handleAcidLanguageSwitchEvent, lang : " + layoutsModel.getLanguageCode());
                            AcidLogger.getInstance(mLatinIME.getBaseContext()).addLanguageSwitch(layoutsModel.getLanguageCode(), layoutsModel.getId(), LanguageHelper.getLanguageIds(), LanguageHelper.getDictVersions(), layoutsModel.isTransliterationMode());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a swiped word and its pointer JSON to SwipeLogger when swipe logging is enabled.
     */
    private void handleSwipeTextEvent(String text, String pointerData) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
                    if (text != null) {
                        Logger.logDebug("SwipeLogger", "handleSwipeTextEvent, text : " + text);
                        SwipeLogger.getInstance(mLatinIME.getBaseContext()).logSwipe(text, pointerData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports through the event logger that the current swipe's word was replaced; a JSON failure
     * still logs the event with whatever fields were added.
     */
    private void handleSwipeTextUpdateEvent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", mLatinIME.getContainerPackageName());
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
            jsonObject.put("next_action", "replaced");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("session", "swipe_typing_used", "",
                "kb_home", 1, jsonObject.toString());
    }

    /**
     * Records that a swiped word was replaced by the given suggestion, then logs the "replaced"
     * swipe event.
     */
    private void handleSwipeTextUpdateEvent(final String autocorrectedText) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
                    if (autocorrectedText != null) {
                        Logger.logDebug("SwipeLogger", "handleSwipeTextUpdateEvent, text : " + autocorrectedText);
                        SwipeLogger.getInstance(mLatinIME.getBaseContext()).logTextReplace(autocorrectedText);
                        handleSwipeTextUpdateEvent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records in SwipeLogger whether the last swiped word was rejected.
     */
    private void handleSwipeTextRejectionEvent(boolean isRejected) {
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                    !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
                    Logger.logDebug("SwipeLogger", "handleSwipeTextRejectionEvent, isRejected : " + String.valueOf(isRejected));
                    SwipeLogger.getInstance(mLatinIME.getBaseContext()).logTextRejection(isRejected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumed events carry text the composer already resolved; it is committed in the current
     * font.
     */
    private void handleConsumedEvent(final Event event, final InputTransaction inputTransaction) {
        final CharSequence textToCommit = event.getTextToCommit();
        if (!TextUtils.isEmpty(textToCommit)) {
            Logger.logDebug(AcidLogger.TAG, textToCommit.toString());
            mConnection.commitText(FontsMapper.getInstance().
                            getNameWithFont(textToCommit.toString(), mLatinIME.currentFont())
                    , 1);
            inputTransaction.setDidAffectContents();
        }
        // The composing word is pushed again so the field shows the composer's current word after
        // the consumed event.
        if (mWordComposer.isComposingWord()) {
            setComposingTextInternal(mWordComposer.getTypedWord(), 1);
            inputTransaction.setDidAffectContents();
            inputTransaction.setRequiresUpdateSuggestions();
        }
    }

    /**
     * Every non-functional event is marked as changing the field, even when it ends up as an
     * editor action.
     */
    private void handleNonFunctionalEvent(final Event event, final InputTransaction inputTransaction, final BobbleKeyboard.KeyboardHandler handler) {
        inputTransaction.setDidAffectContents();
        // Code point 10 is a line feed; it may be turned into the editor's action instead of
        // inserted text.
        if (event.mCodePoint != 10) {
            handleNonSpecialCharacterEvent(event, inputTransaction, handler);
        } else {
            final EditorInfo editorInfo = getCurrentInputEditorInfo();
            final int imeOptionsActionId =
                    InputTypeUtils.getImeOptionsActionIdFromEditorInfo(editorInfo);
            // The editor's own actionId is used here; otherwise the id from imeOptions is
            // performed unless it is IME_ACTION_NONE.
            if (256 == imeOptionsActionId) {
                // We have an action label: perform the editor action with its actionId.
                performEditorAction(editorInfo.actionId);
            } else if (EditorInfo.IME_ACTION_NONE != imeOptionsActionId) {
                performEditorAction(imeOptionsActionId);
            } else {
                // No action label, and the action from imeOptions is NONE: this is a regular
                // enter key that should input a carriage return.
                handleNonSpecialCharacterEvent(event, inputTransaction, handler);
            }
        }
    }

    private void handleFunctionalEvent(final Event event, final InputTransaction inputTransaction, final int currentKeyboardScriptId,
                                       final BobbleKeyboard.KeyboardHandler handler) {
        // These key codes need no work in this method; the caller still treats most of them as not
        // closing the revert window.
        switch (event.mKeyCode) {
            case -17:
            case -14:
            case -13:
            case -11:
            case -7:
            case -3:
            case -2:
                break;
            // These codes recapitalize the selection and refresh shift state; suggestions are
            // refreshed only while predictions are shown.
            case -16:
            case -15:
            case -1:
                performRecapitalization(inputTransaction.mSettingsValues);
                inputTransaction.requireShiftUpdate(1);
                if (mSuggestedWords.isPrediction()) {
                    inputTransaction.setRequiresUpdateSuggestions();
                }
                break;
            // The key is re-sent as a software keypress of code point 10 keeping coordinates,
            // repeat flag and delete count.
            case -12:
                // Handled as a line feed character.
                handleNonSpecialCharacterEvent(Event.createSoftwareKeypressEvent(
                        10, event.mKeyCode, event.mX, event.mY,
                        event.isKeyRepeat(), event.deletePreviousCount), inputTransaction,
                        handler);
                inputTransaction.setDidAffectContents();
                break;
            case -10:
                handleLanguageSwitchKey();
                break;
            case -9:
                performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            case -8:
                performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            case -6:
                onSettingsKeyPressed();
                break;
            // Backspace; any code not listed here throws, so every new functional key code must be
            // added to this switch.
            case -5:
                handleBackspaceEvent(event, inputTransaction, currentKeyboardScriptId);
                inputTransaction.setDidAffectContents();
                if (isTransliteration) mKbEventManager.onTransliteration(TransliterationEvent.BackspaceInput);
                break;
            default:
                throw new RuntimeException("Unknown key code : " + event.mKeyCode);
        }
    }

    private void handleBackspaceEvent(final Event event,
                                      final InputTransaction inputTransaction,
                                      final int currentKeyboardScriptId) {
        // The first delete of a hold stamps the start time; resetDeleteVars clears it when the
        // hold ends.
        if (delStartTime == 0) {
            delStartTime = System.currentTimeMillis();
        }
        long currentTime = System.currentTimeMillis();

        // Backspace slide mode
        if (PointerTracker.isInBackSpaceSlideMode()) {
            // While the tracker is in backspace slide mode the press changes nothing here;
            // otherwise slide mode is switched off before deleting.
            return;
        } else {
            PointerTracker.disableBackSpaceSlideMode();
        }

        // Any delete cancels phantom, double-space and swap states, so the next space or
        // punctuation is handled fresh.
        mSpaceState = 0;
        mDeleteCount++;

        mWordComposer.clearActualWordCache();

        // If deleting left the composer's actual-word cache equal to the pre-deletion word minus
        // its last char, e.g. "namaste" becoming "namast", and the first char is not an
        // OTHER_LETTER script char, the transliteration of the original word is logged as
        // rejected.
        if (mWordComposer.getWordBeforeFirstDeletion().length() > 0
                && !mWordComposer.getActualWordCache().equals("")
                && !mWordComposer.getActualWordCache().isEmpty()
                && Character.getType(mWordComposer.getActualWordCache().charAt(0)) != Character.OTHER_LETTER
                && mWordComposer.getActualWordCache().equals(mWordComposer.getWordBeforeFirstDeletion()
                .substring(0, mWordComposer.getWordBeforeFirstDeletion().length() - 1))) {
            TransliterationEventLogs.getInstance().logSuggestion(mWordComposer.getTansliterationType(), mWordComposer.getWordBeforeFirstDeletion(), mWordComposer.getTransliteratedWord(), "", Boolean.TRUE);
        }

        // Faster shift state update while typing (to replace one-keystroke delay by "key repeat"
        // delay).
        inputTransaction.requireShiftUpdate(event.isKeyRepeat() && mConnection.getExpectedSelectionStart() > 0 ?
                2 : 1);
        // Deleting with the cursor inside the composing word first unlearns that word and drops
        // all composing state, so the delete then acts on plain committed text.
        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            unlearnWord(mWordComposer.getTypedWord());
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        }
        if (mWordComposer.isComposingWord()) {
            // A backspace on a swiped word removes the whole word at once, remembering it as the
            // rejected gesture suggestion and unlearning it.
            if (mWordComposer.isBatchMode()) {
                final String rejectedSuggestion = mWordComposer.getTypedWord();
                mWordComposer.reset();
                mWordComposer.setRejectedBatchModeSuggestion(rejectedSuggestion);
                if (!TextUtils.isEmpty(rejectedSuggestion)) unlearnWord(rejectedSuggestion);
                BobbleEvent.getInstance().logKeyboardSwipeUndone();
                mKbEventManager.onSwipe(SwipeEvent.Revert);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("package_name", mLatinIME.getContainerPackageName());
                    jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
                    jsonObject.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
                    jsonObject.put("next_action", "deleted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BobbleEvent.getInstance().logEvent("session", "swipe_typing_used", "",
                        "kb_home", 1, jsonObject.toString());
            } else {
                // For typed words the composer applies the backspace itself, removing its last
                // code point.
                mWordComposer.applyProcessedEvent(event, false);
            }
            // If letters remain they are shown again as composing text; an empty commit clears the
            // composing region when the word is gone.
            if (mWordComposer.isComposingWord()) {
                setComposingTextInternal(getTextWithUnderline(mWordComposer.getTypedWord())
                        /* newComposingText */, 1
                );
            } else {
                mConnection.commitText("", 1);
            }
            inputTransaction.setRequiresUpdateSuggestions();
            if (isDeleteWordEventSent == false) {
                BobbleEvent.getInstance().logAutoCorrectRecall();
                isDeleteWordEventSent = true;
            }
        } else {
            // Undo comes first: a backspace right after a revertible commit restores the typed
            // word and its separator, then resumes suggestions if no word character follows the
            // cursor.
            if (mLastComposedWord.canRevertCommit()) {
                isDeleteWordEventSent = false;
                revertCommit(inputTransaction, inputTransaction.mSettingsValues);
                if (inputTransaction.mSettingsValues.isSuggestionsEnabledPerUserSettings() && inputTransaction.mSettingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                        && !mConnection.isCursorFollowedByWordCharacter(inputTransaction.mSettingsValues.mSpacingAndPunctuations)) {
                    restartSuggestionsOnWordTouchedByCursor(inputTransaction.mSettingsValues, false, currentKeyboardScriptId);
                }
                return;
            }
            // Next, a multi-char insertion from onTextInput is removed whole when it is still
            // right before the cursor.
            if (mEnteredText != null && mConnection.sameAsTextBeforeCursor(mEnteredText)) {
                // Cancel multi-character input: remove the text we just entered.
                mConnection.deleteSurroundingText(mEnteredText.length(), 0);
                mEnteredText = null;
                return;
            }
            // Snapshot state 1 means the last space became a period; reverting it restores the two
            // spaces and turns off capitalized mode for the next word.
            if (1 == inputTransaction.mSpaceState) {
                cancelDoubleSpacePeriodCountdown();
                if (mConnection.revertDoubleSpacePeriod()) {
                    inputTransaction.setRequiresUpdateSuggestions();
                    mWordComposer.setCapitalizedModeAtStartComposingTime(0);
                    return;
                }
            } else if (2 == inputTransaction.mSpaceState) {
                // Snapshot state 2 means punctuation was swapped with a space; the swap is
                // reverted if the text still matches.
                if (mConnection.revertSwapPunctuation()) {
                    return;
                }
            }

            // A selection is deleted by moving the cursor to its end and removing its length
            // backwards; for selection 5..9 the cursor goes to 9 and 4 chars are deleted.
            if (mConnection.hasSelection()) {
                final int selectionSize = mConnection.getExpectedSelectionEnd()
                        - mConnection.getExpectedSelectionStart();
                mConnection.setSelection(mConnection.getExpectedSelectionEnd(),
                        mConnection.getExpectedSelectionEnd());
                mConnection.deleteSurroundingText(selectionSize, 0);
            } else {
                // There is no selection and no composing text.
                    if (inputTransaction.mSettingsValues.isBeforeJellyBean()
                            || inputTransaction.mSettingsValues.mInputAttributes.isTypeNull()
                            || -1 == mConnection.getExpectedSelectionEnd()) {
                        // Old platforms, null input types and an unknown cursor get a real DEL key
                        // event instead of a text edit.
                        sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
                        // After more than 20 deletes in a run each press sends two DEL events,
                        // doubling the speed.
                        if (mDeleteCount > 20) {
                            sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
                        }
                    } else {
                        if (isDeletedTextInSuggestion) {
                            mLatinIME.setNeutralSuggestionStrip();
                        }

                        // Code point -1 before the cursor means the cache has nothing to measure,
                        // so a single char is deleted and the method returns.
                        if (mConnection.getCodePointBeforeCursor() == -1) {
                            mConnection.deleteSurroundingText(1, 0);
                            return;
                        }

                        // Every threshold step passed while holding raises cursorDelLength: at 600
                        // ms it becomes 2 and the threshold 1000 ms, at 1100 ms it becomes 3 and
                        // the threshold 1500 ms.
                        if ((currentTime - delStartTime) > deleteThreshold) {
                            cursorDelLength++;
                            deleteThreshold += 500;
                        }

                        // Number of deletions after which whole words are deleted.
                        int deleteCharCount = 20;
                        // Until the run reaches deleteCharCount presses, the amount comes from
                        // countGraphemes with acceleration off; afterwards it is passed
                        // enableAcceleratedWordDeletion.
                        if (enableAcceleratedWordDeletion) {
                            deleteCharCount = initiateWordDeletionAfter;
                        }
                        if (mDeleteCount < deleteCharCount) {
                            // The count is measured over the cached text before the composing
                            // text, not over the whole field.
                            String deleteString = mConnection.mCommittedTextBeforeComposingText.toString();
                            deleteCharCount = CommonUtils.countGraphemes(deleteString, false);
                            mConnection.deleteSurroundingText(deleteCharCount, 0);
                        } else if (mConnection.getCodePointBeforeCursor() != -1) {
                            String deleteString = mConnection.mCommittedTextBeforeComposingText.toString();
                            deleteCharCount = CommonUtils.countGraphemes(deleteString, enableAcceleratedWordDeletion);
                            mConnection.deleteSurroundingText(deleteCharCount, 0);
                        }

                        // The long-press backspace event is logged once per hold, as soon as the
                        // first threshold step is passed.
                        if (cursorDelLength >= 2 && isLongBackSpaceEventSent == false) {
                            TypingEventUtils.logLongPressBackspace(enableAcceleratedWordDeletion);
                            isLongBackSpaceEventSent = true;
                        }

                    }
            }
            // On connections needing an explicit end, the batch is closed here and the flag tells
            // onCodeInput not to close it again.
            if (BatchEditCompat.needsExplicitBatchEnd()) {
                mConnection.mEndBatchEditExecuted = true;
                mConnection.endBatchEdit();
            }
            // Slow connections get a neutral strip instead of a word resume, which would need more
            // reads from the editor.
            if (mConnection.hasSlowInputConnection()) {
                mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            } else if (inputTransaction.mSettingsValues.isSuggestionsEnabledPerUserSettings() && inputTransaction.mSettingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                    && !mConnection.isCursorFollowedByWordCharacter(inputTransaction.mSettingsValues.mSpacingAndPunctuations)) {
                restartSuggestionsOnWordTouchedByCursor(inputTransaction.mSettingsValues, true /*shouldIncludeResumedWordInSuggestions*/, currentKeyboardScriptId);
            }
        }

        // The transliterator may replace text only when no word is left in the composer, so a
        // half-deleted word keeps its current form.
        if (!mWordComposer.getTypedWord().isEmpty()) {
            mWordComposer.setCanReplaceWithTransliterator(false);
            mConnection.setCanReplaceWithTransliterator(false);

        } else {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mConnection.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(false);
        }
    }

    /**
     * Handle a non-separator.
     *
     * This includes all actual letter input, as well as any character that is not a separator.
     *
     * @param event the event to handle.
     * @param settingsValues the current values of the settings.
     * @param isComposableForRtlLanguage whether a pending phantom space may be promoted.
     */
    private void handleNonSeparatorEvent(final Event event,
            final SettingsValues settingsValues,
            final InputTransaction inputTransaction, final boolean isComposableForRtlLanguage) {
        // Any new character restores the composer's maximum word length.
        mWordComposer.resetMaxWordLengthOnFirstCharDeletion();
        final int codePoint = event.mCodePoint;
        boolean isComposingWord = mWordComposer.isComposingWord();

        // A pending phantom space is inserted before a character that is not a word connector,
        // e.g. "hello" + "w" becomes "hello w"; it can only be pending when nothing is composing,
        // hence the sanity check.
        if (4 == inputTransaction.mSpaceState
                && !settingsValues.isWordConnector(codePoint) && isComposableForRtlLanguage) {
            if (isComposingWord) {
                // Sanity check
                throw new RuntimeException("Should not be composing here");
            }
            promotePhantomSpace(settingsValues);
        }

        // Typing with the cursor inside the composing word drops composition so the character is
        // inserted as plain text at the cursor.
        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
            isComposingWord = false;
        }
        // A new word starts only for word code points (or any character in an e-mail field) when
        // suggestions are needed, and only if the cursor does not touch a word or the language has
        // no spaces.
        if (!isComposingWord && (settingsValues.isWordCodePoint(codePoint)
                || mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail)
                && settingsValues.needsToLookupSuggestions()) {
            if (!mConnection.isCursorTouchingWord(settingsValues.mSpacingAndPunctuations, !mConnection.hasSlowInputConnection())
                    || !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces) {
                // Start a new composition unless the character is a word connector.
                isComposingWord = !settingsValues.mSpacingAndPunctuations.isWordConnector(codePoint);
                resetComposingState(false /* alsoResetLastComposedWord */);
            }
        }
            // CJK alphabetic code points are always composed; everything else composes only when a
            // word is in progress.
            if (isComposingWord || (isCJK() && Character.isAlphabetic(event.mCodePoint))) {
                mWordComposer.applyProcessedEvent(event, true);
                // Caps mode is captured on the first letter so the composer knows how the word was
                // capitalized.
                if (mWordComposer.isSingleLetter()) {
                    mWordComposer.setCapitalizedModeAtStartComposingTime(inputTransaction.mShiftState);
                }
                setComposingTextInternal(getTextWithUnderline(mWordComposer.getTypedWord()), 1);
            } else {
                // Characters that are not composed may swap with a space left by a suggestion
                // pick; otherwise they are committed directly.
                if (tryStripSpaceAndReturnWhetherShouldSwapInstead(event, inputTransaction) &&
                        trySwapSwapperAndSpace(event, inputTransaction)) {
                    mSpaceState = 3;
                } else {
                    sendKeyCodePoint(settingsValues, codePoint, isTransliteration, event.deletePreviousCount);
                }
            }
            inputTransaction.setRequiresUpdateSuggestions();
    }

    public void noEnteredText() {
        mEnteredText = null;
    }

    /**
     * Retry resetting caches in the rich input connection.
     *
     * @param tryResumeSuggestions Whether we should resume suggestions or not.
     * @param remainingTries How many times the caches can still be fetched for a no-restart.
     * @return whether the caches were reset.
     */
    public boolean retryResetCachesAndReturnSuccess(final boolean tryResumeSuggestions,
               final int remainingTries, final BobbleKeyboard.KeyboardHandler handler) {
        // With a selection or an unknown cursor the composition must be finished while caches
        // reset.
        final boolean shouldFinishComposition =
                mConnection.hasSelection() || !mConnection.isCursorPositionKnown();
        // On failure with tries left, the reset is queued again with one try fewer; with 3 tries
        // it is retried with 2, then 1, then 0, after which the method proceeds as if it
        // succeeded.
        if (!mConnection.resetCachesUponCursorMoveAndReturnSuccess(
                mConnection.getExpectedSelectionStart(), mConnection.getExpectedSelectionEnd(),
                shouldFinishComposition) && remainingTries > 0) {
            handler.queueCacheReset(tryResumeSuggestions, remainingTries - 1);
            return false;
        }
        mConnection.tryFixLyingCursorPosition();
        if (tryResumeSuggestions) handler.queueWordRestart(true, true);
        return true;
    }

    /**
     * Handle a separator.
     *
     * @param event the event to handle.
     * @param inputTransaction the transaction in progress.
     * @param handler the handler to use to elicit an update of the suggestions if necessary.
     */
    private void handleSeparatorEvent(final Event event,
                                      final InputTransaction inputTransaction, final BobbleKeyboard.KeyboardHandler handler) {
        // Separators clear the emoji flag that revertCommit checks.
        emojiAutoCorrected = false;
        final int codePoint = event.mCodePoint;
        final SettingsValues settingsValues = inputTransaction.mSettingsValues;

        // Captured before any commit, so the space branch below still knows a word was being
        // composed.
        final boolean isComposingWord = mWordComposer.isComposingWord();

        // We avoid sending spaces in languages without spaces if we were composing.
        final boolean shouldAvoidSendingCode = 32 == codePoint
                && !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                && isComposingWord;

        // The composer settles its transliteration before the word is committed.
        if (isTransliteration) {
            mWordComposer.checkTransliterationOnSeparatorEvent();
        }
        if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        }

        // Auto-correction runs only when enabled and transliteration is off; the separator is kept
        // as the commit's separator so a revert can restore it.
        if (mWordComposer.isComposingWord()) {
            if (settingsValues.mAutoCorrectionEnabledPerUserSettings && !isTransliteration) {
                // In languages without spaces the separator is empty, so no space is recorded for
                // the word.
                final String separator = shouldAvoidSendingCode ? ""
                        : StringUtils.newSingleCodePointString(codePoint);
                UIPrefs.getInstance().setLastWordPickedFromSuggestionBar(false);
                UIPrefs.getInstance().saveChanges();
                commitCurrentAutoCorrection(settingsValues, separator, handler);
                inputTransaction.setDidAutoCorrect();
            } else {
                BobbleKeyboard.isWordAutocorrected = false;
                commitTyped(settingsValues, StringUtils.newSingleCodePointString(codePoint));
            }
        }

        // Computed after the commit because it may strip the trailing space the commit left.
        final boolean shouldSwapInstead =
                tryStripSpaceAndReturnWhetherShouldSwapInstead(event, inputTransaction);

        // Double quotation after a digit is treated as an inch symbol.
        final boolean isInsideDoubleQuoteOrAfterDigit = 34 == codePoint
                && mConnection.isInsideDoubleQuoteOrAfterDigit();
        // A pending phantom space is kept before a double quote only outside quotes and not after
        // a digit; other symbols get it when usually preceded by space, unless both the symbol and
        // the char before the cursor are clustering symbols.
        if (4 == inputTransaction.mSpaceState) {
            final boolean shouldPromotePhantomSpace;
            if (34 == codePoint) {
                shouldPromotePhantomSpace = !isInsideDoubleQuoteOrAfterDigit;
            } else {
                shouldPromotePhantomSpace = !(settingsValues.mSpacingAndPunctuations.isClusteringSymbol(codePoint)
                        && settingsValues.mSpacingAndPunctuations.isClusteringSymbol(
                        mConnection.getCodePointBeforeCursor()))
                        && settingsValues.isUsuallyPrecededBySpace(codePoint);
            }
            if (shouldPromotePhantomSpace) {
                promotePhantomSpace(settingsValues);
            }
        }

        // The first applicable outcome wins: double-space period, then punctuation swap, then
        // space handling, then plain separator.
        if (tryPerformDoubleSpacePeriod(event, inputTransaction)) {
            // Double-space results in ". "
            mSpaceState = 1;
            inputTransaction.setRequiresUpdateSuggestions();
        } else if (shouldSwapInstead && trySwapSwapperAndSpace(event, inputTransaction)) {
            // State 2 allows a later backspace to undo the swap.
            mSpaceState = 2;
            // Suppress suggestions when swapping to punctuation.
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        } else if (32 == codePoint) {
            // Punctuation suggestions keep the space state unset, so a following suggestion tap
            // does not strip or swap around this space.
            if (!mSuggestedWords.isPunctuationSuggestions()) {
                mSpaceState = 3;
            }

            // Starts the window in which a second space becomes a period.
            startDoubleSpacePeriodCountdown(inputTransaction);
            // After committing a word with suggestions shown, a non-ASCII second or third
            // suggestion leads to a prediction made with the second word when bigram prediction is
            // on; otherwise suggestions are refreshed.
            if (isComposingWord && !mSuggestedWords.isEmpty() && !isIndic) {
                if ((mSuggestedWords.size() > 2 && mSuggestedWords.getWord(2) != null && !mSuggestedWords.getWord(2).matches(NORMAL_ASCII_CHAR_REGEX))
                        || (mSuggestedWords.size() > 1 && mSuggestedWords.getWord(1) != null && !mSuggestedWords.getWord(1).matches(NORMAL_ASCII_CHAR_REGEX))) {
                    if (settingsValues.mBigramPredictionEnabled) {
                        mLatinIME.makeSpaceForPrediction(mSuggestedWords.getWord(1));
                    }
                } else {
                    inputTransaction.setRequiresUpdateSuggestions();
                }
            } else if (isIndic) {
                inputTransaction.setRequiresUpdateSuggestions();
            }
            // The space is sent without transliteration and without the space-less-language case.
            if (!shouldAvoidSendingCode) {
                sendKeyCodePoint(settingsValues, codePoint, false, event.deletePreviousCount);
                final String transliteratedWord = mWordComposer.getTransliteratedWord();

                // When the committed word differs from what the user typed, the transliteration is
                // logged, with the word index taken as the number of space-separated words minus
                // one.
                if (isTransliteration && transliteratedWord != null && !mWordComposer.getActualWordCache().equals(transliteratedWord)) {
                    String[] words = mLatinIME.getCurrentText().split(" ");
                    if (!mWordComposer.getActualWordCache().isEmpty())
                        TransliterationEventLogs.getInstance().logSuggestion(mWordComposer.getTansliterationType(), mWordComposer.getActualWordCache(), transliteratedWord, "", Boolean.FALSE);
                    handleAcidAddTextHistoryEvent("transliteration", mWordComposer.getActualWordCache(), transliteratedWord, words.length - 1, false);
                }
            }
        } else {
            // Punctuation usually followed by a space keeps the phantom state, so "hello" then ","
            // leaves "hello," waiting for the next key to add the space.
            if ((4 == inputTransaction.mSpaceState
                    && settingsValues.isUsuallyFollowedBySpace(codePoint)) ||
                    (34 == codePoint && isInsideDoubleQuoteOrAfterDigit)) {
                // Stay in phantom space state so that the next keypress has a chance to add
                // the space.
                mSpaceState = 4;
            }

            // After a manual pick the field ends in a space; punctuation usually followed by space
            // moves before it, e.g. "hello " + "," gives "hello, ".
            if (5 == inputTransaction.mSpaceState
                    && settingsValues.isUsuallyFollowedBySpace(codePoint)) {
                mConnection.removeTrailingSpace();
                sendKeyCodePoint(settingsValues, codePoint, false, event.deletePreviousCount);
                sendKeyCodePoint(settingsValues, 32, false, event.deletePreviousCount);
            } else {
                sendKeyCodePoint(settingsValues, codePoint, false, event.deletePreviousCount);
            }

            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        }
        inputTransaction.requireShiftUpdate(1);
        // After a separator the transliterator may replace text again, and the replacement may be
        // logged.
        if (isTransliteration) {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mConnection.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(true);
        }
    }

    private boolean tryStripSpaceAndReturnWhetherShouldSwapInstead(final Event event,
            final InputTransaction inputTransaction) {
        final int codePoint = event.mCodePoint;
        final boolean isFromSuggestionStrip = event.isSuggestionStripPress();
        // A line feed after a swap drops the trailing space.
        if (10 == codePoint && 2 == inputTransaction.mSpaceState) {
            mConnection.removeTrailingSpace();
            return false;
        }

        // For taps on the suggestion strip after a space or a swap: punctuation usually preceded
        // by space keeps the space, punctuation usually followed by space asks for a swap, and
        // anything else just strips the trailing space.
        if ((3 == inputTransaction.mSpaceState
                || 2 == inputTransaction.mSpaceState)
                && isFromSuggestionStrip) {
            if (inputTransaction.mSettingsValues.isUsuallyPrecededBySpace(codePoint))
                return false;
            if (inputTransaction.mSettingsValues.isUsuallyFollowedBySpace(codePoint))
                return true;
            mConnection.removeTrailingSpace();
        }
        return false;
    }

    private boolean tryPerformDoubleSpacePeriod(final Event event,
            final InputTransaction inputTransaction) {
        // Needs the setting on, a space key and an active window; otherwise the space is handled
        // normally.
        if (!inputTransaction.mSettingsValues.mUseDoubleSpacePeriod) return false;
        if (32 != event.mCodePoint
                || !isDoubleSpacePeriodCountdownActive(inputTransaction)) return false;

        // Up to three chars are read so a surrogate pair before the trailing space can still be
        // decoded.
        final CharSequence lastTwo = mConnection.getTextBeforeCursor(3, 0);
        if (null == lastTwo) return false;
        final int length = lastTwo.length();
        if (length < 2) return false;
        // The first space must still be right before the cursor.
        if (lastTwo.charAt(length - 1) != ' ') return false;
        final int codePointBeforeScore;
        if (Character.isSurrogatePair(lastTwo.charAt(0), lastTwo.charAt(1))) {
            codePointBeforeScore = Character.codePointAt(lastTwo, length - 3);
        } else {
            codePointBeforeScore = lastTwo.charAt(length - 2);
        }
        // Only letters, digits, matras, closing brackets, quotes, "+", "%" and other symbols may
        // end a sentence here.
        if (!canBeFollowedByDoubleSpacePeriod(codePointBeforeScore)) return false;
        // Cancelling first stops a third space from triggering again.
        cancelDoubleSpacePeriodCountdown();
        // The first space is removed and replaced by the sentence separator plus space, in the
        // current font.
        mConnection.deleteSurroundingText(1, 0);
        final String doubleSpaceString = inputTransaction.mSettingsValues.mSpacingAndPunctuations.mSentenceSeparatorAndSpace;
        mConnection.commitText(FontsMapper.
                getInstance().
                getNameWithFont(doubleSpaceString, mLatinIME.currentFont()),
                1);
        inputTransaction.requireShiftUpdate(1);
        inputTransaction.setRequiresUpdateSuggestions();
        return true;
    }

    private static boolean canBeFollowedByDoubleSpacePeriod(final int codePoint) {
        // Decides whether the char before a double space can end a sentence, e.g. "hi" or "5%" can
        // but "," cannot.
        return (Character.isLetterOrDigit(codePoint) || VarnamalaKeyboardHelper.MatraUtils.isMatra(codePoint) ||
               codePoint == '\'' ||
               codePoint == '"' ||
               codePoint == ')'
               || codePoint == ']'
               || codePoint == '}'
               || codePoint == '>'
               || codePoint == '+'
               || codePoint == '%'
               || Character.getType(codePoint) == Character.OTHER_SYMBOL);
    }

    /**
     * Handle input of a character that is not a functional key.
     *
     * @param event the input event containing the character to insert.
     * @see #handleNonSeparatorEvent(Event, SettingsValues, InputTransaction, boolean)
     */
    private void handleNonSpecialCharacterEvent(final Event event,
            final InputTransaction inputTransaction, final BobbleKeyboard.KeyboardHandler handler) {
        // Starting fresh input clears any add-to-dictionary highlight left on committed text.
        if (!mWordComposer.isComposingWord()) {
            mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        }
        final int codePoint = event.mCodePoint;
        // The live space state is reset here; the handlers below read the snapshot in
        // inputTransaction, so the previous state is still visible to them.
        mSpaceState = 0;
        final boolean needToHandleEvent = inputTransaction.mSettingsValues.isWordSeparator(codePoint);

        boolean checkDot = needToHandleEvent && codePoint == '.';

        // A period inside an e-mail address does not separate words.
        boolean isDotAllowed = true;
        // A period in a word that already contains "@" stays part of the word, e.g. "john@mail"
        // then "." keeps composing "john@mail.".
        if (checkDot) {
            isDotAllowed = !mWordComposer.getTypedWord().contains("@");
        }

        // Chars that are not separators (or are an allowed-in-word period) go to the non-separator
        // path, except OTHER_SYMBOL chars, which always take the separator path.
        if (!(needToHandleEvent && isDotAllowed) && Character.getType(codePoint) != Character.OTHER_SYMBOL) {
            // With a phantom space pending, the composing word is committed without separator, or
            // dropped to plain text if the cursor is inside it.
            if (4 == inputTransaction.mSpaceState) {
                if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
                    resetEntireInputState(mConnection.getExpectedSelectionStart(),
                            mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
                } else {
                    commitTyped(inputTransaction.mSettingsValues, "");
                }
            }
            if (isTransliteration) mKbEventManager.onTransliteration(TransliterationEvent.CharacterInput);
            handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction, true);
        } else {
            // In e-mail fields "." and "_" and in URL fields URL special chars are kept inside the
            // word without a phantom space.
            if (mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail &&
                    (event.mCodePoint == '.' || event.mCodePoint == '_')) {
                handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction, false);
            } else if (mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri && mLatinIME.getSettings().getCurrent().mSpacingAndPunctuations.isUrlSpecialCharacter(event.mCodePoint)) {
                handleNonSeparatorEvent(event, inputTransaction.mSettingsValues, inputTransaction, false);
            } else {
                handleSeparatorEvent(event, inputTransaction, handler);
            }
            if (isTransliteration) mKbEventManager.onTransliteration(TransliterationEvent.SpaceInput);
        }
    }

    private void sendKeyCodePoint(final SettingsValues settingsValues, final int codePoint, boolean isTransliteration, int deletePreviousCount) {
        // Digits are sent as key events.
        if (codePoint >= '0' && codePoint <= '9') {
            // Digits are sent as key events: '7' becomes KEYCODE_0 + 7, i.e. KEYCODE_7; the delete
            // count is ignored for them.
            sendDownUpKeyEvent(codePoint - '0' + KeyEvent.KEYCODE_0);
            return;
        }

        if (10 == codePoint && settingsValues.isBeforeJellyBean()) {
            // Before Jelly Bean, enter is sent as a hardware key event.
            sendDownUpKeyEvent(KeyEvent.KEYCODE_ENTER);
        } else if (isTransliteration && isIndic) {
            // The isTransliteration parameter, not the field, decides this; callers in separator
            // paths pass false, so only typed characters are transliterated.
            mConnection.applyTransliteration(StringUtils.newSingleCodePointString(codePoint), 1, true);
        } else {
            // The requested number of chars before the cursor is removed just before the commit.
            if (deletePreviousCount > 0) mConnection.deleteSurroundingText(deletePreviousCount, 0);
            mConnection.commitText(FontsMapper.getInstance()
                            .getNameWithFont(StringUtils.
                                    newSingleCodePointString(codePoint), mLatinIME.currentFont()),
                    1);
        }
    }

    /**
     * Perform a recapitalization event on the current selection.
     *
     * @param settingsValues the current values of the settings.
     */
    private void performRecapitalization(final SettingsValues settingsValues) {
        if (!mConnection.hasSelection() || !mRecapitalizeStatus.mIsEnabled()) {
            return; // No selection or recapitalization is not enabled.
        }
        final int oldSelStart = mConnection.getExpectedSelectionStart();
        final int oldSelEnd = mConnection.getExpectedSelectionEnd();
        final int selectionSize = oldSelEnd - oldSelStart;
        // Selections larger than 102400 chars are left unchanged.
        if (selectionSize > 102400) {
            // Selections bigger than 100KB are ignored.
            return;
        }
        // The status is restarted only when the selection is new; repeated presses on the same
        // selection rotate through its modes.
        if (!mRecapitalizeStatus.isStarted()
                || !mRecapitalizeStatus.isSetAt(oldSelStart, oldSelEnd)) {
            final CharSequence selectedText = mConnection.getSelectedText(
                    0 /* flags, 0 is okay here */);
            if (TextUtils.isEmpty(selectedText)) return;
            mRecapitalizeStatus.start(oldSelStart, oldSelEnd, selectedText.toString(),
                    settingsValues.mLocale, settingsValues.mSpacingAndPunctuations.mSortedWordSeparators);
            mRecapitalizeStatus.trim();
        }

        // Composition is finished first so replacing the selection cannot merge with a composing
        // region.
        mConnection.finishComposingText();
        mRecapitalizeStatus.rotate();
        // The selection is collapsed to its end and deleted backwards, the recapitalized text is
        // committed in the current font, and the selection is restored to the new bounds.
        mConnection.setSelection(oldSelEnd, oldSelEnd);
        mConnection.deleteSurroundingText(selectionSize, 0);
        mConnection.commitText(FontsMapper.getInstance()
                        .getNameWithFont(mRecapitalizeStatus.getRecapitalizedString(), mLatinIME.currentFont()),
                0);
        mConnection.setSelection(mRecapitalizeStatus.getNewCursorStart(),
                mRecapitalizeStatus.getNewCursorEnd());
    }

    /**
     * Drops the leading period of a top-level domain when the text before the cursor
     * already ends with one.
     */
    private String performSpecificTldProcessingOnTextInput(String text) {
        Logger.logDebug(TAG, "performSpecificTldProcessingOnTextInput called, text : " + text);
        // Only text of at least two chars that starts with a period followed by a letter counts as
        // a domain; such input also clears the space state.
        if (text.length() > 1 && text.charAt(0) == '.' && Character.isLetter(text.charAt(1))) {
            mSpaceState = 0;
            if ('.' == mConnection.getCodePointBeforeCursor()) {
                text = text.substring(1);
            }
        }
        return text;
    }

    private void promotePhantomSpace(final SettingsValues settingsValues) {
        // The phantom space is inserted only when automatic spaces are enabled, the language uses
        // spaces and the text before the cursor does not look like a URL.
        if (settingsValues.shouldInsertSpacesAutomatically()
                && settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                && !mConnection.textBeforeCursorLooksLikeURL()) {
            sendKeyCodePoint(settingsValues, 32, false, 0);
        }
    }

    public void performUpdateSuggestionStripSync(final SettingsValues settingsValues,
            final int inputStyle) {
        // Check if we have a suggestion engine attached.
        if (!settingsValues.needsToLookupSuggestions()) {
            mSuggestionStripViewAccessor.showSuggestionStrip(SuggestedWords.EMPTY);
            return;
        }
        // With no word composing and bigram prediction off there is nothing to look up.
        if (!mWordComposer.isComposingWord() && !settingsValues.mBigramPredictionEnabled) {
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            return;
        }

        // With auto-correction on, the result is awaited here so that commitCurrentAutoCorrection
        // can rely on it; otherwise the callback shows it on the main thread itself.
        final AsyncResultHolder<SuggestedWords> holder = new AsyncResultHolder<>();
        mInputLogicHandler.getSuggestedWords(inputStyle, -1,
                new Suggest.OnGetSuggestedWordsCallback() {
                    @Override
                    public void onGetSuggestedWords(final SuggestedWords suggestedWords) {
                        final String typedWord = mWordComposer.getTypedWord();
                        if (settingsValues.mAutoCorrectionEnabledPerUserSettings) {
                            // If at most one suggestion came back for a word longer than one char,
                            // the previous suggestions are kept next to the typed word.
                            if (suggestedWords.size() <= 1 && typedWord.length() > 1) {
                                holder.set(retrieveOlderSuggestions(typedWord,
                                        mSuggestedWords /* previous suggestions */));
                            } else {
                                holder.set(suggestedWords);
                            }
                        } else {
                            BobbleCore.getInstance().getExecutorSupplier().forMainThreadTasks()
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (suggestedWords.size() <= 1 && typedWord.length() > 1) {
                                                mSuggestionStripViewAccessor.showSuggestionStrip(retrieveOlderSuggestions(typedWord, mSuggestedWords));
                                            } else {
                                                mSuggestionStripViewAccessor.showSuggestionStrip(suggestedWords);
                                            }
                                        }
                                    });
                        }
                    }
                });
        if (settingsValues.mAutoCorrectionEnabledPerUserSettings) {
            // Waits at most 200 ms; on timeout null is returned and the strip is left unchanged.
            final SuggestedWords suggestedWords = holder.get(null, 200L);
            if (suggestedWords != null) {
                mSuggestionStripViewAccessor.showSuggestionStrip(suggestedWords);
            }
        }
    }

    /**
     * Look at the previous suggestions, and compute whether to suggest the typed word
     * instead of the last suggestions.
     */
    private SuggestedWords retrieveOlderSuggestions(final String typedWord,
                                                    final SuggestedWords previousSuggestions) {
        // Punctuation suggestions are not kept as previous words.
        final SuggestedWords oldSuggestions = (previousSuggestions.isPunctuationSuggestions())
                ? SuggestedWords.EMPTY : previousSuggestions;

        // The composer's actual-word cache, when not empty, is shown as the typed word instead of
        // the composing text.
        ArrayList<SuggestedWordInfo> suggestionsList = SuggestedWords.getTypedWordAndPreviousSuggestions(
                mWordComposer.getActualWordCache() != null && !mWordComposer.getActualWordCache().isEmpty() ? mWordComposer.getActualWordCache() : typedWord, oldSuggestions);

        // Transliteration in CJK converts the list into transliteration form.
        if (isTransliteration && isCJK)
            suggestionsList = Suggest.getTransformedSuggestedWordInfoListForTransliteration(mWordComposer, suggestionsList);
        return new SuggestedWords(suggestionsList,
                null /* rawSuggestions */,
                false /* typedWordValid */,
                false /* willAutoCorrect */,
                true /* isPunctuationSuggestion */,
                oldSuggestions.mInputStyle);
    }

    /**
     * Called when a backspace hold ends so the next hold starts at step 1 with a 500 ms threshold.
     */
    public void resetDeleteVars() {
        if (delStartTime != 0)
            delStartTime = 0;
        if (deleteThreshold != 500)
            deleteThreshold = 500;
        if (cursorDelLength != 1)
            cursorDelLength = 1;
        isLongBackSpaceEventSent = false;
    }

    /**
     * Retrieve the word at the current cursor position.
     *
     * @return the word that surrounds the cursor, or an empty string if there is none.
     */
    String getWordAtCursor(final SettingsValues settingsValues,
                           final int currentKeyboardScriptId) {
        // Returns "" with a selection, with suggestions off, or for languages without spaces.
        if (mConnection.hasSelection() || !settingsValues.isSuggestionsEnabledPerUserSettings()
                || !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces) {
            return "";
        }
        final TextRange range = mConnection.getWordRangeAtCursor(
                settingsValues.mSpacingAndPunctuations, currentKeyboardScriptId, isTransliteration, mLatinIME.currentFont());
        return range == null ? "" : range.mWord.toString();
    }

    /**
     * Commit the typed string to the editor.
     *
     * @param settingsValues the current values of the settings.
     * @param separatorString the separator that's causing the commit.
     */
    public void commitTyped(final SettingsValues settingsValues, final String separatorString) {
        // Nothing is committed unless a word is composing; an empty typed word is also skipped.
        if (!mWordComposer.isComposingWord()) return;
        final String typedWord = mWordComposer.getTypedWord();
        if (typedWord.length() > 0) {
            // CJK with suggestions shown commits the suggestions' typed word through commitText,
            // which also makes the commit non-revertible.
            if (isCJK && mSuggestedWords != SuggestedWords.EMPTY) {
                commitText(mSuggestedWords.mTypedWord);
            } else {
                commitChosenWord(settingsValues, typedWord, 0,
                        separatorString, true);
            }
        }
    }

    /**
     * Commit the indicated string to the editor.
     *
     * @param settingsValues the current values of the settings.
     * @param chosenWord the word we want to commit. Must not be null.
     * @param commitType the type of the commit.
     * @param separatorString the separator that's causing the commit.
     * @param capitalizeKeyboard whether the current font is applied to the committed text.
     */
    private void commitChosenWord(final SettingsValues settingsValues, final String chosenWord,
                                  final int commitType, final String separatorString, final boolean capitalizeKeyboard) {
        final SuggestedWords suggestedWords = mSuggestedWords;
        // The committed word carries the current suggestions as a span, which revertCommit later
        // reads.
        final CharSequence chosenWordWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(
                mLatinIME, chosenWord, suggestedWords);
        // The n-gram context is taken before the commit; while composing, the composing word is
        // counted as word one, so context starts at the second word back.
        NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                settingsValues.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);
        // Text is font-mapped only when capitalizeKeyboard is true; manual picks of non-ASCII
        // words pass false.
        mConnection.commitText(capitalizeKeyboard ?
                        FontsMapper.getInstance().getNameWithFont(chosenWordWithSuggestions.toString(), mLatinIME.currentFont()) :
                        chosenWordWithSuggestions.toString()
                , 1);
        TypingEventUtils.incrementWordCount2();
        TypingEventUtils.addCharacterCount(chosenWord.length());
        // The word is learned before commitWord clears the composer.
        performAdditionToUserHistoryDictionary(settingsValues, chosenWord, ngramContext);
        // The returned record lets a following backspace revert this commit.
        mLastComposedWord = mWordComposer.commitWord(commitType, chosenWordWithSuggestions,
                separatorString, ngramContext);
        // Swiped words committed by typing a separator log a "continued" swipe event; manual picks
        // (type 1) do not.
        if (BobbleKeyboard.isWordSwiped && commitType != 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name", mLatinIME.getContainerPackageName());
                jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
                jsonObject.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
                jsonObject.put("next_action", "continued");
            } catch (Exception e) {
                e.printStackTrace();
            }
            BobbleEvent.getInstance().logEvent("session", "swipe_typing_used", ""
                    , "kb_home", 1, jsonObject.toString());
        }
    }

    /**
     * Commit the current auto-correction.
     *
     * This will commit the current auto-correction and log details of
     * the autocorrection
     *
     * @param settingsValues the current values of the settings.
     * @param separatorString the separator string.
     * @param handler the object to get a suggestion strip handler from.
     */
    private void commitCurrentAutoCorrection(final SettingsValues settingsValues,
                                                final String separatorString, final BobbleKeyboard.KeyboardHandler handler) {
        // Complete any pending suggestions query first
        if (handler.hasPendingUpdateSuggestions()) {
            // A pending suggestion query is run synchronously first so the auto-correction matches
            // the latest typed word.
            handler.cancelSuggestionUpdate();
            performUpdateSuggestionStripSync(settingsValues, 1);
        }
        // The auto-correction is the value setSuggestedWords stored in the composer; when there is
        // none the typed word is committed.
        final String typedAutoCorrection = mWordComposer.getAutoCorrectionOrNull();
        final String typedWord = mWordComposer.getTypedWord();
        final String chosenWord;
        if (typedAutoCorrection != null) {
            chosenWord = typedAutoCorrection;
        } else {
            chosenWord = typedWord;
        }
        // Log the auto-correction.
        if (typedAutoCorrection != null && typedWord != null
                && !typedAutoCorrection.equals(typedWord)) {
            // Auto-corrections that change the word are counted with their edit distance.
            TypingEventUtils.logAutoCorrected(true, StringUtils.editDistWithoutReplacement(typedWord, chosenWord));
            mKbEventManager.onAutoCorrect(AutoCorrectEvent.Commit);
            UIPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
            UIPrefs.getInstance().saveChanges();
        }

        // Null only when both the auto-correction and the typed word are null.
        if (chosenWord == null) {
            return;
        }
        if (TextUtils.isEmpty(typedWord))
            throw new RuntimeException("We have an auto-correction but the typed word " +
                    "is empty? Impossible! I must commit suicide.");
        // Committed as type 2, the type revertCommit and the backspace undo path act on.
        commitChosenWord(settingsValues, chosenWord, 2,
                separatorString, true);
        if (!typedWord.equals(chosenWord)) {
            BobbleKeyboard.isWordAutocorrected = true;
            // Word index as the number of space-separated words in the extracted text minus one.
            int count = mLatinIME.getExtractedText().split(" ").length - 1;
            handleAcidAddTextHistoryEvent("autocorrect", typedWord, chosenWord, count, false);
            Logger.logDebug("AcidLogger", "commitCurrentAutoCorrection called, word : " + chosenWord + " typedAutoCorrection : " + typedAutoCorrection + " typedWord " + typedWord);

            // Makes the correction flash briefly as a visual clue to the user.
            final CorrectionInfo correctionInfo = new CorrectionInfo(
                    mConnection.getExpectedSelectionEnd() - chosenWord.length(), typedWord,
                    chosenWord);
            // The correction starts at the selection end minus the chosen word length, e.g. end 20
            // with "the" gives 17; the separator is not yet committed at this point.
            mConnection.commitCorrection(correctionInfo);
            int count1 = UserPrefs.getInstance().getAutoCorrectionUsedCountPerSession();
            UserPrefs.getInstance().setAutoCorrectionUsedCountPerSession(count1 + 1);
            UserPrefs.getInstance().applyChanges();
        }
    }

    private EditorInfo getCurrentInputEditorInfo() {
        return mLatinIME.getCurrentInputEditorInfo();
    }

    /**
     * Performs the specific action for when a user clicks on a word in the suggestion strip.
     *
     * @return The complete transaction object
     */
    public InputTransaction onPickSuggestionManually(final SettingsValues settingsValues,
           final SuggestedWordInfo suggestionInfo, final int keyboardShiftMode,
           final int currentKeyboardScriptId, final BobbleKeyboard.KeyboardHandler keyboardHandler, int position) {

        // Marks the coming text change as a suggestion pick for the text holder.
        AcidTextHolder.getInstance().setIsSuggestionPicked(true);
        mLatinIME.resetStatesSetByBackSpaceSlideMode(true);
        final String typedWord = mWordComposer.getTypedWord();
        final SuggestedWords suggestions = mSuggestedWords;
        final String committedWord = suggestionInfo.mWord;
        // The composer records which suggestion was chosen before the word is committed.
        mWordComposer.logSuggestionChosen();
        try {
            final String currentText = mLatinIME.getCurrentText();
            if (ValueUtils.isNotBlank(committedWord)) {
                // Logging only: the field text split on spaces, whose last entry is the partial
                // word being replaced.
                String[] lastWords = currentText.split(" ");
                if (lastWords.length > 0) {
                    if (suggestionInfo.getKind() == 1) {
                        handleAcidAddTextHistoryEvent("suggestion", suggestions.mTypedWord, committedWord, lastWords.length - 1, false);
                        if (lastWords.length == 1) {
                            handleAcidTextUpdateEvent(committedWord + " ");
                        } else {
                            handleAcidTextUpdateEvent(currentText.replaceAll(" \\S*$", " " + committedWord + " "));
                        }
                        if (BobbleKeyboard.isWordSwiped) {
                            handleSwipeTextUpdateEvent(committedWord);
                        }
                    } else if (suggestionInfo.getKind() != 8 && (currentText.length() != 0 || suggestionInfo.getKind() != 0)) {
                        // For kind 2 only the swipe replacement is logged; other kinds replace the
                        // last partial word without adding a space.
                        if (suggestionInfo.getKind() == 2) {
                            if (BobbleKeyboard.isWordSwiped) {
                                handleSwipeTextUpdateEvent(committedWord);
                            }
                        } else {
                            handleAcidTextUpdateEvent(currentText.replaceAll(" \\S*$", " " + committedWord));
                        }
                    } else {
                        // Kinds 8, and 0 on an empty field, count as predictions; the word index
                        // is one more when text exists because the prediction is a new word.
                        handleAcidAddTextHistoryEvent("prediction", lastWords[lastWords.length - 1], committedWord, currentText.length() == 0 ? lastWords.length - 1 : lastWords.length, false);
                        // In phantom state the field lacks the space, so it is added before the
                        // predicted word; otherwise it is added after.
                        if (mSpaceState == 4) {
                            handleAcidTextUpdateEvent(currentText + " " + committedWord);
                        } else {
                            handleAcidTextUpdateEvent(currentText + committedWord + " ");
                        }
                        int count = UserPrefs.getInstance().getPredictionUsedCountPerSession();
                        UserPrefs.getInstance().setPredictionUsedCountPerSession(count + 1);
                        UserPrefs.getInstance().applyChanges();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If this is a punctuation, apply it right away.
        if (committedWord != null && committedWord.length() == 1
                && suggestions.isPunctuationSuggestions()) {
            // A single char from punctuation suggestions is replayed as a key press so separator
            // rules apply to it.
            return onCodeInput(settingsValues, Event.createPunctuationSuggestionPickedEvent(suggestionInfo),
                    keyboardShiftMode, currentKeyboardScriptId, keyboardHandler);
        }

        final Event event = Event.createSuggestionPickedEvent(suggestionInfo);
        final InputTransaction inputTransaction = new InputTransaction(settingsValues,
                event, SystemClock.uptimeMillis(), mSpaceState, keyboardShiftMode);

        inputTransaction.setDidAffectContents();

        mConnection.beginBatchEdit();

        // Kind 6 carries editor-supplied completion info, which is committed as is after clearing
        // state.
        if (suggestionInfo.isKindOf(6)) {
            mSuggestedWords = SuggestedWords.EMPTY;
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            inputTransaction.requireShiftUpdate(1);
            resetComposingState(true);
            mConnection.commitCompletion(suggestionInfo.mApplicationSpecifiedCompletionInfo);
            mConnection.endBatchEdit();
            return inputTransaction; // Nothing more to do for an app-defined suggestion
        }

        // Non-ASCII words, and null, are committed without font mapping.
        final boolean isNonAsciiWord = committedWord == null || !committedWord.matches(NORMAL_ASCII_CHAR_REGEX);
        final boolean wasTypedWordEmpty = mWordComposer.getTypedWord().isEmpty();
        UIPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
        UIPrefs.getInstance().saveChanges();
        // Committed as type 1 with an empty separator, so a revert would restore no separator.
        commitChosenWord(settingsValues, committedWord, 1, "", !isNonAsciiWord);
        // A space follows the word when automatic spaces apply; state 5 then lets punctuation move
        // before it.
        promotePhantomSpace(settingsValues);
        mConnection.endBatchEdit();
        // Don't allow cancellation of manual pick
        mLastComposedWord.deactivate();
        // Space state must be updated before calling updateShiftState
        mSpaceState = 5;
        // State 5 must be in place before the shift update, as the caps state reads the space
        // state.
        inputTransaction.requireShiftUpdate(1);
        BobbleKeyboard.isWordChosenFromSuggestions = true;
        // An empty typed word means a prediction was picked; otherwise a correction of the typed
        // word was.
        if (wasTypedWordEmpty) {
            TypingEventUtils.logClickedWordPrediction(BobbleKeyboard.isWordSwiped, position);
            if (committedWord != null) {
                TypingEventUtils.recordPredictSaved(committedWord.length(), position);
            }
        } else {
            TypingEventUtils.logClickedWordSuggestion(BobbleKeyboard.isWordSwiped, position);
            if (isTransliteration && !mWordComposer.getActualWordCache().isEmpty()) {
                TransliterationEventLogs.getInstance().logSuggestion(mWordComposer.getTansliterationType(), mWordComposer.getActualWordCache(), mWordComposer.getTransliteratedWord(), suggestionInfo.mWord, Boolean.FALSE);
            }
            SuggestedWordInfo firstSuggestedWord = null;
            if (suggestions != null) {
                try {
                    firstSuggestedWord = suggestions.getInfo(0);
                } catch (IndexOutOfBoundsException e) {
                    // No suggestions are shown.
                }
            }
            final int adjustedPosition;
            // A first suggestion with mKindAndFlags 0 occupies a slot, so positions are shifted
            // down: position 2 becomes 1, and position 0 becomes -1.
            if (firstSuggestedWord != null && firstSuggestedWord.mKindAndFlags == 0) {
                adjustedPosition = position - 1;
            } else {
                adjustedPosition = position;
            }
            // Position -1 after the shift is not recorded as accepted; in transliteration with
            // kind 0 it is counted separately.
            if (position >= 0 && adjustedPosition != -1) {
                TypingEventUtils.recordSuggestionAccepted(suggestionInfo.mWord, typedWord, adjustedPosition);
            } else if (isTransliteration && suggestionInfo.isKindOf(0) && adjustedPosition == -1) {
                TypingEventUtils.incrementMacronicSuggest();
            }
        }
        // Suggestions are refreshed for the next word.
        keyboardHandler.queueSuggestionUpdate(0);
        // After a pick the transliterator may replace text again, but the replacement is not
        // logged.
        if (isTransliteration) {
            mWordComposer.setCanReplaceWithTransliterator(true);
            mWordComposer.setCanLogTransliterationReplaced(false);
        }

        try {
            // Counts char differences between the picked word and the typed word: positions
            // compared over the shorter length plus the length gap. "teh" to "the" adds 2; "helo"
            // to "hello" adds 1 mismatch plus 1 length, 2, and 4 to the typed-length sum.
            if (suggestions.mTypedWord == null) {
                BobbleKeyboard.wordDiffSum += suggestionInfo.mWord.length();
            } else {
                int w1Len = suggestionInfo.mWord.length();
                int w2Len = suggestions.mTypedWord.length();
                if (w2Len >= w1Len) {
                    for (int i = 0; i < w1Len; i++) {
                        if (suggestionInfo.mWord.charAt(i) != suggestions.mTypedWord.charAt(i)) {
                            BobbleKeyboard.wordDiffSum++;
                        }
                    }
                    BobbleKeyboard.wordDiffSum += w2Len - w1Len;
                } else {
                    for (int i = 0; i < w2Len; i++) {
                        if (suggestionInfo.mWord.charAt(i) != suggestions.mTypedWord.charAt(i)) {
                            BobbleKeyboard.wordDiffSum++;
                        }
                    }
                    BobbleKeyboard.wordDiffSum += w1Len - w2Len;
                }
                BobbleKeyboard.actualWordTotalLenghtSum += suggestions.mTypedWord.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputTransaction;
    }

    /**
     * Reverts an auto-correction with respect to the separator keypress that caused the
     * auto-correction to occur.
     *
     * @param inputTransaction the transaction in progress.
     * @param settingsValues the current values of the settings.
     */
    private void revertCommit(final InputTransaction inputTransaction, final SettingsValues settingsValues) {
        // Reverts of emoji auto-corrections are logged separately; others log twice the edit
        // distance plus one.
        if (emojiAutoCorrected) {
            emojiAutoCorrected = false;
            BobbleEvent.getInstance().logKeyboardEmojiAutoCorrectUndo();
        } else {
            int compensationCount = 2 * (StringUtils.editDistWithoutReplacement(mLastComposedWord.mTypedWord, mLastComposedWord.mCommittedWord.toString()));
            TypingEventUtils.logAutoCorrected(false, compensationCount + 1);
            mKbEventManager.onAutoCorrect(AutoCorrectEvent.Revert);
            int count = UserPrefs.getInstance().getAutoCorrectUndoCountPerSession();
            UserPrefs.getInstance().setAutoCorrectUndoCountPerSession(count + 1);
            UserPrefs.getInstance().applyChanges();
        }
        final CharSequence originallyTypedWord = mLastComposedWord.mTypedWord;
        final String originallyTypedWordString =
                originallyTypedWord != null ? originallyTypedWord.toString() : "";
        final CharSequence committedWord = mLastComposedWord.mCommittedWord;
        final String committedWordString = committedWord.toString();
        final String separatorString = mLastComposedWord.mSeparatorString;
        // The delete length is the committed word as mapped to the current font plus the
        // separator, in Java chars; "the" plus " " removes 4 when the font keeps the length.
        final int cancelLength = FontsMapper
                .getInstance()
                .getNameWithFont(committedWord.toString(),
                        mLatinIME.currentFont()).length() +
                separatorString.length();

        // We want java chars, not codepoints for the following.
        mConnection.deleteSurroundingText(cancelLength, 0);
        // The committed word is unlearned and the original typed word learned instead.
        if (!TextUtils.isEmpty(committedWord)) {
            unlearnWord(committedWordString);
        }
        if (!TextUtils.isEmpty(originallyTypedWordString)) {
            performAdditionToUserHistoryDictionary(settingsValues, originallyTypedWordString,
                    mConnection.getNgramContextFromNthPreviousWord(
                            settingsValues.mSpacingAndPunctuations,
                            mWordComposer.isComposingWord() ? 2 : 1, mLatinIME));
        }

        // For typed "teh" and separator " ", newText is "teh " and len is 3, so spans cover the
        // word only when the separator is one char.
        final String newText = originallyTypedWord + separatorString;
        SpannableString newLan = new SpannableString(newText);
        if (committedWord instanceof SpannableString) {
            SpannableString spannableString = ((SpannableString) committedWord);
            Object[] spans = spannableString.getSpans(0, committedWord.length(), Object.class);
            int len = newLan.length() - 1;
            ArrayList<String> oldLan = new ArrayList<>();
            oldLan.add(committedWordString);

            // The committed word and other same-locale suggestions from the old SuggestionSpan are
            // gathered into a new span, so the reverted word offers the correction back; other
            // spans are copied over.
            for (Object span : spans) {
                if (span instanceof SuggestionSpan) {
                    SuggestionSpan oldSpan = (SuggestionSpan) span;
                    if (oldSpan.getLocale().equals(inputTransaction.mSettingsValues.mLocale.toString())) {
                        for (String oldSuggestion : oldSpan.getSuggestions()) {
                            if (!oldSuggestion.equals(committedWordString)) {
                                oldLan.add(oldSuggestion);
                            }
                        }
                    }
                } else {
                    try {
                        if (newLan.length() >= 0 && len > 0) {
                            newLan.setSpan(span, 0, len, spannableString.getSpanFlags(span));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                if (newLan.length() >= 0 && len > 0) {
                    newLan.setSpan(new SuggestionSpan(inputTransaction.mSettingsValues.mLocale, oldLan.toArray(new String[oldLan.size()]), 0), 0, len, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always true, so the restored word is committed with its typed part highlighted.
        final boolean showUnderline =
                shouldShowAddToDictionaryForTypedWord(mLastComposedWord, settingsValues);
        // Languages with spaces get the text committed; others get it back as composing text in
        // the composer.
        if (inputTransaction.mSettingsValues.mSpacingAndPunctuations
                .mCurrentLanguageHasSpaces) {
            if (showUnderline) {
                mConnection.commitTextWithBackgroundColor(
                        FontsMapper.getInstance()
                                .getNameWithFont(newLan.toString(), mLatinIME.currentFont()),
                        1,
                        settingsValues.mTextHighlightColorForAddToDictionaryIndicator,
                        originallyTypedWordString.length());
            } else {
                mConnection.commitText(FontsMapper.getInstance().
                                getNameWithFont(newLan.toString(), mLatinIME.currentFont()),
                        1);
            }
        } else {
            final int[] codePoints = StringUtils.toCodePointArray(newText);
            mWordComposer.setComposingWord(
                    codePoints, mLatinIME.getCoordinatesForCurrentKeyboard(codePoints));
            if (showUnderline) {
                setComposingTextInternalWithBackgroundColor(newLan, 1,
                        settingsValues.mTextHighlightColorForAddToDictionaryIndicator,
                        originallyTypedWordString.length());
            } else {
                setComposingTextInternal(newLan, 1);
            }
        }
        // The revert is single-use: a second backspace deletes normally.
        mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
        inputTransaction.setRequiresUpdateSuggestions();
    }

    /**
     * @return the text with color for auto-correction indicator.
     */
    private CharSequence getTextWithUnderline(final String text) {
        // Adds the auto-correction indicator underline only while the indicator flag is on.
        return mIsAutoCorrectionIndicatorOn
                ? SuggestionSpanUtils.getTextWithAutoCorrectionIndicatorUnderline(mLatinIME, text)
                : text;
    }

    private boolean shouldShowAddToDictionaryForTypedWord(final LastComposedWord lastComposedWord,
                                                          final SettingsValues settingsValues) {
        return true;
    }

    private void setComposingTextInternal(final CharSequence newComposingText, final int cursorPosition) {
        // A transparent colour means no span is added.
        setComposingTextInternalWithBackgroundColor(
                newComposingText, cursorPosition, Color.TRANSPARENT,
                newComposingText.length());
    }

    private void setComposingTextInternalWithBackgroundColor(final CharSequence newComposingText,
                                                             final int cursorPosition, final int composingTextDecorationColor,
                                                             final int decorationWordLength) {
        // The font-mapped text replaces the original only if mapping changed it, in which case
        // spans on the original are dropped.
        final String fontText = FontsMapper.getInstance().
                getNameWithFont(newComposingText.toString(), mLatinIME.currentFont()).toString();
        CharSequence composingText = fontText.equals(newComposingText.toString())
                ? newComposingText : fontText;
        if (composingTextDecorationColor != Color.TRANSPARENT) {
            final SpannableString spannable = new SpannableString(composingText);
            final BackgroundColorSpan backgroundColorSpan =
                    new BackgroundColorSpan(composingTextDecorationColor);
            // The highlight covers at most the text length; for "teh " with length 3 only "teh" is
            // highlighted.
            final int endIndex = Math.min(decorationWordLength, spannable.length());
            try {
                if (spannable.length() >= 0 && endIndex > 0) {
                    spannable.setSpan(backgroundColorSpan, 0, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            composingText = spannable;
        }
        mConnection.setComposingText(composingText, cursorPosition);
    }

    public void resetAfterFeedBack() {
        // Drops composition and re-applies the expected selection to the editor.
        resetComposingState(true /* alsoResetLastComposedWord */);
        mConnection.tryFixLyingCursorPosition();
        mConnection.setSelection(mConnection.getExpectedSelectionStart(),
                mConnection.getExpectedSelectionEnd());
    }

    private void resetEntireInputState(final int newCursorStart, final int newCursorEnd,
                                             final boolean clearSuggestionStrip) {
        Logger.logDebug(TAG, "resetEntireInputState called, clearSuggestionStrip : " + String.valueOf(clearSuggestionStrip));
        // Composition state is read before the reset, so the connection knows whether a composing
        // region must be finished.
        final boolean isComposing = mWordComposer.isComposingWord();
        resetComposingState(true /* alsoResetLastComposedWord */);
        if (clearSuggestionStrip) mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
        mConnection.resetCachesUponCursorMoveAndReturnSuccess(newCursorStart,
                newCursorEnd, isComposing);
    }

    /**
     * Resets the currently composing text and/or the last composed word.
     *
     * @param alsoResetLastComposedWord whether we should reset the last composed word as well.
     */
    private void resetComposingState(final boolean alsoResetLastComposedWord) {
        Logger.logDebug(TAG, "resetComposingState called, alsoResetLastComposedWord : " + String.valueOf(alsoResetLastComposedWord));

        // The last composed word is kept when the flag is false, so a backspace may still revert
        // it.
        mWordComposer.reset();
        if (alsoResetLastComposedWord)
        mLastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    }

    /**
     * Handle a press of the settings key.
     */
    private void onSettingsKeyPressed() {
        // Shows the menu bar instead of the suggestion strip.
        if (mLatinIME != null) {
            mLatinIME.toggleActions();
            mLatinIME.selectMenu();
            mLatinIME.showMenuBarAndHideSuggestion();
        }
    }

    public void commitChosenEmoji(final SettingsValues settingsValues, final String emoji, final int commitType, final String separatorString) {
        // Marked as a pick; the user-input callback runs before the emoji is committed.
        AcidTextHolder.getInstance().setIsSuggestionPicked(true);
        if (mLatinIME != null) mLatinIME.onUserInput();
        final SuggestedWords suggestedWords = mSuggestedWords;
        final CharSequence chosenWordWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(
                mLatinIME, emoji, suggestedWords);
        // The emoji is committed without font mapping.
        mConnection.commitText(emoji, 1);
        // The holder receives the whole field text including the emoji.
        AcidTextHolder.getInstance().setText(mConnection.getAllText().toString());
        NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                settingsValues.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);
        mLastComposedWord = mWordComposer.commitWord(commitType, chosenWordWithSuggestions,
                separatorString, ngramContext);
        String textBeforeEmojiCommit = AcidTextHolder.getInstance().getText();
        String lastToLastword;
        // With more than one previous word, the word paired with the emoji is the context entry at
        // index getPrevWordCount() - 1; otherwise the last composed word's typed word is used.
        if (ngramContext.getPrevWordsInfo() != null && ngramContext.getPrevWordsInfo().length > 1) {
            lastToLastword = (String) ngramContext.getNthPrevWord(ngramContext.getPrevWordCount() - 1);
        } else {
            lastToLastword = "";
        }
        if (lastToLastword == null || lastToLastword.isEmpty()) {
            lastToLastword = mLastComposedWord.mTypedWord;
        }
        if (lastToLastword != null && !lastToLastword.isEmpty()) {
            EmojiPersonalizationUtils.insertWordTemp(lastToLastword, emoji);
        } else {
            try {
                // Fallback: the holder text minus the emoji's Java-char length, e.g. "good night"
                // plus a two-char emoji gives "good night".
                if (textBeforeEmojiCommit.length() > 0 && textBeforeEmojiCommit.length() - emoji.length() > 0) {
                    EmojiPersonalizationUtils.insertWordTemp(textBeforeEmojiCommit.substring(0, textBeforeEmojiCommit.length() - emoji.length()), emoji);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Emoji commits cannot be reverted by backspace.
        mLastComposedWord.deactivate();
    }

    private void performEditorAction(final int actionId) {
        Logger.logDebug(TAG, "performEditorAction called, actionId : " + String.valueOf(actionId));
        mConnection.performEditorAction(actionId);
    }

    public void finishInput() {
        // Only a composing word needs finishing; the reset also closes the revert window.
        if (mWordComposer.isComposingWord()) mConnection.finishComposingText();
        resetComposingState(true /* alsoResetLastComposedWord */);
        mInputLogicHandler.reset();
    }

    /**
     * Swap a space and a swapper during a user input.
     *
     * @return whether the swap was performed.
     */
    private boolean trySwapSwapperAndSpace(final Event event, final InputTransaction inputTransaction) {

        Logger.logDebug(TAG, "trySwapSwapperAndSpace called, event : " + event.toString());

        // Only a space right before the cursor can be swapped: "hello " + "." becomes "hello. ".
        if (32 != mConnection.getCodePointBeforeCursor()) return false;
        mConnection.deleteSurroundingText(1, 0);
        String textWithSpace = event.getTextToCommit() + " ";
        mConnection.commitText(FontsMapper.getInstance().
                getNameWithFont(textWithSpace, mLatinIME.currentFont()), 1);
        inputTransaction.requireShiftUpdate(1);
        return true;
    }

    /** Whether the word can be resumed for suggestions. */
    private static boolean isResumableWord(final SettingsValues settingsValues,
            final String word) {
        // The word must be non-empty; callers check its range length first.
        final int firstCodePoint = word.codePointAt(0);
        return settingsValues.isWordCodePoint(firstCodePoint)
                && '\'' != firstCodePoint
                && '-' != firstCodePoint;
    }

    /**
     * Complete the batch input
     *
     * @param settingsValues the current settings values
     * @param suggestedWords mainly used to determine the commit type
     * @param keyboardSwitcher the keyboard switcher to be referenced for shift state management
     */
    public void onUpdateTailBatchInputCompleted(final SettingsValues settingsValues,
            final SuggestedWords suggestedWords, final KeyboardSwitcher keyboardSwitcher) {
        final String batchInputText;
        // The first suggestion is the swiped word; with none, an empty-result event is logged and
        // no state changes.
        if (suggestedWords.isEmpty()) {
            batchInputText = null;
        } else {
            batchInputText = suggestedWords.getWord(0);
        }
        if (TextUtils.isEmpty(batchInputText)) {
            sendEmptySwipeSuggestionEvent();
            return;
        }
        try {
            String currentText = mLatinIME.getCurrentText();
            if (currentText != null) {
                String encodedText;
                if (currentText.length() > 0) {
                    // Logging only: a space is added between the field text and the swiped word
                    // unless the text already ends with one.
                    String prefix = (currentText.charAt(currentText.length() - 1) == ' ') ? "" : " ";
                    encodedText = currentText + prefix + batchInputText;
                } else {
                    encodedText = batchInputText;
                }
                handleAcidTextUpdateEvent(encodedText);
                // The swiped word is the last space-separated entry and its index the word count
                // minus one.
                String[] words = encodedText.split(" ");
                if (words.length > 0) {
                    int count = words.length - 1;
                   handleAcidAddTextHistoryEvent("swipe", mWordComposer.getInputPointers().toJSON().toString(), words[count], count, false);
                   handleSwipeTextEvent(words[count], mWordComposer.getInputPointers().toSwipeJSON().toString());

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // In Indic transliteration each char of the word goes through the transliterator and the
        // result becomes the composing word.
        if (isTransliteration && isIndic) {
            StringBuilder word = new StringBuilder();

            for (int i = 0; i < batchInputText.length(); i++) {
                word.append(mConnection.applyTransliteration(String.valueOf(batchInputText.charAt(i)), 1, false));
            }
            mWordComposer.setBatchInputWord(word.toString());
            setComposingTextInternal(word.toString(), 1);
        } else {

            mConnection.beginBatchEdit();

            // A phantom space from the previous gesture is inserted before this word.
            if (4 == mSpaceState) {
                promotePhantomSpace(settingsValues);
            }
            final SuggestedWordInfo firstSuggestedPhrase =
                    mSuggestedWords.getAutoCommitCandidate();
            // With phrase gestures, everything up to the last space is committed and the rest
            // composed: "see you" commits "see " and composes "you".
            if (settingsValues.mPhraseGestureEnabled && firstSuggestedPhrase != null) {
                // No space gives wordEnd 0, so the whole phrase is composed.
                final int wordEnd = batchInputText.lastIndexOf(32) + 1;
                if (wordEnd != 0) {
                    mConnection.commitText(FontsMapper
                            .getInstance()
                            .getNameWithFont(batchInputText.substring(0, wordEnd),
                                    mLatinIME
                                            .currentFont()), 1);
                    final SuggestedWords restOfBatchSuggestions =
                            suggestedWords.getSuggestedWordsForLastWordOfPhraseGesture();
                    mLatinIME.showSuggestionStrip(restOfBatchSuggestions);
                }
                final String remainingString = batchInputText.substring(wordEnd);
                mWordComposer.setBatchInputWord(remainingString);
                setComposingTextInternal(remainingString, 1);
            } else {
                mWordComposer.setBatchInputWord(batchInputText);
                setComposingTextInternal(batchInputText, 1);
            }
            mConnection.endBatchEdit();
        }
        // Phantom state makes the next gesture or word get a separating space.
        mSpaceState = 4;
        keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(settingsValues),
                getCurrentRecapitalizeState());
    }

    private void logFSTModelLoadEvent(boolean success, String reason) {
        // Reports the model URL and the layout's language and layout ids with success or failure.
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        String name = layoutsModel.getTransliterationModelURL();
        long languageId = layoutsModel.getLanguageId();
        long layoutId = layoutsModel.getId();
        if (success) {
            AiModelLogger.logModelLoad(1, AppPrefs.getInstance().getKbSessionId(), name, "load_success", reason, "" + languageId, "" + layoutId);
        } else {
            AiModelLogger.logModelLoad(0, AppPrefs.getInstance().getKbSessionId(), name, "load_failed", reason, "" + languageId, "" + layoutId);
        }
    }

    public void enableFstTransliteration(boolean isAppLaunch, Context context, Long appLaunchTime) {
        // A model for another language is released first.
        deleteWFSTTransliteratorObject();
        // The kill switch stops loading entirely.
        if (!AiKillSwitchPrefs.getInstance().isWfstTransliterationEnabled()) {
            return;
        }
        // The model loads off the calling thread. isTransliteration becomes true once the load
        // returns, even if it returned null, unless transliteration was disabled after this call.
        final long requestId;
        synchronized (this) {
            requestId = fstMappingReloadRequestId;
        }
        // Loading runs on the named executor so typing does not wait for the model.
        ExecutorUtils.getExecutor("wfst-transliterator").execute(() -> {
            try {
                BobbleFSTTransliterator fstTransliterator = initialiseFstTransliterator(isAppLaunch, appLaunchTime);
                // The composer gets whatever the load returned, including null.
                mWordComposer.setFstTransliterator(fstTransliterator);
                Logger.logDebug(TAG, "enableFstTransliteration called...");
                synchronized (InputLogic.this) {
                    if (requestId == fstMappingReloadRequestId) {
                        isTransliteration = true;
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        });
    }

    private BobbleFSTTransliterator initialiseFstTransliterator(boolean isAppLaunch, Long appLaunchTime) {
        try {
            String fstModelPath = KeyboardLanguageFactory.getInstance().getLanguageTransliterationModelFilePath();
            Logger.logDebug("LanguageDebugging", "Loading fst model path :" + fstModelPath);
            // Blank paths or missing files return null without logging a load event.
            if (ValueUtils.isBlank(fstModelPath)) {
                return null;
            }
            if (!FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), fstModelPath)) {
                return null;
            }
            String prevFSTModelPath = mWordComposer.getWfstTransliterationPath();
            // The same path with a loaded model reuses it instead of loading again.
            if (prevFSTModelPath != null && fstModelPath.equals(prevFSTModelPath) && mWordComposer.getFstTransliterator() != null) {
                return mWordComposer.getFstTransliterator();
            }
            // The path is stored before the model loads.
            mWordComposer.setWfstTransliterationPath(fstModelPath);
            BobbleFSTTransliterator fstTransliterator = new BobbleFSTTransliterator();
            fstTransliterator.init(fstModelPath);

            // The time since app launch is logged only for loads started at launch.
            if (isAppLaunch) {
                TransliterationTimeLogger.getInstance().logSuccess(System.currentTimeMillis() - appLaunchTime);
            }
            logFSTModelLoadEvent(true, "");
            return fstTransliterator;
        } catch (Exception e) {
            logFSTModelLoadEvent(false, e.getMessage());
            CommonUtils.logError(TAG, e);
            return null;
        }
    }

    public synchronized void applyFSTTransliterationWithDebounce(boolean isAppLaunch, Context context, Long appLaunchTime) {
        // Each call replaces the pending load, so only the last call in a burst runs.
        if (debounceFSTTransliterationTimer != null) debounceFSTTransliterationTimer.cancel();
        debounceFSTTransliterationTimer = new Timer();
        debounceFSTTransliterationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.logDebug(TAG, "applyDebounce called...");
                enableFstTransliteration(isAppLaunch, context, appLaunchTime);
            }
        }, FST_TRANSLITERATION_DEBOUNCE_DELAY);
    }

    public void enableTransliteration(boolean isAppLaunch, String algo, Context context, Long appLaunchTime, Locale locale) {
        // Nothing is applied if transliteration was disabled after this call.
        final long requestId;
        synchronized (this) {
            requestId = fstMappingReloadRequestId;
        }

        // Loading runs on the common thread pool; the result is applied under the lock.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    // Builds the transliterator field from the current language files before the
                    // generation check.
                    initialiseTransliterator(context, isAppLaunch, appLaunchTime, locale);
                    synchronized (InputLogic.this) {
                        // A disable since this request started discards the applied result.
                        if (requestId != fstMappingReloadRequestId) {
                            return null;
                        }
                        InputMethod inputMethod = null;
                        try {
                            // An unknown method name leaves inputMethod null, which is still
                            // passed to the connection.
                            inputMethod = InputMethod.fromName(algo, context);
                            mWordComposer.setTransliterationMethod(inputMethod);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mWordComposer.setTransliterator(transliterator);
                        mConnection.setTransliterationMethod(inputMethod);
                        mConnection.setTransliterator(transliterator);
                        // Set only after the transliterator and method are in place.
                        isTransliteration = true;
                    }
                    return null;
                } catch (Exception e) {
                    CommonUtils.logError(TAG, e);
                    throw new RuntimeException(e);
                }

            }
        });
    }

    public void disableTransliteration() {
        // Incrementing first makes any load already running discard its result.
        synchronized (this) {
            fstMappingReloadRequestId++;
            isTransliteration = false;
        }
        // The native transliterator is closed, and both composer and connection drop it.
        if (transliterator != null) transliterator.closeTransliterator();
        mWordComposer.setTransliterationMethod(null);
        mConnection.setTransliterationMethod(null);
        mWordComposer.setTransliterator(null);
        deleteWFSTTransliteratorObject();
        if (debounceFSTTransliterationTimer != null) debounceFSTTransliterationTimer.cancel();
    }

    private void initialiseTransliterator(Context context, boolean isAppLaunch, Long appLaunchTime, Locale locale) {
        try {
            String dictFilePath = LanguageDownloader.getInstance().getCurrentLanguageTransliterationMappingV2Path();
            String transliterationModelPath = LanguageDownloader.getInstance().getCurrentLanguageTransliterationPath();
            Logger.logDebug("LanguageRequest", "Received Transliteration v2 Dict Path:" + dictFilePath);
            Logger.logDebug("LanguageRequest", "Received Transliteration bin Path:" + transliterationModelPath);
            // A V2 mapping path selects LatinTransliterator; otherwise a native model is used only
            // if its path exists and the language is not CJK; with neither, transliterator stays
            // null.
            if (ValueUtils.isBlank(dictFilePath)) {
                transliterator = null;
                if (ValueUtils.isBlank(transliterationModelPath)) {
                    transliterator = null;
                    return;
                } else {
                    if (!isCJK) {
                        transliterator = new BobbleTransliterator(isCJK);
                        transliterator.initTransliterator(context, transliterationModelPath, locale);
                    }
                }
            } else {
                transliterator = new LatinTransliterator();
                transliterator.initTransliterator(context, dictFilePath, locale);

            }

            // The time since app launch is logged only for loads started at launch.
            if (isAppLaunch) {
                TransliterationTimeLogger.getInstance().logSuccess(System.currentTimeMillis() - appLaunchTime);
            }
        } catch (Exception e) {
            BobbleEvent.getInstance().log("ERROR LOG", "Transliteration Initialise Error", "transliteration_initialise_error", CommonUtils.stackTraceToString(e), System.currentTimeMillis() / 1000);
            CommonUtils.logError(TAG, e);
        }
    }

    public boolean isCJK() {
        return isCJK;
    }

    public void setIsCJK(boolean CJK) {
        isCJK = CJK;
    }

    public void setIndic(boolean indic) {isIndic = indic;}

    /**
     * The composer uses this rule set to validate words of the current language.
     */
    public void setVocabValidator(LanguageRuleSet languageRuleSet) {
        mWordComposer.setCurrentLanguageVocabValidator(languageRuleSet);
    }

    /**
     * React to cursor movement events.
     *
     * @return whether the update was handled.
     */
    public boolean onUpdateSelection(final int oldSelStart, final int oldSelEnd,
            final int newSelStart, final int newSelEnd, final SettingsValues settingsValues) {
        Logger.logDebug(TAG, "onUpdateSelection called");
        // An update the connection already expects from its own edit is ignored and false
        // returned.
        if (mConnection.isBelatedExpectedUpdate(oldSelStart, newSelStart, oldSelEnd, newSelEnd)) {
            return false;
        }
        mSpaceState = 0;
        // Nothing changed while composing means the update needs no reset.
        final boolean selectionChangedOrSafeToReset = oldSelStart != newSelStart
                || oldSelEnd != newSelEnd || !mWordComposer.isComposingWord();
        final boolean hasOrHadSelection = oldSelStart != oldSelEnd || newSelStart != newSelEnd;
        // Without any selection, the composing word is kept if nothing moved or if the cursor
        // stays inside it: composing "hello" with the cursor moving from 5 to 3 keeps it, with
        // only caches refreshed.
        if (!hasOrHadSelection && settingsValues.needsToLookupSuggestions()
                && (!selectionChangedOrSafeToReset
                        || mWordComposer.moveCursorByAndReturnIfInsideComposingWord(newSelStart - oldSelStart))) {
            mConnection.resetCachesUponCursorMoveAndReturnSuccess(newSelStart, newSelEnd, false);
        } else {
            // Other moves drop composition, and the word captured by onCodeInput is learned with
            // no previous-word context.
            resetEntireInputState(newSelStart, newSelEnd, false /* clearSuggestionStrip */);
            if (!TextUtils.isEmpty(mWordBeingCorrectedByCursor)) {
                performAdditionToUserHistoryDictionary(settingsValues, mWordBeingCorrectedByCursor,
                        NgramContext.EMPTY_PREV_WORDS_INFO);
            }
        }
        // Recapitalization is enabled and then stopped, so the next shift press starts from the
        // new selection.
        mRecapitalizeStatus.enable();
        mTextDecorator.reset();
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        // A word restart is queued so suggestions can resume on the word now touching the cursor.
        mLatinIME.mHandler.queueWordRestart(false, true);
        mRecapitalizeStatus.stop();
        mWordBeingCorrectedByCursor = null;
        try {
            handleAcidTextUpdateEvent(mLatinIME.getCurrentText());
        } catch (Exception e) {
            // Logging failures are ignored.
        }
        return true;
    }

    public void onUpdateFullscreenMode(boolean displayDecorator) {
        mTextDecorator.notifyFullScreenMode(displayDecorator);
    }

    public void onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper info) {
        mTextDecorator.onUpdateCursorAnchorInfo(info);
    }

    public void setTextDecoratorUi(TextDecoratorUiOperator uiOperator) {
        mTextDecorator.setUiOperator(uiOperator);
    }

    /**
     * Restart the suggestion for the word the cursor is touching.
     *
     * @param settingsValues the current values of the settings.
     * @param shouldIncludeResumedWordInSuggestions whether to include the resumed word
     *   in the suggestions.
     * @param currentKeyboardScriptId the script identifier for the current main keyboard
     */
    public void restartSuggestionsOnWordTouchedByCursor(final SettingsValues settingsValues,
                final boolean shouldIncludeResumedWordInSuggestions,
                final int currentKeyboardScriptId) {
        // The word range is read first so the holder gets the field text whenever an input
        // connection exists.
        final TextRange range = mConnection.getWordRangeAtCursor(settingsValues.mSpacingAndPunctuations, currentKeyboardScriptId, isTransliteration, mLatinIME.currentFont());
        if (range != null) {
            AcidTextHolder.getInstance().setText(mConnection.getAllText().toString());
        }

        // Nothing resumes with recorrection disabled, no spaces, no lookups, an active gesture, a
        // selection or an unknown cursor; composition is finished and the strip cleared.
        if (settingsValues.isBrokenByRecorrection()
                || !settingsValues.mSpacingAndPunctuations.mCurrentLanguageHasSpaces
                || !settingsValues.needsToLookupSuggestions()
                || mInputLogicHandler.isInBatchInput()
                || mConnection.hasSelection()
                || mConnection.getExpectedSelectionStart() < 0) {
            // Nothing to do here.
            mWordComposer.reset();
            mConnection.finishComposingText();
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            return;
        }
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        if (!BobbleKeyboard.sDefaultSuggestedWordShown && TextUtils.isEmpty(mConnection.mCommittedTextBeforeComposingText) && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPhone && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsDate) {
            layoutsModel.isTransliterationMode();
        }
        // Read before the composing region is set, as its start is computed from it.
        final int cursorIndex = mConnection.getExpectedSelectionStart();
        // A cursor between words shows suggestions for a new word with caps mode off.
        if (!mConnection.isCursorTouchingWord(settingsValues.mSpacingAndPunctuations, true)) {
            mWordComposer.setCapitalizedModeAtStartComposingTime(0);
            mLatinIME.mHandler.queueSuggestionUpdate(5);
            return;
        }

        if (range == null) return; // Happens if we don't have an input connection at all
        // Empty ranges and CJK never resume a word.
        if (range.length() <= 0 || isCJK) {
            mWordComposer.reset();
            mConnection.finishComposingText();
            mLatinIME.setNeutralSuggestionStrip();
            return;
        }

        // Words inside URL spans are left alone.
        if (range.mHasUrlSpans) {
            return;
        }
        final int numberOfCharsInWordBeforeCursor = range.getNumberOfCharsInWordBeforeCursor();
        // Guards against a negative region start, e.g. 5 chars before a cursor at 3.
        if (numberOfCharsInWordBeforeCursor > cursorIndex) return;
        final ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();
        final String typedWord = range.mWord.toString();
        // The word itself is shown first when requested.
        if (shouldIncludeResumedWordInSuggestions) {
            suggestions.add(new SuggestedWordInfo(typedWord, 19, 0,
                    Dictionary.DICTIONARY_USER_TYPED, -1, -1));
        }
        // Words starting with an apostrophe, a hyphen or a non-word char are not resumed; for the
        // font ids listed they still become the composing word.
        if (!isResumableWord(settingsValues, typedWord)) {
            mSuggestionStripViewAccessor.setNeutralSuggestionStrip();
            if (mLatinIME.currentFont() == 2 || mLatinIME.currentFont() == 9 || mLatinIME.currentFont() == 6
                    || mLatinIME.currentFont() == 25) {
                final int[] codePoints = StringUtils.toCodePointArray(typedWord);
                mWordComposer.setComposingWord(codePoints, mLatinIME.getCoordinatesForCurrentKeyboard(codePoints));
                mWordComposer.setCursorPositionWithinWord(
                        typedWord.codePointCount(0, numberOfCharsInWordBeforeCursor));
                mConnection.maybeMoveTheCursorAroundAndRestoreToWorkaroundABug();
                mConnection.setComposingRegion(cursorIndex - numberOfCharsInWordBeforeCursor,
                        cursorIndex + range.getNumberOfCharsInWordAfterCursor());
            }
            return;
        }

        SuggestionSpan[] suggestionSpans = range.getSuggestionSpansAtWord();
        int i = 0;
        for (SuggestionSpan span : suggestionSpans) {
            // Spans are skipped entirely in transliteration or Indic modes.
            if (isTransliteration || isIndic) break;
            for (final String word : span.getSuggestions()) {
                ++i;
                if (!TextUtils.equals(word, typedWord)) {
                    // Span suggestions other than the typed word get a value that starts at 17 and
                    // drops by one for each suggestion scanned.
                    suggestions.add(new SuggestedWordInfo(word, 18 - i, 9,
                            Dictionary.DICTIONARY_RESUMED, -1, -1));
                }
            }
        }

        try {
            String currentText = mLatinIME.getCurrentText();
            if (ValueUtils.isNotNull(currentText))
                handleAcidTextUpdateEvent(currentText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final int[] codePoints = StringUtils.toCodePointArray(typedWord);
        getPrevWordsInfoFromNthPreviousWordForSuggestion(
                settingsValues.mSpacingAndPunctuations,
                numberOfCharsInWordBeforeCursor == 0 ? 1 : 2);
        mWordComposer.setComposingWord(
                codePoints, mLatinIME.getCoordinatesForCurrentKeyboard(codePoints));
        mWordComposer.setCursorPositionWithinWord(
                typedWord.codePointCount(0, numberOfCharsInWordBeforeCursor));
        // The composing region spans the word around the cursor: cursor 10 with 3 chars before and
        // 2 after gives 7..12.
        mConnection.maybeMoveTheCursorAroundAndRestoreToWorkaroundABug();
        mConnection.setComposingRegion(cursorIndex - numberOfCharsInWordBeforeCursor,
                cursorIndex + range.getNumberOfCharsInWordAfterCursor());

        // Without span suggestions beyond the optional typed word, fresh suggestions are fetched;
        // with more than one result and no typed word requested, the typed word is removed from
        // them.
        if (suggestions.size() <= (shouldIncludeResumedWordInSuggestions ? 1 : 0)) {
            // No suggestion spans were found: fetch fresh suggestions.
            mInputLogicHandler.getSuggestedWords(0, -1, new Suggest.OnGetSuggestedWordsCallback() {
                @Override
                public void onGetSuggestedWords(SuggestedWords suggestedWords) {
                    final SuggestedWords suggestedWordsToShow =
                            suggestedWords.size() > 1 && !shouldIncludeResumedWordInSuggestions
                                    ? suggestedWords.getSuggestedWordsExcludingTypedWordForRecorrection()
                                    : suggestedWords;
                    mIsAutoCorrectionIndicatorOn = false;
                    mLatinIME.mHandler.queueSuggestionsNow(suggestedWordsToShow);
                }
            });
        } else {
            final SuggestedWords suggestedWords = new SuggestedWords(suggestions,
                    null /* rawSuggestions */,
                    typedWord,
                    false /* typedWordValid */,
                    false /* willAutoCorrect */,
                    false /* isPunctuationSuggestions */,
                    5 /* inputStyle */,
                    -1);
            mIsAutoCorrectionIndicatorOn = false;
            mLatinIME.mHandler.queueSuggestionsNow(suggestedWords);
        }
    }

    public void onCancelBatchInput(
            final BobbleKeyboard.KeyboardHandler keyboardHandler) {
        // The handler cancels the gesture and an empty strip is queued.
        mInputLogicHandler.onCancelBatchInput();
        keyboardHandler.queueSuggestions(SuggestedWords.EMPTY, true);
    }

    public void onUpdateBatchInput(final SettingsValues settingsValues,
                                   final InputPointers batchPointers, final KeyboardSwitcher keyboardSwitcher) {
        if (settingsValues.mPhraseGestureEnabled) {
            final SuggestedWordInfo firstSuggestedPhrase =
                    mSuggestedWords.getAutoCommitCandidate();
            // A top phrase from current suggestions that its dictionary allows to auto-commit has
            // its first word committed during the gesture.
            if (firstSuggestedPhrase != null && mSuggestedWords.mSequenceNumber >= mAutoCommitSequenceNumber
                    && firstSuggestedPhrase.mSourceDict.shouldAutoCommit(firstSuggestedPhrase)) {
                final String[] commitParts = firstSuggestedPhrase.mWord.split(" ", 2);
                // Touch points belonging to the committed first word are dropped so recognition
                // continues on the second word.
                batchPointers.shift(firstSuggestedPhrase.mIndexOfTouchPointOfSecondWord);
                promotePhantomSpace(settingsValues);
                mConnection.commitText(FontsMapper
                                .getInstance()
                                .getNameWithFont(commitParts[0], mLatinIME.currentFont()),
                        0);

                // Phantom state gives the next word a space, and shift and caps mode are refreshed
                // for it.
                mSpaceState = 4;
                keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(settingsValues),
                        getCurrentRecapitalizeState());
                mWordComposer.setCapitalizedModeAtStartComposingTime(getActualCapsMode(settingsValues,
                        keyboardSwitcher.getKeyboardShiftMode()));
                // Bumping the number makes suggestions computed before this commit ineligible for
                // another auto-commit.
                mAutoCommitSequenceNumber++;
            }
        }
        mInputLogicHandler.onUpdateBatchInput(batchPointers, mAutoCommitSequenceNumber);
    }

    public void onOrientationChange(final SettingsValues settingsValues) {
        Logger.logDebug(TAG, "onOrientationChange called, settingsValues : " + settingsValues.dump());
        // The composing word is committed as typed without separator.
        if (mWordComposer.isComposingWord()) {
            mConnection.beginBatchEdit();
            commitTyped(settingsValues, "");
            mConnection.endBatchEdit();
        }
    }

    public void cancelDoubleSpacePeriodCountdown() {
        mDoubleSpacePeriodCountdownStart = 0;
    }

    public void startDoubleSpacePeriodCountdown(final InputTransaction inputTransaction) {

        // The window starts at this transaction's timestamp.
        mDoubleSpacePeriodCountdownStart = inputTransaction.mTimestamp;
    }

    public boolean isDoubleSpacePeriodCountdownActive(final InputTransaction inputTransaction) {
        // Active when the gap is under the timeout setting, e.g. start 5000 and space at 5800 with
        // a timeout of 1100 gives 800, active.
        final long ms = inputTransaction.mTimestamp - mDoubleSpacePeriodCountdownStart;
        return ms < inputTransaction.mSettingsValues.mDoubleSpacePeriodTimeout
                ;
    }

    public void onFinishSwipeSession() {
        // Swipe and proximity sessions are closed separately, each behind its own switch.
        long startTime = System.nanoTime();
        try {
            Logger.logDebug("SwipeLogger", "onFinishSwipeSession called");
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) SwipeLogger.getInstance(mLatinIME.getBaseContext()).closeCurrentSession();
                if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) ProximityInfoLogger.getInstance(mLatinIME.getBaseContext()).closeSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.nanoTime();
        Logger.logDebug("swipeSessionFinishTime", String.valueOf(endTime - startTime));
    }

    public void onStartSwipeSession(EditorInfo info) {
        // With swipe logging off no session starts, including the proximity session.
        if (!AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) return;
        long startTime = System.nanoTime();
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField
                    && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (ValueUtils.isNotNull(info) && ValueUtils.isNotNull(info.packageName)) {
                    Logger.logDebug("SwipeLogger", "onStartSwipeSession called, text " + mLatinIME.getCurrentText());
                    String model = LanguageHelper.getLanguageTag();
                    if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled())
                        SwipeLogger.getInstance(mLatinIME.getBaseContext()).switchToNewSession(info.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, model);
                    if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled())
                        ProximityInfoLogger.getInstance(mLatinIME.getBaseContext()).switchToNewSession(info.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, model, ActiveLanguages.getInstance().getCurrentLayout().isTransliterationMode(), ActiveLanguages.getInstance().getCurrentLayout().getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError("Utils", e);
        }
        long endTime = System.nanoTime();
        Logger.logDebug("swipeSessionStartTime", String.valueOf(endTime - startTime));
    }

    public void onFlushAcd() {
        // Flushing needs no password check, as no new text is passed.
        try {
            if (mLatinIME != null)
                AcidLogger.getInstance(mLatinIME).flushAcdData();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void onFinishAcid(int startPos, int endPos) {
        if (!AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) return;
        long startTime = System.nanoTime();
        try {
            if (mLatinIME != null) {
                String text = mLatinIME.getCurrentText();
                Logger.logDebug("AcidLogger", "onFinishAcid called, text " + text);

                if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField && !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                    // With nothing composing, the last committed word is logged as the final word;
                    // otherwise the typed word is.
                    if (mWordComposer.getTypedWord().isEmpty() && mLastComposedWord.mCommittedWord != null) {
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).logFinish(mLastComposedWord.mCommittedWord.toString(), mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri, startPos, endPos);
                    } else {
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).logFinish(mWordComposer.getTypedWord(), mLatinIME.getSettings().getCurrent().mInputAttributes.mIsUri, startPos, endPos);
                    }

                    if (ValueUtils.isNotBlank(text))
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).setTextPresent();
                    else
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).setTextAbsent();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.nanoTime();
        Logger.logDebug("acidFinishTime", String.valueOf(endTime - startTime));
    }

    public void onStartAcid(EditorInfo info) {
        if (!AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) return;
        long startTime = System.nanoTime();
        try {
            if (!mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField &&
                !mLatinIME.getSettings().getCurrent().mInputAttributes.mIsPasswordField2) {
                if (ValueUtils.isNotNull(info) && ValueUtils.isNotNull(info.packageName)) {
                    String text = mLatinIME.getCurrentText();
                    Logger.logDebug("AcidLogger", "onStartAcid called, text " + text);
                    LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();

                    // The field text, prefixed by package and input type, keys the start record;
                    // empty fields use logStartEmpty.
                    if (ValueUtils.isNotBlank(text))
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).logStart(info.packageName + mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString + text, text, info.hintText, info.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, layoutsModel.getId(), LanguageHelper.getLanguageIds(), LanguageHelper.getDictVersions(), layoutsModel.getLanguageCode(), mLatinIME.getSettings().getCurrent().mAutoCorrectionThreshold, mLatinIME.getSettings().getCurrent().isSuggestionsEnabledPerUserSettings(), mLatinIME.getSettings().getCurrent().mBigramPredictionEnabled, layoutsModel.isTransliterationMode());
                    else
                        AcidLogger.getInstance(mLatinIME.getBaseContext()).logStartEmpty("", info.hintText, info.packageName, mLatinIME.getSettings().getCurrent().mInputAttributes.mInputTypeString, layoutsModel.getId(), LanguageHelper.getLanguageIds(), LanguageHelper.getDictVersions(), layoutsModel.getLanguageCode(), mLatinIME.getSettings().getCurrent().mAutoCorrectionThreshold, mLatinIME.getSettings().getCurrent().isSuggestionsEnabledPerUserSettings(), mLatinIME.getSettings().getCurrent().mBigramPredictionEnabled, layoutsModel.isTransliterationMode());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.logError("Utils", e);
        }
        long endTime = System.nanoTime();
        Logger.logDebug("acidStartTime", String.valueOf(endTime - startTime));
    }

    public void handleLanguageSwitchKey() {
        // The current layout is captured before switching so the log can report both old and new.
        final LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        LayoutsModel newLanguage = ActiveLanguages.getInstance().getLayoutForCurrentMode();
        if (ValueUtils.isNotNull(mLatinIME)) {
            Context context = mLatinIME.getBaseContext();
            String currentActivity = AppHelper.getCurrentActivityName(context);
            // Inside a theme activity of the keyboard's own app, switching is blocked with a
            // toast.
            if (currentActivity != null && mLatinIME.getContainerPackageName() != null &&
                      mLatinIME.getContainerPackageName().equalsIgnoreCase(BobbleConstants.APP_PACKAGE_NAME)
                      && currentActivity.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity")
                      && BobbleApp.getInstance().isAppInForeground()) {
                CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.apply_theme_before_using_this_feature));
                return;
            }
            // With a single active layout the languages screen opens instead.
            if (ActiveLanguages.getInstance().getActiveLayouts().size() == 1) {
                mLatinIME.openLanguagesActivity(false, "single_tap", "bottom_bar_icon", "globe");
                LanguageEventLogger.logLanguageIconTapped(
                        "tap",
                        BobbleConstants.LANGUAGE_ICON_SOURCE,
                        ActiveLanguages.getInstance().getNonMacronianLayouts().size(),
                        BobbleKeyboard.sUniqueSessionId,
                        context.getPackageName()
                );

            }
            else {
                // The logged source depends on whether the switcher is in top-bar mode.
                mLatinIME.switchToNextSubtype();

                if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode()
                        .equalsIgnoreCase(BobbleConstants.TOP_BAR_SWITCHER_MODE)) {
                    LanguageEventLogger.logLanguageSwitched(layoutsModel.getId(), newLanguage.getId(), BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId, "top_bar_icon");
                } else {
                    LanguageEventLogger.logLanguageSwitched(layoutsModel.getId(), newLanguage.getId(), BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId, "bottom_bar_icon");
                }
            }
        }
    }

    public void onStartBatchInput(final SettingsValues settingsValues,
            final KeyboardSwitcher keyboardSwitcher,
            final BobbleKeyboard.KeyboardHandler handler) {
        // A gesture starts with cleared state, an empty strip and no pending suggestion update.
        mWordBeingCorrectedByCursor = null;
        mInputLogicHandler.onStartBatchInput();

        handler.queueSuggestions(SuggestedWords.EMPTY, false /* dismissGestureFloatingPreviewText */);
        handler.cancelSuggestionUpdate();
        // The bump makes suggestions from before this gesture ineligible for auto-commit.
        mAutoCommitSequenceNumber++;
        mConnection.beginBatchEdit();

        // Any composing word is settled first: the cursor inside it drops composition, a single
        // letter goes through auto-correction, and longer words are committed as typed.
        if (!mWordComposer.isComposingWord()) {
            mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        } else if (mWordComposer.isCursorFrontOrMiddleOfComposingWord()) {
            resetEntireInputState(mConnection.getExpectedSelectionStart(),
                    mConnection.getExpectedSelectionEnd(), true /* clearSuggestionStrip */);
        } else if (mWordComposer.isSingleLetter()) {
            commitCurrentAutoCorrection(settingsValues, "", handler);
        } else {
            commitTyped(settingsValues, "");
        }
        // Each gesture gets a new id from the current time for the swipe events.
        BobbleKeyboard.SWIPE_UNIQUE_ID = "swipe" + "_" + String.valueOf(System.currentTimeMillis());
        final int codePointBeforeCursor = mConnection.getCodePointBeforeCursor();
        // After a letter, digit or punctuation usually followed by space, phantom state lets the
        // swiped word get a space.
        if (Character.isLetterOrDigit(codePointBeforeCursor)
                || settingsValues.isUsuallyFollowedBySpace(codePointBeforeCursor)) {
            // If the user changed shift away from auto-caps, the shift state is not overwritten.
            final boolean autoShiftHasBeenCanceled = keyboardSwitcher.getKeyboardShiftMode()
                    != getCurrentAutoCapsState(settingsValues);
            mSpaceState = 4;
            if (!autoShiftHasBeenCanceled) {
                keyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(settingsValues),
                        getCurrentRecapitalizeState());
            }
        }
        mConnection.endBatchEdit();
        // Caps mode is fixed at gesture start for the swiped word.
        mWordComposer.setCapitalizedModeAtStartComposingTime(getActualCapsMode(settingsValues, keyboardSwitcher.getKeyboardShiftMode()));
    }

    /**
     * Send the down/up key events with the given key code to the editor.
     *
     * @param keyCode the key code to send.
     */
    private void sendDownUpKeyEvent(final int keyCode) {
        final long eventTime = SystemClock.uptimeMillis();
        // Both events share the down time; the up event gets a fresh event time.
        mConnection.sendKeyEvent(new KeyEvent(eventTime, eventTime,
                KeyEvent.ACTION_DOWN, keyCode, 0 /* repeatCount */,
                0 /* metaState */, KeyCharacterMap.VIRTUAL_KEYBOARD, 0 /* scanCode */,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        mConnection.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                KeyEvent.ACTION_UP, keyCode, 0 /* repeatCount */,
                0 /* metaState */, KeyCharacterMap.VIRTUAL_KEYBOARD, 0 /* scanCode */,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public void addSentenceToUserHistoryDictionary(SettingsValues settingsValues, String sentence) {
        // The sentence is learned with a context holding one default word entry.
        performAdditionToUserHistoryDictionary(settingsValues, sentence,
                new NgramContext(new NgramContext.WordInfo[]{new NgramContext.WordInfo()}));
    }

    public void updateTransliterationAlgo(List<String> algoList) {
        mWordComposer.updateTransliterationAlgoOrder(algoList);
    }

    void unlearnWord(final String word) {
        mDictionaryFacilitator.removeWordFromUserHistory(word);
    }

    private void sendEmptySwipeSuggestionEvent() {
        // Logs that the gesture produced no suggestions.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
            jsonObject.put("next_action", "no_results_received");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("session", "swipe_typing_used", "",
              "kb_home", 1, jsonObject.toString());
    }

    public int getDeleteCount() {
        return mDeleteCount;
    }

    public void resetDeleteCounter() {
        mDeleteCount = 0;
    }

    private JsonObject getAcidTextHolderDiffObject(String ground, String simulated, String packageName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ground", ground);
        jsonObject.addProperty("simulated", simulated);
        jsonObject.addProperty("package", packageName);
        return jsonObject;
    }

    private void performAdditionToUserHistoryDictionary(final SettingsValues settingsValues,
            final String word, final NgramContext ngramContext) {
        // Learning needs auto-correct settings on, a fast connection and a non-empty word.
        if (!settingsValues.getIsAutoCorrectSettingsEnabled()) {
            return;
        }
        if (mConnection.hasSlowInputConnection()) {
            return;
        }
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // Auto-capitalization counts only when the word is not mostly capitals.
        final boolean wasAutoCapitalized =
                mWordComposer.wasAutoCapitalized() && !mWordComposer.isMostlyCaps();
        // The timestamp is passed in whole seconds.
        final int timeStampInSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis());
        mDictionaryFacilitator.addToUserHistory(word, wasAutoCapitalized, ngramContext,
                timeStampInSeconds, settingsValues.mBlockPotentiallyOffensive,
                mLatinIME.getSettings().getCurrent().mInputAttributes.mIsEmail);
    }

    public void clearTextOnStickerShare() {
        // The composing word's length is counted before the text is removed.
        if (mWordComposer.isComposingWord()) {
            TypingEventUtils.addCharacterCount(mWordComposer.getTypedWord().length());
        }
        // Selected text is replaced with nothing, then up to 3000 Java chars on each side of the
        // cursor are deleted as well.
        mConnection.selectAllText();
        mConnection.commitText("", 1);
        mConnection.deleteSurroundingText(3000, 3000);
    }

    public void commitText(String text) {
        // Blank text commits nothing.
        if (ValueUtils.isBlank(text)) {
            return;
        }
        final SettingsValues settingsValues = mLatinIME.getSettings().getCurrent();
        AcidTextHolder.getInstance().setIsSuggestionPicked(true);
        final SuggestedWords suggestedWords = mSuggestedWords;
        final CharSequence textWithSuggestions = SuggestionSpanUtils.getTextWithSuggestionSpan(
                mLatinIME, text, suggestedWords);
        // Committed without font mapping, while the record holds the text with suggestion spans.
        mConnection.commitText(text, 1);
        NgramContext ngramContext = mConnection.getNgramContextFromNthPreviousWord(
                settingsValues.mSpacingAndPunctuations, mWordComposer.isComposingWord() ? 2 : 1, mLatinIME);
        mLastComposedWord = mWordComposer.commitWord(1, textWithSuggestions, "", ngramContext);
        // Direct commits cannot be reverted by backspace.
        mLastComposedWord.deactivate();
    }

    public void commitTextForFont(CharSequence text) {
        if (mConnection != null) {
            // An empty commit while composing commits the typed word instead.
            if ("".equals(text)) {
                if (mWordComposer != null && mWordComposer.isComposingWord()) {
                    text = mWordComposer.getTypedWord();
                }
            }
            mConnection.commitTextForFont(text);
            mWordComposer.reset();
        }
    }

    public void commitTextForNumberEmojiRow(CharSequence text) {
        if (mConnection != null) {
            // The composer is reset after the commit so the next key starts a new word.
            mConnection.commitTextForNumberEmojiRow(text);
            mWordComposer.reset();
        }
    }

    public void deleteSelectedText() {
        // The selection is collapsed to its end and deleted backwards, as in the backspace path.
        final int selectionSize = mConnection.getExpectedSelectionEnd()
                - mConnection.getExpectedSelectionStart();
        mConnection.setSelection(mConnection.getExpectedSelectionEnd(),
                mConnection.getExpectedSelectionEnd());
        mConnection.deleteSurroundingText(selectionSize, 0);
        try {
            handleAcidTextUpdateEvent(mLatinIME.getCurrentText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteWFSTTransliteratorObject(BobbleFSTTransliterator fstTransliterator) {
        // The composer drops the model and its path before the native model is released.
        mWordComposer.setFstTransliterator(null);
        mWordComposer.setWfstTransliterationPath(null);
        if (fstTransliterator != null) {
            try {
                fstTransliterator.deleteNative();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the loaded WFST model when it no longer matches the current language.
     */
    public void deleteWFSTTransliteratorObject() {
        // Runs on the loader's executor; the model is released only when the current language has
        // no model path or a different one than loaded.
        ExecutorUtils.getExecutor("wfst-transliterator").execute(() -> {
            String fstModelPath = KeyboardLanguageFactory.getInstance().getLanguageTransliterationModelFilePath();
            String loadedModelPath = mWordComposer.getWfstTransliterationPath();
            BobbleFSTTransliterator fstTransliterator = mWordComposer.getFstTransliterator();
            if (fstModelPath != null && loadedModelPath != null && !fstModelPath.equals(loadedModelPath)) {
                deleteWFSTTransliteratorObject(fstTransliterator);
            } else if (fstModelPath == null) {
                deleteWFSTTransliteratorObject(fstTransliterator);
            }
        });
    }

    public int getActualCapsMode(final SettingsValues settingsValues, final int keyboardShiftMode) {
        // Any shift mode other than 5 is returned unchanged; 5 is resolved from the editor's caps:
        // character caps gives 7, any other caps 5, none 0.
        if (keyboardShiftMode != 5) {
            return keyboardShiftMode;
        }
        final int auto = getCurrentAutoCapsState(settingsValues);
        if ((auto & TextUtils.CAP_MODE_CHARACTERS) != 0) {
            return 7;
        }
        if (auto != 0) {
            return 5;
        }
        return 0;
    }

    public CharSequence getAllText() {
        return mConnection.getAllText();
    }

    public int getCurrentAutoCapsState(final SettingsValues settingsValues) {
        // Returns 0 when IPC calls are disabled, auto-cap is off or blocked, or no editor info
        // exists.
        if (Settings.getInstance().disableIpcCalls) {
            return 0;
        }
        if (!settingsValues.mAutoCap || shouldNotAutoCapitalize) {
            return 0;
        }
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return 0;
        }
        final int inputType = editorInfo.inputType;
        // Phantom state is passed so caps are computed as if the pending space were present.
        return mConnection.getCursorCapsMode(inputType, settingsValues.mSpacingAndPunctuations,
                4 == mSpaceState);
    }

    public int getCurrentRecapitalizeState() {
        // -1 means no recapitalization started at the current selection.
        if (!mRecapitalizeStatus.isStarted()
                || !mRecapitalizeStatus.isSetAt(mConnection.getExpectedSelectionStart(),
                        mConnection.getExpectedSelectionEnd())) {
            return -1;
        }
        return mRecapitalizeStatus.getCurrentMode();
    }

    public NgramContext getPrevWordsInfoFromNthPreviousWordForSuggestion(
            final SpacingAndPunctuations spacingAndPunctuations, final int nthPreviousWord) {
        // Languages without spaces cannot read context from the text, so the last committed word
        // serves as the previous word, or beginning of sentence when there is none.
        if (spacingAndPunctuations.mCurrentLanguageHasSpaces) {
            return mConnection.getPrevWordsInfoFromNthPreviousWord(
                    spacingAndPunctuations, nthPreviousWord, mLatinIME);
        }
        return LastComposedWord.NOT_A_COMPOSED_WORD == mLastComposedWord
                ? NgramContext.BEGINNING_OF_SENTENCE
                : new NgramContext(new NgramContext.WordInfo[]{
                        new NgramContext.WordInfo(mLastComposedWord.mCommittedWord.toString())});
    }

    public void getSuggestedWords(final SettingsValues settingsValues,
            final ProximityInfo proximityInfo, final LayoutDimensionsInfo layoutDimensionsInfo,
            final int keyboardShiftMode, final int inputStyle, final int sequenceNumber,
            final boolean isGestureInput, final Suggest.OnGetSuggestedWordsCallback callback) {
        // Caps mode is passed to the composer before suggestions are fetched.
        mWordComposer.adviseCapitalizedModeBeforeFetchingSuggestions(
                getActualCapsMode(settingsValues, keyboardShiftMode));
        // While composing, the composing word is counted first, so context starts at the second
        // word back.
        mSuggest.getSuggestedWords(mWordComposer,
                getPrevWordsInfoFromNthPreviousWordForSuggestion(
                        settingsValues.mSpacingAndPunctuations,
                        mWordComposer.isComposingWord() ? 2 : 1),
                proximityInfo, layoutDimensionsInfo,
                new SettingsValuesForSuggestion(settingsValues.mBlockPotentiallyOffensive,
                        settingsValues.mPhraseGestureEnabled,
                        settingsValues.mAdditionalFeaturesSettingValues, isGestureInput),
                settingsValues.mAutoCorrectionEnabledPerUserSettings,
                inputStyle, sequenceNumber, callback, isTransliteration, isCJK);
    }

    /**
     * @return whether the second or third suggestion contains non-ASCII text.
     */
    public boolean isShowingMixedSuggestions() {
        // True when the third or second suggestion is non-ASCII: ["hello", "नमस्ते", "hi"] gives
        // true via index 1.
        if (mSuggestedWords != null && mSuggestedWords.size() > 2) {
            if (!mSuggestedWords.getWord(2).matches(NORMAL_ASCII_CHAR_REGEX)) {
                return true;
            }
            return !mSuggestedWords.getWord(1).matches(NORMAL_ASCII_CHAR_REGEX);
        }
        if (mSuggestedWords == null || mSuggestedWords.size() <= 1) {
            return false;
        }
        return !mSuggestedWords.getWord(1).matches(NORMAL_ASCII_CHAR_REGEX);
    }

    public void notifyWFSTKillSwitchChanged(boolean isEnabled) {
        if (isEnabled) {
            // Turning the switch on loads a model only when transliteration is on and none is
            // loaded.
            if (isTransliteration && mWordComposer.getFstTransliterator() == null) {
                applyFSTTransliterationWithDebounce(false, mLatinIME, System.currentTimeMillis());
            }
        } else {
            deleteWFSTTransliteratorObject();
        }
        // The composer is told either way, after the load or release is scheduled.
        mWordComposer.setEnableWFSTTransliteration(isEnabled);
    }

    public void onAddWordToUserDictionary() {
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        mTextDecorator.reset();
    }

    public void onEndBatchInput(final InputPointers batchPointers) {
        // The handler gets the final pointers with the current number, then the number moves on.
        mInputLogicHandler.updateTailBatchInput(batchPointers, mAutoCommitSequenceNumber);
        ++mAutoCommitSequenceNumber;
    }

    public void onUpdateSelectionOnBackSpaceSlideEventComplete() {
        // Ends slide-mode selection like onUpdateSelection, without a word restart.
        mRecapitalizeStatus.enable();
        mTextDecorator.reset();
        mConnection.removeBackgroundColorFromHighlightedTextIfNecessary();
        mRecapitalizeStatus.stop();
    }

    public void setSuggestedWords(final SuggestedWords suggestedWords,
            final SettingsValues settingsValues, final BobbleKeyboard.KeyboardHandler handler) {
        if (SuggestedWords.EMPTY != suggestedWords) {
            // The composer stores the auto-correction, or the typed word when none applies, for
            // commitCurrentAutoCorrection to read.
            final String autoCorrection = suggestedWords.mWillAutoCorrect
                    ? suggestedWords.getWord(SuggestedWords.INDEX_OF_AUTO_CORRECTION)
                    : suggestedWords.mTypedWord;
            mWordComposer.setAutoCorrection(autoCorrection);
        }
        mSuggestedWords = suggestedWords;
    }

    public void setDeletedTextInSuggestion(boolean isDeletedTextInSuggestion) {
        this.isDeletedTextInSuggestion = isDeletedTextInSuggestion;
    }

    public void setShouldNotAutoCapitalize(boolean shouldNotAutoCapitalize) {
        this.shouldNotAutoCapitalize = shouldNotAutoCapitalize;
    }

    public void syncWordDeletionSettings(boolean enableAcceleratedWordDeletion, int initiateWordDeletionAfter) {
        // Takes effect from the next backspace.
        this.enableAcceleratedWordDeletion = enableAcceleratedWordDeletion;
        this.initiateWordDeletionAfter = initiateWordDeletionAfter;
    }
}
