/*
 * Keeps an in-memory index from emojis to the bigmoji contents built from repository data, and
 * answers single lookups and ranked searches against it. When a scope is given, the init block
 * waits for SDK init and then collects four repository flows; these replace the content index, the
 * prediction map and the typing and non-typing comparators. Without a scope, callers use init() to
 * load the same values once. search scores candidates for the input emojis and for emojis
 * predicted from them, keeps the eligible ones, orders them with the comparator for the current
 * state and returns them highest first. getBigmoji picks one content for an exact emoji, falling
 * back to a placeholder with no URLs.
 */
package com.quadarix.bobblesdk.bigmoji.sdk

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiContentMapper
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiPref
import com.quadarix.bobblesdk.bigmoji.util.BigmojiAssetPaths
import com.quadarix.bobblesdk.bigmoji.util.NestedFloatMapTypes
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.TreeSet

class BigmojiSearchManager(scope: CoroutineScope? = null) {

    /**
     * Holds every original-image content from the last response, in the order the response was
     * flattened.
     */
    private val bigmojiFlow =
        MutableStateFlow<List<BigmojiBobbleContent>>(emptyList())

    /**
     * Keyed by each emoji extracted from a content's emoji string, so a content whose string holds
     * several emojis is listed under each of them.
     */
    private var bigmojiMap = emptyMap<String, List<BigmojiBobbleContent>>()

    /**
     * Maps an emoji to the emojis predicted from it, each with a weight that is multiplied by the
     * input emoji's score.
     */
    private var predictionEmojiMap = mapOf<String, Map<String, Float>>()

    /**
     * Starts from the stored ordering keys and is replaced whenever sendUrlFlow emits a non-null
     * list.
     */
    private var typingComparator: SortOrderComparator =
        SortOrderComparator(BigmojiDataStore.emojiOrderingKeys)

    /**
     * Starts from the stored ordering keys and is replaced whenever urlFlow emits a non-null list.
     */
    private var nonTypingComparator: SortOrderComparator =
        SortOrderComparator(BigmojiDataStore.emojiOrderingKeys)

    private var brandedEmojis = emptyList<String>()

    private var eventEmojis = emptyList<String>()

    init {
        // With a null scope nothing is collected, and the fields keep their defaults until init()
        // is called.
        scope?.launch {
            BigmojiSDK.awaitInit()
            launch {
                // collectLatest cancels an update still in progress when a newer response arrives;
                // fields are only assigned at the end of updateResponse, so a cancelled update
                // leaves the previous state in place.
                BigmojiRepository.instance.bigmojiFlow.collectLatest {
                    if (it != null) {
                        updateResponse(it)
                    }
                }
            }
            launch {
                BigmojiRepository.instance.emptyStateFlow.collectLatest {
                    if (it != null) {
                        // runCatching absorbs file read errors, which readPredictionMapFile does
                        // not catch; on an error or a null parse the previous prediction map is
                        // kept.
                        runCatching {
                            withContext(Dispatchers.IO) {
                                readPredictionMapFile(it)
                            }?.let { predictionMap ->
                                predictionEmojiMap = predictionMap
                            }
                        }
                    }
                }
            }
            launch {
                BigmojiRepository.instance.sendUrlFlow.collectLatest {
                    if (it != null) {
                        typingComparator = SortOrderComparator(it)
                    }
                }
            }
            launch {
                BigmojiRepository.instance.urlFlow.collectLatest {
                    if (it != null) {
                        nonTypingComparator = SortOrderComparator(it)
                    }
                }
            }
        }
    }

    private fun calculateScore(
        emojiString: String,
        userEmojis: Map<String, EmojiWithScore>,
        predictedEmojis: Map<String, Float>,
    ): Int {
        val emojis = TextUtil.extractEmojis(emojiString)

        // Each extracted emoji gets an equal share of 100. For "😀😂" with a user score of 0.8 for 😀
        // and a predicted 0.5 for 😂, the score is 50*0.8 + 50*0.5 = 65.
        val equalScore = (100f / emojis.size)

        var score = 0f
        // A user score takes precedence over a predicted one; an emoji found in neither adds
        // nothing, and an empty extraction leaves the score at 0.
        emojis.forEach { emoji ->
            score += (userEmojis[emoji]?.score ?: predictedEmojis[emoji] ?: return@forEach) * equalScore
        }
        // Truncates toward zero, so 64.9 becomes 64.
        return score.toInt()
    }

