package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import app.language.ActiveLanguages;
import app.language.check.LanguageRuleFactory;
import app.language.check.LanguageRuleSet;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import keyboard.disposable.DisposableBag;
import keyboard.stats.LatencyTracker;
import keyboard.thread.EmojiPersonaliseThread;
import keyboard.thread.KeyboardTaskThread;

/**
 * Input method service. It owns the dictionary facilitator, input logic, keyboard handler and
 * several broadcast receivers, and its fields hold state that carries across keyboard open and
 * close.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final boolean mIsHardwareAcceleratedDrawingEnabled;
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
    private boolean isKeyboardOpen;
    private boolean mIsWindowShown;
    private BinaryDictionary mUserBinaryDict;
    private boolean isInTransliteration;
    private DisposableBag mCompositeDisposable;
    private final Object lock;
    public long keyPressTime;
    public Uri shareUri;
    public String shareText;
    private String wordsToAddInUserDict;
    public ArrayList<String> mEmojis;
    private boolean isContentSuggestionDrawerOpenFromKeywords;
    private LinkedHashSet<String> mEmojisNew;
    public LinkedHashSet<String> mEmojisForEmojiSuggestion;
    private final DisposableBag mCompositeDisposableKBClose;
    public ReentrantLock reentrantLock;
    public ReentrantLock userPersonalizeDictLock;
    private boolean isExplicitlyShowing;
    private boolean isPersonalisedDictUpdated;
    private boolean isUPDSanitisationInProgress;
    private LanguageRuleSet mVocabValidator;
    private AcidTextHolder mTextHolder;
    private Handler mSpaceAcidHandler;
    private final Runnable mSpaceAcidUpdateRunnable;
    private ActiveLanguages mActiveLanguagesHolder;
    private boolean isGifSupported;
    private boolean isStickerSupported;
    public boolean mShowStickersOnRelaunch;
    public boolean mShowGIFsOnRelaunch;
    public boolean mShowFontOnRelaunch;
    public boolean mShowEmojiOnRelaunch;
    public boolean mSendWebviewImage;
    public boolean mShouldOpenVoiceView;
    public boolean mOpenMicView;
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
    boolean isFirstTimePredictionShow;
    float xPos;
    float yPos;
    private final BroadcastReceiver mConnectivityAndRingerModeChangeReceiver;
    private final BroadcastReceiver mShowKeyboardActionReceiver;
    private final BroadcastReceiver mSettingsChangeReceiver;
    private final BroadcastReceiver mSettingUpdateReceiver;
    private BroadcastReceiver mWfstUpdateReceiver;
    private final InputLogic mInputLogic;
    public final KeyboardHandler mHandler;
    private EmojiPersonaliseThread emojiPersonalizationHandler;
    private final Settings mSettings;
    private final SubtypeSwitcher mSubtypeSwitcher;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private KeyboardTaskThread mBobbleKeyboardFrequentTaskRunnable;
    private KeyboardTaskThread mBobbleKeyboardHeavyTaskRunnable;
    private final PopTextHandler popTextHandler;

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
        this.mCompositeDisposable = new DisposableBag();
        this.lock = new Object();
        this.keyPressTime = 0;
        this.shareUri = null;
        this.shareText = "";
        this.wordsToAddInUserDict = "";
        this.mEmojis = new ArrayList<>();
        this.isContentSuggestionDrawerOpenFromKeywords = true;
        this.mEmojisNew = new LinkedHashSet<>();
        this.mEmojisForEmojiSuggestion = new LinkedHashSet<>();
        this.mCompositeDisposableKBClose = new DisposableBag();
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
                onSpaceAcidUpdate();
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
                String str2 = intent.getStringExtra("source");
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
                            if (ValueUtils.isNotBlank(str2)) {
                                // Case is ignored. "stickers" and "head_stickers" both set the
                                // sticker flag, and an unknown source sets nothing.
                                if (str2.equalsIgnoreCase("stickers")) {
                                    BobbleKeyboard.this.mShowStickersOnRelaunch = true;
                                } else if (str2.equalsIgnoreCase("head_stickers")) {
                                    BobbleKeyboard.this.mShowStickersOnRelaunch = true;
                                } else if (str2.equalsIgnoreCase("gifs")) {
                                    BobbleKeyboard.this.mShowGIFsOnRelaunch = true;
                                } else if (str2.equalsIgnoreCase("font")) {
                                    BobbleKeyboard.this.mShowFontOnRelaunch = true;
                                } else if (str2.equalsIgnoreCase("bigMoji")) {
                                    BobbleKeyboard.this.mShowEmojiOnRelaunch = true;
                                }
                            }
                            // When the keyboard is closed, the flags above wait for the next
                            // launch. An open keyboard only reacts to "head_stickers", by opening
                            // the sticker tab right away.
                            if (!BobbleKeyboard.this.isKeyboardOpen()) {
                                // Set before the show request is issued. Flags 2 and 0 are the
                                // show and hide flags, and 2 is SHOW_FORCED.
                                BobbleKeyboard.setExplicitlyShowing(BobbleKeyboard.this, true);
                                BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
                            } else if (ValueUtils.isNotBlank(str2) && str2.equalsIgnoreCase("head_stickers")) {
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
                            if (str2 == null || !str2.equalsIgnoreCase("shareLocationView") || !intent.getBooleanExtra("PERMISSION_LOCATION", false)) {
                                if (!BobbleKeyboard.this.isKeyboardOpen()) {
                                    BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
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
                if (str2 != null && str2.equalsIgnoreCase("search_webView") && packageName != null && homePackageName != null && !packageName.equals(homePackageName) && !equalsIgnoreCase) {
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
                        BobbleKeyboard.setExplicitlyShowing(BobbleKeyboard.this, true);
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
                    } else if (ValueUtils.isNotBlank(BobbleKeyboard.this.shareText) && !BobbleKeyboard.getExplicitlyShowing(BobbleKeyboard.this)) {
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
                            BobbleKeyboard.getSuggestionStripView(BobbleKeyboard.this).openMicView();
                        } else {
                            BobbleKeyboard.this.mShouldOpenVoiceView = true;
                            BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
                        }
                        BobbleKeyboard.this.onCreateInputMethodSessionInterface().toggleSoftInput(2, 0);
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
                String str = intent.getAction();
                if (str != null && str.equals("com.settings.changed")) {
                    BobbleKeyboard bobbleKeyboardIME = BobbleKeyboard.this;
                    bobbleKeyboardIME.loadSettings(BobbleKeyboard.getSubtypeSwitcher(bobbleKeyboardIME).getCurrentSubtype());
                    BobbleKeyboard.callResetSuggest(BobbleKeyboard.this);
                    BobbleKeyboard.this.loadSettingsSoundAndVibrateChange();
                    KeyboardSwitcher.getInstance().resetKeyBoardHeight();
                } else if (str != null && str.equals("com.reload.dictionary")) {
                    Logger.logDebug("LanguageDebugging", "Asked to reload main dictionary");
                    BobbleKeyboard.this.initSmartComposeDictionary();
                    BobbleKeyboard.this.initAiDictionary();
                    BobbleKeyboard.this.initContentDictionary();
                    // The smart-compose, AI and content dictionaries are initialized before the
                    // main dictionary is reset.
                    BobbleKeyboard.this.resetSuggestMainDict();
                    BobbleKeyboard bobbleKeyboardIME2 = BobbleKeyboard.this;
                    bobbleKeyboardIME2.loadSettings(BobbleKeyboard.getSubtypeSwitcher(bobbleKeyboardIME2).getCurrentSubtype());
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
                } else if (action.equalsIgnoreCase("com.wfst.file.changed") && BobbleKeyboard.isInTransliterationMode(BobbleKeyboard.this)) {
                    BobbleKeyboard.getTransliterationLogic(BobbleKeyboard.this).applyFSTTransliterationWithDebounce(true, BobbleKeyboard.this.getApplicationContext(), System.currentTimeMillis());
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

    static void callSendTextToConnectedInputInternal(BobbleKeyboard bobbleKeyboardIME, String str) {
        bobbleKeyboardIME.sendTextToConnectedInputInternal(str);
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

}
