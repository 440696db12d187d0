/*
 * Binds one static carousel banner into a recycled row. It resets the carousel view, then installs
 * an impression callback that logs a banner-viewed event at most once per carousel id. It also
 * loads the localized image that matches the current theme, sends taps to the caller's deeplink
 * handler and applies the banner's aspect ratio. The caller keeps the record of which ids have
 * been seen, through getImpression and putImpression, so nothing is remembered here between binds.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding2
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import com.quadarix.bobblesdk.cre_banners.events.ContentBannersEventsData
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import kotlinx.coroutines.launch

class CarouselViewHolder(binding: CarouselBannerBinding2) : BindingViewHolder(binding) {

    /**
     * Called on every rebind; the carousel view is reset before the new onImpression callback and
     * click listener replace those of the previously bound banner.
     */
    fun bind(
        item: CarouselItem,
        isKeyboardMode: Boolean,
        openDeeplink: (String, CarouselEvents?) -> Unit,
        getImpression: (Int) -> Boolean?,
        putImpression: (Int) -> Unit
    ) {
        (binding as CarouselBannerBinding2).carouselView.reset()
        binding.carouselView.onImpression = {
            if (getImpression(item.carousel.id) != true) {
                putImpression(item.carousel.id)
                // The event is logged on the SDK's application scope rather than anything tied to
                // this view holder, and deepLinkId falls back to an empty string when none is
                // resolved.
                BobbleCoreSDK.applicationScope.launch {
                    ContentBannerEvents().logBannerViewed(
                        ContentBannersEventsData(
                            isKeyboardView = isKeyboardMode,
                            bannerNature = "static",
                            bannerId = item.carousel.id.toString(),
                            deepLinkId = CarouselUtils.getDeeplinkId(item.carousel.background.deeplink, isKeyboardMode)
                                ?: "",
                            screenName = CarouselUtils.getCarouselTag(isKeyboardMode),
                            clickTrackers = item.carousel.background.trackers?.click,
                            impressionTrackers = item.carousel.background.trackers?.impression
                        )
                    )
                }
            }
        }
        // Dark mode picks darkThemeImageURL, otherwise imageURL; either goes through resolveLocale
        // with the view's context before Glide loads it into bannerImage.
        if (ContextUtils.isDarkMode(binding.root.context)) {
            Glide.with(binding.root.context)
                .load(
                    with(ContextUtils) { item.carousel.background.darkThemeImageURL.resolveLocale(binding.root.context) })
                .into(binding.bannerImage)
        } else {
            Glide.with(binding.root.context)
                .load(
                    with(ContextUtils) { item.carousel.background.imageURL.resolveLocale(binding.root.context) })
                .into(binding.bannerImage)
        }

        binding.bannerImage.setOnClickListener {
            val deeplink = item.carousel.background.deeplink
            // Keyboard mode opens the keyboard deeplink, otherwise the app one; a missing deeplink
            // or missing variant yields an empty string, which is still passed to openDeeplink.
            val deeplinkToOpen = if (isKeyboardMode) {
                deeplink?.keyboard
            } else {
                deeplink?.app
            } ?: ""
            // The click event carries the same id, "static" nature and click and impression
            // trackers as the impression log above.
            openDeeplink.invoke(
                deeplinkToOpen,
                CarouselEvents(
                    bannerId = item.carousel.id.toString(),
                    bannerNature = "static",
                    clickTrackers = item.carousel.background.trackers?.click,
                    impressionTrackers = item.carousel.background.trackers?.impression
                )
            )
        }
        ((binding.bannerImage.layoutParams) as? ConstraintLayout.LayoutParams)?.dimensionRatio =
            item.carousel.aspectRatio.toString()

    }

}
