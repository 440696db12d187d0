package com.android.inputmethod.keyboard.smartemoji

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.lorlemex.keyboard.emojirow.sendBigmoji
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * The smart bigmoji: when the text ends in an emoji, its bigmoji is offered in a bubble above the
 * keyboard, in the apps (and field types) the remote settings list. A tap sends it; left alone, the
 * bubble closes after the configured time. Once maxSessionCount bubbles in a row went untouched, no
 * more are shown until the user sends one.
 */

private var dismissJob: Job? = null
private var shownEmoji: String? = null
private var stopRendering: (() -> Unit)? = null

fun renderBigmojiForEmoji(keyboard: BobbleKeyboard, text: String?) {
    val emoji = text?.let { Emoji.from(it).lastOrNull()?.takeIf { e -> it.endsWith(e) } }
    if (emoji == shownEmoji) return
    keyboard.keyboardOpenScope.launch {
        removeSmartEmoji(keyboard)
        if (emoji == null) return@launch
        val store = SmartEmojiDataStore
        if (store.lastForceDisableStatus.getOnce() == true) return@launch
        if ((store.totalVisibleCountUninteracted.getOnce() ?: 0L) >= (store.maxSessionCount.getOnce() ?: 10)) return@launch
        val fieldType = keyboard.settings.current.mInputAttributes.fieldTypeWithHint ?: ""
        val setting = store.smartEmojiPackageSupportData.getOnce().firstOrNull {
            it.packageSets?.contains(BobbleKeyboard.packageName) == true &&
                it.blackListedEmojis?.contains(emoji) != true &&
                (it.whiteListedEmojis.isNullOrEmpty() || it.whiteListedEmojis.contains(emoji)) &&
                (it.fieldType == null || it.fieldType.containsMatchIn(fieldType))
        } ?: return@launch
        val mimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: return@launch
        val bigmoji = keyboard.bigmojiSearchManager?.getBigmoji(emoji, mimeTypes, true) ?: return@launch
        val frame = keyboard.mInputView ?: return@launch
        val bubble = keyboard.smartEmojiBubble ?: SmartEmojiBubble(keyboard).also { keyboard.smartEmojiBubble = it }
        // one rendering context draws the bubble and exports what its tap sends
        val renderingContext = BigmojiSDK.newContentRenderingInstance().also { it.start() }
        stopRendering?.invoke()
        stopRendering = { renderingContext.dispose() }
        bubble.loadView(frame, 0, setting.iconDetails, keyboard.resources.displayMetrics.density) {
            keyboard.keyboardOpenScope.launch {
                store.hasUserUsedSmartBigmoji.put(true)
                store.totalVisibleCountUninteracted.put(0L)
                sendBigmoji(bigmoji, 1, false, renderingContext, null, bubble, "smart_emoji")
                removeSmartEmoji(keyboard)
            }
        }
        bubble.contentView.contentRenderingContext = renderingContext
        bubble.contentView.setContent(bigmoji)
        shownEmoji = emoji
        store.totalVisibleCountUninteracted.put((store.totalVisibleCountUninteracted.getOnce() ?: 0L) + 1)
        dismissJob = keyboard.keyboardOpenScope.launch {
            delay(store.autoDismissIntervalInMs.getOnce() ?: 10_000L)
            removeSmartEmoji(keyboard)
        }
    }
}

/** Typing a word after the emoji closes its bubble. */
fun updateBigmojiLoadCount(isComposingWord: Boolean, typedWordLength: Int) {
    if (isComposingWord && typedWordLength > 0 && shownEmoji != null) {
        val keyboard = KeyboardSwitcher.getInstance().bobbleKeyboard ?: return
        keyboard.keyboardOpenScope.launch { removeSmartEmoji(keyboard) }
    }
}

suspend fun removeSmartEmoji(keyboard: BobbleKeyboard) {
    dismissJob?.cancel()
    dismissJob = null
    stopRendering?.invoke()
    stopRendering = null
    if (shownEmoji == null) return
    shownEmoji = null
    keyboard.smartEmojiBubble?.removeExistingView(keyboard.mInputView)
}
