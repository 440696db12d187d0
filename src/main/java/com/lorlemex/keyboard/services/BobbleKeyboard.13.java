package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.settings.SettingType;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.InputContentCommitter;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import ad.suggestion.view.AdPlacementChecker;
import cliphistory.ClipboardHistoryManager;
import contentintent.ContentIntentProcessor;
import rl.w_2;
import rl.y_2;
import ui.prefs.UserRecord;

public class BobbleKeyboard extends BobbleKeyboardKotlin {

    public static String packageName;
    public static boolean sDefaultSuggestedWordShown;
    public static boolean sCanShowPredictions;
    public static String sUniqueSessionId;
    public static UserRecord sCurrentClipboard;
    private ContentIntentProcessor contentIntentActivityProcessor;
    private ReadOnlyBinaryDictionary mContentIconDictionary;
    private TextView mExtractEditText;
    private View mFakeNavigationBar;
    public View mInputView;
    private SuggestionStripView mSuggestionStripView;
    public SmartEmojiBubble smartEmojiBubble;
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final BroadcastReceiver mDictionaryDumpBroadcastReceiver = new DictionaryDumpBroadcastReceiver(this);
    private String currentKeyboardLanguageCode;
    /**
     * Cursor positions and a text snapshot shared between the space-bar and backspace slide modes.
     */
    private int spaceBarSlideLastEndCursPos;
    private int backSpaceSlideLastStartCurPos;
    private int backSpaceSlideLastEndCurPos;
    private String prevStringBackSpaceSlide;
    private int lengthPrevStringBackSpaceSlide;
    private boolean isDeletedTextInSuggestion;
    public ArrayList<String> mEmojis;
    private LinkedHashSet<String> mEmojisNew;
    public ReentrantLock reentrantLock;
    private String mRecentClipBoardText;
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private final ViewTreeObserver.OnPreDrawListener mExtractTextViewPreDrawListener;
    private final BroadcastReceiver mConnectivityAndRingerModeChangeReceiver;
    private final InputLogic mInputLogic;
    public final KeyboardHandler mHandler;
    private final Settings mSettings;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final PopTextHandler popTextHandler;

    public void openThemeActivity() {
        if (CommonUtils.isAnalyticsEnabled()) {
            try {
                AppPrefs.getInstance().setAppOpenSource("keyboard");
                AppPrefs.getInstance().apply();
                Intent intent = new Intent(this, ThemeActivity.class);
                // When the app is not in the foreground, the activity starts in a cleared new task
                // with source 0.
                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("source", 0);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("field_id", getEditorFieldId());
                startActivity(intent);

                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("source", 0);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("field_id", getEditorFieldId());
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // With analytics disabled, the themes settings panel opens instead of ThemeActivity.
            openPPView(SettingType.THEMES);
        }
    }

    /**
     * @param text to be pasted
     */
    @Override
    public void pasteClipboard(String text) {

        // Portrait is assumed when resources or configuration are unavailable.
        boolean isPortraitMode = true;
        Resources resources = this.getResources();
        if (resources != null) {
            final Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                isPortraitMode = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            }
        }

        boolean isSecureField = packageName != null && AdPlacementChecker.INSTANCE.canShowAd(this, packageName, isPortraitMode);

        if (isSecureField) {
            // Predictions are switched off while the text is committed and re-enabled through
            // mHandler afterwards.
            sCanShowPredictions = false;
            sendTextToConnectedInput(text);
            mHandler.allowPredictions();
        }
    }

    /**
     * Calls are serialized on this instance, and blank messages are ignored.
     */
    public synchronized void personaliseWords(String message) {
        if (ValueUtils.isNotBlank(message)) {
            mInputLogic.addSentenceToUserHistoryDictionary(mSettings.getCurrent(), message);
        }
    }

