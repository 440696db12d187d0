package app.verticalscroll

import ai.mint.keyboard.R
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.viewbinding.BannerHeadBinding
import banner.analytics.BannerEventLogger
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.views.ImpressionImageView

/**
 * Shows one banner image, sized by its aspect ratio, and logs a view event on impression and a
 * click event on each tap. A tap on a headCreation banner passes its image URL to the head
 * creation action. Any other type passes its deeplink to the meme chat action.
 */
class BannerViewHolder(binding: BannerHeadBinding) : BindingViewHolder(binding) {

    /**
     * Built once per holder from the placeholder color and reused for every image load.
     */
    val placeholder= ColorDrawable(
        ContextCompat.getColor(
            binding.bannerImage.context,
            R.color.cre_placeholder
        )
    )

    fun bind(
        banner: MintBanner,
        headCreationAction: ((String) -> Unit)?,
        memeChatAction: ((String) -> Unit)?
    ) {
        val binding = binding as BannerHeadBinding

        with(binding.bannerImage) {
            // Set the aspect ratio dynamically
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = banner.aspectRatio
            }.also {
                // Assigning the params back makes the view pick up the new dimension ratio.
                layoutParams = it
            }

            // Null fields become empty strings, or "unknown" for the type, so logging and click
            // handling never get null.
            val imageUrl = banner.contentPanelBanners.url ?: ""
            val type = banner.contentPanelBanners.type ?: "unknown"
            val deeplink = banner.contentPanelBanners.deeplink ?: ""

            setImageUrl(imageUrl, false) {
                it.placeholder(placeholder)
            }


            setOnClickListener {
                handleBannerClick(imageUrl, type, deeplink, headCreationAction, memeChatAction, it)
            }

            // The image view runs this tracker on impression, and it captures this bind's values,
            // so a rebound holder logs the new banner.
            onImpression = ImpressionTracker2(imageUrl, type, deeplink)
        }
    }

    private fun handleBannerClick(
        bannerUrl: String,
        bannerType: String,
        bannerDeeplink: String,
        headCreationAction: ((String) -> Unit)?,
        memeChatAction: ((String) -> Unit)?,
        view: View
    ) {
        logClickEvent(bannerUrl, bannerType, bannerDeeplink)
        // Any type other than headCreation, including "unknown", goes to the meme chat action with
        // the deeplink.
        when (bannerType) {
            "headCreation" -> headCreationAction?.invoke(bannerUrl)
            else -> memeChatAction?.invoke(bannerDeeplink)
        }
    }

    private fun logClickEvent(bannerUrl: String, bannerType: String, bannerDeeplink: String) {
        // The empty first argument and the -1 are the same fixed values the impression event
        // sends.
        BannerEventLogger.instance.logCustomBannerClick(
            "",
            bannerUrl,
            bannerType,
            -1,
            true,
            CarouselUtils.getDeeplinkIdFromUrl(bannerDeeplink)
        )
    }

    private class ImpressionTracker2(
        private val url: String, private val type: String, private val deeplink: String
    ) : () -> Unit {
        override fun invoke() {
            BannerEventLogger.instance.logCustomBannerView(
                "",
                url,
                type,
                -1,
                true,
                CarouselUtils.getDeeplinkIdFromUrl(deeplink)
            )
        }
    }
}
