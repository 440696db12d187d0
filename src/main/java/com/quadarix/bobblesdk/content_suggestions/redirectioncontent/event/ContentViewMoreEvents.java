/*
 * Logs two analytics events for the view-more item through the core EventBuilder: one when it is
 * clicked and one when it is viewed. Both methods build the same payload apart from the event
 * name. The payload carries the screen name, the "feature" action, the package name and session id
 * flags, the active locale, the integer category id and the deeplink parsed as an integer.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.event;

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder;

import kotlin.text.StringsKt;

public abstract class ContentViewMoreEvents {
    public static final void logViewMoreClicked(CoreCategoryIdInt coreCategoryIdInt, String deeplink, String screenName) {
        EventBuilder eventBuilder = new EventBuilder().withScreenName(screenName == null ? "kb_suggestion_drawer" : screenName).withEventAction("feature").withEventName("content_view_more_clicked").withPackageName(Boolean.TRUE).withSessionId(Boolean.TRUE).addLabelParam("locale", BobbleCoreSDK.INSTANCE.getAppController().getActiveLanguageLocale());
        Object deeplinkId = null;
        // The category id label is null when no integer category was supplied.
        EventBuilder categoryBuilder = eventBuilder.addLabelParam("sd_category_id", coreCategoryIdInt != null ? Integer.valueOf(coreCategoryIdInt.getCategoryId()) : null);
        if (deeplink != null) {
            // toIntOrNull gives null for non-numeric text. A deeplink of "42" logs deeplink_id 42,
            // while a non-numeric link logs null, just as a null deeplink does.
            deeplinkId = StringsKt.toIntOrNull(deeplink);
        }
        categoryBuilder.addLabelParam("deeplink_id", deeplinkId).log();
    }

    public static final void logViewMoreViewed(CoreCategoryIdInt coreCategoryIdInt, String deeplink, String screenName) {
        EventBuilder eventBuilder = new EventBuilder().withScreenName(screenName == null ? "kb_suggestion_drawer" : screenName).withEventAction("feature").withEventName("content_view_more_viewed").withPackageName(Boolean.TRUE).withSessionId(Boolean.TRUE).addLabelParam("locale", BobbleCoreSDK.INSTANCE.getAppController().getActiveLanguageLocale());
        Object deeplinkId = null;
        EventBuilder categoryBuilder = eventBuilder.addLabelParam("sd_category_id", coreCategoryIdInt != null ? Integer.valueOf(coreCategoryIdInt.getCategoryId()) : null);
        if (deeplink != null) {
            deeplinkId = StringsKt.toIntOrNull(deeplink);
        }
        categoryBuilder.addLabelParam("deeplink_id", deeplinkId).log();
    }
}
