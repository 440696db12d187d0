/*
 * Renders a bigmoji into a content view, or exports it and commits it to the editor as a sticker
 * or GIF. Both paths first read the keyboard's supported MIME types and stop quietly if there are
 * none. Sharing exports within one second, then moves to the main thread to commit the URI. Sound,
 * haptics and the usage record follow only a successful commit.
 */
package com.lorlemex.keyboard.emojirow

import android.view.View
import com.android.inputmethod.indic.AudioAndHapticFeedbackManager
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs
import com.lorlemex.keyboard.util.SettingsUtil
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import app.emoji.lottie.LottieEmojiCache
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

suspend fun renderBigmoji(bobbleContentView: BobbleContentView,
                          bigmoji: BigmojiBobbleContent, emojiType: Int,
                          renderingContext: ContentRenderingContext) {
    // If no MIME types are available, nothing is rendered.
    val supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()
            ?: return
    val contentMetadata = ContentMetadata()
    contentMetadata.supportedMimeTypes = listOf(*supportedMimeTypes)
    contentMetadata.isRecentEmoji = EmojiPersonalizationUtils.isRecentEmoji(bigmoji.emoji, emojiType)
    renderingContext.render(bigmoji, contentMetadata, bobbleContentView)
}


internal suspend fun sendBigmoji(bigmoji: BigmojiBobbleContent, emojiType: Int, isLongPress: Boolean,
                                 renderingContext: ContentRenderingContext,
                                 bigmojiSoundManager: BigmojiSoundManager?,
                                 view: View, screenName: String) {
    // runCatching is inline, so the bare returns inside it leave sendBigmoji entirely. Any thrown
    // exception is only printed.
    runCatching {
        val supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes() ?: return

        val contentMetadata = ContentMetadata().apply {
            this.supportedMimeTypes = listOf(*supportedMimeTypes)
            this.isRecentEmoji = EmojiPersonalizationUtils.isRecentEmoji(bigmoji.emoji, emojiType)
            this.isBigmojiLongPress = isLongPress
        }

        // If the export takes longer than 1000 ms or its result holds no value, sendData is null
        // and nothing is shared.
        val sendData = withTimeoutOrNull(1000L) {
            val exportResult = renderingContext.export(bigmoji, contentMetadata)
            exportResult.getOrNull()
        } ?: return

        withContext(Dispatchers.Main) {
            val shareURI = sendData.shareUri ?: return@withContext
            val switcher = KeyboardSwitcher.getInstance() ?: return@withContext
            val mimeType = sendData.mimeType ?: return@withContext
            // For example, image/png goes to shareSticker, and image/gif or any other type goes to
            // shareGif.
            val isCommited = if (mimeType.endsWith("png")) {
                switcher.shareSticker(shareURI)
            } else {
                switcher.shareGif(shareURI)
            }
            if (!isCommited) return@withContext

            // Perform sound
            if (SettingsUtil.getBooleanSetting("bigMojiSoundsEnabled") && isLongPress) {
                bigmojiSoundManager?.playSend(bigmoji)
            }
            AudioAndHapticFeedbackManager.getInstance()
                    .performHapticAndAudioFeedback(-1, view)
            EmojiAsStickerPrefs.getInstance().setDidUserUseFeature(true)
            // A null emoji is passed as an empty string.
            LottieEmojiCache.showBigmoji(bigmoji.emoji.orEmpty(), BobbleApp.getInstance(), screenName, bigmoji)
        }
    }.onFailure { it.printStackTrace() }
}


/**
 * This passes the suspend sendBigmoji call as the block to rxSingle.
 */
internal fun sendBigmojiRx(bigmoji: BigmojiBobbleContent,
        emojiType: Int, isLongPress: Boolean,
        renderingContext: ContentRenderingContext, bigmojiSoundManager: BigmojiSoundManager?,
        view: View, screenName: String) = rxSingle {
    // The Single completes when sendBigmoji returns. Failures are already caught inside it.
    sendBigmoji(bigmoji, emojiType, isLongPress,
            renderingContext, bigmojiSoundManager, view, screenName)
}
