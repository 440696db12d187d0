/*
 * Takes configuration pushed from a server and writes its values into the keyboard's preference
 * stores, logger switches, application package lists and content icon table. Each public entry
 * point submits its work to the common background executor and returns at once, so callers get no
 * result and never see a failure. The main path, applyUserConfig, hands the raw JSON to several
 * parsers and maps it once with Gson into a UsersConfigModel. It then walks many optional sections
 * in a fixed order and ends with one batch of apply calls across the preference singletons it
 * touched. The other three entry points store content icon rows, record a login user id and
 * forward a fonts array.
 */
package app.api2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiConfigParser;
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcdLogger;
import com.lorlemex.keyboard.backoff.ExponentialBackoffConfigLoader;
import com.lorlemex.keyboard.content.contentIcon.model.ContentIconSettings;
import com.lorlemex.keyboard.content.contentIcon.model.CustomIcons;
import com.lorlemex.keyboard.content.contentIcon.model.DefaultBunnyIconDetails;
import com.lorlemex.keyboard.content.contentIcon.model.Destinations;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.football.FootballConfigParserKt;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.model.AcceleratedWordDeletionSettings;
import com.lorlemex.keyboard.model.AgnosticEmojiMappingSettings;
import com.lorlemex.keyboard.model.AppSpecificCTADetails;
import com.lorlemex.keyboard.model.AppUpgradeDetails;
import com.lorlemex.keyboard.model.AutoOpenSuggestionDrawerSettingDetails;
import com.lorlemex.keyboard.model.BigmojiSuggestionDrawerDetails;
import com.lorlemex.keyboard.model.BunnyIconURLs;
import com.lorlemex.keyboard.model.CdnRequestTimeout;
import com.lorlemex.keyboard.model.ContactSyncSettings;
import com.lorlemex.keyboard.model.ContentDetails;
import com.lorlemex.keyboard.model.ContentPanelBanners;
import com.lorlemex.keyboard.model.ContentPromptSettings;
import com.lorlemex.keyboard.model.ContentSuggestions.ContentSuggestionDrawerSettings;
import com.lorlemex.keyboard.model.ContextualNudgeSettings;
import com.lorlemex.keyboard.model.ContextualPrompts;
import com.lorlemex.keyboard.model.CreateBobbleHeadPromptSettings;
import com.lorlemex.keyboard.model.CreateBobbleHeadSettings;
import com.lorlemex.keyboard.model.CricketScoreBarActions;
import com.lorlemex.keyboard.model.CricketScoreBarBrandCampaignSettings;
import com.lorlemex.keyboard.model.DefaultStickerWatermarkDetails;
import com.lorlemex.keyboard.model.EmojiRowAdsStaticIconSettings;
import com.lorlemex.keyboard.model.EmojiRowIconAdsSettings;
import com.lorlemex.keyboard.model.EmojiStickerShareSettings;
import com.lorlemex.keyboard.model.EmojiStickerTutorialSettings;
import com.lorlemex.keyboard.model.EnableCricketScoreBarPromptSettings;
import com.lorlemex.keyboard.model.EnableKeyboardNotificationSettings;
import com.lorlemex.keyboard.model.ExclusiveDealsPromptSettings;
import com.lorlemex.keyboard.model.FeaturePromptSettings;
import com.lorlemex.keyboard.model.FontIcon;
import com.lorlemex.keyboard.model.HeartbeatEventSyncSettings;
import com.lorlemex.keyboard.model.InternalAdsPlacementIds;
import com.lorlemex.keyboard.model.KBFontsPromptSettings;
import com.lorlemex.keyboard.model.KBLanguagePromptSettings;
import com.lorlemex.keyboard.model.KBShortcutsPromptSettings;
import com.lorlemex.keyboard.model.KBThemePromptSettings;
import com.lorlemex.keyboard.model.LiveCricketScoreBarSettings;
import com.lorlemex.keyboard.model.MemePromptSettings;
import com.lorlemex.keyboard.model.MemesSettings;
import com.lorlemex.keyboard.model.MiAdsSettings;
import com.lorlemex.keyboard.model.MintAdsPlacementIds;
import com.lorlemex.keyboard.model.Position;
import com.lorlemex.keyboard.model.SearchResultWatermarkSettings;
import com.lorlemex.keyboard.model.ShareIconAnimationSettings;
import com.lorlemex.keyboard.model.SoundBarSettings;
import com.lorlemex.keyboard.model.StoriesPromptSettings;
import com.lorlemex.keyboard.model.StoriesTopBarIconSettings;
import com.lorlemex.keyboard.model.StorySettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.CustomSettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.DefaultSettings;
import com.lorlemex.keyboard.model.SuggestionStripSettings.Languages;
import com.lorlemex.keyboard.model.TextualContentPromptSettings;
import com.lorlemex.keyboard.model.TextualContentSettings;
import com.lorlemex.keyboard.model.TopBarFontIconSettings;
import com.lorlemex.keyboard.model.UEPPromptSettings;
import com.lorlemex.keyboard.model.UpdateSettings;
import com.lorlemex.keyboard.model.UserDataUploadSettings;
import com.lorlemex.keyboard.model.UsersConfigModel;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AdsPlacementsPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.ContactsPref;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.InputLogicPrefs;
import com.lorlemex.keyboard.preferences.InvitePrefs;
import com.lorlemex.keyboard.preferences.KbSessionEventPrefs;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.LoginPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.SessionEventPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.StickerPrefs;
import com.lorlemex.keyboard.preferences.SuggestionStripPrefs;
import com.lorlemex.keyboard.preferences.SwipePrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.ContactPackagesDataStore;
import com.lorlemex.keyboard.swipeData.ProximityInfoLogger;
import com.lorlemex.keyboard.swipeData.SwipeLogger;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.worker.WorkerTags;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics2.ErrorEventLogger;
import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;
import app.emoji.lottie.ResponseHandlerKt;
import app.language.ActiveLanguages;
import app.prompt.PromptManager;
import app.clipboard.ClipboardHistoryManager;
import config.ExtraConfigApplier;
import com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel;
import downloader.ContactListDownloader;
import emoji.prefs.EmojiBarHelper;

/**
 * RemoteConfigApplier applies remote configuration data to the keyboard's
 * preferences and related services.
 *
 * Every entry point runs its work as a task on the common background executor.
 */
public abstract class RemoteConfigApplier {

