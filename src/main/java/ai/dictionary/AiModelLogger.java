/*
 * Reports AI prediction model state, model-load events and prediction timeouts through the shared
 * event logger. Two builders return JSON keyed by the current AI prediction language name: one
 * holds AiDictionary's loaded flag and the other whether SmartComposeDictionary models are ready.
 * Both return an empty object when that name is empty. The two load loggers return early unless
 * their kill-switch preference allows them, then derive the model file name and download type.
 * They log a model_load event under typing and background, with the caller's version as the value.
 */
package ai.dictionary;

import com.android.inputmethod.latin.AiDictionary;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import app.language.ActiveLanguages;
import app.predict.SmartComposeDictionary;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AiModelLogger {
    private static HashMap loadedModels = new HashMap<>();

    /**
     * An empty language name returns before any put. The loaded flag is read at call time, so the
     * result is a snapshot.
     */
    public static JSONObject buildLoadedStatusJson() {
        String aiPredictionLanguageName = AiDictionary.getAIPredictionLanguageName();
        JSONObject json = new JSONObject();
        if (aiPredictionLanguageName.isEmpty()) {
            return json;
        }
        try {
            json.put(aiPredictionLanguageName, AiDictionary.mIsloaded);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

    public static JSONObject buildModelVersionJson() {
        String aiPredictionLanguageName = AiDictionary.getAIPredictionLanguageName();
        JSONObject json = new JSONObject();
        try {
            if (!aiPredictionLanguageName.isEmpty()) {
                json.put(aiPredictionLanguageName, SmartComposeDictionary.isModelsReady());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Gated on the WFST transliteration switch, not the word-prediction switch that
     * logModelLoadDetailed checks; model_type is always FST here.
     */
    public static void logModelLoad(int version, String sessionId, String modelPath, String status, String failureReason, String languageId, String layoutId) {
        String downloadType = "manual";
        String modelName = "";
        JSONObject json = new JSONObject();
        if (!AiKillSwitchPrefs.getInstance().isWfstTransliterationEnabled()) {
            return;
        }
        try {
            // Keeps the text after the last slash, so "a/b/m.bin" gives "m.bin". A path with no
            // slash is kept whole, because lastIndexOf returns -1. Any exception in this block
            // leaves modelName empty and downloadType manual, but the event is still logged.
            modelName = modelPath.substring(modelPath.lastIndexOf("/") + 1);
            Long autoDownloadLanguage = LanguagePrefs.getInstance().getAutoDownloadLanguage();
            // download_type becomes auto only when languageId matches the stored auto-download id
            // as text, e.g. "12" against 12L.
            if (autoDownloadLanguage != null && languageId.equals(autoDownloadLanguage.toString())) {
                downloadType = "auto";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("session_id", sessionId);
            json.put("model_type", "FST");
            json.put("model_name", modelName);
            json.put("status", status);
            json.put("failure_reason", failureReason);
            json.put("language_id", languageId);
            json.put("layout_id", layoutId);
            json.put("download_type", downloadType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even if some puts failed, so the payload may be partial.
        BobbleEvent.getInstance().logEvent("typing", "model_load", "", "background", version, json.toString());
    }

    /**
     * overall_time is the plain sum of the three phase times, e.g. 40 + 120 + 15 = 175. Language
     * and layout come from the current layout at call time, not from the caller.
     */
    public static void logPredictionTimeout(int version, String sessionId, long smartComposeTime, long predictionTime, long bigramTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
            json.put("language_id", ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
            json.put("layout_id", ActiveLanguages.getInstance().getCurrentLayout().getId());
            json.put("smart_compose_time", smartComposeTime);
            json.put("prediction_time", predictionTime);
            json.put("bigram_time", bigramTime);
            json.put("overall_time", smartComposeTime + predictionTime + bigramTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("typing", "prediction_timeout_error", "", "", version, json.toString());
    }

    /**
     * Like logModelLoad, but gated on the AI word-prediction switch, with the model type and the
     * model used supplied by the caller.
     */
    public static void logModelLoadDetailed(int version, String sessionId, String modelType, String modelPath, String status, String failureReason, String languageId, String layoutId, String modelUsed) {
        String downloadType = "manual";
        String modelName = "";
        JSONObject json = new JSONObject();
        if (!AiKillSwitchPrefs.getInstance().isAiModelWordPredictionEnabled()) {
            return;
        }
        try {
            modelName = modelPath.substring(modelPath.lastIndexOf("/") + 1);
            Long autoDownloadLanguage = LanguagePrefs.getInstance().getAutoDownloadLanguage();
            if (autoDownloadLanguage != null && languageId.equals(autoDownloadLanguage.toString())) {
                downloadType = "auto";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("session_id", sessionId);
            json.put("model_type", modelType);
            json.put("model_used", modelUsed);
            json.put("model_name", modelName);
            json.put("status", status);
            json.put("failure_reason", failureReason);
            json.put("language_id", languageId);
            json.put("layout_id", layoutId);
            json.put("download_type", downloadType);
            new StringBuilder().append(layoutId).append("B").append(languageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BobbleEvent.getInstance().logEvent("typing", "model_load", "", "background", version, json.toString());
    }
}
