/*
 * Holds the typing-state call-to-action settings read from JSON, with optional light and dark
 * theme UI configurations for high-confidence and generic cases, and can warm Glide's cache with
 * their images.
 */
package com.quadarix.smart_suggestions.data.ad_models

import android.content.Context
import com.bumptech.glide.Glide
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.smart_suggestions.data.utils.PlayStoreVerticalCtaConfigurations
import calsaren.parseCtaConfiguration

@JsonClass(generateAdapter = true)
data class PlayStoreTypingStateCtaSettings(
    val shouldShowSubtitle: Boolean = true,
    val ctaConfiguration: String = "high_confidence_with_generic",
    val highConfidenceUiConfiguration: UiConfiguration? = null,
    val genericUiConfiguration: UiConfiguration? = null,
    @Transient
    val playStoreVerticalCtaConfigurations: PlayStoreVerticalCtaConfigurations =
        parseCtaConfiguration(ctaConfiguration)
) {

    fun preLoadImages(context: Context){
        // Returns without loading anything when GeneralUtils rejects the context for Glide.
        if (! GeneralUtils.isValidContextForGlide(context)) return
        // Gathers up to four image URLs; a missing configuration, theme or URL becomes null and is
        // dropped, so with none set nothing is preloaded.
        listOf(
            highConfidenceUiConfiguration?.lightTheme?.imageUrl,
            highConfidenceUiConfiguration?.darkTheme?.imageUrl,
            genericUiConfiguration?.lightTheme?.imageUrl,
            genericUiConfiguration?.darkTheme?.imageUrl,
        )
            .filterNotNull()
            .forEach { Glide.with(context).load(it).preload()}
    }
}
