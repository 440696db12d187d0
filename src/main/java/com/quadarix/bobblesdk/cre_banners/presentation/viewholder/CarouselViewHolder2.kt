package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.BannerAdapter
import com.quadarix.bobblesdk.cre_banners.presentation.checkPermission
import com.quadarix.bobblesdk.cre_banners.presentation.getCarouselTag
import com.quadarix.bobblesdk.cre_banners.presentation.getDeeplinkId
import com.quadarix.bobblesdk.cre_banners.presentation.getHeadCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarouselViewHolder2(
    binding: CarouselBannerBinding,
    isImpressionSet: (Int) -> Boolean?,
    putImpression: (Int) -> Unit
) : BaseBannerViewHolder(binding) {

    private val adapter = BannerAdapter(isImpressionSet, putImpression)

    override fun bind(
        item: CarouselItem,
        compact: Boolean,
        openDeeplink: (String, CarouselEvents) -> Unit,
        getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit,
        coroutineScope: CoroutineScope
    ) {
        val binding = this.binding as CarouselBannerBinding
        binding.impressionTracker.run {
            reset()
            setOnImpression {
                // Log the banner view only once per banner id
                if (getImpression.invoke(item.item.id) != true) {
                    // The id is marked before launching, so a repeated impression callback cannot
                    // queue a second log for this banner.
                    putImpression.invoke(item.item.id)
                    BobbleCoreSDK.applicationScope.launch {
                        // Both lookups run inside the coroutine on the application scope, not in
                        // the bind call.
                        val headCount: Int? = headCount
                        val contactsPermissionGranted: Boolean? =
                            checkPermission(
                                BobbleCoreSDK.applicationContext,
                                "contacts"
                            )
                        ContentBannerEvents().logBannerViewed(
                            ContentBannersEventsData(
                                isKeyboard = compact,
                                bannerType = "carousel",
                                bannerId = item.item.id.toString(),
                                deeplinkId = if (compact) getDeeplinkId(
                                    item.item.background.deeplink,
                                    true
                                ) ?: "" else getDeeplinkId(item.item.background.deeplink, false)
                                    ?: "",
                                carouselScreenType = getCarouselTag(compact),
                                headCount = if (headCount == 0) "0" else "1",
                                isContactsPermission = if (contactsPermissionGranted == false) "0" else "1",
                                clickTracker = item.item.background.trackers?.click,
                                impressionTracker = item.item.background.trackers?.impression
                            )
                        )
                    }
                }
            }
        }

        with(binding) {
            carousel.load(item.item)
            (carousel.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = item.item.aspectRatio.toString()
            // Unlike the permission carousel, this click event carries no permissionName.
            adapter.clickListener = { deeplink, data ->
                openDeeplink(
                    deeplink,
                    CarouselEvents(
                        bannerId = item.item.id.toString(),
                        itemId = data.itemId,
                        storyId = data.storyId,
                        ctaType = data.ctaType,
                        clickTrackers = data.clickTrackers,
                        impressionTrackers = data.impressionTrackers
                    )
                )
            }

            // Retry uses the background deeplink for the current mode, or "" if it is absent, and
            // reports ctaType "background".
            adapter.retryAction = {
                openDeeplink.invoke(
                    if (compact) (item.item.background.deeplink?.keyboard ?: "") else (item.item.background.deeplink?.app
                        ?: ""),
                    CarouselEvents(
                        bannerId = item.item.id.toString(),
                        ctaType = "background",
                        clickTrackers = item.item.background.trackers?.click,
                        impressionTrackers = item.item.background.trackers?.impression
                    )
                )
            }
            adapter.compact = compact
            // The adapter receives the scope passed to bind, replaced on every bind.
            adapter.coroutineScope = coroutineScope
            // The map is keyed by item type. When two items share a type, the later one replaces
            // the earlier. For example, types a, b, a keep the second a.
            adapter.impressions = HashMap<String, Item>().apply {
                item.item.items.forEach {
                    put(it.type, it)
                }
            }
            // A new list is submitted only for CarouselItemHeads, and it holds the contacts, not
            // the banner items.
            if (item is CarouselItem.CarouselItemHeads) {
                val contacts = mutableListOf<Any>()
                item.contacts.forEach {
                    contacts.add(it)
                }
                adapter.submitList(contacts)
            }
            carousel.setAdapter(adapter)
        }
    }
}
