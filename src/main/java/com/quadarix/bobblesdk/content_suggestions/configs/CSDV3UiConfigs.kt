/*
 * Optional UI settings for the category tabs and for the empty or error screen, and both default
 * to null.
 */
package com.quadarix.bobblesdk.content_suggestions.configs

data class CSDV3UiConfigs(
        val categoryTabUIConfig: ColorStateConfigs? = null,
        val errorStateDisplayConfigs: EmptyErrorScreenConfigs? = null
)
