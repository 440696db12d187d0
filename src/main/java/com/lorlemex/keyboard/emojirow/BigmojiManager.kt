package com.lorlemex.keyboard.emojirow

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager
import kotlinx.coroutines.rx2.rxSingle

/**
 * The arguments pass unchanged to getBigmoji, whose call is the block given to rxSingle.
 */
internal fun getBigmoji(bigmojiManager: BigmojiSearchManager, input: String, supportedMimeType: List<String>, offlineMode: Boolean) =
    rxSingle { bigmojiManager.getBigmoji(input, supportedMimeType, offlineMode) }
