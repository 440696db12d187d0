/*
 * Decides whether shared content can go to the current app as media, then sends it through the
 * keyboard. isSupportedMedia checks the MIME types reported by KeyboardSwitcher. shareContent uses
 * that answer to choose between typing the text directly and sharing the uri, with the text
 * committed shortly afterwards.
 */
package com.lorlemex.keyboard.util

import android.net.Uri
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object MediaShareUtil {

    /** Check if a content suggestion drawer is enabled */
    @JvmStatic
    fun isPreferenceEnabled(): Boolean {
        // True when either the V3 or the older content suggestion drawer flag is on.
        return (AiKillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerV3Enabled
                || AiKillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerEnabled)
    }

    @JvmStatic
    fun isSupportedMedia(packageName: String, filePath: String): Boolean {
        val supportedMediaTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()
        // One package is accepted when any of JPEG, PNG or GIF is supported. Every other package
        // needs a path ending in ".webp" and the "image/webp.wasticker" type. A null type list
        // means unsupported.
        return if (packageName == "org.thoughtcrime.securesms") {
            (supportedMediaTypes != null && supportedMediaTypes.contains("image/jpeg"))
                    || (supportedMediaTypes != null && supportedMediaTypes.contains("image/png"))
                    || (supportedMediaTypes != null && supportedMediaTypes.contains("image/gif"))
        } else {
            filePath.endsWith(
                ".webp"
            ) && supportedMediaTypes != null && supportedMediaTypes.contains(
                "image/webp.wasticker"
            )
        }
    }

    @JvmStatic
    fun shareContent(uri: Uri?, text: String?) {
        try {
            // A null uri becomes the string "null", which never ends in ".webp"; a missing package
            // name is checked as "unknown".
            val isSupportedMedia = isSupportedMedia(
                BobbleKeyboard.packageName ?: "unknown", uri.toString()
            )
            val bobbleKeyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
            // When media is unsupported, the text is typed straight into the field instead.
            if (!isSupportedMedia && text != null) {
                bobbleKeyboard?.sendTextToConnectedInput(text)
            }

            if (uri != null) {
                shareStickerToPackage(
                    BobbleKeyboard.packageName ?: "unknown",
                    BobbleApp.getInstance().applicationContext,
                    KeyboardSwitcher.getInstance(),
                    uri,
                    text
                )

            }
            bobbleKeyboard?.keyboardOpenScope?.also {
                it.launch {
                    // When media is supported, the text is committed 100 ms later in the
                    // keyboard's scope, after the sticker share has been started; blank text is
                    // skipped.
                    delay(100)
                    if (text != null && !text.isBlank() && isSupportedMedia) {
                        val keyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
                        keyboard?.commitTextBullet(text)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
