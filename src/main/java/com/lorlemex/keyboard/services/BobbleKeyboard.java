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
import disposable.DisposableBag;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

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

    private int mDeleteThresholdToStopContentUpdates = 5;


    public int previousExtractedStringLength = 0;

    int count = 0;
    private boolean isTapped = false;
    private int counter = 0;
    private int tappedKeyCode = 0;
    private String UNIQUE_APP_SESSION_ID = "";
    private boolean focusChangedNoticedDuringAutofillIme = false;
    private boolean mInputRestarted = false;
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
    private final DisposableBag mCompositeDisposableKBClose;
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

    private DisposableBag mCompositeDisposable;

}
