/*
 * Two top-level helpers build and log analytics events for search suggestions. One fires when
 * suggestions are shown, with the locale and count. The other fires on a click, with the typed
 * text, the emoji, a fixed source of "user" and the locale. The single `includeSessionAndPackage`
 * flag is passed to both the package-name and session-id builder calls.
 */
package com.android.inputmethod.keyboard.emoji.module

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder

fun emojiSuggestionShown(locale: String, screenName: String, includeSessionAndPackage: Boolean, suggestion_count: String) {

    EventBuilder().withEventName("sticker_search_suggestions_shown").withEventAction("feature")
        .withScreenName(screenName).withPackageName(includeSessionAndPackage).withSessionId(includeSessionAndPackage)
        .addLabelParam("locale",locale)
        .addLabelParam("suggestion_count", suggestion_count)
    .log()

}

fun emojiSuggestionClicked(emoji: String?, text: String?, locale: String, screenName: String, includeSessionAndPackage: Boolean) {
    EventBuilder().withEventName("sticker_search_suggestions_clicked").withEventAction("feature")
        .withScreenName(screenName).withSessionId(includeSessionAndPackage).withPackageName(includeSessionAndPackage)
        .addLabelParam("text",text)
        .addLabelParam("emoji", emoji)
        .addLabelParam("source", "user")
        .addLabelParam("locale",locale)
        .log()
}
