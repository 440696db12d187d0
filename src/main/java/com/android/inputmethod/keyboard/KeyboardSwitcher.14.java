package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import keyboardlisteners.KeyboardActionListener2;
import keyboardlisteners.StartInputListener;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.preferences.AdsPlacementsPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.model.PackageBundle;
import logging.DebugLog;
import mediaevents.MediaEventBus;
import org.json.JSONObject;
import app.clipboard.StampedRecord;
import topbar.prompts.PromptManager;
import rl.w_2;
import rl.y_2;

import app.keyboard.listeners.ShortcutListener;
import smartcompose.SmartComposeConfig;
import smartsuggestionconfig.AuthorisationKeyAndValue;

import vl.c_2;

/**
 * Routes keyboard-state switches to layouts and manages the views shown with the keyboard: the top
 * view, the custom container, the overlay container and the adoption and contextual prompts.
 * Showing one kind of view usually removes the others first.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, DebugLog {
    public boolean mIsKeyboardOpen;
    private int mCurrentPromptCount = 0;
    private TextView mSuggestedTextView;
    private final Handler mContextualPromptHandler;
    private AddOrEditPhraseDialog mPhrasedialog;
    private boolean mIsAutoFillMode;
    private boolean mIsContextualPromptViewActive;
    private FrameLayout mCustomContainerLayout;
    private LinearLayout mOverlayContainerLayout;
    private boolean canShowCricketBar;
    private AppNextSmartSearchView appNextSmartSearchView;
    private boolean mIsSmartSuggestionPromptShown;
    private BobbleKeyboard mLatinIME;
    private Context mThemeContext;

    @Override
    public void setEmojiKeyboard() {
        ContentEventLogger2.logCommaIconLongPressed();
        // Raised before the content toggle, so the emoji panel is marked as opened while the
        // autofill suggestion was active.
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = true;
        mLatinIME.toggleContent(ContentType.EMOJI);
    }

    private EmojiNumberRowView mEmojiNumberViewHolder;
    private PackageBundle mDirectSharingAttributes;

    public void setDirectSharingAttributes(PackageBundle packageBundle) {
        this.mDirectSharingAttributes = packageBundle;
    }

    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;

    /**
     * With shouldReset the current search view is removed and dropped, so a fresh one can be
     * built. Without it, a visible view is only logged. A new view is built only when no top
     * overlay, custom view or overlay view is showing and a config is available.
     */
    public void showAppNextSmartSearchView(boolean shouldReset) {
        int mDisplayOrientation = Settings.getInstance().getCurrent().mDisplayOrientation;
        getCurrentPackageName();
        if (shouldReset) {
            removeTopView();
            // Needed because the creation branch below runs only when the field is null. A
            // non-null hidden view is never replaced unless shouldReset is passed.
            appNextSmartSearchView = null;
        }
        if (appNextSmartSearchView != null && appNextSmartSearchView.isVisible()) {
            SmartSuggestionEventLogger.Companion.logEvent("smart_suggestion_already_shown");
        } else {
            AuthorisationKeyAndValue calsaRenConfig = mLatinIME.getCalsaRenConfig();
            if (!isShowingTopOverlay() && !isCustomViewVisible() && !isOverlayViewVisible() && appNextSmartSearchView == null && calsaRenConfig != null) {
                appNextSmartSearchView = new AppNextSmartSearchView(mThemeContext, BobbleKeyboard.packageName, AcidTextHolder.getInstance().getText());
                appNextSmartSearchView.initView(calsaRenConfig);
            }
        }
    }

    public void showKeyboardView(boolean isAutofillImeRefreshUi) {
        showKeyboardView(isAutofillImeRefreshUi, true);
    }

    /**
     * The dialog's edit text becomes the input target, so typed keys go into the dialog. Add,
     * cancel and edit all remove the overlay and restore the previous target before any database
     * work, so input returns to the host field even if that work fails.
     */
    public void showAddOrEditShortcutView(long phraseId, String text) {
        mPhrasedialog = new AddOrEditPhraseDialog(mThemeContext, phraseId, text);
        BobbleEditText et = mPhrasedialog.findViewById(R.id.add_new_phrase_editText);
        addTopOverlayView(mPhrasedialog, false);
        setCustomInputTarget(et);
        et.requestFocus();
        setTopOverlayViewDimensions();
        mPhrasedialog.setListener(new ShortcutListener() {
            @Override
            public void onShortcutAdd(String text) {
                invokeRemoveTopOverlayView();
                restoreInputTarget();
                // The phrase is stored trimmed. Only onSuccess closes the clipboard strip and
                // clears the dialog reference. onError does nothing, so after a failure the
                // reference stays set.
                w_2.l(new Callable<Long>() {
                    @Override
                    public Long call() {
                        return AppDatabase.getInstance().phraseDao().insert(new StampedRecord(text.trim()));
                    }
                })
                        .u(qm.a_2.c())
                        .o(ul.a_2.a())
                        .a(new y_2<Long>() {
                            @Override
                            public void onSubscribe(c_2 d) {

                            }

                            @Override
                            public void onSuccess(Long id) {
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }

            @Override
            public void onShortcutCancel() {
                invokeRemoveTopOverlayView();
                restoreInputTarget();
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

            @Override
            public void onShortcutEdit(long editId, String text) {
                invokeRemoveTopOverlayView();
                restoreInputTarget();
                w_2.l(new Callable<Long>() {
                    @Override
                    public Long call() {
                        StampedRecord phrase = AppDatabase.getInstance().phraseDao().getById(editId);
                        phrase.setText(text.trim());
                        phrase.refreshTimestamp();
                        AppDatabase.getInstance().phraseDao().update(phrase);
                        // The edited id is returned so onSuccess gets the same id that was
                        // updated. The timestamp is refreshed on every edit.
                        return editId;
                    }
                })
                        .u(qm.a_2.c())
                        .o(ul.a_2.a())
                        .a(new y_2<Long>() {
                            @Override
                            public void onSubscribe(c_2 d) {
                            }

                            @Override
                            public void onSuccess(Long id) {
                                ClipboardEventLogger.editedQuickReplyOnEditQuickReply();
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
            }

            @Override
            public void onShortcutTap() {
                showKeyboardView(false);
                if (mSuggestionStripView != null) {
                    mSuggestionStripView.removeSelections();
                    mSuggestionStripView.removeIconSelectionColor();
                }
            }
        });
    }

    public void showContextualPrompt(String text, Prompt prompt, String query, String deeplink, boolean isFooter, String themeId) {
        try {
            mIsContextualPromptViewActive = true;
            removeAdoptionPrompt(true);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeCategoryTabContainer();
            }
            processAndLoadContextualPrompt(mContextualPromptImageView, text, deeplink);
            PromptManager.addShownPrompt(prompt.getId());
            // The event is logged inside its own try, so a failure while building the JSON cannot
            // undo the prompt that was already loaded and recorded as shown.
            try {
                JSONObject data = new JSONObject();
                data.put("package_name", BobbleKeyboard.packageName);
                data.put("session_id", BobbleKeyboard.sUniqueSessionId);
                data.put("prompt_type", "contextual_prompt");
                data.put("otf_text", query);
                // An empty query replaces the contextual_prompt type set above with auto_default.
                // The otf_text field is still sent.
                if (query.isEmpty())
                    data.put("prompt_type", "auto_default");
                if (prompt.getBrandCampaignId() != null)
                    data.put("brand_campaign_id", prompt.getBrandCampaignId());
                data.put("prompt_id", prompt.getId());
                data.put("language_code", AppHelper.getCurrentPreferenceValue());
                if (ValueUtils.isNotBlank(prompt.getSearchString()))
                    data.put("keyword", prompt.getSearchString());
                data.put("theme_id", CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
                if (ValueUtils.isNotBlank(themeId)) {
                    data.put("deeplink_id", themeId);
                }
                BobbleEvent.getInstance().logEvent("feature", "prompt_displayed", "", "kb_home", 1, data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pending removals are cleared first, so only one timer is ever queued and a new
            // prompt restarts the countdown. The interval is in seconds: 8 gives 8 * 1000L = 8000
            // ms, and the long literal keeps the product in long arithmetic.
            mContextualPromptHandler.removeCallbacksAndMessages(null);
            mContextualPromptHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerRemoveContextualPrompt();
                    mContextualPromptHandler.removeCallbacks(this);
                }
            }, (AppPrefs.getInstance().getContextualPromptDisplayInterval() * 1000L));
            // Only the first action is used. An empty action list throws, and the outer catch then
            // drops the rest of this method, so the prompt stays loaded with its removal timer set
            // but has no click listener.
            Actions action = prompt.getActions().get(0);
            // With no metadata or package name the window height is left as it was. An installed
            // package gets the default height, and any other package gets the configured web view
            // height percentage.
            if (action.getMetadata() == null || action.getMetadata().getPackageName() == null) {
            } else if (AppHelper.isPackageInstalled(action.getMetadata().getPackageName())) {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(BobbleConstants.DEFAULT_WINDOW_HEIGHT);
            } else {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
            }
            Trackers trackers = action.getTrackers();
            String kbPromptsPlacementId = AdsPlacementsPrefs.getInstance().getKbPromptsPlacementId();
            if (trackers != null) {
                Tracker.Companion.logMultiple(trackers.getImpression(), null, kbPromptsPlacementId);
            }
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            if (action.getMetadata() != null && ValueUtils.isNotBlank(action.getMetadata().getUrl())) {
                CacheUrlResourcesKt.processCacheResourcesRx(mThemeContext, action.getMetadata().getUrl(), AppPrefs.getInstance().getPreCachedWebviewUrls()).q();
            }
            // Set last, so the click handler captures the trackers and placement id read when the
            // prompt was displayed.
            mContextualPromptImageView.setOnClickListener(view -> onContextualPromptClicked(trackers, kbPromptsPlacementId,
                    prompt, query, themeId, action, isFooter, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSuggestedTextOnInputField(final String output, final boolean isInitial) {
        try {
            mSuggestedTextView.setVisibility(View.VISIBLE);
            mSuggestedTextView.setText(output);
            Rect textViewBounds = new Rect();
            getSuggestedTextView().getGlobalVisibleRect(textViewBounds);
            // The fit check has to wait for layout, because the width of the new text is not
            // measured yet. The listener removes itself in finally, so each call checks once.
            // Example: x 600 plus width 300 plus a 16 dp offset at density 2 (32 px) is 932, which
            // reaches a 900 px input view, so the suggestion is cleared.
            mSuggestedTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Drop the suggestion when it would run past the input view's right edge
                        if (mSuggestedTextView.getX() + mSuggestedTextView.getMeasuredWidth() + ViewUtil2.dpToPx((float) SmartComposeConfig.rightOffset, BobbleApp.getInstance()) >= getCurrentInputView().getWidth()) {
                            clearSuggestedText();
                        } else {
                            // The shown event is logged only for the initial suggestion and only
                            // when it fits.
                            if (isInitial) {
                                TypingEventUtils.logSuggestionShown("smart_compose");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mSuggestedTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // The colour is applied only when one is configured. A colour string that does not
            // parse is caught below, after the text is already visible.
            if (!SmartComposeConfig.currentColor.isEmpty()) {
                int color = Color.parseColor(SmartComposeConfig.currentColor);
                mSuggestedTextView.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongPressPromptOnLanguageSelection() {
        int layoutSelectedFromKBOnce = LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce();
        if (layoutSelectedFromKBOnce == 1) {
            // On the first layout selection from the keyboard the prompt count is stepped back
            // before the re-check, so this call is not counted as a shown prompt.
            mCurrentPromptCount--;
            canShowAdoptionPrompt();
        }
    }

    public boolean showCricketBarIfPossible(boolean showCard, boolean isViewBlocked, boolean isContentBlocked,
            boolean isPromptBlocked, boolean isFieldSupported, boolean isAppSupported) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mThemeContext);
        // The bar becomes due the pre-match interval before the upcoming match starts
        long matchWindowStart = CricketPrefs.getInstance().getUpcomingMatchTime()
                - TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval());
        long currentTimeMillis = System.currentTimeMillis();
        boolean isMatchTime = matchWindowStart < currentTimeMillis;
        boolean canShowCricketEducation = CricketPrefs.getInstance().canShowCricketEducation();
        boolean canShow = isMatchTime && isNetworkAvailable && isFieldSupported && !mIsRemoveAdoptionPromptDuringAutofillIme
                && !mIsAutoFillMode && AiKillSwitchPrefs.getInstance().isCricketEnabled()
                && (CricketPrefs.getInstance().isIPLScoreBarEnabled() || canShowCricketEducation) && !isContentBlocked
                && isAppSupported && !isViewBlocked && !isPromptBlocked;
        // Stores the decision even when it is false, so later checks see whether the bar may show.
        canShowCricketBar = canShow;
        if (canShow) {
            // With no live score data, any existing card is stopped before the card is shown
            // again.
            if (!CricketLiveScores.exists()) {
                stopCricketScoreCard(true);
            }
            if (isMatchTime) {
                showCricketScoreCard(showCard);
            }
            return isMatchTime;
        }
        if (showCard) {
            // Passes false when any blocking flag is set, and true only when the bar was refused
            // for other reasons.
            stopCricketScoreCard(!(isContentBlocked || isViewBlocked || isPromptBlocked));
            // The session counter is advanced only while the education card cannot be shown.
            if (!canShowCricketEducation) {
                CricketPrefs.getInstance().incrementUserKbSession(false);
            }
        }
        return false;
    }

    /**
     * Does nothing without a container. Autofill mode, the top view, the adoption prompt and the
     * overlay are all cleared first, and the container holds only the new view while the keyboard
     * view is hidden.
     */
    public void showCustomView(View view) {
        if (mCustomContainerLayout == null) {
            return;
        }
        mIsAutoFillMode = false;
        removeTopView();
        removeAdoptionPrompt(true);
        removeOverlayView();
        mIsKeyboardOpen = true;
        mCustomContainerLayout.removeAllViews();
        mCustomContainerLayout.setVisibility(View.VISIBLE);
        alignNavigationBarCorrectly(true);
        setCustomViewDimensions();
        removeTabLayout();
        mLatinIME.removeSmartEmojiView();
        updateKeyboardViewVisibility(false);
        mCustomContainerLayout.addView(view);
        // A pinned clipboard is made visible again whenever a custom view opens.
        if (BobbleKeyboard.sCurrentClipboard.isPinned) {
            BobbleKeyboard.sCurrentClipboard.isHidden = false;
        }
    }

    public boolean showFootballBarIfPossible(boolean showCard, boolean isViewBlocked, boolean isContentBlocked,
            boolean isPromptBlocked, boolean isFieldSupported, boolean isAppSupported) {
        // The bar becomes due the pre-match interval before the upcoming match starts
        long matchWindowStart = FootballPref.getInstance().getUpcomingMatchTime()
                - TimeUnit.SECONDS.toMillis(FootballPref.getInstance().getPreMatchInterval());
        long currentTimeMillis = System.currentTimeMillis();
        boolean isMatchTime = matchWindowStart < currentTimeMillis;
        boolean canShowFootballEducation = FootballPref.getInstance().canShowFootballEducation();
        // Unlike the cricket bar, this also needs the cricket score bar enabled and no visible
        // custom view. It ignores the autofill flags and does not store its decision.
        if (isMatchTime && isFieldSupported && AiKillSwitchPrefs.getInstance().isFootballEnabled()
                && (FootballPref.getInstance().isIPLScoreBarEnabled() || canShowFootballEducation)
                && CricketPrefs.getInstance().isIPLScoreBarEnabled() && !isContentBlocked && !isViewBlocked
                && !isPromptBlocked && !isCustomViewVisible() && isAppSupported
                && NetworkUtils.isNetworkAvailable(mThemeContext)) {
            if (!FootballLiveScore.exists()) {
                stopFootballScoreCard(true);
            }
            if (isMatchTime) {
                showFootballScoreCard(showCard);
            }
            return isMatchTime;
        }
        if (showCard) {
            stopFootballScoreCard(!(isContentBlocked || isViewBlocked || isPromptBlocked));
            if (!canShowFootballEducation) {
                FootballPref.getInstance().incrementUserKbSession(false);
            }
        }
        return false;
    }

    public void showMenubarOnLanguageChange() {
        if (mLatinIME != null) {
            mLatinIME.showMenubarOnLanguageChange();
        }
    }

    public void showOverlayView(View view) {
        if (mOverlayContainerLayout == null) {
            return;
        }
        // The top view is removed only when the tag is null or a String other than "mic" (any
        // case), and no smart suggestion prompt is showing. A tag that is not a String keeps the
        // top view.
        if ((view.getTag() == null || (view.getTag() instanceof String && !((String) view.getTag()).equalsIgnoreCase("mic"))) && !mIsSmartSuggestionPromptShown) {
            removeTopView();
        }
        if (mLatinIME != null) {
            mLatinIME.onContentSuggestionDrawerCloseClick();
        }
        removeAdoptionPrompt(true);
        mOverlayContainerLayout.removeAllViews();
        mOverlayContainerLayout.setVisibility(View.VISIBLE);
        setOverlayViewDimensions(view);
        mKeyboardView.setVisibility(View.GONE);
        mMainKeyboardOverlayFrame.setVisibility(View.GONE);
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        mOverlayContainerLayout.addView(view);
        if (BobbleKeyboard.sCurrentClipboard.isPinned) {
            BobbleKeyboard.sCurrentClipboard.isHidden = false;
        }
    }

    private AppCompatImageView mContextualPromptImageView;
    private SuggestionStripView mSuggestionStripView;

    private KeyboardLayoutSet mKeyboardLayoutSet;
    private MainKeyboardView mKeyboardView;

    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;

    public void setKeyPreviewState(boolean defState) {
        if (mThemeContext == null) {
            return;
        }
        if (mKeyboardView == null) {
            return;
        }
        SharedPreferences prefs = AiPrefs.getPreferences(mThemeContext);
        final int dismissDelay = Settings.readKeyPreviewPopupDismissDelay(prefs, mThemeContext.getResources());
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        boolean enableKeyPopup;
        // A temporary theme that defines the key popup setting overrides defState. Without a
        // temporary theme, defState is used.
        if (CurrentKeyboardTheme.getInstance().isThemeTemporary() && currentTheme != null && currentTheme.getKeyboardSettings() != null && currentTheme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null) {
            enableKeyPopup = Boolean.valueOf(currentTheme.getKeyboardSettings().getEnableKeyboardKeyPopup());
        } else {
            enableKeyPopup = defState;
        }
        mKeyboardView.setKeyPreviewPopupEnabled(enableKeyPopup, dismissDelay);
    }

    private StartInputListener mStartInputViewListener;

    public void setStartInputListener(StartInputListener inputView) {
        this.mStartInputViewListener = inputView;
    }

    @Override
    public void setSymbolsKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(5));
        // Autofill and password fields get a blank row. Every other field gets the emoji row.
        if (mIsAutoFillMode) {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
        } else if (Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField) {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
        } else {
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, false);
        }
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(6));
        // The shifted symbols layout leaves the row type to the shared emoji/number mode logic.
        updateEmojiNumberMode();
    }

    public void shareContent(Uri gifUri, boolean isImage) {
        // Images and other content are counted separately, and the counts are saved before the
        // share starts.
        if (isImage) {
            UIPrefs.getInstance().incrementStickerShareCountAlt();
        } else {
            UIPrefs.getInstance().incrementStickerShareCount();
        }
        UIPrefs.getInstance().saveChanges();
        MediaShareUtil.shareContent(gifUri, "");
    }

    public boolean shareFormat(Uri uri, String mimeType) {
        // Returns false when no input method service is attached.
        if (mLatinIME != null) {
            return mLatinIME.shareFormat(uri, mimeType);
        }
        return false;
    }

    @Override
    public boolean shareGif(Uri gifUri) {
        return mLatinIME.shareGif(gifUri);
    }


    @Override
    public boolean shareSticker(Uri stickerUri) {
        return mLatinIME.shareSticker(stickerUri);
    }
}
