/*
 * Pairs a content panel banner with its view type and image aspect ratio.
 */
package app.verticalscroll

import com.lorlemex.keyboard.model.ContentPanelBanners

data class MintBanner(val contentPanelBanners: ContentPanelBanners, val type: Int, val aspectRatio: String = "1344:450")
