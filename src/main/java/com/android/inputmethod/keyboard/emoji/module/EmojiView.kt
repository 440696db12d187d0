/*
 * EmojiView is a ConstraintLayout that inflates the emoji keyboard layout and colours it from the
 * current keyboard theme. After load(), it shows emojis in a grid RecyclerView that stays in sync
 * with a tab strip of categories. EmojiViewModel drives the content through four flows: item lists
 * go to the adapter, category lists rebuild the tabs and the TabSyncMediator, changed positions
 * refresh single cells, and recent-emoji results build an EmojiSearchBarView. Taps from the
 * adapter pass through emojiListenerWrapper, which asks the view model whether to forward a click
 * to emojiListener or to treat it as a double click that opens the variant popup. load() must run
 * before any emojis appear, and destroy() releases the listeners.
 */
package com.android.inputmethod.keyboard.emoji.module

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.EmojiCategoryTabBinding
import app.viewbinding.ViewEmojiBinding
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.ValueUtils
import com.lorlemex.keyboard.util.ViewUtil2
import com.quadarix.bobblesdk.core.utils.OnDestroyListener
import com.quadarix.bobblesdk.core.utils.getParentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.lifecycleOwner
import com.quadarix.bobblesdk.cre_ui.databinding.CreCategoryTitleBinding
import com.quadarix.bobblesdk.cre_ui.utils.SlideToCollapseCoordinator
import com.quadarix.bobblesdk.vertical_scrolling.tabsync.TabSyncMediator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Top-level view showing the Emoji keyboard
 */
class EmojiView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet), OnDestroyListener {
    /**
     * Listener for internal callback of EmojiView
     * EmojiAdapter -> EmojiView
     */
    interface EmojiListenerInternal {
        /**
         * Every method has an empty default body, so an implementer only overrides the events it
         * needs; the click carries both the adapter position and a separate index.
         */
        fun onEmojiClick(emoji: Emoji, view: View, position: Int, index: Int) {}
        fun onEmojiDoubleClick(emoji: Emoji, view: View, position: Int) {}
        fun onEmojiHold(emoji: Emoji, view: View, position: Int) {}
    }

    /**
     * Listener for public callback of EmojiView
     * This is set when we want to send any callback to whosoever has initialised EmojiView
     * (Keyboard / Activity)
     */
    interface EmojiListener {
        /**
         * The position here receives the index from the internal click, or the item position
         * reported by the variant popup.
         */
        fun onEmojiClick(emoji: Emoji, view: View, position: Int) {}
        fun onEmojiDoubleClick(emoji: Emoji, view: View) {}
        fun onSearchClicked() {}
        fun onEmojiHold(emoji: Emoji, view: View, position: Int) {}
        fun onEmojiRelease(emoji: Emoji, view: View) {}
    }

    /**
     * Passing this as the parent puts the inflated children directly inside this layout. It must
     * be initialised before the init block and before slideToCollapseCoordinator, because both
     * read binding, and Kotlin runs initialisers in declaration order.
     */
    val binding: ViewEmojiBinding = ViewEmojiBinding.inflate(LayoutInflater.from(context), this)

    //Start positions of the categories in the list
    private var categoryIndices: List<Int>? = null

    //Listener to send public callback
    var emojiListener: EmojiListener? = null

    //User defined layout manager for the recycler view
    private var layoutManager: RecyclerView.LayoutManager? = null

    // View used to provide search suggestions, linked to binding.searchBox
    private var emojiSearchBarView: EmojiSearchBarView? = null

    //Type of Emoji view
    @Emoji.EmojiType
    private var emojiType = 0

    //Adapter for the recycler view to display emojis
    private var adapter: EmojiAdapter? = null

    //Mediator to synchronise tabs and the recycler view
    private var tabbedListMediator: TabSyncMediator? = null

