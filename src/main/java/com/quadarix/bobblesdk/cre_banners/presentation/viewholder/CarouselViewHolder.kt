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

/**
 * Each bind call replaces the listeners from the previous item, because the holder is reused.
 */
class CarouselViewHolder(binding: CarouselBannerBinding2) : BindingViewHolder(binding) {

    fun bind(
        item: CarouselItem,
        isKeyboardMode: Boolean,
        openDeeplink: (String, CarouselEvents?) -> Unit,
        getImpression: (String) -> Boolean?,
        putImpression: (String) -> Unit
    ) {
        (binding as CarouselBannerBinding2).carouselView.reset()
        (binding as CarouselBannerBinding2).carouselView.setOnImpression {
            // A null from getImpression counts as "not yet seen". The id is stored before the
            // event is launched, so a repeat callback does not log twice.
            if (getImpression(item.item.id) != true) {
                putImpression(item.item.id)
                BobbleCoreSDK.applicationScope.launch {
                    ContentBannerEvents().logBannerViewed(
                        ContentBannersEventsData(
                            isKeyboardMode = isKeyboardMode,
                            templateType = "static",
                            bannerId = item.item.id.toString(),
                            deeplinkId = CarouselUtils.getDeeplinkId(item.item.background.deeplink, isKeyboardMode)
                                ?: "",
                            entryPoint = CarouselUtils.getCarouselTag(isKeyboardMode),
                            clickTrackers = item.item.background.trackers?.click,
                            viewTrackers = item.item.background.trackers?.impression
                        )
                    )
                }
            }
        }
        if (ContextUtils.isDarkMode((binding as CarouselBannerBinding2).root.context)) {
            Glide.with((binding as CarouselBannerBinding2).root.context)
                .load(
                    ContextUtils.resolveLocale(
                        item.item.background.darkThemeImageURL,
                        (binding as CarouselBannerBinding2).root.context
                    )
                )
                .into((binding as CarouselBannerBinding2).bannerImage)
        } else {
            Glide.with((binding as CarouselBannerBinding2).root.context)
                .load(
                    ContextUtils.resolveLocale(
                        item.item.background.imageURL,
                        (binding as CarouselBannerBinding2).root.context
                    )
                )
                .into((binding as CarouselBannerBinding2).bannerImage)
        }

        (binding as CarouselBannerBinding2).bannerImage.setOnClickListener {
            val deeplink = item.item.background.deeplink
            // Keyboard mode opens the keyboard deeplink, otherwise the app deeplink. A null result
            // still invokes openDeeplink with an empty string.
            val deeplinkToOpen = if (isKeyboardMode) {
                deeplink?.keyboard
            } else {
                deeplink?.app
            } ?: ""
            openDeeplink.invoke(
                deeplinkToOpen,
                CarouselEvents(
                    bannerId = item.item.id.toString(),
                    templateType = "static",
                    clickTrackers = item.item.background.trackers?.click,
                    viewTrackers = item.item.background.trackers?.impression
                )
            )
        }
        (((binding as CarouselBannerBinding2).bannerImage.layoutParams) as? ConstraintLayout.LayoutParams)?.dimensionRatio =
            item.item.aspectRatio.toString()

    }

}
