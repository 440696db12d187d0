package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;

import listeners.KeyboardActionListener2;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.FontSizeEvents;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.mipay.MiPayEntryActivity;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TutorialPromptSettings;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.system.SystemFontSizeDialog;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.varnmala.VarnamalaKeyboardHelper;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import java.util.HashMap;

import app.language.ActiveLanguages;

import media.MediaEventBus;

import matches.MatchObserver;

import disposables.Disposable;

import banner.analytics.SearchClickListener;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface,
        SearchClickListener
{

    private Context mThemeContext;
    private AppNextSmartSearchView appNextSmartSearchView;
    private CricketScoreCardView cricketScoreCardView;
    private Disposable footballMatchDisposable;
    private MatchObserver footballMatchObserver;
    private FootballScoreCardView footballScoreCardView;
    private CommonSearchDialog mCommonSearchDialog;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private MainKeyboardView mKeyboardView;
    private View mMainKeyboardFrame;
    private TextView mSuggestedTextView;
    private SuggestionStripView mSuggestionStripView;
    private Disposable matchDisposable;
    private MatchObserver matchObserver;
    private TextView smartComposepromptText;
    private BobbleKeyboard mLatinIME;
    private boolean mIsSmartSuggestionPromptShown;
    private boolean topItemsEmojiBarHidden;
    private boolean topItemsSuggestionBarHidden;
    private int mKeyboardHeight;
    private boolean mIsAutoFillMode;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;
    private View mTopSeparatorView;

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

    private int emojiType;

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
}
