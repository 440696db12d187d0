/*
 * Names three CTA visibility settings, in declaration order.
 */
package com.quadarix.smart_suggestions.data.utils

enum class PlayStoreCtaVisibilityOptions {
    DISABLE,
    HIGH_CONFIDENCE,
    GENERIC
}
