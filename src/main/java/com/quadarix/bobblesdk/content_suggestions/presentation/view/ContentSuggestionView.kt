/*
 * Shows paged content suggestions for a search text in a RecyclerView inside a keyboard drawer. A
 * config object sets up the rendering context and metadata, and builds a list adapter wrapped with
 * header and footer load-state rows. Text then travels as (query, source) pairs through a
 * replaying shared flow. Its collector asks the loader for paged content and submits each page
 * stream to the adapter, dropping an older query once a newer one arrives. setSearchQuery,
 * onTextUpdate and updateContentSuggestions all feed that flow. Work runs on one main-thread scope
 * that is cancelled on detach, together with the adapter, binding and rendering context.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestion.databinding.ContentSuggestionViewBinding
import com.quadarix.bobblesdk.content_suggestions.api.TextUpdateListener
import com.quadarix.bobblesdk.content_suggestions.configs.CSDV3UiConfigs
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPrefs
import com.quadarix.bobblesdk.content_suggestions.event.ContentSuggestionEventLogger
import com.quadarix.bobblesdk.content_suggestions.presentation.ContentClickListener as ContentShareListener
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CSDViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.ContentSuggestionAdapter
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.ContentLoadStateAdapter as ContentSuggestionLoadStateAdapter
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTypeSets
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import io.reactivex.disposables.Disposable

/**
 * Only the two-argument constructor exists, so the view is built from a layout or with an explicit
 * attrs value. The binding is inflated and attached as soon as the view is constructed.
 */
