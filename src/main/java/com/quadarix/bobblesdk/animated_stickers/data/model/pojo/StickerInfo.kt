package com.quadarix.bobblesdk.animated_stickers.data.model.pojo

/**
 * Extra details of a sticker being stored; AnimatedStickerModel's constructor accepts one but
 * reads nothing from it.
 */
class StickerInfo
