package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings
import com.squareup.moshi.JsonClass

/** The memes module and the settings the server sends for it. */
interface BobbleMemeModule {
    val bobbleMemeSettings: BobbleMemeSettings

    @JsonClass(generateAdapter = true)
    data class BobbleMemeSettings(
        val enable: Boolean = true,
        val enableDirectSharing: Boolean = false,
        val layout: LayoutManagerType = LayoutManagerType.GRID,
        val columnCount: Int = 2,
        val webpExportSettings: GifWebpExportSettings = GifWebpExportSettings()
    )
}
