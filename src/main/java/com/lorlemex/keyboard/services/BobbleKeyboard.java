package com.lorlemex.keyboard.services;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.event.HardwareEventDecoder;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiBubble;
import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.JniUtils;
import app.language.ActiveLanguages;
import app.language.check.LanguageRuleSet;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;
import keyboard.stats.KeyboardStats;
import keyboard.stats.LatencyTracker;
import keyboard.thread.EmojiPersonaliseThread;
import keyboard.thread.KeyboardTaskThread;
import content.ContentIntentProcessor;
import ui.prefs.UserRecord;
import io.reactivex.disposables.CompositeDisposable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import app.language.check.LanguageRuleFactory;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.SuggestedWords;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import ai.mint.keyboard.R;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Color;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import androidx.core.content.ContextCompat;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.event.HardwareKeyboardEventDecoder;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper;
import com.google.gson.JsonObject;
import com.lorlemex.autofillime.model.AutofillImeData;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import kotlinx.coroutines.JobKt;
import app.model.PackageBundle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.inputmethod.CursorAnchorInfo;
import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.CursorAnchorInfoUtils;
import com.lorlemex.keyboard.contacts.ui.ContactPermissionActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.settings.SettingType;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.CommonUtils;
import country.CountryInfo;
import emoji.prefs.EmojiBarHelper;
import app.emoji.lottie.LottieEmojiCache;
import permissions.PermissionResultHolder;
import android.Manifest;
import android.text.TextUtils;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.DisplaySettings;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import deeplink.DeepLinkHandler2;
import topbar.prompts.PromptManager;
import java.text.Normalizer;
import java.util.List;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.android.inputmethod.event.InputTransaction;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.helpers.PersonalisedDictSaver;
import com.lorlemex.keyboard.preferences.ContactsPref;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.StorageUtils;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.Callable;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.emoji.EmojiInfo;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.google.gson.Gson;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore;
import app.predict.SmartComposeDictionary;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import androidx.core.os.UserManagerCompat;
import com.lorlemex.keyboard.clipboard.ui.ClipboardSettingActivity;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.util.InputContentCommitter;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.ViewUtil2;
import app.language.LanguageHelper;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.view.inputmethod.InlineSuggestionsResponse;
import kotlinx.coroutines.CoroutineScopeKt;
import com.android.inputmethod.indic.InputPointers;
import com.android.inputmethod.indic.define.DebugFlags;
import com.android.inputmethod.keyboard.smart_suggestions.AdsAppInterfaceImpl;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.lorlemex.keyboard.acid.AcidSession;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.TransliterationEventLogs;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.InputLogicPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetector;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import app.autofill.AutofillImeManager;
import android.content.ClipData;
import analytics2.KbSessionEventLogger;
import app.clipboard.ClipboardHistoryManager;
import com.lorlemex.keyboard.acid.AcdManager;
import com.lorlemex.keyboard.eventutils.FontSizeEvents;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.KbSessionEventPrefs;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import media.MediaEventBus;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import com.android.inputmethod.indic.AnimationManager;
import com.lorlemex.keyboard.MintKeyboardUtils;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import android.content.ActivityNotFoundException;
import androidx.core.view.inputmethod.EditorInfoCompat;
import app.prompts.contextual.ContextualPromptSelector;
import com.android.inputmethod.keyboard.csdv.config.CSDConfig;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.csdv.csdv3.ContentSuggestionV3;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.BobbleKBWorkUtil;
import com.quadarix.bobblesdk.contentsuggestion.config.SuggestionDrawerConfig;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import analytics2.EventLogger;
import analytics2.SessionLogger;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import java.util.regex.Matcher;
import ad.suggestion.view.AdPlacementChecker;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import android.content.ComponentName;
import android.view.Gravity;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.lorlemex.keyboard.activities.MoreSettingsActivity;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.settings.SettingsListener;
import com.lorlemex.keyboard.settings.SettingsView;
import com.lorlemex.keyboard.util.LocationEventUtil;
import com.lorlemex.keyboard.util.LocationUtils;
import app.campaign.CampaignPrefs;
import analytics.AnalyticsEvents;
import app.sticker.StickerShareHelper;
import app.api2.NetworkApi;
import app.feedback.FeedbackMailer;
import app.identity.AnonymousIdManager;
import analytics.CampaignAnalytics;
import java.net.URISyntaxException;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.content.ContentCallback;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.util.DimensionUtils;
import app.model2.TimedId;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.os.Message;
import android.view.accessibility.AccessibilityManager;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.preferences.DirtyPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.struct.SwipeEvent;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import org.json.JSONObject;
import app.prompts.TopBarPromptFetcher;

