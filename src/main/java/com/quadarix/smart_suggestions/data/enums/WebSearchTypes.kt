/*
 * @Keep asks code shrinking to retain these three search kinds.
 */
package com.quadarix.smart_suggestions.data.enums

import androidx.annotation.Keep

@Keep
enum class WebSearchTypes { RECENT_WEB_SEARCH, TRENDING_WEB_SEARCH, ORDINARY_WEB_SEARCH }
