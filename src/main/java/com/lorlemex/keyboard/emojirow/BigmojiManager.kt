package com.lorlemex.keyboard.emojirow

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager
import iq.l_2

/**
 * The arguments pass unchanged to getBigmoji, whose call is the block given to l_2.c.
 */
internal fun getBigmoji(bigmojiManager: BigmojiSearchManager, input: String, supportedMimeType: List<String>, offlineMode: Boolean) =
    l_2.c { bigmojiManager.getBigmoji(input, supportedMimeType, offlineMode) }
