/*
 * Records voice-panel user actions as analytics events. Each public method builds a JSONObject of
 * fields and hands its string form to the event singleton's logEvent under the "voice_typing"
 * category. Most events carry a session id and the caller's variant, and several also read the
 * current keyboard layout from ActiveLanguages at call time. The private toLanguageIdString helper
 * turns voice-language lists into a bracketed id list for the paused, started and
 * language-selected events. Every method traps its own exceptions, so a logging failure never
 * reaches the caller; the event is simply not sent.
 */
package com.lorlemex.keyboard.eventutils;

import app.language.ActiveLanguages;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Logs the actions on the voice input panel
 */
public abstract class VoiceTypingLogger {
    /**
     * Occur when voice typing paused
     *
     * @param sr list of languages
     */
    public static void logVoiceTypingPaused(String currentLanguageId, List<VoiceLanguagesModel> sr,
                                            String variant_used) {
        // put declares the checked JSONException, which is why the fields are built inside the
        // try. Any runtime failure lands in the same catch, such as a null current layout or a
        // null language list, and the event is then dropped without a trace.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            // The layout id and keyboard language id are read from the active layout when the
            // event fires, not passed in by the caller, so they reflect whatever layout is current
            // at that moment.
            jsonObject.put("kb_layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            jsonObject.put("voice_language_id", currentLanguageId);
            jsonObject.put("kb_language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            jsonObject.put("all_voice_languages", toLanguageIdString(sr));
            jsonObject.put("variant_used", variant_used);
            // The fixed arguments mean an empty third value, "voice_panel" in the source position
            // and 1 as the count; the payload travels as a JSON string, not as an object.
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_typing_paused", "", "voice_panel", 1, jsonObject.toString());

        } catch (Exception e) {

        }
    }

    public static void logAddButtonOnVoicePanelClicked(String variant_used) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Only the session tag and variant are sent; this click carries no layout or language
            // data.
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("variant_used", variant_used);

            BobbleEvent.getInstance().logEvent("voice_typing", "add_button_on_voice_panel_clicked", "", "voice_panel", 1, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Occur when recording paused
     *
     * @param source          event source
     * @param currentLangCode current language code
     * @param sr              list of langauges
     */
    public static void logVoiceRecordingPaused(String source, String currentLangCode, List<VoiceLanguagesModel> sr,
                                               String variant_used, String number_of_pause) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("kb_layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            jsonObject.put("voice_language_id", currentLangCode);
            jsonObject.put("kb_language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            jsonObject.put("variant_used", variant_used);
            // number_of_pause is stored as the string the caller gives, not parsed into a number.
            jsonObject.put("number_of_pause", number_of_pause);

            boolean withText;
            // Whitespace-only text counts as no text: "   " gives with_text 0, while " hi " gives
            // 1. If getText returned null, trim would throw and the event would be skipped, with
            // the stack trace printed.
            if (AcidTextHolder.getInstance().getText().trim().length() == 0)
                withText = false;
            else
                withText = true;
            jsonObject.put("with_text", (withText) ? 1 : 0);
            jsonObject.put("all_voice_languages", toLanguageIdString(sr));
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_recording_paused", "",
                    source, 1, jsonObject.toString());


        } catch (Exception e) {
            // Unlike the typing-paused and recording-started methods, this catch prints the stack
            // trace instead of discarding the exception silently.
            e.printStackTrace();


        }
    }

    /**
     * Occur when recording started
     *
     * @param sr list of languages
     */
    public static void logVoiceRecordingStarted(String currentLanguageId, List<VoiceLanguagesModel> sr,
                                                String variant_used) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("kb_layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            jsonObject.put("voice_language_id", currentLanguageId);
            jsonObject.put("kb_language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            jsonObject.put("all_voice_languages", toLanguageIdString(sr));

            boolean withText;
            // Same with_text rule as for recording paused: the held text is trimmed, and only
            // non-empty text yields 1.
            if (AcidTextHolder.getInstance().getText().trim().length() == 0)
                withText = false;
            else
                withText = true;
            jsonObject.put("with_text", (withText) ? 1 : 0);
            jsonObject.put("variant_used", variant_used);

            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_recording_started", "", "voice_panel", 1, jsonObject.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Occur when voice typing ended
     *
     * @param source event source
     */
    public static void logVoiceTypingEnded(String source, String wordCount,
                                           String currentLanguageId, String variantUsed, String count) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            // word_count and voice_session_counter are logged as the strings given, with no
            // numeric check.
            jsonObject.put("word_count", wordCount);
            jsonObject.put("kb_layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            jsonObject.put("voice_language_id", currentLanguageId);
            jsonObject.put("kb_language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            jsonObject.put("voice_session_counter", count);
            jsonObject.put("variant_used", variantUsed);

            // The source comes from the caller here, unlike the fixed "voice_panel" used by most
            // other voice events.
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_typing_ended", "", source, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * convert list of voice languages modal to their keyboard language ids,
     * written in list form -> [id1, id2, id3]
     */
    private static String toLanguageIdString(List<VoiceLanguagesModel> languagesModels) {
        // The keyboard language id of each model is turned into text with String.valueOf, keeping
        // list order; for models with ids 1 and 7 the result is "[1, 7]".
        ArrayList<String> list = new ArrayList<>();
        // An empty list skips the loop and yields "[]". A null list throws at size(), and that
        // exception ends up in the calling method's catch.
        if (languagesModels.size() > 0) {
            for (int i = 0; i < languagesModels.size(); i++) {
                list.add(String.valueOf(languagesModels.get(i).getKeyboardLanguageId()));
            }
        }

        // ArrayList.toString supplies the bracketed, comma-and-space separated format that the
        // events store as one string value.
        return list.toString();
    }

    public static void logKbIconOnVoicePanelClicked(String variant_used) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("variant_used", variant_used);

            // Same minimal payload as the add-button click: session tag and variant only.
            BobbleEvent.getInstance().logEvent("voice_typing", "kb_icon_on_voice_panel_clicked", "", "voice_panel", 1, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    public static void logVoicePanelLanded(String variant_used) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("variant_used", variant_used);
            // This event carries only the variant: no session id, and an empty source argument.
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_panel_landed", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
        }
    }

    public static void logClickedVoiceOnKbHome(String currentLangCode, String variant_used) {
        JSONObject jsonObject = new JSONObject();

        try {
            // This event takes sUniqueSessionId rather than the UNIQUE_LOG_TAG used by every other
            // method here, so its session_id may not match theirs.
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("kb_layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            jsonObject.put("kb_language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            jsonObject.put("voice_language_id", currentLangCode);
            jsonObject.put("variant_used", variant_used);
            // google_voice_status is always logged as 1; nothing in this method checks any status.
            jsonObject.put("google_voice_status", 1);
            BobbleEvent.getInstance().logEvent("voice_typing", "clicked_voice_on_kb_home",
                    "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a new voice language is added
     *
     * @param langCodes selected voice languages
     */
    public static void logVoiceInputLanguageSelected(String variant_used, List<VoiceLanguagesModel> langCodes) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("variant_used", variant_used);
            // language_id holds the same bracketed id list that other events store under
            // all_voice_languages.
            jsonObject.put("language_id", toLanguageIdString(langCodes).toString());

            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_language_selected", "", "language_selection", 1, jsonObject.toString());
        } catch (Exception e) {
        }


    }

    /**
     * When the voice language selection is cancelled
     */
    public static void logVoiceInputLanguageSelectionCancelled(String variantUsed) {
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("variant_used", variantUsed);
            // The source is "language_selection", the same value the language-selected event uses.
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_language_selection_cancelled", "", "language_selection",
                    1, jsonObject.toString());
        } catch (Exception e) {
        }
    }


    public static void logVoiceInputLanguageSwitched(String variantUsed, String from, String to) {
        // No event is sent when the language does not change. Objects.equals treats two nulls as
        // equal, so null to null is skipped, while null to "en" is logged.
        if (Objects.equals(to, from)) return;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            jsonObject.put("variant_used", variantUsed);
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_language_switched", "", "voice_panel", 1, jsonObject.toString());

        } catch (Exception e) {
        }
    }

    public static void logVoiceInputSettingClicked(String variantUsed) {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("session_id", BobbleKeyboard.UNIQUE_LOG_TAG);
            jsonObject.put("variant_used", variantUsed);
            // The source argument is empty for this click.
            BobbleEvent.getInstance().logEvent("voice_typing", "voice_input_setting_clicked", "", "", 1, jsonObject.toString());
        } catch (Exception e) {
        }
    }
}
