package obmeren

import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem

// Fetches intent data first and requests the remainder when fewer than count items were added
internal suspend fun SmartAdProvider.fetchAdSetContinuation(
    set: ArraySet<SmartSuggestionItem>,
    count: Int,
    typingStateInfo: SuggestionProvider.TypingStateInfo,
    intentKeywords: List<String>,
) {
    // The count is taken from the set's growth, so items the set rejects as duplicates do not
    // count.
    val currentSize = set.size
    getIntentData(count, typingStateInfo, set)
    val newItemsAdded = set.size - currentSize
    if (newItemsAdded >= count) {
        return
    }
    // Asks only for the shortfall; for example, count 5 with 2 added requests 3.
    this.getTypingStateData(typingStateInfo, intentKeywords, count - newItemsAdded, set)
}
