/*
 * Holds one option, whether direct share is enabled, true by default.
 */
package com.quadarix.bobblesdk.generic_content_card.model

data class GenericCardContentSetting(val enableDirectShare: Boolean = true)
