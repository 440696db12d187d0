/*
 * Runs the keyboard's main settings screen: a RecyclerView of preference rows whose taps come back
 * through the KeyboardSettingsAdapter callback interface and are routed by row type to handlers.
 * Each handler stores the change, usually broadcasts "com.settings.changed" inside the app
 * package, updates the live theme or keyboard where needed, shows a toast and logs an analytics
 * event. The rows are rebuilt off the main thread in loadPreferenceList on every onResume and
 * whenever the app bus reports a profile or config update, then copied into preferenceList, whose
 * positions the adapter and toggleVibration share. onCreate must create the adapter before any
 * reload lands, since results are only pushed to an existing adapter. The fields fromValue,
 * toValue and lastEventName are scratch state that each handler overwrites just before logging,
 * and onDestroy nulls the view references and disposes the activity's and the adapter's
 * subscriptions.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.KeyboardSettingsAdapter;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SeekBarPreference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.android.inputmethod.keyboard.preferences.VersionPreference;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.cre.ContentRecommendationMemeActivity;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.eventutils.KeyboardNotificationEvents;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.DirtyPrefs;
import com.lorlemex.keyboard.preferences.FeatureConfig;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.preferences.SmartComposePref;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UpgradeXclusivePreference;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DialogUtil;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.KeyboardNotificationHelper;
import com.lorlemex.keyboard.util.MediaShareUtil;
import com.lorlemex.keyboard.util.MemoryUtils;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ToastManager;
import com.lorlemex.keyboard.util.ValueUtils;

import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;
import app.dialogs.DialogManager;
import app.dialogs.ItemClickListener;
import dialogs.ValueSelectedListener;
import app.feedback.RatingDialog;
import app.language.ActiveLanguages;
import media.MediaEventBus;
import listeners.KeyboardDialogListener;
import purchases.PurchaseRepository;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Acts as the adapter's KeyboardSettingsInterface: setupSettingsList hands this activity to the
 * adapter, so every row tap arrives in one of the on...Tap methods below and is then dispatched on
 * the row's Preference.Type.
 */
public class HomeActivity extends BaseActivity implements KeyboardSettingsAdapter.KeyboardSettingsInterface {

