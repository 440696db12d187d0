/*
 * Fills the __SHARE_URL__ placeholder when a share URL is given, then applies Tracker placeholders
 * with a fresh random UUID.
 */
package com.quadarix.bobblesdk.stories_ui.story_ads

import com.quadarix.bobblesdk.core.model.Tracker
import java.util.UUID

fun String.applyShareUrl(shareUrl: String?, source: String?): String {
    var _url = shareUrl?.let {
        this.replace("__SHARE_URL__", it)
    } ?: this

    _url = Tracker.applyPlaceholders(_url, UUID.randomUUID().toString(), source)
    return _url
}
