/*
 * Shows a horizontally scrollable football score bar inside the keyboard. It has a score card on
 * the left, a middle area that switches between recurring stats, upcoming-match text, commentary,
 * result text, penalty shoot-out, brand banner and event sticker, and an options panel that
 * scrolling to the right reveals. setMatchData renders each match update, getCampaignBanner picks
 * a brand campaign on a background thread, and showCampaignBanner loads that campaign's banner and
 * side logo. A java.util.Timer and several posted runnables keep the middle area moving: banner
 * repeats, stats rotation, tutorial and sticker dismissal. mCurrentCampaign and
 * lastKnownNonBannerCompartment are the shared state: the first steers deeplinks, stats overrides
 * and sticker choice, and the second is where the middle area returns after a banner or sticker
 * goes away.
 */
package com.lorlemex.keyboard.football;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.drawable.DrawableCompat;

import app.language.ActiveLanguages;
import app.viewbinding.FootballScoreCardBinding;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.cricketScore.DeepLinkLauncherKt;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.deeplink.DeepLinkPath;
import com.lorlemex.keyboard.football.model.ContentEvent;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.FootballCampaignItem;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.enums.PlacementName;
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.GlideUtilsKt;

import deeplink.DeepLinkData;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.appcompat.content.res.AppCompatResources;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.load.DataSource;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A HorizontalScrollView whose single inflated child is wider than the screen. Scroll position 0
 * shows the score bar, and scrolling to the end shows the remove and change-score options. Most
 * state is touched from the main thread, but the click resolver runs on an RxJava computation
 * thread and the banner timer fires on its own Timer thread.
 */
public class FootballScoreCardView extends HorizontalScrollView {
    public static final String NONE = "";
    /**
     * Names accepted by setFirstCompartment. Only GENERAL_COMPARTMENT is tested by value, so any
     * other string, PENALTY_COMPARTMENT included, shows the penalty score group.
     */
    private static final String GENERAL_COMPARTMENT = "general_compartment";
    private static final String PENALTY_COMPARTMENT = "penalty_compartment";
    /**
     * Codes for the middle area, handled by the switch in setMiddleCompartment. They are also
     * compared with PreRecurringInfo.getCompartmentType(), so this numbering must stay in step
     * with what that type returns.
     */
    private static final int COMPARTMENT_RECURRING = 0;
    private static final int COMPARTMENT_UPCOMING = 1;
    private static final int COMPARTMENT_NON_SHAREABLE_DESC = 2;
    /**
     * EVENT_SHARE and EVENT_DESC act as sub-compartments of COMPARTMENT_EVENT.
     * showEventSticker(int, boolean) shows the "tap to share" text for EVENT_DESC's counterpart
     * and the title, subtitles and team icon for EVENT_DESC itself.
     */
    private static final int COMPARTMENT_EVENT_SHARE = 3;
    private static final int COMPARTMENT_EVENT_DESC = 4;
    private static final int COMPARTMENT_SHAREABLE_DESC = 5;
    private static final int COMPARTMENT_BANNER = 6;
    private static final int COMPARTMENT_PENALTY = 7;
    private static final int COMPARTMENT_EVENT = 8;
    /**
     * Resource ids used as keys for View.setTag(int, Object). The keyed tags live beside the plain
     * setTag slot that holds the loaded drawable, so the two do not overwrite each other.
     */
    private static final int BRAND_TAG_ID = R.id.cricket_branding;
    private static final int STICKER_TAG_ID = R.id.cricket_sticker;
    /**
     * Marker tag on the hide-options overlay. removeHideUi looks the overlay up by this tag inside
     * the keyboard's input view.
     */
    private static final String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";

    /**
     * Session number as last written back to FootballPref by getCampaignBanner. The share-icon
     * shake and campaign re-rolls both test it with a modulo.
     */
    private int mCurrentSessionCount = 0;
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    FootballScoreCardBinding binding;
    /**
     * Replaced by a fresh Timer on every scheduleBannerTimer call, because a cancelled
     * java.util.Timer cannot accept new tasks.
     */
    Timer mBrandDisplayTimer = new Timer();

    /**
     * One zoom-in animation shared by every event-sticker load. Its listener, set in init, makes
     * the image visible, logs the display and schedules the sticker's removal.
     */
    private Animation animZoomIn;

    private FootballMatch currentMatch;

    /**
     * The campaign whose deeplinks, trackers, stats override and branded sticker take priority
     * over preference defaults. Null means defaults everywhere.
     */
    private FootballCampaignItem mCurrentCampaign = null;
    /**
     * True while the pre-match rotation runnable is pending. setMatchData reads it to cancel that
     * rotation once the match is no longer upcoming.
     */
    boolean isRunningPreMatchRecurring = false;
    /**
     * Re-shows the current campaign with showLogo, isFirstLaunch and fromPrompt all false. That
     * skips the logo and takes the banner path only if the campaign has a "banner" placement.
     */
    private final Runnable mCampaignBannerRunnable = () -> showCampaignBanner(mCurrentCampaign, false, false, false);

