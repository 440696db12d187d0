package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.viewbinding.ContentSearchBarWrapperBinding;
import app.model.PackageBundle;

import listeners.KeyboardActionListener2;
import banner.analytics.SearchClickListener;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.module.EmojiSearchBarView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.custom.SmartComposePrompt;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;

import media.MediaEventBus;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2,
        OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {

    private static class DeepLink {
        Bundle extras;
        int fieldId;
        int keyboardDeepLink;

        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }

    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private FrameLayout mTopContainer;
    private MainKeyboardView mKeyboardView;
    private BobbleKeyboard mLatinIME;
    private Context mThemeContext;
    private KeyboardTheme mKeyboardTheme;
    private LinearLayout mTopOverlayView;
    private View mTopSeparatorView;
    private View mMainKeyboardFrame;
    private LinearLayout mOverlayContainerLayout;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private boolean mIstMusicHideViewShown;
    private TextView mSuggestedTextView;
    /**
     * Starts at 0 and is set to -1 by resetContentDeepLink; deepLinkToStickers sets it together
     * with mFieldIdForDeepLink.
     */
    private int mStickerPackIdToOpen;
    private int mFieldIdForDeepLink;
    private SuggestionStripView mSuggestionStripView;
    private LinearLayout mSuggestionOverlayContainer;
    private LinearLayout dummyBlackFrame;
    private LinearLayout mAdoptionPrompt;
    private TextView mAdoptionPromptText;
    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView mAdoptionPromptImageView;
    private TextView mAdoptionPromptTextAdd;

    private TextView mScorebarTurnOnTextAdd;
    private Button mAScorebarTurnOnAddButton;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;

    private View mAdoptionPromptAdd;

    private AppCompatImageView mContextualPromptImageView;
    private Button mAdoptionPromptAddButton;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private AppCompatImageView customThemeBackgroundHolder;
    private AppCompatImageView animationHolder;
    private View mScorebarTurnOnAdd;
    private FrameLayout mCustomContainerLayout;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private boolean mContentViewMode;
    private boolean mLayoutOptimisationFlag;
    private FrameLayout smartComposeContainer;
    private TextView smartComposepromptText;
    private PackageBundle mDirectSharingAttributes;
    private boolean mIsNotificationViewShown;
    private boolean topItemsEmojiBarHidden;
    private boolean topItemsSuggestionBarHidden;
    private FrameLayout mContentSuggestionDrawerView;
    private ContentView mContentView;
    private int mEmojiType;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private boolean mIsAdoptionPromptVisible;
    private SharedPreferences mPrefs;
    private boolean mIsSmartSuggestionPromptShown;
    private int mKeyboardHeight;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsAutoFillMode;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;
    private boolean mIsContactSuggestionClicked;
    private UepPermissionView uepPermissionView;

    private boolean mIsContextualPromptViewActive;
    private AppNextSmartSearchView appNextSmartSearchView;
    /**
     * Holds the threshold passed with the last smart compose prompt that was actually added.
     */
    Long durationThresholdInMs;
    private boolean mIsContextualPromptDefaultOpen;
    private boolean mIsEmojiSearchPanelVisible;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private FootballScoreCardView footballScoreCardView;
    private InputView mCurrentInputView;

    public void updateKeyboardOverlay() {
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Only image themes are dimmed: alpha 0.7 for light image themes, 0.4 for other image
        // themes. For non-image themes, or when there is no theme, the frame's alpha is left as it
        // was.
        if (dummyBlackFrame != null && theme != null && theme.getThemeType().equals("image") && theme.isLightTheme()) {
            dummyBlackFrame.setAlpha(0.7f);
        } else if (dummyBlackFrame != null && theme != null && theme.getThemeType().equals("image")) {
            dummyBlackFrame.setAlpha(0.4f);
        }
    }

    public void updateKeyboardTheme() {
        // The input view is recreated only when the theme context was actually rebuilt and a
        // keyboard view already exists. Before the first view is created, nothing is inflated
        // here.
        if (updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                KeyboardTheme.getKeyboardTheme(mPrefs), mLayoutOptimisationFlag)) {
            if (mKeyboardView != null) {
                if (mLatinIME != null) {
                    mLatinIME.setInputView(onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
                }
            }
        }
    }

    public boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
            final KeyboardTheme keyboardTheme, final boolean forceReset) {
        // Rebuilds only when there is no theme context yet, the theme differs, or a reset is
        // forced. Returns true when the wrapper was rebuilt, and only then are keyboard layouts
        // told that the theme changed.
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme) || forceReset) {
            mKeyboardTheme = keyboardTheme;
            // The theme style is applied first and the layout style is wrapped on top of it. Where
            // both define an attribute, the layout style's value is the one resolved.
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
            if (UIPrefs.getInstance().isKeyboardLayoutOptimizationEnabled()) {
                mThemeContext = new ContextThemeWrapper(mThemeContext, R.style.KeyboardLayout_OPTIMISED);
                // Clearing the flag means a forced reset requested through it happens once. The
                // next updateKeyboardTheme call rebuilds only if the theme itself changed.
                mLayoutOptimisationFlag = false;
            } else {
                mThemeContext = new ContextThemeWrapper(mThemeContext, R.style.KeyboardLayout);
            }
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    public void updateKeyboardView(boolean isShiftModeActive) {
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().updateKeyboardView(isShiftModeActive);
        }
    }

    /**
     * Every view here is dereferenced without a null check. Call this only while the keyboard
     * views exist, not after nullifyKbViews. The overlay container is hidden in both directions.
     */
    public void updateKeyboardViewVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        mKeyboardView.setVisibility(visibility);
        mMainKeyboardOverlayFrame.setVisibility(visibility);
        // The strip follows the requested visibility only when canShowSuggestionStrip allows it;
        // otherwise it stays GONE even when showing.
        mSuggestionStripView.setVisibility(canShowSuggestionStrip() ? visibility : View.GONE);
        mOverlayContainerLayout.setVisibility(View.GONE);
        if (isVisible) {
            //show emoji number row
            updateEmojiNumberRow();
        } else {
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);
        }
        // Predictions are re-enabled and strip selections cleared only when the keyboard becomes
        // visible.
        if (isVisible) {
            BobbleKeyboard.sCanShowPredictions = true;
            mSuggestionStripView.removeSelections();
        }
    }

    public void updateLanguage(LayoutsModel layoutsModel, LayoutsModel currentLayoutsModel) {
        rl.b_2.n(() -> applyLanguageChange(layoutsModel, currentLayoutsModel)).r(ul.a_2.a()).p();
    }

    /**
     * This follows the same order as updateOnThemeChange, but it leaves the overlay frame, the
     * emoji row, the top separator and the key preview background untouched.
     */
    public void updateOnCustomThemeDelete() {
        if (getMainKeyboardView() != null) {
            if (mKeyboardView != null) {
                if (mLatinIME != null) {
                    updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                            KeyboardTheme.getKeyboardTheme(mPrefs), false);
                    mKeyboardView.resetGestureParams();
                    mKeyboardView.resetTextParams();
                    mKeyboardView.resetKeyBackgroundParams(false);
                    mKeyboardView.resetSpaceBarTextColor(mThemeContext);
                    if (mLatinIME != null) {
                        mLatinIME.resetTheme();
                    }
                    updateKeyboardBackground(mMainKeyboardFrame);
                }
            }
        }
    }

    /**
     * The theme context is refreshed before resetSpaceBarTextColor so that the reset reads the new
     * theme. Without a forced reset it is rebuilt only when the theme changed.
     */
    public void updateOnThemeChange() {
        if (getMainKeyboardView() != null) {
            if (mKeyboardView != null) {
                if (mLatinIME != null) {
                    mLatinIME.unselectMenu();
                    updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                            KeyboardTheme.getKeyboardTheme(mPrefs), false);
                    mKeyboardView.resetGestureParams();
                    mKeyboardView.resetTextParams();
                    mKeyboardView.resetKeyBackgroundParams(false);
                    mKeyboardView.resetSpaceBarTextColor(mThemeContext);
                    mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
                    if (mLatinIME != null) {
                        mLatinIME.resetTheme();
                    }
                    mEmojiNumberViewHolder.updateTheme();
                    updateKeyboardBackground(mMainKeyboardFrame);
                    updateTopSeparatorView();
                    MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
                }
            }
        }
    }

    public void updateUepPermissionPrefs() {

        UserPrefs userPrefs = UserPrefs.getInstance();
        // Each call counts one more showing and stamps the current time; applyChanges writes both.
        userPrefs.setUepPromptCurrentShownCount(userPrefs.getUepPromptCurrentShownCount() + 1);
        userPrefs.setUepPromptLastShownTime(System.currentTimeMillis());
        userPrefs.applyChanges();
    }

    /**
     * Height rule: the keypad height, plus the suggestion bar unless it is hidden, plus the
     * emoji/number row unless it is hidden. For example, with a keypad of 600 px, a suggestion bar
     * of 120 and a row of 100, the height is 820 with both shown, 700 with the row hidden, and 600
     * with both hidden. mLatinIME is dereferenced without a check, so it must be set before this
     * is called.
     */
    public void hideTopBars(boolean topItemsEmojiBarHidden,
            boolean topItemsSuggestionBarHidden) {
        int keyPadHeight = getKeyPadHeight();
        int newHeight = keyPadHeight;
        this.topItemsEmojiBarHidden = topItemsEmojiBarHidden;
        this.topItemsSuggestionBarHidden = topItemsSuggestionBarHidden;
        if (this.topItemsSuggestionBarHidden) {
            mLatinIME.setTopBarVisibility(false);
        } else {
            newHeight += getSuggestionBarHeightInPx(mThemeContext);
        }

        if (this.topItemsEmojiBarHidden) {
            if (mEmojiNumberViewHolder != null) {
                mEmojiNumberViewHolder.setVisibility(View.GONE);
            }
        } else {
            newHeight += getEmojiNumberRowHeight();
        }
        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }
        if (mMainKeyboardFrame != null) {
            ViewGroup.LayoutParams params = mMainKeyboardFrame.getLayoutParams();
            params.height = newHeight;
        }
        // Stores the keypad height alone, whichever top bars are counted in the frame height.
        mKeyboardHeight = keyPadHeight;
        if (mTopSeparatorView != null) {
            mTopSeparatorView.setVisibility(View.GONE);
        }
    }

    /**
     * The bigmoji is rendered from the current text before the custom container is torn down. Any
     * exception in this sequence is printed and swallowed, so a failure part way through can leave
     * views half restored.
     */
    public void showKeyboardView(boolean resetVoiceToTextData, boolean shouldDestroyContentView) {
        try {
            if(isCustomViewVisible()) {
                SmartEmojiHelperKt.renderBigmojiForEmoji(mLatinIME, AcidTextHolder.getInstance().getText());
            }
            if (shouldDestroyContentView && mContentView != null) {
                mContentView.destroy();
                mContentView = null;
            }
            if (mLatinIME != null)
                mLatinIME.updateNavbarColor(true);
            // The mode is cleared even when the method returns early because the custom container
            // is absent.
            mContentViewMode = false;
            if (mCustomContainerLayout == null)
                return;
            mCustomContainerLayout.removeAllViews();
            mCustomContainerLayout.setVisibility(View.GONE);
            alignNavigationBarCorrectly(false);
            mOverlayContainerLayout.removeAllViews();
            mOverlayContainerLayout.setVisibility(View.GONE);
            updateKeyboardViewVisibility(true);
            resetKeyboardOverlay();
            // The sport bar is considered only when all prompts have been shown, no adoption
            // prompt or notification is up, no poptext is visible and no contextual prompt is
            // active.
            boolean isNextWordVisible =
                    UIPrefs.getInstance().isAllPromptsShown() && !mIsAdoptionPromptVisible
                    && !mIsNotificationViewShown;

            if (isNextWordVisible && mLatinIME != null && !mLatinIME.isPoptextVisible() && !mIsContextualPromptViewActive) {
                canShowSportBar(false);
            }

            if (resetVoiceToTextData) {
                BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);
                MintMicViewLoader.Companion.getInstance().hideMicView();
            }

            // The smart search view, if one exists, is added to the top again after every return
            // to the keyboard.
            if (appNextSmartSearchView != null) {
                addTopView(appNextSmartSearchView, false, false);

                mIsSmartSuggestionPromptShown = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a smart search view exists. The top bars are hidden only when the caller
     * asks for it.
     */
    public void showViewOnAdsLoad(boolean hideOtherTopViews,
            boolean topItemsEmojiBarHidden, boolean topItemsSuggestionBarHidden) {
        if (appNextSmartSearchView != null) {
            addTopView(appNextSmartSearchView, false, false);
            mIsSmartSuggestionPromptShown = true;
            if (hideOtherTopViews) {
                hideTopBars(topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
            }
        }
    }

    public void updateKeyboardTheme(int index) {
        CurrentKeyboardTheme.getInstance().loadCurrentTheme(mThemeContext);
        updateOnThemeChange();
    }

    /**
     * Besides removing the view, this always hides the whole overlay container and re-enables the
     * keyboard and predictions. Other overlay children are hidden along with it.
     */
    public void removeOverlayView(View overlayView) {
        if (mOverlayContainerLayout == null) return;
        if (overlayView == null) return;
        mOverlayContainerLayout.removeView(overlayView);
        mOverlayContainerLayout.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        BobbleKeyboard.sCanShowPredictions = true;
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The child is matched by id, not by instance, so any view under the top container with the
     * same id is the one removed.
     */
    private void removeTopView(View view) {
        if (mTopContainer == null || view == null)
            return;
        View childToRemove = mTopContainer.findViewById(view.getId());
        if (childToRemove != null) {
            mTopContainer.removeView(childToRemove);
        }
    }


    /**
     * The edit text becomes the custom input target before the keyboard is shown, so that typing
     * goes to the search field.
     */
    public void onSearchClicked(EmojiSearchBarView view) {
        try {
            setCustomInputTarget(view.getEditText());
            view.getEditText().requestFocus();
            showKeyboardView(false, false);
            // A view can have only one parent, and adding it while it is still attached throws. It
            // is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            addTopView(view, false, false);
            // Inflated without attaching, then added once through addTopOverlayView.
            ContentSearchBarWrapperBinding binding = ContentSearchBarWrapperBinding.inflate(LayoutInflater.from(mThemeContext), mTopOverlayView, false);
            View viewParent = binding.getRoot();
            addTopOverlayView(viewParent, false);
            mIsEmojiSearchPanelVisible = true;
            viewParent.setOnClickListener(clickedView -> onSearchOverlayClicked(clickedView));
            Runnable hideContentSearchView = () -> closeEmojiSearchPanel();
            // Back and item commit both close the panel through the same runnable.
            view.setOnBackClickListener(() -> onSearchBackClicked(hideContentSearchView));
            view.setOnItemCommitListener(text -> onSearchItemCommitted(this, hideContentSearchView, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No prompt is shown unless the suggested text is visible and not blank.
     */
    private void showSmartComposePrompt(float x, float y,
            Long durationThresholdInMs) {
        if (mSuggestedTextView == null || !mSuggestedTextView.isShown() ||
                mSuggestedTextView.getText().toString().trim().isEmpty()) {
            return;
        }
        // A prompt is added only when the container is empty, so at most one is shown at a time.
        // The duration threshold is stored only when a prompt is actually added.
        if (smartComposeContainer != null &&
                smartComposeContainer.getChildCount() == 0) {
            smartComposeContainer.removeAllViews();
            SmartComposePrompt smartComposePrompt = new SmartComposePrompt(mThemeContext);
            smartComposePrompt.showPrompt();
            smartComposeContainer.setX(x);
            smartComposeContainer.setY(y);
            smartComposeContainer.addView(smartComposePrompt);
            this.durationThresholdInMs = durationThresholdInMs;
        }

    }

    private void destroyViews(Object obj){

    }

    /**
     * Eagerly created, so every caller shares the same instance.
     */
    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    /**
     * Only view references are dropped. mLatinIME, the theme context, the theme, the state flags,
     * appNextSmartSearchView and footballScoreCardView keep their values.
     */
    private void nullifyKbViews() {
        mMainKeyboardFrame = null;
        mSuggestedTextView = null;
        mTopOverlayView = null;
        mTopSeparatorView = null;
        mCustomContainerLayout = null;
        mSuggestionStripView = null;
        mSuggestionOverlayContainer = null;
        dummyBlackFrame = null;
        mAdoptionPrompt = null;
        mAdoptionPromptText = null;
        mAdoptionPromptIcon = null;
        mAdoptionPromptImageView = null;
        mAdoptionPromptLastIcon = null;
        mAdoptionPromptAdd = null;
        mAdoptionPromptTextAdd = null;
        mScorebarTurnOnAdd = null;
        mContextualPromptImageView = null;
        mScorebarTurnOnTextAdd = null;
        mAScorebarTurnOnAddButton = null;
        mScorebarTurnOnIconAdd = null;
        mAdoptionPromptIconAdd = null;
        mAdoptionPromptAddButton = null;
        customThemeBackgroundHolder = null;
        mKeyboardView = null;
        smartComposeContainer = null;
        smartComposepromptText = null;
        mMainKeyboardOverlayFrame = null;
        mOverlayContainerLayout = null;
        animationHolder = null;
        mEmojiNumberViewHolder = null;
        mTopContainer = null;
        mContentSuggestionDrawerView = null;
        mOnboardingView = null;
        mOnboardingPrivatePolicyView = null;
        uepPermissionView = null;
        mCurrentInputView = null;
    }

    public void clearDirectSharingAttributes() {
        mDirectSharingAttributes = null;
    }

    public void deepLinkToStickers(int fieldId, int packId) {
        mFieldIdForDeepLink = fieldId;
        mStickerPackIdToOpen = packId;
    }

    public BobbleKeyboard getBobbleKeyboard() {
        return mLatinIME;
    }

    public int getEmojiType() {
        return mEmojiType;
    }

    public View getFootballScoreView() {
        return footballScoreCardView;
    }


    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    public int getStickerPackIdToOpen() {
        return mStickerPackIdToOpen;
    }

    public TextView getSuggestedTextView() {
        return mSuggestedTextView;
    }

    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    public boolean isAdoptionPromptVisible() {
        return mIsAdoptionPromptVisible;
    }

    public boolean isAutofillImeMode() {
        return mIsAutoFillMode;
    }

    public boolean isEmojiSearchPanelVisible() {
        return mIsEmojiSearchPanelVisible;
    }

    public boolean isIsNotificationViewShown() {
        return mIsNotificationViewShown;
    }
    public boolean isRemoveAdoptionPromptDuringAutofillImeModeEnabled() {
        return mIsRemoveAdoptionPromptDuringAutofillIme;
    }

    @Override
    public void onHeightChanged(final String height) {

    }

    @Override
    public void onShowMediaCancelTutorialPrompt(final long startTimeMillis) {
        mIstMusicHideViewShown = true;
    }

    public void resetAdoptionPromptVisibility() {
        mIsAdoptionPromptVisible = false;
    }

    /**
     * Clears the autofill mode and both flags that depend on it in one step.
     */
    public void resetAutoIMEMode() {
        mIsAutoFillMode = false;
        mIsRemoveAdoptionPromptDuringAutofillIme = false;
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;
    }

    /**
     * Both values are set to -1 together, so either one being -1 after a reset means no sticker
     * deep link is pending.
     */
    public void resetContentDeepLink() {
        mStickerPackIdToOpen = -1;
        mFieldIdForDeepLink = -1;
    }

    public void resetContextualPromptFlag() {
        mIsContextualPromptDefaultOpen = false;
        mIsContextualPromptViewActive = false;
    }

    public void setContentView(ContentView contentView) {
        mContentView = contentView;
    }

    public void setIsAutoFillImeMode(boolean isAutoFillImeMode) {
        mIsAutoFillMode = isAutoFillImeMode;
    }

    public void setLayoutOptimisationFlag(boolean flag) {
        mLayoutOptimisationFlag = flag;
    }

    public void updateContactSuggestionFlag() {
        mIsContactSuggestionClicked = false;
    }
}
