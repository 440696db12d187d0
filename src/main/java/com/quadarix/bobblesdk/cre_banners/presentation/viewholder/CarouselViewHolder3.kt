/*
 * Binds one carousel banner item to a view holder that reuses a single GeneralBannerAdapter across
 * binds. Each bind resets the impression tracker and gives it a callback that records the banner
 * id through getImpression and putImpression, then logs a banner-viewed event. It then loads the
 * carousel, applies its aspect ratio and points the adapter's click and retry callbacks at
 * openDeeplink. Finally it fills the adapter's impressions map, submits stories, and attaches the
 * adapter.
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
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.cre_banners.presentation.adapter.GeneralBannerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CarouselViewHolder3(
    binding: CarouselBannerBinding3,
    isImpressionSet: (Int) -> Boolean?,
    putImpression: (Int) -> Unit,
) : BaseBannerViewHolder(binding) {
    /**
     * Created once per holder, so later binds overwrite its callbacks and data; the constructor's
     * lambdas serve the adapter, while bind's lambdas govern the banner-level impression.
     */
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
            // Reset runs before the new callback is assigned, so the tracker starts fresh for the
            // item now bound.
            impressionTracker.reset()
            impressionTracker.onImpression = {
                // Log the banner view only once per banner id
                if (getImpression.invoke(item.carousel.id) != true) {
                    putImpression.invoke(item.carousel.id)

                    // Logging runs on the SDK application scope rather than the scope passed to
                    // bind.
                    BobbleCoreSDK.applicationScope.launch {
                        ContentBannerEvents().logBannerViewed(
                            ContentBannersEventsData(
                                isKeyboardView = isCompact,
                                bannerNature = "carousel",
                                bannerId = item.carousel.id.toString(),
                                deepLinkId = CarouselUtils.getDeeplinkId(
                                    item.carousel.background.deeplink,
                                    isCompact
                                ) ?: "",
                                screenName = CarouselUtils.getCarouselTag(isCompact),
                                impressionTrackers = item.carousel.background.trackers?.impression
                            )
                        )
                    }

                }
            }
            carousel.load(item.carousel)
            val layoutParams = carousel.layoutParams
            // The ratio is set only for ConstraintLayout params; an aspectRatio of 1.5 becomes the
            // string "1.5".
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams.dimensionRatio =
                item.carousel.aspectRatio.toString()
            adapter.clickListener = { url, data ->
                openDeeplink.invoke(
                    url,
                    CarouselEvents(item.carousel.id.toString(), data.itemId, data.storyId, data.ctaType)
                )
            }
            // Retry opens the background deeplink: the keyboard link when compact, otherwise the
            // app link, or an empty string if no deeplink exists.
            adapter.retryAction = {
                val deeplink = if (isCompact) {
                    (item.carousel.background.deeplink?.keyboard ?: "")
                } else {
                    (item.carousel.background.deeplink?.app ?: "")
                }
                openDeeplink.invoke(
                    deeplink,
                    CarouselEvents(
                        item.carousel.id.toString(),
                        ctaType = "background",
                        clickTrackers = item.carousel.background.trackers?.click,
                        impressionTrackers = item.carousel.background.trackers?.impression
                    )
                )
            }
            adapter.compact = isCompact
            // Keyed by item type, so when two items share a type, the later one overwrites the
            // earlier.
            val storyHashMap = HashMap<String, Item>()
            item.carousel.items.forEach {
                storyHashMap[it.type] = it
            }
            adapter.impressions = storyHashMap
            // Any other item subtype leaves the adapter's previous list in place.
            when (item) {
                is CarouselItem.CarouselItemStories -> {
                    adapter.submitList(item.stories as List<BannerAction>)
                }
                else -> {}
            }
            // The adapter is attached last, after all its properties are set.
            carousel.setAdapter(adapter)
        }

    }


}
