package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import listeners.KeyboardActionListener2;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.ContentEventLogger3;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import app.api2.NetworkApi;
import app.emoji.lottie.LottieEmojiCache;
import banner.analytics.SearchClickListener;
import media.MediaEventBus;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Switches keyboard layouts for KeyboardState and owns the top, overlay, suggestion and custom
 * containers around the main keyboard.
 */
public final class KeyboardSwitcher implements
        KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2,
        OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface, SearchClickListener {

    /**
     * Time the smart compose prompt was shown, in ms, read when it is removed.
     * durationThresholdInMs is the shortest showing that counts.
     */
    Long startTimeForSmartComposePrompt;
    Long durationThresholdInMs;
    private CommonSearchDialog mCommonSearchDialog;
    private Context mThemeContext;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private KeyboardState mState;
    private View mMainKeyboardFrame;
    private FrameLayout mTopContainer;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private FrameLayout mCustomContainerLayout;
    private LinearLayout dummyBlackFrame;
    private LinearLayout mOverlayContainerLayout;
    private LinearLayout mSuggestionOverlayContainer;
    private FrameLayout smartComposeContainer;
    private TextView mSuggestedTextView;
    private FrameLayout mContentSuggestionDrawerView;
    private BobbleKeyboard mLatinIME;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private MainKeyboardView mKeyboardView;
    private SuggestionStripView mSuggestionStripView;
    private LinearLayout mAdoptionPrompt;
    private AppCompatImageView mContextualPromptImageView;
    private View mAdoptionPromptAdd;
    private View mScorebarTurnOnAdd;

    private boolean canShowCricketBar;
    private boolean mIsMusicBarInitialised;
    private PopupWindow mPopupWindowArrow;
    private boolean mIsContactSuggestionShown = false;
    private boolean mIsPromptAutoCancelled;
    private boolean mIsEmojiSearchPanelVisible;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private DeepLink deepLink;

    private boolean mIsContextualPromptDefaultOpen;
    /**
     * Holds the deep link id, the field id and the extras for one pending deep link.
     */
    private static class DeepLink {
        int keyboardDeepLink;
        int fieldId;
        Bundle extras;

        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }
    /**
     * Opens the contextual nudge target in either WebSearchView or ChromeTab. Any exception is
     * printed and the launch is dropped.
     */
    public void openWebViewTab() {
        try {
            getInstance().clearTextOnShare();
            boolean isAnimatingLogo = UIPrefs.getInstance().isContextualPromptNudgeAnimating();
            Intent webSearchIntent;
            int webViewMode;
            // While the nudge logo is animating, the last used web view type wins over the
            // configured action type. The animating flag is cleared and saved here, so only one
            // click takes this path.
            if (isAnimatingLogo) {
                if (Objects.equals(UIPrefs.getInstance().getLastUsedWebViewIntentType(), "webView")) {
                    webSearchIntent = new Intent(mThemeContext, WebSearchView.class);
                    webViewMode = 0;
                } else {
                    webSearchIntent = new Intent(mThemeContext, ChromeTab.class);
                    webViewMode = 1;
                }
                UIPrefs.getInstance().setContextualPromptNudgeAnimating(false);
                UIPrefs.getInstance().saveChanges();
            } else if (Objects.equals(UIPrefs.getInstance().getContextualNudgeActionType(), "chrometab")) {
                webSearchIntent = new Intent(mThemeContext, ChromeTab.class);
                webViewMode = 1;
            } else {
                webSearchIntent = new Intent(mThemeContext, WebSearchView.class);
                webViewMode = 0;
            }
            // An installed nudge package gets the default window scale. Otherwise the configured
            // web view height percentage is used.
            if (AppHelper.isPackageInstalled(UIPrefs.getInstance().getContextualNudgeActionAppPackageName())) {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(BobbleConstants.DEFAULT_SCALE);
            } else {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
            }
            // Analytics runs in its own try, so a JSON or logging failure still lets the activity
            // launch.
            try {
                String brandId = EventPrefs.getInstance().getCampaignId();
                JSONObject eventProps = new JSONObject();
                eventProps.put("session_id", BobbleKeyboard.sUniqueSessionId);
                eventProps.put("package_name", BobbleKeyboard.packageName);
                eventProps.put("icon_type", isAnimatingLogo ? AnalyticsKeys.DYNAMIC : AnalyticsKeys.STATIC);
                eventProps.put("last_top_bar_icon", UIPrefs.getInstance().getLastTopBarIcon());
                // The nudge's brand campaign id is used unless a ChromeTab or WebSearchView is
                // already running and a campaign id is stored. In that case the stored id is sent
                // and logged under "brand_id" instead.
                if ((!ChromeTab.isRunningChromeTab && !WebSearchView.isRunningWebView) || brandId == null) {
                    eventProps.put("brand_campaign_id", UIPrefs.getInstance().getContextualNudgeBrandCampaignId());
                    webSearchIntent.putExtra("contextual_prompt_brand_campaign_id", UIPrefs.getInstance().getContextualNudgeBrandCampaignId());
                } else {
                    eventProps.put("brand_id", brandId);
                    webSearchIntent.putExtra("contextual_prompt_brand_campaign_id", brandId);
                }
                BobbleEvent.getInstance().logEvent("feature", "store_icon_clicked", "", "kb_home", 1, eventProps.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            webSearchIntent.putExtra("utmCampaign", WebViewSearchPrefs.Companion.getInstance().getUtmCampaign());
            webSearchIntent.putExtra("utmMedium", WebViewSearchPrefs.Companion.getInstance().getUtmMedium());
            webSearchIntent.putExtra("utm_source", WebViewSearchPrefs.Companion.getInstance().getUtmSource());
            webSearchIntent.putExtra("COMPANION_WEB_URL", UIPrefs.getInstance().getContextualNudgeActionUrl());
            webSearchIntent.putExtra("comes_from", AnalyticsKeys.ICON);
            if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
                webSearchIntent.putExtra("is_general_field", AppHelper.isEligibleForPrediction(mLatinIME.getInputAttributes(), mThemeContext));
            }
            webSearchIntent.putExtra("source", 0);
            webSearchIntent.putExtra("field_id", getCurrentFieldId());
            webSearchIntent.putExtra("package_name_to_share", BobbleKeyboard.packageName);
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            webSearchIntent.putExtra("productShareMessage", WebViewSearchPrefs.Companion.getInstance().getShareMessage());
            // Every branch adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from a
            // non-Activity context requires. Chrome tab mode also clears the top. A stopped
            // WebSearchView reuses its task, while a running one has its task cleared.
            if (webViewMode != 0) {
                webSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                webSearchIntent.putExtra("contextual_prompt_web_view_url", UIPrefs.getInstance().getContextualNudgeActionUrl());
            } else if (WebSearchView.Companion.isOnStop()) {
                webSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webSearchIntent.putExtra("contextual_prompt_web_view_url", UIPrefs.getInstance().getContextualNudgeActionUrl());
            } else {
                webSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                webSearchIntent.putExtra("contextual_prompt_web_view_url", UIPrefs.getInstance().getContextualNudgeActionUrl());
            }
            mThemeContext.startActivity(webSearchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the user in the background until registration succeeds. Display metrics are stored
     * only once, guarded by the loaded flag. Device and screen sizes both take the same metrics.
     */
    public void processOnKBStart() {

        if (!UserPrefs.getInstance().isRegistered()) {
            NetworkApi.registerUserInBackground(mThemeContext, false);
        }
        if (!DevicePrefs.getInstance().isDeviceMetricLoadedOnKbLaunch()) {
            DisplayMetrics metrics = mThemeContext.getResources().getDisplayMetrics();
            DevicePrefs.getInstance().setDeviceHeight(metrics.heightPixels);
            DevicePrefs.getInstance().setDeviceWidth(metrics.widthPixels);
            DevicePrefs.getInstance().setScreenHeight(metrics.heightPixels);
            DevicePrefs.getInstance().setScreenWidth(metrics.widthPixels);
            DevicePrefs.getInstance().setDeviceMetricLoadedOnKbLaunch(true);
            DevicePrefs.getInstance().apply();
            AppHelper.storeDensityBucket(mThemeContext.getApplicationContext(), metrics, false);
        }
        handleOnKeyboardShown();
    }

    /**
     * Hides each visible prompt and dismisses the arrow popup with it. The contextual prompt image
     * stays when it is meant to be open by default.
     */
    public void removeAdoptionPrompt(boolean scrollStateIdle) {
        mIsMusicBarInitialised = false;

        if (mContextualPromptImageView != null && mContextualPromptImageView.getVisibility() == View.VISIBLE && !mIsContextualPromptDefaultOpen) {
            mContextualPromptImageView.setVisibility(View.GONE);
        }

        if (mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE) {
            mAdoptionPrompt.setVisibility(View.GONE);
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }
        if (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE) {
            mAdoptionPromptAdd.setVisibility(View.GONE);
            // Dismissal is reported as "user" only if turn-on was not clicked and the prompt was
            // not auto-cancelled.
            if (!FootballPref.getInstance().isTurnOnPromptClicked() && !mIsPromptAutoCancelled) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("user");
            }
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }
        if (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
            if (!FootballPref.getInstance().isTurnOnPromptClicked() && !mIsPromptAutoCancelled) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("user");
            }
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }
        // The top view goes only when scrolling is idle and the current package may not show the
        // quick search prompt.
        if (mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE && !AdUtils.canShowQuickSearchPrompt(BobbleKeyboard.packageName) && scrollStateIdle) {
            removeTopView();
        }
    }

    /**
     * The flag is stored either way. When the content suggestion drawer is showing, nothing is
     * removed.
     */
    public void removeAdoptionPromptDuringAutofillIme(boolean mRemoveAdoptionPromptDuringAutofillIme) {
        mIsRemoveAdoptionPromptDuringAutofillIme = mRemoveAdoptionPromptDuringAutofillIme;
        if (mRemoveAdoptionPromptDuringAutofillIme) {
            if (mContentSuggestionDrawerView == null || !mContentSuggestionDrawerView.isShown()) {
                removeTopView();
                stopCricketScoreCard(true);
                removeAdoptionPrompt(true);
                mIsMusicBarInitialised = false;
                canShowCricketBar = false;
                mIsContactSuggestionShown = false;
            }
        }
    }

    public void removeCustomView() {
        if (mCustomContainerLayout == null) {
            return;
        }
        mCustomContainerLayout.removeAllViews();
        mCustomContainerLayout.setVisibility(View.GONE);
        alignNavigationBarCorrectly(false);
    }

    @Override
    public void removeMicOverlayViewInternal(View view) {
        removeOverlayView(view);
    }

    /**
     * Restores the keyboard after an overlay and turns predictions back on. mKeyboardView and
     * mMainKeyboardOverlayFrame are dereferenced without checks once the container exists.
     */
    public void removeOverlayView() {
        if (mOverlayContainerLayout == null) {
            return;
        }
        mOverlayContainerLayout.removeAllViews();
        mOverlayContainerLayout.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        BobbleKeyboard.sCanShowPredictions = true;
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
        updateEmojiNumberRow();
    }

    /**
     * Decides whether a removed smart compose prompt counts as shown. If this is its first showing
     * (stored time 0) and it was removed before durationThresholdInMs, only the elapsed time is
     * stored. Example: threshold 3000, removed after 2000 ms, so 2000 is stored and the count is
     * unchanged. Otherwise the prompt count goes up by one.
     */
    public void removeSmartComposePrompt() {
        if (mSuggestedTextView != null && smartComposeContainer != null && smartComposeContainer.getChildCount() > 0) {
            // Prompt removed before the threshold on its first showing: remember how long it was shown.
            if (SmartComposePref.getInstance().lastSmartComposeShownTimeInMs() == 0 && System.currentTimeMillis() - startTimeForSmartComposePrompt < durationThresholdInMs)
                SmartComposePref.getInstance().setLastSmartComposeShownTimeInMs(System.currentTimeMillis() - startTimeForSmartComposePrompt);
            else {
                // Reached on the next removal once a time is stored, or when a first showing lasts
                // at least the threshold. The stored time returns to 0, so the short-showing check
                // can apply again.
                int promptCount = SmartComposePref.getInstance().getPromptCount() + 1;
                SmartComposePref.getInstance().setPromptCount(promptCount);
                SmartComposePref.getInstance().setLastSmartComposeShownTimeInMs(0L);
                int sessionCount = AppPrefs.getInstance().getVersionSpecificKBSessionCount();
                SmartComposePref.getInstance().setLastSmartComposeShownSession(sessionCount);
                startTimeForSmartComposePrompt = 0L;
            }


            SmartComposePref.getInstance().apply();
            smartComposeContainer.removeAllViews();
        }


    }

    public void removeSuggestionDrawerView(View fabView) {
        if (mContentSuggestionDrawerView != null && fabView != null) {
            slideUp(fabView, false);
        }
    }

    public void removeSuggestionOverlayView() {
        // The contact suggestion flag is cleared even when the overlay container is null.
        if (mIsContactSuggestionShown)
            mIsContactSuggestionShown = false;

        if (mSuggestionOverlayContainer == null) {
            return;
        }
        mSuggestionOverlayContainer.removeAllViews();
        mSuggestionOverlayContainer.setVisibility(View.GONE);
    }

    /**
     * The pending flag is set and the emoji search panel is cleaned up before the null check, so
     * both happen even without a top container.
     */
    public void removeTopView() {

        LottieEmojiCache.setPending(true);
        if (mIsEmojiSearchPanelVisible) {
            restoreInputTarget();
            removeTopOverlayView();
            mIsEmojiSearchPanelVisible = false;
        }
        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();
        mTopContainer.setVisibility(View.GONE);

        removeTabLayout();
        mLatinIME.removeSmartEmojiView();
    }

    @Override
    public void requestUpdatingShiftState(int autoCapsFlags , int recapitalizeMode) {
        mState.onUpdateShiftState(autoCapsFlags,  recapitalizeMode);
    }

    /**
     * Reset EmojiNumberRow height
     */
    public void resetEmojiNumberRowHeight() {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mEmojiNumberViewHolder.getLayoutParams();
            // The height is compared first, so a row already at 39.27 dp is not relaid out. A
            // ClassCastException for non-RelativeLayout params is caught here.
            if (params.height != DimensionUtils.dpToPxRounded(39.27F, mThemeContext)) {
                params.height = DimensionUtils.dpToPxRounded(39.27F, mThemeContext);
                mEmojiNumberViewHolder.setLayoutParams(params);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void resetKeyBoardHeight() {
        // Only the layout height is changed, and nothing happens until the frame, its params and
        // the theme context exist.
        if (mMainKeyboardFrame != null && mMainKeyboardFrame.getLayoutParams() != null && mThemeContext != null) {
            int keyboardHeight = getKeyboardHeight();
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
            mMainKeyboardFrame.invalidate();
        }
    }

    public void resetKeyboardOverlay() {
        Theme currentKeyboardTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // Overlay opacity applies only to "image" themes. Other themes leave the frame's alpha as
        // it is.
        if (dummyBlackFrame != null && currentKeyboardTheme != null && currentKeyboardTheme.getThemeType().equals("image")) {
            dummyBlackFrame.setAlpha(currentKeyboardTheme.getKeyboardOverlayOpacity());
        }
    }

    public void resetKeyboardStateToAlphabet(int autoCaps, int recapitalizableStringLength) {
        mState.onResetKeyboardStateToAlphabet(autoCaps, recapitalizableStringLength);
    }

    public void resetSuggestionStripViewUi() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeSelections();
            mSuggestionStripView.removeIconSelectionColor();
        }
    }

    /**
     * The custom input target is reset before input restarts on the current EditorInfo, with the
     * restarting flag set to false.
     */
    public void restoreInputTarget() {
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    public void saveKeyboardState() {
        // The state is saved only after a keyboard has been set.
        if (getKeyboard() != null) {
            mState.onSaveKeyboardState();
        }
    }

    /**
     * Commits the content panel's search. It does nothing unless the sticker feature is enabled,
     * the action cooldown has elapsed and the search dialog is still attached.
     */
    public void searchKeyPressedOnContentPanel(int primaryCode, String queriedText) {
        try {
            if (!CommonUtils.isStickerFeatureEnabled()) {
                return;
            }
            if (!CommonUtils.isActionCooldownElapsed()) {
                return;
            }
            CommonSearchDialog dialog = null;
            if (mCommonSearchDialog != null && mCommonSearchDialog.isViewAttached()) {
                dialog = mCommonSearchDialog;
            }

            if (dialog != null) {

                if (dialog.isWebSearchPanel()) {
                    String commitedText = dialog.typedText();
                    // A non-blank queriedText replaces the dialog's typed text. A blank result or
                    // a visible onboarding keyboard stops the search before anything is committed.
                    if (!queriedText.trim().isEmpty()) {
                        commitedText = queriedText.trim();
                    }
                    if (dialog.getVisibleOnboardingKeyboard()) {
                        CommonUtils.showToastIfAllowed(mThemeContext, mThemeContext.getString(R.string.cannot_open_web_search));
                        return;
                    }
                    if (commitedText.trim().isEmpty())
                        return;

                    dialog.commitSearchText(commitedText);
                    String viewType = dialog.getViewType();
                    // The confirm-search event is logged only when queriedText is non-empty, even
                    // though the typed text may be what gets committed.
                    if (!queriedText.isEmpty()) {
                        ContentEventLogger3.logClickedSearchIconToConfirmSearch(viewType, commitedText, true);
                    }
                    AppHelper.hideKeyboard(mThemeContext, mCommonSearchDialog);
                    KeyboardSwitcher.getInstance().removeOverlayView();

                    Intent webIntent = new Intent(mThemeContext, AppPrefs.getInstance().getWebSearchViewMode().equalsIgnoreCase("chrometab") ? ChromeTab.class : WebSearchView.class);
                    webIntent.putExtra("comes_from", AnalyticsKeys.WEB_SEARCH);
                    webIntent.putExtra("package_name_to_share", BobbleKeyboard.packageName);
                    webIntent.putExtra("COMPANION_WEB_URL", commitedText.trim());
                    // COMPANION_WEB_URL gets the raw trimmed text, and this extra gets it
                    // form-encoded as UTF-8. For example, "red shoes" becomes "red+shoes".
                    webIntent.putExtra("contextual_prompt_web_view_url", URLEncoder.encode(commitedText.trim(), "UTF-8"));
                    webIntent.putExtra("source", 0);
                    webIntent.putExtra("field_id", dialog.getEditTextId());
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mThemeContext.startActivity(webIntent);

                } else {
                    // The non-web branch uses only the dialog's typed text and ignores
                    // queriedText.
                    String commitedText = dialog.typedText();
                    if (commitedText.trim().isEmpty())
                        return;

                    dialog.commitSearchText(commitedText);
                    String viewType = dialog.getViewType();
                    if (!queriedText.isEmpty()) {
                        ContentEventLogger3.logClickedSearchIconToConfirmSearch(viewType, commitedText, false);
                    }
                    // The top overlay is removed and the input target restored before the content
                    // is toggled for the dialog's view type.
                    removeTopOverlayView();
                    restoreInputTarget();
                    toggleContent(viewType);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(2));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(0));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(1));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(4));
        updateEmojiNumberMode();
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(3));
        updateEmojiNumberMode();
    }

    /**
     * Replaces any earlier deep link. The extras Bundle is kept as passed.
     */
    public void setDeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
        this.deepLink = new DeepLink(keyboardDeepLink, fieldId, extras);
    }

    // Implements {@link KeyboardState.SwitchActions}.
    @Override
    public void setDigitalKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(17));
        updateEmojiNumberMode();
    }

}
