package analytics;

import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.AnalyticsKeys;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that build a JSON payload for one analytics event and pass it to BobbleEvent.
 * Every method catches any exception and prints it, so a logging failure never reaches the caller.
 */
public final class AnalyticsEvents {

    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();

    /**
     * Default-argument bridge: bit 256 of the mask is the ninth argument. When it is set,
     * deeplinkId is null and str5 is ignored, so a mask of 256 logs with no deeplink. obj is never
     * read.
     */
    public static void logTextualContentClicked$default(int i, String str, int i2, String str2, String str3,
                                                       String str4, int i3, int i4, String str5, int i5, Object obj) {
        logTextualContentClicked(i, str, i2, str2, str3, str4, i3, i4, (i5 & 256) != 0 ? null : str5);
    }

    /** Without a deep link id (the Kotlin default). */
    public static final void logTextualContentClicked(int i, String contentName, int positionNum, String clickType, String kbExposedAt,
                                                      String kbExposedAt2, int i2, int i3) {
        logTextualContentClicked(i, contentName, positionNum, clickType, kbExposedAt, kbExposedAt2, i2, i3, null);
    }

    /**
     * Payload keys follow position, not parameter names: contentName goes to "tab_name",
     * positionNum to "position", i2 to "content_position" and i3 to "content_id".
     */
    public static final void logTextualContentClicked(int i, String contentName, int positionNum, String clickType, String kbExposedAt,
                                                      String kbExposedAt2, int i2, int i3, String deeplinkId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("content_id", i3);
            jSONObject.put("content_position", i2);
            jSONObject.put("tab_id", i);
            jSONObject.put("tab_name", contentName);
            jSONObject.put("click_type", clickType);
            jSONObject.put("position", positionNum);
            // org.json drops a key when put with null, so the default-argument path sends no
            // "deeplinkId" field at all.
            jSONObject.put("deeplinkId", deeplinkId);
            // kbExposedAt2 is passed before kbExposedAt. This matches logTabClicked, which passes
            // the previous screen before the current one.
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_clicked", kbExposedAt2, kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen is fixed to "kb_home" and the previous screen is null.
     */
    public static final void logIconClicked(int i) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("icon_id", i);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "textual_content_icon_clicked", null, "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void logTabClicked(String screenAt, String screenPrevious, int position, int i, String categoryName) {

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("position", position);
            jSONObject.put("tab_id", i);
            jSONObject.put("tab_name", categoryName);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_tab_clicked", screenPrevious, screenAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as logTabClicked. Only the event name differs.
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
     * The one viewed item is nested as a single-element array under "content". Here i is the tab
     * position and i4 the tab id, not the other way round.
     */
    public static final void logContentViewed(int i, String contentName, List viewType, int i2, int i3, long n, String str, String kbExposedAt, int i4) {
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("view_type", viewType);
            jSONObject2.put("content_id", i2);
            jSONObject2.put("position", i3);
            jSONObject2.put("renderingTime", n);
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject3.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject3.put("tab_id", i4);
            jSONObject3.put("tab_position", i);
            jSONObject3.put("tab_name", contentName);
            jSONObject3.put("content", jSONArray);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.CONTENT_TYPE, "textual_content_viewed", str, kbExposedAt, 1, jSONObject3.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as logPromptClicked except the event name. The previous screen is an empty string here,
     * where the icon and error events pass null.
     */
    public static final void logPromptDisplayed(long j, long j2, String str, int i) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("session_count", j);
            jSONObject.put("prompt_shown_count", j2);
            jSONObject.put("prompt_type", "textual_content");
            jSONObject.put("prompt_text", str);
            jSONObject.put("icon_id", i);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_displayed", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void logPromptClicked(long j, long j2, String str, int i) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("session_count", j);
            jSONObject.put("prompt_shown_count", j2);
            jSONObject.put("prompt_type", "textual_content");
            jSONObject.put("prompt_text", str);
            jSONObject.put("icon_id", i);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "prompt_clicked", "", "kb_home", 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filed under the SETTING category, unlike the other events. No previous screen is sent.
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
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.SETTING, "error_occurred", null, screenAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorType is stored under "type". A null num or null string is dropped from the payload by
     * org.json rather than sent as null.
     */
    public static final void logBannerDisplayed(String kbExposedAt, String errorType, Integer num, String bannerUrl, String actionType, String bannerType, String bannerCampaignId, String deeplinkId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("type", errorType);
            jSONObject.put("banner_id", num);
            jSONObject.put("banner_url", bannerUrl);
            jSONObject.put("action_type", actionType);
            jSONObject.put("banner_type", bannerType);
            jSONObject.put("banner_campaign_id", bannerCampaignId);
            jSONObject.put("deeplinkId", deeplinkId);
            BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "custom_banner_displayed", "", kbExposedAt, 1, jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors logBannerDisplayed field for field, so keep the two in step.
     */
    public static final void logBannerClicked(String kbExposedAt, String errorType, Integer num, String bannerUrl, String actionType, String bannerType, String bannerCampaignId, String deeplinkId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            jSONObject.put(AnalyticsKeys.PACKAGE_NAME, BobbleKeyboard.packageName);
            jSONObject.put("type", errorType);
            jSONObject.put("banner_id", num);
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
     * Private so that INSTANCE is the only instance.
     */
    private AnalyticsEvents() {}
}
