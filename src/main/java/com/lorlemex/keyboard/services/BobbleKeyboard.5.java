package com.lorlemex.keyboard.services;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.core.content.ContextCompat;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.DisplaySettings;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.settings.SettingType;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.KeyboardLanguageFactory;
import com.lorlemex.keyboard.calsaren.utility.AdUtils;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import deeplink.DeepLinkHandler2;
import emoji.prefs.EmojiBarHelper;
import app.language.ActiveLanguages;
import personalization.EmojiPersonalizationHandler;
import topbar.prompts.PromptManager;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class BobbleKeyboard extends BobbleKeyboardKotlin {
    private static final String TAG;
    private final SubtypeSwitcher mSubtypeSwitcher;
    private final DictionaryFacilitator mDictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private SuggestionStripView mSuggestionStripView;
    private final InputLogic mInputLogic;
    private final Settings mSettings;
    public static ConcurrentHashMap<String,ArrayList<String>> suggestedWordToEmojiMap= new ConcurrentHashMap<>();
    public ReadOnlyBinaryDictionary mEmojiMappingDictionary;

    private final ReentrantLock mSuggestedWordToEmojiMapLock;
    private int mUniGramPersonalizedDictMaxFreq;
    private int mBiGramPersonalizedDictMaxFreq;
    private String currentKeyboardLanguageCode;
    public static String packageName;
    /*ContextualPrompt*/
    private String mInputText = "";
    public static boolean enterKeyExpandhack = false;
    private boolean isExplicitlyShowing;
    public final KeyboardHandler mHandler;
    private EmojiPersonalizationHandler emojiPersonalizationHandler;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;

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

    private boolean isKeyNotPressed = true;

    private ContentSuggestionDrawerCompat contentSuggestionView;

    private boolean isInTransliteration;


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

            String language = com.android.inputmethod.dictionarypack.LocaleUtils.constructLocaleFromString(ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale()).getLanguage();
            String imeActionName = AppHelper.getImeActionName();
            // The keyword lookup uses the current text mapped back from the selected font to its
            // basic characters.
            Prompt prompt = PromptManager.findPromptByKeyword(FontsMapper.getInstance().getBasicFont(AcidTextHolder.getInstance().getText(), FontPrefs.o().e()), language, packageName, imeActionName);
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
                    fontText = FontsMapper.getInstance().getBasicFont(fontText, FontPrefs.o().e());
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

    private ClipboardManager clipboardManager;
    private LinkedHashSet<String> mEmojisNew;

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

    private ReadOnlyBinaryDictionary mContentIconDictionary;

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

}