    /**
     * Wall-clock millis stamped when the prompt shows and on each new keyboard session.
     */
    long promptDisplayDuration = 0;
    /**
     * Rotation indices handed to getRecurringInfo and getPreMatchRecurringInfo. Each grows by one
     * per cycle and is never reset here, so any wrapping over the stat list is up to
     * FootballMatch.
     */
    int currentRecurring = 0;
    int preMatchCurrentRecurring = 0;
    /**
     * Preference defaults read at construction and read again on each getCampaignBanner call. The
     * click resolver and the recurring stats fall back to them when no campaign supplies a value.
     */
    SportsBarDeeplinkActions defaultSideLogo = FootballPref.getInstance().getLiveFootballSideBarLogo();
    MatchStatsClickData statsClickData = FootballPref.getInstance().getLiveFootballMatchStatsClickData();
    SportsBarDeeplinkActions defaultPoweredBy = FootballPref.getInstance().getLiveFootballPoweredBy();
    /**
     * Set from the campaign in setPreMatchRecurringUi and never cleared here. Once a campaign with
     * a powered-by entry has been seen, it keeps beating defaultPoweredBy.
     */
    SportsBarDeeplinkActions brandedPoweredBy = null;
    /**
     * The last middle-area code other than banner or event. It is restored when a banner or
     * sticker ends, a sticker load fails, or a new keyboard session begins.
     */
    Integer lastKnownNonBannerCompartment = null;
    /**
     * Shared click handler for every content view. It picks a placement name, a deeplink and click
     * trackers by which view was tapped, then fills in placeholders and launches. The work runs on
     * an RxJava computation thread and the Boolean result is discarded. It only says whether a
     * launch happened, and false also covers an empty or unresolved deeplink and any exception.
     */
    private final View.OnClickListener deeplinkClick = clickedView -> Single.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    try {
                        List<Tracker> trackers = null;
                        String deeplink = "";
                        String placement = "";
                        String matchEventId = "";
                        // Share taps take the campaign's score-share deeplink and trackers when
                        // they are non-empty, and otherwise the preference defaults. Trackers and
                        // deeplink fall back separately, so a campaign can supply one and leave
                        // the other to the defaults.
                        if (clickedView == binding.shareIcon || clickedView == binding.shareButton) {
                            placement = clickedView == binding.shareIcon ? "share_icon" : "share_button";
                            SportsBarDeeplinkActions sportsBarDeeplinkActions = FootballPref.getInstance().getLiveFootballScoreShareDeeplink();
                            trackers = mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ?
                                    mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : sportsBarDeeplinkActions.getClickTrackers();
                            deeplink = mCurrentCampaign != null && ValueUtils.isNotEmpty(mCurrentCampaign.getScoreShareDeeplink()) ?
                                    mCurrentCampaign.getScoreShareDeeplink() : sportsBarDeeplinkActions.getDeeplink();
                        } else if (clickedView == binding.bannerImage) {
                            // The banner has no preference default. With no campaign, deeplink
                            // stays empty and the method returns false below.
                            placement = "banner";
                            if (mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getBannerDeeplinkClickTrackers())) {
                                trackers = mCurrentCampaign.getBannerDeeplinkClickTrackers();
                            }
                            deeplink = mCurrentCampaign != null ? mCurrentCampaign.getBannerDeeplink() : deeplink;
                        } else if (clickedView == binding.sideLogo) {
                            // The side logo uses the campaign's logo deeplink even when it is
                            // empty, without trying defaultSideLogo. The default logo is used only
                            // when there is no campaign at all.
                            placement = "side_icon";
                            if (mCurrentCampaign != null) {
                                if (ValueUtils.isNotEmptyList(mCurrentCampaign.getLogoDeeplinkClickTrackers())) {
                                    trackers = mCurrentCampaign.getLogoDeeplinkClickTrackers();
                                }
                                deeplink = mCurrentCampaign.getLogoDeeplink();
                            } else if (defaultSideLogo != null) {
                                if (ValueUtils.isNotEmptyList(defaultSideLogo.getClickTrackers())) {
                                    trackers = defaultSideLogo.getClickTrackers();
                                }
                                deeplink = defaultSideLogo.getDeeplink();
                            }
                        } else if (containView(binding.generalScoreGroup, clickedView) || containView(binding.penaltyScoreGroup, clickedView)
                                || (containView(binding.upcomingCompartment, clickedView) && !(binding.upcomingCompartment.getTag() instanceof SportsBarDeeplinkActions))) {
                            // Score-card taps. Views of the upcoming group come here only while
                            // that group's tag is not a SportsBarDeeplinkActions. When
                            // setPreMatchRecurringUi has tagged it with an action, the later
                            // upcoming branch handles the tap instead.
                            placement = "score_card";
                            SportsBarDeeplinkActions score = FootballPref.getInstance().getLiveFootballMatchScoreDeeplink();
                            trackers = mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getMatchScoreDeeplinkClickTrackers()) ?
                                    mCurrentCampaign.getMatchScoreDeeplinkClickTrackers() : score.getClickTrackers();
                            deeplink = mCurrentCampaign != null && ValueUtils.isNotEmpty(mCurrentCampaign.getMatchScoreDeeplink()) ?
                                    mCurrentCampaign.getMatchScoreDeeplink() : score.getDeeplink();
                        } else if (clickedView == binding.recurringStatsView) {
                            placement = "stats_view";
                            // Default values
                            SportsBarDeeplinkActions sportsBarDeeplinkActions = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();
                            // The stats view's tag is set by setRecurringUi or
                            // setPreMatchRecurringUi to the current stat's actions. An action
                            // taken from the tag also carries the match event id used for
                            // __MATCH_EVENT_ID__.
                            Object matchStatsPayload = binding.recurringStatsView.getTag();
                            if (matchStatsPayload instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) matchStatsPayload).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) matchStatsPayload).getDeeplink();
                                matchEventId = ((SportsBarDeeplinkActions) matchStatsPayload).getId();
                            }

                            // If the tagged action gave no deeplink, both trackers and deeplink
                            // are replaced by the campaign's match-stats values or the preference
                            // defaults. Any trackers taken from the tag are dropped in that case.
                            if (ValueUtils.isEmpty(deeplink)) {
                                trackers = mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                        mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : sportsBarDeeplinkActions.getClickTrackers();
                                deeplink = mCurrentCampaign != null && ValueUtils.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                        mCurrentCampaign.getMatchStatsDeeplink() : sportsBarDeeplinkActions.getDeeplink();
                            }
                        } else if (isEventClickedView(clickedView)) {
                            // Sticker taps use this order: the container's tag when it is an
                            // action (set by the pre-match event description), then the
                            // ContentEvent from getStickerDeeplink with its share trackers, then
                            // the same match-stats fallback as the stats view.
                            Object tag = binding.eventStickerContainer.getTag();
                            SportsBarDeeplinkActions sportsBarDeeplinkActions = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();
                            ContentEvent defaultEvent = getStickerDeeplink();
                            if (tag instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                                matchEventId = ((SportsBarDeeplinkActions) tag).getId();
                            } else if (defaultEvent != null) {
                                trackers = defaultEvent.getShareTrackers();
                                deeplink = defaultEvent.getDeeplink();
                            }
                            if (ValueUtils.isEmpty(deeplink)) {
                                trackers = mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                        mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : sportsBarDeeplinkActions.getClickTrackers();
                                deeplink = mCurrentCampaign != null && ValueUtils.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                        mCurrentCampaign.getMatchStatsDeeplink() : sportsBarDeeplinkActions.getDeeplink();
                            }

                        } else if (containView(binding.upcomingCompartment, clickedView)) {
                            // Upcoming-group taps when its tag is an action. This resolves the
                            // same way as sticker taps, but reads the upcoming compartment's tag.
                            Object tag = binding.upcomingCompartment.getTag();
                            ContentEvent defaultEvent = getStickerDeeplink();
                            SportsBarDeeplinkActions sportsBarDeeplinkActions = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();
                            if (tag instanceof SportsBarDeeplinkActions) {
                                trackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                                matchEventId = ((SportsBarDeeplinkActions) tag).getId();
                            } else if (defaultEvent != null) {
                                trackers = defaultEvent.getShareTrackers();
                                deeplink = defaultEvent.getDeeplink();
                            }
                            if (ValueUtils.isEmpty(deeplink)) {
                                trackers = mCurrentCampaign != null && ValueUtils.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                        mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : sportsBarDeeplinkActions.getClickTrackers();
                                deeplink = mCurrentCampaign != null && ValueUtils.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                        mCurrentCampaign.getMatchStatsDeeplink() : sportsBarDeeplinkActions.getDeeplink();
                            }
                        }

                        // With no deeplink resolved, nothing is launched and no click is logged.
                        if (TextUtils.isEmpty(deeplink)) {
                            return false;
                        }

                        // Fill in the __TOKEN__ placeholders of the deeplink
                        Pattern pattern = Pattern.compile("__[^\\s]+?__");
                        // Each __TOKEN__ is matched on the deeplink as it was before any
                        // replacement, because the Matcher keeps the original string.
                        // String.replace swaps every copy of a token at once. Example:
                        // "…?m=__FOOTBALL_MATCH_ID__&t=__TOURNAMENT_NAME__" with id "42" and
                        // season "Cup" becomes "…?m=42&t=Cup". A token with no case, or one whose
                        // value is empty, stays in place.
                        Matcher matcher = pattern.matcher(deeplink);
                        while (matcher.find()) {
                            String match = matcher.group();
                            switch (match) {
                                case "__FOOTBALL_MATCH_ID__":
                                    // currentMatch and mCurrentCampaign are read without null
                                    // checks in these cases. A NullPointerException here ends in
                                    // the catch block and the click returns false.
                                    String matchId = currentMatch.getId();
                                    if (ValueUtils.isNotEmpty(matchId)) {
                                        deeplink = deeplink.replace("__FOOTBALL_MATCH_ID__", matchId);
                                    }
                                    break;
                                case "__MATCH_EVENT_ID__":
                                    // matchEventId starts as "" and is never null here, so without
                                    // a tagged action this token becomes an empty string rather
                                    // than staying in place.
                                    if (matchEventId != null) {
                                        deeplink = deeplink.replace("__MATCH_EVENT_ID__", matchEventId);
                                    }
                                    break;
                                case "__BRAND_CAMPAIGN_ID__":
                                    String i = mCurrentCampaign.getId();
                                    if (ValueUtils.isNotEmpty(i)) {
                                        deeplink = deeplink.replace("__BRAND_CAMPAIGN_ID__", i);
                                    }
                                    break;
                                case "__FOOTBALL_MATCH_SCORE_SUMMARY__":
                                    String scoreSummary = currentMatch.getScoreSummary();
                                    if (ValueUtils.isNotEmpty(scoreSummary)) {
                                        deeplink = deeplink.replace("__FOOTBALL_MATCH_SCORE_SUMMARY__", scoreSummary);
                                    }
                                    break;
                                case "__TOURNAMENT_NAME__":
                                    String tournamentName = currentMatch.getSeasonName();
                                    if (ValueUtils.isNotEmpty(tournamentName)) {
                                        deeplink = deeplink.replace("__TOURNAMENT_NAME__", tournamentName);
                                    }
                                    break;
                            }
                        }
                        // Any token still present after substitution blocks the launch, so a link
                        // is never opened with a raw placeholder in it.
                        if (pattern.matcher(deeplink).find()) {
                            return false;
                        }

                        // Deeplinks whose path is the FEATURE path also give a 100 ms vibration
                        // before launching.
                        DeepLinkData deepLinkData = new DeepLinkData(deeplink);
                        if (deepLinkData.getPath().equals(DeepLinkPath.FEATURE.getPathName())) {
                            AudioAndHapticFeedbackManager.getInstance().vibrate(100);
                        }

                        // Launches with the chosen click trackers, which may be null when no
                        // branch supplied any.
                        DeepLinkLauncherKt.launchDeepLinkWithTrackers(getContext(), deeplink, PlacementName.FOOTBALL_SCORE_BAR, DeepLinkSourcePlacement.FOOTBALL_BAR, trackers);

                        // Logs the click with placement, campaign id (empty without a campaign),
                        // the deeplink's id and the match event id. This happens only when a match
                        // is set.
                        if (currentMatch != null) {
                            String campaignId = mCurrentCampaign != null ? mCurrentCampaign.getId() : "";
                            FootballEventListener.INSTANCE.onScoreClickAction(currentMatch, placement, campaignId, deepLinkData.getDeepLinkId(), matchEventId);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }).subscribeOn(Schedulers.computation())
            .subscribe();

    /**
     * Turns horizontal flings into option open and close. A leftward swipe of more than 20 px at
     * more than 35 px/s opens the options, and the mirrored rightward swipe closes them. Example:
     * a start x of 300 and an end x of 250 at velocity −400 opens the options.
     */
    class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final float SWIPE_MIN_DISTANCE = 20;
        private static final float SWIPE_THRESHOLD_VELOCITY = 35;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {

                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    openOptions(true);
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    closeOptions(false);
                    return true;
                }
            } catch (Exception e) {
                BLog.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;

        }
    }

    /**
     * Keyboard service used for the hide overlay. handleKBOpen replaces it, and the XML
     * constructors leave it null until then.
     */
    private BobbleKeyboard keyboard;

    /**
     * Only this constructor sets keyboard, currentMatch and tutorialRunnable. The two XML
     * constructors go straight to init with all three still null.
     */
    public FootballScoreCardView(Context context, BobbleKeyboard keyboard, FootballMatch currentMatch) {
        super(context);
        this.keyboard = keyboard;
        this.currentMatch = currentMatch;
        // The tutorial reveals the options without logging a user open, slides them shut 3000 ms
        // later, and records in FootballPref that the tutorial was shown, so showTutorial never
        // posts it again.
        tutorialRunnable = () -> {
            removeCallbacks(tutorialRunnable);
            openOptions(false);
            postDelayed(() -> closeOptions(false), 3000);
            FootballEventListener.INSTANCE.onTutorialPromptDisplayed();
            FootballPref.getInstance().putFootballBarTutorialShown(true);
            FootballPref.getInstance().apply();
        };
        // init must run after tutorialRunnable is assigned. init calls setHasUserAcknowledgedBar,
        // which calls showTutorial, which posts tutorialRunnable.
        init();
    }

    public FootballScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FootballScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    boolean isHideUIVisible = false;

    /**
     * Builds the view: inflates the layout into this scroll view, sizes the score container,
     * prepares the sticker animation, wires listeners and snapping, and requests a campaign.
     * Fields with initializers, currentLanguage included even though it is declared last, are
     * already set when this runs, because Java runs instance initializers before the constructor
     * body.
     */
    private void init() {
        binding = FootballScoreCardBinding.inflate(LayoutInflater.from(getContext()), this);

        try {
            // An unparsable colour string from the preferences only logs; the share button keeps
            // its layout colour.
            int color = Color.parseColor(FootballPref.getInstance().getLiveScoreBarBackgroundColor());
            binding.shareButton.setTextColor(color);
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }

        // Making the score container exactly as wide as the screen puts the options panel just
        // past the right edge, reachable only by scrolling.
        binding.scoreCardContainer.getLayoutParams().width = getDeviceWidth();
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);

        // Overwrites the 45-second initializer with the configured repeat interval before any
        // timer is scheduled.
        mBannerRepeatDuration = FootballPref.getInstance().getCampaignBannerRepeatIntervalInMilli();

        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.eventStickerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    String campaignId = "", deeplinkId = "";
                    if (mCurrentCampaign != null) {
                        campaignId = mCurrentCampaign.getId();

                        ContentEvent event = getStickerDeeplink();
                        if (ValueUtils.isNotNull(event)) {
                            if (ValueUtils.isNotEmpty(event.getDeeplink())) {
                                DeepLinkData deepLinkData = new DeepLinkData(event.getDeeplink());
                                deeplinkId = deepLinkData.getDeepLinkId();
                                DeepLinkLauncherKt.prefetchDeepLink(event.getDeeplink());
                            }
                        }
                    }
                    FootballEventListener.INSTANCE.onEventStickerDisplayed(currentMatch, campaignId, deeplinkId);

                    // The keyed tag holds the ContentEvent set in showEventSticker(ContentEvent,
                    // …). If the tag is missing or the event gives no duration, the sticker stays
                    // 15000 ms.
                    Object tag = binding.eventStickerImage.getTag(STICKER_TAG_ID);
                    Integer displayDuration = null;
                    if (tag instanceof ContentEvent) {
                        displayDuration = ((ContentEvent) tag).getDisplayDurationMs();
                    }
                    if (displayDuration == null) {
                        displayDuration = 15000;
                    }
                    // After the duration, the sticker views are hidden and the image drawable and
                    // event tag are cleared. An empty drawable is what lets the banner timer and
                    // the next setMatchData show content again.
                    binding.eventStickerImage.postDelayed(() -> {
                        hideEventSticker();
                        binding.eventStickerImage.clearAnimation();
                        binding.eventStickerImage.setImageDrawable(null);
                        binding.eventStickerImage.setTag(STICKER_TAG_ID, null);
                    }, displayDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Always acknowledges during init. This hides the prompt, may post the tutorial and
        // renders currentMatch if one is set, so the prompt branch of setHasUserAcknowledgedBar is
        // reached only through outside calls.
        setHasUserAcknowledgedBar(true, false);

        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Ignored unless the options are revealed, so a tap on the half-visible button during a
        // scroll does nothing.
        binding.removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOptionsOpen) return;
                FootballEventListener.INSTANCE.logRemoveButtonClicked(currentMatch);
                showHideUi();
            }
        });

        // Accepting the prompt saves the acknowledgement, picks a campaign as if on first launch,
        // and then switches the bar out of prompt mode and renders the match.
        binding.promptCtaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FootballEventListener.INSTANCE.onScorebarTurnOnClick();
                FootballPref.getInstance().setUserAcknowledgedFootballBar();
                FootballPref.getInstance().apply();
                getCampaignBanner(true);
                setHasUserAcknowledgedBar(true, true);
            }
        });

        binding.changeScoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOptionsOpen) return;
                FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                if (footballLiveScore != null) {
                    // Asks the live-score source to change preference, then slides the options
                    // shut. Clearing isRecurringUiSetOnce lets the next setMatchData start
                    // recurring or pre-match rotation again from scratch.
                    footballLiveScore.changePreference(true);
                }
                closeOptions(false);
                isRecurringUiSetOnce = false;
            }
        });
        // All of these views share deeplinkClick, which tells them apart by identity. A new
        // clickable view needs a matching branch in that handler, or its taps resolve to no
        // deeplink.
        binding.sideLogo.setOnClickListener(deeplinkClick);
        binding.bannerImage.setOnClickListener(deeplinkClick);
        binding.shareButton.setOnClickListener(deeplinkClick);
        binding.shareIcon.setOnClickListener(deeplinkClick);
        // ConstraintLayout Groups do not pass clicks down, so the listener is set on each
        // referenced child by id.
        setGroupClickListener(binding.generalScoreGroup, deeplinkClick);
        setGroupClickListener(binding.penaltyScoreGroup, deeplinkClick);
        setGroupClickListener(binding.upcomingCompartment, deeplinkClick);
        binding.recurringStatsView.setOnClickListener(deeplinkClick);
        binding.eventStickerImage.setOnClickListener(deeplinkClick);
        binding.eventStickerTitle.setOnClickListener(deeplinkClick);
        binding.eventStickerSubtitle1.setOnClickListener(deeplinkClick);
        binding.eventStickerSubtitle2.setOnClickListener(deeplinkClick);
        binding.eventStickerTeamIcon.setOnClickListener(deeplinkClick);
        binding.tapToShareText.setOnClickListener(deeplinkClick);
        binding.eventStickerContainer.setOnClickListener(deeplinkClick);

        // Order matters: snapping listeners first, then the middle area restored and the sticker
        // hidden, and only then the campaign request, whose banner may cover the restored
        // compartment.
        initSnapping();
        restoreLastKnownCompartment();
        hideEventSticker();
        if (hasUserAcknowledgedBar) {
            getCampaignBanner(true);
        }
    }

    private boolean isScrolling = false;

    /**
     * The scroll listener records where a drag began, and the touch listener, on release, decides
     * whether to snap open or closed.
     */
    private void initSnapping() {
        // The old scroll X is taken only on the first change of a gesture, so processScroll
        // measures the whole drag from its start.
        setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!isScrolling) {
                previousScrollX = oldScrollX;
            }
            isScrolling = true;
        });

        // Before acknowledgement, every touch is consumed so the bar cannot be scrolled. On
        // release or cancel, returning true keeps the release away from HorizontalScrollView's own
        // handling, so processScroll's snap replaces its fling.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hasUserAcknowledgedBar) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    processScroll();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Snaps by drag distance from where the gesture began. Example: starting at 0 and releasing at
     * 35 gives delta 35 > 20, so the options open. Releasing at 10 leaves delta within ±20, so the
     * bar returns to whichever state isOptionsOpen already holds.
     */
    private void processScroll() {
        int SCROLL_THRESHOLD = 20;
        int delta = getScrollX() - previousScrollX;

        if (delta > SCROLL_THRESHOLD) {
            openOptions(true);
        } else if (delta < -SCROLL_THRESHOLD) {
            closeOptions(true);
        } else {
            if (isOptionsOpen) {
                openOptions(true);
            } else {
                closeOptions(true);
            }
        }

        // Resetting isScrolling lets the next drag's first scroll change record a fresh starting
        // position.
        previousScrollX = getScrollX();
        isScrolling = false;
    }

    private int previousScrollX;

    /**
     * getWidth() is at least the maximum scroll, and smoothScrollTo clamps to the scroll range, so
     * this always lands on the far right with the options fully shown.
     */
    private void openOptions(boolean snapping) {
        if (!hasUserAcknowledgedBar) return;
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        // snapping is true for user gestures. Only those log an open and cancel a pending
        // tutorial; the tutorial itself passes false.
        if (snapping) {
            FootballEventListener.INSTANCE.logUserOpenOptions(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * Here snapping chooses an instant jump. User drags close at once, while fling, tutorial and
     * programmatic closes animate.
     */
    private void closeOptions(boolean snapping) {
        isOptionsOpen = false;
        if (snapping) {
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    private void restoreLastKnownCompartment() {
        // A stored event code is skipped because sticker views need a loaded image. Null means no
        // compartment has been set yet, so nothing changes.
        if (lastKnownNonBannerCompartment != null && lastKnownNonBannerCompartment != COMPARTMENT_EVENT) {
            setMiddleCompartment(lastKnownNonBannerCompartment);
        }
    }

    /**
     * Restarts the repeating banner task. The first run and every later run come
     * mBannerRepeatDuration apart. The task runs on the Timer's thread and only posts the banner
     * runnable to the UI thread, and it skips a cycle while the hide overlay is open or a sticker
     * image is present.
     */
    private void scheduleBannerTimer() {
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }
        mBrandDisplayTimer = new Timer();
        mBrandDisplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isHideUIVisible && binding.eventStickerImage.getDrawable() == null) {
                    post(mCampaignBannerRunnable);
                }
            }
        }, mBannerRepeatDuration, mBannerRepeatDuration);
    }

    /**
     * Logs the bar display with three comma-joined deeplink ids: score share, match score and
     * match stats. With a campaign, its own deeplinks are used even when empty, giving for example
     * "s1,,t3". Nothing is logged when isShown is false.
     */
    private void sendScoreBarDisplayedEvent(boolean isShown) {
        if (isShown) {
            String scoreShareDeeplinkRaw = FootballPref.getInstance().getLiveFootballScoreShareDeeplink().getDeeplink();
            String matchScoreDeeplinkRaw = FootballPref.getInstance().getLiveFootballMatchScoreDeeplink().getDeeplink();
            String matchStatsDeeplinkRaw = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink().getDeeplink();
            String scoreDeeplinkCampaignId = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getScoreShareDeeplink() : scoreShareDeeplinkRaw);
            String histDeeplinkRaw = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getMatchScoreDeeplink() : matchScoreDeeplinkRaw);
            String statsDeeplinkRaw = getCampaignDeeplinkId(mCurrentCampaign != null ? mCurrentCampaign.getMatchStatsDeeplink() : matchStatsDeeplinkRaw);
            String deeplinkRaw = scoreDeeplinkCampaignId + "," + histDeeplinkRaw + "," + statsDeeplinkRaw;
            FootballEventListener.INSTANCE.logScoreBarShownEvent(currentMatch, deeplinkRaw);
        }
    }

    private String getCampaignDeeplinkId(String deeplink) {
        if (ValueUtils.isEmpty(deeplink)) {
            return "";
        }
        DeepLinkData deepLinkData = new DeepLinkData(deeplink);
        return deepLinkData.getDeepLinkId();
    }

    /**
     * The sticker event for clicks and display logging. The container's ContentEvent tag comes
     * first, then the branded event whose brand campaign id equals the current campaign's id, then
     * the match's plain sticker event. With no match it returns null.
     */
    private ContentEvent getStickerDeeplink() {
        Object tag = binding.eventStickerContainer.getTag();
        if (tag instanceof ContentEvent) {
            return (ContentEvent) tag;
        } else {
            ContentEvent event = null;
            if (currentMatch == null) {
                return null;
            }
            List<ContentEvent> brandedEvents = currentMatch.getBrandedStickerEvent();
            if (!ValueUtils.isEmptyList(brandedEvents) && mCurrentCampaign != null) {
                for (int i = 0; i < brandedEvents.size(); i++) {
                    event = brandedEvents.get(i);
                    if (Objects.equals(mCurrentCampaign.getId(), event.getBrandCampaignId())) {
                        return event;
                    }
                }
                if (currentMatch.getStickerEvent() != null) {
                    return currentMatch.getStickerEvent();
                }
                return null;
            } else {
                return currentMatch.getStickerEvent();
            }
        }
    }

    public void setShakeAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_slow));
    }

    /**
     * Switches the left score card between the regular score group and the penalty score group.
     */
    private void setFirstCompartment(String compartmentName) {
        if (compartmentName.equals(GENERAL_COMPARTMENT)) {
            binding.generalScoreGroup.setVisibility(View.VISIBLE);
            binding.penaltyScoreGroup.setVisibility(View.GONE);
        } else {
            binding.generalScoreGroup.setVisibility(View.GONE);
            binding.penaltyScoreGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overloads default the sub-compartment to -1 and the subtitle flag to false. Only
     * COMPARTMENT_EVENT reads them, and for it -1 selects the share layout.
     */
    private void setMiddleCompartment(int compartment) {
        setMiddleCompartment(compartment, -1);
    }

    private void setMiddleCompartment(int compartment, int subCompartment) {
        setMiddleCompartment(compartment, subCompartment, false);
    }

    private void setMiddleCompartment(int compartment, int subCompartment, boolean showSubTitle1) {
        // Banner and event are temporary overlays, so they are not stored as the place to return
        // to.
        if (compartment != COMPARTMENT_BANNER && compartment != COMPARTMENT_EVENT) {
            lastKnownNonBannerCompartment = compartment;
        }

        // Once recurring stats have run, switching to any other compartment restarts the rotation
        // timer with a full interval, so rotation keeps ticking in the background. setRecurringUi
        // updates the recurring views but does not make them visible again.
        if (compartment != COMPARTMENT_RECURRING && isRecurringUiSetOnce) {
            removeCallbacks(recurringRunnable);
            postDelayed(recurringRunnable, FootballMatch.Companion.getRecurringTimeMs());
        }

        // Each full-compartment case shows one container and hides the other five. Codes with no
        // case, such as EVENT_SHARE or EVENT_DESC passed as the main code, only update
        // lastKnownNonBannerCompartment and the rotation timer.
        switch (compartment) {
            case COMPARTMENT_RECURRING:
                binding.recurringCompartment.setVisibility(View.VISIBLE);
                binding.upcomingCompartment.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_UPCOMING:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingCompartment.setVisibility(View.VISIBLE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_NON_SHAREABLE_DESC:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingCompartment.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.VISIBLE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_SHAREABLE_DESC:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingCompartment.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.VISIBLE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            // The banner case only makes the banner visible and leaves the other containers alone,
            // so restoring the last known compartment afterwards sets the banner back to GONE.
            case COMPARTMENT_BANNER:
                binding.bannerImage.setVisibility(View.VISIBLE);
                break;
            case COMPARTMENT_PENALTY:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingCompartment.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.VISIBLE);
                break;
            case COMPARTMENT_EVENT:
                showEventSticker(subCompartment, showSubTitle1);
                break;
        }
    }

    /**
     * Shows one pre-match item chosen by preMatchCurrentRecurring: a stat row, an event
     * description, or upcoming text. It then reschedules itself. Each item's actions go into the
     * matching view's tag for deeplinkClick, and its impression trackers are logged when the item
     * is shown.
     */
    private void setPreMatchRecurringUi(FootballMatch match) {
        isRecurringUiSetOnce = true;
        hideEventSticker();
        // A campaign replaces the preference stats override even when its own getMatchStats() is
        // null. Only without a campaign does statsClickData apply.
        Map recurringMatchStatsOverride = null;
        if (statsClickData != null) {
            recurringMatchStatsOverride = statsClickData.getData();
        }

        if (mCurrentCampaign != null) {
            brandedPoweredBy = mCurrentCampaign.getPoweredBy();
            recurringMatchStatsOverride = mCurrentCampaign.getMatchStats();
        }
        FootballMatch.PreRecurringInfo preRecurringInfo = match.getPreMatchRecurringInfo(preMatchCurrentRecurring, brandedPoweredBy == null ? defaultPoweredBy : brandedPoweredBy, recurringMatchStatsOverride);

        // A null item returns before reposting, which ends the pre-match rotation until something
        // calls this method again.
        if (preRecurringInfo == null) return;
        if (preRecurringInfo.getCompartmentType() == COMPARTMENT_RECURRING) {
            binding.recurringTitle.setText(preRecurringInfo.getTitle());
            binding.recurringTitle.setSelected(true);
            Glide.with(this).load(preRecurringInfo.getTeam1Icon()).into(binding.recurringTeam1Icon);
            Glide.with(this).load(preRecurringInfo.getTeam2Icon()).into(binding.recurringTeam2Icon);
            binding.recurringTeam1Desc.setText(preRecurringInfo.getTeam1Desc());
            binding.recurringTeam1Desc.setSelected(true);
            binding.recurringTeam2Desc.setText(preRecurringInfo.getTeam2Desc());
            binding.recurringTeam2Desc.setSelected(true);

            binding.recurringStatsView.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }

            setMiddleCompartment(COMPARTMENT_RECURRING);
        } else if (preRecurringInfo.getCompartmentType() == COMPARTMENT_EVENT_DESC) {
            // Clears the plain tag only; the keyed sticker tag and the container tag are separate
            // slots.
            binding.eventStickerImage.setTag(null);
            binding.eventStickerTitle.setText(preRecurringInfo.getTitle());
            binding.eventStickerTitle.setSelected(true);

            binding.eventStickerSubtitle2.setText(preRecurringInfo.getSubTitle());
            binding.eventStickerSubtitle2.setSelected(true);
            Glide.with(binding.eventStickerTeamIcon).load(preRecurringInfo.getTeam1Icon()).into(binding.eventStickerTeamIcon);

            binding.eventStickerContainer.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }

            setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_DESC);
            // showEventSticker makes the image visible, so it is hidden again here to show a
            // text-only description.
            binding.eventStickerImage.setVisibility(View.GONE);
        } else if (preRecurringInfo.getCompartmentType() == COMPARTMENT_UPCOMING) {
            binding.upcomingTitle.setText(preRecurringInfo.getTitle());
            binding.upcomingTitle.setSelected(true);

            binding.upcomingSubtitle.setText(preRecurringInfo.getSubTitle());
            binding.upcomingSubtitle.setSelected(true);
            binding.upcomingCompartment.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }

            setMiddleCompartment(COMPARTMENT_UPCOMING);
        }

        // removeCallbacks before postDelayed keeps at most one pending rotation, even when
        // setMatchData or getCampaignBanner call this between ticks.
        removeCallbacks(preMatchRecurringRunnable);
        isRunningPreMatchRecurring = true;
        postDelayed(preMatchRecurringRunnable, FootballMatch.Companion.getRecurringPreMatchStatTimeout());
    }

    /**
     * Advances to the next pre-match item and redraws using whatever currentMatch holds when it
     * fires.
     */
    Runnable preMatchRecurringRunnable = new Runnable() {
        @Override
        public void run() {
            preMatchCurrentRecurring++;
            setPreMatchRecurringUi(currentMatch);
        }
    };

    /**
     * Advances the live recurring stat. It is posted by setRecurringUi and re-armed by
     * setMiddleCompartment.
     */
    Runnable recurringRunnable = new Runnable() {
        @Override
        public void run() {
            currentRecurring++;
            setRecurringUi(currentMatch);
        }
    };

    /**
     * Fills the recurring views for stat index currentRecurring and schedules the next tick. It
     * never changes which compartment is visible; setMatchData or setMiddleCompartment do that. A
     * null item returns without rescheduling, which stops the rotation.
     */
    private void setRecurringUi(FootballMatch match) {
        isRecurringUiSetOnce = true;
        Map recurringMatchStatsOverride = null;
        if (statsClickData != null) {
            recurringMatchStatsOverride = statsClickData.getData();
        }
        if (mCurrentCampaign != null) {
            recurringMatchStatsOverride = mCurrentCampaign.getMatchStats();
        }

        FootballMatch.RecurringInfo recurringInfo = match.getRecurringInfo(currentRecurring, recurringMatchStatsOverride);
        if (recurringInfo == null) return;

        binding.recurringTitle.setText(recurringInfo.getTitle());
        binding.recurringTitle.setSelected(true);
        Glide.with(this).load(recurringInfo.getTeam1Icon()).into(binding.recurringTeam1Icon);
        Glide.with(this).load(recurringInfo.getTeam2Icon()).into(binding.recurringTeam2Icon);
        binding.recurringTeam1Desc.setText(recurringInfo.getTeam1Desc());
        binding.recurringTeam1Desc.setSelected(true);
        binding.recurringTeam2Desc.setText(recurringInfo.getTeam2Desc());
        binding.recurringTeam2Desc.setSelected(true);

        binding.recurringStatsView.setTag(recurringInfo.getFootballDefaultActions());
        if (recurringInfo.getFootballDefaultActions() != null) {
            Tracker.Companion.logMultiple(recurringInfo.getFootballDefaultActions().getImpressionTrackers());
        }

        removeCallbacks(recurringRunnable);
        postDelayed(recurringRunnable, FootballMatch.Companion.getRecurringTimeMs());
    }

    /**
     * Remembers whether subtitle 1 had text when the sticker was loaded, so the delayed switch to
     * the description layout shows the same subtitles.
     */
    private boolean tapToShareShowSubTitle1 = false;

    /**
     * The literal 8 equals COMPARTMENT_EVENT. After the tap-to-share timeout, this turns the
     * sticker's "tap to share" layout into its description layout.
     */
    Runnable tapToShareDismissRunnable = () -> setMiddleCompartment(8, COMPARTMENT_EVENT_DESC, tapToShareShowSubTitle1);

    /**
     * Lays out the sticker area. EVENT_DESC shows title, subtitle 2, team icon and optionally
     * subtitle 1. Any other value, -1 and EVENT_SHARE included, shows only the image with the "tap
     * to share" text.
     */
    private void showEventSticker(int compartment, boolean showSubTitle1) {
        binding.eventStickerImage.setVisibility(View.VISIBLE);
        binding.eventStickerContainer.setVisibility(View.VISIBLE);
        if (compartment == COMPARTMENT_EVENT_DESC) {
            binding.eventStickerSubtitle1.setVisibility(showSubTitle1 ? View.VISIBLE : View.GONE);
            binding.eventStickerSubtitle2.setVisibility(View.VISIBLE);
            binding.eventStickerTeamIcon.setVisibility(View.VISIBLE);
            binding.eventStickerTitle.setVisibility(View.VISIBLE);
            binding.tapToShareText.setVisibility(View.GONE);
        } else {
            binding.eventStickerSubtitle1.setVisibility(View.GONE);
            binding.eventStickerSubtitle2.setVisibility(View.GONE);
            binding.eventStickerTeamIcon.setVisibility(View.GONE);
            binding.eventStickerTitle.setVisibility(View.GONE);
            binding.tapToShareText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every sticker view but keeps the drawable and tags. Callers clear those separately
     * when the sticker should be gone for good.
     */
    private void hideEventSticker() {
        binding.eventStickerImage.setVisibility(View.GONE);
        binding.eventStickerSubtitle1.setVisibility(View.GONE);
        binding.eventStickerSubtitle2.setVisibility(View.GONE);
        binding.eventStickerTeamIcon.setVisibility(View.GONE);
        binding.eventStickerTitle.setVisibility(View.GONE);
        binding.tapToShareText.setVisibility(View.GONE);

        binding.eventStickerContainer.setVisibility(View.GONE);
    }

    /**
     * Only the pending tutorial is cancelled. Banner timer and rotation runnables keep their
     * schedule until the view detaches.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
    }

    /**
     * On every open, the keyboard reference is refreshed, any hide overlay removed and the options
     * closed at once. A new session also drops the current sticker and banner images, restores the
     * last compartment and asks for a campaign. That request is not a first launch, so the display
     * event is not logged.
     */
    public void handleKBOpen(boolean newSession, BobbleKeyboard keyboard) {
        this.keyboard = keyboard;
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) {
            showTutorial();
        }
        if (newSession) {
            promptDisplayDuration = System.currentTimeMillis();
            hideEventSticker();
            binding.eventStickerImage.setImageDrawable(null);
            binding.eventStickerImage.setVisibility(View.GONE);
            restoreLastKnownCompartment();
            binding.bannerImage.setImageDrawable(null);
            getCampaignBanner(false);
        }
    }

    Runnable tutorialRunnable;

    /**
     * Waits 4000 ms before the tutorial plays. It never schedules once the preference says the
     * tutorial was shown.
     */
    private void showTutorial() {
        if (FootballPref.getInstance().getFootballBarTutorialShown()) return;
        removeCallbacks(tutorialRunnable);
        postDelayed(tutorialRunnable, 4000);
    }

    /**
     * The banner timer runs only while attached; detaching cancels it, and each re-attach starts a
     * new one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleBannerTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }
    }

    /**
     * Looks each id up inside this view and compares by identity, so an id the group references
     * but this layout lacks never matches.
     */
    private boolean containView(Group group, View view) {
        int[] ids = group.getReferencedIds();
        for (int i : ids) {
            if (findViewById(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * findViewById is called without a null check, so every id the group references must exist in
     * this layout.
     */
    private void setGroupClickListener(Group group, View.OnClickListener onClickListener) {
        int[] ids = group.getReferencedIds();
        for (int i : ids) {
            findViewById(i).setOnClickListener(onClickListener);
        }
    }

    public boolean isEventClickedView(View view) {
        return view == binding.eventStickerImage ||
                view == binding.eventStickerTitle ||
                view == binding.eventStickerSubtitle1 ||
                view == binding.eventStickerSubtitle2 ||
                view == binding.eventStickerTeamIcon ||
                view == binding.tapToShareText ||
                view == binding.eventStickerContainer;
    }

    /**
     * Counts a session, shakes the share icon every getShareIconAnimSession() sessions, and on a
     * background thread either rolls for a new campaign or keeps the current one. The result is
     * applied on the main thread. Example: stored count 9 becomes 10, and with an animation
     * session of 5, 10 % 5 == 0 makes the icon shake.
     */
    public void getCampaignBanner(boolean isFirstLaunch) {
        mCurrentSessionCount = FootballPref.getInstance().getCurrentSessionCount() + 1;
        FootballPref.getInstance().updateCurrentSessionCount(mCurrentSessionCount);

        if (mCurrentSessionCount % FootballPref.getInstance().getShareIconAnimSession() == 0) {
            setShakeAnimation(binding.shareIcon);
        }

        // Picks a campaign by its distribution percentage on campaign sessions
        Single.fromCallable(() -> {
                    // The defaults are refreshed here on the io thread, so changed preferences
                    // take effect from the next campaign request on.
                    defaultSideLogo = FootballPref.getInstance().getLiveFootballSideBarLogo();
                    statsClickData = FootballPref.getInstance().getLiveFootballMatchStatsClickData();
                    defaultPoweredBy = FootballPref.getInstance().getLiveFootballPoweredBy();
                    boolean isPercentageHit = false;
                    FootballCampaignItem campaignItem = null;
                    // A roll happens on first launch and on every getCampaignSessionCount()-th
                    // session. The roll is 1–100, and the first item whose distribution percentage
                    // is at least the roll wins, with the last item winning whatever is left.
                    // Example: items at 30, 70, 100 with roll 55 pick the second item. An item
                    // with a null percentage stops the search with no pick.
                    if (isFirstLaunch || mCurrentSessionCount % FootballPref.getInstance().getCampaignSessionCount() == 0) {
                        int percentage = new Random().nextInt(100) + 1;
                        FootballCampaign campaign = FootballPref.getInstance().getFootballCampaignList();
                        if (ValueUtils.isNotEmptyList(campaign)) {
                            for (int i = 0; i < campaign.size(); i++) {
                                FootballCampaignItem item = campaign.get(i);
                                if (item.getDistributionPercentage() == null) {
                                    break;
                                }
                                if (percentage <= item.getDistributionPercentage() || i == campaign.size() - 1) {
                                    isPercentageHit = true;
                                    campaignItem = item;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Between rolls, the current campaign is carried over with isPercentageHit
                        // false, which makes onSuccess re-show it without a banner.
                        campaignItem = mCurrentCampaign;
                    }
                    return new Pair<>(isPercentageHit, campaignItem);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull Pair<Boolean, FootballCampaignItem> item) {
                        // A carried-over campaign is re-shown with fromPrompt true, which
                        // refreshes its side logo but skips the banner. A fresh or empty pick goes
                        // to the else branch.
                        if (!item.first && item.second != null) {
                            showCampaignBanner(item.second, true, isFirstLaunch, true);
                        } else {
                            // Covers a fresh pick and an empty pick alike. Null clears the
                            // campaign, so clicks fall back to pref defaults and
                            // showCampaignBanner only refreshes the default side logo.
                            mCurrentCampaign = item.second;
                            showCampaignBanner(mCurrentCampaign, true, isFirstLaunch, false);
                            // On first launch, when pre-match rotation was already running, it is
                            // redrawn at once so the new campaign's stats override and powered-by
                            // apply.
                            boolean upcomingMatch = currentMatch != null && "upcomingMatch".equals(currentMatch.getMatchStatusCode());
                            if (isFirstLaunch && isRecurringUiSetOnce && upcomingMatch) {
                                setPreMatchRecurringUi(currentMatch);
                            }
                        }
                        // The bar-displayed event is logged only for first-launch requests, from
                        // init or from the prompt button.
                        sendScoreBarDisplayedEvent(isFirstLaunch);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * Initial value is 45 seconds in milliseconds; init replaces it from FootballPref before any
     * timer uses it.
     */
    private long mBannerRepeatDuration = 45 * 1000;

    /**
     * Loads a campaign's banner and side logo. The banner is skipped on first launch and when
     * fromPrompt is true, and the logo loads only when showLogo is true. A null item takes the
     * default-logo path. Nothing happens before acknowledgement, with an invalid context, or when
     * the item's placement list is empty.
     */
    private void showCampaignBanner(FootballCampaignItem item, boolean showLogo, boolean isFirstLaunch, boolean fromPrompt) {
        if (!hasUserAcknowledgedBar) return;
        if (!CommonUtils.isContextValid(getContext()) || (item != null && ValueUtils.isEmptyList(item.getPlacements()))) {
            return;
        }

        // A campaign with neither placement is dropped as current, so clicks and stats fall back
        // to defaults. The dropped value is mCurrentCampaign even when item is a different object.
        if (item != null && !item.getPlacements().contains("banner") && !item.getPlacements().contains("sidebar")) {
            mCurrentCampaign = null;
        }

        // Prefers the animated banner URL and falls back to the static one. Integer.MIN_VALUE is
        // Glide's Target.SIZE_ORIGINAL, so the image loads at its own size.
        if (item != null && item.getPlacements().contains("banner") && !isFirstLaunch && !fromPrompt) {
            String bannerResource = item.getAnimatedBannerImageURL();
            if (ValueUtils.isEmpty(bannerResource)) {
                bannerResource = item.getBannerImageURL();
            }
            Glide.with(getContext()).load(bannerResource).override(Integer.MIN_VALUE).listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    // Only a successful load counts: impressions are logged, the banner zooms in,
                    // and the repeat timer restarts so the next banner comes a full interval after
                    // this one.
                    if (!isSuccess) return;
                    if (ValueUtils.isNotEmptyList(item.getImpressionTrackers())) {
                        ImpressionTracker.logMultiple(item.getImpressionTrackers(), null);
                    }
                    setMiddleCompartment(COMPARTMENT_BANNER);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                    binding.bannerImage.startAnimation(animation);
                    binding.bannerImage.setTag(item);
                    scheduleBannerTimer();
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Display is logged after the zoom with the banner deeplink's id, or
                            // with "" when the campaign has no banner deeplink.
                            if (ValueUtils.isNotEmpty(item.getBannerDeeplink())) {
                                DeepLinkData deepLinkData = new DeepLinkData(item.getBannerDeeplink());
                                FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "banner", item.getId(), deepLinkData.getDeepLinkId());
                            } else {
                                FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "banner", item.getId(), "");
                            }
                            // After getIntervalForCampaign() ms the middle area returns to its
                            // last compartment and the banner's drawable, animation and tag are
                            // cleared. If no compartment was ever stored, the banner stays visible
                            // but empty.
                            binding.bannerImage.postDelayed(() -> {
                                restoreLastKnownCompartment();
                                binding.bannerImage.setImageDrawable(null);
                                binding.bannerImage.clearAnimation();
                                binding.bannerImage.setTag(null);
                            }, FootballPref.getInstance().getIntervalForCampaign());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }).into(binding.bannerImage);
        }

        if (item != null && item.getPlacements().contains("sidebar") && showLogo) {
            // Prefers the animated logo URL. The logo becomes visible and is brand-tagged only
            // after a successful load, so a failed load leaves the previous logo state as it was.
            String logoResource = item.getAnimatedLogoImageURL();
            if (ValueUtils.isEmpty(logoResource)) {
                logoResource = item.getLogoImageURL();
            }
            Glide.with(getContext()).load(logoResource).override(Integer.MIN_VALUE).listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (!isSuccess) return;
                    if (ValueUtils.isNotEmptyList(item.getLogoImpressionTrackers())) {
                        ImpressionTracker.logMultiple(item.getLogoImpressionTrackers(), null);
                    }
                    if (ValueUtils.isNotEmpty(item.getLogoDeeplink())) {
                        DeepLinkData deepLinkData = new DeepLinkData(item.getLogoDeeplink());
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo", item.getId(), deepLinkData.getDeepLinkId());
                    } else {
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo", item.getId(), "");
                    }
                    binding.sideLogo.setVisibility(VISIBLE);
                    binding.sideLogo.setTag(BRAND_TAG_ID, item);
                }
            }).into(binding.sideLogo);
        } else if (defaultSideLogo != null && ValueUtils.isNotEmpty(defaultSideLogo.getUrl()) && showLogo) {
            // Without a campaign sidebar placement, the preference default logo is shown when it
            // has a URL. The display is still logged under the passed campaign's id when there is
            // one.
            GlideUtilsKt.renderUrl(binding.sideLogo, defaultSideLogo.getUrl(), requestBuilder -> requestBuilder.listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (!isSuccess) return;
                    if (ValueUtils.isNotEmptyList(defaultSideLogo.getImpressionTrackers())) {
                        ImpressionTracker.logMultiple(defaultSideLogo.getImpressionTrackers(), null);
                    }
                    binding.sideLogo.setVisibility(VISIBLE);
                    if (defaultSideLogo != null && ValueUtils.isNotEmpty(defaultSideLogo.getDeeplink())) {
                        DeepLinkData deepLinkData = new DeepLinkData(defaultSideLogo.getDeeplink());
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo", item != null ? item.getId() : "", deepLinkData.getDeepLinkId());
                    } else {
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo", item != null ? item.getId() : "", "");
                    }
                }
            }));
        } else if (showLogo) {
            // With showLogo set and no logo source, the side logo is hidden. When showLogo is
            // false, its state is left alone.
            binding.sideLogo.setVisibility(View.GONE);
        }
    }

    private boolean isOptionsOpen;
    private GestureDetector mGestureDetector;

    /**
     * The sticker container and banner cover part of the bar, so they take the same background
     * colour to blend in.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        binding.eventStickerContainer.setBackgroundColor(color);
        binding.bannerImage.setBackgroundColor(color);
    }

    private boolean hasUserAcknowledgedBar = false;

    /**
     * With false, the prompt is shown and filled and the touch listener blocks scrolling. With
     * true, the score bar is marked enabled in FootballPref, the prompt hidden, the tutorial
     * possibly scheduled and the current match rendered. logDismissReason adds a "system"
     * dismiss-reason event, which only the prompt button requests.
     */
    public void setHasUserAcknowledgedBar(boolean hasUserAcknowledgedBar, boolean logDismissReason) {
        this.hasUserAcknowledgedBar = hasUserAcknowledgedBar;
        if (!hasUserAcknowledgedBar) {
            promptDisplayDuration = System.currentTimeMillis();
            binding.promptLayout.setVisibility(View.VISIBLE);
            setPromptData();
        } else {
            FootballPref.getInstance().setIPLScoreBarEnabled(true);
            FootballPref.getInstance().apply();
            binding.promptLayout.setVisibility(View.GONE);
            if (logDismissReason) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
            }
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * Covers the keyboard's input view with a full-size hide dialog and asks the keyboard for
     * full-screen touch, so taps outside the bar reach the overlay. It does nothing when the
     * keyboard or its input view is missing.
     */
    private void showHideUi() {
        if (keyboard != null && keyboard.mInputView != null) {
            isHideUIVisible = true;
            ViewGroup inputView = (ViewGroup) keyboard.mInputView;
            closeOptions(false);
            // Removing first keeps a second tap from stacking two overlays.
            removeHideUi();
            keyboard.requestFullScreenTouchAccess();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_football_hide_dialog, null);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            inputView.addView(view);
            view.setTag(TAG_FOR_HIDE_UI);
            // Tapping the dimmed backdrop dismisses the dialog without changing any setting.
            view.setOnClickListener(v -> {
                removeHideUi();
            });
            view.findViewById(R.id.hide_current_match).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FootballEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, false);
                    removeHideUi();
                    // setTime to next day 6AM
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 1); // Next day
                    calendar.set(Calendar.HOUR_OF_DAY, 6);  // 6 AM
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    CricketPrefs.getInstance().setIPLScoreBarEnabled(false);
                    CricketPrefs.getInstance().setReactivateScoreBarAt(calendar.getTimeInMillis());
                    CricketPrefs.getInstance().apply();
                    if (keyboard.mKeyboardSwitcher != null) {
                        keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
                    }
                }
            });
            view.findViewById(R.id.hide_completely).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FootballEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, true);
                    // Turns the bar off with no reactivation time, stops the score card and logs
                    // two analytics events. A JSON failure while building the second event is
                    // swallowed.
                    removeHideUi();
                    CricketPrefs.getInstance().setIPLScoreBarEnabled(false);
                    CricketPrefs.getInstance().apply();
                    if (keyboard != null && keyboard.mKeyboardSwitcher != null) {
                        keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
                    }
                    BobbleEvent.getInstance().log("kb_home", "Cricket score bar", "score_bar_hide_completely_clicked", "{ \"sport\": \"football\"}", System.currentTimeMillis());
                    try {
                        JSONObject data = new JSONObject();
                        data.put("from", "on");
                        data.put("to", "off");
                        data.put("source", "via_popup");
                        data.put("sport", "football");
                        BobbleEvent.getInstance().log("Keyboard settings inapp", "Cricket score bar", "cricket_score_bar_setting_tapped", data.toString(), System.currentTimeMillis() / 1000);
                    } catch (Exception e) {
                    }
                }
            });

            FootballEventListener.INSTANCE.logHideUiShown(currentMatch);
        }
    }

    /**
     * Removes every view carrying the hide tag, not just the first, and always clears
     * isHideUIVisible, even when there is no keyboard.
     */
    public void removeHideUi() {
        isHideUIVisible = false;
        if (keyboard == null || keyboard.mInputView == null) {
            return;
        }
        keyboard.dismissFullScreenTouchAccess();
        ViewGroup inputView = (ViewGroup) keyboard.mInputView;
        while (true) {
            View viewWithTag = inputView.findViewWithTag(TAG_FOR_HIDE_UI);
            if (viewWithTag != null) {
                inputView.removeView(viewWithTag);
            } else {
                return;
            }
        }
    }

    private boolean isRecurringUiSetOnce = false;

    /**
     * Stores the match even before acknowledgement, so accepting the prompt can render it later.
     * It then fills the left card and picks one middle compartment in this order: upcoming,
     * penalty, recurring, commentary, completed. A match matching none keeps the current
     * compartment.
     */
    public void setMatchData(FootballMatch match) {
        if (match == null) return;
        this.currentMatch = match;
        if (!hasUserAcknowledgedBar) {
            return;
        }
        if (match.isPenalty()) {
            setFirstCompartment(PENALTY_COMPARTMENT);
        } else {
            setFirstCompartment(GENERAL_COMPARTMENT);
            Glide.with(binding.team1Flag).load(match.getTeam1FlagIcon()).into(binding.team1Flag);
            Glide.with(binding.team2Flag).load(match.getTeam2FlagIcon()).into(binding.team2Flag);
            binding.team1Code.setText(match.getTeam1Code());
            binding.team1Code.setSelected(true);
            binding.team2Code.setText(match.getTeam2Code());
            binding.team2Code.setSelected(true);
            binding.goals.setText(match.getGoals());
            binding.goals.setSelected(true);
            binding.matchTimer.setText(match.getMatchTimer());
            binding.matchTimer.setSelected(true);
        }

        boolean upcomingMatch = "upcomingMatch".equals(match.getMatchStatusCode());
        String.valueOf(upcomingMatch);
        // Once the match is no longer upcoming, pre-match rotation stops and the stats view's tag
        // is cleared, so stats taps fall back to campaign or preference deeplinks until live stats
        // tag it again.
        if (!upcomingMatch) {
            if (isRunningPreMatchRecurring) {
                removeCallbacks(preMatchRecurringRunnable);
                isRunningPreMatchRecurring = false;
                binding.recurringStatsView.setTag(null);
            }
        }
        if (upcomingMatch) {
            setMiddleCompartment(COMPARTMENT_UPCOMING);
            binding.upcomingTitle.setText(match.getUpcomingTitle());
            binding.upcomingTitle.setSelected(true);
            binding.upcomingSubtitle.setText(match.getUpcomingSubtitle());
            binding.upcomingSubtitle.setSelected(true);
            // Pre-match rotation starts once. The upcoming title set above is overwritten by the
            // first rotation item if that item is also an upcoming entry.
            if (!isRecurringUiSetOnce) {
                setPreMatchRecurringUi(match);
            }
        } else if (match.isPenalty()) {
            setMiddleCompartment(COMPARTMENT_PENALTY);
            binding.penaltyTeam1Score.setText(match.getPenaltyTeam1Score());
            binding.penaltyTeam2Score.setText(match.getPenaltyTeam2Score());
            // The penalty accessors return a raw kotlin.Pair, so the name and icon URL are cast by
            // position.
            kotlin.Pair team1Info = match.getPenaltyTeam1NameAndIcon();
            binding.penaltyTeam1Name.setText((CharSequence) team1Info.getFirst());
            Glide.with(binding.penaltyTeam1Icon).load((String) team1Info.getSecond()).into(binding.penaltyTeam1Icon);
            kotlin.Pair team2Info = match.getPenaltyTeam2NameAndIcon();
            binding.penaltyTeam2Name.setText((CharSequence) team2Info.getFirst());
            Glide.with(binding.penaltyTeam2Icon).load((String) team2Info.getSecond()).into(binding.penaltyTeam2Icon);
            binding.penaltyTeam1Balls.setData(match.getPenaltyTeam1Balls());
            binding.penaltyTeam2Balls.setData(match.getPenaltyTeam2Balls());
        } else if (match.isRecurring()) {
            setMiddleCompartment(COMPARTMENT_RECURRING);
            // Recurring rotation starts only once per reset. Later updates keep the running timer
            // instead of restarting at the current index.
            if (!isRecurringUiSetOnce) {
                setRecurringUi(match);
                isRecurringUiSetOnce = true;
            }
        } else if (match.isCommentary()) {
            setMiddleCompartment(COMPARTMENT_NON_SHAREABLE_DESC);
            binding.commentaryText.setText(match.getCommentary());
            binding.commentaryText.setSelected(true);
        } else if (match.isCompleted()) {
            setMiddleCompartment(COMPARTMENT_SHAREABLE_DESC);
            binding.descriptionText.setText(match.getDescription());
            binding.descriptionText.setSelected(true);
        }

        FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
        // The change-score option shows only when the live-score source exists and offers choices.
        if (footballLiveScore != null && footballLiveScore.isChoicesAvailable()) {
            binding.changeScoreButton.setVisibility(VISIBLE);
        } else {
            binding.changeScoreButton.setVisibility(GONE);
        }

        // Without a shareable score text the share icon is hidden. The share button in the options
        // is not affected.
        if (ValueUtils.isEmpty(match.getScoreForShare())) {
            binding.shareIcon.setVisibility(GONE);
        } else {
            binding.shareIcon.setVisibility(VISIBLE);
        }

        List<ContentEvent> brandedEvents = match.getBrandedStickerEvent();

        // A new sticker is considered only while no sticker image is loaded, so a sticker on
        // screen is not replaced by each score update.
        if (binding.eventStickerImage.getDrawable() == null) {
            ContentEvent event = null;
            // Same priority as getStickerDeeplink: a branded event matching the current campaign,
            // else the plain sticker event. A null result makes showEventSticker do nothing apart
            // from storing the subtitle flag.
            if (!ValueUtils.isEmptyList(brandedEvents) && mCurrentCampaign != null) {
                for (int i = 0; i < brandedEvents.size(); i++) {
                    ContentEvent brandedEvent = brandedEvents.get(i);
                    if (Objects.equals(mCurrentCampaign.getId(), brandedEvent.getBrandCampaignId())) {
                        event = brandedEvent;
                        break;
                    }
                }
            } else {
                event = match.getStickerEvent();
            }
            if (event == null) {
                event = match.getStickerEvent();
            }

            binding.eventStickerImage.setTag(null);
            binding.eventStickerTitle.setText(match.getEventStickerTitle(event));
            binding.eventStickerTitle.setSelected(true);
            binding.eventStickerSubtitle2.setText(match.getEventStickerSubtitle2(event));
            binding.eventStickerSubtitle2.setSelected(true);
            Glide.with(binding.eventStickerTeamIcon).load(match.getEventStickerTeamIcon(event)).into(binding.eventStickerTeamIcon);
            boolean showSubTitle1 = false;
            if (ValueUtils.isNotEmpty(match.getEventStickerSubtitle1(event))) {
                binding.eventStickerSubtitle1.setText(match.getEventStickerSubtitle1(event));
                binding.eventStickerSubtitle1.setSelected(true);
                showSubTitle1 = true;
            }
            // The text views are filled before the image loads, so they are ready when the load
            // result switches the layout.
            showEventSticker(event, match.getTapToShareTimeout(event), showSubTitle1);
        }
    }

    /**
     * Chooses the sticker format. WebP is used when it has a URL and either the keyboard can share
     * WebP or there is no static or GIF fallback; GIF follows the same rule; otherwise the static
     * URL is used. Only a successful load changes the compartment.
     */
    private void showEventSticker(ContentEvent event, long tapToShareTimeout, boolean showSubTitle1) {
        if (!CommonUtils.isContextValid(getContext())) return;
        tapToShareShowSubTitle1 = showSubTitle1;

        if (event != null) {
            if (ValueUtils.isNotEmpty(event.getStickerWebpUrl()) &&
                    (keyboardSwitcher.isFormatDirectShareSupported(BobbleConstants.FORMAT_WEBP)
                            || (ValueUtils.isEmpty(event.getUrl()) && ValueUtils.isEmpty(event.getStickerGifUrl())))) {
                // 512×512 with centre-crop, applied to animated WebP frames as well through
                // WebpDrawableTransformation.
                Glide.with(getContext()).load(event.getStickerWebpUrl())
                        .optionalTransform(new CenterCrop())
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                        .override(512, 512)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load returns to the last stored compartment. Returning
                                // false lets Glide go on to its own error handling on the target.
                                restoreLastKnownCompartment();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, @Nullable Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // A positive tap-to-share timeout shows the share layout and
                                // schedules the switch to the description layout. A timeout of
                                // zero or less goes straight to the description.
                                Tracker.Companion.logMultiple(event.getImpressionTrackers());
                                removeCallbacks(tapToShareDismissRunnable);
                                int compartmentType = COMPARTMENT_EVENT_DESC;
                                if (tapToShareTimeout > 0) {
                                    postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                                    compartmentType = COMPARTMENT_EVENT_SHARE;
                                }
                                setMiddleCompartment(COMPARTMENT_EVENT, compartmentType, showSubTitle1);
                                // The plain tag holds the drawable and the keyed tag holds the
                                // event; the zoom listener reads the keyed tag for the display
                                // duration.
                                binding.eventStickerImage.setTag(resource);
                                // The content type is set on the match's plain sticker event, even
                                // when a branded event was shown.
                                ContentEvent currentEvent = currentMatch.getStickerEvent();
                                if (currentEvent != null) {
                                    currentEvent.setContentType("animated");
                                }
                                currentMatch.setStickerEvent(currentEvent);
                                // Starting the zoom triggers the listener from init, which makes
                                // the image visible, logs the display and schedules the removal.
                                binding.eventStickerImage.startAnimation(animZoomIn);
                                binding.eventStickerImage.setTag(STICKER_TAG_ID, event);
                                return false;
                            }
                        }).
                        into(binding.eventStickerImage);
            } else if (ValueUtils.isNotEmpty(event.getStickerGifUrl()) &&
                    (keyboardSwitcher.isFormatDirectShareSupported(BobbleConstants.FORMAT_GIF)
                            || ValueUtils.isEmpty(event.getUrl()))) {
                String gifUrl = event.getStickerGifUrl();

                Glide.with(getContext()).asGif().override(512, 512).centerCrop().load(gifUrl)
                        .apply(new RequestOptions().override(512, 512).centerCrop())
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                restoreLastKnownCompartment();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, @Nullable Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                Tracker.Companion.logMultiple(event.getImpressionTrackers());
                                // Unlike WebP, GIF always opens in the share layout and always
                                // schedules the dismissal, so a zero timeout switches to the
                                // description on the next main-loop pass.
                                setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_SHARE);
                                removeCallbacks(tapToShareDismissRunnable);
                                postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                                binding.eventStickerImage.setTag(resource);
                                binding.eventStickerImage.setTag(STICKER_TAG_ID, event);

                                ContentEvent currentEvent = currentMatch.getStickerEvent();
                                if (currentEvent != null) {
                                    currentEvent.setContentType("animated");
                                }
                                currentMatch.setStickerEvent(currentEvent);
                                binding.eventStickerImage.startAnimation(animZoomIn);
                                return false;
                            }
                        }).
                        into(binding.eventStickerImage);
            } else if (ValueUtils.isNotEmpty(event.getUrl())) {
                // Static images are decoded to a Bitmap and set by hand through a CustomTarget.
                // onLoadCleared, called when Glide releases the request, sends the middle area
                // back to its last compartment.
                Glide.with(getContext()).asBitmap().load(event.getUrl()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        restoreLastKnownCompartment();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Tracker.Companion.logMultiple(event.getImpressionTrackers());
                        setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_SHARE);
                        removeCallbacks(tapToShareDismissRunnable);
                        postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                        binding.eventStickerImage.setImageBitmap(resource);
                        ContentEvent currentEvent = currentMatch.getStickerEvent();
                        if (currentEvent != null) {
                            currentEvent.setContentType("image");
                        }
                        currentMatch.setStickerEvent(currentEvent);
                        binding.eventStickerImage.startAnimation(animZoomIn);
                        binding.eventStickerImage.setTag(resource);
                        binding.eventStickerImage.setTag(STICKER_TAG_ID, event);
                    }
                });
            }
        }
    }

    /**
     * Applies the keyboard theme's colours to text, backgrounds and the three option icons. Each
     * colour group is applied only when its string is non-null, and a malformed colour string
     * throws IllegalArgumentException from Color.parseColor out of this method.
     */
    public void updateUIOneThemeChange() {
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();

        if (currentTheme == null) {
            return;
        }
        if (currentTheme.getKeyPopUpPreviewBackgroundColor() != null) {
            setBackgroundColor(Color.parseColor(currentTheme.getKeyPopUpPreviewBackgroundColor()));
        }
        if (currentTheme.getKeyTextColor() != null) {
            binding.team1Code.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.team2Code.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.tapToShareText.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.eventStickerTitle.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.eventStickerSubtitle1.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.eventStickerSubtitle2.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.promptCtaButton.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.recurringTitle.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.recurringTeam1Desc.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.recurringTeam2Desc.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.upcomingTitle.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.penaltyTeam1Name.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.penaltyTeam2Name.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.penaltyTeam1Score.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.penaltyTeam2Score.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.promptText.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
            binding.descriptionText.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));

            // DrawableCompat.wrap gives a tintable drawable, so tinting it does not recolour other
            // users of the same icon resource.
            Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.cross_highlight_off));
            DrawableCompat.setTint(drawable, Color.parseColor(currentTheme.getKeyTextColor()));
            binding.removeButton.setImageDrawable(drawable);


            drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.share));
            DrawableCompat.setTint(drawable, Color.parseColor(currentTheme.getKeyTextColor()));
            binding.shareIcon.setImageDrawable(drawable);

            drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.change_scores));
            DrawableCompat.setTint(drawable, Color.parseColor(currentTheme.getKeyTextColor()));
            binding.changeScoreButton.setImageDrawable(drawable);
        }

        if (currentTheme.getTopBarBackgroundColor() != null) {
            binding.sideLogo.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.shareIcon.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.removeButton.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.changeScoreButton.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.team1Code.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.team2Code.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.team1Flag.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
            binding.team2Flag.setBackgroundColor(Color.parseColor(currentTheme.getTopBarBackgroundColor()));
        }
        if (currentTheme.getTopKeyTextColor() != null) {
            binding.upcomingSubtitle.setTextColor(Color.parseColor(currentTheme.getTopKeyTextColor()));
            binding.commentaryText.setTextColor(Color.parseColor(currentTheme.getTopKeyTextColor()));
        }
    }

    /**
     * Uses system resources, so this is the full display width rather than the width of any
     * window.
     */
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Fills the acknowledgement prompt with the icon, a default message and a CTA, then overrides
     * text and colours from preference JSON keyed by language code. Only JSONException is caught,
     * so a malformed colour string throws after the texts are already set.
     */
    private void setPromptData() {
        if (CommonUtils.isContextValid(getContext())) {
            Glide.with(getContext())
                    .load(FootballPref.getInstance().getLogoUrl())
                    .placeholder(R.drawable.drawable_football_prompt)
                    .error(R.drawable.drawable_football_prompt)
                    .fallback(R.drawable.drawable_football_prompt)
                    .listener(new GlideRequestListener() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            // Icon display and its impression trackers are logged only when the
                            // preference logo loads. Placeholder and error images log nothing.
                            if (isSuccess) {
                                try {
                                    FootballEventListener.INSTANCE.onScorebarTutorialIconDisplayed(FootballPref.getInstance().getLogoCampaignId(), FootballPref.getInstance().getFootballEducationShownCount());
                                    if (ValueUtils.isNotEmpty(FootballPref.getInstance().getImpressionTracker())) {
                                        ImpressionTracker.logMultiple(null, new JSONArray(FootballPref.getInstance().getImpressionTracker()));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .into(binding.promptIcon);
        }
        // Used as the tournament name; a match replaces it with its season name, which may be
        // null.
        String team = "Football";
        if (currentMatch != null) {
            team = currentMatch.getSeasonName();
        }

        String message = getContext().getString(R.string.cricket_theme_education_text, team);
        String cta = getContext().getString(R.string.cricket_education_cta_text);

        binding.promptText.setText(message);
        binding.promptText.setSelected(true);
        binding.promptCtaButton.setText(cta);
        binding.promptCtaButton.setSelected(true);

        try {
            JSONObject jsonObject = new JSONObject(FootballPref.getInstance().getPromptText());
            JSONObject jsonObject1 = new JSONObject(FootballPref.getInstance().getCtaText());
            // Falls back to the "en" entry when the active language has none. Example: a layout
            // code of "hi" with only "en" present uses the English text. If "en" is also missing,
            // getString throws and the defaults set above remain.
            String title = jsonObject.has(currentLanguage)
                    ? jsonObject.getString(currentLanguage)
                    : jsonObject.getString("en");
            String ctaTitle = jsonObject1.has(currentLanguage)
                    ? jsonObject1.getString(currentLanguage)
                    : jsonObject1.getString("en");

            if (ValueUtils.isNotEmpty(title)) {
                // __TOURNAMENT_NAME__ becomes the season name, or "Football" when that is null. An
                // empty override sets an empty prompt text.
                message = title.replace("__TOURNAMENT_NAME__", team == null ? "Football" : team);
            } else {
                message = title;
            }
            binding.promptText.setText(message);
            binding.promptText.setSelected(true);
            binding.promptCtaButton.setText(ctaTitle);
            binding.promptCtaButton.setSelected(true);
            binding.promptBackground.setBackgroundColor(Color.parseColor(FootballPref.getInstance().getBgColor()));
            binding.promptCtaButton.getBackground().setColorFilter(Color.parseColor(FootballPref.getInstance().getCtaBgColor()), PorterDuff.Mode.SRC_IN);
            binding.promptCtaButton.setTextColor(Color.parseColor(FootballPref.getInstance().getCtaTextColor()));
            binding.promptText.setTextColor(Color.parseColor(FootballPref.getInstance().getTextColor()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read once when the view is constructed, so a later keyboard language switch does not change
     * prompt text until a new view is built.
     */
    String currentLanguage = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
}
