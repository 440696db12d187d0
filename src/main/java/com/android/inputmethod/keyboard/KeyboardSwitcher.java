package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.RecentSuggestedEmojiHolder;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.SslEventUtils;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.topbar.SSLPinningAlertView;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import java.util.List;

import listeners.ThemeSelectionListener;

import io.reactivex.disposables.Disposable;


import app.emoji.lottie.LottieViewCallback;

import media.MediaEventBus;

import app.model.PackageBundle;

import io.reactivex.Observer;
import android.content.res.Configuration;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;
import java.util.ArrayList;
import java.util.Random;
import app.prompts.contextual.ContextualPromptSelector;
import app.language.ActiveLanguages;
import app.predict.SmartComposeDictionary;
import banner.analytics.SearchClickListener;
import io.reactivex.SingleObserver;
import ai.mint.keyboard.R;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.music.model.MintMusicData;
import app.prompt.PromptManager;
import android.content.Intent;
import android.util.Pair;
import android.webkit.URLUtil;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.cricketScore.CricketCampaign;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.FootballCampaignItem;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;
import analytics.AnalyticsEvents;
import deeplink.DeepLinkHandler2;
import analytics2.ErrorEventLogger;
import java.util.Objects;
import java.util.UUID;
import org.json.JSONObject;
import kotlin.Unit;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.model.EnablePromptSettings;
import com.lorlemex.keyboard.util.DrawableLoadCallback;
import com.lorlemex.keyboard.util.ImageLoadListener;
import com.lorlemex.keyboard.util.ImageLoader;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.topbar.TopIconView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.net.Uri;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.lorlemex.keyboard.util.GifStickerHelper;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import emoji.prefs.EmojiBarHelper;
import java.io.File;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import java.lang.reflect.Type;
import java.util.HashMap;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.eventutils.ContentEventLogger3;
import com.lorlemex.keyboard.util.DimensionUtils;
import java.util.LinkedHashSet;
import tasks.DownloadTask;
import analytics.CampaignAnalytics;
import app.campaign.CampaignPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.music.helper.MediaSessionHelper;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import com.lorlemex.keyboard.preferences.EmojiPrefs;
import java.util.Collection;
import android.app.ActivityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.lorlemex.keyboard.interfaces.OnSwipeTouchListener;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.util.DeepLinkUtil;
import app.viewbinding.ContentSearchBarWrapperBinding;
import listeners.StartInputListener;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;
import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import app.api2.NetworkApi;
import app.emoji.lottie.LottieEmojiCache;
import java.net.URLEncoder;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.preferences.AdsPlacementsPrefs;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import app.clipboard.StampedRecord;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import app.keyboard.listeners.ShortcutListener;
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig;
import android.animation.ValueAnimator;
import androidx.core.view.inputmethod.EditorInfoCompat;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.eventutils.FontSizeEvents;
import com.lorlemex.keyboard.mipay.MiPayEntryActivity;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TutorialPromptSettings;
import com.lorlemex.keyboard.system.SystemFontSizeDialog;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.varnmala.VarnamalaKeyboardHelper;
import android.view.ContextThemeWrapper;
import com.android.inputmethod.keyboard.emoji.module.EmojiSearchBarView;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.lorlemex.keyboard.custom.SmartComposePrompt;

