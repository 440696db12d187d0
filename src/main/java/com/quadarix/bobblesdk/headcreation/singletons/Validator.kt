/*
 * Checks head inputs before they are stored; each method returns its input unchanged on success,
 * and most failures surface as IllegalArgumentException from require, requireNotNull or
 * Color.parseColor.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.graphics.Color
import android.graphics.Point
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object Validator {

    fun validateFacePointMap(facePointMap: String?): String {
        requireNotNull(facePointMap) { "facePointMap cannot be null" }
        val type = object : TypeToken<Map<Long, Point>>() {}.type
        // A null parse result fails the size check below, as does any map that does not hold
        // exactly 72 entries; malformed JSON throws from Gson itself.
        val map: Map<Long, Point>? = BobbleCoreSDK.gson.fromJson<Map<Long, Point>>(facePointMap, type)
        // A face point map holds exactly 72 points
        require(map?.size == 72)
        requireNotNull(map)
        return facePointMap
    }

    /**
     * Absolute paths must exist, http URLs pass unchecked, and anything else, such as a relative
     * path, yields null rather than an error.
     */
    fun validateImageSource(imageSource: String?): String? {
        if (imageSource == null) {
            return null
        } else if (imageSource.startsWith("/")) {
            require(FileUtil.exists(imageSource)) { "File missing: $imageSource" }
            return imageSource
        } else if (imageSource.startsWith("http")) {
            return imageSource
        }
        return null
    }

    fun validateLocalImage(imagePath: String?): String {
        requireNotNull(imagePath) { "Local image cannot be null" }
        require(FileUtil.exists(imagePath)) { "File missing: $imagePath" }
        return imagePath
    }

    fun validateDimension(dimension: Int): Int {
        // Zero is rejected as well, despite the message; e.g. 0 and -1 both throw.
        require(dimension > 0) { "dimension cannot be less than 0" }
        return dimension
    }

    fun validateFaceColor(faceColor: String?): String {
        requireNotNull(faceColor) { "face color cannot be null" }
        // Called only for its exception: an unparseable colour string throws
        // IllegalArgumentException, and the parsed value is dropped.
        Color.parseColor(faceColor)
        return faceColor
    }
}
