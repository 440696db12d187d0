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

import debug.DebugLog;

import disposables.Disposable;

import listeners.KeyboardActionListener2;

import app.emoji.lottie.LottieViewCallback;

import media.MediaEventBus;

import app.model.PackageBundle;

import observers.MatchObserver;

/**
 * Single instance created eagerly at class load. It receives keyboard state switches, emoji number
 * row, onboarding, trending search, mic loader, media bus and live stream callbacks, so all of
 * them act on the same view fields.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface, DebugLog {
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
    private MatchObserver footballMatchObserver;
    private FootballScoreCardView footballScoreCardView;
    private CommonSearchDialog mCommonSearchDialog;
    private Disposable mDisposable;
    private Disposable mPromptDisposable;
    private Disposable matchDisposable;
    private MatchObserver matchObserver;
    private long startCricketBarCalledAt;
    private long startFootballBarCalledAt;

    private TextView mScorebarTurnOnTextAdd;
    private View mScorebarTurnOnAdd;
    private boolean mIsContactSuggestionShown = false;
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
    Long startTimeForSmartComposePrompt;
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
        SslEventUtils.INSTANCE.logSslPinningAlertShown("kb_home");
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

    static void setFootballMatchObserver(KeyboardSwitcher keyboardSwitcher, MatchObserver footballMatchObserver) {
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
                if (comeFromGifMovieDialog && getCommonSearchDialog(KeyboardSwitcher.this) != null
                        && getCommonSearchDialog(KeyboardSwitcher.this).isViewAttached()) {
                    // The overlay is removed and the input target restored before the dialog text
                    // is cleared and the keyboard view shown again.
                    invokeRemoveTopOverlayView(KeyboardSwitcher.this);
                    restoreInputTarget();
                    getCommonSearchDialog(KeyboardSwitcher.this).cleanText();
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


}
