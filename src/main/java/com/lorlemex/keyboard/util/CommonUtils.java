/*
 * Static helpers used across the keyboard: device and OS checks, measuring the last character
 * cluster of typed text, cooldown throttles, analytics and crash-reporting setup, referral
 * parsing, sticker file handling and sharing through Android intents, and background work
 * scheduling. The class is abstract and every member is static, so it is used without instances;
 * its shared state includes the elapsed-time stamps that the cooldown checks read and overwrite,
 * plus values kept in preference singletons. Sticker paths are built from the private directory
 * that setupAppDirectories stores in AppPrefs, so that setup must run before sticker files are
 * written or looked up. Sharing goes from shareSticker through the uri helpers into
 * shareStickerToApp, which first tries the host's own sticker or GIF share and only then builds an
 * intent. Most methods catch their own exceptions and fall back to false, null, an empty string or
 * doing nothing.
 */
package com.lorlemex.keyboard.util;

import ai.mint.keyboard.R;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.os.UserManagerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripLayout;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.PermissionCheckerActivity;
import com.lorlemex.keyboard.backoff.ExponentialBackoffConfigLoader;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.event.FirebaseEventLogger;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.ReferralPrefs;
import com.lorlemex.keyboard.preferences.SuggestionStripPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.lorlemex.keyboard.worker.SyncEventsWorker;
import com.lorlemex.keyboard.worker.WorkStateUtils;
import com.lorlemex.keyboard.worker.WorkerTags;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils;

