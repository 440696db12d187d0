/*
 * Holds the state behind the stories screens and turns user actions into flow emissions that the
 * UI collects. setData reads the launch Intent built by createIntent and records the source and
 * landing story. It then calls loadStories, which picks a branch by source: a paged vertical list
 * in verticalStoriesList, a single shared story in currentStory, or a sequential list played
 * through loadStory, showNextStory and showPreviousStory. Navigation, status, download, close and
 * logging all share listOfStories and currentStoryIndex, so those must be filled first. Share and
 * search actions run in viewModelScope and report back through shareIntent, showToast,
 * trendingSearches and savedStoriesList.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import com.quadarix.bobblesdk.stories_ui.domain.data.StoryShareIntents
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.story_ads.AdsServiceInstanceCallbacks
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories_ui.R
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.data.StoryStatus
import com.quadarix.bobblesdk.stories_ui.domain.enums.Resource
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.domain.enums.Wrapper
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoriesRepository
import com.quadarix.bobblesdk.stories_ui.singletons.StoriesDownloadManager
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoryMediaHelper
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class StoriesViewModel : ViewModel() {

    /**
     * This flow has no replay and no extra buffer, so a toast emitted while nothing is collecting
     * is dropped. The emitted value is the package name that failed the check, or empty when that
     * name was null.
     */
    private val _showToast = MutableSharedFlow<String>(replay = 0)

    /**
     * Same no-replay rule: an intent emitted with no active collector is lost, so the UI must
     * already be collecting before a share starts.
     */
    private val _shareIntent = MutableSharedFlow<Intent>(replay = 0)

    /**
     * A package is usable when it is non-empty and either equals "more" or is installed. Otherwise
     * a toast is emitted and nothing is shared. The intent is emitted before the share event is
     * logged.
     */
    private suspend fun shareStoryCoroutine(
        packageName: String?,
        context: Context,
        uri: Uri?,
        mimeType: String?,
        index: Int
    ) {
        // Check if package is valid and installed, or if it's a special value like "more"
        val isValidPackage = packageName != null && packageName.isNotEmpty() &&
                (packageName == "more" || StoriesUtils.isPackageInstalled(context, packageName))

        // Returning here is what lets packageName!! below hold: past this point the name is
        // non-null and non-empty.
        if (!isValidPackage) {
            _showToast.emit(packageName ?: "")
            return
        }

        // Create the share intent and emit it
        val shareIntent = StoryShareIntents.INSTANCE.createShareIntent(
            packageName!!, uri, "Check out this amazing story here: share.example/appinvite", mimeType
        )
        _shareIntent.emit(shareIntent)

        // Runs in its own coroutine in viewModelScope once the intent has been emitted
        viewModelScope.launch {
            screenStoryEvent(packageName, index)
        }
    }

    /**
     * Built in init from the SDK config factory and null when the config has none. Every call
     * through it in this class uses ?., so ad share reporting and the INIT and DESTROY callbacks
     * are then skipped.
     */
    @JvmField
    var calsaRenStoryInterface: CalsaRenStoryInterface? = null

    /**
     * The toast fires when there is no exported output or the package check fails. Only a
     * Story.StoryAd goes further: the ad service is told about the share before the intent is
     * emitted. Any other story type gets neither an intent nor a toast.
     */
    private suspend fun shareStoryAdCoroutine(
        shareOutput: BobbleContentOutput?,
        packageName: String?,
        story: Story
    ) {
        // Check if package is valid and installed, or if it's a special value like "more"
        val isValidPackage = packageName != null && packageName.isNotEmpty() &&
                (packageName == "more" || StoriesUtils.isPackageInstalled(BobbleCoreSDK.applicationContext, packageName))

        if (shareOutput == null || !isValidPackage) {
           _showToast.emit(packageName ?: "")
            return
        }

        // If we reach here, package is valid and installed
        if (story is Story.StoryAd) {
            // smartSuggestionStoryResponsePayload!! throws if the ad story has no payload, so a
            // StoryAd reaching this path must carry one.
            calsaRenStoryInterface?.storyAdShared(
                story.bobbleStory.smartSuggestionStoryResponsePayload!!, packageName, true
            )

            // The share text comes from the ad story itself, while the URI and MIME type come from
            // the export output.
            val shareText = story.shareText

            val uri = shareOutput.shareUri
            val contentType = shareOutput.mimeType
            val shareIntent = StoryShareIntents.INSTANCE.createShareIntent(
                packageName, uri, shareText, contentType
            )
            _shareIntent.emit(shareIntent)
        }
    }

    var showToast: SharedFlow<String> = _showToast
    /**
     * -1 means no story has been shown yet, and loadStory sets it. close, and download when no
     * story is passed, index listOfStories with it, so it must be at least 0 by then.
     */
    internal var currentStoryIndex = -1
    /**
     * Only ever appended to: startStories, loadStories, loadNewStories and loadSearchResults all
     * use addAll, and nothing in this class clears it, so repeated loads add up.
     */
    internal var listOfStories: ArrayList<Story> = ArrayList()
    /**
     * Chooses which branch of share runs and which path the SHARE branch of loadStories takes. Set
     * by setFromStoryAds and by shareStory.
     */
    private var isFromStoryAds: Boolean = false
    /**
     * Read only by the SHARE branch of loadStories while isFromStoryAds is true. Its story is then
     * emitted as the current story.
     */
    private var storySharePayload: StorySharePayload? = null
    private var screenName: String? = null
    /**
     * Kept so that loadStories and loadNewStories can reread SEARCH_STRING, and so that onCleared
     * can hand it back to the app controller.
     */
    private var intent: Intent? = null
    private var notificationText: String? = null
    /**
     * Passed to getStoryAdByID when fetching a landing story ad.
     */
    private var deepLinkSource: String? = null
    private var renderingContext: ContentRenderingContext? = null
    private var trendingSearchesList: List<Trends>? = null
    private var isPlaying: Boolean = false
    private var searchedKeyword: String = ""
    /**
     * Starts with zero size, index and position, and is replaced only through
     * setCurrentStoryStatus.
     */
    private var currentStoryStatus: StoryStatus = StoryStatus(0, 0, 0)
    /**
     * Starts as Loading. loadStory and resumeStory emit Value, shareStory and the SHARE branch
     * emit Success, and failed list loads emit Error. share acts only on Success.
     */
    private val _currentStory = MutableStateFlow<Resource<Story>>(Resource.Loading())
    val currentStory: StateFlow<Resource<Story>> = _currentStory
    val shareIntent: SharedFlow<Intent> = _shareIntent
    /**
     * No replay: a story emitted for pre-caching before anything collects is never delivered
     * later.
     */
    private val _preCacheStory = MutableSharedFlow<BobbleStory>()
    val preCacheStory: SharedFlow<BobbleStory> = _preCacheStory
    /**
     * loadStories, loadSearchResults and resumeStory emit Loaded lists. loadNewStories emits
     * Stale, carrying only the newly fetched page rather than the accumulated list.
     */
    private val _verticalStoriesList =
        MutableStateFlow<Resource<List<Story>>>(Resource.Loading())
    val verticalStoriesList: StateFlow<Resource<List<Story>>> = _verticalStoriesList
    private val _storyStatus = MutableSharedFlow<StoryStatus>()
    val storyStatus: SharedFlow<StoryStatus> = _storyStatus
    /**
     * null means not loaded yet. loadDownloadedStories queries media only while it is null, and
     * storagePermissionDenied sets it back to null so that a later call retries.
     */
    private val _savedStoriesList = MutableStateFlow<List<SavedStory>?>(null)
    val savedStoriesList: StateFlow<List<SavedStory>?> = _savedStoriesList
    /**
     * Assigned in init after calsaRenStoryInterface, because the implementation is built with that
     * interface.
     */
    internal val repository: StoriesRepository
    private val _trendingSearches = MutableStateFlow<Resource<List<Trends>>>(
        Resource.Loading()
    )
    val trendingSearches: StateFlow<Resource<List<Trends>>> = _trendingSearches
    /**
     * Page size sent with every vertical list request.
     */
    private val verticalStoryApiLimit = 10
    /**
     * Ordinal of a StoryUIController.Source read from the launch intent, and null until setData
     * runs. A null source matches neither search check in loadStories, so it falls through to the
     * general story-list branch.
     */
    private var source: Int? = null
    internal var fromIcon: Boolean = false
    internal var fromKeyboard: Boolean = false
    private var isFromStoryAdsSharingFlow: Boolean = false
    /**
     * Paging cursor returned with each vertical page. loadSearchResults passes null instead of
     * this value to start a fresh search.
     */
    private var verticalStoryNextToken: String? = null
    /**
     * setData stores -1 when the intent carries no id. startStories then overwrites it with the id
     * of the story it opens.
     */
    internal var landingStoryId: Int? = null
    private var downloadStory: Story? = null
    /**
     * A StateFlow conflates equal values, so once this is true, further setHeadCreation calls do
     * not notify collectors again.
     */
    private val _headCreation: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val headCreation: SharedFlow<Boolean> = _headCreation

    /**
     * Order matters: the config factory is invoked with viewModelScope first, and the repository
     * is built with whatever it returned, which may be null.
     */
    init {
        val calsaRenStoryInterfaceInvoke = BobbleCoreSDK.config.calsaRenCoreConfig?.calsaRenStoryInterface
        calsaRenStoryInterface = calsaRenStoryInterfaceInvoke?.invoke(viewModelScope)
        repository = StoriesRepositoryImpl(calsaRenStoryInterface)
    }

    /**
     * Pushes the upcoming story's content to preCacheStory. A summary story pushes each inner
     * story in order, and an add-on story pre-caches itself in viewModelScope instead of emitting.
     * null and other types do nothing. The flow has no buffer, so each emit waits for active
     * collectors, and loadStory waits with it.
     */
    private suspend fun cacheNextStory(nextStory: Story?) {
        if (nextStory is Story.ContentStory)
            _preCacheStory.emit(nextStory.bobbleStory)
        if (nextStory is Story.SummaryStory) nextStory.stories.forEach {
            _preCacheStory.emit(it)
        }
        if (nextStory is Story.StoryAd) {
            _preCacheStory.emit(nextStory.bobbleStory)
        }
        if (nextStory is Story.AddOnStory) {
            nextStory.preCache(viewModelScope)
        }
    }

    fun getScreenName(): String? {
        return screenName
    }

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    fun getSearchedKeyword(): String {
        return searchedKeyword
    }

    fun getRenderingContext(): ContentRenderingContext? {
        return renderingContext
    }

    fun getFromStoryAdsSharingFlow(): Boolean {
        return isFromStoryAdsSharingFlow
    }

    fun setFromStoryAdsSharingFlow(fromStoryAdsSharingFlow: Boolean) {
        this.isFromStoryAdsSharingFlow = fromStoryAdsSharingFlow
    }

    fun setRenderingContext(renderingContext: ContentRenderingContext?) {
        this.renderingContext = renderingContext
    }

    fun getCalsaRenStoryInterface(): CalsaRenStoryInterface? {
        return calsaRenStoryInterface
    }

    fun setSharePayload(storySharePayload: StorySharePayload) {
        this.storySharePayload = storySharePayload
    }

    /**
     * When story is null the current story is used, so currentStoryIndex must then be a valid
     * index. The vertical-stories source tags the deep link VERTICAL_STORY; every other source,
     * null included, gets STORY_OF_THE_DAY.
     */
    fun download(output: BobbleContentOutput?, story: Story? = null) {
        StoriesDownloadManager.download(
            output,
            story ?: listOfStories[currentStoryIndex],
            fromKeyboard,
            screenName,
            DeepLinkHandleSource(
                DeepLinkHandleSourceType.STORY,
                if (source == StoryUIController.Source.VERTICAL_STORIES.ordinal) DeepLinkSourcePlacement.VERTICAL_STORY else DeepLinkSourcePlacement.STORY_OF_THE_DAY
            )
        )
    }

    fun isFromStoryAds(): Boolean {
        return isFromStoryAds
    }

    fun setFromStoryAds(fromStoryAds: Boolean) {
        this.isFromStoryAds = fromStoryAds
    }

    /**
     * type is computed against the old currentStoryIndex, so it must run before the index is
     * updated below. From index 2, loading 3 gives "next" and loading 1 gives "previous". The
     * first load, from -1 to 0, also gives "next", while a jump from -1 to 4 gives "".
     */
    private suspend fun loadStory(index: Int, manual: Boolean = false) {
        isPlaying = true
        val story = listOfStories[index]
        val type = when {
            index - currentStoryIndex == 1 -> "next"
            index - currentStoryIndex == -1 -> "previous"
            else -> ""
        }
        val previousStory = listOfStories.getOrNull(index - 1)
        val nextStory = listOfStories.getOrNull(index + 1)
        // The following story is pre-cached before the current one is emitted.
        cacheNextStory(nextStory)
        _currentStory.emit(Resource.Value(story))
        currentStoryIndex = index
        if (story is Story.ContentStory) BobbleStoriesDataStore.addStoryViewed(
            story.bobbleStory.id
        )
        BobbleStoriesDataStore.setLastViewedTime(System.currentTimeMillis())
        // This flag is 0 for a content story backed by a plain ImageStory and 1 for anything else,
        // video stories included. It is passed unchanged to the display event.
        val addOnStory =
            story is Story.ContentStory && story.bobbleStory !is VideoStory2 && story.bobbleStory is ImageStory
        StoryEventLogger.logStoryDisplayedWithNeighbours(
            fromIcon, fromKeyboard, manual, type, screenName, story,
            previousStory, nextStory, landingStoryId ?: 0, if (addOnStory) 0 else 1,
            null, 1, 0
        )
    }


    /**
     * Returns the launched Job, which setData does not keep.
     */
    private fun logNotificationClicked(): Job {
        return viewModelScope.launch {
            StoryEventLogger.logNotificationClicked(landingStoryId, notificationText)
        }
    }

    /**
     * Keeps the latest status in a field and also emits it. _storyStatus has no replay, so a
     * status emitted with no collector survives only in the field.
     */
    private suspend fun setCurrentStoryStatus(storyStatus: StoryStatus) {
        this.currentStoryStatus = storyStatus
        _storyStatus.emit(currentStoryStatus)
    }


    /**
     * Appends the stories, then looks for the landing story among recentStories only. If
     * landingStoryId 42 is at position 3, the index is 3. With no match, including the -1 default,
     * the index is 0 and landingStoryId becomes that story's id. An empty list leaves
     * landingStoryId null and loads nothing.
     */
    private suspend fun startStories(recentStories: List<Story>) {
        listOfStories.addAll(recentStories)
        // Start from the requested landing story if present, otherwise from the first one
        val index = recentStories.indexOfFirst {
            (it is Story.ContentStory) && (landingStoryId?.let { id ->
                it.bobbleStory.id == id
            } ?: false)
        }.takeIf { it > -1 } ?: 0
        landingStoryId = recentStories.getOrNull(index)?.id
        if (landingStoryId != null)
            loadStory(index)
    }


    /**
     * Reads the current story synchronously before launching, so currentStoryIndex must already
     * point at a loaded story.
     */
    fun close() {
        val story = listOfStories[currentStoryIndex]
        viewModelScope.launch {
            StoryEventLogger.logStoryClosed(
                fromIcon, fromKeyboard, true, screenName, story,
                landingStoryId ?: 0, currentStoryIndex
            )
        }
    }

    fun getDownloadStory(): Story? {
        return this.downloadStory
    }

    /**
     * Pictures come first and videos follow, so the first video sits right after the pictures. For
     * example, 4 pictures and 2 videos give a list of 6 with videoPlayIndex 4.
     */
    fun loadDownloadedStories() {
        if (_savedStoriesList.value == null) {
            viewModelScope.launch {
                val pictureUris = StoryMediaHelper().getPictureUris()
                val pictureList = pictureUris.mapTo(mutableListOf()) { SavedStory(StoriesAdapter.imageType, it) }
                val videoUris = StoryMediaHelper().getVideoUris()
                val videoList = videoUris.mapTo(mutableListOf()) { SavedStory(StoriesAdapter.videoType, it) }
                SavedStoriesFragment.videoPlayIndex = pictureList.size
                _savedStoriesList.emit(pictureList + videoList)
            }
        }
    }

    /**
     * Fetches the next page using the stored cursor and the launch intent's search string. A
     * non-empty page is emitted as Stale, advances the cursor and is appended to listOfStories. An
     * empty page emits nothing and leaves the cursor where it was.
     */
    fun loadNewStories() {
        viewModelScope.launch {
            repository.getListOfVerticalStories(
                verticalStoryNextToken,
                verticalStoryApiLimit,
                intent?.getStringExtra(SEARCH_STRING)
            ).onSuccess {
                if (it.first.isNotEmpty()) {
                    _verticalStoriesList.emit(Wrapper.Stale(it.first))
                    verticalStoryNextToken = it.second
                    listOfStories.addAll(it.first)
                }
            }.onFailure {
                _verticalStoriesList.emit(Resource.Error(it))
            }
        }
    }

    /**
     * Starts a fresh search: passes null as the cursor, emits Loading first, and on success
     * replaces the cursor with the one for this keyword. A null trend searches with an empty
     * keyword and saves nothing.
     */
    fun loadSearchResults(trend: Trends?) {
        searchedKeyword = trend?.keyword ?: ""
        viewModelScope.launch {
            _verticalStoriesList.emit(Resource.Loading())
            repository.getListOfVerticalStories(
                null,
                verticalStoryApiLimit,
                searchedKeyword
            ).onSuccess { result ->
                trend?.keyword?.let { key ->
                    launch {
                        // The keyword is stored in a child coroutine, so saving it does not delay
                        // emitting the results.
                        searchKeywordInsert(key)
                    }
                }
                _verticalStoriesList.emit(Wrapper.Loaded(result.first))
                verticalStoryNextToken = result.second
                listOfStories.addAll(result.first)
                // The last flag is true for type 1, and also when the trend or its type is null.
                // Type 0 gives false.
                StoryEventLogger.logSearchSuggestionResponse(
                    screenName, trend?.keyword,
                    trend?.type?.let { type -> type == 1 } ?: true
                )
            }.onFailure {
                _verticalStoriesList.emit(Resource.Error(it))
            }
        }
    }

    /**
     * Fetches saved searches and suggestions concurrently and waits for both before merging them.
     */
    fun loadSearches(text: String) {
        searchedKeyword = text
        viewModelScope.launch {
            var trendsList: List<SearchSuggestions>? = null
            var allSearches: List<Trends>? = null
            val tempList = arrayListOf<Trends>()
            listOf(
                async { trendsList = savedSearchesFetch(text) },
                async { allSearches = searchesFetch(text) }
            ).awaitAll()
            // Saved searches first; suggestions only fill up a short list
            trendsList?.takeIf { it.isNotEmpty() }?.forEach {
                tempList.add(Trends(type = 0, keyword = it.keyword))
            }
            // The check uses the count before any suggestions are added, and then every suggestion
            // is added, not just enough to reach five. For example, 3 saved plus 4 suggestions
            // give 7 entries, while 5 saved give no suggestions at all.
            if (tempList.size < 5) {
                allSearches?.takeIf { it.isNotEmpty() }?.forEach {
                    tempList.add(Trends(type = 1, keyword = it.keyword))
                }
            }
            // distinctBy keeps the first entry for each keyword, so a keyword found in both lists
            // keeps type 0. For example, saved [a, b] and suggestions [b, c] give a(0), b(0),
            // c(1).
            val withoutDuplicates = tempList.distinctBy { it.keyword }
            if (withoutDuplicates.isNotEmpty()) {
                _trendingSearches.emit(Resource.Value(withoutDuplicates))
            } else {
                // An empty merge is reported as an Error with a bare Throwable. Unlike
                // loadTrendingSearches, this result is not stored in trendingSearchesList.
                _trendingSearches.emit(Resource.Error(Throwable()))
            }
        }
    }

    /**
     * Branches on source. VERTICAL_STORIES and VERTICAL_STORY_AD fetch the landing item first,
     * then the page, and put the landing item in front. A failed landing fetch just leaves it out,
     * but a failed page fetch emits Error even if the landing item loaded. SHARE emits one story
     * as Success, SEARCH and SEARCH_RESULTS do nothing here, and any other source, null included,
     * loads the full list and starts playback.
     */
    fun loadStories(): Job {
        return viewModelScope.launch {
            if (source == StoryUIController.Source.VERTICAL_STORIES.ordinal) {
                _verticalStoriesList.emit(Resource.Loading())
                // The landing story, if any, is shown before the fetched page
                var landingStory: Story? = null
                landingStoryId?.let { id ->
                    repository.getStoryById(id).onSuccess {
                        landingStory = it
                    }.onFailure {
                        landingStory = null
                    }
                }
                repository.getListOfVerticalStories(
                    verticalStoryNextToken,
                    verticalStoryApiLimit,
                    intent?.getStringExtra(SEARCH_STRING)
                ).onSuccess { result ->
                    val stories = ArrayList<Story>()
                    landingStory?.let { stories.add(it) }
                    stories.addAll(result.first)
                    _verticalStoriesList.emit(Wrapper.Loaded(stories))
                    verticalStoryNextToken = result.second
                    listOfStories.addAll(stories)
                }.onFailure {
                    _verticalStoriesList.emit(Resource.Error(it))
                }
            } else if (source == StoryUIController.Source.VERTICAL_STORY_AD.ordinal) {
                _verticalStoriesList.emit(Resource.Loading())
                // The landing story ad, if any, is shown before the fetched page
                var landingStory: Story? = null
                // Unlike the branch above, the landing item is fetched as a story ad, using
                // deepLinkSource.
                landingStoryId?.let { id ->
                    repository.getStoryAdByID(id, deepLinkSource).onSuccess {
                        landingStory = it
                    }.onFailure {
                        landingStory = null
                    }
                }
                repository.getListOfVerticalStories(
                    verticalStoryNextToken,
                    verticalStoryApiLimit,
                    intent?.getStringExtra(SEARCH_STRING)
                ).onSuccess { result ->
                    val stories = ArrayList<Story>()
                    landingStory?.let { stories.add(it) }
                    stories.addAll(result.first)
                    _verticalStoriesList.emit(Wrapper.Loaded(stories))
                    verticalStoryNextToken = result.second
                    listOfStories.addAll(stories)
                }.onFailure {
                    _verticalStoriesList.emit(Resource.Error(it))
                }
            } else if (source == StoryUIController.Source.SHARE.ordinal) {
                // A story ad share takes its story from the payload given to setSharePayload.
                // Otherwise the landing story is fetched by id, and a failed fetch emits nothing,
                // leaving currentStory unchanged.
                if (isFromStoryAds()) {
                    storySharePayload?.let { storyAdPayload ->
                        _currentStory.emit(Resource.Success(storyAdPayload.story))
                    }
                } else {
                    landingStoryId?.let {
                        repository.getStoryById(it).onSuccess { story ->
                            _currentStory.emit(Resource.Success(story))
                        }
                    }
                }
            } else if (source != StoryUIController.Source.SEARCH.ordinal && source != StoryUIController.Source.SEARCH_RESULTS.ordinal) {
                _currentStory.emit(Resource.Loading())
                // The status is reset to the list size with index and position 0 before playback
                // starts.
                repository.getListOfStories().onSuccess { stories ->
                    setCurrentStoryStatus(StoryStatus(stories.size, 0, 0))
                    startStories(stories)
                }.onFailure {
                    _currentStory.emit(Resource.Error(it))
                }
            }
        }
    }

    /**
     * Uses the same merge as loadSearches, but with top saved searches and trending searches. A
     * non-empty result is also stored for getTrendingSearchesList.
     */
    fun loadTrendingSearches() {
        viewModelScope.launch {
            var trendingSearchesList: List<SearchSuggestions>? = null
            var trendingSearches: List<Trends>? = null
            val tempList = arrayListOf<Trends>()
            listOf(
                async { trendingSearchesList = topSavedSearchesFetch() },
                async { trendingSearches = trendingSearchesFetch() }
            ).awaitAll()
            // Saved searches first; trending ones only fill up a short list
            trendingSearchesList?.takeIf { it.isNotEmpty() }?.forEach {
                tempList.add(Trends(type = 0, keyword = it.keyword))
            }
            if (tempList.size < 5) {
                trendingSearches?.takeIf { it.isNotEmpty() }?.forEach {
                    tempList.add(Trends(type = 1, keyword = it.keyword))
                }
            }
            val withoutDuplicates = tempList.distinctBy { it.keyword }
            if (withoutDuplicates.isEmpty()) {
                _trendingSearches.emit(Resource.Error(Throwable()))
            } else {
                _trendingSearches.emit(Resource.Value(withoutDuplicates))
                setTrendingSearchesList(withoutDuplicates)
            }
        }
    }

    fun getTrendingSearchesList(): List<Trends>? {
        return trendingSearchesList
    }

    fun setTrendingSearchesList(trendingSearchesList: List<Trends>?) {
        this.trendingSearchesList = trendingSearchesList
    }

    fun logSearchFailed() {
        viewModelScope.launch {
            StoryEventLogger.logSearchSuggestionFailed(screenName, searchedKeyword)
        }
    }


    fun logShareScreenLandedEvent(story: Story) {
        viewModelScope.launch {
            StoryEventLogger.logStoryShareNowLanded(
                fromIcon, fromKeyboard, screenName, story,
                landingStoryId ?: 0, null
            )
        }
    }

    fun logStoryActionClicked(
        story: Story,
        actionTitle: String,
        actionSubtitle: String?
    ) {
        // Only vertical stories are logged; other story types are ignored.
        if (story is Story.VerticalStory) viewModelScope.launch {
            StoryEventLogger.logStoryActionClicked(
                fromIcon, fromKeyboard, screenName, story,
                actionTitle, actionSubtitle
            )
        }
    }

    /**
     * it is a position in listOfStories, and only the upper bound is checked. Only vertical
     * stories are logged, flagged manual, with no neighbours and with that position passed along.
     */
    fun logStoryViewed(it: Int) {
        if (it < listOfStories.size) {
            val story = listOfStories[it]
            if (story is Story.VerticalStory) {
                viewModelScope.launch {
                    StoryEventLogger.logStoryDisplayedWithNeighbours(
                        fromIcon, fromKeyboard, true, null, screenName, listOfStories[it],
                        null, null, landingStoryId ?: 0,
                        if (story.bobbleStory is ImageStory && story.bobbleStory !is VideoStory2) 0 else 1,
                        it, 0, 0
                    )
                }
            }
        }
    }

    /**
     * The saved-stories source logs a screen view, and search sources send storyList to
     * storiesAnalyticsSender. Other sources log nothing.
     */
    fun logStoryViewedEvent(storyList: List<Story>? = null) {
        if (source != null && source == StoryUIController.Source.SAVED_STORIES.ordinal) viewModelScope.launch {
            StoryEventLogger.logSavedStoriesViewed(screenName)
        }
        if (source == StoryUIController.Source.SEARCH.ordinal || source == StoryUIController.Source.SEARCH_RESULTS.ordinal)  viewModelScope.launch {
            storiesAnalyticsSender(storyList)
        }
    }

    /**
     * When the screen was opened from the keyboard, the saved launch intent is handed back to the
     * app controller as the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (fromKeyboard) BobbleCoreSDK.appController.run {
            sendOpenKeyboardIntent(intent)
        }
    }

    fun onCreateBobbleStoriesActivity() {
        // Paired with onDestroyBobbleStoriesActivity: the ad service gets INIT here and DESTROY
        // there.
        calsaRenStoryInterface?.invoke(AdsServiceInstanceCallbacks.INIT)
    }

    fun onDestroyBobbleStoriesActivity() {
        // Repository cleanup happens only when it is the StoriesRepositoryImpl built in init.
        calsaRenStoryInterface?.invoke(AdsServiceInstanceCallbacks.DESTROY)
        (repository as? StoriesRepositoryImpl)?.onDestroy()
    }

    /**
     * A null package is not checked and goes straight to createShareIntent, and "more" skips the
     * install check. Any other package must be installed, or only a toast is emitted. No share
     * text is attached.
     */
    fun shareSavedStory(
        bob: String?,
        uri: Uri,
        mimeType: String,
        source: Boolean
    ) {
        val context = BobbleCoreSDK.applicationContext
        viewModelScope.launch {
            if (bob != null && bob != "more" && !StoriesUtils.isPackageInstalled(context, bob)) {
                _showToast.emit(bob)
                return@launch
            }
            _shareIntent.emit(
                StoryShareIntents.INSTANCE.createShareIntent(bob, uri, null, mimeType)
            )
        }
    }

    /**
     * Re-emits cached state without fetching, and does nothing during an ad share flow. Sequential
     * sources re-emit the current story if one was loaded; vertical and search sources re-emit the
     * whole accumulated list as Loaded.
     */
    fun resumeStory(): Job {
        return viewModelScope.launch {
            if (getFromStoryAdsSharingFlow()) return@launch
            if (source != StoryUIController.Source.VERTICAL_STORIES.ordinal && source != StoryUIController.Source.SEARCH.ordinal &&
                source != StoryUIController.Source.SEARCH_RESULTS.ordinal && source != StoryUIController.Source.VERTICAL_STORY_AD.ordinal
            ) {
                if (listOfStories.isNotEmpty() && currentStoryIndex >= 0) {
                    _currentStory.emit(Resource.Value(listOfStories[currentStoryIndex]))
                }
            } else {
                if (listOfStories.isNotEmpty()) {
                    _verticalStoriesList.emit(Wrapper.Loaded(listOfStories))
                }
            }
        }
    }

    /**
     * Must run before the other loaders, because they read the fields set here. The intent is
     * stored first since loadStories rereads SEARCH_STRING from it. A non-empty search string
     * starts loadSearchResults before loadStories; both only launch coroutines, and neither waits
     * for the other.
     */
    fun setData(intent: Intent) {
        this.intent = intent
        val sourceExtra = intent.getIntExtra(
            SOURCE, StoryUIController.Source.OTHERS.ordinal
        )
        fromIcon = sourceExtra == StoryUIController.Source.ICON.ordinal
        fromKeyboard = intent.getBooleanExtra(IS_FROM_KEYBOARD, false)
        screenName = intent.getStringExtra(SCREEN_NAME)
        landingStoryId = intent.getIntExtra(STORY_ID, -1)
        source = intent.getIntExtra(SOURCE, StoryUIController.Source.ICON.ordinal)
        notificationText = intent.getStringExtra(NOTIFICATION_TEXT)
        deepLinkSource = intent.getStringExtra(DEEP_LINK_SOURCE)
        val searchText = intent.getStringExtra(SEARCH_STRING)
        if (!searchText.isNullOrEmpty()) {
            searchedKeyword = intent.getStringExtra(SEARCH_STRING) ?: ""
            loadSearchResults(Trends(type = 1, keyword = searchedKeyword))
        }
        // Notification launches log the click in a coroutine of its own, alongside loading.
        if (source == StoryUIController.Source.NOTIFICATION.ordinal) logNotificationClicked()
        loadStories()
    }

    fun setHeadCreation() {
        viewModelScope.launch {
            _headCreation.emit(true)
        }
    }

    fun getSource(): Int? {
        return this.source
    }

    fun getVerticalStoryNextToken(): String? {
        return verticalStoryNextToken
    }

    fun setVerticalStoryNextToken(nextToken: String?) {
        this.verticalStoryNextToken = nextToken
    }

    fun getVERTICAL_STORY_API_LIMIT(): Int {
        return verticalStoryApiLimit
    }

    fun setDownloadStory(downloadStory: Story?) {
        this.downloadStory = downloadStory
    }

    /**
     * Acts only when currentStory holds Resource.Success with a content, vertical or ad story. A
     * missing export, an empty package, or an uninstalled package other than "more" emits a toast
     * instead. After that, content and vertical stories are shared only outside ad mode, and ad
     * stories only in ad mode; any other pairing emits nothing.
     */
    @JvmOverloads
    fun share(packageName: String? = null, contentExport: BobbleContentOutput?) {
        val appContext = BobbleCoreSDK.applicationContext
        viewModelScope.launch {
            val currentStoryResource = currentStory.value
            if (currentStoryResource is Resource.Success) {
                val story = currentStoryResource.value
                if (story is Story.ContentStory || story is Story.VerticalStory || story is Story.StoryAd) {
                    if (contentExport == null || packageName.isNullOrEmpty() || (packageName != "more" && !StoriesUtils.isPackageInstalled(
                            appContext,
                            packageName
                        ))
                    ) {
                        this@StoriesViewModel._showToast.emit(packageName ?: "")
                        return@launch
                    }
                    if (story is Story.ContentStory && !isFromStoryAds()) {
                        val sharingIntent =
                            StoryShareIntents.INSTANCE.createShareIntent(
                                packageName,
                                contentExport.shareUri,
                                story.bobbleStory.shareText,
                                contentExport.mimeType
                            )
                        _shareIntent.emit(sharingIntent)
                        viewModelScope.launch {
                            contentStoryEvent(currentStoryResource, packageName)
                        }
                    } else if (story is Story.VerticalStory && !isFromStoryAds()) {
                        val sharingIntent = StoryShareIntents.INSTANCE.createShareIntent(
                                packageName,
                                contentExport.shareUri,
                                story.bobbleStory.shareText,
                                contentExport.mimeType
                            )
                        // Here the event coroutine is launched before the intent is emitted, the
                        // reverse of the content branch above.
                        viewModelScope.launch {
                            verticalStoryEvent(currentStoryResource, packageName)
                        }
                        _shareIntent.emit(sharingIntent)
                    } else if (story is Story.StoryAd && isFromStoryAds()) {
                        val sharingIntent =
                            StoryShareIntents.INSTANCE.createShareIntent(
                                packageName,
                                contentExport.shareUri,
                                story.shareText,
                                contentExport.mimeType
                            )
                        // The ad service is told about the share before the intent goes out. The
                        // payload must be present, or !! throws.
                        calsaRenStoryInterface?.storyAdShared(
                            story.bobbleStory.smartSuggestionStoryResponsePayload!!,
                            packageName,
                            true
                        )
                        _shareIntent.emit(sharingIntent)
                    }
                }
            }
        }
    }

    /**
     * Sets ad mode from isFromStoryAd, then emits the story as Success, which share requires,
     * along with the accumulated list as Success.
     */
    fun shareStory(
        story: Story,
        fromCurrentStory: Boolean = true,
        isFromStoryAd: Boolean = false
    ) {
        isFromStoryAds = isFromStoryAd
        viewModelScope.launch {
            _currentStory.emit(Resource.Success(story))
            _verticalStoriesList.emit(Resource.Success(listOfStories))
        }
    }

    fun shareStoryAd(packageName: String?, contentExport: BobbleContentOutput?, story: Story) {
        viewModelScope.launch {
            shareStoryAdCoroutine(contentExport, packageName, story)
        }
    }

    /**
     * Does nothing at the last story: with 3 stories, index 2 stays at 2.
     */
    fun showNextStory(manual: Boolean): Job {
        return viewModelScope.launch {
            if ((currentStoryIndex < listOfStories.size - 1)) {
                loadStory(currentStoryIndex + 1, manual)
            }
        }

    }

    /**
     * Does nothing at the first story. Stepping back is always logged as manual.
     */
    fun showPreviousStory(): Job {
        return viewModelScope.launch {
            if (currentStoryIndex > 0) {
                loadStory(currentStoryIndex - 1, true)
            }
        }
    }

    /**
     * Only vertical stories are downloaded. With no rendering context, or when the export fails
     * and getOrNull gives null, download receives a null output.
     */
    fun startStoryDownload() {
        viewModelScope.launch {
            val story = downloadStory
            if (story is Story.VerticalStory) {
                val exportContext = renderingContext
                if (exportContext == null) {
                    download(null, downloadStory)
                } else {
                    val output = exportContext.export(story.bobbleStory).getOrNull()
                    download(output, downloadStory)
                }
            }
        }
    }

    /**
     * Resetting to null also lets loadDownloadedStories query again later.
     */
    fun storagePermissionDenied() {
        viewModelScope.launch {
            _savedStoriesList.emit(null)
        }
    }

    /**
     * Extra keys written by createIntent and read back by setData.
     */
    companion object {
        const val SOURCE: String = "source"
        private const val SCREEN_NAME: String = "screenName"
        const val STORY_ID: String = "storyId"
        const val SEARCH_STRING: String = "searchString"
        private const val NOTIFICATION_TEXT: String = "notification_text"
        const val DEEP_LINK_SOURCE: String = "deeplink_source"
        private const val IS_FROM_KEYBOARD = "isFromKeyboard"

        /**
         * Builds the launch intent that setData parses. The source is stored by ordinal, which is
         * why setData compares against Source ordinals.
         */
        fun createIntent(
            source: StoryUIController.Source,
            fromKeyboard: Boolean,
            screenName: String?,
            storyId: Int,
            search: String? = null,
            notificationText: String? = null,
            deeplink: String? = null
        ): Intent {
            return Intent().apply {
                putExtra(IS_FROM_KEYBOARD, fromKeyboard)
                putExtra(SCREEN_NAME, screenName)
                putExtra(SOURCE, source.ordinal)
                putExtra(STORY_ID, storyId)
                putExtra(SEARCH_STRING, search)
                putExtra(NOTIFICATION_TEXT, notificationText)
                putExtra(DEEP_LINK_SOURCE, deeplink)
            }
        }
    }

    /**
     * Sent with the type "reportStory". The thank-you toast shows only when context is non-null,
     * and failures are only logged.
     */
    fun submitfeedback(feedback: String, context: Context?) {
        viewModelScope.launch {
            repository.submitFeedback(feedback, "reportStory").onSuccess {
                context?.let { GeneralUtils.showToast(it, it.getString(R.string.thank_feedback)) }
            }.onFailure {
                BLog.printStackTrace(it)
            }
        }
    }

    /**
     * Takes a snapshot of the list size, the current index and the given player position, then
     * stores and emits it through setCurrentStoryStatus.
     */
    fun updateStoryStatus(playerPosition: Int): Job {
        return viewModelScope.launch {
            setCurrentStoryStatus(
                StoryStatus(
                    listOfStories.size,
                    currentStoryIndex,
                    playerPosition
                )
            )
        }
    }
}
