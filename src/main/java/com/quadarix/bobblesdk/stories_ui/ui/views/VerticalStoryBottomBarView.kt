package com.quadarix.bobblesdk.stories_ui.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.stories.data.model.api.CtaDetailsItems
import com.quadarix.bobblesdk.stories.story_ads.StoryPlacement
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories_ui.databinding.CalsaRenAdapter
import com.quadarix.bobblesdk.stories_ui.story_ads.StoryAdsCallbacks
import com.quadarix.bobblesdk.stories_ui.story_ads.applyShareUrl
import com.quadarix.bobblesdk.stories_ui.utils.setDebouncedClickListener

/**
 * A custom view that represents the bottom bar of a vertical story. It contains CTA buttons and
 * icons for call-to-action functionality. This view is responsible for setting up the UI for the
 * call-to-action buttons based on story data.
 *
 * @constructor Creates a new instance of the VerticalStoryBottomBarView.
 * @param context The context in which the view is created.
 * @param attrs The attribute set associated with the view.
 */
internal class VerticalStoryBottomBarView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    /** Public callback for more options button. */
    var moreOptionsClick: ((View) -> Unit)? = null
        set(value) {
            // The listener reads the property when clicked, not the value being assigned. A later
            // reassignment, including to null, takes effect without re-registering, and a null
            // callback makes the click a no-op.
            binding.moreOptionsButton.setOnClickListener {
                moreOptionsClick?.invoke(it)
            }
            field = value
        }

    /**
     * A callback to be invoked when user interacts with certain elements in the player.
     *
     * @param buttonType A string indicating the type of button interacted with.
     * @param deepLink An optional deep link associated with the interaction (can be null).
     * @param text An optional text associated with the interaction (can be null).
     */
    var playerListener: ((String, String?, String?) -> Unit)? = null
        set(value) {
            // Both listeners read the backing field when clicked, so replacing or clearing
            // playerListener needs no re-registration. Download and edit send fixed type strings
            // with null deep link and text.
            binding.downloadButton.setOnClickListener {
                playerListener?.invoke("downloadStory", null, null)
            }
            binding.editButton.setOnClickListener {
                playerListener?.invoke("editStory", null, null)
            }
            field = value
        }

    // Inflated straight into this view, so the layout's children become direct children of this
    // ConstraintLayout; hideExtraButtons relies on this when it clones and re-applies constraints.
    private val binding = CalsaRenAdapter.inflate(LayoutInflater.from(context), this)

    // Constraints as inflated from the layout, before any runtime changes.
    private val initialConstraints = ConstraintSet().apply { clone(this@VerticalStoryBottomBarView) }

    // INVISIBLE keeps the buttons' space in the layout, so the neighbouring views do not shift.
    fun hideBottomButtons() {
        binding.button1.visibility = View.INVISIBLE
        binding.button2.visibility = View.INVISIBLE
    }

    // INVISIBLE rather than GONE keeps these views measurable as constraint anchors while hidden.
    fun hideExtraButtons() {
        binding.editButton.visibility = View.INVISIBLE
        binding.moreOptionsButton.visibility = View.INVISIBLE
        binding.downloadButton.visibility = View.INVISIBLE
        // Pin the second icon's end to the parent's end
        val constraintSet = ConstraintSet()
        // clone copies the current constraints of every child with an id. applyTo then rewrites
        // all of them, so other constraint changes made elsewhere at runtime are kept.
        constraintSet.clone(this)
        constraintSet.connect(binding.button2Icon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.applyTo(this)
    }

    fun showExtraButtons() {
        binding.editButton.visibility = View.VISIBLE
        binding.moreOptionsButton.visibility = View.VISIBLE
        binding.downloadButton.visibility = View.VISIBLE
        // Restore the second icon's layout constraints from the inflated layout. A set holds only
        // direct children, so an icon nested in its button has no constraints to restore.
        val initial = initialConstraints.getConstraint(binding.button2Icon.id) ?: return
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.getConstraint(binding.button2Icon.id)?.layout?.copyFrom(initial.layout)
        constraintSet.applyTo(this)
    }

    /**
     * Sets up the call-to-action buttons based on the provided `ctaDetails`.
     *
     * @param ctaDetails The list of Cta details for the buttons.
     */
    @SuppressLint("CheckResult")
    fun setCtaButtons(
        ctaDetails: List<CtaDetailsItems>?,
        shares: String,
    ) {
        // A null list leaves both CTA buttons exactly as a previous call left them. So does an
        // empty list, since neither size check passes.
        if (ctaDetails != null) {
            if (ctaDetails.size >= 1) {
                // The second button and spacer are hidden first so a single CTA fills the bar. The
                // size >= 2 block below shows them again, so these two blocks must stay in this
                // order.
                binding.button2.visibility = View.GONE
                binding.buttonSpacer.visibility = View.GONE
                // Set the text of the first CTA button
                if (ctaDetails[0].text.isNullOrEmpty()) {
                    binding.button1Text.visibility = View.GONE
                } else {
                    binding.button1Text.text = ctaDetails[0].text
                    binding.button1Text.visibility = View.VISIBLE
                }
                // A null colour falls back to "#000000". A malformed string makes parseColor
                // throw. Because both colours share one try, a bad text colour also skips the
                // background tint.
                try {
                    binding.button1Text.setTextColor(
                        Color.parseColor(ctaDetails[0].normalStateDetails?.textColor ?: "#000000"),
                    )
                    binding.button1.backgroundTintList =
                        ColorStateList.valueOf(
                            Color.parseColor(ctaDetails[0].normalStateDetails?.backgroundColor ?: "#000000"),
                        )
                } catch (e: Exception) {
                    // Only logged. The button keeps whatever colours it had before, from the
                    // layout or an earlier call.
                    BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
                }

                // Load the icon for the first CTA button using Glide
                if (ctaDetails[0].iconURL.isNullOrEmpty()) {
                    binding.button1Icon.visibility = View.GONE
                } else {
                    // The load is tied to the view's context lifecycle, and the icon is made
                    // visible before the image arrives.
                    Glide
                        .with(context)
                        .load(ctaDetails[0].iconURL)
                        .into(binding.button1Icon)
                    binding.button1Icon.visibility = View.VISIBLE
                }

                // Handle the click event for the first CTA button
                binding.button1.setDebouncedClickListener {
                    // Use `playerListener` to process the CTA button click
                    playerListener?.invoke(
                        ctaDetails[0].type ?: "blank",
                        // If deep link exists, return that else null
                        ctaDetails[0].deeplink,
                        // If text exists, return that else empty
                        ctaDetails[0].text ?: "",
                    )
                }
            }
            if (ctaDetails.size >= 2) {
                binding.button2.visibility = View.VISIBLE
                binding.buttonSpacer.visibility = View.VISIBLE
                // Set the text of the second CTA button
                if (ctaDetails[1].text.isNullOrEmpty()) {
                    binding.button2Text.visibility = View.GONE
                } else {
                    binding.button2Text.text = ctaDetails[1].text
                    binding.button2Text.visibility = View.VISIBLE
                }
                try {
                    binding.button2Text.setTextColor(
                        Color.parseColor(ctaDetails[1].normalStateDetails?.textColor ?: "#000000"),
                    )
                    binding.button2.backgroundTintList =
                        ColorStateList.valueOf(
                            Color.parseColor(ctaDetails[1].normalStateDetails?.backgroundColor ?: "#000000"),
                        )
                } catch (e: Exception) {
                    BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
                }

                // Load the icon for the second CTA button using Glide
                if (ctaDetails[1].iconURL.isNullOrEmpty()) {
                    binding.button2Icon.visibility = View.GONE
                } else {
                    Glide
                        .with(context)
                        .load(ctaDetails[1].iconURL)
                        .into(binding.button2Icon)
                    binding.button2Icon.visibility = View.VISIBLE
                }

                // Handle the click event for the second CTA button
                binding.button2.setDebouncedClickListener {
                    // Use `playerListener` to process the CTA button click
                    playerListener?.invoke(
                        ctaDetails[1].type ?: "blank",
                        // If deep link exists, return that else null
                        ctaDetails[1].deeplink,
                        // If text exists, return that else empty
                        ctaDetails[1].text ?: "",
                    )
                }
            }
        }
        // Runs after the CTA setup whatever the list held, even null. Without a core config or
        // story config, the edit button's visibility is left unchanged.
        val contentCoreConfig = ContentCoreSDK.contentCoreConfig
        if (contentCoreConfig != null) {
            val storyConfig = contentCoreConfig.storyConfig
            if (storyConfig != null && storyConfig.hideHeadIconOnStories) {
                binding.editButton.visibility = View.GONE
            }
        }
    }

    /**
     * Sets up the call-to-action buttons based on the provided `ctaDetails`.
     *
     * @param ctaDetails The list of Cta details for the buttons.
     */
    @SuppressLint("CheckResult")
    fun setCtaButtons(
        ctaDetails: List<Cta>,
        storyPlacement: StoryPlacement,
        storyAdsCTAClick: StoryAdsCallbacks,
        story: Story,
    ) {
        // SOTD hides edit, more-options and download and re-pins the second icon. showExtraButtons
        // restores their visibility and the second icon's original constraints.
        if (storyPlacement == StoryPlacement.SOTD) {
            hideExtraButtons()
        } else {
            showExtraButtons()
        }

        // An empty list leaves the CTA buttons in their previous state. The extra buttons above
        // are still updated.
        if (ctaDetails.isNotEmpty()) {
            binding.button2.visibility = View.GONE
            binding.buttonSpacer.visibility = View.GONE
            // Set the text of the first CTA button
            if (ctaDetails[0].text.isNotEmpty()) {
                binding.button1Text.text = ctaDetails[0].text
                binding.button1Text.visibility = View.VISIBLE
            } else {
                binding.button1Text.visibility = View.GONE
            }
            try {
                binding.button1Text.setTextColor(
                    Color.parseColor(ctaDetails[0].textColor ?: "#000000"),
                )
                binding.button1.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(ctaDetails[0].backgroundColor ?: "#000000"),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }

            // Load the icon for the first CTA button using Glide
            if (ctaDetails[0].iconSource.isNullOrEmpty()) {
                binding.button1Icon.visibility = View.GONE
            } else {
                Glide
                    .with(context)
                    .load(ctaDetails[0].iconSource)
                    .into(binding.button1Icon)
                binding.button1Icon.visibility = View.VISIBLE
            }

            // Handle the click event for the first CTA button
            binding.button1.setDebouncedClickListener {
                // Use `storyAdsCTAClick` to process the CTA button click
                val storyAd = story as? Story.StoryAd
                // Share text and package are written onto the ad story before onCtaClick, so the
                // callback sees values from this CTA. A null shareText clears any earlier share
                // text.
                if (storyAd != null) {
                    val dfpSourceResultId = storyAd.bobbleStory.smartSuggestionStoryResponsePayload?.placementId
                    storyAd.shareText =
                        ctaDetails[0].shareText?.let {
                            it.applyShareUrl(
                                ctaDetails[0].shareUrl,
                                dfpSourceResultId,
                            )
                        }
                    storyAd.sharePackageName = ctaDetails[0].sharePackageName
                }
                // Reads the captured list at click time. If index 0 is absent, it returns without
                // calling the callback.
                val firstCta = ctaDetails.getOrNull(0) ?: return@setDebouncedClickListener
                with(storyAdsCTAClick) { firstCta.onCtaClick(story) }
            }
        }

        if (ctaDetails.size >= 2) {
            binding.button2.visibility = View.VISIBLE
            binding.buttonSpacer.visibility = View.VISIBLE
            // Set the text of the second CTA button
            if (ctaDetails[1].text.isNotEmpty()) {
                binding.button2Text.text = ctaDetails[1].text
                binding.button2Text.visibility = View.VISIBLE
            } else {
                binding.button2Text.visibility = View.GONE
            }
            try {
                binding.button2Text.setTextColor(
                    Color.parseColor(ctaDetails[1].textColor ?: "#000000"),
                )
                binding.button2.backgroundTintList =
                    ColorStateList.valueOf(
                        Color.parseColor(ctaDetails[1].backgroundColor ?: "#000000"),
                    )
            } catch (e: Exception) {
                BLog.d("Vertical stories Bottom bar view", e.localizedMessage)
            }

            // Load the icon for the second CTA button using Glide
            if (ctaDetails[1].iconSource.isNullOrEmpty()) {
                binding.button2Icon.visibility = View.GONE
            } else {
                Glide
                    .with(context)
                    .load(ctaDetails[1].iconSource)
                    .into(binding.button2Icon)
                binding.button2Icon.visibility = View.VISIBLE
            }

            // Handle the click event for the second CTA button
            binding.button2.setDebouncedClickListener {
                // Use `storyAdsCTAClick` to process the CTA button click
                val storyAd = story as? Story.StoryAd
                // Same as the first button, but takes share data from the second CTA, overwriting
                // any values set by a click on the first.
                if (storyAd != null) {
                    val dfpSourceResultId = storyAd.bobbleStory.smartSuggestionStoryResponsePayload?.placementId
                    storyAd.shareText =
                        ctaDetails[1].shareText?.let {
                            it.applyShareUrl(
                                ctaDetails[1].shareUrl,
                                dfpSourceResultId,
                            )
                        }
                    storyAd.sharePackageName = ctaDetails[1].sharePackageName
                }
                val secondCta = ctaDetails.getOrNull(1) ?: return@setDebouncedClickListener
                with(storyAdsCTAClick) { secondCta.onCtaClick(story) }
            }
        }
        val contentCoreConfig = ContentCoreSDK.contentCoreConfig
        if (contentCoreConfig != null) {
            val storyConfig = contentCoreConfig.storyConfig
            if (storyConfig != null && storyConfig.hideHeadIconOnStories) {
                binding.editButton.visibility = View.GONE
            }
        }
    }
}
