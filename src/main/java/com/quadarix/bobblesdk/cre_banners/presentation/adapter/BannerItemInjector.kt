/*
 * Turns the stored carousel map into at most one banner item per category for a vertically
 * scrolling list. getItems sets the placement and content-type filter, and buildCarousels reads
 * them, so they must be set before it runs. buildCarousels drops carousels that fail those filters
 * and wraps each survivor in a CarouselItem, fetching story or contact suggestions or checking
 * permissions for the special types. getItems then starts two flow collectors that ask the
 * callback to refresh, and deals carousels to categories in turn unless a category names a
 * preferred id.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryContentModule
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.bus.PermissionFlow
import com.quadarix.bobblesdk.core.enums.PermissionState
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.domain.usecase.ContactSuggestionUseCase
import com.quadarix.bobblesdk.cre_banners.domain.usecase.StorySuggestionUseCase
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.OtfCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.SearchCategory
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Stateful [ItemInjector] for carousel banners.
 *
 * Banners need pre-processing before injection: filtering by placement and content type,
 * checking permissions, generating suggestion lists for stories/heads.
 *
 * Lifecycle:
 *   1. **init** – store raw banner data
 *   2. **getItems(categories)** – filter & process banner data, observe flows, return grouped
 *      items to inject
 *   3. **getComparison()** – return diff callback
 *   4. **getAdapter()** – return view creation/binding logic
 */