    private fun getBigmojis(): List<BigmojiBobbleContent> = bigmojiFlow.value

    /**
     * Builds a content with no URLs and a null imageId, so its id is -1.
     */
    private fun getDummyBigmoji(emoji: String): BigmojiBobbleContent {
        val bigmojiContentData = BigmojiContentData(
            emoji = emoji,
            enableWatermark = BigmojiPref.defaultWatermarksEnable,
            enlargeAudioURL = null,
            imageId = null,
            impressionTrackers = null,
            sendAudioURL = null,
            shareTrackers = null,
            url = null,
            watermarkDetails = null,
            webpURL = null,
            gifURL = null,
            watermarkType = null,
        )
        return BigmojiBobbleContent(bigmojiContentData, bigmojiContentData.imageId ?: -1)
    }

    private suspend fun hasResources(bigmoji: BigmojiBobbleContent, supportedMimeTypes: List<String>, showStaticContent: Boolean = false): Boolean {
        // Returns false without downloading when no URL matches the mime types; otherwise true
        // when the downloader's returned pair has a non-null first value.
        return ResourceDownloader.downloadResourcesSuspend(
            bigmoji.getUrlForMimeTypes(supportedMimeTypes, showStaticContent) ?: return false,
            BigmojiAssetPaths.getAssetsDir(),
            checkCache = true
        ).first != null
    }

    private suspend fun isEligible(
        bigmoji: BigmojiBobbleContent,
        supportedMimeTypes: List<String>,
        offlineMode: Boolean,
        showStaticContent: Boolean = false,
    ): Boolean {
        // In offline mode, content whose resources cannot be obtained locally is rejected before
        // the URL check.
        if (offlineMode && !hasResources(bigmoji, supportedMimeTypes, showStaticContent)) return false
        // A non-combo content passes even without a matching URL; a combo needs one.
        return bigmoji.getUrlForMimeTypes(supportedMimeTypes, showStaticContent) != null || !bigmoji.isCombo
    }

    /**
     * For each input emoji, the predicted weights are scaled by its score. A later input
     * overwrites an earlier value for the same predicted emoji rather than adding to it: 😀 at 0.5
     * predicting 😂 at 0.4 gives 0.2, but a later 😢 at 1.0 predicting 😂 at 0.3 replaces that with
     * 0.3.
     */
    private fun predictEmojis(inputEmojis: Collection<EmojiWithScore>): Map<String, Float> {
        val emojis = mutableMapOf<String, Float>()
        inputEmojis.forEach { emojiWithScore ->
            val predictedEmojis = predictionEmojiMap[emojiWithScore.emoji] ?: return@forEach
            predictedEmojis.forEach {
                emojis[it.key] = it.value * emojiWithScore.score
            }
        }
        return emojis
    }

    private suspend fun scoreBigmojis(emojis: List<EmojiWithScore>, supportedMimeTypes: List<String>): List<BigmojiWithScore> = withContext(Dispatchers.Default) {
        val predictedEmojis = predictEmojis(emojis)

        // A set, so a content reached through several input or predicted emojis collapses under
        // its own equality.
        val bigmojis = mutableSetOf<BigmojiBobbleContent>()
        emojis.distinct().forEach { bigmojiMap[it.emoji]?.let { bigmojis.addAll(it) } }
        predictedEmojis.forEach { bigmojiMap[it.key]?.let { bigmojis.addAll(it) } }

        val scored = mutableListOf<BigmojiWithScore>()

        val userEmojis = mutableMapOf<String, EmojiWithScore>()
        emojis.forEach {
            userEmojis[it.emoji] = it
        }

        bigmojis.forEach {
            // The index is the input position of the content's first extracted emoji;
            // Int.MAX_VALUE when no input matches, which ranks it lowest under the "index" key.
            scored.add(BigmojiWithScore(calculateScore(it.bigmojiContentData.emoji, userEmojis, predictedEmojis), it, emojis.indexOfFirst { s -> TextUtil.extractEmojis(it.emoji.orEmpty()).getOrNull(0) == s.emoji }.let { idx -> if (idx == -1) Int.MAX_VALUE else idx }, supportedMimeTypes))
        }

        // Each input emoji that has no scored content with exactly that emoji string gets a
        // placeholder at the front of the list, scored as input score times 100, e.g. 0.37 gives
        // 37.
        emojis.forEach {
            if (scored.none { s -> s.bigmoji.emoji == it.emoji }) {
                scored.add(0, BigmojiWithScore((it.score * 100).toInt(), getDummyBigmoji(it.emoji), emojis.indexOf(it).let { idx -> if (idx == -1) Int.MAX_VALUE else idx }, supportedMimeTypes))
            }
        }
        return@withContext scored
    }

