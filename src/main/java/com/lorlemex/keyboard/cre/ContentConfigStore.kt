/*
 * Provides typed settings read from a data store named "content-config", each with a hard-coded
 * fallback. The object settings pair a key string with a suspend default supplier, a target class
 * and the shared Moshi instance inside a lazily built ComplexData.
 */
package com.lorlemex.keyboard.cre

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object ContentConfigStore : BobbleDataStore("content-config") {

    // keys & defaults; default values and Moshi are taken eagerly, the stores lazily
    val movieGifSettings by run {
        // Both the on-the-fly mode and the category mode are limited to the single type
        // "movieGif".
        val defaultValue = CreUiSettings(
            CreUiSettings.CreOtfModeSettings(
                setOf("movieGif")
            ),
            CreUiSettings.CreCategoryModeSettings(
                setOf("movieGif")
            )
        )
        val moshi = BobbleCoreSDK.moshi
        // context.dataStore is read on the first read of movieGifSettings, so context must be
        // usable by then.
        lazy {
            ComplexData(
                context.dataStore,
                "movieGifSettings", suspend {
                    // Returns the one instance built above on every call, so callers should not
                    // change it.
                    defaultValue
                }, CreUiSettings::class.java, moshi, false
            )
        }
    }

    val stickerSettings by run {
        // The on-the-fly mode allows four content types by default, while category mode allows
        // only "sticker" and "animatedSticker".
        val defaultValue = CreUiSettings(
            CreUiSettings.CreOtfModeSettings(
                setOf("popTextStyle",
                    "emojiSticker",
                    "animatedSticker",
                    "sticker")
            ),
            CreUiSettings.CreCategoryModeSettings(
                setOf("sticker", "animatedSticker")
            )
        )
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "stickerSettings", suspend {
                    defaultValue
                }, CreUiSettings::class.java, moshi, false
            )
        }
    }

    /**
     * The flag defaults to true when no value is stored under this key.
     */
    val enableTypingContentIntentDetectionSettings by booleanData(
        "enableTypingContentIntentDetectionSettings",
        true
    )

    /**
     * Being private, these carousel settings can only be read from inside this object; the default
     * comes from the no-argument ContentCarouselsSettings constructor.
     */
    private val contentCarouselsSettings by run {
        val defaultValue = ContentCarouselsSettings()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "contentCarouselsSettings",
                suspend {
                    defaultValue
                },
                ContentCarouselsSettings::class.java,
                moshi,
                false
            )
        }
    }
}
