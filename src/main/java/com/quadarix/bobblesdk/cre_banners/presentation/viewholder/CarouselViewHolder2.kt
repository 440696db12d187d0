/*
 * Binds a carousel banner item into its view. Each bind resets the impression tracker and installs
 * a callback that logs a "viewed" analytics event. The callback logs only when `getImpression`
 * does not report the carousel id as already seen, and it marks the id through `putImpression`.
 * The bind then loads the carousel, applies its aspect ratio, and configures one reused
 * `BannerAdapter`. The adapter's click and retry callbacks both end in `openDeeplink`, carrying a
 * `CarouselEvents` built around the carousel id. Contacts are submitted to the adapter only when
 * the item is a `CarouselItemHeads`.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding3
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.checkPermission
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.getCarouselTag
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.getDeeplinkId
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.getHeadCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarouselViewHolder2(
    binding: CarouselBannerBinding3,
    isImpressionSet: (Int) -> Boolean?,
    putImpression: (Int) -> Unit
) : BaseBannerViewHolder(binding) {

    /**
     * The holder creates one adapter and reuses it across binds, so every bind overwrites its
     * callbacks and settings instead of building a new adapter.
     */
    private val adapter = BannerAdapter(isImpressionSet, putImpression)

    override fun bind(
        item: CarouselItem,
        compact: Boolean,
        openDeeplink: (String, CarouselEvents) -> Unit,
        getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit,
        coroutineScope: CoroutineScope
    ) {
        val binding = this.binding as CarouselBannerBinding3
        binding.impressionTracker.run {
            // The holder is recycled across items, so the tracker is reset before this item's
            // callback replaces the previous one.
            reset()
            onImpression = {
                // Log the banner view only once per banner id
                if (getImpression.invoke(item.carousel.id) != true) {
                    // The id is marked before the coroutine launches, so a repeated impression
                    // that arrives while logging is still running finds it set and is skipped.
                    putImpression.invoke(item.carousel.id)
                    // Logging runs in the application-wide scope, not the `coroutineScope` passed
                    // to `bind`, and the head count and permission lookups happen inside this
                    // coroutine.
                    BobbleCoreSDK.applicationScope.launch {
                        val headCount: Int? = getHeadCount()
                        val contactsPermissionGranted: Boolean? =
                            checkPermission(
                                BobbleCoreSDK.applicationContext,
                                "contacts"
                            )
                        // `deepLinkId` uses the keyboard variant when compact and the app variant
                        // otherwise, falling back to "" on null. `isHeadcreated` is "0" only for a
                        // count of exactly 0, so a null count gives "1". Likewise `isContactsync`
                        // is "0" only for an explicit false.
                        ContentBannerEvents().logBannerViewed(
                            ContentBannersEventsData(
                                isKeyboardView = compact,
                                bannerNature = "carousel",
                                bannerId = item.carousel.id.toString(),
                                deepLinkId = if (compact) getDeeplinkId(
                                    item.carousel.background.deeplink,
                                    true
                                ) ?: "" else getDeeplinkId(item.carousel.background.deeplink, false)
                                    ?: "",
                                screenName = getCarouselTag(compact),
                                isHeadcreated = if (headCount == 0) "0" else "1",
                                isContactsync = if (contactsPermissionGranted == false) "0" else "1",
                                clickTrackers = item.carousel.background.trackers?.click,
                                impressionTrackers = item.carousel.background.trackers?.impression
                            )
                        )
                    }
                }
            }
        }

        with(binding) {
            carousel.load(item.carousel)
            (carousel.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = item.carousel.aspectRatio.toString()
            // Click events combine the carousel id with the clicked entry's own item, story, CTA
            // and tracker data.
            adapter.clickListener = { deeplink, data ->
                openDeeplink(
                    deeplink,
                    CarouselEvents(
                        bannerId = item.carousel.id.toString(),
                        itemId = data.itemId,
                        storyId = data.storyId,
                        ctaType = data.ctaType,
                        clickTrackers = data.clickTrackers,
                        impressionTrackers = data.impressionTrackers
                    )
                )
            }

            // Retry opens the background deeplink, keyboard when compact and app otherwise, or ""
            // if missing, and reports it with `ctaType` "background" and the background trackers.
            adapter.retryAction = {
                openDeeplink.invoke(
                    if (compact) (item.carousel.background.deeplink?.keyboard ?: "") else (item.carousel.background.deeplink?.app
                        ?: ""),
                    CarouselEvents(
                        bannerId = item.carousel.id.toString(),
                        ctaType = "background",
                        clickTrackers = item.carousel.background.trackers?.click,
                        impressionTrackers = item.carousel.background.trackers?.impression
                    )
                )
            }
            adapter.compact = compact
            adapter.coroutineScope = coroutineScope
            // The map is keyed by item type, so when two items share a type the later one
            // overwrites the earlier.
            adapter.impressions = HashMap<String, Item>().apply {
                item.carousel.items.forEach {
                    put(it.type, it)
                }
            }
            // Only heads items submit a list; for other items the adapter keeps whatever list it
            // held from the previous bind.
            if (item is CarouselItem.CarouselItemHeads) {
                val contacts = mutableListOf<BannerAction>()
                item.contacts.forEach {
                    // Each contact is cast to `BannerAction` so the list matches the adapter's
                    // element type.
                    contacts.add(it as BannerAction)
                }
                adapter.submitList(contacts)
            }
            // The adapter is attached only after all of its properties have been set for this
            // item.
            carousel.setAdapter(adapter)
        }
    }
}
