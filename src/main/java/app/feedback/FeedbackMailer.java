/*
 * Gathers app and device details into a feedback body and passes it to RatingSubmitter along with
 * a recipient address and the app name as the title. RatingSubmitter then chooses how the rating
 * is delivered. sendFeedback is the only public entry, and it builds the body fresh on each call.
 */
package app.feedback;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class FeedbackMailer {

    /**
     * Looks up this package's own PackageInfo; returns an empty string when the lookup throws
     * NameNotFoundException.
     */
    private static String getVersionName(Context context) {

        String versionName = "";

        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    private static String buildFeedbackBody(Context context){

        // Starts with two blank lines and a ruled header; each later line joins a label string
        // resource directly to its value with nothing between them. Location and language are the
        // configured locale's country and language names, and the system version is the numeric
        // API level.
        return "\n\n"
                + "-----------------------------------------------------------\n"
                + getResourceText(context, R.string.feedback_send_email_body_extra_info) + "\n"
                + "-----------------------------------------------------------\n"
                + getResourceText(context, R.string.info_app_version) + getVersionName(context) + "\n"
                + getResourceText(context, R.string.info_app_package_name) + context.getPackageName() + "\n"
                + getResourceText(context, R.string.info_product) + Build.MODEL + "\n"
                + getResourceText(context, R.string.info_location) + context.getResources().getConfiguration().locale.getDisplayCountry() + "\n"
                + getResourceText(context, R.string.info_language) + context.getResources().getConfiguration().locale.getDisplayLanguage() + "\n"
                + getResourceText(context, R.string.info_system) + "Android" + "\n"
                + getResourceText(context, R.string.info_system_version) + Build.VERSION.SDK_INT + "\n";
    }

    /**
     * Returns the resource as a CharSequence; the string concatenation in buildFeedbackBody turns
     * it into plain text.
     */
    private static CharSequence getResourceText(Context context, int resId) {
        return context.getResources().getText(resId);
    }

    public static void sendFeedback(Context context, int ratings, boolean startFromService) {

        // Builds a RatingSubmitter through its builder and passes the rating and startFromService
        // straight on to submitRating.
        new RatingSubmitter.FeedbackBuilder()
                .setEmail("feedback@support.example")
                .setBody(buildFeedbackBody(context))
                .setTitle((String) getResourceText(context, R.string.app_name))
                .build().submitRating(context, ratings, startFromService);
    }

}
