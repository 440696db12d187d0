/*
 * Builds analytics events for the keyboard's smart-suggestion ads, chat-bot sharing and the ad bar
 * collapse arrow. Each static method fills a JSONObject, usually with the keyboard's static
 * session id and KeyboardSwitcher's current package name, and passes its text to the event logger
 * singleton. The only shared state is uuidMap, which links an ad view to a later click, so
 * logViewSmartADs must run first for a click to carry an ad_id. Each method catches Exception and
 * prints the stack trace, so a logging failure does not reach the caller. Null values passed to
 * put leave their keys out.
 */
package com.lorlemex.keyboard.calsaren.utility;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class CalsaRenEventUtils {
    public static final String TYPE_INTERNAL_ADS = "internal_ad";
    public static int TYPE_SMART_SUGGESTION_ADS = 6;
    public static int TYPE_CONTACT_SUGGESTION = 7;
    public static int TYPE_MI_ADS_SUGGESTIONS = 8;

    /**
     * Screen name sent with the ad and landing events; the chat-bot events take theirs from the
     * caller, and the collapse event uses kb_ad_bar.
     */
    private static final String SCREEN_NAME = "kb_smart_suggestions";
    /**
     * Maps category + "_" + ad package name to the UUID from the latest view of that ad, so a
     * later click can carry the same ad_id. Entries are only added or overwritten, never removed.
     */
    private static final HashMap<String, String> uuidMap = new HashMap<>();

    /**
     * Logs a tap on an ad; the ad_id is attached only if a view of the same category and package
     * was logged earlier while this class was loaded.
     */
    public static void logClickOnSmartADs(String packageName, String category, String provider, int status, String placementId, String apiRequestIdentifier, int isTyping, int isInternalAd) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            // Example: category "shopping" and package "com.example.app" give the key
            // "shopping_com.example.app"; a null category concatenates as "null", matching the key
            // logViewSmartADs stored for the same null.
            if (uuidMap.containsKey(category + "_" + packageName))
                jsonObject.put("ad_id", uuidMap.get(category+ "_" +packageName));

            jsonObject.put("ad_package_name", packageName);
            // Blank category, placement id and request identifier are left out of the payload
            // rather than sent empty.
            if (ValueUtils.isNotBlank(category)) {
                jsonObject.put("ad_category", category);
            }
            jsonObject.put("provider", provider);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            if (ValueUtils.isNotBlank(placementId)) {
                jsonObject.put("placement_id", placementId);
            }

            jsonObject.put("is_typing", isTyping);
            // The status argument travels under ad_type and the isInternalAd value under
            // internal_ad_id.
            jsonObject.put("ad_type", status);
            jsonObject.put("internal_ad_id", isInternalAd);
            if (ValueUtils.isNotBlank(apiRequestIdentifier)) {
                jsonObject.put("api_request_identifier", apiRequestIdentifier);
            }

            // Every event here goes through logEvent with "feature", the event name, an empty
            // string, a screen name, 1 and the JSON text.
            BobbleEvent.getInstance().logEvent("feature", "kb_ad_click", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an ad impression and mints a new ad_id for it; call this before logClickOnSmartADs so
     * the click can be linked.
     */
    public static void logViewSmartADs(String packageName, String category, String provider, int status, String placementId, String apiRequestIdentifier, int isTyping, int isInternalAd, long timeTakenToLoad) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("ad_package_name", packageName);
            if (ValueUtils.isNotBlank(category)) {
                jsonObject.put("ad_category", category);
            }
            jsonObject.put("provider", provider);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());

            if (ValueUtils.isNotBlank(placementId)) {
                jsonObject.put("placement_id", placementId);
            }
            jsonObject.put("is_typing", isTyping);
            jsonObject.put("ad_type", status);
            jsonObject.put("internal_ad_id", isInternalAd);

            if (ValueUtils.isNotBlank(apiRequestIdentifier)) {
                jsonObject.put("api_request_identifier", apiRequestIdentifier);
            }

            // Concatenating with "" turns the random UUID into its 36-character string form.
            String adId = "" + UUID.randomUUID();
            // Overwrites any earlier id for this category and package, so a click is linked to the
            // most recent view of that pair.
            uuidMap.put(category + "_" + packageName, adId);
            jsonObject.put("ad_id", adId);

            // A load time of 0 is treated as unknown and omitted; any other value, including a
            // negative one, is sent as loading_time.
            if (timeTakenToLoad != 0) {
                jsonObject.put("loading_time", timeTakenToLoad);
            }

            BobbleEvent.getInstance().logEvent("feature", "kb_ad_viewed", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that the smart-suggestion screen was reached, with only the current package and
     * session.
     */
    public static void smartSuggestionLanded() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            BobbleEvent.getInstance().logEvent("feature", "kb_smart_suggestions_landed", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the start of an ad API call; placementId and apiRequestIdentifier are put without a
     * blank check, and a null value for either simply leaves its key out.
     */
    public static void apiRequestInitiated(int apiType, String provider, String placementId, String apiRequestIdentifier, String placement) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("provider", "appnext");
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("placement_id", placementId);
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("ad_type", apiType);

            // The placement goes under the key category, and only when it is not blank.
            if (ValueUtils.isNotBlank(placement)) {
                jsonObject.put("category", placement);
            }

            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_request_called", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mediation variant of the request event: provider comes from mediationProvider,
     * mediationAdType is sent as number_of_ads_requested and isForced as a boolean.
     */
    public static void apiRequestInitiated(int apiType, String provider, String placementId, String apiRequestIdentifier, String placement, String mediationProvider, int mediationAdType, boolean isForced) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("provider", mediationProvider);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("placement_id", placementId);
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("ad_type", apiType);
            jsonObject.put("number_of_ads_requested", mediationAdType);
            jsonObject.put("is_forced_api_call", isForced);

            if (ValueUtils.isNotBlank(placement)) {
                jsonObject.put("category", placement);
            }

            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_request_called", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a finished ad API call, with the provider and the number of ads fetched sent as
     * ad_list_size.
     */
    public static void apiResultReceived(String apiRequestIdentifier, String packageName, int apiType, String placementId, String provider,int totalAdFetched) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("ad_type", apiType);
            jsonObject.put("provider", provider);
            jsonObject.put("ad_list_size",totalAdFetched);
            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_result_received", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event name as the overload above with only session, package, request id,
     * placement id and ad type, so kb_ad_api_result_received arrives in two payload shapes.
     */
    public static void apiResultReceived(String apiRequestIdentifier, String provider, int apiType, String placementId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("ad_type", apiType);
            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_result_received", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as the short result event, under a separate event name marking that at least
     * one ad loaded.
     */
    public static void atLeastOneAdLoadedForSmartSuggestion(String apiRequestIdentifier, String provider, int apiType, String placementId) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("ad_type", apiType);
            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_atleast_one_result_received", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a failed ad API call with the caller's error message; the request identifier ties it to
     * the matching request event.
     */
    public static void apiRequestFailed(String apiRequestIdentifier, String message) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("api_request_identifier", apiRequestIdentifier);
            jsonObject.put("error_message", message);
            BobbleEvent.getInstance().logEvent("feature", "kb_ad_api_request_failed", "", SCREEN_NAME, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chat-bot share events take the session id, package and screen name from the caller instead
     * of the keyboard; textShared, a long, goes under time_taken and the string to goes under
     * text_shared.
     */
    public static void logChatbotTextShared(String from, String session, int isInternalAd, String provider, long textShared, String to, String placement) {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", session);
            jsonObject.put("package_name", from);
            jsonObject.put("internal_ad_id", isInternalAd);
            jsonObject.put("provider", provider);
            jsonObject.put("time_taken", textShared);
            jsonObject.put("text_shared", to);

            BobbleEvent.getInstance().logEvent("feature", "chat_bot_text_shared", "", placement, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a failed share with the target package and its version string; the keyboard's current
     * package name is not added.
     */
    public static void logChatbotTextSharedFailed(String session, int isInternalAd, String provider, String toPackageName, String versionCode, String message, String placement) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", session);
            jsonObject.put("internal_ad_id", isInternalAd);
            jsonObject.put("provider", provider);
            jsonObject.put("shared_package_name", toPackageName);
            jsonObject.put("shared_package_version", versionCode);
            jsonObject.put("error_message", message);

            BobbleEvent.getInstance().logEvent("feature", "chat_bot_text_share_failed", "", placement, 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the collapse arrow tap with fixed from and to values and kb_ad_bar as the screen name.
     */
    public static void clickOnDownArrow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jsonObject.put("from", "kb_ad_bar");
            jsonObject.put("to", "top_bar_icons");
            BobbleEvent.getInstance().logEvent("feature", "clicked_arrow_to_collapse", "", "kb_ad_bar", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