import analytics2.ErrorEventLogger;
import emoji.prefs.EmojiBarHelper;
import app.language.ActiveLanguages;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import app.api2.NetworkApi;
import app.prompt.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;
import com.androidnetworking.common.Priority;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class CommonUtils {

    /**
     * Cooldown stamps start at class-load time, so each cooldown check returns false until its own
     * window has passed after the class first loads; for example isActionCooldownElapsed called
     * 500 ms after loading returns false. Each check reads and rewrites only its own stamp, so the
     * throttles are independent of one another.
     */
    private static long lastActionElapsed = SystemClock.elapsedRealtime();
    private static long lastShortActionElapsed = SystemClock.elapsedRealtime();
    private static long lastPromptElapsed = SystemClock.elapsedRealtime();
    private static long lastRefreshElapsed = SystemClock.elapsedRealtime();
    private static long lastEventElapsed = SystemClock.elapsedRealtime();

    private static BreakIterator characterBreakIterator = BreakIterator.getCharacterInstance();

    /**
     * Boxes each int into a raw List; a null or empty array yields a new empty list, never null.
     */
    public static List toIntegerList(int[] arr) {
        List intList = new ArrayList();
        if (arr != null && arr.length > 0) {
            for (int value : arr)
                intList.add(value);
        }
        return intList;
    }

    /**
     * Returns false before BobbleApp.isUserUnlocked is set, for a null context, and for an
     * Activity that is destroyed or finishing; any other non-null Context, such as a service or
     * the application, passes. isContextValid and isValidContext delegate here.
     */
    public static boolean isContextUsable(Context context) {
        DebugLog.logDebug("Utils","BobbleApp isUserUnlocked " + BobbleApp.isUserUnlocked);
        if (!BobbleApp.isUserUnlocked) return false;
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing())
                return false;
        }
        return true;
    }

    /**
     * Counts pieces after splitting on runs of whitespace, so an empty string counts as 1 and
     * leading whitespace adds an empty first piece: "  hi there" splits into "", "hi", "there" and
     * returns 3.
     */
    public static int getWordCount() {
        String text = AcidTextHolder.getInstance().getText();
        return (text.split("\\s+")).length;
    }

    public static boolean isAndroidOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Walks backwards from the end of text, adding the UTF-16 units of each code point and
     * continuing through zero-width joiners and modifier code points until it reaches a code point
     * that is neither. For "a" followed by one surrogate-pair emoji it consumes the pair (count
     * 2), sees 'a' is not a joiner, and returns 2. For a thumbs-up plus a skin-tone modifier (4
     * units) the modifier keeps the loop going, the base pair is consumed, offset drops below 0
     * and it returns 4. Empty text returns 0; any exception, such as null text, returns 1.
     */
    public static int countGraphemes(String text, boolean shouldAddLastWordCount) {
        try {
            // Flag sequences are sized as a whole first, because a regional-indicator pair or a
            // tag sequence would otherwise be stopped after its last code point.
            int emojiSequenceLength = getEmojiSequenceLength(text);
            if (emojiSequenceLength != -1) {
                return emojiSequenceLength;
            }
            int offset = text.length() - 1;
            int count = 0;
            while (offset >= 0) {
                int codePointLen;
                // A high surrogate just before offset means offset sits on the low half of a pair,
                // so two units are consumed at once.
                if (offset >= 1 && Character.isHighSurrogate(text.charAt(offset - 1))) {
                    codePointLen = 2;
                } else {
                    codePointLen = 1;
                }
                int codePoint = text.charAt(offset);
                // The full code point is rebuilt from the pair so the range checks in
                // isEmojiJoinerOrModifier see the real value rather than a lone surrogate.
                if (Character.isLowSurrogate((char) codePoint) && offset >= 1) {
                    codePoint = Character.codePointAt(text, offset - 1);
                } else if (Character.isHighSurrogate((char) codePoint)) {
                    codePoint = Character.codePointAt(text, offset);
                }
                offset -= codePointLen;
                count += codePointLen;

                // Reaching the start of the text ends the walk with everything consumed so far,
                // without adding the last-word length.
                if (offset < 0) {
                    return count;
                }
                // Zero width joiner binds the previous character to this one
                if (Character.codePointAt(text, offset) == 8205) {
                    --offset;
                    ++count;
                    continue;
                }
                // Stops at the first consumed code point that is not a modifier; when requested it
                // then adds getLastWordLength of the whole text, counted separately from the units
                // consumed here.
                if (!isEmojiJoinerOrModifier(codePoint)) {
                    if (shouldAddLastWordCount)
                        count += getLastWordLength(text);
                    return count;
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * Compares Build.MANUFACTURER with the literal in the code, ignoring case; many of the short
     * boolean helpers near the end of the class return this same result.
     */
    public static boolean isXiaomi(){
        String manufacturer = Build.MANUFACTURER;
        if(manufacturer != null && manufacturer.equalsIgnoreCase("xiaomi")){
            return true;
        }
        return false;
    }

    /**
     * Needs a non-empty, even-length string of hex digits; every two digits become one byte and
     * the bytes are read as big-endian UTF-16, so "0041" gives bytes 0x00 and 0x41 and decodes to
     * "A". Odd length, a non-hex character or an empty string returns "".
     */
    public static String decodeHexString(String text) {
        try {
            if (!text.matches("[0-9A-Fa-f]+") || text.length() % 2 != 0) {
                return "";
            }
            int byteLen = text.length() / 2;
            byte[] utf16Bytes = new byte[byteLen];
            for (int i = 0; i < byteLen; i++) {
                int start = i * 2;
                String oneCharHex = text.substring(start, start + 2);
                // parseInt yields 0 to 255 and the cast keeps the low eight bits, so "FF" becomes
                // byte -1 with the same bit pattern.
                utf16Bytes[i] = (byte) Integer.parseInt(oneCharHex, 16);
            }
            return new String(utf16Bytes, StandardCharsets.UTF_16BE);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Gives the device check as 1 or 0 for places that need a number rather than a boolean.
     */
    public static final int getXiaomiFlag() {
        return isXiaomi() ? 1 : 0 ;
    }

    /**
     * Returns null for an empty set. Otherwise it holds one JsonObject per non-null key, each filled by
     * the modifier and passed to add. An exception stops the loop and the items added so far are
     * returned.
     */
    public static JsonArray buildEventJson(Set set, BobbleEvent.JsonObjectModifier jsonObjectModifier) {
        JsonArray jsonArr = null;
        try {
            for (Object obj : set) {
                // The cast assumes String elements; anything else throws and ends the loop.
                String key = (String) obj;
                // The array is created on the first element whether or not its key is null, so a
                // non-empty set whose keys are all null returns an empty array, not null.
                if (jsonArr == null) {
                    jsonArr = new JsonArray();
                }
                if (key != null) {
                    com.google.gson.JsonObject eventJson = new com.google.gson.JsonObject();
                    jsonObjectModifier.populate(key, eventJson);
                    jsonArr.add(eventJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Reads the asset into a buffer sized by available() with a single read call and decodes it as
     * UTF-8; on IOException it returns null.
     */
    public static String readAssetAsString(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Skips trailing whitespace, then counts the UTF-16 units of the final non-whitespace run:
     * "hello world  " gives 5, all-whitespace or null text gives 0.
     */
    private static int getLastWordLength(String text) {
        int length = 0;

        if (text == null) {
            return length;
        }

        try {
            int index = text.length() - 1;

            // Skip trailing spaces
            while (index >= 0 && Character.isWhitespace(text.charAt(index))) {
                index--;
            }

            // Count characters in the last word
            while (index >= 0 && !Character.isWhitespace(text.charAt(index))) {
                length++;
                index--;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return length;
    }

    public static void logError(String tag, Exception exception) {

    }

    /**
     * Hashes the bytes of message in the platform default charset. BigInteger with signum 1 keeps
     * the digest positive, but toString(16) drops leading zero digits, so a digest starting with
     * 0x0f prints 31 characters and gets one '0' prepended to reach 32. If the digest step throws,
     * the empty builder gives "".
     */
    public static String md5Hex(String message) {

        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            byte[] digest = md.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            builder = new StringBuilder(bigInt.toString(16));

            // Zero pad to the full 32 chars.
            while (builder.length() < 32) {
                builder.insert(0, "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Records the throwable in Crashlytics only when the app instance exists, the message is
     * non-null, the message does not contain "executeSimpleRequest", storage is unlocked and the
     * default Firebase app exists; a throwable with a null message is only written to the debug
     * log. Any error while reporting is swallowed.
     */
    public static void reportCrash(String tag, Throwable exception) {
        DebugLog.logWarning(tag, "" + exception.getMessage());
        if (null != BobbleApp.getInstance()) {
            try {
                if (null != exception && exception.getMessage() != null) {
                    if (!exception.getMessage().contains("executeSimpleRequest")) {
                        if (isStorageReady(BobbleApp.getInstance())) {
                            if (isFirebaseDefaultAppInitialized(BobbleApp.getInstance())) {
                                FirebaseCrashlytics.getInstance().recordException(exception);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads the platform's own bool and dimen resources by name; returns 0 when either lookup
     * fails or the platform reports no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarOverlap = 0;
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            boolean hasNavBar = context.getResources().getBoolean(id);
            if (hasNavBar) {
                int navBarSize = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (navBarSize > 0) {
                    return context.getResources().getDimensionPixelSize(navBarSize);
                }
            }
        }
        return navigationBarOverlap;
    }

    /**
     * Adds the exception text as a Crashlytics log line rather than recording it as an exception,
     * and only when the app instance exists.
     */
    public static void reportNonFatal(Exception ex) {
        try {
            if (null != BobbleApp.getInstance()) {
                FirebaseCrashlytics.getInstance().log(ex.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Trims, then strips one leading and one trailing run of the listed ASCII punctuation while
     * leaving inner punctuation alone: "  \"hello!!\" " becomes "hello" and "don't" is unchanged.
     * Null returns "".
     */
    public static String stripPunctuation(String input) {
        if (input == null) return "";

        try {
            // When the first character is a zero-width space, every zero-width space in the string
            // is removed before trimming, not only the first.
            if (!input.isEmpty() && String.valueOf(input.toCharArray()[0]).equals("\u200b")) {
                input = input.replace("\u200b", "");
            }
            String strippedText = input.trim().replaceAll("^[!@#$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+", "");

            strippedText = strippedText.replaceAll("[!@#$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+$", "");

            return strippedText;
        } catch (Exception ex) {
            // Handle any exceptions that may occur
            ex.printStackTrace();
            // On failure it returns the input as it stood at that point, which may already have
            // had its zero-width spaces removed.
            return input;
        }
    }

    /**
     * Logs the error text to Crashlytics and, when there is a message, also sends it as an event
     * with action "oom"; all of it is skipped when the app instance is missing.
     */
    public static void reportOutOfMemory(OutOfMemoryError ex) {

        try {
            if (null != BobbleApp.getInstance()) {
                FirebaseCrashlytics.getInstance().log(ex.toString());
                if (ex.getMessage() != null) {
                    BobbleEvent.getInstance().logEvent("swipe", "oom", "", "kb_home", 1, ex.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the class name of the first ACTION_SEND activity of the package that accepts
     * mimeType. An empty result and any failure during the query both end in the
     * IllegalArgumentException, so callers must catch it.
     */
    public static String findShareActivityName(String packageName, String mimeType) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);
            shareIntent.setType(mimeType);
            Context applicationContext = BobbleApp.getInstance().getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();

            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            if (resInfo != null && !resInfo.isEmpty()) {
                return resInfo.get(0).activityInfo.name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        throw new IllegalArgumentException("No corresponding activity found for sharing of: \"" + mimeType
                + "\" on \"" + packageName + "\"");
    }


    /**
     * Writes the shared static EventParams.EVENT_ACTION before logging, and that value remains set
     * for later readers. A failure adds "error_code" with msg, giving for example
     * {"status":"failed","error_code":"429"}.
     */
    public static void logRateLimitStatus(boolean isSuccess, String msg) {
        try {
            EventParams.EVENT_ACTION = "rate_limit_status";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", isSuccess ? "success" : "failed");
            if (!isSuccess) {
                jsonObject.put("error_code", msg);
            }
            BobbleEvent.getInstance().logEvent(EventParams.EVENT_TYPE, EventParams.EVENT_ACTION, "", "background", 1, jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Prints the full trace, including causes, into a string; null or any failure gives "".
     */
    public static String stackTraceToString(Throwable exception) {
        if (exception != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                exception.printStackTrace(pw);
                String stacktrace = sw.toString();
                pw.close();
                return stacktrace;
            } catch (Exception ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Same path as reportOutOfMemory but with event action "exception".
     */
    public static void reportExceptionEvent(Exception ex) {

        try {
            if (null != BobbleApp.getInstance()) {
                FirebaseCrashlytics.getInstance().log(ex.toString());
                if (ex.getMessage() != null) {
                    BobbleEvent.getInstance().logEvent("swipe", "exception", "", "kb_home", 1, ex.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when the platform dimen resource cannot be found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Tries the store app through the market scheme first; if no activity handles that, it opens
     * the web listing with no package set so any browser can take it, and a second failure is
     * silently dropped. Both launches use the application context, so NEW_TASK is required.
     */
    public static void openPlayStoreListing(String contentPackageName, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + contentPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            BobbleApp.getInstance().getContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                BobbleApp.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + contentPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (android.content.ActivityNotFoundException re) {
                re.fillInStackTrace();
            }
        }
    }

    /**
     * Decodes the file at the uri's path. Only when decoding succeeds does it delete the whole
     * shared resources folder and write a fresh PNG copy, so at most the newest copy remains; the
     * result is a FileProvider uri, or null when the file cannot be decoded or anything fails.
     */
    public static Uri copyBitmapToUri(Context context, Uri uri) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (null != bitmap) {
                deleteStickerResources(context);
                File file = new File(
                        saveBitmapAsFile(bitmap, context));
                return getFileProviderUri(context, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * NEW_TASK is added because the context may not be an Activity; failures to open the settings
     * screen are only printed.
     */
    public static void openAppSettings(Context context) {
        try {
            LocationEventUtil.Companion.logSettingsOpened();
            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds <private dir>/sticker/otf_sticker_<fontKey>_<contentPkg>.png, where fontKey comes
     * from FontsMapper for the url and the selected font id; for fontKey "abc" and package
     * "com.example" the name is otf_sticker_abc_com.example.png. It creates the sticker folder as
     * a side effect, and mkdir makes a single level only, so the private directory must already
     * exist.
     */
    public static String getStickerFilePath(String imageUrl, String contentPkg) {
        String key;
        String fontKey = FontsMapper.getInstance().getBasicFont(imageUrl, FontPrefs.getInstance().getKeyboardSelectedFontId());
        String tempDirPath = getStickerDirectoryPath();
        File tempDir = new File(tempDirPath);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        String existingPrivateDir = AppPrefs.getInstance().getAppPrivateDirectory();
        key = String.format(Locale.US, "otf_sticker_%s_%s.png", fontKey, contentPkg);
        return existingPrivateDir + File.separator +
                "sticker" +
                File.separator +
                key;
    }

    /**
     * Tries the given package first; on ActivityNotFoundException it clears the package so any
     * handler may open the link, and logs an error event if that also fails.
     */
    public static void openUrlInPackage(String packageName, Context currentContext,String deeplink) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setPackage(packageName);
        try {
            BobbleApp.getInstance().getContext().startActivity(webIntent);
        } catch (ActivityNotFoundException appException) {
            try {
                webIntent.setPackage(null);
                BobbleApp.getInstance().getContext().startActivity(webIntent);
            } catch (Exception ex1) {
                ErrorEventLogger.logError("kb_home_ad",packageName,null,"Activity not found exception: "+ex1.getMessage(),"internal_ads","click");
                ex1.printStackTrace();
            }

        }
    }

    /**
     * Sums per-character widths, each rounded as round(0.5 + w), which adds up to one pixel per
     * character: 3.2 becomes 4, 3.6 becomes 4 and an exact 3.0 also becomes 4. Null text or paint
     * gives 0.
     */
    public static int measureTextWidth(CharSequence text, Paint paint) {
        if (text == null || paint == null) {
            return 0;
        }

        int textLength = text.length();
        float[] textWidths = new float[textLength];
        final int textWidthCount = paint.getTextWidths(text, 0, textLength, textWidths);
        int totalWidth = 0;
        for (int i = 0; i < textWidthCount; i++) {
            totalWidth += Math.round(0.5f + textWidths[i]);
        }
        return totalWidth;
    }

    private static String saveBitmapAsFile(Bitmap bmp, Context context) {
        // Writes into the share folder that deleteStickerResources clears, under a name made
        // unique by the current time in milliseconds.
        String filesPath = StorageUtils.createNestedDirectory(context, "resources", BobbleConstants.SHARE_FOLDER);
        File f = new File(filesPath, "bobble_gif_" + System.currentTimeMillis() + ".webp");
        //write the bytes in file
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; the bytes are PNG-encoded in memory before the file
        // is opened.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);

            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        // The path is returned even when writing failed, since the IOException is only printed.
        return f.getAbsolutePath();
    }

    /**
     * Multiplying by a long keeps the result from overflowing int: 3,000,000 seconds gives
     * 3,000,000,000 ms, more than int can hold.
     */
    public static Long secondsToMillis(int seconds) {
        return seconds * 1000L;
    }

    /**
     * Stores the raw referrer first, then URL-decodes it with "a?" prepended so Uri parses it as a
     * query: "utm_source=x&utm_medium=y" yields source x and medium y. Only parameters that are
     * present overwrite stored values, and apply() commits them together at the end. A null
     * referrer returns before anything is stored.
     */
    public static void parseInstallReferral(String referrerString) {
        try {
            ReferralPrefs referralPrefs = ReferralPrefs.getInstance();
            if (referrerString == null) return;
            referralPrefs.setInstallReferral(referrerString);
            Uri uri = Uri.parse(URLDecoder.decode("a?" + referrerString, "UTF-8"));
            String utmMedium = uri.getQueryParameter("utm_medium");
            if (utmMedium != null) referralPrefs.setUtmMedium(utmMedium);
            String utmCampaign = uri.getQueryParameter("utm_campaign");
            if (utmCampaign != null) referralPrefs.setUtmCampaign(utmCampaign);
            String utmSource = uri.getQueryParameter("utm_source");
            if (utmSource != null) referralPrefs.setUtmSource(utmSource);
            String utmTerm = uri.getQueryParameter("utm_term");
            if (utmTerm != null) referralPrefs.setUtmTerm(utmTerm);
            String utmContent = uri.getQueryParameter("utm_content");
            if (utmContent != null) referralPrefs.setUtmContent(utmContent);
            referralPrefs.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses Color.parseColor only as a validator and returns the original string on success;
     * anything it rejects yields the fixed grey default.
     */
    public static String parseColorOrDefault(String colorToParse) {
        String defaultColor = "#808080";
        try {
            Color.parseColor(colorToParse);
            return colorToParse;
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Sets the three attribution user properties only when PreinstallUtil reports this app's
     * package as preinstalled; otherwise nothing changes.
     */
    public static void setXiaomiUserProperties(){
        if(PreinstallUtil.isPreinstalledApp(BobbleConstants.PACKAGE_NAME)){
            FirebaseEventLogger.setUserProperty("campaign", "XIAOMI_PAI_CLOUD_DIST");
            FirebaseEventLogger.setUserProperty("source", "XIAOMI");
            FirebaseEventLogger.setUserProperty("medium", "XIAOMI_PAI");
        }

    }

    /**
     * Ends with a separator, unlike the full file path that getStickerFilePath builds from the
     * same parts.
     */
    private static String getStickerDirectoryPath() {
        // Get app private directory
        String existingPrivateDir = AppPrefs.getInstance().getAppPrivateDirectory();

        return existingPrivateDir + File.separator + "sticker" + File.separator;
    }

    /**
     * Runs only for a registered user with analytics consent and unlocked storage. It creates the
     * default Firebase app from resources when it is missing, then sets Crashlytics collection
     * from the kill-switch preference rather than from the consent value, and sends any reports
     * queued earlier.
     */
    public static void setupCrashlytics() {
        Context applicationContext = BobbleApp.getInstance().getApplicationContext();
        boolean analyticsEnabled = isAnalyticsEnabled() && isAnalyticsConsentGranted();
        if (analyticsEnabled) {
            try {
                if (isStorageReady(applicationContext)) {
                    if (FirebaseCrashlytics.getInstance() == null) {
                        if (!CommonUtils.isFirebaseDefaultAppInitialized(applicationContext)) {
                            FirebaseOptions firebaseOptions = FirebaseOptions.fromResource(applicationContext);
                            // A missing Firebase configuration in resources throws here and is
                            // caught below, so setup is skipped without a crash.
                            Objects.requireNonNull(firebaseOptions);

                            FirebaseApp.initializeApp(applicationContext, firebaseOptions);
                        }
                    }
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AiKillSwitchPrefs.getInstance().isCrashlyticsEnabled());
                    FirebaseCrashlytics.getInstance().sendUnsentReports();
                    new StringBuilder().append("setupCrashlytics: Enable Crashlytics ").append(AiKillSwitchPrefs.getInstance().isCrashlyticsEnabled());
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies one flag to the Firebase app, Crashlytics and Analytics. All three share one try, so
     * if the first lookup throws because the default Firebase app is not set up, the later ones
     * are skipped.
     */
    public static void setAnalyticsCollectionEnabled(boolean enabled) {
        try {
            if(FirebaseApp.getInstance()!=null)
            FirebaseApp.getInstance().setDataCollectionDefaultEnabled(enabled);
            if(FirebaseCrashlytics.getInstance()!=null)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
            if(FirebaseAnalytics.getInstance(BobbleApp.getInstance().getContext()) != null)
            FirebaseAnalytics.getInstance(BobbleApp.getInstance().getContext()).setAnalyticsCollectionEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gated on registration only, not on consent. With unlocked storage and an app that is not
     * pre-bundled it turns on SDK auto-init, keeps automatic event logging off and fetches
     * deferred app-link data, passing any target uri to trackReferralSource; otherwise it turns
     * auto-init off. Unregistered users leave the SDK settings untouched.
     */
    public static void setupFacebookSdk() {
        try {
            Context applicationContext = BobbleApp.getInstance().getApplicationContext();
            boolean analyticsEnabled = isAnalyticsEnabled();

            if (analyticsEnabled) {
                if (isStorageReady(applicationContext) && !AppPrefs.getInstance().isAppPreBundled()) {

                    FacebookSdk.setAutoInitEnabled(true);
                    FacebookSdk.setAutoLogAppEventsEnabled(false);

                    AppLinkData.fetchDeferredAppLinkData(applicationContext, applicationContext.getString(R.string.facebook_app_id),
                            new AppLinkData.CompletionHandler() {
                                @Override
                                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                    if (appLinkData != null) {
                                        Uri targetUri = appLinkData.getTargetUri();
                                        trackReferralSource(applicationContext, targetUri);
                                    }
                                }
                            }
                    );
                    new StringBuilder().append("setupFacebookSdk: ").append(analyticsEnabled);
                } else {
                    FacebookSdk.setAutoInitEnabled(false);
                    FacebookSdk.setAutoLogAppEventsEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the cloud-service package named in the code is installed and flagged as a
     * system app; a missing package gives false.
     */
    private static boolean isMiuiCloudServicePresent() {
        PackageManager pm = BobbleApp.getInstance().getApplicationContext().getPackageManager();
        PackageInfo miuiCloudPkgInfo = null;
        try {
            miuiCloudPkgInfo = pm.getPackageInfo("com.miui.cloudservice", 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        boolean isSystem = false;
        if (miuiCloudPkgInfo != null) {
            isSystem = (miuiCloudPkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return isSystem;
    }

    /**
     * Everything inside runs only when the default Firebase app does not exist yet, so if
     * setupCrashlytics has already created it this call changes nothing. When it does run it
     * enables data collection and analytics and sets "downloadChannel" to "PreBundled" or to the
     * DOWNLOAD_CHANNEL manifest meta-data.
     */
    public static void setupFirebaseAnalyticsEvents() {
        Context applicationContext = BobbleApp.getInstance().getApplicationContext();
        boolean analyticsEnabled = isAnalyticsEnabled() && isAnalyticsConsentGranted();

        try {
            if (analyticsEnabled) {
                if (isStorageReady(applicationContext)) {
                    if (!CommonUtils.isFirebaseDefaultAppInitialized(applicationContext)) {
                        FirebaseOptions firebaseOptions = FirebaseOptions.fromResource(applicationContext);
                        Objects.requireNonNull(firebaseOptions);
                        FirebaseApp.initializeApp(applicationContext, firebaseOptions);
                        FirebaseApp.getInstance().setDataCollectionDefaultEnabled(true);
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AiKillSwitchPrefs.getInstance().isCrashlyticsEnabled());
                        FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(true);

                        //Pre Installed User Tracking
                        if (CommonUtils.isPreinstalledPackage(BobbleConstants.PACKAGE_NAME)) {
                            FirebaseAnalytics.getInstance(applicationContext).setUserProperty("downloadChannel", "PreBundled");
                        } else {
                            String downloadChannel = getMetaDataString(applicationContext, "DOWNLOAD_CHANNEL");
                            FirebaseAnalytics.getInstance(applicationContext).setUserProperty("downloadChannel", downloadChannel);
                        }

                        new StringBuilder().append("setupFirebaseAnalyticEvents: ").append(analyticsEnabled);
                    }
                }
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void noop() {
        // Do nothing.
    }

    /**
     * A non-null uri is first offered to the host editor, sticker share before GIF share; if
     * either accepts, no intent is sent. Otherwise the first package literal gets an explicit
     * activity from findShareActivityName, the other listed messengers get an image/png send
     * restricted to their package, and any other package gets one share intent per ACTION_SEND
     * activity whose package matches contentPackage.
     */
    public static void shareStickerToApp(Context context, String contentPackage, Uri mFileUri, String stickerCaption, KeyboardActionListener listener) {
        if (mFileUri != null && ((listener.isStickerSupported() && listener.shareSticker(mFileUri)) || (listener.isGifSupported() && listener.shareGif(mFileUri)))) {
            return;
        }

        if (contentPackage.equals("com.whatsapp")) {
            try {
                Intent whatsIntent = new Intent(Intent.ACTION_SEND);
                whatsIntent.setType("image/*");

                whatsIntent.putExtra(Intent.EXTRA_STREAM, mFileUri);
                whatsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (ValueUtils.isNotEmpty(stickerCaption))
                    whatsIntent.putExtra(Intent.EXTRA_TEXT, stickerCaption);

                String imageType = "image/*";
                // findShareActivityName throws when no activity matches; the catch below turns
                // that into a printed trace and no share.
                whatsIntent.setClassName("com.whatsapp",
                        findShareActivityName("com.whatsapp", imageType));
                whatsIntent.setPackage("com.whatsapp");
                context.startActivity(whatsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (contentPackage.equals("com.facebook.orca") || contentPackage.equals("com.facebook.katana")
                || contentPackage.equals("com.google.android.talk") || contentPackage.equals("com.tencent.mm")
                || contentPackage.equals("com.viber.voip") || contentPackage.equals("jp.naver.line.android")
                || contentPackage.equals("com.bsb.hike") || contentPackage.equals("com.bbm")
                || contentPackage.equals("com.hike.chat.stickers")) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            try {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (ValueUtils.isNotEmpty(stickerCaption))
                    share.putExtra(Intent.EXTRA_TEXT, stickerCaption);
                share.setType("image/png");
                share.setPackage(contentPackage);
                share.putExtra(Intent.EXTRA_STREAM, mFileUri);
                context.startActivity(share);


            } catch (Exception e) {
                logError("Utils", e);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            PackageManager pm = context.getPackageManager();
            intent.setType("image/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                        ri.activityInfo.name);
                // contentPackage is used as a regular expression, so its dots match any character,
                // and several matching activities in one package start several share intents.
                if (comp.getPackageName().matches(contentPackage)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    String imageType = "image/png";
                    shareIntent.setType(imageType);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ValueUtils.isNotEmpty(stickerCaption))
                        shareIntent.putExtra(Intent.EXTRA_TEXT, stickerCaption);
                    shareIntent.setPackage(contentPackage);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mFileUri);
                    context.startActivity(shareIntent);
                }
            }
        }
    }

    /**
     * Empty or null package names fail before ApplicationManager is consulted.
     */
    public static boolean isValidContentPackage(String currentPackage) {
        return !ValueUtils.isEmpty(currentPackage) && ApplicationManager.getInstance().isValidContentApplication(currentPackage);
    }

    /**
     * A null stickerUri does nothing. If the target cannot receive images, or is this app itself,
     * a chooser is opened instead of the direct share below.
     */
    public static void shareSticker(Context currentContext, String packageName, String stickerCaption, Uri stickerUri,
                                    KeyboardActionListener listener) {
        if (stickerUri == null) return;
        if (!canHandleImageShare(packageName, currentContext) || (packageName != null && packageName.equals(currentContext.getPackageName()))) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.putExtra(Intent.EXTRA_TEXT, stickerCaption);
            // The chooser path always re-wraps the file path through FileProviderUtils, whatever
            // the host supports.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getUri(currentContext, stickerUri.getPath()));
            shareIntent.setType("image/*");
            currentContext.startActivity(Intent.createChooser(shareIntent, currentContext.getString(R.string.share_via)).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // A sticker-capable host gets a provider uri for the original file; otherwise the image is
        // re-encoded by copyBitmapToUri, which yields null when the file cannot be decoded, and
        // shareStickerToApp then skips the host's direct share.
        Uri shareSingleStickerUri = listener.isStickerSupported() ?
                FileProviderUtils.getUri(currentContext, stickerUri.getPath()) :
                copyBitmapToUri(currentContext, stickerUri);
        shareStickerToApp(currentContext, packageName, shareSingleStickerUri, stickerCaption, listener);
    }


    /**
     * Returns true when the host takes stickers or the target is one of the listed messengers.
     * Otherwise it checks whether the package has any ACTION_SEND activity for PNG images, with the package name
     * matched as a regular expression.
     */
    public static boolean canShareToPackage(String targetPackage, Context context, KeyboardActionListener listener) {
        if (listener.isStickerSupported()) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.whatsapp")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.facebook.orca")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.facebook.katana")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.google.android.talk")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.tencent.mm")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.viber.voip")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("jp.naver.line.android")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.bsb.hike")) {
            return true;
        }
        if (ValueUtils.isNotEmpty(targetPackage) && targetPackage.equals("com.bbm")) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        PackageManager pm = context.getPackageManager();
        String imageType = "image/png";
        // normalizeMimeType lowercases and drops parameters; "image/png" passes unchanged.
        imageType = Intent.normalizeMimeType(imageType);
        intent.setType(imageType);
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                    ri.activityInfo.name);
            if (ValueUtils.isNotEmpty(targetPackage) && comp.getPackageName().matches(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allows a refresh once per Lottie play duration, given in seconds: with a duration of 3 the
     * calls must be at least 3000 ms apart. The stamp moves only when it returns true, and a
     * preference failure gives false.
     */
    public static boolean shouldRefreshNow() {
        try {
            long currentElapsed = SystemClock.elapsedRealtime();
            if ((currentElapsed - lastRefreshElapsed) < (UIPrefs.getInstance().getLottiePlayDuration() * 1000L))
                return false;
            lastRefreshElapsed = currentElapsed;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prefix match against the configured mandatory parameters; an empty list always gives false.
     */
    public static boolean startsWithMandatoryParam(String url) {
        ArrayList<String> mandatoryParams = ExponentialBackoffConfigLoader.getInstance().getMandatoryQueryParamSettings();
        for (String param : mandatoryParams) {
            if (url.startsWith(param))
                return true;
        }
        return false;
    }

    /**
     * Does nothing on API levels 24 and 25. The prompt cooldown is checked before the context, so
     * even a call that shows no toast uses up the 2-second window; LocationEventUtil records
     * whether a toast was shown.
     */
    public static void showToastIfAllowed(Context context, String message) {
        try {
            long version = Build.VERSION.SDK_INT;
            if (version == 25 || version == 24) {
                return;
            }
            if (!isPromptCooldownElapsed()) {
                return;
            }
            if (isContextUsable(context)) {
                LocationEventUtil.Companion.setToastShown(true);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else
                LocationEventUtil.Companion.setToastShown(false);

        } catch (Exception e) {
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an implicit
     * startActivity can reach; a null context gives false.
     */
    public static boolean isIntentResolvable(Intent intent, Context contextRef) {
        if (contextRef != null) {
            PackageManager packageManager = contextRef.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check-and-set with a 2000 ms window: with the last stamp at 7000, a call at 10000 returns
     * true and stores 10000, one at 11500 returns false, and one at 12000 returns true.
     */
    public static boolean isPromptCooldownElapsed() {
        long currentElapsed = SystemClock.elapsedRealtime();
        if ((currentElapsed - lastPromptElapsed) < 2000L)
            return false;
        lastPromptElapsed = currentElapsed;
        return true;
    }

    /**
     * Only whether the package literal is installed matters; the activity list requested with the
     * lookup is not used.
     */
    public static boolean isChromeInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Slides the view vertically from fromY back to its laid-out position over 200 ms; fill-after
     * keeps the end state once the animation stops.
     */
    public static void animateViewTranslate(View viewRef, float fromY) {
        try {
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,                             // toXDelta
                    fromY,                             // fromYDelta
                    0);                // toYDelta
            animate.setDuration(200);
            animate.setFillAfter(true);
            viewRef.startAnimation(animate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Feeds the emoji string to the frequency loader used for the recent list; failures are only
     * printed.
     */
    public static void addRecentEmoji(Emoji emoji) {
        try {
            EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a valid content app that is not this app (any package containing this package name
     * is excluded), a general text field that is not secure, and input attributes that allow the
     * GIF and sticker icon.
     */
    public static boolean shouldShowGifSticker(String currentPackage) {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        return ValueUtils.isNotEmpty(currentPackage) && CommonUtils.isValidContentPackage(currentPackage) &&
                !currentPackage.contains(BobbleConstants.PACKAGE_NAME) && inputAttributes != null && inputAttributes.mIsGeneralTextInput &&
                !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && inputAttributes.canShowGifAndStickerIcon;
    }

    /**
     * Unique periodic work under the heartbeat tag with policy KEEP, so while work with that name
     * is already scheduled a new interval is ignored. It runs only with a network connection and a
     * battery that is not low, and WorkManager raises intervals below its 15-minute minimum.
     */
    public static void scheduleSyncWork(long minutes) {
        try {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build();
            PeriodicWorkRequest syncWork = new PeriodicWorkRequest.Builder(SyncEventsWorker.class, minutes, TimeUnit.MINUTES).addTag(WorkerTags.heartBeatSync).setConstraints(constraints).build();

            BobbleApp.getWorkManager().enqueueUniquePeriodicWork(WorkerTags.heartBeatSync,
                    ExistingPeriodicWorkPolicy.KEEP, syncWork);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the stored install referrer the same way as parseInstallReferral and adds camelCase
     * utm keys to the caller's map, returning that same map. The campaign is also saved back to
     * ReferralPrefs. "unknown", an empty referrer, or a null one (which throws inside the try)
     * return the map unchanged.
     */
    public static HashMap addReferralParams(HashMap eventName, Context mKeyboard) {
        String referrerString = ReferralPrefs.getInstance().getInstallReferral();
        try {
            if (referrerString.equals("unknown") || referrerString.isEmpty()) return eventName;
            Uri uri = Uri.parse(URLDecoder.decode("a?" + referrerString, "UTF-8"));
            String utmMedium = uri.getQueryParameter("utm_medium");
            if (utmMedium != null) eventName.put("utmMedium", utmMedium);
            String utmCampaign = uri.getQueryParameter("utm_campaign");
            if (utmCampaign != null) {
                eventName.put("utmCampaign", utmCampaign);
                ReferralPrefs.getInstance().setUtmCampaign(utmCampaign);
                ReferralPrefs.getInstance().apply();
            }
            String utmSource = uri.getQueryParameter("utm_source");
            if (utmSource != null) eventName.put("utmSource", utmSource);
            String utmTerm = uri.getQueryParameter("utm_term");
            if (utmTerm != null) eventName.put("utmTerm", utmTerm);
            String utmContent = uri.getQueryParameter("utm_content");
            if (utmContent != null) eventName.put("utmContent", utmContent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eventName;
    }

    /**
     * Eligible in two cases: a custom count equal to the default with the current language code
     * and layout type both listed and typed text not shown; or no custom count, a default count
     * equal to the layout default, and the default setting for typed text off.
     */
    public static boolean isSuggestionPromptEligible() {
        final String languageCode = ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
        final String type = ActiveLanguages.getInstance().getCurrentLayout().getType();
        return (SuggestionStripPrefs.getInstance().getCustomNumSuggestions() == SuggestionStripLayout.DEFAULT_SUGGESTION_COUNT
                && SuggestionStripPrefs.getInstance().getSuggestionLanguageCodes().contains(languageCode)
                && SuggestionStripPrefs.getInstance().getSuggestionLanguageLayouts().contains(type)
                && !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestions()
        )
                || (SuggestionStripPrefs.getInstance().getDefaultNumSuggestions() == SuggestionStripLayout.DEFAULT_SUGGESTION_COUNT
                && SuggestionStripPrefs.getInstance().getCustomNumSuggestions() == 0
                && !SuggestionStripPrefs.getInstance().isShowTypedTextInSuggestionsDefault());
    }

    /**
     * Cancels only when WorkStateUtils reports the tagged work as not idle; a missing WorkManager
     * is skipped.
     */
    public static void cancelWorkByTag(String workerTag) {
        try {
            WorkManager instance = BobbleApp.getWorkManager();
            if (!WorkStateUtils.isWorkIdle(workerTag) && null != instance) {
                instance.cancelAllWorkByTag(workerTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the permission list to PermissionCheckerActivity under the "request_permission" extra,
     * and starts it as a new task because the context may not be an Activity.
     */
    public static void requestStoragePermission(Context context) {
        ArrayList<String> asList = new ArrayList<>();
        asList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent appIntent = new Intent(context, PermissionCheckerActivity.class);
        appIntent.putStringArrayListExtra("request_permission", asList);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(appIntent);
    }


    /**
     * Returns the forced-disabled flag itself: false when the flag is unset, and also false when
     * the current editor package equals the literal, in which case the flag is cleared and saved.
     * It returns true only when the flag is set and a different package is active.
     */
    public static boolean isStickerFeatureEnabled() {
        if (!UIPrefs.getInstance().isForcedDisabled())
            return false;
        if (KeyboardSwitcher.getInstance().getCurrentPackageName() != null
                && KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey")) {
            UIPrefs.getInstance().setForcedDisabled(false);
            UIPrefs.getInstance().saveChanges();
            return false;
        }
        new StringBuilder().append(" ").append(UIPrefs.getInstance().isForcedDisabled());

        return UIPrefs.getInstance().isForcedDisabled();
    }

    /**
     * Writes the bitmap as PNG to the path from getStickerFilePath and returns a plain path uri,
     * not a FileProvider one. A null bitmap or a write failure gives Uri.parse("").
     */
    public static Uri saveBitmapToStickerUri(Context context, Bitmap bitmap, String imageUrl, String contentPkg) {
        try {
            String stickerFile = CommonUtils.getStickerFilePath(imageUrl, contentPkg);
            File stickerFileImage = new File(stickerFile);
            if (null != bitmap) {
                try (FileOutputStream fos = new FileOutputStream(stickerFileImage)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return Uri.parse("");
                }
                return Uri.parse(stickerFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Uri.parse("");
    }

    /**
     * Analytics counts as enabled for any registered user; consent is checked separately by
     * isAnalyticsConsentGranted.
     */
    public static boolean isAnalyticsEnabled() {
        return UserPrefs.getInstance().isRegistered();
    }

    /**
     * Supported means the unicode mapper knows the exact string.
     */
    public static boolean isEmojiSupported(String emoji) {
        Emoji ec = EmojiUnicodeMapper.getInstance().get(emoji);
        return ec != null;
    }

    /**
     * True for a non-empty value, but only on devices where the manufacturer check is false.
     */
    public static boolean isAllowedNonXiaomiPackage(String value) {
        return ValueUtils.isNotEmpty(value) && !isXiaomi();
    }

    /**
     * All five must hold: untyped prompts switched on, the contextual prompt setting on, a field
     * that is not secure, a live network, and the keyboard mic view hidden.
     */
    public static boolean canShowInlineAd(Context context) {
        return AiKillSwitchPrefs.getInstance().isUntypedPromptsEnabled() && AdPrefs.getInstance().getContextualPromptSettingEnabled()
                && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && NetworkUtils.isConnected(context)
                && !MintMicViewLoader.Companion.getInstance().isVisibleKeyboardMicView();
    }

    /**
     * "[DEFAULT]" is the name Firebase gives the default app, so this reports whether it has been
     * initialized in this process.
     */
    public static boolean isFirebaseDefaultAppInitialized(Context context) {
        boolean keyExist = false;
        List<FirebaseApp> firebaseApps = FirebaseApp.getApps(context);
        for (FirebaseApp app : firebaseApps) {
            if (app.getName().equals("[DEFAULT]")) {
                keyExist = true;
            }
        }
        return keyExist;
    }

    /**
     * Only checks for a non-empty string; the package name's format is not validated.
     */
    public static boolean isValidPackageName(String packageName) {
        if (ValueUtils.isNotEmpty(packageName))
            return true;
        return false;
    }

    /** A content row with a SKU is a paid (Xclusive) item; rows without one are free. */
    public static boolean isValidSku(String sku) {
        return ValueUtils.isNotEmpty(sku);
    }

    /**
     * Same test as isValidSku.
     */
    public static boolean isXclusiveSku(String sku) {
        return isValidSku(sku);
    }

    /**
     * Same check-and-set as isPromptCooldownElapsed with a 1200 ms window; isClickAllowed
     * delegates here.
     */
    public static boolean isActionCooldownElapsed() {
        long currentElapsed = SystemClock.elapsedRealtime();
        if ((currentElapsed - lastActionElapsed) < 1200L)
            return false;
        lastActionElapsed = currentElapsed;
        return true;
    }


    /**
     * Regional indicator letters pair up to form flag emoji, which is why getEmojiSequenceLength
     * looks for two of them at the end.
     */
    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    public static final boolean isXiaomiDeviceCheck(){
        return isXiaomi() ? true : false;
    }

    /**
     * A 300 ms window with its own stamp, so it never consumes the other cooldowns.
     */
    public static boolean isShortCooldownElapsed() {
        long currentElapsed = SystemClock.elapsedRealtime();
        if ((currentElapsed - lastShortActionElapsed) < 300L) {
            return false;
        }
        lastShortActionElapsed = currentElapsed;
        return true;
    }

    /**
     * Only for text of at least four units: when the last four units are two regional indicators,
     * each stored as a surrogate pair, it returns 4; when the text ends with one of the three
     * listed tag sequences, each fourteen units long, it returns 14. Shorter text, no match or any
     * exception gives -1, which tells countGraphemes to walk normally.
     */
    private static int getEmojiSequenceLength(String text) {
        try {
            int length = text.length();
            if (length >= 4) {
                // Check for flag emoji sequences
                if (isRegionalIndicator(Character.codePointAt(text, length - 4)) && isRegionalIndicator(Character.codePointAt(text, length - 2))) {
                    return 4;
                } else if (text.endsWith("\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC65\uDB40\uDC6E\uDB40\uDC67\uDB40\uDC7F")  // England
                        || text.endsWith("\uD83C\uDFF4\udb40\udc67\udb40\udc62\udb40\udc73\udb40\udc63\udb40\udc74\udb40\udc7f")  // Scotland
                        || text.endsWith("\uD83C\uDFF4\udb40\udc67\udb40\udc62\udb40\udc77\udb40\udc6c\udb40\udc73\udb40\udc7f")) { // Wales
                    return 14;
                }
                return -1;
            }
        } catch (Exception ex) {
            ex.getMessage();
            return -1;
        }
        return -1;
    }

    /**
     * Looks only at the first parameter of the encoded query, which must be exactly key=value. A
     * key equal to "source" in any case sets the Analytics "medium" user property:
     * "source=abc&x=1" sets medium to abc, while "source=a=b" splits into three parts and is
     * ignored. The value stays percent-encoded.
     */
    public static void trackReferralSource(Context context, Uri uri) {
        if (uri == null) return;
        final String query = uri.getEncodedQuery();
        if (ValueUtils.isEmpty(query))
            return;

        final String[] queryParams = query.split("&");
        if (queryParams.length == 0)
            return;

        String refParams = queryParams[0];
        if (ValueUtils.isEmpty(refParams))
            return;

        String[] refParam = refParams.split("=");
        if (refParam.length != 2)
            return;

        final String paramKey = refParam[0];
        final String paramValue = refParam[1];
        if (ValueUtils.isEmpty(paramKey) || ValueUtils.isEmpty(paramValue))
            return;

        if (paramKey.equalsIgnoreCase("source"))
            FirebaseAnalytics.getInstance(context.getApplicationContext()).setUserProperty("medium", paramValue);
    }

    /**
     * All must hold: the emoji bar switch on, no prompt showing, the shown count within the
     * maximum, a last-shown time of 0, typed text within the word limit, no adoption prompt or
     * notification view visible, and at least three keyboard sessions in messaging apps.
     */
    public static boolean isNotificationCheck() {
        return AiKillSwitchPrefs.getInstance().isEmojiBarEnabled() &&
                !EmojiBarHelper.isPromptShowing() &&
                EmojiBarHelper.getShownCount() <= EmojiBarHelper.getMaxShowCount() &&
                EmojiBarHelper.getLastShownTime() == 0L &&
                CommonUtils.getWordCount() <= EmojiBarHelper.getMaxWordCount() &&
                !KeyboardSwitcher.getInstance().isAdoptionPromptVisible()
                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= 3 &&
                !KeyboardSwitcher.getInstance().isNotificationViewShown();
    }

    public static Boolean canHandleImageShare(String imagePackage, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        PackageManager pm = context.getPackageManager();
        String imageType = "image/*";
        shareIntent.setType(imageType);
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, 0);
        Boolean imageShareSupported = false;
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo ri = activities.get(i);
            ComponentName comp = new ComponentName(ri.activityInfo.applicationInfo.packageName,
                    ri.activityInfo.name);
            if (comp.getPackageName().matches(imagePackage)) {
                imageShareSupported = true;
            }
        }
        return imageShareSupported;
    }

    /**
     * Acts only when the element's stored session id equals BobbleKeyboard.sUniqueSessionId and
     * its flag is false; it updates the element's entry before sending the impression trackers,
     * and skips sending when the list is null or empty.
     */
    public static void flushSessionTracking(String elementId) {
        try {
            Pair<String, Boolean> mSessionData = BobbleKeyboard.getSessionIdForElement(elementId);
            if (null != mSessionData && BobbleKeyboard.sUniqueSessionId.equals(mSessionData.first)
                    && !mSessionData.second) {
                BobbleKeyboard.updateSessionIdForElement(elementId);
                List<Tracker> trackings = UIPrefs.getInstance().getContextualNudgeIconImpressionTrackingUrls();
                if (trackings != null && !trackings.isEmpty()) {
                    Tracker.Companion.logMultiple(trackings);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a field that is neither secure, search nor web, a valid content app, general text
     * input, and mDisplayOrientation equal to 1.
     */
    public static boolean isStickerInputAllowed(String currentPackage, InputAttributes inputAttributes) {
        return !inputAttributes.isSecureField() && !CommonUtils.isSearchOrWebInput(inputAttributes) &&
                ApplicationManager.getInstance().isValidContentApplication(currentPackage) && inputAttributes.mIsGeneralTextInput &&
                Settings.getInstance().getCurrent().mDisplayOrientation == 1;
    }

    /**
     * A missing location service counts as GPS off.
     */
    public static boolean isGpsEnabled(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Needs the manufacturer check, a compatible music app version, both music switches on, a
     * field that is not secure, and at least three sessions in messaging apps.
     */
    public static boolean canShowMiMusicBar(Context context) {
        return isXiaomi()
                && isMusicAppCompatible(context)
                && AiKillSwitchPrefs.getInstance().isMiMusicEnabled()
                && MiMusicPrefs.getInstance().isMIMusicBarEnabled()
                && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                && AppPrefs.getInstance().getKeyboardSessionsInMsgApps() >= 3;
    }

    public static boolean hasFineLocationPermission(Context context){
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The return value depends only on the feature switches and the user's earlier choices. The
     * reset below is a side effect. It runs once the repeat interval (milliseconds) has passed since
     * the last showing, and then it clears the last-shown time to 0.
     */
    public static boolean updateFootballPrompt() {
        try {
            // A last-shown time of 0 means there is nothing to reset; otherwise the interval must
            // be strictly exceeded, so with an interval of 86400000 and a prompt shown at T, a
            // call at T + 90000000 resets it.
            final boolean hasPrompNeedtoShow = FootballPref.getInstance().getFootballEducationLastShown() != 0L
                    && (System.currentTimeMillis() - FootballPref.getInstance().getFootballEducationLastShown()) > FootballPref.getInstance().getPromptRepeatInterval();
            final boolean isAllAllowed = (AiKillSwitchPrefs.getInstance().isFootballEnabled() || AiKillSwitchPrefs.getInstance().isCricketEnabled())
                    && !CricketPrefs.getInstance().isIPLScoreBarEnabled()
                    && !FootballPref.getInstance().isTurnOnPromptClicked()
                    && !CricketPrefs.getInstance().hasUserAcknowledgedCricketBar();
            // Clears the stored scorebar prompt's selection and count, sets last-shown back to 0
            // and increments the shown count before applying. An exception part way through
            // returns false after whatever steps already ran.
            if (hasPrompNeedtoShow) {
                ContentItem scorebarPrompt = PromptManager.getInstance().getScorebarPrompt();
                scorebarPrompt.setSelected(false);
                scorebarPrompt.setCount(0);
                PromptManager.getInstance().setScorebarPrompt(scorebarPrompt);
                FootballPref.getInstance().setFootballEducationLastShown(0L);
                FootballPref.getInstance().incrementFootballEducationShownCount(true);
                FootballPref.getInstance().apply();
            }
            return isAllAllowed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With forceRequest false it returns false whatever is granted; otherwise either fine or
     * coarse location is enough.
     */
    public static boolean hasLocationPermission(Context context, boolean forceRequest) {
        if(forceRequest == false)
            return false;
        if (context == null)
            return false;
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Compares the major part of versionName with 107, so "107.0.5304.105" gives true and "99.1"
     * false. A missing package gives false, but a non-numeric major part or a null versionName
     * throws out of the method.
     */
    public static boolean isPackageVersionAtLeast107(String packageName, Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 1).versionName;
            String[] versionParts = versionName.split(Pattern.quote("."));

            if (versionParts.length <= 0) {
                return false;
            }

            return Integer.parseInt(versionParts[0]) >= 107;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The manufacturer check here is exact and case-sensitive. It reads build.prop from the system
     * root and returns true when any of the three properties named in the code is present. Any
     * other outcome, including every other manufacturer, falls through to
     * isMiuiCloudServicePresent.
     */
    public static boolean isMiuiDevice() {
        if(Build.MANUFACTURER.equals("Xiaomi")){
            FileInputStream is = null;
            try {
                Properties prop = new Properties();
                is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(is);
                if (prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null
                ) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return isMiuiCloudServicePresent();
    }

    /**
     * Compares zero-padded 24-hour "HH:mm" strings lexically, which orders them like times; both
     * ends are inclusive, so 12:15 lies in 09:00–17:30. Start must not be after end for any time
     * to match, and a null bound gives false.
     */
    public static boolean isNowInTimeRange(String start, String end) {
        boolean isWithinTime = false;
        try {
            // Get the current time in 24-hour format
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            String currentTime = sdf.format(new Date());

            // Compare the current time with the start and end times
            if (currentTime.compareTo(start) >= 0 && currentTime.compareTo(end) <= 0) {
                isWithinTime = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isWithinTime;
    }

    /**
     * True when the configured music app is installed at or above the configured minimum
     * versionCode; a missing package gives false.
     */
    public static boolean isMusicAppCompatible(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(MiMusicPrefs.getInstance().getMusicAppPackageName(), 0);
            if (pinfo.versionCode >= MiMusicPrefs.getInstance().getMusicAppMinimumSupportVersionCode()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the current main keyboard view to the shared feedback manager, which performs the
     * haptic feedback.
     */
    public static void performKeyboardHaptic(){
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        AudioAndHapticFeedbackManager.getInstance().performHapticFeedback(view);
    }

    /**
     * countGraphemes keeps walking past a code point accepted here, so skin tones, hair components
     * and combining marks stay with the character before them.
     */
    private static boolean isEmojiJoinerOrModifier(int codePoint) {
        return (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF) // Skin tones
                || (codePoint >= 0x1F9B0 && codePoint <= 0x1F9B2) // Hair components
                || (codePoint == 0xFE0F) || (codePoint == 0x20E3) || (codePoint == 0x0324) || (codePoint == 0x032E) || (codePoint == 0x030A) || (codePoint == 0x0332) || (codePoint == 0x0303); // Joiners & modifiers
    }

    /**
     * Calls a static vendor method by reflection; where the class or method does not exist, or any
     * call fails, the result is false.
     */
    public static boolean isPreinstalledPackage(String packageName) {
        boolean preBundled = false;
        try {
            Class<?> activityManagerNative = Class.forName("miui.os.MiuiInit");
            Method getDefault = activityManagerNative.getMethod("isPreinstalledPackage", String.class);
            preBundled = (Boolean) getDefault.invoke(null, packageName);
        } catch (Exception ignored) {
        }
        String.format("app %s is preinstalled app %s", packageName, preBundled);
        return preBundled;
    }


    public static boolean isAndroidTOrLater() {
        return androidx.core.os.BuildCompat.isAtLeastT();
    }

    /**
     * Erases this app's own user data through ActivityManager; failures are only printed.
     */
    public static void clearAppUserData() {
        try {
            ((ActivityManager) BobbleApp.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true exactly when the "device_provisioned" secure setting reads 0 or is missing;
     * isDeviceEnabled returns the opposite.
     */
    public static boolean isDeviceProvisioned(){
        boolean isProvisioned = android.provider.Settings.Secure.getInt(
                BobbleApp.getInstance().getApplicationContext().getApplicationContext().getContentResolver(),
                "device_provisioned", 0) == 0;
        return isProvisioned;
    }

    /**
     * Turns a point relative to anchorView into childView's coordinates by adding the screen
     * offset between them: anchor at (100, 500), child at (0, 400) and point (10, 20) give (110,
     * 120).
     */
    public static Point getRelativePosition(Point absoluteLocation, View anchorView, View childView) {
        int[] anchorLocation = new int[2];
        int[] childLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        childView.getLocationOnScreen(childLocation);
        return new Point( anchorLocation[0] - childLocation[0] + absoluteLocation.x,anchorLocation[1] - childLocation[1] + absoluteLocation.y);
    }

    /**
     * Defaults to true when the preferences are unavailable or the key was never written.
     */
    public static boolean isPersonalizationEnabled() {
        final SharedPreferences sharedPrefs = AiPrefs.getPreferences(BobbleApp.getInstance());
        return sharedPrefs != null ? sharedPrefs.getBoolean("pref_key_personalization", true) : true;
    }

    /**
     * Records where the app keeps its files; sticker paths depend on the private directory stored
     * here. The "external" branch uses a folder under internal filesDir for both private and
     * sharing paths, adds a .nomedia file there, and makes a folder in the public Pictures
     * directory. Any other identifier uses getDir folders and makes the public one world-readable.
     * A null context changes nothing.
     */
    public static void setupAppDirectories(String identifier, Context context) {
        if (context == null) return;
        if ("external".equalsIgnoreCase(identifier)) {

            String filesPathEx = context.getFilesDir().getAbsolutePath();
            File appDirEx = new File(filesPathEx
                    + File.separator + "mintkeyboard");
            appDirEx.mkdirs();
            AppPrefs.getInstance().setAppPrivateDirectory(appDirEx.getAbsolutePath());
            AppPrefs.getInstance().setAppSharingDirectory(appDirEx.getAbsolutePath());
            File nomediaEx = new File(filesPathEx
                    + File.separator + "mintkeyboard" + File.separator + ".nomedia");

            try {
                nomediaEx.createNewFile();
            } catch (IOException e) {
                logError("Utils", e);
            }

            File appDirPublicDirEx = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "mintkeyboard");
            appDirPublicDirEx.mkdirs();
            AppPrefs.getInstance().setAppPublicDirectory(appDirPublicDirEx.getAbsolutePath());
            AppPrefs.getInstance().apply();
        } else {
            DebugLog.logWarning("Utils", "Making folder in internal directory");

            File appDir = context.getDir("mintkeyboard", Context.MODE_PRIVATE);
            AppPrefs.getInstance().setAppPrivateDirectory(appDir.getAbsolutePath());
            AppPrefs.getInstance().setAppSharingDirectory(appDir.getAbsolutePath());

            File appDirPublicDir = context.getDir("Bobble", Context.MODE_PRIVATE);
            appDirPublicDir.setReadable(true, false);
            AppPrefs.getInstance().setAppPublicDirectory(appDirPublicDir.getAbsolutePath());
            AppPrefs.getInstance().apply();
        }
    }

    /**
     * Null attributes count as neither search nor web.
     */
    public static boolean isSearchOrWebInput(InputAttributes inputAttr) {
        return (inputAttr != null) && (inputAttr.mIsSearch || inputAttr.mIsWeb);
    }

    /**
     * The authority literal must match the FileProvider declared for the app; any failure, such as
     * a path outside the provider's configured roots, yields null.
     */
    public static synchronized Uri getFileProviderUri(final Context context, final String pathString) {
        Uri fileUri = null;

        try {
            final File file = new File(pathString);
            DebugLog.logDebug("SHARE_DEBUG", "preparing uri for gif, the path : " + pathString);
            fileUri = FileProvider.getUriForFile(context, "ai.mint.keyboard.fileprovider", file);
        } catch (Exception ex) {
        }

        return fileUri;
    }

    /**
     * Defaults to true when preferences are unavailable or the key is unset.
     */
    public static boolean isSecureModeEnabled() {
        final SharedPreferences sharedPrefs = AiPrefs.getPreferences(BobbleApp.getInstance());
        return sharedPrefs != null ? sharedPrefs.getBoolean("pref_key_securemode", true) : true;
    }

    /**
     * Removes the folder that saveBitmapAsFile writes into, so copyBitmapToUri leaves only its
     * newest copy.
     */
    private static void deleteStickerResources(Context context) {
        FileUtil.delete(StorageUtils.createNestedDirectory(context, "resources", BobbleConstants.SHARE_FOLDER));
    }

    /**
     * Computing the path also creates the sticker folder, so even a lookup has that side effect;
     * any failure gives false.
     */
    public static boolean stickerFileExists(String imageUrl, String contentPkg) {
        try {
            String path = CommonUtils.getStickerFilePath(imageUrl, contentPkg);
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result of delete is ignored, so a missing file is not reported.
     */
    public static void deleteStickerFile(Context context, String imageUrl, String contentPkg) {
        try {
            String stickerFile = CommonUtils.getStickerFilePath(imageUrl, contentPkg);
            File file = new File(stickerFile);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canShowStories(Context context) {
        return StoriesUtils.hasStoragePermissions(context);
    }

    /**
     * Deletes only the folder's direct entries; a subfolder that still holds files stays, and a
     * missing folder does nothing.
     */
    public static void clearStickerDirectory() {
        try {
            // Define the target folder path
            String tempDirPath = getStickerDirectoryPath();
            File tempDir = new File(tempDirPath);

            if (tempDir.isDirectory()) {
                File[] files = tempDir.listFiles();

                for (File file : files) {
                    file.delete();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Offline, or with an empty uri, it returns null. A file already on disk returns its path at
     * once; otherwise it starts a download whose callbacks do nothing and returns the expected
     * path right away, so the file may not exist yet when the caller receives it.
     */
    public static String getOrDownloadSticker(Context mContext, String stickerUri, String stickerId) {
        try {
            if (NetworkUtils.isConnected(mContext) && null != stickerUri && !stickerUri.isEmpty()) {
                String stickersDirectory = StorageUtils.createNestedDirectory(mContext, "resources", stickerId);
                String downloadedFile = StorageUtils.getFileName(stickerUri);
                String stickerFilePath = StorageUtils.buildFilePath(mContext, downloadedFile, "resources", stickerId);
                if (FileUtil.isFilePresent(mContext, stickerFilePath)) {
                    return stickerFilePath;
                } else {
                    AndroidNetworking.download(stickerUri, stickersDirectory, downloadedFile).setPriority(Priority.IMMEDIATE).build().startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                        }

                        @Override
                        public void onError(ANError error) {

                        }
                    });
                    return stickerFilePath;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * -1 when the secure setting is missing or cannot be read.
     */
    public static int getUploadLogPref(Context context) {
        try {
            return android.provider.Settings.Secure.getInt(context.getContentResolver(), "upload_log_pref", -1);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Fetches at most once per 86,400,000 ms (24 hours), with a stored stamp of 0 meaning never.
     * The lookup runs on the io scheduler and the result is handled on the main thread. The stamp
     * is saved even when the lookup failed, so the next try waits a full day. Registration is
     * repeated only when no id was stored or the limit-ad-tracking flag changed; a new id alone
     * does not trigger it.
     */
    public static void fetchAdvertisingId() {
        if (UserPrefs.getInstance().getLastAdvIdFetchTimestamp() != 0L
                && (System.currentTimeMillis() - UserPrefs.getInstance().getLastAdvIdFetchTimestamp()) < 86400000L) {
            return;
        }
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdvertisingIdClient.Info advIdInfo = null;
                try {
                    advIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(BobbleApp.getInstance().getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                    logError("Utils", e);
                }
                boolean statusChanged = false;
                if (advIdInfo != null) {
                    final String advId = advIdInfo.getId();
                    if (ValueUtils.isEmpty(UserPrefs.getInstance().getAdvertisingId())
                            || UserPrefs.getInstance().isLimitAdTracking() != advIdInfo.isLimitAdTrackingEnabled())
                        statusChanged = true;
                    UserPrefs.getInstance().setAdvertisingId(advId);
                    UserPrefs.getInstance().setLimitAdTracking(advIdInfo.isLimitAdTrackingEnabled());
                }
                UserPrefs.getInstance().setLastAdvIdFetchTimestamp(System.currentTimeMillis());
                UserPrefs.getInstance().applyChanges();
                return statusChanged;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    public void handleResult(Boolean isStatusChanged) {
                        if (isStatusChanged)
                            NetworkApi.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(), true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * The manufacturer check decides which stored consent preference is used.
     */
    public static boolean isAnalyticsConsentGranted() {
        if (isXiaomi()) {
            return UserPrefs.getInstance().isUserExperienceProgrammeOnDevice();
        } else {
            return UserPrefs.getInstance().isUserExperienceProgramme();
        }
    }

    /**
     * "" when the package is not installed.
     */
    public static String getAppVersionName(String pack) {
        try {
            return BobbleApp.getInstance().getContext().getPackageManager().getPackageInfo(pack, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFeatureFlagEnabled() {
        return UserPrefs.getInstance().isGcmSent();
    }


    /**
     * Returns the string meta-data when there is one; otherwise it reads an int, so a value of 42
     * gives "42". When the key is absent, or the int is exactly -1, the result is null rather than
     * "", and "" comes back only when the lookup itself throws.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo ai = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            int vInt;
            value = ai.metaData.getString(key);
            if (value == null) vInt = ai.metaData.getInt(key, -1);
            else vInt = -1;
            if (vInt != -1) value = String.valueOf(vInt);

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Devices before API 24 have no locked-storage phase, so they always count as ready; newer
     * ones must have the user unlocked.
     */
    public static boolean isStorageReady(Context context) {
        DebugLog.logDebug("Utils","isUserUnlocked :- "+ UserManagerCompat.isUserUnlocked(context));
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || UserManagerCompat.isUserUnlocked(context);
    }

    public static boolean isClickAllowed() {
        return isActionCooldownElapsed();
    }

    public static boolean isContextValid(Context context) {
        return isContextUsable(context);
    }

    public static boolean isValidContext(Context context) {
        return isContextUsable(context);
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static boolean isDarkModeEnabled(Context context) {
        return isDarkMode(context);
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        return isIntentResolvable(intent, context);
    }

    public static boolean isXiaomiDevice() {
        return isXiaomi();
    }

    public static boolean isXiaomiUser() {
        return isXiaomi();
    }

    public static boolean isOemDevice() {
        return isXiaomi();
    }

    public static boolean isPartnerDevice() {
        return isXiaomi();
    }

    public static boolean isMusicSupportedDevice() {
        return isXiaomi();
    }

    public static boolean hasXiaomiXclusiveAccess() {
        return isXiaomi();
    }

    public static boolean alwaysShowXclusiveIcon() {
        return isXiaomi();
    }

    public static boolean shouldAlwaysShowPremiumIcon() {
        return isXiaomi();
    }

    public static boolean useHandwritingFontSet() {
        return isXiaomi();
    }

    /**
     * True when the provisioning setting is non-zero.
     */
    public static boolean isDeviceEnabled() {
        return !isDeviceProvisioned();
    }

    /**
     * Delegates to InputMethodUtil.
     */
    public static boolean isKeyboardEnabled(Context context) {
        return InputMethodUtil.isMintKeyboardEnabled(context);
    }

    public static boolean isMiMusicAvailable(Context context) {
        return isMusicAppCompatible(context);
    }

    public static boolean isSuggestionDrawerPackage(String packageName) {
        return isAllowedNonXiaomiPackage(packageName);
    }

    public static boolean canFetchPrompts(Context context) {
        return canShowInlineAd(context);
    }

    public static boolean isSelectKeyboardHintSupported() {
        return isAndroidOreoOrLater();
    }

    /**
     * Deliberately does nothing.
     */
    public static void onIconClickHandled() {
        noop();
    }

    public static void logException(String tag, Exception exception) {
        logError(tag, exception);
    }

    /**
     * Returns the night-mode state of the configuration.
     */
    public static boolean getKeyboardState(Context context) {
        return isDarkMode(context);
    }

    /**
     * Same path as shareSticker, including the chooser fallback.
     */
    public static void shareUriToPackage(Context context, String packageName, String caption, Uri uri, KeyboardActionListener listener) {
        shareSticker(context, packageName, caption, uri, listener);
    }

    public static void showToast(Context context, String message) {
        showToastIfAllowed(context, message);
    }
}
