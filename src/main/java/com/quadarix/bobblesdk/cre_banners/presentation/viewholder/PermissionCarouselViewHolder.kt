/*
 * Binds a carousel banner whose entries are permission-grant and generic actions. Each bind resets
 * the impression tracker and installs a callback that logs a "viewed" event once per carousel id.
 * Whether the id has been seen is decided by the passed `getImpression` and `putImpression`.
 * Unlike the heads variant, the event omits head-count and contact-sync fields. Click events
 * additionally carry the entry's permission name. The adapter list is rebuilt from the carousel's
 * items on every bind, always led by an `EmptyAction`.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding3
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.getCarouselTag
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils.getDeeplinkId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PermissionCarouselViewHolder(
    binding: CarouselBannerBinding3,
    isImpressionSet: (Int) -> Boolean?,
    putImpression: (Int) -> Unit
) : BaseBannerViewHolder(binding) {

    /**
     * One adapter per holder, reused across binds; each bind overwrites its callbacks, `compact`
     * flag and list.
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
            // Cleared on each bind because the recycled holder may still track the previously
            // bound item.
            reset()
            onImpression = {
                // Log the banner view only once per banner id
                if (getImpression.invoke(item.carousel.id) != true) {
                    // Marked before launching, so an impression that fires again during logging
                    // does not log twice.
                    putImpression.invoke(item.carousel.id)
                    BobbleCoreSDK.applicationScope.launch {
                        // `deepLinkId` picks the keyboard deeplink when compact and the app one
                        // otherwise, using "" when none is found. Only impression trackers are
                        // attached, not click trackers.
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
                                impressionTrackers = item.carousel.background.trackers?.impression
                            )
                        )
                    }
                }
            }
        }

        with(binding) {
            carousel.load(item.carousel)
            // The old list is cleared before reconfiguring, so entries from the previously bound
            // carousel do not stay visible until the new list is submitted below.
            adapter.submitList(null)

            (carousel.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = item.carousel.aspectRatio.toString()
            // Besides the ids, CTA and trackers, the event forwards `permissionName` so a grant
            // click can identify which permission it concerns.
            adapter.clickListener = { deeplink, data ->
                openDeeplink(
                    deeplink,
                    CarouselEvents(
                        bannerId = item.carousel.id.toString(),
                        itemId = data.itemId,
                        storyId = data.storyId,
                        ctaType = data.ctaType,
                        permissionName = data.permissionName,
                        clickTrackers = data.clickTrackers,
                        impressionTrackers = data.impressionTrackers
                    )
                )
            }


            // Retry reopens the background deeplink for the current mode, or "" if it is missing,
            // tagged `ctaType` "background".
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
            // Only `compact` is set here; the adapter's coroutine scope and impressions map are
            // not assigned by this holder.
            adapter.compact = compact
            val items = mutableListOf<BannerAction>()
            // The leading `EmptyAction` keeps the list non-empty even when no item type matches.
            items.add(BannerAction.EmptyAction)
            item.carousel.items.forEach {
                // Types other than the two below are dropped. For example, item types
                // [grant_permission, video, generic] produce [EmptyAction, GrantPermissionAction,
                // GenericAction].
                when (it.type) {
                    "grant_permission" -> {
                        items.add(BannerAction.GrantPermissionAction(it))
                    }
                    "generic" -> {
                        items.add(BannerAction.GenericAction(it))
                    }
                }
            }
            adapter.submitList(items)
            // The adapter is attached after its list is submitted and its callbacks are set.
            carousel.setAdapter(adapter)
        }
    }
}
