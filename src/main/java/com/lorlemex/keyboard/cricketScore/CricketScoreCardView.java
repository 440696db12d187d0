/*
 * Renders a horizontally scrolling cricket score bar for the keyboard. The bar shows team scores,
 * a batting, bowling or status compartment, rotating pre-match cards, sponsored banners and side
 * logos, and short-lived event stickers. Until the user acknowledges the bar, an education prompt
 * takes its place. Match updates enter through setMatchData, which calls decideScoreView to pick a
 * view type, then toggleViewVisibility to arrange the compartments and setValues to fill in the
 * text. Campaign selection runs on an RxJava io thread and showCampaignBanner renders the result
 * on the main thread. Every tappable area shares deeplinkClick, which resolves a deeplink from
 * view tags, the current campaign or preference defaults, fills its placeholder tokens and
 * launches it on a computation thread.
 */
package com.lorlemex.keyboard.cricketScore;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.language.ActiveLanguages;
import app.viewbinding.CricketScoreCardBinding;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenrania.headcreation.custom.AutoResizeTextView;
import com.lorlemex.keyboard.deeplink.DeepLinkPath;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.model.CricketMatch.Batsman;
import com.lorlemex.keyboard.model.CricketMatch.Bowler;
import com.lorlemex.keyboard.model.CricketMatch.CricketPreRecurringInfo;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.enums.PlacementName;
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.utils.GlideUtilsKt;
import com.quadarix.bobblesdk.core.utils.TextUtil;

import deeplink.DeepLinkData;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bumptech.glide.request.target.CustomTarget;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;


/**
 * The inflated layout is wider than one screen. Scrolling to x = getWidth() exposes the part past
 * the first screen width, and that scroll position is what the class treats as the open options
 * state.
 */
public class CricketScoreCardView extends HorizontalScrollView {
    /**
     * These strings serve two purposes: they are the view types that decideScoreView returns and
     * that the switch statements compare, and they are the compartment types carried by
     * CricketPreRecurringInfo. In the shown code, WIN_PROBABILITY and PLAYER_TO_WATCH reach
     * toggleViewVisibility only through pre-match recurring info, never from decideScoreView.
     */
    public static final String PLAYER_TO_WATCH = "playerToWatch";
    public static final String POWERED_BY = "poweredBy";
    public static final String WIN_PROBABILITY = "winProbability";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String MATCH_COMPLETED = "completed";
    public static final String REQUIRED_RUN_RATE = "requiredRunRate";
    public static final String BATTING = "batting";
    public static final String BOWLING = "bowling";
    public static final String DESCRIPTION_NON_SHARABLE = "description_ns";
    public static final String DESCRIPTION_SHARABLE = "description_s";
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String NONE = "";
    /**
     * Keyed tags keep these objects apart from each view's plain tag. The plain tag holds the
     * SportsBarDeeplinkActions or the loaded sticker resource that other code reads.
     */
    private static final int BRAND_TAG_ID = R.id.cricket_branding;
    private static final int STICKER_TAG_ID = R.id.cricket_sticker;
    /**
     * The plain tag on every inflated hide popup. removeHideUi searches the input view for this
     * tag to find and remove each popup instance.
     */
    private static final String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";
    ConstraintLayout batting, bowling;
    AppCompatImageView shareMatch, hideMatch, switchMatch, ivEduLogo, ivStickerEvent, ivCampaignBanner,
            ivCampaignSideBar, strikerIcon;
    /**
     * Set by setValues while the bowling compartment is shown. When the next update switches to
     * batting, it tells setValues to restart the 30 second required-run toggle that the bowling
     * case cancelled.
     */
    boolean isLastMatchBowling;
    AppCompatTextView tvStartAt, tvUpcomingMatchDetail, tvCampaignBanner;
    private AppCompatTextView tvTapToShare;
    /**
     * These fields are looked up once in init by id. Newer compartments are reached through
     * binding.scoreBar instead.
     */
    TextView strikerName, strikerRuns, nonStrikerName, nonStrikerRuns, teamOneName, teamTwoName, teamOneScores,
            teamTwoScore, bowlerName, bowlerStats, battingTeamOvers, shareButton, statusOrRequiredRuns;
    BowlingScoresView bowlingScoresView;
    AutoResizeTextView tvPromptText;
    TextView tvPromptCta;
    Group bar, education;
    ConstraintLayout clickHandles, battingOrBowling, totalScores, clUpcomingMatch, clStickerView,
            clCampaignBanner, parent, clPromptParent;
    /**
     * Read once when the view is built. setPromptData uses it as the key into the localized prompt
     * and CTA JSON stored in preferences.
     */
    String currentLanguage = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
    /**
     * True while the hide popup is attached. mCampaignBannerRunnable checks it so a repeating
     * banner does not appear behind the popup.
     */
    boolean isHideUIVisible = false;
    Runnable requiredRunRunnable;
    Runnable tutorialRunnable;
    /**
     * Counter passed to getPreMatchRecurringInfo to choose which pre-match card to show.
     * preMatchRecurringRunnable increments it on each rotation tick.
     */
    int preMatchCurrentRecurring = 0;
    /**
     * True once the pre-match rotation has set up a card. While it is set, setMatchData skips
     * toggleViewVisibility and refreshForReqRun skips setMatchData, so the rotating card keeps the
     * compartment. decideScoreView, setMatchData and the switch-match button clear it.
     */
    boolean isRecurringUiSetOnce = false;
    SportsBarDeeplinkActions defaultPoweredBy = CricketPrefs.getInstance().getCricketMatchPoweredBy();
    /**
     * Filled from the current campaign in setPreMatchRecurringUi and preferred over
     * defaultPoweredBy when not null.
     */
    SportsBarDeeplinkActions brandedPoweredBy = null;
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    /**
     * Main-looper handler that holds only the campaign banner repeat. Every
     * removeCallbacksAndMessages(null) on it cancels a pending banner refresh.
     */
    final Handler mBrandDisplayTimer = new Handler(Looper.getMainLooper());
    /**
     * Side logo from preferences, shown when no campaign offers a sidebar placement. deeplinkClick
     * also uses its deeplink for the side icon when no campaign is current.
     */
    SportsBarDeeplinkActions defaultSideLogo = CricketPrefs.getInstance().getCricketSideBarLogo();

    /**
     * Fallback map from view type or deeplink id to click actions. getMatchStatsData consults it
     * after the campaign's own stats map, and pre-match info gets it when no campaign is set.
     */
    MatchStatsClickData statsClickData = CricketPrefs.getInstance().getCricketMatchStatsClickData();
    private BobbleKeyboard keyboard;
    private boolean isOptionsOpen;
    private boolean canShowRequiredRunRate;
    /**
     * Gates score rendering and campaign banners. init sets it to true at once through
     * setHasUserAcknowledgedBar(true, false).
     */
    private boolean hasUserAcknowledgedBar = false;
    private ConstraintLayout menuLeftView;
    private AppCompatImageView mLeftArrow;
    private Match currentMatch;
    private TextView textVersus;
    private View mPipeView;
    private Theme mCurrentTheme;
    private GestureDetector mGestureDetector;
    private Animation animZoomIn, animZoomOut;
    /**
     * Delay between banner repeats. init replaces this 45000 ms default with the interval from
     * preferences.
     */
    private long mBannerRepeatDuration = 45 * 1000;
    /**
     * Scroll offset at the start of the current drag. processScroll subtracts it from the offset
     * at release to decide whether the user swiped far enough.
     */
    private int previousScrollX;
    /**
     * Session number from the latest getCampaignBanner call. It is compared by modulo against the
     * campaign and share-animation session counts from preferences.
     */
    private int mCurrentSessionCount = 0;
    /**
     * Campaign whose banner, logo, deeplinks and stats map are in effect. Only the result handler
     * in getCampaignBanner assigns it, and it may set it to null.
     */
    private CricketCampaignItem mCurrentCampaign = null;
    /**
     * Fired by mBrandDisplayTimer to show the current campaign's banner again. It passes
     * showSideLogo false so the side logo is left alone, and isSkipped false so the banner
     * placement can show.
     */
    private final Runnable mCampaignBannerRunnable = () -> {
        if (!isHideUIVisible) {
            showCampaignBanner(mCurrentCampaign, false,false,false);
        }
    };


    /**
     * Only this constructor supplies the keyboard and the match and builds tutorialRunnable. The
     * attribute-set constructors leave all three null.
     */
    public CricketScoreCardView(Context context, BobbleKeyboard keyboard, Match match) {
        super(context);
        this.keyboard = keyboard;
        this.currentMatch = match;
        // Posted by showTutorial. It cancels any pending copy of itself, then opens the options
        // with animate false, so no slider analytics event is logged. It closes them again 3000 ms
        // later. It also stores the shown flag so showTutorial never posts it again.
        tutorialRunnable = () -> {
            removeCallbacks(tutorialRunnable);
            openOptions(false);
            postDelayed(() -> closeOptions(false), 3000);
            CricketScoreEvents.instance.logTutorialDisplayed();
            CricketPrefs.getInstance().putCricketBarTutorialShown(true);
            CricketPrefs.getInstance().apply();
        };
        // init must run after tutorialRunnable is assigned. init calls setHasUserAcknowledgedBar,
        // which calls showTutorial, which posts this runnable.
        init();
    }

    public CricketScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CricketScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Marks the options closed and scrolls back to x = 0. processScroll uses immediate = true to
     * jump there after a release, and the other callers use the smooth scroll.
     */
    private void closeOptions(boolean immediate) {
        isOptionsOpen = false;
        if (immediate)
            scrollTo(0, 0);
        else
            smoothScrollTo(0, 0);
    }

    /**
     * Returns "" for a blank deeplink. Otherwise it returns the id that DeepLinkData parses from
     * the link. The result is used only for analytics.
     */
    private String getCampaignDeeplinkId(String deeplink) {
        if (ValueUtils.isBlank(deeplink)) {
            return "";
        }
        DeepLinkData deepLinkData = new DeepLinkData(deeplink);
        return deepLinkData.getDeepLinkId();
    }

