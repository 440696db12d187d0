/*
 * Fills a generic content card from a GenericContentMandate: a preview image, an optional icon and
 * an optional CTA title. loadView switches to the main dispatcher, sets the preview URL inside a
 * block handed to the preview view's launch, loads the icon through Glide, then styles the CTA and
 * wires its click. A click logs an event and opens the CTA deeplink, with one random id shared by
 * both.
 */
package com.quadarix.bobblesdk.genericcontent.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.views.GlideImageView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.genericcontent.databinding.GenericContentInfoBinding
import com.quadarix.bobblesdk.genericcontent.event.QuickReplyEvents
import com.quadarix.bobblesdk.genericcontent.mandates.GenericContentMandate
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A view that shows a generic content preview image, an optional icon and an optional CTA button.
 */
class GenericContentView(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Inflating with this as the parent attaches the layout to this view at construction, so the
     * children exist before loadView runs.
     */
    internal val binding = GenericContentInfoBinding.inflate(LayoutInflater.from(context), this)
    val previewImageView: GlideImageView = binding.previewImage

    /**
     * Loads the preview image, icon and CTA of [mandate] into this view on the main thread.
     */
    suspend fun loadView(mandate: GenericContentMandate,
        contentMetadata: ContentMetadata?,
        tabTitle:String?) = withContext(Dispatchers.Main) {
        binding.previewImage.launch(this) {
            with(binding) {
                val previewUrl = mandate.previewUrl
                when {
                    // The preview can only be shareable when static content is requested and an
                    // asset deeplink exists; for example, with showStaticContent true and
                    // canShareVideo false, canSharePreview is true, while null metadata falls to
                    // the else branch and is never shareable.
                    contentMetadata?.showStaticContent == true && mandate.genericContentDTO.assetDeeplink != null -> {
                        // Without a prefetch interface the video is treated as not shareable
                        val canShareVideo = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
                            ?.canShareVideo(mandate.genericContentDTO.assetDeeplink!!) ?: false
                        previewImage.setImageUrl(
                            previewUrl,
                            canSharePreview = !canShareVideo
                        )
                    }
                    else -> previewImage.setImageUrl(previewUrl, canSharePreview = false)
                }
            }
        }
        // The first lambda gets the icon URL as it; if the Glide context check fails, the icon
        // keeps whatever visibility it already had.
        mandate.iconImageUrl.ifNotNullAndEmpty({
            if (GeneralUtils.isValidContextForGlide(context)) {
                Glide.with(context).load(it).placeholder(null).into(binding.iconView)
                binding.iconView.visibility = VISIBLE
            }
        }, {
            binding.iconView.visibility = GONE
        })

        mandate.genericContentDTO.cta?.let {
            binding.titleView.visibility = VISIBLE
            binding.titleView.text = it.text
            // The CTA's own color, resolved against the theme, wins over the theme key color; if
            // both are null the title keeps its current color, and the tint only applies when the
            // title has a background drawable.
            BobbleCoreSDK.appController.getCurrentThemeWrapper().let { theme ->
                (it.textColor?.resolveColor(theme) ?: theme?.keyTextColor)?.let { color ->
                    binding.titleView.setTextColor(color)
                }
                (it.backgroundColor?.resolveColor(theme) ?: theme?.keyBackgroundColor)?.let { color ->
                    binding.titleView.background?.setTint(color)
                }
            }

            // Launching with NonCancellable detaches the job from this scope's cancellation, so a
            // click still logs and navigates after loadView's scope is cancelled.
            binding.titleView.setOnClickListener { _ ->
                launch(NonCancellable) {
                    // The same rid goes into the click event and into openDeepLink as clickId,
                    // which ties the logged click to the navigation.
                    val rid = UUID.randomUUID().toString()
                    val deeplink = it.deeplink
                    val clickTrackers: List<Tracker> = it.clickTrackers.orEmpty()
                    QuickReplyEvents.logClickedOtherTabContent(mandate, contentMetadata, rid, deeplink, clickTrackers, tabTitle)
                    // Without a prefetch interface the click is still logged but nothing opens;
                    // placementId becomes empty when contentMetadata is null.
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                        BobbleCoreSDK.applicationContext,
                        deeplink,
                        clickId = rid,
                        placementId = contentMetadata?.placementId.orEmpty(),
                        deeplinkSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SUGGESTION_DRAWER)
                    )
                }
            }
        } ?: run {
            // With no CTA the title is hidden.
            binding.titleView.visibility = View.GONE
        }
    }
}
