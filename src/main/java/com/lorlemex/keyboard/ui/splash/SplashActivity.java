/*
 * Acts as the launch screen that decides where the app goes next, with the decision itself made by
 * a SplashPresenter created on each start. onCreate handles notification taps, drops duplicate
 * launcher starts and records app-link referral data. onStart builds the presenter, which calls
 * back into reset; reset asks for the notification permission, runs the presenter's startup work
 * and then triggers routing. The presenter answers through the ScreenHook callbacks: show2 hands
 * off to InputMethodUtil.openKeyboardEducation, while dismiss, update and setTitle each start a
 * named activity, and all four finish this one without a transition animation. A pending
 * permission request pauses routing until onRequestPermissionsResult resumes it.
 */
package com.lorlemex.keyboard.ui.splash;

import ai.mint.keyboard.R;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.applinks.AppLinkData;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.NotificationSettingsLogger;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;

import deeplink.DeepLinkHandler2;
import app.language.ActiveLanguages;
import app.presenter.ActivityHook;
import app.presenter.ScreenHook;

import org.json.JSONObject;

public class SplashActivity  extends BaseActivity implements ScreenHook {

    /**
     * Request code for the notification permission prompt; onRequestPermissionsResult acts only on
     * results carrying this value.
     */
    private final int notificationRequestCode = 1001;
    /**
     * Created fresh in each onStart and released in onDestroy, so code running before onStart or
     * after onDestroy sees null here.
     */
    private ActivityHook presenter;

    /**
     * Passes the target URI of any AppLinkData attached to the launch to referral tracking; with
     * no intent or no link data nothing is recorded.
     */
    private void handleAppLinkData() {
        if (getIntent() == null) {
            return;
        }

        AppLinkData data = AppLinkData.createFromActivity(this);
        if (data != null) {
            CommonUtils.trackReferralSource(this, data.getTargetUri());
        }
    }

