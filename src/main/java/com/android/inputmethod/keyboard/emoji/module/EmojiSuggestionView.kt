/*
 * Shows a horizontal strip of big emoji content matched to the text being typed. Text enters
 * through onTextUpdate into a shared flow. setUpBigmojiSuggestion wires the RecyclerView and
 * adapter, then collects that flow so that each new text cancels work on the previous one.
 * processText picks emojis either from the text itself or from suggested, branded or passed-in
 * emojis, searches for matching content and submits it to the adapter. All coroutines live in one
 * main scope, which destroyEmojiSuggestionView cancels before disposing the rendering context.
 */
package com.android.inputmethod.keyboard.emoji.module

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.BigmojiSuggestionsAdapter
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.emojirow.sendBigmoji
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.resolveBasicFont
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

open class EmojiSuggestionView(context: Context, emojiListMutable: Collection<String>?) : RelativeLayout(context) {

    private var bigmojiSuggestionAdapter: BigmojiSuggestionsAdapter? = null
    var bigmojiSuggestionsRV: RecyclerView? = null

    internal val viewScope = MainScope()
    private val keyboardSwitcher = KeyboardSwitcher.getInstance()

    /**
     * Runs on the Default dispatcher only when the fallback branch of processText first awaits it;
     * every later await reuses that same list.
     */
    private val suggestedEmojis: Deferred<List<EmojiWithScore>> =
        viewScope.async(Dispatchers.Default, start = CoroutineStart.LAZY) {
            keyboardSwitcher.getSuggestedEmoji().toList()
        }

    /**
     * Has no replay, so text emitted before the collector in setUpBigmojiSuggestion subscribes is
     * dropped.
     */
    internal val textFlow = MutableSharedFlow<String>()

    private val emojiList = emojiListMutable?.toList()

    /**
     * Passed unchanged to sendBigmoji when an item is clicked.
     */
    internal var emojiType = 1

    companion object {
        const val MAX_SUGGESTED_EMOJI = 10
    }

    /**
     * Read once, on first use; a null result from the switcher becomes an empty list of MIME
     * types.
     */
    val contentMetadata: ContentMetadata
            by lazy {
                ContentMetadata(
                    supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList().orEmpty()
                )
            }

    var renderingContext: ContentRenderingContext = BigmojiSDK.newContentRenderingInstance().apply {
        isKeyboardView = true
        packageName = BobbleKeyboard.packageName
        screenName = AnalyticsKeys.KB_EMOJI_SUGGESTION
    }

    /**
     * Lazy, so the first join in processText starts the rendering context, and it starts only
     * once; later joins return at once.
     */
    private val renderingContextStart = viewScope.launch(start = CoroutineStart.LAZY) {
        renderingContext.start()
    }

    internal suspend fun processText(text: String) {
        // Any exception thrown inside is caught, so a failed search leaves the adapter's current
        // list in place.
        runCatching {
            val basicText = text.resolveBasicFont()
            val extractedEmojis = TextUtil.extractEmojis(basicText)
            val bigmojiSearchManager = KeyboardSwitcher.getInstance().bobbleKeyboard?.bigmojiSearchManager
            // Emojis found in the text take priority, each at score 1.0, and are searched with
            // true as the third argument, unlike the fallback.
            val list = if (extractedEmojis.isNotEmpty()) {
                bigmojiSearchManager?.search(
                    extractedEmojis.map { EmojiWithScore(it, 1.0f) },
                    contentMetadata.supportedMimeTypes,
                    true
                )
            } else {
                // The set keeps entries that compare equal only once and keeps insertion order,
                // which the stable sort below relies on.
                val basicSecondaryEmoji = mutableSetOf<EmojiWithScore>()
                val suggestedEmojis = suggestedEmojis.await()
                if (suggestedEmojis.isNotEmpty()) {
                    basicSecondaryEmoji.addAll(suggestedEmojis)
                } else {
                    // Reached only when there are no suggested emojis; if this call returns null,
                    // emojiList is not used either.
                    bigmojiSearchManager?.getBrandedAndEventEmojis()?.let { brandedAndEventEmoji ->
                        val brandedEmoji = brandedAndEventEmoji.map { EmojiWithScore(it, 1.0f) }
                        val isValidEvent = brandedAndEventEmoji.isNotEmpty()
                        emojiList?.let { emojiList ->
                            val eventEmoji = emojiList.map { EmojiWithScore(it, if (isValidEvent) 0.99f else 1.0f) }
                            basicSecondaryEmoji.addAll(brandedEmoji + eventEmoji)
                        }
                    }
                }
                // Example: 4 branded emojis at 1.0 and 12 list emojis at 0.99 yield the 4 branded
                // ones followed by the first 6 list emojis.
                val sortedEmoji = basicSecondaryEmoji.sortedByDescending { it.score }.take(MAX_SUGGESTED_EMOJI)
                bigmojiSearchManager?.search(sortedEmoji, contentMetadata.supportedMimeTypes, false)
            }
            // Waits for the rendering context to start before any content reaches the adapter.
            renderingContextStart.join()
            // The list is null when no search manager exists; the callback scrolls back to the
            // first item after the new list is applied.
            bigmojiSuggestionAdapter?.submitList(list) {
                bigmojiSuggestionsRV?.scrollToPosition(0)
            }
        }
    }

    /**
     * Cancels the collector, pending clicks and the lazy jobs first, then disposes the rendering
     * context; later onTextUpdate calls launch nothing.
     */
    fun destroyEmojiSuggestionView() {
        viewScope.cancel()
        renderingContext.dispose()
    }

    open fun onTextUpdate(txt: String) = viewScope.launch {
        textFlow.emit(txt)
    }

    fun setUpBigmojiSuggestion(bigmojiSuggestions: RecyclerView) = viewScope.launch {
        bigmojiSuggestionsRV = bigmojiSuggestions
        // If any check fails, the strip is hidden and setup stops before the adapter or collector
        // exist, so emitted text is never processed.
        if (Settings.getInstance().current.mInputAttributes.canShowGifAndStickerIcon
            && CommonUtils.isValidContentPackage(keyboardSwitcher.currentPackageName)
            && context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
            && AiKillSwitchPrefs.getInstance().isBigmojiSuggestionDrawerEnabled
            && CommonUtils.isStickerInputAllowed(
                BobbleKeyboard.packageName,
                Settings.getInstance().current.mInputAttributes
            )
        ) {
            bigmojiSuggestions.visibility = View.VISIBLE
        } else {
            bigmojiSuggestions.visibility = View.GONE
            return@launch
        }

        bigmojiSuggestions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bigmojiSuggestionAdapter = BigmojiSuggestionsAdapter(
            context = context!!, renderingContext = renderingContext,
            contentMetadata = contentMetadata,
            onContentClickListener = { _, bobbleContent ->
                viewScope.launch {
                    sendBigmoji(
                        bobbleContent as BigmojiBobbleContent,
                        emojiType,
                        false,
                        renderingContext,
                        KeyboardSwitcher.getInstance().bobbleKeyboard?.bigmojiSoundManager!!,
                        this@EmojiSuggestionView,
                        "kb_emoji_suggestion"
                    )
                }
            })
        bigmojiSuggestions.adapter = bigmojiSuggestionAdapter

        // collectLatest cancels processText for older text as soon as newer text arrives, so only
        // the latest text fills the strip.
        launch {
            textFlow.collectLatest {
                processText(it)
            }
        }

        // Launched after the collector so that the collector is queued to subscribe before the
        // current text is emitted.
        launch {
            val text = AcidTextHolder.getInstance().getText()
            onTextUpdate(text)
        }
    }
}
