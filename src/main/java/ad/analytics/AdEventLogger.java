/*
 * Builds JSON payloads for ad events and sends ad API request telemetry through the event logger
 * singleton. buildAdPayload returns an object holding only the fields that carry a value. The two
 * log methods each put the keyboard service's session id and the current target package name into
 * a JSON object. They then send it as a string under the caller's event type, with category
 * kb_monetization_impression and value 1.
 */
package ad.analytics;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdEventLogger {
    /**
     * Public and non-final, so any class can change this shared default of 6 at runtime.
     */
    public static int retryLimit = 6;

    /**
     * Adds only the fields that carry a value. The three ids are skipped when they equal -1, and
     * strings are skipped when ValueUtils.isNotNull rejects them. For example, ids (5, -1, -1)
     * with only source "kb" give {"stickerCategoryId":5,"source":"kb"}. animationPackId is written
     * under the key bobbleAnimationPackId.
     */
    public static JSONObject buildAdPayload(long stickerCategoryId, long animationPackId, long templateId, String source, String placementLocation, String placementType, String previewResourceType, String recommendationIdentifier, String localRecommendationIdentifier, String title, String networkType) {
        JSONObject json = new JSONObject();
        try {
            if (stickerCategoryId != -1) {
                json.put("stickerCategoryId", stickerCategoryId);
            }
            if (animationPackId != -1) {
                json.put("bobbleAnimationPackId", animationPackId);
            }
            if (templateId != -1) {
                json.put("templateId", templateId);
            }
            if (ValueUtils.isNotNull(source)) {
                json.put("source", source);
            }
            if (ValueUtils.isNotNull(placementLocation)) {
                json.put("placementLocation", placementLocation);
            }
            if (ValueUtils.isNotNull(placementType)) {
                json.put("placementType", placementType);
            }
            if (ValueUtils.isNotNull(previewResourceType)) {
                json.put("previewResourceType", previewResourceType);
            }
            if (ValueUtils.isNotNull(recommendationIdentifier)) {
                json.put("recommendationIdentifier", recommendationIdentifier);
            }
            if (ValueUtils.isNotNull(localRecommendationIdentifier)) {
                json.put("localRecommendationIdentifier", localRecommendationIdentifier);
            }
            if (ValueUtils.isNotNull(title)) {
                json.put("title", title);
            }
            if (ValueUtils.isNotNull(networkType)) {
                json.put("networkType", networkType);
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The provider key is added only when placementId equals "local", ignoring case. A null
     * placementId throws at that comparison, and the catch-all swallows it, so no event is sent.
     */
    public static void logApiRequestCalled(int adType, String placementId, String requestIdentifier, String eventType) {
        try {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            if (placementId.equalsIgnoreCase("local")) {
                json.put("provider", "local");
            }
            json.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            json.put("ad_type", adType);
            json.put("placement_id", placementId);
            json.put("api_request_identifier", requestIdentifier);
            BobbleEvent.getInstance().logEvent(eventType, "kb_ad_api_request_called", "", "kb_monetization_impression", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the request-called payload without ad type and placement but with the error
     * message; any failure while building or sending is printed and dropped.
     */
    public static void logApiRequestFailed(String eventType, String requestIdentifier, String errorMessage) {
        try {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            json.put("api_request_identifier", requestIdentifier);
            json.put("error_message", errorMessage);
            BobbleEvent.getInstance().logEvent(eventType, "kb_ad_api_request_failed", "", "kb_monetization_impression", 1, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
