/*
 * Sends two tutorial analytics events under the "share" category through BobbleEvent's logEvent:
 * one when the tutorial is displayed and one when it is dismissed. Each event carries a small JSON
 * payload of properties. Any exception is printed and swallowed, so callers are never interrupted.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;

import org.json.JSONObject;

public abstract class EmojiStickerTutorialLogger {
    /**
     * duration is the number of milliseconds since startTime, so startTime must come from
     * System.currentTimeMillis(). atScreen is passed where logTutorialShown passes "content".
     */
    public static void logTutorialDismissed(String atScreen, long startTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reason is a fixed string, so every dismissal logged here is reported as a user
            // click, however it happened.
            jsonObject.put("reason", "user_clicked_somewhere");
            jsonObject.put("duration", System.currentTimeMillis() - startTime);
            BobbleEvent.getInstance().logEvent("share", "disappeared_emoji_as_sticker_tutorial", "", atScreen, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logTutorialShown(int sessionNum) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A sessionNum of 3 is logged as "session_number_3".
            jsonObject.put("displayed_at", "session_number_" + sessionNum);
            BobbleEvent.getInstance().logEvent("share", "displayed_emoji_as_sticker_tutorial", "", "content", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