    /**
     * Called when a suggestion has been picked manually.
     *
     * @param suggestionInfo meta information of the clicked suggestion.
     */
    @Override
    public void pickSuggestionManually(final SuggestedWords.SuggestedWordInfo suggestionInfo, final int indexOfTouchPointOfSecondWord) {
        // Suggested text held by the switcher is cleared before InputLogic handles the pick.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
                mDictionaryFacilitator.getSmartComposeDictionary().j();
            }
        }

        CommonUtils.performKeyboardHaptic();

        final SettingsValues currentSettings = mSettings.getCurrent();
        final int shiftState = mKeyboardSwitcher.getKeyboardShiftMode();
        final int currentKeyboardScriptId = mKeyboardSwitcher.getCurrentKeyboardScriptId();
        updateStateAfterInputTransaction(mInputLogic.onPickSuggestionManually(
                currentSettings, suggestionInfo, shiftState, currentKeyboardScriptId, mHandler, indexOfTouchPointOfSecondWord));
    }

    public void processClipboardItem(String text) {
        // This runs only when a recent clip text has been recorded and it is empty or differs from
        // the new text, ignoring case. When nothing is recorded yet (null), nothing is saved.
        if (mRecentClipBoardText != null && (mRecentClipBoardText.equalsIgnoreCase("")
                || !mRecentClipBoardText.equalsIgnoreCase(text))) {
            w_2.l(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String currentClip = ClipboardHistoryManager.getInstance().getCurrentText();
                    ClipboardPresenter clipboardPresenter = new ClipboardPresenter(BobbleKeyboard.this, true);
                    if (ValueUtils.isBlank(currentClip)) {
                        ClipboardHistoryManager.getInstance().addClip(text);
                        ClipboardHistoryManager.getInstance().save();
                        clipboardPresenter.saveClip(text);
                        return true;
                    } else {
                        // The last character of the stored text is split off before comparing. If
                        // the rest equals the new text and that character is not
                        // ClipboardHistoryManager.DELIMITER, the clip counts as a duplicate and
                        // false is returned. For example, stored "abcZ" with new text "abc" is not
                        // added.
                        String lastChar = currentClip.substring(currentClip.length() - 1);
                        currentClip = currentClip.substring(0, currentClip.length() - 1);
                        if (text.equals(currentClip)
                                && !lastChar.equals(ClipboardHistoryManager.DELIMITER))
                            return false;
                        ClipboardHistoryManager.getInstance().addClip(text);
                        ClipboardHistoryManager.getInstance().save();
                        clipboardPresenter.saveClip(text);
                        return true;
                    }
                }
            }).u(qm.a_2.c())
                    .o(qm.a_2.c())
                    .a(new y_2() {

                        // The shared sCurrentClipboard record is overwritten only when the clip
                        // was added, and it is marked new and unused for the current session.
                        // sCurrentClipboard must be non-null here.
                        public void onResult(Boolean aBoolean) {
                            if (aBoolean) {
                                sCurrentClipboard.text = text;
                                sCurrentClipboard.timestamp = System.currentTimeMillis();
                                sCurrentClipboard.isNew = true;
                                sCurrentClipboard.isUsed = false;
                                sCurrentClipboard.sessionId = sUniqueSessionId;
                                BobbleKeyboard.setRecentClipBoardText(BobbleKeyboard.this, text);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On error the recent clip text is left unchanged and the throwable is
                            // only printed.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(vl.c_2 disposable) {}

                        @Override
                        public void onSuccess(Object result) {
                            onResult((Boolean) result);
                        }
                    });
        }
    }

    public void processContentActivityDict(String packageName) {
        if (contentIntentActivityProcessor == null) {
            return;
        }
        contentIntentActivityProcessor.processDictionary(packageName);
    }

    public void processEmojiExtraction(String suggestedWord) {
        try {
            // Styled font text is mapped back to the basic font before the emoji lookup.
            String wordWithoutStyle = FontsMapper.getInstance().getBasicFont(suggestedWord, FontPrefs.getInstance().getKeyboardSelectedFontId());
            // tryLock skips the word instead of waiting while another thread holds the map lock.
            if (mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    LinkedHashSet<EmojiWithScore> emojis = getEmojisFromInput(wordWithoutStyle);
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.recentSuggestedEmojiHolder.insert(emojis);
                    }
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UsedForTesting
    public void recycle() {
        // Both receivers must already be registered; unregisterReceiver throws
        // IllegalArgumentException otherwise.
        unregisterReceiver(mDictionaryDumpBroadcastReceiver);
        unregisterReceiver(mConnectivityAndRingerModeChangeReceiver);
        mInputLogic.recycle();
    }

    @Override
    public void refreshSuggestions() {
        mInputLogic.restartSuggestionsOnWordTouchedByCursor(
                mSettings.getCurrent(),
                true /* includeResumedWordInSuggestions */,
                mKeyboardSwitcher.getCurrentKeyboardScriptId() /* keyboardScriptId */);
    }

    public final void removeOverlayView() {
        removeOverlayViewInternal();
    }

    public void removeSmartEmojiView() {
        if (smartEmojiBubble != null) {
            smartEmojiBubble.removeExistingView(mInputView);
        }
    }

    @Override
    public void resetStatesSetByBackSpaceSlideMode(boolean canAllowSuggestionUpdate) {
        // One flag drives both suggestion updates and composing-region updates.
        allowSuggestionUpdate(canAllowSuggestionUpdate);
        allowSetComposingRegion(canAllowSuggestionUpdate);
        isDeletedTextInSuggestion = false;
    }

    /**
     * for resetting suggest word dictionary at runtime
     */
    public void resetSuggestMainDict() {
        try {
            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            // The main dictionary is force-reloaded with the current locale and the contacts and
            // personalisation flags. Failures are only printed.
            mDictionaryFacilitator.resetDictionaries(
                    this /* context */, mDictionaryFacilitator.getLocale(),
                    currentSettingsValues.mUseContactsDict, currentSettingsValues.mUsePersonalizedDicts,
                    true/* forceReloadMainDictionary */, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTheme() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateSuggestionStripTheme();
        }
        // The strip background is made transparent only when a theme is set.
        if (CurrentKeyboardTheme.getInstance().getTheme() != null) {
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * When input attributes are null, nothing is committed and onTextUpdate is skipped.
     */
    public final void sendTextToConnectedInput(String text) {
        final InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;

        if (inputAttributes == null) return;

        // In phone fields the text is committed only if all of it matches Patterns.PHONE.
        // onTextUpdate still runs when it does not match.
        if (inputAttributes.mIsPhone) {
            Matcher m = Patterns.PHONE.matcher(text);
            if (m.matches() && m.groupCount() > 0) {
                String phoneNumber = m.group(0);
                if (ValueUtils.isNotBlank(phoneNumber)) {
                    commitTextForFont(phoneNumber);
                }
            }
        } else {
            commitTextForFont(text);
        }

        onTextUpdate(text);
    }

    public void setEmojis(ArrayList<String> emojis) {
        // The assignment is silently dropped if reentrantLock is held elsewhere. Unlock runs only
        // after a successful tryLock.
        if (reentrantLock.tryLock()) {
            mEmojis = emojis;
            reentrantLock.unlock();
        }
    }

    public void setEmojisNew(LinkedHashSet<String> emojis) {
        // Same rule as setEmojis: the value is dropped while the lock is held.
        if (reentrantLock.tryLock()) {
            mEmojisNew = emojis;
            reentrantLock.unlock();
        }
    }

    @Override
    public void setExtractView(final View view) {
        // The old view is captured before super.setExtractView so the listener can be detached
        // from it.
        final TextView oldExtractEditText = mExtractEditText;
        super.setExtractView(view);
        final TextView newExtractEditText = (view == null) ? null
                : view.findViewById(android.R.id.inputExtractEditText) instanceof TextView
                ? (TextView) view.findViewById(android.R.id.inputExtractEditText)
                : null;
        // The pre-draw listener stays attached only to the current extract TextView. When the view
        // is unchanged, returning here keeps it from being added twice.
        if (oldExtractEditText == newExtractEditText) {
            return;
        }
        if (oldExtractEditText != null) {
            oldExtractEditText.getViewTreeObserver().removeOnPreDrawListener(mExtractTextViewPreDrawListener);
        }
        mExtractEditText = newExtractEditText;
        if (newExtractEditText != null) {
            newExtractEditText.getViewTreeObserver().addOnPreDrawListener(mExtractTextViewPreDrawListener);
        }
    }

    @Override
    public void setInputView(final View view) {
        super.setInputView(view);
        mInputView = view;
        // The height is read from the previous bar before the field is replaced, so the new bar
        // keeps the old height. On the first call it is 0.
        final int titleBarHeight = (mFakeNavigationBar == null) ? 0 : mFakeNavigationBar.getHeight();
        // The view must contain fake_navigation_bar and suggestion_strip_view, since both are
        // dereferenced without a null check.
        mFakeNavigationBar = view.findViewById(R.id.fake_navigation_bar);
        ViewGroup.LayoutParams params = mFakeNavigationBar.getLayoutParams();
        params.height = titleBarHeight;
        mFakeNavigationBar.setLayoutParams(params);
        WindowInsetsHelper.attachInsetsListener(view, mFakeNavigationBar);

        mSuggestionStripView = (SuggestionStripView) view.findViewById(R.id.suggestion_strip_view);
        mSuggestionStripView.setKeyboardActionListener(this);
        CurrentKeyboardTheme.getInstance().getTheme();

        if (hasSuggestionStripView()) {
            mSuggestionStripView.setListener(this, view);
        }

    }

    public void setKeyboardLanguage(LayoutsModel keyboardLanguageModel, final boolean keepFont, final boolean keepKeyboardMode) {
        // The language factory is updated first. Font and subtype failures are printed rather than
        // thrown, so the menu bar and the flag reset below still run.
        KeyboardLanguageFactory.getInstance().setKeyboardLanguage(keyboardLanguageModel);
        try {
            if (!keepFont) {
                updateCurrentFont();
            }
            changeSubtype(keepFont, keepKeyboardMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The menu bar is shown for every layout type except transliteration, compared ignoring
        // case. getType() must not return null.
        if (!keyboardLanguageModel.getType().equalsIgnoreCase("transliteration")) {
            showMenubarOnLanguageChange();
        }
        sDefaultSuggestedWordShown = false;
    }

    @Override
    public void setNeutralSuggestionStrip() {
        // The strip is cleared with EMPTY, and the transliterator is again allowed to replace the
        // composing word.
        final SuggestedWords suggestedWords = SuggestedWords.EMPTY;
        mInputLogic.mWordComposer.setCanReplaceWithTransliterator(true);
        setSuggestedWords(suggestedWords);
    }

    @Override
    public void setParametersForBackSpaceSlideMode() {
        // The pending suggestion update is cancelled and input is finished before the committed
        // text is read. This way the snapshot reflects the state the slide starts from.
        mHandler.cancelSuggestionUpdate();
        mInputLogic.finishInput();

        // Both ends begin at the last space-bar slide position. The start is then clamped to the
        // last index of the snapshot so that the leftward scan begins inside the string. An empty
        // snapshot gives a start of -1, and the scan then does nothing.
        backSpaceSlideLastStartCurPos = backSpaceSlideLastEndCurPos = spaceBarSlideLastEndCursPos;
        prevStringBackSpaceSlide = mInputLogic.mConnection.mCommittedTextBeforeComposingText.toString();
        // The length is kept separately because the rightward scan is bounded by it.
        lengthPrevStringBackSpaceSlide = prevStringBackSpaceSlide.length();
        if (backSpaceSlideLastStartCurPos >= prevStringBackSpaceSlide.length()) {
            backSpaceSlideLastStartCurPos = prevStringBackSpaceSlide.length() - 1;
        }
    }

    public void setPopTextView() {
        popTextHandler.setPopText();
    }

    public void setPopTextViewInternal() {
        // Nothing is set up unless media sharing is enabled, storage is ready and analytics is
        // enabled.
        if (!MediaShareUtil.isPreferenceEnabled()) {
            return;
        }

        if (!CommonUtils.isStorageReady(this)) {
            return;
        }

        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }

        InputAttributes inputAttributes = getInputAttributes();

        // A PopText session is allowed only for a valid content package other than this app's own.
        // The field must also be a general text input, not secure, and must allow GIF and sticker
        // icons.
        PopTextActionHandler.updatePopTextCurrentSession(ValueUtils.isNotBlank(packageName) && CommonUtils.isValidContentPackage(packageName)
                && !packageName.contains(BobbleConstants.PACKAGE_NAME) && inputAttributes != null && inputAttributes.mIsGeneralTextInput
                && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                && inputAttributes.canShowGifAndStickerIcon);
        PopTextActionHandler.setUpPopTextView(currentKeyboardLanguageCode);

        // The right strip is refreshed only when the strip, its right view, the switcher and the
        // keyboard all exist.
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null &&
                mKeyboardSwitcher != null && mKeyboardSwitcher.getKeyboard() != null) {
            mSuggestionStripView.mRightStripView.onUpdateText(AcidTextHolder.getInstance().getText(),
                    true, mKeyboardSwitcher.getKeyboard().getProximityInfo(),
                    mContentIconDictionary, packageName);
        }
    }

    /**
     * Moves the start of the backspace-slide selection by whole words over the text snapshot taken
     * in setParametersForBackSpaceSlideMode, while the end stays where the slide began. A negative
     * count moves the start left and a positive count moves it right.
     */
    @Override
    public void setSelectionOnBackSpaceSlide(int numberOfWordsToMoveBackSpaceSlideMode) {
        int i;

        // The leftward scan first skips spaces next to the cursor, then counts a word at each
        // space that follows a non-space run. It stops on the N-th such space without counting it,
        // so the start lands just after that space. For example, with "ab cd " and start 6, -1
        // gives count 3 and start 3, which selects "cd ". Reaching index 0 without enough words
        // moves the start to 0.
        if (numberOfWordsToMoveBackSpaceSlideMode < 0) {
            // At position 0 there is nothing further left to take into the selection.
            if (backSpaceSlideLastStartCurPos == 0) {
                return;
            }

            int count = 0;
            int wordCountBeforeCursor = 0;
            boolean encounteredNonSpaceChar = false;
            i = backSpaceSlideLastStartCurPos - 1;

            while (i >= 0) {
                if (!encounteredNonSpaceChar) {
                    if (prevStringBackSpaceSlide.charAt(i) != ' ') {
                        encounteredNonSpaceChar = true;
                    }
                } else {
                    if (prevStringBackSpaceSlide.charAt(i) == ' ') {
                        wordCountBeforeCursor++;
                        if (wordCountBeforeCursor == numberOfWordsToMoveBackSpaceSlideMode * -1) {
                            break;
                        }

                        encounteredNonSpaceChar = false;
                    }
                }

                i--;
                count++;
            }

            backSpaceSlideLastStartCurPos = backSpaceSlideLastStartCurPos - count;
            for (i = 0; i < 5; i++) {
                mInputLogic.mConnection.setSelection(backSpaceSlideLastStartCurPos, backSpaceSlideLastEndCurPos);
            }
        } else if (numberOfWordsToMoveBackSpaceSlideMode > 0) {
            // Once the start has reached the end, the selection is empty and there is nothing left
            // to give back.
            if (backSpaceSlideLastStartCurPos >= backSpaceSlideLastEndCurPos) {
                return;
            }

            int count = 0;
            int wordCountAfterCursor = 0;
            boolean encounteredNonSpaceChar = false;
            // The rightward scan skips leading spaces, then treats a whole run of spaces after a
            // word as part of that word. For example, with "ab cd ", start 0 and 1, the count is 3
            // (a, b and the space), so the start becomes 3 and the selection shrinks to "cd ".
            i = backSpaceSlideLastStartCurPos;
            while (i > -1 && i < lengthPrevStringBackSpaceSlide) {
                if (!encounteredNonSpaceChar) {
                    if (i < prevStringBackSpaceSlide.length()) {
                        if (prevStringBackSpaceSlide.charAt(i) != ' ') {
                            encounteredNonSpaceChar = true;
                        }
                    }
                } else {
                    if (i < prevStringBackSpaceSlide.length()) {
                        if (prevStringBackSpaceSlide.charAt(i) == ' ') {
                            while (i < lengthPrevStringBackSpaceSlide && prevStringBackSpaceSlide.charAt(i) == ' ') {
                                count++;
                                i++;
                            }

                            wordCountAfterCursor++;
                            if (wordCountAfterCursor == numberOfWordsToMoveBackSpaceSlideMode) {
                                break;
                            }

                            encounteredNonSpaceChar = false;
                        }
                    }
                }

                i++;
                count++;
            }

            backSpaceSlideLastStartCurPos = backSpaceSlideLastStartCurPos + count;
            for (i = 0; i < 5; i++) {
                mInputLogic.mConnection.setSelection(backSpaceSlideLastStartCurPos, backSpaceSlideLastEndCurPos);
            }
        }
    }

    public void setTopBarVisibility(boolean visible) {
        if (mSuggestionStripView == null) {
            return;
        }
        if (visible) {
            mSuggestionStripView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the strip takes no layout space.
            mSuggestionStripView.setVisibility(View.GONE);
        }
    }

    public boolean shareFormat(Uri mediaUri, String mimeType) {
        boolean success = false;
        // Unsupported MIME types return false without committing anything.
        if (isFormatDirectShareSupported(mimeType)) {
            success = InputContentCommitter.getInstance(getApplicationContext()).commitContent("", mimeType, mediaUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());
        }
        return success;
    }

    public boolean shareGif(Uri mediaUri) {
        return KeyboardHelpersKt.commitStickerImage(this, mediaUri, null);
    }
}
