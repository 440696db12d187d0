package com.quadarix.bobblesdk.animated_stickers

import com.quadarix.bobblesdk.content_core.R

/** The bundled default animated sticker packs: raw JSON in the "gifPacks" form of the packs API. */
internal object DefaultPacksResource {
    val RAW_ID = R.raw.animated_stickers_default_packs
}
