/*
 * Names the two sticker kinds, static and animated, used as content-trigger types.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

enum class ContentTriggerContentTypes{
    STATIC_STICKERS,
    ANIMATED_STICKERS
}