    /**
     * Runs only for intents whose notification_id extra is non-zero (see onCreate): logs the
     * click, removes that notification from the tray, and, when a notification_deeplink extra is
     * present, hands it to DeepLinkHandler2 and closes the whole task. Exceptions from the cancel
     * or deep-link steps are swallowed, so the splash still opens.
     */
    private void handleNotificationIntent(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            logNotificationEvent(bundle);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(intent.getIntExtra("notification_id", 0));
            }
            String deepLink = intent.getStringExtra("notification_deeplink");
            if (deepLink != null) {
                // The async chain is subscribed with no callbacks, and the activity finishes right
                // after without waiting for it to complete.
                DeepLinkHandler2.handleDeepLinkAsync(this, deepLink, new DeepLinkHandleSource(DeepLinkHandleSourceType.NOTIFICATION, DeepLinkSourcePlacement.NOTIFICATION)).subscribe();
                // Finishing from inside onCreate makes the platform skip onStart, so the presenter
                // never runs and the deep link replaces the usual splash routing.
                finishAndRemoveTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the POST_NOTIFICATIONS prompt only on Android 13 (TIRAMISU) and newer, only once a
     * presenter exists, and only while the permission is not yet granted; in every other case
     * routing is left untouched.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // presenter.onStop sets its proceed flag to false, so the routing that reset triggers
        // right afterwards does nothing while the dialog is up; onRequestPermissionsResult turns
        // the flag back on and routes.
        presenter.onStop();
        androidx.core.app.ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                notificationRequestCode);
    }

    /**
     * Builds the NOTIFICATION_CLICKED analytics payload from the session id, the current layout's
     * language and the notification's own extras, writing each missing extra as an empty string. A
     * null bundle throws inside the try, so the event is skipped instead of crashing the launch.
     */
    private void logNotificationEvent(Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("language_code", ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode());

            jsonObject.put("notification_layout", bundle.getString("layoutType", ""));
            jsonObject.put("content_title", bundle.getString("contentTitle", ""));
            jsonObject.put("notification_id", bundle.getString("notificationId", ""));
            jsonObject.put("notification_priority", bundle.getString("priority", ""));

            jsonObject.put("cta_texts", bundle.getString("cta_texts", ""));
            jsonObject.put("deeplink_id", bundle.getString("deeplink_id", ""));
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, AnalyticsKeys.NOTIFICATION_CLICKED, "", AnalyticsKeys.KB_NOTIFICATION, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * presenter.onDestroy is the routing trigger here: it picks the target from the stored launch
     * URI or the user's setup state and calls back into one of the navigation methods below.
     */
    private void handleLaunchUri() {
        try {
            if (presenter != null) {
                presenter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * attachView gives the presenter its view for later callbacks, and handleIntent stores the
     * context and launch URI that attach and routing read; both must run before onStart calls into
     * the presenter.
     */
    public void initPresenter() {
        presenter = new SplashPresenter();
        presenter.attachView(this);
        presenter.handleIntent(this, getIntent());
    }

    /**
     * Chosen by the presenter when this keyboard is not the default input method; it opens the
     * keyboard education flow and closes the splash.
     */
    @Override
    public void show2() {
        try {
            InputMethodUtil.openKeyboardEducation(SplashActivity.this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try so the transition is suppressed even if opening the next screen
        // failed.
        overridePendingTransition(0, 0);
    }

    /**
     * Chosen when the keyboard is the default and the user is onboarded: opens HomeActivity,
     * forwarding the launching intent's landing extra (null if absent) and marking the source as
     * splashScreen.
     */
    @Override
    public void update() {
        try {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("from", "splashScreen");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Called back from presenter.onStart. The permission check must run first so that, if a prompt
     * is shown, the proceed flag is already off when handleLaunchUri routes; attach then runs the
     * startup work before routing. An exception in any step skips the steps after it.
     */
    @Override
    public void reset() {
        try {
            requestNotificationPermission();
            presenter.attach(this);
            handleLaunchUri();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a launch URI containing webview from the presenter and opens it in
     * MintBrowserActivity through the web_url extra, replacing the splash.
     */
    @Override
    public void setTitle(String deeplink) {
        try {
            Intent browserIntent = new Intent(this, MintBrowserActivity.class);
            browserIntent.putExtra("web_url", deeplink);
            startActivity(browserIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAskForEnable = false;
        Intent openIntent = getIntent();
        // Notification taps carry a non-zero notification_id; a missing extra reads as 0, so
        // normal launches skip this branch.
        if (openIntent != null && openIntent.getIntExtra("notification_id", 0) != 0) {
            handleNotificationIntent(openIntent);
        }

        // A second launcher start while the task already exists just closes this instance
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // Lets the splash window extend beyond the screen's usual layout limits so the layout can
        // draw edge to edge.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_splash);

        // Recorded on each create that passes the duplicate-launcher check, notification taps
        // included.
        AppPrefs.getInstance().setAppOpenSource("app_icon");
        AppPrefs.getInstance().apply();

        try {
            handleAppLinkData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OnboardingEventLogger.logLaunchedSplash();
    }

    /**
     * Detaches and drops the presenter, which stops its pending referral save. The shared billing
     * client is torn down even when no presenter was ever created, as after an early finish in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        BillingClientLifecycle.getInstance().destroy();
    }

    /**
     * Logs the user's choice for the first permission in the result; an empty result logs nothing.
     * In every case presenter.onPause re-enables the proceed flag and runs routing, so the splash
     * moves on whatever was chosen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == notificationRequestCode) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    NotificationSettingsLogger.logPermissionPopupAction(false, "allow");
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    NotificationSettingsLogger.logPermissionPopupAction(false, "deny");
                }
                presenter.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each start builds a new presenter. Calling onStart on it calls back into reset, which does
     * the startup work and routing, while onResume has no effect.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initPresenter();
        presenter.onResume();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Chosen when the keyboard is the default but onboarding is unfinished: opens
     * UserOnboardingActivity with the same landing and from extras as update.
     */
    @Override
    public void dismiss() {
        try {
            Intent intent = new Intent(SplashActivity.this, UserOnboardingActivity.class);
            intent.putExtra("landing", getIntent().getStringExtra("landing"));
            intent.putExtra("from", "splashScreen");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Returns true on every call, reporting that in-app update handling should be skipped for this
     * screen.
     */
    @Override
    public boolean shouldSkipInAppUpdate() {
        return true;
    }
}