class ContentSuggestionView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    companion object {
        const val FINITE_LOADER_WAIT_TIME_IN_MS = 300L
        const val LOADER_WAIT_TIME_MS = 700L
    }

    /**
     * Main.immediate runs a launch started on the main thread at once, up to its first suspension,
     * so a query emitted from the UI thread is queued without waiting a frame. The scope is
     * cancelled in onDetachedFromWindow and never recreated, so no later launch in it runs.
     */
    internal val _viewScope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * Holds grid sizes and the styling for the error and empty rows. Every value stays 0 until its
     * setter is called.
     */
    class DisplayConfig {
        private var gridSpan: Int = 0
        private var topContentSuggestionHeight: Int = 0
        private var gridItemHeight: Int = 0

        fun getGridSpan(): Int {
            return gridSpan
        }

        fun setGridSpan(value: Int) {
            this.gridSpan = value
        }

        fun getGridItemHeight(): Int = gridItemHeight

        fun setGridItemHeight(value: Int) {
            this.gridItemHeight = value
        }

        fun getTopContentSuggestionHeight() = topContentSuggestionHeight

        fun setTopContentSuggestionHeight(value: Int) {
            this.topContentSuggestionHeight = value
        }

        /** Error image, card (primary) colour and text colour of the error and empty rows. */
        var iconResId: Int = 0
            private set
        var cardBackgroundColor: Int = 0
            private set
        private var textColour: Int = 0
        val textColor: Int get() = textColour

        fun setErrorImage(resId: Int) {
            iconResId = resId
        }

        fun setPrimaryColor(color: Int) {
            cardBackgroundColor = color
        }

        fun setTextColor(color: Int) {
            textColour = color
        }
    }

    /**
     * Started once by renderingContextInitListener and disposed on detach; the adapter renders
     * items through it.
     */
    internal var renderingContext = ContentCoreSDK.newContentRenderingInstance()
    /**
     * Shared with the adapter: otf and the mime types are overwritten on each set-up, and the
     * heads are set through setPrimaryHead and setSecondaryHead.
     */
    internal val metaData = ContentMetadata()

    /**
     * Bundles the request and UI settings for one drawer session. Default arguments are evaluated
     * per instance, so packageName is read at construction time and supportedContentTypes is a
     * fresh mutable copy. queryFilter and numberSuggestionsConfig are later cast to Pair<Int,
     * String> and Map<String, String> for the loader.
     */
    class ContentSuggestionConfig(
        private var searchString: String?,
        private var supportedMimes: Array<String>?,
        private var from: String,
        private var isPopTextVisible: Boolean,
        private var variant: String = "icon_or_poptext_tap",
        private var screenName: String = "kb_suggestion_drawer",
        private var displayConfig: DisplayConfig? = null,
        private var packageName: String = BobbleCoreSDK.appController.getCurrentPackageName(true),
        private var cacheResponses: ContentSuggestionCacheResponse? = null,
        private var keyboardWidth: Int = -1,
        private var currentInputTextValue: String,
        private var supportedContentTypes: List<String> = ContentTypeSets.getSupportedContentTypes().toMutableList(),
        contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse? = null,
        private var queryFilter: Pair<*, *>? = null,
        private var isPredicted: Boolean = true,
        private var horizontalMarginFraction: Float = 1.0f,
        private var csdViewHolderType: CSDViewHolder.CSDViewHolderType = CSDViewHolder.CSDViewHolderType.CSDV2,
        private var shouldPrimeCsdV3: Boolean = false,
        private var csdV3UiConfigs: CSDV3UiConfigs? = null,
        private var numberSuggestionsConfig: Map<*, *>? = null
    ) {
        /** Placeholder ratio and (id, name) of the drawer category in view; set per category. */
        var placeholderAspectRatio: Float = 1f
        var selectedTab: Pair<Int, String>? = null

        // Sent to the loader as extra info query parameters.
        fun getNumberSuggestionsConfig(): Map<*, *>? {
            return numberSuggestionsConfig
        }

        fun getQueryFilter(): Pair<*, *>? {
            return queryFilter
        }

        fun setQueryFilter(queryFilter: Pair<*, *>?) {
            this.queryFilter = queryFilter
        }

        // The trigger dictionary response passed in is not kept by the config.
        fun getContentTriggerDictionaryResponse(): ContentTriggerDictionaryResponse? {
            return null
        }

        fun getHorizontalMarginFraction(): Float {
            return horizontalMarginFraction
        }

        fun setHorizontalMarginFraction(horizontalMarginFraction: Float) {
            this.horizontalMarginFraction = horizontalMarginFraction
        }

        fun getCSDV3UiConfigs(): CSDV3UiConfigs? {
            return csdV3UiConfigs
        }

        fun setCSDV3UiConfigs(csdV3UiConfigs: CSDV3UiConfigs?) {
            this.csdV3UiConfigs = csdV3UiConfigs
        }

        fun getViewHolderType(): CSDViewHolder.CSDViewHolderType {
            return csdViewHolderType
        }

        fun setViewHolderType(csdViewHolderType: CSDViewHolder.CSDViewHolderType) {
            this.csdViewHolderType = csdViewHolderType
        }

        fun getCurrentInputTextValue(): String {
            return currentInputTextValue
        }

        fun getDisplayConfig(): DisplayConfig? {
            return displayConfig
        }

        fun setDisplayConfig(displayConfig: DisplayConfig?) {
            this.displayConfig = displayConfig
        }

        // The view uses prediction only when this and shouldPrimeCsdV3 are both true, and
        // onTextUpdate accepts predicted text only when this is true.
        fun isPredicted(): Boolean {
            return isPredicted
        }

        fun setPredicted(predicted: Boolean) {
            this.isPredicted = predicted
        }

        fun getCacheResponses(): ContentSuggestionCacheResponse? {
            return cacheResponses
        }

        fun getFrom(): String {
            return from
        }

        fun setFrom(from: String) {
            this.from = from
        }

        fun getSearchString(): String? {
            return searchString
        }

        fun getPackageName(): String {
            return packageName
        }

        // Stays -1 unless a width is given; it is passed to the open and close events.
        fun getKeyboardWidth(): Int {
            return keyboardWidth
        }

        fun getScreenName(): String {
            return screenName
        }

        fun getSupportedContentTypes(): List<String> {
            return supportedContentTypes
        }

        fun setSupportedContentTypes(supportedContentTypes: List<String>) {
            this.supportedContentTypes = supportedContentTypes
        }

        fun getSupportedMimes(): Array<String>? {
            return supportedMimes
        }

        fun getVariant(): String {
            return variant
        }

        fun isPopTextVisible(): Boolean {
            return isPopTextVisible
        }

        fun shouldPrimeCsdV3(): Boolean {
            return shouldPrimeCsdV3
        }
    }

    /**
     * The replay of 1 keeps the latest (text, source) pair. A collector started later, such as the
     * one restarted by initialiseAndSetData, still receives the last query even when
     * setSearchQuery drops a repeat of it.
     */
    internal val inputQueryCollector = MutableSharedFlow<Pair<String, String?>>(replay = 1)

    /**
     * The page size is read from prefs once, when the view is built.
     */
    private val contentLimitPerPage: Int = ContentSuggestionPrefs.INSTANCE.contentLoadCount

    /**
     * Keyed by content name and filled by the adapter. onCloseEvent only checks which keys are
     * present.
     */
    private val visibleContentCounter = mutableMapOf<String, Int>()

    /**
     * Empty until setActionPerformedFrom is called; it is sent with the close event.
     */
    private var fromAction = ""

    /**
     * The loader is created lazily, on the first fetch.
     */
    private val viewModel: CachedContentLoader by lazy {
        RepositoryProvider()
    }

    /**
     * Nulled on detach, which is why every use goes through a safe call.
     */
    private var _binding: ContentSuggestionViewBinding? = ContentSuggestionViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Starts the rendering context as soon as the view is built. Set-up awaits this before sending
     * its first query.
     */
    private val renderingContextInitListener = _viewScope.async {
        renderingContext.start()
    }

    internal val onGoingShares = mutableListOf<BobbleContent>()

    /**
     * Passed to the adapter for item taps and exposed through getContentClickListener.
     */
    private val contentClickListener: (Int, BobbleContent, ContentMetadata?) -> Unit = ContentShareHandler(this, context)

    private var textUpdateListener: TextUpdateListener? = null
    internal var isPopTextVisible = false
    /**
     * The last query sent. It is used to drop repeats and by the retry rows to send the same text
     * again.
     */
    private var currentSearchQuery: String? = null

    fun removeContentTrigger() {
    }

    /**
     * Read only by the first populateContentSuggestionView overload when it builds a config.
     */
    private var displayConfig: DisplayConfig? = null

    /**
     * Copies the config into metaData and the rendering context, then builds a new adapter for the
     * config's holder type and wraps it with load-state rows. Finally it queues the config's
     * search string once the rendering context has started. Each retry row can either retry the
     * adapter or force the last query again through setSearchQuery with renderedFromTextChange
     * set.
     */
    private fun initialiseContentSuggestionView(
        config: ContentSuggestionConfig,
        searchStringSource: String = "user"
    ) {

        this.config = config
        metaData.otf = config.getSearchString()
        metaData.supportedMimeTypes = config.getSupportedMimes()?.toList() ?: emptyList()
        renderingContext.screenName = config.getScreenName()
        renderingContext.isKeyboardView = true
        renderingContext.packageName = config.getPackageName()
        config.getContentTriggerDictionaryResponse()
        // Example: shouldPrimeCsdV3 false and isPredicted true gives false, so the first fetch is
        // not predicted.
        isPredicted = config.shouldPrimeCsdV3() && config.isPredicted()
        // The list adapter follows the config's holder type; the retry rows re-run the last query.
        adapter = ContentSuggestionAdapter(renderingContext, metaData, visibleContentCounter, contentClickListener, config.getViewHolderType(), _viewScope)
        _binding?.recyclerView?.adapter = adapter?.withLoadStateAdapters(
            ContentSuggestionLoadStateAdapter(config, { adapter?.retry() }, { setSearchQuery(currentSearchQuery.orEmpty(), searchStringSource, true) }),
            ContentSuggestionLoadStateAdapter(config, { adapter?.retry() }, { setSearchQuery(currentSearchQuery.orEmpty(), searchStringSource, true) })
        )
        // Awaiting the deferred makes sure the first request is not built before the rendering
        // context has started. A null search string becomes an empty query.
        _viewScope.launch {
            renderingContextInitListener.await()
            setSearchQuery(config.getSearchString().orEmpty(), searchStringSource)
        }
    }

    private var disposable: Disposable? = null

    /**
     * Both levels use collectLatest. A new query cancels the paging collection of the old one, and
     * a new PagingData cancels the submitData call of the previous one, which suspends while its
     * data is shown.
     */
    private fun listenAndSetData(): Job =
        _viewScope.launch {
            inputQueryCollector.collectLatest { (currentText, searchStringSource) ->
                getContentSuggestionFlow(currentText, searchStringSource).collectLatest {
                    submitDataInAdapter(it)
                }
            }
        }

    /**
     * Builds one paging request from the query and the view's current state. The pop-text id comes
     * from the pop-text SDK for the text, or is -1 for null. The locale's language code, the
     * stored head, the current isPopTextVisible and isPredicted flags and the config's filters are
     * added. With no config, the package, cache responses and types are passed as null and the
     * mime list as empty.
     */
    private suspend fun getContentSuggestionFlow(currentText: String?, searchStringSource: String?) =
        viewModel.getPagedContent(
            currentText,
            if (currentText == null) -1 else PopTextSdk.getCurrentSelectedPopTextId(currentText),
            contentLimitPerPage,
            bobbleHead,
            isPopTextVisible,
            searchStringSource,
            config?.getPackageName(),
            ContextUtils.getLocale(context).language,
            config?.getCacheResponses(),
            config?.getSupportedMimes()?.toList() ?: emptyList(),
            null,
            isPredicted,
            config?.getQueryFilter() as Pair<Int, String>?,
            config?.getSupportedContentTypes(),
            extraInfoQueryParameter = config?.getNumberSuggestionsConfig() as Map<String, String>?
        )

    /**
     * The screen is fixed to "kb_home". The cache string comes from the view's own config. In the
     * second populate overload that config is already the passed one, because set-up runs first.
     */
    fun logContentSuggestionOpened(contentSuggestionConfig: ContentSuggestionConfig, categoryId: Int? = null) {
        ContentSuggestionEventLogger.instance.logSuggestionDrawerOpened(
            "kb_home",
            contentSuggestionConfig.getCurrentInputTextValue(),
            contentSuggestionConfig.getFrom(),
            contentSuggestionConfig.getVariant(),
            contentSuggestionConfig.getKeyboardWidth(),
            config?.getCacheResponses()?.cacheString,
            categoryId
        )
    }

    /**
     * Each flag reports whether at least one item of that content type was counted as visible
     * during the session. Without a config, the variant is logged as empty and the width as -1.
     */
    fun onCloseEvent(type: String? = null, sdCategoryId: Int? = null) {
        ContentSuggestionEventLogger.instance.logSuggestionDrawerClosed(
            "kb_home",
            metaData.otf,
            fromAction,
            visibleContentCounter.containsKey(PopTextSdk.contentName),
            visibleContentCounter.containsKey(BigmojiSDK.contentName),
            visibleContentCounter.containsKey(BobbleStaticContentSDK.contentName),
            visibleContentCounter.containsKey(MovieGifSDK.getContentName()),
            visibleContentCounter.containsKey(AnimatedStickersSDK.getContentName()),
            config?.getVariant() ?: "",
            config?.getKeyboardWidth() ?: -1,
            type,
            sdCategoryId
        )
    }

    /**
     * The update is used when it is not predicted, or when the config allows prediction. Example:
     * with a config whose isPredicted is false, a call with isPredicted true is dropped. A null
     * text is queued as an empty query.
     */
    fun onTextUpdate(
        text: String?,
        isPopTextVisible: Boolean = false,
        searchStringSource: String = "user",
        isPredicted: Boolean = false
    ) {
        if (config?.isPredicted() == true || !isPredicted) {
            // The flags are set before the query is queued, so the paging request built for this
            // query reads the new values.
            this.isPredicted = isPredicted
            this.isPopTextVisible = isPopTextVisible
            textUpdateListener?.onTextUpdate(text)
            setSearchQuery(text ?: "", searchStringSource)
        }
    }

    /**
     * Set by initialiseContentSuggestionView and replaced by updateContentSuggestions when that is
     * given a config.
     */
    internal var config: ContentSuggestionConfig? = null

    /**
     * Builds a config from the arguments and the view's displayConfig, with defaults for
     * everything else. Unlike the other overload, it logs no open event.
     */
    fun populateContentSuggestionView(
        inputText: String?,
        supportedMime: Array<String>?,
        from: String,
        isPopTextVisible: Boolean,
        variant: String = "icon_or_poptext_tap",
        screenName: String = "kb_home",
        currentInputTextValue: String
    ) {

        val contentSuggestionConfig = ContentSuggestionConfig(
            inputText,
            supportedMime,
            from,
            isPopTextVisible,
            variant,
            screenName,
            displayConfig,
            currentInputTextValue = currentInputTextValue
        )
        initialiseAndSetData(contentSuggestionConfig)
        this.config = contentSuggestionConfig
    }

    /**
     * Sets up and starts listening, then logs the open event with the config's values.
     */
    fun populateContentSuggestionView(
        contentSuggestionConfig: ContentSuggestionConfig,
        searchStringSource: String = "user"
    ) {
        initialiseAndSetData(contentSuggestionConfig, searchStringSource)
        logContentSuggestionOpened(contentSuggestionConfig)
    }

    // The collector of an earlier set-up is cancelled, so each query is fetched once.
    private var listenJob: Job? = null

    /**
     * Set-up must come first, so the new collector submits into the new adapter. The old collector
     * is then cancelled before the replaying flow is collected again.
     */
    fun initialiseAndSetData(contentSuggestionConfig: ContentSuggestionConfig, searchStringSource: String = "user") {
        initialiseContentSuggestionView(contentSuggestionConfig, searchStringSource)
        listenJob?.cancel()
        listenJob = listenAndSetData()
    }

    /**
     * Example: sending "cat" twice keeps only the first unless renderedFromTextChange is true, as
     * it is from the retry rows. Emitting is suspending, so it runs in a launched coroutine and
     * callers stay plain functions.
     */
    internal fun setSearchQuery(
        currentSearchQuery: String,
        searchStringSource: String?,
        renderedFromTextChange: Boolean = false
    ) {
        if (currentSearchQuery == this.currentSearchQuery && !renderedFromTextChange) {
            // Search query was the same no need to send for search query observer
            return
        }
        this.currentSearchQuery = currentSearchQuery
        _viewScope.launch {
            inputQueryCollector.emit(currentSearchQuery to searchStringSource)
        }
    }

    /**
     * Hides the list once the refresh has finished with no items, and shows it in every other
     * state.
     */
    internal fun renderUi(loadStates: CombinedLoadStates) {
        val isEmpty = loadStates.refresh is LoadState.NotLoading && adapter?.itemCount == 0
        _binding?.recyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private suspend fun submitDataInAdapter(content: PagingData<BobbleContent>) {
        adapter?.submitData(content)
    }

    internal var adapter: ContentSuggestionAdapter? = null

    /**
     * Empties the list and optionally swaps in a new config whose retry rows use it. It then
     * queries the text again.
     */
    suspend fun updateContentSuggestions(
        contentSuggestionConfig: ContentSuggestionConfig? = null,
        currentText: String?,
        searchStringSource: String?
    ) {
        // Clearing first keeps items from the previous query from showing while the new one loads.
        adapter?.submitData(PagingData.empty<BobbleContent>())
        if (contentSuggestionConfig != null) {
            config = contentSuggestionConfig
        }
        // The adapter is wrapped again so the load-state rows are built from the new config.
        if (contentSuggestionConfig != null) {
            _binding?.recyclerView?.adapter = adapter?.withLoadStateAdapters(
                ContentSuggestionLoadStateAdapter(
                    contentSuggestionConfig,
                    { adapter?.retry() },
                    { setSearchQuery(currentSearchQuery.orEmpty(), searchStringSource, true) }
                ),
                ContentSuggestionLoadStateAdapter(
                    contentSuggestionConfig,
                    { adapter?.retry() },
                    { setSearchQuery(currentSearchQuery.orEmpty(), searchStringSource, true) }
                )
            )
        }
        _binding?.recyclerView?.visibility = View.VISIBLE
        adapter?.clearPool()
        // Emits directly instead of going through setSearchQuery. The same text is therefore
        // queried again even if unchanged, and currentSearchQuery takes the new text for retries.
        currentSearchQuery = currentText ?: ""
        inputQueryCollector.emit((currentText ?: "") to searchStringSource)
    }

    /**
     * Concatenates header, list and footer. The header follows the prepend state and the footer
     * follows the append state through a load-state listener. Each call adds one more listener to
     * the same paging adapter.
     */
    private fun <T : Any, V : RecyclerView.ViewHolder> PagingDataAdapter<T, V>.withLoadStateAdapters(
        header: LoadStateAdapter<*>,
        footer: LoadStateAdapter<*>
    ): ConcatAdapter {
        addLoadStateListener { loadStates ->
            header.loadState = loadStates.prepend
            footer.loadState = loadStates.append
        }

        return ConcatAdapter(header, this, footer)
    }

    fun getContentClickListener(): (Int, BobbleContent, ContentMetadata?) -> Unit {
        return contentClickListener
    }

    fun getContentShareCallBack(): (() -> Unit)? {
        return contentShareCallBack
    }

    fun setContentShareCallBack(contentShareCallBack: (() -> Unit)?) {
        this.contentShareCallBack = contentShareCallBack
    }

    /**
     * Held for other code in the package; the view itself only stores and returns it.
     */
    internal var contentShareCallBack: (() -> Unit)? = null

    /**
     * Stored on the shared metaData, which the adapter renders with.
     */
    fun setPrimaryHead(head: BobbleHead) {
        metaData.primaryHead = head
    }

    fun setSecondaryHead(head: BobbleHead) {
        metaData.secondaryHead = head
    }

    /**
     * Passed to the loader with every paging request.
     */
    private var bobbleHead: BobbleHead? = null

    fun getBobbleHead(): BobbleHead? {
        return bobbleHead
    }

    fun setBobbleHead(bobbleHead: BobbleHead?) {
        this.bobbleHead = bobbleHead
    }

    fun getDisplayConfig(): DisplayConfig? {
        return displayConfig
    }

    fun setDisplayConfig(displayConfig: DisplayConfig?) {
        this.displayConfig = displayConfig
    }

    private var contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse? = null

    /**
     * Returns the live list, not a copy, so changes by callers are seen by the view.
     */
    fun getOnGoingShares(): MutableList<BobbleContent> {
        return onGoingShares
    }

    fun getTextUpdateListener(): TextUpdateListener? {
        return textUpdateListener
    }

    fun setTextUpdateListener(textUpdateListener: TextUpdateListener?) {
        this.textUpdateListener = textUpdateListener
    }

    fun isPopTextVisible(): Boolean {
        return isPopTextVisible
    }

    fun setPopTextVisible(isPopTextVisible: Boolean) {
        this.isPopTextVisible = isPopTextVisible
    }

    fun setActionPerformedFrom(from: String) {
        this.fromAction = from
    }

    /**
     * Set through setContentShareListener and read by other code in the package.
     */
    internal var contentShareListener: ContentShareListener? = null

    fun setContentShareListener(listener: ContentShareListener) {
        contentShareListener = listener
    }

    /**
     * Set at set-up from the config and by onTextUpdate. It is sent with each paging request.
     */
    private var isPredicted = false

    /**
     * The adapter and binding are released first. Cancelling the scope then stops the query
     * collector and any pending emits, before the rendering context is disposed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter = null
        _binding = null
        _viewScope.cancel()
        renderingContext.dispose()
        disposable?.dispose()
    }
}
