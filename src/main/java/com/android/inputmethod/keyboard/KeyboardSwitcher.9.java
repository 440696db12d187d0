package com.android.inputmethod.keyboard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import bi.KeyboardActionListener2;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.ContentEventLogger3;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.calsaren.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import nj.MediaEventBus;
import app.model.PackageBundle;
import rl.y_2;
import vl.c_2;
import banner.analytics.SearchClickListener;
import app.predict.SmartComposeDictionary;
import tasks.DownloadTask;

/**
 * Coordinates the views shown above the keys: prompts, the emoji row, the suggestion strip, sports
 * bars, smart search and dialogs.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2,
        OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {

    private AppNextSmartSearchView appNextSmartSearchView;
    private CricketScoreCardView cricketScoreCardView;
    private LinearLayout mAdoptionPrompt;
    private View mAdoptionPromptAdd;
    private CommonSearchDialog mCommonSearchDialog;
    private FrameLayout mContentSuggestionDrawerView;
    private AppCompatImageView mContextualPromptImageView;
    private FrameLayout mCustomContainerLayout;
    private PackageBundle mDirectSharingAttributes;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private MainKeyboardView mKeyboardView;
    private BobbleKeyboard mLatinIME;
    private AddOrEditPhraseDialog mPhrasedialog;
    private PopupWindow mPopupWindowArrow;
    private View mScorebarTurnOnAdd;
    private TextView mSuggestedTextView;
    private SuggestionStripView mSuggestionStripView;
    private Context mThemeContext;
    private FrameLayout mTopContainer;
    private FrameLayout smartComposeContainer;
    private boolean topItemsSuggestionBarHidden;
    private Handler mHandler;
    private boolean mContextualPromptClicked;
    private boolean mIsSmartSuggestionPromptShown;

    private boolean mIsRemoveAdoptionPromptDuringAutofillIme ;
    private boolean mIsAutoFillMode;
    private boolean mIsContextualPromptViewActive;

    Long startTimeForSmartComposePrompt;
    Long durationThresholdInMs;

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
                FontPrefs.getInstance().setFontSelectionCount(BobbleApp.getInstance().getGson().u(listOfFonts));
                FontPrefs.getInstance().apply();
            } else {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                HashMap<String, Integer> listOfFonts = BobbleApp.getInstance().getGson().m(FontPrefs.getInstance().getFontSelectionCount(), type);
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
                    FontPrefs.getInstance().setFontSelectionCount(BobbleApp.getInstance().getGson().u(listOfFonts));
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

                                    topSeparatorView.setVisibility(View.VISIBLE);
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
        rl.w_2.l(
                () -> fetchCampaignData()
        ).u(
                qm.a_2.c()
        ).o(
                ul.a_2.a()
        ).a(
                new y_2<Pair<Boolean, CricketCampaignItem>>() {

                    @Override
                    public void onSubscribe(c_2 promptDisposable) {
                        // Kept so the request can be disposed of later.
                        mPromptDisposable = promptDisposable;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> response) {
                        // A response with no campaign item shows nothing.
                        if (response.second != null) {
                            String defaultPromptUrl = CricketPrefs.getInstance().getDefaultPromptDisplayUrl();
                            triggerSportTurnOnPrompt(response.second.getEnablePromptSettings(), promptContext, promptView, defaultPromptUrl);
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
}