    /**
     * Processes and applies user configuration from remote server.
     * Synchronizes settings including:
     * - Kill switches (features, analytics, advertisements, logging)
     * - User preferences and personalization
     * - API intervals and timeouts
     * - Content panel settings
     * - Emoji and sticker configurations
     * - Cricket/Football score bar settings
     * - Prompt settings for content, languages, shortcuts
     * 
     * @param context Application context for resource access
     * @param config JSONObject containing remote configuration data
     */
    public static void applyUserConfig(Context context, JSONObject config) {
        // The whole body runs as one task on the common background executor, and the returned
        // future is dropped. An exception that escapes call() ends the task without any report.
        // Every step after it is skipped, including the batch of apply calls at the end. That is
        // why most optional sections carry their own try/catch. Sections without one, such as the
        // nudge icon settings, can stop everything that follows when a nested object is missing.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Object>() {
            // Returns null because nothing reads the future's result. All sections run in order on
            // one background thread, so a later section can read preference values that an earlier
            // section has just written, before the closing batch applies them.
            @Override
            public Object call() {
                // Handle core SDK configuration processing
                BobbleCoreSDK.INSTANCE.handleUserConfig(config);
                // The core SDK and RemoteSettingsApplier get the raw JSON before any Gson mapping,
                // so they can act on keys that the model has no field for. Neither call is
                // guarded, so an exception from either one ends the task before the model is
                // built.
                RemoteSettingsApplier.applyRemoteSettings(config);
                // Gson maps the whole config by serialising the JSONObject back to text and
                // parsing that text into UsersConfigModel. A key that is absent leaves its field
                // null, or at the type's default for primitives, which is why nearly every section
                // below tests a getter for null before it writes anything.
                UsersConfigModel usersConfigModel = BobbleApp.getInstance().getGson().fromJson(config.toString(), UsersConfigModel.class);
                // Recorded right after parsing and before any section runs, so the value marks
                // when this config arrived, not when every section finished applying.
                ApiCallPrefs.getInstance().setLastUserConfigSyncTime(System.currentTimeMillis());
                // Both helpers read their own keys from the raw JSON. They run ahead of every
                // guarded section, so an exception from either one skips all the settings below
                // it.
                ExtraConfigApplier.applyExtraConfig(config);
                CdnSettingsLoader.loadCdnSettings(config);
                // A share text that is null or blank, such as only spaces, leaves the stored
                // default invite text as it is.
                if (usersConfigModel.getAppInviteShareText() != null && !ValueUtils.isBlank(usersConfigModel.getAppInviteShareText())) {
                    InvitePrefs.getInstance().setDefaultAppInviteShareText(usersConfigModel.getAppInviteShareText());
                }

                // Sync emoji mapping flag and mark the current layout's emoji mapping as outdated on change
                try {
                    // A null value means the key was absent, and nothing changes. When the server
                    // value differs from the stored flag, the new flag is committed at once and
                    // the current layout's emoji mapping is marked as not updated. An equal value
                    // does no work. Example: stored true and server false sets the flag to false
                    // and writes false against the current layout id.
                    if (usersConfigModel.getEnableEmojiDictMapping() != null) {
                        if (AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled() != usersConfigModel.getEnableEmojiDictMapping()) {
                            Boolean emojidict = usersConfigModel.getEnableEmojiDictMapping();
                            AiKillSwitchPrefs.getInstance().setEmojiDictMappingEnabled(emojidict);
                            AiKillSwitchPrefs.getInstance().applyChanges();
                            // When no current layout is available, getId throws. The catch then
                            // skips only the layout marker, because the new flag was already set
                            // and applied two lines earlier.
                            LayoutsModel layoutsModel = ActiveLanguages.getInstance().getCurrentLayout();
                            LanguagePrefs.getInstance().setIsEmojiMappingUpdated(layoutsModel.getId(), false);
                            LanguagePrefs.getInstance().apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Smart suggestions in incognito mode setting
                try {
                    // The key here is "calsaRenSettings", plural, and controls incognito
                    // mode. The singular "smartSuggestionSettings" below is a separate key.
                    // getBoolean throws on values it cannot read as a boolean, and the catch then
                    // skips the setting.
                    if (config.has("calsaRenSettings")) {
                        JSONObject calsaRenSettings = config.getJSONObject("calsaRenSettings");
                        if (calsaRenSettings.has("enableInIncognitoMode")) {
                            boolean enableSmartSuggestionInIncognitoMode = calsaRenSettings.getBoolean("enableInIncognitoMode");
                            AiKillSwitchPrefs.getInstance().setSmartSuggestionInIncognitoModeEnabled(enableSmartSuggestionInIncognitoMode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The nested maxCharacterCount has to be readable as an int. getInt fails on
                    // text such as "abc", and the catch then keeps the previous limit.
                    if (config.has("popTextSettings")) {
                        JSONObject calsaRenSettings = config.getJSONObject("popTextSettings");
                        if (calsaRenSettings.has("maxCharacterCount")) {
                            int maxPoptextCharacterCount = calsaRenSettings.getInt("maxCharacterCount");
                            ContentPrefs2.getInstance().setMaxPoptextCharacterCount(maxPoptextCharacterCount);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The enable flag under this key drives the smart suggestion layout switch,
                    // not the incognito one above, even though both end up in AiKillSwitchPrefs.
                    if (config.has("smartSuggestionSettings")) {
                        JSONObject calsaRenSettings = config.getJSONObject("smartSuggestionSettings");
                        if (calsaRenSettings.has("enable")) {
                            boolean enableSmartSuggestionInIncognitoMode = calsaRenSettings.getBoolean("enable");
                            AiKillSwitchPrefs.getInstance().setSmartSuggestionLayoutEnabled(enableSmartSuggestionInIncognitoMode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    // Applied only when ContentCoreSDK already holds a config object whose value
                    // differs, so the SDK's live config and the stored flag change together.
                    // Inside this block the local named config shadows the method's JSON
                    // parameter.
                    Boolean hideOTFTextInEvents = usersConfigModel.getHideOTFTextInEvents();
                    if (hideOTFTextInEvents != null) {
                        ContentCoreConfig config = ContentCoreSDK.INSTANCE.getContentCoreConfig();
                        if (config != null && config.getHideOtfInEvents() != hideOTFTextInEvents) {
                            config.setHideOtfInEvents(hideOTFTextInEvents);
                            AiKillSwitchPrefs.getInstance().setOtfTextHiddenInEvents(hideOTFTextInEvents);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // WebView precache URLs and size limit
                try {
                    // The nested webViewPreCacheSettings object is required. getJSONObject throws
                    // when it is missing, and the catch skips the whole section. The URL array is
                    // stored as its JSON text, and the precache step further down passes that
                    // stored value to processCacheResourcesRx.
                    if (config.has("preCacheWebViewSetting")) {
                        JSONObject preCacheWebViewSettings = config.getJSONObject("preCacheWebViewSetting").getJSONObject("webViewPreCacheSettings");
                        if (preCacheWebViewSettings.has("preCacheWebViewURLs")) {
                            JSONArray preCacheWebViewURLs = preCacheWebViewSettings.getJSONArray("preCacheWebViewURLs");
                            AppPrefs.getInstance().setPreCachedWebviewUrls(preCacheWebViewURLs.toString());
                        }
                        if (preCacheWebViewSettings.has("webViewPreCacheMaxSizeInKb")) {
                            AppPrefs.getInstance().setWebviewMaxCacheSize(preCacheWebViewSettings.getLong("webViewPreCacheMaxSizeInKb"));
                        }
                        AppPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Keyboard education prompts
                if (usersConfigModel.getEnableKeyboardEducationPrompt() != null) {
                    // A null value leaves the prompt flag unchanged. Only an explicit true or
                    // false from the server overwrites it.
                    UIPrefs.getInstance().setKeyboardEducationPromptEnabled(usersConfigModel.getEnableKeyboardEducationPrompt());
                }

                // Agnostic emoji mapping settings
                if (usersConfigModel.getAgnosticEmojiMappingSettings() != null) {
                    // The search flag is written only when it differs from the stored one, but the
                    // kill-switch store is committed either way. When the setting is enabled, the
                    // emoji JSON at the given URL is fetched through an Rx chain that is
                    // subscribed without handlers, so this task does not wait for the download.
                    AgnosticEmojiMappingSettings agnosticEmojiMappingSettings = usersConfigModel.getAgnosticEmojiMappingSettings();
                    final AiKillSwitchPrefs aiKillSwitchPrefs = AiKillSwitchPrefs.getInstance();
                    if (aiKillSwitchPrefs.isAgnosticKeywordSearchEnabled() != agnosticEmojiMappingSettings.getEnable()) {
                        aiKillSwitchPrefs.setAgnosticKeywordSearchEnabled(agnosticEmojiMappingSettings.getEnable());
                    }
                    aiKillSwitchPrefs.applyChanges();
                    if (agnosticEmojiMappingSettings.getEnable()) {
                        AgnosticEmojiMapperUtil.INSTANCE.fetchAndHandleAgnosticEmojiJSONObjectRx(agnosticEmojiMappingSettings.getUrl()).subscribe();
                    }
                }
                
                // Accelerated word deletion settings
                try {
                    // The raw server values go to InputLogicPrefs unclamped, and a pending-update
                    // flag is set. The flag is cleared only when a live keyboard with an input
                    // logic takes the settings directly. Without one, the flag stays set.
                    AcceleratedWordDeletionSettings acceleratedWordDeletionSettings = usersConfigModel.getAcceleratedWordDeletionSettings();
                    final BobbleKeyboard bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard();
                    if (acceleratedWordDeletionSettings != null) {
                        InputLogicPrefs.setAcceleratedWordDeletionEnabled(acceleratedWordDeletionSettings.getEnable());
                        InputLogicPrefs.setInitiateWordDeletionAfter(acceleratedWordDeletionSettings.getInitiateWordDeletionAfter());
                        InputLogicPrefs.setShouldUpdateWordDeletionSettings(true);
                    }
                    if (acceleratedWordDeletionSettings != null && bobbleKeyboard != null) {
                        final InputLogic inputLogic = bobbleKeyboard.getInputLogic();
                        int initiateWordDeletionAfter = acceleratedWordDeletionSettings.getInitiateWordDeletionAfter();
                        // Only the live value is clamped, to the range 10 to 45: 5 becomes 10, 60
                        // becomes 45 and 30 stays 30. The preference written above keeps the
                        // server value, for example 5.
                        if (initiateWordDeletionAfter < 10) {
                            initiateWordDeletionAfter = 10;
                        } else if (initiateWordDeletionAfter > 45) {
                            initiateWordDeletionAfter = 45;
                        }
                        if (inputLogic != null) {
                            inputLogic.syncWordDeletionSettings(acceleratedWordDeletionSettings.getEnable(), initiateWordDeletionAfter);
                            InputLogicPrefs.setShouldUpdateWordDeletionSettings(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Root detection settings
                if (usersConfigModel.getEnableRootDetectionDialog() != null) {
                    // The root detection dialog flag changes only when the key is present. An
                    // absent key keeps the stored choice.
                    AiKillSwitchPrefs.getInstance().setRootDetectionDialogEnabled(usersConfigModel.getEnableRootDetectionDialog());
                }
                
                // Emoji suggestion configurations
                if (usersConfigModel.getEmojiSuggestionBarDelayInterval() != null && usersConfigModel.getEmojiSuggestionBarDelayInterval() != -1) {
                    // Besides null, -1 also counts as not set here, so neither one changes the
                    // stored delay. Any other value, including 0, is written.
                    EmojiBarHelper.setSuggestionBarDelayInterval(usersConfigModel.getEmojiSuggestionBarDelayInterval());
                }
                if (usersConfigModel.getKeyboardUnpinnedClipsExpiryTime() != null) {
                    // The expiry time is handed to the clipboard manager and persisted in the
                    // closing batch through its applyChanges call.
                    ClipboardHistoryManager.getInstance().setUnpinnedClipsExpiryTime(usersConfigModel.getKeyboardUnpinnedClipsExpiryTime());
                }
                if (usersConfigModel.getEnableMiLogin() != null) {
                    // The three login providers are switched independently. Each switch changes
                    // only when its own key is present, so a config naming one provider leaves the
                    // other two as they were.
                    LoginPrefs.getInstance().setMiLoginEnabled(usersConfigModel.getEnableMiLogin());
                }
                if (usersConfigModel.getEnableGoogleLogin() != null) {
                    LoginPrefs.getInstance().setGoogleLoginEnabled(usersConfigModel.getEnableGoogleLogin());
                }
                if (usersConfigModel.getEnableFacebookLogin() != null) {
                    LoginPrefs.getInstance().setFacebookLoginEnabled(usersConfigModel.getEnableFacebookLogin());
                }
                if (usersConfigModel.getNumAutoGeneratedPhotoThemes() != null) {
                    ThemePrefs.getInstance().setAutoGeneratedImageCount(usersConfigModel.getNumAutoGeneratedPhotoThemes());
                }
                // A blank or missing landing tab keeps the current clipboard screen tab.
                if (!ValueUtils.isBlank(usersConfigModel.getKeyboardClipboardScreenLandingTab())) {
                    ClipboardHistoryManager.getInstance().setClipboardScreenLandingTab(usersConfigModel.getKeyboardClipboardScreenLandingTab());
                }
                // As with the other counters, both null and -1 leave the stored threshold alone.
                if (usersConfigModel.getPersonalisedFrequencyThreshold() != null && usersConfigModel.getPersonalisedFrequencyThreshold() != -1) {
                    LanguagePrefs.getInstance().setUnigramPersonalisedFrequencyThreshold(usersConfigModel.getPersonalisedFrequencyThreshold());
                }
                // A blank mode string keeps the auto-correct mode currently stored from the
                // server.
                if (usersConfigModel.getKeyboardAutoCorrectionMode() != null && !ValueUtils.isBlank(usersConfigModel.getKeyboardAutoCorrectionMode())) {
                    SettingPrefs.getInstance().setAutoCorrectModeFromServer(usersConfigModel.getKeyboardAutoCorrectionMode());
                }

                // Keyboard settings (border, top keys, sound, vibration, popup)
                if (usersConfigModel.getEnableKeyboardKeyBorder() != null)
                    SettingsUtil.setBooleanSetting("keyBorderEnabled", usersConfigModel.getEnableKeyboardKeyBorder(), true);

                // Each of these keyboard switches is written only when the server sends a value.
                // An absent key keeps whatever the user or an earlier config chose.
                if (usersConfigModel.getEnableKeyboardTopKeys() != null)
                    SettingsUtil.setBooleanSetting("topKeyEnabled", usersConfigModel.getEnableKeyboardTopKeys(), true);

                if (usersConfigModel.getEnableKeyboardKeypressSound() != null)
                    SettingsUtil.setBooleanSetting("keySound", usersConfigModel.getEnableKeyboardKeypressSound(), true);

                if (usersConfigModel.getEnableKeyboardKeyPopup() != null)
                    SettingsUtil.setBooleanSetting("keyPopupEnabled", usersConfigModel.getEnableKeyboardKeyPopup(), true);

                // The server value fills vibrationMode only when no UI setting for it exists yet.
                // A user's own choice is never replaced. true maps to "default" and false maps to
                // "off".
                if (usersConfigModel.getEnableKeyboardKeypressVibration() != null && !SettingsUtil.isUiSettingSet("vibrationMode")) {
                    SettingsUtil.setStringSetting("vibrationMode", (usersConfigModel.getEnableKeyboardKeypressVibration() ? "default" : "off") , true);
                }

                // The server state maps case-insensitively onto the setting: "off" gives off,
                // "number_row" gives number and "emoji_row" gives emoji. Any other string, for
                // example "auto", gives dynamic.
                if (usersConfigModel.getKeyboardEmojiNumberRowState() != null) {
                    String keyboardEmojiNumberRowState = usersConfigModel.getKeyboardEmojiNumberRowState();
                    if (keyboardEmojiNumberRowState.equalsIgnoreCase("off")) {
                        SettingsUtil.setStringSetting("emojiNumberMode", "off", true);
                    } else if (keyboardEmojiNumberRowState.equalsIgnoreCase("number_row")) {
                        SettingsUtil.setStringSetting("emojiNumberMode", "number", true);
                    } else if (keyboardEmojiNumberRowState.equalsIgnoreCase("emoji_row")) {
                        SettingsUtil.setStringSetting("emojiNumberMode", "emoji", true);
                    } else {
                        SettingsUtil.setStringSetting("emojiNumberMode", "dynamic", true);
                    }
                }
                
                // Face emoji settings
                if (usersConfigModel.getPermissiableFaceEmojisNo() != null && usersConfigModel.getPermissiableFaceEmojisNo() != -1) {
                    // The face emoji count, previous-word retainer and maximum emoji count each
                    // skip both null and -1. Any other number is passed to EmojiBarHelper.
                    EmojiBarHelper.setPermissiableFaceEmojisNo(usersConfigModel.getPermissiableFaceEmojisNo());
                }
                if (usersConfigModel.getPreviousWordEmojiRetainer() != null && usersConfigModel.getPreviousWordEmojiRetainer() != -1) {
                    EmojiBarHelper.setPreviousWordEmojiRetainer(usersConfigModel.getPreviousWordEmojiRetainer());
                }
                if (usersConfigModel.getMaxEmojiCount() != null && usersConfigModel.getMaxEmojiCount() != -1) {
                    EmojiBarHelper.setMaxEmojiCount(usersConfigModel.getMaxEmojiCount());
                }
                
                // Sticker icon paths
                String stickerIconDarkPath = usersConfigModel.getKeyboardDarkThemeStickerIconImageURL();
                String stickerIconLightPath = usersConfigModel.getKeyboardLightThemeStickerIconImageURL();
                
                // A null or blank URL stores an empty string, which clears any earlier icon rather
                // than keeping it. The light icon follows the same rule, and UIPrefs is saved at
                // once instead of waiting for the closing batch.
                if (stickerIconDarkPath != null && ValueUtils.isNotBlank(stickerIconDarkPath)) {
                    UIPrefs.getInstance().setStickerIconDarkPath(stickerIconDarkPath);
                } else {
                    UIPrefs.getInstance().setStickerIconDarkPath("");
                }
                if (ValueUtils.isNotBlank(stickerIconLightPath)) {
                    UIPrefs.getInstance().setStickerIconLightPath(stickerIconLightPath);
                } else {
                    UIPrefs.getInstance().setStickerIconLightPath("");
                }
                UIPrefs.getInstance().saveChanges();
        
                // The app package lists below replace ApplicationManager's list only when the key
                // is present. An absent key keeps the previous list.
                if (usersConfigModel.getKeyboardLanguageOnboardingApps() != null)
                    ApplicationManager.getInstance().setOnboardingApplicationList(usersConfigModel.getKeyboardLanguageOnboardingApps());
        
                if (usersConfigModel.getKeyboardFontEnabledApps() != null)
                    ApplicationManager.getInstance().setFontEnabledApplicationList(usersConfigModel.getKeyboardFontEnabledApps());
        
                // The blacklist and the auto-fill enable flag come from the same object, so they
                // always update together.
                if (usersConfigModel.getAutoIMESettings() != null) {
                    ApplicationManager.getInstance().setAutofillImeBlackListedApplicationList(usersConfigModel.getAutoIMESettings().getBlacklistedPackages());
                    AiKillSwitchPrefs.getInstance().setAutoFillImeEnabled(usersConfigModel.getAutoIMESettings().isEnable());
                }
                // The kill-switch flag and the full backoff settings are stored together, so the
                // loader's config matches the enable state stored beside it.
                if (usersConfigModel.getExponentialBackoffSettings() != null) {
                    AiKillSwitchPrefs.getInstance().setExponentialBackoffFrameworkEnabled(usersConfigModel.getExponentialBackoffSettings().getEnable());
                    ExponentialBackoffConfigLoader.getInstance().setExponentialBackoffConfigData(usersConfigModel.getExponentialBackoffSettings());
                }
                // Both the settings object and its blacklisted URL list must be present. An empty
                // but present list still replaces the stored one.
                if (usersConfigModel.getMandatoryQueryParamSettings() != null && usersConfigModel.getMandatoryQueryParamSettings().getBlacklistedUrls() != null) {
                    ExponentialBackoffConfigLoader.getInstance().setMandatoryQueryParamSettings(usersConfigModel.getMandatoryQueryParamSettings().getBlacklistedUrls());
                }

                // Backward compatible emoji apps
                if (usersConfigModel.getBackwardEmojiCompatibleApps() != null) {
                    // Copying into a HashSet collapses duplicate package names and drops the
                    // server's order before the set is handed over.
                    final HashSet<String> apps = new HashSet<>(usersConfigModel.getBackwardEmojiCompatibleApps());
                    ApplicationManager.getInstance().setBackwardCompatibleEmojiAppList(apps);
                }
        
                if (usersConfigModel.getKeyboardContentEnabledApps() != null)
                    ApplicationManager.getInstance().setContentEnabledApplicationList(usersConfigModel.getKeyboardContentEnabledApps());
        
                if (usersConfigModel.getKeyboardContactEnabledApps() != null)
                    ApplicationManager.getInstance().setContactApplicationList(usersConfigModel.getKeyboardContactEnabledApps());

                if (usersConfigModel.getAppPrivacyPolicyURL() != null)
                    AppPrefs.getInstance().setAppPrivacyPolicyUrl(usersConfigModel.getAppPrivacyPolicyURL());
        
                if (usersConfigModel.getAppServiceTermsURL() != null)
                    AppPrefs.getInstance().setAppServiceTermsUrl(usersConfigModel.getAppServiceTermsURL());
        
                if (usersConfigModel.getKeyboardContentScreenLandingTab() != null)
                    UIPrefs.getInstance().setKeyboardContentScreenLandingTab(usersConfigModel.getKeyboardContentScreenLandingTab());
                
                // API interval settings
                if (usersConfigModel.getAutoCloudSyncInterval() != null)
                    CloudSyncPrefs.getInstance().setCloudSyncInterval(usersConfigModel.getAutoCloudSyncInterval().intValue());
                // Each interval is narrowed with intValue before it is stored, and an absent key
                // keeps the previous interval.
                if (usersConfigModel.getKeyboardLanguageListApiRequestInterval() != null)
                    ApiCallPrefs.getInstance().setKbRequestLanguageApiRequestInterval(usersConfigModel.getKeyboardLanguageListApiRequestInterval().intValue());
                if (usersConfigModel.getDefaultStickerPacksApiRequestInterval() != null)
                    ApiCallPrefs.getInstance().setDefaultGifPacksApiRequestInterval(usersConfigModel.getDefaultStickerPacksApiRequestInterval().intValue());
                if (usersConfigModel.getDefaultStickerPacksApiRequestInterval() != null)
                    ApiCallPrefs.getInstance().setDefaultStickerPacksApiRequestInterval(usersConfigModel.getDefaultStickerPacksApiRequestInterval().intValue());
                if (usersConfigModel.getDefaultMovieGifPacksApiRequestInterval() != null)
                    ApiCallPrefs.getInstance().setDefaultMovieGifPacksApiRequestInterval(usersConfigModel.getDefaultMovieGifPacksApiRequestInterval().intValue());
                // The swipe kill switch is stored on its own. The swipe logging switch that
                // follows is a separate key with its own starter.
                if (usersConfigModel.getEnableSwipe() != null)
                    AiKillSwitchPrefs.getInstance().setSwipeEnabled(usersConfigModel.getEnableSwipe());
                if (usersConfigModel.getPersonalizedDictionaryDecayMinThreshold() != null)
                    ApiCallPrefs.getInstance().setPersonalisedDictDecayMinThreshold(usersConfigModel.getPersonalizedDictionaryDecayMinThreshold().intValue());

                // Swipe logging settings
                if (usersConfigModel.getEnableSwipeLogging() != null) {
                    // The flag is stored either way, but only true starts the swipe logger. false
                    // makes no stop call here. A start failure is printed and does not stop the
                    // sections that follow.
                    boolean isSwipeLoggingEnabled = usersConfigModel.getEnableSwipeLogging();
                    AiKillSwitchPrefs.getInstance().setSwipeLoggingEnabled(usersConfigModel.getEnableSwipeLogging());
                    if (isSwipeLoggingEnabled) {
                        try {
                            SwipeLogger.getInstance(context).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (usersConfigModel.getEnableACDLogging() != null) {
                    // The ACD logger follows the same rule as swipe logging: the flag is always
                    // written when present, the logger starts only on true, and a failed start is
                    // caught locally.
                    boolean isAcdLoggingEnabled = usersConfigModel.getEnableACDLogging();
                    AiKillSwitchPrefs.getInstance().setAcdLoggingEnabled(usersConfigModel.getEnableACDLogging());
                    if (isAcdLoggingEnabled) {
                        try {
                            AcdLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (usersConfigModel.getEnableProximityInfoLogging() != null) {
                    // The proximity-info logger uses the same pattern: store the flag, start on
                    // true, and catch any start failure so the rest continues.
                    boolean isProximityInfoLoggingEnabled = usersConfigModel.getEnableProximityInfoLogging();
                    AiKillSwitchPrefs.getInstance().setProximityInfoLoggingEnabled(usersConfigModel.getEnableProximityInfoLogging());
                    if (isProximityInfoLoggingEnabled) {
                        try {
                            ProximityInfoLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (usersConfigModel.getSwipeEncryptedSessionCount() != null) {
                    // The getter's boxed value is unboxed into an int. The null check above keeps
                    // that unboxing from throwing.
                    int sessionCount = usersConfigModel.getSwipeEncryptedSessionCount();
                    SwipePrefs.getInstance().setSwipeEncryptedSessionCount(sessionCount);
                }

                if (usersConfigModel.getSwipeDataUploadFileCount() != null) {
                    int fileCount = usersConfigModel.getSwipeDataUploadFileCount();
                    SwipePrefs.getInstance().setSwipeUploadFileCount(fileCount);
                }

                if (usersConfigModel.getProximityInfoSessionCount() != null) {
                    int proximityInfoSessionCount = usersConfigModel.getProximityInfoSessionCount();
                    SwipePrefs.getInstance().setProximityInfoEncryptedSessionCount(proximityInfoSessionCount);
                }

                if (usersConfigModel.getProximityInfoUploadFileCount() != null) {
                    int proximityInfoFileCount = usersConfigModel.getProximityInfoUploadFileCount();
                    SwipePrefs.getInstance().setProximityInfoUploadFileCount(proximityInfoFileCount);
                }

                // Event logging configuration
                if (usersConfigModel.getEventUploadInterval() != null) {
                    // When the server sends an interval, it is stored. When none is sent and the
                    // stored value is still 0, meaning never set, -1 is written instead. Example:
                    // first sync without the key stores -1, and a later sync without it leaves -1.
                    Long interval = usersConfigModel.getEventUploadInterval();
                    EventPrefs.getInstance().setEventUploadInterval(interval);
                } else if (EventPrefs.getInstance().getEventUploadInterval() == 0) {
                    EventPrefs.getInstance().setEventUploadInterval((long) -1);
                }
                // The buffer size follows the same fallback: an absent key with a stored value of
                // 0 writes 20, and any earlier non-zero value is kept.
                if (usersConfigModel.getEventDataMemoryBufferSize() != null) {
                    Integer bufferSize = usersConfigModel.getEventDataMemoryBufferSize();
                    EventPrefs.getInstance().setEventDataMemoryBufferSize(bufferSize);
                } else if (EventPrefs.getInstance().getEventDataMemoryBufferSize() == 0) {
                    EventPrefs.getInstance().setEventDataMemoryBufferSize(20);
                }

                // The maximum number of upload files falls back to 5 in the same way, but only
                // while the stored value is still 0.
                if (usersConfigModel.getEventUploadMaxFiles() != null) {
                    Integer uploadMaxFiles = usersConfigModel.getEventUploadMaxFiles();
                    EventPrefs.getInstance().setEventUploadMaxFile(uploadMaxFiles);
                } else if (EventPrefs.getInstance().getEventUploadMaxFile() == 0) {
                    EventPrefs.getInstance().setEventUploadMaxFile(5);
                }
                // Firebase and sensor event logging are plain kill switches. No logger is started
                // or stopped here.
                if (usersConfigModel.getEnableFirebaseEventLogging() != null) {
                    Boolean enableFirebaseLogging = usersConfigModel.getEnableFirebaseEventLogging();
                    AiKillSwitchPrefs.getInstance().setFirebaseEventLoggingEnabled(enableFirebaseLogging);
                }
                if (usersConfigModel.getEnableSensorEventLogging() != null) {
                    Boolean enableSensorLogging = usersConfigModel.getEnableSensorEventLogging();
                    AiKillSwitchPrefs.getInstance().setSensorEventLoggingEnabled(enableSensorLogging);
                }
                try {
                    // Both top-key row flags come from one object. The try means a failing getter
                    // skips only these two values.
                    if (usersConfigModel.getTopKeySettings() != null) {
                        AiKillSwitchPrefs.getInstance().setForBottomRowsEnabled(usersConfigModel.getTopKeySettings().getEnableForBottomRows());
                        AiKillSwitchPrefs.getInstance().setForFirstRowEnabled(usersConfigModel.getTopKeySettings().getEnableForFirstRow());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (usersConfigModel.getEnableEventLogging() != null) {
                    // The event logger starts only when the new flag is true, after the flag is
                    // written. A start failure is caught so the ACD counts that follow are still
                    // applied.
                    boolean isEventLoggingEnabled = usersConfigModel.getEnableEventLogging();
                    AiKillSwitchPrefs.getInstance().setEventLoggingEnabled(usersConfigModel.getEnableEventLogging());
                    if (isEventLoggingEnabled) {
                        try {
                            EventLogger.getInstance(context).startLogger();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (usersConfigModel.getACDEncryptedSessionCount() != null) {
                    // The ACD session and file counts go to AcdPrefs, which is committed in the
                    // closing batch.
                    int sessionCount = usersConfigModel.getACDEncryptedSessionCount();
                    AcdPrefs.getInstance().setEncryptedSessionCount(sessionCount);
                }

                if (usersConfigModel.getACDDataUploadFileCount() != null) {
                    int fileCount = usersConfigModel.getACDDataUploadFileCount();
                    AcdPrefs.getInstance().setUploadFileCount(fileCount);
                }
                //Ignore Privacy Policy
                if (usersConfigModel.getIgnorePrivacyPolicyCount() == null)
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(2);
                else if (usersConfigModel.getIgnorePrivacyPolicyCount() >= 0) {
                    // In the surrounding branches a null count falls back to 2 and a negative one
                    // to 0. Any count of 0 or more, for example 3, is stored as given.
                    int ignorePPCount = usersConfigModel.getIgnorePrivacyPolicyCount();
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(ignorePPCount);
                } else
                    UserPrefs.getInstance().setIgnorePrivacyPolicyServerCount(0);

                // Search result watermark settings
                if (usersConfigModel.isEnableSearchResultWatermark() != null)
                    WebViewSearchPrefs.Companion.getInstance().setWatermarkEnabled(usersConfigModel.isEnableSearchResultWatermark());

                // The watermark enable flag and the height percentage are written only when
                // present. The URL and share text below behave differently and clear to an empty
                // string when absent.
                if (usersConfigModel.getSearchWebViewHeightPercentage() != null)
                    WebViewSearchPrefs.Companion.getInstance().setWebViewHeightPercentage(usersConfigModel.getSearchWebViewHeightPercentage());

                // A null watermark URL, like a null share text, stores an empty string, so a later
                // config without these keys removes earlier values.
                if (usersConfigModel.getSearchResultWatermarkURL() != null)
                    WebViewSearchPrefs.Companion.getInstance().setWatermarkUrl(usersConfigModel.getSearchResultWatermarkURL());
                else
                    WebViewSearchPrefs.Companion.getInstance().setWatermarkUrl("");

                if (usersConfigModel.getSearchResultShareText() != null)
                    WebViewSearchPrefs.Companion.getInstance().setShareText(usersConfigModel.getSearchResultShareText());
                else
                    WebViewSearchPrefs.Companion.getInstance().setShareText("");

                // Each of left, top and width is optional and written alone, so a config with only
                // left moves only that edge.
                if (usersConfigModel.getSearchResultWatermarkSettings() != null) {
                    SearchResultWatermarkSettings searchResultWatermarkSettings = usersConfigModel.getSearchResultWatermarkSettings();
                    if (searchResultWatermarkSettings.getLeft() != null) {
                        float left = searchResultWatermarkSettings.getLeft();
                        WebViewSearchPrefs.Companion.getInstance().setLeftPosition(left);
                    }
                    if (searchResultWatermarkSettings.getTop() != null) {
                        float top = searchResultWatermarkSettings.getTop();
                        WebViewSearchPrefs.Companion.getInstance().setTopPosition(top);
                    }
                    if (searchResultWatermarkSettings.getWidth() != null) {
                        float width = searchResultWatermarkSettings.getWidth();
                        WebViewSearchPrefs.Companion.getInstance().setWidthPosition(width);
                    }
                }

                // The tag and OTF sticker text limits go to ApiCallPrefs, committed in the closing
                // batch.
                if (usersConfigModel.getSearchTagTextMaxLength() != null) {
                    ApiCallPrefs.getInstance().setContentTagMaxSize(usersConfigModel.getSearchTagTextMaxLength());
                }
                if (usersConfigModel.getStickerOTFTextMaxLength() != null) {
                    ApiCallPrefs.getInstance().setOtfStickerMaxLength(usersConfigModel.getStickerOTFTextMaxLength());
                }

                // The bigram and character-mapping transliteration switches are independent, and
                // each changes only when its key is present.
                if (usersConfigModel.getEnableBiGramTransliteration() != null) {
                    boolean enableBiGramTransliteration = usersConfigModel.getEnableBiGramTransliteration();
                    AiKillSwitchPrefs.getInstance().setBigramTransliterationEnabled(enableBiGramTransliteration);
                }

                if (usersConfigModel.getEnableCharacterMappingTransliteration() != null) {
                    boolean isCharMapTranslitRequired = usersConfigModel.getEnableCharacterMappingTransliteration();
                    AiKillSwitchPrefs.getInstance().setCharacterMappingTransliterationEnabled(isCharMapTranslitRequired);
                }

                // The long-press detection flag is stored apart from the share settings object
                // below and is applied in the closing batch with the rest of EmojiAsStickerPrefs.
                if (usersConfigModel.getEmojiStickersEnableLongPressDetention() != null) {
                    EmojiAsStickerPrefs.getInstance().setEmojiStickersLongPressDetection(usersConfigModel.getEmojiStickersEnableLongPressDetention());
                }

                // Every field inside the share settings is optional and written alone, so a
                // partial object changes only the fields it carries.
                if (usersConfigModel.getEmojiStickerShareSettings() != null) {
                    EmojiStickerShareSettings emojiStickerShareSettings = usersConfigModel.getEmojiStickerShareSettings();
                    if (emojiStickerShareSettings.getLongPressDetectInterval() != null) {
                        EmojiAsStickerPrefs.getInstance().setLongPressDetectInterval(emojiStickerShareSettings.getLongPressDetectInterval());
                    }
                    if (emojiStickerShareSettings.getMaxEmojiWidth() != null) {
                        EmojiAsStickerPrefs.getInstance().setMaxEmojiWidth(emojiStickerShareSettings.getMaxEmojiWidth());
                    }
                    if (emojiStickerShareSettings.getMinEmojiWidth() != null) {
                        EmojiAsStickerPrefs.getInstance().setMinEmojiWidth(emojiStickerShareSettings.getMinEmojiWidth());
                    }
                    if (emojiStickerShareSettings.getNumPhases() != null) {
                        EmojiAsStickerPrefs.getInstance().setNumPhases(emojiStickerShareSettings.getNumPhases());
                    }
                    if (emojiStickerShareSettings.getWatermarkMinEmojiWidth() != null) {
                        EmojiAsStickerPrefs.getInstance().setWatermarkMinEmojiWidth(emojiStickerShareSettings.getWatermarkMinEmojiWidth());
                    }
                    if (emojiStickerShareSettings.getShareTimeoutInterval() != null) {
                        EmojiAsStickerPrefs.getInstance().setShareTimeoutInterval(emojiStickerShareSettings.getShareTimeoutInterval());
                    }

                }

                // The tutorial settings use the same pattern: each count, interval, text and
                // timeout is written only when non-null.
                if (usersConfigModel.getEmojiStickerTutorialSettings() != null) {

                    EmojiStickerTutorialSettings emojiStickerTutorialSettings = usersConfigModel.getEmojiStickerTutorialSettings();

                    if (emojiStickerTutorialSettings.getFirstTutorialSessionCount() != null) {
                        EmojiAsStickerPrefs.getInstance().setFirstTutorialSessionCount(emojiStickerTutorialSettings.getFirstTutorialSessionCount());
                    }
                    if (emojiStickerTutorialSettings.getMaxTutorialCount() != null) {
                        EmojiAsStickerPrefs.getInstance().setMaxTutorialCount(emojiStickerTutorialSettings.getMaxTutorialCount());
                    }
                    if (emojiStickerTutorialSettings.getRepeatTutorialSessionCount() != null) {
                        EmojiAsStickerPrefs.getInstance().setRepeatTutorialSessionCount(emojiStickerTutorialSettings.getRepeatTutorialSessionCount());
                    }
                    if (emojiStickerTutorialSettings.getTutorialEmojiPopupInterval() != null) {
                        EmojiAsStickerPrefs.getInstance().setTutorialEmojiPopupInterval(emojiStickerTutorialSettings.getTutorialEmojiPopupInterval());
                    }
                    if (emojiStickerTutorialSettings.getTutorialText() != null) {
                        EmojiAsStickerPrefs.getInstance().setTutorialText(emojiStickerTutorialSettings.getTutorialText());
                    }
                    if (emojiStickerTutorialSettings.getTutorialTimeout() != null) {
                        EmojiAsStickerPrefs.getInstance().setTutorialTimeout(emojiStickerTutorialSettings.getTutorialTimeout());
                    }
                }


                // The store is applied before updateDefaultEmojis so the helper's cached copy is
                // refreshed from the new list and not from the old one.
                if (usersConfigModel.getDefaultEmojis() != null) {
                    EmojiAsStickerPrefs.getInstance().setDefaultEmojis(usersConfigModel.getDefaultEmojis());
                    EmojiAsStickerPrefs.getInstance().apply();
                    // update cached defaultEmojis in emojiAsStickerHelper
                    EmojiAsStickerHelper.getInstance().updateDefaultEmojis();
                }
                if (usersConfigModel.getEmojiStickersAPIInterval() != null) {
                    // The API interval for emoji sticker details is written only when present.
                    EmojiAsStickerPrefs.getInstance().setEmojiStickerDetailsApiInterval(usersConfigModel.getEmojiStickersAPIInterval());
                }

                if (usersConfigModel.getEnableEmojiStickerSharing() != null) {
                    EmojiAsStickerPrefs.getInstance().setKillEmojiSticker(usersConfigModel.getEnableEmojiStickerSharing());
                }

                // The blind-support typing flag is unboxed after the null check and stored as a
                // kill switch.
                if (usersConfigModel.getEnableBlindSupportTyping() != null) {
                    boolean isBlindSupportTypingEnabled = usersConfigModel.getEnableBlindSupportTyping();
                    AiKillSwitchPrefs.getInstance().setBlindSupportTypingEnabled(isBlindSupportTypingEnabled);
                }

                // The bigmoji share sound goes through SettingsUtil like the other keyboard
                // settings, so it lands in the same settings store.
                if (usersConfigModel.getEnableBigmojiShareSound() != null) {
                    SettingsUtil.setBooleanSetting("bigMojiSoundsEnabled", usersConfigModel.getEnableBigmojiShareSound(), true);
                }

                // The speech recognizer flag is unboxed after the null check and stored.
                if (usersConfigModel.getUseGoogleSpeechRecognizerAPI() != null) {
                    boolean isUseGoogleSpeechRecognizerAPI = usersConfigModel.getUseGoogleSpeechRecognizerAPI();
                    AiKillSwitchPrefs.getInstance().setGoogleSpeechRecognizerApiEnabled(isUseGoogleSpeechRecognizerAPI);
                }

                // Only values from 0 to 99 are taken, and the same number is stored as both
                // percent and height. Anything outside that range, including -1 from an absent
                // key, stores the BobbleConstants fallback in both.
                if (usersConfigModel.getExpandedKeyboardHeightPercentage() > -1 && usersConfigModel.getExpandedKeyboardHeightPercentage() < 100) {
                    int serverConfiguredKeyboardHeight = usersConfigModel.getExpandedKeyboardHeightPercentage();
                    UIPrefs.getInstance().setServerConfiguredKeyboardHeightPercent(serverConfiguredKeyboardHeight);
                    UIPrefs.getInstance().setServerConfiguredKeyboardHeight(serverConfiguredKeyboardHeight);
                } else {
                    UIPrefs.getInstance().setServerConfiguredKeyboardHeightPercent(BobbleConstants.DEFAULT_DURATION_SECONDS);
                    UIPrefs.getInstance().setServerConfiguredKeyboardHeight(BobbleConstants.DEFAULT_DURATION_SECONDS);
                }

                // Only the enable flag of the memes settings is used. The try keeps a failing
                // getter from stopping later sections.
                try {
                    MemesSettings memeSettings = usersConfigModel.getMemesSettings();
                    if (memeSettings != null) {
                        AiKillSwitchPrefs.getInstance().setMemeChatEnabled(memeSettings.getEnable());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Icons are written and downloaded only when the setting is present and enabled. A
                // false value is not written here, so the stored flag keeps its earlier value.
                // Each theme URL is optional, and the download runs after both are set.
                if (usersConfigModel.getEmojiRowAdditionalEmojisIconSettings() != null
                        && usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().isEnable()) {
                    EmojiBarHelper.setAdditionalEmojiIconEnabled(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().isEnable());
                    if (usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getLightThemeIconURL() != null) {
                        EmojiBarHelper.setAdditionalEmojiLightIconUrl(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getLightThemeIconURL());
                    }
                    if (usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getDarkThemeIconURL() != null) {
                        EmojiBarHelper.setAdditionalEmojiDarkIconUrl(usersConfigModel.getEmojiRowAdditionalEmojisIconSettings().getDarkThemeIconURL());
                    }
                    EmojiNumberRowView.downloadAdditionalEmojisIcon();
                }

                // The default category id is written even when no font icon is given. FontPrefs is
                // applied at once for the icons.
                if (usersConfigModel.getTopBarFontIconSettings() != null) {
                    TopBarFontIconSettings topBarFontIconSettings = usersConfigModel.getTopBarFontIconSettings();
                    FontPrefs.getInstance().setDefaultTextualContentCategoryId(topBarFontIconSettings.getDefaultTextualContentCategory());
                    FontIcon fontIcon = topBarFontIconSettings.getFontIcon();
                    if (fontIcon != null) {
                        // Each theme icon is looked up or downloaded into topBarIconDirectory, and
                        // the returned local path is what gets stored, not the remote URL.
                        String downloadedThemeLight = CommonUtils.getOrDownloadSticker(context, fontIcon.getLightTheme(), "topBarIconDirectory");
                        String downloadedThemeDark = CommonUtils.getOrDownloadSticker(context, fontIcon.getDarkTheme(), "topBarIconDirectory");
                        FontPrefs.getInstance().setFontIconDark(downloadedThemeDark);
                        FontPrefs.getInstance().setFontIconLight(downloadedThemeLight);
                    }
                    FontPrefs.getInstance().apply();
                }

                try {
                    // The prompt's enable flag and max count are stored first, then its text
                    // object is serialised to JSON. A failure in serialising is caught after those
                    // two values are already set.
                    final MemePromptSettings memePromptSettings = usersConfigModel.getMemesPromptSettings();
                    if(memePromptSettings != null ) {

                        FeaturePromptPref.getInstance().setMemeChatPromptEnable(memePromptSettings.getEnable());
                        FeaturePromptPref.getInstance().setMemeChatPromptMaxCount(memePromptSettings.getMaxCount());

                        // The text object can hold several fields, so it is kept as one JSON
                        // string for readers to parse back.
                        String memePromptText = BobbleApp.getInstance().getGson().toJson(memePromptSettings.getText());
                        FeaturePromptPref.getInstance().setMemeChatPromptText(memePromptText);
                        FeaturePromptPref.getInstance().apply();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {

                    // There is no null check here. Gson serialises a null list as the text "null",
                    // so a config without banners stores that string.
                    final List<ContentPanelBanners> contentPanelBanners = usersConfigModel.getContentPanelBanners();
                    String updatedContentPanelBanners = BobbleApp.getInstance().getGson().toJson(contentPanelBanners);
                    StickerPrefs.getInstance().setContentPanelBanners(updatedContentPanelBanners);
                    StickerPrefs.getInstance().apply();

                }catch (Exception e){
                    e.printStackTrace();
                }

                // All five numeric fields and the JSON text are written together and the store is
                // applied at once. There is no try, so a failing getter here ends the rest of the
                // task.
                if (usersConfigModel.getExclusiveDealsPromptSettings() != null) {
                    ExclusiveDealsPromptSettings exclusiveDealsPromptSettings = usersConfigModel.getExclusiveDealsPromptSettings();
                    FeaturePromptPref featurePromptPref = FeaturePromptPref.getInstance();
                    featurePromptPref.setEnableExclusiveDealsPrompts(exclusiveDealsPromptSettings.getEnable());
                    featurePromptPref.setExclusiveDealsDefaultContentCategoryId(exclusiveDealsPromptSettings.getDefaultTextualContentCategoryId());
                    featurePromptPref.setExclusiveDealsPromptMaxCount(exclusiveDealsPromptSettings.getMaxCount());
                    featurePromptPref.setExclusiveDealsPromptMinSessionCount(exclusiveDealsPromptSettings.getMinKBSessionCount());
                    featurePromptPref.setExclusiveDealsRepeatKbSessionCount(exclusiveDealsPromptSettings.getRepeatKBSessionCount());
                    final String exclusiveDealPromptText = BobbleApp.getInstance().getGson().toJson(exclusiveDealsPromptSettings.getText());
                    featurePromptPref.setExclusiveDealsPromptText(exclusiveDealPromptText);
                    featurePromptPref.apply();
                }

                // The textual content prompt mirrors the exclusive deals block: flags, counts and
                // serialised text, then an immediate apply.
                if (usersConfigModel.getTextualContentPromptSettings() != null) {
                    TextualContentPromptSettings textualContentPromptSettings = usersConfigModel.getTextualContentPromptSettings();
                    FeaturePromptPref featurePromptPref = FeaturePromptPref.getInstance();
                    featurePromptPref.setEnableTextualContentPrompt(textualContentPromptSettings.getEnable());
                    featurePromptPref.setDefaultTextualContentPromptCategoryId(textualContentPromptSettings.getDefaultTextualContentCategoryId());
                    featurePromptPref.setTextualContentPromptMaxCount(textualContentPromptSettings.getMaxCount());
                    featurePromptPref.setTextualContentPromptMinSessionCount(textualContentPromptSettings.getMinKBSessionCount());
                    featurePromptPref.setTextualContentRepeatKbSessionCount(textualContentPromptSettings.getRepeatKBSessionCount());
                    final String textualContentPromptText = BobbleApp.getInstance().getGson().toJson(textualContentPromptSettings.getText());
                    featurePromptPref.setTextualContentPromptText(textualContentPromptText);
                    featurePromptPref.apply();
                }

                // The UEP prompt's count, repeat interval and enable flag are written and
                // committed together.
                if (usersConfigModel.getUepPromptSettings() != null) {
                    UEPPromptSettings uepPromptSettings = usersConfigModel.getUepPromptSettings();
                    UserPrefs userPrefs = UserPrefs.getInstance();
                    userPrefs.setUepPromptMaxCount(uepPromptSettings.getMaxCount());
                    userPrefs.setUepPromptRepeatInterval(uepPromptSettings.getRepeatInterval());
                    userPrefs.setEnableUepPrompt(uepPromptSettings.getEnable());
                    userPrefs.applyChanges();
                }

                if (usersConfigModel.getTextualContentSettings() != null) {
                    TextualContentSettings textualContentSettings = usersConfigModel.getTextualContentSettings();
                    // There is no try here. A missing bannerAdsSettings object skips only the
                    // banner ads values.
                    if (textualContentSettings.getBannerAdsSettings() != null) {
                    FontPrefs.getInstance().setAutoScrollTextualBannerAdsInterval(textualContentSettings.getBannerAdsSettings().getAutoScrollInterval());
                    FontPrefs.getInstance().setTextualContentEmbedShareUrl(textualContentSettings.getEmbedShareURL());
                    FontPrefs.getInstance().setAutoPlayDurationTextualBannerAds(textualContentSettings.getBannerAdsSettings().getAutoPlayDuration());
                    FontPrefs.getInstance().setDeepLinkTimeoutTextualBannerAds(textualContentSettings.getBannerAdsSettings().getShareContentTimeout());
                    }
                    // The enable flag and embed share URL are written whether or not banner ads
                    // settings exist. A missing pagination object keeps the stored limit.
                    FontPrefs.getInstance().setTextualContentSettingsEnable(textualContentSettings.getEnable());
                    FontPrefs.getInstance().setTextualContentEmbedShareUrl(textualContentSettings.getEmbedShareURL());
                    if (textualContentSettings.getPaginationDetails() != null) {
                        FontPrefs.getInstance().setTextualContentPaginationLimit(textualContentSettings.getPaginationDetails().getLimit());
                    }
                    FontPrefs.getInstance().apply();
                }

                // Enable flag, animation count and duration are always written when the object is
                // present. The brand campaign id and actions are optional, and the three action
                // fields update only together.
                if (usersConfigModel.getContextualNudgeIconSettings() != null) {
                    UIPrefs uiPrefs = UIPrefs.getInstance();
                    uiPrefs.setContextualNudgeEnabled(usersConfigModel.getContextualNudgeIconSettings().getEnable());
                    uiPrefs.setContextualNudgeAnimationCount(usersConfigModel.getContextualNudgeIconSettings().getContextualNudgeAnimationCount());
                    uiPrefs.setContextualNudgeAnimationDuration(usersConfigModel.getContextualNudgeIconSettings().getContextualNudgeIconAnimationDuration());

                    if (usersConfigModel.getContextualNudgeIconSettings().getBrandCampaignId() != null) {
                        uiPrefs.setContextualNudgeBrandCampaignId(usersConfigModel.getContextualNudgeIconSettings().getBrandCampaignId());
                    }
                    if (usersConfigModel.getContextualNudgeIconSettings().getActions() != null) {
                        uiPrefs.setContextualNudgeActionAppPackageName(usersConfigModel.getContextualNudgeIconSettings().getActions().getAppPackageName());
                        uiPrefs.setContextualNudgeActionType(usersConfigModel.getContextualNudgeIconSettings().getActions().getType());
                        uiPrefs.setContextualNudgeActionUrl(usersConfigModel.getContextualNudgeIconSettings().getActions().getUrl());
                    }

                    // Icons are downloaded only while the nudge is enabled and an icon object
                    // exists. Otherwise the stored icon paths stay as they were.
                    if (usersConfigModel.getContextualNudgeIconSettings().getEnable() &&
                            usersConfigModel.getContextualNudgeIconSettings().getIcon() != null) {
                        if (usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated() != null) {
                            String lightTheme = usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated().getLightTheme();
                            String darkTheme = usersConfigModel.getContextualNudgeIconSettings().getIcon().getAnimated().getDarkTheme();

                            // When both theme URLs are the same, the file is fetched once and that
                            // one path is stored for both themes. When either URL is null, neither
                            // animated path changes.
                            if (lightTheme != null && darkTheme != null && lightTheme.equals(darkTheme)) {
                                final String iconPath = CommonUtils.getOrDownloadSticker(context, lightTheme, "contextualNudgeIcon");
                                uiPrefs.setContextualNudgeIconAnimatedLightTheme(iconPath);
                                uiPrefs.setContextualNudgeIconAnimatedDarkTheme(iconPath);
                            } else if (lightTheme != null && darkTheme != null) {
                                uiPrefs.setContextualNudgeIconAnimatedDarkTheme(CommonUtils.getOrDownloadSticker(context, darkTheme, "contextualNudgeIcon"));
                                uiPrefs.setContextualNudgeIconAnimatedLightTheme(CommonUtils.getOrDownloadSticker(context, lightTheme, "contextualNudgeIcon"));
                            }
                        }

                        // The static icons have no equality shortcut. Both themes are fetched
                        // separately whenever the static object exists.
                        if (usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic() != null) {
                            uiPrefs.setContextualNudgeIconStaticDarkTheme(CommonUtils.getOrDownloadSticker(context, usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic().getDarkTheme(), "contextualNudgeIcon"));
                            uiPrefs.setContextualNudgeIconStaticLightTheme(CommonUtils.getOrDownloadSticker(context, usersConfigModel.getContextualNudgeIconSettings().getIcon().getStatic().getLightTheme(), "contextualNudgeIcon"));
                        }
                    }
                    // The deeplink is written even when it is null, so an absent deeplink replaces
                    // any stored one.
                    uiPrefs.setContextualNudgeIconDeeplink(usersConfigModel.getContextualNudgeIconSettings().getDeeplink());

                    // Click and impression trackers are each kept as a JSON string and written
                    // only when present.
                    if (usersConfigModel.getContextualNudgeIconSettings().getClickTrackers() != null) {
                        uiPrefs.setContextualNudgeIconClickTrackingUrl(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContextualNudgeIconSettings().getClickTrackers()));
                    }
                    if (usersConfigModel.getContextualNudgeIconSettings().getImpressionTrackers() != null) {
                        uiPrefs.setContextualNudgeIconImpressionTrackingUrl(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContextualNudgeIconSettings().getImpressionTrackers()));
                    }
                    uiPrefs.saveChanges();
                }
                try {
                    // This runs on every sync, whether or not the nudge or precache sections were
                    // present, using whatever action URL and URL list are stored at this point.
                    CacheUrlResourcesKt.processCacheResourcesRx(context, UIPrefs.getInstance().getContextualNudgeActionUrl(), AppPrefs.getInstance().getPreCachedWebviewUrls()).subscribe();
                } catch (final Exception e) {
                    e.printStackTrace();
                }


                try {
                    String contactsListUrl = usersConfigModel.getContactAppPackagesURL();
                    // A missing or empty URL clears the cached contacts list right away. The
                    // download below is still started with the same URL.
                    if (contactsListUrl == null || contactsListUrl.isEmpty()) {
                        ContactPackagesDataStore.INSTANCE.putContactsList(Collections.emptyList());
                    }
                    // The callback may run after this task has moved on. Its results go straight
                    // to ContactPackagesDataStore, outside the closing batch.
                    ContactListDownloader.download(List.class, usersConfigModel.getContactAppPackagesURL(), "contact_app_packahge_url", new ContactListDownloader.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            try {
                                // The download is typed as a raw List. A null result leaves the
                                // stored list untouched, and a failing cast is caught.
                                final List contactsList = (List) object;
                                if (contactsList != null) {
                                    ContactPackagesDataStore.INSTANCE.putContactsList(contactsList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String msg) {
                            // A download failure is reported through the error logger with the
                            // downloader's message appended to a fixed description.
                            ErrorEventLogger.logError("kb_home_ad", "", null, "error while downloading contact list file" + msg, "internal_ads", "click");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The voice input layout value is stored as the voice-to-text kill switch.
                if (usersConfigModel.getVoiceInputLayout() != null) {
                    UIPrefs.getInstance().setKillSwitchVoiceToText(usersConfigModel.getVoiceInputLayout());
                }

                if (usersConfigModel.getEnableAppSessionEventLogging() != null) {
                    // The session logger thread is started whenever the key is present, even when
                    // the value is false, and the flag is stored after the start.
                    SessionLogger.getInstance(context).startThread();
                    AiKillSwitchPrefs.getInstance().setSessionEventLoggingEnabled(usersConfigModel.getEnableAppSessionEventLogging());
                }

                if (usersConfigModel.getAppSessionEventUploadInterval() != null) {
                    // The session event interval is narrowed with intValue. Buffer size and file
                    // count are stored as given, each only when present.
                    SessionEventPrefs.getInstance().setEventUploadInterval(usersConfigModel.getAppSessionEventUploadInterval().intValue());
                }

                if (usersConfigModel.getAppSessionEventDataMemoryBufferSize() != null) {
                    SessionEventPrefs.getInstance().setEventDataMemoryBufferSize(usersConfigModel.getAppSessionEventDataMemoryBufferSize());
                }

                if (usersConfigModel.getAppSessionEventUploadMaxFiles() != null) {
                    SessionEventPrefs.getInstance().setEventUploadMaxFile(usersConfigModel.getAppSessionEventUploadMaxFiles());
                }

                // The installed-app logging flag is independent of the upload interval below.
                if (usersConfigModel.getEnableInstalledAppLogging() != null) {
                    AiKillSwitchPrefs.getInstance().setInstalledAppsLoggingEnabled(usersConfigModel.getEnableInstalledAppLogging());
                }

                // This getter is compared directly with 0, so only a positive interval is stored.
                // Zero or negative keeps the previous interval.
                if (usersConfigModel.getInstalledAppUploadInterval() > 0) {
                    ApiCallPrefs.getInstance().setInstalledAppsApiRequestInterval(usersConfigModel.getInstalledAppUploadInterval());
                }
                // Repeat count and colours are written in order, and a failing getter stops at the
                // point of failure, with earlier values already written.
                if (usersConfigModel.getFeaturePromptSettings() != null) {
                    try {
                        FeaturePromptSettings featurePromptSettings = usersConfigModel.getFeaturePromptSettings();
                        UIPrefs.getInstance().setRepeatSessionCount(featurePromptSettings.getRepeatSessionCount());
                        UIPrefs.getInstance().setPromptBackgroundColor(featurePromptSettings.getPromptBackgroundColor());
                        UIPrefs.getInstance().setPromptTextColor(featurePromptSettings.getPromptTextColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Enable flag and max count are written before the adoption text. A missing
                // adoption text object throws at that point and the catch skips the three text
                // fields.
                if (usersConfigModel.getKbLanguagesPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings kbLanguagePromptSettings = usersConfigModel.getKbLanguagesPromptSettings();
                        UIPrefs.getInstance().setKbLanguagesPromptEnabled(kbLanguagePromptSettings.isEnable());
                        UIPrefs.getInstance().setKbLanguagesPromptMaxCount(kbLanguagePromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbLanguagesPromptTextEn(kbLanguagePromptSettings.getAdoptionPromptText().getEn());
                        UIPrefs.getInstance().setKbLanguagesPromptTextHi(kbLanguagePromptSettings.getAdoptionPromptText().getHi());
                        UIPrefs.getInstance().setKbLanguagesPromptTextEnHi(kbLanguagePromptSettings.getAdoptionPromptText().getEn_IN());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The minimum recently used emoji count goes straight to EmojiBarHelper.
                if (usersConfigModel.getMinRecentlyUsedEmojis() != null) {
                    EmojiBarHelper.setMinRecentlyUsedEmojis(usersConfigModel.getMinRecentlyUsedEmojis());
                }
                // The shortcuts, themes, content and fonts prompts all follow the same order:
                // enable, max count, then English and Hindi text. A missing text object skips only
                // the text fields of that prompt.
                if (usersConfigModel.getKbShortcutsPromptSettings() != null) {
                    try {
                        KBShortcutsPromptSettings kbShortcutsPromptSettings = usersConfigModel.getKbShortcutsPromptSettings();
                        UIPrefs.getInstance().setKbShortCutPromptEnabled(kbShortcutsPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbShortCutPromptMaxCount(kbShortcutsPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbShortCutPromptTextEn(kbShortcutsPromptSettings.getAdoptionPromptText().getEn());
                        UIPrefs.getInstance().setKbShortCutPromptTextHi(kbShortcutsPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (usersConfigModel.getKbThemesPromptSettings() != null) {
                    try {
                        KBThemePromptSettings kbThemePromptSettings = usersConfigModel.getKbThemesPromptSettings();
                        UIPrefs.getInstance().setKbThemePromptEnabled(kbThemePromptSettings.isEnable());
                        UIPrefs.getInstance().setKbThemePromptMaxCount(kbThemePromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbThemePromptTextEn(kbThemePromptSettings.getAdoptionPromptText().getEn());
                        UIPrefs.getInstance().setKbThemePromptTextHi(kbThemePromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (usersConfigModel.getContentPromptSettings() != null) {
                    try {
                        ContentPromptSettings contentPromptSettings = usersConfigModel.getContentPromptSettings();
                        UIPrefs.getInstance().setKbContentPromptEnabled(contentPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbContentPromptMaxCount(contentPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbContentPromptTextEn(contentPromptSettings.getAdoptionPromptText().getEn());
                        UIPrefs.getInstance().setKbContentPromptTextHi(contentPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (usersConfigModel.getKbFontsPromptSettings() != null) {
                    try {
                        KBFontsPromptSettings kbFontsPromptSettings = usersConfigModel.getKbFontsPromptSettings();
                        UIPrefs.getInstance().setKbFontPromptEnabled(kbFontsPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbFontPromptMaxCount(kbFontsPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbFontPromptTextEn(kbFontsPromptSettings.getAdoptionPromptText().getEn());
                        UIPrefs.getInstance().setKbFontPromptTextHi(kbFontsPromptSettings.getAdoptionPromptText().getHi());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The mode string is always stored. Layout-based switching maps to mode 0 and
                // word-based to mode 1, compared case-insensitively. Any other string is stored
                // but leaves ActiveLanguages' mode unchanged.
                if (usersConfigModel.getKeyboardLanguageSwitcher() != null) {
                    LanguagePrefs.getInstance().setKeyboardLanguageSwitcherMode(usersConfigModel.getKeyboardLanguageSwitcher());
                    if (usersConfigModel.getKeyboardLanguageSwitcher().equalsIgnoreCase(BobbleConstants.LAYOUT_BASED_LANGUAGE_SWITCHER)) {
                        ActiveLanguages.getInstance().setSwitcherMode(0);
                    } else if (usersConfigModel.getKeyboardLanguageSwitcher().equalsIgnoreCase(BobbleConstants.WORD_BASED_LANGUAGE_SWITCHER)) {
                        ActiveLanguages.getInstance().setSwitcherMode(1);
                    }
                }
                // Only English text exists for this prompt. The same write-then-catch order means
                // a missing text object skips just that field.
                if (usersConfigModel.getPreferredKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings selectKeyboardLayoutPromptSettings = usersConfigModel.getPreferredKeyboardLayoutPromptSettings();
                        UIPrefs.getInstance().setKbPreferredLanguagesSelectedPromptEnabled(selectKeyboardLayoutPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbPreferredLanguagesSelectedPromptMaxCount(selectKeyboardLayoutPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbPreferredLanguagesSelectedPromptTextEn(selectKeyboardLayoutPromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The enable flag is applied at once, because the start-or-stop decision below
                // reads it back from preferences.
                if (usersConfigModel.getKeyboardSessionEventSettings() != null) {
                    try {
                        if (usersConfigModel.getKeyboardSessionEventSettings().isEnable() != null) {
                            AiKillSwitchPrefs.getInstance().setKeyboardSessionEventEnabled(usersConfigModel.getKeyboardSessionEventSettings().isEnable());
                            AiKillSwitchPrefs.getInstance().applyChanges();
                        }
                        if (usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval() != null) {
                            // When the upload interval changes, the logger thread is stopped and
                            // its tagged work cancelled before the new value is stored. The start
                            // and schedule below then begin under the new interval. Example:
                            // stored 3600, server 1800 leads to stop, cancel, store 1800, then
                            // restart if enabled.
                            if (usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval().intValue() != KbSessionEventPrefs.getInstance().getUploadInterval()) {
                                KbSessionEventLogger.getInstance(context).stopThread();
                                CommonUtils.cancelWorkByTag(WorkerTags.tagKbSessionEvent);
                            }
                            KbSessionEventPrefs.getInstance().setUploadInterval(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadInterval());
                            KbSessionEventPrefs.getInstance().apply();
                        }
                        // The decision reads the stored flag, not the config, so when the enable
                        // key is absent the earlier stored state decides whether the logger runs
                        // or stays stopped.
                        if (AiKillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()) {
                            KbSessionEventLogger.getInstance(context).startThread();
                            KbSessionEventLogger.getInstance(context).scheduleUpload();
                        } else {
                            KbSessionEventLogger.getInstance(context).stopThread();
                            CommonUtils.cancelWorkByTag(WorkerTags.tagKbSessionEvent);
                        }
                        // The file count, buffer size, flush count and force-upload interval are
                        // written after the logger is started. They reach preferences in the
                        // closing batch.
                        if (usersConfigModel.getKeyboardSessionEventSettings().getEventUploadMaxFiles() != null) {
                            KbSessionEventPrefs.getInstance().setMaxUploadFiles(usersConfigModel.getKeyboardSessionEventSettings().getEventUploadMaxFiles());
                        }
                        if (usersConfigModel.getKeyboardSessionEventSettings().getEventDataMemoryBufferSize() != null) {
                            KbSessionEventPrefs.getInstance().setBufferSize(usersConfigModel.getKeyboardSessionEventSettings().getEventDataMemoryBufferSize());
                        }
                        if (usersConfigModel.getKeyboardSessionEventSettings().getClientEventDataMemoryBufferSize() != null) {
                            KbSessionEventPrefs.getInstance().setMaxFlushCount(usersConfigModel.getKeyboardSessionEventSettings().getClientEventDataMemoryBufferSize());
                        }
                        if (usersConfigModel.getKeyboardSessionEventSettings().getEventHandlerSyncInterval() != null) {
                            KbSessionEventPrefs.getInstance().setForceUploadInterval(usersConfigModel.getKeyboardSessionEventSettings().getEventHandlerSyncInterval());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The update-layout and switch-layout prompts use the same shape as the preferred
                // layout prompt, with English text only.
                if (usersConfigModel.getUpdatePreferredKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings updatePreferredLayoutPromptSettings = usersConfigModel.getUpdatePreferredKeyboardLayoutPromptSettings();
                        UIPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptEnabled(updatePreferredLayoutPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptMaxCount(updatePreferredLayoutPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbUpdatePreferredLanguagesSelectedPromptTextEn(updatePreferredLayoutPromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (usersConfigModel.getSwitchKeyboardLayoutPromptSettings() != null) {
                    try {
                        KBLanguagePromptSettings switchKeyboardLayoutPromptSettings = usersConfigModel.getSwitchKeyboardLayoutPromptSettings();
                        UIPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsEnabled(switchKeyboardLayoutPromptSettings.isEnable());
                        UIPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsMaxCount(switchKeyboardLayoutPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbSwitchKeyboardLayoutPromptSettingsTextEn(switchKeyboardLayoutPromptSettings.getAdoptionPromptText().getEn());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cooling interval first, then the English texts, with the kill switch last. A
                // missing title, button text or description object throws before the kill switch
                // is written, so the stored switch then keeps its old value.
                if (usersConfigModel.getEnableKeyboardNotificationSettings() != null) {
                    try {
                       EnableKeyboardNotificationSettings enableNotificationSettings = usersConfigModel.getEnableKeyboardNotificationSettings();
                       KeyboardNotificationPrefs.getInstance().setCoolingInterval(enableNotificationSettings.getCoolingInterval());
                       KeyboardNotificationPrefs.getInstance().setTitle("en", enableNotificationSettings.getTitle().getEn());
                       KeyboardNotificationPrefs.getInstance().setDismissText("en", enableNotificationSettings.getDismissButtonText().getEn());
                       KeyboardNotificationPrefs.getInstance().setActionText("en", enableNotificationSettings.getEnableButtonText().getEn());
                       KeyboardNotificationPrefs.getInstance().setMessage("en", enableNotificationSettings.getDescription().getEn());
                       KeyboardNotificationPrefs.getInstance().setKillerSwitch(enableNotificationSettings.getEnable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The content update prompt flag and its API interval are separate keys and change
                // independently.
                if (usersConfigModel.getEnableContentUpdatePrompts() != null) {
                    AiKillSwitchPrefs.getInstance().setContentUpdatePromptsEnabled(usersConfigModel.getEnableContentUpdatePrompts());
                }
                if (usersConfigModel.getContentUpdatePromptsApiInterval() != null) {
                    UIPrefs.getInstance().setContentUpdatePromptsApiInterval(usersConfigModel.getContentUpdatePromptsApiInterval());
                }
                // The share message is stored as given, with no blank check.
                if (usersConfigModel.getLiveCricketScoreShareMessage() != null) {
                    CricketPrefs.getInstance().putScoreShareText(usersConfigModel.getLiveCricketScoreShareMessage());
                }
                // Work happens only when the value changes: the flag is saved at once and the
                // switcher's layout optimisation flag is raised. An equal value does nothing.
                if (usersConfigModel.getEnableKeyboardLayoutOptimization() != null) {
                    if (usersConfigModel.getEnableKeyboardLayoutOptimization() != UIPrefs.getInstance().isKeyboardLayoutOptimizationEnabled()) {
                        UIPrefs.getInstance().setKeyboardLayoutOptimizationEnabled(usersConfigModel.getEnableKeyboardLayoutOptimization());
                        UIPrefs.getInstance().saveChanges();
                        KeyboardSwitcher.getInstance().setLayoutOptimisationFlag(true);
                    }
                }
                try {
                    // Every cricket prompt field is optional and written alone, and Long intervals
                    // are narrowed with intValue.
                    if (usersConfigModel.getEnableCricketScoreBarPromptSettings() != null) {
                        EnableCricketScoreBarPromptSettings cricketPromptSetting = usersConfigModel.getEnableCricketScoreBarPromptSettings();
                        if (cricketPromptSetting.getMaxCount() != null) {
                            CricketPrefs.getInstance().setPromtMaxCount(cricketPromptSetting.getMaxCount());
                        }
                        if (cricketPromptSetting.getMinKBSessionCount() != null) {
                            CricketPrefs.getInstance().setMinKbSession(cricketPromptSetting.getMinKBSessionCount());
                        }
                        if (cricketPromptSetting.getRepeatInterval() != null) {
                            CricketPrefs.getInstance().setRepeatInterval(cricketPromptSetting.getRepeatInterval().intValue());
                        }
                        if (cricketPromptSetting.getPreMatchInterval() != null) {
                            CricketPrefs.getInstance().setPreMatchInterval(cricketPromptSetting.getPreMatchInterval().intValue());
                        }
                        if (cricketPromptSetting.getTextMaxLines() != null) {
                            CricketPrefs.getInstance().setMaxLine(cricketPromptSetting.getTextMaxLines());
                        }
                        // All three logo keys write the same preference in order, so when several
                        // are present the light-theme URL, written last, is the one left stored.
                        if (cricketPromptSetting.getLogoURL() != null) {
                            CricketPrefs.getInstance().setLogoUrl(cricketPromptSetting.getLogoURL());
                        }
                        if (cricketPromptSetting.getDarkThemeLogoImageURL() != null) {
                            CricketPrefs.getInstance().setLogoUrl(cricketPromptSetting.getDarkThemeLogoImageURL());
                        }
                        if (cricketPromptSetting.getLightThemeLogoImageURL() != null) {
                            CricketPrefs.getInstance().setLogoUrl(cricketPromptSetting.getLightThemeLogoImageURL());
                        }
                        if (cricketPromptSetting.getBackgroundColor() != null) {
                            CricketPrefs.getInstance().setBgColor(cricketPromptSetting.getBackgroundColor());
                        }
                        if (cricketPromptSetting.getTextColor() != null) {
                            CricketPrefs.getInstance().setPromptTextColor(cricketPromptSetting.getTextColor());
                        }
                        // Prompt text, CTA text and impression trackers are stored as JSON strings
                        // because each one is an object or a list.
                        if (cricketPromptSetting.getText() != null) {
                            String cricketPromptSettingText = BobbleApp.getInstance().getGson().toJson(cricketPromptSetting.getText());
                            CricketPrefs.getInstance().putPromptText(cricketPromptSettingText);
                        }
                        if (cricketPromptSetting.getCtaTextColor() != null) {
                            CricketPrefs.getInstance().putCtaTextColor(cricketPromptSetting.getCtaTextColor());
                        }
                        if (cricketPromptSetting.getCtaBackgroundColor() != null) {
                            CricketPrefs.getInstance().putCtaBgColor(cricketPromptSetting.getCtaBackgroundColor());
                        }
                        if (cricketPromptSetting.getCtaText() != null) {
                            String ctaText = BobbleApp.getInstance().getGson().toJson(cricketPromptSetting.getCtaText());
                            CricketPrefs.getInstance().putCtaText(ctaText);
                        }
                        if (cricketPromptSetting.getImpressionTrackers() != null) {
                            String impressionTrackers = BobbleApp.getInstance().getGson().toJson(cricketPromptSetting.getImpressionTrackers());
                            CricketPrefs.getInstance().putImpressionTrackers(impressionTrackers);
                        }
                        if (cricketPromptSetting.getRepeatKBSessionCount() != null) {
                            CricketPrefs.getInstance().setRepeatKbSessionCount(cricketPromptSetting.getRepeatKBSessionCount());
                        }
                        if (cricketPromptSetting.getPromptDisplayInterval() != null) {
                            CricketPrefs.getInstance().setPromptDisplayInterval(cricketPromptSetting.getPromptDisplayInterval().intValue());
                        }
                        // A banner settings object without its image URL throws here. Because the
                        // football block shares this try, the football prompt URL is skipped too.
                        if (cricketPromptSetting.getEnablePromptSettings() != null) {
                            CricketPrefs.getInstance().setDefaultPromptDisplayUrl(cricketPromptSetting.getEnablePromptSettings().getBannerImageURL().getDefault());
                        }
                    }

                    // Football reuses the cricket prompt settings type, but only the default
                    // banner image URL is taken from it.
                    if (usersConfigModel.getEnableFootballScoreBarPromptSettings() != null) {
                        EnableCricketScoreBarPromptSettings footballPromptSetting = usersConfigModel.getEnableFootballScoreBarPromptSettings();
                        if (footballPromptSetting.getEnablePromptSettings() != null) {
                            FootballPref.getInstance().setDefaultPromptDisplayUrl(footballPromptSetting.getEnablePromptSettings().getBannerImageURL().getDefault());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The campaign list is stored as one JSON string and is not checked further here.
                if (usersConfigModel.getCricketScoreBarCampaigns() != null) {
                    String cricketScoreBarCampaignList = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getCricketScoreBarCampaigns());
                    CricketPrefs.getInstance().setCricketCampaignList(cricketScoreBarCampaignList);
                }
                // The font sticker flag needs both the settings object and a non-null enable
                // value.
                if (usersConfigModel.getKeyboardFontStickerSettings() != null
                        && usersConfigModel.getKeyboardFontStickerSettings().isEnable() != null) {
                    AiKillSwitchPrefs.getInstance().setFontStickerEnabled(usersConfigModel.getKeyboardFontStickerSettings().isEnable());
                }
                // The live cricket score bar kill switch is unboxed after the null check.
                if (usersConfigModel.getEnableLiveCricketScoreBar() != null) {
                    AiKillSwitchPrefs.getInstance().setCricketScoreBarEnabled(usersConfigModel.getEnableLiveCricketScoreBar());
                }
                // Each brand campaign field is optional. The two interval fields arrive in seconds
                // and are stored in milliseconds.
                if (usersConfigModel.getCricketScoreBarBrandCampaignSettings() != null) {
                    CricketScoreBarBrandCampaignSettings cricketScoreBarBrandCampaignSettings = usersConfigModel.getCricketScoreBarBrandCampaignSettings();
                    if (cricketScoreBarBrandCampaignSettings.getEnableBannerCampaigns() != null) {
                        CricketPrefs.getInstance().putEnableBannerPromotion(cricketScoreBarBrandCampaignSettings.getEnableBannerCampaigns());
                    }
                    if (cricketScoreBarBrandCampaignSettings.getEnableSidebarCampaigns() != null) {
                        CricketPrefs.getInstance().putEnableSidebarPromotion(cricketScoreBarBrandCampaignSettings.getEnableSidebarCampaigns());
                    }
                    if (cricketScoreBarBrandCampaignSettings.getRepeatSessionCount() != null) {
                        CricketPrefs.getInstance().setSessionCount(cricketScoreBarBrandCampaignSettings.getRepeatSessionCount());
                    }
                    if (cricketScoreBarBrandCampaignSettings.getDisplayInterval() != null) {
                        // Seconds become milliseconds in int arithmetic: 30 becomes 30000.
                        int displayIntervalInMilli = cricketScoreBarBrandCampaignSettings.getDisplayInterval().intValue() * 1000;
                        CricketPrefs.getInstance().setIntervalForCampaign(displayIntervalInMilli);
                    }
                    if (cricketScoreBarBrandCampaignSettings.getRepeatBannerDisplayInterval() != null) {
                        // The repeat banner interval uses the same conversion, so 120 seconds is
                        // stored as 120000.
                        int intervalForCampaignBannerInMilliseconds = cricketScoreBarBrandCampaignSettings.getRepeatBannerDisplayInterval().intValue() * 1000;
                        CricketPrefs.getInstance().setCampaignBannerRepeatIntervalInMilli(intervalForCampaignBannerInMilliseconds);
                    }
                }
                // The background colour, action deeplinks and share icon animation are each
                // optional. CricketPrefs is applied at the end of this block, even if the nested
                // JSON parsing fails.
                if (usersConfigModel.getLiveCricketScoreBarSettings() != null) {
                    LiveCricketScoreBarSettings liveCricketScoreBarSettings = usersConfigModel.getLiveCricketScoreBarSettings();
                    if (liveCricketScoreBarSettings.getBackgroundColor() != null) {
                        CricketPrefs.getInstance().putLiveScoreBarBackgroundColor(liveCricketScoreBarSettings.getBackgroundColor());
                    }
                    CricketScoreBarActions cricketScoreBarActions = liveCricketScoreBarSettings.getCricketScoreBarActions();
                    if (cricketScoreBarActions != null) {
                        CricketDefaultDeeplink matchScoreClick = cricketScoreBarActions.getMatchScoreClick();
                        if (matchScoreClick != null) {
                            // Each action is stored as its JSON form so it can be read back as a
                            // CricketDefaultDeeplink.
                            String matchScoreDeeplink = BobbleApp.getInstance().getGson().toJson(matchScoreClick);
                            CricketPrefs.getInstance().setLiveCricketMatchScoreDeeplink(matchScoreDeeplink);
                        }
                        CricketDefaultDeeplink matchStatsClick = cricketScoreBarActions.getMatchStatsClick();
                        if (matchStatsClick != null) {
                            String matchStatsDeeplink = BobbleApp.getInstance().getGson().toJson(matchStatsClick);
                            CricketPrefs.getInstance().setLiveCricketMatchStatsDeeplink(matchStatsDeeplink);
                        }
                        CricketDefaultDeeplink scoreShare = cricketScoreBarActions.getScoreShare();
                        if (scoreShare != null) {
                            String scoreShareDeeplink = BobbleApp.getInstance().getGson().toJson(scoreShare);
                            CricketPrefs.getInstance().setLiveCricketScoreShareDeeplink(scoreShareDeeplink);
                        }
                    }
                    // The repeat session count is unboxed into an int, so a null count inside a
                    // present object throws. That throw is not caught here.
                    if (liveCricketScoreBarSettings.getShareIconAnimationSettings() != null) {
                        ShareIconAnimationSettings shareIconAnimationSettings = liveCricketScoreBarSettings.getShareIconAnimationSettings();
                        if (shareIconAnimationSettings != null) {
                            int shareIconCount = shareIconAnimationSettings.getRepeatSessionCount();
                            CricketPrefs.getInstance().putShareIconAnimSession(shareIconCount);
                        }
                    }
                    
                    // Parse nested cricket configuration settings
                    try {
                        // These nested objects are read from the raw JSON rather than the model
                        // and stored as JSON text, and each one only when its key exists.
                        if (config.has("liveCricketScoreBarSettings")) {
                            JSONObject liveCricketScoreBarObject = config.getJSONObject("liveCricketScoreBarSettings");

                            if (liveCricketScoreBarObject.has("matchStats")) {
                                JSONObject matchStatsObject = liveCricketScoreBarObject.getJSONObject("matchStats");
                                CricketPrefs.getInstance().setCricketMatchStats(matchStatsObject.toString());
                            }

                            if (liveCricketScoreBarObject.has("logoImage")) {
                                JSONObject logoImageObject = liveCricketScoreBarObject.getJSONObject("logoImage");
                                CricketPrefs.getInstance().setCricketDefaultSideLogo(logoImageObject.toString());
                            }

                            if (liveCricketScoreBarObject.has("poweredBy")) {
                                JSONObject poweredByObject = liveCricketScoreBarObject.getJSONObject("poweredBy");
                                CricketPrefs.getInstance().setCricketMatchPoweredBy(poweredByObject.toString());
                            }
                        }

                        // The instant score interval is inside the try, so a failure in the JSON
                        // parsing above skips it.
                        if (liveCricketScoreBarSettings.getInstantScoreAPIRequestInterval() != null) {
                            CricketPrefs.getInstance().setInstantScoreApiInterval(liveCricketScoreBarSettings.getInstantScoreAPIRequestInterval());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Applied here, inside the live score bar block, as well as again in the
                    // closing batch.
                    CricketPrefs.getInstance().apply();
                }
                // The default enable state and the settings name are each optional.
                if (usersConfigModel.getLiveCricketScoreBarSettingDetails() != null) {
                    if (usersConfigModel.getLiveCricketScoreBarSettingDetails().getEnable() != null) {
                        CricketPrefs.getInstance().setDefaultScoreBarEnabled(usersConfigModel.getLiveCricketScoreBarSettingDetails().getEnable());
                    }
                    if (usersConfigModel.getLiveCricketScoreBarSettingDetails().getName() != null) {
                        CricketPrefs.getInstance().putCricketSettingsName(usersConfigModel.getLiveCricketScoreBarSettingDetails().getName());
                    }
                }
                // Each premium value is guarded by its own null checks. A throw inside any of them
                // skips the rest of the premium block.
                try {
                    if (usersConfigModel.getPremiumContentIconUrl() != null) {
                        UIPrefs.getInstance().setPermiumContentIconUrl(usersConfigModel.getPremiumContentIconUrl());
                    }
                    if (usersConfigModel.getPremiumContentIndicatorDetails() != null && usersConfigModel.getPremiumContentIndicatorDetails().getText() != null) {
                        UIPrefs.getInstance().setPremiumContentIndicatorDetailsText(usersConfigModel.getPremiumContentIndicatorDetails().getText());
                    }
                    if (usersConfigModel.getPremiumFeatures() != null && usersConfigModel.getPremiumFeatures().getMintXclusiveDiscountBadge() != null) {
                        UIPrefs.getInstance().setMintXclusiveBadge(usersConfigModel.getPremiumFeatures().getMintXclusiveDiscountBadge());
                    }
                    if (usersConfigModel.getPremiumFeatures() != null && usersConfigModel.getPremiumFeatures().getDefaultBigmojiContentId() != null) {
                        UIPrefs.getInstance().setDefaultBigmojiContentId(usersConfigModel.getPremiumFeatures().getDefaultBigmojiContentId());
                    }
                    // The pack name and banner URL come from the same banner details object and
                    // change together.
                    if (usersConfigModel.getPremiumBigmojiDetails() != null && usersConfigModel.getPremiumBigmojiDetails().getBannerDetails() != null) {
                        UIPrefs.getInstance().setBigmojiPackName(usersConfigModel.getPremiumBigmojiDetails().getBannerDetails().getText());
                        UIPrefs.getInstance().setBigmojiBannerUrl(usersConfigModel.getPremiumBigmojiDetails().getBannerDetails().getUrl());
                    }
                    if (usersConfigModel.getPremiumFeatures() != null) {
                        if (usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl() != null &&
                                usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl().getEn() != null) {
                            UIPrefs.getInstance().setXclusivePricingBannerUrl(usersConfigModel.getPremiumFeatures().getMintXclusivePricingBannerUrl().getEn());
                        }
                        if (usersConfigModel.getPremiumFeatures().getFeatures() != null) {
                            final String premiumUpgradeFeaturesList = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getPremiumFeatures().getFeatures());
                            UIPrefs.getInstance().setFeatures(premiumUpgradeFeaturesList);
                        }
                        if (usersConfigModel.getPremiumFeatures().getMintXclusiveSku() != null) {
                            UIPrefs.getInstance().setMintXclusiveSku(usersConfigModel.getPremiumFeatures().getMintXclusiveSku());
                            // An SKU of "1", in any case, marks the user as an exclusive member.
                            // Any other SKU clears that flag.
                            UserPrefs.getInstance().setUserExclusiveMember(usersConfigModel.getPremiumFeatures().getMintXclusiveSku().equalsIgnoreCase("1") ? true : false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Enable, date and URL are written first. A missing disclaimer or page details
                    // object throws and leaves the remaining text fields unchanged.
                    if (usersConfigModel.getAppUpgradeDetails() != null) {
                        AppUpgradeDetails appUpgradeDetails = usersConfigModel.getAppUpgradeDetails();
                        UIPrefs.getInstance().setUpgradeSettingEnabled(appUpgradeDetails.isEnable());
                        UIPrefs.getInstance().setUpgradeSettingDate(appUpgradeDetails.getDate());
                        UIPrefs.getInstance().setUpgradeUrl(appUpgradeDetails.getUrl());
                        // The disclaimer and page details must each be non-null, because their
                        // getters are called without checks.
                        UIPrefs.getInstance().setUpgradeDisclaimerText(appUpgradeDetails.getUpgradeDisclaimerDetails().getText());
                        UIPrefs.getInstance().setUpgradeDisclaimerButtonText(appUpgradeDetails.getUpgradeDisclaimerDetails().getUpgradeButtonText());
                        UIPrefs.getInstance().setUpgradePageText(appUpgradeDetails.getUpgradePageDetails().getText());
                        UIPrefs.getInstance().setUpgradePageButtonText(appUpgradeDetails.getUpgradePageDetails().getUpgradeButtonText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getAppUpdateDetails() != null) {
                        UIPrefs.getInstance().setVisibilityUpdateIcon(usersConfigModel.getAppUpdateDetails().isEnable());
                        // The update icon visibility is written even when no update settings array
                        // is given. The version and URL are then left as they were.
                        final UpdateSettings[] updateSettings = usersConfigModel.getAppUpdateDetails().getUpdateSettings();
                        String appUpdateUrl = "";
                        String etsyUpdateUrl = "";
                        int appVersion = -1;
                        int etsyVersion = -1;
                        // -1 and "" mark "no candidate found" for both the manufacturer match and
                        // the "*" wildcard match.
                        if (updateSettings != null) {
                            for (UpdateSettings updateSetting : updateSettings) {
                                String[] includeDeviceManufacturers = updateSetting.getIncludeDeviceManufacturers();
                                if (includeDeviceManufacturers != null) {
                                    for (String includeDeviceManufacturer : includeDeviceManufacturers) {
                                        // The manufacturer comparison ignores case. A match ends
                                        // the scan of that entry's list, but a later entry that
                                        // also matches overwrites the values.
                                        if (Build.MANUFACTURER.equalsIgnoreCase(includeDeviceManufacturer)) {
                                            appVersion = updateSetting.getLatestAppVersion();
                                            appUpdateUrl = updateSetting.getUrl();
                                            break;
                                        } else if (includeDeviceManufacturer.equalsIgnoreCase("*")) {
                                            etsyVersion = updateSetting.getLatestAppVersion();
                                            etsyUpdateUrl = updateSetting.getUrl();
                                        }
                                    }
                                }
                            }
                        }
                        // A manufacturer match wins over the wildcard. The wildcard is used only
                        // when there is no usable specific match. Example: entries for "*" with
                        // version 50 and for this device's maker with version 52 store 52 and its
                        // URL.
                        if (ValueUtils.isNotBlank(appUpdateUrl) && appVersion != -1) {
                            AppPrefs.getInstance().setPlayStoreAppVersion(appVersion);
                            AppPrefs.getInstance().setPlayStoreUrl(appUpdateUrl);
                        } else if (ValueUtils.isNotBlank(etsyUpdateUrl) && etsyVersion != -1) {
                            AppPrefs.getInstance().setPlayStoreAppVersion(etsyVersion);
                            AppPrefs.getInstance().setPlayStoreUrl(etsyUpdateUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The toss interval is applied right away, apart from the closing batch.
                    if (usersConfigModel.getCricketTossInterval() != null) {
                        CricketPrefs.getInstance().setTossInterval(usersConfigModel.getCricketTossInterval());
                        CricketPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The kill switch, priority, max ads per request and request interval are
                    // written in order. A failing getter leaves later ones unchanged.
                    MiAdsSettings miAdsSettings = usersConfigModel.getMiAdsSettings();
                    if (miAdsSettings != null) {
                        AiKillSwitchPrefs.getInstance().setMiAdsEnabled(miAdsSettings.getEnable());
                        AdPrefs.getInstance().setPrioritizeMiAds(miAdsSettings.getPrioritizeMIAds());
                        AdPrefs.getInstance().setMaxAdsPerRequest(miAdsSettings.getMaxAdsPerRequest());
                        ApiCallPrefs.getInstance().setMiAdsRequestInterval(miAdsSettings.getRequestInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only the default placement id is taken from the placement ids object.
                    MintAdsPlacementIds mintAdsPlacementIds = usersConfigModel.getMintAdsPlacementIds();
                    if (mintAdsPlacementIds != null) {
                        AdPrefs.getInstance().setMintAdsDefaultPlacementId(mintAdsPlacementIds.getDefault());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The app store and launcher package lists replace the stored ones only when
                // present.
                if (usersConfigModel.getAppStorePackages() != null) {
                    ApplicationManager.getInstance().setAppStoresPackageList(usersConfigModel.getAppStorePackages());
                }

                if (usersConfigModel.getLauncherAppPackages() != null) {
                    ApplicationManager.getInstance().setLauncherPackageList(usersConfigModel.getLauncherAppPackages());
                }

                // The whole page settings are stored as JSON, and two banner fields are also
                // stored separately for direct reads.
                if (usersConfigModel.getAppRecommendationPageSettings() != null) {
                    AdPrefs.getInstance().setAppRecommendationPageSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getAppRecommendationPageSettings()));
                    AdPrefs.getInstance().setAppNextBannerAdsRequestInterval(usersConfigModel.getAppRecommendationPageSettings().getAppNextBannerAdsRequestInterval());
                    AdPrefs.getInstance().setAppNextBannerMaxAds(usersConfigModel.getAppRecommendationPageSettings().getAppNextBannerMaxAds());
                }

                // The smart compose settings object is passed as a whole to its preference store.
                if (usersConfigModel.getSmartComposeSettings() != null) {
                    SmartComposePref.getInstance().setSmartComposeSettings(usersConfigModel.getSmartComposeSettings());
                }

                // The static emoji-row ad flag is written whenever it is present, true or false.
                if (usersConfigModel.getEmojiRowIconSettings() != null) {
                    EmojiRowAdsStaticIconSettings emojiRowIconSettings = usersConfigModel.getEmojiRowIconSettings();
                    if(emojiRowIconSettings.getEnable() != null) {
                        AiKillSwitchPrefs.getInstance().setStaticAdLayoutEmojiNumRowEnabled(emojiRowIconSettings.getEnable());
                    }
                    // The download needs the flag to be true, the icon URL object, and both theme
                    // URLs. If any one is missing, no icons are fetched.
                    if(emojiRowIconSettings.getEnable()!= null && emojiRowIconSettings.getEnable() && emojiRowIconSettings.getIconURLs()!= null){
                        BunnyIconURLs iconURLs = emojiRowIconSettings.getIconURLs();
                        if((iconURLs.getDark() != null) && (iconURLs.getLight() != null)) {
                            EmojiNumberRowView.downloadStaticAdIcons(iconURLs.getLight(), iconURLs.getDark());
                        }
                    }
                }

                // Each field is optional. The fetch interval is narrowed to an int.
                if (usersConfigModel.getEmojiRowIconAdsSettings() != null) {
                    EmojiRowIconAdsSettings emojiRowIconAdsSettings = usersConfigModel.getEmojiRowIconAdsSettings();
                    if (emojiRowIconAdsSettings.getEnable() != null) {
                        AiKillSwitchPrefs.getInstance().setAdLayoutEmojiNumRowEnabled(emojiRowIconAdsSettings.getEnable());
                    }
                    if (emojiRowIconAdsSettings.getAdsFetchInterval() != null) {
                        AdPrefs.getInstance().setEmojiRowAdsFetchInterval(emojiRowIconAdsSettings.getAdsFetchInterval().intValue());
                    }
                    if (emojiRowIconAdsSettings.getMaxIconAds() != null) {
                        AdPrefs.getInstance().setMaxIconAds(emojiRowIconAdsSettings.getMaxIconAds());
                    }
                    if (emojiRowIconAdsSettings.getAdsFetchInterval() != null) {
                        AdPrefs.getInstance().setEmojiRowAdsFetchInterval(emojiRowIconAdsSettings.getAdsFetchInterval().intValue());
                    }
                    if (emojiRowIconAdsSettings.getCountSuggestedAds() != null) {
                        AdPrefs.getInstance().setCountSuggestedAds(emojiRowIconAdsSettings.getCountSuggestedAds());
                    }
                }

                // The max count, new-user prompt text as JSON, and enable flag are each optional.
                if(usersConfigModel.getCreateBobbleHeadPromptSettings() != null){
                    CreateBobbleHeadPromptSettings createBobbleHeadPromptSettings = usersConfigModel.getCreateBobbleHeadPromptSettings();
                    if( createBobbleHeadPromptSettings != null){
                        if(createBobbleHeadPromptSettings.getMaxCount()!= null) {
                            UIPrefs.getInstance().setKbS2HeadUpdatePromptMaxCount(createBobbleHeadPromptSettings.getMaxCount());
                        }
                        if(createBobbleHeadPromptSettings.getPromptText() != null && createBobbleHeadPromptSettings.getPromptText().getNewUser() != null){
                            String promtText = BobbleApp.getInstance().getGson().toJson(createBobbleHeadPromptSettings.getPromptText().getNewUser());
                            UIPrefs.getInstance().setKbS2HeadPromptTextEn(promtText);
                        }
                        if(createBobbleHeadPromptSettings.getEnable() != null){
                            AiKillSwitchPrefs.getInstance().setS2PromptHeadEnabled(createBobbleHeadPromptSettings.getEnable());
                        }
                    }
                }

                // The loading screen and request timeouts are written independently.
                if(usersConfigModel.getCreateBobbleHeadSettings() != null){
                    CreateBobbleHeadSettings createBobbleHeadSettings = usersConfigModel.getCreateBobbleHeadSettings();
                    if(createBobbleHeadSettings.getLoadingScreenTimeout() != null)
                        StickerPrefs.getInstance().setLoadingScreenTimeout(createBobbleHeadSettings.getLoadingScreenTimeout());
                    if(createBobbleHeadSettings.getRequestTimeout() != null)
                        StickerPrefs.getInstance().setRequestTimeout(createBobbleHeadSettings.getRequestTimeout());
                }

                // The banner URL is stored as given when present.
                if(usersConfigModel.getCreateHeadContentPackBannerUrl() != null){
                    StickerPrefs.getInstance().setStickerBannerPref(usersConfigModel.getCreateHeadContentPackBannerUrl());
                }

                if(usersConfigModel.getEnableHeadCreation() != null){
                    AiKillSwitchPrefs.getInstance().setS2HeadEnabled(usersConfigModel.getEnableHeadCreation());
                }

                // Nothing here is written unless a URL is present, so coordinates sent without a
                // URL are ignored.
                if(usersConfigModel.getDefaultStickerWatermarkDetails() != null) {

                    DefaultStickerWatermarkDetails defaultStickerWatermarkPref = usersConfigModel.getDefaultStickerWatermarkDetails();
                    if (defaultStickerWatermarkPref.getUrl() != null) {

                        String watermarkURL = defaultStickerWatermarkPref.getUrl();
                        StickerPrefs.getInstance().setWatermarkPosition(watermarkURL);
                        if (defaultStickerWatermarkPref.getPosition() != null) {
                            Position position = defaultStickerWatermarkPref.getPosition();
                            if (position != null) {
                                // Each coordinate is optional. x, y and width are each written
                                // alone when non-null.
                                Float x = position.getX();
                                if (x != null)
                                    StickerPrefs.getInstance().setWatermarkXPosition(x);
                                if (position.getY() != null) {
                                    Float y = position.getY();
                                    if(y != null)
                                        StickerPrefs.getInstance().setWatermarkYPosition(y);
                                }
                                if(position.getWidth() != null) {
                                    Float width = position.getWidth();
                                    if(width != null)
                                        StickerPrefs.getInstance().setWatermarkWidthPosition(width);
                                }
                            }
                        }
                    }

                }

                // The movie GIF kill switch changes only when the key is present.
                if (usersConfigModel.getEnableMovieGifs() != null)
                    AiKillSwitchPrefs.getInstance().setMovieGifEnabled(usersConfigModel.getEnableMovieGifs());

                // The flag is committed before setupCrashlytics runs, so the setup sees the new
                // value in preferences.
                if(usersConfigModel.getEnableCrashlytics() != null) {
                    AiKillSwitchPrefs.getInstance().setCrashlyticsEnabled(usersConfigModel.getEnableCrashlytics());
                    AiKillSwitchPrefs.getInstance().applyChanges();
                    CommonUtils.setupCrashlytics();
                }

                // The enable flag is always written when the object exists. The name only when it
                // is non-null.
                if (usersConfigModel.getContextualNudgeSettings() != null) {
                    ContextualNudgeSettings contextualNudgeSettings = usersConfigModel.getContextualNudgeSettings();
                    if(contextualNudgeSettings != null){
                        AdPrefs.getInstance().setContextualNudgeEnabled(contextualNudgeSettings.isEnable());
                        if(contextualNudgeSettings.getName() != null){
                            AdPrefs.getInstance().setContextualNudgeName(contextualNudgeSettings.getName());
                        }
                    }
                }
                // The AI model word prediction switch is unboxed after the null check.
                if (usersConfigModel.getEnableAIModelWordPrediction() != null) {
                    AiKillSwitchPrefs.getInstance().setAiModelWordPredictionEnabled(usersConfigModel.getEnableAIModelWordPrediction());
                }

                // The internal ads enable flag is always taken from the object. The API timeout
                // only when present.
                if (usersConfigModel.getInternalAdsSettings() != null) {
                    AiKillSwitchPrefs.getInstance().setBobbleAdsEnabled(usersConfigModel.getInternalAdsSettings().getEnable());
                    if(usersConfigModel.getInternalAdsSettings().getApiRequestTimeout() != null){
                        ApiCallPrefs.getInstance().setBobbleAdsApiTimeOut(usersConfigModel.getInternalAdsSettings().getApiRequestTimeout());
                    }
                }

                // The transparent GIF settings object is stored as a whole.
                if(usersConfigModel.getTransparentGifSharingSettings() != null){
                    StickerPrefs.getInstance().setTransparentGifSharingSettings(usersConfigModel.getTransparentGifSharingSettings());
                }

                // The consent withdrawal time is written only when present.
                if (usersConfigModel.getConsentWithdrawalTime() != null) {
                    UserPrefs.getInstance().setConsentWithdrawalTime(usersConfigModel.getConsentWithdrawalTime());
                }

                // Each ad surface's settings are stored as separate JSON strings and only when
                // present.
                if (usersConfigModel.getBrowserAdsSettings() != null) {
                    AdPrefs.getInstance().setBrowserAdsSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getBrowserAdsSettings()));
                }
                if (usersConfigModel.getLauncherAppAdsSettings() != null) {
                    AdPrefs.getInstance().setLauncherAppAdsSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getLauncherAppAdsSettings()));
                }
                if (usersConfigModel.getAppStoreAdsSettings() != null) {
                    AdPrefs.getInstance().setAppStoreAdsSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getAppStoreAdsSettings()));
                }
                if (usersConfigModel.getPlayStoreAdsSettings() != null) {
                    AdPrefs.getInstance().setPlayStoreAdsSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getPlayStoreAdsSettings()));
                }
                if (usersConfigModel.getContactsAdsSettings() != null) {
                    AdPrefs.getInstance().setContactsAdsSettings(BobbleApp.getInstance().getGson().toJson(usersConfigModel.getContactsAdsSettings()));
                }

                // The drawer enable flag is always written. The content counts are written only
                // while it is enabled.
                if (usersConfigModel.getBigmojiSuggestionDrawerDetails() != null) {
                    try {
                        BigmojiSuggestionDrawerDetails bigmojiSuggestionDrawerDetails = usersConfigModel.getBigmojiSuggestionDrawerDetails();
                        AiKillSwitchPrefs.getInstance().setBigmojiSuggestionDrawerEnabled(bigmojiSuggestionDrawerDetails.getEnable());
                        // A missing content details object throws on the first count, and the
                        // catch leaves all five counts unchanged.
                        if (bigmojiSuggestionDrawerDetails.getEnable()) {
                            ContentDetails contentDetails = bigmojiSuggestionDrawerDetails.getContentDetails();
                            UIPrefs.getInstance().setNumberOfContentOnEmojiPanel(contentDetails.getNumContents());
                            UIPrefs.getInstance().setNumberOfEmojisOnEmojiPanel(contentDetails.getNumBigmojis());
                            UIPrefs.getInstance().setNumberOfStickersOnEmojiPanel(contentDetails.getNumStickers());
                            UIPrefs.getInstance().setNumberOfGifsOnEmojiPanel(contentDetails.getNumGifs());
                            UIPrefs.getInstance().setDefaultContentPageLimit(contentDetails.getDefaultPageLimit());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The font fetch interval goes to ApiCallPrefs.
                try {
                    if (usersConfigModel.getKeyboardFontSettings() != null) {
                        ApiCallPrefs.getInstance().setFontApiRequestInterval(usersConfigModel.getKeyboardFontSettings().getFontFetchInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The personalisation flag for emoji suggestions goes straight to EmojiBarHelper.
                if (usersConfigModel.getEnableEmojiSuggestionPersonalization() != null ) {
                    EmojiBarHelper.setEmojiSuggestionPersonalizationEnabled(usersConfigModel.getEnableEmojiSuggestionPersonalization());
                }

                // The last top bar icon is stored only when present.
                if (usersConfigModel.getLastTopBarIcon() != null)
                    UIPrefs.getInstance().setLastTopBarIcon(usersConfigModel.getLastTopBarIcon());

                // The enable flag and default state come first, and every nested object after them
                // must exist. The first missing one throws and leaves every later field unchanged.
                if (usersConfigModel.getSoundBarSettings() != null) {
                    try {
                        SoundBarSettings soundBarSettings = usersConfigModel.getSoundBarSettings();
                        AiKillSwitchPrefs.getInstance().setMiMusicBarEnabled(soundBarSettings.isEnable());
                        MiMusicPrefs.getInstance().setMusicBarDefaultSetting(soundBarSettings.isDefaultState());
                        MiMusicPrefs.getInstance().setPauseStateMaxTime(soundBarSettings.getPausedStateVisbilitySettings().getMaxTime());
                        MiMusicPrefs.getInstance().setPauseMaxSession(soundBarSettings.getPausedStateVisbilitySettings().getMaxConsecutiveSessions());
                        MiMusicPrefs.getInstance().setMinimumInitialSessionDuration(soundBarSettings.getTutorialSettings().getShowInitial().getMinIntialSessionDuration());
                        MiMusicPrefs.getInstance().setShowOnHideMinimumConcecutiveSessions(soundBarSettings.getTutorialSettings().getShowOnHide().getMinConsecutiveSessions());
                        MiMusicPrefs.getInstance().setShowOnHideFrequency(soundBarSettings.getTutorialSettings().getShowOnHide().getFrequency());
                        MiMusicPrefs.getInstance().setLingerTimer(soundBarSettings.getTutorialSettings().getLingerTime().intValue());
                        MiMusicPrefs.getInstance().setDismissTextEn(soundBarSettings.getDismissText().getEn());
                        MiMusicPrefs.getInstance().setSettingRedirectTextEn(soundBarSettings.getSettingRedirectText().getEn());
                        MiMusicPrefs.getInstance().setSettingRedirectTextEn(soundBarSettings.getSettingRedirectText().getEn());
                        MiMusicPrefs.getInstance().setMusicAppMinimumSupportVersion(soundBarSettings.getMusicAppFilters().getMinimumSupportVersion());
                        MiMusicPrefs.getInstance().setMusicAppMinimumSupportVersionCode(soundBarSettings.getMusicAppFilters().getMinimumSupportVersionCode());
                        MiMusicPrefs.getInstance().setMusicAppPackageName(soundBarSettings.getMusicAppFilters().getPackageName());
                        MiMusicPrefs.getInstance().setEnableSettingTutorialPromptTextEn(soundBarSettings.getSoundBarTutorialPromptSettings().getText().getEn());
                        MiMusicPrefs.getInstance().setEnableSettingTutorialPromptIntervals(soundBarSettings.getSoundBarTutorialPromptSettings().getMusicAppSessions());
                        MiMusicPrefs.getInstance().setMiMusicIconOnTopbar(soundBarSettings.getShowMusicIconOnTopBar());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The prompt's enable flag is written before its text. A missing adoption text
                // skips the text and the max count.
                try {
                    if (usersConfigModel.getSoundBarPromptSettings() != null) {
                        MiMusicPrefs.getInstance().setMusicPromptEnable(usersConfigModel.getSoundBarPromptSettings().isEnable());
                        MiMusicPrefs.getInstance().setMusicPromptTextEn(usersConfigModel.getSoundBarPromptSettings().getAdoptionPromptText().getEn());
                        MiMusicPrefs.getInstance().setMusicPromptMaxCount(usersConfigModel.getSoundBarPromptSettings().getMaxCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The enable flag is written first. Each nested visibility or animation object
                // must exist, and its Long values are narrowed with intValue.
                try {
                    if(usersConfigModel.getEmojiRowBigmojiAnimationSettings() != null) {
                        AiKillSwitchPrefs.getInstance().setEmojiRowBigmojiAnimationEnabled(usersConfigModel.getEmojiRowBigmojiAnimationSettings().isEnable());
                        EmojiBarHelper.setMaxAdditionalEmojiIconClicks(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getMaxAdditionalEmojiIconClicks().intValue());
                        EmojiBarHelper. setBigmojiAnimationDurationMs(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getAnimationSettings().getDurationMs().intValue());
                        EmojiBarHelper.setBigmojiSessionGap(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getSessionGap().intValue());
                        EmojiBarHelper.setBigmojiTypedWords(usersConfigModel.getEmojiRowBigmojiAnimationSettings().getVisibilitySettings().getTypedWords().intValue());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The content icon API interval goes to ApiCallPrefs.
                    if(usersConfigModel.getContentIconApiRequestInterval()!= null){
                        ApiCallPrefs.getInstance().setContentIconsApiRequestInterval(usersConfigModel.getContentIconApiRequestInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Custom settings are optional. Default settings are read without a null
                    // check, so a missing default object throws and skips the change detection
                    // below.
                    if(usersConfigModel.getWordSuggestionSettings() != null){

                        final CustomSettings[] customSettings = usersConfigModel.getWordSuggestionSettings().getCustomSettings();
                        if (customSettings != null && customSettings.length != 0) {
                            // Only the first custom settings entry is used, and within it only the
                            // first language entry. Any later entries are ignored.
                            SuggestionStripPrefs.getInstance().setCustomNumSuggestions(customSettings[0].getNumSuggestions());
                            SuggestionStripPrefs.getInstance().setShowTypedTextInSuggestions(customSettings[0].isShowTypedTextInSuggestions());
                            final Languages[] languages = customSettings[0].getLanguages();
                            if (languages != null && languages.length != 0) {
                                SuggestionStripPrefs.getInstance().setSuggestionLanguageCodes(languages[0].getCodes());
                                SuggestionStripPrefs.getInstance().setSuggestionLanguageLayouts(languages[0].getLayouts());
                            }
                        }
                        // Every default value is written before the hash check, so the stored
                        // values update even when the hash turns out unchanged.
                        DefaultSettings defaultSettings = usersConfigModel.getWordSuggestionSettings().getDefaultSettings();
                            SuggestionStripPrefs.getInstance().setAdaptiveCharacterSpacingStepInterval(defaultSettings.getAdaptiveCharacterSpacingStepInterval());
                            SuggestionStripPrefs.getInstance().setAlphabetHiddenSuggestionCountThreshold(defaultSettings.getAlphabetHiddenSuggestionCountThreshold());
                            SuggestionStripPrefs.getInstance().setMaxFontSize(defaultSettings.getFontSize().getMax());
                            SuggestionStripPrefs.getInstance().setMinFontSize(defaultSettings.getFontSize().getMin());
                            SuggestionStripPrefs.getInstance().setDefaultNumSuggestions(defaultSettings.getNumSuggestions());
                            SuggestionStripPrefs.getInstance().setShowTypedTextInSuggestionsDefault(defaultSettings.isShowTypedTextInSuggestions());
                            SuggestionStripPrefs.getInstance().setSuggestionAlgorithmPriority(defaultSettings.getSuggestionAlgorithmPriority());


                        // The whole suggestion settings object is serialised and hashed, and the
                        // hash passes through Gson again. The stored hash is made the same way, so
                        // only a different payload raises the updated flag.
                        String suggestionSettings = BobbleApp.getInstance().getGson().toJson(usersConfigModel.getWordSuggestionSettings());
                        String currentResponseMd5 = BobbleApp.getInstance().getGson().toJson(CommonUtils.md5Hex(suggestionSettings));
                        if (!currentResponseMd5.equalsIgnoreCase(SuggestionStripPrefs.getInstance().getResponseMd5Hash())) {
                            SuggestionStripPrefs.getInstance().setSuggestionResponseUpdated(true);
                            SuggestionStripPrefs.getInstance().setResponseMd5Hash(currentResponseMd5);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(usersConfigModel.getEnableWFSTTransliteration() != null){

                        final boolean isWfstTranslitEnabled = AiKillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
                        final boolean newWfstTranslitEnabledState = usersConfigModel.getEnableWFSTTransliteration();

                        // Broadcast the change when the server value differs from the saved one
                        if(isWfstTranslitEnabled != newWfstTranslitEnabledState){
                            // The stored flag changes before the broadcast, so a receiver that
                            // reads preferences sees the new value.
                            AiKillSwitchPrefs.getInstance().setWfstTransliterationEnabled(newWfstTranslitEnabledState);
                            Intent intent = new Intent("com.wfst.killswitch.changed");
                            intent.putExtra("killswitch_new_value", newWfstTranslitEnabledState);
                            // Setting the package limits delivery to receivers inside this app.
                            intent.setPackage(BobbleApp.getInstance().getPackageName());
                            BobbleApp.getInstance().sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The preference order is stored as given.
                    if(usersConfigModel.getDefaultTransliterationAlgorithmPreferenceOrder() != null){
                        LanguagePrefs.getInstance().setDefaultTransliterationAlgoPreferenceOrder(usersConfigModel.getDefaultTransliterationAlgorithmPreferenceOrder());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // The enable flag comes first. Every nested object used after it must exist,
                    // or the catch skips the remaining drawer and keyboard prompt settings.
                    final ContentSuggestionDrawerSettings suggestionDrawerSettings =  usersConfigModel.getContentSuggestionDrawerSettings();
                    if(suggestionDrawerSettings != null){
                        AiKillSwitchPrefs.getInstance().setContentSuggestionDrawerEnabled(suggestionDrawerSettings.isEnable());
                        ContentPrefs2.getInstance().setIconIndicatorEnabled(suggestionDrawerSettings.getIndicatorIconContentTypes().isEnableContent());
                        ContentPrefs2.getInstance().setPoptextIconIndicatorEnabled(suggestionDrawerSettings.getIndicatorIconContentTypes().isEnablePoptext());
                        ContentPrefs2.getInstance().setSuggestionDrawerDefaultSetting(suggestionDrawerSettings.getSettingsPage().isDefaultSetting());
                        ContentPrefs2.getInstance().setSuggestionDrawerDisplaySetting(suggestionDrawerSettings.getSettingsPage().isEnableDisplay());
                        ContentPrefs2.getInstance().setSuggestionDrawerPaginationLimit(suggestionDrawerSettings.getPaginationDetails().getLimit());
                        ContentPrefs2.getInstance().setRetainAfterContentShare(suggestionDrawerSettings.isRetainAfterContentShare());
                        ContentPrefs2.getInstance().setAnimatedStickerIndicatorHost(suggestionDrawerSettings.getIndicatorIconContentHosts().getAnimatedSticker());
                        ContentPrefs2.getInstance().setStickerIndicatorHost(suggestionDrawerSettings.getIndicatorIconContentHosts().getSticker());
                        if (suggestionDrawerSettings.getAutoOpenKeywords() != null) {
                            String autoOpenSdKeywords = BobbleApp.getInstance().getGson().toJson(suggestionDrawerSettings.getAutoOpenKeywords());
                            // The keyword list's JSON text is lower-cased as a whole before it is
                            // stored.
                            ContentPrefs2.getInstance().setAutoOpenSdv2Keywords(autoOpenSdKeywords.toLowerCase());
                        }
                        // Kill switch for suggestion drawer V3
                        if (suggestionDrawerSettings.isEnableSuggestionDrawerV3() != null) {
                            // The V3 kill switch and the aspect ratio are each optional inside the
                            // drawer settings.
                            AiKillSwitchPrefs.getInstance().setContentSuggestionDrawerV3Enabled(suggestionDrawerSettings.isEnableSuggestionDrawerV3());
                        }
                        if (suggestionDrawerSettings.getAspectRatio() != null) {
                            ContentPrefs2.getInstance().setSuggestionAspectRatio(suggestionDrawerSettings.getAspectRatio());
                        }

                        // Keyboard prompt settings are read only inside this block, so they apply
                        // only when suggestion drawer settings are also present.
                        if (usersConfigModel.getKeyboardPromptsSettings() != null) {
                            if (usersConfigModel.getKeyboardPromptsSettings().getRequestInterval() != null) {
                                ApiCallPrefs.getInstance().setKeyboardPromptCallTimestamp(usersConfigModel.getKeyboardPromptsSettings().getRequestInterval());
                            }
                            if (usersConfigModel.getKeyboardPromptsSettings().getEnable() != null) {
                                AiKillSwitchPrefs.getInstance().setKeyboardPromptEnabled(usersConfigModel.getKeyboardPromptsSettings().getEnable());
                            }
                            // The contextual prompt flags, the display interval, the short URL
                            // timeout, the UTM values and the short URL switch are written
                            // together. Only the product share message is optional.
                            if (usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts()!= null) {
                                ContextualPrompts contextualPrompts = usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts();
                                AiKillSwitchPrefs.getInstance().setTypedPromptsEnabled(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getEnableTypedPrompts());
                                AiKillSwitchPrefs.getInstance().setUntypedPromptsEnabled(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getEnableUntypedPrompts());
                                AiKillSwitchPrefs.getInstance().setWebviewDismissedOnClickOutside(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getWebviewDismissedOnClickOutside());
                                AppPrefs.getInstance().setContextualPromptDisplayInterval(usersConfigModel.getKeyboardPromptsSettings().getContextualPrompts().getDisplayInterval());
                                WebViewSearchPrefs.Companion.getInstance().setShortUrlTimeout(contextualPrompts.getShortURLGeneratorTimeout());
                                if (contextualPrompts.getProductShareMessage() != null) {
                                    WebViewSearchPrefs.Companion.getInstance().setShareMessage(contextualPrompts.getProductShareMessage());
                                }
                                WebViewSearchPrefs.Companion.getInstance().setUtmCampaign(contextualPrompts.getUtmCampaign());
                                WebViewSearchPrefs.Companion.getInstance().setUtmMedium(contextualPrompts.getUtmMedium());
                                WebViewSearchPrefs.Companion.getInstance().setUtmSource(contextualPrompts.getUtmSource());
                                AiKillSwitchPrefs.getInstance().setShortUrlCreationEnabled(contextualPrompts.getEnableShortURLCreation());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The flag for sending installed app names is written only when present.
                    if(usersConfigModel.getSendInstalledAppNames() != null) {
                        AppPrefs.getInstance().setSendInstalledAppNames(usersConfigModel.getSendInstalledAppNames());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(usersConfigModel.getAutoOpenSuggestionDrawerSettingDetails() != null){
                        AutoOpenSuggestionDrawerSettingDetails autoOpenSuggestionDrawerSettingDetails = usersConfigModel.getAutoOpenSuggestionDrawerSettingDetails();
                        // The same enable value goes to the keyboard setting and to the default
                        // kept in FeaturePromptPref.
                        SettingsUtil.setBooleanSetting("auto_open_sd",autoOpenSuggestionDrawerSettingDetails.isEnable(),true);
                        FeaturePromptPref.getInstance().setAutoOpenSDEnabledDefault(autoOpenSuggestionDrawerSettingDetails.isEnable());
                        FeaturePromptPref.getInstance().setAutoOpenSuggestionDrawerSettingName(autoOpenSuggestionDrawerSettingDetails.getName());
                    }
                    // Each placement id is optional and written alone.
                    if (usersConfigModel.getInternalAdsPlacementIds() != null) {
                        InternalAdsPlacementIds internalAdsPlacementIds = usersConfigModel.getInternalAdsPlacementIds();
                        if (internalAdsPlacementIds.getKbPromptsPlacementId() != null) {
                            AdsPlacementsPrefs.getInstance().setKbPromptsPlacementId(internalAdsPlacementIds.getKbPromptsPlacementId());
                        }
                        if (internalAdsPlacementIds.getFootballScoreBar() != null) {
                            AdsPlacementsPrefs.getInstance().setFootballScoreBarKb(internalAdsPlacementIds.getFootballScoreBar());
                        }
                        if (internalAdsPlacementIds.getCricketScoreBar() != null){
                            AdsPlacementsPrefs.getInstance().setCricketScoreBarKb(internalAdsPlacementIds.getCricketScoreBar());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The enable flag and the sync interval come from one object and update
                    // together.
                    if (usersConfigModel.getContactSyncSettings() != null) {
                        final ContactSyncSettings contactSyncSettings = usersConfigModel.getContactSyncSettings();
                        AiKillSwitchPrefs.getInstance().setContactSyncEnabled(contactSyncSettings.getEnable());
                        ContactsPref.getInstance().setContactSyncedTimeInterval(contactSyncSettings.getContactSyncInterval());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // The API timeout and the two contact package lists are independent, though
                    // one try covers all three.
                    if (usersConfigModel.getKeyboardLanguageSettings() != null) {
                        LanguagePrefs.getInstance().setApiRequestTimeout(usersConfigModel.getKeyboardLanguageSettings().getApiRequestTimeout());
                    }

                    if (usersConfigModel.getContactAppRedirectPackages() != null) {
                        ApplicationManager.getInstance().setContactAppRedirectPackages(usersConfigModel.getContactAppRedirectPackages());
                    }

                    if (usersConfigModel.getContactAppDoneActionPackageList() != null) {
                        ApplicationManager.getInstance().setContactAppDoneMaskedList(usersConfigModel.getContactAppDoneActionPackageList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The icon object must exist. Without it, the dark and light icon URLs are
                    // skipped after the two flags are written.
                    if (usersConfigModel.getStoriesTopBarIconSettings() != null) {
                         StoriesTopBarIconSettings storiesTopBarIconSettings = usersConfigModel.getStoriesTopBarIconSettings();
                         AiKillSwitchPrefs.getInstance().setSotdEnabled(storiesTopBarIconSettings.getEnable());
                         UIPrefs.getInstance().setCanOpenInSotdView(storiesTopBarIconSettings.getOpenInSOTDView());
                         UIPrefs.getInstance().setKbSotdDarkIcon(storiesTopBarIconSettings.getIcon().getDarkThemeUrl());
                         UIPrefs.getInstance().setKbSotdLightIcon(storiesTopBarIconSettings.getIcon().getLightTheme());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The prompt text object must exist, or the catch skips the texts and also the
                    // story settings below.
                    if (usersConfigModel.getStoriesPromptSettings() != null) {
                        StoriesPromptSettings storiesPromptSettings = usersConfigModel.getStoriesPromptSettings();
                        UIPrefs.getInstance().setKbSotdPromptEnabled(storiesPromptSettings.getEnable());
                        UIPrefs.getInstance().setKbSotdPromptMaxCount(storiesPromptSettings.getMaxCount());
                        UIPrefs.getInstance().setKbSotdPromptTextEn(storiesPromptSettings.getText().getEn());
                        UIPrefs.getInstance().setKbSotdPromptTextHi(storiesPromptSettings.getText().getHi());
                    }

                    if (usersConfigModel.getStorySettings() != null) {
                        StorySettings storySettings = usersConfigModel.getStorySettings();
                        // get(0) on an empty list throws, and the catch leaves the share icon URL
                        // unchanged.
                        if (storySettings.getAppSpecificCTADetails() != null && storySettings.getAppSpecificCTADetails().get(0) != null && storySettings.getAppSpecificCTADetails().get(0).getAppLogoURL() != null) {
                            UIPrefs.getInstance().setSotdShareAppIconUrl(storySettings.getAppSpecificCTADetails().get(0).getAppLogoURL());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (usersConfigModel.getHeartbeatEventSyncSettings() != null) {
                        HeartbeatEventSyncSettings heartbeatEventSyncSettings = usersConfigModel.getHeartbeatEventSyncSettings();
                        if (heartbeatEventSyncSettings.getEnable()) {
                            // Work is rescheduled only when the interval differs from the stored
                            // one. An equal interval keeps the existing schedule.
                            if (AppPrefs.getInstance().getHeartBeatEventSyncInterval() != heartbeatEventSyncSettings.getInterval()) {
                                CommonUtils.scheduleSyncWork(heartbeatEventSyncSettings.getInterval());
                            }
                        } else {
                            // Disabling cancels work tagged heartBeatSync.
                            CommonUtils.cancelWorkByTag(WorkerTags.heartBeatSync);
                        }
                        // The interval is stored whether or not syncing is enabled.
                        AppPrefs.getInstance().setHeartBeatEventSyncInterval(heartbeatEventSyncSettings.getInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The Firebase event pref write limit is stored only when present.
                    final Integer eventPrefsMaxWriteLimit = usersConfigModel.getFirebaseEventPrefsMaxWriteLimit();
                    if (eventPrefsMaxWriteLimit != null) {
                        UserPrefs.getInstance().setFirebaseEventPrefMaxWriteLimit(eventPrefsMaxWriteLimit);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The emoji download batch size goes to EmojiBarHelper only when present.
                    if ( usersConfigModel.getEmojiDownloadBatchSize() != null) EmojiBarHelper.setEmojiDownloadBatchSize( usersConfigModel.getEmojiDownloadBatchSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The default and KBL timeouts are stored before they are compared.
                    if ( usersConfigModel.getCdnRequestTimeout() != null){
                        CdnRequestTimeout cdnRequestTimeout = usersConfigModel.getCdnRequestTimeout();
                        AppPrefs.getInstance().setCdnRequestDefaultTimeout(cdnRequestTimeout.getDefault());
                        AppPrefs.getInstance().setCdnRequestKblTimeout(cdnRequestTimeout.getKbl());

                        if(cdnRequestTimeout.getDefault() != AppPrefs.getInstance().getCdnRequestDefaultTimeout()){
                            BobbleApp.getInstance().updateHttpRequestTimeout(cdnRequestTimeout.getDefault());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The delete threshold is stored as given when present.
                    if ( usersConfigModel.getDeleteThresholdToStopContentUpdates() != null){
                        AppPrefs.getInstance().setDeleteThresholdToStopContentUpdates(usersConfigModel.getDeleteThresholdToStopContentUpdates());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Persist WebSearch view mode setting from remote config
                try {
                    // The view mode is stored as given, with no check of its value.
                    if ( usersConfigModel.getWebSearchViewMode() != null){
                        AppPrefs.getInstance().setWebSearchViewMode(usersConfigModel.getWebSearchViewMode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Persist location sharing permission flag from remote config
                try {
                    // The location sharing flag is stored only when present.
                    if ( usersConfigModel.getEnableShareLocation() != null){
                        AppPrefs.getInstance().setEnableShareLocation(usersConfigModel.getEnableShareLocation());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Apply user-data upload kill-switch and upload interval from remote config
                try {
                    // The enable flag and the interval update together.
                    if ( usersConfigModel.getUserDataUploadSettings() != null){
                        UserDataUploadSettings   upload = usersConfigModel.getUserDataUploadSettings();
                        AppPrefs.getInstance().setEnableUserDataUpload(upload.getEnable());
                        AppPrefs.getInstance().setUserDataUploadInterval(upload.getInterval());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The closing batch commits every store touched above. Some stores were already
                // applied inside their sections, and applying them again commits whatever was
                // written after that.
                AdPrefs.getInstance().apply();
                CricketPrefs.getInstance().apply();
                FootballPref.getInstance().apply();
                AdsPlacementsPrefs.getInstance().applyChanges();
                UIPrefs.getInstance().saveChanges();
                SettingsUtil.resetKeyboardPreferences();
                AppPrefs.getInstance().apply();
                ClipboardHistoryManager.getInstance().applyChanges();
                InvitePrefs.getInstance().apply();
                SettingPrefs.getInstance().applyChanges();
                AiKillSwitchPrefs.getInstance().applyChanges();
                LanguagePrefs.getInstance().apply();
                ThemePrefs.getInstance().applyChanges();
                UserPrefs.getInstance().applyChanges();
                ApiCallPrefs.getInstance().applyChanges();
                LoginPrefs.getInstance().applyChanges();
                SwipePrefs.getInstance().applyChanges();
                AcdPrefs.getInstance().applyChanges();
                EventPrefs.getInstance().applyChanges();
                BobbleEvent.getInstance().update();
                EmojiAsStickerPrefs.getInstance().apply();
                WebViewSearchPrefs.Companion.getInstance().applyEdits();
                SessionEventPrefs.getInstance().applyChanges();
                StickerPrefs.getInstance().apply();
                SmartComposePref.getInstance().apply();
                MiMusicPrefs.getInstance().apply();
                SuggestionStripPrefs.getInstance().apply();
                KbSessionEventPrefs.getInstance().apply();
                ContactsPref.getInstance().apply();
                FeaturePromptPref.getInstance().apply();
                // These three parsers read the raw JSON again after all stores are applied. They
                // run only when every earlier step finished without an uncaught exception.
                FootballConfigParserKt.parseFootballConfig(config);
                ResponseHandlerKt.applyBigmojiSettings(config);
                SmartEmojiConfigParser.INSTANCE.handleSmartEmojiConfig(config);
                return null;
            }
        });
    }


    /**
     * Applies content icon settings including default bunny icons and custom icons.
     * Handles content icon paths and destination configurations for various content types.
     * 
     * @param contentIconSettings Content icon configuration settings
     */
    public static void applyContentIconSettings(ContentIconSettings contentIconSettings) {
        // contentIconSettings must be non-null. Otherwise the first getter throws inside the try,
        // and nothing is stored.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    if( contentIconSettings.getDefaultBunnyIconDetails() != null){
                        DefaultBunnyIconDetails defaultBunnyIconDetails = contentIconSettings.getDefaultBunnyIconDetails();
                        // A null destinations list throws, and the catch skips the custom icons
                        // and applyContentIcons too.
                        for(Destinations destinations : defaultBunnyIconDetails.getDestinations()){
                            UIPrefs.getInstance().setContentIconDarkPath(defaultBunnyIconDetails.getBunnyIconURLs().getDark());
                            UIPrefs.getInstance().setContentIconLightPath(defaultBunnyIconDetails.getBunnyIconURLs().getLight());
                            UIPrefs.getInstance().saveChanges();
                            // Default rows use pack id -1, no prompt id, zero session counts and a
                            // trailing 1. Custom rows use 0 there. The same icon paths are saved
                            // to UIPrefs for every destination.
                            ContentIconsDBModel contentIconsDBModel = new ContentIconsDBModel((int)destinations.getId(), destinations.getContentID(), -1,
                                    null, destinations.getContentType(),
                                    defaultBunnyIconDetails.getBunnyIconURLs().getDark(), defaultBunnyIconDetails.getBunnyIconURLs().getLight(), 0L, 0L, 1);
                            AppDatabase.getInstance().contentIconsDao().insertContentIcons(contentIconsDBModel);
                        }

                    }
                    if (contentIconSettings.getCustomIcons() != null) {
                        for (CustomIcons customIcons : contentIconSettings.getCustomIcons()) {
                            // A custom icon whose id is already in the viewed list is skipped,
                            // and icons listed after it are still inserted. The id is compared
                            // as its decimal string.
                            if (ContentPrefs2.getInstance().getViewedDestinationContentList().contains(String.valueOf(customIcons.getId())))
                                continue;
                            // A null destinations list on a custom icon throws and drops every
                            // later icon.
                            for (Destinations destinations : customIcons.getDestinations()) {
                                // Each row takes the icon's prompt id, URLs and session counts. A
                                // null URL object throws.
                                ContentIconsDBModel contentIconsDBModel = new ContentIconsDBModel((int)destinations.getId(), destinations.getContentID(), destinations.getContentPackID(),
                                        customIcons.getContentUpdatePromptID(), destinations.getContentType(),
                                        customIcons.getBunnyIconURLs().getDark(), customIcons.getBunnyIconURLs().getLight(), customIcons.getRepeatedKeyboardSessions(), customIcons.getSessions(), 0);
                                AppDatabase.getInstance().contentIconsDao().insertContentIcons(contentIconsDBModel);
                            }
                        }
                        // The viewed flags are reset whenever custom icons are present, even when
                        // the loop above skipped some icons.
                        ContentPrefs2.getInstance().setViewedDestinationPack(false);
                        ContentPrefs2.getInstance().setViewedDestinationStickerPack(false);
                        ContentPrefs2.getInstance().setViewedDestinationGifPack(false);
                        ContentPrefs2.getInstance().apply();
                    }
                    // Runs after the rows are inserted, even when neither default nor custom icons
                    // were given.
                    PromptManager.getInstance().applyContentIcons();
                } catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Applies user login configuration including user ID.
     * 
     * @param context Application context for resource access
     * @param config JSONObject containing user login configuration
     */
    public static void applyUserLogin(Context context, JSONObject config) {
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    UserPrefs.getInstance().setRegistered(true);
                    // setRegistered(true) runs before the userId lookup. getString throws when the
                    // key is missing, and applyChanges is then skipped.
                    UserPrefs.getInstance().setUserId(config.getString("userId"));
                    UserPrefs.getInstance().applyChanges();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
                return null;
            }
        });
    }


    /**
     * Processes and synchronizes server-based fonts configuration.
     * Reads fonts from the configuration and applies them to the font management system.
     * 
     * @param config JSONObject containing fonts configuration data
     */
    public static void applyFontsConfig(JSONObject config) {
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    if (config.has("fonts")) {
                        JSONArray fonts = config.getJSONArray("fonts");
                        // An empty array leaves the stored server fonts unchanged. getJSONArray
                        // throws when "fonts" is not an array, and the catch prints it.
                        if (fonts != null && fonts.length() > 0) {
                            ServerFontPrefs.getInstance().syncServerFonts(fonts);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
}
