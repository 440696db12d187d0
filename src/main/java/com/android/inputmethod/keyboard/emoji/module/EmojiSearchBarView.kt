/*
 * Provides an emoji search bar for the keyboard: text typed into its field is split into words,
 * each word is looked up for emoji suggestions on a background dispatcher, and the matches are
 * submitted to a grid adapter. setSearchedEmojis must run first to install a copy of the
 * constructor adapter, the grid layout and the default list; until then updateList finds no
 * EmojiAdapter and shows nothing. Clearing the text restores the default list. Tapping a result
 * commits it to the host app by moving the input target out of the search field and back, while
 * emojis with an unchosen skin open a variant popup instead.
 */
package com.android.inputmethod.keyboard.emoji.module

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper
import com.lorlemex.keyboard.AgnosticEmojiMapperUtil
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.getEmojiSuggestions
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.locale
import app.viewbinding.EmojiSearchBarBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiSearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val adapter: EmojiAdapter?
) : ConstraintLayout(context, attrs), TextWatcher {

    private val binding = EmojiSearchBarBinding.inflate(layoutInflater, this)
    /**
     * Holds the search currently running; it is cancelled on every text change so only the newest
     * query can update the list.
     */
    private var processingJob: Job? = null
    @Emoji.EmojiType
    private var emojiType: Int = 0
    /**
     * Last text seen by afterTextChanged, sent along when a suggestion click is logged.
     */
    private var currentOtfText: String? = null

    var screenName = "unknown"


    var theme: Theme? = null
        set(value) {
            field = value
            value?.searchHintText?.let {
                binding.searchBar.hint = context.getString(it)
            }
            val textColor = value?.textColor ?: Color.BLACK
            binding.searchBar.setTextColor(textColor)
            // An alpha of 97 out of 255 is about 38% opacity; the hint and the back-button tint
            // share this faded colour.
            val hintColor = ColorUtils.setAlphaComponent(textColor, 97)
            binding.searchBar.setHintTextColor(hintColor)
            binding.backButton.drawable?.setTintMode(PorterDuff.Mode.MULTIPLY)
            binding.backButton.drawable?.setTint(hintColor)
            updateDrawableColor(
                binding.searchBarBackground,
                value?.searchBoxBackgroundColor ?: Color.WHITE
            )
            // Each colour falls back to a fixed default when the theme or its field is null.
            setBackgroundColor(value?.backgroundColor ?: Color.parseColor("#ECEFF2"))
        }


    var onBackClickListener: (() -> Unit)? = null
    var onItemCommitListener: ((String) -> Unit)? = null
    var emojiListener: EmojiView.EmojiListener? = null
    private val itemWidth =
        context.resources.getDimension(R.dimen.action_button_width).toInt()
    private val spanCount = context.resources.displayMetrics.widthPixels / itemWidth
    /**
     * Half of the spare width per column, rounded up before halving: a 1080 px screen with 130 px
     * items gives 8 columns, 1080/8 − 130 = 5, then 5/2 truncates to 2; it is passed to the
     * variant popup.
     */
    private val itemPadding = (Math.ceil(
        context.resources.displayMetrics.widthPixels * 1.0 / spanCount - itemWidth
    ) / 2).toInt()


    /**
     * Lazy, so the popup is built on first use; its callback saves the chosen skin, refreshes that
     * cell, then reuses the adapter's click listener to commit.
     */
    private val variantPopup by lazy {
        EmojiVariantPopup { skin, position, emoji, view ->
            onEmojiVariantSelected(skin!!, emoji!!, position)

            // Passing −1 as the category makes onEmojiClick record the emoji as recent.
            if (onEmojiClick(emoji, -1, false)) {
                binding.recyclerView.adapter.let {
                    if (it is EmojiAdapter) {
                        it.emojiClickListener?.invoke(emoji, view!!, position)
                    }
                }
            }
        }
    }


    var isFromKeyboard = false

    init {
        // Loads the agnostic keyword map in the background so processTextChanges has entries to
        // match against.
        BobbleCoreSDK.applicationScope.launch {
            AgnosticEmojiMapperUtil.reloadAgnosticKeywordToEmojiMapping()
        }

        // The search key hands the whole text to onItemCommitListener; other actions return false
        // so default handling still runs.
        binding.searchBar.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearched(v.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        binding.backButton.setOnClickListener {
            onBackClickListener?.invoke()
        }
        // The view is its own TextWatcher; onDetachedFromWindow removes it again.
        binding.searchBar.addTextChangedListener(this)
    }

    private fun onEmojiDoubleClick(emoji: Emoji): Boolean {
        // A double tap opens the popup only for emojis that have skin types.
        return emoji.hasSkinTypes(emojiType)
    }

    private fun onEmojiVariantSelected(skin: String, emoji: Emoji, position: Int) {
        emoji.setDefaultSkin(skin)
        // Stores the skin globally so later lookups of this emoji return the chosen variant.
        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.emoji, skin)
        binding.recyclerView.adapter.let {
            if (it is EmojiAdapter) {
                it.notifyItemChanged(position)
            }
        }
    }

    private fun onSearched(s: String) {

        onItemCommitListener?.invoke(s)
    }

    // Collects emoji suggestions for the first distinct words of the typed text
    private fun processTextChanges(currentText: String): Flow<ArrayList<String>> =
        flow {
            // Collects matches across all words without duplicates, keeping the order in which
            // they were found.
            val set = mutableSetOf<String>()
            // distinct runs before take, so "cat cat dog" yields two words; repeated spaces
            // produce empty tokens that still count toward the five but are skipped below.
            currentText.split(" ").distinct().take(5).forEach {
                val keyword = it.lowercase()
                // The keyboard lookup gets the word as typed, while the agnostic map below is
                // keyed by the lowercased word.
                val emojiSuggestions = KeyboardSwitcher.getInstance().bobbleKeyboard?.getEmojiSuggestions(it)
                if (!emojiSuggestions.isNullOrEmpty() && keyword.isNotEmpty()) {
                    set.addAll(emojiSuggestions)
                }
                // Read for each word, so a change to the switch applies to the next query.
                val agnosticKeywordSearchEnabled =
                    AiKillSwitchPrefs.getInstance().isAgnosticKeywordSearchEnabled
                if (keyword.isNotEmpty() && agnosticKeywordSearchEnabled) {
                    if (AgnosticEmojiMapperUtil.suggestedWordsToEmojiMapAgnostic.containsKey(keyword)) {
                        (AgnosticEmojiMapperUtil.suggestedWordsToEmojiMapAgnostic[keyword])?.let {
                            set.addAll(
                                it
                            )
                        }
                    }
                }
            }
            // Nothing is emitted when no word matches, so the list keeps showing the previous
            // results.
            if (set.isNotEmpty()) {
                emit(ArrayList(set))
            }
        }.distinctUntilChanged().flowOn(Dispatchers.Default)



    /**
     * Only GradientDrawable backgrounds can be recoloured; any other background is left as it is.
     */
    private fun updateDrawableColor(view: View, color: Int) {
        (view.background as? GradientDrawable)?.setColor(color)
    }

    /**
     * Shown whenever the search text is empty; setSearchedEmojis replaces it.
     */
    var defaultEmojisList: List<EmojiListItem.Item> = emptyList()





    private fun updateList(list: List<EmojiListItem.Item>?) {
        // Logs how many suggestions are shown; a null list is reported as "null".
        emojiSuggestionShown(
            locale,
            "kb_emoji_screen",
            true,
            list?.size.toString()
        )


        val adapter = binding.recyclerView.adapter
        if (adapter is EmojiAdapter) {
            // Scrolls to the top only after the diff has been applied, so new results start from
            // their first item.
            adapter.submitList(list) {
                binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        currentOtfText = s.toString()
        // Cancelling before the empty check also stops a pending search from replacing the default
        // list after the text is cleared.
        processingJob?.cancel()




        if (s.isNullOrEmpty()) {
            updateList(defaultEmojisList)
        } else {
            val currentText = s.toString();

            processingJob = BobbleCoreSDK.applicationScope.launch {
                // Collection runs on Main because updateList touches views, while flowOn keeps the
                // lookup itself on Default.
                withContext(Dispatchers.Main) {
                    processTextChanges(currentText).collectLatest {
                        // Turns the suggested emoji strings back into Emoji objects for the
                        // adapter.
                        val items = EmojiUnicodeMapper.getInstance().getEmojis(
                            it
                        )!!.map { emoji -> EmojiListItem.Item(emoji!!, 2) }


                        updateList(items)
                    }
                }


            }

        }
    }


    fun getEditText(): EditText = binding.searchBar

    override fun onDetachedFromWindow() {
        binding.searchBar.removeTextChangedListener(this)
        onItemCommitListener = null
        onBackClickListener = null
        emojiListener = null
        // Because variantPopup is lazy, this builds the popup if it was never shown.
        variantPopup.dismiss()
        super.onDetachedFromWindow()
    }

    fun onEmojiClick(
        emoji: Emoji,
        categoryIndex: Int,
        fromPopup: Boolean
    ): Boolean {
        // Only category 0 is kept out of recents; this view passes 1 or −1, so each commit from
        // here is recorded.
        val addToRecent = (categoryIndex != 0)

        // Not from the popup, and the emoji needs a skin selection the user hasn't made yet
        if (!fromPopup && emoji.hasSkinTypes(emojiType) && !emoji.isSkinSelected) {
            return false // dont commit
        }


        if (addToRecent) {
            CommonUtils.addRecentEmoji(emoji)
        }

        return true // commit
    }


    fun setSearchedEmojis(emojis: List<EmojiListItem.Item>) {
        // The provided list also becomes what an empty query shows.
        this.defaultEmojisList = emojis
        // Each call installs a fresh copy of the constructor adapter; with no adapter the grid
        // stays empty.
        val newAdapter = adapter?.copy()
        binding.recyclerView.adapter = newAdapter
        newAdapter?.emojiListener = emojiListenerWrapper
        newAdapter?.emojiClickListener = { emoji, view, emojiIndex ->


            // ⭐ COMMIT ABHI ⭐
            if (onEmojiClick(emoji, 1, false)) {

                // Restore back-target so emoji inserts into the app
                setFocusToExternalInputText()

                // Committed while the host app's field is the target, so the emoji lands there and
                // not in the search box.
                KeyboardSwitcher.getInstance().commitEmoji(
                    emoji.getDefaultEmoji(emojiType) ?: emoji.emoji
                )

                // Puts the search field back as the target so further typing keeps filtering.
                setFocusToInternalInputText()


                emojiSuggestionClicked(
                    emoji.emoji,
                    this.currentOtfText,
                    locale,
                    "kb_emoji_screen",
                    true
                )

            } else {
                // ⭐ double-tap → popup
                emojiListenerWrapper.onEmojiDoubleClick(emoji, view, emojiIndex)
            }
        }
        // Column count comes from the adapter, not from the spanCount field computed above.
        binding.recyclerView.layoutManager = GridLayoutManager(context, newAdapter?.spanCount ?: 1)
        updateList(emojis)
    }

    /**
     * Every field is optional; the theme setter substitutes defaults for the null ones.
     */
    class Theme(
        val searchHintText: Int? = null,
        val backgroundColor: Int? = null,
        val textColor: Int? = null,
        val itemBackgroundColor: Int? = null,
        val searchBoxBackgroundColor: Int? = null,
    )

    private fun setFocusToExternalInputText() {
        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(false)
    }

    private fun setFocusToInternalInputText() {
        BobbleEditTextManager.getInstance().setCustomInputTarget(binding.searchBar)
    }


    private val emojiListenerWrapper =
        object : EmojiView.EmojiListenerInternal {
            // Emojis without skin types ignore the double tap.
            override fun onEmojiDoubleClick(emoji: Emoji, view: View, position: Int) {
                if (this@EmojiSearchBarView.onEmojiDoubleClick(emoji)) {
                    showEmojiVariantPopup(emoji, view, position)
                }
            }
        }

    private fun showEmojiVariantPopup(emoji: Emoji, view: View, position: Int) {
        // Any exception raised while showing the popup is printed and swallowed rather than passed
        // on to the tap handler.
        try {

            variantPopup.show(
                view,
                emoji,
                position,
                itemPadding,
                emojiType,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
