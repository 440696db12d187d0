package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import androidx.core.view.inputmethod.EditorInfoCompat;
import app.prompts.contextual.ContextualPromptSelector;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.csdv.config.CSDConfig;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.csdv.csdv3.ContentSuggestionV3;
import com.android.inputmethod.latin.AiDictionary;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.eventutils.SessionEventLogger;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.InputLogicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKBWorkUtil;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.quadarix.bobblesdk.contentsuggestion.config.SuggestionDrawerConfig;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import topbar.prompts.PromptManager;
import app.language.ActiveLanguages;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;
import app.predict.SmartComposeDictionary;

/**
 * Input method service that prepares each keyboard session when the window is shown, auto-opens
 * the content suggestion drawer from typed keywords, and launches the language and settings
 * screens.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {

    private SuggestionStripView mSuggestionStripView;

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
                        KbSessionEventLogger.getInstance(this).initialize(false);
                        EventLogger.getInstance(this).initialize(false);
                        SessionLogger.getInstance(this).initialize(false);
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
            if (mDictionaryFacilitator.getSmartComposeDictionary() == null && !ValueUtils.isEmpty(SmartComposeDictionary.getSmartComposeUri()) ||
                    !SmartComposeDictionary.getLastUsedAIURI().equals(SmartComposeDictionary.getSmartComposeUri())) {
                initSmartComposeDictionary();
            }

            if (mContentIconDictionary == null && ValueUtils.isNotEmpty(ActiveLanguages.getInstance().getContentDictionaryPath())) {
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
            rl.n_2 observable = BobbleApp.getInstance().bus().toObservable();
            if (observable != null) {
                vl.c_2 disposable = observable.subscribe(this::onBusEvent);
                mCompositeDisposable.b(disposable);
            }

            getSuggestionStripView().refreshViewLayout();

            if (AiKillSwitchPrefs.getInstance().isLottieAnimationsEnabled()) {
                rl.b_2.n(BobbleKeyboard::runBackgroundWork).r(qm.a_2.c()).p();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Posted with a 200 ms delay, so it fires before the 500 ms share runnable posted
            // above.
            mHandler.postDelayed(this::runDelayedStartup, 200);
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
                intent.setFlags(268468224);
                intent.putExtra("source", 0);
                if (fromKeyboardLongPress) {
                    intent.putExtra("keyboard_source", "from_keyboard_long_press");
                }
                intent.putExtra("action_previous", action);
                intent.putExtra("source_icon", source_icon);
                intent.putExtra("icon_type", icon_type);
            } else {
                intent.setFlags(268435456);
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
            intent.setFlags(268468224);
        } else {
            intent.setFlags(268435456);
        }
        intent.putExtra("source", 0);
        intent.putExtra("keyboard_source", "from_123");
        intent.putExtra("field_id", getEditorFieldId());
        // Started from the application context. This method has no catch, so a failed start
        // propagates to the caller.
        getApplicationContext().startActivity(intent);
    }

    private boolean mIsWordSuggestionScrollEventSent;
    private boolean mIsWordPredictionScrollEventSent;

    private boolean focusChangedNoticedDuringAutofillIme = false;
    private final InputLogic mInputLogic;
    public final KeyboardHandler mHandler;
    /**
     * Last text handled by openSuggestionDrawer. A repeated identical text is ignored.
     */
    private String mInputText = "";
    private ArrayList<String> autoOpenKeywords;
    private ContentSuggestionDrawerCompat contentSuggestionView;

    private boolean mIsContentSuggestionDrawerOpen = false;
    private boolean isContentSuggestionDrawerOpenFromKeywords;
    private long keyboardOpenTimeInMillis;
    private boolean mColdStart;
    public String shareText;
    public Uri shareUri;

    public static String UNIQUE_LOG_TAG;
    public static String sUniqueSessionId;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

    private vl.b_2 mCompositeDisposable;
    private boolean mIsLoadContextualPromptForAutoOpen = false;
    /**
     * Default value, replaced from AppPrefs on the first window show.
     */
    private int mDeleteThresholdToStopContentUpdates = 5;
    private boolean mIsWindowShown;
    private ReadOnlyBinaryDictionary mContentIconDictionary;
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));

    private boolean isKeyboardOpen;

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
                    null, new tm.m_2(id, endTagProvided),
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
}
