/*
 * Eight placement positions: four corners and the centre of each edge.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

enum class CORNERS {
    TOP_LEFT,
    BOTTOM_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    CENTER_LEFT,
    CENTER_RIGHT,
    CENTER_TOP,
    CENTER_BOTTOM,
}
