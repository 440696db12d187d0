/*
 * Binds one contact card in a banner list to either an add-head action or an invite action. bind
 * looks up the styling Item by the action's type and first resets the CTA and progress bar, since
 * a recycled holder may still show a previous click's spinner. It then applies colours, aspect
 * ratio and CTA text and wires the CTA click. An add-head click swaps the button for a spinner,
 * reports an event and downloads the head in bannerScope. On success it runs the callback and
 * triggers a refresh; on failure it restores the button with error text. An invite click hands off
 * to CarouselUtils.sendInvite.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.ContextUtils.resolveLocale
import com.quadarix.bobblesdk.cre_banners.R
import com.quadarix.bobblesdk.cre_banners.data.CarouselHeadSuggestions
import com.quadarix.bobblesdk.cre_banners.databinding.ContactItemBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.domain.entity.Item
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ContactSuggestionViewHolder(
    private val binding: ContactItemBinding,
    val context: Context
) :
    RecyclerView.ViewHolder(binding.root) {

    private fun onAddHeadClicked(
        binding: ContactItemBinding,
        onEvent: ((String, CarouselEvents) -> Unit)?,
        bannerScope: CoroutineScope?,
        contactSuggestion: ContactCharacterSuggestions,
        onAddHeadClick: () -> Unit,
        holder: ContactSuggestionViewHolder,
        it: View?
    ) {
        // The button becomes INVISIBLE rather than GONE, so the layout does not shift. An
        // invisible view also receives no touches, which blocks repeat taps while the download
        // runs.
        binding.ctaButton.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        // The event is reported with an empty first argument and ctaType "add_head", before the
        // download result is known.
        onEvent?.invoke(
            "", CarouselEvents(ctaType = "add_head"
            )
        )
        // If bannerScope is null, nothing is launched, and the spinner stays visible until the
        // holder is bound again.
        bannerScope?.launch {
            try {
                // A null contact name is passed as an empty string.
                CarouselHeadSuggestions().downloadHeadSuggestion(
                    contactSuggestion.serverId,
                    contactSuggestion.name ?: ""
                )
                // The callback and the refresh run only if the download returned without throwing.
                onAddHeadClick.invoke()
                ContentBannersSdk.reactToRefreshFlow(true)
            } catch (e: Exception) {
                // The click listener set in bind is still attached, so tapping the restored error
                // button starts the download again.
                binding.ctaButton.visibility = View.VISIBLE
                binding.ctaButton.text = holder.context.resources.getString(R.string.cre_banners_error_text)
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun onInviteClicked(
        bannerScope: CoroutineScope?,
        inviteItem: InviteFriendItem,
        holder: ContactSuggestionViewHolder,
        onEvent: ((String, CarouselEvents) -> Unit)?,
        fromCarousel: Boolean,
        it: View?
    ) {
        // The holder's context is used, so the invite runs in the context this holder was created
        // with.
        CarouselUtils.sendInvite(
            bannerScope, inviteItem, holder.context, onEvent, fromCarousel
        )
    }

    /**
     * If itemMap is null or has no entry for the action's type, banner is null and all styling is
     * skipped. The card then keeps whatever colours and ratio an earlier bind left on the recycled
     * views.
     */
    fun bind(
        contactSuggestion: BannerAction,
        onEvent: ((String, CarouselEvents) -> Unit)? = null,
        itemMap: HashMap<String, Item>? = null,
        fromCarousel: Boolean,
        bannerScope: CoroutineScope?,
        onAddHeadClick: () -> Unit
    ) {
        val banner = itemMap?.get(contactSuggestion.type)
        // This reset is needed because a recycled holder may still be in the progress state from a
        // previous add-head click.
        binding.ctaButton.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        // Any other BannerAction subtype gets only the reset above and keeps its previous content
        // and click listener.
        when (contactSuggestion) {
            is BannerAction.AddHeadAction ->
                binding.apply {
                    val suggestion = contactSuggestion.suggestions
                    title.text = suggestion.name
                    banner?.let {
                        // Dark mode takes the background from additionalDetails, while light mode
                        // uses the item's own backgroundColor. The CTA tint below is the same in
                        // both modes.
                        if (ContextUtils.isDarkMode(root.context)) {
                            card.setCardBackgroundColor(it.additionalDetails.darkThemeBackgroundColor)
                            backgroundView.setBackgroundColor(it.additionalDetails.darkThemeBackgroundColor)
                        } else {
                            card.setCardBackgroundColor(it.backgroundColor)
                            backgroundView.setBackgroundColor(it.backgroundColor)
                        }
                        ctaButton.backgroundTintList = ColorStateList.valueOf(it.additionalDetails.ctaBackgroundColor)
                        (card.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = it.aspectRatio.toString()
                        // Non-empty configured text wins and is resolved for the locale. Otherwise
                        // the suggestion's own buttonText is used.
                        if (it.additionalDetails.text.isNotEmpty()) {
                            ctaButton.text = it.additionalDetails.text.resolveLocale(root.context)
                        } else {
                            ctaButton.text = suggestion.buttonText
                        }
                        // A failure here is logged, and any colour set before the throw stays in
                        // place.
                        try {
                            if (ContextUtils.isDarkMode(root.context)) {
                                ctaButton.setTextColor(it.additionalDetails.darkThemeCtaTextColor)
                                title.setTextColor(it.additionalDetails.darkThemeTitleTextColor)
                            } else {
                                ctaButton.setTextColor(it.additionalDetails.ctaTextColor)
                                title.setTextColor(it.additionalDetails.titleTextColor)
                            }
                        } catch(e : Exception) {
                            BLog.d(message = "Color parsing error", tag = "AddHeadItemVH")
                        }

                    }
                    Glide.with(container.context).load(suggestion.imageUrl)
                        .into(avatarImage)
                    // The listener is replaced on every bind, so it always captures the current
                    // suggestion and callbacks.
                    ctaButton.setOnClickListener {
                        onAddHeadClicked(
                            binding, onEvent, bannerScope, suggestion, onAddHeadClick, this@ContactSuggestionViewHolder, it
                        )
                    }
                }

            is BannerAction.InviteAction ->
                binding.apply {
                    val suggestion = contactSuggestion.invite
                    title.text = suggestion.name
                    banner?.let {
                        // The colour and ratio rules match the add-head branch. Only the fallback
                        // CTA text and the avatar differ.
                        if (ContextUtils.isDarkMode(root.context)) {
                            card.setCardBackgroundColor(it.additionalDetails.darkThemeBackgroundColor)
                            backgroundView.setBackgroundColor(it.additionalDetails.darkThemeBackgroundColor)
                        } else {
                            card.setCardBackgroundColor(it.backgroundColor)
                            backgroundView.setBackgroundColor(it.backgroundColor)
                        }
                        ctaButton.backgroundTintList = ColorStateList.valueOf(it.additionalDetails.ctaBackgroundColor)
                        (card.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = it.aspectRatio.toString()
                        if (it.additionalDetails.text.isNotEmpty()) {
                            ctaButton.text = it.additionalDetails.text.resolveLocale(root.context)
                        } else {
                            // With no configured text, a fixed invite string resource is used.
                            ctaButton.text = container.context.getString(R.string.cre_banners_invite_text)
                        }
                        try {
                            if (ContextUtils.isDarkMode(root.context)) {
                                ctaButton.setTextColor(it.additionalDetails.darkThemeCtaTextColor)
                                title.setTextColor(it.additionalDetails.darkThemeTitleTextColor)
                            } else {
                                ctaButton.setTextColor(it.additionalDetails.ctaTextColor)
                                title.setTextColor(it.additionalDetails.titleTextColor)
                            }
                        } catch (e : Exception) {
                            BLog.d(message = "Color parsing error", tag = "AddHeadItemVH")
                        }
                    }
                    // Invite cards show a bundled icon rather than loading an image URL.
                    avatarImage.setImageResource(R.drawable.cre_banners_invite_icon)
                    ctaButton.setOnClickListener {
                        onInviteClicked(
                            bannerScope, suggestion, this@ContactSuggestionViewHolder, onEvent, fromCarousel, it
                        )
                    }
                }
            else -> {}
        }
    }
}
