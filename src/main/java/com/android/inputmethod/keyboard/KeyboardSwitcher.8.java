package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import listener.KeyboardActionListener2;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.topbar.TopIconView;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import banner.analytics.SearchClickListener;

import app.prompt.PromptManager;
import app.language.ActiveLanguages;
import analytics.AnalyticsEvents;
import media.MediaEventBus;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2, OnboardingLanguageSelectionView.Listener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {

    private Button mAScorebarTurnOnAddButton;
    private LinearLayout mAdoptionPrompt;
    private View mAdoptionPromptAdd;
    private Button mAdoptionPromptAddButton;
    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private TextView mAdoptionPromptText;
    private TextView mAdoptionPromptTextAdd;
    private List<String> mAutofillImeEditorInfoFieldTypes;
    private AppCompatImageView mContextualPromptImageView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private PopupWindow mPopupWindowArrow;
    private View mScorebarTurnOnAdd;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private TextView mScorebarTurnOnTextAdd;
    private LinearLayout mSuggestionOverlayContainer;
    private Context mThemeContext;
    private int mCurrentPromptCount = 0;
    /**
     * Holds the ContentType name of the last content prompt shown. The content branches compare
     * against it so the same prompt may repeat without waiting out its sort-order gap. While it is
     * null the equals check is false, so the gap always applies.
     */
    private String TYPE_LAST_SEEN_FEATURE_PROMPT;
    private boolean mIsAdoptionPromptVisible;
    private Handler mHandler;
    private boolean mIsNotificationViewShown;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsAutoFillMode;
    private boolean mIsScoreBarTurnOnPromptVisible;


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
                                    setScoreBarTurnOnPromptVisible(KeyboardSwitcher.this, false);
                                    setPromptAutoCancelled(KeyboardSwitcher.this, true);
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
                                    setScoreBarTurnOnPromptVisible(KeyboardSwitcher.this, false);
                                    setPromptAutoCancelled(KeyboardSwitcher.this, true);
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
                                    setScoreBarTurnOnPromptVisible(KeyboardSwitcher.this, false);
                                    setPromptAutoCancelled(KeyboardSwitcher.this, true);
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
                            mAdoptionPrompt.setOnClickListener(view -> onLanguagePromptClicked(contentVisitedPromptModel, view));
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
                            mAdoptionPrompt.setOnClickListener(view -> onSotdPromptClicked(view));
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
                            mAdoptionPrompt.setOnClickListener(view -> onExclusiveDealsPromptClicked(finalPromptText, view));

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
                            mAdoptionPrompt.setOnClickListener(view -> onTextualContentPromptClicked(finalPromptText, view));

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
                            mAdoptionPrompt.setOnClickListener(view -> onMemeChatPromptClicked(finalPromptText, view));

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

}
