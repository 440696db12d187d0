package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import org.json.JSONObject;

/**
 * Analytics events of the keyboard's fonts panel (font rows and font stickers).
 */
public abstract class FontEventUtils {

    private static void log(String eventName, String screen, JSONObject params) {
        try {
            params.put("session_id", BobbleKeyboard.sUniqueSessionId);
            BobbleEvent.getInstance().logEvent("content", eventName, "", screen, 1, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject font(int fontId) {
        JSONObject params = new JSONObject();
        try {
            params.put("font_id", fontId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static void logFontsViewShown(int selectedFontId) {
        log("fonts_view_shown", "kb_fonts", font(selectedFontId));
    }

    public static void logFontsViewClosed() {
        log("fonts_view_closed", "kb_fonts", new JSONObject());
    }

    public static void logFontsViewed() {
        log("fonts_viewed", "kb_content_fonts", new JSONObject());
    }

    public static void logFontSelected(int fontId) {
        log("font_selected", "kb_fonts", font(fontId));
    }

    public static void logFontShown(int fontId) {
        log("font_shown", "kb_fonts", font(fontId));
    }

    public static void logFontTextPreviewed(String languageLocale, long languageId, String text, String textType, String packageName) {
        try {
            JSONObject params = new JSONObject();
            params.put("language_locale", languageLocale);
            params.put("language_id", languageId);
            params.put("text", text);
            params.put("text_type", textType);
            params.put("package_name", packageName);
            log("font_text_previewed", "kb_fonts", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logStickerViewed(Integer stickerId) {
        try {
            log("font_sticker_viewed", "kb_fonts", new JSONObject().put("sticker_id", stickerId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logStickerShared(Integer stickerId, String languageLocale, long languageId, String text, String textType, String packageName, String source) {
        try {
            JSONObject params = new JSONObject();
            params.put("sticker_id", stickerId);
            params.put("language_locale", languageLocale);
            params.put("language_id", languageId);
            params.put("text", text);
            params.put("text_type", textType);
            params.put("package_name", packageName);
            params.put("source", source);
            log("font_sticker_shared", "kb_fonts", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
