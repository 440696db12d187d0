/*
 * Sends font-size analytics to the singleton event logger: one event for a detected system
 * font-size change, and three for a popup being shown, cancelled or confirmed. Methods that take
 * from and to values wrap them in a JSON object and catch and print any exception. The display
 * event has no payload and no try block, so any exception from the logger reaches its caller.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import org.json.JSONObject;

public abstract class FontSizeEvents {

    /**
     * Passes an empty page argument, unlike the three popup events, which all pass
     * popup_font_size_changed; a from of "small" and a to of "large" give
     * {"from":"small","to":"large"}.
     */
    public static void logSystemFontSizeChangeDetected(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "detected_sytem_font_size_change", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logFontSizeChangedDisplayed() {
        BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "displayed_font_size_changed", "", "popup_font_size_changed", 1, "");
    }

    public static void logCancelFontSizeChanged(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_cancel_on_popup_font_size_changed", "", "popup_font_size_changed", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logOkFontSizeChanged(String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "clicked_ok_on_popup_font_size_change", "", "popup_font_size_changed", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