    //ViewModel holding the emoji state
    private val emojiViewModel: EmojiViewModel by lazy {
        /*
         * Owner of the ViewModel: the view model store owner of a parent view if there is one,
         * else the parent activity, else a store that is cleared when this view is detached
         */
        val parentActivity: ViewModelStoreOwner? = context.getParentActivity()
        val parent: ViewModelStoreOwner = getParentViewModelStoreOwner()
            ?: parentActivity
            ?: ViewModelStore().let { store ->
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                    }

                    // The lazy delegate evaluates only once, so this listener is registered at
                    // most once per view; clearing the store calls onCleared on each ViewModel it
                    // holds.
                    override fun onViewDetachedFromWindow(v: View) {
                        store.clear()
                    }
                })
                object : ViewModelStoreOwner {
                    override val viewModelStore: ViewModelStore
                        get() = store
                }
            }
        // When the view has a tag, its string form is used as the ViewModel key, so two tagged
        // EmojiViews under the same owner get separate view models, while untagged ones share the
        // default key for EmojiViewModel.
        ViewModelProvider(parent).run { tag?.toString()?.let { get(it, EmojiViewModel::class.java) } ?: get(
            EmojiViewModel::class.java) }
    }

    // lifecycleOwner delegate
    private val lifecycleOwner by lifecycleOwner()

    // Width of the emoji item view in pixels
    private val itemWidth = context.resources.getDimension(R.dimen.action_button_width).toInt()

    // Popup to display on double tapping an item
    private val variantPopup: EmojiVariantPopup by lazy {
        // The selected variant is recorded first, then sent through the normal click check with
        // position -1; the public listener hears about it only when that check returns true. The
        // !! operators require the popup to supply a non-null tag, emoji and view.
        EmojiVariantPopup { tag, itemPosition, emoji, view ->
            emojiViewModel.onEmojiVariantSelected(tag!!, emoji!!, itemPosition)
            if (emojiViewModel.onEmojiClick(emoji, -1, false)) {
                emojiListener?.onEmojiClick(emoji, view!!, itemPosition)
            }
        }
    }

    // Number of items to display in a row
    private val spanCount = context.resources.displayMetrics.widthPixels / itemWidth

    // Padding applied on both sides of individual items
    private val itemPadding =
        (ceil(context.resources.displayMetrics.widthPixels * 1.0f / spanCount - itemWidth) / 2).toInt()

    // Current theme
    private val currentTheme: Theme = CurrentKeyboardTheme.getInstance().getTheme()

    // Collapses the search box while the tabs are slid
    private val slideToCollapseCoordinator =
        SlideToCollapseCoordinator(binding.slidingTab, binding.searchBox)

    /**
     * currentTheme is read once when the view is built, so every colour set here and in load()
     * comes from that single snapshot; a light theme gets the dark backspace icon.
     */
    init {
        binding.backspaceButton.setImageResource(
            if (currentTheme.isLightTheme) R.drawable.ic_emoji_backspace_dark else
                R.drawable.ic_emoji_backspace_light
        )

        // Color.parseColor throws if topBarBackgroundColor is not a colour string it accepts,
        // which would make construction fail.
        binding.topBar.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
        binding.dividerTop.setBackgroundColor(
            if (currentTheme.isLightTheme) context.getColor(R.color.content_item_divider_light)
            else context.getColor(R.color.content_item_divider_dark)
        )
        binding.dividerBottom.setBackgroundColor(
            if (currentTheme.isLightTheme) context.getColor(R.color.content_item_divider_light)
            else context.getColor(R.color.content_item_divider_dark)
        )

        // One colour resource serves as the hint colour and also tints the search box's compound
        // drawables. The background recolour is skipped when the search box background is not a
        // GradientDrawable.
        val searchBoxHintTextColor =
            if (currentTheme.isLightTheme) R.color.emoji_search_box_hint_color_light
            else R.color.emoji_search_box_hint_color_dark

        (binding.searchBox.background as? GradientDrawable)?.setColor(
            context.getColor(
                if (currentTheme.isLightTheme)
                    R.color.emoji_search_box_background_color_light
                else R.color.emoji_search_box_background_color_dark
            )
        )

        binding.searchBox.setHintTextColor(context.getColor(searchBoxHintTextColor))
        TextViewCompat.setCompoundDrawableTintList(
            binding.searchBox,
            ColorStateList.valueOf(context.getColor(searchBoxHintTextColor))
        )
    }

    /**
     * Listener for emoji item interactions: internal -> bound to internal # EmojiAdapter
     */
    private val emojiListenerWrapper = object : EmojiListenerInternal {
        // The adapter position goes to the view model, while the index goes to the public
        // listener. When the view model rejects the click, the same tap is handled as a double
        // click, which may open the variant popup.
        override fun onEmojiClick(emoji: Emoji, view: View, position: Int, index: Int) {
            if (emojiViewModel.onEmojiClick(emoji, position, false)) {
                emojiListener?.onEmojiClick(emoji, view, index)
            }else  {
                onEmojiDoubleClick(emoji,view,index)
            }
        }

        // The popup is shown, and the public listener told, only when the view model accepts the
        // double click.
        override fun onEmojiDoubleClick(emoji: Emoji, view: View, position: Int) {
            if (emojiViewModel.onEmojiDoubleClick(emoji)) {
                showEmojiVariantPopup(emoji, view, position)
                emojiListener?.onEmojiDoubleClick(emoji, view)
            }
        }

        // Holds skip the view model and go straight to the public listener.
        override fun onEmojiHold(emoji: Emoji, view: View, position: Int) {
            emojiListener?.onEmojiHold(emoji, view, position)
        }
    }

    /**
     * Sets the active tab for the currently visible section
     */
    private fun setCurrentTab(index: Int, indexes: List<Int>) {
        // For example, with indexes [0, 40, 95] and index 1, tab 1 is selected and position 40 is
        // scrolled to the top. An empty list or an out-of-range index does nothing. The cast
        // succeeds because GridLayoutManager extends LinearLayoutManager, and any exception is
        // printed and swallowed.
        try {
            if (ValueUtils.isListNotEmpty(indexes) && indexes.size > index) {
                binding.slidingTab.getTabAt(index)?.select()
                (binding.recyclerView.layoutManager as LinearLayoutManager?)
                    ?.scrollToPositionWithOffset(indexes[index], 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets tab items in slidingTab of action bars
     */
    private fun setTabLayout(items: List<EmojiCategoryItem>) = binding.slidingTab.run {
        // Removing all tabs first lets repeated calls replace the strip rather than append to it.
        removeAllTabs()
        // The recents tab is always added first, so items[i] ends up at tab position i + 1.
        addTab(newTab().apply {
            setIcon(
                if (currentTheme.isLightTheme) R.drawable.emoji_category_recents_light
                else R.drawable.emoji_category_recents_dark)
        })
        for (tel in items) {
            val tab = newTab()
            when (tel) {
                is EmojiCategoryItem.EmojiCategory -> {
                    // Emoji categories show the category's emoji text in a custom tab view; it is
                    // inflated without attaching, because the tab takes ownership of the view.
                    val emojiCategoryTabBinding = EmojiCategoryTabBinding
                        .inflate(layoutInflater, tab.parent, false)
                    emojiCategoryTabBinding.categoryText.setText(tel.emoji)
                    tab.customView = emojiCategoryTabBinding.root
                }

                is EmojiCategoryItem.QueryCategory -> {
                    // A query category gets a title chip with a close button instead of an emoji,
                    // sized to 32 dp and with its leading icon hidden.
                    val creCategoryTitleBinding = CreCategoryTitleBinding.inflate(
                        layoutInflater, tab.parent, false
                    )
                    creCategoryTitleBinding.root.layoutParams.height =
                        ViewUtil2.dpToPxRounded(32f, context)
                    creCategoryTitleBinding.root.background = ContextCompat.getDrawable(
                        context, R.drawable.cre_otf_background
                    )
                    creCategoryTitleBinding.title.setTextColor(resources.getColor(R.color.white))
                    creCategoryTitleBinding.closeButton.setImageResource(R.drawable.cre_close_button)
                    creCategoryTitleBinding.closeButton.layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    creCategoryTitleBinding.icon.visibility = View.GONE
                    creCategoryTitleBinding.icon.layoutParams =
                        (creCategoryTitleBinding.icon.layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginStart = context.resources.getDimension(R.dimen.cre_category_title_margin_start).toInt()
                            goneEndMargin = context.resources.getDimension(R.dimen.cre_category_title_margin_gone_end).toInt()
                        }
                    // For example, the query "smiling faces happy" (19 characters) is capitalised
                    // and cut to its first 15 characters, giving "Smiling faces h…".
                    creCategoryTitleBinding.title.text = tel.query.replaceFirstChar { it.uppercaseChar() }
                        .ellipsize(15)
                    creCategoryTitleBinding.closeButton.visibility = View.VISIBLE
                    // The click only tells the view model to drop the searched category; this tab
                    // is not removed here, because the strip is rebuilt only in setTabLayout.
                    creCategoryTitleBinding.closeButton.setOnClickListener {
                        emojiViewModel.removeSearchedCategory()
                    }
                    tab.customView = creCategoryTitleBinding.root
                }
            }

            addTab(tab)
        }
    }

    /**
     * Initialises the recycler view instance for displaying emojis
     */
    private fun setupRecyclerView() {
        // spanCount is the screen width divided by itemWidth using integer division; for example,
        // 1080 px / 130 px gives 8 columns. The adapter and the grid share this count.
        val emojiAdapter = EmojiAdapter(
            emojiType, context.resources.getStringArray(R.array.emoji_category_naming), spanCount)
        adapter = emojiAdapter
        // The internal listener is set before the adapter is attached, so no bound item is left
        // without a click handler.
        adapter?.emojiListener = emojiListenerWrapper
        binding.recyclerView.adapter = adapter
        layoutManager = GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Lets the adapter make a position span several columns; it falls back to one
                // column while no adapter is set.
                override fun getSpanSize(position: Int): Int {
                    return adapter?.getSpanSize(position) ?: 1
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
    }

    /**
     * Sets up the search box and its collapse behaviour
     */
    private fun setupSearchBar() {
        // The coordinator is attached here and detached in destroy(). The hint is captured when
        // the listener object is created, so onExpanded restores the hint the box had at setup
        // time.
        slideToCollapseCoordinator.attach()
        slideToCollapseCoordinator.setCollapseListener(object :
            SlideToCollapseCoordinator.CollapseListener {
            val hint = binding.searchBox.hint
            var lastObservedText: String? = null

            override fun onCollapsed() {
                binding.searchBox.hint = null
                // The text is saved before it is cleared, because reading it after setText(null)
                // would store an empty value and lose the user's typing when the box expands.
                lastObservedText = binding.searchBox.text?.toString()
                binding.searchBox.setText(null)
            }

            override fun onExpanded() {
                binding.searchBox.setText(lastObservedText)
                binding.searchBox.hint = hint
            }
        })
        // Search Bar Interactions
        binding.searchBox.setOnClickListener {
            // The public listener is told first, then the view model. The keyboard switcher is
            // called only when a search bar view currently exists.
            emojiListener?.onSearchClicked()
            emojiViewModel.onInitiateSearch()
            emojiSearchBarView?.let {
                KeyboardSwitcher.getInstance().onSearchClicked(it)
            }
        }
    }

    /**
     * Shows emojiVariantsView popup to select a emoji variant
     */
    private fun showEmojiVariantPopup(emoji: Emoji, view: View, index: Int) {
        try {
            // itemPadding centres each item in its grid cell. For example, with a 1080 px width
            // and 8 columns, each cell is 135 px; 135 - 130 = 5, ceil gives 5, and half of that is
            // 2.5, truncated to 2 px per side.
            variantPopup.show(view, emoji, index, itemPadding, emojiType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The old mediator is detached before the tabs are replaced, so it is not linked to tabs being
     * removed. The saved tab index is restored next, and only then is a new mediator attached with
     * the new category start positions.
     */
    private fun updateCategories(categoriesUi: EmojiUiState.Categories) {
        tabbedListMediator?.detach()
        categoryIndices = categoriesUi.categoryIndices
        setTabLayout(categoriesUi.listCategory)
        categoryIndices?.let {
            setCurrentTab(emojiViewModel.currentTabIndex, it)
        }
        tabbedListMediator =
            TabSyncMediator(
                binding.recyclerView,
                binding.slidingTab,
                categoriesUi.categoryIndices
            )
        tabbedListMediator?.attach()
    }

    private fun updateList(itemListUi: EmojiUiState.ItemList) {
        // submit the list to recyclerView's adapter and set the current tab after the
        // list has been submitted
        adapter?.submitList(itemListUi.listItem) {
            // This runs in submitList's commit callback, so the scroll target refers to the newly
            // submitted items. It does nothing until updateCategories has stored categoryIndices.
            categoryIndices?.let {
                setCurrentTab(emojiViewModel.currentTabIndex,
                    it)
            }
        }
    }

    /**
     * The search is delegated to the view model; results arrive later through the flows collected
     * in load().
     */
    fun performSearch(searchString: String) {
        emojiViewModel.performSearch(searchString)
    }

    private var onDestroyListener: (() -> Unit)? = null
    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    override fun addOnDestroyListener(listener: () -> Unit) {
        this.onDestroyListener = listener
    }

    /**
     * Releases resources held by the view (mainly listeners)
     * Must be called before a view instance is to be discarded
     */
    fun destroy() {
        // The coordinator is detached and the public listener dropped before the destroy callback
        // runs, so no emoji events reach the old listener during teardown.
        slideToCollapseCoordinator.detach()
        emojiListener = null
        onDestroyListener?.invoke()
    }

    /**
     * Ellipsize a string if it crosses a maximum number of characters
     */
    fun String.ellipsize(maxCharacters: Int): String {
        // Strings shorter than maxCharacters are returned unchanged; longer ones keep their first
        // maxCharacters characters plus an ellipsis. Any exception is printed, and an empty string
        // is returned.
        return try {
            if (length < maxCharacters) this
            else this.substring(0, maxCharacters) + "\u2026"
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Loads the view and initialises the UI components
     */
    fun load(@Emoji.EmojiType emojiType: Int) {
        // Reading the property here forces the lazy view model to be created outside the try
        // block, so a failure to obtain it propagates out of load().
        val viewModel = emojiViewModel
        try {
            this.emojiType = emojiType
            setupRecyclerView()

            // Setup listeners
            lifecycleOwner.lifecycleScope.launch {
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch { viewModel.itemListFlow.collectLatest { updateList(it) } }
                    launch { viewModel.categoriesFlow.collectLatest { updateCategories(it) } }
                    launch { viewModel.itemChangedFlow.collectLatest { adapter?.notifyItemChanged(it) } }
                    launch {
                        viewModel.recentEmojiFlow.collectLatest { searchedEmojis ->
                            val searchBarView = EmojiSearchBarView(context, adapter = adapter)
                            // If the new view is not attached to a window, the field is cleared
                            // here; it is assigned again further down after theming.
                            if (!ViewCompat.isAttachedToWindow(searchBarView)) {
                                emojiSearchBarView = null
                            } else {
                                searchBarView.addOnAttachStateChangeListener(
                                    object : View.OnAttachStateChangeListener {
                                        override fun onViewAttachedToWindow(v: View) {
                                            // Do nothing: we don't care
                                        }

                                        // The listener removes itself on detach, so it fires at
                                        // most once, and it clears the field so a detached search
                                        // bar is not reused.
                                        override fun onViewDetachedFromWindow(v: View) {
                                            searchBarView.removeOnAttachStateChangeListener(this)
                                            emojiSearchBarView = null
                                        }
                                    }
                                )
                            }

                            // Image themes use fixed light or dark colour resources; every other
                            // theme parses its colours from the theme's own colour strings.
                            val theme2Valid = currentTheme.themeType.equals("image") && currentTheme.isLightTheme
                            val theme3Valid = currentTheme.themeType.equals("image") && !currentTheme.isLightTheme
                            searchBarView.theme = (
                                EmojiSearchBarView.Theme(
                                    backgroundColor = if (theme2Valid) {
                                        context.getColor(R.color.search_background_light)
                                    } else if (theme3Valid) {
                                        context.getColor(R.color.search_background_dark)
                                    } else Color.parseColor(currentTheme.keyboardBackgroundColor),
                                    textColor = Color.parseColor(currentTheme.keyTextColor),
                                    itemBackgroundColor = if (theme2Valid) {
                                        context.getColor(R.color.search_suggestion_background_light)
                                    } else if (theme3Valid) {
                                        context.getColor(R.color.search_suggestion_background_dark)
                                    } else Color.parseColor(currentTheme.keyBackgroundColor),
                                    searchBoxBackgroundColor = if (theme2Valid) {
                                        context.getColor(R.color.search_suggestion_background_light)
                                    } else if (theme3Valid) {
                                        context.getColor(R.color.search_suggestion_background_dark)
                                    } else Color.parseColor(currentTheme.keyBackgroundColor)
                                )
                            )
                            // The new view replaces the field and receives the current
                            // emojiListener; a listener set after this emission reaches the search
                            // bar only on the next emission.
                            emojiSearchBarView = searchBarView
                            emojiSearchBarView?.emojiListener = emojiListener
                            emojiSearchBarView?.setSearchedEmojis(searchedEmojis)
                        }
                    }
                }
            }
            // onCreate is called after the collectors are launched, and the search bar is set up
            // last. An exception in any step is printed and swallowed, which can leave setup
            // incomplete.
            viewModel.onCreate(emojiType)
            setupSearchBar()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The variant popup is dismissed whenever the view leaves the window, so it cannot outlive the
     * view it points to.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        variantPopup.dismiss()
    }

    /**
     * Listener for backspace key click within emoji view
     */
    var backspaceIconTouchListener: View.OnTouchListener? = null
        /**
         * Assigning this property installs the touch listener directly on the backspace button;
         * null removes it.
         */
        @SuppressLint("ClickableViewAccessibility")
        set(value) {
            binding.backspaceButton.setOnTouchListener(value)
        }
}
