/*
 * Builds and sends analytics events for app sessions, keyboard sessions, foreground and background
 * transitions, and orientation changes. Most methods put fields into a JSONObject and pass its
 * string to BobbleEvent.logEvent under the SESSION key. The foreground and background pair instead
 * build AnalyticsEvent objects for SessionLogger. Two static fields carry state between calls:
 * foregroundSession, which logEnterForeground writes and logEnterBackground reads, and
 * sessionStartTime, which logSessionOpen writes and logSessionClose reads, so each close depends
 * on an earlier open. Exceptions thrown inside the try blocks are printed and not rethrown.
 */
package com.lorlemex.keyboard.eventutils;

import android.util.Pair;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.analytics.AnalyticsEvent;
import app.language.ActiveLanguages;
import analytics2.SessionLogger;

public abstract class SessionEventLogger {

    /**
     * Holds the package name and the foreground-entry time in milliseconds from the last
     * logEnterForeground. It is a raw Pair, so both fields are cast when read, and it stays null
     * until the first foreground event.
     */
    private static Pair foregroundSession;

    public static void logAppSessionClosed(String sessionId, Long len) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("session_id", sessionId);
            jSONObject.put("session_length", len);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SESSION, "app_session_closed", "", "app_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wall-clock milliseconds of the last logSessionOpen. It stays 0 until then, so a close with
     * no earlier open reports the whole epoch time as session_time.
     */
    private static long sessionStartTime;

