package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import listeners.KeyboardActionListener2;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.music.model.MintMusicData;
import app.prompt.PromptManager;
import media.MediaEventBus;
import banner.analytics.SearchClickListener;
import languages.LanguageManager;

/**
 * This one instance listens to the keyboard state, onboarding, mic, media, live-stream and search
 * callbacks. Its fields therefore hold view state that is shared across all of those paths.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener, EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener2, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MediaEventBus.MediaEventListener,
        LiveStreamManager.LiveStreamInterface, SearchClickListener {
    /**
     * The single instance is created eagerly when the class loads. It does nothing useful until
     * init has been called.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private LinearLayout mAdoptionPrompt;
    private  View mAdoptionPromptAdd;
    private  View mScorebarTurnOnAdd;
    private boolean topItemsSuggestionBarHidden;
    private boolean mIsNotificationViewShown;
    private PopupWindow mPopupWindowArrow;
    private boolean mIsScoreBarTurnOnPromptVisible;
    private boolean mIsContextualPromptViewActive;
    private boolean mIsPromptAutoCancelled;
    private boolean mIsMusicBarInitialised;
    private boolean mIstMusicHideViewShown;
    private DeepLink deepLink;
    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private BobbleKeyboard mLatinIME;
    private SharedPreferences mPrefs;
    private KeyboardState mState;
    private SubtypeSwitcher mSubtypeSwitcher;
    private Context mThemeContext;


    /**
     * This is the entry point for the single shared instance. It reads the preferences through
     * AiPrefs and hands them to initInternal.
     */
    public static void init(final BobbleKeyboard latinIme) {
        final SharedPreferences prefs = AiPrefs.getPreferences(latinIme);
        sInstance.initInternal(latinIme, prefs);
    }

    /**
     * Every call replaces the service reference and the preferences, and it builds a new
     * KeyboardState with this instance as the switch-actions target. Any earlier state is dropped.
     */
    private void initInternal(BobbleKeyboard latinIme, SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        mState = new KeyboardState(this);

        mIsHardwareAcceleratedDrawingEnabled = true;
    }



    /**
     * The flag makes the listener registration and the init run once. It is set only after init
     * returns, so if init throws, the flag stays false and the next call tries again. The init
     * reads mThemeContext, so that context has to be set first.
     */
    private void initMiMusicBar() {
        try {
            if (!mIsMusicBarInitialised) {
                MediaEventBus.setListener(this);
                MediaEventBus.init(mThemeContext);
                mIstMusicHideViewShown = false;
                mIsMusicBarInitialised = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current language id is looked up again for each comparison. The method returns true for
     * exactly these five ids.
     */
    private boolean isCJKLanguage() {
        if (LanguageManager.getInstance().getCurrentLanguage().getLanguageId() == 127L
                || LanguageManager.getInstance().getCurrentLanguage().getLanguageId() == 126L
                || LanguageManager.getInstance().getCurrentLanguage().getLanguageId() == 128L
                || LanguageManager.getInstance().getCurrentLanguage().getLanguageId() == 91L
                || LanguageManager.getInstance().getCurrentLanguage().getLanguageId() == 125L) {
            return true;
        }
        return false;
    }

    private boolean isCustomThemeApplied() {
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // Only a theme whose type is "image" counts. A null theme gives false.
        if (currentTheme != null && currentTheme.getThemeType().equals("image")) {
            return true;
        }
        return false;
    }

    /**
     * A stored deep link applies only while the current editor field id equals the one recorded
     * with it. It also needs a service to be present.
     */
    private boolean isDeepLinkAvailable() {
        return deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getEditorFieldId();
    }

    /**
     * The match ignores case, and a null code throws.
     */
    private boolean isHindiScript(String languageCode) {
        return languageCode.equalsIgnoreCase("hi") || languageCode.equalsIgnoreCase("mr")
                || languageCode.equalsIgnoreCase("sd") || languageCode.equalsIgnoreCase("bho")
                || languageCode.equalsIgnoreCase("sa") || languageCode.equalsIgnoreCase("doi")
                || languageCode.equalsIgnoreCase("kok") || languageCode.equalsIgnoreCase("mwr")
                || languageCode.equalsIgnoreCase("brx") || languageCode.equalsIgnoreCase("raj")
                || languageCode.equalsIgnoreCase("sn") || languageCode.equalsIgnoreCase("mai")
                || languageCode.equalsIgnoreCase("sat");
    }

    /**
     * The field id ties the link to a single editor field, and isDeepLinkAvailable checks it.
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

    /**
     * This builds a fresh data object on every call. It needs mThemeContext and a current theme to
     * be non-null, because both are dereferenced directly. The remaining values come from the
     * prefs and the session id at the moment of the call.
     */
    private MintMusicData getMiMusicData() {
        MintMusicData mintMusicData = new MintMusicData();
        mintMusicData.setContext(mThemeContext);
        mintMusicData.setSessionId(BobbleKeyboard.sUniqueSessionId);
        mintMusicData.setPackageName(getCurrentPackageName());
        mintMusicData.setLightTheme(CurrentKeyboardTheme.getInstance().getTheme().isLightTheme());
        mintMusicData.setXiaomiDevice(CommonUtils.isXiaomi());
        mintMusicData.setKeyboardHeight(UIPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
        mintMusicData.setHideTutorialText(MiMusicPrefs.getInstance().getDismissTextEn());
        mintMusicData.setHideTutorialPromptText(MiMusicPrefs.getInstance().getSettingRedirectTextEn());
        mintMusicData.setShowOnHideMinimumConsecutiveSessions(MiMusicPrefs.getInstance().getShowOnHideMinimumConcecutiveSessions());
        mintMusicData.setHideTutorialPromptFrequency(MiMusicPrefs.getInstance().getShowOnHideFrequency());
        mintMusicData.setLingerTime(MiMusicPrefs.getInstance().getLingerTimer());
        mintMusicData.setNoNextSongToast(mThemeContext.getString(R.string.no_next_song_toast));

        return mintMusicData;
    }

    // Returns the keyboard session in which the given prompt is due, or 0 if none applies.
    private int getAdoptionPromptKeyboardSession(String promptName) {
        try {

            int repeatSessionCount = 0;

            // The language prompt is fixed at session 3 and ignores every configured count.
            if (promptName.equalsIgnoreCase("language_prompt")
                    && !UIPrefs.getInstance().isKbLanguageViewed()) {
                return 3;
            } else if (promptName.equalsIgnoreCase("turn_on_score_bar_prompt")) {
                if(PromptManager.getInstance().getStickerPrompt()!=null){
                    PromptManager.getInstance().getStickerPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getGifPrompt()!=null){
                    PromptManager.getInstance().getGifPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getThemePrompt()!=null){
                    PromptManager.getInstance().getThemePrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getFontPrompt()!=null){
                    PromptManager.getInstance().getFontPrompt().getSessionCount();
                }
                if(PromptManager.getInstance().getScorebarPrompt()!=null){
                    PromptManager.getInstance().getScorebarPrompt().getSessionCount();
                }
                int mMaxCount = 0;
                int repeatCount = 0;
                // A scorebar prompt config takes precedence. Without one, the cricket prefs supply
                // the counts when the cricket score bar is enabled, and the football prefs supply
                // them otherwise.
                if (PromptManager.getInstance().getScorebarPrompt() != null) {
                    mMaxCount = PromptManager.getInstance().getScorebarPrompt().getMaxCount();
                    repeatCount = PromptManager.getInstance().getScorebarPrompt().getRepeatKbSessionCount();
                } else {
                    if (AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                        mMaxCount = CricketPrefs.getInstance().getMaxCount();
                        repeatCount = CricketPrefs.getInstance().getRepeatKbSessionCount();
                    } else {
                        mMaxCount = FootballPref.getInstance().getMaxCount();
                        repeatCount = FootballPref.getInstance().getRepeatKbSessionCount();
                    }
                }
                // This is the shared base offset: one session, plus the language prompt max count,
                // plus one repeat gap.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount() +
                        UIPrefs.getInstance().getRepeatSessionCount();

                // The scorebar prompt has a display window. Its first slot is the base offset plus
                // repeatCount, and the chosen session is one mMaxCount further on. For example,
                // with a language prompt max of 2, a repeat session count of 3, repeatCount 4 and
                // mMaxCount 5: the base is 1+2+3=6, firstShowSession is 10 and thirdShowSession is
                // 15. Sessions 15 to 19 return 15, and every other session count returns 6.
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;
                // The window is half-open: thirdShowSession <= sessions < firstShowSession +
                // 2*mMaxCount. If mMaxCount is 0, the window is empty and the base offset is
                // always returned.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                        && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    // show turn on scorebar prompt
                    FootballPref.getInstance().incrementFootballEducationShownCount(true);
                    FootballPref.getInstance().apply();
                    CricketPrefs.getInstance().incrementCricketEducationShownCount(true);
                    CricketPrefs.getInstance().apply();
                    if (PromptManager.getInstance().getScorebarPrompt() != null) {
                        // The prompt is marked as no longer on its first show only when the window
                        // matched and a scorebar prompt config exists.
                        PromptManager.getInstance().getScorebarPrompt().setFirstShow(false);
                    }
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }
            } else if (promptName.equalsIgnoreCase("theme_prompt")) {
                // For example, with a language max of 2 and a repeat session count of 3, the theme
                // prompt falls on 1+2+3*2=9.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 2);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("s2_head_repeat_prompt")) {
                // Unlike the theme prompt, this offset includes the font prompt max count, and it
                // uses three repeat gaps.
                repeatSessionCount = 1 + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 3);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("big_emoji_prompt")) {
                // This offset and the font prompt below start from 0 rather than 1. They differ
                // only in the repeat multiplier, 4 here and 5 there.
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 4);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("font_prompt")) {
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                return repeatSessionCount;
            } else if (promptName.equalsIgnoreCase("sticker_update_prompt")) {
                if (PromptManager.getInstance().getStickerPrompt() == null) {
                    return 0;
                }
                // The sticker prompt's own session count is part of the offset, so changing it
                // moves every session this branch returns.
                repeatSessionCount = PromptManager.getInstance().getStickerPrompt().getSessionCount()
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);

                int mMaxCount = PromptManager.getInstance().getStickerPrompt().getMaxCount();
                int repeatCount = PromptManager.getInstance().getStickerPrompt().getRepeatKbSessionCount();
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;

                // The sticker prompt uses the same half-open window as the scorebar prompt. Inside
                // it, thirdShowSession is returned and the prompt is marked as past its first
                // show. Outside it, the plain offset is returned.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                    && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    PromptManager.getInstance().getStickerPrompt().setFirstShow(false);
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }

            } else if (promptName.equalsIgnoreCase("gif_update_prompt")) {
                // The sticker count is read before the GIF prompt's null check. A missing sticker
                // prompt adds 0, but a missing GIF prompt returns 0 for the whole branch.
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                if (PromptManager.getInstance().getGifPrompt() == null) {
                    return 0;
                }
                repeatSessionCount = orpSession
                        + PromptManager.getInstance().getGifPrompt().getSessionCount()
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);

                int mMaxCount = PromptManager.getInstance().getGifPrompt().getMaxCount();
                int repeatCount = PromptManager.getInstance().getGifPrompt().getRepeatKbSessionCount();
                int firstShowSession = repeatSessionCount+repeatCount;
                int thirdShowSession = firstShowSession+mMaxCount;

                // The GIF prompt uses the same window rule as the sticker prompt, with the GIF
                // prompt's own max and repeat counts.
                if(thirdShowSession <= AppPrefs.getInstance().getKeyboardSessionsInMsgApps()
                        && (firstShowSession+(mMaxCount*2) > AppPrefs.getInstance().getKeyboardSessionsInMsgApps())){
                    PromptManager.getInstance().getGifPrompt().setFirstShow(false);
                    return thirdShowSession;
                }else{
                    return repeatSessionCount;
                }

            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                // Each configured prompt adds its session count to orpSession, and a prompt
                // without a config adds nothing. The total is therefore the sum over whichever
                // prompts exist.
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                // The theme prompt max count is added at the return, not inside
                // repeatSessionCount. The result is the same sum either way.
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 5);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("content_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 6);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            }
            else if (promptName.equalsIgnoreCase("sotd_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 7);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("exclusive_deal_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 8);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("clipboard_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 9);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("mi_music_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 10);
                // This branch already has the theme max inside the sum. It then adds the music
                // prompt max count minus one, so a max count of 0 moves the session one earlier.
                // For example, with an offset of 20 and a max count of 3, it returns 22.
                return repeatSessionCount + (MiMusicPrefs.getInstance().getMusicPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("textual_content_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 11);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("meme_chat_prompt_tag_text")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 12);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            } else if (promptName.equalsIgnoreCase("big_emoji_repeat_prompt")) {
                // This repeat offset uses three gaps, plus the emoji-as-sticker tutorial repeat
                // count on top of the three max counts.
                repeatSessionCount = UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + UIPrefs.getInstance().getKbThemePromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 3) +
                        EmojiAsStickerPrefs.getInstance().getRepeatTutorialSessionCount();
                return repeatSessionCount;
            } else if(promptName.equalsIgnoreCase("cricket_score_bar_prompt")) {
                int orpSession = PromptManager.getInstance().getStickerPrompt() != null ?
                        PromptManager.getInstance().getStickerPrompt().getSessionCount() : 0;
                orpSession = PromptManager.getInstance().getGifPrompt() != null ? orpSession + PromptManager.getInstance().getGifPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getThemePrompt() != null ? orpSession + PromptManager.getInstance().getThemePrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getFontPrompt() != null ? orpSession + PromptManager.getInstance().getFontPrompt().getSessionCount() : orpSession;
                orpSession = PromptManager.getInstance().getScorebarPrompt() != null ? orpSession + PromptManager.getInstance().getScorebarPrompt().getSessionCount() : orpSession;
                repeatSessionCount = orpSession
                        + UIPrefs.getInstance().getKbLanguagesPromptMaxCount()
                        + UIPrefs.getInstance().getKbFontPromptMaxCount()
                        + (UIPrefs.getInstance().getRepeatSessionCount() * 13);
                return repeatSessionCount + UIPrefs.getInstance().getKbThemePromptMaxCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The height is nonzero only when the strip or the notification view is showing and the
     * top-items bar is not hidden. It is converted from 43.64 dp for the given context.
     */
    private int getSuggestionBarHeightInPx(Context context){
        if((canShowSuggestionStrip()|| mIsNotificationViewShown)){
            if (topItemsSuggestionBarHidden) {
                return 0;
            } else
                return ViewUtil2.dpToPxRounded(43.64f, context);
        } else
            return 0;
    }

    /**
     * This runs on key input. It dismisses the arrow popup and hides the adoption prompt outright.
     */
    private void handlePromptVisibilityOnKeyInput() {
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
        }
        if (mAdoptionPrompt != null) {
            mAdoptionPrompt.setVisibility(View.GONE);
        }
        // The added adoption prompt stays visible while the scorebar turn-on prompt or a
        // contextual prompt is active.
        if (mAdoptionPromptAdd != null && !mIsScoreBarTurnOnPromptVisible && !mIsContextualPromptViewActive) {
            mAdoptionPromptAdd.setVisibility(View.GONE);
        }
        // The scorebar turn-on view is hidden only when its prompt is not flagged visible.
        if (mScorebarTurnOnAdd != null && !mIsScoreBarTurnOnPromptVisible) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
        }
    }



}
