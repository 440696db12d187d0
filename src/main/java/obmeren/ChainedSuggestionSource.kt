/*
 * Acts as a suggestion provider that produces nothing itself and passes only intent requests on to
 * a SmartAdProvider delegate that can be replaced. Its typing, non-typing, initial and fallback
 * hooks do nothing, and the fallback reports 0.
 */
package obmeren

import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import kotlinx.coroutines.CoroutineScope

class ChainedSuggestionSource(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    private var delegate: SmartAdProvider?,
) : SuggestionProvider(config, scope) {
    override suspend fun getTypingData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        set: ArraySet<SmartSuggestionItem>,
    ) {
    }

    override suspend fun getNonTypingStateData(count: Int, set: ArraySet<SmartSuggestionItem>, flag: Boolean) {
    }

    override suspend fun getInitialData() {
    }

    override suspend fun getIntentData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        set: ArraySet<SmartSuggestionItem>,
    ) {
        // With no delegate this is skipped and set stays unchanged; the true flag goes straight to
        // fetchAds.
        delegate?.fetchAds(
            count,
            typingStateInfo,
            set,
            true,
        )
    }

    override suspend fun getFallbackData(): Int {
        return 0
    }

    /**
     * Passing null clears the delegate, after which hasNoDelegate returns true and intent requests
     * add nothing.
     */
    fun setDelegate(smartAdProvider: SmartAdProvider?) {
        delegate = smartAdProvider
    }

    fun hasNoDelegate(): Boolean {
        return delegate == null
    }
}
