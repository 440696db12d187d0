package com.quadarix.bobblesdk.contentsuggestion.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.databinding.CategoryTabLayoutBinding
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO
import com.quadarix.bobblesdk.contentsuggestion.viewmodel.ContentSuggestionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The suggestion drawer with category tabs: the tabs (shown by the keyboard in its strip) pick a
 * drawer category, and the suggestion list below reloads the current text for that category.
 */
class ContentSuggestionView3(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val csdView = ContentSuggestionView(context, null)
    val tabLayoutBinding = CategoryTabLayoutBinding.inflate(LayoutInflater.from(context))
    internal val drawerViewModel: ContentSuggestionViewModel by lazy(ContentSuggestionViewModelLambda(this, null))
    internal var initialisedContentSuggestionView = false
    private val viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    init {
        addView(csdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        csdView.setTextUpdateListener { drawerViewModel.setCurrentText(it) }
    }

    fun getCurrentCategoryId(): Int? = drawerViewModel.getCurrentCategory()?.id

    /**
     * Loads the category list and opens on categoryIdNamePair's id (-1: the first tab; none: the
     * last tab the user picked).
     */
    fun populateContentSuggestionView(
        config: ContentSuggestionView.ContentSuggestionConfig,
        searchSource: String,
        categoryIdNamePair: Pair<Int?, String?>?
    ) {
        drawerViewModel.setCurrentText(config.getSearchString())
        tabLayoutBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                drawerViewModel.updateSelectedCategory(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val pair: Pair<*, *> = categoryIdNamePair ?: Pair(null, null)
        viewScope.launch { CategoryListCollector(this@ContentSuggestionView3, pair, config)(this) }
        viewScope.launch { CategoryDataCollector(this@ContentSuggestionView3, config, searchSource)(this) }
        drawerViewModel.onCreate(categoryIdNamePair?.first)
        csdView.logContentSuggestionOpened(config, categoryIdNamePair?.first)
    }

    /** Reloads the current text with the category's content types and placeholder ratio. */
    internal suspend fun updateForCategory(
        dto: DrawerCategoryDTO,
        config: ContentSuggestionView.ContentSuggestionConfig,
        label: String
    ) {
        // The list takes the category's drawer ratio (width / ratio); the keyboard waits for this
        // height before it slides the drawer in.
        val drawerWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        csdView.layoutParams = csdView.layoutParams.apply { height = (drawerWidth / dto.suggestionDrawerAspectRatio).toInt() }
        config.setSupportedContentTypes(dto.contentTypes)
        config.setPredicted(dto.enableContentPrediction)
        config.placeholderAspectRatio = dto.suggestionDrawerContentPlaceholderAspectRatio
        config.selectedTab = dto.id to (dto.name.values.firstOrNull() ?: "")
        config.setQueryFilter(config.selectedTab)
        SaveLastSelectedTab(config)()
        csdView.updateContentSuggestions(config, drawerViewModel.getCurrentText(), label)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewScope.cancel()
    }
}
