/*
 * Picks at most one promotional banner from the stored content panel banner list and places it in
 * the second category of the vertical scrolling panel. Each getItems call counts the user's FNF
 * and SELF heads, picks a banner by rotating on keyboard session count, and skips past head
 * creation or meme chat banners the user no longer needs. The chosen banner is wrapped as a
 * MintBanner of type 1, which BannerAdapter binds with the head creation and meme chat actions
 * from the shared BannerConfig. bannerCount is set in getItems and then read by both the selection
 * code and the refresh coroutine.
 */
package app.verticalscroll

import com.lorlemex.keyboard.model.ContentPanelBanners
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.preferences.StickerPrefs
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BannerInjector(
    private val scope: CoroutineScope,
    private val config: BannerConfig,
) : ItemInjector() {

    /**
     * Set on the first getItems call and never cleared here, so each injector launches at most one
     * refresh.
     */
    private var refreshJob: Job? = null
    val headManager = BobbleHeadSDK.getHeadManager()
    /**
     * 1 if the user has at least one FNF or SELF head, else 0; it decides whether head creation
     * banners are skipped.
     */
    private var bannerCount = 0

    /**
     * The banner list is read from StickerPrefs only on first access, so later changes to the
     * stored list are not seen by this injector.
     */
    private val bannersLazy = lazy(BannerListSupplier())
    private val bannerList: List<ContentPanelBanners>?
        get() = bannersLazy.value

    override suspend fun getItems(categories: List<CreCategory>): Map<VsCategoryId, Map<Int, Any>> = coroutineScope {
        val categoryCountMap = LinkedHashMap<VsCategoryId, Map<Int, Any>>()

        // blockingFirst waits on the head count stream inside the coroutine, and the !! throws if
        // the count is null.
        val headCount = headManager.getBobbleHeadsCount(
            BobbleHeadManager.Config().withHeadCategories(HeadCategory.FNF, HeadCategory.SELF)
        ).blockingFirst()!!

        bannerCount = if (headCount > 0) 1 else 0

        val banner = loadBannerItem()
        scheduleRefresh()
        categories.forEachIndexed { index, category ->
            if (category is RecentCategory) {
                return@forEachIndexed
            }
            // Only index 1 gets a banner, under its category id with key -1. If that category is a
            // RecentCategory, no banner is placed at all.
            when (index) {
                1 -> {
                    banner?.let { b ->
                        categoryCountMap[category.id.toVSCategoryId()] = mapOf(-1 to b)
                    }
                }
            }
        }
        categoryCountMap
    }

    override val comparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.AddOnItem>
        /**
         * A new diff callback is built on every access and cast unchecked to the AddOnItem type
         * the SDK expects.
         */
        @Suppress("UNCHECKED_CAST")
        get() = SuggestionDiffCallback() as VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.AddOnItem>

    override val adapter: ItemInjectorAdapter
        get() = BannerAdapter(config)

    private fun scheduleRefresh() {
        refreshJob?.let {
            return
        }
        refreshJob = scope.launch {
            // bannerCount is read when the coroutine runs, so the refresh fires only if getItems
            // found at least one head.
            if (bannerCount > 0) callback?.onRefresh()
        }
    }

    private suspend fun loadBannerItem(): MintBanner? {
        if (!config.enabled) {
            return null
        }
        val bannerL = bannerList ?: return null
        if (bannerL.size <= 0) return null
        return try {
            withContext(Dispatchers.IO) {
                // Rotate through the banners by keyboard session count
                val bannerIndex = AppPrefs.getInstance().getKeyboardSessions() % bannerL.size
                // The range runs to size inclusive, but only the pass where i equals bannerIndex
                // does anything.
                for (i in 0..bannerL.size) {
                    if (bannerIndex < bannerL.size && i == bannerIndex) {
                        val banner = bannerL[i]
                        // A user who already has heads doesn't need the head creation banner, so
                        // the next banner is tried instead.
                        if (banner.type == "headCreation" && bannerCount > 0) {
                            val nextBanner = getNextBannerDetailIfConditionSatisfied(i,bannerCount )
                            return@withContext nextBanner
                        }
                        if (banner.type== "memeChat" && StickerPrefs.getInstance().isMemeChatVisited == true) {
                            val nextBanner = getNextBannerDetailIfConditionSatisfied(i, bannerCount)
                            return@withContext nextBanner
                        }
                        return@withContext banner
                    }
                }
                return@withContext null
            }.let {
                // A null pick makes this cast throw, and the catch below turns that into a null
                // result.
                MintBanner(it as ContentPanelBanners, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getNextBannerDetailIfConditionSatisfied(
        index: Int,
        bannerCount: Int
    ): ContentPanelBanners? {
        val nextBannerDetail: ContentPanelBanners
        // Wraps to the start, so with 3 banners and index 2 the banner at index 0 is checked. With
        // a single banner it checks the same banner again.
        if (index + 1 < bannerList!!.size) {
            nextBannerDetail = bannerList!![index + 1]
        } else
            nextBannerDetail = bannerList!![0]
        var isNextBannerDetailOk = false
        // Only one step ahead is checked. Types other than headCreation and memeChat are never
        // accepted here, so the method returns null for them.
        when (nextBannerDetail.type) {
            "headCreation" -> {
                // bannerCount must be 0 (no heads) for a head creation banner to be accepted.
                if (bannerCount <= 0)
                    isNextBannerDetailOk = true
            }

            "memeChat" -> {
                // The meme chat banner is accepted only until the user has visited meme chat.
                if (!StickerPrefs.getInstance().isMemeChatVisited)
                    isNextBannerDetailOk = true
            }
        }
        return if (isNextBannerDetailOk)
            nextBannerDetail
        else
            null
    }

    /**
     * Both click actions are nullable, and when enabled is false getItems places no banner.
     */
    class BannerConfig(
        val headCreationAction: ((String) -> Unit)?,
        val enabled: Boolean,
        val memeChatAction: ((String) -> Unit)?,
    )

    private class BannerListSupplier : () -> List<ContentPanelBanners>? {
        override fun invoke(): List<ContentPanelBanners>? {
            @Suppress("UNCHECKED_CAST")
            return StickerPrefs.getInstance().contentPanelBanners as List<ContentPanelBanners>?
        }
    }
}