    private RecyclerView settingsRecyclerView;
    private KeyboardSettingsAdapter settingsAdapter;
    private KeyboardStateListener keyboardListener;
    private SharedPreferences prefs;
    /**
     * Created with the activity and filled only in onDestroy, where it carries the reopen-keyboard
     * action and the original field id.
     */
    private Intent broadcastIntent = new Intent();
    /**
     * Set to this activity in onCreate on the settings-list branch; dialogs, toasts, broadcasts
     * and list labels all go through it, and it stays unset on the update-dialog branch.
     */
    private Context context;
    /**
     * Scratch values shared by all handlers: each toggle sets fromValue and toValue just before
     * logging, and lastEventName holds the most recent event name; onOpenSettingDialogTap logs
     * whatever it still holds when no title matches.
     */
    private String toValue = "", fromValue, lastEventName = "";
    /**
     * Holds the list-load subscriptions and the app-bus subscription; onDestroy clears and
     * disposes it, and under RxJava's CompositeDisposable rules anything added after that is
     * disposed at once instead of being kept.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Raw list that onPreferencesLoaded clears and refills in place, so it remains the same object
     * handed to the adapter; positions here match adapter positions, which toggleVibration relies
     * on when it reads the next row.
     */
    List preferenceList = new ArrayList();
    /**
     * Looked up only on the settings-list branch of onCreate and passed to
     * AppHelper.showPinningError on each resume.
     */
    private CustomSSLPinningErrorView sslErrorView;
    /**
     * Starts at construction time rather than zero, so a tap arriving within 500 ms of the
     * activity being created is also rejected by isClickThrottled.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Decides in onCreate whether the settings list or the full-screen update-dialog layout is
     * inflated.
     */
    private boolean isBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isBlocked = isXiaomiDevice(UIPrefs.getInstance().getUpdateDialogVersion());
        if (!isBlocked) {
            setContentView(R.layout.activity_keyboard_settings);
            sslErrorView = findViewById(R.id.ssl_errorview);
            if (null != intent) {
                // A source extra of 0 marks a launch from the keyboard; -1 is the default when the
                // extra is absent, so a missing extra logs the landing as "others".
                logKeyboardSource(intent.getIntExtra("source", -1) == 0);
            }
            // One-shot sync: the three loggers are force-synced and the flag is cleared and
            // applied only if all three calls return; an exception skips the clearing, so the sync
            // is tried again on the next creation.
            if (AppPrefs.getInstance().isUpdateEventSynOnHomeActivity()) {
                try {
                    KbSessionEventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
                    SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
                    EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
                    AppPrefs.getInstance().isUpdateEventSynOnHomeActivity(false);
                    AppPrefs.getInstance().apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // KeyboardSwitcher's singleton is assigned as the KeyboardStateListener that hears
            // auto-correct and height changes; clearReferences nulls it later, which is why every
            // use checks for null first.
            keyboardListener = KeyboardSwitcher.getInstance();
            context = HomeActivity.this;
            // These AiPrefs preferences supply the phone number in the profile header and the
            // auto_correction_threshold value read by getAutoCorrectThresholdIndex.
            prefs = AiPrefs.getPreferences(context);
            // The adapter has to exist before onResume's loadPreferenceList delivers rows, because
            // onPreferencesLoaded only pushes the list into a non-null adapter.
            setupSettingsList();
            // The bus subscription goes into disposables and lives until onDestroy.
            subscribeBusEvents();
        } else {
            try {
                // Full-screen, untitled window for the update prompt; Android requires
                // requestWindowFeature to run before setContentView, and any exception in this
                // branch is printed and ignored.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.update_dialog);
                TextView upgradeTitle = findViewById(R.id.upgradeTitle);
                TextView upgradeDesc = findViewById(R.id.upgradeDesc);
                // Text colour follows the system dark mode, not the keyboard theme, so the prompt
                // stays readable on either background.
                if (CommonUtils.isDarkMode(this)) {
                    upgradeTitle.setTextColor(Color.WHITE);
                    upgradeDesc.setTextColor(Color.WHITE);
                } else {
                    upgradeTitle.setTextColor(Color.BLACK);
                    upgradeDesc.setTextColor(Color.BLACK);
                }
                Button upgradeButton = findViewById(R.id.upgradeButton);
                upgradeDesc.setText(UIPrefs.getInstance().getUpdateDialogDescription());
                upgradeButton.setText(UIPrefs.getInstance().getUpdateDialogButtonText());
                // The button reuses onUpgradeButtonTap, including its 500 ms click throttle and
                // its event log.
                upgradeButton.setOnClickListener(view -> onUpgradeClicked(view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isKeyboard is true when the source extra was 0 and picks the screen label "kb_home" over
     * "others". Night mode is sent as 1 for any keyboard theme that is not light and 0 otherwise,
     * while isKeyboardSource only checks that a keyboard_source extra exists, not its value. Any
     * failure while reading the theme or logging is printed and ignored, so it never blocks
     * onCreate.
     */
    private void logKeyboardSource(boolean isKeyboard) {
        try {
            int isNightMode = CurrentKeyboardTheme.getInstance().getTheme().isLightTheme() ? 0 : 1;
            Intent intent = getIntent();
            boolean isKeyboardSource = null != intent && intent.hasExtra("keyboard_source");
            SettingEvents.logLandedOnSetting(isKeyboard, isKeyboardSource, isNightMode, isKeyboard ? "kb_home" : "others");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchSettingTap(SwitchPreference preference, boolean isChecked, int index) {
        switch (preference.getType()) {
            case SETTING_KEY_POPUP:
                setKeyPopupEnabled(isChecked);
                break;
            case SETTING_KEY_BORDER:
                setKeyBorderEnabled(isChecked);
                break;
            case SETTING_SOUND:
                setKeySoundEnabled(isChecked);
                break;
            case SETTING_BIGMOJI_SOUND:
                toggleBigMojiSound(isChecked);
                break;
            case SETTING_SUGGESTION_DRAWER_ANIMATION:
                toggleSuggestionDrawerAnimation(isChecked);
                break;
            case SETTING_AUTO_OPEN_SD:
                toggleAutoOpenSuggestionDrawer(isChecked);
                break;
            case SETTING_TOP_KEYS:
                toggleTopKeys(isChecked);
                break;
            case SETTING_VIBRATION:
                toggleVibration(isChecked, index);
                break;
            case SETTING_SMART_COMPOSE:
                toggleSmartCompose(isChecked);
                break;
            case TOUCH_TYPING:
                toggleTouchTyping(isChecked);
                break;
            case DOUBLE_TAP_TYPING:
                toggleDoubleTapTyping(isChecked);
                break;
            case RECOMMENDED_APPS:
                toggleRecommendedApps(isChecked);
                break;
            case SMART_SUGGESTIONS:
                toggleCalsaRen(isChecked);
                break;
            case CONTEXTUAL_PROMPT:
                toggleContextualPrompt(isChecked);
                break;
            case SETTING_IPL_SCORE_BAR:
                toggleIplScoreBar(isChecked);
                break;
            case SETTING_MI_MUSIC_BAR:
                toggleMiMusicBar(isChecked);
                break;
            case SETTING_SMART_EMOJI:
                toggleSmartEmoji(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOpenSettingDialogTap(SpinnerPreference preference, int index, int selectedIndex) {
        if (!isClickThrottled()) return;
        if (preference.getTitle().contains(getString(R.string.auto_correct))) {
            lastEventName = "clicked_auto_correct_on_setting";
        } else if (preference.getTitle().contains(getString(R.string.height))) {
            lastEventName = "clicked_height_on_setting";
        } else if (preference.getTitle().contains(getString(R.string.vibration))) {
            lastEventName = "clicked_vibration_on_setting";
        } else if (preference.getTitle().contains(getString(R.string.emoji_number_row))) {
            lastEventName = "clicked_emoji_number_on_setting";
        }
        BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
        // A fresh DialogManager per tap; the callback below reads its dialog to dismiss it after a
        // choice is handled.
        final DialogManager dialogManager = new DialogManager(context);
        // The option strings come from mEntryValues and the picked one returns as item; the
        // to...Mode helpers map it and return "" for text they do not recognise.
        dialogManager.showSettingsDialog(context, preference.getTitle(), preference.mEntryValues, selectedIndex, new ItemClickListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // The activity may have been destroyed while the dialog was open; clearReferences
                // nulls the adapter, and then the choice is dropped without storing anything.
                if (getSettingsAdapter(HomeActivity.this) == null) return;
                switch (preference.getType()) {
                    case SETTING_AUTO_CORRECT:
                        applyAutoCorrect(HomeActivity.this, item);
                        // Position is stored only after the mode has been applied, then the row is
                        // redrawn at its list index with the true flag.
                        preference.setSelectedPosition(position);
                        getSettingsAdapter(HomeActivity.this).updatePreference(index, preference, true);
                        break;
                    case SETTING_VIBRATION_DURATION:
                        // A vibration-duration choice only echoes the picked text as a toast;
                        // nothing is stored and the row is not redrawn.
                        CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), item);
                        break;
                    case SETTING_EMOJI_ROW:
                        applyEmojiRow(HomeActivity.this, item);
                        preference.setSelectedPosition(position);
                        getSettingsAdapter(HomeActivity.this).updatePreference(index, preference, true);
                        break;
                    case SETTING_HEIGHT:
                        applyHeight(HomeActivity.this, item);
                        preference.setSelectedPosition(position);
                        getSettingsAdapter(HomeActivity.this).updatePreference(index, preference, true);
                        break;
                    default:
                        break;
                }
                // Dismissed only while still showing and while CommonUtils.isContextUsable accepts
                // the context; otherwise the dialog is left as it is.
                if (dialogManager.getSettingsDialog() != null && dialogManager.getSettingsDialog().isShowing()) {
                    if (CommonUtils.isContextUsable(getContext(HomeActivity.this))) {
                        dialogManager.getSettingsDialog().dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onCustomVibrationTap(SpinnerPreference preference, int index, int selectedIndex) {
        SettingEvents.logVibrationStrengthClicked(SettingsUtil.getIntSetting("customVibrationDuration"));
        new DialogManager(context).showVibrationStrengthDialog(context, 0, 100, SettingsUtil.getIntSetting("customVibrationDuration"), new ValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                switch (preference.getType()) {
                    case SETTING_VIBRATION_DURATION:
                        if (SettingsUtil.getStringSetting("vibrationMode").equalsIgnoreCase("default")) {
                            preference.setSelectedPosition(0);
                        } else {
                            preference.setSelectedPosition(1);
                        }
                        preference.setEnabled(true);
                        getSettingsAdapter(HomeActivity.this).updatePreference(index, preference, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        String heightMode = AppHelper.updateKeyboardMode(this);
        if (ValueUtils.isNotBlank(heightMode)) {
            if (null != keyboardListener) {
                keyboardListener.onHeightChanged(heightMode);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AiKillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
            AccessibilityManager am = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            // A screen reader counts as on only when accessibility is enabled and touch
            // exploration is active; an accessibility service that does not explore by touch
            // leaves talkBackEnabled false.
            boolean talkBackEnabled = am.isEnabled() && am.isTouchExplorationEnabled();
            // Acts only when the reader state differs from the stored flag, so the forced defaults
            // below run once per switch-on rather than on every resume. Touch typing is set
            // opposite to the reader and double tap equal to it, e.g. reader on gives touch typing
            // off and double tap on.
            if (talkBackEnabled != SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(!talkBackEnabled);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(talkBackEnabled);
                SettingPrefs.getInstance().setKeyboardTalkbackEnabled(talkBackEnabled);
                // The event records the previous state first: the reader turning on logs a change
                // from off to on.
                SettingEvents.logSystemTalkbackEnabled(talkBackEnabled ? "off" : "on", talkBackEnabled ? "on" : "off");
                // Turning the screen reader on forces tall height, light as the server
                // auto-correct mode, vibration off, and key sound, key popup and top keys off.
                if (talkBackEnabled) {
                    applyHeightMode(getString(R.string.tall_height));
                    SettingPrefs.getInstance().setAutoCorrectModeFromServer("light");
                    SettingsUtil.setStringSetting("vibrationMode", "off", false);
                    SettingsUtil.setBooleanSetting("keySound", false, false);
                    SettingsUtil.setBooleanSetting("keyPopupEnabled", false, false);
                    SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
                    SettingsUtil.removeSetting("keyPopupEnabled");
                    SettingsUtil.removeSetting("topKeyEnabled");
                    SettingsUtil.removeSetting("keySound");
                    SettingsUtil.removeSetting("vibrationMode");
                    SettingsUtil.resetKeyboardPreferences();
                    SettingsUtil.resetSettingsPreferences();
                    SettingEvents.logDoubleTapClicked(talkBackEnabled ? "off" : "on", talkBackEnabled ? "on" : "off");
                }
            }
            // Whenever the reader is off, touch typing is re-enabled and double tap cleared even
            // if the user had picked double tap, so double tap survives only while a reader runs.
            if (!talkBackEnabled) {
                SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
                SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
                SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
            }
            // A single apply commits every SettingPrefs change made above.
            SettingPrefs.getInstance().apply();
        } else {
            SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
            SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
            SettingPrefs.getInstance().apply();
        }
        // The reload is asynchronous; until it finishes, the screen keeps whatever rows the
        // previous load produced.
        loadPreferenceList();
        AppPrefs.getInstance().setContentLanguageChanged(false);
        AppPrefs.getInstance().apply();
        AppHelper.showPinningError(sslErrorView, false, this, "settings");
        // The extras are not consumed here, so the same launch intent triggers these checks again
        // on each resume.
        BaseBundle baseBundle = getIntent().getExtras();
        // Dismiss_Notification path: the keyboard notification is cancelled, the rating dialog
        // opened, the dismissal saved and an event logged with the current default input method.
        if (baseBundle != null && baseBundle.containsKey("Dismiss_Notification")) {
            KeyboardNotificationHelper.cancelNotification(context);
            openFeedback();
            KeyboardNotificationPrefs.getInstance().setUserDismissed(true);
            KeyboardNotificationEvents.logEnableKeyboardActionTaken(InputMethodUtil.getDefaultInputMethod(context), "dismissed");
        } else if (baseBundle != null && "open_rate_dialog".equals(baseBundle.getString("open_extra_view"))) {
            openFeedback();
        }
    }

    /**
     * Off stores vibrationMode "off"; on stores "default" or "custom" depending on
     * customVibrationDuration. It then reads the row at index + 1, which loadPreferenceList places
     * as the duration spinner right after the vibration switch, enables it only while vibration is
     * on, selects its position and redraws it before broadcasting.
     */
    private void toggleVibration(boolean isChecked, int index) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            SettingsUtil.setStringSetting("vibrationMode", "off", false);
        } else {
            toValue = "on";
            fromValue = "off";
            // Example: a customVibrationDuration equal to FeatureConfig.defaultLayoutId stores
            // mode "default" and later selects spinner position 0; any other duration stores
            // "custom" and selects 1.
            if (SettingsUtil.getIntSetting("customVibrationDuration") == FeatureConfig.defaultLayoutId) {
                SettingsUtil.setStringSetting("vibrationMode", "default", false);
            } else {
                SettingsUtil.setStringSetting("vibrationMode", "custom", false);
            }
        }
        // The same set, remove and reset sequence that the other SettingsUtil-backed toggles use.
        SettingsUtil.resetKeyboardPreferences();
        SettingsUtil.removeSetting("vibrationMode");
        SettingsUtil.resetSettingsPreferences();
        // The instanceof check skips the row update when the next row is not the duration spinner.
        if (preferenceList.get(index + 1) instanceof SpinnerPreference) {
            SpinnerPreference preference = (SpinnerPreference) preferenceList.get(index + 1);
            preference.setEnabled(isChecked);
            if (SettingsUtil.getIntSetting("customVibrationDuration") == FeatureConfig.defaultLayoutId) {
                preference.setSelectedPosition(0);
            } else {
                preference.setSelectedPosition(1);
            }
            settingsAdapter.updatePreference(index + 1, preference, true);
        }
        SettingEvents.logVibrationSwitchClicked(fromValue, toValue);
        // setPackage limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Writes bigMojiSoundsEnabled, toasts, broadcasts the change, then logs from and to as JSON;
     * the JSON is built in a try block because JSONObject.put declares JSONException.
     */
    private void toggleBigMojiSound(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.bigmoji_sound_off));
            SettingsUtil.setBooleanSetting("bigMojiSoundsEnabled", false, false);
            SettingsUtil.removeSetting("bigMojiSoundsEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.bigmoji_sound_on));
            SettingsUtil.setBooleanSetting("bigMojiSoundsEnabled", true, false);
            SettingsUtil.removeSetting("bigMojiSoundsEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
        }
        context.sendBroadcast(intent);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_bigmoji_sound_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch typing and double-tap typing are kept mutually exclusive: switching one off switches
     * the other on, so exactly one of the two flags is true after this toggle. The double-tap
     * switch row is not redrawn here; loadPreferenceList reads both flags fresh on the next
     * resume.
     */
    private void toggleTouchTyping(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.disbling_touch_typing));
            SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(false);
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(true);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.enabling_touch_typing));
            SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
        }
        context.sendBroadcast(intent);
        SettingPrefs.getInstance().apply();
        SettingEvents.logTouchTypingClicked(String.valueOf(fromValue), String.valueOf(toValue));

    }

    /**
     * Mirror of toggleTouchTyping with the roles swapped; e.g. switching double tap on sets touch
     * typing off. The touch-typing row is likewise left as drawn until the next reload.
     */
    private void toggleDoubleTapTyping(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.disbling_double_tap_typing));
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
            SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.enabling_double_tap_typing));
            SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(true);
            SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(false);
        }
        context.sendBroadcast(intent);
        SettingPrefs.getInstance().apply();
        SettingEvents.logDoubleTapClicked(String.valueOf(fromValue), String.valueOf(toValue));
    }

    /**
     * Writes the smartcompose setting; its row exists only when SmartComposePref enables the
     * feature and memory is not low, so this runs only from that row.
     */
    private void toggleSmartCompose(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.smart_compose_off));
            SettingsUtil.setBooleanSetting("smartcompose", false, false);
            SettingsUtil.removeSetting("smartcompose");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.smart_compose_on));
            SettingsUtil.setBooleanSetting("smartcompose", true, false);
            SettingsUtil.removeSetting("smartcompose");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
        }
        context.sendBroadcast(intent);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_smart_compose_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning off also zeroes the last icon-ad call timestamp, and the broadcast carries the new
     * state in the recommendedApps extra. For users who are not exclusive members,
     * loadPreferenceList switches the setting back on at the next reload.
     */
    private void toggleRecommendedApps(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            AdPrefs.getInstance().setRecommendedAdsEnabled(false);
            AdPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(0L);
            AdPrefs.getInstance().apply();
            intent.putExtra("recommendedApps", false);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.recommended_apps) + " " + getString(R.string.switch_off));
        } else {
            AdPrefs.getInstance().setRecommendedAdsEnabled(true);
            AdPrefs.getInstance().apply();
            intent.putExtra("recommendedApps", true);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.recommended_apps) + " " + getString(R.string.switch_on));
        }
    }

    /**
     * Any tap marks the feature as acknowledged before the choice is stored. From and to are
     * derived from enabled instead of the shared fromValue and toValue fields, so those keep what
     * the last handler set; the event goes under AnalyticsKeys.CONTENT with source "settings".
     */
    private void toggleSmartEmoji(final boolean enabled) {
        SettingPrefs.getInstance().setSmartEmojiAcknowledged(true);
        if (!enabled) {
            SettingPrefs.getInstance().setSmartEmojiUserEnabled(false);
            ToastManager.getInstance().showToast(SettingPrefs.getInstance().getSmartEmojiName() + " OFF");
        } else {
            SettingPrefs.getInstance().setSmartEmojiUserEnabled(true);
            ToastManager.getInstance().showToast(SettingPrefs.getInstance().getSmartEmojiName() + " ON");
        }
        SettingPrefs.getInstance().apply();
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", enabled ? "off" : "on");
            jsonObject.put("to", enabled ? "on" : "off");
            jsonObject.put("source", "settings");
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT, "smart_emoji_setting_clicked", "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the smart-suggestion flag in AdPrefs and sends it in the calsaRen extra; as with
     * recommended apps, non-members see it forced back on at the next reload.
     */
    private void toggleCalsaRen(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            AdPrefs.getInstance().setSmartSuggestionEnabled(false);
            AdPrefs.getInstance().apply();
            intent.putExtra("calsaRen", false);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.smart_suggestion) + " " + getString(R.string.switch_off));
        } else {
            AdPrefs.getInstance().setSmartSuggestionEnabled(true);
            AdPrefs.getInstance().apply();
            intent.putExtra("calsaRen", true);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.smart_suggestion) + " " + getString(R.string.switch_on));
        }
    }

    /**
     * applyContextualPrompt stores the flag, fixes the broadcast package, broadcasts and toasts;
     * this method only adds the session-tagged event with feature "contextual_nudge".
     */
    private void toggleContextualPrompt(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            applyContextualPrompt(intent, false, getString(R.string.switch_off));
        } else {
            toValue = "on";
            fromValue = "off";
            applyContextualPrompt(intent, true, getString(R.string.switch_on));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            jsonObject.put("feature", "contextual_nudge");
            lastEventName = "settings_feature_toggle_icon_clicked";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes the last instant-score interval on both paths before storing the new state. The event
     * source is "via_popup" when the turn-on prompt was clicked and "setting" otherwise, and the
     * sport is "football" whenever the football kill switch is on, "cricket" otherwise.
     */
    private void toggleIplScoreBar(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        CricketPrefs.getInstance().setLastInstantScoreApiIntervalInMs(0L);
        CricketPrefs.getInstance().apply();
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CricketPrefs.getInstance().setIPLScoreBarEnabled(false);
            CricketPrefs.getInstance().apply();
            intent.putExtra("hideIplScoreBar", false);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, CricketPrefs.getInstance().getCricketSettingsName() + " OFF");
        } else {
            toValue = "on";
            fromValue = "off";
            CricketPrefs.getInstance().setIPLScoreBarEnabled(true);
            CricketPrefs.getInstance().apply();
            intent.putExtra("hideIplScoreBar", true);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, CricketPrefs.getInstance().getCricketSettingsName() + " ON");
        }
        FootballEventListener.INSTANCE.logScoreBarKBSettingTapped(FootballPref.getInstance().isTurnOnPromptClicked() ? "via_popup" : "setting", AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled() ? "football" : "cricket", fromValue, toValue);
    }

    /**
     * Stores the flag in MiMusicPrefs and broadcasts, then also notifies MediaEventBus of the
     * music-bar change before logging.
     */
    private void toggleMiMusicBar(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            MiMusicPrefs.getInstance().setMIMusicBarEnabled(false);
            MiMusicPrefs.getInstance().apply();
            intent.putExtra("hideIplScoreBar", false);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.mi_music_bar) + " OFF");
        } else {
            toValue = "on";
            fromValue = "off";
            MiMusicPrefs.getInstance().setMIMusicBarEnabled(true);
            MiMusicPrefs.getInstance().apply();
            intent.putExtra("hideIplScoreBar", true);
            context.sendBroadcast(intent);
            CommonUtils.showToastIfAllowed(context, context.getString(R.string.mi_music_bar) + " ON");
        }
        MediaEventBus.notifyMusicBarSettingChanged(context);
        SettingEvents.logMusicClicked(fromValue, toValue);
    }

    /**
     * Stores auto_open_sd through setAutoOpenSuggestionDrawer, which also sets the broadcast
     * package. Afterwards the theme's top-keys field is rewritten from the stored topKeyEnabled
     * setting, so it still matches the top-keys switch.
     */
    private void toggleAutoOpenSuggestionDrawer(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            setAutoOpenSuggestionDrawer(intent, false, R.string.suggestion_drawer_auto_open_off);
        } else {
            toValue = "on";
            fromValue = "off";
            setAutoOpenSuggestionDrawer(intent, true, R.string.suggestion_drawer_auto_open_on);
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(SettingsUtil.getBooleanSetting("topKeyEnabled")));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            jsonObject.put("icon_type", "sd_auto_open");
            lastEventName = "settings_feature_toggle_icon_clicked";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores topKeyEnabled, then mirrors isChecked into the live theme's keyboard settings as the
     * string "true" or "false" so the current theme agrees with the switch.
     */
    private void toggleTopKeys(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.top_keys_off));
            SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
            SettingsUtil.removeSetting("topKeyEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.top_keys_on));
            SettingsUtil.setBooleanSetting("topKeyEnabled", true, false);
            SettingsUtil.removeSetting("topKeyEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        }
        // Only the theme's keyboard settings are null-checked; the theme object itself is used
        // directly.
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(isChecked));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_top_key_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored in ContentPrefs2 rather than SettingsUtil; the row appears only when
     * MediaShareUtil.isPreferenceEnabled() returns true.
     */
    private void toggleSuggestionDrawerAnimation(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.suggestion_drawer_animation_off));
            ContentPrefs2.getInstance().setSuggestionDrawerAnimation(false);
            ContentPrefs2.getInstance().apply();
            context.sendBroadcast(intent);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.suggestion_drawer_animation_on));
            ContentPrefs2.getInstance().setSuggestionDrawerAnimation(true);
            ContentPrefs2.getInstance().apply();
            context.sendBroadcast(intent);
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(SettingsUtil.getBooleanSetting("topKeyEnabled")));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", AppPrefs.getInstance().getAppSessionId());
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            jsonObject.put("icon_type", "sd_animation");
            lastEventName = "settings_feature_toggle_icon_clicked";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores keySound, broadcasts, and mirrors the choice into the theme's keypress-sound setting
     * as "true" or "false".
     */
    private void setKeySoundEnabled(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.sound_off));
            SettingsUtil.setBooleanSetting("keySound", false, false);
            SettingsUtil.removeSetting("keySound");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.sound_on));
            SettingsUtil.setBooleanSetting("keySound", true, false);
            SettingsUtil.removeSetting("keySound");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardKeypressSound(String.valueOf(isChecked));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_sound_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the stored keyPopupEnabled flag and the broadcast, tells KeyboardSwitcher directly
     * to turn key previews on or off, then mirrors the choice into the theme.
     */
    private void setKeyPopupEnabled(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.key_popup_off));
            SettingsUtil.setBooleanSetting("keyPopupEnabled", false, false);
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.removeSetting("keyPopupEnabled");
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
            KeyboardSwitcher.getInstance().setKeyPreviewState(false);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.key_popup_on));
            SettingsUtil.setBooleanSetting("keyPopupEnabled", true, false);
            SettingsUtil.removeSetting("keyPopupEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
            KeyboardSwitcher.getInstance().setKeyPreviewState(true);
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardKeyPopup(String.valueOf(isChecked));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_pop_up_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores keyBorderEnabled, broadcasts, and mirrors the choice into the theme's key-border
     * setting as "true" or "false".
     */
    private void setKeyBorderEnabled(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        if (!isChecked) {
            toValue = "off";
            fromValue = "on";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.key_border_off));
            SettingsUtil.setBooleanSetting("keyBorderEnabled", false, false);
            SettingsUtil.removeSetting("keyBorderEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        } else {
            toValue = "on";
            fromValue = "off";
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.key_border_on));
            SettingsUtil.setBooleanSetting("keyBorderEnabled", true, false);
            SettingsUtil.removeSetting("keyBorderEnabled");
            SettingsUtil.resetKeyboardPreferences();
            SettingsUtil.resetSettingsPreferences();
            context.sendBroadcast(intent);
        }
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (null != theme.getKeyboardSettings()) {
            theme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(isChecked));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", toValue);
            lastEventName = "clicked_key_border_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSignUpTap() {
        if (!isClickThrottled()) return;
        if (CommonUtils.isAnalyticsEnabled()) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");
            intent.putExtra("splash", false);
            intent.putExtra("mIsFromKeyboard", false);
            startActivity(intent);
        } else {
            DialogUtil.showPPDialog(context, new KeyboardDialogListener() {
                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(HomeActivity.this, UserLoginActivity.class);
                    intent.putExtra("country_code", "91");
                    intent.putExtra("splash", false);
                    intent.putExtra("mIsFromKeyboard", false);
                    startActivity(intent);
                }

                @Override
                public void onNegativeClick() {
                    CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), getResources().getString(R.string.accept_privacy_policy_to_continue));
                }
            });
        }
    }

    @Override
    public void onEditProfileTap() {
        if (!isClickThrottled()) return;
        if (CloudSyncPrefs.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, UserProfileActivity.class));
        } else {
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");
            intent.putExtra("splash", false);
            intent.putExtra("mIsFromKeyboard", false);
            startActivity(intent);
        }
    }

    @Override
    public void onUpgradeButtonTap() {
        if (!isClickThrottled()) return;
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.setData(Uri.parse(UIPrefs.getInstance().getUpgradeUrl()));
            startActivity(browserIntent);
            BobbleEvent.getInstance().logEvent("setting", "clicked_on_upgrade", "", "setting", 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors that take the activity explicitly; the anonymous dialog, bus and Rx
     * callbacks use them to reach fields and helpers, so they read the field at call time and see
     * null after clearReferences.
     */
    private static String getLastEventName(HomeActivity homeActivity) {
        return homeActivity.lastEventName;
    }

    private static CompositeDisposable getDisposables(HomeActivity homeActivity) {
        return homeActivity.disposables;
    }

    private static void setLastEventName(HomeActivity homeActivity, String inputSettingThemeClickEvent) {
        homeActivity.lastEventName = inputSettingThemeClickEvent;
    }

    private static Context getContext(HomeActivity instance) {
        return instance.context;
    }

    private static SharedPreferences getPrefs(HomeActivity instance) {
        return instance.prefs;
    }

    private static KeyboardSettingsAdapter getSettingsAdapter(HomeActivity homeActivity) {
        return homeActivity.settingsAdapter;
    }

    /**
     * Used by the bus subscriber to start a reload of the rows.
     */
    private static void refreshPreferences(HomeActivity homeActivity) {
        homeActivity.loadPreferenceList();
    }

    /**
     * These index helpers turn stored modes into spinner positions while loadPreferenceList builds
     * the rows.
     */
    private static int getAutoCorrectIndex(HomeActivity homeActivity) {
        return homeActivity.getAutoCorrectThresholdIndex();
    }

    private static int getEmojiRowIndex(HomeActivity homeActivity) {
        return homeActivity.getEmojiNumberModeIndex();
    }

    private static int getHeightIndex(HomeActivity homeActivity) {
        return homeActivity.getHeightModeIndex();
    }

    private static int getVibrationIndex(HomeActivity homeActivity) {
        return homeActivity.getVibrationModeIndex();
    }

    /**
     * Stores longPressDuration with the usual set, reset, remove, reset sequence and formats the
     * value into the key_long_press_duration_toast string for the toast.
     */
    private void setLongPressDuration(int value) {
        SettingsUtil.setIntSetting("longPressDuration", value, false);
        SettingsUtil.resetKeyboardPreferences();
        SettingsUtil.removeSetting("longPressDuration");
        SettingsUtil.resetSettingsPreferences();
        CommonUtils.showToastIfAllowed(context, String.format(getString(R.string.key_long_press_duration_toast), value));
    }

    /**
     * Static wrappers for the dialog callbacks; each only forwards to the matching instance
     * method.
     */
    private static void applyLongPressDuration(HomeActivity homeActivity, int value) {
        homeActivity.setLongPressDuration(value);
    }

    private static void applyAutoCorrect(HomeActivity homeActivity, String item) {
        homeActivity.applyAutoCorrectMode(item);
    }

    private static void applyEmojiRow(HomeActivity homeActivity, String item) {
        homeActivity.applyEmojiNumberMode(item);
    }

    private static void applyHeight(HomeActivity homeActivity, String item) {
        homeActivity.applyHeightMode(item);
    }

    /**
     * Click handler for the update-dialog button; the View argument is not used.
     */
    private void onUpgradeClicked(View view) {
        onUpgradeButtonTap();
    }

    /**
     * key is a string resource id for the toast. The method fixes the broadcast package itself, so
     * callers hand over an intent with only the action set.
     */
    private void setAutoOpenSuggestionDrawer(Intent intent, boolean isChecked, int key) {
        CommonUtils.showToastIfAllowed(context, getResources().getString(key));
        SettingsUtil.setBooleanSetting("auto_open_sd", isChecked, false);
        SettingsUtil.removeSetting("auto_open_sd");
        SettingsUtil.resetKeyboardPreferences();
        SettingsUtil.resetSettingsPreferences();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The toast joins the contextual_prompt label and the given on or off text with one space.
     */
    private void applyContextualPrompt(Intent intent, boolean isChecked, String text) {
        AdPrefs.getInstance().setContextualPromptSettingEnabled(isChecked);
        AdPrefs.getInstance().apply();
        intent.putExtra("contextualPrompt", isChecked);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        CommonUtils.showToastIfAllowed(context, context.getString(R.string.contextual_prompt) + " " + text);
    }

    /**
     * item is a spinner label that toAutoCorrectMode turns into off, light, moderate or strict.
     * Light, moderate and strict toast and enable auto-correct on the keyboard; off toasts and
     * disables, and an unrecognised label disables silently and stores "". The old user mode is
     * read before the new one is saved, the key is marked dirty, then from and to are logged.
     * Example: the modest label gives "moderate", the auto_correct_modest toast and
     * autoCorrectEnabled(true).
     */
    private void applyAutoCorrectMode(String item) {
        String itemValue = toAutoCorrectMode(item);
        boolean autoCorrectEnabled = false;
        if (itemValue.equalsIgnoreCase("off")) {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_off));
        } else if (itemValue.equalsIgnoreCase("light")) {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_light));
            autoCorrectEnabled = true;
        } else if (itemValue.equalsIgnoreCase("moderate")) {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_modest));
            autoCorrectEnabled = true;
        } else if (itemValue.equalsIgnoreCase("strict")) {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.auto_correct_aggressive));
            autoCorrectEnabled = true;
        }
        // The keyboard is told before the preference is written.
        if (null != keyboardListener) {
            keyboardListener.autoCorrectEnabled(autoCorrectEnabled);
        }
        fromValue = SettingPrefs.getInstance().getUserSelectedAutoCorrectMode();
        SettingPrefs.getInstance().setUserSelectedAutoCorrectMode(itemValue);
        SettingPrefs.getInstance().apply();
        DirtyPrefs.getInstance().setUserSettingDirty("user_selected_auto_correct_mode");
        DirtyPrefs.getInstance().apply();
        ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", itemValue);
            lastEventName = "selected_auto_correct_mode";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the picked text to off, emoji, number or dynamic and reads the old mode for the event.
     * The broadcast goes out before the new mode is stored. Each known mode shows its own toast,
     * while "" from an unrecognised item is stored but shows none.
     */
    private void applyEmojiNumberMode(String item) {
        String itemValue = toEmojiNumberMode(item);
        fromValue = SettingsUtil.getStringSetting("emojiNumberMode");
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        SettingsUtil.setStringSetting("emojiNumberMode", itemValue, false);
        SettingsUtil.resetKeyboardPreferences();
        SettingsUtil.removeSetting("emojiNumberMode");
        SettingsUtil.resetSettingsPreferences();
        switch (itemValue) {
            case "emoji":
                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.emoji_row_emoji_default_toast));
                break;
            case "number":
                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.emoji_row_number_default_toast));
                break;
            case "dynamic":
                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.emoji_row_dynamic_toast));
                break;
            case "off":
                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.emoji_row_off_toast));
                break;
            default:
                break;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", itemValue);
            lastEventName = "selected_emoji_number_mode";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the label to short, normal or tall and records it twice: in SettingPrefs, with
     * keyboard_selected_height_mode marked dirty, and as pref_keyboard_mode in the AiPrefs store.
     * It then broadcasts and hands the mode to the keyboard. Example: the medium_height label
     * stores "normal". onResume also calls it with the tall_height label when a screen reader
     * turns on.
     */
    private void applyHeightMode(String item) {
        // Records that a height was chosen, even when the label maps to "".
        SettingPrefs.getInstance().setKeyboardHeightModeCalled(true);
        SettingPrefs.getInstance().apply();
        String itemValue = toHeightMode(item);
        SharedPreferences.Editor editor = AiPrefs.getPreferences(context).edit();
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        fromValue = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
        SettingPrefs.getInstance().setKeyboardSelectedHeightMode(itemValue);
        SettingPrefs.getInstance().apply();
        DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
        DirtyPrefs.getInstance().apply();
        editor.putString("pref_keyboard_mode", itemValue);
        editor.apply();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        if (null != keyboardListener) {
            keyboardListener.onHeightChanged(itemValue);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", fromValue);
            jsonObject.put("to", itemValue);
            lastEventName = "selected_height";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the position in the four-entry auto-correct spinner. The user's choice wins and the
     * server mode is the fallback when it is empty. Off, or an auto_correction_threshold
     * preference of "0", gives 0 whatever the mode; light, moderate and strict give 1, 2 and 3,
     * matching the entry order in loadPreferenceList, and any other value gives 0. Example: user
     * mode empty, server "strict", preference not "0" gives 3.
     */
    private int getAutoCorrectThresholdIndex() {
        String autoCorrectValue = SettingPrefs.getInstance().getUserSelectedAutoCorrectMode();
        if (TextUtils.isEmpty(autoCorrectValue)) {
            autoCorrectValue = SettingPrefs.getInstance().getAutoCorrectModeFromServer();
        }
        String autoCorrectPreferenceValue = prefs.getString("auto_correction_threshold",
                context.getString(R.string.auto_correction_threshold_mode_index_modest));
        if (autoCorrectValue.equalsIgnoreCase("off") || autoCorrectPreferenceValue.equals("0")) {
            return 0;
        } else {
            if (autoCorrectValue.equalsIgnoreCase("light")) {
                return 1;
            } else if (autoCorrectValue.equalsIgnoreCase("moderate")) {
                return 2;
            } else if (autoCorrectValue.equalsIgnoreCase("strict")) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Case-insensitive match against the four label resources; the modest label maps to "moderate"
     * and the aggressive label to "strict", and any other text gives "".
     */
    private String toAutoCorrectMode(String autoCorrectMode) {
        if (autoCorrectMode.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_off))) {
            return "off";
        } else if (autoCorrectMode.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_light))) {
            return "light";
        } else if (autoCorrectMode.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_modest))) {
            return "moderate";
        } else if (autoCorrectMode.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_aggressive))) {
            return "strict";
        } else {
            return "";
        }
    }

    /**
     * Positions follow the emoji-row entries dynamic, emoji, number, off: emoji gives 1, number 2
     * and off 3, while dynamic, empty and unknown values all give 0, the dynamic entry.
     */
    private int getEmojiNumberModeIndex() {
        int index = 0;
        String mode = SettingsUtil.getStringSetting("emojiNumberMode");
        if (!(TextUtils.isEmpty(mode))) {
            switch (mode) {
                case "number":
                    index = 2;
                    break;
                case "off":
                    index = 3;
                    break;
                case "emoji":
                    index = 1;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * Compares against the display labels emoji_row and number_row and the entry values emoji and
     * number. It returns "" when item is any other string.
     */
    private String toEmojiNumberMode(String emojiNumberMode) {
        if (emojiNumberMode.equalsIgnoreCase(getString(R.string.off))) {
            return "off";
        } else if (emojiNumberMode.equalsIgnoreCase(getString(R.string.emoji_row)) || emojiNumberMode.equalsIgnoreCase(getString(R.string.emoji))) {
            return "emoji";
        } else if (emojiNumberMode.equalsIgnoreCase(getString(R.string.number_row)) || emojiNumberMode.equalsIgnoreCase(getString(R.string.number))) {
            return "number";
        } else if (emojiNumberMode.equalsIgnoreCase(getString(R.string.dynamic))) {
            return "dynamic";
        } else {
            return "";
        }
    }

    /**
     * short gives 0, normal 1 and tall 2, following the spinner's short, medium and tall entries;
     * any other stored value shows as short.
     */
    private int getHeightModeIndex() {
        String heightMode = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
        if (heightMode.equalsIgnoreCase("short")) {
            return 0;
        } else if (heightMode.equalsIgnoreCase("normal")) {
            return 1;
        } else if (heightMode.equalsIgnoreCase("tall")) {
            return 2;
        }
        return 0;
    }

    /**
     * The medium label maps to "normal", which is the value getHeightModeIndex expects; unmatched
     * text gives "".
     */
    private String toHeightMode(String heightMode) {
        if (heightMode.equalsIgnoreCase(getString(R.string.short_height))) {
            return "short";
        } else if (heightMode.equalsIgnoreCase(getString(R.string.medium_height))) {
            return "normal";
        } else if (heightMode.equalsIgnoreCase(getString(R.string.tall_height))) {
            return "tall";
        } else {
            return "";
        }
    }

    /**
     * Only "custom" selects the second entry; default, off, empty and any other value show
     * position 0.
     */
    private int getVibrationModeIndex() {
        int index = 0;
        String mode = SettingsUtil.getStringSetting("vibrationMode");
        if (!(TextUtils.isEmpty(mode))) {
            switch (mode) {
                case "custom":
                    index = 1;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    @Override
    public void onSpinnerSettingTap(SpinnerPreference preference, String value, int index, int index1) {
        if (!isClickThrottled()) return;
        if (preference.getSelectedPosition() == index && ((Preference.Type.SETTING_VIBRATION != preference.getType()) || index != 2)) {
            return;
        }
        switch (preference.getType()) {
            case SETTING_AUTO_CORRECT:
                applyAutoCorrectMode(value);
                preference.setSelectedPosition(index);
                settingsAdapter.updatePreference(index1, preference, false);
                break;
            case SETTING_HEIGHT:
                applyHeightMode(value);
                preference.setSelectedPosition(index);
                settingsAdapter.updatePreference(index1, preference, false);
                break;
            case SETTING_VIBRATION:
                preference.setEnabled(true);
                preference.setSelectedPosition(index);
                settingsAdapter.updatePreference(index1, preference, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekBarSettingTap(SeekBarPreference preference, int index, int min, int max, int currentVal) {
        if (!isClickThrottled()) return;
        SettingEvents.logKeyLongPressDelayClicked(SettingsUtil.getIntSetting("longPressDuration"));
        new DialogManager(context).showLongPressDelayDialog(context, "", min, max, currentVal, new ValueSelectedListener() {
            @Override
            public void onValueSelected(int value) {
                switch (preference.getType()) {
                    case SETTING_LONG_PRESS_DURATION:
                        applyLongPressDuration(HomeActivity.this, value);
                        preference.setCurrentValue(value);
                        getSettingsAdapter(HomeActivity.this).updatePreference(index, preference, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onIntentSettingTap(IntentPreference preference, int position) {
        if (!isClickThrottled()) return;
        switch (preference.getType()) {
            case SETTING_LANGUAGES:
                openLanguageSettings();
                break;
            case SETTING_THEME:
                openThemeSettings();
                break;
            case SETTING_ADDITIONAL_SETTINGS:
                openAdditionalSettings();
                break;
            case SETTING_FEEDBACK:
                openFeedback();
                break;
            case SETTING_PRIVACY_POLICY:
                openPrivacyPolicy();
                break;
            case SETTING_MEME:
                openMemeContent();
                break;
            case SETTING_STICKERS:
                openStickerContent();
                break;
            case SETTING_CHECK_FOR_UPDATES:
                checkForUpdates();
                break;
            case SETTING_IPL_SCORE_BAR:
                openIplScoreBarSettings();
                break;
            default:
                break;
        }
    }

    private void openIplScoreBarSettings() {
    }

    /**
     * Opens the language screen and logs the click; there is no consent dialog here, unlike
     * themes.
     */
    private void openLanguageSettings() {
        startActivity(new Intent(context, LanguageBaseActivity.class));
        lastEventName = "clicked_language_on_setting";
        BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
    }

    /**
     * The theme screen needs analytics consent: without it the privacy-policy dialog appears, and
     * only its positive button opens themes and logs the click.
     */
    private void openThemeSettings() {
        if (CommonUtils.isAnalyticsEnabled()) {
            startActivity(new Intent(context, ThemeActivity.class));
            lastEventName = "clicked_theme_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
        } else {
            DialogUtil.showPPDialog(context, new KeyboardDialogListener() {
                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(getContext(HomeActivity.this), ThemeActivity.class);
                    startActivity(intent);
                    setLastEventName(HomeActivity.this, "clicked_theme_on_setting");
                    BobbleEvent.getInstance().logEvent("setting", getLastEventName(HomeActivity.this), "", "setting", 1, "");
                }

                @Override
                public void onNegativeClick() {
                    CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), getResources().getString(R.string.accept_privacy_policy_to_continue));
                }
            });
        }
    }

    /**
     * Opens MoreSettingsActivity without any consent check and logs the click.
     */
    private void openAdditionalSettings() {
        startActivity(new Intent(context, MoreSettingsActivity.class));
        lastEventName = "clicked_additional_setting_on_setting";
        BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
    }

    /**
     * Shows the rating dialog behind the same consent gate as themes; onResume also reaches it
     * through the notification and open_extra_view extras.
     */
    private void openFeedback() {
        if (CommonUtils.isAnalyticsEnabled()) {
            new RatingDialog().showDialog(this, "Sttings");
            lastEventName = "clicked_feedback_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
        } else {
            DialogUtil.showPPDialog(context, new KeyboardDialogListener() {
                @Override
                public void onPositiveClick() {
                    new RatingDialog().showDialog(HomeActivity.this, "Sttings");
                    setLastEventName(HomeActivity.this, "clicked_feedback_on_setting");
                    BobbleEvent.getInstance().logEvent("setting", getLastEventName(HomeActivity.this), "", "setting", 1, "");
                }

                @Override
                public void onNegativeClick() {
                    CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), getResources().getString(R.string.accept_privacy_policy_to_continue));
                }
            });
        }
    }

    /**
     * Starts PrivacyPolicyActivity only if CommonUtils reports the intent resolvable, and logs
     * only in that case; any exception is printed.
     */
    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            boolean isIntentResolvable = CommonUtils.isIntentResolvable(intent, context);
            if (isIntentResolvable) {
                context.startActivity(intent);
                lastEventName = "clicked_privacy_policy_on_setting";
                BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gated by consent like themes; neither path logs an event.
     */
    private void openMemeContent() {
        if (CommonUtils.isAnalyticsEnabled()) {
            Intent memeIntent = new Intent(HomeActivity.this, ContentRecommendationMemeActivity.class);
            memeIntent.putExtra("intent_coming_from", "meme_chat");
            memeIntent.putExtra("landing_category_meme_deeplink", new Bundle());
            startActivity(memeIntent);
        } else {
            DialogUtil.showPPDialog(context, new KeyboardDialogListener() {
                @Override
                public void onPositiveClick() {
                    Intent memeIntent = new Intent(HomeActivity.this, ContentRecommendationMemeActivity.class);
                    memeIntent.putExtra("intent_coming_from", "meme_chat");
                    startActivity(memeIntent);
                }

                @Override
                public void onNegativeClick() {
                    CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), getResources().getString(R.string.accept_privacy_policy_to_continue));
                }
            });
        }
    }

    /**
     * Passes a hint text asking for new stickers or packs to the content screen; gated by consent
     * like themes.
     */
    private void openStickerContent() {
        if (CommonUtils.isAnalyticsEnabled()) {
            Intent stickerIntent = new Intent(HomeActivity.this, ContentRecommendationViewActivity.class);
            stickerIntent.putExtra("intent_coming_from", "stickers");
            stickerIntent.putExtra("feedback_hint_text", context.getString(R.string.request_for_new_sticker_or_pack));
            startActivity(stickerIntent);
        } else {
            DialogUtil.showPPDialog(context, new KeyboardDialogListener() {
                @Override
                public void onPositiveClick() {
                    Intent stickerIntent = new Intent(HomeActivity.this, ContentRecommendationViewActivity.class);
                    stickerIntent.putExtra("intent_coming_from", "stickers");
                    stickerIntent.putExtra("feedback_hint_text", getContext(HomeActivity.this).getString(R.string.request_for_new_sticker_or_pack));
                    startActivity(stickerIntent);
                }

                @Override
                public void onNegativeClick() {
                    CommonUtils.showToastIfAllowed(getContext(HomeActivity.this), getResources().getString(R.string.accept_privacy_policy_to_continue));
                }
            });
        }
    }

    /**
     * Compares the Play Store version saved in AppPrefs with the fixed number 146000001: only a
     * larger stored value opens the store URL, otherwise an already-updated toast shows. Example:
     * a stored 146000001 counts as current, 146000002 opens the store. If the store intent fails
     * to start, a not-available toast shows instead, and both numbers are logged as strings
     * whichever branch ran.
     */
    private void checkForUpdates() {
        String installedApkName = String.valueOf(146000001);
        String latestVersion = String.valueOf(AppPrefs.getInstance().getPlayStoreAppVersion());
        if (AppPrefs.getInstance().getPlayStoreAppVersion() > 146000001) {
            try {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                playStoreIntent.setData(Uri.parse(AppPrefs.getInstance().getPlayStoreUrl()));
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(playStoreIntent);
            } catch (Exception e) {
                CommonUtils.showToastIfAllowed(context,
                        getResources().getString(R.string.get_apps_not_available));
                e.printStackTrace();
            }
        } else {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.already_updated));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version_found", latestVersion);
            jsonObject.put("current_version", installedApkName);
            lastEventName = "clicked_check_update_on_setting";
            BobbleEvent.getInstance().logEvent("setting", lastEventName, "", "setting", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds every row on the RxJava io scheduler and delivers the list on the Android main
     * thread. Row order is fixed by the add calls, and handlers depend on it: toggleVibration
     * expects the duration spinner right after the vibration switch. Rows gated by kill switches,
     * device checks or membership are left out, shifting later positions. The callable also writes
     * prefs: UserPrefs membership and, for non-members, forced-on ad and suggestion flags.
     */
    private void loadPreferenceList() {
        Single.fromCallable(new Callable<List>() {
            @Override
            public List call() {
                List list = new ArrayList<>();
                // The header reads the phone number from the AiPrefs store under the phone_number
                // string resource as key, with "" when absent.
                list.add(new UserProfileHeaderPreference(Preference.Type.USER_PROFILE_HEAD, CloudSyncPrefs.getInstance().getImageUri(), CloudSyncPrefs.getInstance().getUserName(), getPrefs(HomeActivity.this).getString(getString(R.string.phone_number), "")));
                // The upgrade row appears only for purchase state 0 on devices that CommonUtils
                // does not report as Xiaomi.
                if (PurchaseRepository.getInstance().getPurchaseState(UIPrefs.getInstance().getXclusiveProductId()) == 0 && !CommonUtils.isXiaomi())
                    list.add(new UpgradeXclusivePreference(Preference.Type.UPGRADE_XCLUSIVE, getContext(HomeActivity.this).getString(R.string.upgrade_to), getContext(HomeActivity.this).getString(R.string.mint_xclusive)));
                list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                list.add(new CategoryPreference(Preference.Type.CATEGORY_GENERAL, getContext(HomeActivity.this).getString(R.string.general)));
                list.add(new IntentPreference(Preference.Type.SETTING_LANGUAGES, getString(R.string.languages), true, "", true));
                list.add(new IntentPreference(Preference.Type.SETTING_THEME, getString(R.string.themes), true, "", true));
                // One score-bar switch serves cricket and football; it shows checked when the user
                // enabled it or the default score-bar flag is on.
                if (AiKillSwitchPrefs.getInstance().isCricketScoreBarEnabled() || AiKillSwitchPrefs.getInstance().isFootballScoreBarEnabled()) {
                    list.add(new SwitchPreference(Preference.Type.SETTING_IPL_SCORE_BAR,
                            CricketPrefs.getInstance().getCricketSettingsName(),
                            CricketPrefs.getInstance().isIPLScoreBarEnabled() || CricketPrefs.getInstance().getDefaultScoreBarEnabled(),
                            false));
                }
                // The music-bar row needs a Xiaomi device, a compatible music app and its kill
                // switch, all three.
                if (CommonUtils.isXiaomi() && CommonUtils.isMusicAppCompatible(getContext(HomeActivity.this)) && AiKillSwitchPrefs.getInstance().isMiMusicBarEnabled())
                    list.add(new SwitchPreference(Preference.Type.SETTING_MI_MUSIC_BAR, getString(R.string.mi_music_bar), MiMusicPrefs.getInstance().isMIMusicBarEnabled(), false));
                list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                list.add(new CategoryPreference(Preference.Type.CATEGORY_CONTENT, getString(R.string.content)));
                list.add(new IntentPreference(Preference.Type.SETTING_STICKERS, getString(R.string.cre_setting_title), true, "", true));
                if (AiKillSwitchPrefs.getInstance().isMemeChatEnabled())
                    list.add(new IntentPreference(Preference.Type.SETTING_MEME, getString(R.string.setting_meme), true, "", true));
                list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                // Membership is purchase state 1 or any Xiaomi device, and it is saved to
                // UserPrefs on every load.
                boolean isUserExclusiveMember = PurchaseRepository.getInstance().getPurchaseState(UIPrefs.getInstance().getXclusiveProductId()) == 1 || CommonUtils.isXiaomi();
                UserPrefs.getInstance().setUserExclusiveMember(isUserExclusiveMember);
                UserPrefs.getInstance().apply();
                boolean isAdLayoutEnable = AiKillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled();
                boolean isStaticAdLayoutEnable = AiKillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled();
                // The smart-services heading is added even when none of its rows follow.
                list.add(new CategoryPreference(Preference.Type.CATEGORY_SMART_SERVICES, getString(R.string.smart_service)));
                // Either ad-layout kill switch shows the recommended-apps row, and membership is
                // passed to the switch as its last constructor argument.
                if (isAdLayoutEnable || isStaticAdLayoutEnable) {
                    boolean recommendedAdStatus;
                    // Non-members always get recommended apps turned on
                    if (!isUserExclusiveMember) {
                        if (!AdPrefs.getInstance().getRecommendedAdsEnabled()) {
                            AdPrefs.getInstance().setRecommendedAdsEnabled(true);
                            AdPrefs.getInstance().apply();
                        }
                        recommendedAdStatus = true;
                    } else {
                        recommendedAdStatus = AdPrefs.getInstance().getRecommendedAdsEnabled();
                    }
                    list.add(new SwitchPreference(Preference.Type.RECOMMENDED_APPS,
                            getString(R.string.recommended_apps),
                            recommendedAdStatus, true, isUserExclusiveMember));
                }
                boolean smartSuggestionStatus = AiKillSwitchPrefs.getInstance().isSmartSuggestionLayoutEnabled();
                boolean contextualPromptStatus = AiKillSwitchPrefs.getInstance().isKeyboardPromptEnabled();
                if (smartSuggestionStatus) {
                    boolean isSmartSuggestionChecked;
                    // Non-members always get smart suggestions turned on
                    if (!isUserExclusiveMember) {
                        if (!AdPrefs.getInstance().getSmartSuggestionEnabled()) {
                            AdPrefs.getInstance().setSmartSuggestionEnabled(true);
                            AdPrefs.getInstance().apply();
                        }
                        isSmartSuggestionChecked = true;
                    } else {
                        isSmartSuggestionChecked = AdPrefs.getInstance().getSmartSuggestionEnabled();
                    }
                    list.add(new SwitchPreference(Preference.Type.SMART_SUGGESTIONS, getString(R.string.smart_suggestion), isSmartSuggestionChecked, true, isUserExclusiveMember));
                }
                // The contextual-prompt row takes its title from AdPrefs and shows the stored flag
                // as it is, without forcing it on.
                if (contextualPromptStatus) {
                    boolean contextualPromptEnabled = AdPrefs.getInstance().getContextualPromptSettingEnabled();
                    list.add(new SwitchPreference(Preference.Type.CONTEXTUAL_PROMPT, AdPrefs.getInstance().getContextualPromptName(), contextualPromptEnabled, true));
                }
                // The divider appears only when at least one smart-services kill switch is on,
                // matching the rows added above.
                if (isAdLayoutEnable || isStaticAdLayoutEnable || smartSuggestionStatus || contextualPromptStatus)
                    list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                list.add(new CategoryPreference(Preference.Type.CATEGORY_KEYBOARD, getString(R.string.keyboard)));
                // Entries are display labels in off, light, modest, aggressive order, the same
                // order getAutoCorrectIndex returns positions in.
                list.add(new SpinnerPreference(Preference.Type.SETTING_AUTO_CORRECT,
                        getString(R.string.auto_correct),
                        new String[]{
                                getString(R.string.auto_correction_threshold_mode_off),
                                getString(R.string.auto_correction_threshold_mode_light),
                                getString(R.string.auto_correction_threshold_mode_modest),
                                getString(R.string.auto_correction_threshold_mode_aggressive)
                        },
                        getAutoCorrectIndex(HomeActivity.this)));
                list.add(new SpinnerPreference(Preference.Type.SETTING_HEIGHT,
                        getString(R.string.height),
                        new String[]{
                                getString(R.string.short_height),
                                getString(R.string.medium_height),
                                getString(R.string.tall_height)
                        },
                        getHeightIndex(HomeActivity.this)));
                // Checked unless vibrationMode is "off"; the duration spinner built next is
                // enabled by the same test and has to stay the very next add for toggleVibration.
                list.add(new SwitchPreference(Preference.Type.SETTING_VIBRATION,
                        getString(R.string.vibration),
                        !SettingsUtil.getStringSetting("vibrationMode").equalsIgnoreCase("off"), true));
                SpinnerPreference spinnerPreferenceVibration = new SpinnerPreference(Preference.Type.SETTING_VIBRATION_DURATION,
                        getString(R.string.vibration_duration),
                        new String[]{
                                getString(R.string.default_vibration),
                                getString(R.string.custom),
                        },
                        getVibrationIndex(HomeActivity.this));
                spinnerPreferenceVibration.setEnabled(!SettingsUtil.getStringSetting("vibrationMode").equalsIgnoreCase("off"));
                list.add(spinnerPreferenceVibration);
                list.add(new SwitchPreference(Preference.Type.SETTING_KEY_POPUP,
                        getString(R.string.key_pop_up),
                        SettingsUtil.getBooleanSetting("keyPopupEnabled"), true));
                list.add(new SwitchPreference(Preference.Type.SETTING_KEY_BORDER,
                        getString(R.string.key_border),
                        SettingsUtil.getBooleanSetting("keyBorderEnabled"), true));
                list.add(new SwitchPreference(Preference.Type.SETTING_TOP_KEYS,
                        getString(R.string.top_keys),
                        SettingsUtil.getBooleanSetting("topKeyEnabled"), true));
                // The seek bar's bounds come from FeatureConfig.pollIntervalMillis and
                // FeatureConfig.timeoutMillis, and its starting value is the stored
                // longPressDuration.
                int currentVal = SettingsUtil.getIntSetting("longPressDuration");
                list.add(new SeekBarPreference(Preference.Type.SETTING_LONG_PRESS_DURATION,
                        getString(R.string.key_long_press_delay), FeatureConfig.pollIntervalMillis, FeatureConfig.timeoutMillis, currentVal));
                list.add(new SwitchPreference(Preference.Type.SETTING_SOUND,
                        getString(R.string.sound),
                        SettingsUtil.getBooleanSetting("keySound"), true));
                list.add(new SwitchPreference(Preference.Type.SETTING_BIGMOJI_SOUND,
                        getString(R.string.bigmoji_sounds),
                        SettingsUtil.getBooleanSetting("bigMojiSoundsEnabled"), true));
                // This spinner gets two arrays, display labels then entry values;
                // toEmojiNumberMode accepts both kinds of text, and getEmojiRowIndex uses the same
                // four-entry order.
                list.add(new SpinnerPreference(Preference.Type.SETTING_EMOJI_ROW,
                        getString(R.string.emoji_number_row),
                        new String[]{
                                getString(R.string.dynamic),
                                getString(R.string.emoji_row),
                                getString(R.string.number_row),
                                getString(R.string.off),
                        },
                        new String[]{
                                getString(R.string.dynamic),
                                getString(R.string.emoji),
                                getString(R.string.number),
                                getString(R.string.off),
                        },
                        getEmojiRowIndex(HomeActivity.this)));
                if (MediaShareUtil.isPreferenceEnabled()) {
                    list.add(new SwitchPreference(Preference.Type.SETTING_SUGGESTION_DRAWER_ANIMATION,
                            getString(R.string.suggestion_drawer_animation),
                            ContentPrefs2.getInstance().isSuggestionDrawerAnimation(), true));
                }
                // The auto-open row shows only when a non-blank setting name is configured, and
                // that name becomes its title.
                if (ValueUtils.isNotBlank(FeaturePromptPref.getInstance().getAutoOpenSuggestionDrawerSettingName())) {
                    list.add(new SwitchPreference(Preference.Type.SETTING_AUTO_OPEN_SD,
                            FeaturePromptPref.getInstance().getAutoOpenSuggestionDrawerSettingName(),
                            SettingsUtil.getBooleanSetting("auto_open_sd"), true));
                }
                if (AiKillSwitchPrefs.getInstance().isSmartEmojiEnabled()) {
                    list.add(new SwitchPreference(Preference.Type.SETTING_SMART_EMOJI,
                            SettingPrefs.getInstance().getSmartEmojiName(),
                            SettingPrefs.getInstance().isSmartEmojiUserEnabled(),
                            true));
                }
                // Smart compose is hidden when its settings are absent, disabled, or the device
                // reports low memory.
                SmartComposeSettings smartComposeSettings = SmartComposePref.getInstance().getSmartComposeSettings();
                if (null != smartComposeSettings) {
                    if (smartComposeSettings.getEnable() && !MemoryUtils.isLowMemory(BobbleApp.getInstance())) {
                        list.add(new SwitchPreference(Preference.Type.SETTING_SMART_COMPOSE,
                                getString(R.string.smart_compose),
                                SettingsUtil.getBooleanSetting("smartcompose"), true));
                    }
                }
                list.add(new IntentPreference(Preference.Type.SETTING_ADDITIONAL_SETTINGS, getString(R.string.additional_settings), true, "", false));
                list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                // The accessibility section needs the blind-support kill switch; onResume syncs
                // its two flags before starting this load, so they show the synced values.
                if (AiKillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
                    list.add(new CategoryPreference(Preference.Type.ACCESSIBILITY, getString(R.string.accessibility)));
                    list.add(new SwitchPreference(Preference.Type.TOUCH_TYPING,
                            getString(R.string.touch_typing),
                            SettingPrefs.getInstance().isKeyboardTouchTypingEnabled(),
                            true));
                    list.add(new SwitchPreference(Preference.Type.DOUBLE_TAP_TYPING,
                            getString(R.string.double_tap_typing),
                            SettingPrefs.getInstance().isKeyboardDoubleTapTypingEnabled(),
                            true));
                    list.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));
                }
                list.add(new CategoryPreference(Preference.Type.CATEGORY_HELP_AND_SUPPORT, getString(R.string.help_support)));
                list.add(new IntentPreference(Preference.Type.SETTING_FEEDBACK, getString(R.string.feedback), true, "", true));
                list.add(new IntentPreference(Preference.Type.SETTING_CHECK_FOR_UPDATES, getString(R.string.check_for_update), true, "", true));
                list.add(new IntentPreference(Preference.Type.SETTING_PRIVACY_POLICY, getString(R.string.privacy_policy), true, "", false));
                // The version row always closes the list.
                list.add(new VersionPreference(Preference.Type.SETTING_VERSION));
                return list;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            // Replaces the contents in place so preferenceList stays the same object the adapter
            // holds; the adapter push is skipped after clearReferences.
            public void onPreferencesLoaded(List preferences) {
                if (null == preferenceList) return;
                preferenceList.clear();
                preferenceList.addAll(preferences);
                if (null != getSettingsAdapter(HomeActivity.this)) {
                    getSettingsAdapter(HomeActivity.this).updateList(preferenceList);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (null != getDisposables(HomeActivity.this)) {
                    getDisposables(HomeActivity.this).add(disposable);
                }
            }

            @Override
            public void onSuccess(Object result) {
                onPreferencesLoaded((List) result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Reloads the rows on the bus messages "updateUserProfile" (exact case) and "configAPISuccess"
     * (any case); non-String events are ignored. The reload runs async from whatever thread the
     * bus emits on, and its result still lands on the main thread.
     */
    private void subscribeBusEvents() {
        disposables.add(
                BobbleApp.getInstance().bus()
                        .observe()
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object object) {
                                if (object instanceof String) {
                                    if (((String) object).equals("updateUserProfile") ||
                                            ((String) object).equalsIgnoreCase("configAPISuccess")) {
                                        refreshPreferences(HomeActivity.this);
                                    }
                                }
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.getIntExtra("source", -1) == 0) {
                int fieldId = intent.getIntExtra("field_id", -1);
                broadcastIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                broadcastIntent.putExtra("field_id", fieldId);
                broadcastIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
        KeyboardSettingsAdapter adapter = settingsAdapter;
        clearReferences();

        if (null != adapter) {
            adapter.disposeDisposable();
        }
        try {
            if (null != disposables) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns false when called again within 500 ms of the last accepted click
    private boolean isClickThrottled() {
        long clickTime = System.currentTimeMillis();
        // Example: last accepted click at 1000 ms, a tap at 1300 is rejected without moving
        // lastClickTime, so a tap at 1550 is accepted; rejected taps never extend the window, and
        // callers continue only on true.
        if (clickTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = clickTime;
        return true;
    }

    private boolean isXiaomiDevice(String version) {
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                return false;
            } else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Public; nulls the adapter, list view, keyboard listener and prefs. The static accessors then
     * return null, which onPreferencesLoaded and the settings-dialog callback check, and onStart,
     * applyAutoCorrectMode and applyHeightMode check the listener before use.
     */
    public void clearReferences() {
        settingsAdapter = null;
        settingsRecyclerView = null;
        keyboardListener = null;
        prefs = null;
    }

    /**
     * Public entry for a reload; takes the same async path as onResume.
     */
    public void refreshList() {
        loadPreferenceList();
    }

    /**
     * Needs the activity_keyboard_settings layout already set. The adapter gets this activity as
     * its callback target and starts empty; rows arrive later through updateList.
     */
    public void setupSettingsList() {
        setupToolbar();
        settingsRecyclerView = findViewById(R.id.settingsRecyclerView);
        settingsAdapter = new KeyboardSettingsAdapter(context, HomeActivity.this);
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The back button finishes the activity and is shown only when launched with source 0, gone
     * for any other source; with no intent, its layout visibility is left as it is.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textViewTitle = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        textViewTitle.setText(R.string.keyboard_settings);
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.getIntExtra("source", -1) == 0) {
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by what KeyboardSwitcher.getInstance() returns; autoCorrectEnabled is called
     * from applyAutoCorrectMode, and onHeightChanged from onStart and from applyHeightMode, which
     * passes short, normal, tall or "".
     */
    public interface KeyboardStateListener {
        void autoCorrectEnabled(boolean enabled);

        void onHeightChanged(String heightMode);
    }
}
