/*
 * Search bar view that reports committed keywords through onItemCommitListener and logs each
 * commit with CategoryEventLogger, whether the keyword was typed and submitted from the keyboard
 * or picked from a trend chip. Assigning theme recolours the field, hint, back icon, bar
 * background and placeholders, and uses fixed defaults for null values. setSearchItems logs the
 * shown suggestions and, when enableSearchTrend is true, fills the chip list; otherwise the trend
 * views are hidden.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.beloo.widget.chipslayoutmanager_custom.ChipsLayoutManager
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.locale
import com.quadarix.bobblesdk.cre_ui.databinding.ContentSearchBarBinding
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.SearchTrendAdapter
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryEventLogger

class ContentSearchBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val enableSearchTrend: Boolean = true
) : ConstraintLayout(context, attrs) {

    var onBackClickListener: (() -> Unit)? = null
    var onItemCommitListener: ((String) -> Unit)? = null
    var theme: ThemeColors? = null
        set(value) {
            // With no hint resource, the hint text set earlier stays unchanged.
            value?.getHintResId()?.let { binding.searchBar.hint = context.getString(it) }

            val textColor = value?.getTextColor() ?: Color.BLACK
            binding.searchBar.setTextColor(textColor)

            // Alpha 97 of 255 gives about 38% opacity, e.g. black text 0xFF000000 yields hint
            // 0x61000000, and the same colour tints the back icon.
            val hintColor = ColorUtils.setAlphaComponent(textColor, 97)
            binding.searchBar.setHintTextColor(hintColor)

            binding.backButton.drawable?.setTintMode(PorterDuff.Mode.MULTIPLY)
            binding.backButton.drawable?.setTint(hintColor)

            updateDrawableColor(binding.searchBarBackground, value?.getSearchBarBackgroundColor() ?: Color.WHITE)
            setBackgroundColor(value?.getBackgroundColor() ?: Color.parseColor("#ECEFF2"))
            updatePlaceholderColors(value?.getPlaceholderColor() ?: Color.WHITE)

            // The setter reads only value, so field is stored last; setSearchItems passes the
            // stored theme to each new adapter, so set theme before items for the chips to match.
            field = value
        }
    /**
     * Both are passed to every CategoryEventLogger call, so set them before items are shown or
     * committed.
     */
    var screenName: String = "unknown"
    var isFromKeyboard: Boolean = false

    private val binding: ContentSearchBarBinding =
        ContentSearchBarBinding.inflate(layoutInflater, this)

    init {
        // Only the IME search action commits: the field text, even when empty, becomes a
        // SearchTrend with category user, and returning true consumes the action while false
        // leaves other actions to default handling.
        binding.searchBar.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchTrendClick(
                    SearchTrend(
                        keyword = v.text.toString(),
                        category = "user"
                    )
                )
                true
            } else false
        }
        binding.backButton.setOnClickListener {
            onBackClickListener?.invoke()
        }
    }

    fun getEditText(): EditText = binding.searchBar

    /**
     * The commit listener runs first, and logging happens even when no listener is set.
     */
    private fun onSearchTrendClick(item: SearchTrend) {
        onItemCommitListener?.invoke(item.keyword)
        CategoryEventLogger.logSearchSuggestionClicked(
            item,
            locale,
            screenName,
            isFromKeyboard
        )
    }

    /**
     * Backgrounds that are not a GradientDrawable are left untouched.
     */
    private fun updateDrawableColor(view: View, backgroundColor: Int) {
        (view.background as? GradientDrawable)?.setColor(backgroundColor)
    }

    private fun updatePlaceholderColors(placeholderColor: Int) {
        // When trends are disabled the placeholder views are not recoloured.
        if (enableSearchTrend) {
            updateDrawableColor(binding.placeholder1, placeholderColor)
            updateDrawableColor(binding.placeholder2, placeholderColor)
            updateDrawableColor(binding.placeholder3, placeholderColor)
            updateDrawableColor(binding.placeholder4, placeholderColor)
            updateDrawableColor(binding.placeholder5, placeholderColor)
            updateDrawableColor(binding.placeholder6, placeholderColor)
        }
    }

    fun setSearchItems(items: List<SearchTrend>) {
        // Suggestions are logged as shown before the enableSearchTrend check, so they are logged
        // even when the list stays hidden.
        CategoryEventLogger.logSearchSuggestionsShown(null, locale, screenName, isFromKeyboard, items)
        if (enableSearchTrend) {
            binding.trendsLabel.visibility = GONE
            // Each call builds a new adapter with the current theme, and chip clicks go through
            // the same commit path as keyboard search.
            binding.trendsList.adapter = SearchTrendAdapter(items, theme) { item, _ ->
                onSearchTrendClick(item)
            }
            binding.trendsList.layoutManager =
                ChipsLayoutManager.M(context).b(1)
                    .c(false)
                    .a()

        } else {
            binding.trendsLabel.visibility = GONE
            binding.trendsList.visibility = GONE
        }
    }

    /**
     * Each colour is nullable, and null makes the theme setter use its default, e.g. a null
     * background becomes #ECEFF2.
     */
    class ThemeColors(
        private val hintResId: Int?,
        private val backgroundColor: Int?,
        private val textColor: Int?,
        private val placeholderColor: Int?,
        private val searchBarBackgroundColor: Int?,
    ) {
        fun getTextColor() = textColor
        fun getHintResId() = hintResId
        fun getBackgroundColor() = backgroundColor
        fun getPlaceholderColor() = placeholderColor
        fun getSearchBarBackgroundColor() = searchBarBackgroundColor
    }

}
