/*
 * Keeps the bigmoji share and watermark settings in the "bobble_bigmoji" SharedPreferences file.
 * The getters read the stored file directly and fall back to fixed defaults. Every setter only
 * stages its change in one shared editor, so nothing is written, or seen by the getters, until
 * apply() is called. The animated watermark is the one structured value: it is stored as Moshi
 * JSON and parsed back on each read.
 */
package com.quadarix.bobblesdk.bigmoji.preference

import android.content.SharedPreferences
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper

object BigmojiPref {
    private const val PREF_NAME = "bobble_bigmoji"
    private var mSharedPreferences = BobbleCoreSDK.getDefaultSharedPreferences(PREF_NAME, 0)
    /**
     * A single editor is created once and reused by all setters, so changes from several setters
     * are batched into one apply().
     */
    private var mEditor: SharedPreferences.Editor? = mSharedPreferences.edit()

    private const val BIGMOJI_MAX_SHARE_SIZE = "bigmoji_max_share_size"
    private const val BIGMOJI_WATERMARKS = "bigmoji_default_watermarks"
    private const val BIGMOJI_WATERMARKS_ENABLE = "bigmoji_default_watermarks_enable"
    private const val BIGMOJI_WATERMARK_URL = "bigmoji_watermark_position"
    private const val BIGMOJI_WATERMARK_WIDTH = "bigmoji_watermark_width_position"
    private const val BIGMOJI_WATERMARK_X_POS = "bigmoji_watermark_x_position"
    private const val BIGMOJI_WATERMARK_Y_POS = "bigmoji_watermark_y_position"
    private const val DEFAULT_WATERMARK = "default_watermark"
    private const val BIGMOJI_ANIMATED_WATERMARK = "bigmoji_animated_default_watermarks"


    /**
     * Parsed again on every access. A missing key gives null, and a parse failure also gives null,
     * after being logged when LogKeeper is enabled.
     */
    val defaultAnimatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails?
        get() {
            return mSharedPreferences.getString(BIGMOJI_ANIMATED_WATERMARK, null)?.let {
                try {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                        .fromJson(it)
                } catch (e: Exception) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                    }
                    null
                }
            }
        }

    val defaultServerWatermark: String?
        get() {
            return mSharedPreferences.getString(DEFAULT_WATERMARK, null)
        }

    val defaultWatermarks: String?
        get() {
            return mSharedPreferences.getString(BIGMOJI_WATERMARKS, null)
        }

    val defaultWatermarksEnable: Boolean
        get() {
            return mSharedPreferences.getBoolean(BIGMOJI_WATERMARKS_ENABLE, true)
        }

    /**
     * Default is 488 when no size has been stored.
     */
    val maxDirectShareSizeInKbs
        get() = mSharedPreferences.getLong(BIGMOJI_MAX_SHARE_SIZE, 488L)

    val watermarkUrl
        get() = mSharedPreferences.getString(BIGMOJI_WATERMARK_URL, null)

    /**
     * The width and the x and y positions below default to 0.21, 0.04 and 0.85 when unset.
     */
    val watermarkWidth
        get() = mSharedPreferences.getFloat(BIGMOJI_WATERMARK_WIDTH, .21f)

    val watermarkXpos
        get() = mSharedPreferences.getFloat(BIGMOJI_WATERMARK_X_POS, .04f)

    val watermarkYpos
        get() = mSharedPreferences.getFloat(BIGMOJI_WATERMARK_Y_POS, .85f)


    /**
     * Staging a null string removes the key on apply(), so the getter then returns null.
     */
    fun removeAnimatedDefaultWatermark() {
        setDefaultAnimatedWatermarkDetails(null)
    }

    /**
     * Commits, asynchronously, every change staged by the setters since the last apply().
     */
    fun apply() {
        mEditor?.apply()
    }

    /**
     * Serializes the data to JSON with the core Moshi. Null data stores null, which
     * SharedPreferences treats as removing the key.
     */
    fun setDefaultAnimatedWatermarkDetails(data: WatermarkDetails.AnimatedWaterMarkDetails?) {
        mEditor?.run {
            putString(BIGMOJI_ANIMATED_WATERMARK, data?.let {
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                    .toJson(it)
            })
        }
    }

    /**
     * Like the other setters, this only stages the value, and apply() must be called to persist
     * it.
     */
    fun setDefaultServerWatermark(data: String?) {
        mEditor?.putString(DEFAULT_WATERMARK, data)
    }

    fun setDefaultWatermarks(data: String?) {
        mEditor?.putString(BIGMOJI_WATERMARKS, data)
    }

    fun setDefaultWatermarksEnable(status: Boolean) {
        mEditor?.putBoolean(BIGMOJI_WATERMARKS_ENABLE, status)
    }

    fun setMaxDirectShareSizeInKbs(size: Long) {
        mEditor?.putLong(BIGMOJI_MAX_SHARE_SIZE, size)
    }

    fun setWatermarkUrl(url: String?) {
        mEditor?.putString(BIGMOJI_WATERMARK_URL, url)
    }

    fun setWatermarkWidth(width: Float) {
        mEditor?.putFloat(BIGMOJI_WATERMARK_WIDTH, width)
    }

    fun setWatermarkXpos(x: Float) {
        mEditor?.putFloat(BIGMOJI_WATERMARK_X_POS, x)
    }

    fun setWatermarkYpos(y: Float) {
        mEditor?.putFloat(BIGMOJI_WATERMARK_Y_POS, y)
    }


}
