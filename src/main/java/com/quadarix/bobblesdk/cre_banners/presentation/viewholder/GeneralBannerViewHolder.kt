/*
 * Binds one content-category banner row, choosing from the banner's type string how the image,
 * aspect ratio, taps and impressions are set up. Generic and grant-permission actions carry their
 * own item and go through the private bindItem extension, which also logs impression trackers once
 * per item id. Contacts, camera, gallery and load-more types instead look up their item in
 * contentCategoryMap and hide the row when no entry exists. Impression state lives with the caller
 * through isImpressionSet and putImpression, and the deeplink variant opened on tap depends on
 * isConnectedToInternet.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.bobblesdk.cre_banners.databinding.GeneralBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import kotlinx.coroutines.launch

class GeneralBannerViewHolder(private val binding: GeneralBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * When deeplinkDataClicked is null, taps on the row do nothing; contentCategoryMap is read
     * only for the lookup types.
     */
    fun bind(
        generalBannerItem: BannerAction,
        deeplinkDataClicked: ((String, CarouselEvents) -> Unit)?,
        contentCategoryMap: HashMap<String, Item>?,
        isConnectedToInternet: Boolean,
        isImpressionSet: (Int) -> Boolean?,
        putImpression: (Int) -> Unit
    ) {
        // Visibility is restored first because this recycled holder may have been set to GONE by
        // an earlier bind whose lookup found nothing.
        binding.rootLayout.visibility = View.VISIBLE
        // A type outside both lists leaves the row visible, with whatever image and listeners an
        // earlier bind gave it.
        when (generalBannerItem.type) {
            "generic", "grant_permission" -> {
                // The type string and the subclass are checked separately, so a "generic" or
                // "grant_permission" type whose object is neither GenericAction nor
                // GrantPermissionAction binds nothing.
                if (generalBannerItem is BannerAction.GenericAction) {
                    binding.root.bindItem(
                        binding.itemIv,
                        binding.itemParent,
                        binding.rootLayout,
                        isConnectedToInternet,
                        deeplinkDataClicked,
                        isImpressionSet,
                        putImpression,
                        generalBannerItem.item,
                        generalBannerItem.type
                    )
                }
                if (generalBannerItem is BannerAction.GrantPermissionAction) {
                    binding.root.bindItem(
                        binding.itemIv,
                        binding.itemParent,
                        binding.rootLayout,
                        isConnectedToInternet,
                        deeplinkDataClicked,
                        isImpressionSet,
                        putImpression,
                        generalBannerItem.item,
                        generalBannerItem.type
                    )
                }
            }
            "grant_permission_contacts", "camera", "gallery", "load_more" -> {
                // The type string itself is the map key, so a "camera" banner shows the entry
                // stored under "camera".
                val item = contentCategoryMap?.get(generalBannerItem.type)
                if (item != null) {
                    if (ContextUtils.isDarkMode(binding.root.context)) {
                        Glide.with(binding.root.context)
                            .load(
                                with(ContextUtils) { item.darkThemeImageURL.resolveLocale(binding.root.context) }
                            )
                            .into(binding.itemIv)
                    } else {
                        Glide.with(binding.root.context)
                            .load(
                                with(ContextUtils) { item.imageURL.resolveLocale(binding.root.context) }
                            )
                            .into(binding.itemIv)
                    }
                    (binding.itemParent.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = item.aspectRatio.toString()
                    // This branch sets a click listener but no onImpression callback, so these
                    // items send no impression trackers from here.
                    binding.rootLayout.setOnClickListener { view ->
                        deeplinkDataClicked?.let {
                            // When connected, the keyboard deeplink is chosen, otherwise the app
                            // one; either one missing gives an empty string, and the event carries
                            // no permissionName.
                            val deeplinkToOpen = if (isConnectedToInternet) {
                                item.deeplink?.keyboard
                            } else {
                                item.deeplink?.app
                            } ?: ""
                            deeplinkDataClicked.invoke(
                                deeplinkToOpen,
                                CarouselEvents(
                                    itemId = item.id.toString(),
                                    ctaType = generalBannerItem.type,
                                    clickTrackers = item.trackers?.click,
                                    impressionTrackers = item.trackers?.impression
                                )
                            )
                        }
                    }
                } else {
                    // Reached when the map is null or has no entry for this type.
                    binding.rootLayout.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Called with binding.root as the receiver, whose context feeds Glide, while the passed
     * rootLayout receives the impression and click callbacks.
     */
    private fun ImpressionConstraintLayout.bindItem(
        itemImage: AppCompatImageView,
        itemParent: CardView,
        rootLayout: ImpressionConstraintLayout,
        connectedToInternet: Boolean,
        deeplinkDataClicked: ((String, CarouselEvents) -> Unit)?,
        isImpressionSet: (Int) -> Boolean?,
        putImpression: (Int) -> Unit,
        item: Item,
        type: String

    ) {
        // The if/else is an expression that yields the Glide request, so the single
        // into(itemImage) after it applies to whichever URL was chosen.
        if (ContextUtils.isDarkMode(this.context)) {
            Glide.with(this.context)
                .load(with(ContextUtils) { item.darkThemeImageURL.resolveLocale(binding.root.context) })
        } else {
            Glide.with(context).load(
                with(ContextUtils) { item.imageURL.resolveLocale(binding.root.context) }
            )
        }.into(itemImage)

        (itemParent.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = item.aspectRatio.toString()
        // Null or false from isImpressionSet both mean not yet logged; the id is stored before the
        // coroutine is launched, so a second onImpression for the same id is skipped once the
        // caller reports it as set.
        rootLayout.onImpression = {
            if (isImpressionSet(item.id) != true) {
                putImpression(item.id)
                BobbleCoreSDK.applicationScope.launch {
                    // The impression trackers, which may be null, are sent together with the
                    // placement id looked up for CONTENT_CATEGORY_CAROUSEL.
                    Tracker.logMultiple(
                        item.trackers?.impression,
                        placementId = BobbleCoreSDK.appController.getPlacementId(
                            PlacementName.CONTENT_CATEGORY_CAROUSEL
                        )
                    )
                }
            }
        }
        rootLayout.setOnClickListener { view ->
            deeplinkDataClicked?.let {
                // Same connectivity-based choice as the lookup branch, with an empty string when
                // the chosen variant is missing.
                val deeplinkToOpen = if (connectedToInternet) {
                    item.deeplink?.keyboard
                } else {
                    item.deeplink?.app
                } ?: ""
                // Unlike the lookup branch, the event here also carries the item's permissionName
                // from additionalDetails alongside the CTA type and trackers.
                deeplinkDataClicked.invoke(
                    deeplinkToOpen,
                    CarouselEvents(
                        itemId = item.id.toString(),
                        ctaType = type,
                        permissionName = item.additionalDetails.permissionName,
                        clickTrackers = item.trackers?.click,
                        impressionTrackers = item.trackers?.impression
                    )
                )
            }
        }
    }
}
