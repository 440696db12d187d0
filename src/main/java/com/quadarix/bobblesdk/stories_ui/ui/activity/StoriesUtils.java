package com.quadarix.bobblesdk.stories_ui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.i_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.text.DecimalFormat;
import java.util.Arrays;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class StoriesUtils {
    /**
     * Returns the nav controller only when the destination check passes, otherwise null, so
     * callers must handle null.
     */
    public static final androidx.navigation.d_2 findNavControllerAtDestination(Fragment fragment, int destinationId) {
        Intrinsics.g(fragment, "<this>");
        androidx.navigation.d_2 navController = androidx.navigation.fragment.a_2.a(fragment);
        i_2 currentDestination = navController.C();
        return currentDestination != null && currentDestination.t() == destinationId ? androidx.navigation.fragment.a_2.a(fragment) : null;
    }

    // Shortens large counts with a suffix, e.g. 1500 -> "1.5k"
    public static final String formatCount(int count) {
        String result;
        if (count < 1000) {
            result = String.valueOf(count);
        } else {
            // The exponent picks the suffix: 1500 gives 1 ("k"), 2500000 gives 2 ("M"). An int
            // stays below 3e9, so only "k", "M" and "B" are reachable.
            int exponent = (int) (Math.log((double) count) / Math.log(1000.0D));
            // "0.#" keeps at most one decimal, so 1000 prints "1k".
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            double value = (double) count;

            StringCompanionObject stringCompanion = StringCompanionObject.a;
            Object[] args = {decimalFormat.format(value / Math.pow(1000.0D, (double) exponent)), Character.valueOf("kMBTPE".charAt(exponent - 1))};
            result = String.format("%s%c", Arrays.copyOf(args, 2));
            Intrinsics.f(result, "format(...)");
        }

        return result;
    }

    public static final String parseDeeplinkId(String path) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            // The host prefix gives Uri.parse a full path to read the query from. Any exception
            // yields null, and so does a missing deeplinkId parameter.
            String urlString = "www.stories.example/" + path;
            Uri url = Uri.parse(urlString);
            result = Result.constructor_impl(url.getQueryParameter("deeplinkId"));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }

        return (String) (Result.isFailure_impl(result) ? null : result);
    }

    /**
     * uri holds a package name. Any exception from the lookup, including an unknown package, gives
     * false.
     */
    public static final boolean isPackageInstalled(Context context, String uri) {
        Intrinsics.g(context, "context");
        Intrinsics.g(uri, "uri");
        boolean installed;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, 1);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    // Storage permissions only need checking up to API 28
    public static final boolean hasStoragePermissions(Context context) {
        Intrinsics.g(context, "context");
        boolean granted;
        try {
            // A missing read or write permission returns false. From API 29 on no check is made
            // and the result is true.
            if (Build.VERSION.SDK_INT <= 28) {
                if (androidx.core.content.a_2.a(context, "android.permission.READ_EXTERNAL_STORAGE") != 0 || androidx.core.content.a_2.a(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    granted = false;
                    return granted;
                }
            }

            granted = true;
        } catch (Exception e) {
            e.printStackTrace();
            granted = true;
        }

        return granted;
    }

    public static final void requestStoragePermissions(Activity activity) {
        Intrinsics.g(activity, "activity");
        // Both permissions are requested on every API level. The result comes back under the
        // activity's storage request code.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, BobbleStoriesActivity.Companion.getSTORAGE_PERMISSION_REQUEST_CODE());
    }
}
