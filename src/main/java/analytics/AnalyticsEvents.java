/*
 * Builds one JSON payload per analytics event for textual content, prompts, banners and errors,
 * and sends it as a string to the shared BobbleEvent instance. Each call also passes a category
 * constant, an event name, two screen strings and the count 1. Every payload starts with the
 * static session id and package name, read from BobbleKeyboard at call time. Each method catches
 * any Exception from building or sending the event and only prints its stack trace, so logging
 * failures do not reach the caller. All methods are static, and INSTANCE holds no state.
 */
package analytics;

import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyticsEvents {

    /**
     * Singleton handle only; every method is static and the class has no other fields.
     */
    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();

    /**
     * Default-argument bridge: bit 256 of the mask is the ninth argument. When it is set, the
     * deeplinkId passed in is ignored and null is logged, so a mask of 256 logs with no deeplink.
     * unused is never read.
     */
    public static void logTextualContentClicked$default(int tabId, String contentName, int positionNum, String clickType, String kbExposedAt,
                                                       String kbExposedAt2, int contentPosition, int contentId, String deeplinkId, int mask, Object unused) {
        // Only bit 256 is tested, so a mask of 511 also nulls the deeplink, while a mask of 255
        // passes deeplinkId through unchanged.
        logTextualContentClicked(tabId, contentName, positionNum, clickType, kbExposedAt, kbExposedAt2, contentPosition, contentId, (mask & 256) != 0 ? null : deeplinkId);
    }

    /** Without a deep link id (the Kotlin default). */
    public static final void logTextualContentClicked(int tabId, String contentName, int positionNum, String clickType, String kbExposedAt,
                                                      String kbExposedAt2, int contentPosition, int contentId) {
        // With a null deeplinkId, org.json removes the "deeplinkId" key, so events logged through
        // this overload carry no such key at all.
        logTextualContentClicked(tabId, contentName, positionNum, clickType, kbExposedAt, kbExposedAt2, contentPosition, contentId, null);
    }

    /**
     * Payload keys follow position, not parameter names: contentName goes to "tab_name",
     * positionNum to "position".
     */
    public static final void logTextualContentClicked(int tabId, String contentName, int positionNum, String clickType, String kbExposedAt,
                                                      String kbExposedAt2, int contentPosition, int contentId, String deeplinkId) {
        try {
            JSONObject jSONObject = new JSONObject();
            // The session id and package name are read from static fields at this moment; if
            // either is still null, org.json leaves its key out of the payload.
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("content_id", contentId);
            jSONObject.put("content_position", contentPosition);
            jSONObject.put("tab_id", tabId);
            jSONObject.put("tab_name", contentName);
            jSONObject.put("click_type", clickType);
            jSONObject.put("position", positionNum);
            jSONObject.put("deeplinkId", deeplinkId);
            // kbExposedAt2 goes in the slot where the tab methods pass screenPrevious, and
            // kbExposedAt in their screenAt slot, so swapping the two at a call site swaps the two
            // screens in the event.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_clicked", kbExposedAt2, kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            // The event is dropped and only printed, so a failed put or logEvent never interrupts
            // the click handling that called this.
            e.printStackTrace();
        }
    }

    public static final void logIconClicked(int iconId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("icon_id", iconId);
            // The previous screen is null and the current screen is fixed to "kb_home", so this
            // event can only record clicks made from that screen; it is logged under FEATURE, not
            // CONTENT_TYPE.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "textual_content_icon_clicked", null, "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void logTabClicked(String screenAt, String screenPrevious, int position, int tabId, String categoryName) {

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("position", position);
            jSONObject.put("tab_id", tabId);
            jSONObject.put("tab_name", categoryName);
            // The screens are passed previous-first, which is the reverse of this method's
            // parameter order (screenAt, screenPrevious).
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_tab_clicked", screenPrevious, screenAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly the same payload as logTabClicked, with only the event name changed, so a key
     * change in one should be made in both.
     */
    public static final void logTabLanded(String screenAt, String screenPrevious, int position, int tid, String categoryName) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("position", position);
            jSONObject.put("tab_id", tid);
            jSONObject.put("tab_name", categoryName);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_tab_landed", screenPrevious, screenAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one viewed item is nested as a single-element array under "content".
     */
    public static final void logContentViewed(int tabPosition, String contentName, List viewType, int contentId, int position, long renderingTime, String screenPrevious, String kbExposedAt, int tabId) {
        try {
            JSONObject viewedItem = new JSONObject();
            viewedItem.put("view_type", viewType);
            viewedItem.put("content_id", contentId);
            viewedItem.put("position", position);
            // Stored as a long number; no unit conversion is done here, so the value arrives in
            // whatever unit the caller measured.
            viewedItem.put("renderingTime", renderingTime);
            JSONArray jSONArray = new JSONArray();
            // A list holding exactly one element keeps "content" an array even though each call
            // reports one item.
            jSONArray.put(viewedItem);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("tab_id", tabId);
            jSONObject.put("tab_position", tabPosition);
            jSONObject.put("tab_name", contentName);
            jSONObject.put("content", jSONArray);
            // Previous screen first, then kbExposedAt as the current screen, the same order as the
            // tab events.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_viewed", screenPrevious, kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares every key with logPromptClicked; prompt_type is always "textual_content", so the two
     * events differ only in their event name.
     */
    public static final void logPromptDisplayed(long sessionCount, long promptShownCount, String promptText, int iconId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("session_count", sessionCount);
            jSONObject.put("prompt_shown_count", promptShownCount);
            jSONObject.put("prompt_type", "textual_content");
            jSONObject.put("prompt_text", promptText);
            jSONObject.put("icon_id", iconId);
            // An empty string, not null, is passed as the previous screen, unlike the icon and
            // error events, which pass null.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void logPromptClicked(long sessionCount, long promptShownCount, String promptText, int iconId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("session_count", sessionCount);
            jSONObject.put("prompt_shown_count", promptShownCount);
            jSONObject.put("prompt_type", "textual_content");
            jSONObject.put("prompt_text", promptText);
            jSONObject.put("icon_id", iconId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_clicked", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are filed under the SETTING category. screenAt is the only screen given, with null
     * for the previous one.
     */
    public static final void logError(String screenAt, String errorCode, String errorMessage, String errorOccurredAt, String errorType) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("error_code", errorCode);
            jSONObject.put("error_message", errorMessage);
            jSONObject.put("error_occurred_at", errorOccurredAt);
            jSONObject.put("error_type", errorType);
            // errorOccurredAt travels inside the payload, while screenAt is passed to logEvent as
            // the current screen, so the two can differ.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "error_occurred", null, screenAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorType is stored under "type". A null bannerId or null string is dropped from the payload by
     * org.json rather than sent as null.
     */
    public static final void logBannerDisplayed(String kbExposedAt, String errorType, Integer bannerId, String bannerUrl, String actionType, String bannerType, String bannerCampaignId, String deeplinkId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("type", errorType);
            jSONObject.put("banner_id", bannerId);
            jSONObject.put("banner_url", bannerUrl);
            jSONObject.put("action_type", actionType);
            jSONObject.put("banner_type", bannerType);
            jSONObject.put("banner_campaign_id", bannerCampaignId);
            jSONObject.put("deeplinkId", deeplinkId);
            // Uses an empty previous screen and kbExposedAt as the current screen, the same form
            // as the prompt events.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "custom_banner_displayed", "", kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload and arguments as logBannerDisplayed, except for the event name, so both methods
     * must be changed together.
     */
    public static final void logBannerClicked(String kbExposedAt, String errorType, Integer bannerId, String bannerUrl, String actionType, String bannerType, String bannerCampaignId, String deeplinkId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("type", errorType);
            jSONObject.put("banner_id", bannerId);
            jSONObject.put("banner_url", bannerUrl);
            jSONObject.put("action_type", actionType);
            jSONObject.put("banner_type", bannerType);
            jSONObject.put("banner_campaign_id", bannerCampaignId);
            jSONObject.put("deeplinkId", deeplinkId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "custom_banner_clicked", "", kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private AnalyticsEvents() {}
}
