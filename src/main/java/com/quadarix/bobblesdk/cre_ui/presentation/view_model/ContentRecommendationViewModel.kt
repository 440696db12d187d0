/*
 * Drives the content recommendation screen. onCreate stores the config and locale, starts the head
 * listener, publishes the first content metadata and loads categories into the vertical scrolling
 * controller. The category list is kept in two places, _categoriesFlow and pagination, and search,
 * collapse and deep-link handling update both along with the current index. A tap goes through
 * onContentClick, which emits an export request; the caller then passes the export result to
 * onSharingComplete, and isSharingOngoing ties the two together. The lazy members read config and
 * useCaseFactory, so they must not be touched before onCreate.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.util.notifyLinkShared
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.content_core.util.shouldShareTextWithContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_ui.data.CreContentRepository
import com.quadarix.bobblesdk.cre_ui.data.CreItemInjectorWrapper
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.cre_ui.presentation.model.Response
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView.Config
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryEventLogger
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryFlow
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.AddOnInjector
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

internal class ContentRecommendationViewModel : ViewModel() {

    /**
     * Carries one tapped item through export or preview. isDoubleTap makes onSharingComplete save
     * to the gallery instead of sharing a uri.
     */
    data class ContentSharePojo(
        val content: BobbleContent,
        val contentMetadata: ContentMetadata?,
        val isDoubleTap: Boolean,
    )

    /**
     * Only the first onCreate call takes effect; later calls with a different config or locale are
     * ignored.
     */
    private var onCreateCalledOnce = false
    /**
     * Any member that reads config before onCreate has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: Config
    private lateinit var useCaseFactory: UseCaseFactory
    private var locale: String? = null

    /**
     * Starts as an empty Data list rather than Loading, so observers see no categories until
     * loadCategories switches the value to Loading.
     */
    private var _categoriesFlow = MutableStateFlow<Response<List<CreCategory>>>(Response.Data(emptyList()))
    var categoriesFlow: StateFlow<Response<List<CreCategory>>> = _categoriesFlow

    /**
     * These shared flows have no replay. emit suspends until the current collectors take the
     * value, and a value emitted with no collector is dropped.
     */
    private var _savedToGallery = MutableSharedFlow<Boolean>()
    var savedToGallery: SharedFlow<Boolean> = _savedToGallery

    private var _openStickerPreview = MutableSharedFlow<ContentSharePojo>()
    var openStickerPreview: SharedFlow<ContentSharePojo> = _openStickerPreview

    private var _focusToIndex = MutableSharedFlow<Int>()
    var focusToIndex: SharedFlow<Int> = _focusToIndex

    /**
     * Each value is the item's position from pagination.indexOf paired with whether the loader
     * should be visible.
     */
    private var _showLoader = MutableSharedFlow<Pair<Int, Boolean>>()
    var showLoader: SharedFlow<Pair<Int, Boolean>> = _showLoader

    private var _exportContent = MutableSharedFlow<ContentSharePojo>()
    var exportContent: SharedFlow<ContentSharePojo> = _exportContent

    private var _showGifNotSupportedToast = MutableSharedFlow<String>()
    var showGifNotSupportedToast: SharedFlow<String> = _showGifNotSupportedToast

    private var _onSearchTrendsApiStarted = MutableSharedFlow<Unit>()
    var onSearchTrendsApiStarted: SharedFlow<Unit> = _onSearchTrendsApiStarted

    private var _onSearchTrendsApiLoaded = MutableSharedFlow<List<SearchTrend>>()
    var onSearchTrendsApiLoaded: SharedFlow<List<SearchTrend>> = _onSearchTrendsApiLoaded

    /**
     * The starting value of 1 can be replaced by a deep-link match, a search insertion or
     * updateCurrentCategory.
     */
    private var currentCategoryIndex: Int = 1
    private var recyclerViewState: Parcelable? = null

    /**
     * Null when the config has no item injector. The value is computed once, on first access after
     * onCreate.
     */
    internal val addOnInjector: AddOnInjector<CreCategory>? by lazy {
        config.itemInjector?.let { CreItemInjectorWrapper(it) }
    }

    /**
     * Built on first access, so it keeps the use cases, container app and locale present at that
     * moment.
     */
    private val dataSource by lazy {
        CreContentRepository(
            useCaseFactory.contentUseCase,
            useCaseFactory.recentUseCase,
            useCaseFactory.searchUseCase,
            config.containerApp,
            locale,
            true,
            true
        )
    }

    /**
     * Bound to viewModelScope, so the controller's coroutines end when the view model is cleared.
     */
    val pagination by lazy {
        VerticalScrollingController(
            viewModelScope,
            dataSource,
            addOnInjector
        )
    }

    val currentCategoryIndices by lazy {
        pagination.categoryIndicesState
    }

    val listOfItems by lazy {
        pagination.latestList
    }

    private val _contentMetadata = MutableStateFlow<ContentMetadata?>(null)
    val contentMetadata: StateFlow<ContentMetadata?> = _contentMetadata

    private val _searchContentMetadata = MutableStateFlow<ContentMetadata?>(null)
    val searchContentMetadata: StateFlow<ContentMetadata?> = _searchContentMetadata

    internal val _headUpdateFlow = MutableSharedFlow<Gender>()
    val headUpdateFlow: SharedFlow<Gender> = _headUpdateFlow

    private var isSharingOngoing = false

    /**
     * Maps each category to the time a view-more event was last logged or clicked; this is used to
     * throttle impressions.
     */
    private val viewMoreImpressionMap = mutableMapOf<VsCategoryId, Long>()

    fun onViewMoreClicked(mergedItem: VsListItem.ViewMoreItem) {
        // Recording the click time also suppresses a view-more viewed event for the same category
        // during the next 1000 ms.
        viewMoreImpressionMap[mergedItem.categoryId] = System.currentTimeMillis()
        CategoryEventLogger.logViewMoreClicked(
            mergedItem.categoryId,
            config.screenName,
            locale,
            mergedItem.pageNumber,
            config.isKeyboardView
        )
    }

    fun onViewMoreViewed(mergedItem: VsListItem.ViewMoreItem) {
        val currentTime = System.currentTimeMillis()
        // A category with no entry uses 0, so its first view is always logged.
        val lastImpressionTime = viewMoreImpressionMap[mergedItem.categoryId] ?: 0L
        val diff = currentTime - lastImpressionTime
        // Example: a log at 4500 and a view at 5000 give diff 500, which is below 1000, so the
        // view is skipped. A view at 5600 gives 1100 and is logged.
        if (diff < MIN_GAP_BETWEEN_IMPRESSION_EVENTS) {
            return
        }
        viewMoreImpressionMap[mergedItem.categoryId] = System.currentTimeMillis()
        CategoryEventLogger.logViewMoreViewed(
            mergedItem.categoryId,
            config.screenName,
            locale,
            config.isKeyboardView,
        )
    }

    /**
     * Logs only when the categories are loaded Data and the index is in range; otherwise it does
     * nothing.
     */
    private fun onContentCategoryViewed(index: Int, categoryFlow: CategoryFlow) {
        val categories = _categoriesFlow.value
        if (categories is Response.Data) {
            val category = categories.data.getOrNull(index) ?: return
            CategoryEventLogger.logContentCategoryViewed(
                category.id.toVSCategoryId(),
                config.screenName,
                locale,
                config.otf,
                categoryFlow,
                config.isKeyboardView,
            )
        }
    }

    internal fun onError(categoryId: VsCategoryId?, event: String?, error: Throwable?) {
        CategoryEventLogger.logContentError(
            categoryId,
            config.screenName,
            locale,
            config.isKeyboardView,
            event,
            error
        )
    }

    /**
     * Points currentCategoryIndex at the first category whose id matches the deep link's content
     * core id. With no deep link or no match, the index stays as it is.
     */
    private fun checkForDeepLink(categories: List<CreCategory>) {
        config.deepLink?.let { deepLink ->
            deepLink.contentCoreCategoryId?.let { contentCoreCategoryId ->
                val index = categories.indexOfFirst { it.id == contentCoreCategoryId }
                if (index >= 0) {
                    currentCategoryIndex = index
                }
            }
        }
    }

    /**
     * The steps run in order: Loading plus placeholders, the fetch, the deep-link check,
     * publishing the list, then handing it to pagination. Resolving the deep link before the emit
     * means observers reading getCurrentCategoryIndex already see the linked index.
     */
    private suspend fun loadCategories() {
        _categoriesFlow.value = Response.Loading()
        // Placeholder items shown while the categories are being fetched
        pagination.submitPlaceholders2(List(20) { VsListItem.LoadingItem() })
        val result = useCaseFactory.categoryListUseCase
            .getCategories(config.containerApp, config.otf, locale)
        // An error is only logged. Whatever categoryList came back is still published and
        // paginated.
        result.error?.let {
            onError(null, "category_list", it)
        }
        val categories = result.categoryList
        checkForDeepLink(categories)
        _categoriesFlow.emit(Response.Data(categories))
        pagination.submitCategories(
            categories.map {
                CategoryState(
                    it.id.toVSCategoryId(),
                    it,
                    it.enableViewMore,
                    it.initialLimit,
                    it.paginationLimit,
                    true,
                    true
                )
            }
        )
    }

    /**
     * Copies the current metadata and replaces only otf with the search text, so _contentMetadata
     * itself is unchanged. If there is no metadata yet, null is emitted.
     */
    private suspend fun updateSearchContentMetadata(searchString: String) {
        val metadata = _contentMetadata.value?.let {
            ContentMetadata(it)
        }
        metadata?.otf = searchString
        _searchContentMetadata.emit(metadata)
    }

    private suspend fun saveToGallery(contentOutput: BobbleContentOutput) {
        // The save runs on the Default dispatcher. Only a successful save notifies the sticker as
        // shared.
        val saveResult = withContext(Dispatchers.Default) {
            SaveImageToGalleryCoroutine(contentOutput).run()
        }
        if (saveResult) {
            contentOutput.sourceContent.notifyStickerShared()
            _savedToGallery.emit(true)
        } else {
            _savedToGallery.emit(false)
        }
    }

    private suspend fun shareUri(
        contentOutput: BobbleContentOutput,
        contentShareListener: CreContentShareListener?,
    ) {
        // With no share uri or no listener, this returns without sharing or notifying anything.
        val uri = contentOutput.shareUri ?: return
        contentShareListener ?: return
        val shareTexts = contentOutput.sourceContent.shareTexts
        val mimeType = contentOutput.mimeType
        // Text is never attached when keyboard share text is disabled or there are no texts. The
        // non-empty check also keeps random() from throwing.
        if (!contentOutput.sourceContent.enableShareTextInKeyboard || shareTexts.isNullOrEmpty()) {
            contentShareListener.onStickerShare(uri, mimeType, null)
            contentOutput.sourceContent.notifyStickerShared()
        } else {
            contentShareListener.onStickerShare(
                uri = uri,
                mimeType = mimeType,
                shareText = if (contentOutput.sourceContent.shouldShareTextWithContent()) {
                    notifyLinkShared()
                    shareTexts.random()
                } else {
                    null
                }
            )
            contentOutput.sourceContent.notifyStickerShared()
        }
    }

    /**
     * The start signal is emitted before the request so the UI can react while trending searches
     * load. SEARCH_ELEMENTS_LIMIT is passed as the request limit.
     */
    fun onInitiateSearch() = viewModelScope.launch {
        _onSearchTrendsApiStarted.emit(Unit)
        val trendingSearches = useCaseFactory.trendingSearchUseCase.getTrendingSearches(
            config.containerApp, locale, SEARCH_ELEMENTS_LIMIT
        )
        _onSearchTrendsApiLoaded.emit(trendingSearches)
    }

    fun performSearch(searchString: String) = viewModelScope.launch {
        // Does nothing if the categories are not loaded Data.
        val currentList = _categoriesFlow.value as? Response.Data ?: return@launch
        val mutableList = currentList.data.toMutableList()
        val iterator = mutableList.iterator()
        // Every earlier QueryCategory is removed from both the local list and pagination, so at
        // most one search category exists. Going through the iterator lets items be removed during
        // the loop.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is QueryCategory) {
                pagination.removeCategoryById(item)
                iterator.remove()
            }
        }
        // The search category goes right after the recent category, or first if there is none
        var searchCategoryIndex =
            mutableList.indexOfFirst { it is RecentCategory }
                .let {
                    // Example: [Recent, A, B] places the search category at index 1, and [A, B]
                    // places it at 0.
                    if (it == -1) {
                        0
                    } else {
                        it + 1
                    }
                }
        // This uses config.useCaseFactory, which onCreate assigned to the useCaseFactory field as
        // well.
        val searchCategory =
            config.useCaseFactory.searchCategoryUseCase.getSearchCategory(searchString)
        mutableList.add(searchCategoryIndex, searchCategory)
        pagination.addCategory2(
            CategoryState(
                searchCategory.id.toVSCategoryId(),
                searchCategory,
                searchCategory.enableViewMore,
                searchCategory.initialLimit,
                searchCategory.paginationLimit,
                true,
                true
            ), searchCategoryIndex
        )
        // Search metadata and the new index are set before the list is emitted, so observers
        // reacting to the emit select the search category.
        updateSearchContentMetadata(searchString)
        currentCategoryIndex = searchCategoryIndex
        _categoriesFlow.emit(Response.Data(mutableList))
    }

    /**
     * Does nothing when no HeadModule is registered. The three per-gender Rx listeners become
     * flows tagged with their Gender, are merged, and are collected for the life of
     * viewModelScope.
     */
    private fun setupHeadListener() {
        val headModule =
            BobbleCoreSDK.getModule(HeadModule::class.java) ?: return
        val maleFLow = headModule.headManager.getCurrentHeadChangeListener(Gender.MALE.value).asFlow().map { Gender.MALE to it }
        val femaleFLow = headModule.headManager.getCurrentHeadChangeListener(Gender.FEMALE.value).asFlow().map { Gender.FEMALE to it }
        val unisexFLow = headModule.headManager.getCurrentHeadChangeListener(Gender.UNISEX.value).asFlow().map { Gender.UNISEX to it }
        viewModelScope.launch {
            merge(maleFLow, femaleFLow, unisexFLow).collect(HeadUpdateCollector(this@ContentRecommendationViewModel))
        }
    }

    fun onCreate(config: Config, locale: String?) {
        if (onCreateCalledOnce) return
        onCreateCalledOnce = true
        this.config = config
        useCaseFactory = config.useCaseFactory
        this.locale = locale
        setupHeadListener()
        // The initial metadata combines the config heads, otf and mime types.
        viewModelScope.launch {
            _contentMetadata.emit(
                ContentMetadata(
                    primaryHead = config.primaryHead,
                    secondaryHead = config.secondaryHead,
                    otf = config.otf,
                    supportedMimeTypes = config.supportedMimeTypes
                )
            )
            // Launched as a child coroutine so it runs alongside loadCategories instead of waiting
            // for it.
            launch { PaginationErrorObserver(this@ContentRecommendationViewModel).run() }
            loadCategories()
        }
    }

    fun getCurrentCategoryIndex() = currentCategoryIndex

    /**
     * The index is stored before logging, so the viewed event uses the new index.
     */
    fun updateCurrentCategory(index: Int, categoryFlow: CategoryFlow) {
        currentCategoryIndex = index
        onContentCategoryViewed(currentCategoryIndex, categoryFlow)
    }

    fun getRecyclerViewState(): Parcelable? {
        return recyclerViewState
    }

    fun setRecyclerViewState(recyclerViewState: Parcelable?) {
        this.recyclerViewState = recyclerViewState
    }

    fun switchToHeadEnabledContent() = viewModelScope.launch {
        // Searches pagination for the first content item whose BobbleContent is head-supported. A
        // result of -1 means there is none, and no focus event is emitted.
        val headSupportedContentIndex = pagination.indexOfFirst { item -> ((item as? VsListItem.ContentItem)?.data as? BobbleContent)?.isHeadSupported == true }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "ContentViewModel",
                    "headSupportedContentIndex: $headSupportedContentIndex",
                    null
                )
            )
        }
        if (headSupportedContentIndex != -1) {
            _focusToIndex.emit(headSupportedContentIndex)
        }
    }

    suspend fun onSharingComplete(
        contentSharePojo: ContentSharePojo,
        contentShareListener: CreContentShareListener?,
        bobbleContentOutputResult: Result<BobbleContentOutput>,
    ) {
        // Results are ignored when no click has flagged a share as ongoing, so a repeated
        // completion call does nothing.
        if (!isSharingOngoing) return
        bobbleContentOutputResult.onSuccess { bobbleContentOutput ->
            if (contentSharePojo.isDoubleTap) {
                saveToGallery(bobbleContentOutput)
            } else {
                shareUri(bobbleContentOutput, contentShareListener)
            }
        }
        bobbleContentOutputResult.onFailure { error ->
            if (error is GifNotSupportedException) {
                // The toast event carries the container app value and is emitted only when that
                // value is non-null.
                config.containerApp?.let { _showGifNotSupportedToast.emit(it) }
            }
            BLog.printStackTrace(error)
        }
        // Clearing the flag stops the delayed loader in onContentClick from appearing if the
        // export finishes within the wait.
        isSharingOngoing = false
        _showLoader.emit(pagination.indexOf(contentSharePojo.content) to false)
    }

    fun onContentClick(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        isDoubleTap: Boolean,
        isContentShareListenerNull: Boolean,
    ) = viewModelScope.launch {
        val contentSharePojo = ContentSharePojo(content, contentMetadata, isDoubleTap)
        // Without a share listener a single tap only opens the preview
        if (!isDoubleTap && isContentShareListenerNull) {
            _openStickerPreview.emit(contentSharePojo)
            return@launch
        }
        // Set before the export request so that onSharingComplete accepts the result.
        isSharingOngoing = true
        _exportContent.emit(contentSharePojo)
        // Show the loader only if the export takes noticeably long
        delay(LOADER_WAIT_TIME_MS)
        if (isSharingOngoing) {
            _showLoader.emit(pagination.indexOf(content) to true)
        }
    }

    /**
     * Removes the category by id from both the emitted list and pagination. Does nothing if the
     * categories are not loaded Data.
     */
    fun collapseCategory(category: CreCategory) = viewModelScope.launch {
        val categories = _categoriesFlow.value
        if (categories is Response.Data) {
            val newList = categories.data.filter {
                it.id != category.id
            }
            _categoriesFlow.emit(Response.Data(newList))
            pagination.removeCategoryById(category)
        }
    }

    fun updateOtf(otf: String?) = viewModelScope.launch {
        // Copies the existing metadata, or starts from a default one, and replaces only otf, so
        // the heads are kept.
        val metadata = contentMetadata.value?.let {
            ContentMetadata(it)
        } ?: ContentMetadata()
        metadata.otf = otf
        _contentMetadata.emit(metadata)
    }

    fun updateHeadContentMetaData(
        primaryHead: BobbleHead?,
        secondaryHead: BobbleHead?,
    ) = viewModelScope.launch {
        // Rebuilt from scratch using config.otf, so an otf set through updateOtf is replaced here.
        val metadata = ContentMetadata(
            primaryHead = primaryHead,
            secondaryHead = secondaryHead,
            otf = config.otf,
            supportedMimeTypes = config.supportedMimeTypes,
        )
        _contentMetadata.emit(metadata)
    }

    companion object {
        /**
         * Loader delay in milliseconds; the impression gap is also in milliseconds, and the search
         * limit is an item count.
         */
        const val LOADER_WAIT_TIME_MS = 700L
        const val MIN_GAP_BETWEEN_IMPRESSION_EVENTS = 1000
        const val SEARCH_ELEMENTS_LIMIT = 20
    }

}
