/*
 * Offers the clipboard text as a single suggestion when the provider is asked for non-typing-state
 * data. The ClipBoardData is fixed when the source is built, so later clipboard changes are not
 * seen by this instance. Every other hook adds nothing, and the fallback returns 0.
 */
package obmeren

import com.quadarix.smart_suggestions.data.data_models.ClipBoardData
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope
import suggestions.ClipboardSuggestionItem

class ClipboardSuggestionSource(
    sourceConfig: SuggestionProvider.Config,
    scope: CoroutineScope,
    private val clipboardData: ClipBoardData?,
) : SuggestionProvider(sourceConfig, scope) {
    override suspend fun getTypingData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        set: ArraySet<SmartSuggestionItem>,
    ) {
    }

    override suspend fun getNonTypingStateData(count: Int, set: ArraySet<SmartSuggestionItem>, flag: Boolean) {
        // Nothing is added when the clipboard data is null, its text is empty, or canShow is
        // false.
        clipboardData?.takeIf { it.clipboardText.isNotEmpty() && it.canShow }?.let { data ->
            val clipboardSuggestionItem = ClipboardSuggestionItem(
                data.clipboardText,
                config.placementId
            )
            // set.add returns false for an item already held, so a repeated clipboard suggestion
            // leaves the set as it was.
            if (set.add(clipboardSuggestionItem) && 1 >= count) return
        }
    }

    override suspend fun getInitialData() {
    }

    override suspend fun getIntentData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        set: ArraySet<SmartSuggestionItem>,
    ) {
    }

    override suspend fun getFallbackData(): Int {
        return 0
    }
}
