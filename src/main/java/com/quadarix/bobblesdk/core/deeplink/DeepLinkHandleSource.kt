/*
 * Pairs a deeplink source type with an optional placement location, which defaults to null.
 */
package com.quadarix.bobblesdk.core.deeplink

data class DeepLinkHandleSource (
    val sourceType: DeepLinkHandleSourceType,
    val placementLocation: DeepLinkSourcePlacement? = null,
)
