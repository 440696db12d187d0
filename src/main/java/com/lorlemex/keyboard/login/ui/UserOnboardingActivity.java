/*
 * Hosts the onboarding screen where the user tries out the keyboard in an edit box before moving
 * on to the home screen. A welcome layout can be dismissed in two ways: a "user_onboarding_action"
 * broadcast, or onResume finding that UserPrefs reports the user as onboarded. Either path also
 * enables the done button and makes it fully opaque. While the welcome layout is showing, an IME
 * back press closes the activity; the listener for this holds the activity only weakly. The
 * lifecycle callbacks keep the edit box focused, hide the soft keyboard on pause and stop, and
 * clear UIPrefs' privacy-policy-view flag, logging a revoke event if that flag was set.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.custom.CustomEditText;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;

import java.lang.ref.WeakReference;

public class UserOnboardingActivity extends BaseActivity {
    private CustomEditText onboardingEditText;
    private RelativeLayout onboardingFragmentContainer;
    private LinearLayout welcomeLayout;

    private TextView doneButton;
    private RelativeLayout editBoxContainer;
    private View rootOnboardingView;
    private Toolbar toolbar;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only fires while the activity
     * exists.
     */
    private final BroadcastReceiver onboardingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The null check comes first because getAction() can be null; any other action is
            // ignored.
            if (action != null && action.equals("user_onboarding_action")) {
                welcomeLayout.setVisibility(View.GONE);
                onboardingEditText.setHint(getString(R.string.tryout_keyboard));
                doneButton.setEnabled(true);
                doneButton.setAlpha(1.0f);
            }
        }
    };

    /**
     * A static nested class holds no implicit reference to the activity, and the WeakReference
     * lets the activity be collected while the edit text still holds this listener.
     */
    private static class ImeBackListener implements CustomEditText.EditTextImeBackListener {
        private WeakReference activityRef;

        ImeBackListener(UserOnboardingActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override

        public void onImeBack(CustomEditText ctrl, String text) {
            // If the activity has already been collected, the IME back press is simply ignored.
            if (activityRef != null && activityRef.get() != null) {

                ((UserOnboardingActivity) activityRef.get()).finishIfWelcomeVisible();
            }
        }
    }

    /**
     * Finishes this screen first, then opens HomeActivity with the extra "intent_coming_from" set
     * to "ON_BOARDING".
     */
    private void openHome() {
        finish();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("intent_coming_from", "ON_BOARDING");
        startActivity(intent);
    }

    private void hideKeyboard(View view) {
        // Any exception from the input method call is printed and swallowed, so hiding the
        // keyboard never stops a lifecycle callback.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (null != imm) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar becomes the support action bar with its back button hidden, so it offers no back
     * navigation.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);

        title.setText(R.string.personalize_your_keyboard);
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Called from ImeBackListener; once the welcome layout has been hidden, an IME back press
     * leaves the activity open.
     */
    public void finishIfWelcomeVisible() {
        if (welcomeLayout.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    /**
     * The default back handling runs first; the privacy-policy flag is then logged as revoked,
     * cleared and saved only when it was set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (UIPrefs.getInstance().isPrivacyPolicyViewActive()) {
            OnboardingEventLogger.logRevokedFromTermAndCondition();
            UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
            UIPrefs.getInstance().saveChanges();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_onboarding);
        setupToolbar();
        editBoxContainer = findViewById(R.id.editBoxContainer);
        onboardingFragmentContainer = findViewById(R.id.userOnboardingFragment);
        rootOnboardingView = findViewById(R.id.root_onboarding);
        onboardingEditText = findViewById(R.id.onboarding_edit);
        onboardingEditText.setContentDescription(getString(R.string.welcome_to_mint_keyboard));
        doneButton = findViewById(R.id.doneButton);
        welcomeLayout = findViewById(R.id.welcomeLayout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_onboarding_action");
        // From API 26 the flags overload is used with RECEIVER_EXPORTED; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(onboardingReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else registerReceiver(onboardingReceiver, intentFilter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });
        onboardingEditText.setOnEditTextImeBackListener(new ImeBackListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onboardingReceiver);
    }

    /**
     * The back key is routed to onBackPressed and consumed, and every other key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The revoke event is logged only if the flag was set, but the flag is cleared and saved on
     * every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard(onboardingEditText);
        onboardingEditText.clearFocus();

        if (UIPrefs.getInstance().isPrivacyPolicyViewActive()) {
            OnboardingEventLogger.logRevokedFromTermAndCondition();
        }
        UIPrefs.getInstance().setPrivacyPolicyViewActive(false);
        UIPrefs.getInstance().saveChanges();
    }

    /**
     * Re-checks the onboarded state on each resume, so returning to this screen after onboarding
     * unlocks the done button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onboardingEditText.requestFocus();
        if (UserPrefs.getInstance().isUserOnboarded()) {
            welcomeLayout.setVisibility(View.GONE);
            doneButton.setEnabled(true);
            doneButton.setAlpha(1.0f);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current edit box text under "editText".
        outState.putString("editText", onboardingEditText.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        onboardingEditText.requestFocus();
    }

    @Override
    protected void onStop() {
        // Mirrors onPause: the keyboard is hidden and focus cleared whenever the screen leaves
        // view.
        super.onStop();
        hideKeyboard(onboardingEditText);

        onboardingEditText.clearFocus();
    }
}
