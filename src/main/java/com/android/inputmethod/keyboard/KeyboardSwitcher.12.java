package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.language.ActiveLanguages;
import app.viewbinding.ContentSearchBarWrapperBinding;
import listeners.KeyboardActionListener2;
import listeners.StartInputListener;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;
import emoji.prefs.EmojiBarHelper;

import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;

import deeplink.DeepLinkHandler2;

import banner.analytics.SearchClickListener;

import media.MediaEventBus;

/**
 * Central hub between the keyboard state machine and the views above the keys: onboarding,
 * emoji/number row, search overlays, prompts and media events all call back into this one object.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        KeyboardActionListener2,
        SearchClickListener,
        TrendingSearchAdapter.TrendingSearchListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        MediaEventBus.MediaEventListener,
        OnboardingLanguageSelectionView.Listener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        LiveStreamManager.LiveStreamInterface {

    private MainKeyboardView mKeyboardView;
    private LinearLayout mTopOverlayView;
    private KeyboardState mState;
    private BobbleKeyboard mLatinIME;
    private OnboardingLanguageSelectionView mOnboardingView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private boolean mIsLanguageSelectionShown = false;
    private boolean mIsPrivacyPolicyShown = false;
    private UepPermissionView uepPermissionView;
    private Context mThemeContext;
    public boolean mIsKeyboardOpen;
    private boolean mCanShowSmartSuggestionPrompt;
    private boolean mIsSmartSuggestionPromptShown;
    private StartInputListener mStartInputViewListener;
    private CommonSearchDialog mCommonSearchDialog;
    private SubtypeSwitcher mSubtypeSwitcher;
    private SuggestionStripView mSuggestionStripView;
    private View mTopSeparatorView;
    private boolean mIsAutoFillMode;
    private AppNextSmartSearchView appNextSmartSearchView;

    @Override
    public void onEmojiTap(String data) {
        // An emoji tap ends autofill mode first. It removes the suggestion overlay and brings the
        // keys back before anything is committed.
        clearSuggestedText();
        if (mIsAutoFillMode) {
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }

        handlePromptVisibilityOnKeyInput();
        resetKeyBoardHeight();
        if (mSuggestionStripView != null) {
            if (!MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()) {
                mSuggestionStripView.removeMicView();
            }
        }
        // Usage is recorded before the commit, so the frequency order updates even when the text
        // goes through the CJK path.
        EmojiByFrequencyLoader.getInstance().insertEmoji(data);
        if (isCJKLanguage()) {
            // CJK languages commit through onTextTap. An emoji never parses as an integer there,
            // so it ends in commitTextForNumberEmojiRow.
            onTextTap(data);
        } else {
            mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), data, 1, "");
        }
    }

    public void onFinishSlidingInput(int mInputTransactionId, int mCurrentKeyboardScriptId) {
        mState.onFinishSlidingInput(mInputTransactionId, mCurrentKeyboardScriptId);
    }

    public void onHideWindow() {
        if (mKeyboardView != null) {
            mKeyboardView.onHideWindow();
        }
    }

    @Override
    public void onInitMediaRedirection() {
        UIPrefs.getInstance().setMiMusicBarViewed(true);
        UIPrefs.getInstance().saveChanges();
    }

    public void onKeyboardShown() {
        // shareText must be non-null here. Only an empty string brings the keyboard view back.
        if (mLatinIME.isSendWebviewImage() && mLatinIME.shareText.isEmpty()) {
            showKeyboardView(true);
        }
        if (mLatinIME.shouldOpenVoiceView()) {
            // The flag is cleared before the mic view opens, so the request fires once per set.
            // mSuggestionStripView is not null-checked on this path.
            mLatinIME.mShouldOpenVoiceView = false;
            mSuggestionStripView.openMicView();
        }

        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.updatePreferences();
            mEmojiNumberViewHolder.updateAdditionalEmojiView();
        }

        // Each onboarding screen is logged once and then its flag is cleared. A later show logs
        // again only if the flag is set again.
        if (mIsLanguageSelectionShown) {
            LanguageEventLogger.logLandedOnLanguageSelection(getCurrentPackageName());
            mIsLanguageSelectionShown = false;
        }

        if (mIsPrivacyPolicyShown) {
            OnboardingEventLogger.logDisplayedTermAndCondition();
            mIsPrivacyPolicyShown = false;
        }

        // mIsKeyboardOpen makes the prompt selection below run once per open, not on every show.
        if (!mIsKeyboardOpen) {
            mCanShowSmartSuggestionPrompt = AdUtils.canShowQuickSearchPrompt(getCurrentPackageName());
            // The smart-search prompt wins over every other prompt. An existing cricket score card
            // is stopped so the two do not share the top area.
            if (mCanShowSmartSuggestionPrompt && !isNotificationViewShown()) {
                if (CricketLiveScores.exists()) {
                    stopCricketScoreCard(true);
                }
                showAppNextSmartSearchView(false);
            } else {
                if (appNextSmartSearchView != null && appNextSmartSearchView.isShown()) {
                    removeTopView();
                    mIsSmartSuggestionPromptShown = false;
                }
                canShowContextualPrompt();
                // The rating prompt needs the onboarding, privacy and UEP views all present and
                // GONE, and the mic view turned off. If any of these views is null, no rating
                // prompt is shown.
                if (mOnboardingView != null && mOnboardingView.getVisibility() == View.GONE
                        && mOnboardingPrivatePolicyView != null
                        && mOnboardingPrivatePolicyView.getVisibility() == View.GONE
                        && !UIPrefs.getInstance().isShowMicView()) {
                    if (uepPermissionView != null && uepPermissionView.getVisibility() == View.GONE) {
                        showRatingPrompt();
                    }
                }
            }
            mIsKeyboardOpen = true;
        }
    }

    public void onLanguageChange() {
        if (mLatinIME != null) {
            mLatinIME.unselectMenu();
        }

        // The menu is unselected before the subtype switch so it does not stay open over the new
        // layout.
        changeSubtype();
    }

    @Override
    public void onLanguagesSelected() {
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    @Override
    public void onLiveStreamFailed() {
        // A failed live stream falls back to the music bar only where it is allowed.
        if (CommonUtils.canShowMiMusicBar(mThemeContext)) {
            initMiMusicBar();
        }
    }

    @Override
    public void onMediaStateChanged(boolean isPlaying) {
        MiMusicPrefs.getInstance().setMediaPlaying(isPlaying);
        MiMusicPrefs.getInstance().apply();
    }

    public void onNetworkStateChanged() {
        if (mKeyboardView != null) {
            mKeyboardView.updateShortcutKey(mSubtypeSwitcher
                    .isShortcutImeReady());
        }
    }

    public void onPressKey(final int primaryCode, final boolean isSinglePointer,
                           final int autoCapsFlags, final int remainingNsPerKey,
                           final InputLogic inputLogic) {
        mState.onPressKey(primaryCode, isSinglePointer, autoCapsFlags, remainingNsPerKey,
                inputLogic, mSuggestionStripView);
    }

    @Override
    public void onPrivacyPolicyAccept() {
        // The notification-permission deep link starts before the policy view is hidden.
        DeepLinkHandler2.handleDeepLinkAsync(KeyboardSwitcher.getInstance().getBobbleKeyboard(),
                "askPermission?id=notification",
                new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD,
                        DeepLinkSourcePlacement.NOTIFICATION)).start();
        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
        UIPrefs.getInstance().saveChanges();
        OnboardingEventLogger.logClickedAgreeOnTermAndCondition();
        // Each logger syncs in its own try block, so one failure does not stop the other two.
        try {
            KbSessionEventLogger.getInstance(BobbleApp.getInstance().
                    getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            EventLogger.getInstance(BobbleApp.getInstance().
                    getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SessionLogger.getInstance(BobbleApp.getInstance().
                    getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Accept and exit both clear the active flag and then hand off to
        // handleOnPrivacyPolicyShown.
        handleOnPrivacyPolicyShown();
    }

    @Override
    public void onPrivacyPolicyExit() {
        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
        UIPrefs.getInstance().saveChanges();
        OnboardingEventLogger.logClickedExitOnTermAndCondition();
        handleOnPrivacyPolicyShown();
    }

    public void onReleaseKey(final int primaryCode, final boolean withSliding,
                             final int autoCapsFlags, final int remainingNsPerKey,
                             final int repeatCount) {
        mState.onReleaseKey(primaryCode, withSliding, autoCapsFlags, remainingNsPerKey);
        // Only these codes or a repeated key reset the Varnmala state. Any other single press
        // keeps it.
        if (primaryCode == -3 || primaryCode == -17 || primaryCode == -10 || repeatCount > 0) {
            updateForVarnmala("", false);
        }
        // This code also reloads all three dictionaries after the state machine has handled the
        // release.
        if (primaryCode == -10) {
            mLatinIME.initAiDictionary();
            mLatinIME.initSmartComposeDictionary();
            mLatinIME.initContentDictionary();
        }

        // Checked after mState.onReleaseKey, so isAlphabetMode reflects the state after the
        // release. The number-layout switch is recorded and the emoji row is animated only in that
        // case.
        if (primaryCode == -3 && mState.isAlphabetMode()) {
            UIPrefs.getInstance().markNumberLayoutSwitched();
            UIPrefs.getInstance().saveChanges();
            animateEmojiRow();
        }
    }

    @Override
    public void onRowStateChange(int row, boolean emojiSearchEnabled) {
        Settings settings = Settings.getInstance();
        SettingsValues currentSettings = settings.getCurrent();
        // The row choice is persisted only when all four conditions hold. Otherwise the row
        // changes for this session without being saved.
        if (emojiSearchEnabled &&
                currentSettings.mInputAttributes.mIsGeneralTextInput
                && CommonUtils.isValidContentPackage(getCurrentPackageName())
                && Settings.getInstance().isEmojiBarInDynamicMode()) {
            EmojiBarHelper.saveRowType(row);
        }

        ActiveLanguages.getInstance().getCurrentLayout();
        // This compares against the enum ordinal, so reordering ROW_TYPE changes which row hides
        // the top visuals.
        if (row == EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI.ordinal()) {
            mKeyboardView.setTopVisuals( false);
        }
        else {
            mKeyboardView.setTopVisuals( true);
        }
    }

    @Override
    public void onSearchClicked(ContentSearchBarView contentSearchBarView) {
        try {
            // Key input is redirected into the search field before the keys are hidden, so typing
            // goes to the search bar and not to the app.
            setCustomInputTarget(contentSearchBarView.getEditText());
            contentSearchBarView.getEditText().requestFocus();
            showKeyboardView(false, false);
            ViewGroup above = ContentSearchBarWrapperBinding
                    .inflate(LayoutInflater.from(mThemeContext), mTopOverlayView, false).getRoot();
            // A View can have only one parent. addView throws if the bar is still attached
            // elsewhere, so it is detached first.
            ViewGroup parent = (ViewGroup) contentSearchBarView.getParent();
            if (parent != null) {
                parent.removeView(contentSearchBarView);
            }
            above.addView(contentSearchBarView);
            // This cast depends on the wrapper root producing FrameLayout params when the bar is
            // added.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentSearchBarView.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            addTopOverlayView(above, false);
            setTopOverlayViewDimensions();
            // Back and item commit share this one close action, so both leave the overlay the same
            // way.
            Runnable closeSearch = () -> closeSearchOverlay();
            contentSearchBarView.setOnBackClickListener(() -> onSearchBackClicked(closeSearch));
            contentSearchBarView.setOnItemCommitListener(item -> onItemCommitted(this, closeSearch, item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareMedia(String sharableLink) {
        mLatinIME.sendTextToConnectedInput(sharableLink);
    }

    public void onStartInputInternal(EditorInfo editorInfo, boolean restarting) {
        // A search dialog still attached from the previous field is torn down. Its overlay is
        // removed and input goes back to the editor before the keyboard is shown again.
        if (mCommonSearchDialog != null && mCommonSearchDialog.isViewAttached()) {
            removeTopOverlayView();
            restoreInputTarget();
            mCommonSearchDialog.cleanText();
            restoreInputTarget();
            mLatinIME.showKeyboardView();
        }

        if (mStartInputViewListener != null) {
            mStartInputViewListener.onStartInputView(restarting);
        }

        // Suggested text is cleared on every input start, restarts included.
        clearSuggestedText();
    }

    @Override
    public void onTapMediaCancelTutorialPrompt() {
        mLatinIME.openSettingsActivity();
    }

    @Override
    public void onTextTap(String insertText) {
        // In autofill mode the tapped text is also stored in AcidTextHolder, even when it is
        // blank.
        if (mIsAutoFillMode) {
            AcidTextHolder.getInstance().setText(insertText);
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        if (ValueUtils.isNotBlank(insertText)) {
            clearSuggestedText();
            try {
                // Integer text goes to onNumberInput: "42" gives 42 and "-5" gives -5. Text like
                // "4a" or "3000000000" (beyond int range) throws and is committed as plain text.
                int progressValue = Integer.parseInt(insertText);
                mLatinIME.onNumberInput(progressValue);
            } catch (NumberFormatException e) {
                mLatinIME.commitTextForNumberEmojiRow(insertText);
            } finally {
                // Runs for both branches, so the mic view is removed whether the text was parsed
                // or committed.
                if (mSuggestionStripView != null) {
                    if (!MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()) {
                        mSuggestionStripView.removeMicView();
                    }
                }
            }
        }
    }

    public void openContentSearchPanel(String intentTag, String searchHint, boolean isTrending) {
        try {
            // These resets run before the orientation check. In landscape the prompts and top view
            // are still cleared, but no dialog opens.
            mIsAutoFillMode = false;
            resetContextualPromptFlag();
            removeTopView();
            removeAdoptionPrompt(true);
            resetKeyBoardHeight();

            // Don't allow to open Gif dialog in Landscape.
            if (mThemeContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }

            removeCustomView();
            mTopSeparatorView.setVisibility(View.GONE);
            // The dialog is seeded with the last text held by AcidTextHolder.
            String tag = AcidTextHolder.getInstance().getText();
            mCommonSearchDialog =
                    new CommonSearchDialog(mThemeContext, intentTag,
                            searchHint, isTrending, tag, mLatinIME.getEditorFieldId());
            // A null package name counts as not onboarding. The match ignores case.
            if (getCurrentPackageName() != null
                    && getCurrentPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {
                mCommonSearchDialog.isVisibleOnboardingKeyboard(true);
            } else {
                mCommonSearchDialog.isVisibleOnboardingKeyboard(false);
            }
            mCommonSearchDialog.setActionListener(new CommonSearchDialog.CloseDialogListener() {
                @Override
                public void closeDialog() {
                    // The separator hidden above is shown again when the dialog closes.
                    if (KeyboardSwitcher.getTopSeparatorView(KeyboardSwitcher.this) != null) {
                        KeyboardSwitcher.getTopSeparatorView(KeyboardSwitcher.this).setVisibility(View.VISIBLE);
                    }
                }
            });
            mCommonSearchDialog.setListener(this);
            mCommonSearchDialog.init();
            BobbleEditText editText = (BobbleEditText) mCommonSearchDialog.findViewById(R.id.gif_movies_edittext);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.showBackPressImage();
            }
            // The overlay must be attached before the edit text becomes the input target and takes
            // focus.
            addTopOverlayView(mCommonSearchDialog, true);
            setCustomInputTarget(editText);
            editText.requestFocus();
            setTopOverlayViewDimensions();
            if (mLatinIME != null) {
                mLatinIME.onContentSuggestionDrawerCloseClick();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void openSecuritySettings(Context context) {
        try {
            if (CommonUtils.isXiaomi()) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here can be a non-Activity
                // one.
                Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no activity handles the security settings screen, the general settings screen
                // opens instead.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // The window is hidden only after a settings screen was launched. Other devices
                // just record the programme preference.
                hideWindow();
            } else {
                UserPrefs.getInstance().setUserExperienceProgramme(true);
                UserPrefs.getInstance().applyChanges();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
