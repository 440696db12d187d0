/*
 * Turns fetched campaign ads into category-based suggestions filled in from a local asset
 * database. getInitialData opens that database and a placeholder map from a directory that
 * DirectAdsSDK.adsAppInterface names. getFallbackData fetches campaign ads, keeps the dynamic ones
 * and indexes the typing-enabled ones by normalized category in adsByCategory. Both typing methods
 * look up that index for the categories in TypingStateInfo, retitle each ad with the category's
 * unigram, and pass the results to matchAds, which joins them to database rows by unigram. Typing
 * calls yield nothing until both getInitialData and getFallbackData have succeeded.
 */
package obmeren

import kotlinx.coroutines.Dispatchers
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.networking.DirectAdsApiCaller
import com.quadarix.smart_suggestions.data.smart_suggestion.CampaignAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionType
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.domain.ObmeRenSuggester
import com.quadarix.smart_suggestions.domain.dynamic_ads.DynamicSuggestionDb
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import calsaren.capitalizeWords
import calsaren.matchesSearchTerm

class ObmeRenProvider(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    private val obmeRenCategoryDictionaryMapper: ObmeRenSuggester,
    private val adsApiCaller: DirectAdsApiCaller
) : SuggestionProvider(config, scope) {

    /**
     * Set by getInitialData and stays null if no database file is found; matchAds then returns an
     * empty list.
     */
    private var suggestionDb: DynamicSuggestionDb? = null
    /**
     * Maps each full placeholder token, such as "__PHW__", to the text that replaces it in asset
     * image URLs; empty when the JSON file is absent or unreadable.
     */
    private var placeholders: Map<String, String> = emptyMap()
    /**
     * Dynamic ads from the last successful fetch, or null before any fetch succeeds.
     */
    private var obmeRen: List<CampaignAdItem>? = null

    /**
     * Keys are categories passed through stripPluralSuffix and lowercased; an ad with several
     * categories appears under each of them, and ads that share a category share one list.
     */
    private var adsByCategory: Map<String, List<CampaignAdItem>> = emptyMap()

    override fun isTypingRequired() = true

    override suspend fun getTypingStateData(
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        typingTextSuggestions: List<String>,
        limit: Int,
        suggestionList: ArraySet<SmartSuggestionItem>
    ) {
        // obmeRen stays null until getFallbackData gets a response, so nothing is suggested
        // before that.
        if(obmeRen == null) {
            return
        }

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "WebSearchResults: ${typingTextSuggestions.joinToString { it }}",
                    null
                )
            )
        }

        // Only categories whose unigram matches one of the typed-text suggestions contribute here,
        // and each matching ad is copied with that unigram as its title and data so matchAds can
        // find its database row.
        val fetchedAdList = ArraySet<CampaignAdItem>()

        typingStateInfo.obmeRenCategories.forEach { categoryDetail ->
            typingTextSuggestions.forEach { typedText ->
                if(matchesSearchTerm(categoryDetail.unigram, typedText)) {
                    adsByCategory[stripPluralSuffix(categoryDetail.category).lowercase()]?.forEach { ad ->
                        fetchedAdList.add(
                            ad.copy(
                                campaignAdModel = ad.campaignAdModel.copy(
                                    title = categoryDetail.unigram,
                                    data = categoryDetail.unigram
                                )
                            )
                        )
                    }
                }
            }
        }

        // Ads whose unigram has no database row are dropped at this step.
        val resultCampaignAdItems = matchAds(fetchedAdList)

        // Add newly inserted ads until the limit is reached
        var count = 0
        for (ad in resultCampaignAdItems) {
            // When add returns false the ad was not inserted, so it does not count toward the
            // limit. With limit 2 and results [A, B, C] where A is already present, B and C are
            // added and the loop stops.
            if(suggestionList.add(ad).not()) {
                continue
            }

            count++
            if(count >= limit) {
                break
            }
        }
    }

    override suspend fun getNonTypingStateData(
        adsLimit: Int,
        suggestionList: ArraySet<SmartSuggestionItem>,
        isInterleave: Boolean
    ) {

    }

    /**
     * Unlike getTypingStateData, this ignores typed text and takes every ad indexed under each
     * category in TypingStateInfo, running on the Default dispatcher.
     */
    override suspend fun getTypingData(
        units: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        suggestionList: ArraySet<SmartSuggestionItem>
    ) = withContext(Dispatchers.Default) {

        val fetchedAdList = ArraySet<CampaignAdItem>()

        val startTime = System.currentTimeMillis()

        typingStateInfo.run {
            obmeRenCategories.forEach { categoryDetail ->
                adsByCategory[stripPluralSuffix(categoryDetail.category).lowercase()]?.forEach { ad ->
                    if(ad.categories?.let { categories -> categories.any { stripPluralSuffix(it).lowercase() == stripPluralSuffix(categoryDetail.category).lowercase() } } != false) {
                        fetchedAdList.add(
                            ad.copy(
                                campaignAdModel = ad.campaignAdModel.copy(
                                    title = categoryDetail.unigram,
                                    data = categoryDetail.unigram
                                )
                            )
                        )
                    }
                }
            }
        }

        val resultCampaignAdItems = matchAds(fetchedAdList)

        var count = 0
        for (ad in resultCampaignAdItems) {
            if(suggestionList.add(ad).not()) {
                continue
            }

            count++
            if(count >= units) {
                break
            }
        }
    }

    override suspend fun getIntentData(
        adsLimit: Int,
        typingStateInfo: SuggestionProvider.TypingStateInfo,
        suggestionList: ArraySet<SmartSuggestionItem>
    ) {

    }

    /**
     * Returns early, leaving suggestionDb null, when the interface gives no path, when listFiles
     * returns null because the path is not a readable directory, or when DynamicAdAssets.db is
     * missing.
     */
    override suspend fun getInitialData(): Unit = withContext(Dispatchers.IO) {

        val dbFileURI = DirectAdsSDK.adsAppInterface.getObmeRenDbFileURI() ?: return@withContext

        val uriFiles = File(dbFileURI).listFiles() ?: return@withContext
        val dbFile = (uriFiles.firstOrNull { it.name == "DynamicAdAssets.db" }) ?: return@withContext

        val placeholderFile = uriFiles.firstOrNull { it.name == "placeholders.json" }
        // Read and parse errors both end in an empty map, so a bad placeholders.json only blanks
        // out placeholder tokens.
        placeholders = runCatching {
            placeholderFile?.readText()?.let {
                try {
                    BobbleCoreSDK.moshi.adapter<Map<String, String>>(
                        Types.newParameterizedType(
                            Map::class.java,
                            String::class.java,
                            String::class.java
                        )
                    ).fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        }.getOrNull() ?: emptyMap()

        suggestionDb = DynamicSuggestionDb.getDatabase(BobbleCoreSDK.applicationContext, dbFile)
        suggestionDb
    }

    /**
     * Returns the number of dynamic ads kept, or 0 when the call throws or gives no response.
     */
    override suspend fun getFallbackData() = withContext(Dispatchers.Default) {
        runCatching {
            DirectAdsSDK.adsAppInterface.adServiceInstance?.adFetchManager.let { fetchUtil ->
                adsApiCaller.getCampaignAds(
                    fetchUtil,
                    config.placementName,
                    config.packageName,
                    config.loaderTimeout,
                    scope,
                    false
                )
            }
        }.getOrNull()?.let { response ->
            obmeRen = response.ads.map { CampaignAdItem(it.campaignAdModel, it.placementId, it.apiRequestIdentifier, SuggestionType.NoSuggestion) }.filter {
                it.campaignAdModel.isDynamic
            }
            // Ads with enableInTypingState false stay in obmeRen but are left out of the index, so
            // neither typing method ever offers them.
            adsByCategory = obmeRen?.run {
                flatMap { adItem ->
                    if(adItem.campaignAdModel.enableInTypingState) {
                        adItem.campaignAdModel.categories.map{ category ->
                            stripPluralSuffix(category).lowercase() to adItem
                        }
                    } else {
                        listOf()
                    }
                }.groupBy({it.first},{it.second})
            } ?: emptyMap()
            // This count becomes the value of the withContext block.
            obmeRen?.size?:0
        } ?: 0
    }

    /**
     * Ads are matched on their capitalizeWords title, which the callers set to the category
     * unigram. Titles that are null or empty after capitalizing are left out of the search. If the
     * query throws or the database is unset, the result is empty. When several rows share a
     * unigram, associateBy keeps the last one.
     */
    suspend fun matchAds(fetchedAds: ArraySet<CampaignAdItem>) = withContext(Dispatchers.IO) {
        val fetchedAdsUnigrams = fetchedAds.mapNotNull { it.campaignAdModel.title?.capitalizeWords() }.filter { it.isNotEmpty() }
        val records = runCatching { suggestionDb?.obmeRenDao()?.searchAssets(fetchedAdsUnigrams) }.getOrNull() ?: return@withContext listOf()
        val adsMap = records.associateBy { it.unigram }
        fetchedAds.mapNotNull { ad ->
            val asset = adsMap[ad.campaignAdModel.title?.capitalizeWords()] ?: return@mapNotNull null
            // Replace each __PH...__ placeholder in the image URL with its configured value
            var imageUrlWithPlaceholders = asset.imageUrl
            // Each token is replaced by its mapped value, or removed when it has no entry in
            // placeholders.
            extractPlaceholders(asset.imageUrl)
                .forEach { placeholderInUrl ->
                    imageUrlWithPlaceholders = imageUrlWithPlaceholders.replace(
                        placeholderInUrl,
                        placeholders[placeholderInUrl].orEmpty()
                    )
                }

            ad.copy(
                campaignAdModel = ad.campaignAdModel.copy(
                    clickURL = ad.campaignAdModel.clickURL?.replace("__KWD__", URLEncoder.encode(ad.campaignAdModel.title, "UTF-8")),
                    keywords = asset.keywords.trim().let { kw -> if(kw.equals("nan", true)) null else asset.keywords },
                    title = (ad.campaignAdModel.titleLong?.replace("__KWD__", asset.unigram)
                        ?: ad.campaignAdModel.title?.replace("__KWD__", asset.unigram)).toString(),
                    imageURL = imageUrlWithPlaceholders,
                    titleLong = asset.titleLong,
                    data = (ad.campaignAdModel.titleLong?.replace("__KWD__", asset.unigram)
                        ?: ad.campaignAdModel.title?.replace("__KWD__", asset.unigram)).toString()

                )
            )
        }
    }

    /**
     * The lazy group stops at the first closing "__", so "a/__PHW__x__PHH__" yields "__PHW__" and
     * "__PHH__". Whole tokens are returned because placeholders is keyed by the full token.
     */
    private fun extractPlaceholders(input: String): List<String> {
        val placeholderMatcher = Regex("__PH(.*?)__")
        return placeholderMatcher.findAll(input).map { it.value }.toList()
    }
}
