/*
 * Records web-content and web-view actions as analytics events under the "content" category. Each
 * method copies the caller's identifiers into a JSONObject and passes its string form to the event
 * singleton's logEvent. The edit, share and close events add prompt, campaign and URL fields only
 * under certain flows or when those values are non-empty. One static start time links the opened
 * and closed events: logWebViewOpened sets it, and logWebViewClosed reads it to compute time_taken
 * and then resets it. Three trailing methods only forward to other loggers here.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Event Logger class responsible for setting value to all the events related to web content
 */
public abstract class WebContentEventLogger {

    /**
     * Epoch milliseconds of the last logWebViewOpened call, or 0 after a close. It is shared by
     * every caller because it is static.
     */
    private static long webViewStartTime;

    public static void logClickedBackArrowOnPreview(String sessionId, String packageName, String openFlow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("open_flow", openFlow);
            // The source argument is empty here, while the reset and crop events on the same
            // preview pass "web_page".
            BobbleEvent.getInstance().logEvent("content", "clicked_back_arrow_on_preview",
                    "", "", 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logClickedEditOnWebPage(String sessionId, String packageName, int promptId, String campaignId,
                                               String webViewUrl, String openFlow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            // Only the "contextual_prompt" flow adds prompt_id, and it also adds campaign and URL
            // when they are non-null and non-empty. For example, openFlow "contextual_prompt" with
            // campaignId "" logs prompt_id and open_flow but no brand_campaign_id.
            if (Objects.equals(openFlow, "contextual_prompt")) {
                jsonObject.put("prompt_id", promptId);
                if (campaignId != null && !campaignId.isEmpty()) {
                    jsonObject.put("brand_campaign_id", campaignId);
                }
                if (webViewUrl != null && !webViewUrl.isEmpty()) {
                    jsonObject.put("web_view_url", webViewUrl);
                }
                jsonObject.put("open_flow", openFlow);
            } else {
                // Any other openFlow, null included, is logged as "search_popup", so the caller's
                // value is replaced, not copied.
                jsonObject.put("open_flow", "search_popup");
            }
            BobbleEvent.getInstance().logEvent("content", "clicked_edit_on_web_page",
                    "", "web_page", 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedResetOnPreview(String sessionId, String packageName, String openFlow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("open_flow", openFlow);
            BobbleEvent.getInstance().logEvent("content", "clicked_reset_on_preview",
                    "", "web_page", 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedShareOnSearchResult(boolean comesFromWebView, String sessionId, String packageName,
                                                     int promptId, String campaignId, String webViewUrl, String openFlow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            if (Objects.equals(openFlow, "contextual_prompt")) {
                jsonObject.put("prompt_id", promptId);
                if (campaignId != null && !campaignId.isEmpty()) {
                    jsonObject.put("brand_campaign_id", campaignId);
                }
                if (webViewUrl != null && !webViewUrl.isEmpty()) {
                    jsonObject.put("web_view_url", webViewUrl);
                }
                jsonObject.put("open_flow", openFlow);
            } else {
                jsonObject.put("open_flow", "search_popup");
            }
            String source;
            // The share event's source shows where the share happened: "web_page" when it came
            // from the web view, otherwise "preview".
            if (comesFromWebView) {
                source = "web_page";
            } else {
                source = "preview";
            }

            BobbleEvent.getInstance().logEvent("content", "clicked_share_on_search_result",
                    "", source, 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWebViewClosed(String source, String sessionId, String packageName,
                                        int promptId, String campaignId, String webViewUrl, String openFlow, String loadingTime, String closeType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            // Unlike edit and share, the close event always includes prompt_id and the caller's
            // open_flow whatever the flow is.
            jsonObject.put("prompt_id", promptId);
            if (webViewUrl != null && !webViewUrl.isEmpty()) {
                jsonObject.put("web_view_url", webViewUrl);
            }
            if (campaignId != null && !campaignId.isEmpty()) {
                jsonObject.put("brand_campaign_id", campaignId);
            }
            jsonObject.put("open_flow", openFlow);
            jsonObject.put("close_type", closeType);
            // time_taken is the time between this call and the stored start: opened at 1,000,000
            // ms and closed at 1,004,500 ms logs 4500. With no open since the last close, the
            // start is 0 and the value equals the current epoch milliseconds.
            jsonObject.put("time_taken", System.currentTimeMillis() - webViewStartTime);
            // Clearing the start here means a second close is not measured from the same open.
            webViewStartTime = 0;
            BobbleEvent.getInstance().logEvent("content", "web_view_closed", "", source, 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logCroppedSearchResult(String sessionId, String packageName, String openFlow) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("open_flow", openFlow);
            BobbleEvent.getInstance().logEvent("content", "cropped_search_result",
                    "", "web_page", 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWebViewOpened(String source, String sessionId, String packageName, int promptId,
                                        String campaignId, String webViewUrl, String openFlow, String loadingTime) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", packageName);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("prompt_id", promptId);
            jsonObject.put("open_flow", openFlow);
            if (webViewUrl != null && !webViewUrl.isEmpty()) {
                jsonObject.put("web_view_url", webViewUrl);
            }
            if (campaignId != null && !campaignId.isEmpty()) {
                jsonObject.put("brand_campaign_id", campaignId);
            }
            // The start time is recorded only after every put succeeded. If a put throws, the
            // earlier value stays in place for the next close.
            webViewStartTime = System.currentTimeMillis();
            BobbleEvent.getInstance().logEvent("content", "web_view_opened",
                    "", source, 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logWebLoaderTime(String sessionId, String loaderId, String packageName,
                                        String webUrl, String promptId, long loadingTime, String
                                                action, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("loader_id", loaderId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("web_url", webUrl);
            // Unlike the close event, this duration comes from the caller, not from
            // webViewStartTime.
            jsonObject.put("loading_time", loadingTime);
            jsonObject.put("action", action);
//        promptId not in use currently
            BobbleEvent.getInstance().logEvent("content", "web_loader_time",
                    "", source, 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWebViewActionTaken(String sessionId, String loaderId, String campaignId, String packageName,
                                             String webUrl, String promptId, String action, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", sessionId);
            jsonObject.put("loader_id", loaderId);
            // brand_campaign_id is written unconditionally here; with org.json a null value leaves
            // the key out instead of storing null.
            jsonObject.put("brand_campaign_id", campaignId);
            jsonObject.put("package_name", packageName);
            jsonObject.put("web_url", webUrl);
            jsonObject.put("action", action);
            BobbleEvent.getInstance().logEvent("content", "webview_action_taken",
                    "", source, 1, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWebViewAction(String sessionId, String loaderId, String campaignId, String packageName, String webUrl, String promptId, String action, String source) {
        // Forwards every argument unchanged, so it logs the same "webview_action_taken" event.
        logWebViewActionTaken(sessionId, loaderId, campaignId, packageName, webUrl, promptId, action, source);
    }

    public static void logWebViewLoadTime(String sessionId, String loaderId, String packageName, String webUrl, String promptId, long loadingTime, String action, String source) {
        // Forwards unchanged to logWebLoaderTime, producing the "web_loader_time" event.
        logWebLoaderTime(sessionId, loaderId, packageName, webUrl, promptId, loadingTime, action, source);
    }

    public static void logScreenshotClicked(String sessionId, String packageName, int promptId, String campaignId, String webViewUrl, String openFlow) {
        // A screenshot click is logged as the "clicked_edit_on_web_page" event, with the same
        // flow-dependent fields and the "web_page" source.
        logClickedEditOnWebPage(sessionId, packageName, promptId, campaignId, webViewUrl, openFlow);
    }
}
