/*
 * Shows the keyboard's typing toggles, loads each one from the AiPrefs preferences and handles
 * every switch through the single onCheckedChanged listener. A toggle change writes its boolean
 * key, calls SettingsUtil to remove and reset the setting, and logs an on/off event. Most toggles
 * also broadcast the "com.settings.changed" action to the app's own package. Word predictions
 * depend on word suggestions, so turning suggestions off forces predictions off and disables them.
 * The user-experience toggle exists only when the CommonUtils device check is false. Switching it
 * off goes through a consent dialog whose callbacks may flip the toggle back and re-enter the
 * listener.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import app.dialogs.DialogManager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;

public class MoreSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in onCreate. userExperienceToggle stays null when the CommonUtils device check is
     * true, so any code that touches it either checks for null or repeats that check.
     */
    private ToggleButton wordSuggestionsToggle, capitalizationToggle, doubleSpacePeriodToggle,
            wordPredictionsToggle, personalizationToggle, secureModeToggle, userExperienceToggle;
    /**
     * Event labels for the latest change, filled at the start of onCheckedChanged: checking gives
     * current "on" and opposite "off", and unchecking gives the reverse.
     */
    private String currentState = "", oppositeState;
    /**
     * Cleared only while turning suggestions off forces predictions off. The predictions branch
     * sets it back to true right after it decides whether to log.
     */
    private boolean predictionEventEnabled = true;
    private RelativeLayout wordPredictionsLayout;

    /**
     * Mirrors the stored user-experience choice; it is loaded in onCreate and updated by the
     * listener and by the dialog callbacks.
     */
    private boolean userExperienceEnabled = false;
    /**
     * The dialog's deny and dismiss callbacks set this just before they call setChecked, so the
     * re-entered listener skips the consent flow and event logging. The listener then clears it.
     */
    private boolean userExperienceChanged = false;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backBtn = toolbar.findViewById(R.id.btn_back);
        title.setText(R.string.more_settings_keyboard);
        setSupportActionBar(toolbar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SettingEvents.logUpOnAdditionalSetting();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar title and back handler are applied again and the
        // landing event is logged each time the screen returns to the foreground.
        setupToolbar();
        SettingEvents.logLandedOnAdditionalSetting();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            currentState = "on";
            oppositeState = "off";
        } else {
            currentState = "off";
            oppositeState = "on";
        }
        // A fresh editor is taken for each change, and only the branch that matches buttonView
        // writes to it.
        final SharedPreferences pref = AiPrefs.getPreferences(this);
        final SharedPreferences.Editor editor = pref.edit();
        // Built once for every branch. Each send is limited to this app's own package by
        // setPackage.
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (buttonView == wordSuggestionsToggle) {
            editor.putBoolean("show_suggestions", isChecked);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background; the other branches use commit, which writes synchronously.
            editor.apply();
            SettingsUtil.removeSetting("show_suggestions");
            SettingsUtil.resetSettingsPreferences();
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
            SettingEvents.logWordSuggestionClicked(oppositeState, currentState);
            // Turning suggestions back on only unlocks the predictions toggle; it stays unchecked
            // until the user checks it again.
            if (isChecked)
                wordPredictionsToggle.setEnabled(true);
            else {
                // The setChecked(false) below re-enters this listener when predictions are on. This
                // flag makes that call skip the click event.
                predictionEventEnabled = wordPredictionsToggle == null || !wordPredictionsToggle.isChecked();
                if (wordPredictionsToggle != null) {
                    if (wordPredictionsToggle.isChecked())
                        SettingEvents.logAutoSwitchedWordPrediction(oppositeState, currentState);
                    wordPredictionsToggle.setChecked(false);
                    wordPredictionsToggle.setEnabled(false);
                }
            }
            // Returns early, so the separate personalization, secure-mode and user-experience
            // checks below are not evaluated for this button.
            return;
        } else if (buttonView == capitalizationToggle) {
            editor.putBoolean("auto_cap", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("auto_cap");
            SettingsUtil.resetSettingsPreferences();
            SettingEvents.logAutoCapitalizationClicked(oppositeState, currentState);
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
        } else if (buttonView == doubleSpacePeriodToggle) {
            editor.putBoolean("pref_key_use_double_space_period", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("pref_key_use_double_space_period");
            SettingsUtil.resetSettingsPreferences();
            SettingEvents.logDoubleSpaceClicked(oppositeState, currentState);
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
        } else if (buttonView == wordPredictionsToggle) {
            editor.putBoolean("next_word_prediction", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("next_word_prediction");
            SettingsUtil.resetSettingsPreferences();
            if (predictionEventEnabled)
                SettingEvents.logWordPredictionClicked(oppositeState, currentState);
            predictionEventEnabled = true;
        }
        // These are separate if statements rather than else-if, but buttonView can match only one
        // toggle, so at most one of them runs.
        if (buttonView == personalizationToggle) {
            editor.putBoolean("pref_key_personalization", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("pref_key_personalization");
            SettingsUtil.resetSettingsPreferences();
            SettingEvents.logPersonalisationClicked(oppositeState, currentState);
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
        }
        if (buttonView == secureModeToggle) {
            editor.putBoolean("pref_key_securemode", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("pref_key_securemode");
            SettingsUtil.resetSettingsPreferences();
            SettingEvents.logSecureModeClicked(oppositeState, currentState);
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
        }
        // Repeats the onCreate device check, so this branch runs only when the toggle was created
        // and given this listener.
        if (!CommonUtils.isXiaomi() && buttonView == userExperienceToggle) {
            // The key is written before the consent flow, so unchecking stores false at once. If a
            // deny or dismiss re-checks the toggle, this branch runs again and stores true.
            editor.putBoolean("pref_key_user_experience", isChecked);
            editor.commit();
            SettingsUtil.removeSetting("pref_key_user_experience");
            SettingsUtil.resetSettingsPreferences();

            // Example: the user unchecks while userExperienceChanged is false, so the consent
            // dialog opens. On deny, onDeny sets the flag and setChecked(true) re-enters here with
            // isChecked true. The flag makes this block skip, the reset below clears it, and no
            // second event is logged.
            if (!userExperienceChanged) {
                if (!isChecked) {
                    showConsentDialog(oppositeState, currentState);
                } else {
                    userExperienceEnabled = true;
                    if (!userExperienceChanged) {
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceEnabled);
                        UserPrefs.getInstance().applyChanges();
                        CommonUtils.setAnalyticsCollectionEnabled(userExperienceEnabled);
                        SettingEvents.logUserExperienceClicked(oppositeState, currentState);
                    }
                }
            }
            // Cleared on every pass, so only the single re-entry right after a dialog callback is
            // suppressed.
            userExperienceChanged = false;

            UserPrefs.getInstance().applyChanges();
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_typing);
        final SharedPreferences pref = AiPrefs.getPreferences(this);
        wordSuggestionsToggle = findViewById(R.id.wordSuggestionsCheck);
        capitalizationToggle = findViewById(R.id.capitilizationcheck);
        doubleSpacePeriodToggle = findViewById(R.id.doublespacecheck);
        wordPredictionsToggle = findViewById(R.id.wordPredictionsCheck);
        personalizationToggle = findViewById(R.id.personalizationcheck);
        secureModeToggle = findViewById(R.id.securemodecheck);

        // The user-experience row is made visible and its toggle wired only when the device check
        // is false; otherwise the field stays null.
        if (!CommonUtils.isXiaomi()) {
            RelativeLayout userExperienceLayout = findViewById(R.id.userExperienceLayout);
            userExperienceLayout.setVisibility(View.VISIBLE);
            userExperienceToggle = findViewById(R.id.userExperienceCheck);
            userExperienceEnabled = UserPrefs.getInstance().isUserExperienceProgramme();
            // setChecked runs before the listener is attached, so loading the stored value neither
            // logs anything nor opens the dialog.
            userExperienceToggle.setChecked(userExperienceEnabled);
            userExperienceToggle.setOnCheckedChangeListener(this);
        }

        wordPredictionsLayout = (RelativeLayout) findViewById(R.id.wordPredictionsLayout);

        // Missing keys default to true. Predictions show their stored value only when suggestions
        // are on. Otherwise they appear unchecked and disabled, which matches the rule kept in
        // onCheckedChanged.
        wordSuggestionsToggle.setChecked(pref.getBoolean("show_suggestions", true));
        if (wordSuggestionsToggle.isChecked())
            wordPredictionsToggle.setChecked(pref.getBoolean("next_word_prediction", true));
        else {
            wordPredictionsToggle.setChecked(false);
            wordPredictionsToggle.setEnabled(false);
        }
        capitalizationToggle.setChecked(pref.getBoolean("auto_cap", true));
        doubleSpacePeriodToggle.setChecked(pref.getBoolean("pref_key_use_double_space_period", true));
        personalizationToggle.setChecked(pref.getBoolean("pref_key_personalization", true));
        secureModeToggle.setChecked(pref.getBoolean("pref_key_securemode", true));

        // Listeners are attached last so the initial setChecked calls above do not fire
        // onCheckedChanged, which would write preferences, log events and broadcast.
        wordSuggestionsToggle.setOnCheckedChangeListener(this);
        capitalizationToggle.setOnCheckedChangeListener(this);
        doubleSpacePeriodToggle.setOnCheckedChangeListener(this);
        wordPredictionsToggle.setOnCheckedChangeListener(this);
        personalizationToggle.setOnCheckedChangeListener(this);
        secureModeToggle.setOnCheckedChangeListener(this);
    }

    /**
     * Opens the consent dialog after the user unchecks user experience, so the toggle is already
     * unchecked when this runs. Each callback decides the final state and writes it to UserPrefs.
     * If building or showing the dialog throws, the exception is printed and the toggle stays
     * unchecked.
     */
    private void showConsentDialog(String oppositeState, String currentState) {
        try {
            // open User Experience Dialog
            DialogManager experienceDialog = new DialogManager(this);
            // Captured before the dialog so onDismiss can restore it. It is true whenever
            // oppositeState differs, ignoring case, from the R.string.off text.
            boolean wasOn = !oppositeState.equalsIgnoreCase(getString(R.string.off));
            userExperienceChanged = false;
            experienceDialog.showUserExperienceDialog(this, new DialogManager.ExperienceProgramListener() {
                @Override
                public void onAllow() {
                    // Allow keeps the toggle unchecked. setChecked(false) on a toggle that is
                    // already unchecked does not call the listener, so this callback logs the
                    // change and turns analytics collection off itself.
                    if (userExperienceToggle != null) {
                        userExperienceEnabled = false;
                        userExperienceToggle.setChecked(false);
                        SettingEvents.logUserExperienceClicked(getString(R.string.toggle_on), getString(R.string.off));
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceEnabled);
                        UserPrefs.getInstance().applyChanges();
                        CommonUtils.setAnalyticsCollectionEnabled(userExperienceEnabled);
                    }
                }
                @Override
                public void onDeny() {
                    if (userExperienceToggle != null) {
                        userExperienceEnabled = true;
                        // Setting the flag before setChecked(true) makes the re-entered listener
                        // skip the consent flow and its own logging. Analytics collection is not
                        // changed here.
                        userExperienceChanged = true;
                        userExperienceToggle.setChecked(true);
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceEnabled);
                        UserPrefs.getInstance().applyChanges();
                    }
                }
                @Override
                public void onDismiss() {
                    if (userExperienceToggle != null) {
                        // Dismissal restores and stores the state captured before the dialog
                        // opened.
                        userExperienceEnabled = wasOn;
                        userExperienceChanged = true;
                        userExperienceToggle.setChecked(wasOn);
                        UserPrefs.getInstance().setUserExperienceProgramme(userExperienceEnabled);
                        UserPrefs.getInstance().applyChanges();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
