/*
 * Static helpers for the keyboard app that read device, package, input-field and WorkManager
 * state, and keep several results in preference singletons. Many getters follow one pattern:
 * return the DevicePrefs value when it is non-blank, otherwise read it from the platform, store it
 * with apply and return it. The SSL pinning helpers share SslPinningPrefs: handleCertificateError
 * clears the key flag, and ensureFlagEnabled sets it again. ensureFlagEnabled and showPinningError
 * act only when migrateSslKeyIfNeeded returns false. migrateLegacyData compares the stored version
 * with the installed one, so its database move only happens if it runs before storeAppVersion
 * records the new version.
 */
package com.lorlemex.keyboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.work.WorkInfo;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.eventutils.SslEventUtils;
import com.lorlemex.keyboard.keyboardPrompts.models.FieldType;
import com.lorlemex.keyboard.migration.BigmojiMigrator;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.DirtyPrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.language.ActiveLanguages;
import app.language.LanguageHelper;
import app.migration.EmojiPrefsMigration;
import migrations.LegacyPrefsMigration;
import com.facebook.device.yearclass.YearClass;

/**
 * This class will contain all the helper methods to fetch app info
 */
public abstract class AppHelper {
    /**
     * True when the stored app version code is odd and the device runs API 24 or 25. For example,
     * version 101 on API 25 gives true, and version 100 gives false.
     */
    public static boolean isAffectedBuildFlag() {
        return AppPrefs.getInstance().getAppVersion() % 2 == 1 && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);
    }

    /**
     * Same condition as isAffectedBuildFlag; GifStickerHelper calls this one to stop offering the
     * GIF and sticker feature.
     */
    public static boolean isKnownBuggyBuild() {
        return AppPrefs.getInstance().getAppVersion() % 2 == 1 && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);
    }


    /**
     * Returns true, and records the failure in SslPinningPrefs so the update alerts show, when the
     * throwable's message contains either SSL pinning failure marker. A null
     * throwable or a null message gives false, and any exception during the check is printed and
     * also gives false.
     */
    public static boolean handleCertificateError(Throwable e) {
        try {
            if (e != null && e.getMessage() != null) {
                if (e.getMessage().contains(BobbleConstants.SSL_PINNING_FAILURE_MESSAGE)
                        || e.getMessage().contains(BobbleConstants.SSL_PIN_VERIFICATION_FAILED_MESSAGE)) {
                    // Recorded after any pending migration, so the next migrateSslKeyIfNeeded reads it.
                    SslPinningPrefs prefs = SslPinningPrefs.getInstance();
                    prefs.migrateSslKeyIfNeeded();
                    prefs.setSslKeyEnabled(false);
                    prefs.applyChanges();
                    return true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Blocks the calling thread on the WorkManager future, then reports whether any work tagged
     * jobTag is RUNNING or ENQUEUED. An empty list, or an interrupted or failed lookup, gives
     * false.
     */
    public static boolean hasActiveWork(String jobTag) {
        boolean isActive = false;
        Future<List<WorkInfo>> futureJobInfo = BobbleApp.getWorkManager().getWorkInfosByTag(jobTag);
        try {
            List<WorkInfo> jobInfo = futureJobInfo.get();
            for (WorkInfo workInfo : jobInfo) {
                // Once isActive is set, the OR keeps it true, so the loop only accumulates.
                // Succeeded, failed, blocked and cancelled work never sets it.
                isActive = isActive || workInfo.getState() == WorkInfo.State.RUNNING ||
                        workInfo.getState() == WorkInfo.State.ENQUEUED;
            }
            if (isActive) {
                return true;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Zeroes the stored last-call times for config, sticker packs, config languages and
     * emoji-as-sticker, and turns the SSL key flag back on. It also marks languages updated and
     * empties the font list, then runs the Bigmoji, legacy-prefs and emoji-prefs migrators in that
     * order.
     */
    public static void migrateLegacyData(Context context) {
        ApiCallPrefs.getInstance().setLastConfigCallTimestamp(0L);
        ApiCallPrefs.getInstance().applyChanges();
        EmojiAsStickerPrefs.getInstance().setLastApiCallTime(0L);
        EmojiAsStickerPrefs.getInstance().apply();
        CommonUtils.noop();
        SslPinningPrefs.getInstance().setSslKeyEnabled(true);
        SslPinningPrefs.getInstance().applyChanges();
        ApiCallPrefs.getInstance().setLastStickerPacksCallTimestamp(0L);
        ApiCallPrefs.getInstance().applyChanges();
        // Moves the database only on an upgrade; a stored version of 0 means none was recorded
        // yet, so nothing moves. With stored 120 and installed 125 the move runs; with both at 125
        // it does not.
        if (AppPrefs.getInstance().getAppVersion() != 0 && getVersionCode(context) > AppPrefs.getInstance().getAppVersion()) {
            moveDatabase();
        }
        LanguagePrefs.getInstance().setLanguageUpdated(true);
        LanguagePrefs.getInstance().apply();
        ApiCallPrefs.getInstance().setLastConfigLanguageCallTimestamp(0L);
        ApiCallPrefs.getInstance().applyChanges();
        FontPrefs.getInstance().setFontsList(new ArrayList<>());
        FontPrefs.getInstance().apply();
        new BigmojiMigrator().migrate();
        new LegacyPrefsMigration().migrate();
        new EmojiPrefsMigration().migrate();
    }

    public static void storeDensityBucket(Context context, DisplayMetrics displayMetrics, boolean isLoadedFromSplash) {
        // Low, medium and high density map to 240. Extra-high, extra-extra-high and every other
        // value, such as 640, fall to 320 through default. So 160 dpi gives 240 and 480 dpi gives
        // 320.
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_LOW:
                DevicePrefs.getInstance().setMobileDpiCategory(240);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            default:
                DevicePrefs.getInstance().setMobileDpiCategory(320);
                break;
        }
        // The string follows the stored category: 320 becomes "xhdpi" and 240 becomes "hdpi".
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 320) {
            DevicePrefs.getInstance().setMobileDpiString("xhdpi");
        } else {
            DevicePrefs.getInstance().setMobileDpiString("hdpi");
        }

        // The splash flag is only ever set to true here, so a false argument leaves an earlier
        // true in place.
        if (isLoadedFromSplash) {
            DevicePrefs.getInstance().setDevicePrefLoadedOnSplash(true);
        }
        DevicePrefs.getInstance().apply();
    }

    /**
     * Returns the first time zone id ever stored. Once a non-blank id is saved, later changes to
     * the device zone are not read.
     */
    public static String getOrStoreTimeZoneId() {
        if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getUserTimeZone())) {
            return DevicePrefs.getInstance().getUserTimeZone();
        }
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getID();
        // Only a non-null id is written, so a null default leaves the pref empty and the next call
        // tries again.
        if (ValueUtils.isNotNull(timeZoneId)) {
            DevicePrefs.getInstance().setUserTimeZone(timeZoneId);
            DevicePrefs.getInstance().apply();
        }

        return timeZoneId;
    }

    /**
     * Flips the soft keyboard between shown and hidden through InputMethodManager. Any failure,
     * such as a null service, is printed and ignored.
     */
    public static void toggleKeyboard(Context context) {
        try {
            InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggles on/off the keyboard
            imeManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the installed version code and restarts the per-version open count at 0. If
     * getVersionCode throws, the error is printed and nothing is written.
     */
    public static void storeAppVersion(Context context) {
        try {
            int currentVersion = getVersionCode(context);
            //store the current version in prefs
            AppPrefs.getInstance().setAppVersion(currentVersion);
            AppPrefs.getInstance().setAppOpenCountVersionSpecific(0);
            AppPrefs.getInstance().apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts from true and clears it only when a process at foreground importance lists this app's
     * package. Any exception during the scan also yields true.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isInBackground = true;
        }
        return isInBackground;
    }

    /**
     * Writes the install time only while the stored value is 0, so the first call fixes it and
     * later calls change nothing.
     */
    public static void storeInstallDate() {
        if (AppPrefs.getInstance().getAppInstallDate() == 0L) {
            AppPrefs.getInstance().setAppInstallDate(System.currentTimeMillis());
            AppPrefs.getInstance().apply();
        }
    }


    /**
     * On versions accepted by CommonUtils.isAndroidTOrLater, moves the "mint_keyboard" database
     * from the app's default storage into device-protected storage. Errors are printed and
     * swallowed.
     */
    public static void moveDatabase() {
        try {
            if (CommonUtils.isAndroidTOrLater()) {
                android.content.Context sourceContext = BobbleApp.getInstance();
                android.content.Context targetContext = ContextCompat.createDeviceProtectedStorageContext(BobbleApp.getInstance());
                if (sourceContext != null && targetContext != null) {
                    targetContext.moveDatabaseFrom(sourceContext, "mint_keyboard");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prediction is allowed only in portrait, for general text input that is not a secure field.
     * KeyboardSwitcher must also know the current package, and it must not be the one excluded
     * package. Orientation is checked first, so landscape returns false even with null attributes.
     */
    public static boolean isEligibleForPrediction(InputAttributes inputAttributes, Context context) {
        boolean shouldShowPrediction = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return shouldShowPrediction;
        if (inputAttributes == null)
            return shouldShowPrediction;

        if (!inputAttributes.mIsGeneralTextInput ||
                inputAttributes.isSecureField() ||
                KeyboardSwitcher.getInstance().getCurrentPackageName() == null
                || KeyboardSwitcher.getInstance().getCurrentPackageName().equals("ai.bobble.tools.keyboardmonkey"))
            return shouldShowPrediction;

        shouldShowPrediction = true;

        return shouldShowPrediction;

    }

    /**
     * Stricter than isEligibleForPrediction. Besides landscape, null attributes, non-general input
     * and an unknown or excluded package, it also rejects both password flags, incognito, search
     * and web fields. It does not consult isSecureField.
     */
    public static boolean isPlainTextField(InputAttributes inputAttributes, Context context) {
        boolean shouldShowPrediction = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return shouldShowPrediction;
        if (inputAttributes == null)
            return shouldShowPrediction;

        if (inputAttributes.mIsPasswordField ||
                inputAttributes.mIsPasswordField2 ||
                inputAttributes.mIsIncognito ||
                inputAttributes.mIsSearch ||
                inputAttributes.mIsWeb ||
                !inputAttributes.mIsGeneralTextInput ||
                KeyboardSwitcher.getInstance().getCurrentPackageName() == null
                || KeyboardSwitcher.getInstance().getCurrentPackageName().equals("ai.bobble.tools.keyboardmonkey"))
            return shouldShowPrediction;

        shouldShowPrediction = true;

        return shouldShowPrediction;

    }


    /**
     * Turns the SSL key flag back on unless migrateSslKeyIfNeeded reports true, and writes it with
     * applyChanges.
     */
    public static void ensureFlagEnabled() {
        SslPinningPrefs singleton = SslPinningPrefs.getInstance();
        boolean isMigrated = singleton.migrateSslKeyIfNeeded();
        if (!isMigrated) {
            singleton.setSslKeyEnabled(true);
            singleton.applyChanges();
        }
    }

    /**
     * Gives the given values to utm parameters the url already carries, keeping other parameters
     * and their order. It never adds a utm parameter that is absent; addUtmsInUrl does that. When
     * all three arguments are empty, the url comes back unchanged. Any exception, including one
     * from a null argument, also returns the original url.
     */
    public static String appendUtmParams(String url, String utmSource, String utmCampaign, String utmMedium) {
        try {
            if (utmSource.isEmpty() && utmCampaign.isEmpty() && utmMedium.isEmpty()) {
                return url;
            }

            Uri uri = Uri.parse(url);
            // Clear all existing query parameters
            Uri uriWithoutParams = Uri.parse(url).buildUpon().clearQuery().build();

            Set<String> params = uri.getQueryParameterNames();
            // Each name is re-added once with getQueryParameter, which gives its first value. So
            // "?a=1&a=2&utm_source=old" with source "kb" becomes "?a=1&utm_source=kb". A blank
            // replacement keeps the old value.
            for (String param : params) {
                if (param.equals("utm_source") && ValueUtils.isNotBlank(utmSource)) {
                    uriWithoutParams = uriWithoutParams.buildUpon().appendQueryParameter(param, utmSource).build();
                } else if (param.equals("utm_medium") && ValueUtils.isNotBlank(utmMedium)) {
                    uriWithoutParams = uriWithoutParams.buildUpon().appendQueryParameter(param, utmMedium).build();
                } else if (param.equals("utm_campaign") && ValueUtils.isNotBlank(utmCampaign)) {
                    uriWithoutParams = uriWithoutParams.buildUpon().appendQueryParameter(param, utmCampaign).build();
                } else {
                    uriWithoutParams = uriWithoutParams.buildUpon().appendQueryParameter(param, uri.getQueryParameter(param)).build();
                }
            }

            return uriWithoutParams.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Runs only while isKeyboardHeightModeCalled is false. A font scale above 1.25 selects "tall"
     * and anything else selects "normal", so 1.3 gives tall and 1.25 gives normal. If that matches
     * the stored mode, it returns "" and writes nothing; otherwise it returns the new mode.
     */
    public static String updateKeyboardMode(Context context) {

        if (!SettingPrefs.getInstance().isKeyboardHeightModeCalled()) {
            float fontScale = context.getResources().getConfiguration().fontScale;
            String mode = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
            String newModeMode = fontScale > 1.25 ? "tall" : "normal";
            if (mode.equals(newModeMode)) {
                return "";
            }

            SharedPreferences.Editor editor = AiPrefs.getPreferences(context).edit();
            Intent intent = new Intent();
            intent.setAction("com.settings.changed");

            // The new mode is saved in SettingPrefs, marked dirty under its setting key and copied
            // into AiPrefs as pref_keyboard_mode. Only then is it announced by a broadcast limited
            // to this package, so receivers read the stored values.
            SettingPrefs.getInstance().setKeyboardSelectedHeightMode(newModeMode);
            SettingPrefs.getInstance().applyChanges();

            DirtyPrefs.getInstance().setUserSettingDirty("keyboard_selected_height_mode");
            DirtyPrefs.getInstance().apply();
            editor.putString("pref_keyboard_mode", newModeMode);
            editor.apply();
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return newModeMode;
        }


        return "";
    }

    /**
     * Shows the pinning error view only when migrateSslKeyIfNeeded returns false, the same test
     * ensureFlagEnabled uses. It records the source type and logs the popup event first. It then
     * styles the view for the keyboard, or for an activity in the current dark-mode state.
     */
    public static void showPinningError(CustomSSLPinningErrorView view, boolean fromKeyboard, Context context, String type) {
        SslPinningPrefs singleton = SslPinningPrefs.getInstance();
        boolean isMigrated = singleton.migrateSslKeyIfNeeded();
        if (isMigrated) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.comeFrom(type);
        SslEventUtils.Companion.logExpiryPopupDisplayed(type);

        if (fromKeyboard) {
            view.isKeyboardView();
        } else {
            view.isActivity(CommonUtils.isDarkMode(context));
        }
    }

    /**
     * Returns the installed package's display label, or "" when the package is not found.
     */
    public static String getAppLabel(Context context, String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get app version code
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown own package becomes an unchecked RuntimeException; storeAppVersion
            // catches it, but migrateLegacyData does not.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getCurrentActivityName(Context context) {
        return BobbleApp.getInstance().getCurrentActivityNameOfBobbleApp();
    }

    /**
     * Formats the current moment in the default time zone as eight digits: year, then month, then
     * day. The fixed locale keeps the digit form independent of the device locale.
     */
    public static String getTodayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns the cached launcher package when it is non-blank. Otherwise it asks PackageManager
     * for the default HOME activity and caches its package. If nothing resolves, "" is cached; it
     * is blank, so the next call resolves again.
     */
    public static String getHomePackageName(Context context) {

        String storedLauncherApp = DevicePrefs.getInstance().getCurrentLauncherApp();
        if (ValueUtils.isNotBlank(storedLauncherApp))
            return storedLauncherApp;

        String currentHomePackage = "";

        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        try {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                currentHomePackage = resolveInfo.activityInfo.packageName;
            }
            if (currentHomePackage != null) {
                DevicePrefs.getInstance().setCurrentLauncherApp(currentHomePackage);
                DevicePrefs.getInstance().apply();
            }
        } catch (Exception ignored) {
        }
        return currentHomePackage;
    }

    /**
     * Return extension of a file in given file name
     */
    public static String getFileExtension(String fileName) {
        try {
            // Only '/' splits the input, so all text after the last dot is returned.
            // "a/b/photo.webp" gives "webp", and "img.png?v=2" gives "png?v=2".
            String[] urlParts = fileName.split("/");
            String fileNameWithoutPrams = urlParts[urlParts.length - 1];
            int dotPosition = fileNameWithoutPrams.lastIndexOf('.');
            // A dot in the first or last position does not count, so ".hidden" and "file." fall
            // through to "text". A null name also gives "text", through the caught exception.
            if (dotPosition > 0 && dotPosition < fileNameWithoutPrams.length() - 1) {
                return fileNameWithoutPrams.substring(dotPosition + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "text";
    }

    /**
     * Returns the last segment of the URI path, or "" for null, unparsable or pathless input.
     */
    public static String getFileNameFromUrl(String urlString) {

        if (urlString != null) {
            try {
                URI uri = new URI(urlString);
                String path = uri.getPath();
                // String.split drops trailing empty pieces, so "/a/b/" gives "b". A path of "/"
                // gives no pieces and returns "". An opaque URI has a null path, which throws and
                // is caught.
                String[] segments = path.split("/");
                if (segments.length > 0) {
                    return segments[segments.length - 1]; // Last segment is the filename
                } else {
                    System.out.println("URL does not contain a file name.");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return "";
    }

    /**
     * True when at least one activity can handle an implicit intent that has only this action set.
     */
    public static boolean isIntentResolvable(String intentAction) {
        PackageManager packageManager = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        Intent intent = new Intent(intentAction);
        return intent.resolveActivity(packageManager) != null;
    }


    /**
     * Maps the action bits of the current field's imeOptions to a FieldType key name. Masking with
     * IME_MASK_ACTION drops flag bits, so SEARCH combined with IME_FLAG_NO_EXTRACT_UI still maps
     * to the search key.
     */
    public static String getImeActionName() {

        String imeOptionValue = "";
        try {
            EditorInfo ei = Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo();
            switch (ei.imeOptions & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_SEARCH:
                    imeOptionValue = FieldType.IME_ACTION_SEARCH.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    imeOptionValue = FieldType.IME_ACTION_DONE.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_GO:
                    imeOptionValue = FieldType.IME_ACTION_GO.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    imeOptionValue = FieldType.IME_ACTION_NEXT.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_NONE:
                    imeOptionValue = FieldType.IME_ACTION_NONE.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_PREVIOUS:
                    imeOptionValue = FieldType.IME_ACTION_PREVIOUS.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    imeOptionValue = FieldType.IME_ACTION_SEND.getKeyName();
                    break;
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                    imeOptionValue = FieldType.IME_ACTION_UNSPECIFIED.getKeyName();
                    break;
                // Values outside the listed actions give the default key only when
                // CommonUtils.shouldShowGifSticker accepts the current keyboard package.
                // Otherwise, and on any exception, the result stays "".
                default:
                    if (CommonUtils.shouldShowGifSticker(BobbleKeyboard.packageName)) {
                        imeOptionValue = FieldType.IME_ACTION_DEFAULT.getKeyName();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imeOptionValue;
    }

    /**
     * Returns the first member of the merged dictionary info for the current layout, cast to
     * String. Any failure, including a wrong type, gives "".
     */
    public static String getCurrentPreferenceValue() {
        try {
            return (String) LanguageHelper.getMergedDictInfo(ActiveLanguages.getInstance().getCurrentLayout()).first;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads Build.MANUFACTURER by reflection and caches it. When reflection fails, "unknown" is
     * stored; because it is non-blank, later calls return it instead of reading Build again.
     * getDeviceModel and getDeviceProduct follow the same steps for MODEL and PRODUCT.
     */
    public static String getDeviceManufacturer() {
        if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getDeviceManufacturer()))
            return DevicePrefs.getInstance().getDeviceManufacturer();
        String device_manufacturer = "unknown";
        try {
            Field field = Build.class.getField("MANUFACTURER");
            device_manufacturer = (String) field.get(null);
        } catch (Exception ex) {
        }

        DevicePrefs.getInstance().setDeviceManufacturer(device_manufacturer);
        DevicePrefs.getInstance().apply();

        return device_manufacturer;
    }

    public static String getDeviceModel() {
        if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getDeviceModel())) {
            return DevicePrefs.getInstance().getDeviceModel();
        }
        String deviceModel = "unknown";

        try {
            Field field = Build.class.getField("MODEL");
            deviceModel = (String) field.get(null);
        } catch (Exception ex) {
        }

        DevicePrefs.getInstance().setDeviceModel(deviceModel);
        DevicePrefs.getInstance().apply();

        return deviceModel;
    }

    public static String getDeviceProduct() {
        if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getDeviceProduct()))
            return DevicePrefs.getInstance().getDeviceProduct();

        String device_product = "unknown";
        try {
            Field field = Build.class.getField("PRODUCT");
            device_product = (String) field.get(null);
        } catch (Exception ex) {
        }

        DevicePrefs.getInstance().setDeviceProduct(device_product);
        DevicePrefs.getInstance().apply();

        return device_product;
    }


    /**
     * Returns the element at a uniformly chosen index, or null for a null or empty list. A new
     * Random is created on each call.
     */
    public static Object pickRandomItem(ArrayList assetsList) {

        if (assetsList != null && !assetsList.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(assetsList.size());
            return assetsList.get(index);
        }
        return null;
    }

    /**
     * Caches the first non-blank agent: WebView's default first, then the http.agent system
     * property. Nothing is stored when both are blank or an exception occurs, so "" comes back and
     * the next call retries.
     */
    public static String getUserAgent(Context context) {
        try {
            if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getUserAgent()))
                return DevicePrefs.getInstance().getUserAgent();

            String userAgent = WebSettings.getDefaultUserAgent(context);
            if (ValueUtils.isBlank(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
            if (ValueUtils.isNotBlank(userAgent)) {
                DevicePrefs.getInstance().setUserAgent(userAgent);
                DevicePrefs.getInstance().apply();
                return userAgent;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the name of the first account whose type equals "com.google", ignoring case, in the
     * order AccountManager lists them. Returns "" when there is no such account or no service.
     */
    public static String getGoogleAccountName(Context context) {

        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager == null) {
            return "";
        }
        String accountName = null;

        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (account.type.equalsIgnoreCase("com.google")) {
                accountName = account.name;
                break;
            }
        }

        if (accountName != null) {
            return accountName;
        }

        return "";
    }

    /**
     * Returns the cached device year class as a decimal string, computing it with YearClass.get on
     * first use. If that throws, "" is stored; it is blank, so the next call computes again.
     */
    public static String getDeviceId(Context context) {
        String yearClass = "";
        if (ValueUtils.isNotBlank(DevicePrefs.getInstance().getDeviceYearClass())) {
            return DevicePrefs.getInstance().getDeviceYearClass();
        }

        try {
            yearClass = String.valueOf(YearClass.get(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DevicePrefs.getInstance().setDeviceYearClass(yearClass);
        DevicePrefs.getInstance().apply();


        return yearClass;
    }

    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Any exception from the lookup, not only a missing package, gives false.
     */
    public static boolean isPackageInstalled(String targetPackage) {
        PackageManager pm = BobbleApp.getInstance().getApplicationContext().getPackageManager();

        try {
            pm.getPackageInfo(targetPackage, 0);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public static String getCurrentScreenTag() {
        return getCurrentActivityName(BobbleApp.getInstance());
    }

    /**
     * Asks the running keyboard service to hide its window; nothing happens when KeyboardSwitcher
     * holds no keyboard.
     */
    public static void prepareActivityLaunch(Context context) {
        if (KeyboardSwitcher.getInstance().getBobbleKeyboard() != null) KeyboardSwitcher.getInstance().getBobbleKeyboard().requestHideSelf(0);
    }

    /**
     * Copies the list into an ArrayList for pickRandomItem; null or empty input gives null.
     */
    public static <T> T getRandomItem(List<T> items) {
        return items == null ? null : (T) pickRandomItem(new ArrayList<>(items));
    }

    /**
     * Appends each non-blank utm value without removing existing ones, so "?utm_source=old" with
     * source "kb" becomes "?utm_source=old&utm_source=kb". appendUtmParams replaces values
     * instead.
     */
    public static String addUtmsInUrl(String url, String utmSource, String utmCampaign, String utmMedium) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (ValueUtils.isNotBlank(utmSource)) builder.appendQueryParameter("utm_source", utmSource);
        if (ValueUtils.isNotBlank(utmCampaign)) builder.appendQueryParameter("utm_campaign", utmCampaign);
        if (ValueUtils.isNotBlank(utmMedium)) builder.appendQueryParameter("utm_medium", utmMedium);
        return builder.build().toString();
    }
}
