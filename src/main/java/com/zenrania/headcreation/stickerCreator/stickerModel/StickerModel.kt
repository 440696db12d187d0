/*
 * Describes one sticker: where its raw resources come from, its background colour, gender and
 * layers, and optional text, face and watermark details, plus whether a head is used and its pack
 * id.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel

data class StickerModel(
    val id: Long,
    var rawResourcesURL: String? = null,
    var backgroundColor: String? = null,
    var gender: String? = null,
    var layers: List<String>? = null,
    var customTextDetails: TextDetails? = null,
    var customFaceDetails: FaceDetails? = null,
    var stickerWatermarkDetails: WatermarkDetails?,
    var shouldUseHead: Boolean = false,
    var packId:Int
)