    /**
     * Runs on an io thread from getCampaignBanner. first tells whether a campaign was freshly
     * drawn from the list, and second holds the campaign to use. When the call is not an
     * acknowledgement click, it first logs the bar display with the three deeplink ids the current
     * campaign or the preference defaults would use.
     */
    private Pair getCampaignBannerPair(boolean isAcknowledgementClicked) {
        if (!isAcknowledgementClicked) {
            CricketDefaultDeeplink liveCricketScoreShareDeeplink = CricketPrefs.getInstance().getLiveCricketScoreShareDeeplink();
            CricketDefaultDeeplink liveCricketMatchScoreDeeplink = CricketPrefs.getInstance().getLiveCricketMatchScoreDeeplink();
            CricketDefaultDeeplink liveCricketMatchStatsDeeplink = CricketPrefs.getInstance().getLiveCricketMatchStatsDeeplink();

            // Each id comes from the campaign's link when a campaign is current, otherwise from
            // the preference default. A blank link gives an empty id. For example, ids "a", "",
            // "c" are logged as "a,,c".
            String scoreShareDeeplinkId = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getScoreShareDeeplink() : liveCricketScoreShareDeeplink.getDeeplink());
            String matchScoreDeeplinkId = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getMatchScoreDeeplink() : liveCricketMatchScoreDeeplink.getDeeplink());
            String matchStatsDeeplinkId = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getMatchStatsDeeplink() : liveCricketMatchStatsDeeplink.getDeeplink());
            String deeplinkIds = scoreShareDeeplinkId + "," + matchScoreDeeplinkId + "," + matchStatsDeeplinkId;
            CricketScoreEvents.instance.logScoreBarDisplayed(currentMatch, deeplinkIds);
        }
        // A new campaign is drawn on an acknowledgement click or on every Nth session. For
        // example, with a campaign session count of 3, sessions 3, 6 and 9 draw again, while
        // session 7 keeps the current campaign through the final else.
        if (isAcknowledgementClicked || mCurrentSessionCount % CricketPrefs.getInstance().getCampaignSessionCount() == 0) {
            // The random draw is in 1..100. Each item's percentage is compared with the same draw,
            // not a running total. With percentages [60, 40], a draw of 50 picks the first item. A
            // draw of 70 fails both comparisons but still picks the second item because it is the
            // last. An empty list yields (false, null).
            int randomPercentage = new Random().nextInt(100) + 1;
            CricketCampaign cricketCampaignList = CricketPrefs.getInstance().getCricketCampaignList();
            if (ValueUtils.isListNotEmpty(cricketCampaignList)) {
                for (int position = 0; position < cricketCampaignList.size(); position++) {
                    CricketCampaignItem item = cricketCampaignList.get(position);
                    // A null percentage on any item reached stops the walk and yields no campaign.
                    // Items already passed have failed their comparison.
                    if (item.getDistributionPercentage() == null) {
                        return new Pair<>(false, null);
                    }
                    if (randomPercentage <= item.getDistributionPercentage() || position == cricketCampaignList.size() -1) {
                        return new Pair<>(true, item);
                    }
                }
            }
            return new Pair<>(false, null);
        } else {
            return new Pair<>(false, mCurrentCampaign);
        }
    }

    /**
     * Returns true only when it scheduled a new banner repeat. A null campaign or one without a
     * banner URL cancels any pending repeat. If a repeat is already queued it stays as is. Posted
     * runnables use message code 0, so hasMessages(0) detects a pending repeat.
     */
    private boolean updateBannerCampaignTimer(CricketCampaignItem cricketCampaignItem) {
        try {
            if (cricketCampaignItem == null) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
                return false;
            } else if (ValueUtils.isBlank(cricketCampaignItem.getBannerImageURL())) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
                return false;
            } else if (mBrandDisplayTimer.hasMessages(0)) {
                return false;
            } else {
                scheduleBannerTimer();
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Scrolls to x = getWidth() to reveal the options. animate is true only for user gestures: it
     * logs the slider event and cancels a pending tutorial so the tutorial does not replay after
     * the user has already opened the menu.
     */
    private void openOptions(boolean animate) {
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        if (animate) {
            CricketScoreEvents.instance.logLeftSliderUsed(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * Clears the handler before posting, so at most one banner repeat is queued. It fires after
     * mBannerRepeatDuration.
     */
    private void scheduleBannerTimer() {
        try {
            if (mBrandDisplayTimer != null) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
            }
            mBrandDisplayTimer.postDelayed(mCampaignBannerRunnable, mBannerRepeatDuration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets up one pre-match card and schedules the next. The campaign's stats map and powered-by
     * value take priority over the preference defaults. brandedPoweredBy is assigned only when a
     * campaign is current, so an earlier value stays in use otherwise. A null info returns without
     * rescheduling, and because the flag is already set, the rotation stays stopped until the flag
     * is cleared.
     */
    private void setPreMatchRecurringUi(Match match) {
        isRecurringUiSetOnce = true;
        Map<String, SportsBarDeeplinkActions> tempMatchStatsMap = null;
        if(statsClickData != null) {
            tempMatchStatsMap = statsClickData.getData();
        }
        if (mCurrentCampaign != null) {
            brandedPoweredBy = mCurrentCampaign.getPoweredBy();
            tempMatchStatsMap = mCurrentCampaign.getMatchStats();
        }
        CricketPreRecurringInfo cricketPreRecurringInfo = match.getPreMatchRecurringInfo(preMatchCurrentRecurring, brandedPoweredBy == null ? defaultPoweredBy : brandedPoweredBy, tempMatchStatsMap);
        if (cricketPreRecurringInfo != null) {
            // Stops the 30 second required-run toggle while the pre-match cards rotate.
            removeCallbacks(requiredRunRunnable);
            // Fills the win-probability card. setSelected(true) lets the title and descriptions
            // scroll as marquees. The tag holds the click actions that deeplinkClick reads.
            // Impressions are logged only when the view is on screen.
            if (cricketPreRecurringInfo.getCompartmentType().equals(WIN_PROBABILITY)) {
                binding.scoreBar.tvWinProbabilityTitle.setText(cricketPreRecurringInfo.getTitle());
                binding.scoreBar.tvWinProbabilityTitle.setSelected(true);
                Glide.with(this).load(cricketPreRecurringInfo.getTeam1Icon()).into(binding.scoreBar.ivTeamOneIcon);
                Glide.with(this).load(cricketPreRecurringInfo.getTeam2Icon()).into(binding.scoreBar.ivTeamTwoIcon);
                binding.scoreBar.tvTeamOneDesc.setText(cricketPreRecurringInfo.getTeam1Desc());
                binding.scoreBar.tvTeamOneDesc.setSelected(true);
                binding.scoreBar.tvTeamTwoDesc.setText(cricketPreRecurringInfo.getTeam2Desc());
                binding.scoreBar.tvTeamTwoDesc.setSelected(true);
                binding.scoreBar.clWinProbability.setTag(cricketPreRecurringInfo.getCricketDefaultActions());
                if (cricketPreRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                    ImpressionTracker.logMultiple(cricketPreRecurringInfo.getCricketDefaultActions().getImpressionTrackers(), null);
                }
                toggleViewVisibility(cricketPreRecurringInfo.getCompartmentType(), match);
            } else {
                // Fills the player-to-watch card. The player image is shown only when its URL is
                // not blank, otherwise it is removed from the layout. Clearing the ivPlayer tag
                // first drops any value left from an earlier card.
                if (cricketPreRecurringInfo.getCompartmentType().equals(PLAYER_TO_WATCH)) {
                    binding.scoreBar.ivPlayer.setTag(null);
                    binding.scoreBar.tvPlayerTitle.setText(cricketPreRecurringInfo.getTitle());
                    binding.scoreBar.tvPlayerTitle.setSelected(true);
                    binding.scoreBar.tvPlayerSubtitle.setText(cricketPreRecurringInfo.getSubTitle());
                    binding.scoreBar.tvPlayerSubtitle.setSelected(true);
                    Glide.with(binding.scoreBar.ivPlayerTeamIcon).load(cricketPreRecurringInfo.getTeam1Icon()).into(binding.scoreBar.ivPlayerTeamIcon);
                    binding.scoreBar.clPlayerToWatch.setTag(cricketPreRecurringInfo.getCricketDefaultActions());
                    if (cricketPreRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                        ImpressionTracker.logMultiple(cricketPreRecurringInfo.getCricketDefaultActions().getImpressionTrackers(), null);
                    }
                    toggleViewVisibility(cricketPreRecurringInfo.getCompartmentType(), match);
                    if (ValueUtils.isNotBlank(cricketPreRecurringInfo.getImageUrl())) {
                        binding.scoreBar.ivPlayer.setVisibility(VISIBLE);
                        Glide.with(this).load(cricketPreRecurringInfo.getImageUrl()).into(binding.scoreBar.ivPlayer);
                    } else {
                        binding.scoreBar.ivPlayer.setVisibility(View.GONE);
                    }
                } else if (cricketPreRecurringInfo.getCompartmentType().equals(UPCOMING_MATCH) ||
                        cricketPreRecurringInfo.getCompartmentType().equals(POWERED_BY)) {
                    // Upcoming-match and powered-by cards share the clUpcomingDetails compartment.
                    // Only powered-by logs a brand display event, under the "stats_card" slot,
                    // with the campaign's banner deeplink id when there is one.
                    if (cricketPreRecurringInfo.getCompartmentType().equals(POWERED_BY)) {
                        if (mCurrentCampaign != null && ValueUtils.isNotBlank(mCurrentCampaign.getBannerDeeplink())) {
                            CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                    "stats_card", mCurrentCampaign.getId(), new DeepLinkData(mCurrentCampaign.getBannerDeeplink()).getDeepLinkId());
                        } else {
                            CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                    "stats_card", mCurrentCampaign == null ? "" : mCurrentCampaign.getId(), "");
                        }
                    }
                    // Title and subtitle are parsed as HTML. A blank value leaves the previous
                    // text in place rather than clearing it.
                    if (ValueUtils.isNotBlank(cricketPreRecurringInfo.getTitle())) {
                        binding.scoreBar.tvUpcomingTitle.setText(TextUtil.INSTANCE.parseHtml(cricketPreRecurringInfo.getTitle()));
                    }

                    if (ValueUtils.isNotBlank(cricketPreRecurringInfo.getSubTitle())) {
                        binding.scoreBar.tvUpcomingSubtitle.setText(TextUtil.INSTANCE.parseHtml(cricketPreRecurringInfo.getSubTitle()));
                    }
                    binding.scoreBar.clUpcomingDetails.setTag(cricketPreRecurringInfo.getCricketDefaultActions());
                    if (cricketPreRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                        ImpressionTracker.logMultiple(cricketPreRecurringInfo.getCricketDefaultActions().getImpressionTrackers());
                    }
                    // Both card types are shown through the UPCOMING_MATCH view type, because
                    // toggleViewVisibility has no POWERED_BY case.
                    toggleViewVisibility(UPCOMING_MATCH, match);
                }
            }
            // Reschedules the rotation after the preference timeout. preMatchRecurringRunnable
            // then advances preMatchCurrentRecurring and calls back into this method.
            removeCallbacks(preMatchRecurringRunnable);
            postDelayed(preMatchRecurringRunnable, CricketLiveScores.getRecurringPreMatchStatTimeout());
        }
    }

    /**
     * Fills the education prompt. The logo URL depends on whether the keyboard theme is light. A
     * blank URL returns before any text is set. On a successful load it logs the impression
     * trackers stored as JSON in preferences. On a failed load it falls back to a bundled
     * drawable.
     */
    private void setPromptData() {
        String logoUrl;
        if (CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
            logoUrl = CricketPrefs.getInstance().getLogoUrlLight();
        } else {
            logoUrl = CricketPrefs.getInstance().getLogoUrlDarkMode();
        }
        if (ValueUtils.isBlank(logoUrl)) {
            return;
        }
        if (CommonUtils.isContextUsable(getContext())) {
            Glide.with(getContext()).asBitmap().load(logoUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap registerIconBitmap, Transition<? super Bitmap> transition) {
                    try {
                        ImpressionTracker.logMultiple(null, new JSONArray(CricketPrefs.getInstance().getImpressionTracker()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ivEduLogo.setImageBitmap(registerIconBitmap);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    ivEduLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ipl_theme_prompt));
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }
            });
        }
        // The tournament name defaults to "Cricket" and becomes the match's season name when a
        // match is known. The result fills the string-resource prompt first, so that text stays if
        // the JSON below cannot be read.
        Match matchData = currentMatch;
        String teams = "Cricket";
        if (matchData != null) {
            teams = currentMatch.getSeasonName();
        }
        String text = getContext().getString(R.string.cricket_theme_education_text, teams);
        String cta = getContext().getString(R.string.cricket_education_cta_text);
        tvPromptText.setText(text);
        tvPromptCta.setText(cta);
        // Preference JSON overrides the resource text per language and falls back to the "en" key.
        // For example, with currentLanguage "hi" missing, the "en" prompt is used with
        // __TOURNAMENT_NAME__ replaced. A JSONException, such as one from a missing "en" key,
        // skips the remaining overrides and colors.
        try {
            JSONObject jsonObject = new JSONObject(CricketPrefs.getInstance().getPromptText());
            JSONObject ctaObject = new JSONObject(CricketPrefs.getInstance().getCtaText());
            String promptText;
            String ctaText;
            if (jsonObject.has(currentLanguage)) {
                promptText = jsonObject.getString(currentLanguage);
            } else {
                promptText = jsonObject.getString("en");
            }
            if (ctaObject.has(currentLanguage)){
                ctaText = ctaObject.getString(currentLanguage);
            } else {
                ctaText = ctaObject.getString("en");
            }
            if (ValueUtils.isNotBlank(promptText)) {
                promptText = promptText.replace("__TOURNAMENT_NAME__", teams);
            }
            tvPromptText.setText(promptText);
            tvPromptCta.setText(ctaText);
            clPromptParent.setBackgroundColor(Color.parseColor(CricketPrefs.getInstance().getBgColor()));
            tvPromptCta.getBackground().setColorFilter(Color.parseColor(CricketPrefs.getInstance().getCtaBgColor()), PorterDuff.Mode.SRC_IN);
            tvPromptCta.setTextColor(Color.parseColor(CricketPrefs.getInstance().getCtaTextColor()));
            tvPromptText.setTextColor(Color.parseColor(CricketPrefs.getInstance().getTextColor()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the campaign banner and the side logo. Nothing happens until the bar is acknowledged.
     * A null campaign skips the banner and leaves only the default side logo possible.
     * isAcknowledgementClicked and isSkipped each suppress the banner but not the side logo.
     * showSideLogo false, as used by the repeat timer, leaves the side logo untouched.
     */
    private void showCampaignBanner(CricketCampaignItem brandCampaignItem, boolean showSideLogo, boolean isAcknowledgementClicked, boolean isSkipped) {
        try {
            if (!hasUserAcknowledgedBar) {
                return;
            }
            String bannerLogoUrl = null;
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();

            // A theme-specific banner URL is used when it is not null, otherwise the generic
            // banner URL. A blank but non-null theme URL is not replaced by the generic one.
            if (brandCampaignItem != null && theme.isLightTheme()) {
                bannerLogoUrl = brandCampaignItem.getLightThemeBannerImageURL();
                if (bannerLogoUrl == null) bannerLogoUrl = brandCampaignItem.getBannerImageURL();
            } else if (brandCampaignItem != null) {
                bannerLogoUrl = brandCampaignItem.getDarkThemeBannerImageURL();
                if (bannerLogoUrl == null) bannerLogoUrl = brandCampaignItem.getBannerImageURL();
            }
            // A campaign without a usable banner URL, or without placements, shows nothing at all,
            // including its side logo.
            if (!CommonUtils.isContextUsable(getContext()) || (brandCampaignItem != null && ValueUtils.isBlank(bannerLogoUrl))) {
                return;
            }
            if (brandCampaignItem != null && ValueUtils.isListEmpty(brandCampaignItem.getPlacements())) {
                return;
            }
            if (brandCampaignItem != null && brandCampaignItem.getPlacements().contains("banner") && !isAcknowledgementClicked && !isSkipped) {
                // After the banner bitmap loads, impressions are logged, the banner zooms in, its
                // text is set and its tag records the campaign that deeplinkClick opens. The
                // repeat timer is also rearmed. Setting the listener right after startAnimation
                // still catches the end callback, because the animation starts on the next frame.
                Glide.with(getContext()).asBitmap().load(bannerLogoUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap registerIconBitmap, Transition<? super Bitmap> transition) {
                        final CricketCampaignItem campaignItem = brandCampaignItem;
                        if(ValueUtils.isListNotEmpty(campaignItem.getBannerImpressionTrackers())) {
                            Tracker.Companion.logMultiple(campaignItem.getBannerImpressionTrackers());
                        }
                        clCampaignBanner.setVisibility(View.VISIBLE);
                        ivCampaignBanner.setImageBitmap(registerIconBitmap);
                        Animation zoomInAnim = AnimationUtils.loadAnimation(getContext(),
                                R.anim.zoom_in);
                        clCampaignBanner.startAnimation(zoomInAnim);
                        tvCampaignBanner.setText(brandCampaignItem.getText());
                        clCampaignBanner.setTag(brandCampaignItem);
                        scheduleBannerTimer();
                        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
                            private void hideBanner() {
                                clCampaignBanner.setVisibility(View.GONE);
                                ivCampaignBanner.setImageDrawable(null);
                                clCampaignBanner.clearAnimation();
                                clCampaignBanner.setTag(null);
                            }

                            // Logs the "banner" display once the zoom finishes, then removes the
                            // banner after the preference interval. hideBanner also clears the tag
                            // so a later click cannot open the old campaign.
                            public void onAnimationEnd(Animation animation) {
                                final CricketCampaignItem campaignItem = brandCampaignItem;
                                if (campaignItem != null && ValueUtils.isNotBlank(campaignItem.getBannerDeeplink())) {
                                    CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                            "banner", brandCampaignItem.getId(), new DeepLinkData(brandCampaignItem.getBannerDeeplink()).getDeepLinkId());
                                } else {
                                    CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                            "banner", brandCampaignItem.getId(), "");
                                }
                                clCampaignBanner.postDelayed(this::hideBanner, CricketPrefs.getInstance().getIntervalForCampaign());
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationStart(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            } else {
                // The side logo is hidden first in this branch. The sidebar block below can make
                // it visible again.
                if (showSideLogo) {
                    ivCampaignSideBar.setVisibility(View.GONE);
                }
            }
            // Unlike the banner, the side logo has no generic URL fallback. Only the
            // theme-specific URL is used.
            String sideLogoUrl = null;
            if (brandCampaignItem != null && theme.isLightTheme()) {
                sideLogoUrl = brandCampaignItem.getLightThemeLogoImageURL();
            } else if (brandCampaignItem != null) {
                sideLogoUrl = brandCampaignItem.getDarkThemeLogoImageURL();
            }
            // The campaign logo takes precedence over the default logo whenever the campaign lists
            // a "sidebar" placement. The campaign is also stored under BRAND_TAG_ID on the side
            // icon.
            if (brandCampaignItem != null && brandCampaignItem.getPlacements().contains("sidebar") && showSideLogo) {
                Glide.with(getContext()).asBitmap().load(sideLogoUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap registerIconBitmap, Transition<? super Bitmap> transition) {
                        final CricketCampaignItem campaignItem = brandCampaignItem;
                        if(ValueUtils.isListNotEmpty(campaignItem.getLogoImpressionTrackers())) {
                            Tracker.Companion.logMultiple(campaignItem.getLogoImpressionTrackers());
                        }
                        if (brandCampaignItem != null && ValueUtils.isNotBlank(brandCampaignItem.getLogoDeeplink())) {
                            CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                    "logo", brandCampaignItem.getId(), new DeepLinkData(brandCampaignItem.getLogoDeeplink()).getDeepLinkId());
                        } else {
                            CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                    "logo", brandCampaignItem.getId(), "");
                        }
                        ivCampaignSideBar.setImageBitmap(registerIconBitmap);
                        ivCampaignSideBar.setVisibility(View.VISIBLE);
                        ivCampaignSideBar.setTag(BRAND_TAG_ID, brandCampaignItem);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            } else if (defaultSideLogo != null && ValueUtils.isNotBlank(defaultSideLogo.getUrl()) && showSideLogo) {
                // Loads the default logo when no campaign sidebar applies. onComplete(false) means
                // the load did not finish, so visibility and analytics are left unchanged.
                GlideUtilsKt.renderUrl(ivCampaignSideBar, defaultSideLogo.getUrl(), glideRequestBuilder ->
                        glideRequestBuilder.listener(new GlideRequestListener() {
                            @Override
                            public void onComplete(boolean isResultReady) {
                                if (!isResultReady) {
                                    return;
                                }
                                if (ValueUtils.isListNotEmpty(defaultSideLogo.getImpressionTrackers())) {
                                    ImpressionTracker.logMultiple(defaultSideLogo.getImpressionTrackers(), null);
                                }
                                ivCampaignSideBar.setVisibility(View.VISIBLE);
                                if (defaultSideLogo != null && ValueUtils.isNotBlank(defaultSideLogo.getDeeplink())) {
                                    CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                            "logo", "", new DeepLinkData(defaultSideLogo.getDeeplink()).getDeepLinkId());
                                } else {
                                    CricketScoreEvents.instance.logBrandCampaignDisplayed(currentMatch,
                                            "logo", "", "");
                                }
                            }
                        })
                );
            } else {
                // With neither logo available, the side icon is removed when this call manages it.
                if (showSideLogo) {
                    ivCampaignSideBar.setVisibility(View.GONE);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows at most one sticker per match state. The string form of currentMatch is stored at the
     * end and compared at the start, so an unchanged match does not show the sticker again. An
     * animated WebP is chosen when its URL is set and either the host accepts WebP direct share or
     * no GIF or static URL exists. A GIF is next, then the static image.
     */
    private void showEventSticker(StickerEvent stickerEvent) {
        if (!CommonUtils.isContextUsable(getContext())) {
            return;
        }
        if (ValueUtils.equalsIgnoreCase(CricketPrefs.getInstance().lastConsumeEventTimeStamp(), currentMatch.toString())) {
            return;
        }
        if (stickerEvent != null) {
            if (ValueUtils.isNotBlank(stickerEvent.getStickerWebpUrl())
                    && (keyboardSwitcher.isFormatDirectShareSupported(BobbleConstants.WEBP_STICKER_MIME_TYPE)
                    || (ValueUtils.isBlank(stickerEvent.getUrl()) && ValueUtils.isBlank(stickerEvent.getStickerGifUrl())))) {
                // Center-cropped at 512 x 512. The WebpDrawableTransformation applies the crop to
                // every frame of an animated WebP as well.
                Glide.with(getContext()).load(stickerEvent.getStickerWebpUrl())
                        .optionalTransform(new CenterCrop())
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                        .override(512, 512)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                clStickerView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Logs impressions and shows the sticker. The loaded drawable goes
                                // in the plain tag and the event under STICKER_TAG_ID.
                                // animZoomIn's listener reads that tag to decide how long to keep
                                // the sticker. Returning false lets Glide still place the drawable
                                // into ivStickerEvent.
                                ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                                clStickerView.setVisibility(View.VISIBLE);
                                clStickerView.setTag(resource);
                                ivStickerEvent.startAnimation(animZoomIn);
                                ivStickerEvent.setTag(STICKER_TAG_ID, stickerEvent);

                                StickerEvent stickerEvent = currentMatch.getStickerEvent();
                                if (stickerEvent != null) {
                                    stickerEvent.setContentType("animated");
                                }

                                return false;
                            }
                        }).into(ivStickerEvent);
            } else if (ValueUtils.isNotBlank(stickerEvent.getStickerGifUrl())
                    && (keyboardSwitcher.isFormatDirectShareSupported(BobbleConstants.GIF_MIME_TYPE) || ValueUtils.isBlank(stickerEvent.getUrl()))) {
                String gifUrl = stickerEvent.getStickerGifUrl();
                Glide.with(getContext())
                        .asGif()
                        .override(512, 512)
                        .centerCrop()
                        .load(gifUrl)
                        .apply(new RequestOptions().override(512, 512).centerCrop())
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                clStickerView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                                clStickerView.setVisibility(View.VISIBLE);
                                clStickerView.setTag(resource);
                                ivStickerEvent.setTag(STICKER_TAG_ID, stickerEvent);
                                ivStickerEvent.startAnimation(animZoomIn);
                                StickerEvent stickerEvent = currentMatch.getStickerEvent();
                                if (stickerEvent != null) {
                                    stickerEvent.setContentType("animated");
                                }
                                currentMatch.setStickerEvent(stickerEvent);
                                return false;
                            }
                        }).into(ivStickerEvent);
            } else if (ValueUtils.isNotBlank(stickerEvent.getUrl())) {
                // A static sticker loads into a CustomTarget, so the bitmap is set by hand and the
                // match's sticker content type is marked "image" rather than "animated".
                Glide.with(getContext()).asBitmap().load(stickerEvent.getUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap registerIconBitmap, Transition<? super Bitmap> transition) {
                        ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                        clStickerView.setVisibility(View.VISIBLE);
                        ivStickerEvent.setImageBitmap(registerIconBitmap);
                        ivStickerEvent.startAnimation(animZoomIn);
                        clStickerView.setTag(registerIconBitmap);
                        ivStickerEvent.setTag(STICKER_TAG_ID, stickerEvent);
                        StickerEvent stickerEvent = currentMatch.getStickerEvent();
                        if (stickerEvent != null) {
                            stickerEvent.setContentType("image");
                        }

                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }
                });
            }
        }
        // Recorded even when stickerEvent is null or nothing loads, so the same match state is not
        // retried.
        CricketPrefs.getInstance().setLastConsumeEvent(currentMatch.toString());
    }

    /**
     * Adds the full-size hide popup over the keyboard's input view. It requires the keyboard and
     * its input view. The options are closed first and any older popup is removed so only one is
     * attached. Full-screen touch access is requested so taps outside the bar reach the popup.
     */
    private void showHideUi() {
        if (keyboard == null || keyboard.mInputView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) keyboard.mInputView;
        closeOptions(false);
        removeHideUi();
        keyboard.requestFullScreenTouchAccess();
        final View popupView = LayoutInflater.from(getContext()).inflate(R.layout.cricket_hide_dialog, null);
        popupView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(popupView);
        isHideUIVisible = true;
        popupView.setTag(TAG_FOR_HIDE_UI);
        // Tapping the popup background dismisses it without changing any setting.
        popupView.setOnClickListener(v -> {
            removeHideUi();
            keyboard.dismissFullScreenTouchAccess();
        });
        popupView.findViewById(R.id.hide_current_match).setOnClickListener(v -> {
            keyboard.dismissFullScreenTouchAccess();
            CricketScoreEvents.instance.logScoreBarHideClicked(currentMatch,false);
            removeHideUi();
            // Reactivate at 6 AM: the same day before 6 AM, otherwise the next day.
            Calendar calendar = Calendar.getInstance();
            // At 14:30 or 09:00 this becomes 06:00:00 the next day. At 03:00 it stays 06:00:00 the
            // same day.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Disables the bar and stores the reactivation time, then stops the score card through
            // the keyboard switcher. apply persists both preferences.
            CricketPrefs.getInstance().setIPLScoreBarEnabled(false);
            CricketPrefs.getInstance().setReactivateScoreBarAt(calendar.getTimeInMillis());
            CricketPrefs.getInstance().apply();
            if (keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
            }
        });
        // Hides the bar with no reactivation time, unlike the option above.
        popupView.findViewById(R.id.hide_completely).setOnClickListener(v -> {
            keyboard.dismissFullScreenTouchAccess();
            CricketScoreEvents.instance.logScoreBarHideClicked(currentMatch,true);
            removeHideUi();
            CricketPrefs.getInstance().setIPLScoreBarEnabled(false);
            CricketPrefs.getInstance().apply();
            if (keyboard != null && keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
            }
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("from", "on");
                eventData.put("to", "off");
                eventData.put("source", "via_popup");
            } catch (Exception exception) {
            }
        });
        CricketScoreEvents.instance.logScoreBarHideOptionDisplayed(currentMatch);
    }

    /**
     * Posts the tutorial 4000 ms after the bar appears, but only if it has never been shown.
     * Removing the earlier post first keeps a single pending tutorial.
     */
    private void showTutorial() {

        if (!CricketPrefs.getInstance().getCricketBarTutorialShown()) {
            removeCallbacks(tutorialRunnable);
            postDelayed(tutorialRunnable, 4000);
        }
    }

    /**
     * Inflates the layout into this scroll view and binds the views. The education prompt is sized
     * to the full device width so it fills one screen of the scrolling content.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cricket_score_card, this);
        binding = CricketScoreCardBinding.bind(this);
        parent = (ConstraintLayout) findViewById(R.id.parent_layout);
        totalScores = (ConstraintLayout) findViewById(R.id.total_score);
        battingOrBowling = (ConstraintLayout) findViewById(R.id.batting_or_bowling);
        clickHandles = (ConstraintLayout) findViewById(R.id.click_actions);
        menuLeftView = (ConstraintLayout) findViewById(R.id.menu_left);
        batting = (ConstraintLayout) findViewById(R.id.batting);
        strikerIcon = (AppCompatImageView) findViewById(R.id.striker_icon);
        strikerName = (TextView) findViewById(R.id.striker_name);
        strikerRuns = (TextView) findViewById(R.id.striker_run);
        mPipeView = findViewById(R.id.pipe);
        tvTapToShare = (AppCompatTextView) findViewById(R.id.tv_tap_to_share);
        nonStrikerName = (TextView) findViewById(R.id.non_striker_name);
        nonStrikerRuns = (TextView) findViewById(R.id.non_striker_run);
        bowling = (ConstraintLayout) findViewById(R.id.bowling);
        bowlerName = (TextView) findViewById(R.id.bowler_name);
        bowlerStats = (TextView) findViewById(R.id.bowler_stats);
        bowlingScoresView = (BowlingScoresView) findViewById(R.id.balls_view);
        shareButton = (TextView) findViewById(R.id.share_score_text);
        teamOneName = (TextView) findViewById(R.id.team_name);
        teamTwoName = (TextView) findViewById(R.id.team_name_two);
        teamOneScores = (TextView) findViewById(R.id.team_score);
        teamTwoScore = (TextView) findViewById(R.id.team_score_two);
        battingTeamOvers = (TextView) findViewById(R.id.batting_team_overs);
        textVersus = (TextView) findViewById(R.id.text_versus);
        statusOrRequiredRuns = (TextView) findViewById(R.id.status_or_required);
        mLeftArrow = (AppCompatImageView) findViewById(R.id.left_arrow);
        ivCampaignSideBar = (AppCompatImageView) findViewById(R.id.iv_campaign_sidebar);
        switchMatch = (AppCompatImageView) findViewById(R.id.switch_match);
        shareMatch = (AppCompatImageView) findViewById(R.id.share_score);
        hideMatch = (AppCompatImageView) findViewById(R.id.hide_match);
        bar = (Group) findViewById(R.id.group_main_bar);
        education = (Group) findViewById(R.id.group_education);
        ivStickerEvent = (AppCompatImageView) findViewById(R.id.iv_sticker);
        clStickerView = (ConstraintLayout) findViewById(R.id.fl_sticker_event);
        ivCampaignBanner = (AppCompatImageView) findViewById(R.id.iv_banner_icon);
        clCampaignBanner = (ConstraintLayout) findViewById(R.id.cl_campaign_banner);
        tvCampaignBanner = (AppCompatTextView) findViewById(R.id.tv_banner_text);
        tvStartAt = (AppCompatTextView) findViewById(R.id.tv_title);
        clUpcomingMatch = (ConstraintLayout) findViewById(R.id.cl_upcoming_match);
        tvUpcomingMatchDetail = (AppCompatTextView) findViewById(R.id.tv_sub_title);
        ivEduLogo = (AppCompatImageView) findViewById(R.id.iv_cricket_edu_logo);
        clPromptParent = (ConstraintLayout) findViewById(R.id.cricket_education);
        tvPromptText = (AutoResizeTextView) findViewById(R.id.cricket_education_text);
        tvPromptCta = (TextView) findViewById(R.id.text_ipl_cta);
        clPromptParent.getLayoutParams().width = getDeviceWidth();
        // animZoomIn is reused for every sticker. Its end callback logs the sticker display with
        // the campaign and deeplink ids from getStickerDeeplink. It then hides the sticker after
        // the event's display duration, or after 3000 ms when no StickerEvent is tagged.
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        mBannerRepeatDuration = CricketPrefs.getInstance().getCampaignBannerRepeatIntervalInMilli();
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            private void hideStickerView() {
                ivStickerEvent.setVisibility(View.GONE);
                clStickerView.setVisibility(View.GONE);
                ivStickerEvent.clearAnimation();
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setTag(null);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                ivStickerEvent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String campaignId = "";
                String deeplinkId = "";
                if (mCurrentCampaign != null) {
                    campaignId = mCurrentCampaign.getId();
                    StickerEvent stickerEvent = getStickerDeeplink();
                    String stickerEventDeeplink = "";
                    if (stickerEvent != null) {
                        stickerEventDeeplink = stickerEvent.getDeeplink();
                    }
                    if (ValueUtils.isNotBlank(stickerEventDeeplink)) {
                        DeepLinkData data = new DeepLinkData(stickerEventDeeplink);
                        deeplinkId = data.getDeepLinkId();
                    }
                }
                CricketScoreEvents.instance.logEventStickerDisplayed(currentMatch, ValueUtils.isBlank(campaignId) ? "" : campaignId, deeplinkId);
                int displayDuration = 3000;
                Object tag = ivStickerEvent.getTag(STICKER_TAG_ID);
                if (tag instanceof StickerEvent) {
                    displayDuration = ((StickerEvent) tag).getDisplayDurationMs();
                }
                ivStickerEvent.postDelayed(this::hideStickerView, displayDuration);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Marks the bar acknowledged during construction. This shows the bar, posts the tutorial
        // and renders any match given to the constructor, and it makes the check below request a
        // campaign.
        setHasUserAcknowledgedBar(true, false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        hideMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketScoreEvents.instance.logRemoveClicked(currentMatch);
                showHideUi();
            }
        });
        // Flips canShowRequiredRunRate every 30 seconds and re-renders. During play with a
        // required-run string and an unfinished over, this alternates the compartment: batting for
        // 30 s, then the required-run text, then batting again.
        requiredRunRunnable = new Runnable() {
            @Override
            public void run() {
                String.valueOf(canShowRequiredRunRate);
                canShowRequiredRunRate = !canShowRequiredRunRate;
                refreshForReqRun();
                postDelayed(requiredRunRunnable, 30 * 1000);
            }
        };
        // The education CTA persists the acknowledgement, draws a campaign as an acknowledgement
        // click (no display log and no banner), then swaps the prompt for the bar.
        findViewById(R.id.text_ipl_cta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketPrefs.getInstance().setUserAcknowledgedCricketBar();
                CricketPrefs.getInstance().apply();
                getCampaignBanner(true);
                setHasUserAcknowledgedBar(true, true);
            }
        });
        findViewById(R.id.left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOptionsOpen) {
                    closeOptions(false);
                } else {
                    openOptions(true);
                }
            }
        });
        // Asks the live-score source to move to another match. The recurring flag is cleared so
        // the next match's data runs its own pre-match setup.
        switchMatch.setOnClickListener(view -> {
            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
            if (cricketLiveScores != null) {
                cricketLiveScores.changePreference(true);
            }
            closeOptions(false);
            isRecurringUiSetOnce = false;
        });
        // All tappable compartments share one listener, which tells the source view apart by
        // identity comparison.
        shareButton.setOnClickListener(deeplinkClick);
        shareMatch.setOnClickListener(deeplinkClick);
        totalScores.setOnClickListener(deeplinkClick);
        ivCampaignSideBar.setOnClickListener(deeplinkClick);
        clCampaignBanner.setOnClickListener(deeplinkClick);
        clStickerView.setOnClickListener(deeplinkClick);
        batting.setOnClickListener(deeplinkClick);
        bowling.setOnClickListener(deeplinkClick);
        clUpcomingMatch.setOnClickListener(deeplinkClick);
        statusOrRequiredRuns.setOnClickListener(deeplinkClick);
        binding.scoreBar.clWinProbability.setOnClickListener(deeplinkClick);
        binding.scoreBar.clPlayerToWatch.setOnClickListener(deeplinkClick);
        initSnapping();
        if (hasUserAcknowledgedBar) {
            getCampaignBanner(true);
        }
    }

    /**
     * Sets up snapping for the scroll view. The scroll listener records the offset at the first
     * change of a drag. Releasing or cancelling the touch hands off to processScroll. Returning
     * true on release keeps the scroll view's own release handling from running, so processScroll
     * alone settles the position.
     */
    private void initSnapping() {
        setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!isScrolling) {
                previousScrollX = oldScrollX;
            }
            isScrolling = true;

        });
        mGestureDetector = new GestureDetector(getContext(), new FlingListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    processScroll();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the first non-null branded sticker whose campaign id matches the current campaign.
     * Otherwise it returns the match's default sticker event, or null when that is missing too.
     */
    private StickerEvent getStickerDeeplink() {
        List<StickerEvent> stickerEvents = currentMatch.getBrandedStickerEvent();
        if (!ValueUtils.isListEmpty(stickerEvents) && mCurrentCampaign != null) {
            for (int i = 0; i < stickerEvents.size(); i++) {
                StickerEvent stickerEvent = stickerEvents.get(i);
                if (stickerEvent != null && Objects.equals(mCurrentCampaign.getId(), stickerEvent.getBrandCampaignId())) {
                    return stickerEvent;
                }
            }
            if (currentMatch.getStickerEvent() != null) {
                return currentMatch.getStickerEvent();
            }
        } else {
            if (currentMatch.getStickerEvent() != null) {
                return currentMatch.getStickerEvent();
            }
        }
        return null;
    }

    /**
     * Settles the scroll after release using a 20 px threshold. For example, from a start of 0, a
     * release at 35 opens the options and a release at -25 closes them. A release at 10 returns to
     * whichever state was already set. The start offset and the scrolling flag are then reset for
     * the next drag.
     */
    private void processScroll() {
        int scrollDistance = getScrollX() - previousScrollX;
        if (scrollDistance > 20) {
            openOptions(true);
        } else if (scrollDistance < -20) {
            closeOptions(true);
        } else {
            if (isOptionsOpen) {
                openOptions(true);
            } else {
                closeOptions(true);
            }
        }
        previousScrollX = getScrollX();
        isScrolling = false;
    }

    /**
     * Maps the match status code to a view type. This public method also has side effects: an
     * upcoming match starts the pre-match rotation once, and any other fall-through stops it. A
     * null match or null status code returns null, and setMatchData then does nothing.
     */
    public String decideScoreView(Match match) {
        if (match == null || match.getMatchStatusCode() == null) {
            return null;
        } else if (match.getMatchStatusCode().equals(TOSS_COMPLETED)) {
            return TOSS_COMPLETED;
        } else if (match.getMatchStatusCode().equals("delayedByRain")) {
            return DESCRIPTION_NON_SHARABLE;
        } else if (match.getMatchStatusCode().equals("strategicTimeout")) {
            return DESCRIPTION_NON_SHARABLE;
        } else if (match.getMatchStatusCode().equals("completed")) {
            return MATCH_COMPLETED;
        } else if (match.getMatchStatusCode().equals("inningsBreak")) {
            return REQUIRED_RUN_RATE;
        } else if (match.getMatchStatusCode().equals("playStarted")) {
            if (match.hasBowler() && match.isCurrentOverComplete()) {
                return BOWLING;
            } else if (!ValueUtils.isBlank(match.getCurrentInningsRequiredString()) && canShowRequiredRunRate) {
                return REQUIRED_RUN_RATE;
            } else if (match.hasBatsman()) {
                return BATTING;
            }
        }

        if (match.getMatchStatusCode().equals("upcoming_match")) {
            if (!isRecurringUiSetOnce) {
                setPreMatchRecurringUi(match);
            }
            return UPCOMING_MATCH;
        } else {
            isRecurringUiSetOnce = false;
            removeCallbacks(preMatchRecurringRunnable);
            return REQUIRED_RUN_RATE;
        }
    }

    /**
     * The campaign's trackers and deeplink each take priority when non-empty, independently of
     * each other. Otherwise the preference default supplies them. For example, a campaign with
     * trackers but a blank link gets its own trackers and the default link.
     */
    private CricketDefaultDeeplink getDefaultMatchStatsDeeplink() {
        CricketDefaultDeeplink liveCricketMatchStatsDeeplink = CricketPrefs.getInstance().getLiveCricketMatchStatsDeeplink();
        List<Tracker> trackers = mCurrentCampaign != null && ValueUtils.isListNotEmpty(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ? mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : liveCricketMatchStatsDeeplink.getClickTrackers();
        String deeplink = mCurrentCampaign != null && ValueUtils.isNotBlank(mCurrentCampaign.getMatchStatsDeeplink())
                ? mCurrentCampaign.getMatchStatsDeeplink() : liveCricketMatchStatsDeeplink.getDeeplink();
        return new CricketDefaultDeeplink(deeplink, trackers);
    }

    /**
     * Advances and persists the session count. It shakes the share icon every Nth session; for
     * example, with N = 5 that is sessions 5, 10 and 15. It then draws a campaign off the main
     * thread and renders the result on the main thread.
     */
    public void getCampaignBanner(boolean isAcknowledgementClicked) {
        mCurrentSessionCount = CricketPrefs.getInstance().getCurrentSessionCount() + 1;
        CricketPrefs.getInstance().updateCurrentSessionCount(mCurrentSessionCount);
        if (mCurrentSessionCount % CricketPrefs.getInstance().getShareIconAnimSession() == 0) {
            setShakeAnimation(shareMatch);
        }
        Single.fromCallable(() -> getCampaignBannerPair(isAcknowledgementClicked)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // (false, campaign) means the current campaign is kept: the banner is skipped and only
            // the side logo is refreshed. Any other result replaces mCurrentCampaign, possibly
            // with null, which leaves just the default side logo. Either way the banner repeat
            // timer is rearmed or cancelled to match.
            public void onCampaignResult(Pair pair) {
                if (!(boolean) pair.first && pair.second != null) {
                    showCampaignBanner((CricketCampaignItem) pair.second, true, isAcknowledgementClicked, true);
                } else {
                    mCurrentCampaign = (CricketCampaignItem) pair.second;
                    showCampaignBanner(mCurrentCampaign, true, isAcknowledgementClicked, false);
                }
                updateBannerCampaignTimer((CricketCampaignItem) pair.second);
            }

            @Override
            public void onSuccess(Object pair) {
                onCampaignResult((Pair) pair);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Full display width from the system resources, not this view's measured width.
     */
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Looks up click actions in this order: the campaign's map by id, the campaign's "default"
     * entry, then the preference map by id. It returns null when none match. setId stamps the
     * requested id on the stored object even for the "default" entry, so deeplinkClick later
     * reports that id.
     */
    public SportsBarDeeplinkActions getMatchStatsData(String deepLinkId) {
        SportsBarDeeplinkActions finalData = null;

        if (mCurrentCampaign != null && mCurrentCampaign.getMatchStats() != null
                && mCurrentCampaign.getMatchStats().containsKey(deepLinkId)) {
            finalData = mCurrentCampaign.getMatchStats().get(deepLinkId);
            if (finalData != null) {
                finalData.setId(deepLinkId);
            }
            return finalData;
        } else if (mCurrentCampaign != null && mCurrentCampaign.getMatchStats() != null
                && mCurrentCampaign.getMatchStats().containsKey("default")) {
            finalData = mCurrentCampaign.getMatchStats().get("default");
            if (finalData != null) {
                finalData.setId(deepLinkId);
            }
            return finalData;
        } else if (statsClickData != null
                && statsClickData.getData() != null
                && statsClickData.getData().containsKey(deepLinkId)) {
            finalData = statsClickData.getData().get(deepLinkId);
            if (finalData != null) {
                finalData.setId(deepLinkId);
            }
            return finalData;
        }
        return finalData;
    }

    /**
     * Stops the tutorial and the required-run toggle when the keyboard closes. The banner repeat
     * keeps running until the view is detached.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
        removeCallbacks(requiredRunRunnable);
    }

    /**
     * Resets the bar for a new keyboard session. The popup is removed, the options close at once
     * and the toggle restarts from false, so the first 30 seconds show batting rather than
     * required runs. With content available, the sticker and banner are cleared and a new campaign
     * is drawn. An empty sticker view lets setMatchData show a sticker again.
     */
    public void handleKBOpen(boolean isContentAvailable) {
        new StringBuilder().append("handleKBOpen: ").append(isContentAvailable);
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) {
            showTutorial();
        }
        canShowRequiredRunRate = false;
        removeCallbacks(requiredRunRunnable);
        postDelayed(requiredRunRunnable, 30 * 1000);
        refreshForReqRun();

        if (isContentAvailable) {
            StickerEvent stickerEvent = getStickerDeeplink();
            if (stickerEvent != null) {
                stickerEvent.getDeeplink();
            }
            if (clStickerView != null) {
                clStickerView.setVisibility(View.GONE);
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setVisibility(View.GONE);
            }


            if (clCampaignBanner != null) {
                clCampaignBanner.setVisibility(View.GONE);
                ivCampaignBanner.setImageDrawable(null);
            }
            getCampaignBanner(false);
        }
    }

    /**
     * Detaching clears the banner handler, so reattaching rearms the repeat for the current
     * campaign.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (updateBannerCampaignTimer(mCurrentCampaign)) {
            scheduleBannerTimer();
        }
    }

    /**
     * Drops the pending banner repeat so it cannot fire while the view is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Skipped while the pre-match rotation owns the compartment.
     */
    public void refreshForReqRun() {
        if (currentMatch != null && !isRecurringUiSetOnce) {
            setMatchData(currentMatch);
        }
    }

    /**
     * Releases full-screen touch access even when the input view is gone. The loop removes every
     * view carrying the popup tag, so duplicate popups are all cleared.
     */
    public void removeHideUi() {
        if (keyboard != null) {
            keyboard.dismissFullScreenTouchAccess();
        }
        isHideUIVisible = false;
        if (keyboard == null || keyboard.mInputView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) keyboard.mInputView;
        View view;
        do {
            view = parent.findViewWithTag(TAG_FOR_HIDE_UI);
            if (view != null) {
                parent.removeView(view);
            }
        } while (view != null);
    }

    /**
     * false shows the education prompt and records when it was shown and how many times. true
     * shows the bar, schedules the tutorial and renders the current match.
     */
    public void setHasUserAcknowledgedBar(boolean enabled, boolean shouldAnimate) {
        hasUserAcknowledgedBar = enabled;
        if (!hasUserAcknowledgedBar) {
            education.setVisibility(VISIBLE);
            bar.setVisibility(GONE);
            CricketPrefs.getInstance().setCricketEducationLastShown(System.currentTimeMillis());
            CricketPrefs.getInstance().incrementCricketEducationShownCount(false);
            CricketPrefs.getInstance().apply();
            CricketPrefs.getInstance().getCricketEducationShownCount();
            setPromptData();
        } else {
            education.setVisibility(View.GONE);
            bar.setVisibility(VISIBLE);
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * Stores the match even before acknowledgement so the bar can render it later. The pre-match
     * card keeps the compartment while isRecurringUiSetOnce is set, but setValues still refreshes
     * scores and text. The switch and share icons follow whether other matches or share text
     * exist.
     */
    public void setMatchData(Match match) {
        if (match == null) {
            return;
        }
        currentMatch = match;
        if (!hasUserAcknowledgedBar) {
            return;
        }
        String viewType = decideScoreView(match);
        if (ValueUtils.isBlank(viewType)) {
            return;
        }
        if (!viewType.equals(UPCOMING_MATCH)) {
            removeCallbacks(preMatchRecurringRunnable);
            isRecurringUiSetOnce = false;
        }
        if (!isRecurringUiSetOnce) {
            toggleViewVisibility(viewType, match);
        }
        setValues(viewType, match);
        final CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
        if (cricketLiveScores != null && cricketLiveScores.isChoicesAvailable()) {
            switchMatch.setVisibility(VISIBLE);
        } else {
            switchMatch.setVisibility(GONE);
        }
        if (ValueUtils.isBlank(match.getScoreForShare())) {
            shareMatch.setVisibility(GONE);
        } else {
            shareMatch.setVisibility(VISIBLE);
        }
        List<StickerEvent> stickerEvents = match.getBrandedStickerEvent();
        // A sticker is attempted only when none is showing. A branded sticker for the current
        // campaign is preferred, with the match's default sticker as the fallback. Clearing the
        // tag drops the resource left from an earlier sticker.
        if (ivStickerEvent != null && ivStickerEvent.getDrawable() == null) {
            StickerEvent stickerEvent = null;
            if (!ValueUtils.isListEmpty(stickerEvents) && mCurrentCampaign != null) {
                for (int i = 0; i < stickerEvents.size(); i++) {
                    StickerEvent brandedStickerEvent = stickerEvents.get(i);
                    if (Objects.equals(mCurrentCampaign.getId(), brandedStickerEvent.getBrandCampaignId())) {
                        stickerEvent = brandedStickerEvent;
                        break;
                    }
                }
            } else {
                stickerEvent = match.getStickerEvent();
            }
            if(stickerEvent == null) {
                stickerEvent = match.getStickerEvent();
            }
            clStickerView.setTag(null);
            showEventSticker(stickerEvent);
        }
    }

    public void setShakeAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_slow));
    }

    /**
     * Fills in the text for the chosen view type. Team codes, colors, scores and overs are updated
     * on every call. Each case fills only its own compartment, so hidden compartments keep their
     * last text.
     */
    public void setValues(String viewType, Match match) {
        if (match == null) {
            return;
        }
        boolean wasLastMatchBowling = isLastMatchBowling;
        isLastMatchBowling = false;
        teamOneName.setText(match.getTeamOne().getCode());
        teamTwoName.setText(match.getTeamTwo().getCode());
        teamOneName.setBackgroundColor(match.getTeamOne().getColor());
        teamTwoName.setBackgroundColor(match.getTeamTwo().getColor());
        teamTwoScore.setText(match.getTeamTwo().getScore());
        teamOneScores.setText(match.getTeamOne().getScore());
        battingTeamOvers.setText(match.getCurrentInningsOver());
        switch (viewType) {
            case BATTING:
                // Coming back from bowling restarts the 30 second toggle that the bowling case
                // cancelled.
                if (wasLastMatchBowling) {
                    removeCallbacks(requiredRunRunnable);
                    postDelayed(requiredRunRunnable, 30 * 1000);
                }
                Batsman striker = match.getStriker();
                Batsman nonStriker = match.getNonStriker();
                if (striker != null && !ValueUtils.isBlank(striker.getName())) {
                    strikerIcon.setVisibility(VISIBLE);
                    strikerName.setVisibility(VISIBLE);
                    strikerRuns.setVisibility(VISIBLE);
                    strikerName.setText(striker.getName());
                    strikerRuns.setText(striker.getScore());
                } else {
                    // A missing striker hides the name and runs but leaves the icon invisible
                    // rather than gone, so it keeps its space in the layout.
                    strikerName.setVisibility(GONE);
                    strikerRuns.setVisibility(GONE);
                    strikerIcon.setVisibility(INVISIBLE);
                }
                if (nonStriker != null && !ValueUtils.isBlank(nonStriker.getName())) {
                    nonStrikerName.setVisibility(VISIBLE);
                    nonStrikerRuns.setVisibility(VISIBLE);
                    nonStrikerName.setText(nonStriker.getName());
                    nonStrikerRuns.setText(nonStriker.getScore());

                } else {
                    nonStrikerName.setVisibility(GONE);
                    nonStrikerRuns.setVisibility(GONE);
                }

                break;
            case BOWLING:
                removeCallbacks(requiredRunRunnable);
                isLastMatchBowling = true;
                Bowler bowler = match.getBowler();
                if (bowler != null && !ValueUtils.isBlank(bowler.getName())) {
                    bowlerName.setVisibility(VISIBLE);
                    bowlerStats.setVisibility(VISIBLE);
                    bowlerStats.setText(bowler.getScore());
                    bowlerName.setText(bowler.getName());
                    if (match.getBallsInCurrentOver() != null) {
                        bowlingScoresView.setData(match.getBallsInCurrentOver());
                    }
                } else {
                    bowlerName.setVisibility(GONE);
                    bowlerStats.setVisibility(GONE);
                }

                break;
            case DESCRIPTION_SHARABLE:
            case DESCRIPTION_NON_SHARABLE:
            case MATCH_COMPLETED:
            case TOSS_COMPLETED:
                removeCallbacks(requiredRunRunnable);
                statusOrRequiredRuns.setSelected(true);
                statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                break;
            case UPCOMING_MATCH:
                if (match.getMatchDetails() != null) {
                    removeCallbacks(requiredRunRunnable);
                    tvStartAt.setText(match.getMatchDetails().getMatchTime());
                    tvUpcomingMatchDetail.setText(match.getMatchDetails().getMatchVenue());
                }
                break;
            case REQUIRED_RUN_RATE:
                statusOrRequiredRuns.setSelected(true);

                // Text priority is the required-run string, then the literal "INNINGS BREAK", then
                // the status description. If all are missing, the previous text stays.
                // deeplinkClick matches that literal to ignore taps during a break.
                if (!ValueUtils.isBlank(match.getCurrentInningsRequiredString())) {
                    statusOrRequiredRuns.setText(match.getCurrentInningsRequiredString());
                } else {
                    if (match.getMatchStatusCode() != null && match.getMatchStatusCode()
                            .equals("inningsBreak")) {
                        statusOrRequiredRuns.setText("INNINGS BREAK");
                    } else if (match.getMatchStatusDesc() != null) {
                        statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits the device width 38/62 between the totals and the detail compartment. For example,
     * 1080 px gives 410 px and 669 px after int truncation. Theme tinting applies only when a top
     * bar color is set.
     */
    public void showParentViews() {
        int halfDeviceWidth = (int) (getDeviceWidth() * 0.38);
        int remainingDeviceWidth = (int) (getDeviceWidth() * 0.62);
        totalScores.getLayoutParams().width = halfDeviceWidth;
        battingOrBowling.getLayoutParams().width = remainingDeviceWidth;
        totalScores.setVisibility(VISIBLE);
        battingOrBowling.setVisibility(VISIBLE);
        clickHandles.setVisibility(VISIBLE);
        mCurrentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (mCurrentTheme != null && mCurrentTheme.getTopBarBackgroundColor() != null) {
            clickHandles.setBackgroundColor(Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.cricket_arrow_background));
            DrawableCompat.setTint(drawable, Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            mLeftArrow.setBackground(drawable);
            menuLeftView.setBackground(drawable);
        }
    }

    /**
     * Hides team scores until a match has begun. With overs "12.3", 145 runs and 0 runs, only team
     * one's score shows. Both teams at zero with overs "0" or "0.0" hide both scores. Both at zero
     * after overs "3.2" fall to the last branch and show both.
     */
    public void toggleViewVisibility(String viewType, Match match) {
        if (match.getCurrentInningsOver() == null) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(GONE);

        } else {
            if (match.getTeamOne().getRuns() == 0 &&
                    match.getTeamTwo().getRuns() == 0 &&
                    (match.getCurrentInningsOver().equals("0") || match.getCurrentInningsOver().equals("0.0"))) {
                teamOneScores.setVisibility(GONE);
                teamTwoScore.setVisibility(GONE);
            } else if (match.getTeamOne().getRuns() != 0 && match.getTeamTwo().getRuns() == 0 &&
                    !match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0")) {

                teamOneScores.setVisibility(VISIBLE);
                teamTwoScore.setVisibility(GONE);
            } else if (match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() != 0 &&
                    !match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0")) {
                teamOneScores.setVisibility(GONE);
                teamTwoScore.setVisibility(VISIBLE);
            } else {
                teamOneScores.setVisibility(VISIBLE);
                teamTwoScore.setVisibility(VISIBLE);
            }
        }

        // Click actions are looked up with the view type as the key. The status tag is cleared
        // each time so a later tap cannot reuse actions from an earlier compartment.
        SportsBarDeeplinkActions matchData = getMatchStatsData(viewType);
        statusOrRequiredRuns.setTag(null);
        switch (viewType) {
            case BATTING:
                showParentViews();
                batting.setVisibility(VISIBLE);
                if(matchData != null) {
                    batting.setTag(matchData);
                    if (isShown()) {
                        Tracker.Companion.logMultiple(matchData.getImpressionTrackers());
                    }
                }
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                break;
            case BOWLING:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(VISIBLE);
                if(matchData != null) {
                    bowling.setTag(matchData);
                    if (isShown()) {
                        Tracker.Companion.logMultiple(matchData.getImpressionTrackers());
                    }
                }
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                break;
            case REQUIRED_RUN_RATE:
            case TOSS_COMPLETED:
            case DESCRIPTION_NON_SHARABLE:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                // Only the required-run and toss cases attach actions to the status text. Unlike
                // the batting and bowling cases, this logs impressions without checking isShown.
                if ((viewType.equals(REQUIRED_RUN_RATE) || viewType.equals(TOSS_COMPLETED)) && matchData != null) {
                    statusOrRequiredRuns.setTag(matchData);
                    Tracker.Companion.logMultiple(matchData.getImpressionTrackers());
                }
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                break;
            // The sharable and completed cases toggle the binding's container layouts rather than
            // the individual views used by the other cases.
            case DESCRIPTION_SHARABLE:
                showParentViews();
                binding.scoreBar.battingLayout.setVisibility(GONE);
                binding.scoreBar.bowlingLayout.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                binding.scoreBar.statusLayout.setVisibility(VISIBLE);
                binding.scoreBar.shareScoreLayout.setVisibility(GONE);
                binding.scoreBar.clUpcomingDetails.setVisibility(GONE);
                break;
            case MATCH_COMPLETED:
                showParentViews();
                binding.scoreBar.battingLayout.setVisibility(GONE);
                binding.scoreBar.bowlingLayout.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                binding.scoreBar.statusLayout.setVisibility(VISIBLE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                binding.scoreBar.shareScoreLayout.setVisibility(VISIBLE);

                // A completed match tags both the status text and the share button. Because the
                // share layout is visible here, deeplinkClick routes a tap on the status text
                // through the tag-then-share-default branch.
                if (matchData != null) {
                    statusOrRequiredRuns.setTag(matchData);
                    shareButton.setTag(matchData);
                    if (isShown()) {
                        ImpressionTracker.logMultiple(matchData.getImpressionTrackers());
                    }
                }

                clUpcomingMatch.setVisibility(GONE);
                break;
            case UPCOMING_MATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(VISIBLE);
                shareButton.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                break;
            case WIN_PROBABILITY:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(VISIBLE);
                binding.scoreBar.clPlayerToWatch.setVisibility(GONE);
                break;
            case PLAYER_TO_WATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                binding.scoreBar.clWinProbability.setVisibility(GONE);
                binding.scoreBar.clPlayerToWatch.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Recolors the bar for the current theme. The top bar color is applied last, so it overrides
     * the popup preview background on both score views. The pipe divider uses the key text color
     * at 10% alpha.
     */
    public void updateUIOneThemeChange() {
        mCurrentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (mCurrentTheme != null) {
            if (mCurrentTheme.getKeyPopUpPreviewBackgroundColor() != null) {
                parent.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                clStickerView.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                clCampaignBanner.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                teamOneScores.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                teamTwoScore.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
            }
            if (mCurrentTheme.getKeyTextColor() != null) {
                int colorKey = Color.parseColor(mCurrentTheme.getKeyTextColor());
                statusOrRequiredRuns.setTextColor(colorKey);
                teamOneScores.setTextColor(colorKey);
                teamTwoScore.setTextColor(colorKey);
                bowlerName.setTextColor(colorKey);
                bowlerStats.setTextColor(colorKey);
                textVersus.setTextColor(colorKey);
                battingTeamOvers.setTextColor(colorKey);
                strikerName.setTextColor(colorKey);
                strikerRuns.setTextColor(colorKey);
                nonStrikerName.setTextColor(colorKey);
                nonStrikerRuns.setTextColor(colorKey);
                tvTapToShare.setTextColor(colorKey);
                tvCampaignBanner.setTextColor(colorKey);
                tvStartAt.setTextColor(colorKey);
                tvUpcomingMatchDetail.setTextColor(colorKey);
                binding.scoreBar.tvPlayerTitle.setTextColor(colorKey);
                binding.scoreBar.tvPlayerSubtitle.setTextColor(colorKey);
                binding.scoreBar.tvWinProbabilityTitle.setTextColor(colorKey);
                binding.scoreBar.tvTeamOneDesc.setTextColor(colorKey);
                binding.scoreBar.tvTeamTwoDesc.setTextColor(colorKey);
                mPipeView.setBackgroundColor(colorKey);
                mPipeView.setAlpha(0.1f);
                Drawable collapseDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.cross_highlight_off));
                DrawableCompat.setTint(collapseDrawable, colorKey);
                hideMatch.setImageDrawable(collapseDrawable);
                Drawable shareDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.share));
                DrawableCompat.setTint(shareDrawable, colorKey);
                shareMatch.setImageDrawable(shareDrawable);
                Drawable leftArrowDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.chevron_left));
                DrawableCompat.setTint(leftArrowDrawable, colorKey);
                mLeftArrow.setImageDrawable(leftArrowDrawable);
                Drawable changeScoresDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.change_scores));
                DrawableCompat.setTint(changeScoresDrawable, colorKey);
                switchMatch.setImageDrawable(changeScoresDrawable);
                Drawable strikeDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.strike));
                DrawableCompat.setTint(strikeDrawable, colorKey);
                strikerIcon.setImageDrawable(strikeDrawable);
            }
            if (mCurrentTheme.getTopBarBackgroundColor() != null) {
                teamOneScores.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
                teamTwoScore.setBackgroundColor(
                        Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            }
        }
    }


    /**
     * Shared click handler. The callable runs on the computation scheduler and its result is
     * ignored; false just means nothing was launched. trackers, deeplink, brandmatchStatsId and
     * analyticsSource are filled according to which view was tapped, then validated, launched and
     * logged.
     */
    private final View.OnClickListener deeplinkClick = v -> Single.fromCallable(new Callable<Boolean>() {
        @Override
        public Boolean call() {
            try {
                String deeplink = "";
                String brandmatchStatsId = "";
                List<Tracker> trackers = null;
                String analyticsSource = "share_button";
                // Share taps prefer the campaign's score-share link and trackers, each on its own,
                // and otherwise use the preference default.
                if (v == shareButton || v == shareMatch) {
                    if (v == shareMatch) analyticsSource = "share_icon";
                    CricketDefaultDeeplink liveCricketScoreShareDeeplink = CricketPrefs.getInstance().getLiveCricketScoreShareDeeplink();
                    trackers = mCurrentCampaign != null && ValueUtils.isListNotEmpty(mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ? mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : liveCricketScoreShareDeeplink.getClickTrackers();
                    deeplink = mCurrentCampaign != null && ValueUtils.isNotBlank(mCurrentCampaign.getScoreShareDeeplink()) ? mCurrentCampaign.getScoreShareDeeplink() : liveCricketScoreShareDeeplink.getDeeplink();
                } else if (!(statusOrRequiredRuns == v && shareButton.getVisibility() == View.VISIBLE) && v != shareButton) {
                    if (v == clCampaignBanner) {
                        analyticsSource = "banner";
                        trackers = ValueUtils.isListNotEmpty(mCurrentCampaign.getBannerDeeplinkClickTrackers()) ? mCurrentCampaign.getBannerDeeplinkClickTrackers() : null;
                        deeplink = mCurrentCampaign != null ? mCurrentCampaign.getBannerDeeplink() : "";
                    } else if (v == ivCampaignSideBar) {
                        analyticsSource = "side_icon";
                        if (mCurrentCampaign != null) {
                            trackers = ValueUtils.isListNotEmpty(mCurrentCampaign.getLogoDeeplinkClickTrackers()) ? mCurrentCampaign.getLogoDeeplinkClickTrackers() : null;
                            deeplink = mCurrentCampaign.getLogoDeeplink();
                        } else if (defaultSideLogo != null) {
                            trackers = ValueUtils.isListNotEmpty(defaultSideLogo.getClickTrackers()) ? defaultSideLogo.getClickTrackers() : null;
                            deeplink = defaultSideLogo.getDeeplink();
                        }
                    } else if (v == totalScores) {
                        analyticsSource = "score_card";
                        CricketDefaultDeeplink liveCricketScoreBarDeeplink1 = CricketPrefs.getInstance().getLiveCricketMatchScoreDeeplink();
                        trackers = mCurrentCampaign != null && ValueUtils.isListNotEmpty(mCurrentCampaign.getMatchScoreDeeplinkClickTrackers()) ? mCurrentCampaign.getMatchScoreDeeplinkClickTrackers() : liveCricketScoreBarDeeplink1.getClickTrackers();
                        deeplink = mCurrentCampaign != null && ValueUtils.isNotBlank(mCurrentCampaign.getMatchScoreDeeplink()) ? mCurrentCampaign.getMatchScoreDeeplink() : liveCricketScoreBarDeeplink1.getDeeplink();
                    } else {
                        // Batting, bowling, status and upcoming taps use the actions tagged by
                        // toggleViewVisibility or setPreMatchRecurringUi. A blank link falls back
                        // to getDefaultMatchStatsDeeplink.
                        analyticsSource = "score_stats";
                        if (v == batting) {
                            Object tagData = v.getTag();
                            if (tagData instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                                brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                            }
                            if (ValueUtils.isBlank(deeplink)) {
                                CricketDefaultDeeplink defaultDeeplink = getDefaultMatchStatsDeeplink();
                                trackers = defaultDeeplink.getClickTrackers();
                                deeplink = defaultDeeplink.getDeeplink();
                            }
                        } else if (v == bowling) {
                            analyticsSource = "center_view";
                            Object tagData = v.getTag();
                            if (tagData instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                                brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                            }
                            if (ValueUtils.isBlank(deeplink)) {
                                CricketDefaultDeeplink deeplink1 = getDefaultMatchStatsDeeplink();
                                trackers = deeplink1.getClickTrackers();
                                deeplink = deeplink1.getDeeplink();
                            }
                        } else if (v == statusOrRequiredRuns) {
                            if (statusOrRequiredRuns.getText().equals("INNINGS BREAK")) {
                                return false;
                            }
                            Object tagData = statusOrRequiredRuns.getTag();
                            if (tagData instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                                brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                            }
                            if (ValueUtils.isBlank(deeplink)) {
                                CricketDefaultDeeplink deeplink2 = getDefaultMatchStatsDeeplink();
                                trackers = deeplink2.getClickTrackers();
                                deeplink = deeplink2.getDeeplink();
                            }
                        } else if (v == clStickerView) {
                            analyticsSource = "";
                            StickerEvent stickerEvent = getStickerDeeplink();
                            if (stickerEvent != null) {
                                SportsBarDeeplinkActions matchStatsData = getMatchStatsData(stickerEvent.getContentId());
                                if (matchStatsData != null) {
                                    deeplink = matchStatsData.getDeeplink();
                                } else if (ValueUtils.isNotBlank(stickerEvent.getDeeplink())) {
                                    deeplink = stickerEvent.getDeeplink();
                                }
                            }
                        } else if (v == clUpcomingMatch) {
                            Object tagData = clUpcomingMatch.getTag();
                            if (tagData instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                                brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                            }
                            if (ValueUtils.isBlank(deeplink)) {
                                CricketDefaultDeeplink deeplink3 = getDefaultMatchStatsDeeplink();
                                trackers = deeplink3.getClickTrackers();
                                deeplink = deeplink3.getDeeplink();
                            }
                        } else if (v == binding.scoreBar.clPlayerToWatch || v == binding.scoreBar.clUpcomingDetails || v == binding.scoreBar.clWinProbability) {
                            Object tagData = v.getTag();
                            if (tagData instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                                brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                            }
                        }
                    }
                } else {
                    Object tagData = v.getTag();
                    if (tagData instanceof SportsBarDeeplinkActions) {
                        trackers = ((SportsBarDeeplinkActions) tagData).getClickTrackers();
                        deeplink = ((SportsBarDeeplinkActions) tagData).getDeeplink();
                        brandmatchStatsId = ((SportsBarDeeplinkActions) tagData).getId();
                    }

                    if (ValueUtils.isBlank(deeplink)) {
                        CricketDefaultDeeplink liveCricketScoreShareDeeplink = CricketPrefs.getInstance().getLiveCricketScoreShareDeeplink();
                        trackers = mCurrentCampaign != null && ValueUtils.isListNotEmpty(mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ? mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : liveCricketScoreShareDeeplink.getClickTrackers();
                        deeplink = mCurrentCampaign != null && ValueUtils.isNotBlank(mCurrentCampaign.getScoreShareDeeplink()) ? mCurrentCampaign.getScoreShareDeeplink() : liveCricketScoreShareDeeplink.getDeeplink();
                    }
                }

                if (TextUtils.isEmpty(deeplink)) {
                    return false;
                }

                // Fill in __PLACEHOLDER__ tokens; a deeplink with unresolved tokens is not launched.
                Pattern pattern = Pattern.compile("__[^\\s]+?__");
                Matcher matcher = pattern.matcher(deeplink);
                // The matcher scans the link as it was before substitution, and each replace
                // changes every occurrence of that token. For example,
                // "x?id=__CRICKET_MATCH_ID__&c=__BRAND_CAMPAIGN_ID__" with no current campaign
                // keeps its campaign token, so the check below returns false and nothing opens.
                while (matcher.find()) {
                    String group = matcher.group();
                    switch (group) {
                        case "__CRICKET_MATCH_ID__":
                            if (currentMatch != null) {
                                deeplink = deeplink.replace("__CRICKET_MATCH_ID__", currentMatch.getId());
                            }
                            break;
                        case "__CRICKET_MATCH_SCORE_SUMMARY__":
                            deeplink = deeplink.replace("__CRICKET_MATCH_SCORE_SUMMARY__", currentMatch.getMatchScoreSummary());
                            break;
                        case "__BRAND_CAMPAIGN_ID__":
                            if (mCurrentCampaign != null && mCurrentCampaign.getId() != null) {
                                deeplink = deeplink.replace("__BRAND_CAMPAIGN_ID__", mCurrentCampaign.getId());
                            }
                            break;
                        case "__TOURNAMENT_NAME__":
                            if (currentMatch != null) {
                                deeplink = deeplink.replace("__TOURNAMENT_NAME__", currentMatch.getSeasonName());
                            }
                            break;
                        case "__MATCH_EVENT_ID__":
                            if (brandmatchStatsId != null) {
                                deeplink = deeplink.replace("__MATCH_EVENT_ID__", brandmatchStatsId);
                            }
                            break;
                    }
                }
                if (pattern.matcher(deeplink).find()) {
                    return false;
                }
                DeepLinkData deepLinkData = new DeepLinkData(deeplink);
                // Links to the feature path give a 100 ms vibration before launching.
                if (deepLinkData.getPath().equals(DeepLinkPath.FEATURE.getPathName())) {
                    AudioAndHapticFeedbackManager.getInstance().vibrate(100);
                }
                DeepLinkLauncherKt.launchDeepLinkWithTrackers(getContext(), deeplink, PlacementName.CRICKET_SCORE_BAR,
                        DeepLinkSourcePlacement.CRICKET_BAR, trackers);
                // The CTA event records the source slot, the campaign id ("" without a campaign),
                // the parsed deeplink id and any stats id taken from a tag.
                if (currentMatch != null) {
                    String campaignId = "";
                    if (mCurrentCampaign != null) {
                        campaignId = mCurrentCampaign.getId();
                    }
                    CricketScoreEvents.instance.logScoreBarCta(currentMatch, analyticsSource, campaignId, deepLinkData.getDeepLinkId(), brandmatchStatsId);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }).subscribeOn(Schedulers.computation()).subscribe();

    /**
     * Treats a horizontal swipe of more than 20 px at more than 35 px/s as a menu gesture. Right
     * to left opens the options as a user action, and left to right closes them smoothly. Errors
     * are logged as warnings and the fling is reported as not handled.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            try {
                final int SWIPE_MIN_DISTANCE = 20;
                final int SWIPE_THRESHOLD_VELOCITY = 35;

                if (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    openOptions(true);
                    return true;
                } else if (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    closeOptions(false);
                    return true;
                }

            } catch (Exception e) {
                Logger.logWarning("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }

            return false;
        }
    }

    /**
     * Set by the scroll listener on the first change of a drag and cleared by processScroll, so
     * previousScrollX is captured once per drag.
     */
    private boolean isScrolling = false;

    /**
     * Advances to the next pre-match card each time the recurring timeout elapses.
     * setPreMatchRecurringUi posts it again while it keeps finding cards.
     */
    Runnable preMatchRecurringRunnable = new Runnable() {
        @Override
        public void run() {
            preMatchCurrentRecurring++;
            setPreMatchRecurringUi(currentMatch);
        }
    };

    /**
     * View binding for the inflated score card, assigned in init before any compartment code reads
     * binding.scoreBar.
     */
    private CricketScoreCardBinding binding;


}