class BannerItemInjector(
    private val bannersData: Map<Int, Carousel>,
    private val config: InjectorConfig,
    private val openDeeplink: (String, CarouselEvents) -> Unit,
) : ItemInjector() {

    /**
     * A null scope turns off both flow observers; isKeyboard picks the placement string and is
     * passed to the contact suggestion lookup.
     */
    class InjectorConfig(
        val scope: CoroutineScope?,          // for flow observation (refresh on permission change / banner refresh)
        val isKeyboard: Boolean,             // placement-based filtering
        val contentType: String?,            // content type filter
    )

    /**
     * Cursor into the ordered carousel key list for handing out carousels in turn; reset to 0 on
     * every getItems call that builds carousels.
     */
    private var carouselIndex = 0
    private var placement: String = "keyboard"
    /**
     * Null means buildCarousels applies no content-type filter; it is only ever assigned from
     * config.contentType.
     */
    private var contentTypeFilter: String? = null
    /**
     * Held so that repeated getItems calls do not start a second collector while one is still
     * active.
     */
    private var permissionJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Builds a new BannerAdapter2 on each read.
     */
    override val adapter: ItemInjectorAdapter get() {
        return BannerAdapter2(config, openDeeplink)
    }

    override val comparison: VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.AddOnItem> get() {
        return BannerDiffCallback()
    }

    /**
     * Example: keys [5, 9] and categories A, B, C with no preferred ids give A→{-1→5}, B→{-1→9},
     * C→{-1→5}. Recent, OTF and search categories get no entry.
     */
    override suspend fun getItems(categories: List<CreCategory>): Map<VsCategoryId, Map<Int, Any>> {
        // ── Processing phase: build suggestion maps, observe flows, store in SDK ──

        ContentBannersSdk.storiesRenderingContext =
            (ContentCoreSDK.getContentModule(StoryContentModule::class.java) as? BobbleContentModule)
                ?.newContentRenderingInstance()

        // Must run before buildCarousels, which filters on placement.
        placement = if (config.isKeyboard) "keyboard" else "app"
        config.contentType?.let { contentTypeFilter = it }

        val result = mutableMapOf<VsCategoryId, Map<Int, Any>>()
        val banners = bannersData
        // Empty input returns an empty map without building carousels or starting observers.
        if (banners.isEmpty()) return result
        val carousels = buildCarousels(banners)
        if (carousels.isNotEmpty()) {
            carouselIndex = 0
            // mapKeys is used only to collect the keys. The map comes from mutableMapOf, so their
            // order is the insertion order of bannersData.
            val keys = mutableListOf<Int>()
            carousels.mapKeys {
                keys.add(it.key)
            }
            val size = keys.size
            try {
                // Started on a call that yields carousels unless already running. A failure here must not stop the
                // grouping below.
                observePermissionChanges()
                observeRefreshBanners()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // ── Grouping phase: assign carousel to each category ──

            for (it in categories) {
                if (it is RecentCategory || it is OtfCategory || it is SearchCategory) {
                    continue
                }
                val categoryId = it.id.toVSCategoryId()
                // The cursor moves on even when the category uses its preferred id, so that
                // category still takes up a slot in the rotation.
                result[categoryId] = preferredCarouselFor(it, carousels, keys)
                // Wraps around: with size 3 the cursor goes 0, 1, 2, 0.
                if (carouselIndex == size - 1) {
                    carouselIndex = 0
                } else {
                    carouselIndex++
                }
            }
        }
        // ── Result: map of categoryId → { -1 → carousel item } ──
        return result
    }

    /**
     * Wraps the chosen carousel under key -1. A preferred id that was filtered out yields an empty
     * map and does not fall back to the rotation.
     */
    private fun preferredCarouselFor(
        category: CreCategory, carousels: Map<Int, CarouselItem>, carouselIds: List<Int>,
    ): Map<Int, CarouselItem> {
        return if (category.preferredCarouselId != -1) {
            carousels[category.preferredCarouselId]?.let {
                mapOf(-1 to it)
            } ?: emptyMap()
        } else {
            carousels[carouselIds[carouselIndex]]?.let {
                mapOf(-1 to it)
            } ?: emptyMap()
        }
    }

    /**
     * Iterates in bannersData order. A carousel is skipped when its placements lack the current
     * placement. It is also skipped when a filter is set and its non-null contentTypes lack that
     * filter; null contentTypes pass any filter.
     */
    private suspend fun buildCarousels(carousels: Map<Int, Carousel>): HashMap<Int, CarouselItem> {
        val carouselItemMap = mutableMapOf<Int, CarouselItem>()
        carousels.forEach { (k, v) ->
            if (!v.placements.contains(placement)) return@forEach
            contentTypeFilter?.let { filter ->
                val contentTypes = v.contentTypes
                if (contentTypes != null && !contentTypes.contains(filter)) return@forEach
            }

            when (v.type) {
                "sotd" -> {
                    // Added only when the suggestion list is non-null and non-empty, so an empty
                    // result drops the carousel.
                    StorySuggestionUseCase()
                        .getStorySuggestions()
                        ?.takeIf { it.isNotEmpty() }?.let { storyUsers ->
                            carouselItemMap[k] = CarouselItem.CarouselItemStories(v, storyUsers)
                        }
                    return@forEach
                }

                "heads" -> {
                    ContactSuggestionUseCase.loadHeadSuggestions()
                    // The cap comes from the first item of type "invite", or 10 when there is
                    // none. The heads carousel is added even if the suggestion list comes back
                    // empty.
                    val maxCount = v.items.firstOrNull { item ->
                        item.type == "invite"
                    }?.maxCount ?: 10
                    val suggestionList = ContactSuggestionUseCase.getSuggestionList(
                        maxCount,
                        config.isKeyboard,
                    )
                    carouselItemMap[k] = CarouselItem.CarouselItemHeads(v, suggestionList)
                    return@forEach
                }

                "permissions" -> {
                    // Kept only if at least one item still lacks its permission, and then reduced
                    // to those items.
                    val carousel = checkPermission(v)
                    carousel?.let { carouselItemMap[k] = CarouselItem.CarouselItemGeneral(it); return@forEach }
                    return@forEach
                }

                else -> {
                    carouselItemMap[k] = CarouselItem.CarouselItemGeneral(v)
                }
            }
        }
        // The cast holds because mutableMapOf returns a LinkedHashMap, which is a HashMap.
        return carouselItemMap as HashMap<Int, CarouselItem>
    }

    /** Returns a copy of [carousel] holding only the items whose permission is not granted, or null if none. */
    private fun checkPermission(carousel: Carousel): Carousel? {
        // Builds a new Carousel with the same fields but only the items that lack permission;
        // returns null when every item is granted.
        val carouselItems = mutableListOf<Item>()
        try {
            for (item in carousel.items) {
                val hasGranted =
                    CarouselUtils.checkPermission(BobbleCoreSDK.applicationContext, item.additionalDetails.permissionName)
                // Only an explicit false keeps the item.
                if (hasGranted == false) carouselItems.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (carouselItems.isEmpty()) return null
        return Carousel(
            carousel.background,
            carousel.id,
            carouselItems,
            carousel.type,
            carousel.aspectRatio,
            carousel.placements,
            carousel.contentTypes,
        )
    }

    /**
     * Collects permission events in config.scope. Only ACCEPTED states call the injector's
     * callback to refresh, which leads to getItems running again.
     */
    private fun observePermissionChanges() {
        val scope = config.scope ?: return
        // Stops duplicate collectors when getItems is called repeatedly.
        if (permissionJob?.isActive == true) return
        permissionJob = scope.launch {
            try {
                PermissionFlow.events.collect {
                    if (it.second == PermissionState.ACCEPTED) {
                        callback?.onRefresh()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same pattern as the permission observer, but triggered by true values on the SDK's refresh
     * flow; false values are ignored.
     */
    private fun observeRefreshBanners() {
        val scope = config.scope ?: return
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch {
            try {
                ContentBannersSdk.refreshBannersFlow.collect {
                    if (it) {
                        callback?.onRefresh()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Identity is the carousel id. Content equality depends on the variant: contacts for heads,
     * stories for story carousels, the item list for general ones.
     */
    class BannerDiffCallback : VerticalScrollingItemCallback.ComparisonItemCallback<VsListItem.AddOnItem>() {
        override fun areItemsSame(oldItem: VsListItem.AddOnItem, newItem: VsListItem.AddOnItem): Boolean {
            // Two add-ons that are not CarouselItems both yield null and so count as the same
            // item.
            return (oldItem.addOn as? CarouselItem)?.carousel?.id == (newItem.addOn as? CarouselItem)?.carousel?.id
        }

        override fun areContentsTheSame(oldItem: VsListItem.AddOnItem, newItem: VsListItem.AddOnItem): Boolean {
            return when {
                oldItem.addOn is CarouselItem.CarouselItemHeads && newItem.addOn is CarouselItem.CarouselItemHeads -> {
                    oldItem.addOn.contacts ==
                        newItem.addOn.contacts
                }

                oldItem.addOn is CarouselItem.CarouselItemStories && newItem.addOn is CarouselItem.CarouselItemStories -> {
                    oldItem.addOn.stories ==
                        newItem.addOn.stories
                }

                // Permission carousels are wrapped as general items, so an item newly granted
                // permission drops out of items and marks the contents as changed.
                oldItem.addOn is CarouselItem.CarouselItemGeneral && newItem.addOn is CarouselItem.CarouselItemGeneral -> {
                    oldItem.addOn.carousel.items ==
                        newItem.addOn.carousel.items
                }

                else -> oldItem == newItem
            }
        }
    }
}
