package com.zenrania.headcreation.stickerCreator.stickerModel

/**
 * The custom text box of a sticker, in sticker-design units of originalHeight.
 */
data class TextDetails(
    var position: Position? = null,
    var font: Font? = null,
    var stroke1: Stroke? = null,
    var stroke2: Stroke? = null,
    var stroke3: Stroke? = null,
    var shadow: Shadow? = null,
    var originalHeight: Int? = null
) {
    data class Font(var url: String? = null, var size: Int? = null, var color: String? = null)

    data class Stroke(var width: Int? = null, var color: String? = null)

    data class Shadow(
        var radius: Int? = null,
        var color: String? = null,
        var x: Float? = null,
        var y: Float? = null,
        var type: String? = null
    )
}
