/*
 * Builds search and navigation analytics events for the content panel and sends them in the
 * "content" category. Most methods share one rule for the screen argument: "kb_home" when the bar
 * flag is true, otherwise a name derived from the content type. Suggestion events classify
 * keywords through a map from keyword to an Integer code. Every method catches its exceptions, so
 * a failure only prints a stack trace and drops the event.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ContentEventLogger3 {

    private static final String EVENT_CATEGORY_CONTENT = "content";
    /**
     * One-shot switch read by logClickedSearchBox: while it is true, the next search-box click
     * produces no event and turns it off.
     */
    private static boolean suppressSearchBoxLog = false;

    public static void logClickedArrowToCollapse(String sessionId, String packageName, String from, String to) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("session_id", sessionId);
            mJsonObject.put("package_name", packageName);
            mJsonObject.put("from", from);
            mJsonObject.put("to", to);
            BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "clicked_arrow_to_collapse", "",
                    "kb_home", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedSearchIconToConfirmSearch(String contentType, String query, boolean isAcidBarOpen) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Only whether a query was typed is sent, never the query text, and an empty query
            // gives 0.
            mJsonObject.put("is_text_typed", query.isEmpty() ? 0 : 1);
            BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "clicked_search_icon_to_confirm_search", "",
                    isAcidBarOpen ? "kb_home" : contentTypeSource(contentType), 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedSearchSuggestion(String contentType, String selectedItem, int position, LinkedHashMap set, boolean isAcidBarOpen) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Positions arrive zero-based and are logged one-based, so the first suggestion (0) is
            // sent as 1.
            mJsonObject.put("position", position + 1);
            // A keyword missing from the map leaves out the type key rather than giving it a
            // default.
            if (set.containsKey(selectedItem)){
                mJsonObject.put("type", suggestionType(set, selectedItem));
            }

            BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "clicked_a_search_suggestion", "",
                    isAcidBarOpen ? "kb_home" : contentTypeSource(contentType), 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedSearchBox(String contentType, boolean isAcidBarOpen) {
        if (suppressSearchBoxLog) {
            // skip this click once and reset the flag
            suppressSearchBoxLog = false;
        } else {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("with_text", AcidTextHolder.getInstance().getText().length() == 0 ? 0 : 1);
                BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "clicked_search_box", "",
                        isAcidBarOpen ? "kb_home" : contentTypeSource(contentType), 1, mJsonObject.toString());
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
    }

    /**
     * Matches the type string exactly against enum constant names. Any other value, such as a
     * lowercase name, maps to an empty string, and a null type throws, which the calling method
     * catches.
     */
    private static String contentTypeSource(String contentType) {
        if (contentType.equals(ContentType.STICKER.name()))
            return "content_sticker";
        else if (contentType.equals(ContentType.GIF.name()))
            return "content_gif";
        else if (contentType.equals(ContentType.GIF_MOVIES.name()))
            return "content_buggy";
        else
            return "";
    }

    public static void logLandedOnSearchPopup(String contentType, ArrayList<String> suggestions,
                                              LinkedHashMap set, Boolean isAcidBarOpen) {

        JSONObject mJsonObject = new JSONObject();
        try {
            JSONArray mJsonArray = new JSONArray();
            // Only keywords present in the map add an entry, so the array can be shorter than the
            // suggestion list. Each entry carries the keyword's type but never the keyword itself.
            for (String keyword : suggestions) {
                if (set.containsKey(keyword)) {
                    JSONObject mJSONObject1 = new JSONObject();
                    mJSONObject1.put("type", suggestionType(set, keyword));
                    mJsonArray.put(mJSONObject1);
                }
            }

            mJsonObject.put("suggestion", mJsonArray);

            BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "landed_on_search_popup", "",
                    isAcidBarOpen ? "kb_home" : contentTypeSource(contentType), 1, mJsonObject.toString());

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Codes 1 and 2 map to recent and trending, while 0, any other code and a missing key all give
     * server. A value that is not an Integer throws from the cast, and the caller's catch absorbs
     * it.
     */
    private static String suggestionType(LinkedHashMap set, String keyword) {
        if (set.containsKey(keyword))
            if ((Integer) set.get(keyword) == 1) {
                return "recent";
            } else if ((Integer) set.get(keyword) == 2) {
                return "trending";
            } else if ((Integer) set.get(keyword) == 0) {
                return "server";
            } else {
                return "server";
            }
        else
            return "server";
    }

    public static void logClickedHomophoneArrowOnSearchPopup(String contentType, String selectedItem, int pos, LinkedHashMap set, boolean isAcidBarOpen) {
        JSONObject mJsonObject = new JSONObject();

        try {
            mJsonObject.put("position", pos + 1);

            // Unlike the suggestion-click event, no presence check is made here, so an unknown
            // keyword is reported as server.
            mJsonObject.put("from", suggestionType(set, selectedItem));

            BobbleEvent.getInstance().logEvent(EVENT_CATEGORY_CONTENT, "clicked_homophone_arrow_on_search_popup", "",
                    isAcidBarOpen ? "kb_home" : contentTypeSource(contentType), 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }

    }
}
