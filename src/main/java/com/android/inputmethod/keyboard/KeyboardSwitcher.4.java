package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import bi.KeyboardActionListener2;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketCampaign;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;
import app.prompt.PromptManager;
import analytics.AnalyticsEvents;
import deeplink.DeepLinkHandler2;
import analytics2.ErrorEventLogger;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import nj.MediaEventBus;

import org.json.JSONObject;

import rl.u_2;
import rl.y_2;

import tm.s_2;

import vl.c_2;

import banner.analytics.SearchClickListener;

public final class KeyboardSwitcher
        implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {

    private Handler mHandler;
    private LinearLayout mSuggestionOverlayContainer;
    private AddOrEditPhraseDialog mPhrasedialog;
    private PopupWindow mPopupWindowArrow;
    private boolean mIsEmojiSearchPanelVisible;
    private c_2 mPromptDisposable;
    private c_2 matchDisposable;
    private BobbleKeyboard mLatinIME;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private ContentView mContentView;
    private u_2 matchObserver;
    private Context mThemeContext;
    private AppCompatImageView mContextualPromptImageView;
    private final Handler mContextualPromptHandler;
    private boolean mContextualPromptClicked;
    private boolean topItemsEmojiBarHidden = false;
    private TextView mAdoptionPromptText;
    private boolean mIsContactSuggestionViewShown;
    private boolean mIsScoreBarTurnOnPromptVisible;

    /**
     * Reports false when no overlay container has been set.
     */
    private boolean isSuggestionOverlayVisible() {
        return mSuggestionOverlayContainer != null
                && mSuggestionOverlayContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The story opens from the icon source when prefs allow opening it in the story view, and from
     * the vertical stories list otherwise. mAdoptionPromptText must be set, because its text is
     * logged.
     */
    private void onAdoptionStoryClicked(View view) {

        BobbleStoryUiSDK.INSTANCE.getStoryUiController().newBuilder(mThemeContext)
                .setScreenName("kb_sotd_prompt")
                .setKeyboardView(true)
                .setSource(UIPrefs.getInstance().isCanOpenInSotdView() ? StoryUIController.Source.ICON : StoryUIController.Source.VERTICAL_STORIES)
                .startActivity();


        UIPrefs.getInstance().setKbSotdViewed(true);
        SettingEvents.logPromptClicked(BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId, mAdoptionPromptText.getText().toString(), "user_story", -2, "kb_home");
    }

    private void onAdoptionDealsClicked(String deeplink, View view) {
        mLatinIME.toggleContent(ContentType.FONT, FeaturePromptPref.getInstance().getExclusiveDealsDefaultContentCategoryId(), null);
        AnalyticsEvents.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsInMsgApps(), FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount(), deeplink, FeaturePromptPref.getInstance().getExclusiveDealsDefaultContentCategoryId());
    }

    private void onAdoptionTextualClicked(String deeplink, View view) {
        mLatinIME.toggleContent(ContentType.FONT, FeaturePromptPref.getInstance().getDefaultTextualContentPromptCategoryId(), null);
        AnalyticsEvents.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsInMsgApps(), FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount(), deeplink, FeaturePromptPref.getInstance().getDefaultTextualContentPromptCategoryId());
    }

    /**
     * If building or logging the event fails, the meme chat still opens. The deeplink string is
     * logged as the prompt text.
     */
    private void onAdoptionMemeClicked(String deeplink, View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("session_count", AppPrefs.getInstance().getKeyboardSessionsInMsgApps());
            jsonObject.put("prompt_shown_count", FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount());
            jsonObject.put(AnalyticsKeys.PROMPT_TYPE, "meme_chat_prompt");
            jsonObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jsonObject.put("prompt_text", deeplink);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_clicked", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLatinIME.toggleContent(ContentType.MEME_CHAT, -1, null);
    }

    private void onContextualPromptTapped(final Trackers trackers,
                                          final String linkTitle, Prompt prompt, final String ifUserExistsDisplayMessage,
                                          String comeFrom, Actions actions,
                                          boolean isContextualPrompt, View view) {


        // Any failure while handling the tap is logged as a contextual prompt error and never
        // reaches the caller.
        try {

            // This early return leaves the whole method. It also skips the delayed hiding of the
            // contact suggestion overlay at the end, which an exception does not skip.
            if (!CommonUtils.isActionCooldownElapsed()) {
                return;
            }

            UIPrefs.getInstance().setClickedTopBarShoppingIcon(Boolean.FALSE);
            UIPrefs.getInstance().saveChanges();
            // The same id goes to both the tracker click log and the deeplink handler, so the two
            // records can be matched.
            String uuid = UUID.randomUUID().toString();
            if (trackers != null) {
                Tracker.Companion.logMultiple(trackers.getClick(), uuid, linkTitle);
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("package_name", BobbleKeyboard.packageName);
                jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
                jsonObject.put("prompt_type", "contextual_prompt");
                jsonObject.put("otf_text", AcidTextHolder.getInstance().getText());
                jsonObject.put("brand_campaign_id", prompt.getBrandCampaignId());
                jsonObject.put("prompt_id", prompt.getId());
                jsonObject.put("language_code", AppHelper.getCurrentPreferenceValue());
                jsonObject.put("theme_id", CurrentKeyboardTheme.getInstance().getTheme().getThemeId());
                // JSONObject.put replaces the earlier "contextual_prompt" value, so an empty
                // display message logs the prompt as "auto_default".
                if (ifUserExistsDisplayMessage.isEmpty()) {
                    jsonObject.put("prompt_type", "auto_default");
                }
                // A failure while building the analytics payload is swallowed here, so the click
                // action below still runs.
                if (ValueUtils.isNotBlank(comeFrom)) {
                    jsonObject.put("deeplink_id", comeFrom);
                }

                if (prompt.getSearchString() != null) {
                    jsonObject.put("keyword", prompt.getSearchString());
                }


                BobbleEvent.getInstance().logEvent("feature", "prompt_clicked", "", "kb_home", 1, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (actions != null) {
                if (ValueUtils.isNotBlank(actions.getDeeplink()) && mThemeContext != null) {
                    String schemeType = actions.getDeeplink();
                    // The prompt slides away before the deeplink result is known.
                    slideUp(mContextualPromptImageView, true);
                    DeepLinkHandler2.handleDeepLinkWithPrompt(mThemeContext, schemeType, prompt.getId() + "", BobbleKeyboard.packageName, prompt.getBrandCampaignId(), AcidTextHolder.getInstance().getText(), new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.PROMPT), uuid, linkTitle)
                            .u(qm.a_2.c())
                            .o(ul.a_2.a())
                            .a(new y_2<Boolean>() {
                                @Override
                                public void onSubscribe(c_2 d) {

                                }

                                @Override
                                public void onSuccess(Boolean deeplinkValue) {
                                    // A false result means the deeplink was not handled, so the
                                    // prompt's own click action runs instead.
                                    if (!deeplinkValue) {
                                        clickedOnContextualPrompt(prompt, isContextualPrompt, actions);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    String topic = BobbleKeyboard.packageName;
                                    // Errors are logged only when a package name is known.
                                    if (topic != null)
                                        ErrorEventLogger.logError("feature", topic, "", e.getMessage() + "", "deep_link", "click");
                                }
                            });
                } else {
                    clickedOnContextualPrompt(prompt, isContextualPrompt, actions);
                }
            }
        } catch (Exception e) {
            String topic = e.getMessage() != null ? e.getMessage()
                    : "After click on contextual prompt some error has been occurred, couldn't proceed with the click.";
            ErrorEventLogger.logError(AnalyticsKeys.CONTEXTUAL_PROMPT, BobbleKeyboard.packageName, null,
                    topic, AnalyticsKeys.PROMPT_EVENT_TYPE, AnalyticsKeys.CLICK);
            e.printStackTrace();
        }

        // The overlay is hidden 500 ms later rather than at once, and the flag is cleared in the
        // same step.
        if (mIsContactSuggestionViewShown) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSuggestionOverlayContainer.setVisibility(View.GONE);
                    mIsContactSuggestionViewShown = false;
                    mHandler.removeCallbacks(this);
                }
            }, 500L);
        }
    }

    /**
     * Acts only when a context is present, typed prompts are enabled by the kill-switch prefs, and
     * the action has a type. Other action types do nothing.
     */
    private void openChomeTabAndWebView(Prompt prompt, boolean isContextualPrompt, Actions actions) {
        try {
            if (mThemeContext != null && AiKillSwitchPrefs.getInstance().isTypedPromptsEnabled() && actions.getType() != null) {
                if (Objects.equals(actions.getType(), "webView") || Objects.equals(actions.getType(), "chrometab")) {
                    String url = actions.getMetadata().getUrl();
                    if (url != null) {
                        // A URL that is blank or invalid removes the prompt instead of opening a
                        // page. A null URL does nothing at all.
                        if (ValueUtils.isBlank(url) || !URLUtil.isValidUrl(url)) {
                            removeContextualPrompt();
                            return;
                        }
                        // Posted before startActivity but run 100 ms later, so the keyboard window
                        // hides after the page launch has been requested.
                        mContextualPromptHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideWindow();
                                mContextualPromptHandler.removeCallbacks(this);
                            }
                        }, 100);
                        clearTextOnShare();
                        Intent webInAppIntent = new Intent(mThemeContext, WebSearchView.class);
                        // A Chrome custom tab is used only when the action asks for one and Chrome
                        // passes the install and version checks. Otherwise the in-app
                        // WebSearchView opens.
                        if (Objects.equals(actions.getType(), "chrometab") && CommonUtils.isChromeInstalled(mThemeContext) && CommonUtils.isPackageVersionAtLeast107("com.android.chrome", mThemeContext)) {
                            webInAppIntent = new Intent(mThemeContext, ChromeTab.class);
                        }
                        webInAppIntent.putExtra("COMPANION_WEB_URL", url);
                        webInAppIntent.putExtra("comes_from", isContextualPrompt ? "auto_default" : "contextual_prompt");
                        if (mLatinIME != null && mLatinIME.getInputAttributes() != null)
                            webInAppIntent.putExtra("is_general_field", AppHelper.isEligibleForPrediction(mLatinIME.getInputAttributes(), mThemeContext));
                        webInAppIntent.putExtra("source", 0);
                        webInAppIntent.putExtra("field_id", getCurrentFieldId());
                        if (actions.getMetadata() != null && actions.getMetadata().getUtmCampaign() != null)
                            webInAppIntent.putExtra("utmCampaign", actions.getMetadata().getUtmCampaign());
                        if (actions.getMetadata() != null && actions.getMetadata().getUtmMedium() != null)
                            webInAppIntent.putExtra("utmMedium", actions.getMetadata().getUtmMedium());
                        if (actions.getMetadata() != null && actions.getMetadata().getUtmSource() != null)
                            webInAppIntent.putExtra("utm_source", actions.getMetadata().getUtmSource());
                        if (prompt.getBrandCampaignId() != null)
                            webInAppIntent.putExtra("contextual_prompt_brand_campaign_id", prompt.getBrandCampaignId());
                        webInAppIntent.putExtra("contextual_prompt_banner_id", prompt.getId());
                        if (actions.getMetadata() != null && actions.getMetadata().getProductShareMessage() != null)
                            webInAppIntent.putExtra("productShareMessage", actions.getMetadata().getProductShareMessage());
                        webInAppIntent.putExtra("package_name_to_share", BobbleKeyboard.packageName);
                        webInAppIntent.putExtra("contextual_prompt_web_view_url", url);
                        webInAppIntent.putExtra("prompt_tap_time_stamp", System.currentTimeMillis());
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // context that is not an Activity.
                        webInAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The window height extra is set only when the metadata names a package.
                        // An installed package gets the default scale, and any other package gets
                        // the configured percentage.
                        if (actions.getMetadata() != null && actions.getMetadata().getPackageName() != null) {
                            if (AppHelper.isPackageInstalled(actions.getMetadata().getPackageName()))
                                webInAppIntent.putExtra("window_height", BobbleConstants.DEFAULT_SCALE);
                            else {
                                webInAppIntent.putExtra("window_height", WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
                            }
                        }
                        if (prompt.getBrandCampaignId() != null) {
                            EventPrefs.getInstance().setCampaignId(prompt.getBrandCampaignId());
                            EventPrefs.getInstance().apply();
                        }
                        // The flag is set before the launch, so it is already true even if
                        // startActivity throws.
                        mContextualPromptClicked = true;
                        mThemeContext.startActivity(webInAppIntent);
                    }
                } else if (Objects.equals(actions.getType(), "browser") || Objects.equals(actions.getType(), "deeplink")) {
                    String urlToOpenInBrowser = actions.getMetadata().getUrl();
                    if (urlToOpenInBrowser != null) {
                        try {
                            // The empty package name is passed as it stands. Failures to open the
                            // URL are swallowed.
                            CommonUtils.openUrlInPackage("", mThemeContext, urlToOpenInBrowser);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one cricket campaign by a roll from 1 to 100. Each item's distribution percentage is
     * read as a cumulative upper bound, not a share. With items at 30, 70 and 100, a roll of 45
     * skips the first item (45 > 30) and picks the second (45 <= 70). The first value of the
     * result pair tells whether an item was picked.
     */
    private static Pair pickCricketCampaignResponse() {
        int riggedLowerBound = 1;
        int riggedUpperBound = 100;
        Random rand = new Random();
        // nextInt(100) gives 0..99, so adding the lower bound makes the roll run from 1 to 100
        // inclusive.
        int randomNo = rand.nextInt(riggedUpperBound) + riggedLowerBound;
        CricketCampaign cricketCampaignList = CricketPrefs.getInstance().getCricketCampaignList();
        if (ValueUtils.isListNotEmpty(cricketCampaignList)) {
            for (int i = 0; i < cricketCampaignList.size(); i++) {
                CricketCampaignItem cricketCampaignItem = cricketCampaignList.get(i);
                // An item with no percentage stops the whole pick with (false, null), even if
                // later items have one. It only matters if the loop reaches that item before a
                // match.
                if (cricketCampaignItem.getDistributionPercentage() == null)
                    return new Pair<>(false, null);
                // The last item is always picked once the loop reaches it, so a list whose bounds
                // stop below 100 still returns a campaign.
                if (randomNo <= cricketCampaignItem.getDistributionPercentage() || i == cricketCampaignList.size() - 1)
                    return new Pair<>(true, cricketCampaignItem);
            }
        }
        // Returned for a null or empty campaign list.
        return new Pair<>(false, null);
    }

    /**
     * Same roll and cumulative-bound rule as the cricket pick, applied to the football campaign
     * list. It returns (false, null) on an empty list or on an item without a percentage.
     */
    private static Pair pickFootballCampaignResponse() {
        int riggedLowerBound = 1;
        int riggedUpperBound = 100;
        Random rand = new Random();
        int randomNo = rand.nextInt(riggedUpperBound) + riggedLowerBound;
        FootballCampaign footballCampaignList = FootballPref.getInstance().getFootballCampaignList();
        if (ValueUtils.isListNotEmpty(footballCampaignList)) {
            for (int i = 0; i < footballCampaignList.size(); i++) {
                FootballCampaignItem footballCampaignItem = footballCampaignList.get(i);
                if (footballCampaignItem.getDistributionPercentage() == null)
                    return new Pair<>(false, null);
                if (randomNo <= footballCampaignItem.getDistributionPercentage() || i == footballCampaignList.size() - 1)
                    return new Pair<>(true, footballCampaignItem);
            }
        }
        return new Pair<>(false, null);
    }

    private void restoreAfterSearchPanel() {
        restoreInputTarget();
        removeTopOverlayView();
        restoreStickerAndGifView();
    }

    /**
     * Runs the action and returns s_2.a for callers that expect a value.
     */
    private static s_2 runAndComplete(Runnable f) {
        f.run();
        return s_2.a;
    }

    /**
     * The search runs only after the action, and only while a content view exists. Otherwise it is
     * just the action.
     */
    private s_2 runAndSearch(Runnable f, String stringToSearch) {
        f.run();
        if (mContentView != null) {
            mContentView.search(stringToSearch);
        }
        return s_2.a;
    }

    private void onSearchPanelClosed(View v) {
        mIsEmojiSearchPanelVisible = false;
        restoreInputTarget();
        removeTopOverlayView();
        removeTopView();
    }

    /**
     * Same as closing the panel, and it also restores the sticker and GIF view.
     */
    private void onSearchPanelDismissed() {
        mIsEmojiSearchPanelVisible = false;
        restoreInputTarget();
        removeTopOverlayView();
        removeTopView();
        restoreStickerAndGifView();
    }

    private static s_2 runAndCompleteAlt(Runnable f) {
        f.run();
        return s_2.a;
    }

    private s_2 runAndSearchAlt(Runnable f, String stringToSearch) {
        f.run();
        if (mContentView != null) {
            mContentView.search(stringToSearch);
        }
        return s_2.a;
    }

    /**
     * One tap turns on both the cricket and the football score bar. The visibility flag is cleared
     * before canShowSportBar is asked to show the bar.
     */
    private void onScoreBarTurnOnClicked(ContentItem contentItem, View view) {

        removeAdoptionPrompt(true);
        if (contentItem != null) {
            contentItem.setSelected(true);
            PromptManager.getInstance().setScorebarPrompt(contentItem);
        }
        CricketPrefs.getInstance().setIPLScoreBarEnabled(true);
        CricketPrefs.getInstance().apply();
        FootballPref.getInstance().setTurnOnPromptClicked(true);
        FootballPref.getInstance().apply();
        FootballEventListener.INSTANCE.onScorebarTurnOnClick();
        mIsScoreBarTurnOnPromptVisible = false;
        canShowSportBar(true);

    }

    /**
     * contentItem must not be null here. Its long id is cast to int for the content toggle.
     */
    private void onAdoptionPromptClicked(ContentItem contentItem, View view) {

        contentItem.setSelected(true);
        PromptManager.getInstance().setFontPrompt(contentItem);
        mLatinIME.toggleContent(ContentType.FONT, (int) contentItem.getId(), null);
    }

    private void updateLanguageOnInput(LayoutsModel newLayoutsModel, LayoutsModel oldLayoutsModel) {
        if (mLatinIME != null)
            mLatinIME.updateLanguage(newLayoutsModel, oldLayoutsModel);
    }

    /**
     * tryLock never waits. If the emoji map lock is busy, the initial emojis are simply not loaded
     * this time.
     */
    private void loadInitialEmojis() {
        if (mLatinIME != null && mLatinIME.getSuggestedWordToEmojiMapLock().tryLock()) {
            try {
                ArrayList<String> mSuggestions = new ArrayList<>();
                // Suggestions are appended in the order happy, love, angry. Each lookup runs
                // twice: once for the emptiness check and once to add the results.
                if (!KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "happy").isEmpty()) {
                    mSuggestions.addAll(KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "happy"));
                }
                if (!KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "love").isEmpty()) {
                    mSuggestions.addAll(KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "love"));
                }
                if (!KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "angry").isEmpty()) {
                    mSuggestions.addAll(KeyboardHelpersKt.getEmojiSuggestions(mLatinIME, "angry"));
                }

                mEmojiNumberViewHolder.setInitialEmojis(mSuggestions);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This is reached only after tryLock succeeded, so the lock is always released,
                // even if the emoji view is missing and the call above throws.
                mLatinIME.getSuggestedWordToEmojiMapLock().unlock();
            }
        }

    }

    /**
     * icon_type is logged as dynamic while the contextual prompt nudge is animating, and as static
     * otherwise.
     */
    private void logStoreIconClickEvent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("package_name", BobbleKeyboard.packageName);
            jsonObject.put("icon_type",
                    UIPrefs.getInstance().isContextualPromptNudgeAnimating() ? AnalyticsKeys.DYNAMIC : AnalyticsKeys.STATIC);
            jsonObject.put("last_top_bar_icon", UIPrefs.getInstance().getLastTopBarIcon());
            BobbleEvent.getInstance().logEvent("feature", "store_icon_clicked", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
