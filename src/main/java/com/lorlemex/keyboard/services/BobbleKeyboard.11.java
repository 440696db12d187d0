package com.lorlemex.keyboard.services;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.inputmethod.CursorAnchorInfo;
import android.widget.TextView;
import background.BackgroundTask;
import ui.prefs.UserRecord;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.indic.AnimationManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import coroutines.ScopeUtils;
import disposables.DisposableBag;
import emoji.prefs.EmojiBarHelper;
import keyboard.thread.KeyboardTaskThread;
import app.language.ActiveLanguages;
import topbar.prompts.PromptManager;
import schedulers.SchedulerProvider;
import app.predict.SmartComposeDictionary;
import keyboard.stats.LatencyTracker;
import java.util.ArrayList;
import java.util.Map;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    public static String UNIQUE_LOG_TAG;
    public static String sUniqueSessionId;

    private ContentSuggestionDrawerCompat contentSuggestionView;
    private final Settings mSettings;
    private final InputLogic mInputLogic;

    private boolean isTapped = false;
    private int counter = 0;
    private int tappedKeyCode = 0;

    private boolean focusChangedNoticedDuringAutofillIme = false;
    private static boolean DEBUG;
    public static UserRecord sCurrentClipboard;
    private String mInputText = "";
    public SmartEmojiBubble smartEmojiBubble;
    public boolean mShouldOpenVoiceView;
    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean mIsLoadContextualPromptForAutoOpen = false;
    private ArrayList<String> autoOpenKeywords;
    private boolean isKeyNotPressed = true;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    private boolean viewClicked;

    private long closeMilliseconds;

    private String currentKeyboardLanguageCode;
    private boolean mIsWindowShown;
    private boolean isInTransliteration;

    private int mPoptextShownCount;
    private int mSDIndicatorShownCount;
    private int mContentShapeShownCount;

    private boolean isContentSuggestionDrawerOpenFromKeywords;

    private SuggestionStripView mSuggestionStripView;

    public final KeyboardHandler mHandler;

    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;
    private static final Map<String, Pair<String, Boolean>> elementSessionMap;

    private AcidTextHolder mTextHolder;

    private final PopTextHandler popTextHandler;

    private LatencyTracker mKpTimeRegisterer;
    private DisposableBag mCompositeDisposable;
    private final DisposableBag mCompositeDisposableKBClose;

    float xPos;
    float yPos;

    /**
     * Skipped in fullscreen mode. In portrait with no selection, this moves the smart-compose text
     * view to the insertion marker. It then either advances or clears the pending suggestion.
     * Every exception is caught and printed, so a failure here never reaches the framework
     * callback.
     */
    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo info) {
        try {
            if (isFullscreenMode()) return;
            mInputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(info));

            if (mKeyboardSwitcher == null) {
                return;
            }

            TextView textView = mKeyboardSwitcher.getSuggestedTextView();
            final Settings settings = Settings.getInstance();
            if (settings.getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT
                    && !mInputLogic.mConnection.hasSelection()) {

                Matrix matchViewLayoutMatrix = info.getMatrix();
                // Only the top of this rect is used. It is the insertion baseline mapped through
                // the editor's matrix, and the status bar height is then subtracted from it. The
                // horizontal value is not mapped.
                RectF rectF = new RectF(info.getInsertionMarkerHorizontal(), info.getInsertionMarkerBaseline(), 0f, 0f);
                matchViewLayoutMatrix.mapRect(rectF);
                yPos = rectF.top - mKeyboardSwitcher.getStatusBarHeight();
                // The x position uses the raw marker position plus
                // SmartComposeDictionary.leftOffset converted from dp to pixels.
                xPos = (info.getInsertionMarkerHorizontal()) + ViewUtil2.dpToPx(SmartComposeDictionary.leftOffset, BobbleApp.getInstance());
                textView.setX(xPos);
                textView.setY(yPos);

                // setFirstBaselineToTopHeight exists only from API 28 (P). Older devices keep only
                // the setY placement.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    textView.setFirstBaselineToTopHeight((int) (info.getInsertionMarkerBaseline() - textView.getTop()));

                try {
                    if (mKeyboardSwitcher == null) {
                        return;
                    }
                    String text = AcidTextHolder.getInstance().getText();
                    // If the last typed character equals the first character of the shown
                    // suggestion, the user typed along with it. For example, "llo" is shown and
                    // the text ends in "l", so lastSuggestion becomes "lo" and is shown again. Any
                    // other character clears the suggestion. An empty suggested view makes
                    // charAt(0) throw, and the inner catch absorbs it.
                    if (!SmartComposeDictionary.lastSuggestion.isEmpty() && !text.isEmpty()) {
                        if ((text.charAt(text.length() - 1) + "").equals(mKeyboardSwitcher.getSuggestedTextView().getText().charAt(0) + "")) {
                            if (mKeyboardSwitcher.getSuggestedTextView().isShown()) {
                                SmartComposeDictionary.lastSuggestion = mKeyboardSwitcher.getSuggestedTextView().getText().toString().substring(1);
                                mKeyboardSwitcher.setSuggestedTextOnInputField(SmartComposeDictionary.lastSuggestion, false);
                                mKeyboardSwitcher.removeSmartComposePrompt();
                            }
                        } else {
                            SmartComposeDictionary.lastSuggestion = "";
                            mKeyboardSwitcher.clearSuggestedText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view treats the main dictionary as available only for English and outside
     * transliteration, whatever the caller passes.
     */
    @Override
    public void onUpdateMainDictionaryAvailability(final boolean isMainDictionaryAvailable) {
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(isMainDictionaryAvailable && isCurrentLanguageEnglish(currentKeyboardLanguageCode) && !isInTransliteration);
        }
        mHandler.queueWordRestart(true, false);
    }

    /**
     * Counts how often each content indicator is shown.
     *
     * @param contentIndicator - which indicator was shown.
     */
    @Override
    public void onUpdateSDIndicator(String contentIndicator) {
        // Unknown indicator names are ignored. These counts are logged and zeroed in
        // onWindowHidden only when MediaShareUtil.isPreferenceEnabled() is true. Otherwise they
        // keep counting across sessions.
        switch (contentIndicator) {
            case "content_shape":
                mContentShapeShownCount++;
                break;
            case "sd_indicator":
                mSDIndicatorShownCount++;
                break;
            case "poptext":
                mPoptextShownCount++;
                break;
        }
    }

    private int spaceBarSlideLastStartCursPos;
    private int spaceBarSlideLastEndCursPos;

    /**
     * @param newSelStart        - new selection start in edit text
     * @param newSelEnd          - new selection end in edit text
     * @param composingSpanStart - start of the composing span
     * @param composingSpanEnd   - end of the composing span
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int composingSpanStart, int composingSpanEnd) {
        try {
            // The raw positions are stored before the super call and before anything that can
            // throw, so they hold even if later steps fail.
            spaceBarSlideLastStartCursPos = newSelStart;
            spaceBarSlideLastEndCursPos = newSelEnd;

            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, composingSpanStart, composingSpanEnd);
            mTextHolder.setComposingSpanStart(composingSpanStart);
            mTextHolder.setComposingSpanEnd(composingSpanEnd);

            if (DEBUG)
                new StringBuilder().append("onUpdateSelection: oss=").append(oldSelStart).append(", ose=").append(oldSelEnd)
                        .append(", nss=").append(newSelStart).append(", nse=").append(newSelEnd)
                        .append(", cs=").append(composingSpanStart).append(", ce=").append(composingSpanEnd);


            // A forward jump of 4 or more characters (e.g. 3 → 7) schedules onTextUpdate on the
            // main looper 200 ms later. The runnable reads the holder's text when it runs, not the
            // text at this point.
            int diff = newSelStart - oldSelStart;
            if (diff >= 4) {
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onTextUpdate(AcidTextHolder.getInstance().getText());
                        handler.removeCallbacks(this);
                    }
                };
                handler.postDelayed(runnable, 200);
            }

            // Any backward cursor move drops the smart-compose suggestion.
            if (diff < 0) {
                if (mKeyboardSwitcher != null) {
                    mKeyboardSwitcher.clearSuggestedText();
                }
            }

            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            final boolean hasHardwareKeyboard = currentSettingsValues.mHasHardwareKeyboard;

            // With a hardware keyboard the input logic never sees the selection change. The shift
            // state is refreshed only when the input logic reports a change.
            if (!hasHardwareKeyboard) {
                if (mInputLogic.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, currentSettingsValues)) {
                    mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                            getCurrentRecapitalizeState());
                }
            }
            String text = AcidTextHolder.getInstance().getText();
            if (text != null) {
                // The text before the cursor feeds the Varnmala update. A cursor at 0 or past the
                // end of the held text sends an empty string with the reset flag set.
                if (newSelStart != 0 && text.length() >= newSelStart) {
                    if (text.length() >= newSelStart) {
                        mKeyboardSwitcher.updateForVarnmala(text.substring(0, newSelStart), false);
                    }
                } else {
                    mKeyboardSwitcher.updateForVarnmala("", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserInput() {
        if (contentSuggestionView != null) {
            contentSuggestionView.setContentShared(false);
        }
    }

    /**
     * Backspace slide state is reset before the superclass handles the click. focusChanged is kept
     * so the autofill teardown and the drawer handling below can branch on it.
     */
    @Override
    public void onViewClicked(boolean focusChanged) {
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);
        focusChangedNoticedDuringAutofillIme = focusChanged;
        if (focusChangedNoticedDuringAutofillIme && mKeyboardSwitcher != null && mKeyboardSwitcher.isAutofillImeMode()) {
            try {
                mKeyboardSwitcher.removeSuggestionOverlayView();
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.resetKeyBoardHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A tap on the field while an overlay or custom view is up returns to the key view. It
        // also closes the mic view, the content drawer and any search dialogs.
        if (KeyboardSwitcher.getInstance().isOverlayViewVisible() || KeyboardSwitcher.getInstance().isCustomViewVisible()) {
            MintMicViewLoader.Companion.getInstance().hideMicView();
            showKeyboardView();

            onContentSuggestionDrawerCloseClick();
            CommonSearchDialog.Companion.dismissAll();

            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeSelections();
                mSuggestionStripView.removeIconSelectionColor();
            }
        }
        // The drawer is hidden here only when focus did not change. On a focus change the autofill
        // branch above handles things instead.
        if (!focusChangedNoticedDuringAutofillIme && mKeyboardSwitcher != null && contentSuggestionView != null) {
            mIsContentSuggestionDrawerOpen = false;
            contentSuggestionView.hideContentSuggestionDrawer("input_field");
        }

        // Double-tap tracking restarts after any field tap. The stored tapped key code is
        // persisted as 0.
        viewClicked = true;
        isTapped = false;
        tappedKeyCode = 0;
        counter = 0;
        UIPrefs uiPrefs = UIPrefs.getInstance();
        uiPrefs.setTappedKeyCodeInDoubleTap(0);
        uiPrefs.saveChanges();
    }

    /**
     * This resets per-session state, logs the session, updates the prompt counters and releases
     * views. The coroutine scope is cancelled before onKeyboardHidden runs.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();

        isKeyNotPressed = true;

        mIsWindowShown = false;

        mShouldOpenVoiceView = false;

        mIsContentSuggestionDrawerOpen = false;

        isContentSuggestionDrawerOpenFromKeywords = true;
        mIsLoadContextualPromptForAutoOpen = false;
        removeSmartEmojiView();
        autoOpenKeywords = null;
        mInputText = "";
        smartEmojiBubble = null;

        PromptManager.clearShownPrompts();

        SoundManager.getInstance().removeSounds();
        AnimationManager.getInstance().removeAnimations();

        ScopeUtils.cancel(getKeyboardOpenScope().getScope(), null);
        onKeyboardHidden();
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) mainKeyboardView.closing();

        if (AppPrefs.getInstance().isAppPreBundled()) {
            MintKeyboardUtils.handleInstalledApps(this, false);
        }

        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
            mSuggestionStripView.mRightStripView.cleanPopText(false, false, true);
        }

        mKeyboardSwitcher.handleOnKeyboardHide();


        MintMicViewLoader.Companion.release();
        try {
            // The session counters are incremented before the language checks below. So the "> 3"
            // test there already counts this session.
            AppPrefs.getInstance().incrementSessionCount();

            if (CommonUtils.isValidContentPackage(getCurrentPackageName())) {
                AppPrefs.getInstance().incrementSessionCountInMsgApps();
            }
            if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        mTextHolder.reset();
        if (mHandler != null) {
            mHandler.cancelWordRestart();
        }
        CommonSearchDialog.Companion.dismissAll();
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);

        // A clipboard pinned during the session is unpinned and made visible again. Its strip view
        // is hidden.
        if (sCurrentClipboard.isPinned) {
            sCurrentClipboard.isHidden = false;
            sCurrentClipboard.isPinned = false;
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setClipboardViewVisibility(false);
            }
        }

        // With no recorded start time, the current time is used, so the logged duration is then
        // about 0. After this block the value is nonzero, so the logging block always runs. It
        // then resets the value to 0 for the next session.
        if (closeMilliseconds == 0) {
            closeMilliseconds = System.currentTimeMillis();
        }

        if (closeMilliseconds != 0) {
            SessionEventLogger.logSessionClose(UNIQUE_LOG_TAG, getCurrentPackageName(), System.currentTimeMillis() - closeMilliseconds);
            if (MediaShareUtil.isPreferenceEnabled()) {
                ContentEventLogger2.logSuggestionDrawerIconViewed(mPoptextShownCount, mSDIndicatorShownCount, mContentShapeShownCount, getCurrentPackageName(), sUniqueSessionId);
                mPoptextShownCount = 0;
                mSDIndicatorShownCount = 0;
                mContentShapeShownCount = 0;
            }
            TypingEventUtils.logTypingSummary(mKpTimeRegisterer);
            TypingEventUtils.clearCounters();
            closeMilliseconds = 0L;
        }

        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeMicView();
            if (mSuggestionStripView.mRightStripView != null)
                mSuggestionStripView.mRightStripView.clearTypedText();
        }


        // One count is added per keyboard close while a non-Macronian language is active and the
        // layout switcher has not been used.
        if (ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() > 0 && !LanguagePrefs.getInstance().isLayoutSwitcherUsed()) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLayoutSwitcherPromptShown(LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherPromptShown() + 1);
        }

        // isLanguageDownloadedOnce is compared as an int flag equal to 1. The count also needs
        // more than 3 sessions in messaging apps.
        if (LanguagePrefs.getInstance().isLanguageDownloadedOnce() == 1 && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() > 3) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLanguageDownloadedOnce(LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() + 1);
        }

        // The pending LanguagePrefs edits above are written together by apply().
        LanguagePrefs.getInstance().setCurrentLanguageIDCount(ActiveLanguages.getInstance().getNonMacronianLanguageIds().size());
        LanguagePrefs.getInstance().apply();

        mBobbleKeyboardFrequentTaskRunnable.clearRecentEmoji();

        isShareDeeplink(false);

        // Run the remaining window-hidden work on the io scheduler
        BackgroundTask.create(this::runOnWindowHiddenTask)
                .runOn(SchedulerProvider.getIoScheduler())
                .execute();

        // The count cycles through 1 … max and then returns to 0. With a max of 5, the sequence is
        // 1→2→3→4→5→0. A count of 0 stays 0 and is never started here.
        if (EmojiBarHelper.getEmojiBarCount() > 0 && EmojiBarHelper.getEmojiBarCount() < EmojiBarHelper.getEmojiBarMaxCount()) {
            EmojiBarHelper.setEmojiBarCount(EmojiBarHelper.getEmojiBarCount() + 1);
        } else {
            EmojiBarHelper.setEmojiBarCount(0);
        }
        EmojiBarHelper.setEmojiBarPending(false);

        if (mCompositeDisposableKBClose != null) mCompositeDisposableKBClose.clear();

        if (contentSuggestionView != null) {
            contentSuggestionView = null;
        }

        try {
            // The autofill teardown runs if either flag is set, so a leftover adoption prompt is
            // removed even when autofill mode has already ended.
            if (mKeyboardSwitcher.isAutofillImeMode() || mKeyboardSwitcher.isRemoveAdoptionPromptDuringAutofillImeModeEnabled()) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(false);
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.removeSuggestionOverlayView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.cancelPendingPopText();

        if (popTextHandler != null) {
            popTextHandler.cancelPopTextUpdate();
            popTextHandler.cancelSetPopText();
        }

        // The static map is shared across instances, and clearing it drops element session entries
        // for every instance.
        if (elementSessionMap != null) {
            elementSessionMap.clear();
        }

    }


}