    public static void logAppSessionOpened(String sessionId, String sourcePackage, long sessionCount, long openingTime, String kbSessionId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("session_id", sessionId);
            jSONObject.put("source", sourcePackage);
            jSONObject.put("session_counter", sessionCount);
            jSONObject.put("opening_time", openingTime);
            jSONObject.put("kb_session_id", kbSessionId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SESSION, "app_session_opened", "", "app_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEnterBackground(String sessionId, String packageName) {
        // Both values are required; if either is null, nothing is logged and foregroundSession is
        // left unchanged.
        if (sessionId != null && packageName != null) {
            // -1 means the duration is unknown: either nothing was recorded, or the record belongs
            // to another package. Example: foreground for "com.x" at 1,000,000 ms and background
            // for "com.x" at 1,004,500 ms gives 4500.
            long sessionTime = -1;
            // The record is not cleared after use, so repeated background events for the same
            // package all measure from the same start.
            if (foregroundSession != null && ((String) foregroundSession.first).equals(packageName)) {
                sessionTime = System.currentTimeMillis() - ((Long) foregroundSession.second).longValue();
            }
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.setEventName("enter_background");
            // The timestamp is whole seconds, truncated toward zero; for example, 12,999 ms
            // becomes 12.
            analyticsEvent.setEventTimestamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            analyticsEvent.setSessionId(sessionId);
            analyticsEvent.setPackageName(packageName);
            analyticsEvent.setSessionTime(String.valueOf(sessionTime));
            try {
                SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logSessionEvent(analyticsEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logEnterForeground(String sessionId, String packageName) {
        if (sessionId != null && packageName != null) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.setEventName("enter_foreground");
            analyticsEvent.setEventTimestamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            analyticsEvent.setSessionId(sessionId);
            analyticsEvent.setPackageName(packageName);
            // Stored before the send, so duration tracking still works if SessionLogger throws. It
            // replaces any record for a previous package.
            foregroundSession = new Pair(packageName, Long.valueOf(System.currentTimeMillis()));
            try {
                SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logSessionEvent(analyticsEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logOrientationChanged(boolean flag) {
        try {
            JSONObject jSONObject = new JSONObject();
            // h takes the width and w takes the height. The result is that dimension_from is
            // "height x width" and dimension_to is "width x height" whatever the flag is. Example:
            // width 1080 and height 2340 give from "2340x1080" and to "1080x2340".
            String h = String.valueOf(DevicePrefs.getInstance().getDeviceWidth());
            String w = String.valueOf(DevicePrefs.getInstance().getDeviceHeight());
            jSONObject.put("dimension_from", w + "x" + h);
            jSONObject.put("dimension_to", h + "x" + w);
            // true is reported as portrait to landscape, and false as the reverse.
            if (flag) {
                jSONObject.put("from", "portrait");
                jSONObject.put("to", "landscape");
            } else {
                jSONObject.put("from", "landscape");
                jSONObject.put("to", "portrait");
            }
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SESSION, "orientation_changed", "", "", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSessionClose(String sessionId, String packageName, long closingTime) {
        long currTime = System.currentTimeMillis();
        // Milliseconds since the last logSessionOpen. This does not depend on the closingTime
        // argument, which is logged separately.
        long session = currTime - sessionStartTime;
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("session_id", sessionId);
            // package_name is left out of the payload when it is null.
            if (packageName != null) {
                jSONObject.put("package_name", packageName);
            }
            jSONObject.put("app_version", AppPrefs.getInstance().getAppVersion());
            jSONObject.put("closing_time", closingTime);
            jSONObject.put("word_count", TypingEventUtils.getWordCount2());
            jSONObject.put("session_time", session);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SESSION, "session_close", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logSessionOpen(String sessionId, String packageName, String orientation, long openingTime, boolean isDarkMode, String boxType, int fieldId, String fieldType) {

        // Set before the try block, so the timer starts even if building the payload fails later.
        sessionStartTime = System.currentTimeMillis();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("session_id", sessionId);
            jSONObject.put("session_counter", AppPrefs.getInstance().getKeyboardSessions());
            //to get the installation mode.
            jSONObject.put("mode", CommonUtils.isDeviceProvisioned() ? "oobe" : "normal");
            jSONObject.put("box_type", boxType);
            jSONObject.put("field_type", fieldType);

            jSONObject.put("package_name", packageName);
            jSONObject.put("opening_time", openingTime);
            jSONObject.put("app_version", AppPrefs.getInstance().getAppVersion());
            jSONObject.put("is_dark_mode", isDarkMode);
            jSONObject.put("orientation", orientation);
            jSONObject.put("emoji_number_row_state", SettingsUtil.getStringSetting("emojiNumberMode"));
            jSONObject.put("field_id", fieldId);


            // The current layout is looked up twice, once for its language id and once for its own
            // id.
            long langId = ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
            long layoutId = ActiveLanguages.getInstance().getCurrentLayout().getId();
            int fontId = FontPrefs.getInstance().getKeyboardSelectedFontId();
            // The variant part of the key is always 0. Example: language 1, layout 7 and font 3
            // give "1|7|3|0"; language 2 with the same values gives "2|7|0|0".
            long variantId = 0;
            // the font is only reported for language id 1
            if (langId != 1L) {
                fontId = 0;
            }
            jSONObject.put("language_layout_font_page", langId + "|" + layoutId + "|" + fontId + "|" + variantId);
            jSONObject.put("optimized_layout", UIPrefs.getInstance().isKeyboardLayoutOptimizationEnabled() ? 1 : 0);
            // Reports "B" when the switcher mode equals the test-mode constant, ignoring case, and
            // "A" otherwise.
            jSONObject.put("lang_layout_test", LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.LANGUAGE_SWITCHER_TEST_MODE) ? "B" : "A");
            jSONObject.put("suggestions_variant", CommonUtils.isSuggestionPromptEligible() ? "A_3suggestions" : "A_2suggestions");
            // On the first keyboard session the first-open timestamp is stored. This happens only
            // if every earlier put succeeded, and before the event is sent. Any later open that
            // still sees a count of 1 overwrites it.
            if (AppPrefs.getInstance().getKeyboardSessions() == 1) {
                AppPrefs.getInstance().setFirstKbOpenTimestamp(System.currentTimeMillis());
            }
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SESSION, "session_open", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every argument unchanged to logSessionOpen, so it also resets sessionStartTime.
     */
    public static void logKeyboardOpen(String sessionId, String packageName, String orientation, long openingTime, boolean isDarkMode, String boxType, int fieldId, String fieldType) {
        logSessionOpen(sessionId, packageName, orientation, openingTime, isDarkMode, boxType, fieldId, fieldType);
    }
}
