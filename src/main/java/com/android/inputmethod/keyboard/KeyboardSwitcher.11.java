package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import actions.KeyboardActionListener2;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.ContentEventLogger;
import com.lorlemex.keyboard.interfaces.OnSwipeTouchListener;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DeepLinkUtil;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import java.util.ArrayList;
import java.util.List;

import emoji.prefs.EmojiBarHelper;

import media.MediaEventBus;

import banner.analytics.SearchClickListener;

/**
 * Owns the inflated input view and the child views bound from it in onCreateInputView, and drives
 * layout loading through KeyboardState. Fields that hold views stay null until onCreateInputView
 * has run, and several methods use them without a null check.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface,
        SearchClickListener

{
    private LinearLayout mOverlayContainerLayout;

    /**
     * Last keypad height applied to the main keyboard frame; loadKeyboard compares against it so
     * the frame is resized only when the height actually changes.
     */
    private int mKeyboardHeight;

    private Context mThemeContext;

    private KeyboardLayoutSet mKeyboardLayoutSet;

    private MainKeyboardView mKeyboardView;

    private BobbleKeyboard mLatinIME;

    private KeyboardState mState;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();

    private SubtypeSwitcher mSubtypeSwitcher;

    private FrameLayout mTopContainer;

    private FrameLayout mContentSuggestionDrawerView;

    private View mMainKeyboardFrame;

    private LinearLayout mTopOverlayView;

    private InputView mCurrentInputView;

    private View mTopSeparatorView;

    private FrameLayout mCustomContainerLayout;

    private AppCompatImageView customThemeBackgroundHolder;

    private LinearLayout dummyBlackFrame;

    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;

    private AppCompatImageView animationHolder;

    private EmojiNumberRowView mEmojiNumberViewHolder;

    private SuggestionStripView mSuggestionStripView;

    private LinearLayout mAdoptionPrompt;

    private View mAdoptionPromptAdd;

    private OnboardingLanguageSelectionView mOnboardingView;

    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private TextView mAdoptionPromptText;

    private AppCompatImageView mAdoptionPromptIcon;

    private AppCompatImageView mAdoptionPromptIconAdd;

    private AppCompatImageView mAdoptionPromptImageView;

    private AppCompatImageView mContextualPromptImageView;

    private Button mAdoptionPromptAddButton;
    private AppCompatImageView mAdoptionPromptLastIcon;

    private TextView mScorebarTurnOnTextAdd;

    private View mScorebarTurnOnAdd;

    private Button mAScorebarTurnOnAddButton;

    private TextView mAdoptionPromptTextAdd;

    private AppCompatImageView mScorebarTurnOnIconAdd;

    private SharedPreferences mPrefs;

    private LinearLayout mSuggestionOverlayContainer;

    private UepPermissionView uepPermissionView;

    private AppNextSmartSearchView appNextSmartSearchView;

    private int mCurrentKBHeight = 0;

    private boolean mIsAutoFillMode;

    private boolean mContentViewMode;
    public boolean isUEPGoToSettingsClicked;

    private DeepLink deepLink;
    private TextView mSuggestedTextView;
    private FrameLayout smartComposeContainer;
    private TextView smartComposepromptText;
    private List<String> mAutofillImeEditorInfoFieldTypes;


    /**
     * Read only by the sticker branch of the pending deep link in loadKeyboard.
     */
    private int mStickerPackIdToOpen;

    /**
     * Whether the music view is shown
     */
    private boolean mMintMusicViewVisible;

    private View mMintMusicView;
    private Handler mHandler;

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

    /**
     * A pending deep link that loadKeyboard consumes once and then clears.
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
        ContentEventLogger.logEmojiTopbarPlusIconClicked("kb_home",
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
                    triggerPromptVisibilityOnKeyInput(KeyboardSwitcher.this);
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
                triggerSmartComposeCommit(KeyboardSwitcher.this);
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                triggerSmartComposeCommit(KeyboardSwitcher.this);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                triggerSmartComposeCommit(KeyboardSwitcher.this);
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
        mAdoptionPromptAdd = (View) mCurrentInputView.findViewById(R.id.adoptionPromptAdd);
        mAdoptionPromptTextAdd = (TextView) mCurrentInputView.findViewById(R.id.adoptionPromptTextAdd);
        mScorebarTurnOnAdd = (View) mCurrentInputView.findViewById(R.id.sports_bar_turn_on_prompt);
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
}