    /**
     * Builds new local collections and assigns the fields only after the whole response is
     * processed.
     */
    private suspend fun updateResponse(apiBigmoji: ApiBigmoji) = withContext(Dispatchers.Default) {
        val hashMap = mutableMapOf<String, MutableList<BigmojiBobbleContent>>()
        val brandedEmojis = mutableListOf<String>()
        val eventEmojis = mutableListOf<String>()
        // The list is emitted only after the maps below are swapped in, so a reader of allBigmojis
        // sees bigmojiMap matching the new list.
        val contents = (
            apiBigmoji.emojis.flatMap { bigmoji ->
                bigmoji.images.mapNotNull { bm ->
                    if (bm !is ApiEmojiImageOriginal) return@mapNotNull null
                    // Takes the first sound whose emoji list contains this bigmoji's full emoji
                    // string; its audio URLs are null when there is none.
                    val sound =
                        apiBigmoji.sounds.find { sound -> sound.emojis.contains(bigmoji.emoji) }
                    val bc = BigmojiBobbleContent(
                        BigmojiContentMapper.toBigmojiContentData(
                            bm,
                            bigmoji,
                            sound?.enlargeAudioURL,
                            sound?.sendAudioURL
                        ),
                        bm.imageId ?: -1
                    )
                    val emojis = TextUtil.extractEmojis(bigmoji.emoji)
                    if (bc.isBrandCampaign) {
                        brandedEmojis.addAll(emojis)
                    }
                    if (bc.isEvent) {
                        eventEmojis.addAll(emojis)
                    }
                    // Registers the content under every emoji extracted from its string, creating
                    // each list on first use.
                    emojis.forEach { emoji ->
                        val mutableList = hashMap[emoji] ?: mutableListOf()
                        if (!hashMap.contains(emoji)) {
                            hashMap[emoji] = mutableList
                        }
                        mutableList.add(bc)
                    }
                    bc
                }
            }
        )
        this@BigmojiSearchManager.brandedEmojis = brandedEmojis
        this@BigmojiSearchManager.eventEmojis = eventEmojis
        this@BigmojiSearchManager.bigmojiMap = hashMap
        bigmojiFlow.emit(contents)
    }

    /**
     * Read-only view of the contents flow, updated after bigmojiMap has been replaced.
     */
    val allBigmojis: StateFlow<List<BigmojiBobbleContent>>
        get() = bigmojiFlow

    suspend fun getBigmoji(
        emoji: String,
        supportedMimeTypes: List<String>,
        offlineMode: Boolean,
        showStaticContent: Boolean = false,
    ): BigmojiBobbleContent = withContext(Dispatchers.Default) {
        // Looks up by the key form used in updateResponse; a missing or empty entry yields the
        // placeholder.
        val bigmojis = bigmojiMap[emoji]
        if (bigmojis.isNullOrEmpty()) return@withContext getDummyBigmoji(emoji)
        // Auto-download content first; for each, try branded, then event, then the newest one
        for (autoDownload in arrayOf(true, false)) {
            // Requiring it.emoji == emoji excludes contents listed under this key only because
            // their emoji string contains it.
            val branded = bigmojis.firstOrNull { it.isBrandCampaign && it.emoji == emoji && it.bigmojiContentData.autoDownload == autoDownload }
            if (branded != null && isEligible(branded, supportedMimeTypes, offlineMode, showStaticContent)) {
                return@withContext branded
            }

            val event = bigmojis.firstOrNull { it.isEvent && it.emoji == emoji && it.bigmojiContentData.autoDownload == autoDownload }
            if (event != null && isEligible(event, supportedMimeTypes, offlineMode, showStaticContent)) {
                return@withContext event
            }

            // A null createdAt counts as 0, so dated contents win over undated ones.
            val latest = bigmojis.filter { it.emoji == emoji && it.bigmojiContentData.autoDownload == autoDownload }.maxByOrNull { it.createdAt ?: 0 }
            if (latest != null && isEligible(latest, supportedMimeTypes, offlineMode, showStaticContent)) {
                return@withContext latest
            }
        }
        // Reached when no candidate in either pass is eligible.
        return@withContext getDummyBigmoji(emoji)
    }

