/*
 * Static helpers for the stories screens. They find a NavController only while a fragment sits at
 * a given destination, abbreviate large counts, pull a deeplinkId query value out of a path, test
 * whether a package is installed, and check or request the legacy storage permissions.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.text.DecimalFormat;
import java.util.Arrays;


public abstract class StoriesUtils {
    public static final NavController findNavControllerAtDestination(Fragment fragment, int destinationId) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        NavController navController = NavHostFragment.findNavController(fragment);
        NavDestination currentDestination = navController.getCurrentDestination();
        // Returns the controller only while the current destination matches destinationId, and
        // null otherwise, so callers can skip navigating once the fragment has moved on.
        return currentDestination != null && currentDestination.getId() == destinationId ? NavHostFragment.findNavController(fragment) : null;
    }

    // Shortens large counts with a suffix, e.g. 1500 -> "1.5k"
    public static final String formatCount(int count) {
        String result;
        if (count < 1000) {
            result = String.valueOf(count);
        } else {
            // The exponent is the whole number of thousands groups: for 2,500,000 it is 2, giving
            // 2.5 and the suffix at index 1, "2.5M". The largest int gives exponent 3, so the
            // suffix string is long enough. Counts below 1000, including negative ones, are
            // returned unchanged.
            int exponent = (int) (Math.log((double) count) / Math.log(1000.0D));
            // The pattern shows at most one decimal digit and drops a trailing zero, so 2000
            // prints as "2k".
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            double value = (double) count;

            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            Object[] args = {decimalFormat.format(value / Math.pow(1000.0D, (double) exponent)), Character.valueOf("kMBTPE".charAt(exponent - 1))};
            result = String.format("%s%c", Arrays.copyOf(args, 2));
            Intrinsics.checkNotNullExpressionValue(result, "format(...)");
        }

        return result;
    }

    public static final String parseDeeplinkId(String path) {
        String result;
        try {
            // The path is expected to carry a query string, so "s?deeplinkId=7" yields "7". The
            // result is null when the parameter is absent or when parsing throws.
            String urlString = "www.stories.example/" + path;
            Uri url = Uri.parse(urlString);
            result = url.getQueryParameter("deeplinkId");
        } catch (Throwable e) {
            result = null;
        }

        return result;
    }

    public static final boolean isPackageInstalled(Context context, String uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        boolean installed;
        PackageManager pm = context.getPackageManager();
        try {
            // The argument named uri is used as a package name, and an absent package makes
            // getPackageInfo throw NameNotFoundException, which is caught and reported as false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    // Storage permissions only need checking up to API 28
    public static final boolean hasStoragePermissions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean granted;
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    return granted;
                }
            }

            granted = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while checking counts as granted, so callers go ahead rather than
            // prompting.
            granted = true;
        }

        return granted;
    }

    public static final void requestStoragePermissions(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The request code comes from BobbleStoriesActivity so its permission-result callback can
        // recognise this request.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, BobbleStoriesActivity.Companion.getStoragePermissionRequestCode());
    }
}