/**
 * Input method service. It owns the dictionary facilitator, input logic, keyboard handler and
 * several broadcast receivers, and its fields hold state that carries across keyboard open and
 * close.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    private static boolean DEBUG;
    private static final int EXTENDED_TOUCHABLE_REGION_HEIGHT = 100;

    private static final String SCHEME_PACKAGE = "package";

    private static final String TAG = BobbleKeyboard.class.getSimpleName();

    /**
     * As a compile-time constant, this value is copied into any class that reads it, so those
     * classes must be rebuilt after it changes.
     */
    public static final int ICON_ANIMATION_THRESHOLD = 1;

    private static final int PENDING_IMS_CALLBACK_DURATION = 800;
    private static final int PERIOD_FOR_AUDIO_AND_HAPTIC_FEEDBACK_IN_KEY_REPEAT = 2;
    /**
     * This is evaluated once when the class is initialized. The device SDK level does not change
     * while the process runs, so caching it here gives the same answer as reading
     * Build.VERSION.SDK_INT each time.
     */
    private static final boolean CURRENT_DEVICE_SDK_GREATER_THAN_EQUAL_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;  // If current device version is R and greater

    public final KeyboardHandler mHandler;
    private static String UNIQUE_APP_NAME = "";
    public static String UNIQUE_LOG_TAG = "id_";
    public static String SWIPE_UNIQUE_ID = "id_";
    public static String packageName;

    public static boolean enterKeyExpandhack = false;
    /**
     * Number of deletes beyond which onTextUpdate stops contextual content and hides the right
     * strip.
     */
    private int mDeleteThresholdToStopContentUpdates = 5;


    public int previousExtractedStringLength = 0;

    int count = 0;
    private boolean isTapped = false;
    private int counter = 0;
    private int tappedKeyCode = 0;
    private String UNIQUE_APP_SESSION_ID = "";
    private boolean focusChangedNoticedDuringAutofillIme = false;
    private boolean mInputRestarted = false;
    /**
     * Last text handled by openSuggestionDrawer. A repeated identical text is ignored.
     */
    private String mInputText = "";
    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean mIsLoadContextualPromptForAutoOpen = false;
    private boolean isKeyNotPressed = true;
    /**
     * Field initializers run before the constructor body, so the distracter filter is given this
     * service while the service is still being built.
     */
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    /**
     * The initial capacity of 1 is only a sizing hint, and the array grows when more decoders are
     * added.
     */
    final SparseArray<HardwareEventDecoder> mHardwareEventDecoders = new SparseArray<>(1);

    // Handles dictionary dump requests.
    private final BroadcastReceiver mDictionaryDumpBroadcastReceiver = new DictionaryDumpBroadcastReceiver(this);
    private final boolean mIsHardwareAcceleratedDrawingEnabled;

    /**
     * This map is static, so every instance of the service shares it. ConcurrentHashMap rejects
     * null keys and null values, so callers must filter nulls before putting entries.
     */
    public static ConcurrentHashMap<String, ArrayList<String>> suggestedWordToEmojiMap = new ConcurrentHashMap<>();

    /**
     * This flag starts true and is shared by all instances until some code clears it.
     */
    public static boolean sDefaultSuggestedWordShown = true;

    /**
     * This sum and the one below are static ints shared by all instances. If a total passes
     * Integer.MAX_VALUE it wraps to a negative number rather than failing.
     */
    public static int wordDiffSum = 0;

    public static int actualWordTotalLenghtSum = 0;


    /**
     * When suggestion tab is shown this flag is to be set
     */
    public static boolean showSuggestionTab = false;

    public static int mode = 0;

    public static boolean isWordChosenFromSuggestions = false;

    public static boolean isWordAutocorrected = false;
    public static boolean isWordSwiped = false;

    public static boolean sCanShowPredictions = true;
    public static String sUniqueSessionId = "";

    public BigmojiSearchManager bigmojiSearchManager;
    public BigmojiSoundManager bigmojiSoundManager;

    private ArrayList<String> autoOpenKeywords;
    private ClipboardManager clipboardManager;
    private boolean isFullScreenTouchControlRequired;
    private ReadOnlyBinaryDictionary mContentIconDictionary;
    public ReadOnlyBinaryDictionary mEmojiMappingDictionary;
    private TextView mExtractEditText;
    private View mFakeNavigationBar;
    public View mInputView;
    private boolean mIsMessageSent;
    private SimpleDateFormat sdf;
    public SmartEmojiBubble smartEmojiBubble;

    private ContentSuggestionDrawerCompat contentSuggestionView;
    boolean isFirstTimePredictionShow;
    float xPos;
    float yPos;

    public long keyPressTime;
    private int currentFontId;

    /**
     * This single record is created when the class is initialized and is shared by every instance.
     */
    public static UserRecord sCurrentClipboard = new UserRecord();

    private RichInputMethodManager mRichImm;

    /**
     * All of these flags start false for each new instance.
     */
    public boolean mShowStickersOnRelaunch, mShowGIFsOnRelaunch, mShowFontOnRelaunch, mShowEmojiOnRelaunch, mSendWebviewImage,mShouldOpenVoiceView, mOpenMicView;

    public Uri shareUri;
    public String shareText;

    private boolean isExplicitlyShowing = false;
    private boolean isPersonalisedDictUpdated = false;
    private boolean isUPDSanitisationInProgress = false;
    public boolean mIsShareDeeplink = false;

    private int mSDIndicatorShownCount;

    private boolean isKeyboardOpen = false;

    private int mContentShapeShownCount;
    private int mPoptextShownCount;
    private AlertDialog mOptionsDialog;
    private boolean mOrientationChanging = false;


    private boolean mIsWindowShown;

    private SuggestionStripView mSuggestionStripView;
    // UI
    private MainKeyboardView mainKeyboardView;
    private SharedPreferences bobbleSharedPreferences;

    private boolean isInTransliteration;

    private int mScreenWidth;


    private BinaryDictionary mUserBinaryDict;

    private String wordsToAddInUserDict;

    private boolean isAutoRatingShown;
    private long keyboardOpenTimeInMillis;
    private boolean mColdStart;
    private long closeMilliseconds;
    private int mUniGramPersonalizedDictMaxFreq;
    private int mBiGramPersonalizedDictMaxFreq;
    private boolean viewClicked;
    private String currentKeyboardLanguageCode;
    private int spaceBarSlideLastStartCursPos;
    /**
     * Cursor positions and a text snapshot shared between the space-bar and backspace slide modes.
     */
    private int spaceBarSlideLastEndCursPos;
    private int backSpaceSlideLastStartCurPos;
    private int backSpaceSlideLastEndCurPos;
    private String prevStringBackSpaceSlide;
    private int lengthPrevStringBackSpaceSlide;
    private boolean isDeletedTextInSuggestion;
    private boolean swipeTypingEventSent;
    private boolean isSwipeEnabled;
    /**
     * This and the other final fields with no initializer must be assigned exactly once on every
     * constructor path, or the class will not compile.
     */
    private final Object lock;
    public ArrayList<String> mEmojis;
    private boolean isContentSuggestionDrawerOpenFromKeywords;
    public LinkedHashSet<String> mEmojisForEmojiSuggestion;
    private final CompositeDisposable mCompositeDisposableKBClose;
    public ReentrantLock reentrantLock;
    public ReentrantLock userPersonalizeDictLock;
    private LanguageRuleSet mVocabValidator;
    private AcidTextHolder mTextHolder;
    private Handler mSpaceAcidHandler;
    private final Runnable mSpaceAcidUpdateRunnable;
    private ActiveLanguages mActiveLanguagesHolder;
    private boolean isGifSupported;
    private boolean isStickerSupported;
    private boolean mIsWordSuggestionScrollEventSent;
    private boolean mIsWordPredictionScrollEventSent;
    private String mRecentClipBoardText;
    public int smartEmojiTopY;
    public int smartEmojiWidth;
    public int smartEmojiHeight;
    public String smartEmojiPosition;
    /**
     * Both emoji methods take this lock with tryLock, so at most one emoji lookup runs and any
     * concurrent caller returns without waiting.
     */
    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private double BOBBLE_BINARY_DICT_THRESHOLD_SIZE;
    private ConcurrentHashMap<String, Long> mMethodsTime;
    private HashSet<Character> mTrimmingCharacterList;
    private LatencyTracker mKpTimeRegisterer;
    private String[] mEmptyStringArray;
    private final ViewTreeObserver.OnPreDrawListener mExtractTextViewPreDrawListener;
    private final BroadcastReceiver mConnectivityAndRingerModeChangeReceiver;
    private final BroadcastReceiver mShowKeyboardActionReceiver;
    private final BroadcastReceiver mSettingsChangeReceiver;
    private final BroadcastReceiver mSettingUpdateReceiver;
    /**
     * Unlike the receivers above, this field is not final and can be reassigned after
     * construction.
     */
    private BroadcastReceiver mWfstUpdateReceiver;
    private final InputLogic mInputLogic;
    private EmojiPersonaliseThread emojiPersonalizationHandler;
    // ---------------------------------------
    // Settings
    // ---------------------------------------
    private final Settings mSettings;
    private final SubtypeSwitcher mSubtypeSwitcher;
    /**
     * This field is public only so tests can reach it. It is final, so it must be assigned exactly
     * once in the constructor.
     */
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;
    private final PopTextHandler popTextHandler;


    /**
     * This map is shared across instances and rejects null keys and null values, including a null
     * Pair.
     */
    private static final Map<String, Pair<String, Boolean>> elementSessionMap = new ConcurrentHashMap<>();

    private static KeyboardStats mKbEventManager = KeyboardStats.getInstance();
    private LinkedHashSet<String> mEmojisNew;

    static {
        JniUtils.loadNativeLibrary();
    }

    private ContentIntentProcessor contentIntentActivityProcessor;

    private CompositeDisposable mCompositeDisposable;

    public BobbleKeyboard() {
        this.mIsHardwareAcceleratedDrawingEnabled = true;
        this.isAutoRatingShown = false;
        this.keyboardOpenTimeInMillis = 0;
        this.mColdStart = false;
        this.closeMilliseconds = 0;
        this.mUniGramPersonalizedDictMaxFreq = 1;
        this.mBiGramPersonalizedDictMaxFreq = 1;
        this.viewClicked = false;
        this.currentKeyboardLanguageCode = "";
        this.spaceBarSlideLastStartCursPos = 0;
        this.spaceBarSlideLastEndCursPos = 0;
        this.backSpaceSlideLastStartCurPos = 0;
        this.backSpaceSlideLastEndCurPos = 0;
        this.prevStringBackSpaceSlide = "";
        this.lengthPrevStringBackSpaceSlide = 0;
        this.isDeletedTextInSuggestion = false;
        this.swipeTypingEventSent = false;
        this.isSwipeEnabled = false;
        this.isKeyboardOpen = false;
        this.mIsWindowShown = false;
        this.mUserBinaryDict = null;
        this.isInTransliteration = false;
        this.mCompositeDisposable = new CompositeDisposable();
        this.lock = new Object();
        this.keyPressTime = 0;
        this.shareUri = null;
        this.shareText = "";
        this.wordsToAddInUserDict = "";
        this.mEmojis = new ArrayList<>();
        this.isContentSuggestionDrawerOpenFromKeywords = true;
        this.mEmojisNew = new LinkedHashSet<>();
        this.mEmojisForEmojiSuggestion = new LinkedHashSet<>();
        this.mCompositeDisposableKBClose = new CompositeDisposable();
        this.reentrantLock = new ReentrantLock();
        this.userPersonalizeDictLock = new ReentrantLock();
        this.isExplicitlyShowing = false;
        this.isPersonalisedDictUpdated = false;
        this.isUPDSanitisationInProgress = false;
        this.mVocabValidator = LanguageRuleFactory.createDefault();
        this.mTextHolder = AcidTextHolder.getInstance();
        // Handler() binds to the looper of the thread constructing the service.
        this.mSpaceAcidHandler = new Handler();
        this.mSpaceAcidUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                addSpaceToTextHolder();
            }
        };
        this.mActiveLanguagesHolder = ActiveLanguages.getInstance();
        this.isGifSupported = false;
        this.isStickerSupported = false;
        this.mShowStickersOnRelaunch = false;
        this.mShowGIFsOnRelaunch = false;
        this.mShowFontOnRelaunch = false;
        this.mShowEmojiOnRelaunch = false;
        this.mSendWebviewImage = false;
        this.mShouldOpenVoiceView = false;
        this.mOpenMicView = false;
        this.mIsWordSuggestionScrollEventSent = false;
        this.mIsWordPredictionScrollEventSent = false;
        this.mRecentClipBoardText = "";
        this.smartEmojiTopY = 100;
        this.smartEmojiWidth = 0;
        this.smartEmojiHeight = 0;
        this.smartEmojiPosition = "end";
        this.mSuggestedWordToEmojiMapLock = new ReentrantLock();
        this.BOBBLE_BINARY_DICT_THRESHOLD_SIZE = 100.0;
        this.mMethodsTime = new ConcurrentHashMap<>();
        this.mTrimmingCharacterList = new HashSet<>();
        this.mKpTimeRegisterer = new LatencyTracker();
        // One shared zero-length array. It has no elements to change, so reuse is always
        // equivalent to a fresh one.
        this.mEmptyStringArray = new String[0];
        this.mExtractTextViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                BobbleKeyboard.callOnExtractTextViewPreDraw(BobbleKeyboard.this);
                // Returning true lets the pending frame draw. False would cancel it.
                return true;
            }
        };
        this.isFirstTimePredictionShow = false;
        this.xPos = 0.0f;
        this.yPos = 0.0f;
        this.mConnectivityAndRingerModeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ringer mode changes are acted on. Any other action delivered here is
                // ignored.
                if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                    AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
                }
            }
        };
        // Handles requests to show the keyboard from outside the input view. Most of the work only
        // happens when the "field_id" extra equals the current editor's fieldId.
        this.mShowKeyboardActionReceiver = new BroadcastReceiver() {
            private void toggleSettingsLater() {
                BobbleKeyboard.this.toggleSettings(false, true);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                BobbleKeyboard bobbleKeyboardIME = BobbleKeyboard.this;
                // May be null. A null value disables every package-gated branch below.
                String packageName = bobbleKeyboardIME.getCurrentPackageName();
                String homePackageName = AppHelper.getHomePackageName(context);
                // Exact, case-sensitive match on the foreground activity name, despite the
                // variable's name.
                boolean equalsIgnoreCase = "com.lorlemex.keyboard.activities.HomeActivity".equals(AppHelper.getCurrentActivityName(bobbleKeyboardIME.getApplicationContext()));
                EditorInfo currentInputEditorInfo = BobbleKeyboard.this.getCurrentInputEditorInfo();
                String source = intent.getStringExtra("source");
                // Requiring fieldId != -1 keeps an intent without "field_id" from matching,
                // because getIntExtra falls back to -1.
                if (!(currentInputEditorInfo == null || currentInputEditorInfo.fieldId == -1)) {
                    // This runs before the field-id comparison, so any broadcast while a field is
                    // known clears a pending content deep link.
                    KeyboardSwitcher.getInstance().resetContentDeepLink();
                    if (currentInputEditorInfo.fieldId == intent.getIntExtra("field_id", -1)) {
                        // Content flags are only set when the host package is known, is not the
                        // launcher, and the app's HomeActivity is not in front. A null package or
                        // home name skips this block.
                        if (!(packageName == null || homePackageName == null || packageName.equals(homePackageName) || equalsIgnoreCase)) {
                            if (ValueUtils.isNotBlank(source)) {
                                // Case is ignored. "stickers" and "head_stickers" both set the
                                // sticker flag, and an unknown source sets nothing.
                                if (source.equalsIgnoreCase("stickers")) {
                                    BobbleKeyboard.this.mShowStickersOnRelaunch = true;
                                } else if (source.equalsIgnoreCase("head_stickers")) {
                                    BobbleKeyboard.this.mShowStickersOnRelaunch = true;
                                } else if (source.equalsIgnoreCase("gifs")) {
                                    BobbleKeyboard.this.mShowGIFsOnRelaunch = true;
                                } else if (source.equalsIgnoreCase("font")) {
                                    BobbleKeyboard.this.mShowFontOnRelaunch = true;
                                } else if (source.equalsIgnoreCase("bigMoji")) {
                                    BobbleKeyboard.this.mShowEmojiOnRelaunch = true;
                                }
                            }
                            // When the keyboard is closed, the flags above wait for the next
                            // launch. An open keyboard only reacts to "head_stickers", by opening
                            // the sticker tab right away.
                            if (!BobbleKeyboard.this.isKeyboardOpen()) {
                                // Set before the show request is issued.
                                BobbleKeyboard.this.isExplicitlyShowing = true;
                                BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            } else if (ValueUtils.isNotBlank(source) && source.equalsIgnoreCase("head_stickers")) {
                                BobbleKeyboard bobbleKeyboardIME2 = BobbleKeyboard.this;
                                bobbleKeyboardIME2.mShowStickersOnRelaunch = true;
                                bobbleKeyboardIME2.showContentTabOnRelaunch(ContentType.STICKER, KeyboardSwitcher.getInstance().getStickerPackIdToOpen(), null);
                                // Cleared after use so the same sticker pack is not opened again
                                // on a later launch.
                                KeyboardSwitcher.getInstance().resetContentDeepLink();
                            }
                        }
                        // Reached whenever "source" is present and the field matches, even when
                        // the package check above failed.
                        if (intent.hasExtra("source")) {
                            // Only a location share with the location permission extra set to true
                            // goes to the delayed settings toggle. Every other source shows the
                            // keyboard, or the keyboard view if already open.
                            if (source == null || !source.equalsIgnoreCase("shareLocationView") || !intent.getBooleanExtra("PERMISSION_LOCATION", false)) {
                                if (!BobbleKeyboard.this.isKeyboardOpen()) {
                                    BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                } else {
                                    Logger.logDebug("LOCATION", "Keyboard is already open");
                                    KeyboardSwitcher.getInstance().showKeyboardView(true);
                                }
                            } else {
                                // Handler() binds to the looper of the thread running onReceive.
                                // The toggle runs 100 ms later, not inline.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleSettingsLater();
                                    }
                                }, 100);
                            }
                        }
                    }
                }
                // A deep link does not need a matching field id. Handling it returns early, which
                // skips the webview share and mic handling below.
                if (currentInputEditorInfo != null && intent.getIntExtra("keyboard_deep_link", -1) != -1) {
                    int intExtra = intent.getIntExtra("keyboard_deep_link", -1);
                    if (intExtra != -1) {
                        BobbleKeyboard.this.mKeyboardSwitcher.setDeepLink(intExtra, currentInputEditorInfo.fieldId, intent.getExtras());
                        return;
                    }
                }
                String stringExtra = intent.getStringExtra("search_webView_path");
                // Same launcher and HomeActivity check as the content flags above.
                if (source != null && source.equalsIgnoreCase("search_webView") && packageName != null && homePackageName != null && !packageName.equals(homePackageName) && !equalsIgnoreCase) {
                    // A missing extra yields null here, which is reset to "" just below.
                    BobbleKeyboard.this.shareText = intent.getStringExtra("search_webView_path_text");
                    if (stringExtra != null && !stringExtra.isEmpty()) {
                        // The send flag is set by a non-empty path or by non-empty text, whichever
                        // is present.
                        BobbleKeyboard.this.mSendWebviewImage = true;
                        BobbleKeyboard.this.shareUri = Uri.parse(stringExtra);
                    }
                    if (BobbleKeyboard.this.shareText == null) {
                        BobbleKeyboard.this.shareText = "";
                    }
                    if (!BobbleKeyboard.this.shareText.isEmpty()) {
                        BobbleKeyboard.this.mSendWebviewImage = true;
                    }
                    // If the keyboard is closed, shareText stays pending for the next show. If it
                    // is open and not explicitly showing, the text is sent now and cleared so it
                    // cannot be sent twice.
                    if (!BobbleKeyboard.this.isKeyboardOpen()) {
                        BobbleKeyboard.this.isExplicitlyShowing = true;
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else if (ValueUtils.isNotBlank(BobbleKeyboard.this.shareText) && !BobbleKeyboard.this.isExplicitlyShowing) {
                        BobbleKeyboard bobbleKeyboardIME3 = BobbleKeyboard.this;
                        bobbleKeyboardIME3.sendTextToConnectedInput(bobbleKeyboardIME3.shareText);
                        BobbleKeyboard.this.shareText = "";
                    }
                }
                // Reset on every broadcast, so an earlier voice request does not carry into a
                // later open.
                BobbleKeyboard.this.mShouldOpenVoiceView = false;
                boolean booleanExtra = intent.getBooleanExtra("load_mic_view", false);
                if (currentInputEditorInfo != null && currentInputEditorInfo.fieldId != -1) {
                    int intExtra2 = intent.getIntExtra("field_id", -1);
                    // The mic opens only when the field id matches and "load_mic_view" is true.
                    if (currentInputEditorInfo.fieldId == intExtra2 && booleanExtra) {
                        if (BobbleKeyboard.this.isKeyboardOpen()) {
                            getSuggestionStripView().openMicView();
                        } else {
                            BobbleKeyboard.this.mShouldOpenVoiceView = true;
                            BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            }
        };
        // Handles two actions. "com.settings.changed" reloads settings for the current subtype,
        // then resets suggestions, sound and vibration, and keyboard height.
        // "com.reload.dictionary" rebuilds the dictionaries before loading settings and redrawing
        // the view.
        this.mSettingsChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals("com.settings.changed")) {
                    BobbleKeyboard bobbleKeyboardIME = BobbleKeyboard.this;
                    bobbleKeyboardIME.loadSettings(bobbleKeyboardIME.mSubtypeSwitcher.getCurrentSubtype());
                    BobbleKeyboard.callResetSuggest(BobbleKeyboard.this);
                    BobbleKeyboard.this.loadSettingsSoundAndVibrateChange();
                    KeyboardSwitcher.getInstance().resetKeyBoardHeight();
                } else if (action != null && action.equals("com.reload.dictionary")) {
                    Logger.logDebug("LanguageDebugging", "Asked to reload main dictionary");
                    BobbleKeyboard.this.initSmartComposeDictionary();
                    BobbleKeyboard.this.initAiDictionary();
                    BobbleKeyboard.this.initContentDictionary();
                    // The smart-compose, AI and content dictionaries are initialized before the
                    // main dictionary is reset.
                    BobbleKeyboard.this.resetSuggestMainDict();
                    BobbleKeyboard bobbleKeyboardIME2 = BobbleKeyboard.this;
                    bobbleKeyboardIME2.loadSettings(bobbleKeyboardIME2.mSubtypeSwitcher.getCurrentSubtype());
                    BobbleKeyboard.this.mKeyboardSwitcher.updateKeyboardView(false);
                }
            }
        };
        this.mSettingUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equalsIgnoreCase("com.settings.update")) {
                    String stringExtra = intent.getStringExtra("com.settings.name");
                    boolean booleanExtra = intent.getBooleanExtra("isForced", false);
                    // A blank or missing setting name is ignored. "isForced" defaults to false.
                    if (ValueUtils.isNotBlank(stringExtra)) {
                        BobbleKeyboard.applyKeyboardSetting(BobbleKeyboard.this, stringExtra, booleanExtra);
                    }
                }
            }
        };
        this.mWfstUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A broadcast with no action is ignored.
                if (action == null) {
                    return;
                }
                if (action.equalsIgnoreCase("com.wfst.killswitch.changed")) {
                    // Applied only when the new value extra is present, so the default true is
                    // never used on its own.
                    if (intent.hasExtra("killswitch_new_value")) {
                        BobbleKeyboard.this.getInputLogic().notifyWFSTKillSwitchChanged(intent.getBooleanExtra("killswitch_new_value", true));
                    }
                } else if (action.equalsIgnoreCase("com.wfst.file.changed") && BobbleKeyboard.this.isInTransliteration) {
                    BobbleKeyboard.this.mInputLogic.applyFSTTransliterationWithDebounce(true, BobbleKeyboard.this.getApplicationContext(), System.currentTimeMillis());
                }
            }
        };
        // Field initializers run before the constructor body, so mDictionaryFacilitator is already
        // built when it is handed to InputLogic here.
        this.mInputLogic = new InputLogic(this, this, this.mDictionaryFacilitator);
        this.mHandler = new KeyboardHandler(this);
        this.emojiPersonalizationHandler = new EmojiPersonaliseThread(this);
        this.mSettings = Settings.getInstance();
        this.mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        this.mKeyboardSwitcher = KeyboardSwitcher.getInstance();
        // Characters in the trimming set. The apostrophe, underscore, braces, square brackets and
        // angle brackets are not included.
        this.mTrimmingCharacterList.add('.');
        this.mTrimmingCharacterList.add(',');
        this.mTrimmingCharacterList.add('!');
        this.mTrimmingCharacterList.add('@');
        this.mTrimmingCharacterList.add('$');
        this.mTrimmingCharacterList.add('%');
        this.mTrimmingCharacterList.add('^');
        this.mTrimmingCharacterList.add('&');
        this.mTrimmingCharacterList.add('*');
        this.mTrimmingCharacterList.add('(');
        this.mTrimmingCharacterList.add(')');
        this.mTrimmingCharacterList.add('-');
        this.mTrimmingCharacterList.add('+');
        this.mTrimmingCharacterList.add('=');
        this.mTrimmingCharacterList.add('\"');
        this.mTrimmingCharacterList.add('/');
        this.mTrimmingCharacterList.add('?');
        this.mTrimmingCharacterList.add(':');
        this.mTrimmingCharacterList.add(';');
        this.mTrimmingCharacterList.add('|');
        this.mTrimmingCharacterList.add('\\');
        this.mTrimmingCharacterList.add('~');
        this.mTrimmingCharacterList.add('`');
        this.mTrimmingCharacterList.add('#');
        // Frequent and heavy tasks get separate KeyboardTaskThread instances with distinct names.
        this.mBobbleKeyboardFrequentTaskRunnable = new KeyboardTaskThread(this, "BobbleKeyboardFrequentTaskRunnable");
        this.mBobbleKeyboardHeavyTaskRunnable = new KeyboardTaskThread(this, "BobbleKeyboardHeavyTaskRunnable");
        this.popTextHandler = new PopTextHandler(this);
        // Started in the constructor, so it runs from service creation onward.
        this.popTextHandler.start();
    }

    // Static bridges to private members, used from handlers and inner classes.
    static int callGetCurrentRecapitalizeState(BobbleKeyboard bobbleKeyboardIME) {
        return bobbleKeyboardIME.getCurrentRecapitalizeState();
    }

    static void callLoadEmojiMapping(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.loadEmojiMapping();
    }

    static void callOnExtractTextViewPreDraw(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.onExtractTextViewPreDraw();
    }

    static void callOnFinishInputInternal(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.onFinishInputInternal();
    }

    static void callOnFinishInputViewInternal(BobbleKeyboard bobbleKeyboardIME, boolean finishingInput) {
        bobbleKeyboardIME.onFinishInputViewInternal(finishingInput);
    }

    static void callOnStartInputInternal(BobbleKeyboard bobbleKeyboardIME, EditorInfo editorInfo, boolean restarting) {
        bobbleKeyboardIME.onStartInputInternal(editorInfo, restarting);
    }

    static void callOnStartInputViewInternal(BobbleKeyboard bobbleKeyboardIME, EditorInfo editorInfo, boolean restarting) {
        bobbleKeyboardIME.onStartInputViewInternal(editorInfo, restarting);
    }

    static void callOpenLoginActivity(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.openLoginActivity();
    }

    static void callOpenStickerActivity(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.openStickerActivity();
    }

    static void callOpenUserProfileActivity(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.openUserProfileActivity();
    }

    static void callRelaunchPopText(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.relaunchPopText();
    }

    static void callResetSuggest(BobbleKeyboard bobbleKeyboardIME) {
        bobbleKeyboardIME.resetSuggest();
    }

    static void callSendTextToConnectedInputInternal(BobbleKeyboard bobbleKeyboardIME, String text) {
        bobbleKeyboardIME.sendTextToConnectedInputInternal(text);
    }

    static void callShowContentView(BobbleKeyboard bobbleKeyboardIME, ContentType contentType, Bundle bundle) {
        bobbleKeyboardIME.showContentView(contentType, bundle);
    }

    static void callShowGesturePreviewAndSuggestionStrip(BobbleKeyboard bobbleKeyboardIME, SuggestedWords suggestedWords, boolean dismissGestureFloatingPreviewText) {
        bobbleKeyboardIME.showGesturePreviewAndSuggestionStrip(suggestedWords, dismissGestureFloatingPreviewText);
    }

    /**
     * Exposes getCurrentAutoCapsState under a different name.
     */
    static int getAutoCapsState(BobbleKeyboard bobbleKeyboardIME) {
        return bobbleKeyboardIME.getCurrentAutoCapsState();
    }

    static void applyKeyboardSetting(BobbleKeyboard bobbleKeyboard, String prefs_key, boolean defValue) {
        bobbleKeyboard.updateKeyboardSetting(prefs_key, defValue);
    }

    static KeyboardStats getKbEventManager() {
        return mKbEventManager;
    }

    /**
     * Converts a count of code points before the end of currentText into a negative char delta, so
     * a step never splits a surrogate pair. A low surrogate at the current end means a pair,
     * counted as 2 chars. For "a" followed by one emoji, 1 step gives -2 and 2 steps give -3. The
     * sign of steps is ignored, and currentText must hold at least that many code points.
     */
    private int getBkwdUnicodeCorrectedDelta(final int steps, final CharSequence currentText) {
        final int length = Math.abs(steps);
        int currentPosition = 0;
        for (int i = 0; i < length; i++) {
            currentPosition += Character.isLowSurrogate(currentText.charAt(currentText.length()-1 - currentPosition)) ? 2 : 1;
        }
        return -(currentPosition);
    }

    /**
     * Forward twin of the backward delta, walking from the start: a high surrogate counts 2 chars.
     * For one emoji followed by "a", 1 step gives 2 and 2 steps give 3. Always returns a value of
     * zero or more.
     */
    private int getFwdUnicodeCorrectedDelta(final int steps, final CharSequence currentText) {
        final int length = Math.abs(steps);
        int currentPosition = 0;
        for (int i = 0; i < length; i++) {
            currentPosition += Character.isHighSurrogate(currentText.charAt(currentPosition)) ? 2 : 1;
        }
        return currentPosition;
    }

    private void cleanupInternalStateForFinishInput() {
        // Keyboard-open coroutines are cancelled first so none of them runs against the session
        // state cleared below.
        JobKt.cancelChildren(getKeyboardOpenScope().getCoroutineContext(), null);
        // Remove the tentative suggestions in the Keyboard
        final KeyboardSwitcher keyboardSwitcher = mKeyboardSwitcher;
        if(keyboardSwitcher != null) {
            keyboardSwitcher.deallocateMemory(null);
        }
        isSwipeEnabled = false;
        mHandler.cancelSuggestionUpdate();
        //Finish input should remove all state variables associate with session in InputLogic.
        mInputLogic.finishInput();
        cleanPopText();

        // Both per-session word counters go back to zero when a session ends.
        if (wordDiffSum > 0 || actualWordTotalLenghtSum>0) {
            wordDiffSum = 0;
            actualWordTotalLenghtSum=0;
        }
        mIsWordSuggestionScrollEventSent = false;
        mIsWordPredictionScrollEventSent = false;
        // A keyboard that was shown explicitly is hidden again, and the flag is cleared first so
        // this happens once.
        if (isExplicitlyShowing) {
            isExplicitlyShowing = false;
            requestHideSelf(0);
        }
        mInputLogic.mConnection.setAllTextToNull();
        setKeyboardOpen(false);
        mKbEventManager.resetAll();
        isGifSupported = false;
        isStickerSupported=false;
        clearObjectsOnkeyboardClose();
        FontsMapper.getInstance().cleanup();
        // Unigram and bigram frequencies are updated only while no UPD sanitisation is running.
        if (!isUPDSanitisationInProgress) {
            Logger.logDebug(TAG, " Done Progress..... xxmm");
            updateUniGramAndBiGramFrequency();
        }
    }

    private void clearObjectsOnkeyboardClose() {
        mMethodsTime.clear();
    }

    // Positive codes are passed on as code points, all others as key codes.
    private static Event createSoftwareKeypressEvent(int keyCode, int keyX, int keyY,
                                                     boolean isKeyRepeat, int seconds) {
        // 'a' (97) becomes code point 97 with key code 0; -5 becomes code point -1 with key code
        // -5; 0 becomes -1 with key code 0.
        final int keyCodeToFit = (keyCode > 0 ? keyCode : -1);
        final int keyCodeOrZeroToFit = (keyCode > 0 ? 0 : keyCode);
        return Event.createSoftwareKeypressEvent(keyCodeToFit, keyCodeOrZeroToFit, keyX, keyY,
                isKeyRepeat, seconds);
    }

    private int getCurrentAutoCapsState() {
        return mInputLogic.getCurrentAutoCapsState(mSettings.getCurrent());
    }

    private int getCurrentRecapitalizeState() {
        return mInputLogic.getCurrentRecapitalizeState();
    }

    private boolean isShowingOptionDialog() {
        return (mOptionsDialog != null && mOptionsDialog.isShowing());
    }

    private void changeNavigationBarColor(boolean isDefault){
        try {
            Window window = getWindow().getWindow();
            if (window == null) return;
            int color;
            Theme currentThemetmp = CurrentKeyboardTheme.getInstance().getTheme();
            if (isDefault) {
                String colorstring = currentThemetmp.getKeyboardBackgroundColor();
                if (colorstring.length() > 7) {
                    colorstring = currentThemetmp.getTopBarBackgroundColor();
                }
                // Colors longer than 7 chars carry an alpha pair after '#'. The background falls
                // back to the top bar color, and if that is long too, the alpha is stripped:
                // "#80112233" becomes "#112233".
                color = Color.parseColor(colorstring.length() > 7 ? '#' + colorstring.substring(3) : colorstring);
            } else {
                if (currentThemetmp.isLightTheme()) {
                    color = ContextCompat.getColor(getApplicationContext(), R.color.light_theme_bg);
                } else {
                    color = ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg);
                }

            }
            // Below Android R the bar color is set directly; from R on it is set only while the
            // fake navigation bar view exists, and that view gets the same color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setNavigationBarColor(color);
            } else {
                if (mFakeNavigationBar != null) {
                    mFakeNavigationBar.setBackgroundColor(color);
                    window.setNavigationBarColor(color);
                }
            }
            // Light navigation bar icons need API 26. From R on they go through
            // WindowInsetsController, and before that through the system UI visibility flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View decorView = window.getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = decorView.getWindowInsetsController();
                    if (controller != null) {
                        if (currentThemetmp.isLightTheme()) {
                            controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                        } else {
                            controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                        }

                    }

                } else {
                    int flags = decorView.getSystemUiVisibility();
                    if (currentThemetmp.isLightTheme()) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    decorView.setSystemUiVisibility(flags);
                }
            }
        }catch (Exception exception){

        }
    }
    public static String addAlpha(String color, double alpha) {
        // alpha is expected in 0..1 and becomes two hex digits, padded when shorter. 0.5 rounds to
        // 128, giving "80", so "#112233" becomes "#80112233"; 0.02 rounds to 5, giving "05". Every
        // '#' in color is replaced.
        String alphaval = Long.toHexString(Math.round(alpha * 255));
        alphaval = alphaval.length() == 1 ? '0' + alphaval : alphaval;
        String temp = "#" + alphaval;
        return color.replace("#", temp);
    }
    private void detectBackButtonPressedByUser(int keyCode) {
        isKeyboardOpen();
    }

    private void checkForDirectShare() {
        if (mKeyboardSwitcher != null && mKeyboardSwitcher.getDirectSharingAttributes() != null) {
            PackageBundle packageBundle = mKeyboardSwitcher.getDirectSharingAttributes();
            String packageName = getCurrentPackageName();
            if (!packageBundle.getPackages().contains(packageName)) return;
            long updatedTime = packageBundle.getUpdatedAt();
            long createdTime = packageBundle.getCreatedAt();
            // The bundle stays valid while the milliseconds since createdAt do not exceed
            // updatedAt. An expired bundle is cleared so it is not shared later.
            boolean isValid = System.currentTimeMillis() - createdTime <= updatedTime;
            if (!isValid) {
                mKeyboardSwitcher.clearDirectSharingAttributes();
                return;
            }
            KeyboardHelpersKt.shareDirectSharingText(BobbleKeyboard.this, packageBundle, packageName);
        }
    }

    private void loadContactAppPackagesSafely() {
        KeyboardHelpersKt.loadContactAppPackages(BobbleKeyboard.this);
    }
    private Object fetchAndSyncContactsSafely() {
        try {
            new ContactSyncHelper(BobbleKeyboard.this).fetchAndSyncContacts();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
    private void checkForTransliteration(final boolean endingComposingSession, final boolean performAutoSelectedTransliteratedWord, final Long time) {
        Locale curInputLocale = mSubtypeSwitcher.getCurrentSubtypeLocale();
        // Any language other than English counts as Indic, except an empty language code.
        if(!curInputLocale.getLanguage().equals("en") && !curInputLocale.getLanguage().equals("")) {
            mInputLogic.setIndic(true);
        }else{
            mInputLogic.setIndic(false);
        }

        if(curInputLocale.getLanguage() != null && curInputLocale.getCountry() != null) {
            // Only zh-CN and ja-JP are treated as CJK, and only they turn off word spacing in the
            // current settings.
            if((curInputLocale.getCountry().equalsIgnoreCase("CN") && curInputLocale.getLanguage().equalsIgnoreCase("zh")) || (curInputLocale.getCountry().equalsIgnoreCase("JP") && curInputLocale.getLanguage().equalsIgnoreCase("ja"))) {
                mInputLogic.setIsCJK(true);
                getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = false;
            } else {
                mInputLogic.setIsCJK(false);
                getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = true;
            }
        }else{
            mInputLogic.setIsCJK(false);
            getSettings().getCurrent().mSpacingAndPunctuations.mCurrentLanguageHasSpaces = true;
        }
        InputMethodSubtype ims = mSubtypeSwitcher.getCurrentSubtype();
        // Transliteration is driven by the subtype's "TransliterationMethod" extra value; without
        // it the flag is cleared and transliteration disabled.
        if (ims.containsExtraValueKey("TransliterationMethod")) {
            try {
                final String transliterationMethod = ims.getExtraValueOf("TransliterationMethod");
                mInputLogic.enableTransliteration(endingComposingSession, transliterationMethod, getApplicationContext(),time, curInputLocale);
                // The FST pass runs only when entering transliteration or when an auto-selected
                // word is forced. Failures are rethrown unchecked to the caller.
                if (!isInTransliteration || performAutoSelectedTransliteratedWord) {
                    mInputLogic.applyFSTTransliterationWithDebounce(endingComposingSession, getApplicationContext(), time);
                }
                isInTransliteration = true;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            isInTransliteration = false;
            mInputLogic.disableTransliteration();
        }
    }

    private void changeEmojiBarNew(final LinkedHashSet<String> emoji,
                                     final boolean isFirstTime) {
        // tryLock skips this update while another holds the lock instead of blocking the caller.
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBarNew(emoji, isFirstTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    private void initEmojiMappingDictionary() {
        // A load already in progress makes this call a no-op rather than waiting.
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                resetEmojiMapping();
                String emojiFileUri = ActiveLanguages.getInstance().getKeywordEmojiMappingUri();
                // With no downloaded mapping, the bundled dictionary is used where the layout
                // allows it.
                if (emojiFileUri == null) {
                    emojiFileUri = getLocalEmojiMappingDictPath();
                }
                if (emojiFileUri != null) {
                    if (FileUtil.isFilePresent(BobbleApp.getInstance().getApplicationContext(), emojiFileUri)) {
                        File dictFile = new File(emojiFileUri);
                        long length = dictFile.length();
                        mEmojiMappingDictionary = new ReadOnlyBinaryDictionary(emojiFileUri, 0, length, true, null, "content_mapping");
                        // The per-layout flag is set only after a dictionary was built from an
                        // existing file.
                        LanguagePrefs.getInstance().setIsEmojiMappingUpdated(layoutsModel.getId(), true);
                        LanguagePrefs.getInstance().apply();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mSuggestedWordToEmojiMapLock.unlock();
                Logger.logDebug(TAG, "initEmojiMappingDictionary");
            }
        }
    }

    // Copies the bundled emoji mapping dictionary into the cache dir and returns its path.
    private String getLocalEmojiMappingDictPath() {
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        // The bundled mapping applies only to "macronian" layouts or English layouts; others get
        // null.
        if (!layoutsModel.getType().equalsIgnoreCase("macronian")) {
            if (!layoutsModel.getLanguageCode().equalsIgnoreCase("en")) {
                return null;
            }
        }
        try (InputStream is = BobbleApp.getInstance().getResources().openRawResource(R.raw.latin_emoji_mapping_dict)) {
            File outputFile = new File(BobbleApp.getInstance().getCacheDir(), "local_emoji_mapping");
            // false overwrites the cached copy on every call instead of appending.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile, false)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            }
            return outputFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCurrentLanguageEnglish(String editorLocale) {
        return ActiveLanguages.getInstance().getCurrentLayout().isQwerty();
    }

    /**
     * Maps a score onto 0..255 on a log scale, with score 0 or below giving 0. score 99 with
     * maxScore 10000 gives log(100)/log(10000) = 0.5, so 127. maxScore must exceed 1, and scores
     * of maxScore or more exceed 255.
     */
    private int getNormalizedScore(int score, int maxScore) {
        return score > 0 ? (int) ((Math.log(score + 1) / Math.log(maxScore)) * 255) : 0;
    }

    private AutofillImeData getAutofillImeData() {
        return new AutofillImeData(UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent(),
                CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), packageName, sUniqueSessionId);
    }
    private String getAutofillImeKeyIconColor(){
        Theme mTheme = CurrentKeyboardTheme.getInstance().getTheme();
        return mTheme.getSettingsIconColor() != null ? mTheme.getSettingsIconColor():mTheme.getTopKeyTextColor();
    }
    /**
     * Returns null for an element that has no session id.
     */
    public static Pair<String, Boolean> getSessionIdForElement(final String element) {
        if (elementSessionMap.containsKey(element)) {
            return elementSessionMap.get(element);
        }
        return null;
    }

    private void initializeSessionId(final String element, final String id) {
        Pair<String, Boolean> sessionIdPair = new Pair<>(id, false);
        elementSessionMap.put(element, sessionIdPair);
    }

    private ArrayList<SuggestedWords.SuggestedWordInfo> fetchUserContactNumbers() {
        try {
            if (ValueUtils.isValid(CloudSyncPrefs.getInstance().getUserPhoneNumber())) {
                ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
                // Score Integer.MAX_VALUE - 1 ranks the number near the top. Returns null when no
                // valid number is stored or on any failure, so callers must handle null.
                suggestions.add(new SuggestedWords.SuggestedWordInfo(
                        String.valueOf(CloudSyncPrefs.getInstance().getUserPhoneNumber()), 2147483646, 1,
                        Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
                return suggestions;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private ArrayList<SuggestedWords.SuggestedWordInfo> fetchUserEmailAccounts() {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // The set drops duplicate account names, so each address is suggested once, in no fixed
        // order. Names that are not email addresses are skipped, and no match gives an empty list.
        Set<String> accountNames = new HashSet<>();
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            accountNames.add(account.name);
        }
        for (String accountName : accountNames) {
            if (emailPattern.matcher(accountName).matches()) {
                suggestions.add(new SuggestedWords.SuggestedWordInfo(accountName, 2147483646, 0,
                        Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
            }
        }
        return suggestions;
    }

    // Lower-cases a word that is only capitalized at its first letter.
    private String getDictionarySavableWord(String word) {
        // "Hello" becomes "hello", while "HELLO", "McDonald" and single letters stay as given.
        // null is returned unchanged.
        if (word != null && word.length() > 1 && Character.isUpperCase(word.codePointAt(0))) {
            String rest = word.substring(1);
            if (rest.equals(rest.toLowerCase())) {
                word = word.toLowerCase();
            }
        }
        return word;
    }

    private void allowSuggestionUpdate(boolean allow) {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.allowSuggestionUpdate(allow);
        }
    }

    private void addSpaceToTextHolder() {
        if (mTextHolder != null) {
            mTextHolder.addSpaceText();
        }
    }

    private static void addKeywordProperty(String keyword, JsonObject jsonObject) {
        jsonObject.addProperty("keyword", keyword);
    }

    private void allowSetComposingRegion(final boolean conditionallyCheckCombining) {
        mInputLogic.mConnection.allowSetComposingRegion(conditionallyCheckCombining);
    }

    private String getTrimmedWordFrom(String word) {
        StringBuilder cleanString = new StringBuilder(word);
        // Removes at most one trimming character from each end, and strings of length 1 or less
        // stay as given. If '(' and ')' are trimming characters, "(hi)" becomes "hi", "((x"
        // becomes "(x" and "()" becomes "".
        if (word != null && word.length() > 1) {
            if (isTrimmingCharacter(cleanString.charAt(0))) {
                cleanString.deleteCharAt(0);
            }
            if (isTrimmingCharacter(cleanString.charAt(cleanString.length() - 1))) {
                cleanString.deleteCharAt(cleanString.length() - 1);
            }
        }
        return cleanString.toString();
    }

    private boolean isTrimmingCharacter(char c) {
        return mTrimmingCharacterList.contains(c);
    }

    private void hapticAndAudioFeedback(final int code, final int repeatCount) {
        try {
            final MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (keyboardView != null && keyboardView.isInDraggingFinger()) {
                // No need to feedback while finger is dragging.
                return;
            }
            // On key repeat, feedback is skipped when the repeated delete key has nothing to
            // delete, and on every even repeat count, halving its rate.
            if (repeatCount > 0) {
                if (code == -5 && !mInputLogic.mConnection.canDeleteCharacters()) {
                    // No need to feedback when repeat delete key will have no effect.
                    return;
                }
                if (repeatCount % 2 == 0) {
                    return;
                }
            }
            final AudioAndHapticFeedbackManager feedbackManager = AudioAndHapticFeedbackManager.getInstance();
            // Haptic feedback fires only on the first press, while audio also plays on odd
            // repeats.
            if (repeatCount == 0) {
                feedbackManager.performHapticFeedback(keyboardView);
            }
            feedbackManager.performAudioFeedback(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * One decoder per device id, created on first use and cached in the sparse array for later
     * events.
     */
    private HardwareEventDecoder getHardwareKeyEventDecoder(final int deviceId) {
        final HardwareEventDecoder decoder = mHardwareEventDecoders.get(deviceId);
        if (decoder != null) {
            return decoder;
        }
        final HardwareKeyboardEventDecoder newDecoder = new HardwareKeyboardEventDecoder(deviceId);
        mHardwareEventDecoders.put(deviceId, newDecoder);
        return newDecoder;
    }

    private void initBigmojiManagers() {
        bigmojiSearchManager = new BigmojiSearchManager(getLifeCycleScope());
        // The search manager must exist first because the sound manager is built with it. Both
        // share the lifecycle scope.
        bigmojiSoundManager = new BigmojiSoundManager(getLifeCycleScope(), bigmojiSearchManager);
    }


    private Object checkContactUpdateTask() {
        checkForContactUpdateSync();
        return null;
    }

    private static void sentenceCompleteTask(boolean shouldSentenceCompleteInBackground, int emojiID) {
        // The sentence is logged only when the background flag is set.
        if (shouldSentenceCompleteInBackground) {
            TypingEventUtils.logSentenceComplete(emojiID);
        }
    }

    private void windowHiddenTask() {
        try {
            // Sync is skipped while the user is locked. Exceptions are swallowed so hiding the
            // window never fails on them.
            if (isUserUnlocked()) {
                EmojiByFrequencyLoader.getInstance().sync().subscribe();

                if (EmojiBarHelper.isEmojiPersonalizationEnabled()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void windowShownMessageTask(Object message) {
        // Messages that are not strings are ignored. The two actions are checked independently.
        if (message instanceof String) {
            final String action = (String) message;
            if (action.equals("reloadAiDictIntent"))
                initAiDictionary();

            if (action.equals("reloadSmartComposeDictIntent"))
                initSmartComposeDictionary();
        }
    }

    private static void windowShownLottieTask() {
        // Reads the URLs from the database only when the cache is empty.
        if (!LottieEmojiCache.hasData()) {
            LottieEmojiCache.cacheUrls(AppDatabase.getInstance()
                    .lottieUrlDao()
                    .getAll());
        }
    }

    private void windowShownBigmojiTask() {
        SmartEmojiHelperKt.renderBigmojiForEmoji(this, getCurrentText());
    }

    private void navbarColorTask(boolean colored) {
        changeNavigationBarColor(colored);
    }

    /**
     * Uses the emoji mapping dictionary when enabled, otherwise loads the word-to-emoji map from
     * the emoji data files.
     */
    private void loadEmojiMapping() {
        if (AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled())
            initEmojiMappingDictionary();
        else
            loadSuggestedWordToEmojiMap();
    }

    private void loadKeyboard() {

        // Does nothing until the main keyboard view exists.
        if (mKeyboardSwitcher.getMainKeyboardView() != null)
            mKeyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), mSettings.getCurrent(),
                    getCurrentAutoCapsState(), getCurrentRecapitalizeState());
    }

    private void loadSuggestedWordToEmojiMap() {
        // tryLock does not wait. If another thread is already loading the map, this call returns
        // and loads nothing.
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                // The map is reset before any file data is added, so the load replaces entries
                // from an earlier language.
                resetEmojiMapping();

                final String englishLanguageEmojiDataFromFile = KeyboardLanguageFactory.getInstance().getEmojiDataFromFile(getApplicationContext());
                if (ValueUtils.isNotBlank(englishLanguageEmojiDataFromFile))
                    KeyboardLanguageFactory.getInstance().addEmojiFileDataToEmojiMap(englishLanguageEmojiDataFromFile);

                LayoutsModel currentLanguage = ActiveLanguages.getInstance().getCurrentLayout();

                // The startsWith test also matches regional variants of the default language code.
                // Other languages get only the base emoji file data.
                if (currentLanguage.getLanguageCode().equals(CountryInfo.getDefaultLanguageCode()) || currentLanguage.getLanguageCode().startsWith(CountryInfo.getDefaultLanguageCode())) {
                    // Iterates over a copy of the path list, so the loop runs over the paths as
                    // they were when the copy was made.
                    ArrayList<String> languageEmojiLatinMappingFilePaths = new ArrayList<>
                            (KeyboardLanguageFactory.getInstance().getLanguageEmojiLatinMappingFilePaths());

                    for (String filePath : languageEmojiLatinMappingFilePaths) {
                        if (ValueUtils.isNotBlank(filePath)) {
                            final String rawData = KeyboardLanguageFactory.getInstance().getEmojiLatinDataMappingFromFile(filePath);
                            if (ValueUtils.isNotBlank(rawData))
                                KeyboardLanguageFactory.getInstance().addEmojiFileDataToEmojiMap(rawData);
                        }
                    }
                }

                // This line is reached only if no step above threw. After a failure the layout is
                // not marked as updated.
                LanguagePrefs.getInstance().setIsEmojiMappingUpdated(currentLanguage.getId(), true);
                LanguagePrefs.getInstance().apply();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The lock is released only on the branch where tryLock succeeded, so unlock never
                // runs without ownership.
                mSuggestedWordToEmojiMapLock.unlock();
                Logger.logDebug(TAG, "loadSuggestedWordToEmojiMap");
            }
        }
    }

    private void loadThemeInternal(int themeId) {
        KeyboardSwitcher.getInstance().updateKeyboardTheme(themeId);
    }

    private void logKeyboardClose() {
        try {
            AppPrefs.getInstance().incrementSessionCount();
            if (CommonUtils.isValidContentPackage(getCurrentPackageName()))
                AppPrefs.getInstance().incrementSessionCountInMsgApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A close with no recorded start time takes the current time, so its logged duration is
        // about zero.
        if (closeMilliseconds == 0)
            closeMilliseconds = System.currentTimeMillis();
        if (closeMilliseconds != 0) {
            SessionEventLogger.logSessionClose(AppPrefs.getInstance().getKbSessionId(), packageName, System.currentTimeMillis() - closeMilliseconds);
            TypingEventUtils.logKeypressTimes(mKpTimeRegisterer);
            TypingEventUtils.resetSessionEvents();
            // Cleared after logging so the next close does not reuse this session's start time.
            closeMilliseconds = 0;
        }

        // Reset after the key press times are logged, so the next session starts with an empty
        // record.
        mKpTimeRegisterer.reset();
    }

    /**
     * Handles orientation changes.
     *
     * @param newConfig changed orientation config.
     */
    private void logOrientationChange(Configuration newConfig) {
        try {
            final int newOrientation = newConfig.orientation;
            mKeyboardSwitcher.updateForVarnmala("",
                    false);
            // Forwards the config after the varnmala update. Any exception is swallowed, including
            // one from the superclass.
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveCursorDefault(int delta) {
        // Clamps the move to the text that exists. For example, delta 5 with 3 chars after the
        // cursor moves 3, and an empty or null result means no move.
        if (delta > 0) {
            CharSequence nextText = mInputLogic.mConnection.getTextAfterCursor(delta, 0);
            if (nextText == null || nextText.length() == 0) return;
            delta = Math.min(delta, nextText.length());
        } else if (delta < 0) {
            CharSequence prevText = mInputLogic.mConnection.getTextBeforeCursor(-delta, 0);
            if (prevText == null || prevText.length() == 0) return;
            delta = Math.max(delta, -prevText.length());
        }
        // The tracked slide positions move by the same delta, so later slides build on them
        // without asking the editor for the selection again.
        int cursorStartPos = spaceBarSlideLastStartCursPos;
        int cursorEndPos = spaceBarSlideLastEndCursPos;
        spaceBarSlideLastStartCursPos += delta;
        spaceBarSlideLastEndCursPos += delta;
        mInputLogic.mConnection.setSelection(cursorStartPos + delta, cursorEndPos + delta);
    }

    private void moveCursorSurrogateAware(int delta) {
        if (delta > 0) {
            // Fetches delta * 2 chars so that delta code points still fit when each one is a
            // surrogate pair. For example, delta 3 fetches up to 6 chars.
            CharSequence nextText = mInputLogic.mConnection.getTextAfterCursor(delta * 2, 0);
            if (nextText == null || nextText.length() == 0) return;
            final int count = getFwdUnicodeCorrectedDelta(delta, nextText);
            // The corrected char count is clamped to the fetched length, so the selection never
            // goes past the text that was read.
            delta = Math.min(count, nextText.length());
        } else if (delta < 0) {
            CharSequence prevText = mInputLogic.mConnection.getTextBeforeCursor(-delta * 2, 0);
            if (prevText == null || prevText.length() == 0) return;
            final int count = getBkwdUnicodeCorrectedDelta(delta, prevText);
            delta = Math.max(count, -prevText.length());
        }
        int cursorStartPos = spaceBarSlideLastStartCursPos;
        int cursorEndPos = spaceBarSlideLastEndCursPos;
        spaceBarSlideLastStartCursPos += delta;
        spaceBarSlideLastEndCursPos += delta;
        mInputLogic.mConnection.setSelection(cursorStartPos + delta, cursorEndPos + delta);
    }

    static String getKeyboardLanguageCode(BobbleKeyboard keyboard) {
        return keyboard.currentKeyboardLanguageCode;
    }

    private void onExtractTextViewPreDraw() {
        // Cursor anchor info comes from the extract view only in fullscreen mode, when that view
        // exists.
        if (isFullscreenMode()) {
            if (mExtractEditText != null) {
                final CursorAnchorInfo cursorAnchorInfo = CursorAnchorInfoUtils.getCursorAnchorInfo(mExtractEditText);
                mInputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(cursorAnchorInfo));
            }
        }
    }

    private void onFinishInputInternal() {
        super.onFinishInput();
        // The flush runs only when input logic exists. The main view is closed afterwards either
        // way.
        if (mInputLogic != null)
            mInputLogic.onFlushAcd();
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.closing();
        }
    }

    private void onFinishInputViewInternal(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        cleanupInternalStateForFinishInput();
    }

    private void onStartInputInternal(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        mKeyboardSwitcher.onStartInputInternal(editorInfo, restarting);
    }

    private void onStartInputViewInternal(final EditorInfo editorInfo, final boolean restarting) {
        try {

            super.onStartInputView(editorInfo, restarting);

            mRichImm.clearSubtypeCaches();
            mIsMessageSent = false;
            // On restart the previous ACID and swipe sessions are finished first, with the field's
            // selection, before the new ones start further down.
            if (restarting) {
                mIsMessageSent = true;
                mIsShareDeeplink = false;

                if (EmojiBarHelper.isEmojiPersonalizationEnabled()) {
                    EmojiPersonalizationUtils.personaliseEmojiSuggestion(AcidTextHolder.getInstance().getText())
                            .subscribeOn(Schedulers.io())
                            .subscribe();

                    // The holder is reset after its text has been passed to personalisation.
                    AcidTextHolder.getInstance().reset();
                }

                mInputLogic.onFinishAcid(mInputLogic.mConnection.getExpectedSelectionStart(), mInputLogic.mConnection.getExpectedSelectionEnd());
                mInputLogic.onFinishSwipeSession();
            }
            cleanPopText();

            if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
                mSuggestionStripView.mRightStripView.cleanPopText(false, false, false);
            }

            // Falls back to UNIQUE_APP_NAME when the editor reports no package.
            BobbleKeyboard.packageName = editorInfo.packageName == null ? UNIQUE_APP_NAME : editorInfo.packageName;
            KeyboardHandler.setEmojiBarImmediateFor(mHandler, mKeyboardSwitcher.updateEmojiBarType());
            mKeyboardSwitcher.updateKeyboardTheme();
            final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            // If we are starting input in a different text field from before, we'll have to reload
            // settings, so currentSettingsValues can't be final.
            SettingsValues currentSettingsValues = mSettings.getCurrent();
            // Without a main view, everything from here on is skipped. The theme and emoji bar
            // have already been updated.
            if (mainKeyboardView == null) {
                return;
            }
            AccessibilityUtils accessibilityUtils = AccessibilityUtils.getInstance();
            if (accessibilityUtils.isTouchExplorationEnabled()) {
                accessibilityUtils.onStartInputViewInternal(mainKeyboardView, editorInfo, restarting);
            }
            final boolean inputTypeChanged = !currentSettingsValues.isSameInputType(editorInfo);

            final boolean needToCallLoadKeyboardLater;

            // The keyboard needs no reload only when the same field restarts with the same input
            // type.
            if (restarting && !inputTypeChanged) {
                needToCallLoadKeyboardLater = false;
            } else {
                needToCallLoadKeyboardLater = true;
            }

            updateFullscreenMode();

            final InputLogic inputLogic = mInputLogic;

            final Suggest suggest = inputLogic.mSuggest;
            // Set when the cursor caches could not be reset and a retry was queued
            boolean needToSaveKeyboardState = false;
            // With a hardware keyboard, input logic, ACID and swipe sessions are not started for
            // this field.
            if (!currentSettingsValues.mHasHardwareKeyboard) {
                inputLogic.startInput(mSubtypeSwitcher.getCombiningRulesExtraValueOfCurrentSubtype(), currentSettingsValues);
                inputLogic.onStartAcid(editorInfo);
                inputLogic.onStartSwipeSession(editorInfo);

                // If the caches cannot be reset, a retry is queued and the keyboard state is saved
                // below. Otherwise the cursor is corrected and word restart is queued.
                if (!inputLogic.mConnection.resetCachesUponCursorMoveAndReturnSuccess(editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                    mHandler.queueCacheReset(needToCallLoadKeyboardLater, 5);
                    needToSaveKeyboardState = true;
                } else {
                    inputLogic.mConnection.tryFixLyingCursorPosition();
                    mHandler.queueWordRestart(true, true);
                }
            }

            // A separate try, so a failure to set the language does not stop the remaining setup.
            try {
                final LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                setKeyboardLanguage(layoutsModel, restarting, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (needToCallLoadKeyboardLater) {
                mainKeyboardView.closing();
                // Settings are read again because setting the language above can change them.
                currentSettingsValues = mSettings.getCurrent();
                if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
                    suggest.setAutoCorrectionThreshold(currentSettingsValues.mAutoCorrectionThreshold);
                }
                if (needToSaveKeyboardState) {
                    mKeyboardSwitcher.saveKeyboardState();
                }
            } else if (restarting) {
                final int autoCapsFlags = getCurrentAutoCapsState();
                final int keyboardSwitchState = getCurrentRecapitalizeState();
                mKeyboardSwitcher.resetKeyboardStateToAlphabet(autoCapsFlags, keyboardSwitchState);
                mKeyboardSwitcher.requestUpdatingShiftState(autoCapsFlags, keyboardSwitchState);
            }

            setNeutralSuggestionStrip();
            mHandler.cancelSuggestionUpdate();
            // The main dictionary counts as available only when it is initialised, the language is
            // English and transliteration is off.
            mainKeyboardView.setMainDictionaryAvailability(mDictionaryFacilitator.hasInitializedMainDictionary() && isCurrentLanguageEnglish(currentKeyboardLanguageCode) && !isInTransliteration);
            mainKeyboardView.setKeyPreviewPopupEnabled(currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);

            SettingsValues settingsValues = currentSettingsValues;
            boolean keyPopupEnabled = settingsValues.mKeyPreviewPopupOn;

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (CurrentKeyboardTheme.getInstance().isThemeTemporary() && theme != null &&
                    theme.getKeyboardSettings() != null &&
                    theme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null) {
                keyPopupEnabled = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup());
            }
            // Applied a second time so that a temporary theme's key popup setting overrides the
            // user setting.
            mainKeyboardView.setKeyPreviewPopupEnabled(keyPopupEnabled, currentSettingsValues.mKeyPreviewPopupDismissDelay);

            mainKeyboardView.setSlidingKeyInputPreviewEnabled(currentSettingsValues.mSlidingKeyInputPreviewEnabled);

            boolean enableGestureTyping = AiKillSwitchPrefs.getInstance().isSwipeEnabled();
            // The swipe kill switch turns off gesture input, trail and floating preview together,
            // whatever the user settings are.
            mainKeyboardView.setGestureHandlingEnabledByUser(
                    enableGestureTyping && currentSettingsValues.mGestureInputEnabled,
                    enableGestureTyping && currentSettingsValues.mGestureTrailEnabled,
                    enableGestureTyping && currentSettingsValues.mGestureFloatingPreviewTextEnabled);

            mainKeyboardView.setSuggestionEnabled(currentSettingsValues.needsToLookupSuggestions());
            mainKeyboardView.setOOBEModeEnabled(CommonUtils.isDeviceProvisioned());

            mKeyboardSwitcher.processOnKBStart();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCustomContactPermissionDialog(int requestCode, String[] permissions, int[] grantResults, boolean isInBackground) {
        try {
            // Only the first permission and its first result are checked. Any other result value
            // takes neither branch.
            if (permissions != null && permissions.length > 0 && permissions[0].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The smart search view is shown only while the keyboard is open.
                        if (isKeyboardOpen && mKeyboardSwitcher != null && AdUtils.canShowQuickSearchPrompt(packageName)) {
                            mKeyboardSwitcher.showAppNextSmartSearchView(true);
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Intent contactIntent = new Intent(this, ContactPermissionActivity.class);
                        ArrayList<String> permissionToAsk = new ArrayList<>();
                        permissionToAsk.add(android.Manifest.permission.READ_CONTACTS);
                        contactIntent.putStringArrayListExtra("request_permission", permissionToAsk);
                        // NEW_TASK is required because the activity is started from a service
                        // context.
                        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(contactIntent);
                        // Forwards the result to the listener 200 ms after the permission activity
                        // is started.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PermissionResultHolder.getListener() != null) {
                                    PermissionResultHolder.getListener().onRequestPermissionsResult(requestCode, permissions, grantResults, isInBackground);
                                }
                                mHandler.removeCallbacks(this);
                            }
                        }, 200);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLoginActivity() {
        // Without analytics, the privacy policy view is shown first, and login follows once it is
        // accepted.
        if (CommonUtils.isAnalyticsEnabled()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().apply();

            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");

            // When the app is not in the foreground, the task is cleared and source 0 is passed.
            if (!BobbleApp.getInstance().isAppInForeground()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source",0);
            }else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getEditorFieldId());
            if (getApplicationContext() != null)
                getApplicationContext().startActivity(intent);
            return;
        }
        openPPView(SettingType.LOGIN);
    }

    private void openPPView(final SettingType settingType) {
        OnboardingPrivatePolicyView v = new OnboardingPrivatePolicyView(this);
        v.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                // The keyboard view is restored before moving on. Setting types other than the
                // three listed only restore it.
                showKeyboardView();
                switch (settingType) {
                    case LOGIN:
                        BobbleKeyboard.callOpenLoginActivity(BobbleKeyboard.this);
                        break;
                    case THEMES:
                        openThemeActivity();
                        break;
                    case STICKERS:
                        BobbleKeyboard.callOpenStickerActivity(BobbleKeyboard.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrivacyPolicyExit() {
                // On exit the strip selections are cleared and a toast asks the user to accept the
                // policy.
                showKeyboardView();
                getSuggestionStripView().removeSelections();
                getSuggestionStripView().removeIconSelectionColor();
                CommonUtils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView(v);
    }

    private void openStickerActivity() {
        // With analytics disabled, the in-keyboard stickers view opens instead of the activity.
        if (CommonUtils.isAnalyticsEnabled()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().apply();
            Intent intent = new Intent(BobbleKeyboard.this, ContentRecommendationViewActivity.class);
            ContentEventLogger2.logClickedStickerOnKbSetting();
            ContentEventLogger2.setPendingFlag(true);
            intent.putExtra("intent_coming_from", 0);

            // This runs from the input method service, not an Activity, so FLAG_ACTIVITY_NEW_TASK
            // is always set. When the app is not in the foreground, the task is also cleared and
            // the source extra is added.
            if (!BobbleApp.getInstance().isAppInForeground()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getEditorFieldId());
            if (getApplicationContext() != null) {
                getApplicationContext().startActivity(intent);
            }
        } else {
            openPPView(SettingType.STICKERS);
        }
    }

    private void openUserProfileActivity(){
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().apply();
        Intent intent = new Intent(BobbleKeyboard.this, UserProfileActivity.class);
        if (!BobbleApp.getInstance().isAppInForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getEditorFieldId());
        if (getApplicationContext() != null) {
            getApplicationContext().startActivity(intent);
        }
    }


    /**
     * Looks up a contextual prompt for the typed text and shows it.
     * Does not show when the quick search prompt or the emoji search panel is visible.
     */
    private void showContextualPrompt(String pMatchedString) {
        try {
            // The same matched text as last time returns early, so a prompt is not shown again for
            // unchanged text.
            if (mInputText.equals(pMatchedString.trim())) {
                return;
            }
            // Returns early when the quick search prompt can be shown or the emoji search panel is
            // open, so the two never overlap.
            if (AdUtils.canShowQuickSearchPrompt(packageName)) return;
            if (KeyboardSwitcher.getInstance().isEmojiSearchPanelVisible()) return;

            String language = com.android.inputmethod.latin.utils.LocaleUtils.constructLocaleFromString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale()).getLanguage();
            String imeActionName = AppHelper.getImeActionName();
            // The keyword lookup uses the current text mapped back from the selected font to its
            // basic characters.
            Prompt prompt = PromptManager.findPromptByKeyword(FontsMapper.getInstance().getBasicFont(AcidTextHolder.getInstance().getText(), FontPrefs.getInstance().getKeyboardSelectedFontId()), language, packageName, imeActionName);
            // mInputText is updated in both branches. While no key has been pressed, the text is
            // only recorded and no prompt is processed.
            if (isKeyNotPressed) {
                mInputText = pMatchedString;
            } else {
                processContextualPromptData(prompt, pMatchedString, false);
                mInputText = pMatchedString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processContextualPromptData(Prompt prompt, String matchedString, boolean isFromDrawer) {
        try {
            // When no prompt matches, the suggestion drawer is opened for the matched text
            // instead.
            if (prompt == null) {
                openSuggestionDrawer(matchedString);
                return;
            }

            ArrayList<Actions> actions = prompt.getActions();
            String bannerImageSourceUrl;
            String previewImageSourceUrl;
            String deepLinkId = null;
            // Only the first action is used. A prompt with no actions, or with a null first
            // action, shows nothing.
            if (actions == null || actions.size() < 1 || actions.get(0) == null) {
                return;
            }
            DisplaySettings displaySettings = actions.get(0).getDisplaySettings();


            if (actions.get(0).getDeeplink() != null) {
                // A location-permission prompt is skipped when the contact permission view can be
                // shown for this field, or when fine location is already granted.
                if (actions.get(0).getDeeplink().startsWith("location/permission")) {
                    if (mKeyboardSwitcher != null && mKeyboardSwitcher.canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                        return;
                    }
                    if (CommonUtils.hasFineLocationPermission(getApplicationContext())) {
                        return;
                    }
                }
                deepLinkId = DeepLinkHandler2.getDeepLinkId(actions.get(0).getDeeplink());
            }

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();

            // Both URLs default to empty. A blank theme-specific banner falls back to the generic
            // banner URL, while the preview URL has no fallback and may stay null.
            bannerImageSourceUrl = previewImageSourceUrl = "";
            if (displaySettings != null) {
                if (theme.isLightTheme()) {
                    bannerImageSourceUrl = ValueUtils.isNotBlank(displaySettings.getLightThemeBannerImageURL()) ? displaySettings.getLightThemeBannerImageURL() : displaySettings.getBannerImageURL();
                    previewImageSourceUrl = displaySettings.getLightThemePreviewImageURL();
                } else {
                    bannerImageSourceUrl = ValueUtils.isNotBlank(displaySettings.getDarkThemeBannerImageURL()) ? displaySettings.getDarkThemeBannerImageURL() : displaySettings.getBannerImageURL();
                    previewImageSourceUrl = displaySettings.getDarkThemePreviewImageURL();
                }
            }
            if (mKeyboardSwitcher != null && displaySettings != null && bannerImageSourceUrl != null) {
                if (contentSuggestionView != null && contentSuggestionView.isShown()) {
                    onContentSuggestionDrawerCloseClick();
                    String finalBannerImageSourceUrl = bannerImageSourceUrl;
                    String finalPreviewImageSourceUrl = previewImageSourceUrl;
                    String finalDeepLinkId = deepLinkId;
                    // An open suggestion drawer is closed first, and the prompt is shown 100 ms
                    // later from the handler. The final copies exist so the anonymous Runnable can
                    // capture the values.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mKeyboardSwitcher.showContextualPrompt(finalBannerImageSourceUrl, prompt, matchedString, finalPreviewImageSourceUrl, isFromDrawer, finalDeepLinkId);
                            mHandler.removeCallbacks(this);
                        }
                    }, 100L);
                } else {
                    mKeyboardSwitcher.showContextualPrompt(bannerImageSourceUrl, prompt, matchedString, previewImageSourceUrl, isFromDrawer, deepLinkId);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void refreshPersonalizationDictionarySession(final SettingsValues pCurrentSettingsValues) {
        try {
            // When personalized dictionaries are turned off, both the stored user history
            // dictionaries and the in-memory one are cleared. Failures are reported and do not
            // propagate.
            if (!pCurrentSettingsValues.mUsePersonalizedDicts) {
                PersonalizationHelper.removeAllUserHistoryDictionaries(this);
                mDictionaryFacilitator.clearUserHistoryDictionary();
            }
        } catch (Exception pE) {
            pE.printStackTrace();
            CommonUtils.reportNonFatal(pE);
        }
    }

    private void sendTextToConnectedInputInternal(final String pAcidText) {
        if (mInputLogic != null && mInputLogic.mConnection != null) {
            // The pending text is cleared before the new text is committed. Nothing is sent when
            // there is no input connection.
            clearTextOnShare();
            mInputLogic.commitTextForFont(pAcidText);
        }
    }

    private void setFlag() {
        final SharedPreferences prefs = AiPrefs.getPreferences(this);
        KeyboardLanguageFactory.getInstance().loadFallbackLanguageIfDictNotAvailable(prefs);
        // en_US is used unless the input attributes allow a language. In that case the stored
        // locale pref is read, with the same default.
        String localeValue = "en_US";
        if (Settings.getInstance().getCurrent().mInputAttributes.canUseLanguage) {
            localeValue = prefs.getString("pref_key_locale_value", "en_US");
        }
        if (SettingsUtil.getBooleanSetting("keyBorderEnabled")) {
            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
            // With key borders on, enterKeyExpandhack is true only for a non-empty, non-English
            // locale outside transliteration mode. With borders off, it is always true.
            enterKeyExpandhack = !(localeValue.startsWith("en") || layoutsModel.isTransliterationMode() || localeValue.isEmpty());

        } else {
            enterKeyExpandhack = true;
        }
    }

    /* Displays suggestions and updates the emoji bar for the typed text.
     */
    private void setSuggestedWords(final SuggestedWords suggestedWords) {
        if(suggestedWords == null) return;
        int emojiType = KeyboardSwitcher.getInstance().getEmojiType();
        if (!EmojiBarHelper.isPersonalizedEmojiBarEnabled()) {
            // No suggestions and nothing typed before or inside the composing text, so the emoji
            // bar is cleared.
            if (mKeyboardSwitcher != null && mSettings.isEmojiNumberRowEnabled() && suggestedWords == SuggestedWords.EMPTY &&
                    TextUtils.isEmpty(mInputLogic.mConnection.mCommittedTextBeforeComposingText) &&
                    TextUtils.isEmpty(mInputLogic.mConnection.mComposingText) && mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    setEmojis(new ArrayList<String>());
                    mHandler.queueEmojiBar();
                } catch (Exception pE) {
                    pE.printStackTrace();
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            } else if (mKeyboardSwitcher != null && mSettings.isEmojiNumberRowEnabled() && mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    String lastWordTemp;
                    String fontText = AcidTextHolder.getInstance().getText();
                    fontText = FontsMapper.getInstance().getBasicFont(fontText, FontPrefs.getInstance().getKeyboardSelectedFontId());
                    if (fontText != null) {
                        fontText = fontText.trim();
                    }
                    String[] words = fontText.split(" ");
                    String lastWord = "";
                    if (words.length > 0) {
                        lastWord = words[words.length - 1];
                    }
                    if (lastWord != null) {
                        lastWordTemp = lastWord.toLowerCase();
                        lastWord = lastWordTemp;
                    }
                    // Every emoji lookup here uses the lower-cased NFD form of the word, so all
                    // lookups query the same form.
                    String finalWord = Normalizer.normalize(lastWord, Normalizer.Form.NFD);
                    ArrayList<String> emojiList = new ArrayList<>();
                    ArrayList<String> emojiListTemp = new ArrayList<>();
                    // Fallback when the last typed word has no emoji suggestions: the emojis are
                    // built from earlier words of the committed text instead.
                    if (lastWord == null || KeyboardHelpersKt.getEmojiSuggestions(this, finalWord).isEmpty()) {
                        int emojiBarSize = EmojiBarHelper.getEmojiBarSize();
                        String text = mInputLogic.mConnection.mCommittedTextBeforeComposingText.toString().toLowerCase();
                        String[] textArray = Pattern.compile(" ").split(text);
                        List<String> textArrayList = new ArrayList<>();
                        for (int i = textArray.length - 1; i >= 0; i--) {
                            String tempString = Normalizer.normalize(textArray[i], Normalizer.Form.NFD);
                            // Walks the committed text from its last word backwards, so recent
                            // words are picked first. It keeps only words that have emoji
                            // suggestions and skips repeats of the same word.
                            if (textArrayList.size() <= emojiBarSize && !KeyboardHelpersKt.getEmojiSuggestions(this, tempString).isEmpty() && !textArrayList.contains(textArray[i])) {
                                textArrayList.add(textArray[i]);
                            }
                        }

                        // Share the emoji bar slots among the words in turn

                        int[] textAndFrequencyArray = new int[textArrayList.size()];
                        int j = 0;
                        int k = 0;
                        if (textArrayList.size() != 0) {
                            while (true) {
                                textAndFrequencyArray[j]++;
                                k++;
                                if (j + 1 == textArrayList.size()) {
                                    j = 0;
                                } else {
                                    j++;
                                }
                                if (k == emojiBarSize) {
                                    break;
                                }
                            }
                        }
                        // Add each word's emojis up to its share

                        for (int i = 0; i < textArrayList.size(); i++) {
                            List<String> emojiList1 = KeyboardHelpersKt.getEmojiSuggestions(this, Normalizer.normalize(textArrayList.get(i), Normalizer.Form.NFD));
                            if (emojiList1 != null) {
                                int count = 0;
                                for (int k1 = 0; k1 < emojiList1.size(); k1++) {
                                    if (count < textAndFrequencyArray[i] && !emojiListTemp.contains(emojiList1.get(k1))) {
                                        emojiListTemp.add(emojiList1.get(k1));
                                        count++;
                                    }
                                }
                            }
                        }

                        // After each word's share, every word's full list is appended as well. The
                        // dedupe pass below keeps the first occurrence, so the shared picks stay
                        // at the front and the rest only fill later positions.
                        for (int i = 0; i < textArrayList.size(); i++) {
                            List<String> emojiList1 = KeyboardHelpersKt.getEmojiSuggestions(this, Normalizer.normalize(textArrayList.get(i), Normalizer.Form.NFD));
                            if (emojiList1 != null) {
                                emojiListTemp.addAll(emojiList1);
                            }
                        }
                    } else {
                        emojiListTemp.addAll(KeyboardHelpersKt.getEmojiSuggestions(this, finalWord));
                    }
                    // Drops empty and single-space entries and duplicates while keeping the
                    // first-seen order. This pass is what makes the append order above matter.
                    for (int i = 0; i < emojiListTemp.size(); i++) {
                        if (!emojiListTemp.get(i).equals("") && !emojiListTemp.get(i).equals(" ") && !emojiList.contains(emojiListTemp.get(i))) {
                            emojiList.add(emojiListTemp.get(i));
                        }
                    }
                    setEmojis(emojiList);
                    mHandler.queueEmojiBar();
                } catch (Exception pE) {
                    pE.printStackTrace();
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            }
            // The suggestion strip is updated after the emoji work on every call, whichever emoji
            // branch ran or was skipped.
            final SettingsValues currentSettings = mSettings.getCurrent();
            mInputLogic.setSuggestedWords(suggestedWords, currentSettings, mHandler);

            if (!hasSuggestionStripView()) {
                return;
            }
            if (!onEvaluateInputViewShown()) {
                return;
            }
            final boolean shouldShowSuggestions = canShowSuggestions();
            if (!shouldShowSuggestions) {
                resetStatesSetByBackSpaceSlideMode(true);
            }
            mSuggestionStripView.updateSuggestionStripVisibility(shouldShowSuggestions, isFullscreenMode());
            if (!shouldShowSuggestions) {
                return;
            }
            final boolean noSuggestionsFromDictionaries =
                    currentSettings.isApplicationSpecifiedCompletionsOn()
                            && suggestedWords.isEmpty();
            final boolean shouldShowImportantNotice =
                    SuggestedWords.EMPTY == suggestedWords
                            || suggestedWords.isPunctuationSuggestions()
                            || noSuggestionsFromDictionaries;
            if (currentSettings.isSuggestionsEnabledPerUserSettings()
                    || currentSettings.isApplicationSpecifiedCompletionsOn()
                    || shouldShowImportantNotice) {

                // The RTL direction comes from the current layout's language code. If that lookup
                // throws, the current subtype is used instead.
                try {
                    String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                    mSuggestionStripView.setSuggestions(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(LocaleUtils.constructLocaleFromString(languageCode)));
                } catch (Exception ex) {
                    mSuggestionStripView.setSuggestions(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(mSubtypeSwitcher.getCurrentSubtype()));
                }
            }

        } else {
            // With the personalized emoji bar on, the emoji list is left to the handler, and the
            // word-based emoji lookup above is not used.
            emojiPersonalizationHandler.requestPersonalizedEmojis(suggestedWords, emojiType);
            final SettingsValues currentSettings = mSettings.getCurrent();
            mInputLogic.setSuggestedWords(suggestedWords, currentSettings, mHandler);

            if (!hasSuggestionStripView()) {
                return;
            }
            if (!onEvaluateInputViewShown()) {
                return;
            }
            final boolean shouldShowSuggestions = canShowSuggestions();
            if (!shouldShowSuggestions) {
                resetStatesSetByBackSpaceSlideMode(true);
            }
            mSuggestionStripView.updateSuggestionStripVisibility(shouldShowSuggestions, isFullscreenMode());
            if (!shouldShowSuggestions) {
                return;
            }
            final boolean noSuggestionsFromDictionaries =
                    currentSettings.isApplicationSpecifiedCompletionsOn()
                            && suggestedWords.isEmpty();
            final boolean shouldShowImportantNotice =
                    SuggestedWords.EMPTY == suggestedWords
                            || suggestedWords.isPunctuationSuggestions()
                            || noSuggestionsFromDictionaries;
            if (currentSettings.isSuggestionsEnabledPerUserSettings()
                    || currentSettings.isApplicationSpecifiedCompletionsOn()
                    || shouldShowImportantNotice) {

                try {
                    String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                    mSuggestionStripView.setSuggestions(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(LocaleUtils.constructLocaleFromString(languageCode)));
                } catch (Exception ex) {
                    mSuggestionStripView.setSuggestions(suggestedWords, SubtypeLocaleUtils.isRtlLanguage(mSubtypeSwitcher.getCurrentSubtype()));
                }
            }
        }
    }

    private void relaunchPopText() {
        if (mSuggestionStripView != null) {
            if (mKeyboardSwitcher != null && mSuggestionStripView.mRightStripView != null && mKeyboardSwitcher.getKeyboard() != null) {
                if (mHandler != null) {
                    KeyboardHandler.queuePopTextFor(mHandler, AcidTextHolder.getInstance().getText(), false);
                }
                mSuggestionStripView.mRightStripView.onUpdateText(AcidTextHolder.getInstance().getText(), false, mKeyboardSwitcher.getKeyboard().getProximityInfo(), mContentIconDictionary, BobbleKeyboard.packageName);
            } else if (mSuggestionStripView.mRightStripView != null) {
                mSuggestionStripView.mRightStripView.clearAndHide();
            }
        }
    }


    private void registerClipboardListener(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) return;
        // The context must implement OnPrimaryClipChangedListener, or this cast throws
        // ClassCastException. The manager is also kept in the field.
        clipboardManager.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    private void removeOverlayViewInternal() {
        KeyboardSwitcher.getInstance().removeOverlayView();
    }

    private void showCustomViewInternal(final View pView) {
        KeyboardSwitcher.getInstance().showCustomView(pView);
    }

    private void showContentView(ContentType contentType, Bundle args) {
        showContentView(contentType, 0, args);
    }

    private ArrayList<SuggestedWords.SuggestedWordInfo> shouldFetchUserEmailAccounts(){
        try {
            // Returns null when READ_CONTACTS is not granted or the fetch throws, so callers must
            // handle null.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                return fetchUserEmailAccounts();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void resetSuggest() {
        try {
            final Locale subtypeLocale = mSubtypeSwitcher.getCurrentSubtypeLocale();
            // An empty subtype locale string falls back to the system configuration locale. Any
            // exception leaves the dictionaries as they were.
            final Locale keyboardLocale = TextUtils
                    .isEmpty(subtypeLocale.toString())
                    ? getResources().getConfiguration().locale : subtypeLocale;
            resetSuggestForLocale(keyboardLocale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetSuggestForLocale(final Locale locale) {
        final SettingsValues currentSettingsValues = mSettings.getCurrent();
        mDictionaryFacilitator.resetDictionaries(this /* context */, locale,
                currentSettingsValues.mUseContactsDict, currentSettingsValues.mUsePersonalizedDicts,
                false, this);
        // The threshold is set only when autocorrection is enabled. Otherwise the suggester keeps
        // whatever threshold it had before.
        if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
            mInputLogic.mSuggest.setAutoCorrectionThreshold(
                    currentSettingsValues.mAutoCorrectionThreshold);
        }
    }

    private void setUniGramAndBiGramFreq() {
        // The frequency caps are read once for the current layout's language and stay as they are
        // until this runs again.
        currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        mUniGramPersonalizedDictMaxFreq = LanguagePrefs.getInstance().getUnigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode);
        mBiGramPersonalizedDictMaxFreq = LanguagePrefs.getInstance().getBigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode);
        Logger.logDebug(TAG, "languageCode " + currentKeyboardLanguageCode + " UniGram " + mUniGramPersonalizedDictMaxFreq + " and BiGram frequency " + mBiGramPersonalizedDictMaxFreq);
    }

    private void resetEmojiMapping() {
        mEmojiMappingDictionary = null;
        // The map is static, so clearing it affects every instance that reads it.
        suggestedWordToEmojiMap.clear();
    }

    public void autoCorrectEnabled(boolean enable) {
        // The auto-correct-off toast is shown only when enableAutoCorrect returns 0. The subtype's
        // combining rules and settings are then re-applied either way, so input logic picks up the
        // new state.
        if (!(mSettings.enableAutoCorrect(enable) != 0)) {
            CommonUtils.showToastIfAllowed(this,
                    getString(R.string.auto_correct_off));
        }
        mInputLogic.onSubtypeChanged(SubtypeLocaleUtils
                .getCombiningRulesExtraValue(
                        mSubtypeSwitcher.getCurrentSubtype()),
                mSettings.getCurrent());
        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
    }

    public void alignNavigationBarTo(View view) {
        if (mFakeNavigationBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFakeNavigationBar
                    .getLayoutParams();
            // The old BELOW anchor is cleared first so the bar is anchored only to the given view.
            // The cast assumes the bar sits in a RelativeLayout.
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.BELOW, view.getId());
            mFakeNavigationBar.setLayoutParams(layoutParams);
        }
    }

    public void askForContactPermission() {
        PermissionsManager permissionsManager = PermissionsManager
                .get(this.getApplicationContext());
        permissionsManager.requestPermissions(this, null, true,
                getEditorFieldId(),
                "android.permission.READ_CONTACTS");
    }

    public void askForRecordAudioPermission() {
        PermissionsManager permissionsManager = PermissionsManager
                .get(this.getApplicationContext());
        permissionsManager.requestPermissions(this, null, true,
                getEditorFieldId(),
                "android.permission.RECORD_AUDIO");
    }

    public void changeEmojiBar(ArrayList<String> emojis) {
        // tryLock does not wait. If another thread holds the lock, this emoji bar update is
        // dropped rather than queued.
        if (reentrantLock.tryLock()) {
            try {
                mKeyboardSwitcher.changeEmojiBar(emojis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public void changeSubtype(boolean keepFont, boolean keepKeyboardMode) {
        // The fallback language is loaded before loadSettings so the settings are built for a
        // language whose dictionary is present.
        KeyboardLanguageFactory.getInstance().loadFallbackLanguageIfDictNotAvailable(bobbleSharedPreferences);
        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
        SettingsValues current = mSettings.getCurrent();
        // These defaults apply whenever the field does not allow a language choice. Otherwise the
        // stored locale and extra value are used.
        String localeValue = "en_US";
        String extraValue = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
        if (current.mInputAttributes.canUseLanguage) {
            localeValue = this.bobbleSharedPreferences.getString("pref_key_locale_value", "en_US");
            extraValue = this.bobbleSharedPreferences.getString("pref_key_extra_value",
                    "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
        }
        LayoutsModel currentLayout = ActiveLanguages.getInstance().
                getCurrentLayout();
        String languageCode = currentLayout.getLanguageCode();
        mInputLogic.updateTransliterationAlgo(currentLayout.getTransliterationAlgorithmPreferenceOrder());
        // Auto-capitalisation is turned off for non-QWERTY layouts and for layouts in
        // transliteration mode.
        mInputLogic.setShouldNotAutoCapitalize(!currentLayout.isQwerty() || currentLayout.isTransliterationMode());
        mVocabValidator = LanguageRuleFactory.forLanguageCode(languageCode.toLowerCase());
        mInputLogic.setVocabValidator(mVocabValidator);
        mKeyboardSwitcher.updateOnThemeChange();
        InputMethodSubtype.InputMethodSubtypeBuilder inputMethodSubtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
        inputMethodSubtypeBuilder.setSubtypeLocale(localeValue);
        inputMethodSubtypeBuilder.setSubtypeMode("keyboard");
        inputMethodSubtypeBuilder.setSubtypeExtraValue(extraValue);
        InputMethodSubtype build = inputMethodSubtypeBuilder.build();
        mSubtypeSwitcher.updateShortcutIMEManually(build);
        onCurrentInputMethodSubtypeChanged(build, keepKeyboardMode);
        // setFlag runs only when keepFont is false. keepKeyboardMode is passed straight to
        // onCurrentInputMethodSubtypeChanged.
        if (!keepFont) {
            setFlag();
        }
        // Language codes are compared case-insensitively, and currentKeyboardLanguageCode must be
        // non-null here. It is updated before the bundle is built so the bundle carries both the
        // old and the new code.
        if (!languageCode.toLowerCase().equals(currentKeyboardLanguageCode.toLowerCase())) {
            String previousLanguageCode = currentKeyboardLanguageCode;
            currentKeyboardLanguageCode = languageCode;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("previousLanguageCode", previousLanguageCode);
                bundle.putString("currentLanguageCode", currentKeyboardLanguageCode);
                // If no heavy-task runner exists, the change event is skipped, but the stored
                // language code is still updated.
                if (mBobbleKeyboardHeavyTaskRunnable != null) {
                    mBobbleKeyboardHeavyTaskRunnable.executeLanguageChange(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkForContactUpdateSync() {
        if (AiKillSwitchPrefs.getInstance().isContactSyncEnabled() &&
                CommonUtils.isStorageReady(this)) {
            long elapsedSinceSync = System.currentTimeMillis() -
                    ContactsPref.getInstance().getContactSyncedTimeStamp();
            // The stored interval is in seconds and the timestamp in milliseconds. For example, an
            // interval of 86400 becomes 86,400,000 ms, so a sync can start only once a full day
            // has passed since the last one.
            if (!(elapsedSinceSync < ContactsPref.getInstance().getContactSyncedTimeInterval() * 1000L)) {
                if (CommonUtils.isAnalyticsEnabled() &&
                        CommonUtils.isFeatureFlagEnabled() &&
                        NetworkUtils.isNetworkAvailable(this.getApplicationContext()) &&
                        ContactsPref.getInstance().getContactPermissionResult() &&
                        getApplicationContext().checkSelfPermission
                                (android.Manifest.permission.READ_CONTACTS) ==
                                PackageManager.PERMISSION_GRANTED) {
                    // The sync runs on the common executor, never on the calling thread.
                    BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(
                            () -> fetchAndSyncContactsSafely()
                    );
                }
            }
        }
    }

    public boolean canShowSuggestions() {
        boolean canShow;
        SettingsValues current = mSettings.getCurrent();
        // Password and incognito fields always return false. Otherwise suggestions show if the
        // voice key is shown, if the field wants suggestions and the user enabled them, or if the
        // app supplies its own completions.
        if (!(current.mShowsVoiceInputKey || (current.mInputAttributes.mShouldShowSuggestions &&
                current.isSuggestionsEnabledPerUserSettings()) || current.isApplicationSpecifiedCompletionsOn()) ||
                current.mInputAttributes.mIsPasswordField || current.mInputAttributes.mIsPasswordField2 ||
                current.mInputAttributes.mIsIncognito) {
            canShow = false;
        } else {
            canShow = true;
        }
        return canShow;
    }

    public void cleanPopText() {
        if (CommonUtils.isStorageReady(this)) {
            PopTextActionHandler.clearPopText();
        }
    }

    public void clearRecentSuggestedEmoji() {
        KeyboardSwitcher.getInstance().recentSuggestedEmojiHolder.clear();
    }

    public void clearText() {
        KeyboardHelpersKt.clearRightStripPopText(this);
    }

    public void clearTextOnShare() {
        AcidTextHolder.getInstance().reset();
        mInputLogic.clearTextOnStickerShare();
        // Cleared so the next onTextUpdate builds on empty text instead of the shared content.
        mInputText = "";
    }

    public void commitSmartCompose(CharSequence charSequence) {
        // The composing word and the completion are joined before the font is applied. For
        // example, "hel" plus "lo" is committed as "hello" in the current font.
        mInputLogic.commitTextForFont(FontsMapper.getInstance().
                getNameWithFont(mInputLogic.mWordComposer.getTypedWord() +
                        charSequence, currentFont()));
    }

    public void commitTextBullet(CharSequence charSequence) {
        int i = 0;
        try {
            clearTextOnShare();
            EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
            // imeOptions is saved and temporarily set to 4 unless it is exactly 2, so the
            // simulated Enter below acts on that value. It is restored afterwards.
            if (currentInputEditorInfo != null) {
                i = currentInputEditorInfo.imeOptions;
                if (i != 2) {
                    currentInputEditorInfo.imeOptions = 4;
                }
            }
            mInputLogic.commitTextForFont(charSequence);
            MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null) {
                KeyboardActionListener keyboardActionListener = mainKeyboardView.
                        getKeyboardActionListener();
                if (keyboardActionListener != null) {
                    // Simulate a press of the Enter key
                    keyboardActionListener.onPressKey(10, 0, true);
                    keyboardActionListener.onCodeInput(10, -1, -1, false);
                    keyboardActionListener.onReleaseKey(10, false, 0);
                }
            }
            if (currentInputEditorInfo != null) {
                currentInputEditorInfo.imeOptions = i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void commitTextForFont(CharSequence charSequence) {
        mInputLogic.commitTextForFont(charSequence);
    }

    public void commitTextForNumberEmojiRow(CharSequence charSequence) {
        // Marks that a key was pressed. The text update below is the held text with the new
        // characters appended.
        isKeyNotPressed = false;
        mInputLogic.commitTextForNumberEmojiRow(charSequence);
        onTextUpdate(AcidTextHolder.getInstance().getText() + charSequence.toString());
    }

    /**
     * A font id is returned only when one is set, the field allows fonts and the package accepts
     * them. Otherwise the id is reset to 0, so it stays 0 until it is set again.
     */
    public int currentFont() {
        if (currentFontId != -1 && !mSettings.getCurrent().canNotUseFont
                && ApplicationManager.getInstance().isValidFontApplication(packageName)) {
            return currentFontId;
        }
        currentFontId = 0;
        return 0;
    }

    /**
     * Always throws. The message carries the settings, the input attributes and the caller's
     * context string.
     */
    public void debugDumpStateAndCrashWithException(String contextString) {
        SettingsValues settingsValues = mSettings.getCurrent();
        StringBuilder s = (new StringBuilder()).append(settingsValues.toString()).append("\nAttributes : ").
                append(settingsValues.mInputAttributes).append("\nContext : ").append(contextString);
        throw new RuntimeException(s.toString());
    }

    public void destroyContentActivityDict() {
        if (contentIntentActivityProcessor != null) {
            contentIntentActivityProcessor.destroy();
            // Cleared after destroy so a second call does nothing.
            contentIntentActivityProcessor = null;
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter fout, String[] args) {
        super.dump(fd, fout, args);
        final Printer p = new PrintWriterPrinter(fout);
        p.println("BobbleKeyboard state :");
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        // -1 is printed when no keyboard is loaded yet.
        p.println("  Keyboard mode = " + (keyboard != null ? keyboard.mId.mMode : -1));
        p.println(mSettings.getCurrent().dump());
    }

    public void dumpDictionaryForDebug(String dictName) {
        // A null locale means no dictionaries are loaded, so suggestions are reset first to give
        // the dump something to read.
        if (mDictionaryFacilitator.getLocale() == null) {
            resetSuggest();
        }
        mDictionaryFacilitator.dumpDictionaryForDebug(dictName);
    }

    public void executeTaskOnLanguageChange(final String previousLanguageCode, final String currentLanguageCode) {
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<String>() {
            @Override
            public String call() {
                // The emoji mapping reload runs on the common executor. null is returned only to
                // satisfy Callable.
                BobbleKeyboard.callLoadEmojiMapping(BobbleKeyboard.this);
                return null;
            }
        });
    }

    private void showGesturePreviewAndSuggestionStrip(SuggestedWords words,
                                                      boolean dismissGestureFloatingPreviewText) {
        // Nothing is shown if the strip is absent or the switcher forbids showing it after a
        // swipe.
        if (mSuggestionStripView == null) return;
        if (!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) return;
        mKeyboardSwitcher.removeSuggestionOverlayView();
        mSuggestionStripView.setVisibility(View.VISIBLE);
        // Only the first word is shown. The stored suggestions are replaced only when the list is
        // non-empty, so an empty result keeps the previous ones.
        if (words.size() > 0) {
            mSuggestionStripView.setSwipeSuggestion(words.getWord(0));
            mInputLogic.mSuggestedWords = words;
        }
        final MainKeyboardView mainKeyboardView =
                mKeyboardSwitcher.getMainKeyboardView();
        if (dismissGestureFloatingPreviewText) {
            mainKeyboardView.dismissGestureFloatingPreviewText();
        }
    }

    private void showKeyboardViewInternal() {
        KeyboardSwitcher.getInstance().showKeyboardView(false);
    }

    private void showOptionDialog(final AlertDialog dialog) {
        final IBinder windowToken = mKeyboardSwitcher.getMainKeyboardView().getWindowToken();
        // Without a window token the dialog cannot be attached. It is not shown, and
        // mOptionsDialog keeps its previous value.
        if (windowToken == null) {
            return;
        }
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The service has no activity, so the dialog borrows the keyboard view's window token as
        // an attached dialog.
        lp.token = windowToken;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // Changes how the dialog's window interacts with the input method while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mOptionsDialog = dialog;
        dialog.show();
    }

    private void showOverlayViewInternal(View mainKeyboardView) {
        KeyboardSwitcher.getInstance().showOverlayView(mainKeyboardView);
    }

    public static void slideUpView(final View view) {
        if (view == null) {
            return;
        }
        // The view is measured at exactly the screen width with an unbounded height, so the target
        // height is its full content height.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Specify the calculated width and an unspecified height (so as to intentionally not restrict it)
        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.EXACTLY), unspecifiedSpec);

        // Figure out what the height ended up being when laid out
        final int measuredHeight = view.getMeasuredHeight();

        // Ok, now for the animator that will expand the "height" property from 1 to measuredHeight
        ValueAnimator mAnimator = ValueAnimator.ofInt(1, measuredHeight);
        // Heights run from 1 up to the measured height. For example, with 300 the frames set
        // 1..299 and then WRAP_CONTENT at 300, so the view can still resize later. If the measured
        // height is 1 or less, every frame sets WRAP_CONTENT.
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Get the current value as animated (from 1 to measuredHeight)
                int val = (Integer) valueAnimator.getAnimatedValue();

                // Apply the animated height to the view's layout params,
                // then wrap content once the full height is reached.
                if (measuredHeight > val) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = val;
                    view.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        mAnimator.start();
    }


    private void unregisterClipboardListener(Context context) {

        if (clipboardManager == null) {
            return;
        }

        // The context must be the same object that was registered as the clip listener, or the
        // cast fails. Nothing happens if no clipboard manager was obtained.
        clipboardManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);

    }

    private void updateKeyboardSetting(String prefsKey, boolean enabled) {
        switch (prefsKey) {
            // Only these two settings rebuild the keyboard view. Any other key is ignored.
            case "keyBorderEnabled":
            case "topKeyEnabled":
                mKeyboardSwitcher.updateKeyboardView(enabled);
                return;
            default:
                return;
        }
    }

    private void updatePersonalisedDictDBIfDictUpdated(String currentLanguageLocale) {
        try {
            // The flag is cleared only after a successful save. If saving throws, it stays set and
            // the save is retried on the next call.
            if (isPersonalisedDictUpdated) {
                File dicFile = StorageUtils.getUserWordListFile(currentLanguageLocale, getApplicationContext());
                PersonalisedDictSaver.getInstance().saveDictionary(dicFile.getAbsolutePath(), currentLanguageLocale);
                isPersonalisedDictUpdated = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSessionIdForElement(String element) {
        Pair<String, Boolean> sessionIdPair = elementSessionMap.get(element);
        // Only keys already in the map are updated. The first value is kept and the flag is set to
        // true, and unknown keys are ignored.
        if (sessionIdPair != null) {
            elementSessionMap.put(element, new Pair<>(sessionIdPair.first, true));
        }
    }

    private void updateStateAfterInputTransaction(final InputTransaction inputTransaction) {
        final int requiredShiftUpdate = inputTransaction.getRequiredShiftUpdate();
        // 1: update the shift state now, 2: queue the update for later
        switch (requiredShiftUpdate) {
            case 2:
                mHandler.queueShiftUpdate();
                break;
            case 1:
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                        getCurrentRecapitalizeState());
                break;
            default:
                break;
        }

        if (inputTransaction.requiresUpdateSuggestions()) {
            final int inputStyle;
            // A suggestion-strip press takes precedence over a gesture when choosing the style.
            if (inputTransaction.mEvent.isSuggestionStripPress()) {
                inputStyle = 0;
            } else {
                if (inputTransaction.mEvent.isGesture()) {
                    inputStyle = 3;
                } else {
                    inputStyle = 1;
                }
            }
            mHandler.queueSuggestionUpdate(inputStyle);
        }
    }

    private void updateTypingConfigs() {
        // Copies language preferences into the static transliteration settings used during typing.
        LanguagePrefs.getInstance().setTransliterationSuggestCount(
                LanguagePrefs.getInstance().getTransliterationSuggestCount());
        LanguagePrefs.getInstance().setEnableWordMergingFix(
                LanguagePrefs.getInstance().isEnableWordMergingFix());
    }

    /**
     * Stores mUniGramPersonalizedDictMaxFreq and mBiGramPersonalizedDictMaxFreq
     * for the current keyboard language in LanguagePrefs.
     */
    private void updateUniGramAndBiGramFrequency() {
        // Also refreshes currentKeyboardLanguageCode from the active layout, which changeSubtype
        // later compares against.
        currentKeyboardLanguageCode = ActiveLanguages.getInstance()
                .getCurrentLayout().getLanguageCode();
        LanguagePrefs languagePrefs = LanguagePrefs.getInstance();
        languagePrefs.setUnigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode,
                mUniGramPersonalizedDictMaxFreq);
        languagePrefs.setBigramPersonalisedDictMaxFreq(currentKeyboardLanguageCode,
                mBiGramPersonalizedDictMaxFreq);
        languagePrefs.apply();
    }

    /**
     * Sends one event per recorded intent. Any exception stops the loop, so the records after the
     * failing one are not sent.
     */
    public void flushContentActivity() {
        if (null == this.contentIntentActivityProcessor) {
            return;
        }
        try {
            List<ContentIntentProcessor.ContentIntentRecord> records = contentIntentActivityProcessor.getIntentRecords();
            if (records.isEmpty()) {
                return;
            }
            Gson gson = BobbleApp.getInstance().getGson();

            for (ContentIntentProcessor.ContentIntentRecord record : records) {
                ContentIntentProcessor.ContentIntentKeyboardInfo keyboardInfo = record.getKeyboardInfo();
                JsonObject eventJson = new JsonObject();
                // packageName is a static field shared by all instances, not read from the record.
                eventJson.add("package_name", gson.toJsonTree(packageName));
                eventJson.add("language_code", gson.toJsonTree(keyboardInfo.getLanguageCode()));
                eventJson.add("keyboard_language_id", gson.toJsonTree(keyboardInfo.getLanguageId()));
                eventJson.add("keyboard_layout_id", gson.toJsonTree(keyboardInfo.getLayoutId()));
                eventJson.add("keyboard_language_version", gson.toJsonTree(keyboardInfo.getLanguageVersion()));
                eventJson.add("intents", CommonUtils.buildEventJson(record.getIntents(),
                        (intent, jsonObject) -> addIntentToEvent(intent, jsonObject)));
                BobbleEvent.getInstance().logContentActivity("typing_content_intent_detected", eventJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addIntentToEvent(String intent, JsonObject jsonObject) {
        jsonObject.addProperty("intent", intent);
    }

    /**
     * @return all text of the current input, used to update its font; empty when there is no
     * input logic
     */
    public CharSequence getAllTextForFont() {
        return mInputLogic != null ? mInputLogic.getAllText() : "";
    }

    /**
     * @return runner for frequent background tasks
     */
    public KeyboardTaskThread getBobbleKeyboardFrequentTaskRunnable() {
        return mBobbleKeyboardFrequentTaskRunnable;
    }

    /**
     * @return runner for heavy background tasks
     */
    public KeyboardTaskThread getBobbleKeyboardHeavyTaskRunnable() {
        return mBobbleKeyboardHeavyTaskRunnable;
    }

    @Override
    public String getContainerPackageName() {
        return getCurrentPackageName();
    }

    /**
     * Gets the coordinates of the given codes on the current keyboard.
     *
     * @param dimensionArray codes to look up.
     * @return coordinates on the current keyboard, or -1 coordinates when there is no keyboard.
     */
    public int[] getCoordinatesForCurrentKeyboard(final int[] dimensionArray) {
        final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            return CoordinateUtils.newCoordinateArray(dimensionArray.length, -1, -1);
        }
        return keyboard.getCoordinates(dimensionArray);
    }

    /**
     * An editor info from BobbleEditTextManager takes precedence over the system one. Package
     * name, field id and container package then describe that edit text while it is active.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo editorInfo = BobbleEditTextManager.getInstance().getEditorInfo();
        return editorInfo != null ? editorInfo : super.getCurrentInputEditorInfo();
    }

    @Override
    public InputConnection getCurrentInputConnection() {
        InputConnection inputConnection = BobbleEditTextManager.getInstance().getInputConnection();
        return inputConnection != null ? inputConnection : super.getCurrentInputConnection();
    }

    /**
     * This returns "en_US" unless the current input attributes allow a language. In that case it
     * returns the stored locale, which falls back to "en_US".
     */
    public String getCurrentLanguageCode() {
        String tag = "en_US";
        if (mSettings.getCurrent().mInputAttributes.canUseLanguage) {
            tag = bobbleSharedPreferences.getString("pref_key_locale_value", "en_US");
        }
        return tag;
    }

    public String getCurrentPackageName() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().packageName;
        } else {
            return "";
        }
    }

    public Locale getCurrentSubtypeLocale() {
        return mSubtypeSwitcher.getCurrentSubtypeLocale();
    }

    /**
     * Password fields always give an empty string, before any IPC. When disableIpcCalls is set, no
     * round trip is made and the result is empty.
     */
    public String getCurrentText() {
        if (mSettings.getCurrent().mInputAttributes.mIsPasswordField)
            return "";
        if (getCurrentInputConnection() != null) {
            ExtractedText extractedText = null;

            if (!(Settings.getInstance().disableIpcCalls)) {
                Logger.logDebug(TAG, "triggering getExtractedText IPC round trip (getCurrentText)");
                extractedText = mInputLogic.mConnection.getActiveInputConnection().getExtractedText(new ExtractedTextRequest(), 0);
            }

            if (extractedText != null) {
                if (extractedText.text == null)
                    return "";

                return extractedText.text.toString();
            }
        }
        return "";
    }

    /**
     * Returns -1 when there is no editor info.
     */
    public int getEditorFieldId() {
        if (getCurrentInputEditorInfo() != null) {
            return getCurrentInputEditorInfo().fieldId;
        } else {
            return -1;
        }
    }

    /**
     * Looks up emojis for every space-separated word of wholeToken and scores each one by its rank
     * in that word's suggestions and by where the word sits. If another thread holds the emoji
     * lock, this returns an empty set at once and does not wait.
     */
    public LinkedHashSet<EmojiWithScore> getEmojisFromInput(String wholeToken) {
        LinkedHashSet<EmojiWithScore> emojiList = new LinkedHashSet<>();
        if (mSuggestedWordToEmojiMapLock.tryLock()) {
            try {
                final String[] fullTextSplit = wholeToken.split(" ");

                for (int j = 0; j < fullTextSplit.length; j++) {
                    final String originalWord = fullTextSplit[j];

                    // Double spaces give empty tokens here. They are skipped, but they still count
                    // in fullTextSplit.length, so later words get a smaller positional weight.
                    if (originalWord.isEmpty()) {
                        continue;
                    }

                    final List<String> emojiSuggestions =
                            KeyboardHelpersKt.getEmojiSuggestions(this, originalWord);
                    if (emojiSuggestions != null && !emojiSuggestions.isEmpty()) {
                        // The loop walks from the last suggestion to the first, so within each
                        // word the lowest-ranked emoji is inserted first.
                        for (int i = emojiSuggestions.size() - 1; i >= 0; i--) {
                            String emojiSuggestion = emojiSuggestions.get(i);
                            if (EmojiUnicodeMapper.getInstance().get(emojiSuggestion) == null) {
                                continue;
                            }
                            // rankScore is 1 for the first suggestion and falls toward 1/n for the
                            // last one. positionalWeight grows toward the end of the token. For
                            // example, with "good night" and 4 suggestions for "night", the first
                            // scores 4/4 * 2/2 = 1 and the last scores 1/4 * 1 = 0.25.
                            float rankScore = ((float) (emojiSuggestions.size() - i)) / ((float) emojiSuggestions.size());
                            float positionalWeight = ((float) j + 1) / ((float) (fullTextSplit.length));
                            emojiList.add(new EmojiWithScore(emojiSuggestion, rankScore * positionalWeight));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                mSuggestedWordToEmojiMapLock.unlock();
            }
        }
        return emojiList;
    }

    /**
     * @return the text of the current input, or an empty string.
     */
    public String getExtractedText() {
        try {
            CharSequence inputText = "";
            if (getCurrentInputConnection() != null) {
                ExtractedText extractedText = null;
                if (!(Settings.getInstance().disableIpcCalls)) {
                    Logger.logDebug(TAG, "triggering getExtractedText IPC round trip (getExtractedText)");
                    extractedText = getCurrentInputConnection().getExtractedText(new ExtractedTextRequest(), 0);

                }
                if (extractedText != null) {
                    inputText = extractedText.text != null ? extractedText.text : "";
                }
            }
            return inputText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @return return an instance of int (height of the navigation bar).
     */
    public int getFakeNavigationBarHeight() {
        // Returns 0 while the view does not exist. getHeight is also 0 before the view has been
        // laid out.
        if (mFakeNavigationBar == null) {
            return 0;
        }
        return mFakeNavigationBar.getHeight();
    }

    @Override
    public InputAttributes getInputAttributes() {
        return mSettings.getCurrent().mInputAttributes;
    }

    /**
     * Collects emoji suggestions for the current text and the suggested words and queues them
     * for the emoji bar.
     */
    public void getPersonalizedEmojis(final SuggestedWords mSuggestedWords,
                                      final int emojiNumberLimitPosition) {
        if (mKeyboardSwitcher != null) {
            // tryLock keeps a call that arrives during an update from blocking. That call simply
            // skips this round.
            if (mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    // This is the free room on the emoji bar. For example, a capacity of 10 with 2
                    // reserved leaves 8 slots. Only the whole-text branch uses it.
                    int emojiBarCapacity = EmojiBarHelper.getEmojiBarCapacity() -
                            EmojiBarHelper.getEmojiBarReserved();

                    String currentText = AcidTextHolder.getInstance().getText();
                    // The text is mapped with getBasicFont for the selected font before splitting,
                    // so word lookups see the basic-font form.
                    currentText = FontsMapper.getInstance().
                            getBasicFont(currentText, FontPrefs.getInstance().getKeyboardSelectedFontId());
                    final String[] fullTextSplit = currentText.split(" ");
                    String currentWordFullText = "";
                    String currentTypedWord = "";
                    boolean endsWithSpace = false;
                    // split drops trailing empty strings. Text made only of spaces gives an empty
                    // array, and "hi " gives ["hi"]. That is why the trailing space is checked on
                    // currentText itself rather than on the last token.
                    if (fullTextSplit.length > 0) {
                        currentWordFullText = fullTextSplit[fullTextSplit.length - 1];
                        List<String> fullTextArrayList = Arrays.asList(fullTextSplit);
                        // Arrays.asList is backed by fullTextSplit, so this reverse also reverses
                        // the array itself. The whole-text branch below therefore visits words
                        // from last to first.
                        Collections.reverse(fullTextArrayList);
                    }

                    if (currentWordFullText != null && !currentWordFullText.isEmpty()) {
                        currentTypedWord = currentWordFullText.toLowerCase();
                        if (!currentText.isEmpty()) {
                            if (currentText.length() > 0) {
                                endsWithSpace = Character.isWhitespace(currentText.charAt(currentText.length() - 1));
                            }
                        }
                    }

                    // Event indices below are taken from the size of this list, so it must be
                    // emptied before any source records entries.
                    EmojiPersonalizationUtils.clearEmojiWordEventList();

                    // While a word is still being typed, emojis come from the current word and the
                    // suggestion strip. After a trailing space, every word of the text is looked
                    // up instead. Empty text has no trailing space, so it takes the first path
                    // with an empty word.
                    if (currentTypedWord != null && !endsWithSpace) {

                        LinkedHashSet<String> fetchedEmojis = new LinkedHashSet<>();

                        LinkedHashSet<String> fetchedEmojisSuggestions = new LinkedHashSet<>();

                        final LinkedHashSet<String> emojiSuggestionCurrent = new LinkedHashSet<>();
                        final LinkedHashSet<String> otfSuggestion = new LinkedHashSet<>();
                        final LinkedHashSet<String> originalLocalEmoji = new LinkedHashSet<>();
                        final LinkedHashSet<String> emojiSuggestionsSortedLocalOTF = new LinkedHashSet<>();

                        final String normalizedWord = Normalizer.normalize(
                                currentTypedWord.toLowerCase(),
                                Normalizer.Form.NFD);
                        HashMap<String, EmojiInfo> emojiByWord = EmojiPersonalizationUtils.getEmojiByWord(normalizedWord, emojiNumberLimitPosition);

                        if (emojiByWord != null && emojiByWord.size() > 0) {
                            originalLocalEmoji.addAll(emojiByWord.keySet());
                            for (int i = 0; i < originalLocalEmoji.size(); i++) {
                                EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                            }
                        }

                        if (!currentTypedWord.isEmpty()) {
                            emojiSuggestionCurrent.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            currentTypedWord));
                        }

                        String token = mSuggestedWords.mTypedWord;
                        if (token != null) {
                            otfSuggestion.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            token));
                        }

                        // Only labels 1 and 2 are used, and each only when the suggestion list is
                        // long enough to hold it.
                        if(mSuggestedWords.size() > 1){
                            emojiSuggestionsSortedLocalOTF.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            mSuggestedWords.getLabel(1)));
                        }

                        if(mSuggestedWords.size() > 2) {
                            emojiSuggestionsSortedLocalOTF.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            mSuggestedWords.getLabel(2)));
                        }

                        int counter;


                        int currentTypedEmojisCounter=0;
                        if(emojiSuggestionCurrent.size() != 0) {
                            Iterator<String> emojiCurrentIterator = emojiSuggestionCurrent.iterator();

                            // Each source continues numbering where the previous one stopped. For
                            // example, 3 local_dict entries make the current-word entries start at
                            // index 3.
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                currentTypedEmojisCounter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            while (emojiCurrentIterator.hasNext()) {
                                String emoji = emojiCurrentIterator.next();
                                // fetchedEmojis keeps the first source that produced an emoji.
                                // Precedence is the current word, then the typed word, then
                                // suggestion labels 1 and 2. An emoji is recorded only if
                                // CommonUtils.isEmojiSupported accepts it.
                                if (!fetchedEmojis.contains(emoji)) {
                                    if (CommonUtils.isEmojiSupported(emoji)) {
                                        fetchedEmojis.add(emoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(currentTypedEmojisCounter, "current_type_word");
                                        currentTypedEmojisCounter++;
                                    }
                                }
                            }
                        }

                        if(otfSuggestion.size() != 0) {
                            Iterator<String> otfSuggestionIterator = otfSuggestion.iterator();
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            else{
                                counter = 0;
                            }
                            while (otfSuggestionIterator.hasNext()) {
                                String otfSuggestionIteratorEmoji = otfSuggestionIterator.next();
                                if (!fetchedEmojis.contains(otfSuggestionIteratorEmoji)) {
                                    if (CommonUtils.isEmojiSupported(otfSuggestionIteratorEmoji)) {
                                        fetchedEmojis.add(otfSuggestionIteratorEmoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "suggested_word");
                                        counter++;
                                    }
                                }
                            }
                        }

                        if(emojiSuggestionsSortedLocalOTF.size() != 0) {
                            Iterator<String> emojiSuggestionsSortedLocalOTFIterator = emojiSuggestionsSortedLocalOTF.iterator();
                            if(EmojiPersonalizationUtils.getEmojiWordListEvent().size()!=0){
                                counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            }
                            else{
                                counter = 0;
                            }
                            while (emojiSuggestionsSortedLocalOTFIterator.hasNext()) {
                                String localOTFEmoji = emojiSuggestionsSortedLocalOTFIterator.next();
                                if (!fetchedEmojis.contains(localOTFEmoji)) {
                                    if (CommonUtils.isEmojiSupported(localOTFEmoji)) {
                                        fetchedEmojis.add(localOTFEmoji);
                                        EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "OTF");
                                        counter++;
                                    }
                                }
                            }
                        }

                        // Local dictionary emojis come first, followed by the fetched suggestions
                        if (originalLocalEmoji.size() > 0) {
                            originalLocalEmoji.addAll(fetchedEmojis);
                        } else {
                            originalLocalEmoji.addAll(fetchedEmojis);
                        }
                        // The suggestion set gets only the fetched emojis. The bar gets the
                        // local-dictionary emojis followed by the fetched ones. On this path the
                        // bar list is not trimmed to emojiBarCapacity.
                        setEmojisForEmojiSuggestion(fetchedEmojis);
                        setEmojisNew(originalLocalEmoji);
                        mHandler.queueEmojiBar();
                    } else {
                        LinkedHashSet<String> fetchedEmojiWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> emojiWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> imeWordSuggestions = new LinkedHashSet<>();
                        final LinkedHashSet<String> originalLocalEmoji = new LinkedHashSet<>();
                        for (String originalWord : fullTextSplit) {
                            String normalizedWord = Normalizer.normalize(
                                    originalWord.toLowerCase(),
                                    Normalizer.Form.NFD);
                            // Each word is looked up with a trailing space appended, as a finished
                            // word. In the current-word path the lookup has no space.
                            HashMap<String, EmojiInfo> emojiByWord = EmojiPersonalizationUtils.getEmojiByWord(normalizedWord.toLowerCase() + " ", emojiNumberLimitPosition);

                            if (emojiByWord != null && emojiByWord.size() > 0) {
                                originalLocalEmoji.addAll(emojiByWord.keySet());
                                // Indices restart at 0 and cover every local emoji collected so
                                // far, not just those for this word.
                                for (int i = 0; i < originalLocalEmoji.size(); i++) {
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(i, "local_dict");
                                }
                            }

                            emojiWordSuggestions.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            normalizedWord));
                            imeWordSuggestions.addAll(
                                    KeyboardHelpersKt.getEmojiSuggestions(this,
                                            normalizedWord));
                        }

                        int counter;

                        if (emojiWordSuggestions.size() != 0) {
                            Iterator<String> iterator = emojiWordSuggestions.iterator();
                            counter = EmojiPersonalizationUtils.getEmojiWordListEvent().size();
                            while (iterator.hasNext()) {
                                String pojoObject = iterator.next();
                                if (!fetchedEmojiWordSuggestions.contains(pojoObject)) {
                                    fetchedEmojiWordSuggestions.add(pojoObject);
                                    EmojiPersonalizationUtils.setEmojiWordListEvent(counter, "suggested_word");
                                    counter++;
                                }

                            }
                        }

                        if (originalLocalEmoji.size() > 0) {
                            originalLocalEmoji.addAll(fetchedEmojiWordSuggestions);
                        } else {
                            originalLocalEmoji.addAll(fetchedEmojiWordSuggestions);
                        }
                        setEmojisForEmojiSuggestion(fetchedEmojiWordSuggestions);
                        // Trim to the free emoji bar capacity.
                        LinkedHashSet<String> mEmojiSuggestions;
                        // Insertion order is kept, so local-dictionary emojis fill the bar first.
                        // For example, 12 entries with 8 free slots keep the first 8.
                        if (originalLocalEmoji.size() > emojiBarCapacity) {
                            List<String> list = new ArrayList<>(originalLocalEmoji).subList(0, emojiBarCapacity);
                            mEmojiSuggestions = new LinkedHashSet<>(list);
                        } else {
                            mEmojiSuggestions = originalLocalEmoji;
                        }
                        setEmojisNew(mEmojiSuggestions);
                        mHandler.queueEmojiBar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            }
        }
    }

    /**
     * With no keyboard, the callback receives SuggestedWords.EMPTY right away. If anything here
     * throws, the exception is printed and the callback is not called.
     */
    public void getSuggestedWords(final int sessionId, final int sequenceNumber,
            final Suggest.OnGetSuggestedWordsCallback callback){
        try{
            final Keyboard keyboard = mKeyboardSwitcher.getKeyboard();
            if (keyboard == null) {
                callback.onGetSuggestedWords(SuggestedWords.EMPTY);
                return;
            }
            InputAttributes inputAttributes = getInputAttributes();
            boolean isEmail = inputAttributes != null && inputAttributes.mIsEmail;
            mInputLogic.getSuggestedWords(mSettings.getCurrent(), keyboard.getProximityInfo(),
                    keyboard.getLayoutDimenInfo(), mKeyboardSwitcher.getKeyboardShiftMode(), sessionId,
                    sequenceNumber, isEmail, callback);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LanguageRuleSet getVocabValidator() {
        return mVocabValidator;
    }

    public void handleSpaceAnimations(int currentPos) {
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (currentTheme != null) {
            if (currentTheme.getAnimationEffects() != null) {
                int animationCount = currentTheme.getAnimationEffects().length;
            }
        }
    }

    public void hideMenuWhileSwiping() {
        mSuggestionStripView.hideMenuWhileSwiping();
        mKeyboardSwitcher.clearSuggestedText();
    }

    @Override
    public void hideWindow() {
        // The switcher is told first. The dialog is dismissed and cleared before the window is
        // hidden.
        mKeyboardSwitcher.onHideWindow();
        if (isShowingOptionDialog()) {
            mOptionsDialog.dismiss();
            mOptionsDialog = null;
        }
        super.hideWindow();
    }

    /**
     * There are three cases. A blank model URI closes and detaches any AI dictionary. An unchanged
     * URI keeps the loaded model and only refreshes its validator for the current language. Any
     * other URI closes the old dictionary and builds a new one.
     */
    public void initAiDictionary() {
        currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        if (ValueUtils.isBlank(AiDictionary.getAIPredictionUri())) {
            if(mDictionaryFacilitator.getAiDictionary()!=null){
                mDictionaryFacilitator.getAiDictionary().close();
                mDictionaryFacilitator.setAiDictionary(null);
            }
            return;
        }

        if(mDictionaryFacilitator.getAiDictionary()!=null
                && mDictionaryFacilitator.getAiDictionary().getCurrentUsedURI().equals
                (AiDictionary.getAIPredictionUri())){
            // mVocabValidator is also set by initSmartComposeDictionary. Whichever runs last owns
            // the field, and both build it from the same lowercased language code.
            mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
            mDictionaryFacilitator.getAiDictionary().setVocabValidator(mVocabValidator);
            return;
        }
        // The old dictionary is closed before it is replaced, so its resources are released before
        // a new one is created.
        if(mDictionaryFacilitator.getAiDictionary()!=null) {
            mDictionaryFacilitator.getAiDictionary().close();
        }
        mDictionaryFacilitator.setAiDictionary(null);
        final AiDictionary aiDictionary = new AiDictionary(mDictionaryFacilitator.getLocale());
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        aiDictionary.setVocabValidator(mVocabValidator);
        mDictionaryFacilitator.setAiDictionary(aiDictionary);
    }

    public void initAnimSoundOperations(){
        SoundManager.getInstance().initSounds(BobbleApp.getInstance().getApplicationContext());
    }

    /**
     * The path is read on the calling thread, and the dictionary is built on the IO scheduler. A
     * null path leaves any earlier content dictionary in place.
     */
    public void initContentDictionary() {
        String path = ActiveLanguages.getInstance().getContentPanelIconMappingUri();

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                if (path != null) {
                    File f = new File(path);
                    // The range runs from offset 0 to the file's length, covering the whole file.
                    // File.length() is 0 when the file does not exist.
                    BobbleKeyboard.this.mContentIconDictionary = new ReadOnlyBinaryDictionary(path, 0, f.length(), true, null, "content_mapping");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * This follows the same three cases as initAiDictionary, using the smart compose model URI.
     */
    public void initSmartComposeDictionary() {
        currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        if (ValueUtils.isBlank(SmartComposeDictionary.getSmartComposeModelUri())) {
            if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
                mDictionaryFacilitator.getSmartComposeDictionary().close();
                mDictionaryFacilitator.setSmartComposeDictionary(null);
            }
            return;
        }

        if (mDictionaryFacilitator.getSmartComposeDictionary()!=null
            && mDictionaryFacilitator.getSmartComposeDictionary().getCurrentUsedURI().equals
                (SmartComposeDictionary.getSmartComposeModelUri())) {
            mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
            mDictionaryFacilitator.getSmartComposeDictionary().setVocabValidator(mVocabValidator);
            return;
        }

        if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
            mDictionaryFacilitator.getSmartComposeDictionary().close();
        }
        mDictionaryFacilitator.setSmartComposeDictionary(null);
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        final SmartComposeDictionary smartComposeDictionary =
                new SmartComposeDictionary(mDictionaryFacilitator.getLocale());
        smartComposeDictionary.setVocabValidator(mVocabValidator);
        mDictionaryFacilitator.setSmartComposeDictionary(smartComposeDictionary);
    }

    public void inviteAFriend(CharSequence inviteLink) {
        mInputLogic.commitTextForNumberEmojiRow(inviteLink);
    }

    public String isAutoCorrect() {
        return mSettings.isAutoCorrect();
    }

    /**
     * isShown can be true before layout gives the view a size, so a positive height is also
     * required.
     */
    public boolean isContentSuggestionDrawerVisible() {
        return contentSuggestionView != null && contentSuggestionView.isShown() && contentSuggestionView.getHeight() > 0;
    }

    /*
     * Returns the visibility of Content Suggestion View
     */
    public boolean isContentSuggestionVisible() {
        return contentSuggestionView != null && contentSuggestionView.isShown() && contentSuggestionView.getHeight() > 0;
    }

    public boolean isFormatDirectShareSupported(final String mimeType) {
        final InputContentCommitter contentCommitter = InputContentCommitter.getInstance(getApplicationContext());
        final boolean isCommitSupported = contentCommitter.supportsMimeType(getCurrentInputEditorInfo()
                , mimeType, getCurrentInputConnection(), getCurrentInputBinding());
        return isCommitSupported;
    }

    public boolean isPoptextVisible() {
        // In landscape this always reports false, whatever the pop text view shows.
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            View popTextView = mSuggestionStripView.mRightStripView.getPopTextView();
            return popTextView != null && popTextView.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    public void loadContentActivityDict() {
        try {
            // The processor is created once, but it is re-initialised on every call.
            if (contentIntentActivityProcessor == null) {
                contentIntentActivityProcessor = new ContentIntentProcessor();
            }
            contentIntentActivityProcessor.initialize();
            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();

            String contentIntentDetectionDictionaryURIOrMerged = layoutsModel.getContentIntentDetectionDictionaryURIOrMerged();
            Pair<String, String> statsdata;
            // Stats come from the merged dictionary info when one exists. Otherwise they are the
            // layout's language code and current version.
            if (layoutsModel.isMergedIntentDetectionDictionaryPresent()) {
                statsdata = LanguageHelper.getMergedDictInfo(layoutsModel);
            } else {
                statsdata = new Pair<>(layoutsModel.getLanguageCode(),
                        String.valueOf(layoutsModel.getCurrentVersion()));
            }

            // A dictionary loads only when the layout gives a URI.
            if (contentIntentDetectionDictionaryURIOrMerged != null) {
                ContentIntentProcessor.ContentIntentKeyboardInfo contentIntentKeyboardInfo = new ContentIntentProcessor.ContentIntentKeyboardInfo(statsdata.first, statsdata.second, layoutsModel.getId(), layoutsModel.getLanguageId());
                contentIntentActivityProcessor.loadDictionary(contentIntentDetectionDictionaryURIOrMerged, contentIntentKeyboardInfo);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isShowingMixedSuggestions() {
        return mInputLogic.isShowingMixedSuggestions();
    }

    public boolean isSmartEmojiBubbleVisible() {
        if (smartEmojiBubble != null && smartEmojiBubble.isShown()) {
            // A view can be shown but not yet laid out. The height check treats that case as not
            // visible.
            return smartEmojiBubble.getHeight() > 0;
        } else {
            return false;
        }
    }

    public boolean isStickerSupported() {
        // Stickers are never reported as supported while the affected build flag is set.
        return this.isStickerSupported && !AppHelper.isAffectedBuildFlag();
    }

    public boolean isUserUnlocked() {
        // Android releases before N have no locked direct-boot state, so the user always counts as
        // unlocked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return UserManagerCompat.isUserUnlocked(getApplicationContext());
        }
        return true;
    }


    public boolean isValidWord(String word) {
        return mDictionaryFacilitator.isValidWord(word, true);
    }

    @Override
    public int keyboardCurrentHeight() {
        if (mKeyboardSwitcher != null)
            return mKeyboardSwitcher.getKeyboardHeight();
        // With no keyboard switcher, the height is reported as 0.
        return 0;
    }

    public void loadGoogleVoiceToTextUi() {
        onCodeInput(-7, -2, -2, false);
        logKeyboardClose();
    }

    /**
     * Load keyboard settings.
     *
     * @param subtype Subtype
     */
    void loadSettings(final InputMethodSubtype subtype) {
        loadSettings(subtype, true);
    }

    @UsedForTesting
    void loadSettingsSoundAndVibrateChange() {
        final Locale subtypeLocale = mSubtypeSwitcher.getCurrentSubtypeLocale();
        EditorInfo inputField = getCurrentInputEditorInfo();
        final InputAttributes inputAttributes =
                new InputAttributes(inputField, isFullscreenMode(), getPackageName());
        // Settings are reloaded first, so the sound and haptic manager gets the fresh values.
        mSettings.loadSettings(this, subtypeLocale, inputAttributes);
        final SettingsValues currentSettingsValues = mSettings.getCurrent();
        AudioAndHapticFeedbackManager.getInstance().onSoundAndVibrateChange(currentSettingsValues,
                mKeyboardSwitcher.getMainKeyboardView());
    }

    public final void loadTheme(int themeId) {
        loadThemeInternal(themeId);
    }

    public void makeSpaceForPrediction(String oldText) {
        mSuggestionStripView.makeSpaceForPrediction(oldText);
    }

    @Override
    public void moveCursor(int i) {
        moveCursorSurrogateAware(i);
    }

    @Override
    public void onAddShortcut() {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(-1L, "");
    }

    public void onAnimateEmojiRow() {
        mHandler.scheduleAnimateEmojiRow();
    }

    @Override
    public void onBackSpaceSlideModeFinished() {
        CharSequence cs = mInputLogic.mConnection.getSelectedText(0);
        // If nothing is selected, nothing is deleted, no suggestion is offered and the slide-mode
        // states are left as they are.
        if (cs == null || cs.length() == 0) {
            return;
        }
        final String mText = cs.toString();
        mInputLogic.deleteSelectedText();
        // The deleted selection comes back as the only suggestion, so one tap restores it.
        final SuggestedWords.SuggestedWordInfo deletedWordSuggestion = new SuggestedWords.SuggestedWordInfo(mText, Integer.MAX_VALUE - 1,
                1, Dictionary.DICTIONARY_USER_TYPED,
                -1 /* indexOfTouchPointOfSecondWord */,
                -1 /* autoCommitFirstWordConfidence */, true);
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestionsContainer = new ArrayList<>();
        suggestionsContainer.add(deletedWordSuggestion);
        SuggestedWords tempSuggestedWords = new SuggestedWords(suggestionsContainer, null, mText, false,
                false, false, 1 /* inputStyle */,
                -1);
        try {
            // Text direction comes from the current layout's language code. If reading that
            // throws, the current subtype's direction is used instead.
            final String localeString = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
            mSuggestionStripView.setDeletedWordAsSuggestion(tempSuggestedWords,
                    SubtypeLocaleUtils.isRtlLanguage(LocaleUtils.constructLocaleFromString(localeString)));
        } catch (Exception e) {
            mSuggestionStripView.setDeletedWordAsSuggestion(tempSuggestedWords,
                    SubtypeLocaleUtils.isRtlLanguage(mSubtypeSwitcher.getCurrentSubtype()));
        }

        resetStatesSetByBackSpaceSlideMode(false);

        // This flag is set both here and in the input logic so the two stay in step.
        isDeletedTextInSuggestion = true;
        mInputLogic.setDeletedTextInSuggestion(true);

        // The shift update kind depends only on whether the expected cursor start is past 0.
        int shiftUpdateKind = mInputLogic.mConnection.getExpectedSelectionStart() > 0 ? 2 : 1;
        InputTransaction inputTransaction = new InputTransaction(mSettings.getCurrent()
                , null
                , SystemClock.uptimeMillis()
                , mInputLogic.mSpaceState
                , mInputLogic.getActualCapsMode(mSettings.getCurrent(), mKeyboardSwitcher.getKeyboardShiftMode()));
        inputTransaction.requireShiftUpdate(shiftUpdateKind);

        updateStateAfterInputTransaction(inputTransaction);
    }

    @Override
    public void onCancelBatchInput() {
        mInputLogic.onCancelBatchInput(mHandler);
    }

    /**
     * resetting layout if auto ime layout was visible
     *
     * @param changeKeybaordLayout
     */
    @Override
    public void onClickAutoImeSuggestionItem(final boolean changeKeybaordLayout) {
        if (mKeyboardSwitcher != null && changeKeybaordLayout) {
            mKeyboardSwitcher.removeSuggestionOverlayView();
            mKeyboardSwitcher.resetKeyBoardHeight();
            mKeyboardSwitcher.updateKeyboardViewVisibility(true);
        }
    }

    @Override
    public void onClickBackPressOnContentSearch() {
        mKeyboardSwitcher.closeDialog(false);
    }

    /**
     * Send the chosen shortcut word to the text field
     *
     * @param shortcutWord selected shortcut
     */
    @Override
    public void onClickOnShortcut(String shortcutWord) {
        sendTextToConnectedInput(shortcutWord);
    }

    /**
     * launch clipboard setting activity
     */
    @Override
    public void onClipboardSettingTap() {
        final Intent intent = new Intent(getApplicationContext(), ClipboardSettingActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. When the
        // app is not in the foreground, the task is also cleared and the source extra is set to 0.
        if (!BobbleApp.getInstance().isAppInForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getEditorFieldId());
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onCloseTransitionStart() {
        if (contentSuggestionView != null) {
            final SuggestionStripView suggestionStripView = getSuggestionStripView();
            if (suggestionStripView != null) {
                suggestionStripView.removeCategoryTabContainer();
            }
        }
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        onCodeInput(primaryCode, x, y, isKeyRepeat, 0);
    }

    /**
     * Handle orientation changes.
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        try {
            // The whole body runs in one try block. An exception anywhere skips
            // super.onConfigurationChanged as well.
            setKeyboardOrientaionChanged(true);
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeMicView();
                mSuggestionStripView.removeCategoryTabContainer();
            }
            mKeyboardSwitcher.deallocateMemory(null);
            final SettingsValues settingsValues = mSettings.getCurrent();
            // Screen sizes are re-saved and input state is reset only when the orientation really
            // changed. Each size is written both as device and as screen size.
            if (settingsValues.mDisplayOrientation != newConfig.orientation) {
                try {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    DevicePrefs.getInstance().setDeviceHeight(metrics.heightPixels);
                    DevicePrefs.getInstance().setDeviceWidth(metrics.widthPixels);
                    DevicePrefs.getInstance().setScreenHeight(metrics.heightPixels);
                    DevicePrefs.getInstance().setScreenWidth(metrics.widthPixels);
                    DevicePrefs.getInstance().apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Update the last known display orientation.
                settingsValues.mDisplayOrientation = newConfig.orientation;
                // This runs after mDisplayOrientation is updated, so a repeated change to the same
                // orientation does not reset again.
                mHandler.saveStateAndReset();
                mInputLogic.onOrientationChange(mSettings.getCurrent());
                // The orientation event is logged only while the keyboard is open.
                if (isKeyboardOpen) {
                    SessionEventLogger.logOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }

            if (settingsValues.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(newConfig)) {
                // If the state of having a hardware keyboard changed, then we want to reload the
                // settings to adjust for that.
                loadSettings(mSubtypeSwitcher.getCurrentSubtype());
                resetSuggest();
                // This reads getCurrent() again because loadSettings replaced the values.
                // settingsValues still holds the old ones.
                if (mSettings.getCurrent().mHasHardwareKeyboard) {
                    // A hardware keyboard was plugged in: clear the current input state.
                    cleanupInternalStateForFinishInput();
                }
            }
            mKeyboardSwitcher.updateForVarnmala("", false);
            // Any open dialog is closed on a switch to landscape.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mKeyboardSwitcher.closeDialog(true);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCommitChosenEmoji(SettingsValues settingsValues, String outputText
            , int coordinateX, String word) {
        try {
            // This is cleared before committing, so it already reflects the emoji tap if the
            // commit throws.
            isKeyNotPressed = false;
            mInputLogic.commitChosenEmoji(settingsValues, outputText, coordinateX, word);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCommitText(String word) {
        mBobbleKeyboardHeavyTaskRunnable.processContentDict(word);
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        SettingsValues current = mSettings.getCurrent();
        View visibleKeyboardView = mKeyboardSwitcher.getVisibleKeyboardView();
        // With no visible keyboard view or no suggestion strip, only the insets set by the
        // superclass apply.
        if (visibleKeyboardView == null || !hasSuggestionStripView()) {
            return;
        }
        final int inputHeight = mInputView.getHeight();
        if (current.mHasHardwareKeyboard && visibleKeyboardView.getVisibility() == View.GONE) {
            // If there is a hardware keyboard and a visible software keyboard view has been hidden,
            // no visual element will be shown on the screen.
            outInsets.touchableInsets = inputHeight;

            outInsets.visibleTopInsets = inputHeight;
            return;
        }
        final int suggestionsHeight = (mSuggestionStripView.getVisibility() == View.VISIBLE
                ? mSuggestionStripView.getHeight() : 0);
        final int kbHeight = visibleKeyboardView.getVisibility() == View.VISIBLE ?
                visibleKeyboardView.getHeight() + mKeyboardSwitcher.getAdoptionPromptHeight() : 0;
        int customViewHeight = mKeyboardSwitcher.getCustomViewContainerHeight();
        int overlayViewHeight = mKeyboardSwitcher.getOverlayViewContainerHeight();
        int emojiRowHeight = mKeyboardSwitcher.getEmojiNumberRowHeight();
        int separatorHeight = mKeyboardSwitcher.getTopSeparatorHeight();
        int topBarHeight = mKeyboardSwitcher.getTopViewContainerHeight();
        int suggestionEmojiViewHeight = mKeyboardSwitcher.getSuggestionOverlayContainerHeight();
        int navBarHeight = (mFakeNavigationBar != null ? mFakeNavigationBar.getHeight() : 0);
        // Whatever part of the input view the stacked strips do not fill is the transparent gap
        // above them. For example, an input height of 1200 with a 700 keyboard, a 120 suggestion
        // strip, an 80 navigation bar and every other part at 0 gives 300. That 300 is then used
        // as the content and visible top inset.
        final int extraHeight = inputHeight - (kbHeight + separatorHeight + suggestionsHeight + customViewHeight + overlayViewHeight + emojiRowHeight + suggestionEmojiViewHeight + topBarHeight + navBarHeight);
        Region visibleRegion = new Region();
        if (isFullScreenTouchControlRequired) {
            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            visibleRegion.union(
                    new Rect((0), 0, mInputView.getWidth(), mInputView.getHeight()));
        } else {
            // While a more-keys panel is showing, the touchable area starts at 0 so the panel can
            // take touches above the keyboard. Otherwise it starts at the top of the stacked
            // strips.
            final int visibleKbTop = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : extraHeight;
            int mWidth = visibleKeyboardView.getWidth();

            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            // The rectangle runs 100 px past the input height, so the bottom edge never clips
            // touches.
            visibleRegion.union(
                    new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
            if (isSmartEmojiBubbleVisible()) {
                // smartEmojiPosition must be non-null whenever the bubble is visible, or this call
                // throws. Both branches cover the rows from smartEmojiTopY to smartEmojiTopY plus
                // smartEmojiHeight.
                if (smartEmojiPosition.equals("start")) {
                    visibleRegion.union(
                            new Rect(0, smartEmojiTopY, smartEmojiWidth, smartEmojiTopY + smartEmojiHeight));
                } else {
                    visibleRegion.union(
                            new Rect(smartEmojiWidth, smartEmojiTopY, mWidth, smartEmojiTopY + smartEmojiHeight));
                }
            }
            if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty()) {
                Rect suggestedTextRect = new Rect();
                mKeyboardSwitcher.getSuggestedTextView().getGlobalVisibleRect(suggestedTextRect);
                // This region reaches up into the gap above the keyboard, from the top of the view
                // down to extraHeight. It is as wide as the suggested text view and ends at that
                // view's right edge on screen.
                visibleRegion.union(
                        new Rect(suggestedTextRect.right - mKeyboardSwitcher.getSuggestedTextView().getWidth(), 0, suggestedTextRect.right, extraHeight));
                outInsets.touchableRegion.set(visibleRegion);
                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().trim().isEmpty()) {
                    // The prompt is checked 400 ms later rather than now. topBarHeight and
                    // customViewHeight are the values captured in this pass, not the ones at run
                    // time.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mKeyboardSwitcher.getSuggestedTextView() == null) {
                                    return;
                                }
                                // The smart compose prompt shows only if the suggested text is
                                // still visible and non-empty, no top bar, custom view or adoption
                                // prompt is present, and the text rectangle is shorter than 35 dp.
                                if (mKeyboardSwitcher.getSuggestedTextView().isShown() && !KeyboardSwitcher.getInstance().getSuggestedTextView().getText().toString().isEmpty() && topBarHeight == 0 && customViewHeight == 0 && mKeyboardSwitcher.getAdoptionPromptHeight() == 0 && (suggestedTextRect.bottom - suggestedTextRect.top) < ViewUtil2.dpToPx(35.0F, BobbleKeyboard.this)) {
                                    // The prompt is placed 55 dp left of xPos, one text-rectangle
                                    // height plus 10 dp above the text. For example, a top of 200
                                    // with a 90 px tall rectangle and 10 dp equal to 30 px gives a
                                    // y of 80.
                                    mKeyboardSwitcher.showSmartComposePrompt(xPos - ViewUtil2.dpToPx(55.0F, BobbleKeyboard.this), suggestedTextRect.top - (suggestedTextRect.bottom - suggestedTextRect.top) - ViewUtil2.dpToPx(10.0F, BobbleKeyboard.this));
                                }
                            } finally {
                                mHandler.removeCallbacks(this);
                            }
                        }
                    }, 400);
                }
            } else if (mKeyboardSwitcher.isShowingTopOverlay()) {
                visibleRegion.union(new Rect(0, 0, mWidth, extraHeight));
            }


            visibleRegion.union(new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
        }
        // This block also runs when full-screen touch control is on. It uses the full input view
        // width, not the keyboard view width.
        if (mKeyboardSwitcher.isShowingTopOverlay()) {
            final int visibleKbTop = mKeyboardSwitcher.isShowingMoreKeysPanel() ? 0 : extraHeight;
            int mWidth = mInputView.getWidth();

            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            visibleRegion.union(
                    new Rect(0, visibleKbTop, mWidth, inputHeight + 100));
            if (mKeyboardSwitcher.isShowingTopOverlay()) {
                visibleRegion.union(new Rect(0, 0, mWidth, extraHeight));
            }
        }
        // This is set last, so the union of every rectangle above replaces the region set earlier
        // for the suggested text.
        outInsets.touchableRegion.set(visibleRegion);
        outInsets.contentTopInsets = extraHeight;
        outInsets.visibleTopInsets = extraHeight;
    }

    public void onContentSuggestionDrawerCloseClick() {
        try {
            // The keyword-opened flag is cleared only if the drawer is still visible.
            if (isContentSuggestionDrawerOpenFromKeywords) {
                if (isContentSuggestionDrawerVisible()) {
                    isContentSuggestionDrawerOpenFromKeywords = false;
                }
            }
            if (isContentSuggestionDrawerVisible() && mKeyboardSwitcher != null) {
                if (mSuggestionStripView != null) {
                    RightStripView rightStripView = mSuggestionStripView.mRightStripView;
                    // Drawer state is cleared only when the right strip view exists. Otherwise the
                    // drawer stays marked open.
                    if (rightStripView != null) {
                        rightStripView.onCloseSuggestionDrawer();
                        relaunchPopText();
                        mKeyboardSwitcher.removeSuggestionDrawerView(contentSuggestionView);
                        // The reference is dropped after removal, so a later open builds a new
                        // drawer.
                        contentSuggestionView = null;
                        mKeyboardSwitcher.canShowSportBar(false);
                        mIsContentSuggestionDrawerOpen = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onContentSuggestionDrawerIndicatorClick(final String source) {
        try {
            //Reset the keyboard flag
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
                mKeyboardSwitcher.removeAdoptionPrompt(true);
            }
            // A click opens the drawer when it is hidden and hides it when it is shown.
            if (!isContentSuggestionDrawerVisible()) {
                openContentSuggestionDrawer(false, getCurrentText(), source, -1, -1, "user", "", null);
            } else {
                if (contentSuggestionView != null) {
                    contentSuggestionView.hideContentSuggestionDrawer("kb_top_bar");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onContentSuggestionShareClick(final Uri uri, final String mimeType) {
        try {
            // The word count goes up only when the held text is non-blank and does not end in a
            // space.
            if (mTextHolder != null && ValueUtils.isNotBlank(mTextHolder.getText()) && !mTextHolder.getText().endsWith(" ")) {
                TypingEventUtils.incrementWordCount2();
            }
            // The typed text is cleared only when the MIME type is blank.
            if (ValueUtils.isBlank(mimeType))
                clearTextOnShare();
            // The drawer closes on share unless the preference says to keep it open.
            if (!ContentPrefs2.getInstance().isRetainAfterContentShare())
                onContentSuggestionDrawerCloseClick();

            // The share happens last, after the text and drawer updates.
            MediaShareUtil.shareContent(uri, mimeType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate() {

        // Reads the preferences through the application instance rather than this service.
        bobbleSharedPreferences = AiPrefs.getPreferences(BobbleApp.getInstance());

        DirectAdsSDK.adsAppInterface = new AdsAppInterfaceImpl();

        // Loads the emoji mapping on the common executor so it stays off the main thread. The
        // Callable returns null, and its result is never read.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable() {
            @Override
            public Object call() {
                callLoadEmojiMapping(BobbleKeyboard.this);
                return null;
            }
        });
        // Everything in onCreate shares one catch. If a step throws, every later step is skipped,
        // including receiver registration, but the service keeps running.
        try {
            // The singletons are initialised before super.onCreate.
            // RichInputMethodManager.getInstance is read only after its init call.
            Settings.init(this);
            DebugFlags.init(AiPrefs.getPreferences(this));
            RichInputMethodManager.init(this);
            BobbleEditTextManager.init(mInputLogic.mConnection, this);
            mRichImm = RichInputMethodManager.getInstance();
            SubtypeSwitcher.init(this);
            KeyboardSwitcher.init(this);
            AudioAndHapticFeedbackManager.init(this);
            AccessibilityUtils.init(this);
            StatsUtils.init(this);

            super.onCreate();

            mHandler.loadDelays();
            DEBUG = false;
            // Settings are loaded for the current subtype once the handler delays are in place.
            loadSettings(mSubtypeSwitcher.getCurrentSubtype());
            checkForTransliteration(false, true, System.currentTimeMillis());

            final IntentFilter settingsChangeFilter = new IntentFilter();
            settingsChangeFilter.addAction("com.settings.changed");
            settingsChangeFilter.addAction("com.reload.dictionary");
            // The three-argument registerReceiver exists from API 26. RECEIVER_NOT_EXPORTED keeps
            // other apps from sending to this receiver. Older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mSettingsChangeReceiver, settingsChangeFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSettingsChangeReceiver, settingsChangeFilter);
            }

            final IntentFilter settingUpdateFilter = new IntentFilter();
            settingUpdateFilter.addAction("com.settings.update");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mSettingUpdateReceiver, settingUpdateFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSettingUpdateReceiver, settingUpdateFilter);
            }

            final IntentFilter wfstUpdate = new IntentFilter();
            wfstUpdate.addAction("com.wfst.file.changed");
            wfstUpdate.addAction("com.wfst.killswitch.changed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mWfstUpdateReceiver, wfstUpdate, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mWfstUpdateReceiver, wfstUpdate);
            }

            final IntentFilter showKeeyboardFilter = new IntentFilter();
            showKeeyboardFilter.addAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mShowKeyboardActionReceiver, showKeeyboardFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mShowKeyboardActionReceiver, showKeeyboardFilter);
            }

            final IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mConnectivityAndRingerModeChangeReceiver, connectivityFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mConnectivityAndRingerModeChangeReceiver, connectivityFilter);
            }

            final IntentFilter dictDumpFilter = new IntentFilter();
            dictDumpFilter.addAction("com.android.inputmethod.latin.DICT_DUMP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mDictionaryDumpBroadcastReceiver, dictDumpFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mDictionaryDumpBroadcastReceiver, dictDumpFilter);
            }

            // This listener is removed again in onDestroy through unregisterClipboardListener.
            registerClipboardListener(this);

            StatsUtils.onCreate(mSettings.getCurrent());
            // Stores the display width in pixels as it is at service creation. Nothing shown here
            // refreshes it later.
            Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            mScreenWidth = size.x;
            // Caches the language code of the layout active when the service was created.
            currentKeyboardLanguageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
            initAiDictionary();
            initContentDictionary();
            initSmartComposeDictionary();
            if (CricketLiveScores.exists()) {
                KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
            }
            BobbleApp.getInstance().runInBootAwareMode(() -> updateTypingConfigs());
            BobbleApp.getInstance().runInBootAwareMode(() -> initBigmojiManagers());
            AcidTextHolder.getInstance().registerAcidTextListener(this);
            InputFieldDetector.INSTANCE.init();
            BobbleApp.getInstance().runInBootAwareMode(() -> loadContactAppPackagesSafely());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public InlineSuggestionsRequest onCreateInlineSuggestionsRequest(Bundle uiExtras) {
        try {
            // Inline autofill is requested only when all of these hold: the switcher exists, no
            // custom view is showing, the autofill kill switch allows it, no quick-search prompt
            // applies to the current package, and that package is not blacklisted. Otherwise, or
            // on any exception, the method returns null and no inline suggestions are requested.
            if(mKeyboardSwitcher!= null && !mKeyboardSwitcher.isCustomViewVisible() && AiKillSwitchPrefs.getInstance().isAutoFillImeEnabled() && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName()) && !ApplicationManager.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                AutofillImeManager.setInputMethodService(this);
                return AutofillImeManager.createView(getApplicationContext(), CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), getAutofillImeData(), packageName, BobbleConstants.PACKAGE_NAME, getAutofillImeKeyIconColor())
                        .inlineSuggestionRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View onCreateInputView() {
        // Set on every input view creation, not only on the first one.
        mColdStart = true;
        keyboardOpenTimeInMillis = System.currentTimeMillis();
        AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
        AdPrefs.getInstance().apply();
        // The theme is loaded before the view is built, so the new view picks up the current
        // theme.
        CurrentKeyboardTheme.getInstance().loadCurrentTheme(getApplicationContext());
        return mKeyboardSwitcher.onCreateInputView(true);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype subtype) {
        onCurrentInputMethodSubtypeChanged(subtype, true);
    }

    @Override
    public void onEndBatchInput(final InputPointers batchPointers) {
        mInputLogic.onEndBatchInput(batchPointers);
    }

    @Override
    public void onFinishSlidingInput() {
        // User finished sliding input.
        mKeyboardSwitcher.onFinishSlidingInput(this.getCurrentAutoCapsState(), this.getCurrentRecapitalizeState());
    }

    @Override
    public boolean onInlineSuggestionsResponse(InlineSuggestionsResponse response) {
        try {
            // An empty response is rejected before any prompt is removed or any view is built.
            if (response.getInlineSuggestions().size() == 0) {
                return false;
            }
            // Uses the same gate as onCreateInlineSuggestionsRequest, so a response is shown only
            // when the request side would also have been allowed.
            if (mKeyboardSwitcher != null && !mKeyboardSwitcher.isCustomViewVisible() && !AdUtils.canShowQuickSearchPrompt(getCurrentPackageName()) && AiKillSwitchPrefs.getInstance().isAutoFillImeEnabled() && !ApplicationManager.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName())) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
                return AutofillImeManager.createView(getApplicationContext(), CurrentKeyboardTheme.getInstance().getTheme().isLightTheme(), getAutofillImeData(), getCurrentPackageName(), BobbleConstants.PACKAGE_NAME, getAutofillImeKeyIconColor())
                        .inlineSuggestionResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Hooks for hardware keyboard
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back-button detection runs first, and the event is still passed on to the superclass.
        detectBackButtonPressedByUser(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDisplayCompletions(final CompletionInfo[] applicationSpecifiedCompletions) {
        if (DEBUG && applicationSpecifiedCompletions != null) {
            for (int i = 0; i < applicationSpecifiedCompletions.length; i++) {
                new StringBuilder().append("  #").append(i).append(": ")
                        .append(applicationSpecifiedCompletions[i]);
            }
        }

        // Completions are dropped only when settings exist and have completions turned off. If
        // getCurrent is null, processing continues.
        if (mSettings.getCurrent() != null && !mSettings.getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }

        // Cancels any pending suggestion update so it cannot overwrite the completions set below.
        mHandler.cancelSuggestionUpdate();
        // A null array clears the strip to the neutral state instead of showing an empty list.
        if (applicationSpecifiedCompletions == null) {
            setNeutralSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> applicationSuggestedWords =
                SuggestedWords.getFromApplicationSpecifiedCompletions(
                        applicationSpecifiedCompletions);
        final SuggestedWords suggestedWords = new SuggestedWords(applicationSuggestedWords,
                null /* rawSuggestions */,
                false /* typedWordValid */,
                false /* hasAutoCorrectionCandidate */,
                false /* isPunctuationSuggestions */,
                4 /* inputType */);

        setSuggestedWords(suggestedWords);
    }

    @Override
    public void onFinishInput() {
        mHandler.flushPendingState();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        if (mKeyboardSwitcher != null) {
            // The keyboard is marked closed before the session data is flushed.
            mKeyboardSwitcher.mIsKeyboardOpen = false;
        }
        closeMilliseconds = System.currentTimeMillis();

        // These flushes share one catch. A failure skips the rest of them but not the emoji reload
        // or the handler call below.
        try {
            mInputLogic.onFinishAcid(mInputLogic.mConnection.getExpectedSelectionStart(), mInputLogic.mConnection.getExpectedSelectionEnd());
            mInputLogic.onFinishSwipeSession();
            TransliterationEventLogs.getInstance().flushSessionData();
            if (mBobbleKeyboardFrequentTaskRunnable!=null) {
                mBobbleKeyboardFrequentTaskRunnable.flushContentActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
        // The emoji mapping is reloaded in the background only while it is not yet marked updated
        // for the current layout id.
        if (!LanguagePrefs.getInstance().getIsEmojiMappingUpdated(layoutsModel.getId())) {
            BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable() {
                @Override
                public Object call() {
                    callLoadEmojiMapping(BobbleKeyboard.this);
                    return null;
                }
            });
        }
        getBobbleKeyboardFrequentTaskRunnable().onInputViewFinished();
        mHandler.onShowInput(finishingInput);

    }

    @Override
    public void onExtractedCursorMovement(int dx, int dy) {
        // Extracted cursor movement is ignored while suggestions are looked up.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            return;
        }

        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public void onExtractedTextClicked() {
        // Extracted text clicks are ignored while suggestions are looked up.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            return;
        }

        super.onExtractedTextClicked();
    }

    @Override
    public void onKeyboardTap() {

        // Resets the overlay and clears strip selections, then shows the keyboard view again.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetKeyboardOverlay();
        }

        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeSelections();
            mSuggestionStripView.removeIconSelectionColor();
        }

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.showKeyboardView(false);
        }

    }

    @Override
    public void onEditShortcut(long selectedShortCutRowID , String selectedShortcutText) {
        KeyboardSwitcher.getInstance().showAddOrEditShortcutView(selectedShortCutRowID, selectedShortcutText);
    }

    @Override
    public void onKeyboardTouchUp() {
        mInputLogic.resetDeleteVars();
        // This flag is consumed once. The bar is restored on the first touch-up after a swipe and
        // not on later ones.
        if(isSwipeEnabled) {
            isSwipeEnabled = false;
            mSuggestionStripView.showBobbleBarAfterSwipe();
        }
    }

    @Override
    public void onLanguageSwitcherLabelLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // With more than two non-Macronian layouts, the in-keyboard switcher overlay is shown.
        // With two or fewer, the languages activity opens instead.
        if (ActiveLanguages.getInstance().getNonMacronianLayouts().size() > 2) {
            LanguagePrefs.getInstance().setLongPressOnLanguageLabel(true);
            LanguagePrefs.getInstance().apply();
            List layoutsList = ActiveLanguages.getInstance().getNonMacronianLanguageIds();
            LanguageSwitcherView languageSwitchDialog = new LanguageSwitcherView(this, this, layoutsList);
            languageSwitchDialog.setVisibility(View.VISIBLE);
            showOverlayView(languageSwitchDialog);
        } else {
            openLanguagesActivity(false, "long_press", "top_bar_icon", "inkeyboard_language_switcher");
            LanguageEventLogger.logLongPressLanguageSwitcher("long_press", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
        }
        LanguageEventLogger.logLongPressLanguageSwitcher("long_press", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
    }

    @Override
    public void onLanguageSwitcherLabelTap() {

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LayoutsModel layoutsModel = ActiveLanguages.getInstance().getLayoutForCurrentMode();
        // The toast is shown only when the layout has a non-blank long name.
        if (ValueUtils.isNotBlank(layoutsModel.getLongName())) {
            CommonUtils.showToastIfAllowed(getApplicationContext(), layoutsModel.getLongName());
        }
        LanguageEventLogger.logLongPressLanguageSwitcher("tap", BobbleConstants.TOP_BAR_ICON_ID, ActiveLanguages.getInstance().getNonMacronianLayouts().size(), sUniqueSessionId, getCurrentPackageName());
        // Switches language after the tap is logged.
        mInputLogic.handleLanguageSwitchKey();

    }

    @Override
    public boolean onExtractTextContextMenuItem(int id) {
        String TAG= "BobbleAcidLogger";
        Logger.logDebug(TAG, "onExtractTextContextMenuItem called, id : " + String.valueOf(id));
        return super.onExtractTextContextMenuItem(id);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        try {
            // A hardware keyboard always disables fullscreen, whatever the other settings say.
            if (mSettings.getCurrent().mHasHardwareKeyboard) {
                return false;
            }
            final boolean isFullscreenModeAllowed = Settings.readUseFullscreenMode(getResources());
            if (super.onEvaluateFullscreenMode() && isFullscreenModeAllowed) {
                // NO_EXTRACT_UI is treated as implying no fullscreen.
                final EditorInfo ei = getCurrentInputEditorInfo();
                // A null EditorInfo allows fullscreen. For example, if imeOptions contains
                // IME_FLAG_NO_EXTRACT_UI, the masked value is non-zero and the method returns
                // false.
                return ei == null || (ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onCustomRequest(int requestCode) {
        // Custom requests are refused while an option dialog is showing.
        if(isShowingOptionDialog()) {
            return false;
        }
        switch (requestCode) {
            // Show the input method picker
            case 1:
                // Request code 1 opens the system picker only when more than one IME or subtype is
                // enabled. Otherwise it returns false.
                if (mRichImm.hasMultipleEnabledIMEsOrSubtypes(true)) {
                    mRichImm.getInputMethodManager().showInputMethodPicker();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {

        try {
            // Fires only when the count is strictly above the maximum, not when it equals it.
            if(MiMusicPrefs.getInstance().getMusicPauseSeessionCount() > MiMusicPrefs.getInstance().getPauseMaxSession()) {
                MediaEventBus.onPauseSessionLimitReached();
            }

            // The deletion-settings flag is written only when storage is ready.
            if (CommonUtils.isStorageReady(this)) {
                InputLogicPrefs.setShouldUpdateWordDeletionSettings(true);

            }
            keyboardServiceClosed();
            FeaturePromptPref.getInstance().resetAnimatedContextualNudge();
            // The coroutine scopes are cancelled before the dictionaries close, so running jobs
            // are stopped first.
            CoroutineScopeKt.cancel(getKeyboardOpenScope(), null);
            CoroutineScopeKt.cancel(getLifeCycleScope(), null);
            mDictionaryFacilitator.closeDictionaries();
            // These must match the registrations in onCreate. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and the catch would
            // then skip the rest of the teardown, including super.onDestroy.
            unregisterReceiver(mConnectivityAndRingerModeChangeReceiver);
            unregisterReceiver(mDictionaryDumpBroadcastReceiver);
            unregisterReceiver(mSettingsChangeReceiver);
            unregisterReceiver(mShowKeyboardActionReceiver);
            unregisterReceiver(mSettingUpdateReceiver);
            unregisterReceiver(mWfstUpdateReceiver);
            unregisterClipboardListener(this);
            StatsUtils.onDestroy();
            popTextHandler.quit();
            CurrentKeyboardTheme.onDestroy();
            AcidSession.getInstance(this).release();
            // The content dictionary destroy is requested before the task threads are quit.
            mBobbleKeyboardHeavyTaskRunnable.requestDestroyContentDict();
            if (mBobbleKeyboardFrequentTaskRunnable != null)
                mBobbleKeyboardFrequentTaskRunnable.quitSafely();
            if (mBobbleKeyboardHeavyTaskRunnable != null)
                mBobbleKeyboardHeavyTaskRunnable.quitSafely();
            // The service is cleared only on API 30 and later, the only releases where the
            // inline-suggestion callbacks that set it are called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AutofillImeManager.setInputMethodService(null);
            }
            resetEmojiMapping();
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.deallocateMemory("destroy");
            }
            if (mHandler != null) {
                // A null token removes every pending callback and message, so none run after
                // destroy.
                mHandler.removeCallbacksAndMessages(null);
            }

            // The superclass is destroyed last, after all of this service's own resources are
            // released.
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageSwitcherLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // With more than one enabled language, a long press only clears the adoption prompt and
        // resets the height.
        if (ActiveLanguages.getInstance().getLanguageIds().size() == 1) {
            openLanguagesActivity(false, "long_press", "top_bar_icon", "globe");
            LanguageEventLogger.logLongPressLanguageSwitcher("long_press", BobbleConstants.LANGUAGE_SWITCHER_SCREEN,
                    ActiveLanguages.getInstance().getLanguageIds().size(), sUniqueSessionId,
                    getCurrentPackageName());
        }
    }

    @Override
    public void onLanguageSwitcherTap(boolean dismissImmediately) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LanguageEventLogger.logLongPressLanguageSwitcher("tap", BobbleConstants.LANGUAGE_SWITCHER_SCREEN,
                ActiveLanguages.getInstance().getLanguageIds().size(), sUniqueSessionId,
                getCurrentPackageName());
        List languages = ActiveLanguages.getInstance().getLanguageIds();
        // The view is still created and shown, and the download marker reset, even when
        // dismissImmediately removes it straight away.
        if (ActiveLanguages.getInstance().getLanguageIds().size() > 0) {
            View view = new LanguageSwitcherView(this, this, languages);
            view.setVisibility(View.VISIBLE);
            showOverlayView(view);
            LanguagePrefs.getInstance().setLanguageDownloadedOnce(0);
            LanguagePrefs.getInstance().apply();
            if (dismissImmediately) {
                removeOverlayView();
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetKeyboardOverlay();
            }
            return;
        }
        // No other language to switch to: let the user pick one
        openLanguagesActivity(false, "single_tap", "top_bar_icon", "globe");
        LanguagePrefs.getInstance().setLanguageSelectedFromKB(false);
        LanguagePrefs.getInstance().apply();
    }

    @Override
    public void onMusicIconTap() {
        MediaEventBus.logMusicIconTap(this, sUniqueSessionId, getCurrentPackageName());
        // The tap count is saved before the check below, so the new count is what gets matched.
        // For example, if the list holds 3, the third tap raises the prompt flag.
        MiMusicPrefs.getInstance()
                .setMusicAppRedirectionCount(MiMusicPrefs.getInstance().getMusicAppRedirectionCount() + 1);
        MiMusicPrefs.getInstance().apply();
        // The setting prompt is only flagged while the music bar is disabled.
        if (!MiMusicPrefs.getInstance().isMIMusicBarEnabled() && MiMusicPrefs.getInstance()
                .getEnableSettingTutorialPromptSessions()
                .contains(MiMusicPrefs.getInstance().getMusicAppRedirectionCount())) {
            MiMusicPrefs.getInstance().setCanShowMusicSettingEnablePrompt(true);
            MiMusicPrefs.getInstance().apply();
        }
        UIPrefs.getInstance().setMusicIconTapped(true);
        UIPrefs.getInstance().apply();
    }

    public void onSystemFontSizeChange(float previousSize, float currentSize) {
        FontSizeEvents.logSystemFontSizeChangeDetected(String.valueOf(previousSize), String.valueOf(currentSize));
        mHandler.queueFontSizeDialog(previousSize, currentSize);
    }

    @Override
    public void onTextInput(String textToCommit, int cursorPosition) {
        // Any failure in committing text is caught here and only printed, so the keyboard keeps
        // running.
        try {
            onUserInput();
            final Event event = Event.createSoftwareTextEvent(textToCommit, 0);
            updateStateAfterInputTransaction(mInputLogic.onTextInput(mSettings.getCurrent(),
                    event, mKeyboardSwitcher.getKeyboardShiftMode(), mHandler, cursorPosition));
            mKeyboardSwitcher.onCodeInput(-4,
                    getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
                mHandler.queueWordRestart(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestionCloseClick() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeTopView();
            mKeyboardSwitcher.canShowSportBar(false);
        }
    }

    @Override
    public void onSuggestionDrawerCloseTransitionEnd() {
        // Drop the reference once hidden, so the next drawer open creates a fresh view.
        if (contentSuggestionView != null) {
            contentSuggestionView.setVisibility(View.GONE);
            contentSuggestionView = null;
        }

        if (mSuggestionStripView != null) {
            RightStripView rightStripView = mSuggestionStripView.mRightStripView;
            if (rightStripView != null) {
                rightStripView.onCloseSuggestionDrawer();
            }
        }

        // Uses the singleton, so autofill mode is cleared even when mKeyboardSwitcher is null.
        KeyboardSwitcher.getInstance().setIsAutoFillImeMode(false);

        // The sport bar is only touched when neither the adoption prompt nor a notification view
        // is showing.
        if (mKeyboardSwitcher != null && !mKeyboardSwitcher.isAdoptionPromptVisible()
                && !mKeyboardSwitcher.isIsNotificationViewShown()) {
            mKeyboardSwitcher.canShowSportBar(false);
        }

        // The flag is cleared before relaunchPopText runs, so that call sees the drawer as closed.
        // View cleanup comes last.
        mIsContentSuggestionDrawerOpen = false;
        relaunchPopText();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
        }
    }

    @Override
    public void onSwitchKeyboardView() {
        mKeyboardSwitcher.updateKeyboardOverlay();
    }

    @Override
    public void onTapEmoji(String emoji) {
        mKeyboardSwitcher.commitEmoji(emoji);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        // The open time is taken only on a fresh, non-cold start. A restart inside the same field
        // keeps the original timestamp.
        if (!restarting && !mColdStart) {
            keyboardOpenTimeInMillis = System.currentTimeMillis();
        }
        mInputRestarted = restarting;

        // Check if the current app has disabled IPC from keyboard
        if (null != editorInfo) {
            if (!CommonUtils.isStickerFeatureEnabled()) {
                Settings.getInstance().disableIpcCalls = true;
            } else {
                // With stickers enabled, IPC is turned off only for a field marked through
                // privateImeOptions or for one fixed package. All other apps get it turned back
                // on.
                boolean isBuggyApp = false;
                if (null != editorInfo.privateImeOptions) {
                    isBuggyApp = "BobbleBuggyEditText".equals(editorInfo.privateImeOptions);
                }

                if (null != editorInfo.packageName && !isBuggyApp) {
                    isBuggyApp = "ai.bobble.tools.keyboardmonkey".equals(editorInfo.packageName);
                }

                Settings.getInstance().disableIpcCalls = isBuggyApp;
            }
        }

        String mode = AppHelper.updateKeyboardMode(this);
        if (ValueUtils.isNotBlank(mode)) {
            mKeyboardSwitcher.onHeightChanged(mode);
        }

        loadSettings(mSubtypeSwitcher.getCurrentSubtype());
        setKeyboardOpen(true);
        sCanShowPredictions = true;
        resetStatesSetByBackSpaceSlideMode(true);

        // Called after settings, open state and backspace-slide state are reset, so the handler
        // starts from the new field's state.
        mHandler.onInputViewRestart(editorInfo, restarting);
        setUniGramAndBiGramFreq();

        if (!restarting) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentKeyboardLanguageCode);
            mBobbleKeyboardHeavyTaskRunnable.populateUserDict(bundle);

            if (!CurrentKeyboardTheme.getInstance().isThemeValidStill(getApplicationContext())) {
                mKeyboardSwitcher.updateOnCustomThemeDelete();
            }
        }

        // Requires currentKeyboardLanguageCode to be set by now, because it is lowercased without
        // a null check. The validator is rebuilt on every start, restarts included, so it always
        // follows the current language.
        mVocabValidator = LanguageRuleFactory.forLanguageCode(currentKeyboardLanguageCode.toLowerCase());
        mInputLogic.setVocabValidator(mVocabValidator);
        previousExtractedStringLength = 0;

        final InputContentCommitter contentCommitter = InputContentCommitter.getInstance(getApplicationContext());
        final String[] mimeTypes = new String[]{
                BobbleConstants.GIF_MIME_TYPE,
                BobbleConstants.PNG_MIME_TYPE,
                BobbleConstants.JPEG_MIME_TYPE,
                BobbleConstants.WEBP_STICKER_MIME_TYPE
        };

        // GIF support sets isGifSupported. Any one of PNG, JPEG or WEBP is enough for
        // isStickerSupported.
        for (String mimeType : mimeTypes) {
            if (contentCommitter.supportsMimeType(editorInfo, mimeType, getCurrentInputConnection(), getCurrentInputBinding())) {
                if (mimeType.equals(BobbleConstants.GIF_MIME_TYPE)) {
                    isGifSupported = true;
                } else if (mimeType.equals(BobbleConstants.PNG_MIME_TYPE) || mimeType.equals(BobbleConstants.JPEG_MIME_TYPE) || mimeType.equals(BobbleConstants.WEBP_STICKER_MIME_TYPE)) {
                    isStickerSupported = true;
                }
            }
        }

        try {
            // If attaching throws, detach, so the manager is not left partly attached to this
            // service.
            AcdManager.getInstance(this).attach(this);
        } catch (Exception e) {
            AcdManager.getInstance(this).detach();
            e.printStackTrace();
        }

    }

    @Override
    public void onTextUpdate(String text) {
        try {
            if (null != mKeyboardSwitcher) {
                mKeyboardSwitcher.notifyTextChange();
            }

            // Field was cleared right after a message was sent
            boolean isEmojiSent = text.isEmpty() && mIsMessageSent;
            mIsMessageSent = false;

            // With more than mDeleteThresholdToStopContentUpdates deletes (more than 5 by
            // default), or in landscape, the right strip is hidden and the method returns early.
            // Prompts, the drawer, pop text and bigmoji are then skipped.
            if ((mInputLogic != null && mInputLogic.getDeleteCount() > mDeleteThresholdToStopContentUpdates)
                    || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mSuggestionStripView != null) {
                    RightStripView rightStripView = mSuggestionStripView.mRightStripView;
                    if (rightStripView != null) {
                        rightStripView.clearAndHide();
                    }
                }

                if (!isEmojiSent) {
                    updateContentSuggestion();
                }
                return;
            }

            if (mIsShareDeeplink) {
                return;
            }

            boolean isSecureField = Settings.getInstance().getCurrent().mInputAttributes.isSecureField();
            // A contextual prompt needs every condition here to hold. If any one fails, the
            // suggestion drawer is offered instead, unless a message was just sent.
            if (!isSecureField
                    && NetworkUtils.isNetworkAvailable(this)
                    && isKeyboardOpen
                    && AiKillSwitchPrefs.getInstance().isTypedPromptsEnabled()
                    && AdPrefs.getInstance().getContextualPromptSettingEnabled()
                    && !MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()
                    && !mIsLoadContextualPromptForAutoOpen) {
                showContextualPrompt(text);
            } else {
                if (!isEmojiSent) {
                    openSuggestionDrawer(text);
                }
            }

            if (!isEmojiSent) {
                updateContentSuggestion();
            }

            if (null != mSuggestionStripView && null != mSuggestionStripView.mRightStripView) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getKeyboard() != null) {
                    KeyboardHandler.queuePopTextFor(mHandler, text, false);
                    mSuggestionStripView.mRightStripView.onUpdateText(text, false,
                            mKeyboardSwitcher.getKeyboard().getProximityInfo(), mContentIconDictionary, packageName);
                } else {
                    mSuggestionStripView.mRightStripView.clearAndHide();
                }
            }
            // Only reached on the full path. The early returns above leave this flag as it was, so
            // a pending auto-open still holds prompts back on the next update.
            mIsLoadContextualPromptForAutoOpen = false;
            SmartEmojiHelperKt.renderBigmojiForEmoji(this, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean readContactsFlag) {
        try {
            ContactsPref.getInstance().setContactPermissionResult(readContactsFlag);
            ContactsPref.getInstance().apply();
            mKeyboardSwitcher.updateContactSuggestionFlag();
            String source = UIPrefs.getInstance().getContactPermissionScreenName();
            // The screen name stays empty unless the permission was asked from "kb_home".
            String screenName = "";
            if (source.equalsIgnoreCase("kb_home")) {
                screenName = getResources().getString(R.string.tap_to_get_contact_suggestions);
            }

            SettingEvents.logPromptClicked(packageName, sUniqueSessionId,
                    screenName,
                    "contact_suggestion",
                    readContactsFlag ? 1 : 0,
                    source);

            openCustomContactPermissionDialog(requestCode, permissions, grantResults, readContactsFlag);

            // The contact sync and suggestion refresh run on the shared background executor, off
            // the calling thread.
            BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(() -> {
                MastiEventsLoggerKt.syncContacts(this.getApplicationContext());
                MastiEventsLoggerKt.refreshContactSuggestions(this.getApplicationContext());
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSentenceComplete(String textBeforeCursor) {
        Logger.logDebug("K_DEBUG", textBeforeCursor);

        try {
            // A sentence counts as a word only when it is non-blank, does not end with a space,
            // and the sentence event is not suppressed.
            if (ValueUtils.isNotBlank(textBeforeCursor) && !textBeforeCursor.endsWith(" ")) {
                if (!UIPrefs.getInstance().isSentenceEventSuppressed()) {
                    TypingEventUtils.incrementWordCount2();
                }
            }

            UIPrefs.getInstance().setSentenceInProgress(false);
            UIPrefs.getInstance().apply();

            // Capture the composer state now, before the posted lambda runs. The later tasks may
            // change the word composer first.
            final boolean isComposingWord = getInputLogic().mWordComposer.isComposingWord();
            final int typedWordLength = getInputLogic().mWordComposer.getTypedWord().length();

            mHandler.post(() -> SmartEmojiHelperKt.updateBigmojiLoadCount(isComposingWord, typedWordLength));

            // The heavy thread processes and flushes the sentence before the frequent thread
            // updates its stats.
            mBobbleKeyboardHeavyTaskRunnable.processSentence(textBeforeCursor);
            mBobbleKeyboardHeavyTaskRunnable.flushPending();
            mBobbleKeyboardFrequentTaskRunnable.updateSentenceStats(textBeforeCursor);
            mBobbleKeyboardHeavyTaskRunnable.handleSentenceComplete(textBeforeCursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            if (!ClipboardHistoryManager.getInstance().isClipboardHistoryEnabled()) {
                return;
            }

            if (clipboardManager != null) {
                final ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    return;
                }
                final ClipData.Item primaryClip;
                try {
                    // Only the first clip item is used. An empty clip makes getItemAt throw, which
                    // is caught here and ends the handler.
                    primaryClip = clipData.getItemAt(0);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (primaryClip == null) {
                    return;
                }
                if (primaryClip.getText() == null) {
                    return;
                }
                String itemCopied = primaryClip.getText().toString();
                if (!ValueUtils.isNotBlank(itemCopied)) {
                    return;
                }
                // Surrounding whitespace is removed before storing. For example, "  hi \n" is
                // stored as "hi", and text that was only whitespace is dropped.
                itemCopied = itemCopied.trim();
                if (!ValueUtils.isNotBlank(itemCopied)) {
                    return;
                }
                processClipboardItem(itemCopied);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding, final int swipeCase) {
        // -5 is the delete key
        if (primaryCode == -5 && null != mInputLogic) {
            mInputLogic.resetDeleteCounter();
        }
        mKeyboardSwitcher.onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState(), swipeCase);
    }

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSingleTap) {
        isKeyNotPressed = false;

        // A failure in feedback is swallowed so the key press is still routed to the switcher.
        try {
            hapticAndAudioFeedback(primaryCode, repeatCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mKeyboardSwitcher.onPressKey(primaryCode, isSingleTap, getCurrentAutoCapsState(),
                getCurrentRecapitalizeState(), mInputLogic);

        // 10 is the enter key
        if (primaryCode == 10) {
            mKeyboardSwitcher.searchKeyPressedOnContentPanel(getEditorFieldId(), "");
        }
    }

    public void onNumberInput(int number) {
        // Builds the digit character by offset from '0', so only 0 to 9 give digits. For example,
        // 7 gives '7', but 12 gives '<' (48 + 12 = 60).
        final Event event = Event.createSoftwareKeypressEvent((char) (number + '0'),
                0, -1, -1, false, 0);
        // The event is built first, but nothing is committed without a keyboard switcher.
        if (mKeyboardSwitcher == null) {
            return;
        }
        updateStateAfterInputTransaction(mInputLogic.onCodeInput(mSettings.getCurrent(),
                event, mKeyboardSwitcher.getKeyboardShiftMode(),
                mKeyboardSwitcher.getCurrentKeyboardScriptId(), mHandler));
    }

    @Override
    public void onStartBatchInput() {
        mInputLogic.onStartBatchInput(mSettings.getCurrent(), mKeyboardSwitcher, mHandler);
        isSwipeEnabled = true;

        // The menu is hidden only when the current settings look up suggestions.
        if (mSettings.getCurrent().needsToLookupSuggestions()) {
            hideMenuWhileSwiping();
        }
    }

    @Override
    public void onUpdateBatchInput(final InputPointers batchPointers) {
        mInputLogic.onUpdateBatchInput(mSettings.getCurrent(), batchPointers,
                mKeyboardSwitcher);
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        checkForDirectShare();
        KeyboardHelpersKt.updateOrientationState(this);

        if (getCurrentPackageName() != null
                && AiKillSwitchPrefs.getInstance().isSessionEventLoggingEnabled()
        ) {
            try {
                // Close the previous app's session only when one was started (name and id are
                // non-blank) and the package has changed. On the first call UNIQUE_APP_NAME is
                // still null, so nothing is logged as backgrounded.
                if (ValueUtils.isNotBlank(UNIQUE_APP_NAME) && ValueUtils.isNotBlank(UNIQUE_APP_SESSION_ID) && ValueUtils.notEqualsIgnoreCase(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                    SessionEventLogger.logEnterBackground(UNIQUE_APP_SESSION_ID, UNIQUE_APP_NAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The comparison ignores case, so a package name that differs only in case keeps the
            // same session. A new id is "id_" plus the current epoch milliseconds.
            if (ValueUtils.notEqualsIgnoreCase(getCurrentPackageName(), UNIQUE_APP_NAME)) {
                UNIQUE_APP_SESSION_ID = "id_" + System.currentTimeMillis();
                UNIQUE_APP_NAME = getCurrentPackageName();
                SessionEventLogger.logEnterForeground(UNIQUE_APP_SESSION_ID, UNIQUE_APP_NAME);
            }
        }

        if (editorInfo != null && null != editorInfo.packageName) {
            onAppOpened(editorInfo.packageName);
        }

        if (AiKillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()
                && System.currentTimeMillis() - KbSessionEventPrefs.getInstance().getLastForceUploadTime() >= KbSessionEventPrefs.getInstance().getForceUploadInterval() * 1000L) {
            try {
                KbSessionEventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handed to the handler last, after session logging and app-open handling for this editor.
        mHandler.onEditorStart(editorInfo, restarting);
    }

    /**
     * Skipped in fullscreen mode. In portrait with no selection, this moves the smart-compose text
     * view to the insertion marker. It then either advances or clears the pending suggestion.
     * Every exception is caught and printed, so a failure here never reaches the framework
     * callback.
     */
    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo info) {
        try {
            if (isFullscreenMode()) return;
            mInputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(info));

            if (mKeyboardSwitcher == null) {
                return;
            }

            TextView textView = mKeyboardSwitcher.getSuggestedTextView();
            final Settings settings = Settings.getInstance();
            if (settings.getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT
                    && !mInputLogic.mConnection.hasSelection()) {

                Matrix matchViewLayoutMatrix = info.getMatrix();
                // Only the top of this rect is used. It is the insertion baseline mapped through
                // the editor's matrix, and the status bar height is then subtracted from it. The
                // horizontal value is not mapped.
                RectF rectF = new RectF(info.getInsertionMarkerHorizontal(), info.getInsertionMarkerBaseline(), 0f, 0f);
                matchViewLayoutMatrix.mapRect(rectF);
                yPos = rectF.top - mKeyboardSwitcher.getStatusBarHeight();
                // The x position uses the raw marker position plus
                // SmartComposeDictionary.leftOffset converted from dp to pixels.
                xPos = (info.getInsertionMarkerHorizontal()) + ViewUtil2.dpToPx((float) SmartComposeDictionary.leftOffset, BobbleApp.getInstance());
                textView.setX(xPos);
                textView.setY(yPos);

                // setFirstBaselineToTopHeight exists only from API 28 (P). Older devices keep only
                // the setY placement.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    textView.setFirstBaselineToTopHeight((int) (info.getInsertionMarkerBaseline() - textView.getTop()));

                try {
                    if (mKeyboardSwitcher == null) {
                        return;
                    }
                    String text = AcidTextHolder.getInstance().getText();
                    // If the last typed character equals the first character of the shown
                    // suggestion, the user typed along with it. For example, "llo" is shown and
                    // the text ends in "l", so lastSuggestion becomes "lo" and is shown again. Any
                    // other character clears the suggestion. An empty suggested view makes
                    // charAt(0) throw, and the inner catch absorbs it.
                    if (!SmartComposeDictionary.lastSuggestion.isEmpty() && !text.isEmpty()) {
                        if ((text.charAt(text.length() - 1) + "").equals(mKeyboardSwitcher.getSuggestedTextView().getText().charAt(0) + "")) {
                            if (mKeyboardSwitcher.getSuggestedTextView().isShown()) {
                                SmartComposeDictionary.lastSuggestion = mKeyboardSwitcher.getSuggestedTextView().getText().toString().substring(1);
                                mKeyboardSwitcher.setSuggestedTextOnInputField(SmartComposeDictionary.lastSuggestion, false);
                                mKeyboardSwitcher.removeSmartComposePrompt();
                            }
                        } else {
                            SmartComposeDictionary.lastSuggestion = "";
                            mKeyboardSwitcher.clearSuggestedText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view treats the main dictionary as available only for English and outside
     * transliteration, whatever the caller passes.
     */
    @Override
    public void onUpdateMainDictionaryAvailability(final boolean isMainDictionaryAvailable) {
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(isMainDictionaryAvailable && isCurrentLanguageEnglish(currentKeyboardLanguageCode) && !isInTransliteration);
        }
        mHandler.queueWordRestart(true, false);
    }

    /**
     * Counts how often each content indicator is shown.
     *
     * @param contentIndicator - which indicator was shown.
     */
    @Override
    public void onUpdateSDIndicator(String contentIndicator) {
        // Unknown indicator names are ignored. These counts are logged and zeroed in
        // onWindowHidden only when MediaShareUtil.isPreferenceEnabled() is true. Otherwise they
        // keep counting across sessions.
        switch (contentIndicator) {
            case "content_shape":
                mContentShapeShownCount++;
                break;
            case "sd_indicator":
                mSDIndicatorShownCount++;
                break;
            case "poptext":
                mPoptextShownCount++;
                break;
        }
    }

    /**
     * @param newSelStart        - new selection start in edit text
     * @param newSelEnd          - new selection end in edit text
     * @param composingSpanStart - start of the composing span
     * @param composingSpanEnd   - end of the composing span
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int composingSpanStart, int composingSpanEnd) {
        try {
            // The raw positions are stored before the super call and before anything that can
            // throw, so they hold even if later steps fail.
            spaceBarSlideLastStartCursPos = newSelStart;
            spaceBarSlideLastEndCursPos = newSelEnd;

            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, composingSpanStart, composingSpanEnd);
            mTextHolder.setComposingSpanStart(composingSpanStart);
            mTextHolder.setComposingSpanEnd(composingSpanEnd);

            if (DEBUG)
                new StringBuilder().append("onUpdateSelection: oss=").append(oldSelStart).append(", ose=").append(oldSelEnd)
                        .append(", nss=").append(newSelStart).append(", nse=").append(newSelEnd)
                        .append(", cs=").append(composingSpanStart).append(", ce=").append(composingSpanEnd);


            // A forward jump of 4 or more characters (e.g. 3 → 7) schedules onTextUpdate on the
            // main looper 200 ms later. The runnable reads the holder's text when it runs, not the
            // text at this point.
            int diff = newSelStart - oldSelStart;
            if (diff >= 4) {
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onTextUpdate(AcidTextHolder.getInstance().getText());
                        handler.removeCallbacks(this);
                    }
                };
                handler.postDelayed(runnable, 200);
            }

            // Any backward cursor move drops the smart-compose suggestion.
            if (diff < 0) {
                if (mKeyboardSwitcher != null) {
                    mKeyboardSwitcher.clearSuggestedText();
                }
            }

            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            final boolean hasHardwareKeyboard = currentSettingsValues.mHasHardwareKeyboard;

            // With a hardware keyboard the input logic never sees the selection change. The shift
            // state is refreshed only when the input logic reports a change.
            if (!hasHardwareKeyboard) {
                if (mInputLogic.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, currentSettingsValues)) {
                    mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(),
                            getCurrentRecapitalizeState());
                }
            }
            String text = AcidTextHolder.getInstance().getText();
            if (text != null) {
                // The text before the cursor feeds the Varnmala update. A cursor at 0 or past the
                // end of the held text sends an empty string with the reset flag set.
                if (newSelStart != 0 && text.length() >= newSelStart) {
                    if (text.length() >= newSelStart) {
                        mKeyboardSwitcher.updateForVarnmala(text.substring(0, newSelStart), false);
                    }
                } else {
                    mKeyboardSwitcher.updateForVarnmala("", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserInput() {
        if (contentSuggestionView != null) {
            contentSuggestionView.setContentShared(false);
        }
    }

    /**
     * Backspace slide state is reset before the superclass handles the click. focusChanged is kept
     * so the autofill teardown and the drawer handling below can branch on it.
     */
    @Override
    public void onViewClicked(boolean focusChanged) {
        resetStatesSetByBackSpaceSlideMode(true);
        super.onViewClicked(focusChanged);
        focusChangedNoticedDuringAutofillIme = focusChanged;
        if (focusChangedNoticedDuringAutofillIme && mKeyboardSwitcher != null && mKeyboardSwitcher.isAutofillImeMode()) {
            try {
                mKeyboardSwitcher.removeSuggestionOverlayView();
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.resetKeyBoardHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // A tap on the field while an overlay or custom view is up returns to the key view. It
        // also closes the mic view, the content drawer and any search dialogs.
        if (KeyboardSwitcher.getInstance().isOverlayViewVisible() || KeyboardSwitcher.getInstance().isCustomViewVisible()) {
            MintMicViewLoader.Companion.getInstance().hideMicView();
            showKeyboardView();

            onContentSuggestionDrawerCloseClick();
            CommonSearchDialog.Companion.resetState();

            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeSelections();
                mSuggestionStripView.removeIconSelectionColor();
            }
        }
        // The drawer is hidden here only when focus did not change. On a focus change the autofill
        // branch above handles things instead.
        if (!focusChangedNoticedDuringAutofillIme && mKeyboardSwitcher != null && contentSuggestionView != null) {
            mIsContentSuggestionDrawerOpen = false;
            contentSuggestionView.hideContentSuggestionDrawer("input_field");
        }

        // Double-tap tracking restarts after any field tap. The stored tapped key code is
        // persisted as 0.
        viewClicked = true;
        isTapped = false;
        tappedKeyCode = 0;
        counter = 0;
        UIPrefs uiPrefs = UIPrefs.getInstance();
        uiPrefs.setTappedKeyCodeInDoubleTap(0);
        uiPrefs.saveChanges();
    }

    /**
     * This resets per-session state, logs the session, updates the prompt counters and releases
     * views. The coroutine scope is cancelled before onKeyboardHidden runs.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();

        isKeyNotPressed = true;

        mIsWindowShown = false;

        mShouldOpenVoiceView = false;

        mIsContentSuggestionDrawerOpen = false;

        isContentSuggestionDrawerOpenFromKeywords = true;
        mIsLoadContextualPromptForAutoOpen = false;
        removeSmartEmojiView();
        autoOpenKeywords = null;
        mInputText = "";
        smartEmojiBubble = null;

        PromptManager.clearShownPrompts();

        SoundManager.getInstance().removeSounds();
        AnimationManager.getInstance().removeAnimations();

        // The scope's jobs end with the window; the scope itself serves the next opening.
        JobKt.cancelChildren(getKeyboardOpenScope().getCoroutineContext(), null);
        onKeyboardHidden();
        final MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) mainKeyboardView.closing();

        if (AppPrefs.getInstance().isAppPreBundled()) {
            MintKeyboardUtils.handleInstalledApps(this, false);
        }

        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
            mSuggestionStripView.mRightStripView.cleanPopText(false, false, true);
        }

        mKeyboardSwitcher.handleOnKeyboardHide();


        MintMicViewLoader.Companion.release();
        try {
            // The session counters are incremented before the language checks below. So the "> 3"
            // test there already counts this session.
            AppPrefs.getInstance().incrementSessionCount();

            if (CommonUtils.isValidContentPackage(getCurrentPackageName())) {
                AppPrefs.getInstance().incrementSessionCountInMsgApps();
            }
            if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        mTextHolder.reset();
        if (mHandler != null) {
            mHandler.cancelWordRestart();
        }
        CommonSearchDialog.Companion.resetState();
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);

        // A clipboard pinned during the session is unpinned and made visible again. Its strip view
        // is hidden.
        if (sCurrentClipboard.isPinned) {
            sCurrentClipboard.isHidden = false;
            sCurrentClipboard.isPinned = false;
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setClipboardViewVisibility(false);
            }
        }

        // With no recorded start time, the current time is used, so the logged duration is then
        // about 0. After this block the value is nonzero, so the logging block always runs. It
        // then resets the value to 0 for the next session.
        if (closeMilliseconds == 0) {
            closeMilliseconds = System.currentTimeMillis();
        }

        if (closeMilliseconds != 0) {
            SessionEventLogger.logSessionClose(UNIQUE_LOG_TAG, getCurrentPackageName(), System.currentTimeMillis() - closeMilliseconds);
            if (MediaShareUtil.isPreferenceEnabled()) {
                ContentEventLogger2.logSuggestionDrawerIconViewed(mPoptextShownCount, mSDIndicatorShownCount, mContentShapeShownCount, getCurrentPackageName(), sUniqueSessionId);
                mPoptextShownCount = 0;
                mSDIndicatorShownCount = 0;
                mContentShapeShownCount = 0;
            }
            TypingEventUtils.logTypingSummary(mKpTimeRegisterer);
            TypingEventUtils.clearCounters();
            closeMilliseconds = 0L;
        }

        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeMicView();
            if (mSuggestionStripView.mRightStripView != null)
                mSuggestionStripView.mRightStripView.clearTypedText();
        }


        // One count is added per keyboard close while a non-Macronian language is active and the
        // layout switcher has not been used.
        if (ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() > 0 && !LanguagePrefs.getInstance().isLayoutSwitcherUsed()) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLayoutSwitcherPromptShown(LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherPromptShown() + 1);
        }

        // isLanguageDownloadedOnce is compared as an int flag equal to 1. The count also needs
        // more than 3 sessions in messaging apps.
        if (LanguagePrefs.getInstance().isLanguageDownloadedOnce() == 1 && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() > 3) {
            LanguagePrefs.getInstance().setKbOpenCountAfterLanguageDownloadedOnce(LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() + 1);
        }

        // The pending LanguagePrefs edits above are written together by apply().
        LanguagePrefs.getInstance().setCurrentLanguageIDCount(ActiveLanguages.getInstance().getNonMacronianLanguageIds().size());
        LanguagePrefs.getInstance().apply();

        mBobbleKeyboardFrequentTaskRunnable.clearRecentEmoji();

        isShareDeeplink(false);

        // Run the remaining window-hidden work on the io scheduler
        Completable.fromRunnable(this::windowHiddenTask)
                .subscribeOn(Schedulers.io())
                .subscribe();

        // The count cycles through 1 … max and then returns to 0. With a max of 5, the sequence is
        // 1→2→3→4→5→0. A count of 0 stays 0 and is never started here.
        if (EmojiBarHelper.getEmojiBarCount() > 0 && EmojiBarHelper.getEmojiBarCount() < EmojiBarHelper.getEmojiBarMaxCount()) {
            EmojiBarHelper.setEmojiBarCount(EmojiBarHelper.getEmojiBarCount() + 1);
        } else {
            EmojiBarHelper.setEmojiBarCount(0);
        }
        EmojiBarHelper.setEmojiBarPending(false);

        if (mCompositeDisposableKBClose != null) mCompositeDisposableKBClose.clear();

        if (contentSuggestionView != null) {
            contentSuggestionView = null;
        }

        try {
            // The autofill teardown runs if either flag is set, so a leftover adoption prompt is
            // removed even when autofill mode has already ended.
            if (mKeyboardSwitcher.isAutofillImeMode() || mKeyboardSwitcher.isRemoveAdoptionPromptDuringAutofillImeModeEnabled()) {
                mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(false);
                mKeyboardSwitcher.resetAutoIMEMode();
                mKeyboardSwitcher.removeSuggestionOverlayView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.cancelPendingPopText();

        if (popTextHandler != null) {
            popTextHandler.cancelPopTextUpdate();
            popTextHandler.cancelSetPopText();
        }

        // The static map is shared across instances, and clearing it drops element session entries
        // for every instance.
        if (elementSessionMap != null) {
            elementSessionMap.clear();
        }

    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        try {
            mIsContentSuggestionDrawerOpen = false;
            setPopTextView();
            // The autofill overlay is cleared only if a focus change was seen during autofill mode
            // and the overlay still has height.
            if (focusChangedNoticedDuringAutofillIme) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getSuggestionOverlayContainerHeight() > 0
                        && mKeyboardSwitcher.isAutofillImeMode()) {
                    mKeyboardSwitcher.resetAutoIMEMode();
                    mKeyboardSwitcher.removeSuggestionOverlayView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system upload log setting is mirrored into UserPrefs. Analytics are toggled and
        // prefs written only when the two values differ.
        if (CommonUtils.isXiaomi()) {
            boolean currentUploadLogPref = CommonUtils.getUploadLogPref(BobbleApp.getInstance().getContext()) == 1;

            if (currentUploadLogPref != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                CommonUtils.setAnalyticsCollectionEnabled(currentUploadLogPref);
                UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(currentUploadLogPref);
                UserPrefs.getInstance().applyChanges();
            }
        }
        EmojiByFrequencyLoader.getInstance().loadUserRecentEmojis();

        String badWords = AcidTextHolder.getInstance().getText();
        // Extraction needs non-blank text and an unlocked user.
        if (!(badWords == null || badWords.trim().isEmpty()) && isUserUnlocked()) {
            EmojiByFrequencyLoader.getInstance().extractFromEditText(badWords);
        }
        AppPrefs.getInstance().incrementVersionSpecificKBSessionCount();
        AppPrefs.getInstance().apply();
        // Runs 500 ms later. A pending share URI goes first and clears shareText, so text is sent
        // on its own only when there is no URI. shareText must not be null by then, because
        // isEmpty is called on it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shareUri != null) {
                    shareWebScreenSort(shareUri, shareText);
                    shareUri = null;
                    shareText = "";
                }
                if (!shareText.isEmpty()) {
                    sendTextToConnectedInput(shareText);
                    shareText = "";
                }
                mHandler.removeCallbacks(this);
            }
        }, 500);
        // Runs only while mIsWindowShown is false. It is set to true further down, after this
        // block.
        if (!mIsWindowShown) {
            try {
                // The session id is "id_" plus the current time in milliseconds, for example
                // "id_123456". UNIQUE_LOG_TAG then holds the same value.
                UNIQUE_LOG_TAG = "id_";
                sUniqueSessionId = UNIQUE_LOG_TAG + String.valueOf(System.currentTimeMillis());
                UNIQUE_LOG_TAG = sUniqueSessionId;
                String mInputType = Settings.getInstance().getCurrent().mInputAttributes.mInputTypeString.toLowerCase();
                String currentPackageName = getCurrentPackageName();
                String fieldHintText = Settings.getInstance().getCurrent().mInputAttributes.fieldTypeWithHint;
                String orientationString = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE
                        ? "landscape"
                        : "portrait";

                EditorInfo editorInfo = this.getCurrentInputEditorInfo();
                // Stays -1 when there is no editor info.
                int editorFieldId = -1;
                if (editorInfo != null) {
                    editorFieldId = editorInfo.fieldId;
                }

                AppPrefs.getInstance().setKbSessionId(UNIQUE_LOG_TAG);
                AppPrefs.getInstance().apply();

                // The open latency is the time since keyboardOpenTimeInMillis.
                SessionEventLogger.logKeyboardOpen(UNIQUE_LOG_TAG, currentPackageName,
                        orientationString,
                        System.currentTimeMillis() - keyboardOpenTimeInMillis,
                        CommonUtils.getKeyboardState(this), mInputType, editorFieldId, fieldHintText);

                int sessionNumber = AppPrefs.getInstance().getKeyboardSessions();
                // on the first keyboard session, initialise the analytics loggers
                if (sessionNumber == 0) {
                    try {
                        KbSessionEventLogger.getInstance(this).startThread();
                        EventLogger.getInstance(this).startLogger();
                        SessionLogger.getInstance(this).startThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDeleteThresholdToStopContentUpdates = AppPrefs.getInstance().getDeleteThresholdToStopContentUpdates();
                initializeSessionId("top-bar", sUniqueSessionId);
                initializeSessionId("left_menu_tap", sUniqueSessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (CommonUtils.isDeviceEnabled() && CommonUtils.isKeyboardEnabled(this)) {
                Logger.debug("Keyboard_isDeviceEnabled", "true");
                BobbleKBWorkUtil.processKBStartUpWork(this);
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.isAutofillImeMode()) {
                    mKeyboardSwitcher.resetAutoIMEMode();
                    mKeyboardSwitcher.removeSuggestionOverlayView();
                }
            }
            // && binds tighter than ||. The AI dictionary is rebuilt when it is missing and a URI
            // is set, or whenever the last used URI differs from the current one, even if a
            // dictionary exists. getLastUsedAIURI must not return null here.
            if (mDictionaryFacilitator.getAiDictionary() == null && !ValueUtils.isEmpty(AiDictionary.getAIPredictionUri()) ||
                    !AiDictionary.getLastUsedAIURI().equals(AiDictionary.getAIPredictionUri())) {
                initAiDictionary();
            }
            // Same rule as the AI dictionary: rebuilt when missing with a URI set, or whenever the
            // last used smart compose URI differs from the current one.
            if (mDictionaryFacilitator.getSmartComposeDictionary() == null && !ValueUtils.isEmpty(SmartComposeDictionary.getSmartComposeModelUri()) ||
                    !SmartComposeDictionary.getLastUsedAIURI().equals(SmartComposeDictionary.getSmartComposeModelUri())) {
                initSmartComposeDictionary();
            }

            if (mContentIconDictionary == null && ValueUtils.isNotEmpty(ActiveLanguages.getInstance().getContentPanelIconMappingUri())) {
                initContentDictionary();
            }
        }
        mColdStart = false;
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.onKeyboardShown();
        }
        mIsWindowShown = true;
        if (mSuggestionStripView != null) {
            mSuggestionStripView.checkForOpenMicView();
        }
        // Prompts are loaded from the database only if typed or untyped prompts are enabled, the
        // in-memory list is empty, and the pref says a list exists.
        if ((AiKillSwitchPrefs.getInstance().isTypedPromptsEnabled() || AiKillSwitchPrefs.getInstance().isUntypedPromptsEnabled())) {
            if (PromptManager.isPromptListEmpty() && FeaturePromptPref.getInstance().isPromptList()) {
                PromptManager.loadPromptsFromDb();
            }
        }

        try {
            if (mInputLogic != null) {
                // The word deletion settings are synced once, then the flag is cleared so later
                // shows skip this until the flag is set again.
                if (CommonUtils.isKeyboardEnabled(this) && InputLogicPrefs.shouldUpdateWordDeletionSettings()) {
                    mInputLogic.syncWordDeletionSettings(InputLogicPrefs.isAcceleratedWordDeletionEnabled(), InputLogicPrefs.getInitiateWordDeletionAfter());
                    InputLogicPrefs.setShouldUpdateWordDeletionSettings(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A new subscription is made on every show and held in mCompositeDisposable.
            Observable observable = BobbleApp.getInstance().bus().toObservable();
            if (observable != null) {
                Disposable disposable = observable.subscribe(this::windowShownMessageTask);
                mCompositeDisposable.add(disposable);
            }

            getSuggestionStripView().refreshViewLayout();

            if (AiKillSwitchPrefs.getInstance().isLottieAnimationsEnabled()) {
                Completable.fromAction(BobbleKeyboard::windowShownLottieTask).subscribeOn(Schedulers.io()).subscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Posted with a 200 ms delay, so it fires before the 500 ms share runnable posted
            // above.
            mHandler.postDelayed(this::windowShownBigmojiTask, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWordSuggestionScroll() {
        // An empty typed word means the strip shows predictions, otherwise suggestions. Each
        // scroll event is logged once while its flag stays true.
        if (mInputLogic.mWordComposer.getTypedWord().isEmpty()) {
            // typing prediction scroll
            if (!mIsWordPredictionScrollEventSent) {
                TypingEventUtils.logWordPredictionScroll();
                mIsWordPredictionScrollEventSent = true;
            }
        } else {
            // typing suggestions scroll
            if (!mIsWordSuggestionScrollEventSent) {
                TypingEventUtils.logWordSuggestionScroll();
                mIsWordSuggestionScrollEventSent = true;
            }
        }
    }

    @Override
    public void openPromptForRecordAudioPermission() {
        askForRecordAudioPermission();
    }

    public void openSuggestionDrawer(String text) {
        try {
            if (UIPrefs.getInstance().isUepPermissionViewActive()) {
                return;
            }
            if (mInputText.equals(text)) {
                return;
            }
            if (!CommonUtils.shouldShowGifSticker(KeyboardSwitcher.getInstance().getCurrentPackageName()))
                return;
            if (!MediaShareUtil.isPreferenceEnabled())
                return;

            // Matches only after openContentSuggestionDrawer has stored this session id in
            // PromptManager, which stops keyword auto-open for the rest of the session.
            if (sUniqueSessionId != null && PromptManager.INSTANCE.getCurrentLanguage().equals(sUniqueSessionId))
                return;

            List<Prompt> promptList = new ContextualPromptSelector(text).getSuggestedPrompts(text);
            if (promptList == null)
                return;

            String myCurrentInput = text;
            // Maps styled font text back to basic characters in lower case, so keywords also match
            // input typed in a decorative font.
            String currentInput = FontsMapper.getInstance().getBasicFont(myCurrentInput.toLowerCase(), FontPrefs.getInstance().getKeyboardSelectedFontId());
            Prompt prompt = null;
            for (Prompt prompt1 : promptList) {
                if (prompt1 != null) {
                    // When this setting is off, every prompt is skipped and prompt stays null, so
                    // nothing auto-opens.
                    if (!SettingsUtil.getBooleanSetting("auto_open_sd")) {
                        continue;
                    }
                    if (prompt1.getSettings() != null) {
                        String currentInputLocale = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
                        if (currentInputLocale == null) {
                            continue;
                        }
                        HashMap<String, ArrayList<String>> triggerWords = prompt1.getSettings().getKeywords();
                        if ((triggerWords != null)
                                && triggerWords.containsKey(currentInputLocale)) {
                            autoOpenKeywords = triggerWords.get(currentInputLocale);
                            String lowercaseStr = currentInput.toLowerCase();
                            for (String word : autoOpenKeywords) {
                                boolean endsWith = lowercaseStr.toLowerCase().endsWith(word.toLowerCase());
                                if (endsWith) {
                                    String trimmedString = word;
                                    // Index of the character just before the keyword. For "i love
                                    // pizza" and "pizza": 12 - 5 - 1 = 6, and charAt(6) is ' ', so
                                    // it matches. For "macaroni" and "roni": 8 - 4 - 1 = 3, and
                                    // charAt(3) is 'a', so it does not.
                                    int diff = lowercaseStr.length() - trimmedString.length() - 1;

                                    // the keyword must be a whole word at the end of the input
                                    if (diff >= 0 && lowercaseStr.charAt(diff) == ' '
                                            || lowercaseStr.equals(word.toLowerCase())) {
                                        prompt = prompt1;
                                        // Leaves only the keyword loop. The prompt check below
                                        // leaves the prompt loop.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (prompt != null) {
                        break;
                    }
                }
            }
            // Stays -1 unless the first action of the chosen prompt carries a suggestion drawer
            // category id.
            int id = -1;
            if (prompt != null && prompt.getActions() != null && prompt.getActions().size() > 0 && prompt.getActions().get(0) != null && prompt.getActions().get(0).getMetadata() != null && prompt.getActions().get(0).getMetadata().getSuggestionDrawerCategoryId() != null) {
                id = prompt.getActions().get(0).getMetadata().getSuggestionDrawerCategoryId();
            }
            // Recorded even when no drawer opens, so the same text is not checked again. Text
            // rejected by the early returns above is not recorded.
            mInputText = text;
            // isContentSuggestionDrawerOpenFromKeywords is only set by
            // openContentSuggestionDrawer. A custom view container height of 0 means no other
            // custom view is occupying that space.
            if (prompt != null && isKeyboardOpen && isContentSuggestionDrawerOpenFromKeywords && NetworkUtils.isNetworkAvailable(this)) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getCustomViewContainerHeight() == 0) {
                    openContentSuggestionDrawer(true, text, BobbleConstants.SUGGESTION_DRAWER_AUTO_OPEN_ID, id,
                            prompt.getId(), "user", "", null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openLanguagesActivity(boolean fromKeyboardLongPress, String action, String source_icon, String icon_type) {
        try {

            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().apply();
            Intent intent = new Intent(this, LanguageBaseActivity.class);
            // The source, icon and action extras are sent only when the app is not in the
            // foreground. field_id is always sent.
            if (!BobbleApp.getInstance().isAppInForeground()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
                if (fromKeyboardLongPress) {
                    intent.putExtra("keyboard_source", "from_keyboard_long_press");
                }
                intent.putExtra("action_previous", action);
                intent.putExtra("source_icon", source_icon);
                intent.putExtra("icon_type", icon_type);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getEditorFieldId());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openSettingsActivity() {
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().apply();
        Intent intent = new Intent(getApplicationContext(),
                HomeActivity.class);

        if (!BobbleApp.getInstance().isAppInForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("keyboard_source", "from_123");
        intent.putExtra("field_id", getEditorFieldId());
        // Started from the application context. This method has no catch, so a failed start
        // propagates to the caller.
        getApplicationContext().startActivity(intent);
    }

    public void openContentSuggestionDrawer(boolean enableContentSuggestionDrawerAutoOpen,
                                            String findString,
                                            String stringTapInstance,
                                            Integer id,
                                            int promptId,
                                            String promptReason,
                                            String endTagProvided,
                                            Map<String, String> metadata) {

        try {
            if (!CommonUtils.shouldShowGifSticker(KeyboardSwitcher.getInstance().getCurrentPackageName()))
                return;
            if (!MediaShareUtil.isPreferenceEnabled())
                return;

            // Nothing opens while a drawer is already visible, without a switcher or strip, or in
            // landscape.
            if (isContentSuggestionDrawerVisible() || mKeyboardSwitcher == null)
                return;
            if (mSuggestionStripView == null || mSuggestionStripView.mRightStripView == null || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE)
                return;
            // Existing strip content, prompts and top views are removed and the keyboard view is
            // shown before the drawer is added.
            mSuggestionStripView.mRightStripView.clearAndHide();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.removeTopView();
            showKeyboardView();

            this.isContentSuggestionDrawerOpenFromKeywords = enableContentSuggestionDrawerAutoOpen;
            this.mIsLoadContextualPromptForAutoOpen = enableContentSuggestionDrawerAutoOpen;
            // The drawer context uses the current layout's language, and below it gets the drawer
            // theme and night mode when the keyboard theme is not light.
            Locale newLocale = LocaleUtils.constructLocaleFromString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            Context newContext = ContextUtils.INSTANCE.changeLocale(this, newLocale);
            // Stores the session id as PromptManager's current language. openSuggestionDrawer
            // returns early when these match, so keywords auto-open the drawer at most once per
            // session id.
            PromptManager.INSTANCE.setCurrentLanguage(sUniqueSessionId);
            CSDConfig contentSuggestionDrawerConfig = new CSDConfig(
                    findString,
                    EditorInfoCompat.getContentMimeTypes(getCurrentInputEditorInfo()),
                    this,
                    stringTapInstance,
                    isPoptextVisible(),
                    null,
                    promptReason,
                    null,
                    promptId,
                    null, new kotlin.Pair(id, endTagProvided),
                    null,
                    false,
                    metadata);

            // The cached setting chooses between the V3 and V2 drawer.
            boolean isV3Available = SuggestionDrawerConfig.INSTANCE.getCachedSettings().getEnableSuggestionDrawerV3();

            Context context = new ContextUtils.Modifier(newContext).
                    updateTheme(R.style.ContentSuggestionsStyle).
                    updateUiMode(!CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()).modify();
            String previousQueryText = "";
            if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
                // Any content suggestion already in the right strip becomes the drawer's starting
                // query.
                previousQueryText = mSuggestionStripView.mRightStripView.getAvailableContentSuggestion(enableContentSuggestionDrawerAutoOpen);
            }
            if (isV3Available) {
                contentSuggestionView = new ContentSuggestionV3(contentSuggestionDrawerConfig, context, previousQueryText);
            } else {
                contentSuggestionView = new ContentSuggestionV2(contentSuggestionDrawerConfig, context, previousQueryText);
            }
            // The view must be loaded before its tab layout is read and before it is added to the
            // container.
            contentSuggestionView.loadView(contentSuggestionDrawerConfig);

            if (mSuggestionStripView != null) {
                if (contentSuggestionView.getTabLayout() != null) {
                    mSuggestionStripView.addCategoryTabContainerView(contentSuggestionView.getTabLayout());
                }
            }

            mKeyboardSwitcher.addViewInContentSuggestionDrawerContainer(contentSuggestionView, enableContentSuggestionDrawerAutoOpen);

            if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
                mSuggestionStripView.mRightStripView.onOpenSuggestionDrawer();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openKeypadOnLayoutChange() {
        // A failure to set the language is swallowed, and overlays are still reset.
        try {
            setKeyboardLanguage(ActiveLanguages.getInstance().getCurrentLayout(), false, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        removeOverlayView();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.resetKeyboardOverlay();
        }
        // mSuggestionStripView and its left strip view must be non-null here, because they are
        // used without a check.
        mSuggestionStripView.mLeftStripView.mLanguageSwitcherIcon.setVisibility(View.GONE);

        mSuggestionStripView.mLeftStripView.mLanguageSwitcherContainer.setVisibility(View.VISIBLE);

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.showLongPressPromptOnLanguageSelection();
        }

    }

    @Override
    public void openLanguageActivity() {
        // Fixed arguments: this path is not a long press, and it always reports "other" with the
        // add more languages icon.
        openLanguagesActivity(false, "other", "add_more_languages", "other");
    }

    public void openThemeActivity() {
        if (CommonUtils.isAnalyticsEnabled()) {
            try {
                AppPrefs.getInstance().setAppOpenSource("keyboard");
                AppPrefs.getInstance().apply();
                Intent intent = new Intent(this, ThemeActivity.class);
                // When the app is not in the foreground, the activity starts in a cleared new task
                // with source 0.
                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("source", 0);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("field_id", getEditorFieldId());
                startActivity(intent);

                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("source", 0);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("field_id", getEditorFieldId());
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // With analytics disabled, the themes settings panel opens instead of ThemeActivity.
            openPPView(SettingType.THEMES);
        }
    }

    /**
     * @param text to be pasted
     */
    @Override
    public void pasteClipboard(String text) {

        // Portrait is assumed when resources or configuration are unavailable.
        boolean isPortraitMode = true;
        Resources resources = this.getResources();
        if (resources != null) {
            final Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                isPortraitMode = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
            }
        }

        boolean isSecureField = packageName != null && AdPlacementChecker.INSTANCE.canShowAd(this, packageName, isPortraitMode);

        if (isSecureField) {
            // Predictions are switched off while the text is committed and re-enabled through
            // mHandler afterwards.
            sCanShowPredictions = false;
            sendTextToConnectedInput(text);
            mHandler.allowPredictions();
        }
    }

    /**
     * Calls are serialized on this instance, and blank messages are ignored.
     */
    public synchronized void personaliseWords(String message) {
        if (ValueUtils.isNotBlank(message)) {
            mInputLogic.addSentenceToUserHistoryDictionary(mSettings.getCurrent(), message);
        }
    }

    /**
     * Called when a suggestion has been picked manually.
     *
     * @param suggestionInfo meta information of the clicked suggestion.
     */
    @Override
    public void pickSuggestionManually(final SuggestedWords.SuggestedWordInfo suggestionInfo, final int indexOfTouchPointOfSecondWord) {
        // Suggested text held by the switcher is cleared before InputLogic handles the pick.
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            if (mDictionaryFacilitator.getSmartComposeDictionary() != null) {
                mDictionaryFacilitator.getSmartComposeDictionary().resetPartialSuggestion();
            }
        }

        CommonUtils.performKeyboardHaptic();

        final SettingsValues currentSettings = mSettings.getCurrent();
        final int shiftState = mKeyboardSwitcher.getKeyboardShiftMode();
        final int currentKeyboardScriptId = mKeyboardSwitcher.getCurrentKeyboardScriptId();
        updateStateAfterInputTransaction(mInputLogic.onPickSuggestionManually(
                currentSettings, suggestionInfo, shiftState, currentKeyboardScriptId, mHandler, indexOfTouchPointOfSecondWord));
    }

    public void processClipboardItem(String text) {
        // This runs only when a recent clip text has been recorded and it is empty or differs from
        // the new text, ignoring case. When nothing is recorded yet (null), nothing is saved.
        if (mRecentClipBoardText != null && (mRecentClipBoardText.equalsIgnoreCase("")
                || !mRecentClipBoardText.equalsIgnoreCase(text))) {
            Single.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String currentClip = ClipboardHistoryManager.getInstance().getCurrentText();
                    ClipboardPresenter clipboardPresenter = new ClipboardPresenter(BobbleKeyboard.this, true);
                    if (ValueUtils.isBlank(currentClip)) {
                        ClipboardHistoryManager.getInstance().addClip(text);
                        ClipboardHistoryManager.getInstance().save();
                        clipboardPresenter.saveClip(text);
                        return true;
                    } else {
                        // The last character of the stored text is split off before comparing. If
                        // the rest equals the new text and that character is not
                        // ClipboardHistoryManager.DELIMITER, the clip counts as a duplicate and
                        // false is returned. For example, stored "abcZ" with new text "abc" is not
                        // added.
                        String lastChar = currentClip.substring(currentClip.length() - 1);
                        currentClip = currentClip.substring(0, currentClip.length() - 1);
                        if (text.equals(currentClip)
                                && !lastChar.equals(ClipboardHistoryManager.DELIMITER))
                            return false;
                        ClipboardHistoryManager.getInstance().addClip(text);
                        ClipboardHistoryManager.getInstance().save();
                        clipboardPresenter.saveClip(text);
                        return true;
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Boolean>() {

                        // The shared sCurrentClipboard record is overwritten only when the clip
                        // was added, and it is marked to be offered (isHidden) and not yet shown (isPinned).
                        // sCurrentClipboard must be non-null here.
                        public void onResult(Boolean aBoolean) {
                            if (aBoolean) {
                                sCurrentClipboard.name = text;
                                sCurrentClipboard.updatedAt = System.currentTimeMillis();
                                sCurrentClipboard.isHidden = true;
                                sCurrentClipboard.isPinned = false;
                                sCurrentClipboard.note = sUniqueSessionId;
                                BobbleKeyboard.this.mRecentClipBoardText = text;
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On error the recent clip text is left unchanged and the throwable is
                            // only printed.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {}

                        @Override
                        public void onSuccess(Boolean result) {
                            onResult(result);
                        }
                    });
        }
    }

    public void processContentActivityDict(String packageName) {
        if (contentIntentActivityProcessor == null) {
            return;
        }
        contentIntentActivityProcessor.processDictionary(packageName);
    }

    public void processEmojiExtraction(String suggestedWord) {
        try {
            // Styled font text is mapped back to the basic font before the emoji lookup.
            String wordWithoutStyle = FontsMapper.getInstance().getBasicFont(suggestedWord, FontPrefs.getInstance().getKeyboardSelectedFontId());
            // tryLock skips the word instead of waiting while another thread holds the map lock.
            if (mSuggestedWordToEmojiMapLock.tryLock()) {
                try {
                    LinkedHashSet<EmojiWithScore> emojis = getEmojisFromInput(wordWithoutStyle);
                    if (mKeyboardSwitcher != null) {
                        mKeyboardSwitcher.recentSuggestedEmojiHolder.insert(emojis);
                    }
                } finally {
                    mSuggestedWordToEmojiMapLock.unlock();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UsedForTesting
    public void recycle() {
        // Both receivers must already be registered; unregisterReceiver throws
        // IllegalArgumentException otherwise.
        unregisterReceiver(mDictionaryDumpBroadcastReceiver);
        unregisterReceiver(mConnectivityAndRingerModeChangeReceiver);
        mInputLogic.recycle();
    }

    @Override
    public void refreshSuggestions() {
        mInputLogic.restartSuggestionsOnWordTouchedByCursor(
                mSettings.getCurrent(),
                true /* includeResumedWordInSuggestions */,
                mKeyboardSwitcher.getCurrentKeyboardScriptId() /* keyboardScriptId */);
    }

    public final void removeOverlayView() {
        removeOverlayViewInternal();
    }

    public void removeSmartEmojiView() {
        if (smartEmojiBubble != null) {
            smartEmojiBubble.removeExistingView(mInputView);
        }
    }

    @Override
    public void resetStatesSetByBackSpaceSlideMode(boolean canAllowSuggestionUpdate) {
        // One flag drives both suggestion updates and composing-region updates.
        allowSuggestionUpdate(canAllowSuggestionUpdate);
        allowSetComposingRegion(canAllowSuggestionUpdate);
        isDeletedTextInSuggestion = false;
    }

    /**
     * for resetting suggest word dictionary at runtime
     */
    public void resetSuggestMainDict() {
        try {
            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            // The main dictionary is force-reloaded with the current locale and the contacts and
            // personalisation flags. Failures are only printed.
            mDictionaryFacilitator.resetDictionaries(
                    this /* context */, mDictionaryFacilitator.getLocale(),
                    currentSettingsValues.mUseContactsDict, currentSettingsValues.mUsePersonalizedDicts,
                    true/* forceReloadMainDictionary */, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTheme() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.updateSuggestionStripTheme();
        }
        // The strip background is made transparent only when a theme is set.
        if (CurrentKeyboardTheme.getInstance().getTheme() != null) {
            if (mSuggestionStripView != null) {
                mSuggestionStripView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * When input attributes are null, nothing is committed and onTextUpdate is skipped.
     */
    public final void sendTextToConnectedInput(String text) {
        final InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;

        if (inputAttributes == null) return;

        // In phone fields the text is committed only if all of it matches Patterns.PHONE.
        // onTextUpdate still runs when it does not match.
        if (inputAttributes.mIsPhone) {
            Matcher m = Patterns.PHONE.matcher(text);
            if (m.matches() && m.groupCount() > 0) {
                String phoneNumber = m.group(0);
                if (ValueUtils.isNotBlank(phoneNumber)) {
                    commitTextForFont(phoneNumber);
                }
            }
        } else {
            commitTextForFont(text);
        }

        onTextUpdate(text);
    }

    public void setEmojis(ArrayList<String> emojis) {
        // The assignment is silently dropped if reentrantLock is held elsewhere. Unlock runs only
        // after a successful tryLock.
        if (reentrantLock.tryLock()) {
            mEmojis = emojis;
            reentrantLock.unlock();
        }
    }

    public void setEmojisNew(LinkedHashSet<String> emojis) {
        // Same rule as setEmojis: the value is dropped while the lock is held.
        if (reentrantLock.tryLock()) {
            mEmojisNew = emojis;
            reentrantLock.unlock();
        }
    }

    @Override
    public void setExtractView(final View view) {
        // The old view is captured before super.setExtractView so the listener can be detached
        // from it.
        final TextView oldExtractEditText = mExtractEditText;
        super.setExtractView(view);
        final TextView newExtractEditText = (view == null) ? null
                : view.findViewById(android.R.id.inputExtractEditText) instanceof TextView
                ? (TextView) view.findViewById(android.R.id.inputExtractEditText)
                : null;
        // The pre-draw listener stays attached only to the current extract TextView. When the view
        // is unchanged, returning here keeps it from being added twice.
        if (oldExtractEditText == newExtractEditText) {
            return;
        }
        if (oldExtractEditText != null) {
            oldExtractEditText.getViewTreeObserver().removeOnPreDrawListener(mExtractTextViewPreDrawListener);
        }
        mExtractEditText = newExtractEditText;
        if (newExtractEditText != null) {
            newExtractEditText.getViewTreeObserver().addOnPreDrawListener(mExtractTextViewPreDrawListener);
        }
    }

    @Override
    public void setInputView(final View view) {
        super.setInputView(view);
        mInputView = view;
        // The height is read from the previous bar before the field is replaced, so the new bar
        // keeps the old height. On the first call it is 0.
        final int titleBarHeight = (mFakeNavigationBar == null) ? 0 : mFakeNavigationBar.getHeight();
        // The view must contain fake_navigation_bar and suggestion_strip_view, since both are
        // dereferenced without a null check.
        mFakeNavigationBar = view.findViewById(R.id.fake_navigation_bar);
        ViewGroup.LayoutParams params = mFakeNavigationBar.getLayoutParams();
        params.height = titleBarHeight;
        mFakeNavigationBar.setLayoutParams(params);
        WindowInsetsHelper.attachInsetsListener(view, mFakeNavigationBar);

        mSuggestionStripView = (SuggestionStripView) view.findViewById(R.id.suggestion_strip_view);
        mSuggestionStripView.setKeyboardActionListener(this);
        CurrentKeyboardTheme.getInstance().getTheme();

        if (hasSuggestionStripView()) {
            mSuggestionStripView.setListener(this, view);
        }

    }

    public void setKeyboardLanguage(LayoutsModel keyboardLanguageModel, final boolean keepFont, final boolean keepKeyboardMode) {
        // The language factory is updated first. Font and subtype failures are printed rather than
        // thrown, so the menu bar and the flag reset below still run.
        KeyboardLanguageFactory.getInstance().setKeyboardLanguage(keyboardLanguageModel);
        try {
            if (!keepFont) {
                updateCurrentFont();
            }
            changeSubtype(keepFont, keepKeyboardMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The menu bar is shown for every layout type except transliteration, compared ignoring
        // case. getType() must not return null.
        if (!keyboardLanguageModel.getType().equalsIgnoreCase("transliteration")) {
            showMenubarOnLanguageChange();
        }
        sDefaultSuggestedWordShown = false;
    }

    @Override
    public void setNeutralSuggestionStrip() {
        // The strip is cleared with EMPTY, and the transliterator is again allowed to replace the
        // composing word.
        final SuggestedWords suggestedWords = SuggestedWords.EMPTY;
        mInputLogic.mWordComposer.setCanReplaceWithTransliterator(true);
        setSuggestedWords(suggestedWords);
    }

    @Override
    public void setParametersForBackSpaceSlideMode() {
        // The pending suggestion update is cancelled and input is finished before the committed
        // text is read. This way the snapshot reflects the state the slide starts from.
        mHandler.cancelSuggestionUpdate();
        mInputLogic.finishInput();

        // Both ends begin at the last space-bar slide position. The start is then clamped to the
        // last index of the snapshot so that the leftward scan begins inside the string. An empty
        // snapshot gives a start of -1, and the scan then does nothing.
        backSpaceSlideLastStartCurPos = backSpaceSlideLastEndCurPos = spaceBarSlideLastEndCursPos;
        prevStringBackSpaceSlide = mInputLogic.mConnection.mCommittedTextBeforeComposingText.toString();
        // The length is kept separately because the rightward scan is bounded by it.
        lengthPrevStringBackSpaceSlide = prevStringBackSpaceSlide.length();
        if (backSpaceSlideLastStartCurPos >= prevStringBackSpaceSlide.length()) {
            backSpaceSlideLastStartCurPos = prevStringBackSpaceSlide.length() - 1;
        }
    }

    public void setPopTextView() {
        popTextHandler.setPopText();
    }

    public void setPopTextViewInternal() {
        // Nothing is set up unless media sharing is enabled, storage is ready and analytics is
        // enabled.
        if (!MediaShareUtil.isPreferenceEnabled()) {
            return;
        }

        if (!CommonUtils.isStorageReady(this)) {
            return;
        }

        if (!CommonUtils.isAnalyticsEnabled()) {
            return;
        }

        InputAttributes inputAttributes = getInputAttributes();

        // A PopText session is allowed only for a valid content package other than this app's own.
        // The field must also be a general text input, not secure, and must allow GIF and sticker
        // icons.
        PopTextActionHandler.updatePopTextCurrentSession(ValueUtils.isNotBlank(packageName) && CommonUtils.isValidContentPackage(packageName)
                && !packageName.contains(BobbleConstants.PACKAGE_NAME) && inputAttributes != null && inputAttributes.mIsGeneralTextInput
                && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                && inputAttributes.canShowGifAndStickerIcon);
        PopTextActionHandler.setUpPopTextView(currentKeyboardLanguageCode);

        // The right strip is refreshed only when the strip, its right view, the switcher and the
        // keyboard all exist.
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null &&
                mKeyboardSwitcher != null && mKeyboardSwitcher.getKeyboard() != null) {
            mSuggestionStripView.mRightStripView.onUpdateText(AcidTextHolder.getInstance().getText(),
                    true, mKeyboardSwitcher.getKeyboard().getProximityInfo(),
                    mContentIconDictionary, packageName);
        }
    }

    /**
     * Moves the start of the backspace-slide selection by whole words over the text snapshot taken
     * in setParametersForBackSpaceSlideMode, while the end stays where the slide began. A negative
     * count moves the start left and a positive count moves it right.
     */
    @Override
    public void setSelectionOnBackSpaceSlide(int numberOfWordsToMoveBackSpaceSlideMode) {
        int i;

        // The leftward scan first skips spaces next to the cursor, then counts a word at each
        // space that follows a non-space run. It stops on the N-th such space without counting it,
        // so the start lands just after that space. For example, with "ab cd " and start 6, -1
        // gives count 3 and start 3, which selects "cd ". Reaching index 0 without enough words
        // moves the start to 0.
        if (numberOfWordsToMoveBackSpaceSlideMode < 0) {
            // At position 0 there is nothing further left to take into the selection.
            if (backSpaceSlideLastStartCurPos == 0) {
                return;
            }

            int count = 0;
            int wordCountBeforeCursor = 0;
            boolean encounteredNonSpaceChar = false;
            i = backSpaceSlideLastStartCurPos - 1;

            while (i >= 0) {
                if (!encounteredNonSpaceChar) {
                    if (prevStringBackSpaceSlide.charAt(i) != ' ') {
                        encounteredNonSpaceChar = true;
                    }
                } else {
                    if (prevStringBackSpaceSlide.charAt(i) == ' ') {
                        wordCountBeforeCursor++;
                        if (wordCountBeforeCursor == numberOfWordsToMoveBackSpaceSlideMode * -1) {
                            break;
                        }

                        encounteredNonSpaceChar = false;
                    }
                }

                i--;
                count++;
            }

            backSpaceSlideLastStartCurPos = backSpaceSlideLastStartCurPos - count;
            for (i = 0; i < 5; i++) {
                mInputLogic.mConnection.setSelection(backSpaceSlideLastStartCurPos, backSpaceSlideLastEndCurPos);
            }
        } else if (numberOfWordsToMoveBackSpaceSlideMode > 0) {
            // Once the start has reached the end, the selection is empty and there is nothing left
            // to give back.
            if (backSpaceSlideLastStartCurPos >= backSpaceSlideLastEndCurPos) {
                return;
            }

            int count = 0;
            int wordCountAfterCursor = 0;
            boolean encounteredNonSpaceChar = false;
            // The rightward scan skips leading spaces, then treats a whole run of spaces after a
            // word as part of that word. For example, with "ab cd ", start 0 and 1, the count is 3
            // (a, b and the space), so the start becomes 3 and the selection shrinks to "cd ".
            i = backSpaceSlideLastStartCurPos;
            while (i > -1 && i < lengthPrevStringBackSpaceSlide) {
                if (!encounteredNonSpaceChar) {
                    if (i < prevStringBackSpaceSlide.length()) {
                        if (prevStringBackSpaceSlide.charAt(i) != ' ') {
                            encounteredNonSpaceChar = true;
                        }
                    }
                } else {
                    if (i < prevStringBackSpaceSlide.length()) {
                        if (prevStringBackSpaceSlide.charAt(i) == ' ') {
                            while (i < lengthPrevStringBackSpaceSlide && prevStringBackSpaceSlide.charAt(i) == ' ') {
                                count++;
                                i++;
                            }

                            wordCountAfterCursor++;
                            if (wordCountAfterCursor == numberOfWordsToMoveBackSpaceSlideMode) {
                                break;
                            }

                            encounteredNonSpaceChar = false;
                        }
                    }
                }

                i++;
                count++;
            }

            backSpaceSlideLastStartCurPos = backSpaceSlideLastStartCurPos + count;
            for (i = 0; i < 5; i++) {
                mInputLogic.mConnection.setSelection(backSpaceSlideLastStartCurPos, backSpaceSlideLastEndCurPos);
            }
        }
    }

    public void setTopBarVisibility(boolean visible) {
        if (mSuggestionStripView == null) {
            return;
        }
        if (visible) {
            mSuggestionStripView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the strip takes no layout space.
            mSuggestionStripView.setVisibility(View.GONE);
        }
    }

    public boolean shareFormat(Uri mediaUri, String mimeType) {
        boolean success = false;
        // Unsupported MIME types return false without committing anything.
        if (isFormatDirectShareSupported(mimeType)) {
            success = InputContentCommitter.getInstance(getApplicationContext()).commitContent("", mimeType, mediaUri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());
        }
        return success;
    }

    public boolean shareGif(Uri mediaUri) {
        return KeyboardHelpersKt.commitStickerImage(this, mediaUri, null);
    }

  /**
   * Without network, this only logs, resets the location icon, shows a toast and returns to the
   * keyboard view. With network, the click is counted and logged before the permission and GPS
   * checks.
   */
  public void shareLocation(SettingsView settingsView, String from) {
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      settingsView.handleShareLocationClick();
      AppPrefs.getInstance().setLocationClickedCounter();
      LocationEventUtil.Companion.logLocationIconClicked();
      if (CommonUtils.hasLocationPermission(getApplicationContext(), true)) {
        if (CommonUtils.isGpsEnabled(getApplicationContext())) {
          LocationEventUtil.Companion.logBackgroundEvent("location_requested");
          LocationUtils.Companion.fetchLocation(new LocationAddressResolver(this, settingsView));
        } else {
          // Permission is already granted on this path, so the never-ask-again flag is cleared
          // before asking for GPS.
          if (AppPrefs.getInstance().getLocationPermissionNeverAskAgain()) {
            AppPrefs.getInstance().setLocationPermissionNeverAskAgain(false);
          }
          Intent gpsLocationOnIntent = new Intent();
          // The editor field id travels with the GPS request.
          gpsLocationOnIntent.putExtra("field_id", getEditorFieldId());
          gpsLocationOnIntent.putExtra("from", "shareLocationView");
          LocationUtils.Companion.requestGpsEnable(gpsLocationOnIntent);
        }
      } else {
        // A toast is shown only when the permission request returns false.
        if (!LocationUtils.Companion.requestLocationPermission(
                this,
                from,
                getEditorFieldId(),
                false)) {
          CommonUtils.showToastIfAllowed(
              getApplicationContext(),
              getApplicationContext().getString(R.string.please_enable_location_permission));
        }
      }
    } else {
      LocationEventUtil.Companion.logNoInternetToastViewed(true);
      settingsView.setLocationIconImageDrawable();
      CommonUtils.showToastIfAllowed(
          getApplicationContext(),
          getApplicationContext().getString(R.string.no_internet_connection));
      KeyboardSwitcher.getInstance().showKeyboardView(true);
    }
  }


  public boolean shareSticker(Uri sticker) {
    return KeyboardHelpersKt.commitStickerImage(this, sticker, null);
  }


  /**
   * Videos go through the same commit path as stickers.
   */
  public boolean shareVideo(Uri sticker) {
    return KeyboardHelpersKt.commitStickerImage(this, sticker, null);
  }

  public void shareWebScreenSort(Uri uri, String text) {
    String extension = FileUtil.getExtension(uri.toString());
    String defaultMimeType = BobbleConstants.DEFAULT_SHARE_MIME_TYPE;
    String currentPackageName = getCurrentPackageName();
    // WhatsApp and WhatsApp Business get WebP files with a dedicated MIME type. Every other app or
    // extension uses the default type.
    String mimeType =
        currentPackageName != null
                && (currentPackageName.equalsIgnoreCase("com.whatsapp")
                    || currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"))
                && extension.equalsIgnoreCase("webp")
            ? BobbleConstants.WHATSAPP_WEBP_MIME_TYPE
            : defaultMimeType;
    // Slack gets the image through a share intent instead of the input connection
    if (currentPackageName != null && currentPackageName.equalsIgnoreCase("com.Slack")) {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setPackage(currentPackageName);
      if (ValueUtils.isNotBlank(text)) {
        intent.putExtra("android.intent.extra.TEXT", text);
      }
      intent.putExtra("android.intent.extra.STREAM", uri);
      intent.setType("image/*");
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
      // context and not from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getApplicationContext().startActivity(intent);
      return;
    }
    // text must be non-null on this path. It is sent to the field before the image is committed.
    if (!text.isEmpty()) {
      sendTextToConnectedInput(text);
    }
    InputContentCommitter.getInstance(getApplicationContext())
        .commitContent("", mimeType, uri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());
  }

  public boolean shouldShowLanguageSwitchKey() {
    try {
      final boolean enabledWhenPreferenceEnabled =
          mSettings.getCurrent().isLanguageSwitchKeyEnabled();
      // The window token is null until the input window is attached. In that case the preference
      // alone decides.
      final IBinder token = getWindow().getWindow().getAttributes().token;
      if (token == null) {
        return enabledWhenPreferenceEnabled;
      }
      return mRichImm.shouldOfferSwitchingToNextInputMethod(token, enabledWhenPreferenceEnabled);
    } catch (Exception e) {
      // Any failure hides the language switch key.
      e.printStackTrace();
    }

    return false;
  }

  /**
   * All four relaunch flags are cleared and the suggestion overlay is removed before the requested
   * tab opens, so no earlier relaunch request remains set.
   */
  public void showContentTabOnRelaunch(
      ContentType type, int categoryId, Bundle showContentTabOnRelaunch) {
    mShowGIFsOnRelaunch = false;
    mShowStickersOnRelaunch = false;
    mShowFontOnRelaunch = false;
    mShowEmojiOnRelaunch = false;
    KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
    toggleContent(type, categoryId, showContentTabOnRelaunch);
  }

  public final void showCustomView(View customView) {
    showCustomViewInternal(customView);
  }

  public void showDefaultContextualPrompt(Prompt prompt) {
    Settings settings = Settings.getInstance();
    // Contextual prompts are not shown in landscape.
    if (settings.getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      return;
    }
    processContextualPromptData(prompt, "", true);
  }

  public final void showKeyboardView() {
    showKeyboardViewInternal();
  }

  public void showMenuAfterSwiping() {
    mSuggestionStripView.showMenuAfterSwiping();
  }

  public void showMenuBarAndHideSuggestion() {
    if (mSuggestionStripView != null) {
      mSuggestionStripView.showMenuBar();
    }
  }

  public void showMenubarOnLanguageChange() {
    if (mSuggestionStripView != null) {
      mSuggestionStripView.showMenuBarOnLanguageChange(isFullscreenMode());
    }
  }

  public final void showOverlayView(View overlayView) {
    showOverlayViewInternal(overlayView);
  }

  public void showSettingsScreen() {
    Intent intent = new Intent(this, MoreSettingsActivity.class);
    intent = intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent = intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.startActivity(intent);
  }

  /**
   * Shows suggested text near cursor for smart reply/compose visibility
   * @param text suggested text
   */
  @Override
  public void showSmartComposeOnEditText(String text) {

    // Blank text and any orientation other than portrait are ignored.
    if (text.trim().isEmpty()) return;
    if(Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) return; //show only on portrait

    KeyboardSwitcher keyboardSwitcher = mKeyboardSwitcher;
      if (keyboardSwitcher != null) {
        keyboardSwitcher.setSuggestedTextOnInputField(text, true);
      }
  }

  /* Shows the neutral strip, the user's e-mail accounts, contact numbers or the given
   * suggestions, depending on the input field.
   */
  @Override
  public void showSuggestionStrip(SuggestedWords suggestedWords) {
    // When the switcher vetoes the strip after a swipe, nothing runs, including the accessibility
    // update at the end.
    if(!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) return;

    SuggestedWords suggestedWordsToBeShown = suggestedWords;
    // An empty result is replaced by the shared EMPTY instance so that the identity checks below
    // match it.
    if (suggestedWords.isEmpty()) {
      suggestedWordsToBeShown = SuggestedWords.EMPTY;
    }

    // A neutral strip is shown for empty suggestions except in e-mail fields and in phone fields
    // that are not also date fields.
    boolean shouldSetNeutralStrip =
        SuggestedWords.EMPTY == suggestedWordsToBeShown
            && !mSettings.getCurrent().mInputAttributes.mIsEmail
            && (!mSettings.getCurrent().mInputAttributes.mIsPhone
                || mSettings.getCurrent().mInputAttributes.mIsDate);

      if (shouldSetNeutralStrip) {
        setNeutralSuggestionStrip();
      } else if (SuggestedWords.EMPTY == suggestedWordsToBeShown
             && mSettings.getCurrent().mInputAttributes.mIsEmail
             && ValueUtils.isBlank(getExtractedText())) {
      // In an e-mail field with no text, the user's accounts are offered. When none are found, the
      // empty list is shown.
      ArrayList<SuggestedWords.SuggestedWordInfo> emails = shouldFetchUserEmailAccounts();
      if (emails != null && emails.size() > 0) {
        setSuggestedWords(new SuggestedWords(emails, null, true, false, true, 6));
      } else {
        setSuggestedWords(suggestedWordsToBeShown);
      }
    } else if (SuggestedWords.EMPTY == suggestedWordsToBeShown
        && mSettings.getCurrent().mInputAttributes.mIsPhone
          && !mSettings.getCurrent().mInputAttributes.mIsDate) {
      // Phone fields that are not date fields offer contact numbers and fall back to the empty
      // list.
      ArrayList<SuggestedWords.SuggestedWordInfo> numbers = fetchUserContactNumbers();
      if (numbers != null && numbers.size() > 0) {
        setSuggestedWords(new SuggestedWords(numbers, null, false, false, false, 1));
      } else {
        setSuggestedWords(suggestedWordsToBeShown);
      }
    } else {
      Boolean isBigramsEnabled =
          AiKillSwitchPrefs.getInstance().isBigramTransliterationEnabled();
      // Bigram predictions are stored only when transliterating, when no word is being composed,
      // when the committed text is non-blank, and when the kill switch leaves bigram
      // transliteration on.
      if (isInTransliteration
          && this.mInputLogic != null
          && this.mInputLogic.mWordComposer != null
          && !this.mInputLogic.mWordComposer.isComposingWord()
          && this.mInputLogic.mConnection != null
          && this.mInputLogic.mConnection.mCommittedTextBeforeComposingText != null
          && ValueUtils.isNotBlank(this.mInputLogic.mConnection.mCommittedTextBeforeComposingText.toString())
          && isBigramsEnabled) {
        this.mInputLogic.mWordComposer.setBigramPredictions(suggestedWordsToBeShown);
      }
      setSuggestedWords(suggestedWordsToBeShown);
    }

    // The typed word comes from the original argument, not from the possibly substituted EMPTY
    // list.
    AccessibilityUtils.getInstance()
        .setAutoCorrection(suggestedWordsToBeShown, suggestedWords.mTypedWord);
  }

  @Override
  public void showWindow(boolean showInput) {
    // A failure to show the window is logged instead of propagating out of the service.
    try {
      super.showWindow(showInput);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every startActivity call in this class goes through this override, including the campaign,
   * rating and settings launches. A failing launch is logged here instead of being thrown to the
   * caller.
   */
  @Override
  public void startActivity(Intent intent) {
    try {
      super.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The mode is advanced first and then the new current layout is applied. Failures are only
   * logged.
   */
  public void switchToNextSubtype() {
    try {
      ActiveLanguages.getInstance().advanceCurrentMode();
      setKeyboardLanguage(
          ActiveLanguages.getInstance().getCurrentLayout(), false,
              true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void toggleActions() {
    this.mKeyboardSwitcher.toggleActions();
  }

  @Override
  public void toggleCampaign() {
    int redirectType = CampaignPrefs.getInstance().getRedirectType();
    Intent intent;
    // Redirect type 2 opens a stored app intent and type 1 opens a browser URL. Any other value
    // launches nothing but still counts and logs the tap.
    if (redirectType == 2) {
      String appIntent = CampaignPrefs.getInstance().getAppIntent();
      // A blank app intent returns before the tap is counted.
      if (ValueUtils.isBlank(appIntent)) {
        return;
      }

      try {
        // The stored string is parsed as an intent URI. A malformed string is logged, nothing
        // starts, and the tap is still counted below.
        intent = Intent.parseUri(appIntent, Intent.URI_INTENT_SCHEME);
        // The target opens in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    } else if (redirectType == 1) {
      String url = CampaignPrefs.getInstance().getBrowserUrl();
      // A blank URL returns before the tap is counted.
      if (ValueUtils.isBlank(url)) {
        return;
      }

      if (!url.startsWith("http")) {
        url = "http://" + url;
      }

      // When the stock browser and its search intent are both present, the URL is passed to it as
      // a search query rather than as a VIEW intent.
      if (AppHelper.isPackageInstalled("com.android.browser") && AppHelper.isIntentResolvable("com.android.browser.browser_search")) {
        intent = new Intent("android.intent.action.SEARCH");
        intent.putExtra("query", url);
        intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        startActivity(intent);
      } else {
        intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The VIEW intent is started only if some activity resolves it.
        if (intent.resolveActivity(getPackageManager()) != null) {
          this.startActivity(intent);
        }
      }
    }

    // The tap is counted after the launch attempt, so the logged count includes this tap.
    CampaignPrefs.getInstance().incrementTapCount();
    CampaignAnalytics.logEvent(1, CampaignPrefs.getInstance().getTapCount());
  }

  @Override
  public void toggleClipboard(boolean closeTapped, boolean openedFromBriefcase) {
    // Closing re-enables predictions, which opening the clipboard turns off.
    if (closeTapped) {
      sCanShowPredictions = true;
      removeOverlayView();
      return;
    }

    String tab = ClipboardHistoryManager.getInstance().getLastOpenedTab();
    // A briefcase opening is kept only when the last opened tab was "clips". Otherwise the
    // clipboard opens as if from anywhere else.
    if (openedFromBriefcase && tab.equalsIgnoreCase("clips")) {
      openedFromBriefcase = true;
    } else {
      openedFromBriefcase = false;
    }
    sCanShowPredictions = false;
    MintMicViewLoader.Companion.getInstance().hideMicView();
    KeyboardSwitcher.getInstance().toggleClipboard(openedFromBriefcase);
  }

  @Override
  public void toggleContent(ContentType type) {
    toggleContent(type, -1, null);
  }

  @Override
  public void toggleFonts(boolean showInput) {
    // Apps and fields that support fonts get the font content tab at the default category. All
    // others get a standalone FontsView overlay.
    if (StickerShareHelper.isFontSupported(packageName, this.getInputAttributes())) {
      int categoryId = FontPrefs.getInstance().getDefaultTextualContentCategoryId();
      AnalyticsEvents.logIconClicked(categoryId);
      toggleContent(ContentType.FONT, categoryId, null);
    } else {
      FontsView fontsView = new FontsView(this,this.getAllTextForFont(),false,ActiveLanguages.getInstance().getCurrentLayout().isQwerty());
      fontsView.setFontsViewActionListener(new FontsView.FontChangeListener() {
        @Override
        public void onFontChanged(CharSequence sample) {
          // The overlay, strip selections and shared text are cleared before the sample is
          // committed. The current font is then re-read so the indicator and mapper match the
          // stored choice.
          BobbleKeyboard.this.removeOverlayView();
          if (BobbleKeyboard.this.mKeyboardSwitcher != null) {
            BobbleKeyboard.this.mKeyboardSwitcher.resetKeyboardOverlay();
          }
          getSuggestionStripView().removeSelections();
          getSuggestionStripView().removeIconSelectionColor();
          BobbleKeyboard.this.clearTextOnShare();

          BobbleKeyboard.this.commitTextForFont(sample);
          BobbleKeyboard.this.updateCurrentFont();

          KeyboardSwitcher.getInstance().changeFontOrder();
        }
      });
      if (mKeyboardSwitcher != null) {
        // The auto IME mode is reset before the font overlay replaces the keyboard.
        mKeyboardSwitcher.resetAutoIMEMode();
      }
      showOverlayView(fontsView);
    }
  }

  @Override
  public void toggleKeyboard() {
    showKeyboardView();
  }

  @Override
  public void toggleMicViewLoaderState() {
    if(mKeyboardSwitcher == null) return;
    mKeyboardSwitcher.switchToVoiceTOTextView();
  }

  @Override
  public void togglePayment() {
    KeyboardSwitcher.getInstance().togglePayment();
  }

  @Override
  public void toggleRatings(int rate) {
    // Only a five-star rating opens the Play Store and sends a ratings report. Every lower rating
    // goes to the feedback mail.
    if (rate == 5) {
      try {
        Uri uri = Uri.parse("market://details?id=" + BobbleConstants.PACKAGE_NAME);
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        if (!BobbleApp.getInstance().isAppInForeground()) {
          // Outside the foreground the store opens in a cleared new task. In the foreground only
          // FLAG_ACTIVITY_NEW_TASK is set.
          goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
          goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(goToMarket);
        SettingEvents.logLandedOnGooglePlayRating();
      } catch (ActivityNotFoundException e) {
        // This fallback opens the web store page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + BobbleConstants.PACKAGE_NAME));
        startActivity(intent);
      }

      HashMap<String, String> params = new HashMap<>();
      params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
      params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
      params.put("sdkVersion", Build.VERSION.RELEASE);
      params.put("type", "ratings");
      params.put("deviceType", "android");
      params.put("ratings", String.valueOf(5));
      NetworkApi.sendFeedback(params, null);
    } else {
      FeedbackMailer.sendFeedback(this, rate, true);
    }
  }

  @Override
  public void toggleSearch() {
          mKeyboardSwitcher.openContentSearchPanel("", "", true);
  }

  @Override
  public void toggleSettings(boolean closeTapped, final boolean shouldOpenLocationView) {
    // Closing only removes the overlay and resets the keyboard overlay state.
    if (closeTapped) {
      removeOverlayView();
      if (mKeyboardSwitcher != null) {
        mKeyboardSwitcher.resetKeyboardOverlay();
      }
      return;
    }

    if (mKeyboardSwitcher != null) {
      mKeyboardSwitcher.resetContextualPromptFlag();
      mKeyboardSwitcher.updateKeyboardOverlay();
    }
    final SettingsView settingsView = new SettingsView(this);
    settingsView.update(this.getCurrentPackageName(), this.getCurrentLanguageCode(), this.getInputAttributes());
    settingsView.setSettingsViewListener(new SettingsListener() {
      @Override
      public void onClose() {
        // The strip UI is reset only while the settings icon is still selected.
        if (BobbleKeyboard.this.mKeyboardSwitcher != null
                && getSuggestionStripView().mLeftStripView != null
                && getSuggestionStripView().mLeftStripView.mSettingsIcon.isSelected()) {
          BobbleKeyboard.this.mKeyboardSwitcher.resetSuggestionStripViewUi();
        }
      }

      @Override
      public void onSettingSelected(SettingType type) {
        switch(type) {
          case USER_PROFILE:
            BobbleKeyboard.callOpenUserProfileActivity(BobbleKeyboard.this);
            break;
          case LOGIN:
            BobbleKeyboard.callOpenLoginActivity(BobbleKeyboard.this);
            break;
          case SETTINGS:
            BobbleKeyboard.this.openSettingsActivity();
            break;
          case LANGUAGES:
            LanguageEventLogger.logLanguagesIconClicked();
            BobbleKeyboard.this.openLanguagesActivity(false, "other", "other", "other");
            break;
          case THEMES:
            BobbleKeyboard.this.openThemeActivity();
            break;
          case CLIPBOARD:
            BobbleKeyboard.this.toggleClipboard(false, false);
                        break;
          case MI_MUSIC:
                        BobbleKeyboard.this.onMusicIconTap();
                        break;
          case LOCATION:
            BobbleKeyboard.this.shareLocation(settingsView, "share_location_icon");
            break;
          case FONTS:
                        getSuggestionStripView().removeSelections();
            getSuggestionStripView().removeIconSelectionColor();
           BobbleKeyboard.this.toggleContent(ContentType.FONT);
            break;
          case STICKERS:
            BobbleKeyboard.callOpenStickerActivity(BobbleKeyboard.this);
            break;
        }
      }

      @Override
      public void onClipboardIconTap(View clipboardIcon, boolean showClipboard) {
        getSuggestionStripView().onClipboardIconTap(clipboardIcon, showClipboard);
      }
    });
    // Location sharing starts before the settings overlay is shown.
    if (shouldOpenLocationView) {
      this.shareLocation(settingsView, "share_location_icon");
    }

    this.showOverlayView(settingsView);
  }

  @Override
  public void toggleVoice() {
    toggleMicViewLoaderState();
  }

  /**
   * Passes the auto IME strip view on to the keyboard switcher
   */
  @Override
  public void updateAutoImeStripView(View autoImeView, boolean shouldUpdate) {
    if (mKeyboardSwitcher != null)
    mKeyboardSwitcher.updateAutoImeStripView(autoImeView, shouldUpdate);
  }

    public void updateContentSuggestion() {
      if(contentSuggestionView != null && mTextHolder != null)
        contentSuggestionView.onTextInput(mTextHolder.getText(), isPoptextVisible(),false);
    }

  public void updateCurrentFont() {
    try {
      // The indicator is visible only for a non-zero font id with a QWERTY layout. The mapper is
      // updated even when the strip view is null.
      currentFontId = FontPrefs.getInstance().getKeyboardSelectedFontId();
      if (mSuggestionStripView != null) {
        if (currentFontId != 0 && ActiveLanguages.getInstance()
            .getCurrentLayout()
            .isQwerty()) {
          mSuggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.VISIBLE);
        } else {
          mSuggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.GONE);
        }
      }

      FontsMapper.getInstance().setCurrentFont(currentFontId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void updateFullscreenMode() {
    super.updateFullscreenMode();


    try {
      final Window rootView = getWindow().getWindow();

      // In fullscreen mode the input area wraps its content, otherwise it fills the parent.
      int requestedHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      // The window itself always fills its parent. Only the input area and the input view switch
      // height.
      ViewLayoutUtils.updateLayoutHeightOf(rootView, ViewGroup.LayoutParams.MATCH_PARENT);
      if (mInputView != null) {
        if (isFullscreenMode()) {
          requestedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final View inputArea = rootView.findViewById(android.R.id.inputArea);
        ViewLayoutUtils.updateLayoutHeightOf(inputArea, requestedHeight);
        // Bottom gravity keeps a wrapped input area at the bottom of the full-height window.
        ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
        ViewLayoutUtils.updateLayoutHeightOf(mInputView, requestedHeight);
      }

      // Input logic learns the fullscreen state even when mInputView is null.
      mInputLogic.onUpdateFullscreenMode(isFullscreenMode());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * Handles a layout update within one language by reloading only the resources whose URIs
     * differ. A null layout throws and is swallowed. Any failure also stops the checks after it,
     * while reloads already started keep running.
     */
    public void updateLanguage(LayoutsModel oldLayout, LayoutsModel newLayout) {
        try {
            Logger.logDebug("LanguageDebugging", "updateLanguage() called");
            // Layouts of different language ids are ignored here; nothing is reloaded.
            if (oldLayout.getLanguageId() != newLayout.getLanguageId()) {
                return;
            }

            // comparing dictionary uri
            boolean isReloadMainDictionary = false;
            // setPackage limits the reload broadcast to this app's own receivers. The flag set
            // here suppresses the separate AI dictionary broadcast below.
            if (!ValueUtils.equal(oldLayout.getDictionaryUri(), newLayout.getDictionaryUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading main dictionary");
                Intent dictionaryIntent = new Intent();
                dictionaryIntent.setAction("com.reload.dictionary");
                dictionaryIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(dictionaryIntent);
                isReloadMainDictionary = true;
            }

            if (!ValueUtils.equal(oldLayout.getKeywordEmojiMappingUri(), newLayout.getKeywordEmojiMappingUri())
                    || !ValueUtils.equal(oldLayout.getLatinKeywordEmojiMappingUri(), newLayout.getLatinKeywordEmojiMappingUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading emoji mapping");
            }

            if (!ValueUtils.equal(oldLayout.getTransliterationMappingUri(), newLayout.getTransliterationMappingUri())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading transliteration mapping");

                // Transliteration is rebuilt only while it is active and the current subtype
                // carries a TransliterationMethod extra. A failure is logged and the remaining URI
                // checks still run.
                if (isInTransliteration) {
                    final InputMethodSubtype currentSubtype = mSubtypeSwitcher.getCurrentSubtype();
                    if (currentSubtype.containsExtraValueKey("TransliterationMethod")) {
                        try {
                            String transliterationMethod = currentSubtype.getExtraValueOf("TransliterationMethod");
                            mInputLogic.enableTransliteration(true, transliterationMethod, getApplicationContext(), System.currentTimeMillis(), mSubtypeSwitcher.getCurrentSubtypeLocale());
                        } catch (Exception e) {
                            Logger.logError("LanguageDebugging", "Error in loading transliteration", e);
                        }
                    }
                }
            }

            if (!ValueUtils.equal(oldLayout.getTransliterationModelURI(), newLayout.getTransliterationModelURI())) {
                Logger.logDebug("LanguageDebugging", "updateLanguage() - reloading transliteration wfst mapping");
                if (isInTransliteration) {
                    mInputLogic.applyFSTTransliterationWithDebounce(true, getApplicationContext(), System.currentTimeMillis());
                }
            }

            // When the main dictionary broadcast was sent, no AI dictionary broadcast follows,
            // even if the prediction model URI changed too.
            if (!isReloadMainDictionary && !ValueUtils
                    .equal(oldLayout.getWordPredictionModelResourcesFileUri(), newLayout.getWordPredictionModelResourcesFileUri())) {
                Intent aiDictionaryIntent = new Intent();
                aiDictionaryIntent.setAction("com.reload.aidictionary");
                aiDictionaryIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                BobbleApp.getInstance().getApplicationContext().sendBroadcast(aiDictionaryIntent);
            }

            // Unlike the checks above, this comparison ignores case, so URIs differing only in
            // letter case do not reload the content dictionary.
            if (ValueUtils.notEqualsIgnoreCase(oldLayout.getContentIntentDetectionDictionaryURIOrMerged(),
                    newLayout.getContentIntentDetectionDictionaryURIOrMerged())) {
                BobbleApp.getInstance().runInBootAwareMode(mBobbleKeyboardHeavyTaskRunnable::loadContentDict);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The color is applied on a background task and observed on the main thread. Its subscription
     * lives in mCompositeDisposableKBClose and is disposed with that bag.
     */
    public void updateNavbarColor(boolean isRunnable) {
        mCompositeDisposableKBClose.add(Completable
                .fromRunnable(() -> navbarColorTask(isRunnable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    @Override
    public void updatePopTextFont() {
        cleanPopText();
        setPopTextView();
    }

    /**
     * With isReloadDictionary false, the stored settings are reused and only feedback and
     * dictionary subtypes are refreshed. A non-null newSubtype limits dictionaries to that one
     * subtype; null uses every enabled subtype. Errors are reported as non-fatal and not rethrown.
     */
    void loadSettings(InputMethodSubtype newSubtype, boolean isReloadDictionary) {
        try {
            final Locale locale = mSubtypeSwitcher.getCurrentSubtypeLocale();
            final EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (editorInfo != null) {
                final String packageName = editorInfo.packageName;
                if (packageName != null) {
                    // This rewrites inputType on the EditorInfo object itself, before
                    // InputAttributes is built, so the attributes see 180225.
                    if (packageName.equals("com.google.android.talk")
                            || editorInfo.inputType == 180289) {
                        editorInfo.inputType = 180225;
                    }
                }
            }
            final InputAttributes inputAttributes = new InputAttributes(editorInfo,
                    isFullscreenMode(), getPackageName());
            if (isReloadDictionary) {
                mSettings.loadSettings(this, locale, inputAttributes);
            }
            final SettingsValues currentSettingsValues = mSettings.getCurrent();
            AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(currentSettingsValues);
            if (newSubtype != null) {
                final List<InputMethodSubtype> enabledSubtypes = new ArrayList<>();
                enabledSubtypes.add(newSubtype);
                mDictionaryFacilitator.updateEnabledSubtypes(enabledSubtypes);
            } else {
                mDictionaryFacilitator.updateEnabledSubtypes(mRichImm.getMyEnabledInputMethodSubtypeList(true));
            }
            refreshPersonalizationDictionarySession(currentSettingsValues);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.reportNonFatal(e);
        }
    }

    /**
     * The finally block records the elapsed nanoseconds under the original codePoint for every
     * call, including the early return of a selecting tap and calls that threw.
     */
    @Override
    public void onCodeInput(int codePoint, int x, int y, boolean isKeyRepeat, int maxKp) {

        long keypressExecTimeStart = SystemClock.elapsedRealtimeNanos();
        try {
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.removeSmartComposePrompt();
            }
            onUserInput();
            mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            final int keyX = mainKeyboardView.getKeyX(x), keyY = mainKeyboardView.getKeyY(y);
            // Keyboard mode runs a two-press cycle per key; -7 skips it. Presses A, A, B, B give:
            // A is selected with no input, A is typed, B is selected with no input, B is typed.
            // Code 0 is never selected and is always typed. counter stays 1 after the first
            // selection, so the first branch only runs again once code 0 resets it.
            if (DimensionUtils.isKeyboardModeEnabled() && codePoint != -7) {
                // in keyboard mode the first tap on a key only selects it, further taps on it are handled
                if (!isTapped && counter == 0) {
                    tappedKeyCode = codePoint;
                } else if (codePoint != tappedKeyCode) {
                    isTapped = false;
                    if (codePoint == -1) {
                        KeyboardState.sISShiftTappedOnce = false;
                    }
                    if (codePoint == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }
                    if (codePoint == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                    tappedKeyCode = codePoint;
                }
                if (!isTapped) {
                    if (tappedKeyCode != 0 && codePoint == tappedKeyCode) {
                        isTapped = true;
                        if (codePoint == -1) {
                            KeyboardState.sISShiftTappedOnce = true;
                        } else {
                            KeyboardState.sISShiftTappedOnce = false;
                        }
                        if (codePoint == -3) {
                            KeyboardState.sIsSwitchAlphaTappedOnce = true;
                        } else {
                            KeyboardState.sIsSwitchAlphaTappedOnce = false;
                        }
                        if (codePoint == -17) {
                            KeyboardState.sIsT9SwitchTappedOnce = true;
                        } else {
                            KeyboardState.sIsT9SwitchTappedOnce = false;
                        }
                        counter = 1;
                        return;
                    }
                    tappedKeyCode = codePoint;
                    counter = 0;
                } else {

                    // Repeat presses of the selected key clear these two tapped-once flags but
                    // leave sISShiftTappedOnce as the selecting press set it.
                    if (codePoint == -3) {
                        KeyboardState.sIsSwitchAlphaTappedOnce = false;
                    }

                    if (codePoint == -17) {
                        KeyboardState.sIsT9SwitchTappedOnce = false;
                    }
                }
            }

            // Layout switcher use is persisted only while at least one non-Macronian language id
            // is active.
            if (-10 == codePoint && ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() > 0) {
                LanguagePrefs.getInstance().setLayoutSwitcherUsed(true);
                LanguagePrefs.getInstance().apply();
            }

            int finalKeyCode = codePoint;

            // Only the event sent to InputLogic gets -13; mKeyboardSwitcher.onCodeInput and the
            // latency record still get -1. A missing keyboard is treated like a non-alphabet one.
            if (-1 == codePoint) {
                Keyboard currentKeyboard = mKeyboardSwitcher.getKeyboard();
                if (currentKeyboard == null || !currentKeyboard.mId.isAlphabetKeyboard()) {
                    finalKeyCode = -13;
                }
            }

            if (-7 == codePoint) {
                mSubtypeSwitcher.switchToShortcutIME(this);
            }

            // Code point 32 is space. The no-argument Handler binds to the looper of the thread
            // that first handles a space. Each space posts one more run 100 ms later.
            if (codePoint == 32) {
                if (mSpaceAcidHandler == null) {
                    mSpaceAcidHandler = new Handler();
                }
                mSpaceAcidHandler.postDelayed(mSpaceAcidUpdateRunnable, 100);
            }

            final Event event = createSoftwareKeypressEvent(finalKeyCode, keyX, keyY, isKeyRepeat, maxKp);
            // InputLogic must consume the event before the switcher is told. That way the
            // auto-caps and recapitalize states it reads reflect the text after this key.
            updateStateAfterInputTransaction(
                    mInputLogic.onCodeInput(mSettings.getCurrent(), event,
                            mKeyboardSwitcher.getKeyboardShiftMode(), mKeyboardSwitcher.getCurrentKeyboardScriptId(),
                            mHandler));
            mKeyboardSwitcher.onCodeInput(codePoint, getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            handleSpaceAnimations(codePoint);
            // Unless the mic view is visible, any key press closes the voice input view.
            if (!MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView()) {
                mKeyboardSwitcher.closeVoiceInputView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long keypressExecTimeEnd = SystemClock.elapsedRealtimeNanos() - keypressExecTimeStart;
            mKpTimeRegisterer.addTime(new TimedId(codePoint, keypressExecTimeEnd));
        }
    }

    /**
     * Dropping the WFST transliterator on a language change comes before checkForTransliteration,
     * so the check cannot reuse the old language's object. Combining rules are set before the
     * keyboard is reloaded and suggestions are reset.
     */
    public void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype subtype, boolean languageChanged) {
        try {
            if (languageChanged) {
                mInputLogic.deleteWFSTTransliteratorObject();
            }
            checkForTransliteration(true, languageChanged, System.currentTimeMillis());
            mInputLogic.onSubtypeChanged(SubtypeLocaleUtils.getCombiningRulesExtraValue(subtype),
                    mSettings.getCurrent());
            loadKeyboard();
            resetSuggest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without analytics consent, only the privacy view is shown and nothing else here runs. The
     * suggestion drawer opens instead of content only in portrait. It also needs a type other than
     * FONT or EMOJI, no GIF extras, a closed drawer, and a visible poptext or a non-blank
     * suggestion.
     */
    @Override
    public void toggleContent(final ContentType contentType, final int id, final Bundle gifSuggestionExtras) {
        try {
            if (!CommonUtils.isAnalyticsEnabled()) {
                openPPView(contentType);
                return;
            }
            if (mKeyboardSwitcher != null) {
                mKeyboardSwitcher.resetContextualPromptFlag();
            }

            final String availableContentSuggestion = mSuggestionStripView.mRightStripView.getAvailableContentSuggestion(false);

            if (
                    (contentType != ContentType.FONT && contentType != ContentType.EMOJI) &&
                            !mIsContentSuggestionDrawerOpen && !isContentSuggestionDrawerVisible() &&
                            (isPoptextVisible() || ValueUtils.isNotBlank(availableContentSuggestion)) &&
                            gifSuggestionExtras == null &&
                            Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT) {

                // Any suggestion value other than the three below keeps the name "poptext".
                String name = "poptext";
                if (availableContentSuggestion.equals("poptext")) {
                    name = BobbleConstants.SOURCE_POPTEXT;
                } else if (availableContentSuggestion.equals("sd_indicator")) {
                    name = BobbleConstants.SOURCE_SD_INDICATOR;
                } else if (availableContentSuggestion.equals("content_shape")) {
                    name = BobbleConstants.SOURCE_CONTENT_SHAPE;
                }

                onContentSuggestionDrawerIndicatorClick(name);
                mSuggestionStripView.mRightStripView.cleanPopText(false, true, false);

                // This flag makes the next toggle fall through to the content view, which clears
                // it again.
                mIsContentSuggestionDrawerOpen = true;
                ContentEventLogger2.logSuggestionDrawerIconClicked(availableContentSuggestion, getCurrentPackageName(), sUniqueSessionId);
            } else {
                showContentView(contentType, id, gifSuggestionExtras);
                mIsContentSuggestionDrawerOpen = false;
                mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
                if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null)
                    mSuggestionStripView.mRightStripView.onCloseSuggestionDrawer();
            }

            // Logged after both branches for every type except EMOJI and FONT.
            if (contentType != ContentType.EMOJI && contentType != ContentType.FONT) {
                ContentEventLogger2.logClickedContentOnKbHome(sUniqueSessionId, packageName, availableContentSuggestion, mTextHolder.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepting opens the requested content. Exiting restores the keyboard, clears the strip's
     * selection state and shows a toast.
     */
    private void openPPView(ContentType contentType) {
        OnboardingPrivatePolicyView privacyView = new OnboardingPrivatePolicyView(this);
        privacyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardView();
                showContentView(contentType, null);
            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardView();
                mSuggestionStripView.removeSelections();
                mSuggestionStripView.removeIconSelectionColor();
                CommonUtils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });

        showCustomView(privacyView);
    }

    /**
     * The current text is stored in AcidTextHolder before the view is built. When
     * mKeyboardSwitcher is null, the emoji list stays empty and the view is not registered with
     * it.
     */
    private void showContentView(ContentType contentType, int id, Bundle arguments) {
        String text = getCurrentText();
        AcidTextHolder.getInstance().setText(text);

        if (CricketLiveScores.exists()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        ArrayList<String> emojiList = new ArrayList<>();
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            emojiList = mKeyboardSwitcher.getCurrentEmojiList();
        }

        ContentView contentView = new ContentView(this, getCurrentPackageName(), emojiList, arguments);
        if (mKeyboardSwitcher != null)
            mKeyboardSwitcher.setContentView(contentView);
        contentView.setCurrentInputText(getAllTextForFont());

        contentView.setKeyboardActionListener(this);
        contentView.setSearchListener(this);

        // id is used only for STICKER, GIF and FONT. Types are matched by enum name.
        if (contentType.name().equals("STICKER")) {
            contentView.setDeepLinkStickerPackIdFromPrompt(id);
        } else if (contentType.name().equals("GIF")) {
            contentView.setDeepLinkGifPackId(id);
        } else if (contentType.name().equals("FONT")) {
            contentView.setDefaultTextualContentCategory(id);
        } else if (!AiKillSwitchPrefs.getInstance().isMemeChatEnabled() && contentType.name().equals("MEME_CHAT")) {
            contentType = ContentType.STICKER;
        }

        contentView.update(getCurrentPackageName(), getCurrentLanguageCode(), getInputAttributes(), contentType);

        contentView.setContentViewListener(new ContentCallback() {
            @Override
            public void onTextSelected(CharSequence text) {
                showKeyboardView();
                clearTextOnShare();
                commitTextForFont(text);
                updateCurrentFont();
                KeyboardSwitcher.getInstance().changeFontOrder();
            }

            @Override
            public void onKeyboardTap() {
                // A Varnmala layout is re-applied before the keyboard is shown again.
                if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
                    LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                    setKeyboardLanguage(layoutsModel, true, false);
                }
                showKeyboardView();
                EmojiBarHelper.setEmojiBarText("");
                EmojiBarHelper.setEmojiBarVisible(false);
                if ((getSuggestionStripView() != null) &&
                        (getSuggestionStripView().mRightStripView != null) &&
                        (getSuggestionStripView().mRightStripView.mContentIcon != null))
                    getSuggestionStripView().mRightStripView.mContentIcon.handleContentIcon(false);
                callRelaunchPopText(BobbleKeyboard.this);
            }
        });
        showCustomView(contentView);
    }

    @Override
    public void currentContentSuggestionPositionY(int indicatorPosition) {

    }

    public void dismissFullScreenTouchAccess() {
        isFullScreenTouchControlRequired = false;

    }

    @Override
    public String getCurrentKBLanguageCode() {
        return currentKeyboardLanguageCode;
    }

    @Override
    public boolean getIsDeletedTextInSuggestion() {
        return isDeletedTextInSuggestion;
    }

    public DictionaryFacilitator getDictionaryFacilitator() {
        return mDictionaryFacilitator;
    }

    public InputLogic getInputLogic() {
        return mInputLogic;
    }

    public static String getUniqueAppName() {
        return UNIQUE_APP_NAME;
    }

    public void requestFullScreenTouchAccess() {
        this.isFullScreenTouchControlRequired = true;
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return this.popTextHandler;
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @Override
    public Settings getSettings() {
        return mSettings;
    }

    public SuggestionStripView getSuggestionStripView() {
        return mSuggestionStripView;
    }

    public boolean hasSuggestionStripView() {
        return null != mSuggestionStripView;
    }

    public boolean isGifSupported() {
        return isGifSupported;
    }

    /**
     * Runs the keyboard's deferred UI work on one queue. getOwnerInstance() can return null, so
     * every entry point that needs the keyboard returns early in that case. Each message kind has
     * its own "what" value, so removeMessages(what) cancels only that kind.
     */
    public static final class KeyboardHandler extends LeakGuardHandlerWrapper<BobbleKeyboard> {
        private static final int MSG_UPDATE_SHIFT_STATE = 0;
        private static final int MSG_RESUME_SUGGESTIONS = 1;
        private static final int MSG_UPDATE_SUGGESTIONS = 2;
        private static final int MSG_UPDATE_SUGGESTION_STRIP = 3;
        private static final int MSG_RESTART_NEW_WORD_GESTURE = 4;
        private static final int MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED = 5;
        private static final int MSG_INPUT_RESTART_CACHE_RESET = 6;
        private static final int MESSAGE_UPDATE_VIEW_LAYOUT = 7;
        private static final int MSG_ALLOW_PREDICTIONS = 8;
        private static final int MSG_SHOW_FONT_SIZE_DIALOG = 9;
        private static final int MSG_SHOW_STICKER_KEYBOARD = 10;
        private static final int MSG_ANIMATE_EMOJI_NUMBER_ROWS = 11;
        private static final int MSG_UPDATE_EMOJI_KEYBOARD = 12;
        private static final int MSG_UPDATE_POP_TEXT = 13;
        private static final int MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT = 14;

        private int suggestionDelayMs;
        private int shiftDelayMs;
        private int emojiBarDelayMs;
        private boolean emojiBarImmediate;
        private boolean keyboardStateSaved;
        private boolean restartPending;
        private boolean pendingStateUpdate;
        private boolean pendingKeyboardSave;
        private boolean pendingEditorInfoUpdate;
        private EditorInfo lastEditorInfo;

        KeyboardHandler(final BobbleKeyboard ownerInstance) {
            super(ownerInstance);
        }

        private void setEmojiBarImmediate(boolean value) {
            emojiBarImmediate = value;
        }

        static void queuePopTextFor(KeyboardHandler keyboardHandler, String message, boolean isEmoji) {
            keyboardHandler.queuePopText(message, isEmoji);
        }

        static void setEmojiBarImmediateFor(KeyboardHandler keyboardHandler, boolean value) {
            keyboardHandler.setEmojiBarImmediate(value);
        }

        private void queuePopText(String message, boolean isEmoji) {
            // Only the newest pop text is kept. arg1 1 marks an emoji.
            removeMessages(MSG_UPDATE_POP_TEXT);
            obtainMessage(MSG_UPDATE_POP_TEXT, isEmoji ? 1 : 0, 0, message).sendToTarget();
        }

        /**
         * Replays deferred lifecycle calls in finish-view, finish-input, start-input order, then
         * clears every flag so nothing replays twice. The finishingInput argument of the
         * finish-view call is true only when a finish-input was also deferred. flushPendingState
         * passes null for editorInfo.
         */
        private void flushPendingUpdates(BobbleKeyboard ownerInstance, EditorInfo editorInfo, boolean restarting) {
            if (pendingStateUpdate) {
                BobbleKeyboard.callOnFinishInputViewInternal(ownerInstance, pendingKeyboardSave);
            }
            if (pendingKeyboardSave) {
                BobbleKeyboard.callOnFinishInputInternal(ownerInstance);
            }
            if (pendingEditorInfoUpdate) {
                BobbleKeyboard.callOnStartInputInternal(ownerInstance, editorInfo, restarting);
            }
            clearPendingFlags();
        }

        private void clearPendingFlags() {
            pendingStateUpdate = false;
            pendingKeyboardSave = false;
            pendingEditorInfoUpdate = false;
        }

        public void queueSuggestions(SuggestedWords suggestedWords, boolean isGestureInput) {
            // Only the latest strip update is kept. arg1 is 1 for gesture input and 2 otherwise,
            // because 0 is reserved for queueSuggestionsNow.
            removeMessages(MSG_UPDATE_SUGGESTION_STRIP);
            obtainMessage(MSG_UPDATE_SUGGESTION_STRIP,
                    isGestureInput ? 1 : 2, 0, suggestedWords).sendToTarget();
        }

        public void queueSuggestionsNow(SuggestedWords suggestedWords) {
            removeMessages(MSG_UPDATE_SUGGESTION_STRIP);
            obtainMessage(MSG_UPDATE_SUGGESTION_STRIP, 0, 0, suggestedWords).sendToTarget();
        }

        public void queueTailBatchCommit(SuggestedWords suggestedWords) {
            // Not coalesced, so each batch commit is processed and logged.
            obtainMessage(MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED, suggestedWords).sendToTarget();
        }

        /**
         * Drops any open window and deferred calls, then marks the state saved so that the next
         * restarting onEditorStart opens a new window. The keyboard state is saved only while the
         * input view is shown.
         */
        public void saveStateAndReset() {
            removeMessages(MSG_RESUME_SUGGESTIONS);
            clearPendingFlags();
            keyboardStateSaved = true;
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            if (ownerInstance.isInputViewShown()) {
                ownerInstance.mKeyboardSwitcher.saveKeyboardState();
            }
        }

        public void cancelSuggestionUpdate() {
            removeMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public boolean hasPendingUpdateSuggestions() {
            return hasMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public void cancelPopText() {
            removeMessages(MSG_UPDATE_POP_TEXT);
        }

        public void cancelPopTextUpdate() {
            removeMessages(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT);
        }

        public void cancelWordRestart() {
            removeMessages(MSG_RESTART_NEW_WORD_GESTURE);
        }

        @Override
        public void handleMessage(Message msg) {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) {
                return;
            }
            final KeyboardSwitcher switcher = ownerInstance.mKeyboardSwitcher;
            switch (msg.what) {
                case MSG_UPDATE_SHIFT_STATE:
                    switcher.requestUpdatingShiftState(BobbleKeyboard.getAutoCapsState(ownerInstance),
                            ownerInstance.getCurrentRecapitalizeState());
                    break;
                case MSG_UPDATE_SUGGESTION_STRIP:

                    // arg1 0 shows the strip directly and reports the typed word, if one exists.
                    // Values 1 and 2 take the gesture-preview path, with true only for 1.
                    final int showVoiceKeyOn = msg.arg1;
                    if (showVoiceKeyOn == 0) {
                        ownerInstance.showSuggestionStrip((SuggestedWords) msg.obj);
                        if (ValueUtils.isNotBlank(ownerInstance.mInputLogic.mWordComposer.getTypedWord()))
                            ownerInstance.onTextUpdate(ownerInstance.mInputLogic.mWordComposer.getTypedWord());
                    } else {
                        BobbleKeyboard.callShowGesturePreviewAndSuggestionStrip(ownerInstance, (SuggestedWords) msg.obj, showVoiceKeyOn == 1);
                    }
                    break;
                case MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED:

                    ownerInstance.mInputLogic.onUpdateTailBatchInputCompleted(
                            ownerInstance.mSettings.getCurrent(),
                            (SuggestedWords) msg.obj,
                            ownerInstance.mKeyboardSwitcher);
                    if (ownerInstance.mSettings.getCurrent().needsToLookupSuggestions()) {
                        ownerInstance.mKeyboardSwitcher.removeAdoptionPrompt(false);
                        ownerInstance.mKeyboardSwitcher.resetKeyBoardHeight();
                        ownerInstance.showSuggestionStrip(ownerInstance.mInputLogic.mSuggestedWords);
                        ownerInstance.showMenuAfterSwiping();
                    }
                    // Android's JSONObject.put removes a key whose value is null, so an unset
                    // static id is simply absent from the event.
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("package_name", BobbleKeyboard.packageName);
                        properties.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
                        properties.put("swipe_id", BobbleKeyboard.SWIPE_UNIQUE_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BobbleEvent.getInstance().
                            logEvent("session", "swipe_typing_used", "", "kb_home", 1, properties.toString());
                    BobbleKeyboard.getKbEventManager().onSwipe(SwipeEvent.Commit);
                    break;
                case MSG_UPDATE_SUGGESTIONS:
                    // queueSuggestionUpdate does not cancel earlier requests, so several can be
                    // queued. The first one to fire drops the rest, and a burst yields one
                    // synchronous update.
                    cancelSuggestionUpdate();
                    ownerInstance.mInputLogic.performUpdateSuggestionStripSync(
                            ownerInstance.mSettings.getCurrent(), msg.arg1
                    );
                    break;
                case MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT:
                    try {
                        final SuggestionStripView suggestionStripView = ownerInstance.getSuggestionStripView();
                        if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                            RightStripView rightStripView = suggestionStripView.mRightStripView;
                            // msg.obj must be an Optional. A missing strip or right strip skips
                            // the update.
                            rightStripView.postUpdatePopText(Optional.class.cast(msg.obj));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_POP_TEXT:
                    try {
                        // Pop text is dropped, not deferred, while the preference is off.
                        // Exceptions are logged and swallowed so one failed update doesn't escape
                        // the handler.
                        if (!MediaShareUtil.isPreferenceEnabled()) {
                            break;
                        }
                        final String suggestionText = (String) msg.obj;
                        final boolean isEmoji = msg.arg1 == 1;
                        final SuggestionStripView suggestionStripView = ownerInstance.getSuggestionStripView();
                        if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                            suggestionStripView.mRightStripView.bindPopText(suggestionText, isEmoji);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_RESTART_NEW_WORD_GESTURE:
                    ownerInstance.mInputLogic.restartSuggestionsOnWordTouchedByCursor(
                            ownerInstance.mSettings.getCurrent(), msg.arg1 == 1 /* insertSpace */,
                            switcher.getCurrentKeyboardScriptId());
                    break;
                case MSG_SHOW_STICKER_KEYBOARD:
                    ownerInstance.toggleContent(ContentType.STICKER);
                    break;
                case MSG_SHOW_FONT_SIZE_DIALOG:
                    Bundle fontRatio = msg.getData();
                    float from = fontRatio.getFloat("from");
                    float to = fontRatio.getFloat("to");
                    ownerInstance.mKeyboardSwitcher.showSystemFontSizeDialog(from, to);
                    break;
                case MSG_UPDATE_EMOJI_KEYBOARD:
                    try {
                        // The animation is applied only while the keyboard is open and the path is
                        // non-blank.
                        if (ownerInstance.isKeyboardOpen()) {
                            String response = msg.getData().getString("animationPath");
                            if(ValueUtils.isNotBlank(response)) {
                                ownerInstance.mKeyboardSwitcher.animateTheme(response);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_ALLOW_PREDICTIONS:
                    sCanShowPredictions = true;
                    break;
                case MSG_ANIMATE_EMOJI_NUMBER_ROWS:
                    switcher.animateEmojiNumberRow();
                    break;
                case MSG_INPUT_RESTART_CACHE_RESET:
                    SettingsValues currentSettingsValues = ownerInstance.mSettings.getCurrent();
                    // The handler is passed along with the remaining try count from arg2. The
                    // keyboard is reloaded only after a successful reset.
                    if (ownerInstance.mInputLogic.retryResetCachesAndReturnSuccess(
                            msg.arg1 == 1, /* tryResumeSuggestions */
                            msg.arg2 /* remainingTries */,
                            this)) {
                        // If we were able to reset the caches, then we can reload the keyboard.
                        switcher.loadKeyboard(ownerInstance.getCurrentInputEditorInfo(),
                                currentSettingsValues, BobbleKeyboard.getAutoCapsState(ownerInstance), ownerInstance.getCurrentRecapitalizeState());
                    }
                    break;
                case MESSAGE_UPDATE_VIEW_LAYOUT:
                    // Each emoji bar style keeps its own emoji list. A null list skips the
                    // refresh.
                    if(!EmojiBarHelper.isEmojiBarNewStyle()) {
                        if (ownerInstance.mEmojis != null) {
                            ownerInstance.changeEmojiBar(ownerInstance.mEmojis);
                        }
                    }
                    else{
                        if(ownerInstance.mEmojisNew != null) {
                            ownerInstance.changeEmojiBarNew(ownerInstance.mEmojisNew, false);
                        }
                    }
                    break;

            }
        }

        /**
         * True while a delayed suggestion update is still queued.
         */
        public boolean hasPendingSuggestionUpdate() {
            return hasMessages(MSG_UPDATE_SUGGESTIONS);
        }

        public boolean isUserUnlocked2() {
            // Direct boot exists from Android N, so earlier versions are treated as always
            // unlocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BobbleApp instance = BobbleApp.getInstance();
                Context applicationContext = instance.getApplicationContext();
                return androidx.core.os.UserManagerCompat.isUserUnlocked(applicationContext);
            } else {
                return true;
            }
        }

        /**
         * Must run before the delayed queue methods are used. Until then suggestionDelayMs,
         * shiftDelayMs and emojiBarDelayMs are 0, and those messages go out with no delay.
         */
        public void loadDelays() {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            final Resources res = ownerInstance.getResources();
            suggestionDelayMs = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelayMs = res.getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state);
            // While the user is locked, the emoji bar delay keeps its previous value, which is 0
            // on the first load.
            if (isUserUnlocked2()) {
                emojiBarDelayMs = EmojiBarHelper.getEmojiBarDelay();
            }
        }

        /**
         * While the window is open, only a deferred finish-input is recorded. Otherwise deferred
         * calls are replayed and finish-input runs.
         */
        public void flushPendingState() {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingKeyboardSave = true;
                return;
            }
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            flushPendingUpdates(ownerInstance, null, false);
            BobbleKeyboard.callOnFinishInputInternal(ownerInstance);
        }

        /**
         * Finishes the input view, or defers it while the window is open. The prompt fetch and
         * periodic updaters run on every call either way.
         */
        public void onShowInput(boolean finishingInput) {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingStateUpdate = true;
            } else {
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    BobbleKeyboard.callOnFinishInputViewInternal(ownerInstance, finishingInput);
                    // Forgetting the last editor makes the next onInputViewRestart run in full,
                    // even for the same editor.
                    lastEditorInfo = null;
                }
            }
            TopBarPromptFetcher.INSTANCE.fetch(BobbleApp.getInstance().getApplicationContext(), false);
            BobbleCoreSDK.INSTANCE.runPeriodicUpdaters(false);
        }

        public void cancelPendingPopText() {
            cancelPopText();
            cancelPopTextUpdate();
        }

        /**
         * Starts input for an editor, or defers it while the window is open.
         */
        public void onEditorStart(EditorInfo attribute, boolean restarting) {
            if (hasMessages(MSG_RESUME_SUGGESTIONS)) {
                pendingEditorInfoUpdate = true;
            } else {
                if (keyboardStateSaved && restarting) {
                    keyboardStateSaved = false;
                    restartPending = true;
                }
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    flushPendingUpdates(ownerInstance, attribute, restarting);
                    BobbleKeyboard.callOnStartInputInternal(ownerInstance, attribute, restarting);
                }
            }
            // attribute is dereferenced here on every path, so it must not be null.
            ChromeTabServiceProvider.INSTANCE.setCurrentPackageName(attribute.packageName);
        }

        public void onInputViewRestart(EditorInfo attribute, boolean restarting) {
            // A restart for an editor equivalent to the last started one, while the window is
            // still open, is dropped along with any deferred calls.
            if (hasMessages(MSG_RESUME_SUGGESTIONS)
                    && KeyboardId.equivalentEditorInfoForKeyboard(attribute, lastEditorInfo)) {
                clearPendingFlags();
            } else {
                // Set by onEditorStart when a restart follows saveStateAndReset, and consumed here
                // so the window opens once. The flags are cleared first, so the flush below
                // replays nothing on this path.
                if (restartPending) {
                    restartPending = false;
                    clearPendingFlags();
                    // No case in handleMessage handles MSG_RESUME_SUGGESTIONS, so the queued
                    // message only marks an 800 ms window after a saved keyboard restarts. While
                    // it is queued, onEditorStart, onShowInput and flushPendingState record
                    // pending flags instead of making their lifecycle calls.
                    sendMessageDelayed(obtainMessage(MSG_RESUME_SUGGESTIONS), 800);

                }
                final BobbleKeyboard ownerInstance = getOwnerInstance();
                if (ownerInstance != null) {
                    flushPendingUpdates(ownerInstance, attribute, restarting);
                    BobbleKeyboard.callOnStartInputViewInternal(ownerInstance, attribute, restarting);
                    lastEditorInfo = attribute;
                }
            }

            // With blind-support typing enabled, accessibility counts as on only when both the
            // manager and touch exploration are enabled. The stored talkback pref is synced only
            // when it differs. As a result, the reset of height, autocorrect and feedback settings
            // below runs once per switch to on, not on every restart.
            if (AiKillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
                BobbleApp bobbleApp = BobbleApp.getInstance();
                Context applicationContext = bobbleApp.getContext();
                String accessibilityService = "accessibility";
                Object systemService = applicationContext.getSystemService(accessibilityService);
                AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
                boolean enabled = accessibilityManager.isEnabled();
                boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
                boolean isAccessibilityOn = enabled && touchExplorationEnabled;
                boolean talkBackOn = SettingPrefs.getInstance().isKeyboardTalkbackEnabled();
                if (isAccessibilityOn != talkBackOn) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(!isAccessibilityOn);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(isAccessibilityOn);
                    SettingPrefs.getInstance().setKeyboardTalkbackEnabled(isAccessibilityOn);
                    if (isAccessibilityOn) {
                        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(BobbleApp.getInstance().getContext().getString(R.string.tall_height));
                        DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
                        DirtyPrefs.getInstance().apply();
                        SettingPrefs.getInstance().setAutoCorrectModeFromServer("light");
                        SettingsUtil.setStringSetting("vibrationMode", "off", false);
                        SettingsUtil.setBooleanSetting("keySound", false, false);
                        SettingsUtil.setBooleanSetting("keyPopupEnabled", false, false);
                        SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
                        SettingsUtil.removeSetting("keyPopupEnabled");
                        SettingsUtil.removeSetting("topKeyEnabled");
                        SettingsUtil.removeSetting("keySound");
                        SettingsUtil.removeSetting("vibrationMode");
                        SettingsUtil.resetKeyboardPreferences();
                        SettingsUtil.resetSettingsPreferences();
                    }
                }

                // When accessibility is off, the plain touch-typing defaults are forced on every
                // restart, even if they already match.
                if (!isAccessibilityOn) {
                    SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
                    SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
                    SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
                }
                SettingPrefs.getInstance().applyChanges();

                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
                // Keyboard mode turns talkback off in the view regardless of prefs. Otherwise it
                // is turned on only when talkback and touch typing are both enabled, and is left
                // unchanged in every other case.
                if(mainKeyboardView != null && DimensionUtils.isKeyboardModeEnabled()){
                    mainKeyboardView.setTalkBackOnOff(false);
                }else if(mainKeyboardView != null && SettingPrefs.getInstance().isKeyboardTalkbackEnabled() && SettingPrefs.getInstance().isKeyboardTouchTypingEnabled()){
                    mainKeyboardView.setTalkBackOnOff(true);
                }
            } else {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
                SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
                SettingPrefs.getInstance().applyChanges();
            }
            // Shift-tap tracking restarts as not tapped in keyboard mode and as already tapped
            // otherwise. The two switch-tap flags always reset to false.
            if(DimensionUtils.isKeyboardModeEnabled()) {
                KeyboardState.sISShiftTappedOnce = false;
            }
            else{
                KeyboardState.sISShiftTappedOnce = true;
            }
            KeyboardState.sIsSwitchAlphaTappedOnce = false;
            KeyboardState.sIsT9SwitchTappedOnce = false;

        }

        /**
         * Rescheduling restarts the 1000 ms wait, so rapid calls animate once.
         */
        void scheduleAnimateEmojiRow() {
            removeMessages(MSG_ANIMATE_EMOJI_NUMBER_ROWS);
            sendMessageDelayed(obtainMessage(MSG_ANIMATE_EMOJI_NUMBER_ROWS), 1000);
        }

        public void postPopTextUpdate(Optional popText) {
            removeMessages(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT);
            sendMessage(obtainMessage(MSG_UPDATE_EMOJI_SUGGESTION_POPTEXT, popText));
        }

        public void queueCacheReset(boolean tryResumeSuggestions, int remainingTries) {
            removeMessages(MSG_INPUT_RESTART_CACHE_RESET);
            sendMessage(obtainMessage(MSG_INPUT_RESTART_CACHE_RESET, tryResumeSuggestions ? 1 : 0,
                    remainingTries, null));
        }

        /**
         * Skipped entirely when suggestions are disabled in user settings. A new request replaces
         * any queued one, and the delayed form waits suggestionDelayMs.
         */
        public void queueWordRestart(boolean insertSpace, boolean delayed) {
            final BobbleKeyboard ownerInstance = getOwnerInstance();
            if (ownerInstance == null) return;
            // Only restart suggestions if suggestions are enabled in the user settings
            boolean suggestionsEnabledPerUserSettings = ownerInstance.mSettings.getCurrent().isSuggestionsEnabledPerUserSettings();
            if (!suggestionsEnabledPerUserSettings) return;
            final int insertSpaceInt = insertSpace ? 1 : 0;
            removeMessages(MSG_RESTART_NEW_WORD_GESTURE);
            if (delayed) {
                sendMessageDelayed(obtainMessage(MSG_RESTART_NEW_WORD_GESTURE, insertSpaceInt, 0), suggestionDelayMs);
            } else {
                sendMessage(obtainMessage(MSG_RESTART_NEW_WORD_GESTURE, insertSpaceInt, 0));
            }
        }

        /**
         * Only the last requested from/to pair is shown, 100 ms after the request.
         */
        void queueFontSizeDialog(float from, float to) {
            removeMessages(MSG_SHOW_FONT_SIZE_DIALOG);
            Bundle data = new Bundle();
            data.putFloat("from", from);
            data.putFloat("to", to);
            Message m = obtainMessage(MSG_SHOW_FONT_SIZE_DIALOG);
            m.setData(data);
            sendMessageDelayed(m, 100);
        }

        void queueEmojiBar() {
            removeMessages(MESSAGE_UPDATE_VIEW_LAYOUT);
            // emojiBarImmediate is one-shot: it is cleared after every call, whichever branch ran.
            if (emojiBarImmediate) {
                sendMessage(obtainMessage(MESSAGE_UPDATE_VIEW_LAYOUT));
            } else {
                sendMessageDelayed(obtainMessage(MESSAGE_UPDATE_VIEW_LAYOUT),
                        emojiBarDelayMs);
            }
            emojiBarImmediate = false;
        }

        void queueShiftUpdate() {
            removeMessages(MSG_UPDATE_SHIFT_STATE);
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SHIFT_STATE), shiftDelayMs);
        }

        /**
         * Earlier requests stay queued and are collapsed when the first is handled. i travels as
         * arg1 to performUpdateSuggestionStripSync.
         */
        public void queueSuggestionUpdate(int i) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SUGGESTIONS, i, 0), suggestionDelayMs);
        }

        void allowPredictions() {
            // sCanShowPredictions is static and is only ever set to true here, 500 ms later.
            sendMessageDelayed(obtainMessage(MSG_ALLOW_PREDICTIONS), 500);
        }
    }

    public void unselectFonts() {
    }
    public boolean isKeyboardOrientaionChanged() {
        return mOrientationChanging;
    }

    public void setKeyboardOrientaionChanged(boolean orientationChanged) {
        this.mOrientationChanging = orientationChanged;
    }

    public void unselectMenu() {
    }

    public void isShareDeeplink(boolean status) {
        mIsShareDeeplink = status;
    }

    public void tryPopulateUserPersonalizedDict(String dictName) {
    }

    public ConcurrentHashMap<String, Long> getMethodsTimeMap() {
        return mMethodsTime;
    }

    public boolean setComposingRegion(int start, int end) {
        return true;
    }

    public boolean isKeyboardOpen() {
        return isKeyboardOpen;
    }

    public void setKeyboardOpen(boolean val) {
        this.isKeyboardOpen = val;
    }

    @Override
    public void setCandidatesView(View view) {
    }
    public boolean shouldOpenVoiceView() {
        return mShouldOpenVoiceView;
    }
    public boolean isOpenMicView() {
        return mOpenMicView;
    }

    public void setEmojisForEmojiSuggestion(LinkedHashSet<String> emojisForEmojiSuggestion) {
        this.mEmojisForEmojiSuggestion = emojisForEmojiSuggestion;
    }

    public ReentrantLock getSuggestedWordToEmojiMapLock() {
        return mSuggestedWordToEmojiMapLock;
    }

    public boolean showStickersOnRelaunch() {
        return mShowStickersOnRelaunch;
    }

    public boolean showGIFsOnRelaunch() {
        return mShowGIFsOnRelaunch;
    }

    public boolean showEmojiOnRelaunch() {
        return mShowEmojiOnRelaunch;
    }

    public boolean showFontOnRelaunch() {
        return mShowFontOnRelaunch;
    }

    public boolean isSendWebviewImage() {
        return mSendWebviewImage;
    }

    /**
     * Read-and-clear: returns true at most once each time mInputRestarted is set.
     */
    @Override
    public boolean isInputRestarted() {
        if(mInputRestarted) {
            mInputRestarted = false;
            return true;
        }
        return false;
    }

    @Override
    public void removeMenuBar() {
    }

    @Override
    public void onCancelInput() {
    }

    public void selectMenu() {
    }

}