    suspend fun getBrandedAndEventEmojis(): List<String> = withContext(Dispatchers.Default) {
        // Branded emojis come first; an emoji in both lists appears twice.
        return@withContext brandedEmojis + eventEmojis
    }

    fun hasBigmojiDefinitions(): Boolean {
        return getBigmojis().isNotEmpty()
    }

    /**
     * Suspends until each repository flow yields its first value or completes, and applies each
     * non-null value in the same way as the collectors in init.
     */
    suspend fun init() {
        BigmojiRepository.instance.bigmojiFlow.firstOrNull()?.let { updateResponse(it) }
        BigmojiRepository.instance.emptyStateFlow.firstOrNull()?.let {
            runCatching {
                withContext(Dispatchers.IO) {
                    readPredictionMapFile(it)
                }?.let { predictionMap ->
                    predictionEmojiMap = predictionMap
                }
            }
        }
        BigmojiRepository.instance.sendUrlFlow.firstOrNull()?.let {
            typingComparator = SortOrderComparator(it)
        }
        BigmojiRepository.instance.urlFlow.firstOrNull()?.let {
            nonTypingComparator = SortOrderComparator(it)
        }
    }

    // Reads the emoji prediction map from a JSON file; unparsable content yields null
    private fun readPredictionMapFile(path: String): Map<String, Map<String, Float>>? {
        // readText is outside the try, so a missing or unreadable file throws to the caller; only
        // parse failures become null.
        val json = File(path).readText()
        val type = NestedFloatMapTypes.getType()
        return try {
            BobbleCoreSDK.moshi.adapter<Map<String, Map<String, Float>>>(type).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    fun isValidBigmojiMimeType(supportedMimeType: List<String>?): Boolean {
        // False for null or empty input; otherwise true when any requested type is one the content
        // adapter supports.
        if (supportedMimeType.isNullOrEmpty()) return false
        return BigmojiSDK.getBobbleContentAdapter().getSupportedMimeTypes()
            .intersect(supportedMimeType).isNotEmpty()
    }

    internal suspend fun search(emojis: List<EmojiWithScore>, supportedMimeTypes: List<String>, isTypingState: Boolean): List<BobbleContent> {
        return withContext(Dispatchers.Default) {
            val realEmojis = mutableSetOf<EmojiWithScore>()
            // Duplicate inputs are removed before scoring, so the same emoji is not counted twice.
            realEmojis.addAll(emojis.distinct())

            val matches = scoreBigmojis(realEmojis.toList(), supportedMimeTypes)
            // The comparator returns a positive value for the item that should rank higher, so the
            // descending view iterates best first. The TreeSet also drops any item that compares
            // as 0 to one already added.
            val treeSet = TreeSet(getComparator(isTypingState)).descendingSet()

            matches.forEach { match ->
                if (isEligible(match.bigmoji, supportedMimeTypes, false)) {
                    treeSet.add(match)
                }
            }

            emojis.forEach {
                val add = treeSet.filter { item -> item.bigmoji.emoji == it.emoji }
                // If some items of this emoji have a url for the supported mime types,
                // drop the last item that has none
                var withoutUrl: BigmojiWithScore? = null
                var hasUrl = false
                // Items come in ranked order, so withoutUrl ends as the lowest-ranked item of this
                // emoji that lacks a URL.
                for (item in add) {
                    if (item.bigmoji.getUrlForMimeTypes(supportedMimeTypes) == null) {
                        withoutUrl = item
                    } else {
                        hasUrl = true
                    }
                }
                if (withoutUrl != null && hasUrl) {
                    treeSet.remove(withoutUrl)
                }
            }

            if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("EmojiView", treeSet.joinToString("\n"), null))
            // Returns contents in descending comparator order.
            treeSet.map { it.bigmoji }
        }
    }

    private fun getComparator(isTypingState: Boolean): SortOrderComparator {
        return if (isTypingState) typingComparator
        else nonTypingComparator
    }

    /**
     * Walks sortList in order, and the first key on which the two items differ decides; a positive
     * result means o1 ranks higher. Unknown keys are ignored. When every key ties, the contents'
     * hash codes break the tie.
     */
    private class SortOrderComparator(private val sortList: List<String>) :
        Comparator<BigmojiWithScore> {
        override fun compare(
            o1: BigmojiWithScore,
            o2: BigmojiWithScore
        ): Int {
            if (o1 == o2) {
                return 0
            }

            for (s in sortList) {
                when (s) {
                    "brand" -> {
                        if (o1.bigmoji.isBrandCampaign && !o2.bigmoji.isBrandCampaign) return 1
                        if (!o1.bigmoji.isBrandCampaign && o2.bigmoji.isBrandCampaign) return -1
                    }
                    "event" -> {
                        if (o1.bigmoji.isEvent && !o2.bigmoji.isEvent) return 1
                        if (!o1.bigmoji.isEvent && o2.bigmoji.isEvent) return -1
                    }
                    "combo" -> {
                        if (o1.bigmoji.isCombo && !o2.bigmoji.isCombo) return 1
                        if (!o1.bigmoji.isCombo && o2.bigmoji.isCombo) return -1
                    }
                    "createdAt" -> {
                        if ((o1.bigmoji.createdAt ?: 0) > (o2.bigmoji.createdAt ?: 0)) return 1
                        if ((o1.bigmoji.createdAt ?: 0) < (o2.bigmoji.createdAt ?: 0)) return -1
                    }
                    "updatedAt" -> {
                        if ((o1.bigmoji.updatedAt ?: 0) > (o2.bigmoji.updatedAt ?: 0)) return 1
                        if ((o1.bigmoji.updatedAt ?: 0) < (o2.bigmoji.updatedAt ?: 0)) return -1
                    }
                    "score" -> {
                        if (o1.score > o2.score) return 1
                        if (o1.score < o2.score) return -1
                    }
                    "index" -> {
                        // A smaller index ranks higher, so a match for the first input emoji
                        // (index 0) beats one for the third (index 2).
                        if (o1.index < o2.index) return 1
                        if (o1.index > o2.index) return -1
                    }
                }
            }

            return o1.bigmoji.hashCode().compareTo(o2.bigmoji.hashCode())
        }
    }

    /**
     * Equality and hash depend only on the content's emoji string and its URL for the given mime
     * types, not on score or index. Two contents with the same emoji and the same URL are
     * therefore treated as the same item.
     */
    class BigmojiWithScore(
        val score: Int,
        val bigmoji: BigmojiBobbleContent,
        val index: Int,
        private val supportedMimeTypes: List<String>,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BigmojiWithScore

            if (other.bigmoji.bigmojiContentData.emoji != bigmoji.bigmojiContentData.emoji) return false
            return other.bigmoji.getUrlForMimeTypes(supportedMimeTypes) == bigmoji.getUrlForMimeTypes(supportedMimeTypes)
        }

        override fun hashCode(): Int {
            // Combines the emoji hash with the URL hash, using 0 when there is no URL, so it stays
            // consistent with equals.
            return bigmoji.bigmojiContentData.emoji.hashCode() * 31 + (bigmoji.getUrlForMimeTypes(supportedMimeTypes)?.hashCode() ?: 0)
        }

        override fun toString(): String {
            // Produces a comma-separated summary for the search log: image id, emoji, brand,
            // event, combo, createdAt, index and score.
            return "${bigmoji.bigmojiContentData.imageId}, " +
                    "${bigmoji.emoji}, " +
                    "${if (bigmoji.isBrandCampaign) "branded" else "non-branded"}, " +
                    "${if (bigmoji.isEvent) "event" else "non-event"}, " +
                    "${if (bigmoji.isCombo) "combo" else "solo"}, " +
                    "${bigmoji.createdAt}, " +
                    "$index, " +
                    "$score"
        }
    }
}
