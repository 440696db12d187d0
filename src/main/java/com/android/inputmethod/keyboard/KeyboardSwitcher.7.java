package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import listeners.KeyboardActionListener2;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.EnablePromptSettings;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.util.GifStickerHelper;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;

import emoji.prefs.EmojiBarHelper;

import java.io.File;

import mediaevents.MediaEventBus;

import vl.c_2;

import banner.analytics.SearchClickListener;

/**
 * Coordinates the views above and behind the keyboard: the top container, the suggestion overlay,
 * the content suggestion drawer, the emoji/number row and the theme background. Most entry points
 * catch and only log exceptions, so a failure part way through leaves the views partly updated.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2,
        OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface,
        SearchClickListener {
    private FrameLayout mContentSuggestionDrawerView;
    private View mMainKeyboardFrame;
    // Suggestion bar overlay container view
    private LinearLayout mSuggestionOverlayContainer;
    // Suggestion bar top container view
    private FrameLayout mTopContainer;
    private EmojiNumberRowView mEmojiNumberViewHolder;

    private View mTopSeparatorView;

    private AppCompatImageView animationHolder;

    private AppCompatImageView customThemeBackgroundHolder;
    private LinearLayout dummyBlackFrame;

    private Context mThemeContext;

    private Handler mHandler;
    private BobbleKeyboard mLatinIME;
    private MainKeyboardView mKeyboardView;
    private int mKeyboardHeight;

    private LinearLayout mAdoptionPrompt;
    private AppCompatImageView mAdoptionPromptImageView;
    private Button mAdoptionPromptAddButton;
    private SuggestionStripView mSuggestionStripView;
    private FootballScoreCardView footballScoreCardView;
    private CricketScoreCardView cricketScoreCardView;
    private c_2 footballMatchDisposable;
    private CommonSearchDialog mCommonSearchDialog;
    private boolean topItemsSuggestionBarHidden;
    private int mStickerPackIdToOpen;
    private boolean mIsAutoFillMode;

    /**
     * Chooses at most one top-bar notice, 500 ms after the call. Every condition is read when the
     * runnable runs, not when it is posted. Nothing is shown while the mic strip is visible. If
     * migrateSslKeyIfNeeded() returns false, the SSL alert takes priority over everything else but
     * is skipped for phone fields. Otherwise the order is contacts permission, then clipboard,
     * then the emoji-as-sticker popup. Only the SSL and contacts notices pass true to
     * setNotificationViewShown.
     */
    private void showRatingPrompt() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MintMicViewLoader.Companion.getInstance().isMicStripViewShown()) {
                    return;
                }
                if (!SslPinningPrefs.getInstance().migrateSslKeyIfNeeded()) {
                    final boolean inputTypeNoAutoCorrect = Settings.getInstance().getCurrent().mInputAttributes.mIsPhone;
                    if (!inputTypeNoAutoCorrect) {
                        triggerSSLPinningAlertView(KeyboardSwitcher.this);
                        setNotificationViewShown(KeyboardSwitcher.this, true);
                    }
                } else {
                    if (canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowContactsPermissionView(KeyboardSwitcher.this);
                        setNotificationViewShown(KeyboardSwitcher.this, true);
                    } else if (canShowClipboardViewFor(KeyboardSwitcher.this, getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowClipboardView(KeyboardSwitcher.this);
                        setNotificationViewShown(KeyboardSwitcher.this, false);
                    } else if (canShowEmojiNumberRowFor(KeyboardSwitcher.this) &&
                            (getEmojiNumberViewHolder(KeyboardSwitcher.this) != null
                                    && getEmojiNumberViewHolder(KeyboardSwitcher.this).getCurrentPosition() == 0) &&
                            GifStickerHelper.shouldOfferGifSticker(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowEmojiAsStickerPopup(KeyboardSwitcher.this);
                        setNotificationViewShown(KeyboardSwitcher.this, false);
                    } else {
                        setNotificationViewShown(KeyboardSwitcher.this, false);
                    }
                }
            }
        }, 500);
    }

    /**
     * Previous overlay children are removed, so the container holds exactly one overlay view. The
     * suggestion strip is hidden while the overlay shows.
     */
    private void showSuggestionOverlayView(View suggestionsOverlayView) {
        if (mSuggestionOverlayContainer == null) return;
        mSuggestionOverlayContainer.removeAllViews();
        mSuggestionOverlayContainer.setVisibility(View.VISIBLE);
        mSuggestionOverlayContainer.addView(suggestionsOverlayView);
        mSuggestionStripView.setVisibility(View.GONE);
    }

    /**
     * These static accessors let the anonymous runnables and other classes in this package reach
     * private members.
     */
    static CricketScoreCardView accessCricketScoreCardView(KeyboardSwitcher switcher) {
        return switcher.cricketScoreCardView;
    }

    static boolean accessCanShowSuggestionStrip(KeyboardSwitcher switcher) {
        return switcher.canShowSuggestionStrip();
    }

    /**
     * commandData must be a ContentType name and must not be null. Unmatched names open nothing
     * but still hide the back-press image. GIF_MOVIES is opened with pack id -1 and no extra data.
     * STICKER uses the pack id held in mStickerPackIdToOpen.
     */
    private void toggleContent(String commandData) {
        if (commandData.equals(ContentType.GIF_MOVIES.name())) {
            mLatinIME.toggleContent(ContentType.GIF_MOVIES, -1, null);
        } else if (commandData.equals(ContentType.GIF.name())) {
            mLatinIME.toggleContent(ContentType.GIF);
        } else if (commandData.equals(ContentType.STICKER.name())) {
            mLatinIME.toggleContent(ContentType.STICKER, mStickerPackIdToOpen, null);
        }
        if (mSuggestionStripView != null) {
            mSuggestionStripView.hideBackPressImage();
        }
    }

    static c_2 accessFootballMatchDisposable(KeyboardSwitcher switcher) {
        return switcher.footballMatchDisposable;
    }

    static void accessCheckForSystemFontSizeChange(KeyboardSwitcher switcher) {
        switcher.checkForSystemFontSizeChange();
    }

    /**
     * mKeyboardHeight is always set to the keypad height. Only the frame height differs between
     * the two branches. With the row shown, the frame gets getKeyboardHeight(). Without it, the
     * frame gets keypad height plus suggestion bar plus top separator.
     */
    private void updateEmojiNumberRow() {
        try {
            if (canShowEmojiNumberRow()) {
                resetEmojiNumberRowHeight();
                updateEmojiNumberView();
                loadInitialEmojis();
                mEmojiNumberViewHolder.setVisibility(View.VISIBLE);
                mMainKeyboardFrame.getLayoutParams().height = getKeyboardHeight();
                mKeyboardHeight = getKeyPadHeight();
            } else {
                mEmojiNumberViewHolder.setVisibility(View.GONE);
                mKeyboardView.setTopVisuals(false);
                if (topItemsSuggestionBarHidden) {
                    mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight();
                }
                mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                mKeyboardHeight = getKeyPadHeight();
            }
            // The top overlay is resized after the frame height changes so that it follows the new
            // height.
            if (isShowingTopOverlay()) {
                setTopOverlayViewDimensions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method invoked to update Emoji Number view
     */
    private void updateEmojiNumberView() {
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        final boolean isPasswordOrProvisioned = settingsValues.mInputAttributes.mIsPasswordField
                || CommonUtils.isDeviceProvisioned();
        if (!isPasswordOrProvisioned && settingsValues.mInputAttributes.mIsGeneralTextInput) {
            // 0 selects the emoji row and any other value selects the number row. In static mode
            // an enabled emoji bar gives 0 and a disabled one gives 1.
            int numberViewPosition;
            if (Settings.getInstance().isEmojiBarInDynamicMode()) {
                numberViewPosition = EmojiBarHelper.getDynamicModeIndex();
            } else {
                boolean showEmojiBar = Settings.getInstance().isEmojiBarEnabled();
                numberViewPosition = (showEmojiBar) ? 0 : 1;
            }
            final Keyboard key = getMainKeyboardView().getKeyboard();
            if (key != null && (key.mId.mElementId == 5 ||
                    key.mId.mElementId == 6 ||
                    key.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, false);
                mKeyboardView.setTopVisuals(false);
            } else if (CommonUtils.isValidContentPackage(getCurrentPackageName())) {
                mEmojiNumberViewHolder.setType(
                        (numberViewPosition == 0) ? EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI : EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER,
                        true, false
                );
                // Top visuals are off only when the emoji row is shown.
                mKeyboardView.setTopVisuals((numberViewPosition == 0) ? false : true);
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, true, false);
                mKeyboardView.setTopVisuals(true);
            }
        } else if (isPasswordOrProvisioned) {
            final Keyboard key = getMainKeyboardView().getKeyboard();
            if (key != null && (key.mId.mElementId == 5 ||
                    key.mId.mElementId == 6 ||
                    key.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, false, true);
            }
            // This branch always passes true as the third argument to setType and always turns top
            // visuals on, even for the blank row.
            mKeyboardView.setTopVisuals(true);
        } else {
            final boolean isSearchOrWeb = (settingsValues.mInputAttributes.mIsSearch
                    || settingsValues.mInputAttributes.mIsWeb);
            final Keyboard key = getMainKeyboardView().getKeyboard();
            if (key != null && (key.mId.mElementId == 5 ||
                    key.mId.mElementId == 6 ||
                    key.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, isSearchOrWeb, false);
                mKeyboardView.setTopVisuals(false);
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, isSearchOrWeb, Settings.getInstance().getCurrent().mInputAttributes.isSecureField());
                mKeyboardView.setTopVisuals(true);
            }
        }
    }

    /**
     * Only "image" themes show the tinted overlay and the background image. All other themes hide
     * both and use a plain frame color. A null theme or a null view changes nothing.
     */
    private void updateKeyboardBackground(View view) {
        try {
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (theme != null && view != null) {
                if (theme.getThemeType().equals("image")) {
                    if (theme.isLightTheme()) {
                        dummyBlackFrame.setBackgroundColor(Color.WHITE);
                    } else {
                        dummyBlackFrame.setBackgroundColor(Color.BLACK);
                    }

                    dummyBlackFrame.setVisibility(View.VISIBLE);
                    customThemeBackgroundHolder.setVisibility(View.VISIBLE);
                    // The overlay is white for light themes and black for dark ones. Its alpha
                    // comes from the theme's opacity.
                    dummyBlackFrame.setAlpha(theme.getKeyboardOverlayOpacity());
                    // The holder is made visible even when no stored image path is set. In that
                    // case no new image is loaded into it.
                    if (ValueUtils.isNotBlank(theme.getStoredThemeBackgroundImage())) {
                        Glide.with(mThemeContext)
                                .load(Uri.fromFile(new File(theme.getStoredThemeBackgroundImage())))
                                .into(customThemeBackgroundHolder);
                    }
                    try {
                        if (theme.getKeyboardBackgroundColor() != null) {
                            mMainKeyboardFrame.setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
                        }
                    } catch (Exception e) {
                        // If the color fails to parse, the fallback is black at alpha 0xCC, which
                        // is 204/255, about 80 % opaque.
                        mMainKeyboardFrame.setBackgroundColor(Color.parseColor("#cc000000"));
                    }

                    animationHolder.setVisibility(View.GONE);
                } else {
                    animationHolder.setVisibility(View.GONE);
                    dummyBlackFrame.setVisibility(View.GONE);
                    customThemeBackgroundHolder.setVisibility(View.GONE);
                    // A null or unparsable color here throws. The outer catch only logs it.
                    mMainKeyboardFrame.setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read, increment and write back, for example 3 becomes 4. apply() persists the new value.
     */
    private void updatePromptSessionCount() {
        final int updatedPromptSessionCount = FeaturePromptPref.getInstance().getKeyboardPromptShownSession() + 1;
        FeaturePromptPref.getInstance().setKeyboardPromptShownSession(updatedPromptSessionCount);
        FeaturePromptPref.getInstance().apply();
    }

    private void updateSuggestionOverlayColorForAutofillIme() {
        mSuggestionOverlayContainer.setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getTopBarBackgroundColor()));
    }

    private void updateTopSeparatorView() {
        if (!CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
            // 0x1A is 26/255, about 10 % alpha. The separator is faint white on dark themes and
            // faint black on light themes.
            mTopSeparatorView.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        } else {
            mTopSeparatorView.setBackgroundColor(Color.parseColor("#1A000000"));
        }
    }

    static FootballScoreCardView accessFootballScoreCardView(KeyboardSwitcher switcher) {
        return switcher.footballScoreCardView;
    }

    static void accessClickedOnContextualPrompt(KeyboardSwitcher switcher, Prompt prompt, boolean isActionClicked, Actions actions) {
        switcher.clickedOnContextualPrompt(prompt, isActionClicked, actions);
    }

    static LinearLayout accessAdoptionPrompt(KeyboardSwitcher switcher) {
        return switcher.mAdoptionPrompt;
    }

    static void accessCommitSmartComposeText(KeyboardSwitcher switcher) {
        switcher.commitSmartComposeText();
    }

    static Button accessAdoptionPromptAddButton(KeyboardSwitcher switcher) {
        return switcher.mAdoptionPromptAddButton;
    }

    static void accessHandlePromptVisibilityOnKeyInput(KeyboardSwitcher switcher) {
        switcher.handlePromptVisibilityOnKeyInput();
    }

    static AppCompatImageView accessAdoptionPromptImageView(KeyboardSwitcher switcher) {
        return switcher.mAdoptionPromptImageView;
    }

    static void accessProcessAndLoadSportTurnOnPrompt(KeyboardSwitcher switcher, EnablePromptSettings settings,
            Context context, View view, String key) {
        switcher.processAndLoadSportTurnOnPrompt(settings, context, view, key);
    }

    static CommonSearchDialog accessCommonSearchDialog(KeyboardSwitcher switcher) {
        return switcher.mCommonSearchDialog;
    }

    static void accessRemoveContextualPrompt(KeyboardSwitcher switcher) {
        switcher.removeContextualPrompt();
    }

    /**
     * A view that is already shown returns early, so the current content is not torn down. Any
     * other call clears the container first, even when nothing ends up added.
     */
    public void addTopView(View view, boolean mIsAutoFillMode, boolean shouldAnimate) {
        try {
            if (mTopContainer == null) {
                return;
            }
            if (view != null && view.isShown()) {
                return;
            }
            mTopContainer.removeAllViews();
            // The category tab layout is kept only when the new view is a content suggestion
            // drawer.
            if (!(view instanceof ContentSuggestionDrawerCompat)) {
                removeTabLayout();
            }
            if (!(view instanceof ContentSuggestionDrawerCompat)) {
                if (mLatinIME != null && mLatinIME.getSuggestionStripView() != null) {
                    mLatinIME.getSuggestionStripView().removeCategoryTabContainer();
                }
            }
            // A view attached to another parent is not added, because addView throws for a view
            // that already has a parent.
            if (view != null && view.getParent() == null) {
                mTopContainer.addView(view);
                mTopContainer.setVisibility(View.VISIBLE);
                this.mIsAutoFillMode = mIsAutoFillMode;
                resetSportBarUIOnThemeChange();
            }
            if (mLatinIME != null) {
                mLatinIME.removeSmartEmojiView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawer must be non-null and not already shown. The contextual prompt and the old drawer
     * content are removed before the new drawer is added.
     */
    public void addViewInContentSuggestionDrawerContainer(final ContentSuggestionDrawerCompat contentSuggestionDrawerCompat,
            boolean mIsAutoFillMode) {
        if (mContentSuggestionDrawerView != null && contentSuggestionDrawerCompat != null) {
            if (contentSuggestionDrawerCompat.isShown()) {
                return;
            }
            resetSportBarUIOnThemeChange();
            removeContextualPrompt();
            cleanupContentSuggestionDrawerView();
            mContentSuggestionDrawerView.addView(contentSuggestionDrawerCompat);
            // Start collapsed so the drawer can be animated open
            ViewGroup.LayoutParams layoutParams = mContentSuggestionDrawerView.getLayoutParams();
            layoutParams.height = 1;
            mContentSuggestionDrawerView.setLayoutParams(layoutParams);
            mContentSuggestionDrawerView.setVisibility(View.VISIBLE);
            // The tab layout is attached to the suggestion strip 200 ms later, and only if the
            // drawer has one.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contentSuggestionDrawerCompat.getTabLayout() != null) {
                        accessSuggestionStripView(KeyboardSwitcher.this)
                                .addCategoryTabContainerView(contentSuggestionDrawerCompat.getTabLayout());
                    }
                    accessHandler(KeyboardSwitcher.this).removeCallbacks(this);
                }
            }, 200);
            // ContentSuggestionV2 slides up directly. Every other drawer type uses the V3
            // animation.
            if (contentSuggestionDrawerCompat instanceof ContentSuggestionV2) {
                BobbleKeyboard.slideUpView(mContentSuggestionDrawerView);
            } else {
                asyncAnimateContentSuggestionV3(contentSuggestionDrawerCompat);
            }
            this.mIsAutoFillMode = mIsAutoFillMode;
        }
    }

    public void animateEmojiNumberRow() {
        if (canAnimateEmojiRow()) {
            mEmojiNumberViewHolder.autoAnimate();
            // Records that the row has animated and persists that with apply().
            UIPrefs.getInstance().setEmojiRowAnimated();
            UIPrefs.getInstance().apply();
        }
    }

    public void animateTheme(String animationUrl) {
        if (animationHolder == null) {
            return;
        }
        // The holder becomes visible even if the context check below fails. It is hidden again
        // after 900 ms in either case.
        animationHolder.setVisibility(View.VISIBLE);
        if (CommonUtils.isValidContext(mThemeContext)) {
            // The previous request is cleared before the new animation loads. The memory cache is
            // skipped so that each call reloads it.
            Glide.with(mThemeContext).clear(animationHolder);
            Glide.with(mThemeContext).f()
                    .diskCacheStrategy(DiskCacheStrategy.b)
                    .skipMemoryCache(true)
                    .load(animationUrl)
                    .into(animationHolder);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accessAnimationHolder(KeyboardSwitcher.this).setVisibility(View.GONE);
                accessHandler(KeyboardSwitcher.this).removeCallbacks(this);
            }
        }, 900);
    }

    @Override
    public void autoCorrectEnabled(boolean enabled) {
        if (mLatinIME != null) {
            mLatinIME.autoCorrectEnabled(enabled);
        }
    }
}
