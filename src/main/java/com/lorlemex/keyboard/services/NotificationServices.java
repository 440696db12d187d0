/*
 * Runs notification actions as background work. NotificationBroadcastReceiver enqueues each intent
 * here, and onHandleWork reads its "action" extra and starts the matching screen or view intent,
 * built from extras such as URLs, landing names and ids. After the deep-link and themes branches,
 * or when no action matches, it also cancels notification 8888; every other branch returns before
 * that step.
 */
package com.lorlemex.keyboard.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.lorlemex.keyboard.ui.splash.SplashActivity;
import com.lorlemex.keyboard.util.Logger;

public class NotificationServices extends JobIntentService {

    public static final String TAG = "NotificationServices";

    /**
     * Every intent for this service is queued under the same job id, as JobIntentService requires
     * for work aimed at one class.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, NotificationServices.class, NOTIFICATION_SERVICE_JOB_ID, work);
    }

    private static final int NOTIFICATION_SERVICE_JOB_ID = 1002;

    /**
     * This method accept the intent data and launch corresponding activity
     */

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing action skips every branch and goes straight to the final notification cancel.
        String action = intent.getStringExtra("action");
        Logger.logDebug(TAG, "action  = " + action);

        // String.matches needs a whole-string regex match, and none of these action literals
        // contain regex metacharacters, so each test acts like an equality check.
        if (action != null && action.matches("update")) {
            Uri sParamParseableCat = Uri
                    .parse("https://play.google.com/store/apps/details?id=com.lorlemex.keyboard");
            String full_url = intent.getStringExtra("app_url");
            Uri store_uri;
            // Uses the "app_url" extra when present; otherwise it opens the default store page
            // URI.
            if (full_url != null) {
                store_uri = Uri.parse(full_url);
            } else {
                store_uri = sParamParseableCat;
            }

            Intent updateIntent = new Intent(Intent.ACTION_VIEW, store_uri);
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(updateIntent);
            return;

        } else if (action != null && action.matches("rate_on_play_store")) {
            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            Intent ratingIntent = new Intent(currentContext, HomeActivity.class);
            ratingIntent.putExtra("open_extra_view", "open_rate_dialog");
            // CLEAR_TASK together with NEW_TASK replaces the app's existing task with the new
            // screen.
            ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(ratingIntent);
            return;

        } else if (action != null && action.matches("webview")) {
            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            // The URL is passed on even if it is null; only the open_in_browser branch checks it.
            String url = intent.getStringExtra("web_url");
            Intent webViewIntent = new Intent(currentContext, MintBrowserActivity.class);
            webViewIntent.putExtra("web_url", url);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(webViewIntent);
            return;
        } else if (action != null && action.matches("open_in_browser")) {
            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            String url = intent.getStringExtra("web_url");
            // A null URL returns early, which also skips the final notification cancel.
            if (url == null) {
                return;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentContext.startActivity(browserIntent);
            return;
        }else if (action != null && action.matches("app_launch")) {
            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            Intent webViewIntent = new Intent(currentContext, SplashActivity.class);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(webViewIntent);
            return;
        }else if (action != null && action.matches("app_launch_from_boot_notification")) {
            Context currentContext = BobbleApp.getInstance().getApplicationContext();

            NotificationManager mNotifyMgr = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                // Clears notification 1020, then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS limited to
                // this package before opening the splash screen.
                mNotifyMgr.cancel(1020);
            }

            Intent closeNotificationIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            closeNotificationIntent.setPackage(currentContext.getPackageName());
            currentContext.sendBroadcast(closeNotificationIntent);

            Intent webViewIntent = new Intent(currentContext, SplashActivity.class);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(webViewIntent);
            return;
        }else if (action != null && action.matches("app_launch_with_deep_link")) {

            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            String landing = intent.getStringExtra("landing");
            // A missing id defaults to 0 and is forwarded together with the landing name.
            long websiteId = intent.getLongExtra("id", 0);
            Intent webViewIntent = new Intent(currentContext, HomeActivity.class);
            webViewIntent.putExtra("id", websiteId);
            webViewIntent.putExtra("landing", landing);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(webViewIntent);

        }else if (action != null && action.matches("themes")) {

            Context currentContext = BobbleApp.getInstance().getApplicationContext();
            String landing = intent.getStringExtra("landing");
            // A missing themeId defaults to 0.
            Long id = intent.getLongExtra("themeId", 0);
            Intent webViewIntent = new Intent(currentContext, HomeActivity.class);
            webViewIntent.putExtra("landing", landing);
            webViewIntent.putExtra("themeId", id);
            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            currentContext.startActivity(webViewIntent);

        }


        // Reached only after the deep-link or themes branches, or when no action matched. A
        // failure while cancelling is printed and ignored.
        try {
            NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyMgr != null) {
                mNotifyMgr.cancel(8888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
