/*
 * Supplies dynamic campaign ad suggestions while text is being typed, drawing ad content from a
 * downloaded asset database. getInitialData opens that database and loads a placeholder map, and
 * getFallbackData fetches campaign ads, keeps the dynamic ones and starts indexing them.
 * getTypingData turns each typed category into a candidate whose title is the typed unigram, and
 * loadObmeRen then looks that title up among the assets and fills in text, keyword and icon.
 * getTypingStateData lets the superclass fill the list first, then uses a DynamicAdState step to
 * add keyword-matched ads. getInitialData must run before the lookups, since without the database
 * loadObmeRen returns nothing.
 */
package obmeren

import kotlinx.coroutines.Dispatchers
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.CampaignAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryDictionary
import com.quadarix.smart_suggestions.domain.dynamic_ads.DynamicSuggestionDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import calsaren.capitalizeWords
import java.io.File
import java.net.URLEncoder

/**
 * Shares the config, scope and category dictionary with AdSuggestionProcessor; adsApiCaller is
 * used only to fetch ads in getFallbackData.
 */
class ObmeRenSuggestionProvider(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    domain: CategoryDictionary?,
    private val adsApiCaller: DirectAdsApiCaller,
) : AdSuggestionProcessor(config, scope, domain) {


    /**
     * Keys are whole placeholder tokens as extractPlaceholders returns them, underscores included;
     * it stays empty until getInitialData reads placeholders.json.
     */
    private var placeholderValues: Map<String, String> = mapOf()

    /**
     * Stays null until getInitialData finds DynamicAdAssets.db, and while it is null loadObmeRen
     * returns an empty list.
     */
    private var dynamicSuggestionDb: DynamicSuggestionDb? = null
    override fun isTypingRequired() = true

    /**
     * Holds the dynamic subset of the last fallback response, and its size is what getFallbackData
     * reports.
     */
    private var fetchedAds: List<CampaignAdItem>? = null

    /**
     * Creates the step object that manages ad appearance for a single typing event.
     */
    override fun createTypingStep(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        preProcessedList: ArraySet<SmartSuggestionItem>
    ) = DynamicAdState(limit, typingStateInfo, preProcessedList)

    /**
     * Adds keyword-filled ads for one typing event until its own limit is reached;
     * getTypingStateData passes a limit already reduced by what the superclass added.
     */
    inner class DynamicAdState(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        processedList: ArraySet<SmartSuggestionItem>,
    ) : TypingAdStep(limit, typingStateInfo, processedList) {
        // Starts from the number of campaign items already in the list (set in init) and grows
        // with each successful add.
        private var adCount = 0
        // Counts only ads this step added, so items already in the list do not count toward
        // exhaustion.
        private var index = 0
        // Never skips an ad, whether or not force is set.
        override suspend fun shouldSkipAd(force: Boolean): Boolean {
            return false
        }

        // With limit 2 the step is exhausted after two successful adds; a limit of zero or less is
        // exhausted from the start.
        override fun isExhausted() = index >= limit

        /**
         * Applies the search term to the candidate ad and adds it to the processed list.
         */
        override suspend fun processAd(
            item: BobbleAdItem,
            searchTerm: String?,
            match: SuggestionMatch?
        ): Boolean = processAdItem(
            item as CampaignAdItem,
            searchTerm,
            match
        )

        private suspend fun processAdItem(item: CampaignAdItem, searchTerm: String?, match: SuggestionMatch?): Boolean {
            // Suspends briefly so cancelling the typing coroutine can take effect before any work
            // is done.
            yield()


            // Without a search term the ad is rejected and neither counter moves.
            val kwd = searchTerm ?: return false

            val newCampaignModel = applySearchTerm(item.campaignAdModel, kwd)
            // When a match is given it goes in the slot that otherwise carries displayType; every
            // other field is copied unchanged.
            var result1 = if (match != null) {
                item.copy(newCampaignModel, item.priority, item.placementId, match, item.apiRequestIdentifier, item.isPersisted, item.isFixedAd, item.mediationInfo)
            } else {
                item.copy(newCampaignModel, item.priority, item.placementId, item.displayType, item.apiRequestIdentifier, item.isPersisted, item.isFixedAd, item.mediationInfo)
            }
            // Counters move only when the add reports true, so a rejected item leaves the step no
            // closer to exhaustion.
            val ret = processedList.add(result1)
            if (ret) {
                adCount++
                index++
            }

            return ret
        }


        init {
            // Runs after the property initializers, so the zero set above is replaced by the
            // existing campaign item count.
            adCount = processedList.count { it is CampaignAdItem }
        }
    }

    /**
     * Extracts all occurrences of placeholder strings enclosed in double underscores
     * (e.g., "__PH(VAL)__") from the given text.
     */
    private fun extractPlaceholders(text: String): List<String> {
        val data = mutableListOf<String>()
        // The lazy group makes each match end at the first following double underscore, so "a
        // __PH1__ b __PH2__" yields "__PH1__" and "__PH2__"; repeats are kept.
        val matches: Sequence<MatchResult> = Regex("__PH(.*?)__").findAll(text)

        for (match in matches) {
            data.add(
                match.value
            )
        }

        return data
    }

    /**
     * Matches the keywords of the typed text's categories against the loaded dynamic ads
     * and offers the matching ads to the typing step.
     */
    private suspend fun processTypingState(
        step: TypingAdStep,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
    ) {
        withContext(Dispatchers.Default) {
            // Returns at once when the step has no room left.
            if (step.isExhausted()) {
                return@withContext
            }

            val categories = typingStateInfo.categories.getValue()
            val adMap = loadAdMap()
            // The set is stored per input text, so keywords consumed here are skipped on later
            // calls for the same text.
            val usedKeywords = adIdsByKeyword.getOrPut(typingStateInfo.inputText) { mutableSetOf() }
            // For each typed category, walks the ads indexed under it, then those of the ad's own
            // categories that were also typed, then that category's keywords not yet used.
            categories.forEach { entry ->
                adMap[entry.key]?.forEach adLoop@{ ad ->
                    ad.campaignAdModel.categories?.forEach { adCategory ->
                        categories[CategoryName(adCategory)]?.let { categoryKeywords ->
                            categoryKeywords.keywords.filter { usedKeywords.contains(it).not() }.forEach { keyword ->
                                yield()
                                // A keyword is used only when the dictionary confidently places it
                                // in the ad's category; with no dictionary nothing is added.
                                val highConfidence = domain?.getHighConfidenceCategories(keyword)
                                if (highConfidence is AdsCategoryResult.CategoriesResult && highConfidence.categories.containsKey(
                                        CategoryName(adCategory)
                                    )
                                ) {
                                    // The keyword is marked used before matching, so it is
                                    // consumed even if no match results or the add is rejected.
                                    usedKeywords.add(keyword)
                                    val match = createSuggestion(ad, keyword, highConfidence)
                                    if (match !is SuggestionMatch.NoMatch) {
                                        val added = step.processAd(ad, keyword, match)
                                        if (step.isExhausted()) {
                                            return@withContext
                                        }
                                        if (added) {
                                            // After one successful add, moves on to the next ad,
                                            // so each ad gets at most one keyword per call.
                                            return@adLoop
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    suspend fun loadObmeRen(set: ArraySet<CampaignAdItem>): List<CampaignAdItem> =
        withContext(Dispatchers.IO) {

            // Titles are capitalized before lookup, which must match how the asset search terms
            // are stored, since the same form is used as the map key below.
            val titles: List<String> = set.mapNotNull {
                (it.campaignAdModel.title)?.capitalizeWords()
            }.filter {
                it.length > 0
            }

            // Any failure in the database query gives an empty result instead of an exception.
            val assetRecords = try {
                this@ObmeRenSuggestionProvider.dynamicSuggestionDb?.obmeRenDao()
                    ?.searchAssets(titles)
            } catch (_: Throwable) {
                null
            }

            if (assetRecords == null) return@withContext emptyList()

            // If two assets share a search term, the later one wins.
            val assetsByName = assetRecords.associateBy {
                it.searchTerm
            }
            val result = mutableListOf<CampaignAdItem>()
            // Items whose capitalized title has no asset are dropped from the result.
            set.forEach { item ->
                assetsByName[item.campaignAdModel.title?.capitalizeWords()]?.let { asset ->
                    var replacedDesc = asset.description
                    // Each placeholder is replaced by its mapped value, or by an empty string when
                    // the map has no entry for it.
                    extractPlaceholders(asset.description).forEach {
                        replacedDesc = replacedDesc.replace(it, this@ObmeRenSuggestionProvider.placeholderValues[it] ?: "")
                    }
                    // Prefers titleLong over title, with the keyword marker replaced by the
                    // asset's search term.
                    val title: String = (item.campaignAdModel.titleLong?.replace("__KWD__", asset.searchTerm) ?: item.campaignAdModel.title?.replace("__KWD__", asset.searchTerm)).toString()
                    val shopLink = asset.imageUrl
                    val descWithPh = replacedDesc
                    // A subtitle reading "nan", in any case and with surrounding spaces, becomes a
                    // null subtitle.
                    val KWD = asset.subtitle.takeIf {
                        !it.trim().equals("nan", ignoreCase = true)
                    }

                    val wrapper = item.campaignAdModel.copy(
                        clickURL = item.campaignAdModel.clickURL?.replace("__KWD__", URLEncoder.encode(item.campaignAdModel.title, "UTF-8")),
                        subTitle = KWD,
                        description = descWithPh,
                        title = title,
                        titleLong = title,
                        iconURL = shopLink
                    )
                    val updatedItem: CampaignAdItem = item.copy(
                        wrapper, item.priority, item.placementId, item.displayType, item.apiRequestIdentifier, item.isPersisted, item.isFixedAd, item.mediationInfo
                    )
                    result.add(
                        updatedItem
                    )
                }
            }
            return@withContext result
        }

    /**
     * With title "Shop __KWD__" and term "red shoes", the title becomes "Shop red shoes" and the
     * click URL gets "red+shoes", because URLEncoder encodes spaces as plus signs.
     */
    fun applySearchTerm(model: CampaignAdModel, searchTerm: String): CampaignAdModel {
        val newTitle = model.title?.replace("__KWD__", searchTerm)
        val newTItleLong = model.titleLong?.replace("__KWD__", searchTerm)
        val newClickUrl = model.clickURL?.replace("__KWD__", URLEncoder.encode(searchTerm, "UTF-8"))

        return model.copy(
            clickURL = newClickUrl,
            title = newTitle,
            titleLong = newTItleLong
        )
    }


    override suspend fun getTypingStateData(
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        queries: List<String>,
        limit: Int,
        set: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            val sizeBefore = set.size
            // The superclass fills the set first; with limit 5 and 3 items added there, the step
            // below gets a limit of 2.
            super.getTypingStateData(typingStateInfo, queries, limit, set)

            val addedCount = set.size - sizeBefore
            val step = createTypingStep(limit - addedCount, typingStateInfo, set)
            if (step.isExhausted()) {
                return@withContext
            }

            processTypingState(step, typingStateInfo)
        }
    }

    /**
     * Supplies no suggestions outside the typing state.
     */
    override suspend fun getNonTypingStateData(
        limit: Int,
        set: ArraySet<SmartSuggestionItem>,
        refresh: Boolean

    ) {
    }

    override suspend fun getTypingData(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        processedList: ArraySet<SmartSuggestionItem>
    ) {
        withContext(Dispatchers.Default) {

            val candidates = ArraySet<CampaignAdItem>()
            System.currentTimeMillis()
            val obmeRen = loadAdMap()

            for (category in typingStateInfo.obmeRenCategories) {
                val cleanCategory = category.category
                // Plural suffixes are stripped from the lookup key so singular and plural forms
                // reach the same ad list.
                val categoryName = CategoryName(cleanCategory.stripPluralSuffix())

                obmeRen[categoryName]?.forEach { topic ->
                    val topicCategories = topic.categories

                    // Ads without categories always match
                    val isCategoryMatched = topicCategories?.any { topicCategory ->
                        topicCategory.stripPluralSuffix().equals(cleanCategory.stripPluralSuffix(), ignoreCase = true)
                    } ?: true

                    if (isCategoryMatched) {
                        // The unigram becomes the title, and loadObmeRen uses that title to
                        // find the asset.
                        val newCampaignModel = topic.campaignAdModel.copy(
                            title = category.unigram,
                            titleLong = category.unigram
                        )
                        candidates.add(
                            topic.copy(
                                campaignAdModel = newCampaignModel
                            ) as CampaignAdItem
                        )
                    }
                }
            }


            // Only candidates with a matching asset come back, already filled in.
            val loadedAds = loadObmeRen(candidates)
            var index = 0


            // Stops once limit successful adds have been made; items the list rejects do not
            // count.
            loadedAds.forEach {
                if (processedList.add(it)) {
                    index++
                    if (index >= limit) {
                        return@withContext
                    }
                }
            }

        }
    }

    /**
     * Supplies no intent-based suggestions.
     */
    override suspend fun getIntentData(
        limit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        set: ArraySet<SmartSuggestionItem>
    ) {
    }

    /**
     * Loads the dynamic ads asset database and the placeholder values from the downloaded files.
     */
    override suspend fun getInitialData() {
        withContext<Unit>(Dispatchers.IO) {
            // If the directory path is null or cannot be listed, the call returns and leaves the
            // current state as it is.
            val files = DirectAdsSDK.adsAppInterface.getObmeRenDbFileURI()
                ?.let { File(it) }?.listFiles()
                ?: return@withContext


            val assetDb = files.firstOrNull { it.name == "DynamicAdAssets.db" }
            val placeholderFile = files.firstOrNull { it.name == "placeholders.json" }

            // Without the asset database the placeholder file is not read either.
            if (assetDb == null) return@withContext
            var placeholders: Map<String, String>? = null;
            try {
                // Malformed or unreadable JSON yields null, which becomes an empty placeholder map
                // below.
                placeholders = placeholderFile?.readText()?.let {
                    val type = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
                    try {
                        BobbleCoreSDK.moshi.adapter<Map<String, String>>(type).fromJson(it)
                    } catch (_: Exception) {
                        null
                    }
                }
            } catch (_: Throwable) {

            }

            this@ObmeRenSuggestionProvider.placeholderValues = placeholders ?: mapOf<String, String>()

            // Opens the database on the downloaded asset file.
            this@ObmeRenSuggestionProvider.dynamicSuggestionDb = DynamicSuggestionDb.getDatabase(
                BobbleCoreSDK.applicationContext,
                assetDb

            )
            this@ObmeRenSuggestionProvider.dynamicSuggestionDb

        }
    }

    /**
     * Fetches campaign ads and keeps the dynamic ones for indexing.
     */
    override suspend fun getFallbackData(): Int = withContext(Dispatchers.Default) {

        var adsResponse: AdResponse? = null;

        // Any failure in the fetch leaves the response null, so the call returns 0 and fetchedAds
        // keeps its earlier value.
        try {
            adsResponse = adsApiCaller.getCampaignAds(
                adFetchManager = DirectAdsSDK.adsAppInterface.adServiceInstance?.adFetchManager,
                placementName = config.placementName,
                packageName = config.packageName,
                loaderTimeout = config.loaderTimeout,
                scope = scope, duplicateAds = false
            )
        } catch (e: Throwable) {
        }

        if (adsResponse == null) return@withContext 0

        // Keeps only dynamic ads and rewraps each with a NoSuggestion match; if the response has
        // no ad list, fetchedAds becomes null and indexing gets an empty list.
        adsResponse?.ads?.filter {
            it.campaignAdModel.isDynamic
        }?.map { item ->
            CampaignAdItem(item.campaignAdModel, item.placementId, item.apiRequestIdentifier, SuggestionMatch.NoSuggestion)
        }.let {
            this@ObmeRenSuggestionProvider.fetchedAds = it
            startAdIndexing(it.orEmpty())
        }


        return@withContext this@ObmeRenSuggestionProvider.fetchedAds?.size ?: 0;
    }

}
