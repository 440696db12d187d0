/*
 * Builds and sends analytics events for category screens, view-more controls, content load errors
 * and search suggestions. Each public method starts a fresh EventBuilder, sets the event name, the
 * action "feature", the screen name and the usePii flags, adds its labels and then calls log(), so
 * no state is shared between calls. The four category events warn through BLog when the screen
 * name is null or "unknown", yet still send the event with "unknown" in its place. The two search
 * events pass screenName through as given and do no such check.
 */
package com.quadarix.bobblesdk.cre_ui.singletons;

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder;
import com.quadarix.bobblesdk.core.interfaces.logger.JSONObjectModifier;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend;
import com.quadarix.bobblesdk.cre_ui.model.category.CategoryConverterKt;
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ExceptionsKt;

/**
 * Logs cre_ui category and search suggestion events.
 */
public abstract class CategoryEventLogger {

    /**
     * Label key used by all four category events; it goes, together with the VsCategoryId, to
     * CategoryConverterKt.addLabelParam.
     */
    private static final String LABEL_CONTENT_CATEGORY_ID = "content_category_id";

    /**
     * Event to log when category screen is shown to user
     */
    public static final void logContentCategoryViewed(VsCategoryId vsCategoryId,
                                                      String screenName,
                                                      String locale,
                                                      String otfText,
                                                      CategoryFlow flow,
                                                      boolean usePii) {
        // The warning only records the gap; the event is still built and logged below, with a null
        // screen name replaced by "unknown".
        if (screenName == null || Intrinsics.areEqual(screenName, "unknown")) {
            BLog.warnMissingEventParam("content_category_viewed", "screenName");
        }
        // The one usePii flag is boxed and given to both withSessionId and withPackageName, so it
        // controls both fields together.
        EventBuilder eventBuilder = new EventBuilder()
                .withEventName("content_category_viewed")
                .withEventAction("feature")
                .withSessionId(Boolean.valueOf(usePii))
                .withScreenName(screenName != null ? screenName : "unknown")
                .withPackageName(Boolean.valueOf(usePii));

        // The category id is added through CategoryConverterKt's addLabelParam, which takes the
        // builder and a VsCategoryId; the result is reassigned because the rest of the chain runs
        // on the builder it returns.
        eventBuilder = CategoryConverterKt.addLabelParam(eventBuilder, LABEL_CONTENT_CATEGORY_ID, vsCategoryId)
                .addLabelParam("locale", locale)
                .addLabelParam("flow", flow.getEventValue());
        // A null config falls through to the else branch, so the raw OTF text is logged.
        ContentCoreConfig config = ContentCoreSDK.INSTANCE.getContentCoreConfig();
        // When the config hides OTF text, only its presence is reported
        if (config != null && config.getHideOtfInEvents()) {
            // A null or empty string is reported as false.
            eventBuilder = eventBuilder.addLabelParam("is_otf_present", Boolean.valueOf(otfText != null && otfText.length() > 0));
        } else {
            // Example: with otfText "hi", this branch logs otf_text "hi", while the branch above
            // would log is_otf_present true instead.
            eventBuilder = eventBuilder.addLabelParam("otf_text", otfText, "");
        }
        // Nothing is sent until log() is called on the final builder.
        eventBuilder.log();
    }

    /**
     * Event to log when the user clicks on view more in a category
     */
    public static final void logViewMoreClicked(VsCategoryId vsCategoryId,
                                                String screenName,
                                                String locale,
                                                int contentCount,
                                                boolean usePii) {
        // Same screen-name check as the viewed event, reported under this event's own name.
        if (screenName == null || Intrinsics.areEqual(screenName, "unknown")) {
            BLog.warnMissingEventParam("content_view_more_clicked", "screenName");
        }
        // contentCount is boxed to an Integer and sent as the content_count label next to the
        // category id and locale.
        CategoryConverterKt.addLabelParam(new EventBuilder()
                .withEventName("content_view_more_clicked")
                .withEventAction("feature")
                .withSessionId(Boolean.valueOf(usePii))
                .withScreenName(screenName != null ? screenName : "unknown")
                .withPackageName(Boolean.valueOf(usePii)), LABEL_CONTENT_CATEGORY_ID, vsCategoryId)
                .addLabelParam("locale", locale)
                .addLabelParam("content_count", Integer.valueOf(contentCount))
                .log();
    }

