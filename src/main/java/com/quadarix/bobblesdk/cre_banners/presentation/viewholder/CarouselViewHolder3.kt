package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding3
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.GeneralBannerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarouselViewHolder3(
    binding: CarouselBannerBinding3,
    isImpressionSet: (Int) -> Boolean?,
    putImpression: (Int) -> Unit,
) : BaseBannerViewHolder(binding) {
    private val adapter = GeneralBannerAdapter(isImpressionSet, putImpression)
    override fun bind(
        item: CarouselItem,
        isCompact: Boolean,
        openDeeplink: (String, CarouselEvents) -> Unit,
        getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit,
        scope: CoroutineScope
    ) {
        (binding as CarouselBannerBinding3).apply {
            c.reset()
            c.setOnImpression {
                // Log the banner view only once per banner id
                if (getImpression.invoke(item.item.id) != true) {
                    // Recording the impression before launching the log stops a repeated callback
                    // from logging the same banner twice; a null lookup counts as not yet seen.
                    putImpression.invoke(item.item.id)

                    // Logging runs on the application scope rather than the passed scope, so it
                    // does not follow that scope's cancellation.
                    BobbleCoreSDK.applicationScope.launch {
                        ContentBannerEvents().logBannerViewed(
                            ContentBannersEventsData(
                                isKeyboardView = isCompact,
                                bannerNature = "carousel",
                                bannerId = item.item.id.toString(),
                                deepLinkId = CarouselUtils.getDeeplinkId(
                                    item.item.background.deeplink,
                                    isCompact
                                ) ?: "",
                                screenName = CarouselUtils.getCarouselTag(isCompact),
                                impressionTrackers = item.item.background.trackers?.impression
                            )
                        )
                    }

                }
            }
            b.load(item.item)
            val layoutParams = b.layoutParams
            // The ratio is applied only for ConstraintLayout params; an aspectRatio of 1.5 becomes
            // "1.5".
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams.dimensionRatio =
                item.item.aspectRatio.toString()
            // The adapter is reused across binds, so every callback is replaced here to capture
            // the current item.
            adapter.setClickListener { url, data ->
                openDeeplink.invoke(
                    url,
                    CarouselEvents(item.item.id.toString(), data.itemId, data.storyId, data.ctaType)
                )
            }
            adapter.setRetryAction {
                // The keyboard deeplink is used in compact mode, the app one otherwise; a missing
                // link becomes an empty string.
                val deeplink = if (isCompact) {
                    (item.item.background.deeplink?.keyboard ?: "")
                } else {
                    (item.item.background.deeplink?.app ?: "")
                }
                openDeeplink.invoke(
                    deeplink,
                    CarouselEvents(
                        item.item.id.toString(),
                        ctaType = "background",
                        clickTrackers = item.item.background.trackers?.click,
                        impressionTrackers = item.item.background.trackers?.impression
                    )
                )
            }
            adapter.setCompact(isCompact)
            val storyHashMap = HashMap<String, Item>()
            // Keyed by type, so when two items share a type the later one wins.
            item.item.items.forEach {
                storyHashMap[it.type] = it
            }
            adapter.setImpressions(storyHashMap)
            // Only the stories variant submits a list.
            when (item) {
                is CarouselItem.CarouselItemStories -> {
                    adapter.submitList(item.stories)
                }
            }
            b.adapter = adapter
        }

    }


}
