package com.quadarix.bobblesdk.contentsuggestion.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.contentsuggestion.config.SuggestionDrawerConfig
import com.quadarix.bobblesdk.contentsuggestion.datastore.ContentSuggestionDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryState
import com.quadarix.bobblesdk.contentsuggestion.updater.CategoryDrawerUpdater
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class ContentSuggestionViewModel : ViewModel() {

    private val _categoryListFlowEmitter = MutableStateFlow<DrawerCategoryState>(DrawerCategoryState.EmptyState)

    /**
     * No replay or buffer: a category emitted while nothing collects is dropped, and a collector
     * that starts later never sees earlier picks.
     */
    private val _categoryDataFlowEmitter = MutableSharedFlow<DrawerCategoryDTO>()
    val categoryDataFlowCollector: SharedFlow<DrawerCategoryDTO> = _categoryDataFlowEmitter

    private var currentSelectedTabIndex: Int = 0

    private var currentCategory: DrawerCategoryDTO? = null

    private var currentText: String? = null


    val categoryListFlowCollector: StateFlow<DrawerCategoryState> = _categoryListFlowEmitter



    private suspend fun fetchCategoryList(preferredCategoryId: Int? = null) = withContext(Dispatchers.IO) {
        // Without cached data the list state stays EmptyState, and updateSelectedCategory ignores
        // every selection until a list arrives.
        val categories = ContentSuggestionDataStore.drawerCategoryData.getOnce() ?: return@withContext
        // If the preferred category isn't in the cached list, refresh the list within the
        // configured timeout. If refresh fails or times out, fall back to the cached list.
        val finalCategories = if (preferredCategoryId != null &&
            categories.categories.none { it.id == preferredCategoryId }
        ) {
            runCatching {
                // runCatching also catches the timeout from withTimeout, so a slow refresh falls
                // back to the cached list rather than failing onCreate.
                withTimeout(SuggestionDrawerConfig.cachedSettings.csdCategoriesAPIRequestTimeOut) {
                    CategoryDrawerUpdater.fetchCategories()
                }
            }.getOrNull() ?: categories
        } else {
            categories
        }
        // The list is emitted even when the preferred id is still absent; getCategoryPosition then
        // picks index 0.
        _categoryListFlowEmitter.emit(DrawerCategoryState.CategoryListState(finalCategories.categories))
    }

    // Returns the tab index to preselect when the UI (re)builds, falling back to 0 if the
    // category is unknown.
    // Read order:
    //   1. `categoryId` of -1 always maps to the first tab;
    //   2. any other non-null `categoryId` maps to the index of that category;
    //   3. otherwise the stored last selected tab id is used (defaulting to 1).
    suspend fun getCategoryPosition(categoryId: Int?, categoryStateSuccess: DrawerCategoryState.CategoryListState): Int {
        val categories = categoryStateSuccess.categoryList
        val pos = when {
            categoryId == -1 -> 0
            categoryId != null -> categories.indexOfFirst { it.id == categoryId }.takeIf { it >= 0 } ?: 0
            else -> {
                val targetId = ContentSuggestionDataStore.lastSelectedTab.getOnce() ?: 1
                categories.indexOfFirst { it.id == targetId }.takeIf { it >= 0 } ?: 0
            }
        }
        // Bounds guard: if pos is out of range, fall back to index 0 (first tab).
        return if (pos in 0..categories.size) pos else 0
    }

    fun onCreate(categoryId: Int? = null) = viewModelScope.launch{
        fetchCategoryList(categoryId)
    }


    fun updateSelectedCategory(position: Int) = viewModelScope.launch {
        val value = _categoryListFlowEmitter.value
        // Selections made before any list has loaded are dropped entirely, so the tab index is not
        // recorded either.
        if(value is DrawerCategoryState.EmptyState) return@launch
        setCurrentSelectedTabIndex(position)
        val categoryList = (value as? DrawerCategoryState.CategoryListState)?.categoryList
        // For a position outside the list the index is still stored, but no category is emitted.
        categoryList?.getOrNull(position)?.let {
            _categoryDataFlowEmitter.emit(it)
        }
    }

    private fun setCurrentSelectedTabIndex(position: Int) {
        // currentCategory is set in its own coroutine, so it can be updated after
        // currentSelectedTabIndex.
        viewModelScope.launch {
            val categoryList = (_categoryListFlowEmitter.value as? DrawerCategoryState.CategoryListState)?.categoryList
            val cat = categoryList?.getOrNull(position)
            currentCategory = cat
        }
        currentSelectedTabIndex = position
    }

    fun getCurrentCategory(): DrawerCategoryDTO? = currentCategory
    fun getCurrentText(): String? = currentText


    fun setCurrentCategory(category: DrawerCategoryDTO?) {
            // Only the category changes here; currentSelectedTabIndex keeps its old value.
            currentCategory = category
    }

    fun setCurrentText(text: String?){
        currentText = text
    }



}
