/*
 * Builds the emoji panel's item list and category tabs on Dispatchers.Default and publishes them
 * through shared flows that the UI collects. buildItemList lays out a recent section, an optional
 * search section and one section per category, emits header positions on categoriesFlow first,
 * then emits the full list 100 ms later. currentTabIndex is updated during every build as a side
 * effect. performSearch cancels and waits for the previous search before starting a new build. The
 * click and variant handlers record recent emojis and skin choices and report changed positions on
 * itemChangedFlow.
 */
package com.android.inputmethod.keyboard.emoji.module

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper
import com.android.inputmethod.keyboard.emoji.module.EmojiListItem.Header
import com.android.inputmethod.keyboard.emoji.module.EmojiListItem.Item
import com.android.inputmethod.keyboard.emoji.module.EmojiListItem.RecentHeader
import com.android.inputmethod.keyboard.emoji.module.EmojiListItem.Search
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.getEmojiSuggestions
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiViewModel : ViewModel() {

    private val unicodeMapper by lazy { EmojiUnicodeMapper.getInstance() }

    @Emoji.EmojiType
    var emojiType: Int = 0

    /**
     * A replay of 1 means a collector that subscribes late still receives the latest list. The
     * categories flow below works the same way.
     */
    private val _itemListFlow = MutableSharedFlow<EmojiUiState.ItemList>(1)
    val itemListFlow: SharedFlow<EmojiUiState.ItemList> = _itemListFlow

    private val _categoriesFlow = MutableSharedFlow<EmojiUiState.Categories>(1)
    val categoriesFlow = _categoriesFlow.asSharedFlow()

    /**
     * With no replay, a position emitted while nothing is collecting is lost.
     */
    private val _itemChanged = MutableSharedFlow<Int>(0)
    val itemChangedFlow: SharedFlow<Int> = _itemChanged

    private val _recentEmojisFlow = MutableSharedFlow<List<EmojiListItem.Item>>(0)
    val recentEmojiFlow = _recentEmojisFlow.asSharedFlow()

    /**
     * Set to 0 by a build only when recent emojis exist, and to 1 when there are none or a search
     * is active.
     */
    var currentTabIndex = 1
        private set

    /**
     * Does nothing when the preference is off or the word is empty. The LinkedHashSet keeps emojis
     * in first-seen order and drops duplicates across words.
     */
    private fun addEmojisCorrespondingToAgnosticKeyword(stringWordList: LinkedHashSet<String>, word: String) {
        if(!AiKillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled)
            return
        if (word.isEmpty()) return
        if (AgnosticEmojiMapperUtil.suggestedWordsToEmojiMapAgnostic.containsKey(word)) {
            val wordsList = AgnosticEmojiMapperUtil.suggestedWordsToEmojiMapAgnostic[word]
            wordsList?.let { stringWordList.addAll(it) }
        }
    }

    /**
     * headerCounter holds the list position of the next header. With 3 recents: header at 0, items
     * at 1–3, counter 4. With no recents: header at 0, Error at 1, counter 2. A category of 10
     * emojis then takes its header at 4 and advances the counter to 15.
     */
    private suspend fun buildItemList(searchedText: String? = null) = withContext(Dispatchers.Default) {
        val categoryCount = unicodeMapper.length(emojiType)
        val itemList = mutableListOf<EmojiListItem>()
        val categoryList = mutableListOf<EmojiCategoryItem>()
        val headerIndices = mutableListOf<Int>()

        var headerCounter = 0

        headerIndices.add(headerCounter++)
        itemList.add(RecentHeader).also {
            val recentEmojis = getRecentEmojis()
            itemList.addAll(recentEmojis.map { Item(it, 0) }.ifEmpty { listOf(EmojiListItem.Error) })
            if (recentEmojis.isNotEmpty()) {
                currentTabIndex = 0
                headerCounter += recentEmojis.size
            } else {
                currentTabIndex = 1 // recent is empty
                headerCounter++
            }
        }

        searchedText?.let {
            currentTabIndex = 1 // as searchedText is available
            headerIndices.add(headerCounter++)
            // Only the first five space-separated tokens are searched, and consecutive spaces
            // produce empty tokens.
            val searchWords = it.split(" ").toList().take(5) // limit search words to 5 max
            val stringWordList = LinkedHashSet<String>()

            itemList.add(Search(it)).also { _ ->
                searchWords.forEach { w ->
                    val word = w.lowercase(Locale.getDefault())
                    val bobbleKeyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
                    stringWordList.addAll(bobbleKeyboard.getEmojiSuggestions(word))

                    // Fetch emojis with agnostic keywords
                    addEmojisCorrespondingToAgnosticKeyword(stringWordList, word)
                }

                val emojiList = EmojiUnicodeMapper.getInstance().getEmojis(stringWordList)
                // headerIndices also holds the recent header, so it has one more entry than
                // categoryList.
                categoryList.add(EmojiCategoryItem.QueryCategory(it))
                if (emojiList.isEmpty()) {
                    itemList.add(EmojiListItem.NoResult(it))
                } else {
                    // Search results carry index 1, the same as the first real category. Recents
                    // carry 0, which onEmojiClick uses to skip re-recording them.
                    itemList.addAll(emojiList.map { Item(it, 1) })
                }
                if (emojiList.isNotEmpty()) {
                    headerCounter += emojiList.size
                } else {
                    headerCounter++
                }
            }
        }


        repeat(categoryCount) { categoryIndex ->
            headerIndices.add(headerCounter++)
            val emojis = unicodeMapper.getEmoticonList(categoryIndex, emojiType)
            // Each category must be non-empty because its first emoji becomes the tab icon.
            categoryList.add(
                EmojiCategoryItem.EmojiCategory(emojis[0].emoji)
            )
            headerCounter += emojis.size
        }

        val categoryPair = EmojiUiState.Categories(categoryList, headerIndices)
        _categoriesFlow.emit(categoryPair)

        delay(100)

        repeat(categoryCount) { categoryIndex ->
            val emojis = unicodeMapper.getEmoticonList(categoryIndex, emojiType)
            itemList.add(Header(categoryIndex))
            itemList.addAll(emojis.map { Item(it, categoryIndex + 1) })
        }

        // Emitted after the categories, so header indices reach collectors before the items they
        // point to.
        _itemListFlow.emit(EmojiUiState.ItemList(itemList))
    }


    /**
     * When there are no recents and at least one category exists, the first 20 emojis of category
     * 0 are offered instead.
     */
    fun onInitiateSearch() = viewModelScope.launch {
        val recentEmojiList = getRecentEmojis().map { Item(it, 1) }

        val searchEmojiList = if (recentEmojiList.isEmpty() && unicodeMapper.length(
                emojiType
            ) > 0
        ) {
            unicodeMapper.getEmoticonList(0, emojiType).take(20).map { Item(it, 1) }
        } else {
            recentEmojiList
        }
        _recentEmojisFlow.emit(searchEmojiList)
    }

    fun onCreate(@Emoji.EmojiType emojiType: Int) = viewModelScope.launch {
        this@EmojiViewModel.emojiType = emojiType
        buildItemList()
    }

    fun onEmojiClick(emoji: Emoji, categoryIndex: Int, fromPopup: Boolean): Boolean {
        // A normal tap on an emoji that has skin types but no chosen skin returns false and is not
        // recorded.
        if (!fromPopup && emoji.hasSkinTypes(emojiType) && !emoji.isSkinSelected) return false
        if (categoryIndex != 0) CommonUtils.addRecentEmoji(emoji)

        return true
    }

    fun onEmojiDoubleClick(emoji: Emoji): Boolean {
        val shouldPerformHapticFeedback = emoji.hasSkinTypes(emojiType)

        return shouldPerformHapticFeedback
    }

    /**
     * The chosen variant is saved on the emoji and as its default mapping before the original
     * position is emitted.
     */
    fun onEmojiVariantSelected(selectedVariant: String, emoji: Emoji, originalEmojiPosition: Int) {
        emoji.defaultSkin = selectedVariant
        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.emoji, selectedVariant)
        viewModelScope.launch {
            _itemChanged.emit(originalEmojiPosition)
        }
    }

    /**
     * Rebuilds without search text, so the search section and its tab disappear.
     */
    fun removeSearchedCategory() = viewModelScope.launch {
        buildItemList()
    }

    private var searchJob: Job? = null

    /**
     * Joining the cancelled job before building keeps two builds from running at once, so an older
     * search cannot emit after a newer one.
     */
    fun performSearch(searchString: String): Job {
        val previous = searchJob
        previous?.cancel()
        return viewModelScope.launch {
            previous?.join()
            buildItemList(searchString)
        }.also { searchJob = it }
    }

    /**
     * Recents come from the map's keys in its iteration order.
     */
    private fun getRecentEmojis(): List<Emoji> {
        return EmojiPersonalizationUtils.getAllEmojiMap(emojiType).keys.toList()
    }

    override fun onCleared() {
        super.onCleared()
    }
}
