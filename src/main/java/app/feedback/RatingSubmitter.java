/*
 * Delivers a user's rating along one of two paths, chosen by a device check in CommonUtils. On
 * matching devices it fires the system bug-report intent and also posts the rating as a parameter
 * map through NetworkApi. On all others it opens the in-app feedback activity with the rating in
 * its extras. Instances come only from FeedbackBuilder, and building one stores the title in a
 * static field that the bug-report intent reads. startFromService decides the task flags on
 * whichever intent starts an activity.
 */
package app.feedback;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BobbleFeedbackActivity;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.HashMap;

import app.api2.NetworkApi;
import app.identity.AnonymousIdManager;

public class RatingSubmitter {
    /**
     * Static, so it holds the title from the most recently built instance and is shared by all of
     * them.
     */
    private static String appTitle = null;


    /**
     * b carries startFromService from submitRating.
     */
    private void sendMiuiBugReport(Context context, boolean b) {


        final Intent bugReportIntent = new Intent("miui.intent.action.BUGREPORT");
        bugReportIntent.putExtra("packageName", context.getPackageName());
        bugReportIntent.putExtra("appTitle", appTitle);
        // When starting from a service, NEW_TASK is needed to launch an activity outside an
        // activity context; CLEAR_TASK is added only when the app is not in the foreground, so the
        // task is started afresh.
        if (b) {
            if (!BobbleApp.getInstance().isAppInForeground()) {
                bugReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                bugReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // Starts the activity only if some activity resolves the action; otherwise nothing is
        // launched and no exception is raised.
        if (bugReportIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(bugReportIntent);
        }



    }
    private void sendRatingsFeedback(Context context, int ratings) {
        HashMap<String, String> params = new HashMap<>();
        // The map carries the anonymous instance id, the stored app version, the OS release string
        // (not the API level) and fixed type and device values.
        params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
        params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        params.put("sdkVersion", Build.VERSION.RELEASE);
        params.put("type", "ratings");
        params.put("deviceType", "android");
        // The rating is sent as its decimal string; for example, 4 becomes "4".
        params.put("ratings", String.valueOf(ratings));
        // The map is handed to NetworkApi.sendFeedback with null as the second argument.
        NetworkApi.sendFeedback(params, null);
    }

    public void submitRating(Context context, int rating, boolean startFromService) {
        if (CommonUtils.isMiuiDevice()) {
            sendMiuiBugReport(context, startFromService);
            // Runs after the intent step whether or not a bug-report activity was found.
            sendRatingsFeedback(context, rating);
        } else {
            // Fall back to BobbleFeedbackActivity
            Intent intent = new Intent(context, BobbleFeedbackActivity.class);
            intent.putExtra("feedback_type", "ratings");
            intent.putExtra("feedback_hint_text", context.getString(R.string.please_type_your_feedback));
            intent.putExtra("ratings", rating);
            if (startFromService) {
                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
            // Unlike the bug-report branch, this start is not guarded by a resolveActivity check.
            context.startActivity(intent);
        }
    }

    /**
     * Collects title, body and email through chaining setters; build() passes the builder itself
     * to the private constructor.
     */
    public static class FeedbackBuilder {
        private String title;

        private String body;

        private String email;

        public FeedbackBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public FeedbackBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public RatingSubmitter build() {
            return new RatingSubmitter(this);
        }

        public FeedbackBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    private RatingSubmitter(FeedbackBuilder feedbackBuilder) {
        // Writes the title into the static appTitle, replacing any earlier value.
        appTitle = feedbackBuilder.title;

    }

}