/**
 * Single instance created eagerly at class load. It receives keyboard state switches, emoji number
 * row, onboarding, trending search, mic loader, media bus and live stream callbacks, so all of
 * them act on the same view fields.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {
    /**
     * Groups a deep link id, a field id and its extras into one value for the deepLink field.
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

    private static final float SCOREBAR_DEFAULT_HEIGHT = 48.0F;
    public static final int FIRST_PROMPT_SESSION_NUMBER = 3; // show first prompt from 3rd session.
    private static final String TAG = "KeyboardSwitcher";
    /**
     * 15 * 1000 = 15000 ms, i.e. 15 seconds.
     */
    private static final long THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS = 15 * 1000; // in ms
    private View mMainKeyboardFrame;
    public static boolean isKeyBoardShiftActionInitiated;
    private BobbleKeyboard mLatinIME;
    private MainKeyboardView mKeyboardView;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private UepPermissionView uepPermissionView;
    // Suggestion bar top container view
    private FrameLayout mTopContainer;
    private InputView mCurrentInputView;
    private FrameLayout mCustomContainerLayout;
    private LinearLayout mOverlayContainerLayout;
    private FrameLayout mContentSuggestionDrawerView;
    private LinearLayout mTopOverlayView, mSuggestionOverlayContainer;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private SuggestionStripView mSuggestionStripView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private TextView mSuggestedTextView;
    private TextView smartComposepromptText;
    private FrameLayout smartComposeContainer;
    private AppCompatImageView animationHolder;
    private View mTopSeparatorView;
    public PopupWindow currentTutorialWindow;
    private ContentView mContentView;
    private boolean mContentViewMode;
    /**
     * The constructor is private, so this is the only instance built in this class.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private AddOrEditPhraseDialog mPhrasedialog;
    private AppCompatImageView customThemeBackgroundHolder;
    private PackageBundle mDirectSharingAttributes;

    private Context mThemeContext;
    private KeyboardTheme mKeyboardTheme;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    /**
     * Stays 0 until a height is stored.
     */
    private int mCurrentKBHeight = 0;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();

    private KeyboardState mState;
    private SubtypeSwitcher mSubtypeSwitcher;

    private AppNextSmartSearchView appNextSmartSearchView;
    private boolean canShowCricketBar;
    private CricketScoreCardView cricketScoreCardView;
    private ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner;
    private LinearLayout dummyBlackFrame;
    private Disposable footballMatchDisposable;
    private Observer footballMatchObserver;
    private FootballScoreCardView footballScoreCardView;
    private CommonSearchDialog mCommonSearchDialog;
    private Disposable mDisposable;
    private Disposable mPromptDisposable;
    private Disposable matchDisposable;
    private Observer matchObserver;
    private long startCricketBarCalledAt;
    private long startFootballBarCalledAt;

    private TextView mScorebarTurnOnTextAdd;
    private View mScorebarTurnOnAdd;
    private boolean mIsContactSuggestionShown = false;
    /**
     * While true, the privacy policy view is held back.
     */
    private boolean mIsLanguageSelectionShown = false;
    private boolean mIsPrivacyPolicyShown = false;
    private int mCurrentPromptCount = 0;
    /**
     * Numeric prompt tags run from 1 to 7, each value distinct.
     */
    private final int LANGUAGE_PROMPT_TAG = 1;
    private final int FONT_PROMPT_TAG = 2;
    private final int THEME_PROMPT_TAG = 3;
    private final int CONTENT_PROMPT_TAG = 4;
    private final int CLIPBOARD_PROMPT_TAG = 5;
    private final int LANGUAGE_SWITCHER_PROMPT_TAG = 6;
    private final int S2_HEAD_TAG = 7;
    private final String LANGUAGE_PROMPT_TAG_TEXT = "language_prompt";
    private final String FONT_PROMPT_TAG_TEXT = "font_prompt";
    private final String THEME_PROMPT_TAG_TEXT = "theme_prompt";
    private final String CONTENT_PROMPT_TAG_TEXT = "content_prompt";
    private final String SOTD_PROMPT_TAG_TEXT = "sotd_prompt";
    private final String EXCLUSIVE_DEAL_PROMPT_TAG_TEXT = "exclusive_deal_prompt_tag_text";
    private final String TEXTUAL_CONTENT_PROMPT_TAG_TEXT = "textual_content_prompt_tag_text";
    private final String MEME_CHAT_PROMPT_TAG_TEXT = "meme_chat_prompt_tag_text";
    private final String CLIPBOARD_PROMPT_TAG_TEXT = "clipboard_prompt";
    private final String MI_MUSIC_PROMPT_TAG_TEXT = "mi_music_prompt";
    private final String BIG_EMOJI_PROMPT_TAG_TEXT = "big_emoji_prompt";
    private final String STICKER_UPDATE_PROMPT_TAG_TEXT = "sticker_update_prompt";
    private final String GIF_UPDATE_PROMPT_TAG_TEXT = "gif_update_prompt";
    private final String THEME_UPDATE_PROMPT_TAG_TEXT = "theme_update_prompt";
    private final String FONT_UPDATE_PROMPT_TAG_TEXT = "theme_update_prompt";
    private final String BIG_EMOJI_REPEAT_PROMPT_TAG_TEXT = "big_emoji_repeat_prompt";
    private final String CRICKET_SCORE_BAR_TAG_TEXT = "cricket_score_bar_prompt";
    private final String TURN_ON_SCORE_BAR_TAG_TEXT = "turn_on_score_bar_prompt";
    private String TYPE_LAST_SEEN_FEATURE_PROMPT = "";
    private final String S2_head_REPEAT_PROMPT_TAG_TEXT = "s2_head_repeat_prompt";
    private final String LAUNCHER = "launcher";
    private SharedPreferences mPrefs;
    private List<String> mAutofillImeEditorInfoFieldTypes;

    private boolean topItemsEmojiBarHidden = false;
    private boolean topItemsSuggestionBarHidden = false;
    public RecentSuggestedEmojiHolder recentSuggestedEmojiHolder = new RecentSuggestedEmojiHolder();

    public boolean mIsKeyboardOpen = false;

    private boolean mIsAdoptionPromptVisible = false;
    private boolean mLayoutOptimisationFlag = false;


    /**
     * mHandler and the two handlers below all post to the main looper. removeCallbacks on one
     * handler leaves the others' posts queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final Handler mContextualPromptHandler = new Handler(Looper.getMainLooper());
    private boolean mIsNotificationViewShown = false;
    private boolean mContextualPromptClicked = false;
    private int mStickerPackIdToOpen = 0;
    /**
     * Stays -1 until a field id is stored.
     */
    private int mFieldIdForDeepLink = -1;
    private PopupWindow mPopupWindowArrow;
    private boolean mCanShowSmartSuggestionPrompt = false;
    private boolean mIsSmartSuggestionPromptShown = false;
    private AppCompatImageView mContextualPromptImageView;
    private AppCompatImageView mAdoptionPromptImageView;
    private LinearLayout mAdoptionPrompt;
    private Button mAdoptionPromptAddButton;
    private Button mAScorebarTurnOnAddButton;
    private TextView mAdoptionPromptText;
    private AppCompatImageView mAdoptionPromptIcon;
    private View mAdoptionPromptAdd;
    private TextView mAdoptionPromptTextAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private DeepLink deepLink;
    private String mAdCategory = "";
    private LottieViewCallback mInputViewInterface;
    private int mEmojiType;
    private boolean mMintMusicViewVisible = false;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private final Handler mMediaTutorialHandler = new Handler(Looper.getMainLooper());
    private View mMintMusicView;
    private boolean mIsMusicBarInitialised = false;
    private boolean mIstMusicHideViewShown;

    /**
     * Last keypad height applied to the main keyboard frame; loadKeyboard compares against it so
     * the frame is resized only when the height actually changes.
     */
    private int mKeyboardHeight;
    private listeners.StartInputListener mStartInputViewListener;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme = false;
    private boolean mIsAutoFillMode = false;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;
    private boolean mIsScoreBarTurnOnPromptVisible = false;
    private boolean mIsPromptAutoCancelled = false;
    private boolean mIsContactSuggestionClicked = false;
    private int emojiType;
    private boolean mIsContextualPromptViewActive = false;
    private boolean mIsContextualPromptDefaultOpen = false;
    private boolean mIsEmojiSearchPanelVisible = false;
    public boolean isUEPGoToSettingsClicked = false;
    private boolean mIsContactSuggestionViewShown = false;
    long lastCommitSmartCompose;

    /**
     * Time the smart compose prompt was shown, in ms, read when it is removed.
     * durationThresholdInMs is the shortest showing that counts.
     */
    Long startTimeForSmartComposePrompt;
    /**
     * Holds the threshold passed with the last smart compose prompt that was actually added.
     */
    Long durationThresholdInMs;

    /**
     * lastCommitSmartCompose starts at construction time. The chained assignment sets
     * startTimeForSmartComposePrompt to 0L and then durationThresholdInMs to the same value.
     */
    private KeyboardSwitcher() {
        lastCommitSmartCompose = System.currentTimeMillis();
        durationThresholdInMs = startTimeForSmartComposePrompt = 0L;
    }


    /**
     * These static accessors read fields of, or call private methods on, the instance they are
     * given. The anonymous classes below call them with KeyboardSwitcher.this.
     */
    static FrameLayout getContentSuggestionDrawerView(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mContentSuggestionDrawerView;
    }

    static void invokeRemoveTopOverlayView(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.removeTopOverlayView();
    }

    static Handler getContextualPromptHandler(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mContextualPromptHandler;
    }

    static void invokeShowClipboardView(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.showClipboardView();
    }

    static InputView getCurrentInputView(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mCurrentInputView;
    }

    static void invokeShowContactsPermissionView(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.showContactsPermissionView();
    }

    static EmojiNumberRowView getEmojiNumberViewHolder(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mEmojiNumberViewHolder;
    }

    static void invokeShowEmojiAsStickePopup(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.showEmojiAsStickePopup();
    }

    static Handler getHandler(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mHandler;
    }

    static void invokeShowRatingPrompt(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.showRatingPrompt();
    }

    static boolean isAdoptionPromptVisible2(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mIsAdoptionPromptVisible;
    }

    static void invokeUpdateEmojiNumberRow(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.updateEmojiNumberRow();
    }

    static boolean isContextualPromptViewActive(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mIsContextualPromptViewActive;
    }

    static void invokeUpdatePromptSessionCount(KeyboardSwitcher keyboardSwitcher) {
        keyboardSwitcher.updatePromptSessionCount();
    }

    static boolean isScoreBarTurnOnPromptVisible(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mIsScoreBarTurnOnPromptVisible;
    }

    static MainKeyboardView getKeyboardView(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mKeyboardView;
    }

    static BobbleKeyboard getLatinIME(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mLatinIME;
    }

    static View getMainKeyboardFrame(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mMainKeyboardFrame;
    }

    static Handler getMediaTutorialHandler(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mMediaTutorialHandler;
    }

    static boolean isMintMusicViewVisible(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mMintMusicViewVisible;
    }

    static PopupWindow getPopupWindowArrow(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mPopupWindowArrow;
    }

    static TextView getSuggestedTextView2(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mSuggestedTextView;
    }

    static LinearLayout getSuggestionOverlayContainer(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mSuggestionOverlayContainer;
    }

    static SuggestionStripView getSuggestionStripView3(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mSuggestionStripView;
    }

    static Context getThemeContext(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mThemeContext;
    }

    static FrameLayout getTopContainer(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mTopContainer;
    }


    /**
     * The alert is logged with the "kb_home" source before the view is placed in the suggestion
     * overlay.
     */
    private void SSLPinningAlertView() {
        SSLPinningAlertView view = new SSLPinningAlertView(mThemeContext);
        SslEventUtils.Companion.logExpiryPopupDisplayed("kb_home");
        showSuggestionOverlayView(view);
    }

    static View getTopSeparatorView(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.mTopSeparatorView;
    }

    static Disposable getMatchDisposable(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.matchDisposable;
    }

    static long getStartCricketBarCalledAt(KeyboardSwitcher keyboardSwitcher) {
        return keyboardSwitcher.startCricketBarCalledAt;
    }

    static void setAppNextSmartSearchView(KeyboardSwitcher keyboardSwitcher, AppNextSmartSearchView appNextSmartSearchView) {
        keyboardSwitcher.appNextSmartSearchView = appNextSmartSearchView;
    }

    static void setCricketScoreCardView(KeyboardSwitcher keyboardSwitcher, CricketScoreCardView cricketScoreCardView) {
        keyboardSwitcher.cricketScoreCardView = cricketScoreCardView;
    }

    static void setCsdOnGlobalLayoutListner(KeyboardSwitcher keyboardSwitcher, ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner) {
        keyboardSwitcher.csdOnGlobalLayoutListner = csdOnGlobalLayoutListner;
    }

    static void setFootballMatchDisposable(KeyboardSwitcher keyboardSwitcher, Disposable footballMatchDisposable) {
        keyboardSwitcher.footballMatchDisposable = footballMatchDisposable;
    }

    static void setFootballMatchObserver(KeyboardSwitcher keyboardSwitcher, Observer footballMatchObserver) {
        keyboardSwitcher.footballMatchObserver = footballMatchObserver;
    }

    private void addTopOverlayView(View view, boolean comeFromGifMovieDialog) {
        ViewGroup mTopOverlayView = this.mTopOverlayView;
        // Nothing is added, shown or wired when the overlay container is absent.
        if (mTopOverlayView == null) return;
        // Existing children are removed first, so the overlay holds only the newly added view.
        mTopOverlayView.removeAllViews();
        this.mTopOverlayView.addView(view);
        this.mTopOverlayView.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so only the flag from the latest call
        // applies. It also marks the overlay clickable, so taps on it are consumed even when
        // comeFromGifMovieDialog is false and the listener does nothing.
        this.mTopOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A tap outside the search dialog opened from the GIF/movie panel closes it
                if (comeFromGifMovieDialog && accessCommonSearchDialog(KeyboardSwitcher.this) != null
                        && accessCommonSearchDialog(KeyboardSwitcher.this).isViewAttached()) {
                    // The overlay is removed and the input target restored before the dialog text
                    // is cleared and the keyboard view shown again.
                    invokeRemoveTopOverlayView(KeyboardSwitcher.this);
                    restoreInputTarget();
                    accessCommonSearchDialog(KeyboardSwitcher.this).cleanText();
                    // mLatinIME may be unset, so the keyboard view is shown only when it exists.
                    if (getLatinIME(KeyboardSwitcher.this) != null) {
                        getLatinIME(KeyboardSwitcher.this).showKeyboardView();
                    }
                }
            }
        });
    }

    /**
     * When the chosen view is null, nothing is aligned. It never falls back to the other view.
     */
    private void alignNavigationBarCorrectly(boolean useCustomContainer) {
        BobbleKeyboard mLatinIME = this.mLatinIME;
        if (mLatinIME == null) return;
        if (useCustomContainer) {
            FrameLayout mCustomContainerLayout = this.mCustomContainerLayout;
            if (mCustomContainerLayout != null) {
                mLatinIME.alignNavigationBarTo(mCustomContainerLayout);
            }
        } else {
            View mMainKeyboardFrame = this.mMainKeyboardFrame;
            if (mMainKeyboardFrame != null) {
                mLatinIME.alignNavigationBarTo(mMainKeyboardFrame);
            }
        }
    }

    private void animateEmojiRow() {
        if (CommonUtils.isDeviceProvisioned()) return;
        // Runs 1000 ms later on the main looper, where the views below can be touched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again when the delay ends, because views may open in the
                // meantime. If any of these checks returns early, the animation is dropped for
                // this call and not retried.
                if (isCustomViewVisible()) return;
                if (isOverlayViewVisible()) return;
                if (isShowingTopOverlay()) return;
                if (getSuggestionOverlayContainer(KeyboardSwitcher.this) != null
                        && getSuggestionOverlayContainer(KeyboardSwitcher.this).getVisibility() == View.VISIBLE)
                    return;
                getLatinIME(KeyboardSwitcher.this).onAnimateEmojiRow();
                // Each animateEmojiRow call posts a new Runnable, so this clears only queued
                // copies of this instance. Posts from other calls stay pending.
                getHandler(KeyboardSwitcher.this).removeCallbacks(this);
            }
        }, 1000);
    }

    /**
     * The emoji row is animated at most once. The user must have used the top-key numbers or
     * switched the number layout but never the number row, in a general text field of a valid
     * content package.
     */
    private boolean canAnimateEmojiRow() {
        SettingsValues currentValues = Settings.getInstance().getCurrent();
        return mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getVisibility() == View.VISIBLE
                && CommonUtils.isValidContentPackage(getCurrentPackageName())
                && currentValues.mInputAttributes.mIsGeneralTextInput
                && !UIPrefs.getInstance().isNumberRowUsedOnce()
                && (UIPrefs.getInstance().isTopKeyNumberUsed() || UIPrefs.getInstance().isNumberLayoutSwitched())
                && Settings.getInstance().isEmojiBarInDynamicMode()
                && !UIPrefs.getInstance().isEmojiRowAnimated();
    }

    private boolean canDeepLinkToStickers() {
        // A pack id of 0 or an editor field id of -1 never opens stickers. The deep link is
        // honoured only in the field it was stored for.
        return (mLatinIME != null)
                && (mLatinIME.getEditorFieldId() != -1)
                && (mStickerPackIdToOpen != 0)
                && (mLatinIME.getEditorFieldId() == mFieldIdForDeepLink)
                && (mLatinIME.isStickerSupported() || mLatinIME.isGifSupported());
    }

    private boolean canShowEmojiNumberRow() {
        if (topItemsEmojiBarHidden)
            return false;
        if (!(Settings.getInstance().isEmojiNumberRowEnabled()
                && mThemeContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            return false;
        }
        SettingsValues currentValues = Settings.getInstance().getCurrent();

        // A secure field that is not a phone field shows the row before the varnmala and portrait
        // checks; only the settings flag and landscape check above can still hide it.
        if (currentValues.mInputAttributes.isSecureField() && !currentValues.mInputAttributes.mIsPhone) {
            return true;
        }
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode() && (getCurrentPackageName() == null)) {
            return false;
        }
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode() && getMainKeyboardView() != null) {
            Keyboard mMainKeyboard = getMainKeyboardView().getKeyboard();
            if (mMainKeyboard == null) {
                return false;
            }
            // In varnmala mode the row stays hidden for these element ids of the main keyboard,
            // and also when no main keyboard is set.
            int i = mMainKeyboard.mId.mElementId;
            switch (i) {
                case 5:
                case 6:
                case 17:
                    return false;
            }
        }

        return !currentValues.mInputAttributes.mIsPhone && currentValues.mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean canShowClipboardView(String currentPkgName, InputAttributes inputAttributes) {

        // Password and incognito fields, and the keyboard's own app, never get the clipboard view.
        if (inputAttributes != null && (inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2 || inputAttributes.mIsIncognito)) {
            return false;
        }
        if (currentPkgName != null && currentPkgName.equals(BobbleConstants.PACKAGE_NAME)) {
            return false;
        }
        // A copied text is offered for ten minutes, and not in the session it was copied in
        if (ValueUtils.isNotBlank(BobbleKeyboard.sCurrentClipboard.name)
                && ((System.currentTimeMillis() - BobbleKeyboard.sCurrentClipboard.updatedAt) < 600000L) &&
                !BobbleKeyboard.sCurrentClipboard.note.equals(BobbleKeyboard.sUniqueSessionId)) {
            return BobbleKeyboard.sCurrentClipboard.isHidden;
        }
        return false;
    }

    private void canShowContextualPrompt() {
        // When the quick search prompt can show, no contextual, untyped or adoption prompt is
        // tried.
        if (AdUtils.canShowQuickSearchPrompt(BobbleKeyboard.packageName)) {
            return;
        }
        try {
            String text = AcidTextHolder.getInstance().getText();
            // A contextual prompt is fetched only for an empty text. Otherwise the chain falls
            // through: untyped drawer prompt, then adoption prompt.
            if (text.isEmpty() && CommonUtils.canFetchPrompts(mThemeContext)) {
                ContextualPromptSelector promptSelector = new ContextualPromptSelector(text);
                String screenTag = AppHelper.getCurrentScreenTag();
                new StringBuilder().append(screenTag).append("");
                promptSelector.fetchPromptForField(BobbleApp.getInstance(), screenTag).subscribe(new SingleObserver<Prompt>() {
                    @Override
                    public void onError(Throwable e) {
                        KeyboardSwitcher.this.resetContextualPromptFlag();
                        canShowSDForUntyped();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is kept in mDisposable so the request can be reached
                        // after this method returns.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(Prompt prompt) {
                        try {
                            new StringBuilder().append("canShowContextualPrompt: ").append(prompt.getSettings());
                            KeyboardSwitcher.this.resetContextualPromptFlag();
                            // Marks the current prompt session as the last one with a shown
                            // prompt. This happens before the prompt is shown, and also when
                            // mLatinIME is null.
                            FeaturePromptPref.getInstance()
                                    .setLastKeyboardPromptShownSession(FeaturePromptPref.getInstance()
                                    .getKeyboardPromptShownSession());
                            FeaturePromptPref.getInstance().apply();
                            if (mLatinIME != null) {
                                mLatinIME.showDefaultContextualPrompt(prompt);
                                mIsContextualPromptDefaultOpen = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                resetContextualPromptFlag();
                canShowSDForUntyped();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void canShowSDForUntyped() {
        try {
            // The untyped drawer needs a drawer package, a non-landscape display and a network.
            // Any of these failing ends the chain here, and no adoption prompt is tried.
            if (!CommonUtils.isSuggestionDrawerPackage(getInstance().getCurrentPackageName())) {
                return;
            }
            if (Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(mThemeContext)) {
                return;
            }
            String text = AcidTextHolder.getInstance().getText();
            if (text.isEmpty()) {
                new ContextualPromptSelector(text).fetchAutoOpenPrompt(BobbleApp.getInstance()).subscribe(new SingleObserver<Prompt>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed untyped fetch falls back to the adoption prompt, as a non-empty
                        // text does.
                        KeyboardSwitcher.this.resetContextualPromptFlag();
                        KeyboardSwitcher.this.canShowAdoptionPrompt();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {}

                    @Override
                    public void onSuccess(Prompt prompt) {
                        try {
                            KeyboardSwitcher.this.resetContextualPromptFlag();
                            FeaturePromptPref.getInstance()
                                    .setLastKeyboardPromptShownSession(FeaturePromptPref.getInstance()
                                    .getKeyboardPromptShownSession());
                            FeaturePromptPref.getInstance().apply();
                            // Defaults when the prompt has no actions or no metadata: an empty
                            // search and category 1.
                            String searchString = "";
                            int categoryId = 1;
                            try {
                                // Pick one of the prompt's actions at random
                                ArrayList<Actions> actions = prompt.getActions();
                                // The size check keeps nextInt() from getting a bound of 0, which
                                // would throw.
                                if (actions != null && actions.size() > 0) {
                                    int size = actions.size();
                                    int nextInt = new Random().nextInt(size);
                                    if (actions.size() > nextInt) {
                                        Actions action = actions.get(nextInt);
                                        if (action.getMetadata() != null) {
                                            searchString = action.getMetadata().getSearchString();
                                            if (action.getMetadata().getSuggestionDrawerCategoryId() != null) {
                                                categoryId = action.getMetadata().getSuggestionDrawerCategoryId();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mLatinIME != null) {
                                mLatinIME.openContentSuggestionDrawer(true, searchString,
                                        BobbleConstants.UNTYPED_PROMPT_SOURCE, categoryId, prompt.getId(),
                                        "client", "", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                canShowAdoptionPrompt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canShowExclusiveDealsPrompt() {
        // Each adoption prompt has a window of keyboard sessions in messaging apps, from its start
        // session up to start plus max count, exclusive. E.g. start 5 and max 3 show in sessions
        // 5, 6 and 7. The text must also be blank.
        return FeaturePromptPref.getInstance().getEnableExclusiveDealsPrompts() &&
                (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("exclusive_deal_prompt_tag_text")) &&
                (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < (getAdoptionPromptKeyboardSession("exclusive_deal_prompt_tag_text") + FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount())) && !UIPrefs.getInstance().isKbContentViewed()
                && ValueUtils.isBlank(AcidTextHolder.getInstance().getText());
    }

    private boolean canShowTextualPrompt() {
        return FeaturePromptPref.getInstance().getEnableTextualContentPrompt() &&
                (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("textual_content_prompt_tag_text"))
                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < (getAdoptionPromptKeyboardSession("textual_content_prompt_tag_text") + FeaturePromptPref.getInstance().getTextualContentPromptMaxCount())) && !UIPrefs.getInstance().isKbContentViewed()
                && ValueUtils.isBlank(AcidTextHolder.getInstance().getText());
    }

    private boolean canShowMemeChatPrompt() {
        return FeaturePromptPref.getInstance().getMemeChatPromptEnable() &&
                (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text")) &&
                (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < (getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text") + FeaturePromptPref.getInstance().getMemeChatPromptMaxCount())) && !UIPrefs.getInstance().isKbContentViewed()
                && ValueUtils.isBlank(AcidTextHolder.getInstance().getText());
    }

    private boolean canShowOnboardingView() {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (inputAttributes == null) {
            return false;
        }
        // Search and web fields qualify in any app except the keyboard's own.
        if ((inputAttributes.mIsSearch || inputAttributes.mIsWeb)) {
            String currentPkgName = getCurrentPackageName();
            if (currentPkgName != null && !currentPkgName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {
                return true;
            }
        }
        if (inputAttributes.mIsGeneralTextInput && ApplicationManager.getInstance().isValidOnboardingApplication(getCurrentPackageName())) return true;
        if (getCurrentPackageName() != null) {
            // In the keyboard's own app, onboarding shows only on the onboarding activity with the
            // app in the foreground.
            if (!getCurrentPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) return false;
            String currentActivity = AppHelper.getCurrentActivityName(mThemeContext);
            if (currentActivity == null || mLatinIME.getContainerPackageName() == null) return false;
            if (!(mLatinIME.getContainerPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)
                    && currentActivity.equalsIgnoreCase("com.lorlemex.keyboard.login.ui.UserOnboardingActivity"))) return false;
            if ((BobbleApp.getInstance().isAppInForeground())) return true;
        }
        return false;
    }

    private boolean canShowSuggestionStrip() {
        // Each check returns false on its own, so the strip also stays hidden behind a custom view
        // or suggestion overlay.
        if (topItemsSuggestionBarHidden)
            return false;
        boolean isPasswordField = Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField;
        if (CommonUtils.isDeviceProvisioned() && !isPasswordField)
            return false;
        if (isCustomViewVisible()) {
            return false;
        }
        if (isSuggestionOverlayVisible()) {
            return false;
        }
        return Settings.getInstance().getCurrent().mInputAttributes.canShowSuggestionStrip;
    }

    private boolean canShowSOTDFeaturePrompt() {
        // Same session window as the other prompts, keyed by "sotd_prompt". It also needs both
        // SOTD switches on and the SOTD not yet viewed.
        return AiKillSwitchPrefs.getInstance().isSotdEnabled() && UIPrefs.getInstance().isKbSotdPromptEnabled()
                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("sotd_prompt"))
                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < (getAdoptionPromptKeyboardSession("sotd_prompt") + UIPrefs.getInstance().getKbSotdPromptMaxCount()))
                && !UIPrefs.getInstance().isKbSotdViewed() && ValueUtils.isBlank(getCurrentText());
    }

    private void commitSmartComposeText() {
        String[] splitText = mSuggestedTextView.getText().toString().trim().split(" ");
        String suggestion = SmartComposeDictionary.lastSuggestedText;

        clearSuggestedText();
        // Commits less than 500 ms apart are dropped, but the suggested text is cleared and the
        // used flag is set either way.
        if (System.currentTimeMillis() - lastCommitSmartCompose > 500) {
            SuggestedWords.SuggestedWordInfo temp = new SuggestedWords.SuggestedWordInfo(suggestion, 2147483646,
                    11, null, 0, 0);
            mLatinIME.pickSuggestionManually(temp, 0);

            if (splitText != null && splitText.length >= 1) {
                UIPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
                // Adds one less than the piece count of the shown text, e.g. "how are you" adds 2;
                // an empty text splits into one piece and adds 0.
                TypingEventUtils.setWordCount2(TypingEventUtils.getWordCount2() + (splitText.length - 1));
            }
            // Counts the space-separated pieces of the committed suggestion, e.g. "see you soon"
            // adds 3.
            int nonAcceptableCharactersCount = suggestion.trim().split(" ").length;
            TypingEventUtils.setSmartComposeWordCount2(TypingEventUtils.getSmartComposeWordCount2() + nonAcceptableCharactersCount);
            TypingEventUtils.incrementPredictAlgoUsed("smart_compose");
            TypingEventUtils.incrementPredictionUsed();

            lastCommitSmartCompose = System.currentTimeMillis();
        }

        SmartComposePref.getInstance().setIsSmartComposeUsed(true);
        SmartComposePref.getInstance().apply();
    }


    private void deallocateSportsData() {
        if (mTopContainer != null) {
            mTopContainer.removeView(footballScoreCardView);
        }
        // Both stream managers are told the keyboard is closed, even when there is no top
        // container to remove the score card from.
        LiveStreamManager.getInstance().setKeyboardOpen(false);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(false);
    }



    private void changeSubtype() {
        if (mLatinIME != null) {
            mLatinIME.changeSubtype(false, true);
        }
    }

    private void checkForSystemFontSizeChange() {
        float newFontScale = mThemeContext.getResources().getConfiguration().fontScale;
        float oldFontScale = DevicePrefs.getInstance().getFontScale();
        // A stored scale of -1 means none was recorded yet; the first reading is only saved and no
        // change is reported.
        if (oldFontScale == -1) {
            DevicePrefs.getInstance().setFontScale(newFontScale);
            DevicePrefs.getInstance().apply();
        } else if (newFontScale != oldFontScale) {
            // A drop from exactly 1.0 is neither stored nor reported, so every later call compares
            // against 1.0 again and keeps skipping it.
            if (newFontScale < oldFontScale && oldFontScale == 1.0F) return;
            DevicePrefs.getInstance().setFontScale(newFontScale);
            DevicePrefs.getInstance().apply();
            mLatinIME.onSystemFontSizeChange(oldFontScale, newFontScale);
        }
    }

    private boolean checkIfOrientationChangesOnPP() {
        // Privacy policy view is active and the keyboard orientation changed
        if (UIPrefs.getInstance().isPrivacyPolicyViewActive() && mLatinIME.isKeyboardOrientaionChanged()) {
            // When the ignore count has reached the server count, it is stepped back by one, e.g.
            // 3 of 3 becomes 2. A rotation is then not counted as an ignore of the policy.
            if (UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount()
                    == UserPrefs.getInstance().getIgnorePrivacyPolicyServerCount()) {
                UserPrefs.getInstance().setIgnorePrivacyPolicyCurrentCount(UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() - 1);
                UserPrefs.getInstance().applyChanges();
            }
            // Returns true whenever the policy view is active and the orientation changed, whether
            // or not the count was adjusted.
            return true;
        }
        return false;
    }

    private void clickedOnContextualPrompt(Prompt prompt, boolean isGif, Actions actions) {
        openChomeTabAndWebView(prompt, isGif, actions);
    }

    private void asyncAnimateContentSuggestionV3(ContentSuggestionDrawerCompat compat) {

        final ContentSuggestionView moduleCSDView = compat.getContentSuggestionView();
        // Wait for the content suggestion to be measured
        ViewGroup.LayoutParams layoutParams = moduleCSDView.getLayoutParams();
        layoutParams.height = 0;
        moduleCSDView.setLayoutParams(layoutParams);
        // getHeight() still reports the last layout pass, not the zero height set just above, so a
        // drawer that was already laid out slides up at once and skips the listener.
        if (moduleCSDView.getHeight() > 0) {
            BobbleKeyboard.slideUpView(mContentSuggestionDrawerView);
            return;
        }
        // Kept in a field while pending. It ignores layout passes that give no height, and is
        // cleared only after it has removed itself from a live observer.
        csdOnGlobalLayoutListner = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (moduleCSDView.getHeight() <= 0)
                    return;

                if (moduleCSDView.getViewTreeObserver().isAlive()) {
                    moduleCSDView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    csdOnGlobalLayoutListner = null;
                }


                // The slide-up runs only once a positive height exists, so the animation has a
                // real distance to cover.
                BobbleKeyboard.slideUpView(mContentSuggestionDrawerView);
                if (mLatinIME != null) {
                    mLatinIME.updateContentSuggestion();
                }
            }
        };
        moduleCSDView.getViewTreeObserver().addOnGlobalLayoutListener(csdOnGlobalLayoutListner);
    }


    /**
     * This is the entry point for the single shared instance. It reads the preferences through
     * AiPrefs and hands them to initInternal.
     */
    public static void init(final BobbleKeyboard latinIme) {
        final SharedPreferences prefs = AiPrefs.getPreferences(latinIme);
        sInstance.initInternal(latinIme, prefs);
    }

    /**
     * Every call replaces the service reference and the preferences, and it builds a new
     * KeyboardState with this instance as the switch-actions target. Any earlier state is dropped.
     */
    private void initInternal(BobbleKeyboard latinIme, SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        mState = new KeyboardState(this);

        mIsHardwareAcceleratedDrawingEnabled = true;
    }



    /**
     * The flag makes the listener registration and the init run once. It is set only after init
     * returns, so if init throws, the flag stays false and the next call tries again. The init
     * reads mThemeContext, so that context has to be set first.
     */
    private void initMiMusicBar() {
        try {
            if (!mIsMusicBarInitialised) {
                MediaEventBus.setListener(this);
                MediaEventBus.init(mThemeContext);
                mIstMusicHideViewShown = false;
                mIsMusicBarInitialised = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current language id is looked up again for each comparison. The method returns true for
     * exactly these five ids.
     */
    private boolean isCJKLanguage() {
        if (ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() == 127L
                || ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() == 126L
                || ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() == 128L
                || ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() == 91L
                || ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() == 125L) {
            return true;
        }
        return false;
    }

    private boolean isCustomThemeApplied() {
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // Only a theme whose type is "image" counts. A null theme gives false.
        if (currentTheme != null && currentTheme.getThemeType().equals("image")) {
            return true;
        }
        return false;
    }

    /**
     * A stored deep link applies only while the current editor field id equals the one recorded
     * with it. It also needs a service to be present.
     */
    private boolean isDeepLinkAvailable() {
        return deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getEditorFieldId();
    }

    /**
     * The match ignores case, and a null code throws.
     */
    private boolean isHindiScript(String languageCode) {
        return languageCode.equalsIgnoreCase("hi") || languageCode.equalsIgnoreCase("mr")
                || languageCode.equalsIgnoreCase("sd") || languageCode.equalsIgnoreCase("bho")
                || languageCode.equalsIgnoreCase("sa") || languageCode.equalsIgnoreCase("doi")
                || languageCode.equalsIgnoreCase("kok") || languageCode.equalsIgnoreCase("mwr")
                || languageCode.equalsIgnoreCase("brx") || languageCode.equalsIgnoreCase("raj")
                || languageCode.equalsIgnoreCase("sn") || languageCode.equalsIgnoreCase("mai")
                || languageCode.equalsIgnoreCase("sat");
    }

    /**
     * This builds a fresh data object on every call. It needs mThemeContext and a current theme to
     * be non-null, because both are dereferenced directly. The remaining values come from the
     * prefs and the session id at the moment of the call.
     */
    private MintMusicData getMiMusicData() {
        MintMusicData mintMusicData = new MintMusicData();
        mintMusicData.setContext(mThemeContext);
        mintMusicData.setSessionId(BobbleKeyboard.sUniqueSessionId);
        mintMusicData.setPackageName(getCurrentPackageName());
        mintMusicData.setLightTheme(CurrentKeyboardTheme.getInstance().getTheme().isLightTheme());
        mintMusicData.setXiaomiDevice(CommonUtils.isXiaomi());
        mintMusicData.setKeyboardHeight(UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
        mintMusicData.setHideTutorialText(MiMusicPrefs.getInstance().getDismissTextEn());
        mintMusicData.setHideTutorialPromptText(MiMusicPrefs.getInstance().getSettingRedirectTextEn());
        mintMusicData.setShowOnHideMinimumConsecutiveSessions(MiMusicPrefs.getInstance().getShowOnHideMinimumConcecutiveSessions());
        mintMusicData.setHideTutorialPromptFrequency(MiMusicPrefs.getInstance().getShowOnHideFrequency());
        mintMusicData.setLingerTime(MiMusicPrefs.getInstance().getLingerTimer());
        mintMusicData.setNoNextSongToast(mThemeContext.getString(R.string.no_next_song_toast));

        return mintMusicData;
    }

    // Returns the keyboard session in which the given prompt is due, or 0 if none applies.
    private int getAdoptionPromptKeyboardSession(String promptName) {
        try {

            int repeatSessionCount = 0;

            // The language prompt is fixed at session 3 and ignores every configured count.
            if (promptName.equalsIgnoreCase("language_prompt")
                    && !UIPrefs.getInstance().isKbLanguageViewed()) {
                return 3;
            } else if (promptName.equalsIgnoreCase("turn_on_score_bar_prompt")) {
                if(PromptManager.getInstance().getStickerPrompt()!=null){
                    PromptManager.getInstance().getStickerPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getGifPrompt()!=null){
                    PromptManager.getInstance().getGifPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getThemePrompt()!=null){
                    PromptManager.getInstance().getThemePrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getFontPrompt()!=null){
                    PromptManager.getInstance().getFontPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getScorebarPrompt()!=null){
                    PromptManager.getInstance().getScorebarPrompt().getSessionCount();
                }
                int mMaxCount = 0;
                int repeatCount = 0;
                // A scorebar prompt config takes precedence. Without one, the cricket prefs supply
                // the counts when the cricket score bar is enabled, and the football prefs supply
                // them otherwise.
                if (PromptManager.getInstance().getScorebarPrompt() != null) {
                    mMaxCount = PromptManager.getInstance().getScorebarPrompt().getMaxCount();
                    repeatCount = PromptManager.getInstance().getScorebarPrompt().getRepeatKbSessionCount();
                } else {
                    if (AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                        mMaxCount = CricketPrefs.getInstance().getMaxCount();
                        repeatCount = CricketPrefs.getInstance().getRepeatKbSessionCount();
                    } else {
                        mMaxCount = FootballPref.getInstance().getMaxCount();
                        repeatCount = FootballPref.getInstance().getRepeatKbSessionCount();
                    }
                }
                // This is the shared base offset: one session, plus the language prompt max count,
                // plus one repeat gap.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount() +
                        UIPrefs.getInstance().getRepeatSessionCount();

                // The scorebar prompt has a display window. Its first slot is the base offset plus
                // repeatCount, and the chosen session is one mMaxCount further on. For example,
                // with a language prompt max of 2, a repeat session count of 3, repeatCount 4 and
                // mMaxCount 5: the base is 1+2+3=6, firstShowSession is 10 and thirdShowSession is
                // 15. Sessions 15 to 19 return 15, and every other session count returns 6.
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;
                // The window is half-open: thirdShowSession <= sessions < firstShowSession +
                // 2*mMaxCount. If mMaxCount is 0, the window is empty and the base offset is
                // always returned.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                        && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    // show turn on scorebar prompt
                    FootballPref.getInstance().incrementFootballEducationShownCount(true);
                    FootballPref.getInstance().apply();
                    CricketPrefs.getInstance().incrementCricketEducationShownCount(true);
                    CricketPrefs.getInstance().apply();
                    if (PromptManager.getInstance().getScorebarPrompt() != null) {
                        // The prompt is marked as no longer on its first show only when the window
                        // matched and a scorebar prompt config exists.
                        PromptManager.getInstance().getScorebarPrompt().setFirstShow(false);
                    }
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }
            } else if (promptName.equalsIgnoreCase("theme_prompt")) {
                // For example, with a language max of 2 and a repeat session count of 3, the theme
                // prompt falls on 1+2+3*2=9.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 2);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("s2_head_repeat_prompt")) {
                // Unlike the theme prompt, this offset includes the font prompt max count, and it
                // uses three repeat gaps.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 3);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("big_emoji_prompt")) {
                // This offset and the font prompt below start from 0 rather than 1. They differ
                // only in the repeat multiplier, 4 here and 5 there.
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 4);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("font_prompt")) {
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("sticker_update_prompt")) {
                if (PromptManager.getInstance().getStickerPrompt() == null) {
                    return 0;
                }
                // The sticker prompt's own session count is part of the offset, so changing it
                // moves every session this branch returns.
                repeatSessionCount = PromptManager.getInstance().getStickerPrompt().getSessionCount()
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);

                int mMaxCount = PromptManager.getInstance().getStickerPrompt().getMaxCount();
                int repeatCount = PromptManager.getInstance().getStickerPrompt().getRepeatKbSessionCount();
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;

                // The sticker prompt uses the same half-open window as the scorebar prompt. Inside
                // it, thirdShowSession is returned and the prompt is marked as past its first
                // show. Outside it, the plain offset is returned.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                    && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    PromptManager.getInstance().getStickerPrompt().setFirstShow(false);
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }

            } else if (promptName.equalsIgnoreCase("gif_update_prompt")) {
                // The sticker count is read before the GIF prompt's null check. A missing sticker
                // prompt adds 0, but a missing GIF prompt returns 0 for the whole branch.
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                if (PromptManager.getInstance().getGifPrompt() == null) {
                    return 0;
                }
                repeatSessionCount = orpSession
                        + PromptManager.getInstance().getGifPrompt().getSessionCount()
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);

                int mMaxCount = PromptManager.getInstance().getGifPrompt().getMaxCount();
                int repeatCount = PromptManager.getInstance().getGifPrompt().getRepeatKbSessionCount();
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;

                // The GIF prompt uses the same window rule as the sticker prompt, with the GIF
                // prompt's own max and repeat counts.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                        && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    PromptManager.getInstance().getGifPrompt().setFirstShow(false);
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }

            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                // Each configured prompt adds its session count to orpSession, and a prompt
                // without a config adds nothing. The total is therefore the sum over whichever
                // prompts exist.
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                // The theme prompt max count is added at the return, not inside
                // repeatSessionCount. The result is the same sum either way.
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("content_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 6);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            }
            else if (promptName.equalsIgnoreCase("sotd_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 7);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("exclusive_deal_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 8);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("clipboard_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 9);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("mi_music_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 10);
                // This branch already has the theme max inside the sum. It then adds the music
                // prompt max count minus one, so a max count of 0 moves the session one earlier.
                // For example, with an offset of 20 and a max count of 3, it returns 22.
                return repeatSessionCount + (MiMusicPrefs.getInstance().getMusicPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("textual_content_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 11);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("meme_chat_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 12);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("big_emoji_repeat_prompt")) {
                // This repeat offset uses three gaps, plus the emoji-as-sticker tutorial repeat
                // count on top of the three max counts.
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 3) +
                        EmojiAsStickerPrefs.getInstance().getRepeatTutorialSessionCount();
                return repeatSessionCount;
            } else if(promptName.equalsIgnoreCase("cricket_score_bar_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 13);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The height is nonzero only when the strip or the notification view is showing and the
     * top-items bar is not hidden. It is converted from 43.64 dp for the given context.
     */
    private int getSuggestionBarHeightInPx(Context context){
        if((canShowSuggestionStrip()|| mIsNotificationViewShown)){
            if (topItemsSuggestionBarHidden) {
                return 0;
            } else
                return ViewUtil2.dpToPxRounded(43.64f, context);
        } else
            return 0;
    }

    /**
     * This runs on key input. It dismisses the arrow popup and hides the adoption prompt outright.
     */
    private void handlePromptVisibilityOnKeyInput() {
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
        }
        if (mAdoptionPrompt != null) {
            mAdoptionPrompt.setVisibility(View.GONE);
        }
        // The added adoption prompt stays visible while the scorebar turn-on prompt or a
        // contextual prompt is active.
        if (mAdoptionPromptAdd != null && !mIsScoreBarTurnOnPromptVisible && !mIsContextualPromptViewActive) {
            mAdoptionPromptAdd.setVisibility(View.GONE);
        }
        // The scorebar turn-on view is hidden only when its prompt is not flagged visible.
        if (mScorebarTurnOnAdd != null && !mIsScoreBarTurnOnPromptVisible) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
        }
    }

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
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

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
     * Runs the action and returns Unit.INSTANCE for callers that expect a value.
     */
    private static Unit runAndComplete(Runnable f) {
        f.run();
        return Unit.INSTANCE;
    }

    /**
     * The search runs only after the action, and only while a content view exists. Otherwise it is
     * just the action.
     */
    private Unit runAndSearch(Runnable f, String stringToSearch) {
        f.run();
        if (mContentView != null) {
            mContentView.search(stringToSearch);
        }
        return Unit.INSTANCE;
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

    private static Unit runAndCompleteAlt(Runnable f) {
        f.run();
        return Unit.INSTANCE;
    }

    private Unit runAndSearchAlt(Runnable f, String stringToSearch) {
        f.run();
        if (mContentView != null) {
            mContentView.search(stringToSearch);
        }
        return Unit.INSTANCE;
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
                    invokeUpdateEmojiNumberRow(KeyboardSwitcher.this);
                    checkForSystemFontSizeChange();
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
        scoreBarContainer.setOnClickListener(v -> onScoreBarTurnOnClicked(contentItem, v));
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

        /**
         * Shows the adoption prompt and, after a delay, a themed arrow popup pointing at the
         * language selector. Nothing happens unless both views are non-null. The arrow is built in
         * a callback 100 ms after the call. It is positioned in a nested callback 200 ms later, so
         * the anchor's on-screen rect is read about 300 ms after this call.
         */
        private void showAdoptionPrompt(final View adoptionPromptView, TopIconView languageSelectionTextView, final boolean isYES) {
        if (adoptionPromptView != null && languageSelectionTextView != null) {
            // The prompt result is saved before the delayed work runs. It is therefore recorded
            // even when the suggestion strip is gone by then and no arrow is shown.
            UIPrefs.getInstance().setKbPromptShowResult(AppPrefs.getInstance().getKeyboardSessionsInMsgApps());
            UIPrefs.getInstance().saveChanges();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The suggestion strip is checked here and again before positioning, because
                    // it can disappear between the two delayed callbacks.
                    if (getBobbleKeyboard().hasSuggestionStripView()) {
                        try {
                            View promptArrowView = ((LayoutInflater) getThemeContext(KeyboardSwitcher.this).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prompt_pointer_arrow, null);
                            ImageView mPromptArrowIcon = (ImageView) promptArrowView.findViewById(R.id.promptArrowIcon);
                            Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
                            mPromptArrowIcon.setBackground(getThemeContext(KeyboardSwitcher.this).getDrawable(R.drawable.ic_arrow_drop_down_prompt_24dp));
                            mPromptArrowIcon.getBackground().setColorFilter(Color.parseColor(currentTheme.getSelectedIconColor()), PorterDuff.Mode.SRC_IN);
                            mPopupWindowArrow = new PopupWindow(promptArrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            // isYES only sets the arrow content's visibility. The popup is still
                            // created and shown in both cases.
                            if (isYES) {
                                promptArrowView.setVisibility(View.VISIBLE);
                            } else {
                                promptArrowView.setVisibility(View.GONE);
                            }
                            mPopupWindowArrow.setFocusable(false);
                            mPopupWindowArrow.setOutsideTouchable(false);
                            mPopupWindowArrow.setBackgroundDrawable(new ColorDrawable());
                            adoptionPromptView.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                if (getBobbleKeyboard().hasSuggestionStripView()) {
                                    Rect location = new Rect();
                                    if (languageSelectionTextView != null) {
                                        languageSelectionTextView.getGlobalVisibleRect(location);
                                    }
                                    // mPopupWindowArrow is a field, so a later call can replace it
                                    // before this callback runs. This shows whichever popup is
                                    // current.
                                    if (mPopupWindowArrow != null) {
                                        // the adoption prompt's tag tells which prompt is shown
                                        if (mAdoptionPrompt.getTag().equals(6)) {
                                            mPopupWindowArrow.showAtLocation(getMainKeyboardView(),
                                                    Gravity.TOP | Gravity.START,
                                                    location.left + ((languageSelectionTextView.getWidth() / 2) - (ViewUtil2.dpToPxRounded(30, getThemeContext(KeyboardSwitcher.this)) / 2) - ViewUtil2.dpToPxRounded(9, getThemeContext(KeyboardSwitcher.this))),
                                                    location.top - ViewUtil2.dpToPxRounded(40.5f, getThemeContext(KeyboardSwitcher.this)));
                                        } else {
                                            mPopupWindowArrow.showAtLocation(getMainKeyboardView(),
                                                    Gravity.TOP | Gravity.START,
                                                    location.left + ((languageSelectionTextView.getWidth() / 2) - (ViewUtil2.dpToPxRounded(30, getThemeContext(KeyboardSwitcher.this)) / 2)),
                                                    (mAdoptionPrompt.getTag().equals(4) || mAdoptionPrompt.getTag().equals(7)) ? location.top - 50 : location.top - 40);
                                        }

                                    }
                                }
                                mHandler.removeCallbacks(this);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);
                            mPopupWindowArrow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    mPopupWindowArrow.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 100);
        }
    }

        private void showClipboardView() {
        mSuggestionStripView.setClipboardViewVisibility(true);
    }

        /**
         * Shows the contacts-permission overlay. It is skipped in autofill mode, while another
         * custom or overlay view is up, or while the keyboard view exists but is not visible. A
         * null keyboard view does not block it.
         */
        private void showContactsPermissionView() {
        if (mIsAutoFillMode) {
            return;
        }

        if (isCustomViewVisible() || isShowingTopOverlay() || isOverlayViewVisible())
            return;

        if (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE)
            return;

        View contactsPromptView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
        TextView contactsPromptTextView = (TextView) contactsPromptView.findViewById(R.id.text_view);
        contactsPromptView.setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getTopBarBackgroundColor()));
        contactsPromptTextView.setTextColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getSelectedIconColor()));
        showSuggestionOverlayView(contactsPromptView);
        mIsContactSuggestionViewShown = true;
        // Every time the overlay is shown, the shown count goes up and a shown event is logged.
        UIPrefs.getInstance().incrementContactPermissionPopupShownCount();
        SettingEvents.logContactSuggestionShown(BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId,
                contactsPromptTextView.getText().toString(), "contact_suggestion", "kb_home");
        mIsContactSuggestionShown = true;
        contactsPromptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getLatinIME(KeyboardSwitcher.this) is null, the tap does nothing and the overlay stays on
                // screen.
                if (getLatinIME(KeyboardSwitcher.this) != null) {
                    getLatinIME(KeyboardSwitcher.this).askForContactPermission();
                    UIPrefs.getInstance().setContactPermissionScreenName("kb_home");
                    removeSuggestionOverlayView();
                    // The strip comes back only if canShowSuggestionStrip() allows it.
                    // Otherwise it stays gone.
                    mSuggestionStripView.setVisibility(canShowSuggestionStrip() ? View.VISIBLE : View.GONE);
                    mIsNotificationViewShown = false;
                    mIsContactSuggestionClicked = true;
                    mIsContactSuggestionViewShown = false;
                }
            }
        });

    }

        /**
         * Shows the live cricket card and keeps one stream subscription. An existing card is
         * reused. The observer is created once and kept until onComplete clears it. The stream is
         * subscribed only when there is no live disposable, so repeated calls do not add
         * subscribers.
         */
        private void showCricketScoreCard(final boolean firstTime) {
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBOpen(firstTime);
            // An existing card is re-attached only if it is detached and the keyboard view is
            // visible.
            if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                addTopView(cricketScoreCardView, false, false);
            }
        }
        if (matchObserver == null)
            matchObserver = new Observer<Match>() {

                @Override
                public void onSubscribe(Disposable d) {
                    matchDisposable = d;
                }

                @Override
                public void onNext(Match match) {
                    // The first match builds the card. It is attached only while the keyboard is
                    // visible and neither the contextual prompt nor the adoption prompt is
                    // showing. Later matches only update the card's data.
                    if (cricketScoreCardView == null && getThemeContext(KeyboardSwitcher.this) != null) {
                        cricketScoreCardView = new CricketScoreCardView(getThemeContext(KeyboardSwitcher.this), getBobbleKeyboard(), match);
                        cricketScoreCardView.handleKBOpen(firstTime);
                        if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE && !isContextualPromptViewActive(KeyboardSwitcher.this) && !isAdoptionPromptVisible2(KeyboardSwitcher.this)) {
                            if (firstTime && getTopContainer(KeyboardSwitcher.this) != null && getThemeContext(KeyboardSwitcher.this) != null) {
                                getTopContainer(KeyboardSwitcher.this).setVisibility(View.VISIBLE);
                                // On a first-time show, the top container is slid by 48 dp.
                                CommonUtils.animateViewTranslate(getTopContainer(KeyboardSwitcher.this), ViewUtil2.dpToPxRounded(48, getThemeContext(KeyboardSwitcher.this)));
                            }
                            addTopView(cricketScoreCardView, false, false);
                        }
                    } else if (cricketScoreCardView != null) {
                        // On a first-time show, sticker events on incoming updates are cleared
                        // before the data is applied.
                        if (firstTime) {
                            match.setStickerEvent(null);
                        }
                        cricketScoreCardView.setMatchData(match);
                    }
                }


                @Override
                public void onError(Throwable e) {
                    stopCricketScoreCard(true);
                    // A rating prompt follows only when the stream fails within 15000 ms of the
                    // last first-time call. startCricketBarCalledAt stays 0 until a first-time
                    // call, so without one the difference is huge and no prompt appears.
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000L) {
                        invokeShowRatingPrompt(KeyboardSwitcher.this);
                    }
                }

                @Override
                public void onComplete() {
                    // Clearing the card, disposable and observer makes the next call build and
                    // subscribe fresh ones.
                    cricketScoreCardView = null;
                    if (matchDisposable != null) {
                        matchDisposable.dispose();
                    }
                    matchDisposable = null;
                    matchObserver = null;
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000L) {
                        invokeShowRatingPrompt(KeyboardSwitcher.this);
                    }
                }
            };

        if (matchDisposable == null || matchDisposable.isDisposed()) {
            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
            if (cricketLiveScores != null) {
                cricketLiveScores.getStream().observeOn(AndroidSchedulers.mainThread()).subscribe(matchObserver);
                cricketLiveScores.dispatchLastMatchIfAvailable();
            }
        }
        if (firstTime) {
            startCricketBarCalledAt = System.currentTimeMillis();
        }
        // The HTTP fetch runs on every call, whether or not a new subscription was made.
        LiveStreamManager.getInstance().fetchLiveScoreHttp(firstTime, this);
    }

        private void showEmojiAsStickePopup() {

        if (!SslPinningPrefs.getInstance().migrateSslKeyIfNeeded()) {
            return;
        }

        int sessionCount = AppPrefs.getInstance().getVersionSpecificKBSessionCount();

        mEmojiNumberViewHolder.showEAASTutorialAtPosition(sessionCount);
    }

        /**
         * Football counterpart of showCricketScoreCard. It has no prompt-visibility checks before
         * attaching, no rating prompt, and it clears the source stream on completion.
         */
        private void showFootballScoreCard(final boolean firstTime) {
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBOpen(firstTime, getBobbleKeyboard());
            if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                addTopView(footballScoreCardView, false, false);
            }
        }
        if (footballMatchObserver == null)
            footballMatchObserver = new Observer<FootballMatch>() {

                @Override
                public void onSubscribe(Disposable d) {
                    footballMatchDisposable = d;
                }

                @Override
                public void onNext(FootballMatch footballMatch) {
                    if (footballScoreCardView == null && getThemeContext(KeyboardSwitcher.this) != null) {
                        footballScoreCardView = new FootballScoreCardView(getThemeContext(KeyboardSwitcher.this), getBobbleKeyboard(), footballMatch);
                        footballScoreCardView.handleKBOpen(firstTime, getBobbleKeyboard());
                        if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                            if (firstTime && getTopContainer(KeyboardSwitcher.this) != null && getThemeContext(KeyboardSwitcher.this) != null) {
                                getTopContainer(KeyboardSwitcher.this).setVisibility(View.VISIBLE);
                                CommonUtils.animateViewTranslate(getTopContainer(KeyboardSwitcher.this), ViewUtil2.dpToPxRounded(48, getThemeContext(KeyboardSwitcher.this)));
                            }
                            addTopView(footballScoreCardView, false, false);
                        }
                    } else if (footballScoreCardView != null) {
                        // On a first-time show, both the sticker event and the branded sticker
                        // event are cleared before updating.
                        if (firstTime) {
                            footballMatch.setStickerEvent(null);
                            footballMatch.setBrandedStickerEvent(null);
                        }
                        footballScoreCardView.setMatchData(footballMatch);
                    }
                }


                @Override
                public void onError(Throwable e) {
                    stopFootballScoreCard(true);
                }

                @Override
                public void onComplete() {
                    footballScoreCardView = null;
                    if (footballMatchDisposable != null) {
                        footballMatchDisposable.dispose();
                    }
                    footballMatchDisposable = null;
                    footballMatchObserver = null;
                    FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                    if (footballLiveScore != null) {
                        // The shared stream is reset, so the next subscription gets a new one.
                        footballLiveScore.setStreamNull();
                    }
                }
            };

        if (footballMatchDisposable == null || footballMatchDisposable.isDisposed()) {
            FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
            if (footballLiveScore != null) {
                footballLiveScore.getStream().observeOn(AndroidSchedulers.mainThread()).subscribe(footballMatchObserver);
                footballLiveScore.dispatchLastMatchIfAvailable();
            }


        }
        if (firstTime) {
            startFootballBarCalledAt = System.currentTimeMillis();
        }
        FootballLiveStreamManager.getInstance().fetchLiveScoreHttp(firstTime);
    }

        /**
         * Shows a transliteration tip next to the language switch key. It uses only the first
         * non-Macronian language id and does nothing when there is none.
         */
        private void showLanguageSwitchPopup() {
        if (ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() == 0) {
            return;
        }

        try {
            LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.language_switcher_prompt, null);
            AppCompatImageView imageView = (AppCompatImageView) layout.findViewById(R.id.switcherPromptIconCenter);
            TextView switcherPromptText = (TextView) layout.findViewById(R.id.switcherPromptText);
            switcherPromptText.setText(UIPrefs.getInstance().getKbSwitchKeyboardLayoutPromptSettingsTextEn());
            // An element that is not a Long throws here and is caught below, so no popup is shown.
            long nonMacronianLanguageId = (Long) ActiveLanguages.getInstance().getNonMacronianLanguageIds().get(0);
            // Each listed id loads its own transliteration drawable, and any other id falls back
            // to the Hindi one. When the context is not usable, no image is loaded, but the popup
            // is still shown.
            if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 2L) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.gujarati_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 4L) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.kannada_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 8L) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.bengali_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 9L) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.malayalam_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 27L) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.marathi_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext)) {
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(R.drawable.hindi_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(imageView);
            }
            final PopupWindow mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mTutsPrompt.setFocusable(false);
            // Unlike the adoption arrow, this popup accepts outside touches.
            mTutsPrompt.setOutsideTouchable(true);
            mTutsPrompt.setBackgroundDrawable(new ColorDrawable());
            // A missing keyboard or key ends the method with the inflated layout never shown.
            if (getKeyboard() == null) return;
            final Key languageSwitchKey = getKeyboard().getKey(-10);
            if (languageSwitchKey == null) return;
            // The popup is anchored from the bottom-left. It sits one key width left of the key
            // and is raised by half the key height plus the suggestion bar height. For example,
            // key x 500 and width 100 give x 400. Key y 300, height 120 and bar 150 give y 300 -
            // (60 + 150) = 90.
            int x = languageSwitchKey.getX() - languageSwitchKey.getWidth();
            int y = languageSwitchKey.getY() - (languageSwitchKey.getHeight() / 2 + getSuggestionBarHeightInPx(mThemeContext));
            mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START, x, y);
            // Any touch on the tip dismisses it and is consumed.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mTutsPrompt != null && mTutsPrompt.isShowing()) {
                        mTutsPrompt.dismiss();
                    }
                    return true;
                }
            });
            // The tip is dismissed automatically after 5 seconds if it is still showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTutsPrompt != null  && mTutsPrompt.isShowing()) {
                        mTutsPrompt.dismiss();
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
                        SSLPinningAlertView();
                        mIsNotificationViewShown = true;
                    }
                } else {
                    if (canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowContactsPermissionView(KeyboardSwitcher.this);
                        mIsNotificationViewShown = true;
                    } else if (canShowClipboardView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowClipboardView(KeyboardSwitcher.this);
                        mIsNotificationViewShown = false;
                    } else if (canShowEmojiNumberRow() &&
                            (getEmojiNumberViewHolder(KeyboardSwitcher.this) != null
                                    && getEmojiNumberViewHolder(KeyboardSwitcher.this).getCurrentPosition() == 0) &&
                            GifStickerHelper.shouldOfferGifSticker(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        invokeShowEmojiAsStickePopup(KeyboardSwitcher.this);
                        mIsNotificationViewShown = false;
                    } else {
                        mIsNotificationViewShown = false;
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

    static Disposable accessFootballMatchDisposable(KeyboardSwitcher switcher) {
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
                        getSuggestionStripView3(KeyboardSwitcher.this)
                                .addCategoryTabContainerView(contentSuggestionDrawerCompat.getTabLayout());
                    }
                    getHandler(KeyboardSwitcher.this).removeCallbacks(this);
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
            Glide.with(mThemeContext).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(animationUrl)
                    .into(animationHolder);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationHolder.setVisibility(View.GONE);
                getHandler(KeyboardSwitcher.this).removeCallbacks(this);
            }
        }, 900);
    }

    @Override
    public void autoCorrectEnabled(boolean enabled) {
        if (mLatinIME != null) {
            mLatinIME.autoCorrectEnabled(enabled);
        }
    }


    /**
     * Picks at most one adoption prompt for the current keyboard session and shows it.
     */
    public void canShowAdoptionPrompt() {
        // The prompts below are tried in a fixed priority order and the first matching branch
        // returns. Moving a branch changes which prompt wins when several qualify in the same
        // session. Any exception, such as a malformed theme colour string in Color.parseColor,
        // lands in the catch at the end and aborts the rest silently, leaving whatever views were
        // already changed.
        try {
            // Everything shown earlier is hidden or removed before any check, so a call that
            // qualifies for no prompt still leaves the strip clear.
            mSuggestionOverlayContainer.setVisibility(View.GONE);
            removeAdoptionPrompt(true);
            removeTopView();
            // The prompt is skipped for autofill mode, email, phone and secure fields, and fields
            // with any hint text. It is also skipped while a contextual prompt or notification
            // view is showing, and when mCurrentPromptCount already equals the session count, so
            // repeated calls with that value show nothing. Every view reference the branches touch
            // is null-checked here first.
            if (!mIsAutoFillMode && !mIsRemoveAdoptionPromptDuringAutofillIme
                    && !Settings.getInstance().getCurrent().mInputAttributes.mIsEmail
                    && !Settings.getInstance().getCurrent().mInputAttributes.mIsPhone
                    && !(mContextualPromptImageView != null && mContextualPromptImageView.isShown())
                    && mAdoptionPrompt != null && mAdoptionPromptAdd != null && mScorebarTurnOnAdd != null
                    && !ValueUtils.isBlank(UIPrefs.getInstance().getKbLanguagesPromptTextEnHi()) && !isNotificationViewShown()
                    && mCurrentPromptCount != AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                    && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                    && !ValueUtils.isNotBlank((String) Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText)
                    && !(UIPrefs.getInstance().isUepPermissionViewActive() && mAutofillImeEditorInfoFieldTypes.contains(Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText.toString()))) {
                mAdoptionPrompt.setVisibility(View.GONE);
                mAdoptionPromptAdd.setVisibility(View.GONE);
                mScorebarTurnOnAdd.setVisibility(View.GONE);
                if (mPopupWindowArrow != null) {
                    mPopupWindowArrow.dismiss();
                }

                // Prompts appear only in apps counted as valid content apps, never in this
                // keyboard's own package, and never in landscape.
                if (ApplicationManager.getInstance().isValidContentApplication(getInstance().getCurrentPackageName())
                        && !getInstance().getCurrentPackageName().equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)
                        && mThemeContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

                    // Recording the session count makes the guard at 108 refuse a second pass with
                    // the same count.
                    mCurrentPromptCount = AppPrefs.getInstance().getKeyboardSessionsInMsgApps();

                    // The all-shown flag is recomputed from the per-feature viewed flags and the
                    // prompt queue on every call. A prompt that becomes eligible again, for
                    // example because the queue refills, reopens the chain below.
                    if (UIPrefs.getInstance().isKbShortCutViewed()
                            && UIPrefs.getInstance().isKbContentViewed()
                            && UIPrefs.getInstance().isKbThemeViewed()
                            && UIPrefs.getInstance().isKbFontViewed()
                            && UIPrefs.getInstance().isKbLanguageViewed()
                            && UIPrefs.getInstance().isS2HeadViewed() && PromptManager.getInstance().isPromptQueueEmpty()) {
                        UIPrefs.getInstance().setAllPromptsShown(true);
                        UIPrefs.getInstance().saveChanges();
                    } else {
                        UIPrefs.getInstance().setAllPromptsShown(false);
                        UIPrefs.getInstance().saveChanges();
                    }

                    // The chain runs while any feature prompt is still unseen. It also runs when a
                    // prompt or notification is currently marked visible, so the fallback branches
                    // at the end can tidy up. Once every prompt is seen and nothing is visible,
                    // control goes to the sport bar in the final else instead.
                    if (!UIPrefs.getInstance().isAllPromptsShown() || mIsAdoptionPromptVisible || mIsNotificationViewShown) {
                        // This overwrites the value just stored with the keyboard shown count.
                        mCurrentPromptCount = UIPrefs.getInstance().getKeyboardShownCount();
                        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();


                        mAdoptionPrompt.setOnClickListener(null);
                        // The theme colours are parsed on every call; an invalid colour string
                        // throws, and the whole selection is abandoned by the outer catch.
                        mAdoptionPrompt.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                        mAdoptionPromptAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                        mScorebarTurnOnAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                        mAdoptionPromptTextAdd.setTextColor(Color.parseColor(UIPrefs.getInstance().getPromptTextColor()));
                        mScorebarTurnOnTextAdd.setTextColor(Color.parseColor(UIPrefs.getInstance().getPromptTextColor()));

                        if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID)) {

                            // Shown only on keyboard opens 0, 2, 5 and 8 after the first language
                            // download, once at least 3 sessions have passed and label mode is
                            // off.
                            if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= 3
                                    && !LanguagePrefs.getInstance().isLayoutSwitcherLabelMode()
                                    && LanguagePrefs.getInstance().isLanguageDownloadedOnce() == 1
                                    && (LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 0
                                    || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 2
                                    || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 5
                                    || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 8)
                            ) {

                                mAdoptionPromptText.setText(UIPrefs.getInstance().getKbPreferredLanguagesSelectedPromptTextEn());
                                TopIconView languageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                                mAdoptionPrompt.setVisibility(View.VISIBLE);
                                mAdoptionPromptAdd.setVisibility(View.GONE);
                                mAdoptionPrompt.setTag(1);
                                mAdoptionPromptAddButton.setVisibility(View.GONE);
                                mAdoptionPromptIcon.setVisibility(View.GONE);
                                mAdoptionPromptLastIcon.setVisibility(View.GONE);
                                showAdoptionPrompt(mAdoptionPrompt, languageSwitcherIcon, true);
                                // The three language-switcher prompts each lower the keyboard
                                // shown count by one before returning. None of the later branches
                                // do this.
                                UIPrefs.getInstance().setKeyboardShownCount(UIPrefs.getInstance().getKeyboardShownCount() - 1);
                                UIPrefs.getInstance().saveChanges();
                                return;
                            } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= 3
                                    && LanguagePrefs.getInstance().isLayoutSwitcherLabelMode()
                                    && LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() < 3
                                    && LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() <= UIPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptMaxCount()) {
                                mAdoptionPromptText.setText(UIPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptTextEn());
                                TopIconView languageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSwitcherDropDown;
                                mAdoptionPrompt.setVisibility(View.VISIBLE);
                                mAdoptionPromptAdd.setVisibility(View.GONE);
                                mAdoptionPrompt.setTag(6);
                                mAdoptionPromptIcon.setVisibility(View.GONE);
                                mAdoptionPromptAddButton.setVisibility(View.GONE);
                                mAdoptionPromptLastIcon.setVisibility(View.GONE);
                                showAdoptionPrompt(mAdoptionPrompt, languageSwitcherIcon, true);
                                // The count is raised right after display, not on tap, so each
                                // showing uses up one of the allowed times.
                                LanguagePrefs.getInstance().setLayoutSelectedFromKBOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKBOnce() + 1);
                                UIPrefs.getInstance().setKeyboardShownCount(UIPrefs.getInstance().getKeyboardShownCount() - 1);
                                UIPrefs.getInstance().saveChanges();
                                LanguagePrefs.getInstance().apply();
                                return;
                            }
                        } else {
                            // Shown only with exactly one non-Macronian language active and the
                            // layout switcher never used. It then appears when the open count
                            // since the last switcher prompt is a multiple of 10: 0, 10, 20 and so
                            // on.
                            if (ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() == 1
                                    && !LanguagePrefs.getInstance().isLayoutSwitcherUsed()
                                    && (LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherPromptShown() % 10 == 0)) {

                                showLanguageSwitchPopup();
                                UIPrefs.getInstance().setKeyboardShownCount(UIPrefs.getInstance().getKeyboardShownCount() - 1);
                                UIPrefs.getInstance().saveChanges();
                                return;
                            }
                        }

                        // Session windows follow one pattern: from the configured start session up
                        // to, but not including, start plus the prompt's maximum count. For
                        // example, a start of 5 and a maximum of 3 allow sessions 5, 6 and 7.
                        if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("language_prompt")
                                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("language_prompt") + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                                && !UIPrefs.getInstance().isKbLanguageViewed()
                        ) {

                            // In top-bar mode the bubble points at the language switcher icon.
                            // Otherwise the add container is anchored on the font icon and its
                            // button opens the languages screen.
                            if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID)) {
                                mAdoptionPromptText.setText(UIPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                                TopIconView languageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                                mAdoptionPrompt.setVisibility(View.VISIBLE);
                                mAdoptionPromptAdd.setVisibility(View.GONE);
                                mAdoptionPrompt.setTag(1);
                                mAdoptionPromptAddButton.setVisibility(View.GONE);
                                mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                                mAdoptionPromptLastIcon.setVisibility(View.GONE);

                                mAdoptionPromptIcon.setImageResource(R.drawable.ic_language_globe_icon_for_prompt);
                                showAdoptionPrompt(mAdoptionPrompt, languageSwitcherIcon, true);

                            } else {
                                mAdoptionPromptTextAdd.setText(UIPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                                mAdoptionPrompt.setVisibility(View.GONE);
                                mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                                mAdoptionPromptIconAdd.setVisibility(View.GONE);
                                mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                                mAdoptionPromptLastIcon.setVisibility(View.GONE);
                                mAdoptionPromptAddButton.setTextColor(Color.parseColor(theme.getSelectedIconColor()));
                                mAdoptionPrompt.setTag(1);
                                TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                                showAdoptionPrompt(mAdoptionPromptAdd, languareSwitchIcon, false);

                                mAdoptionPromptAddButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getLatinIME(KeyboardSwitcher.this).openLanguagesActivity(false, "other","other","other");
                                    }
                                });
                            }

                            // Each branch marks all prompts shown once the other prompts' viewed
                            // flags are set. The set of flags checked differs from branch to
                            // branch.
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed() &&
                                    UIPrefs.getInstance().isKbThemeViewed() && UIPrefs.getInstance().isKbFontViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            // This visible flag keeps the guard at 144 passing on later calls even
                            // after every prompt is marked seen.
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (CommonUtils.updateFootballPrompt() && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >=
                                getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")
                                && PromptManager.getInstance().getScorebarPrompt() != null && !PromptManager.getInstance().getScorebarPrompt().isSelected()
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() <
                                getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + PromptManager.getInstance().getScorebarPrompt().getMaxCount()
                                || FootballPref.getInstance().getFootballEducationShownCount() < PromptManager.getInstance().getScorebarPrompt().getMaxCount())) {
                            ContentItem promptModel = PromptManager.getInstance().getScorebarPrompt();

                            // The count is incremented and saved before it is read, so the first
                            // showing reports 1.
                            FootballPref.getInstance().incrementFootballEducationShownCount(false);
                            FootballPref.getInstance().apply();
                            final int count = FootballPref.getInstance().getFootballEducationShownCount();
                            // A timestamp is stored only when the count reaches twice the maximum
                            // and is cleared on every other showing. For example, with a maximum
                            // of 3 it is stamped on the sixth showing.
                            if (count == promptModel.getMaxCount() * 2) {
                                FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                            } else {
                                FootballPref.getInstance().setFootballEducationLastShown(0L);
                            }
                            FootballPref.getInstance().apply();
                            // A last-used value other than -1 selects the dedicated turn-on view;
                            // -1 falls back to the shared add container.
                            if (promptModel.getLastUsed() != -1) {
                                mAdoptionPromptAdd.setVisibility(View.GONE);
                                mScorebarTurnOnAdd.setVisibility(View.VISIBLE);
                                setScoreBarView(mScorebarTurnOnAdd, mScorebarTurnOnTextAdd, mAScorebarTurnOnAddButton, mScorebarTurnOnIconAdd, promptModel, theme, count);
                                FootballEventListener.INSTANCE.onScorebarTutorialIconDisplayed(Long.toString(promptModel.getLastUsed()), count);
                            } else {
                                mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                                mScorebarTurnOnAdd.setVisibility(View.GONE);
                                setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, promptModel, theme, count);
                            }

                            FootballEventListener.INSTANCE.onScoreCardEducationShown(count);
                            promptModel.setCount(promptModel.getCount() + 1);
                            // Recording the type here lets the content branches below repeat this
                            // prompt without their sort-order gap.
                            TYPE_LAST_SEEN_FEATURE_PROMPT = promptModel.getContentType().name();
                            PromptManager.getInstance().setScorebarPrompt(promptModel);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            mIsScoreBarTurnOnPromptVisible = true;
                            // The prompt removes itself after the pin time. A "system" dismiss
                            // reason is logged only if it was never tapped and is still marked
                            // visible. The flags are cleared before removal so a later call starts
                            // fresh. removeCallbacks(this) drops any still-queued posts of this
                            // same runnable.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!FootballPref.getInstance().isTurnOnPromptClicked() && isScoreBarTurnOnPromptVisible(KeyboardSwitcher.this)) {
                                        FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                                    }
                                    mIsScoreBarTurnOnPromptVisible = false;
                                    mIsPromptAutoCancelled = true;
                                    removeAdoptionPrompt(true);
                                    getHandler(KeyboardSwitcher.this).removeCallbacks(this);
                                }
                            }, promptModel.getPinTime());
                            return;
                        } else if (CricketPrefs.getInstance().canShowTurnOnPrompt()
                                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() <
                                getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + CricketPrefs.getInstance().getMaxCount()
                                || CricketPrefs.getInstance().getCricketEducationShownCount() < CricketPrefs.getInstance().getMaxCount())) {


                            // The count is incremented before it is read, so the first showing
                            // reports 1.
                            CricketPrefs.getInstance().incrementCricketEducationShownCount(false);
                            final int count = CricketPrefs.getInstance().getCricketEducationShownCount();
                            // The timestamp is written when the cricket education count reaches
                            // the maximum or twice the maximum, and cleared otherwise. For
                            // example, with a maximum of 4 that is the fourth and eighth showings.
                            if(count == CricketPrefs.getInstance().getMaxCount() || count == CricketPrefs.getInstance().getMaxCount() * 2) {
                                CricketPrefs.getInstance().setCricketEducationLastShown(System.currentTimeMillis());
                            } else {
                                CricketPrefs.getInstance().setCricketEducationLastShown(0L);
                            }
                            CricketPrefs.getInstance().apply();

                            setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null,
                                    theme, count);
                            FootballEventListener.INSTANCE.onScoreCardEducationShown(count);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            mIsScoreBarTurnOnPromptVisible = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!FootballPref.getInstance().isTurnOnPromptClicked() && isScoreBarTurnOnPromptVisible(KeyboardSwitcher.this)) {
                                        FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                                    }
                                    mIsScoreBarTurnOnPromptVisible = false;
                                    mIsPromptAutoCancelled = true;
                                    removeAdoptionPrompt(true);
                                    getHandler(KeyboardSwitcher.this).removeCallbacks(this);
                                }
                            }, CricketPrefs.getInstance().getPromptDisplayInterval());
                            return;
                        } else if (CommonUtils.updateFootballPrompt() && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >=
                                getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() <
                                getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + FootballPref.getInstance().getMaxCount()
                                || FootballPref.getInstance().getFootballEducationShownCount() < FootballPref.getInstance().getMaxCount())) {
                            FootballPref.getInstance().incrementFootballEducationShownCount(false);
                            final int count = FootballPref.getInstance().getFootballEducationShownCount();
                            // Same stamping rule as cricket but with the football maximum. This
                            // branch is reached only when the content-driven scorebar prompt above
                            // did not qualify.
                            if (count == FootballPref.getInstance().getMaxCount() || count == FootballPref.getInstance().getMaxCount() * 2) {
                                FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                            } else {
                                FootballPref.getInstance().setFootballEducationLastShown(0L);
                            }
                            FootballPref.getInstance().apply();

                            setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null,
                                    theme, count);
                            FootballEventListener.INSTANCE.onScoreCardEducationShown(count);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            mIsScoreBarTurnOnPromptVisible = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!FootballPref.getInstance().isTurnOnPromptClicked() && isScoreBarTurnOnPromptVisible(KeyboardSwitcher.this)) {
                                        FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                                    }
                                    mIsScoreBarTurnOnPromptVisible = false;
                                    mIsPromptAutoCancelled = true;
                                    removeAdoptionPrompt(true);
                                    getHandler(KeyboardSwitcher.this).removeCallbacks(this);
                                }
                            }, FootballPref.getInstance().getMinFootballPromptDisplayDurationInMs());
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + UIPrefs.getInstance().getKbFontPromptMaxCount() &&
                                !UIPrefs.getInstance().isKbFontViewed() && ValueUtils.isBlank(getCurrentText())) {
                            mAdoptionPromptText.setText(UIPrefs.getInstance().getKbFontPromptTextEn());
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(2);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);

                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed() &&
                                    UIPrefs.getInstance().isKbThemeViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("theme_prompt") &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("theme_prompt") + UIPrefs.getInstance().getKbThemePromptMaxCount() &&
                                !UIPrefs.getInstance().isKbThemeViewed()) {
                            mAdoptionPromptTextAdd.setText(UIPrefs.getInstance().getKbThemePromptTextEn());

                            resetScorebarTurnOnPrompt();

                            // 12 dp of left padding and 8 dp of right padding, applied only when a
                            // theme context exists.
                            if (mThemeContext != null ) {
                                mAdoptionPromptAdd.setPadding(ViewUtil2.dpToPxRounded(12.0f, mThemeContext), 0,
                                        ViewUtil2.dpToPxRounded(8.0f, mThemeContext), 0);
                            }
                            mAdoptionPrompt.setVisibility(View.GONE);
                            mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                            mAdoptionPrompt.setTag(3);
                            mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                            mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                            // Caps is set on every showing because the music setting branch turns
                            // it off on the same shared button.
                            mAdoptionPromptAddButton.setAllCaps(true);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);

                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed() &&
                                    UIPrefs.getInstance().isKbFontViewed() && UIPrefs.getInstance().isS2HeadViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;

                            mAdoptionPromptAddButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getLatinIME(KeyboardSwitcher.this).openThemeActivity();
                                }
                            });
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("s2_head_repeat_prompt")
                                && !UIPrefs.getInstance().isS2HeadViewed()
                                && AiKillSwitchPrefs.getInstance().isS2HeadEnabled()
                                && UIPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount() < UIPrefs.getInstance().getKbS2HeadUpdatePromptMaxCount()) {

                            // The text is a JSON map from language code to prompt text. The code
                            // is the part of the layout locale before the first underscore, so
                            // "hi_IN" looks up "hi".
                            String promptTextJson = UIPrefs.getInstance().getKbS2HeadPromptTextEn();
                            String promptTextEn = "";
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            HashMap<String, String> shortsSearchCategoryResponseHashMap = BobbleApp.getInstance().getGson().fromJson(promptTextJson, type);

                            if (shortsSearchCategoryResponseHashMap != null) {
                                String languageCode = "en";
                                String[] localeParts = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
                                if (localeParts.length > 0) {
                                    languageCode = localeParts[0];
                                }

                                if (shortsSearchCategoryResponseHashMap.containsKey(languageCode)) {
                                    mAdoptionPromptText.setText(shortsSearchCategoryResponseHashMap.get(languageCode));
                                    promptTextEn = shortsSearchCategoryResponseHashMap.get(languageCode);
                                }
                            }
                            // Falls back to the bundled string when the map is null or has no
                            // entry for the current language code.
                            if (promptTextEn.isEmpty()) {
                                mAdoptionPromptText.setText(mThemeContext.getText(R.string.customise_sticker_with_your_face));
                            }
                            TopIconView contentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(7);

                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_female_head);
                            mAdoptionPromptIcon.getLayoutParams().height = ViewUtil2.dpToPxRounded(32.0f, mThemeContext);
                            mAdoptionPromptIcon.getLayoutParams().width = ViewUtil2.dpToPxRounded(30.0f, mThemeContext);

                            mAdoptionPromptLastIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setImageResource(R.drawable.ic_male_head);
                            mAdoptionPromptLastIcon.getLayoutParams().height = ViewUtil2.dpToPxRounded(32.0f, mThemeContext);
                            mAdoptionPromptLastIcon.getLayoutParams().width = ViewUtil2.dpToPxRounded(21.9f, mThemeContext);
                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed() &&
                                    UIPrefs.getInstance().isKbFontViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                            }

                            // The S2 head prompt is bounded by its own counter, raised on each
                            // showing, not by a session window. The save here also persists the
                            // all-shown flag set just above.
                            int currentCount = UIPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount();
                            UIPrefs.getInstance().setKbS2HeadUpdatePromptCurrentCount(currentCount + 1);
                            UIPrefs.getInstance().saveChanges();
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_prompt")
                                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_prompt") + 1) {

                            if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0
                                    && !EmojiAsStickerPrefs.getInstance().didUserUseFeature()) {
                                showEmojiAsStickePopup();
                                if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed() &&
                                        UIPrefs.getInstance().isKbThemeViewed() && UIPrefs.getInstance().isS2HeadViewed()) {
                                    UIPrefs.getInstance().setAllPromptsShown(true);
                                    UIPrefs.getInstance().saveChanges();
                                }
                                mIsAdoptionPromptVisible = true;
                            }
                            return;

                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + UIPrefs.getInstance().getKbFontPromptMaxCount() &&
                                !UIPrefs.getInstance().isKbFontViewed() && ValueUtils.isBlank(getCurrentText())) {
                            mAdoptionPromptText.setText(UIPrefs.getInstance().getKbFontPromptTextEn());
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(2);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);

                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("sticker_update_prompt")
                                && PromptManager.getInstance().getStickerPrompt() != null && !PromptManager.getInstance().getStickerPrompt().isSelected()
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() - UIPrefs.getInstance().getKbPromptShowResult() > PromptManager.getInstance().getStickerPrompt().getSortOrder()
                                || PromptManager.getInstance().getStickerPrompt().getContentType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs2.getInstance().isViewedDestinationStickerPack()) {
                            ContentItem contentVisitedPromptModel = PromptManager.getInstance().getStickerPrompt();
                            mAdoptionPromptText.setText(contentVisitedPromptModel.getContent());
                            TopIconView contentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                            // The content icon is switched before the bubble is anchored to it.
                            contentIcon.handleContentIcon(true);
                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(4);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                            TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getContentType().name();
                            PromptManager.getInstance().setStickerPrompt(contentVisitedPromptModel);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;

                            mAdoptionPrompt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Marking the prompt selected on tap is what stops the sticker
                                    // branch from choosing it again.
                                    contentVisitedPromptModel.setSelected(true);
                                    PromptManager.getInstance().setStickerPrompt(contentVisitedPromptModel);

                                    getLatinIME(KeyboardSwitcher.this).toggleContent(ContentType.STICKER, (int) contentVisitedPromptModel.getOwnerId(), null);
                                }
                            });
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("gif_update_prompt")
                                && PromptManager.getInstance().getGifPrompt() != null && !PromptManager.getInstance().getGifPrompt().isSelected()
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() - UIPrefs.getInstance().getKbPromptShowResult() > PromptManager.getInstance().getGifPrompt().getSortOrder()
                                || PromptManager.getInstance().getGifPrompt().getContentType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs2.getInstance().isViewedDestinationGifPack()) {
                            ContentItem contentVisitedPromptModel = PromptManager.getInstance().getGifPrompt();
                            mAdoptionPromptText.setText(contentVisitedPromptModel.getContent());
                            TopIconView contentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                            contentIcon.handleContentIcon(true);
                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(4);

                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);
                            contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                            TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getContentType().name();
                            PromptManager.getInstance().setGifPrompt(contentVisitedPromptModel);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mAdoptionPrompt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping marks the prompt selected, which excludes it from
                                    // the GIF branch afterwards.
                                    contentVisitedPromptModel.setSelected(true);
                                    PromptManager.getInstance().setGifPrompt(contentVisitedPromptModel);
                                    getLatinIME(KeyboardSwitcher.this).toggleContent(ContentType.GIF, (int) contentVisitedPromptModel.getOwnerId(), null);
                                }
                            });
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt")
                                && PromptManager.getInstance().getThemePrompt()!= null && !PromptManager.getInstance().getThemePrompt().isSelected()
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() - UIPrefs.getInstance().getKbPromptShowResult() > PromptManager.getInstance().getThemePrompt().getSortOrder()
                                || PromptManager.getInstance().getThemePrompt().getContentType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                            ContentItem contentVisitedPromptModel = PromptManager.getInstance().getThemePrompt();
                            mAdoptionPromptTextAdd.setText(contentVisitedPromptModel.getContent());

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.GONE);
                            mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                            mAdoptionPrompt.setTag(3);
                            mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                            mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                            mAdoptionPromptAddButton.setAllCaps(true);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);
                            contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                            TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getContentType().name();
                            PromptManager.getInstance().setThemePrompt(contentVisitedPromptModel);
                            mAdoptionPromptAddButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping marks the prompt selected, which excludes it from
                                    // the theme update branch afterwards.
                                    contentVisitedPromptModel.setSelected(true);
                                    PromptManager.getInstance().setThemePrompt(contentVisitedPromptModel);
                                    getLatinIME(KeyboardSwitcher.this).openThemeActivity();
                                }
                            });
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt")
                                && PromptManager.getInstance().getFontPrompt() != null && !PromptManager.getInstance().getFontPrompt().isSelected()
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() - UIPrefs.getInstance().getKbPromptShowResult() > PromptManager.getInstance().getFontPrompt().getSortOrder()
                                || PromptManager.getInstance().getFontPrompt().getContentType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                            ContentItem contentVisitedPromptModel = PromptManager.getInstance().getFontPrompt();
                            mAdoptionPromptText.setText(contentVisitedPromptModel.getContent());
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(2);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.GONE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);

                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);
                            contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                            TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getContentType().name();
                            PromptManager.getInstance().setFontPrompt(contentVisitedPromptModel);
                            if (UIPrefs.getInstance().isKbShortCutViewed() && UIPrefs.getInstance().isKbContentViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mAdoptionPrompt.setOnClickListener(view -> onAdoptionPromptClicked(contentVisitedPromptModel, view));
                            mIsAdoptionPromptVisible = true;
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("content_prompt") &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("content_prompt") + UIPrefs.getInstance().getKbContentPromptMaxCount() &&
                                !UIPrefs.getInstance().isKbContentViewed() && ValueUtils.isBlank(getCurrentText())) {
                            mAdoptionPromptText.setText(UIPrefs.getInstance().getKbContentPromptTextEn());
                            TopIconView contentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;

                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(4);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            if (UIPrefs.getInstance().isKbShortCutViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            return;

                        } else if (canShowSOTDFeaturePrompt()) {
                            String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                            // Hindi text is used only when the layout code is "hi"; every other
                            // language gets the English text.
                            mAdoptionPromptText.setText(languageCode.equalsIgnoreCase("hi") ? UIPrefs.getInstance().getKbSotdPromptTextHi() : UIPrefs.getInstance().getKbSotdPromptTextEn());
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSOTDIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag("sotd_prompt");
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.GONE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);
                            if (UIPrefs.getInstance().isKbShortCutViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }
                            mIsAdoptionPromptVisible = true;
                            mAdoptionPrompt.setOnClickListener(view -> onAdoptionStoryClicked(view));
                            SettingEvents.logPromptDisplayed(BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId, mAdoptionPromptText.getText().toString(),
                                    "user_story", "kb_home");
                            return;

                        } else if (canShowExclusiveDealsPrompt()) {
                            HashMap<String, String> exclusiveDealsPromptText = FeaturePromptPref.getInstance().getExclusiveDealsPromptText();
                            String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                            String promptText = exclusiveDealsPromptText != null && exclusiveDealsPromptText.containsKey("en") ?
                                    exclusiveDealsPromptText.get("en") : mThemeContext.getString(R.string.exclusive_deals_prompt_text);
                            promptText = exclusiveDealsPromptText != null && exclusiveDealsPromptText.containsKey(languageCode) ?
                                    exclusiveDealsPromptText.get(languageCode) : promptText;
                            mAdoptionPromptText.setText(promptText);
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag("exclusive_deal_prompt_tag_text");
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.GONE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);
                            String finalPromptText = promptText;
                            mAdoptionPrompt.setOnClickListener(view -> onAdoptionDealsClicked(finalPromptText, view));

                            if (UIPrefs.getInstance().isKbShortCutViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }

                            mIsAdoptionPromptVisible = true;
                            AnalyticsEvents.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsInMsgApps(), FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount(), finalPromptText, FeaturePromptPref.getInstance().getExclusiveDealsDefaultContentCategoryId());
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("clipboard_prompt") &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("clipboard_prompt") + UIPrefs.getInstance().getKbShortCutPromptMaxCount() &&
                                !UIPrefs.getInstance().isKbShortCutViewed() && ValueUtils.isBlank(getCurrentText())) {
                            mAdoptionPromptText.setText(UIPrefs.getInstance().getKbShortCutPromptTextEn());
                            TopIconView settingsIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(5);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_clipboard_icon_white);
                            showAdoptionPrompt(mAdoptionPrompt, settingsIcon, true);
                            UIPrefs.getInstance().setAllPromptsShown(true);
                            UIPrefs.getInstance().saveChanges();
                            mIsAdoptionPromptVisible = true;

                            return;

                        } else if (CommonUtils.isXiaomi() && CommonUtils.isMusicAppCompatible(mThemeContext) && AiKillSwitchPrefs.getInstance().isMiMusicBarEnabled() &&
                                AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("mi_music_prompt")
                                && (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("mi_music_prompt") + MiMusicPrefs.getInstance().getMusicPromptMaxCount()
                                || MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() < MiMusicPrefs.getInstance().getMusicPromptMaxCount()) &&
                                !UIPrefs.getInstance().isMiMusicBarViewed() && ValueUtils.isBlank(getCurrentText())) {

                            mAdoptionPromptText.setText(MiMusicPrefs.getInstance().getMusicPromptTextEn());
                            TopIconView settingsIcon = MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() ?
                                    getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mMiMusicIcon : getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag(5);
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_music_icon_prompt_light);
                            showAdoptionPrompt(mAdoptionPrompt, settingsIcon, true);
                            UIPrefs.getInstance().setAllPromptsShown(true);
                            UIPrefs.getInstance().saveChanges();
                            MiMusicPrefs.getInstance().setMiMusicPromptViewedCount(MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() + 1L);
                            MiMusicPrefs.getInstance().apply();

                            mIsAdoptionPromptVisible = true;

                            return;

                        } else if (CommonUtils.isXiaomi() && CommonUtils.isMusicAppCompatible(mThemeContext) && AiKillSwitchPrefs.getInstance().isMiMusicBarEnabled() &&
                                !MiMusicPrefs.getInstance().isMIMusicBarEnabled()
                                && MiMusicPrefs.getInstance().canShowMusicSettingEnablePrompt() && ValueUtils.isBlank(getCurrentText())) {

                            resetScorebarTurnOnPrompt();

                            mAdoptionPrompt.setVisibility(View.GONE);
                            mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                            mAdoptionPromptTextAdd.setText(MiMusicPrefs.getInstance().getEnableSettingTutorialPromptTextEn());
                            mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                            mAdoptionPromptAddButton.setText(mThemeContext.getString(R.string.turn_on_music));
                            mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                            // The add button is shared by several branches, so caps and text are
                            // set here explicitly. The theme branches turn caps back on for it.
                            mAdoptionPromptAddButton.setAllCaps(false);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_music_icon_prompt_light);
                            // The flag is saved before the listener is attached, so a crash after
                            // this point still counts the prompt as shown.
                            MiMusicPrefs.getInstance().setCanShowMusicSettingEnablePrompt(false);
                            MiMusicPrefs.getInstance().apply();
                            // The media event bus is initialised when the prompt is shown, before
                            // the user can tap to enable the bar.
                            MediaEventBus.initialize(mThemeContext);
                            mAdoptionPromptAddButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Enabling the music bar and removing the prompt both happen
                                    // on tap; the prompt is not removed otherwise here.
                                    MiMusicPrefs.getInstance().setMIMusicBarEnabled(true);
                                    MiMusicPrefs.getInstance().apply();
                                    removeAdoptionPrompt(true);
                                }
                            });

                            mIsAdoptionPromptVisible = true;

                            return;
                        } else if (canShowTextualPrompt()) {
                            // Same three-step resolution as the exclusive deals prompt: current
                            // language, then "en", then the bundled string.
                            HashMap<String, String> textualContentPromptText = FeaturePromptPref.getInstance().getTextualContentPromptText();
                            String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                            String promptText = textualContentPromptText != null && textualContentPromptText.containsKey("en") ?
                                    textualContentPromptText.get("en") : mThemeContext.getString(R.string.textual_content_prompt_text);
                            promptText = textualContentPromptText != null && textualContentPromptText.containsKey(languageCode) ?
                                    textualContentPromptText.get(languageCode) : promptText;
                            mAdoptionPromptText.setText(promptText);
                            TopIconView languareSwitchIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag("textual_content_prompt_tag_text");
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.GONE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            showAdoptionPrompt(mAdoptionPrompt, languareSwitchIcon, true);
                            String finalPromptText = promptText;
                            mAdoptionPrompt.setOnClickListener(view -> onAdoptionTextualClicked(finalPromptText, view));

                            if (UIPrefs.getInstance().isKbShortCutViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }

                            mIsAdoptionPromptVisible = true;
                            AnalyticsEvents.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsInMsgApps(), FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount(), finalPromptText, FeaturePromptPref.getInstance().getExclusiveDealsDefaultContentCategoryId());
                            return;
                        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt")
                                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt") + 1) {

                            if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0
                                    && !EmojiAsStickerPrefs.getInstance().didUserUseFeature()) {
                                showEmojiAsStickePopup();
                                mIsAdoptionPromptVisible = true;
                            }
                            return;

                        } else if (canShowMemeChatPrompt()) {
                            // Same three-step resolution: current language entry, then "en", then
                            // the bundled string.
                            HashMap<String, String> memeChatPromptText = FeaturePromptPref.getInstance().getMemeChatPromptText();
                            String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                            String promptText = memeChatPromptText != null && memeChatPromptText.containsKey("en") ?
                                    memeChatPromptText.get("en") : mThemeContext.getString(R.string.meme_chat_prompt_text);
                            promptText = memeChatPromptText != null && memeChatPromptText.containsKey(languageCode) ?
                                    memeChatPromptText.get(languageCode) : promptText;
                            mAdoptionPromptText.setText(promptText);
                            TopIconView contentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;

                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            resetScorebarTurnOnPrompt();
                            mAdoptionPrompt.setVisibility(View.VISIBLE);
                            mAdoptionPromptAdd.setVisibility(View.GONE);
                            mAdoptionPrompt.setTag("meme_chat_prompt_tag_text");
                            mAdoptionPromptAddButton.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                            mAdoptionPromptLastIcon.setVisibility(View.GONE);
                            mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                            showAdoptionPrompt(mAdoptionPrompt, contentIcon, true);

                            // Analytics has its own try, so a JSON failure does not skip the click
                            // listener and visible flag that follow.
                            try {
                                JSONObject data = new JSONObject();
                                data.put("session_id", BobbleKeyboard.sUniqueSessionId);
                                data.put("session_count", AppPrefs.getInstance().getKeyboardSessionsInMsgApps());
                                data.put("prompt_shown_count", FeaturePromptPref.getInstance().getExclusiveDealsPromptMaxCount());
                                data.put(AnalyticsKeys.PROMPT_TYPE, "meme_chat_prompt");
                                data.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
                                data.put("prompt_text", promptText);

                                BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_displayed", "", "kb_home", 1, data.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String finalPromptText = promptText;
                            mAdoptionPrompt.setOnClickListener(view -> onAdoptionMemeClicked(finalPromptText, view));

                            if (UIPrefs.getInstance().isKbShortCutViewed()) {
                                UIPrefs.getInstance().setAllPromptsShown(true);
                                UIPrefs.getInstance().saveChanges();
                            }

                            mIsAdoptionPromptVisible = true;
                            return;

                        } else if (!mIsAdoptionPromptVisible && !mIsNotificationViewShown) {
                            if (!canShowSportBar(true) && CommonUtils.canShowMiMusicBar(mThemeContext)) {
                                initMiMusicBar();
                            }
                            UIPrefs.getInstance().setAllPromptsShown(true);
                            UIPrefs.getInstance().saveChanges();
                            return;
                        } else if (CommonUtils.canShowMiMusicBar(mThemeContext)) {
                            initMiMusicBar();
                            return;
                        }
                    } else {
                        // Every prompt has been seen and nothing is visible, so this call is used
                        // for the sport bar instead.
                        canShowSportBar(true);
                        return;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean canShowContactPermissionView(String packageName, InputAttributes inputAttributes) {
        // At most two prompts per install. The first needs a general text field in a content app,
        // the second a search field in a contact app. Any granted permission, any count of 2 or
        // more, or any failed earlier check returns false.
        if (mIsAutoFillMode || mIsRemoveAdoptionPromptDuringAutofillIme) {
            return false;
        }
        boolean hasContactPermission = mThemeContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        if (hasContactPermission) {
            return false;
        } else if (UIPrefs.getInstance().getContactPermissionPopupShownCount() >= 2) {
            return false;
        } else if (packageName == null) {
            return false;
        } else if (packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {
            return false;
        } else if (CommonUtils.isDeviceProvisioned()) {
            return false;
        } else if (AppPrefs.getInstance().getKeyboardSessionsInMsgApps() < 2) {
            return false;
        } else if (AdUtils.canShowQuickSearchPrompt(BobbleKeyboard.packageName)) {
            return false;
        } else if (UIPrefs.getInstance().getContactPermissionPopupShownCount() == 0
                && inputAttributes.mIsGeneralTextInput && ApplicationManager.getInstance()
                .isValidContentApplication(packageName)) {
            return true;
        } else if (UIPrefs.getInstance().getContactPermissionPopupShownCount() == 1
                && inputAttributes.mIsSearch && ApplicationManager.getInstance().isValidContactApplication(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canShowSportBar(boolean canShowSportsBarForLanguage) {
        try {
            if (BobbleEditTextManager.getInstance().isBobbleEditTextInUse()
                    || isAdoptionPromptVisible() || mIsContextualPromptViewActive) {
                return false;
            }
            if (mContentSuggestionDrawerView != null && mContentSuggestionDrawerView.isShown()) {
                return false;
            }
            boolean isAnyPasswordOrEmailField
                    = Settings.getInstance().getCurrent().mInputAttributes.isSecureField();
            boolean isLandscape = Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT;
            boolean isSearch = Settings.getInstance().getCurrent().mInputAttributes.mIsSearch;
            boolean isValidContentPackage = CommonUtils.isValidContentPackage(getCurrentPackageName());
            boolean isCSFValid = CommonUtils.isStorageReady(mLatinIME);
            // Cricket takes priority. The football check runs only when no cricket bar was shown.
            boolean hasCricketPrompt = showCricketBarIfPossible(canShowSportsBarForLanguage, isAnyPasswordOrEmailField, isLandscape, isSearch, isValidContentPackage, isCSFValid);
            return hasCricketPrompt || showFootballBarIfPossible(canShowSportsBarForLanguage, isAnyPasswordOrEmailField, isLandscape, isSearch, isValidContentPackage, isCSFValid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean canShowSuggestionStripAfterSwipe() {
        return canShowSuggestionStrip();
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer(){
        MainKeyboardView keyboardView = getMainKeyboardView();
        if(keyboardView != null){
            keyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }
    public void changeEmojiBar(ArrayList<String> emojiList) {
        // Does nothing until the emoji row exists.
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiData(emojiList);
        }
    }
    public void changeEmojiBarNew(LinkedHashSet<String> emojiList, boolean shallReplaceOld) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataNew(emojiList, shallReplaceOld);
        }
    }

    public void changeFontOrder() {
        try {
            int selectedFontId = FontPrefs.getInstance().getKeyboardSelectedFontId();
            // An empty stored count means no counts exist yet. Every listed font starts at 0 and
            // the current selection at 1.
            if (TextUtils.isEmpty(FontPrefs.getInstance().getFontSelectionCount())) {
                HashMap<String, Integer> listOfFonts = new HashMap<>();
                List<DownloadTask> categoryList = FontPrefs.getInstance().getFontsList();
                for (DownloadTask taskContent : categoryList) {
                    listOfFonts.put(String.valueOf(taskContent.getTaskId()),0);
                }
                listOfFonts.put(String.valueOf(selectedFontId),1);
                if (selectedFontId != 0 ) {
                        // The count was set to 1 on the line above, so this branch depends only on
                        // the list having more than one font.
                        if (listOfFonts.get(String.valueOf(selectedFontId)) >= 1 && categoryList.size()>1) {
                            int selectedFontIndex = 0;
                            while(selectedFontIndex < categoryList.size()) {
                                if (categoryList.get(selectedFontIndex).getTaskId() == selectedFontId) {
                                    break;
                                }
                                selectedFontIndex++;
                            }
                            if(selectedFontIndex < categoryList.size()){
                                // Moves the selected font to index 1 and leaves index 0 where it
                                // is. Example: [A, B, C, D] with C selected becomes [A, C, B, D].
                                // If the selected font sits at index 0, [A, B, C] becomes [B, A,
                                // C]. The size > 1 check keeps index 1 valid after the removal.
                                categoryList.add(1, categoryList.remove(selectedFontIndex));
                            }
                        }
                        FontPrefs.getInstance().setFontsList(categoryList);
                        FontPrefs.getInstance().apply();
                }
                FontPrefs.getInstance().setFontSelectionCount(BobbleApp.getInstance().getGson().toJson(listOfFonts));
                FontPrefs.getInstance().apply();
            } else {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                HashMap<String, Integer> listOfFonts = BobbleApp.getInstance().getGson().fromJson(FontPrefs.getInstance().getFontSelectionCount(), type);
                List<DownloadTask> categoryList = FontPrefs.getInstance().getFontsList();
                for (DownloadTask taskContent : categoryList) {
                    if (!listOfFonts.containsKey(String.valueOf(taskContent.getTaskId()))) {
                        listOfFonts.put(String.valueOf(taskContent.getTaskId()),0);
                    }
                }
                if (selectedFontId != 0 ) {
                    // A font already in the map gets its count raised by one. A selected id
                    // missing from the map is stored as 0, and the move below is then skipped.
                    // Every listed task id was seeded just above, so only an id outside the list
                    // reaches the 0 branch. Example: a stored count of 0 becomes 1 and the font
                    // moves up.
                    listOfFonts.put(String.valueOf(selectedFontId), listOfFonts.containsKey(String.valueOf(selectedFontId)) ? listOfFonts.get(String.valueOf(selectedFontId))+1 : 0);

                    if (listOfFonts.get(String.valueOf(selectedFontId)) >= 1 && categoryList.size()>1) {
                        int selectedFontIndex = 0;
                        while(selectedFontIndex < categoryList.size()) {
                            if (categoryList.get(selectedFontIndex).getTaskId() == selectedFontId) {
                                break;
                            }
                            selectedFontIndex++;
                        }
                        if(selectedFontIndex < categoryList.size()){
                            categoryList.add(1, categoryList.remove(selectedFontIndex));
                        }
                    }
                    FontPrefs.getInstance().setFontsList(categoryList);
                    FontPrefs.getInstance().setFontSelectionCount(BobbleApp.getInstance().getGson().toJson(listOfFonts));
                    FontPrefs.getInstance().apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cleanupContentSuggestionDrawerView() {
        try {
            if (mContentSuggestionDrawerView == null) {
                return;
            }
            // Hidden first, then the layout listener and children are removed, and the strip's
            // category tabs last.
            mContentSuggestionDrawerView.setVisibility(View.GONE);
            removeContentSuggestionViewOnGlobalLayoutListener(mContentSuggestionDrawerView);
            mContentSuggestionDrawerView.removeAllViews();
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeCategoryTabContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSuggestedText() {
        try {
            if (mSuggestedTextView != null) {
                if (smartComposeContainer != null && smartComposeContainer.getChildCount() > 0) {
                    // Both Long fields are unboxed here, so they must be set before a prompt can
                    // be on screen. The first branch runs only when no time is stored yet and the
                    // prompt went away inside the threshold. Example: start 1000, now 3000,
                    // threshold 5000 stores 2000. In every other case the prompt counts as shown:
                    // the count goes up by one, the stored time goes back to 0, and the session
                    // number is recorded.
                    if (SmartComposePref.getInstance().lastSmartComposeShownTimeInMs() == 0
                            && System.currentTimeMillis() - startTimeForSmartComposePrompt < durationThresholdInMs) {
                        SmartComposePref.getInstance().setLastSmartComposeShownTimeInMs(System.currentTimeMillis() - startTimeForSmartComposePrompt);
                    } else {
                        int promptShownCount =  SmartComposePref.getInstance().getPromptCount() + 1;
                        SmartComposePref.getInstance().setPromptCount(promptShownCount);
                        SmartComposePref.getInstance().setLastSmartComposeShownTimeInMs(0L);
                        int kbSession = AppPrefs.getInstance().getVersionSpecificKBSessionCount();
                        SmartComposePref.getInstance().setLastSmartComposeShownSession(kbSession);
                        startTimeForSmartComposePrompt=0L;
                    }
                    SmartComposePref.getInstance().apply();
                    smartComposeContainer.removeAllViews();
                }
                mSuggestedTextView.setText("");
                mSuggestedTextView.setVisibility(View.GONE);
                SmartComposeDictionary.lastSuggestedText = "";
                SmartComposeDictionary.lastSuggestion = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //dont record stats when kb close
    public void clearSuggestedTextWithKBClose() {
        if (mSuggestedTextView != null) {
            if (smartComposeContainer != null && smartComposeContainer.getChildCount() > 0) {

                // Only flushes pending preference writes. No prompt count or timing is updated on
                // this path.
                SmartComposePref.getInstance().apply();

                smartComposeContainer.removeAllViews();
            }
            mSuggestedTextView.setText("");
            mSuggestedTextView.setVisibility(View.GONE);
            SmartComposeDictionary.lastSuggestedText = "";
            SmartComposeDictionary.lastSuggestion = "";
        }
    }

    public void clearTextOnShare() {
        mLatinIME.clearTextOnShare();
    }

    public void closeDialog(boolean closeKeyboard) {
        if (mCommonSearchDialog != null && mCommonSearchDialog.isViewAttached()) {

            removeTopOverlayView();
            mCommonSearchDialog.cleanText();
            // Read before the dialog reference is cleared, because toggleContent below needs it.
            String viewType = mCommonSearchDialog.getViewType();
            ContentEventLogger3.logClickedArrowToCollapse(BobbleKeyboard.sUniqueSessionId, getCurrentPackageName(), "search_poup", "top_bar_icons");

            restoreInputTarget();
            toggleContent(viewType);
            mCommonSearchDialog = null;
        }
        if (mPhrasedialog != null && mPhrasedialog.isViewAttached()) {
            removeTopOverlayView();
            restoreInputTarget();
            mSuggestionStripView.toggleClipboard(false);
            mPhrasedialog = null;
        }
    }

    public void closeSmartSearchView(boolean animate) {
        try {
            if (appNextSmartSearchView != null) {
                // Cleared at once, while the removal and the restore of the other top views wait
                // for the animation to end.
                topItemsSuggestionBarHidden = false;
                // Slides the view down by its own height before removing it.
                appNextSmartSearchView.animate()
                        .translationY(appNextSmartSearchView.getHeight())
                        .setDuration(250L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Checks again after the 250 ms slide. If deallocateMemory ran
                                // meanwhile, it has already removed the view and set the field to
                                // null, so nothing is removed twice.
                                if (mTopContainer != null && appNextSmartSearchView != null) {
                                    removeTopView();
                                    appNextSmartSearchView = null;

                                    mTopSeparatorView.setVisibility(View.VISIBLE);
                                    topItemsEmojiBarHidden = false;

                                    updateKeyboardViewVisibility(true);

                                    mSuggestionStripView.showMenuIcons();
                                    mSuggestionStripView.clearSuggestionsStrip();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeVoiceInputView() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeMicView();
        }
    }

    public void commitEmoji(String emoji) {
        mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emoji, 1, "");
    }

    public void deallocateMemory(String action) {
        if (mTopContainer != null && cricketScoreCardView != null) {
            mTopContainer.removeView(cricketScoreCardView);
        }
        if (mTopContainer != null && appNextSmartSearchView != null) {
            mTopContainer.removeView(appNextSmartSearchView);
            mIsSmartSuggestionPromptShown = false;

            // The top bars come back once the smart search view is removed.
            showTopBars();

            appNextSmartSearchView = null;
            resetContentViewOverlay();
        }
        cleanupContentSuggestionDrawerView();
        deallocateSportsData();

        if (mKeyboardView != null) {
            // Ongoing touch events are cancelled before the view frees its resources.
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }

        if (getMainKeyboardView() != null) {
            getMainKeyboardView().setTopVisuals(true);
        }
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
            mPopupWindowArrow = null;
        }

        // A null token removes every pending callback and message, not only those from this class.
        mHandler.removeCallbacksAndMessages(null);
        if (mSuggestionStripView != null &&
                mSuggestionStripView.mRightStripView != null) {
            mSuggestionStripView.mRightStripView.deallocateMemory();
        }
        Objects.equals(action, "destroy");
    }

    public void disconnectToChromeTabsService() {
        // Disconnects only after a contextual prompt click. The flag is cleared so the call
        // happens once per click.
        if(mContextualPromptClicked){
            mContextualPromptClicked = false;
            ChromeTabServiceProvider.INSTANCE.getInstance().disconnectToChromeTabsService();

        }

    }

    public int expandKBHeightForDynamicContent(boolean embedSUggestion) {
        int totalHeight = getKeyboardHeight();
        if (canShowEmojiNumberRow()) {
            // Keyboard plus suggestion bar, plus the emoji row only when it can be shown. Example:
            // 700 + 108 + 120 = 928 px.
            totalHeight = totalHeight + getEmojiBarHeightInPx(mThemeContext) + getSuggestionBarHeightInPx(mThemeContext);
        } else {
            totalHeight = totalHeight + getSuggestionBarHeightInPx(mThemeContext);
        }
        return totalHeight;
    }

    public int getAdoptionPromptHeight() {
        // Returns only the first visible prompt in this order: adoption, adoption add, scorebar,
        // contextual image. Heights are never summed.
        if (mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE) {
            return mAdoptionPrompt.getHeight();
        } else if (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE) {
            return mAdoptionPromptAdd.getHeight();
        } else if (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE) {
            return mScorebarTurnOnAdd.getHeight();
        } else if (mContextualPromptImageView != null && mContextualPromptImageView.getVisibility() == View.VISIBLE) {
            return mContextualPromptImageView.getHeight();
        } else {
            return 0;
        }
    }

    public void getCampaignResponseData(View promptView, Context promptContext, int columnCount) {
        Single.<Pair<Boolean, CricketCampaignItem>>fromCallable(
                () -> pickCricketCampaignResponse()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SingleObserver<Pair<Boolean, CricketCampaignItem>>() {

                    @Override
                    public void onSubscribe(Disposable promptDisposable) {
                        // Kept so the request can be disposed of later.
                        mPromptDisposable = promptDisposable;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> response) {
                        // A response with no campaign item shows nothing.
                        if (response.second != null) {
                            String defaultPromptUrl = CricketPrefs.getInstance().getDefaultPromptDisplayUrl();
                            processAndLoadSportTurnOnPrompt(response.second.getEnablePromptSettings(), promptContext, promptView, defaultPromptUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }
        );
    }

    public ArrayList<String> getCurrentEmojiList() {
        if (mEmojiNumberViewHolder != null) {
            // Returns a copy, so callers can change it without touching the row's own list.
            return new ArrayList<String>(mEmojiNumberViewHolder.getCurrentEmojiList());
        } else {
            return new ArrayList<String>();
        }
    }

    public int getCurrentFieldId() {
        if (mLatinIME != null) {
            return mLatinIME.getEditorFieldId();
        }
        // -1 means no input method is attached.
        return -1;
    }

    public int getCurrentKeyboardScriptId() {
        if (mKeyboardLayoutSet == null) {
            // -1 means no layout set has been loaded yet.
            return -1;
        }
        return mKeyboardLayoutSet.getScriptId();
    }

    /**
     * Returns the name of the package in which the keyboard interacts.
     *
     * @return the name of the package
     */
    public String getCurrentPackageName() {
        if (mLatinIME != null) {
            return mLatinIME.getCurrentPackageName();
        }
        // Returns an empty string, never null, when no input method is attached.
        return "";
    }

    @Deprecated
    public String getCurrentText() {
        if (mLatinIME != null) {
            return mLatinIME.getCurrentText();
        }
        return "";
    }

    public int getCustomViewContainerHeight() {
        int height = 0;
        if (mCustomContainerLayout == null) {
            return height;
        }
        // A container that is INVISIBLE or GONE reports 0.
        if (mCustomContainerLayout.getVisibility() == View.VISIBLE) {
            height = mCustomContainerLayout.getHeight();
        }

        return height;
    }

    public PackageBundle getDirectSharingAttributes() {
        return mDirectSharingAttributes;
    }

    public int getEmojiBarHeightInPx(Context context) {
        if (mEmojiNumberViewHolder != null) {
            return mEmojiNumberViewHolder.getHeight();
        } else {
            // Fixed fallback before the row exists, for example about 79 px at density 2.0.
            return DimensionUtils.dpToPxRounded(39.27f, context);
        }
    }

    public int getEmojiNumberRowHeight() {
        // Uses the fixed dp height, not the measured one, and gives 0 when the row is hidden or
        // missing.
        if (mEmojiNumberViewHolder == null || mEmojiNumberViewHolder.getVisibility() != View.VISIBLE) {
            return 0;
        } else {
            return DimensionUtils.dpToPxRounded(39.27f, mThemeContext);
        }
    }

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

    public Collection<EmojiWithScore> getSuggestedEmoji() {
        // Text and current font go through FontsMapper to the basic font before emoji lookup.
        // Recent emojis are the fallback only when the input gives none.
        final String basicFont = FontsMapper.getInstance()
                .getBasicFont(AcidTextHolder.getInstance().getText(), FontPrefs.getInstance().getKeyboardSelectedFontId());
        final Collection<EmojiWithScore> emojisFromInput = mLatinIME.getEmojisFromInput(basicFont);
        if (!emojisFromInput.isEmpty()) {
            return emojisFromInput;
        }
        return recentSuggestedEmojiHolder.getRecentSuggestedEmojis();
    }

    public ArrayList<String> getSuggestedEmojis() {
        if (EmojiPrefs.getInstance().isEnableEmojiSuggestionPersonalization()) {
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
        Single.<Pair<Boolean, FootballCampaignItem>>fromCallable(() -> pickFootballCampaignResponse())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is kept so keyboard hide can dispose of it.
                        KeyboardSwitcher.this.mPromptDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, FootballCampaignItem> o) {
                        // Only the campaign item decides. The Boolean half of the pair is never
                        // read.
                        if (o.second != null) {
                            String displayUrl = FootballPref.getInstance().getDefaultPromptDisplayUrl();
                            KeyboardSwitcher.accessProcessAndLoadSportTurnOnPrompt(KeyboardSwitcher.this,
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

    public boolean isOverlayViewVisible(){
        return mOverlayContainerLayout != null && mOverlayContainerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Expects onCreateInputView to have run, since mKeyboardView is dereferenced without a check.
     */
    public boolean isShowingMoreKeysPanel() {
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    public boolean isShowingTopOverlay() {
        return mTopOverlayView != null && mTopOverlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isStickerSupported() {
        // Reports false until the IME is attached.
        return mLatinIME != null && mLatinIME.isStickerSupported();
    }

    public void loadKeyboard(final EditorInfo editorInfo,
                             final SettingsValues settingsValues, final int currentAutoCapsState,
                             final int currentRecapitalizeState) {

        Context context = mThemeContext;
        // The builder is given the current subtype and key options, so a subtype or settings
        // change takes effect only on the next loadKeyboard call.
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(context,
                editorInfo);
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(context);
        int keyboardHeight = getKeyPadHeight();
        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight);
        builder.setSubtype(mSubtypeSwitcher.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(settingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKeyEnabled(mLatinIME.shouldShowLanguageSwitchKey());
        mKeyboardLayoutSet = builder.build();
        try {
            // mKeyboardLayoutSet is already replaced before this call, so it keeps the new set
            // even if loading throws below.
            mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
            final InputMethodSubtype subtype = mSubtypeSwitcher.getCurrentSubtype();
            mKeyboardTextsSet.setLocale(mSubtypeSwitcher.getCurrentSubtypeLocale(), context,
                    subtype);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            // The layout could not be loaded; keep the current keyboard as is
            return;
        }

        // The frame height is the suggestion bar height plus the keypad height, for example 48 px
        // plus 250 px gives 298 px. A null package name skips the resize and leaves
        // mKeyboardHeight unchanged, so the resize is tried again on the next load.
        if (mKeyboardHeight != keyboardHeight && getCurrentPackageName() != null) {
            mMainKeyboardFrame.getLayoutParams().height = getSuggestionBarHeightInPx(context) + keyboardHeight;
            mKeyboardHeight = keyboardHeight;
            if(isShowingTopOverlay()){
                setTopOverlayViewDimensions();
            }
        }

        // While the top overlay is visible, no content tab or keyboard view is switched, and any
        // pending deep link waits for a later load.
        if(!isShowingTopOverlay()) {
            if (this.isDeepLinkAvailable() && deepLink != null) {

                // 1: sticker deep link, 2: GIF deep link
                if (deepLink.keyboardDeepLink == 1) {
                    mLatinIME.showContentTabOnRelaunch(ContentType.STICKER, mStickerPackIdToOpen, deepLink.extras);
                    // Only the sticker case resets the content deep link here. Every branch ends
                    // with deepLink cleared, so a deep link fires at most once.
                    resetContentDeepLink();
                } else if (deepLink.keyboardDeepLink == 2) {
                    mLatinIME.showContentTabOnRelaunch(ContentType.GIF, -1, deepLink.extras);
                } else if (mLatinIME.showFontOnRelaunch()) {
                    mLatinIME.showContentTabOnRelaunch(ContentType.FONT, -1, deepLink.extras);
                } else if (mLatinIME.showEmojiOnRelaunch()) {
                    mLatinIME.showContentTabOnRelaunch(ContentType.EMOJI, -1, null);
                }
                deepLink = null;
            } else if(!mContentViewMode){
                showKeyboardView(true);
            }
        }

        // Selections are cleared on every load, including a load that opened a content tab.
        mSuggestionStripView.removeSelections();
    }

    /**
     * Without a nudge deep link, the click tracking URLs are logged here, and the first app task
     * is brought forward only if its top activity is the custom tab activity. Every other case,
     * including any exception, opens the web view tab instead.
     */
    public void moveTaskToFront() {
        Context context = mThemeContext;
        if (context == null)
            return;

        String deeplinkText = UIPrefs.getInstance().getContextualNudgeIconDeeplink();
        List<String> deeplinkTrackingurls = UIPrefs.getInstance().getContextualNudgeIconClickTrackingUrls();
        if (deeplinkText == null || deeplinkText.isEmpty()) {
            try {
                if (deeplinkTrackingurls != null && !deeplinkTrackingurls.isEmpty())
                    ImpressionTracker.logMultiple(deeplinkTrackingurls);
                ActivityManager activityManager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The first entry in getAppTasks is treated as the task to bring back. An empty
                // list falls through to opening a new tab.
                List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                if (tasks.size() > 0) {
                    if (tasks.get(0).getTaskInfo() != null) {
                        if (tasks.get(0).getTaskInfo().topActivity == null || !tasks.get(0).getTaskInfo().topActivity.getClassName()
                                .equals("org.chromium.chrome.browser.customtabs.TranslucentCustomTabActivity")) {
                            openWebViewTab();
                        } else {
                            tasks.get(0).moveToFront();
                            logStoreIconClickEvent();
                        }
                    }
                } else {
                    openWebViewTab();
                }
            } catch (Exception e) {
                e.printStackTrace();
                openWebViewTab();
            }
        } else {
            logStoreIconClickEvent();
            // The tracking URLs are passed along with the link rather than logged here.
            DeepLinkUtil.openDeepLink(mLatinIME.getApplicationContext(), deeplinkText, deeplinkTrackingurls);
        }
    }

    public void notifyTextChange() {
        if (appNextSmartSearchView != null) {
            String text = CommonUtils.stripPunctuation(AcidTextHolder.getInstance().getText());
            appNextSmartSearchView.processCalsaRenModuleText(text);
        }
    }

    public void onAcceptUep() {
        UIPrefs.getInstance().setUepPermissionViewActive(false);

        // On Xiaomi devices the permission view is left visible when accepting; onDenyUep hides it
        // on every device.
        if(!CommonUtils.isXiaomi()) {
        if (uepPermissionView != null)
            uepPermissionView.setVisibility(View.GONE);
        }
        // The flag is set before the settings screen opens and is public, so other code can check
        // it afterwards.
        isUEPGoToSettingsClicked = true;
        if(mLatinIME != null)
            openSecuritySettings(mLatinIME);
    }

    @Override
    public void onAddLanguages() {
        Intent languageIntent = new Intent(mThemeContext, LanguageBaseActivity.class);
        String currentPackageName = getCurrentPackageName();
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. When the
        // keyboard is open over another app, CLEAR_TASK is added so the language screen starts in
        // a fresh task.
        if (currentPackageName == null || currentPackageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {
            languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            languageIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        mThemeContext.startActivity(languageIntent);
    }

    @Override
    public void onBigMojiTap(String tag) {
        removeAdoptionPrompt(true);
        resetKeyBoardHeight();
        if (mSuggestionStripView != null) {
            // The strip's mic view is kept while the keyboard mic view is showing.
            if (!MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()) {
                mSuggestionStripView.removeMicView();
            }
        }
    }

    @Override
    public void onClickedLastEmoji() {
        ContentEventLogger2.logEmojiTopbarPlusIconClicked("kb_home",
                EmojiBarHelper.getEmojiBarSource(),
                EmojiBarHelper.isEmojiBarEnabled() ? 1 : 0,
                BobbleKeyboard.sUniqueSessionId, KeyboardSwitcher.getInstance().getCurrentPackageName());
        // The suggestion overlay is removed before the emoji content opens, so the two are not
        // shown together.
        removeSuggestionOverlayView();
        mLatinIME.toggleContent(ContentType.EMOJI);
    }

    @Override
    public void onCloseMediaBar(boolean isForced) {
        if (mMintMusicView != null) {
            mMintMusicViewVisible = false;
            removeTopView();
        }
    }

    public void onCodeInput(int codePoint, final int x, final int y) {
        // Keyboard state sees every key, including those ignored by the early return below.
        mState.onCodeInput(codePoint, x, y);
        // In autofill mode with no typed text, overlays and the suggestion strip are left as they
        // are.
        if (AcidTextHolder.getInstance().getText().isEmpty() && mIsAutoFillMode)
            return;
        removeSuggestionOverlayView();
        if (canShowSuggestionStrip()) {
            mSuggestionStripView.setVisibility(View.VISIBLE);
            mSuggestionStripView.setClipboardViewVisibility(false);
        }

        if ((mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE)
                || (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE)
                || (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE)) {
            // Prompt visibility is rechecked 200 ms after the key, not at once. The runnable
            // removes itself from the handler after it runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accessHandlePromptVisibilityOnKeyInput(KeyboardSwitcher.this);
                    resetKeyBoardHeight();
                    getHandler(KeyboardSwitcher.this).removeCallbacks(this);
                }
            }, 200);
        }

        // Code points 49 to 58 inclusive begin at the digit '1'. A press in that range while the
        // more-keys panel is open marks the top number key as used, and the preference is written
        // only the first time.
        if (isShowingMoreKeysPanel() && (codePoint >= 49 && codePoint <= 58)) {
            if(!UIPrefs.getInstance().isTopKeyNumberUsed()) {
                UIPrefs.getInstance().markTopKeyNumberUsed();
                UIPrefs.getInstance().saveChanges();
            }
            animateEmojiRow();
        }

        // -10: language switch key
        if (codePoint == -10 && mLatinIME != null && appNextSmartSearchView != null)
            appNextSmartSearchView.onLanguageChange(mLatinIME.getCurrentText());


    }

    public View onCreateInputView(boolean isHardwareAccelerated) {
        // The previous keyboard view is closed before a new view tree replaces it.
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
        // The theme context is refreshed before inflation so the new views use the current theme.
        updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs), false);
        final View inflatedView = LayoutInflater.from(mThemeContext).inflate(
                R.layout.input_view, null);
        mCurrentInputView = (InputView) inflatedView;
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);
        mSuggestedTextView = mCurrentInputView.findViewById(R.id.suggested_text);
        // Every touch event on the suggested text triggers a smart compose commit, not only
        // completed swipes. Swipe callbacks trigger it again.
        mSuggestedTextView.setOnTouchListener(new OnSwipeTouchListener(mThemeContext) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                accessCommitSmartComposeText(KeyboardSwitcher.this);
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                accessCommitSmartComposeText(KeyboardSwitcher.this);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accessCommitSmartComposeText(KeyboardSwitcher.this);
                return super.onTouch(v, event);
            }
        });
        mTopOverlayView = (LinearLayout) mCurrentInputView.findViewById(R.id.topOverlayView);
        mTopSeparatorView = mCurrentInputView.findViewById(R.id.topSeparatorView);
        mCustomContainerLayout = (FrameLayout) mCurrentInputView.findViewById(R.id.custom_view_container);
        mSuggestionStripView = mCurrentInputView.findViewById(R.id.suggestion_strip_view);
        mSuggestionOverlayContainer = (LinearLayout) mCurrentInputView.findViewById(R.id.suggestionOverlayContainer);
        dummyBlackFrame = (LinearLayout) mCurrentInputView.findViewById(R.id.dummy_black_frame);
        mAdoptionPrompt = (LinearLayout) mCurrentInputView.findViewById(R.id.adoptionPrompt);
        mAdoptionPromptText = (TextView) mCurrentInputView.findViewById(R.id.adoptionPromptText);
        mAdoptionPromptIcon = (AppCompatImageView) mCurrentInputView.findViewById(R.id.adoptionPromptIcon);
        mAdoptionPromptImageView = (AppCompatImageView) mCurrentInputView.findViewById(R.id.adoptionPromptView);
        mAdoptionPromptLastIcon = (AppCompatImageView) mCurrentInputView.findViewById(R.id.adoptionPromptLastIcon);
        mAdoptionPromptAdd = mCurrentInputView.findViewById(R.id.adoptionPromptAdd);
        mAdoptionPromptTextAdd = (TextView) mCurrentInputView.findViewById(R.id.adoptionPromptTextAdd);
        mScorebarTurnOnAdd = mCurrentInputView.findViewById(R.id.sports_bar_turn_on_prompt);
        mContextualPromptImageView = (AppCompatImageView) mCurrentInputView.findViewById(R.id.contextualPromptImageView);
        mScorebarTurnOnTextAdd = (TextView) mCurrentInputView.findViewById(R.id.scoreBarTurnOnTextAdd);
        mAScorebarTurnOnAddButton = (Button) mCurrentInputView.findViewById(R.id.scoreBarTurnOnButtonAdd);
        mScorebarTurnOnIconAdd = (AppCompatImageView) mCurrentInputView.findViewById(R.id.scoreBarTurnOnIconAdd);
        mAdoptionPromptIconAdd = (AppCompatImageView) mCurrentInputView.findViewById(R.id.adoptionPromptIconAdd);
        mAdoptionPromptAddButton = (Button) mCurrentInputView.findViewById(R.id.promptButtonAdd);
        customThemeBackgroundHolder = (AppCompatImageView) mCurrentInputView.findViewById(R.id.custom_background_image);
        mKeyboardView = (MainKeyboardView) mCurrentInputView.findViewById(R.id.keyboard_view);
        smartComposeContainer = mCurrentInputView.findViewById(R.id.prompt_container);
        smartComposepromptText = mCurrentInputView.findViewById(R.id.smart_compose_prompt_text);
        mMainKeyboardOverlayFrame = mCurrentInputView.findViewById(R.id.main_keyboard_view_overlay);
        mOverlayContainerLayout = mCurrentInputView.findViewById(R.id.overlayView);
        animationHolder = mCurrentInputView.findViewById(R.id.animation_view);
        mEmojiNumberViewHolder = mCurrentInputView.findViewById(R.id.emojiNumberViewHolder);
        // The emoji number row and the onboarding view report back to this switcher, so both must
        // exist in input_view.
        mEmojiNumberViewHolder.setListener(this);
        mTopContainer = mCurrentInputView.findViewById(R.id.top_view_container);
        mContentSuggestionDrawerView = mCurrentInputView.findViewById(R.id.content_suggestion_drawer_view);
        mOnboardingView = (OnboardingLanguageSelectionView) mCurrentInputView.findViewById(R.id.onboardingView);
        mOnboardingView.setListener(this);

        mOnboardingPrivatePolicyView = mCurrentInputView.findViewById(R.id.privacyPolicyView);
        uepPermissionView = (UepPermissionView) mCurrentInputView.findViewById(R.id.uepPermissionView);
        updateKeyboardBackground(mMainKeyboardFrame);
        mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAccelerated);
        mKeyboardView.setKeyboardActionListener(mLatinIME);

        // The autofill field type strings are resolved from the theme context each time the view
        // is created. The list is rebuilt, not reused.
        mAutofillImeEditorInfoFieldTypes = new ArrayList<String>() {
            {
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_phone_number_email_username));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_username_email_phone));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_email_phone));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_phone_number));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_password));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_email_id));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_credit_card));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_name));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_enter_your_number));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_first_last_name));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_mobile_number));
                add(getThemeContext(KeyboardSwitcher.this).getString(R.string.autofill_ime_username));
            }
        };

        // The height is captured only after all views are bound.
        mCurrentKBHeight = getKeyboardHeight();
        return mCurrentInputView;
    }

    /**
     * Denying only hides the view and clears the preference; it does not open settings or set
     * isUEPGoToSettingsClicked.
     */
    public void onDenyUep() {
        if (uepPermissionView != null)
            uepPermissionView.setVisibility(View.GONE);
        UIPrefs.getInstance().setUepPermissionViewActive(false);
    }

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
                        DeepLinkSourcePlacement.NOTIFICATION)).subscribe();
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
            Runnable closeSearch = () -> restoreAfterSearchPanel();
            contentSearchBarView.setOnBackClickListener(() -> runAndComplete(closeSearch));
            contentSearchBarView.setOnItemCommitListener(item -> runAndSearch(closeSearch, item));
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

    @Override
    public void setEmojiKeyboard() {
        ContentEventLogger2.logCommaIconLongPressed();
        // Raised before the content toggle, so the emoji panel is marked as opened while the
        // autofill suggestion was active.
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = true;
        mLatinIME.toggleContent(ContentType.EMOJI);
    }

    public void setDirectSharingAttributes(PackageBundle packageBundle) {
        this.mDirectSharingAttributes = packageBundle;
    }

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
            SmartSuggestionEventLogger.Companion.logDebugReason("smart_suggestion_already_shown");
        } else {
            kotlin.Pair<String, SmartSuggestionConfig> calsaRenConfig = mLatinIME.getCalsaRenConfig();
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
                invokeRemoveTopOverlayView(KeyboardSwitcher.this);
                restoreInputTarget();
                // The phrase is stored trimmed. Only onSuccess closes the clipboard strip and
                // clears the dialog reference. onError does nothing, so after a failure the
                // reference stays set.
                Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        return AppDatabase.getInstance().phraseDao().insert(new StampedRecord(text.trim()));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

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
                invokeRemoveTopOverlayView(KeyboardSwitcher.this);
                restoreInputTarget();
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

            @Override
            public void onShortcutEdit(long editId, String text) {
                invokeRemoveTopOverlayView(KeyboardSwitcher.this);
                restoreInputTarget();
                Single.fromCallable(new Callable<Long>() {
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
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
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
                    removeContextualPrompt();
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
                CacheUrlResourcesKt.processCacheResourcesRx(mThemeContext, action.getMetadata().getUrl(), AppPrefs.getInstance().getPreCachedWebviewUrls()).subscribe();
            }
            // Set last, so the click handler captures the trackers and placement id read when the
            // prompt was displayed.
            mContextualPromptImageView.setOnClickListener(view -> onContextualPromptTapped(trackers, kbPromptsPlacementId,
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
                        if (mSuggestedTextView.getX() + mSuggestedTextView.getMeasuredWidth() + ViewUtil2.dpToPx((float) SmartComposeDictionary.rightOffset, BobbleApp.getInstance()) >= getCurrentInputView(KeyboardSwitcher.this).getWidth()) {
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
            if (!SmartComposeDictionary.currentColor.isEmpty()) {
                int color = Color.parseColor(SmartComposeDictionary.currentColor);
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

    public void showSmartComposePrompt(float oldFontsize, float systemFontSize) {

        try {
            // Only display orientation value 1 shows the prompt. Any other value also clears the
            // suggested text, so no stale suggestion is left on screen.
            if (Settings.getInstance().getCurrent().mDisplayOrientation != 1) {
                clearSuggestedText();
                return;
            }
            // Once smart compose has been used the prompt is never shown again, whatever the retry
            // settings say.
            if (SmartComposePref.getInstance().isSmartComposeUsed()) {
                return;
            }
            if (!mSuggestedTextView.isShown()) {
                return;
            }
            // Each level of the settings chain may be null, and any null level quietly skips the
            // prompt.
            SmartComposeSettings smartComposeSettings = SmartComposePref.getInstance().getSmartComposeSettings();
            if (smartComposeSettings != null) {

                TextFieldSettings textFieldSettings = smartComposeSettings.getTextFieldSettings();
                if (textFieldSettings != null) {
                    TutorialPromptSettings tutorialPromptSettings = textFieldSettings.getTutorialPromptSettings();
                    if (tutorialPromptSettings != null && tutorialPromptSettings.getText() != null) {

                        HashMap<String, String> textFromApi = tutorialPromptSettings.getText();
                        // The text is chosen by the current layout's language, then "en", then the
                        // bundled string resource. A language with no entry of its own therefore
                        // gets the English server text before the local fallback.
                        String languageCode = (LocaleUtils.constructLocaleFromString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale())).getLanguage();
                        if (textFromApi != null && smartComposepromptText != null) {
                            if (textFromApi.containsKey(languageCode))
                                smartComposepromptText.setText(textFromApi.get(languageCode));
                            else if (textFromApi.containsKey("en")) {
                                smartComposepromptText.setText(textFromApi.get("en"));
                            } else {
                                smartComposepromptText.setText(mLatinIME.getResources().getString(R.string.smart_compose_prompt_message));

                            }
                        }
                        // Without a retry limit from the server, the prompt is never shown from
                        // here, even on first use.
                        if (tutorialPromptSettings.getMaxRetries() != null) {
                            int promptCount=SmartComposePref.getInstance().getPromptCount();
                            int lastShownSession=SmartComposePref.getInstance().lastSmartComposeShownSession();
                            int version = AppPrefs.getInstance().getVersionSpecificKBSessionCount();
                            // A last-shown session of 0 means the prompt has not been shown yet.
                            // It then appears at once, with no retry count or session gap check.
                            if (lastShownSession == 0) {
                                showSmartComposePrompt(oldFontsize, systemFontSize, tutorialPromptSettings.getDurationThresholdMs());
                            } else if ((promptCount <= tutorialPromptSettings.getMaxRetries())) {
                                if (tutorialPromptSettings.getDurationThresholdMs() != null && tutorialPromptSettings.getMaxRetries() != null) {
                                    // The session gap must be strictly greater than the threshold.
                                    // Shown last at session 10 with a threshold of 5, it can
                                    // appear again from session 16.
                                    if ((version - lastShownSession) > tutorialPromptSettings.getSuggestedTextRetryThreshold()) {
                                        showSmartComposePrompt(oldFontsize, systemFontSize, tutorialPromptSettings.getDurationThresholdMs());
                                    }

                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e){
            // Any failure in the chain is only logged, and the prompt is skipped for this call.
            e.printStackTrace();
        }
    }

    public void showSystemFontSizeDialog(float oldFontsize, float systemFontSize) {
        FontSizeEvents.logFontSizeChangedDisplayed();
        SystemFontSizeDialog systemFontSizeDialog = new SystemFontSizeDialog(mThemeContext);
        // The overlay is attached before its dimensions are set.
        addTopOverlayView(systemFontSizeDialog, false);
        setTopOverlayViewDimensions();
        systemFontSizeDialog.setListener(new SystemFontSizeDialog.Listener() {
            @Override
            public void onSystemFontSizeDialogCancel() {
                // Both buttons close the overlay first, then save the choice and reload the strip,
                // so the strip is redrawn without the dialog on top.
                removeTopOverlayView();
                UIPrefs.getInstance().setUseSystemFontSize(false);
                UIPrefs.getInstance().saveChanges();
                if (mSuggestionStripView != null &&
                        mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();
                }
                FontSizeEvents.logCancelFontSizeChanged(String.valueOf(oldFontsize), String.valueOf(systemFontSize));
            }

            @Override
            public void onSystemFontSizeDialogOK() {
                removeTopOverlayView();
                UIPrefs.getInstance().setUseSystemFontSize(true);
                UIPrefs.getInstance().saveChanges();
                if (mSuggestionStripView != null &&
                        mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();
                }
                FontSizeEvents.logOkFontSizeChanged(String.valueOf(oldFontsize), String.valueOf(systemFontSize));
            }
        });
    }

    /**
     * @summary shows the hidden top bars again, unless the smart suggestion prompt is shown.
     */
    public void showTopBars() {
        // While the smart suggestion prompt is shown, the hidden bars stay hidden and their flags
        // are kept for later.
        if (mIsSmartSuggestionPromptShown) return;
        // Each flag is cleared as its bar is restored, so a second call does nothing.
        if (topItemsSuggestionBarHidden) {
            topItemsSuggestionBarHidden = false;
            if (mLatinIME != null) {
                mLatinIME.setTopBarVisibility(true);
            }
        }
        if (topItemsEmojiBarHidden) {
            topItemsEmojiBarHidden = false;
            updateKeyboardViewVisibility(true);
        }
    }

    public void showViewOnAdsLoad(boolean emojiBarRequiredAfterAdsLoad) {
        // The current hidden-bar flags are passed through, so the ad handler knows which bars to
        // bring back.
        showViewOnAdsLoad(emojiBarRequiredAfterAdsLoad, topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }


    public void slideUp(final View view, final boolean isRemoveViewRequired) {
        if (view == null) {
            return;
        }

        try {
            // The starting height is captured before posting. The animation then collapses the
            // view, and this value restores the layout height, so a view hidden with GONE keeps
            // its full size for the next time it is shown.
            final int h = view.getHeight();
            view.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The check runs inside the posted task, so a keyboard closed after this
                        // call gets no animation.
                        if (isKeyboardOpen()) {
                            // The animation starts from the height at run time, which may differ
                            // from the captured one.
                            ValueAnimator mAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
                            mAnimator.addUpdateListener(animation -> {
                                int val = (Integer) animation.getAnimatedValue();
                                if (val > 0) {
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = val;
                                    view.setLayoutParams(layoutParams);
                                } else {
                                    // The drawer cleanup runs when the animation reaches 0,
                                    // whether or not the view is removed.
                                    cleanupContentSuggestionDrawerView();
                                    if (isRemoveViewRequired) {
                                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                        layoutParams.height = h;
                                        view.setLayoutParams(layoutParams);
                                        view.setVisibility(View.GONE);
                                    }
                                }
                            });
                            mAnimator.start();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }


    /**
     * @summary stops cricket score card.
     */
    public void stopCricketScoreCard(boolean isClearData) {
        try {
            // Scores are reset on every stop. The live feed is closed and references are dropped
            // only when clearing data.
            CricketLiveScores.reset();
            if (isClearData) {
                LiveStreamManager.getInstance().closeSSELiveFeed();
            }
            // With no score card view, the generic top view is removed only in two cases. Either
            // there are no input attributes, or the field is just-secure-and-not-incognito with no
            // smart search shown and no quick search possible. In every other case the top view
            // stays.
            if (cricketScoreCardView != null) {
                removeTopView(cricketScoreCardView);
            } else {
                if (Settings.getInstance().getCurrent().mInputAttributes != null) {
                    if (Settings.getInstance().getCurrent().mInputAttributes.isJustSecureAndNotIncognito() && (appNextSmartSearchView == null || !appNextSmartSearchView
                            .isShown())) {
                        if (mLatinIME == null || !mLatinIME.canShowQuickSearchView()) {
                            removeTopView();
                        }
                    }
                } else {
                    removeTopView();
                }
            }
            if (isClearData) {
                cricketScoreCardView = null;
                // The subscription is disposed before the reference is dropped, so updates stop
                // reaching the card.
                if (matchDisposable != null) {
                    matchDisposable.dispose();
                }
                matchDisposable=null;
                matchObserver=null;
                // Clearing data restarts the per-session count at 0.
                CricketPrefs.getInstance().updateCurrentSessionCount(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @summary stops football score card.
     */
    public void stopFootballScoreCard(boolean isClearData) {
        // Unlike the cricket version, this method has no try block, so exceptions reach the
        // caller.
        FootballLiveScore.reset();
        if (isClearData) {
            FootballLiveStreamManager.getInstance().closeSSELiveFeed();
        }
        if (footballScoreCardView != null) {
            removeTopView(footballScoreCardView);
        } else {
            // With no score card view, the generic top view is always removed here.
            removeTopView();
        }
        if (isClearData) {
            footballScoreCardView = null;
            if (footballMatchDisposable != null) {
                footballMatchDisposable.dispose();
            }
            footballMatchDisposable=null;
            footballMatchObserver=null;
            FootballPref.getInstance().updateCurrentSessionCount(0);
        }
    }

    /**
     * @summary gives the content mime types supported by the current editor, or null without an IME.
     */
    public String[] supportedMimeTypes() {
        if (mLatinIME != null) {
            return EditorInfoCompat.getContentMimeTypes(mLatinIME.getCurrentInputEditorInfo());
        }
        return null;
    }


    /*
     * Loads voice to text view.
     * */
    public void switchToVoiceTOTextView() {
        MintMicViewLoader.MicViewLoaderAccess micViewLoaderAccess =MintMicViewLoader.Companion;
        if (!micViewLoaderAccess.getInstance().isVisibleKeyboardMicView()) {
            resetContextualPromptFlag();
            removeOverlayView();
            // The keyboard view is hidden, but the frame is held at keypad height. The mic view
            // then fills the same space and the keyboard does not change height.
            mKeyboardView.setVisibility(View.GONE);
            int height = getKeyPadHeight();
            mMainKeyboardFrame.getLayoutParams().height = height;
            mMainKeyboardFrame.invalidate();
            mSuggestionStripView.setVoiceIconSelectedColor();
            micViewLoaderAccess.getInstance().openMicView(mLatinIME, mEmojiNumberViewHolder, height, mKeyboardView, this);
        }
    }

    @Override
    public void tapOnClear() {
        if (mLatinIME != null) {
            // The empty string clears the text of the number-emoji row in the editor.
            mLatinIME.commitTextForNumberEmojiRow("");
        }

        if (mSuggestionStripView != null) {
            mSuggestionStripView.clearSuggestionsStrip();
        }
    }

    @Override
    public void tapOnTrendingSearch(String value, String contentType) {
        // An empty content type means the search stays in the current content panel. Otherwise the
        // overlay is closed and the input target restored before switching content.
        if (contentType.isEmpty()) {
            if (mCommonSearchDialog != null && ValueUtils.isNotBlank(value)) {
                mCommonSearchDialog.commitSearchText(value);
            }
            // This search runs even when the value is blank; only the text commit is skipped.
            searchKeyPressedOnContentPanel(mLatinIME.getEditorFieldId(), value);
            return;
        }
        removeTopOverlayView();
        restoreInputTarget();
        if (mCommonSearchDialog != null && ValueUtils.isNotBlank(value)) {
            mCommonSearchDialog.commitSearchText(value);
        }
        toggleContent(contentType);
    }

    public void toggleActions() {
        AppHelper.toggleKeyboard(mThemeContext);

        mLatinIME.openSettingsActivity();
        BobbleEvent.getInstance().log("keyboard view", "Bobble settings menu tapped",
                "Bobble_settings_menu_tapped", "open", System.currentTimeMillis() / 1000);
        // The keyboard views are torn down after the settings activity is launched.
        destroyViews(null);
    }

    public void toggleClipboard(boolean visibilityChangeRequired) {
        resetContextualPromptFlag();
        if (visibilityChangeRequired)
            updateKeyboardOverlay();
        ShortcutsView shortcutsView = new ShortcutsView(mThemeContext, visibilityChangeRequired);
        shortcutsView.initListeners(mLatinIME);
        showOverlayView(shortcutsView);
    }

    public void togglePayment() {
        Intent intent = new Intent(mThemeContext, MiPayEntryActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. Together with
        // CLEAR_TASK, it also replaces any existing task of that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mThemeContext.startActivity(intent);
    }

    public void toggleThemes() {
        if (mLatinIME != null) {
            Intent intent = new Intent(mThemeContext, ThemeActivity.class);
            // The existing task is cleared only when the focused app is not this package, so the
            // app's own back stack is kept.
            if (!mLatinIME.getCurrentPackageName().equals(BobbleConstants.PACKAGE_NAME)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(intent);
        }
    }

    public int topSeparatorYPos() {
        Rect topSeperatorRectPos = new Rect();
        // The result is in screen coordinates. The boolean result of the call is ignored.
        mTopSeparatorView.getGlobalVisibleRect(topSeperatorRectPos);
        return topSeperatorRectPos.top;
    }

    public void unSelectMenu() {
        if (mLatinIME != null) {
            mLatinIME.unselectMenu();
        }
    }

    public void updateAutoImeStripView(View v, boolean enabled) {
        if (mIsEmojiPanelActiveDuringAutofillImeSuggestion) {
            return;
        }
        // Any pending acid text blocks the autofill strip entirely.
        if (!AcidTextHolder.getInstance().getText().isEmpty()) {
            return;
        }
        if (!AcidTextHolder.getInstance().getText().isEmpty() && mIsAutoFillMode) {
            return;
        }
        if (CommonUtils.isSecureModeEnabled() && mIsAutoFillMode && !AcidTextHolder.getInstance().getText().isEmpty()) {
            return;
        }
        // A disabled call changes nothing; autofill mode is only ever switched on here.
        if (enabled) {
            mIsAutoFillMode = true;
            removeAdoptionPrompt(true);
            updateSuggestionOverlayColorForAutofillIme();
            showSuggestionOverlayView(v);
        }
    }

    /**
     * Returns true only when the decided type differs from the stored one. The field starts at 0,
     * so the first call reports a change unless the decided type is also 0.
     */
    public boolean updateEmojiBarType() {
        int emojiUpdatedType = EmojiPersonalizationUtils
                .decideEmojiType(BobbleKeyboard.packageName);
        if (emojiType != emojiUpdatedType) {
            emojiType = emojiUpdatedType;
            mEmojiNumberViewHolder.setEmojiType(emojiType);
            return true;
        }
        return false;
    }

    @Override
    public void updateEmojiNumber() {
        updateEmojiNumberMode();
    }

    /**
     * @summary updates emoji and number mode.
     */
    public void updateEmojiNumberMode() {
        if (!canShowEmojiNumberRow()) {
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);

            // Without the emoji-number row, the frame holds the keypad, suggestion bar and
            // separator. The keyboard height counts the keypad alone.
            mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() +
                    getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
            mKeyboardHeight = getKeyPadHeight();

        } else {
            updateEmojiNumberView();
        }
    }


    public void updateFont(CharSequence text) {
        clearTextOnShare();
        changeFontOrder();

    }
    public void updateForVarnmala(String pressedText, Boolean isShiftPressed){

        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        // Layouts outside varnmala mode are never remapped.
        if(!layoutsModel.isVarnmalaMode())
            return;

        try{
            // Script detection decides the branch, so "sat" uses the Devanagari helper here and
            // the other helper below. The helpers in this branch do not receive the IME.
            if(isHindiScript(layoutsModel.getLanguageCode())){
                if(layoutsModel.getLanguageCode().equalsIgnoreCase("doi"))
                    VarnamalaKeyboardHelper.applyLanguageByCode(pressedText, this.getKeyboard(), this.getMainKeyboardView(), this.mThemeContext,  isShiftPressed, layoutsModel.getLanguageCode());
                else if(layoutsModel.getLanguageCode().equalsIgnoreCase("sa"))
                    VarnamalaKeyboardHelper.applySanskrit(pressedText, this.getKeyboard(), this.getMainKeyboardView(),this.mThemeContext,isShiftPressed);
                else if(layoutsModel.getLanguageCode().equalsIgnoreCase("kok"))
                    VarnamalaKeyboardHelper.applyKonkani(pressedText, this.getKeyboard(), this.getMainKeyboardView(),this.mThemeContext,isShiftPressed);
                else if(layoutsModel.getLanguageCode().equalsIgnoreCase("sat"))
                    VarnamalaKeyboardHelper.applyDevanagariSat(pressedText,this.getKeyboard(),this.getMainKeyboardView(),this.mThemeContext,isShiftPressed);
                else
                    VarnamalaKeyboardHelper.applyHindi(pressedText, this.getKeyboard(), this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
            }else{
                // Codes with no case leave the keyboard as it is. "ne" reuses the Hindi helper.
                switch (layoutsModel.getLanguageCode().toLowerCase()){
                    case "ml":
                        VarnamalaKeyboardHelper.applyMalayalam(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "te":
                        VarnamalaKeyboardHelper.applyTelugu(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "bn":
                        VarnamalaKeyboardHelper.applyBangali(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "gu":
                        VarnamalaKeyboardHelper.applyGujarati(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "pa":
                        VarnamalaKeyboardHelper.applyPunjabi(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "or":
                        VarnamalaKeyboardHelper.applyOdia(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "kn":
                        VarnamalaKeyboardHelper.applyKannada(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "ta":
                        VarnamalaKeyboardHelper.applyTamil(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "ne":
                        VarnamalaKeyboardHelper.applyHindi(pressedText, this.getKeyboard(), this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "as":
                        VarnamalaKeyboardHelper.applyAssamese(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "sat":
                        VarnamalaKeyboardHelper.applySantali(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "mni":
                        VarnamalaKeyboardHelper.applyManipuri(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "mni_mtei":
                        VarnamalaKeyboardHelper.applyMeiteiMayek(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "si":
                        VarnamalaKeyboardHelper.applySinhala(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                    case "ta_lk":
                        VarnamalaKeyboardHelper.applyTamilSriLanka(pressedText, this.getKeyboard(), this.mLatinIME, this.getMainKeyboardView(), this.mThemeContext, isShiftPressed);
                        break;
                }
            }
        }catch (Exception e) {
            // A failed remap is only logged, so the keyboard keeps its previous keys.
            e.printStackTrace();
        }

    }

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
        Completable.fromAction(() -> updateLanguageOnInput(layoutsModel, currentLayoutsModel)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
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
            viewParent.setOnClickListener(clickedView -> onSearchPanelClosed(clickedView));
            Runnable hideContentSearchView = () -> onSearchPanelDismissed();
            // Back and item commit both close the panel through the same runnable.
            view.setOnBackClickListener(() -> runAndCompleteAlt(hideContentSearchView));
            view.setOnItemCommitListener(text -> runAndSearchAlt(hideContentSearchView, text));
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

