package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import listeners.KeyboardActionListener2;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.TypingEventUtils;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;
import java.util.ArrayList;
import java.util.Random;
import app.prompts.contextual.ContextualPromptSelector;
import app.language.ActiveLanguages;
import app.predict.SmartComposeDictionary;
import banner.analytics.SearchClickListener;
import events.MediaEventBus;
import rl.y_2;

import vl.c_2;

public final class KeyboardSwitcher
        implements EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2,
        OnboardingLanguageSelectionView.Listener, OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardState.SwitchActions,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        HomeActivity.KeyboardStateListener,
        TrendingSearchAdapter.TrendingSearchListener,
        MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface, SearchClickListener {

    long lastCommitSmartCompose = 0;
    private FootballScoreCardView footballScoreCardView;
    private boolean topItemsEmojiBarHidden;
    private boolean topItemsSuggestionBarHidden;
    private Context mThemeContext;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private BobbleKeyboard mLatinIME;

    private FrameLayout mTopContainer;
    private boolean mIsNotificationViewShown;
    private FrameLayout mContentSuggestionDrawerView;
    private int mStickerPackIdToOpen;
    private int mFieldIdForDeepLink;
    private boolean mIsContactSuggestionViewShown;
    private boolean mIsContactSuggestionClicked;
    private boolean mIsContextualPromptDefaultOpen;
    private c_2 mDisposable;
    private TextView mSuggestedTextView;
    private ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner;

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
                promptSelector.fetchContextualPrompt(BobbleApp.getInstance(), screenTag).a(new y_2<Prompt>() {
                    @Override
                    public void onError(Throwable e) {
                        KeyboardSwitcher.onContextualPromptFailed(KeyboardSwitcher.this);
                    }

                    @Override
                    public void onSubscribe(c_2 disposable) {
                        // The subscription is kept in mDisposable so the request can be reached
                        // after this method returns.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(Prompt prompt) {
                        try {
                            new StringBuilder().append("canShowContextualPrompt: ").append(prompt.getSettings());
                            KeyboardSwitcher.onPromptRequestFinished(KeyboardSwitcher.this);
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
                new ContextualPromptSelector(text).fetchUntypedPrompt(BobbleApp.getInstance()).a(new y_2<Prompt>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed untyped fetch falls back to the adoption prompt, as a non-empty
                        // text does.
                        KeyboardSwitcher.onPromptRequestFinished(KeyboardSwitcher.this);
                        KeyboardSwitcher.this.canShowAdoptionPrompt();
                    }

                    @Override
                    public void onSubscribe(c_2 disposable) {}

                    @Override
                    public void onSuccess(Prompt prompt) {
                        try {
                            KeyboardSwitcher.onPromptRequestFinished(KeyboardSwitcher.this);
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


}