    /**
     * Event to log when the view more option of a category is shown to user
     */
    public static final void logViewMoreViewed(VsCategoryId contentCategoryId,
                                               String screenName,
                                               String locale,
                                               boolean usePii) {
        // Only the category id and locale are attached as labels for this event.
        if (screenName == null || Intrinsics.areEqual(screenName, "unknown")) {
            BLog.warnMissingEventParam("content_view_more_viewed", "screenName");
        }
        CategoryConverterKt.addLabelParam(new EventBuilder()
                .withEventName("content_view_more_viewed")
                .withEventAction("feature")
                .withSessionId(Boolean.valueOf(usePii))
                .withScreenName(screenName != null ? screenName : "unknown")
                .withPackageName(Boolean.valueOf(usePii)), LABEL_CONTENT_CATEGORY_ID, contentCategoryId)
                .addLabelParam("locale", locale)
                .log();
    }

    /**
     * Event to log when view is failed to load due to api failure/exception etc
     */
    public static final void logContentError(VsCategoryId contentCategoryId,
                                             String screenName,
                                             String locale,
                                             boolean usePii,
                                             String errorType,
                                             Throwable throwable) {
        // Same screen-name check, reported under content_error_occurred.
        if (screenName == null || Intrinsics.areEqual(screenName, "unknown")) {
            BLog.warnMissingEventParam("content_error_occurred", "screenName");
        }

        // error_message carries the full stack trace text from Kotlin's stackTraceToString, or
        // null when no throwable is given; enableDebugging is applied only to this event.
        CategoryConverterKt.addLabelParam(
                new EventBuilder()
                        .withEventName("content_error_occurred")
                        .withEventAction("feature")
                        .withSessionId(Boolean.valueOf(usePii))
                        .withScreenName(screenName != null ? screenName : "unknown")
                        .withPackageName(Boolean.valueOf(usePii)),
                LABEL_CONTENT_CATEGORY_ID, contentCategoryId)
                .addLabelParam("locale", locale)
                .addLabelParam("error_type", errorType)
                .addLabelParam("error_message", throwable != null ? ExceptionsKt.stackTraceToString(throwable) : null)
                .enableDebugging()
                .log();
    }

    /**
     * Event to log when user clicks on search suggestion
     *
     * @param searchTrend The search trend model on which user has clicked
     * @param locale        Locale of Keyboard
     * @param screenName    Screen name from it is being fired
     */
    public static final void logSearchSuggestionClicked(SearchTrend searchTrend,
                                                        String locale,
                                                        String screenName,
                                                        boolean usePii) {
        // The keyword is sent as "text" and the trend's category as "source"; the
        // suggestions-shown event uses the same keys for each of its list items.
        new EventBuilder()
                .withEventName("sticker_search_suggestions_clicked")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withSessionId(usePii)
                .withPackageName(usePii)
                .addLabelParam("text", searchTrend.getKeyword())
                .addLabelParam("source", searchTrend.getCategory())
                .addLabelParam("locale", locale)
                .log();
    }

    /**
     * Event to log when search suggestion is shown to user
     *
     * @param searchText         The string the user searched for
     * @param locale             Locale of Keyboard
     * @param screenName         Screen name from it is being fired
     * @param searchedModelList  List of Search Trends Model
     */
    public static final void logSearchSuggestionsShown(String searchText,
                                                       String locale,
                                                       String screenName,
                                                       boolean usePii,
                                                       List<SearchTrend> searchedModelList) {
        // Both usePii calls take the same flag; the order of withPackageName and withSessionId
        // differs from the clicked event but sets the same fields.
        new EventBuilder()
                .withEventName("sticker_search_suggestions_shown")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withPackageName(usePii)
                .withSessionId(usePii)
                .addLabelParam("text", searchText)
                .addLabelParam("locale", locale)
                .addLabelListParam("suggestions", searchedModelList, new JSONObjectModifier() {
                    // Writes one suggestion object with the same text and source keys as the
                    // clicked event, so the two events can be matched item by item.
                    public void populateSearchTrend(SearchTrend item, JSONObject jsonObject) throws JSONException {
                        jsonObject.put("text", item.getKeyword());
                        jsonObject.put("source", item.getCategory());
                    }

                    // populate receives a plain Object and casts it to SearchTrend, so the list
                    // must hold only SearchTrend items.
                    @Override
                    public void populate(Object o, JSONObject jsonObject) {
                        try {
                            populateSearchTrend((SearchTrend) o, jsonObject);
                        } catch (JSONException e) {
                            // populate cannot declare the checked JSONException, so it is rethrown
                            // wrapped in an unchecked RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .log();
    }
}
