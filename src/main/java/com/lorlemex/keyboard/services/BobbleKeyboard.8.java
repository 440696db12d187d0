package com.lorlemex.keyboard.services;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.os.UserManagerCompat;

import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.clipboard.ui.ClipboardSettingActivity;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.InputContentCommitter;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;

import contentintent.ContentIntentProcessor;
import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import keyboard.thread.KeyboardTaskThread;
import java.util.ArrayList;
import java.util.Locale;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    public final KeyboardHandler mHandler;

    private final Settings mSettings;
    private final SubtypeSwitcher mSubtypeSwitcher;
    private final InputLogic mInputLogic;

    private final DictionaryFacilitator mDictionaryFacilitator =
            new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));

    private ContentIntentProcessor contentIntentActivityProcessor;
    private AcidTextHolder mTextHolder;
    public int smartEmojiWidth;
    public int smartEmojiHeight;
    public int smartEmojiTopY;
    public String smartEmojiPosition;
    float xPos;

    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;

    private boolean isKeyboardOpen;
    private boolean isContentSuggestionDrawerOpenFromKeywords;
    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean isFullScreenTouchControlRequired;
    private boolean isKeyNotPressed = true;
    public View mInputView;
    private View mFakeNavigationBar;
    public SmartEmojiBubble smartEmojiBubble;
    private SuggestionStripView mSuggestionStripView;
    /**
     * The {@link KeyboardSwitcher} that takes care of LatinIME's keyboards.
     */
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private ContentSuggestionDrawerCompat contentSuggestionView;
    private boolean isStickerSupported;
    private boolean isDeletedTextInSuggestion;

    public boolean isFormatDirectShareSupported(final String mimeType) {
        final InputContentCommitter contentCommitter = InputContentCommitter.getInstance(getApplicationContext());
        final boolean isCommitSupported = contentCommitter.supportsMimeType(getCurrentInputEditorInfo()
                , mimeType, getCurrentInputConnection(), getCurrentInputBinding());
        return isCommitSupported;
    }

    public boolean isPoptextVisible() {
        // In landscape this always reports false, whatever the pop text view shows.
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            View popTextView = mSuggestionStripView.mRightStripView.getPopTextView();
            return popTextView != null && popTextView.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    public void loadContentActivityDict() {
        try {
            // The processor is created once, but it is re-initialised on every call.
            if (contentIntentActivityProcessor == null) {
                contentIntentActivityProcessor = new ContentIntentProcessor();
            }
            contentIntentActivityProcessor.initialize();
            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();

            String contentIntentDetectionDictionaryURIOrMerged = layoutsModel.getContentIntentDetectionDictionaryURIOrMerged();
            Pair<String, String> statsdata;
            // Stats come from the merged dictionary info when one exists. Otherwise they are the
            // layout's language code and current version.
            if (layoutsModel.isMergedIntentDetectionDictionaryPresent()) {
                statsdata = LanguageHelper.getMergedDictInfo(layoutsModel);
            } else {
                statsdata = new Pair<>(layoutsModel.getLanguageCode(),
                        String.valueOf(layoutsModel.getCurrentVersion()));
            }

            // A dictionary loads only when the layout gives a URI.
            if (contentIntentDetectionDictionaryURIOrMerged != null) {
                ContentIntentProcessor.ContentIntentKeyboardInfo contentIntentKeyboardInfo = new ContentIntentProcessor.ContentIntentKeyboardInfo(statsdata.first, statsdata.second, layoutsModel.getId(), layoutsModel.getLanguageId());
                contentIntentActivityProcessor.loadDictionary(contentIntentDetectionDictionaryURIOrMerged, contentIntentKeyboardInfo);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isShowingMixedSuggestions() {
        return mInputLogic.isShowingMixedSuggestions();
    }

    public boolean isSmartEmojiBubbleVisible() {
        if (smartEmojiBubble != null && smartEmojiBubble.isShown()) {
            // A view can be shown but not yet laid out. The height check treats that case as not
            // visible.
            return smartEmojiBubble.getHeight() > 0;
        } else {
            return false;
        }
    }

    public boolean isStickerSupported() {
        // Stickers are never reported as supported while the affected build flag is set.
        return this.isStickerSupported && !AppHelper.isAffectedBuildFlag();
    }

    public boolean isUserUnlocked() {
        // Android releases before N have no locked direct-boot state, so the user always counts as
        // unlocked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return UserManagerCompat.isUserUnlocked(getApplicationContext());
        }
        return true;
    }


    public boolean isValidWord(String word) {
        return mDictionaryFacilitator.isValidWord(word, true);
    }

    @Override
    public int keyboardCurrentHeight() {
        if (mKeyboardSwitcher != null)
            return mKeyboardSwitcher.getKeyboardHeight();
        // With no keyboard switcher, the height is reported as 0.
        return 0;
    }

    public void loadGoogleVoiceToTextUi() {
        onCodeInput(-7, -2, -2, false);
        logKeyboardClose();
    }

    /**
     * Load keyboard settings.
     *
     * @param subtype Subtype
     */
    void loadSettings(final InputMethodSubtype subtype) {
        loadSettings(subtype, true);
    }

    @UsedForTesting
    void loadSettingsSoundAndVibrateChange() {
        final Locale subtypeLocale = mSubtypeSwitcher.getCurrentSubtypeLocale();
        EditorInfo inputField = getCurrentInputEditorInfo();
        final InputAttributes inputAttributes =
                new InputAttributes(inputField, isFullscreenMode(), getPackageName());
        // Settings are reloaded first, so the sound and haptic manager gets the fresh values.
        mSettings.loadSettings(this, subtypeLocale, inputAttributes);
        final SettingsValues currentSettingsValues = mSettings.getCurrent();
        AudioAndHapticFeedbackManager.getInstance().onSoundAndVibrateChange(currentSettingsValues,
                mKeyboardSwitcher.getMainKeyboardView());
    }

    public final void loadTheme(int themeId) {
        loadThemeInternal(themeId);
    }

    public void makeSpaceForPrediction(String oldText) {
        mSuggestionStripView.makeSpaceForPrediction(oldText);
    }

    @Override
    public void moveCursor(int i) {
        moveCursorSurrogateAware(i);
    }

    @Override
    public void onAddShortcut() {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(-1L, "");
    }

    public void onAnimateEmojiRow() {
        mHandler.scheduleAnimateEmojiRow();
    }

    @Override
    public void onBackSpaceSlideModeFinished() {
        CharSequence cs = mInputLogic.mConnection.getSelectedText(0);
        // If nothing is selected, nothing is deleted, no suggestion is offered and the slide-mode
        // states are left as they are.
        if (cs == null || cs.length() == 0) {
            return;
        }
        final String mText = cs.toString();
        mInputLogic.deleteSelectedText();
        // The deleted selection comes back as the only suggestion, so one tap restores it.
        final SuggestedWords.SuggestedWordInfo deletedWordSuggestion = new SuggestedWords.SuggestedWordInfo(mText, Integer.MAX_VALUE - 1,
                1, Dictionary.DICTIONARY_USER_TYPED,
                -1 /* indexOfTouchPointOfSecondWord */,
                -1 /* autoCommitFirstWordConfidence */, true);
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestionsContainer = new ArrayList<>();
        suggestionsContainer.add(deletedWordSuggestion);
        SuggestedWords tempSuggestedWords = new SuggestedWords(suggestionsContainer, null, mText, false,
                false, false, 1 /* inputStyle */,
                -1);
        try {
            // Text direction comes from the current layout's language code. If reading that
            // throws, the current subtype's direction is used instead.
            final String localeString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
            mSuggestionStripView.setDeletedWordAsSuggestion(tempSuggestedWords,
                    SubtypeLocaleUtils.isRtlLanguage(LocaleUtils.constructLocaleFromString(localeString)));
        } catch (Exception e) {
            mSuggestionStripView.setDeletedWordAsSuggestion(tempSuggestedWords,
                    SubtypeLocaleUtils.isRtlLanguage(mSubtypeSwitcher.getCurrentSubtype()));
        }

        resetStatesSetByBackSpaceSlideMode(false);

        // This flag is set both here and in the input logic so the two stay in step.
        isDeletedTextInSuggestion = true;
        mInputLogic.setDeletedTextInSuggestion(true);

        // The shift update kind depends only on whether the expected cursor start is past 0.
        int shiftUpdateKind = mInputLogic.mConnection.getExpectedSelectionStart() > 0 ? 2 : 1;
        InputTransaction inputTransaction = new InputTransaction(mSettings.getCurrent()
                , null
                , SystemClock.uptimeMillis()
                , mInputLogic.mSpaceState
                , mInputLogic.getActualCapsMode(mSettings.getCurrent(), mKeyboardSwitcher.getKeyboardShiftMode()));
        inputTransaction.requireShiftUpdate(shiftUpdateKind);

        updateStateAfterInputTransaction(inputTransaction);
    }

    @Override
    public void onCancelBatchInput() {
        mInputLogic.onCancelBatchInput(mHandler);
    }

    /**
     * resetting layout if auto ime layout was visible
     *
     * @param changeKeybaordLayout
     */
    @Override
    public void onClickAutoImeSuggestionItem(final boolean changeKeybaordLayout) {
        if (mKeyboardSwitcher != null && changeKeybaordLayout) {
            mKeyboardSwitcher.removeSuggestionOverlayView();
            mKeyboardSwitcher.resetKeyBoardHeight();
            mKeyboardSwitcher.updateKeyboardViewVisibility(true);
        }
    }

    @Override
    public void onClickBackPressOnContentSearch() {
        mKeyboardSwitcher.closeDialog(false);
    }

    /**
     * Send the chosen shortcut word to the text field
     *
     * @param shortcutWord selected shortcut
     */
    @Override
    public void onClickOnShortcut(String shortcutWord) {
        sendTextToConnectedInput(shortcutWord);
    }

    /**
     * launch clipboard setting activity
     */
    @Override
    public void onClipboardSettingTap() {
        final Intent intent = new Intent(getApplicationContext(), ClipboardSettingActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. When the
        // app is not in the foreground, the task is also cleared and the source extra is set to 0.
        if (!BobbleApp.getInstance().isAppInForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getEditorFieldId());
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onCloseTransitionStart() {
        if (contentSuggestionView != null) {
            final SuggestionStripView suggestionStripView = getSuggestionStripView();
            if (suggestionStripView != null) {
                suggestionStripView.removeCategoryTabContainer();
            }
        }
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        onCodeInput(primaryCode, x, y, isKeyRepeat, 0);
    }

    /**
     * Handle orientation changes.
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        try {
            // The whole body runs in one try block. An exception anywhere skips
            // super.onConfigurationChanged as well.
            setKeyboardOrientaionChanged(true);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeMicView();
                mSuggestionStripView.removeCategoryTabContainer();
            }
            mKeyboardSwitcher.deallocateMemory(null);
            final SettingsValues settingsValues = mSettings.getCurrent();
            // Screen sizes are re-saved and input state is reset only when the orientation really
            // changed. Each size is written both as device and as screen size.
            if (settingsValues.mDisplayOrientation != newConfig.orientation) {
                try {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    DevicePrefs.getInstance().setDeviceHeight(metrics.heightPixels);
                    DevicePrefs.getInstance().setDeviceWidth(metrics.widthPixels);
                    DevicePrefs.getInstance().setScreenHeight(metrics.heightPixels);
                    DevicePrefs.getInstance().setScreenWidth(metrics.widthPixels);
                    DevicePrefs.getInstance().apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Update the last known display orientation.
                settingsValues.mDisplayOrientation = newConfig.orientation;
                // This runs after mDisplayOrientation is updated, so a repeated change to the same
                // orientation does not reset again.
                mHandler.saveStateAndReset();
                mInputLogic.onOrientationChange(mSettings.getCurrent());
                // The orientation event is logged only while the keyboard is open.
                if (isKeyboardOpen) {
                    SessionEventLogger.logOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }

            if (settingsValues.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(newConfig)) {
                // If the state of having a hardware keyboard changed, then we want to reload the
                // settings to adjust for that.
                loadSettings(mSubtypeSwitcher.getCurrentSubtype());
                resetSuggest();
                // This reads getCurrent() again because loadSettings replaced the values.
                // settingsValues still holds the old ones.
                if (mSettings.getCurrent().mHasHardwareKeyboard) {
                    // A hardware keyboard was plugged in: clear the current input state.
                    cleanupInternalStateForFinishInput();
                }
            }
            mKeyboardSwitcher.updateForVarnmala("", false);
            // Any open dialog is closed on a switch to landscape.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mKeyboardSwitcher.closeDialog(true);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCommitChosenEmoji(SettingsValues settingsValues, String outputText
            , int coordinateX, String word) {
        try {
            // This is cleared before committing, so it already reflects the emoji tap if the
            // commit throws.
            isKeyNotPressed = false;
            mInputLogic.commitChosenEmoji(settingsValues, outputText, coordinateX, word);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCommitText(String word) {
        mBobbleKeyboardHeavyTaskRunnable.processContentDict(word);
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        SettingsValues current = mSettings.getCurrent();
        View visibleKeyboardView = mKeyboardSwitcher.getVisibleKeyboardView();
        // With no visible keyboard view or no suggestion strip, only the insets set by the
        // superclass apply.
        if (visibleKeyboardView == null || !hasSuggestionStripView()) {
            return;
        }
        final int inputHeight = mInputView.getHeight();
        if (current.mHasHardwareKeyboard && visibleKeyboardView.getVisibility() == View.GONE) {
            // If there is a hardware keyboard and a visible software keyboard view has been hidden,
            // no visual element will be shown on the screen.
            outInsets.touchableInsets = inputHeight;

            outInsets.visibleTopInsets = inputHeight;
            return;
        }
        final int suggestionsHeight = (mSuggestionStripView.getVisibility() == View.VISIBLE
                ? mSuggestionStripView.getHeight() : 0);
        final int kbHeight = visibleKeyboardView.getVisibility() == View.VISIBLE ?
                visibleKeyboardView.getHeight() + mKeyboardSwitcher.getAdoptionPromptHeight() : 0;
        int customViewHeight = mKeyboardSwitcher.getCustomViewContainerHeight();
        int overlayViewHeight = mKeyboardSwitcher.getOverlayViewContainerHeight();
        int emojiRowHeight = mKeyboardSwitcher.getEmojiNumberRowHeight();
        int separatorHeight = mKeyboardSwitcher.getTopSeparatorHeight();
        int topBarHeight = mKeyboardSwitcher.getTopViewContainerHeight();
        int suggestionEmojiViewHeight = mKeyboardSwitcher.getSuggestionOverlayContainerHeight();
        int navBarHeight = (mFakeNavigationBar != null ? mFakeNavigationBar.getHeight() : 0);
        // Whatever part of the input view the stacked strips do not fill is the transparent gap
        // above them. For example, an input height of 1200 with a 700 keyboard, a 120 suggestion
        // strip, an 80 navigation bar and every other part at 0 gives 300. That 300 is then used
        // as the content and visible top inset.
        final int extraHeight = inputHeight - (kbHeight + separatorHeight + suggestionsHeight + customViewHeight + overlayViewHeight + emojiRowHeight + suggestionEmojiViewHeight + topBarHeight + navBarHeight);
        Region visibleRegion = new Region();
        if (isFullScreenTouchControlRequired) {
            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            visibleRegion.union(
                    new Rect((0), 0, mInputView.getWidth(), mInputView.getHeight()));
        } else {
            // While a more-keys panel is showing, the touchable area starts at 0 so the panel can
            // take touches above the keyboard. Otherwise it starts at the top of the stacked
            // strips.
            final int visibleKbTop = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : extraHeight;
            int mWidth = visibleKeyboardView.getWidth();

            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            // The rectangle runs 100 px past the input height, so the bottom edge never clips
            // touches.
            visibleRegion.union(
                    new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
            if (isSmartEmojiBubbleVisible()) {
                // smartEmojiPosition must be non-null whenever the bubble is visible, or this call
                // throws. Both branches cover the rows from smartEmojiTopY to smartEmojiTopY plus
                // smartEmojiHeight.
                if (smartEmojiPosition.equals("start")) {
                    visibleRegion.union(
                            new Rect(0, smartEmojiTopY, smartEmojiWidth, smartEmojiTopY + smartEmojiHeight));
                } else {
                    visibleRegion.union(
                            new Rect(smartEmojiWidth, smartEmojiTopY, mWidth, smartEmojiTopY + smartEmojiHeight));
                }
            }
            if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty()) {
                Rect suggestedTextRect = new Rect();
                mKeyboardSwitcher.getSuggestedTextView().getGlobalVisibleRect(suggestedTextRect);
                // This region reaches up into the gap above the keyboard, from the top of the view
                // down to extraHeight. It is as wide as the suggested text view and ends at that
                // view's right edge on screen.
                visibleRegion.union(
                        new Rect(suggestedTextRect.right - mKeyboardSwitcher.getSuggestedTextView().getWidth(), 0, suggestedTextRect.right, extraHeight));
                outInsets.touchableRegion.set(visibleRegion);
                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().trim().isEmpty()) {
                    // The prompt is checked 400 ms later rather than now. topBarHeight and
                    // customViewHeight are the values captured in this pass, not the ones at run
                    // time.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mKeyboardSwitcher.getSuggestedTextView() == null) {
                                    return;
                                }
                                // The smart compose prompt shows only if the suggested text is
                                // still visible and non-empty, no top bar, custom view or adoption
                                // prompt is present, and the text rectangle is shorter than 35 dp.
                                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty() && topBarHeight == 0 && customViewHeight == 0 && mKeyboardSwitcher.getAdoptionPromptHeight() == 0 && (suggestedTextRect.bottom - suggestedTextRect.top) < ViewUtil2.dpToPx(35.0F, BobbleKeyboard.this)) {
                                    // The prompt is placed 55 dp left of xPos, one text-rectangle
                                    // height plus 10 dp above the text. For example, a top of 200
                                    // with a 90 px tall rectangle and 10 dp equal to 30 px gives a
                                    // y of 80.
                                    mKeyboardSwitcher.showSmartComposePrompt(xPos - ViewUtil2.dpToPx(55.0F, BobbleKeyboard.this), suggestedTextRect.top - (suggestedTextRect.bottom - suggestedTextRect.top) - ViewUtil2.dpToPx(10.0F, BobbleKeyboard.this));
                                }
                            } finally {
                                mHandler.removeCallbacks(this);
                            }
                        }
                    }, 400);
                }
            } else if (mKeyboardSwitcher.isShowingTopOverlay()) {
                visibleRegion.union(new Rect(0, 0, mWidth, extraHeight));
            }


            visibleRegion.union(new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
        }
        // This block also runs when full-screen touch control is on. It uses the full input view
        // width, not the keyboard view width.
        if (mKeyboardSwitcher.isShowingTopOverlay()) {
            final int visibleKbTop = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : extraHeight;
            int mWidth = mInputView.getWidth();

            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            visibleRegion.union(
                    new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
            if (mKeyboardSwitcher.isShowingTopOverlay()) {
                visibleRegion.union(new Rect(0, 0, mWidth, extraHeight));
            }
        }
        // This is set last, so the union of every rectangle above replaces the region set earlier
        // for the suggested text.
        outInsets.touchableRegion.set(visibleRegion);
        outInsets.contentTopInsets = extraHeight;
        outInsets.visibleTopInsets = extraHeight;
    }

    public void onContentSuggestionDrawerCloseClick() {
        try {
            // The keyword-opened flag is cleared only if the drawer is still visible.
            if (isContentSuggestionDrawerOpenFromKeywords) {
                if (isContentSuggestionDrawerVisible()) {
                    isContentSuggestionDrawerOpenFromKeywords = false;
                }
            }
            if (isContentSuggestionDrawerVisible() && mKeyboardSwitcher != null) {
                if (mSuggestionStripView != null) {
                    RightStripView rightStripView = mSuggestionStripView.mRightStripView;
                    // Drawer state is cleared only when the right strip view exists. Otherwise the
                    // drawer stays marked open.
                    if (rightStripView != null) {
                        rightStripView.onCloseSuggestionDrawer();
                        relaunchPopText();
                        mKeyboardSwitcher.removeSuggestionDrawerView(contentSuggestionView);
                        // The reference is dropped after removal, so a later open builds a new
                        // drawer.
                        contentSuggestionView = null;
                        mKeyboardSwitcher.canShowSportBar(false);
                        mIsContentSuggestionDrawerOpen = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onContentSuggestionDrawerIndicatorClick(final String source) {
        try {
            //Reset the keyboard flag
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
                mKeyboardSwitcher.removeAdoptionPrompt(true);
            }
            // A click opens the drawer when it is hidden and hides it when it is shown.
            if (!isContentSuggestionDrawerVisible()) {
                openContentSuggestionDrawer(false, getCurrentText(), source, -1, -1, "user", "", null);
            } else {
                if (contentSuggestionView != null) {
                    contentSuggestionView.hideContentSuggestionDrawer("kb_top_bar");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onContentSuggestionShareClick(final Uri uri, final String mimeType) {
        try {
            // The word count goes up only when the held text is non-blank and does not end in a
            // space.
            if (mTextHolder != null && ValueUtils.isNotBlank(mTextHolder.getText()) && !mTextHolder.getText().endsWith(" ")) {
                TypingEventUtils.incrementWordCount2();
            }
            // The typed text is cleared only when the MIME type is blank.
            if (ValueUtils.isBlank(mimeType))
                clearTextOnShare();
            // The drawer closes on share unless the preference says to keep it open.
            if (!ContentPrefs2.getInstance().isRetainAfterContentShare())
                onContentSuggestionDrawerCloseClick();

            // The share happens last, after the text and drawer updates.
            MediaShareUtil.shareContent(uri, mimeType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
