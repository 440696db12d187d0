/*
 * Static helpers for the ad code: build and device classification from system properties, region
 * and locale lookup, a cached device id, reflective calls into the ad SDK and a system settings
 * class, and the personalized-ad decision. The static fields are shared state. prefs and
 * prefsEditor are opened from the application context by whichever preference method runs first.
 * cachedDeviceId is filled by fetchAndCacheDeviceId. personalizedAdCache and lastCheckTime
 * throttle reads of the system setting. isPersonalizedAdAllowed combines the stored user
 * preference with that system setting, and the preference is checked first.
 */
package app.ads.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import app.logging.Logger;
import app.logging.ProcessUtil;
import crypto.CryptoHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import deviceid.DeviceIdProvider;

/**
 * Class for helper methods
 */
public abstract class CommonUtils {



    /**
     * Created together with prefs on the first save and reused afterwards; each save uses apply(),
     * which updates memory at once and writes to disk in the background.
     */
    private static SharedPreferences.Editor prefsEditor;

    /**
     * The "personal_ad_info" file, opened lazily by either the save or the get method; once it is
     * set, the context passed to getPersonalizedAdPreference is no longer used.
     */
    private static SharedPreferences prefs;

    /**
     * Written only by fetchAndCacheDeviceId; while it is null or empty, getAdvertisingId fetches
     * the id again on every call.
     */
    private static String cachedDeviceId;

    /**
     * Epoch millis of the last system-setting read; starting at 0 means the first allowed check
     * always reads the setting, because now minus 0 exceeds 900000.
     */
    private static long lastCheckTime = 0;

    private static ArrayList pendingCallbacks = new ArrayList();
    private static AtomicInteger idCounter = new AtomicInteger(666666);
    private static volatile boolean adsEnabled = true;
    /**
     * Null until setDarkMode is called, so getDarkMode can report "never set"; volatile makes a
     * write visible to other threads.
     */
    private static volatile Boolean darkMode = null;

