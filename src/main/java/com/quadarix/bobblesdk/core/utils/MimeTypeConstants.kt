/*
 * Holds MIME type strings for stickers, images, GIFs and videos, with VIDEO_MIME_TYPES grouping
 * the four video values.
 */
package com.quadarix.bobblesdk.core.utils

//WebPs
const val MIME_TYPE_WEBP_GENERIC = "image/webp"
const val MIME_TYPE_WHATSAPP_STICKER = "image/webp.wasticker"

const val MIME_TYPE_STICKER_JPG = "image/jpg"
const val MIME_TYPE_STICKER_JPEG= "image/jpeg"
const val MIME_TYPE_STICKER_PNG = "image/png"

const val MIME_TYPE_IMAGE_ANY= "image/*"

const val MIME_TYPE_GIF = "image/gif"

const val MIME_TYPE_VIDEO = "video"
const val MIME_TYPE_VIDEO_ANY= "video/*"
const val MIME_TYPE_VIDEO_LOOPING_MP4= "video/x.looping_mp4"
const val MIME_TYPE_VIDEO_MP4= "video/mp4"

val VIDEO_MIME_TYPES = listOf(
    MIME_TYPE_VIDEO_MP4,
    MIME_TYPE_VIDEO_ANY,
    MIME_TYPE_VIDEO,
    MIME_TYPE_VIDEO_LOOPING_MP4
)
