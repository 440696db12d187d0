/*
 * Mutable data class for one action, with an id, nullable string fields, a viewport height
 * defaulting to 100, and constants for its type values.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

@Keep
data class Actions(
    var id: Int = Integer.MIN_VALUE,
    var type: String? = null,
    var textToCopy: String? = null,
    var url: String? = null,
    var redirectionType: String? = null,
    var redirectionViewportHeight: Int = 100,
    var shareText: String? = null,
    var deeplink: String? = null
) {
  /**
   * String values for type: copy a code, redirect, or share.
   */
  companion object {
    const val TYPE_COPY_CODE = "copyCode"
    const val TYPE_REDIRECT = "redirect"
    const val TYPE_SHARE = "share"
  }
}