    private static final Set gdprCountries = new HashSet(Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE",
            "SI", "SK"
    ));
    /**
     * Last value returned by isPersonalizedAdEnabled, reused by isPersonalizedAdAllowed between
     * refreshes.
     */
    private static boolean personalizedAdCache = true;

    /**
     * Returns if build is a release build or not
     *
     * @return true if it is release, debug otherwise
     */
    private static boolean isReleaseBuild() {
        // True only for Build.TYPE "user" when the incremental version does not match the internal
        // pattern; getBuildType checks alpha and internal before this.
        return "user".equals(Build.TYPE) && !isInternalBuild();
    }


    /**
     * @param unitId unit id
     * @return true if placement is native ad else false
     */
    public static boolean isNativeBannerExtended(String unitId) {
        // Takes the text before the first underscore: "mpnb_123" and plain "mpnb" both give true,
        // "_mpnb" gives an empty prefix and false. Any unit id accepted by isNativeBanner is
        // accepted here too, since its two prefixes are in this list.
        try {
            ArrayList<String> nativeBannerKeylist = new ArrayList<>();
            nativeBannerKeylist.add("fbnb");
            nativeBannerKeylist.add("mtnb");
            nativeBannerKeylist.add("abnb");
            nativeBannerKeylist.add("minb");
            nativeBannerKeylist.add("mpnb");
            nativeBannerKeylist.add("ydnb");
            if (TextUtils.isEmpty(unitId) == false) {
                String[] parts = unitId.split("_");
                // A string made only of underscores, such as "__", splits into a zero-length
                // array, so this check avoids reading parts[0].
                if (parts.length > 0) {
                    return nativeBannerKeylist.contains(parts[0]);
                }
            }

        } catch (Exception e) {
            Logger.verbose("Commons", "isNativeBanner exception : " + e.getMessage());
        }
        return false;
    }

    public static void setDarkMode(Boolean isDarkMode) {
        darkMode = isDarkMode;
        // darkMode is stored before the SDK call, so getDarkMode reflects the new value even when
        // that call fails and returns false.
        applyDarkModeToAdSdk(isDarkMode);
    }

    /**
     * Builds a fresh AdGlobalSdk through its declared no-argument constructor and calls its
     * declared setDarkMode(Boolean) on that instance, with both made accessible. A missing
     * constructor or method, or a failure inside the call, is caught and logged, and the result is
     * false. A null isDarkMode is passed through as a null argument.
     */
    private static boolean applyDarkModeToAdSdk(Boolean isDarkMode) {
        try {
            // the value is not used; only the field is read
            int apiVersion = AdGlobalSdk.API_VERSION;
            Constructor<AdGlobalSdk> constructor = AdGlobalSdk.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            Method method = AdGlobalSdk.class.getDeclaredMethod("setDarkMode", new Class[]{Boolean.class});
            method.setAccessible(true);
            method.invoke(constructor.newInstance(), new Object[]{isDarkMode});
            return true;
        } catch (Exception e) {
            Logger.verboseThrowable("Commons", "Columbus version mismatch!", e);
            return false;
        }
    }

    /**
     * val is unboxed by putBoolean, so a null val throws NullPointerException. With no editor and
     * a null context or application context, nothing is saved and no error is raised.
     */
    public static void savePersonalizedAdPreference(Context context, Boolean val) {
        if (prefsEditor != null) {
            prefsEditor.putBoolean("key_personal_ad", val);
            prefsEditor.apply();
        } else if (context != null && context.getApplicationContext() != null) {
            prefs = context.getApplicationContext().getSharedPreferences("personal_ad_info", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("key_personal_ad", val);
            prefsEditor.apply();
        }

    }

    public static void setAdsEnabled(boolean isEnabled) {
        adsEnabled = isEnabled;
    }

    /**
     * A generic method to create an instance of class by className
     *
     * @param className     className of the class
     * @param classOfGeneric common parent of the class
     * @return instance of the class
     */
    public static Object createInstance(String className, Class classOfGeneric) {
        // Returns null on any failure: an unknown class name, a class that is not a subtype of
        // classOfGeneric (asSubclass throws), no no-argument constructor, or one that cannot be
        // accessed, because setAccessible is not called. Callers must check for null.
        try {
            Class subClass = Class.forName(className).asSubclass(classOfGeneric);
            Constructor con = subClass.getDeclaredConstructor(new Class[]{});
            return con.newInstance();
        } catch (Exception e) {
            Logger.warn("Commons", e.toString());
        }
        return null;
    }

    /**
     * Decrypts a string
     *
     * @param encryptedString string to decrypted
     * @return decrypted string
     */
    public static String decryptString(String encryptedString) {
        // Decodes the text with StringLookup.decode, decrypts the bytes with the shared
        // CryptoHelper instance, and builds the result with the platform default charset. Any
        // exception prints a stack trace and gives null.
        try {
            CryptoHelper cipherProvider = CryptoHelper.getInstance();
            byte[] bytes = StringLookup.decode(encryptedString);
            byte[] decryptedBytes = cipherProvider.decrypt(bytes);
            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the package name of the app
     *
     * @param context context to fetch the package name
     * @return package name of the app
     */
    public static String getAppPackageName(Context context) {
        // A null context or a PackageManager failure is caught inside the try, so the result is ""
        // instead of an exception.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            Logger.verboseThrowable("Commons", "stackError", e);
        }
        return "";
    }

    /**
     * Returns the version code of the app
     *
     * @param context context to fetch the version code
     * @return version code of the app
     */
    public static int getAppVersionCode(Context context) {
        // Reads the int versionCode of the app's own package; any failure, including a null
        // context, gives 0.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Logger.verboseThrowable("Commons", "stackError", e);
        }

        return 0;
    }

    /**
     * Concatenates the given strings
     *
     * @return the joined string
     */
    public static String concatStrings(String... results) {
        // A null or empty array gives ""; null elements are appended as the text "null", so
        // concatStrings("a", null) is "anull".
        StringBuilder builder = new StringBuilder();
        int len;
        if (results != null && (len = results.length) > 0) {
            for (int i = 0; i < len; i++) {
                builder.append(results[i]);
            }
        }
        return builder.toString();
    }


    /**
     * The order of checks decides the label: an "_alpha" mod_device gives "alpha" even if the
     * incremental version also matches the internal pattern. A userdebug build with a non-matching
     * incremental version falls through to "unknown".
     */
    public static String getBuildType() {
        if (isAlphaBuild()) {
            return "alpha";
        } else if (isInternalBuild()) {
            return "development";
        } else if (isReleaseBuild()) {
            return "stable";
        }
        return "unknown";
    }


    /**
     * Returns the first label when isMiui is true and "gp" otherwise.
     */
    public static String getRomName() {
        if (isMiui()) {
            return "miui";
        } else {
            return "gp";
        }
    }

    public static String getMiuiVersion() {
        // "unknown" is also returned when the reflective SystemProperties call fails.
        return getSystemProperty("ro.build.version.incremental", "unknown");
    }

    public static String getDeviceModel() {
        return getSystemProperty("ro.product.model", "unknown");
    }

    /**
     * Tries the region system property first. If that is empty, it uses the country of the first
     * default LocaleList entry (API 24 and up), then the country of Locale.getDefault(), and
     * finally "unknown". Each step is needed because a language-only locale has an empty country.
     */
    public static String getRegion() {
        String region = getSystemPropertyOrEmpty("ro.miui.region");
        if (TextUtils.isEmpty(region)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = LocaleList.getDefault();
                if (locales.size() > 0) {
                    region = locales.get(0).getCountry();
                }
            }
            if (TextUtils.isEmpty(region)) {
                region = Locale.getDefault().getCountry();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = "unknown";
        }
        return region;
    }


    /**
     * Uses the cached id when it is non-empty; otherwise it fetches it, and a null context then
     * gives "" without touching the cache.
     */
    public static String getAdvertisingId(Context context) {
        return TextUtils.isEmpty(cachedDeviceId) ? fetchAndCacheDeviceId(context) : cachedDeviceId;
    }

    public static String getCountryCode(Context context) {
        Locale locale = getLocale(context);
        // getLocale falls back to Locale.getDefault() in every null case, so the null branch here
        // is only a guard.
        return locale != null ? locale.getCountry() : null;
    }

    public static String getLanguageCode(Context context) {
        Locale locale = getLocale(context);
        return locale != null ? locale.getLanguage() : null;
    }

    /**
     * Prefers the primary locale of the context's resource configuration. A null context, null
     * resources, null configuration or null locale all fall back to the JVM default locale.
     */
    private static Locale getLocale(Context context) {
        Locale configuredLocale = null;
        if (context == null) {
            configuredLocale = Locale.getDefault();
        } else {
            Resources res = context.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                configuredLocale = config != null ? config.locale : null;
                if (configuredLocale == null) {
                    configuredLocale = Locale.getDefault();
                }
            } else {
                configuredLocale = Locale.getDefault();
            }
        }
        return configuredLocale;
    }

    public static Boolean getDarkMode() {
        return darkMode;
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();
        try {
            // The main process is named after the package, so a secondary process such as
            // "com.example:remote" gives false; a null process name also gives false through
            // equals.
            return packageName.equals(ProcessUtil.getProcessName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the static isPersonalizedAdEnabled(ContentResolver) of a settings class looked up by
     * name. It returns false only when that call returns Boolean.FALSE. A missing class or method,
     * a class with no declared methods, a non-Boolean result, or a null result (its toString
     * throws and is caught) all give true.
     */
    private static boolean isPersonalizedAdEnabled(Context context) {
        try {
            Class<?> adClass = Class.forName("android.provider.MiuiSettings$Ad");

            Method[] methods = adClass.getDeclaredMethods();

            if (methods.length == 0) {

                Logger.info("Commons", "No get systemPersonalizedAdEnabled");
                Logger.info("Commons", "isPersonalizedAdEnabled: true");
                return true;

            } else {

                Method getAdMethod = adClass.getDeclaredMethod("isPersonalizedAdEnabled", new Class[]{ContentResolver.class});
                Object personalized = getAdMethod.invoke(null, context.getContentResolver());
                Logger.infoParts("Commons", "isPersonalizedAdEnabled: ", personalized.toString());
                if (personalized instanceof Boolean) {
                    return ((Boolean) personalized).booleanValue();
                }
                return true;

            }

        } catch (Exception e) {
            Logger.verboseThrowable("Commons", "isPersonalizedAdEnabled exception: ", e);
            return true;
        }
    }


    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection; any lookup or invocation
     * failure returns defaultValue directly.
     */
    private static String getSystemProperty(String propertyName, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, propertyName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Single-argument variant of the reflective get; any failure gives "".
     */
    private static String getSystemPropertyOrEmpty(String propertyName) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            return (String) method.invoke(null, propertyName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Always asks DeviceIdProvider again and overwrites the cache, even when an id is already
     * cached. A null context returns "" and leaves the cache unchanged.
     */
    public static String fetchAndCacheDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        cachedDeviceId = DeviceIdProvider.getDeviceId(context);
        return cachedDeviceId;
    }


    private static boolean isAlphaBuild() {
        // The "" default makes contains return false when the property is missing.
        return getSystemProperty("ro.product.mod_device", "").contains("_alpha");
    }

    private static boolean isInternalBuild() {
        String incremental = Build.VERSION.INCREMENTAL;
        return !TextUtils.isEmpty(incremental)
                && incremental.matches("\\d+\\.\\d+\\.\\d+(-internal)?");
    }

    public static boolean isMiui() {
        // TextUtils.isEmpty treats both a null and an empty property value as not set.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", null));
    }

    /**
     * Same prefix rule as isNativeBannerExtended, but only two prefixes are accepted.
     */
    public static boolean isNativeBanner(String unitId) {
        try {
            ArrayList<String> nativeBannerKeylist = new ArrayList<>();
            nativeBannerKeylist.add("fbnb");
            nativeBannerKeylist.add("mtnb");
            if (TextUtils.isEmpty(unitId) == false) {
                String[] parts = unitId.split("_");
                if (parts.length > 0) {
                    return nativeBannerKeylist.contains(parts[0]);
                }
            }


        } catch (Exception e) {
            Logger.verbose("Commons", "isNativeBanner exception : " + e.getMessage());
        }
        return false;
    }

    public static boolean isPersonalizedAdAllowed(Context ctx) {
        // When the user preference is off, this returns false at once, without reading the system
        // setting and without changing the cache or timestamp.
        if (!getPersonalizedAdPreference(ctx)) {
            Logger.info("Commons", "isPersonalizedAdEnabled: false");
            return false;
        } else if (System.currentTimeMillis() - lastCheckTime > 900000L) {
            // the system setting is re-read at most once every 15 minutes
            personalizedAdCache = isPersonalizedAdEnabled(ctx);
            // Stamped after the read, so the next refresh comes 900000 ms after this read
            // finishes. For example, checks 10 minutes later reuse the cache, and one 16 minutes
            // later reads the setting again.
            lastCheckTime = System.currentTimeMillis();
        }
        return personalizedAdCache;
    }

    /**
     * Defaults to true when the key is absent, or when prefs is not open yet and the context or
     * application context is null.
     */
    public static Boolean getPersonalizedAdPreference(Context context) {
        boolean personalizedValue = true;
        if (prefs != null) {
            personalizedValue = prefs.getBoolean("key_personal_ad", true);
            return personalizedValue;
        } else if (context != null && context.getApplicationContext() != null) {
            prefs = context.getApplicationContext().getSharedPreferences("personal_ad_info", Context.MODE_PRIVATE);
            personalizedValue = prefs.getBoolean("key_personal_ad", true);
            return personalizedValue;
        }

        return true;

    }


}
