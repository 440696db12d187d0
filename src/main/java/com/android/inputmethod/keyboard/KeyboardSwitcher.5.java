package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import actions.KeyboardActionListener2;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.EnablePromptSettings;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DrawableLoadCallback;
import com.lorlemex.keyboard.util.ImageLoadListener;
import com.lorlemex.keyboard.util.ImageLoader;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

import banner.analytics.SearchClickListener;

import media.MediaEventBus;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {
    /**
     * This is static, so it is shared by every instance; while it is true, setMainKeyboardFrame
     * returns early.
     */
    public static boolean isKeyBoardShiftActionInitiated = false;

    private MainKeyboardView mKeyboardView;

    private View mMainKeyboardFrame;

    private BobbleKeyboard mLatinIME;
    private SubtypeSwitcher mSubtypeSwitcher;
    public boolean mIsKeyboardOpen = false;

    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private LinearLayout mOverlayContainerLayout;
    private FrameLayout mCustomContainerLayout;
    private LinearLayout mTopOverlayView;
    private InputView mCurrentInputView;
    private AppNextSmartSearchView appNextSmartSearchView;
    private FootballScoreCardView footballScoreCardView;
    private CricketScoreCardView cricketScoreCardView;

    private ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner;

    private View mScorebarTurnOnAdd;
    private TextView mScorebarTurnOnTextAdd;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private Button mAScorebarTurnOnAddButton;

    private AppCompatImageView mAdoptionPromptImageView;
    private Button mAdoptionPromptAddButton;
    private TextView mAdoptionPromptTextAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;

    private Context mThemeContext;

    private AppCompatImageView animationHolder;

    private ContentView mContentView;

    private boolean mContentViewMode; //True: when the custom view uses the server-configured keyboard height

    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;
    private boolean mIsAutoFillMode;

    private UepPermissionView uepPermissionView;

    private void processAndLoadContextualPrompt(AppCompatImageView contextualPromptImageView, String baseImageUrl, String newImageUrl) {
        try {
            // A one-element array is used because the anonymous callbacks below can only capture
            // effectively final locals, yet they must share a flag that changes.
            final boolean[] canShowPreview = {true};
            if (contextualPromptImageView != null && CommonUtils.isContextUsable(mThemeContext)) {
                Glide.with(mThemeContext).asBitmap().load(newImageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // While the content suggestion drawer is visible, none of these callbacks
                        // show the prompt or change its image.
                        if (mLatinIME != null && mLatinIME.isContentSuggestionDrawerVisible()) {
                            return;
                        }
                        // The preview bitmap is shown only until the base drawable has arrived, so
                        // a preview that finishes late cannot overwrite the final image.
                        if (canShowPreview[0]) {
                            contextualPromptImageView.setVisibility(View.VISIBLE);
                            contextualPromptImageView.setImageBitmap(resource);
                        }
                    }
                });
                ImageLoader.load(mThemeContext, new ImageLoadListener() {
                    @Override
                    public void onResourceReady() {
                        if (mLatinIME != null && mLatinIME.isContentSuggestionDrawerVisible()) {
                            return;
                        }
                        contextualPromptImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                }, new DrawableLoadCallback() {

                    @Override
                    public void onLoadCleared() {
                        // The cleared drawable is dropped so the view no longer draws it.
                        contextualPromptImageView.setImageDrawable(null);
                    }

                    @Override
                    public void onResourceReady(@androidx.annotation.NonNull Drawable drawable) {
                        if (mLatinIME != null && mLatinIME.isContentSuggestionDrawerVisible()) {
                            return;
                        }
                        contextualPromptImageView.setImageDrawable(drawable);
                        // From here on the Glide preview callback leaves the view alone.
                        canShowPreview[0] = false;
                    }
                }, baseImageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-blank default banner URL from the settings replaces the url argument. The card is made
     * visible before loading and hidden again if the load fails.
     */
    private void processAndLoadSportTurnOnPrompt(EnablePromptSettings enablePromptSettings, Context coolContext, View cardHolder, String url) {
        try {
            if (enablePromptSettings != null && enablePromptSettings.getBannerImageURL() != null && ValueUtils.isNotBlank(enablePromptSettings.getBannerImageURL().getDefault())) {
                url = enablePromptSettings.getBannerImageURL().getDefault();
            }
            if (CommonUtils.isContextUsable(coolContext) && ValueUtils.isNotBlank(url) && mAdoptionPromptImageView != null && cardHolder != null) {
                mAdoptionPromptImageView.setVisibility(View.VISIBLE);
                cardHolder.setVisibility(View.VISIBLE);
                // The padding is zeroed so the banner image fills the card.
                cardHolder.setPadding(0,0,0,0);
                Glide.with(coolContext).load(url).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        if (mAdoptionPromptImageView != null) {
                            mAdoptionPromptImageView.setVisibility(View.GONE);
                            cardHolder.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide go on with its normal handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Once the banner has loaded, it takes the place of the add button.
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        return false;
                    }

                }).into(mAdoptionPromptImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This searches the view tree depth-first. The first ContentSuggestionView found takes the
     * listener off and nulls the field.
     */
    private void removeContentSuggestionViewOnGlobalLayoutListener(ViewGroup parentView) {
        if (csdOnGlobalLayoutListner == null) return;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View v = parentView.getChildAt(i);
            if (v instanceof ContentSuggestionView) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                // A dead observer ends the scan of this group only, and the field stays set so a
                // later call can try again.
                if (!observer.isAlive()) {
                    return;
                }
                observer.removeOnGlobalLayoutListener(csdOnGlobalLayoutListner);
                csdOnGlobalLayoutListner = null;
            } else if (v instanceof ViewGroup) {
                removeContentSuggestionViewOnGlobalLayoutListener((ViewGroup) v);
            }
        }

    }

    /**
     * The contextual prompt flag is reset before the adoption prompt is removed.
     */
    private void removeContextualPrompt() {
        resetContextualPromptFlag();
        removeAdoptionPrompt(true);
    }

    private void removeTabLayout() {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() != null) {
            mLatinIME.getSuggestionStripView().removeCategoryTabContainer();
        }
    }

    private void removeTopOverlayView() {
        if (mTopOverlayView == null) {
            return;
        }
        mTopOverlayView.removeAllViews();
        mTopOverlayView.setVisibility(View.GONE);
    }

    /**
     * One try covers every step, so an exception skips the rest, including restoring the top bar.
     */
    private void resetContentViewOverlay() {
        try {
            mCustomContainerLayout.removeAllViews();
            mCustomContainerLayout.setVisibility(View.GONE);
            alignNavigationBarCorrectly(false);
            mOverlayContainerLayout.removeAllViews();
            mOverlayContainerLayout.setVisibility(View.GONE);
            mLatinIME.setTopBarVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This hides the scorebar turn-on prompt and makes the adoption prompt's button, text and icon
     * visible again, with its image hidden.
     */
    private void resetScorebarTurnOnPrompt() {
        if (mScorebarTurnOnAdd != null && mThemeContext != null) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
        }
        if (mScorebarTurnOnTextAdd != null) {
            mScorebarTurnOnTextAdd.setVisibility(View.GONE);
        }
        if (mAScorebarTurnOnAddButton != null) {
            mAScorebarTurnOnAddButton.setVisibility(View.GONE);
        }
        if (mScorebarTurnOnIconAdd != null) {
            mScorebarTurnOnIconAdd.setVisibility(View.GONE);
        }
        if (mAdoptionPromptAddButton != null) {
            mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
        }
        if (mAdoptionPromptTextAdd != null) {
            mAdoptionPromptTextAdd.setVisibility(View.VISIBLE);
        }
        if (mAdoptionPromptIconAdd != null) {
            mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
        }
        if (mAdoptionPromptImageView != null) {
            mAdoptionPromptImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only IllegalArgumentException is caught; any other exception from the score cards
     * propagates.
     */
    private void resetSportBarUIOnThemeChange() {
        try {
            if (cricketScoreCardView != null) {
                cricketScoreCardView.updateUIOneThemeChange();
            }
            if (footballScoreCardView != null) {
                footballScoreCardView.updateUIOneThemeChange();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This shows the last content view again, if there is one.
     */
    private void restoreStickerAndGifView() {
        if (mContentView != null) {
            showCustomView(mContentView);
        }
    }

    /**
     * A null target is ignored. Otherwise input is routed to the custom field and the keyboard
     * view is made visible.
     */
    private void setCustomInputTarget(EditText editText) {
        if (editText == null) {
            return;
        }
        BobbleEditTextManager.getInstance().setCustomInputTarget(editText);
        updateKeyboardViewVisibility(true);
    }

    /**
     * This does nothing unless the custom container is visible. The server height needs a nonzero
     * value, no top overlay, portrait orientation and an exclusive member. Example: 800 gives a
     * container of 800 and a frame of 800 plus the separator height.
     */
    private void setCustomViewDimensions() {
        if (mCustomContainerLayout != null && mCustomContainerLayout.getVisibility() == View.VISIBLE) {
            try {
                if (UIPrefs.getInstance().getServerConfiguredKeyboardHeight() != 0 &&
                        !isShowingTopOverlay() && mThemeContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
                        UserPrefs.getInstance().isUserExclusiveMember()) {
                    // Content view mode is only ever set to true in this method; nothing here
                    // clears it.
                    mContentViewMode = true;
                    int keyboardHeight = UIPrefs.getInstance().getServerConfiguredKeyboardHeight();

                    mMainKeyboardFrame.getLayoutParams().height = keyboardHeight + getTopSeparatorHeight();
                    mCustomContainerLayout.getLayoutParams().height = keyboardHeight;
                } else {
                    // Otherwise the container covers keypad, suggestion bar and emoji number row,
                    // and the frame adds the separator on top of that.
                    mCustomContainerLayout.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiNumberRowHeight();
                    mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiNumberRowHeight() + getTopSeparatorHeight();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private void setKeyboard(@NonNull final Keyboard keyboard) {
        // In autofill mode the suggestion overlay is removed and the keyboard view shown before
        // the new keyboard is set.
        if (mIsAutoFillMode) {
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }

        // This flag is cleared on every keyboard change, whether or not autofill mode is on.
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        setMainKeyboardFrame(currentSettingsValues);

        // The frame has already been updated above, so a null keyboard view skips only the
        // view-specific setup.
        final MainKeyboardView mainKeyboardView = mKeyboardView;
        if (mainKeyboardView == null) {
            return;
        }
        final Keyboard oldKeyboard = mainKeyboardView.getKeyboard();
        mainKeyboardView.setKeyboard(keyboard);
        final Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // The ternary binds looser than &&, so all four checks form the condition. The temporary
        // theme's popup setting wins only when the theme, its settings and the popup value are all
        // present; otherwise the user setting applies.
        final boolean keyPreviewEnabled = CurrentKeyboardTheme.getInstance().isThemeTemporary()
                && currentTheme != null && currentTheme.getKeyboardSettings() != null && currentTheme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null
                ? Boolean.valueOf(currentTheme.getKeyboardSettings().getEnableKeyboardKeyPopup()) : currentSettingsValues.mKeyPreviewPopupOn;

        mainKeyboardView.setKeyPreviewPopupEnabled(keyPreviewEnabled,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        mainKeyboardView.setKeyPreviewAnimationParams(
                currentSettingsValues.mHasCustomKeyPreviewAnimationParams,
                currentSettingsValues.mKeyPreviewShowUpStartXScale,
                currentSettingsValues.mKeyPreviewShowUpStartYScale,
                currentSettingsValues.mKeyPreviewShowUpDuration,
                currentSettingsValues.mKeyPreviewDismissEndXScale,
                currentSettingsValues.mKeyPreviewDismissEndYScale,
                currentSettingsValues.mKeyPreviewDismissDuration);
        mainKeyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());

        if (oldKeyboard != null) {
            keyboard.mId.mLocale.equals(oldKeyboard.mId.mLocale);
        }
        RichInputMethodManager.getInstance().hasMultipleEnabledIMEsOrSubtypes(true);
        // The overlay frame is kept on the same keyboard as the main view.
        mMainKeyboardOverlayFrame.setmKeyBoard(keyboard);
    }


    /**
     * Reset main keyboard frame by keyboard type.
     */
    private void setMainKeyboardFrame(final SettingsValues currentSettingsValues) {
        if (mMainKeyboardFrame == null) {
            return;
        }
        // While the static shift flag is set, neither the frame visibility nor the layout listener
        // is touched.
        if (isKeyBoardShiftActionInitiated) {
            return;
        }
        mMainKeyboardFrame.setVisibility(currentSettingsValues.mHasHardwareKeyboard ? View.GONE : View.VISIBLE);
        // Each call adds a new one-shot listener, which removes itself on its first layout pass.
        // The emoji number row and font size check run only if the keyboard view is visible once
        // layout is done.
        mMainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMainKeyboardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mKeyboardView.getVisibility() == View.VISIBLE) {
                    invokeUpdateEmojiNumberRow();
                    triggerSystemFontSizeCheck();
                }
            }
        });
    }

    /**
     * The server-configured height is used only in portrait, with no top overlay, when the view's
     * toString contains "font". Example: height 800 and a 120 px suggestion bar give an overlay of
     * 680 and a frame of 800 plus the separator.
     */
    private void setOverlayViewDimensions(View v) {
        if (mOverlayContainerLayout != null && mOverlayContainerLayout.getVisibility() == View.VISIBLE) {
            try {
                if (UIPrefs.getInstance().getServerConfiguredKeyboardHeight() != 0 &&
                        !isShowingTopOverlay() && v != null && v.toString().contains("font") &&
                        mThemeContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

                    int keyboardHeight = UIPrefs.getInstance().getServerConfiguredKeyboardHeight();
                    mMainKeyboardFrame.getLayoutParams().height = keyboardHeight + getTopSeparatorHeight();
                    mOverlayContainerLayout.getLayoutParams().height = keyboardHeight - getSuggestionBarHeightInPx(mThemeContext);
                } else {
                    // A view tagged "mic" gets only the keypad height; any other view also gets
                    // the emoji bar. The frame height is the same in both cases.
                    if (v.getTag() != null && v.getTag().toString().equals("mic")) {
                        mOverlayContainerLayout.getLayoutParams().height = getKeyPadHeight();
                        mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                    } else {
                        mOverlayContainerLayout.getLayoutParams().height = getKeyPadHeight() + getEmojiBarHeightInPx(mThemeContext);
                        mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * With a content item, the turn-on prompt shows its subtitle, label and icon. Without one,
     * campaign data is fetched (cricket if its score bar is enabled, else football) and the prompt
     * parts are hidden. The click handler is set in both cases, even with a null item.
     */
    private void setScoreBarView(View scoreBarContainer, TextView sportsCampaignEnableText, Button scorebarTurnOnAddButton, AppCompatImageView sportsCampaignIcon, ContentItem contentItem, Theme currentTheme, int position) {
        if (contentItem != null) {
            sportsCampaignEnableText.setText(contentItem.getSubtitle());
            sportsCampaignEnableText.setVisibility(View.VISIBLE);
            scoreBarContainer.setVisibility(View.VISIBLE);
            scoreBarContainer.setTag("turn_on_score_bar_prompt");
            scorebarTurnOnAddButton.setVisibility(View.VISIBLE);
            scorebarTurnOnAddButton.setAllCaps(false);
            // Color.parseColor throws IllegalArgumentException if the theme's color string cannot
            // be parsed.
            scorebarTurnOnAddButton.setTextColor(Color.parseColor(currentTheme.getSelectedIconColor()));
            scorebarTurnOnAddButton.setText(contentItem.getLabel());
            sportsCampaignIcon.setVisibility(View.VISIBLE);
            if (CommonUtils.isContextUsable(mThemeContext)) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mThemeContext).load(contentItem.getContent()).centerInside();
                requestBuilder.into(sportsCampaignIcon);
            }
        } else {
            if (AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                getCampaignResponseData(scoreBarContainer, mThemeContext, position);
            } else {
                getFootballCampaignResponseData(scoreBarContainer, mThemeContext);
            }
            sportsCampaignEnableText.setVisibility(View.GONE);
            scorebarTurnOnAddButton.setVisibility(View.GONE);
            sportsCampaignIcon.setVisibility(View.GONE);
        }
        scoreBarContainer.setOnClickListener(v -> handleScoreBarClick(contentItem, v));
    }

    private void setTopOverlayViewDimensions() {
        if (mTopOverlayView == null) return;

        final int potentialInsets = (mLatinIME != null) ? mLatinIME.getFakeNavigationBarHeight() : 0;

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopOverlayView.getLayoutParams();
        params.topMargin = 0;
        // The overlay fills the space above the keyboard, minus any fake navigation bar. Example:
        // input view 2000, keyboard 900 and inset 48 give 1052.
        params.height = (mCurrentInputView.getHeight() - getKeyboardHeight()) - potentialInsets;
        mTopOverlayView.setLayoutParams(params);
    }

    /**
     * Should show Uep Permission view.
     * Returns true, and updates the UEP prompt prefs, if the following criteria are met:
     * 1) keyboard is not already open
     * 2) uep prompt is enabled
     * 3) consent is not yet granted
     * 4) uep prompt current show count is less than max count
     * 5) uep prompt repeat interval has passed
     * 6) the uep permission view exists
     */
    private boolean shouldShowUepPermissionView() {
        if (mIsKeyboardOpen) {
            return false;
        }
        if (!UserPrefs.getInstance().isEnableUepPrompt()) {
            return false;
        }
        if (CommonUtils.isAnalyticsConsentGranted()) {
            return false;
        }
        UserPrefs userPrefs = UserPrefs.getInstance();

        int uepPromptMaxCount = userPrefs.getUepPromptMaxCount();
        long uepPromptRepeatInterval = userPrefs.getUepPromptRepeatInterval();
        int uepPromptCurrentShowCount = userPrefs.getUepPromptCurrentShownCount();
        long uepPromptLastShownTime = userPrefs.getUepPromptLastShownTime();
        // A last-shown time of 0 gives a very large difference, so the interval check passes.
        long timeDiff = System.currentTimeMillis() - uepPromptLastShownTime;

        if (uepPromptCurrentShowCount < uepPromptMaxCount && timeDiff > uepPromptRepeatInterval && uepPermissionView != null) {
            updateUepPermissionPrefs();
            return true;
        }
        return false;
    }

}
