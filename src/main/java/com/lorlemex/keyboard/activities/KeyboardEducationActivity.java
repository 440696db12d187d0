/*
 * Walks the user through two setup steps: switching the app's keyboard on in system input
 * settings, then choosing it as the current input method. onResume reads both states and redraws
 * the screen for the pending step, or moves on when both are done; the button calls
 * routeEnableFlow, which opens settings, shows the picker or moves on by the same rule. Two
 * polling runnables on main-thread handlers watch for progress: one checks every 100 ms for the
 * keyboard in the enabled list, the other checks every 300 ms whether it became the default and
 * shows or hides a hint above the picker. openNextScreen ends the flow, and onStop, onPause and
 * onDestroy cancel pending callbacks.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialogs.DialogManager;

import listeners.KeyboardDialogListener;

import com.lorlemex.keyboard.eventutils.KeyboardNotificationEvents;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DialogUtil;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.KeyboardNotificationHelper;
import com.lorlemex.keyboard.util.RootUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;

import java.util.List;

public class KeyboardEducationActivity extends BaseActivity {

    private View rootView;
    private AppCompatImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView termsView;
    private Button enableButton;
    /**
     * Runs the enabled-list poll started by openKeyboardSettings; cancelled once the keyboard is
     * found and in onDestroy.
     */
    private Handler enabledCheckHandler;
    private Runnable enabledCheckRunnable;
    /**
     * Runs the default-keyboard poll, rescheduled every 300 ms until the keyboard is default;
     * cancelled in onStop, onPause and onDestroy.
     */
    private Handler visibilityHandler;
    private Runnable visibilityRunnable;
    /**
     * Set to this activity in onCreate and used for dp conversion and input-method lookups.
     */
    private Context appContext;
    private LinearLayout selectKeyboardView;
    /**
     * Delivers the delayed picker launch from onResume; it is cleared in full after that launch
     * runs and again in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once in onCreate; when false the hint is never shown.
     */
    private boolean canShowSelectKeyboard = false;
    /**
     * Set to application_open on create, cleared in onStop and set to system_enable_kb on the next
     * resume, so dialog events can tell a fresh launch from a return.
     */
    private String analyticsSource = "";
    /**
     * Owns the root warning dialog; its dialogs are reset in onDestroy.
     */
    private final DialogManager rootedDeviceHelper = new DialogManager(this);

    /**
     * After opening the system picker, moves the hint so its bottom margin clears the picker's
     * estimated height.
     */
    private void showInputMethodPicker() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
            updateSelectKeyboardMargin();
        }
    }

    /**
     * True only when the hint is supported and the estimated picker height, a 60 dp allowance, the
     * status and navigation bars and one more spacing together stay below the stored device
     * height; updateSelectKeyboardMargin uses the same sum.
     */
    private boolean canFitSelectKeyboard() {
        if (canShowSelectKeyboard) {
            // Estimated height of the system input method picker
            int selectKeyboardHeight =
                    ((ViewUtil2.dpToPx(54.54f, appContext) * 2 +
                            ((countEnabledInputMethodSubtypes() - countShortcutInputMethods()) *
                                    ViewUtil2.dpToPx(49.45f, appContext))) +
                            ViewUtil2.dpToPx(getSpacingDp(), appContext));

            // E.g. at density 1 with 4 enabled subtypes, 1 shortcut and 20 dp spacing, the picker
            // is about 109 + 3 × 49 + 20 = 277 px; 60 px, both bars and 20 px more are added
            // before comparing with the device height.
            int totalHeight = selectKeyboardHeight +
                    ViewUtil2.dpToPx(60f, appContext) +
                    (CommonUtils.getStatusBarHeight(appContext)) +
                    (CommonUtils.getNavigationBarHeight(appContext)) +
                    ViewUtil2.dpToPx(getSpacingDp(), appContext);
            if (totalHeight < DevicePrefs.getInstance().getDeviceHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the root warning at most once, tracked by a stored flag set right after the dialog is
     * shown.
     */
    private void showRootedDeviceStatusIfNeeded() {
        if (!AppPrefs.getInstance().getRootedDeviceStatusShown() && RootUtils.isDeviceRooted()) {
            rootedDeviceHelper.showRootDetectedDialog(this);
            AppPrefs.getInstance().setRootedDeviceStatusShown(true);
        }
    }

    /**
     * Builds the enabled-list poll, which scans the enabled input methods for this app's keyboard
     * service by class name, ignoring case.
     */
    private Runnable enabledCheckRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                boolean isKeyboardEnabled = false;
                try {
                    List<InputMethodInfo> services = getEnabledInputMethodList();
                    if (services != null) {
                        for (InputMethodInfo inputMethodInfo : services) {
                            if (inputMethodInfo.getServiceName().equalsIgnoreCase("ai.mint.keyboard.services.MintKeyboard")) {
                                isKeyboardEnabled = true;
                                break;
                            }
                        }
                    }
                } finally {
                    // Keep polling until the keyboard shows up in the enabled list
                    if (!isKeyboardEnabled) {
                        // Rescheduling inside finally keeps the poll alive even when the lookup
                        // throws.
                        enabledCheckHandler.postDelayed(this, 100);
                    }
                }
                if (isKeyboardEnabled) {
                    // Removal drops any other copy still queued, such as one posted by a second
                    // button press, before the screen finishes and hands off.
                    enabledCheckHandler.removeCallbacks(enabledCheckRunnable);
                    finish();
                    InputMethodUtil.openKeyboardEducation(appContext);
                    OnboardingEventLogger.logKeyboardEnabled();
                }
            }
        };

    }

    /**
     * Not enabled opens settings and starts the 100 ms poll; enabled but not default shows the
     * picker and starts the 300 ms poll; otherwise the flow moves on. Policy acceptance is stored
     * after any branch.
     */
    private void routeEnableFlow() {
        boolean isMintKeyboardEnabled = InputMethodUtil.isMintKeyboardEnabled(appContext);
        boolean isMintKeyboardChosen = InputMethodUtil.isMintKeyboardDefault(appContext);
        if (!isMintKeyboardEnabled) {
            openKeyboardSettings();
        } else if (!isMintKeyboardChosen) {
            startDefaultKeyboardWatch();
        } else {
            openNextScreen();
        }
        UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
    }

    /**
     * Launches input settings as a new, cleared task; the education prompt follows only when the
     * launch resolves, otherwise this screen just finishes.
     */
    private void openInputMethodSettings2() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (CommonUtils.canResolveIntent(intent, getApplicationContext())) {
            startActivity(intent);
            launchDefaultKeyboardActivity();
        } else {
            finish();
        }
    }

    private void openKeyboardSettings() {
        OnboardingEventLogger.logEnableKeyboardClicked();
        // The first enabled check runs 200 ms after this call, then every 100 ms while the
        // keyboard is still missing.
        enabledCheckHandler.postDelayed(enabledCheckRunnable, 200);
        openInputMethodSettings2();
    }

    /**
     * The positive button takes the same path as the enable step; the current source tag is logged
     * when the dialog is shown.
     */
    private void showEnableKeyboardDialog() {
        OnboardingEventLogger.logEnableDialogShown(analyticsSource);
        DialogUtil.showKeyboardEnableBackDialog(this,
                new KeyboardDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        openKeyboardSettings();
                        OnboardingEventLogger.logEnableDialogAccepted();
                    }

                    @Override
                    public void onNegativeClick() {
                        OnboardingEventLogger.logEnableDialogDismissed();
                    }
                });
    }

    /**
     * Height is cast to float before dividing so the ratio keeps its fraction; e.g. 1920/1080 ≈
     * 1.78 gives 40 dp and 2400/1080 ≈ 2.22 gives 20 dp. A zero stored width yields Infinity or
     * NaN, and both fall to 20.
     */
    private float getSpacingDp() {
        float aspectRatio = (float) DevicePrefs.getInstance().getDeviceHeight() /
                DevicePrefs.getInstance().getDeviceWidth();
        if (aspectRatio <= 1.8) {
            return 40f;
        } else {
            return 20f;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Estimates the picker's rows: each enabled input method adds its enabled subtypes, implicit
     * ones included, or 1 when it reports none; e.g. two methods with 3 and 0 subtypes give 4.
     * Returns 0 when the manager or list is unavailable.
     */
    private int countEnabledInputMethodSubtypes() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return 0;
        List<InputMethodInfo> enabledInputMethodList = getEnabledInputMethodList();
        if (enabledInputMethodList == null)
            return 0;
        int count = 0;
        for (InputMethodInfo inputInfo : enabledInputMethodList) {
            List<InputMethodSubtype> subtypes = imm.getEnabledInputMethodSubtypeList(inputInfo, true);
            if (subtypes != null && subtypes.size() > 0)
                count += subtypes.size();
            else
                count++;
        }
        return count;
    }

    /**
     * Null when the input method service is unavailable; callers treat null as no entries.
     */
    private List<InputMethodInfo> getEnabledInputMethodList() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.getEnabledInputMethodList();
        }
        return null;
    }

    /**
     * Counts the entries in the shortcut map; this is subtracted from the subtype count in the
     * picker height estimate.
     */
    private int countShortcutInputMethods() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.getShortcutInputMethodsAndSubtypes().size();
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_keyboard);
        appContext = this;
        mAskForEnable = false;
        analyticsSource = "application_open";
        // Hint support is read once and fixed for the activity's lifetime.
        canShowSelectKeyboard = CommonUtils.isSelectKeyboardHintSupported();
        Bundle bundle = getIntent().getExtras();
        // Only launches that carry the Notification key log an open event, which also records the
        // current default input method.
        if (bundle != null && bundle.containsKey("Notification")) {
            KeyboardNotificationEvents.logNotificationOpened(InputMethodUtil.getDefaultInputMethod(this),
                    bundle.getString("Notification"));
        }
        rootView = findViewById(R.id.rootView);
        iconView = findViewById(R.id.iconView);
        enableButton = findViewById(R.id.enableKBButton);
        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitleView);
        termsView = findViewById(R.id.tvTermsAndConditions);
        selectKeyboardView = findViewById(R.id.selectKeyboardView);
        ((TextView) selectKeyboardView.findViewById(R.id.selectKeyboardTextView)).setText(String.format(getString(R.string.select_keyboard), getString(R.string.keyboard_name)));
        selectKeyboardView.setVisibility(View.GONE);
        // Runs once after the first layout, then unregisters, so the icon is placed from the
        // measured root height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = rootView.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                // Top margin is a fixed fraction of the root height, e.g. 385 px for a 2000 px
                // root.
                params.topMargin = (int) (height * 0.19279849638935603);
                iconView.setLayoutParams(params);
                // If less than 60 dp separates the subtitle from the button, the icon shrinks to
                // 100 dp square; the same params object is reused, so the new top margin is kept.
                if (enableButton.getTop() - subtitleView.getBottom() < ViewUtil2.dpToPx(60,
                        appContext)) {
                    params.height = ViewUtil2.dpToPx(100, appContext);
                    params.width = ViewUtil2.dpToPx(100, appContext);
                    iconView.setLayoutParams(params);
                }
            }
        });
        visibilityHandler = new Handler();
        enabledCheckHandler = new Handler();

        visibilityRunnable = new Runnable() {

            @Override
            public void run() {
                // Set only once the keyboard is default and the next screen has opened; that is
                // the sole way the poll ends on its own.
                boolean isRunDone = false;
                try {
                    boolean canSeeOurInputMethod = InputMethodUtil.isMintKeyboardDefault(appContext);
                    if (canSeeOurInputMethod) {
                        openNextScreen();
                        isRunDone = true;
                        selectKeyboardView.setVisibility(View.GONE);
                    } else {
                        // This window loses focus while a system dialog such as the picker is over
                        // it, so the hint is hidden whenever focus is held.
                        boolean keyboardVisible = hasWindowFocus();
                        if (keyboardVisible || !canShowSelectKeyboard) {
                            selectKeyboardView.setVisibility(View.GONE);
                        } else {
                            // Shown only when the estimated picker and hint fit on the screen.
                            selectKeyboardView.setVisibility(canFitSelectKeyboard() ? View.VISIBLE : View.GONE);
                        }
                    }
                } finally {
                    // The finally block reschedules even after an exception, so polling continues
                    // until openNextScreen has run.
                    if (!isRunDone)
                        visibilityHandler.postDelayed(this, 300);
                    else
                        visibilityHandler.removeCallbacks(visibilityRunnable);
                }
            }
        };
        // Built once and kept, so the same instance can be both posted and removed by reference.
        enabledCheckRunnable = enabledCheckRunnable();

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeEnableFlow();
            }
        });
        setupStatusBar();
        // The root check runs only when its kill-switch preference enables it.
        if (AiKillSwitchPrefs.getInstance().isRootDetectionDialogEnabled()) {
            showRootedDeviceStatusIfNeeded();
        }
        boolean isMintKeyboardEnabled = InputMethodUtil.isMintKeyboardEnabled(appContext);
        // The dialog appears here only while no enable attempt is recorded; once one is, onResume
        // shows it instead.
        if (!isMintKeyboardEnabled && !AppPrefs.getInstance().isAppEnableMintKeyboardAttempted()) {
            showEnableKeyboardDialog();
        }
    }

    /**
     * Reached from the button, onResume and the default poll; it opens home for onboarded users
     * and onboarding otherwise, marks setup done for notifications, then finishes.
     */
    private void openNextScreen() {
        UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
        if (UserPrefs.getInstance().isUserOnboarded()) {
            startActivity(new Intent(KeyboardEducationActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(KeyboardEducationActivity.this, UserOnboardingActivity.class));
        }
        KeyboardNotificationHelper.onSetupCompleted(this);
        finish();
        OnboardingEventLogger.logKeyboardSetupCompleted();
    }

    private void startDefaultKeyboardWatch() {
        showInputMethodPicker();
        // The default poll starts 300 ms after the picker is requested.
        visibilityHandler.postDelayed(visibilityRunnable, 300);
        OnboardingEventLogger.logChooseKeyboardClicked();
    }

    /**
     * Raises the hint by the estimated picker height so it sits above the picker, under the same
     * fit test as canFitSelectKeyboard; when the test fails, the margin keeps its previous value.
     */
    private void updateSelectKeyboardMargin() {
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) selectKeyboardView.getLayoutParams();
        // Estimated height of the system input method picker
        int selectKeyboardHeight =
                ((ViewUtil2.dpToPx(54.54f, appContext) * 2 +
                        ((countEnabledInputMethodSubtypes() - countShortcutInputMethods()) *
                                ViewUtil2.dpToPx(49.45f, appContext))) +
                        ViewUtil2.dpToPx(getSpacingDp(), appContext));
        int totalHeight = selectKeyboardHeight +
                ViewUtil2.dpToPx(60f, appContext) +
                (CommonUtils.getStatusBarHeight(appContext)) +
                (CommonUtils.getNavigationBarHeight(appContext)) +
                ViewUtil2.dpToPx(getSpacingDp(), appContext);
        if (totalHeight < DevicePrefs.getInstance().getDeviceHeight()) {
            relativeParams.bottomMargin = selectKeyboardHeight;
            selectKeyboardView.setLayoutParams(relativeParams);
        }
    }

    /**
     * Skipped unless the education prompt preference is on; after 500 ms the prompt starts without
     * history, so it leaves no back-stack entry, and only if it resolves.
     */
    private void launchDefaultKeyboardActivity() {
        if (!UIPrefs.getInstance()
                .isKeyboardEducationPromptEnabled()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), DefaultKeyboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        // Clearing the source lets onResume tag the next return as coming from system settings.
        analyticsSource = "";
        visibilityHandler.removeCallbacks(visibilityRunnable);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ValueUtils.isBlank(analyticsSource))
            analyticsSource = "system_enable_kb";
        boolean isMintKeyboardEnabled = InputMethodUtil.isMintKeyboardEnabled(appContext);
        boolean isMintKeyboardChosen = InputMethodUtil.isMintKeyboardDefault(appContext);
        // Step one: the keyboard is not yet enabled, so the hint is hidden and the terms text with
        // its links is shown.
        if (!isMintKeyboardEnabled) {
            selectKeyboardView.setVisibility(View.GONE);
            titleView.setText(R.string.step1);
            subtitleView.setText(R.string.switch_on_mint_keyboard);
            termsView.setVisibility(View.VISIBLE);
            enableButton.setText(R.string.continue_enable);
            String oldString = getString(R.string.user_agreement);
            String oldStringPP = getString(R.string.privacy_policy);
            String termsAndCondition = getString(R.string.terms_and_conditions);
            final SpannableString spannableString = new SpannableString(getString(R.string.terms_and_conditions));
            ClickableSpan clickableSA = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(AppPrefs.getInstance().getAppServiceTermsUrl()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (CommonUtils.canResolveIntent(browserIntent, getApplicationContext()))
                        startActivity(browserIntent);
                }
            };
            // Each link word is looked up in the terms text; a word that is absent leaves that
            // part unlinked.
            int indexSubString = termsAndCondition.indexOf(oldString);
            if (indexSubString != -1) {
                try {
                    // The span end uses the trimmed length, so trailing spaces in the word are not
                    // linked; the checks keep the span inside the text and non-empty, e.g. an
                    // all-blank word gives end equal to start and is skipped.
                    if (spannableString.length() >= indexSubString + oldString.trim().length()
                            && (indexSubString + oldString.trim().length() > indexSubString)) {
                        spannableString.setSpan(clickableSA, indexSubString,
                                indexSubString + oldString.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ClickableSpan clickableSAPP = new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(AppPrefs.getInstance().getAppPrivacyPolicyUrl()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (CommonUtils.canResolveIntent(browserIntent, getApplicationContext()))
                        startActivity(browserIntent);
                }
            };
            int indexSubStringPP = termsAndCondition.indexOf(oldStringPP);
            if (indexSubStringPP != -1) {
                try {
                    if (spannableString.length() >= indexSubStringPP + oldStringPP.trim().length()
                            && (indexSubStringPP + oldStringPP.trim().length() > indexSubStringPP)) {
                        spannableString.setSpan(clickableSAPP, indexSubStringPP, indexSubStringPP + oldStringPP.trim().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            termsView.post(new Runnable() {
                @Override
                public void run() {
                    termsView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    // LinkMovementMethod is what lets the clickable spans receive taps.
                    termsView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
            // Once an enable attempt is recorded, each return with the keyboard still off offers
            // the dialog again.
            if (AppPrefs.getInstance().isAppEnableMintKeyboardAttempted()) {
                showEnableKeyboardDialog();
            }
            OnboardingEventLogger.logEnableStepShown();
        } else if (!isMintKeyboardChosen) {
            titleView.setText(R.string.step2);
            subtitleView.setText(R.string.default_mint_keyboard);
            termsView.setVisibility(View.GONE);
            enableButton.setText(R.string.choose_mint_keyboard);
            enableButton.setEnabled(true);
            // The picker opens 600 ms after resume; removeCallbacksAndMessages(null) then drops
            // everything else queued on mainHandler as well.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInputMethodPicker();
                    mainHandler.removeCallbacksAndMessages(null);
                }
            }, 600);
            // The default poll starts at 300 ms, before the delayed picker opens.
            visibilityHandler.postDelayed(visibilityRunnable, 300);
            OnboardingEventLogger.logChooseStepShown();
        } else {
            openNextScreen();
        }
    }

    @Override
    protected void onPause() {
        // onResume restarts this poll only in the choose step.
        visibilityHandler.removeCallbacks(visibilityRunnable);
        super.onPause();
    }

    @Override
    protected void setupStatusBar() {
        boolean isDarkTheme = isDarkTheme();
        if (isDarkTheme) {
            setTheme(R.style.AppDarkTheme);
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            setTheme(R.style.AppLightTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    private boolean isDarkTheme() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancels both polls and any delayed picker launch so none runs after destruction, then
        // resets the root dialog helper.
        enabledCheckHandler.removeCallbacks(enabledCheckRunnable);
        visibilityHandler.removeCallbacks(visibilityRunnable);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (rootedDeviceHelper != null) {
            rootedDeviceHelper.resetDialogs();
        }
        super.onDestroy();
    }
}
