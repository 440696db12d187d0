package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import actions.KeyboardActionListener2;
import analytics.CampaignAnalytics;
import app.campaign.CampaignPrefs;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.RecentSuggestedEmojiHolder;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.music.helper.MediaSessionHelper;
import com.quadarix.bobblesdk.bigmoji.sdk.SuggestedEmoji;
import config.FeatureConfig;
import java.util.ArrayList;
import java.util.Collection;
import media.MediaEventBus;
import rl.y_2;

import banner.analytics.SearchClickListener;

import vl.c_2;

/**
 * Coordinates the keyboard view with the views around it: onboarding, privacy policy and UEP
 * screens, top views, prompts, score cards and the music view. It also resets their per-session
 * state when the keyboard hides.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardListener,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        EmojiNumberRowView.EmojiNumberRowInterface, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface, SearchClickListener {

    private EmojiNumberRowView mEmojiNumberViewHolder;
    private InputView mCurrentInputView;
    private MainKeyboardView mKeyboardView;

    private LinearLayout mSuggestionOverlayContainer;
    private OnboardingLanguageSelectionView mOnboardingView;
    private UepPermissionView uepPermissionView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    /**
     * While true, the privacy policy view is held back.
     */
    private boolean mIsLanguageSelectionShown = false;
    private boolean mIsPrivacyPolicyShown = false;
    private boolean topItemsEmojiBarHidden;
    private boolean topItemsSuggestionBarHidden;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsScoreBarTurnOnPromptVisible;
    private boolean mIsPromptAutoCancelled;
    private boolean mIsSmartSuggestionPromptShown;
    private boolean mIsNotificationViewShown;
    private boolean mIsAutoFillMode;
    public boolean mIsKeyboardOpen;
    private FrameLayout mTopContainer;
    private app.emoji.lottie.LottieViewCallback mInputViewInterface;
    private LinearLayout mOverlayContainerLayout;
    private AppCompatImageView mContextualPromptImageView;
    private FrameLayout mCustomContainerLayout;
    private FrameLayout mContentSuggestionDrawerView;
    private boolean mIsContextualPromptViewActive;
    private boolean mIsContextualPromptDefaultOpen;
    private boolean mIsAdoptionPromptVisible;
    private boolean mIstMusicHideViewShown;

    private ContentView mContentView;

    private c_2 matchDisposable;
    private c_2 footballMatchDisposable;
    private CricketScoreCardView cricketScoreCardView;
    private FootballScoreCardView footballScoreCardView;
    private c_2 mDisposable;
    private c_2 mPromptDisposable;
    private Handler mHandler;
    private boolean mMintMusicViewVisible;
    private View mMintMusicView;
    private final Handler mContextualPromptHandler;
    private BobbleKeyboard mLatinIME;
    private final Handler mMediaTutorialHandler;
    private SuggestionStripView mSuggestionStripView;
    /**
     * Set before the user leaves for settings, and read and cleared on the next keyboard show.
     */
    public boolean isUEPGoToSettingsClicked;
    private boolean mIsContactSuggestionClicked;
    private boolean mIsContactSuggestionViewShown;
    public RecentSuggestedEmojiHolder recentSuggestedEmojiHolder;
    private View mTopSeparatorView;

    public PopupWindow currentTutorialWindow;
    private Context mThemeContext;

    public void handleOnKeyboardShown() {
        // The go-to-settings flag is consumed on the next show in every case. Where
        // CrashReporter.isXiaomi() holds, the upload-log pref (1 means enabled) is copied into
        // analytics and user prefs only when it differs from the stored value.
        if (isUEPGoToSettingsClicked) {
            if (CrashReporter.isXiaomi()) {
                final boolean isUploadLogEnabled = CrashReporter.getUploadLogPref(BobbleApp.getInstance().getContext()) == 1;
                if (isUploadLogEnabled != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                    CrashReporter.setAnalyticsCollectionEnabled(isUploadLogEnabled);
                    UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(isUploadLogEnabled);
                    UserPrefs.getInstance().applyChanges();
                }
            }
            CrashReporter.setupFirebaseAnalyticsEvents();
        }
        isUEPGoToSettingsClicked = false;

        // The checks run when no privacy policy view is active, or when one is active but the
        // orientation changed. The orientation flag is cleared only inside this block.
        if (!UIPrefs.getInstance().isPrivacyPolicyViewActive() || checkIfOrientationChangesOnPP()) {
            LiveStreamManager.getInstance().setKeyboardOpen(true);
            FootballLiveStreamManager.getInstance().setKeyboardOpen(true);
            final boolean isPreBundle = AppPrefs.getInstance().isAppPreBundled();
            final boolean isPolicyViewNeeded = !AppPrefs.getInstance().isAppPreBundled()
                    && !UserPrefs.getInstance().isPrivacyPolicyAccepted();
            // A provisioned device, or one that is neither pre-bundled nor missing policy
            // acceptance, skips the policy and only decides on the UEP view. A pre-bundled app
            // makes isPolicyViewNeeded false. So the else branch runs on an unprovisioned device
            // that is pre-bundled or has not accepted the policy.
            if ((CrashReporter.isDeviceProvisioned()) || !(isPreBundle || isPolicyViewNeeded)) {
                if (shouldShowUepPermissionView()) {
                    uepPermissionView.setVisibility(View.VISIBLE);
                    uepPermissionView.update();
                    UIPrefs.getInstance().setUepPermissionViewActive(true);
                    // Sized to the full keyboard height so the permission view covers the keypad,
                    // emoji row, suggestion bar and separator together.
                    uepPermissionView.getLayoutParams().height = getKeyboardHeight();
                } else {
                    if (UIPrefs.getInstance().isUepPermissionViewActive()) {
                        UIPrefs.getInstance().setUepPermissionViewActive(false);
                    }
                    uepPermissionView.setVisibility(View.GONE);
                }
                mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                handleOnPrivacyPolicyShown();
            } else {
                if (mOnboardingPrivatePolicyView != null) {
                    if (com.lorlemex.keyboard.preferences.AcdPrefs.getInstance().isPrivacyPolicyAccepted()) {
                        mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                        handleOnPrivacyPolicyShown();
                    } else {
                        final String packageName = getCurrentPackageName();
                        if (ValueUtils.isBlank(packageName)) {
                            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                            handleOnPrivacyPolicyShown();
                        } else if (Settings.getInstance().getCurrent().mInputAttributes != null && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() < UserPrefs.getInstance().getIgnorePrivacyPolicyServerCount() && !mIsLanguageSelectionShown) {
                            // The view is marked active and saved before it is shown. The next
                            // show then takes the orientation-change path instead of counting it
                            // again.
                            mOnboardingPrivatePolicyView.setPackageName(packageName);
                            UIPrefs.getInstance().setPrivacyPolicyViewActive(true);
                            UIPrefs.getInstance().saveChanges();
                            mOnboardingPrivatePolicyView.update(this);
                            mOnboardingPrivatePolicyView.setVisibility(View.VISIBLE);
                            mOnboardingPrivatePolicyView.getLayoutParams().height = getKeyboardHeight();
                            final int ignoredCount = UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount();
                            UserPrefs.getInstance().setIgnorePrivacyPolicyCurrentCount(ignoredCount + 1);
                            UserPrefs.getInstance().applyChanges();
                            mIsPrivacyPolicyShown = true;
                        } else {
                            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                            handleOnPrivacyPolicyShown();
                        }
                    }
                }
            }

            mLatinIME.setKeyboardOrientaionChanged(false);
        }
    }

    /**
     * Resets every per-session flag and tears down views, subscriptions and pending callbacks. A
     * later show then starts from a blank state.
     */
    public void handleOnKeyboardHide() {
        mIsAutoFillMode = false;
        mIsRemoveAdoptionPromptDuringAutofillIme = false;
        mIsScoreBarTurnOnPromptVisible = false;
        mIsPromptAutoCancelled = false;
        mIsContextualPromptDefaultOpen = false;
        mIsContactSuggestionViewShown = false;

        removeTopView();
        // Passing true removes the prompt as part of keyboard close. The visibility flag is
        // cleared right after to match.
        removeAdoptionPrompt(true);
        mIsAdoptionPromptVisible = false;

        mIsContextualPromptViewActive = false;
        if (mContextualPromptImageView != null) {
            mContextualPromptImageView.setImageDrawable(null);
            mContextualPromptImageView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            // Nulled after destroy so this instance is never touched again.
            mContentView.destroy();
            mContentView = null;
        }


        clearSuggestedTextWithKBClose();
        mIsSmartSuggestionPromptShown = false;
        mIsNotificationViewShown = false;
        mIsKeyboardOpen = false;
        if (currentTutorialWindow != null && currentTutorialWindow.isShowing()) {
            currentTutorialWindow.dismiss();
        }

        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.dismissPopupWindowEAS();
        }

        if (CricketLiveScores.exists()) {
            stopCricketScoreCard(false);
        }

        showKeyboardView(true);
        removeTopOverlayView();
        removeSuggestionOverlayView();

        if (mSuggestionStripView != null) {
            mSuggestionStripView.hideBackPressImage();
        }

        LiveStreamManager.getInstance().setKeyboardOpen(false);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(false);
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        if (footballMatchDisposable != null) {
            footballMatchDisposable.dispose();
        }
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBClose();
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }
        if (mPromptDisposable != null) {
            mPromptDisposable.dispose();
        }
        // A null token removes every pending callback and message. Delayed work posted during the
        // session cannot run after the keyboard hides.
        mHandler.removeCallbacksAndMessages(null);
        mContextualPromptHandler.removeCallbacksAndMessages(null);

        MediaEventBus.clear();

        if (mMintMusicView != null) {
            mMintMusicView = null;
        }

        if (mMediaTutorialHandler != null) {
            mMediaTutorialHandler.removeCallbacksAndMessages(null);
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }

        LiveStreamManager.getInstance().clearKBInstance();
        if (mInputViewInterface != null) {
            mInputViewInterface.onDetach();
        }
        // A contact suggestion click is logged once, at close, and the flag is then cleared so the
        // next session starts unlogged.
        if (mIsContactSuggestionClicked) {
            SettingEvents.logPromptClicked(BobbleKeyboard.packageName,
                    BobbleKeyboard.sUniqueSessionId,
                    mThemeContext.getResources().getString(R.string.tap_to_get_contact_suggestions),
                    "contact_suggestion", -1, "kb_home");
            mIsContactSuggestionClicked = false;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Only unprovisioned devices get here. Language selection is shown only to users who are not
     * onboarded, in an app with a non-blank package name, when canShowOnboardingView allows it.
     */
    public void handleOnPrivacyPolicyShown() {

        if (!CrashReporter.isDeviceProvisioned()) {
            final String packageName;
            if (mOnboardingView != null) {
                if (UserPrefs.getInstance().isUserOnboarded()) {
                    mIsLanguageSelectionShown = false;
                    mOnboardingView.setVisibility(View.GONE);
                } else {
                    packageName = getCurrentPackageName();
                    if (ValueUtils.isBlank(packageName)) {
                        mOnboardingView.setVisibility(View.GONE);
                    } else {
                        if (canShowOnboardingView()) {
                            mIsLanguageSelectionShown = true;
                            mOnboardingView.updateList();
                            mOnboardingView.setPackageName(packageName);
                            mOnboardingView.update();
                            mOnboardingView.setVisibility(View.VISIBLE);
                            mOnboardingView.getLayoutParams().height = getKeyboardHeight();
                        } else {
                            mOnboardingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The campaign view count rises on every call while the icon is visible, so repeated
            // keyboard shows count as repeated views.
            if (mSuggestionStripView != null && mSuggestionStripView.isCampaignIconVisible()) {
                CampaignPrefs.getInstance().incrementViewCount();
                //analytics
                CampaignAnalytics.logEvent(2,
                        CampaignPrefs.getInstance().getViewCount());
            }
        }
    }

    public int getKeyPadHeight() {
        return ai.KeyboardDimensions.getKeypadHeight(mThemeContext);
    }

    public Keyboard getKeyboard() {
        if (mKeyboardView != null) {
            return mKeyboardView.getKeyboard();
        }
        return null;
    }

    /**
     * Sum of the keypad, emoji number row, suggestion bar and visible separator heights. For
     * example, 600 + 0 + 120 + 2 gives 722 px.
     */
    public int getKeyboardHeight() {
        return getKeyPadHeight() + getEmojiNumberRowHeight() + getSuggestionBarHeightInPx(mThemeContext)
                + getTopSeparatorHeight();
    }

    /**
     * Maps the element id to a shift mode: 1 to 1, 2 to 5, 3 or 4 to 3. Any other id, or no
     * keyboard, gives 0.
     */
    public int getKeyboardShiftMode() {
        int kbShiftMode = 0;
        final Keyboard currentKeyboard = getKeyboard();
        if (currentKeyboard == null) {
            return kbShiftMode;
        }
        switch (currentKeyboard.mId.mElementId) {
            case 1:
                kbShiftMode = 1;
                break;

            case 2:
                kbShiftMode = 5;
                break;
            case 3:
            case 4:
                kbShiftMode = 3;
                break;
        }
        return kbShiftMode;
    }

    @Override
    public void getMediaConnection(boolean isMediaAdded, boolean isMediaEmpty, MediaSessionHelper mediaSessionHelper) {
        // An empty media state resets the pause-session count. Any other state adds one. With a
        // max of 3, the music view is added on up to three consecutive non-empty connections and
        // not again until an empty one resets the count.
        if (isMediaEmpty) {
            MiMusicPrefs.getInstance().setMusicPauseSeessionCount(0);
        } else {
            MiMusicPrefs.getInstance().setMusicPauseSeessionCount(MiMusicPrefs.getInstance().getMusicPauseSeessionCount() + 1);
        }
        MiMusicPrefs.getInstance().apply();
        if (isMediaAdded &&
                MiMusicPrefs.getInstance().getMusicPauseSeessionCount() <=
                        MiMusicPrefs.getInstance().getPauseMaxSession()) {
            mMintMusicView = MediaEventBus.createMusicView(mThemeContext, getMiMusicData(),
                    KeyboardSwitcher.this.getCurrentPackageName(), mediaSessionHelper);
            addTopView(mMintMusicView, false, false);
            clearSuggestedTextWithKBClose();
            mMintMusicViewVisible = true;
            mIstMusicHideViewShown = false;
            MediaEventBus.onMusicViewAdded();

            if (!MiMusicPrefs.getInstance().isMediaCancelTutorialShown()) {
                // Show the cancel tutorial once the minimum session duration has passed
                final long sessionTime = MiMusicPrefs.getInstance().getMinimumInitialSessionDuration() * 1000L;
                mMediaTutorialHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is checked when the delay ends, not when it is posted. The
                        // tutorial is marked shown only if the music view is still up then.
                        if (KeyboardSwitcher.isMintMusicViewVisible(KeyboardSwitcher.this)) {
                            MediaEventBus.showCancelTutorial();
                            MiMusicPrefs.getInstance().setMediaCancelTutorialShown(true);
                            MiMusicPrefs.getInstance().apply();
                        }
                        KeyboardSwitcher.getMediaTutorialHandler(KeyboardSwitcher.this).removeCallbacks(this);
                    }
                }, sessionTime);
            }
        }
    }

    /**
     * Returns the input view's on-screen y offset. Any exception, including a null input view,
     * yields 0.
     */
    public int getStatusBarHeight() {
        try {
            final int[] location = new int[2];
            mCurrentInputView.getLocationOnScreen(location);
            return location[1];
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Collection<SuggestedEmoji> getSuggestedEmoji() {
        // Text and current font go through FontsMapper to the basic font before emoji lookup.
        // Recent emojis are the fallback only when the input gives none.
        final String basicFont = FontsMapper.getInstance()
                .getBasicFont(AcidTextHolder.getInstance().getText(), FontPrefs.getInstance().getCurrentFont());
        final Collection<SuggestedEmoji> emojisFromInput = mLatinIME.getEmojisFromInput(basicFont);
        if (!emojisFromInput.isEmpty()) {
            return emojisFromInput;
        }
        return recentSuggestedEmojiHolder.getRecentSuggestedEmojis();
    }

    public ArrayList<String> getSuggestedEmojis() {
        if (FeatureConfig.isEmojiSuggestionEnabled()) {
            // With the feature on, callers get a copy. Otherwise they get the live list itself.
            return new ArrayList<>(mLatinIME.mEmojisForEmojiSuggestion);
        }
        return mLatinIME.mEmojis;
    }

    public int getSuggestionOverlayContainerHeight() {
        if (mSuggestionOverlayContainer == null) {
            return 0;
        }
        if (mSuggestionOverlayContainer.getVisibility() == View.VISIBLE) {
            return mSuggestionOverlayContainer.getHeight();
        }
        return 0;
    }

    /**
     * Counts only while the separator is visible. Before layout its height is still 0.
     */
    public int getTopSeparatorHeight() {
        if (mTopSeparatorView != null && mTopSeparatorView.getVisibility() == View.VISIBLE) {
            return mTopSeparatorView.getHeight();
        }
        return 0;
    }

    public int getTopViewContainerHeight() {
        // A drawer with zero height is not yet laid out, so the top container height is used
        // instead.
        final int topContainerHeight = mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE
                ? mTopContainer.getHeight() : 0;
        // A visible, laid out content suggestion drawer takes the place of the top container
        if (mContentSuggestionDrawerView != null && mContentSuggestionDrawerView.getVisibility() == View.VISIBLE
                && mContentSuggestionDrawerView.getHeight() != 0) {
            return mContentSuggestionDrawerView.getHeight();
        }
        return topContainerHeight;
    }

    public void hideTopBars() {
        hideTopBars(topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }

    public void hideWindow() {
        if (mLatinIME != null) {
            mLatinIME.hideWindow();
        }
    }

    public boolean isCustomViewVisible() {
        // Counts as visible when it has any child, whatever its visibility flag.
        final ViewGroup customContainerLayout = mCustomContainerLayout;
        return customContainerLayout != null && customContainerLayout.getChildCount() > 0;
    }

    public boolean isFormatDirectShareSupported(String format) {
        // False when there is no IME or the format is null or empty.
        if (ValueUtils.isNotNull(mLatinIME) && ValueUtils.isNotEmpty(format)) {
            return mLatinIME.isFormatDirectShareSupported(format);
        }
        return false;
    }

    @Override
    public boolean isGifSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isGifSupported();
        }
        return false;
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView mainKeyboardView = getMainKeyboardView();
        return mainKeyboardView != null && mainKeyboardView.isInDoubleTapShiftKeyTimeout();
    }

    public boolean isNotificationViewShown() {

        final String packageName = getCurrentPackageName();
        // True whenever the contact permission view may show, whether or not it is on screen.
        // Otherwise the adoption prompt's state decides.
        if (canShowContactPermissionView(packageName, Settings.getInstance().getCurrent().mInputAttributes)) {
            return true;
        } else {
            return mIsAdoptionPromptVisible;
        }
    }

    public boolean isKeyboardOpen() {
        return mLatinIME != null && mLatinIME.isKeyboardOpen();
    }

    public int getOverlayViewContainerHeight() {
        if (mOverlayContainerLayout == null) {
            return 0;
        }
        if (mOverlayContainerLayout.getVisibility() == View.VISIBLE) {
            return mOverlayContainerLayout.getHeight();
        }
        return 0;
    }

    public void initialiseKeyboardInputView(app.emoji.lottie.LottieViewCallback listener) {
        // The listener is stored even without an input view. onAttach is called only when both
        // exist.
        mInputViewInterface = listener;
        if (mInputViewInterface != null && mCurrentInputView != null) {
            mInputViewInterface.onAttach(mCurrentInputView);
        }
    }

    public int getInputViewHeight() {
        if (mCurrentInputView != null) {
            return mCurrentInputView.getHeight();
        }
        return 0;
    }


    public StickerEmojiPrefUpdate getUpdatedStickerEmojiPreferences() {
        final int emojiAsStickerPhases = EmojiAsStickerPrefs.getInstance().getNumPhases();
        // numPhases must not be zero, or this integer division throws. A timeout of 3000 over 4
        // phases gives 750.
        final int emojiAsStickerInterval = EmojiAsStickerPrefs.getInstance().getShareTimeoutInterval() / emojiAsStickerPhases;
        final int maxWidth = EmojiAsStickerPrefs.getInstance().getMaxEmojiWidth();
        final int minWidth = EmojiAsStickerPrefs.getInstance().getMinEmojiWidth();
        // The phase count doubles as the enabled value. -1 disables it.
        int isEnabled = emojiAsStickerPhases;
        if (EmojiAsStickerPrefs.getInstance().hasInvalidSettings()) {
            isEnabled = -1;
        }
        // A null package name is tested first, so the later calls on it never see null. The host's
        // own package is always excluded.
        if (KeyboardSwitcher.getInstance().getCurrentPackageName() == null || !Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon
                || !ApplicationManager.getInstance().isValidContentApplication(KeyboardSwitcher.getInstance().getCurrentPackageName())
                || KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {
            isEnabled = -1;
        }
        return new StickerEmojiPrefUpdate(isEnabled, emojiAsStickerInterval, maxWidth, minWidth);
    }

    public void getFootballCampaignResponseData(final View promptView, final Context themeContext) {
        rl.w_2.<Pair<Boolean, FootballCampaignItem>>l(() -> fetchFootballCampaignData())
                .u(qm.a_2.c()).o(ul.a_2.a())
                .a(new y_2<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSubscribe(c_2 disposable) {
                        // The subscription is kept so keyboard hide can dispose of it.
                        KeyboardSwitcher.setPromptDisposable(KeyboardSwitcher.this, disposable);
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, FootballCampaignItem> o) {
                        // Only the campaign item decides. The Boolean half of the pair is never
                        // read.
                        if (o.second != null) {
                            String displayUrl = FootballPref.getInstance().getDefaultPromptDisplayUrl();
                            KeyboardSwitcher.triggerSportTurnOnPrompt(KeyboardSwitcher.this,
                                    o.second.getEnablePromptSettings(), themeContext, promptView, displayUrl);
                        }
                    }

                    // On failure no prompt is shown.
                    @Override
                    public void onError(Throwable e) {
                        // do nothing
                    }
                });
    }

}
