/*
 * Names five vertical CTA configurations, in declaration order.
 */
package com.quadarix.smart_suggestions.data.utils

enum class PlayStoreVerticalCtaConfigurations {
    HIGH_CONFIDENCE_WITH_GENERIC,
    ALL_HIGH,
    ALL_GENERIC,
    DISABLE_CTA,
    ONLY_HIGH_CONFIDENCE
}
