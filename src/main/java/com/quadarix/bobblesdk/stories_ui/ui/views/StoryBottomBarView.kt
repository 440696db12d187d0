/*
 * Renders up to two call-to-action buttons at the bottom of a story and routes their clicks.
 * Assigning story drives all setup: its setter branches on the story subtype. Content stories map
 * their CTA items onto the two buttons and send taps to deeplinkListener. Ad stories pass their
 * tags to the list overload, whose taps copy share details onto the ad and notify
 * storyAdsCTAClick. Both listeners are read only at tap time, so they may be set before or after
 * story, and any exception during setup is printed and stops the rest of that setup.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories_ui.StoryDrawableIds
import com.quadarix.bobblesdk.stories_ui.databinding.StoryBottomBarBinding
import com.quadarix.bobblesdk.stories_ui.story_ads.StoryAdsCallbacks
import com.quadarix.bobblesdk.stories_ui.story_ads.applyShareUrl
import com.quadarix.bobblesdk.stories_ui.utils.setDebouncedClickListener

/**
 * This view shows button CTAs at the bottom of a story.
 */
internal class StoryBottomBarView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // Every assignment, including the same value or null, reconfigures the buttons at once; ad
    // button taps also read this property back, so a later assignment changes which story those
    // taps update and report.
    var story: Story? = null
        set(value) {
            field = value
            configureButtonCTA(value)
        }

    // Receives ad CTA taps; while null, ad buttons do nothing when tapped.
    var storyAdsCTAClick: StoryAdsCallbacks? = null

    // Receives the tapped content CTA's deeplink, which is passed through even when it is null.
    var deeplinkListener: ((String?) -> Unit)? = null

    // Inflated with this view as parent, so the bar's children are attached during construction,
    // before any story is assigned.
    private val binding: StoryBottomBarBinding =
        StoryBottomBarBinding.inflate(LayoutInflater.from(context), this)

    // Exposes the description view to callers; the setup code here only ever hides it and never
    // makes it visible.
    val shareStoryDescription: AppCompatTextView
        get() {
            return binding.shareStoryDescription
        }

    // Null or any other subtype reaches error(), which throws and is caught below, so the buttons
    // from the previous story stay as they were. For content stories, CTA index 0 fills
    // shareButton and index 1 fills downloadButton: three items show two buttons and ignore the
    // third, and zero items leave both hidden.
    private fun configureButtonCTA(story: Story?) {
        try {
            when (story) {
                is Story.StoryAd -> {
                    // Tags are used only from a BaseApiStory; if the ad is not one or has no tags,
                    // both buttons are hidden but the description view is left as it was.
                    val tags = (story.bobbleStory as? BaseApiStory)?.tags
                    if (tags != null) {
                        configureButtonCTA(tags)
                    } else {
                        binding.shareButton.visibility = View.GONE
                        binding.downloadButton.visibility = View.GONE
                    }
                }
                is Story.ContentStory -> {
                    // A bobbleStory that is not a BaseApiStory throws ClassCastException here,
                    // which the catch below prints, leaving every view unchanged.
                    val bobbleStory = story.bobbleStory as BaseApiStory
                    // Starting from everything hidden keeps a story with fewer CTAs from showing
                    // buttons left over from the previously assigned story.
                    binding.shareButton.visibility = View.GONE
                    binding.downloadButton.visibility = View.GONE
                    binding.shareStoryDescription.visibility = View.GONE

                    val ctas = bobbleStory.ctaDetails?.items ?: emptyList()

                    if (ctas.size >= 1) {
                        val cta = ctas[0]
                        binding.btnIcon.visibility = View.GONE
                        binding.downloadButton.visibility = View.GONE
                        binding.shareButton.visibility = View.VISIBLE

                        // Missing or empty text hides only the label; the button itself stays
                        // visible.
                        if (cta.text?.isNotEmpty() == true) {
                            binding.tvButtonText.text = cta.text
                            binding.tvButtonText.visibility = View.VISIBLE

                            // Color.parseColor throws on a malformed string, which skips the
                            // remaining steps, so the background, icon and click listener from an
                            // earlier story would remain.
                            binding.tvButtonText.setTextColor(
                                Color.parseColor(cta.normalStateDetails?.textColor ?: "#FFFFFF")
                            )
                        } else {
                            binding.tvButtonText.visibility = View.GONE
                        }

                        binding.shareButton.background = ContextCompat.getDrawable(
                            context,
                            StoryDrawableIds.ctaButtonBackground
                        )
                        // One shared drawable is tinted per CTA, with a fixed fallback color when
                        // no state details are given.
                        binding.shareButton.backgroundTintList = ColorStateList.valueOf(
                            Color.parseColor(cta.normalStateDetails?.backgroundColor ?: "#212121")
                        )

                        if (cta.iconURL?.isNotEmpty() == true) {
                            // Glide loads asynchronously, so the icon view is made visible
                            // immediately, before the image arrives.
                            Glide.with(context).load(cta.iconURL).into(binding.tvButtonIcon)
                            binding.tvButtonIcon.visibility = View.VISIBLE
                        } else {
                            binding.tvButtonIcon.visibility = View.GONE
                        }

                        // The lambda captures this cta, so a tap sends the deeplink from the story
                        // that was set when the button was configured.
                        binding.shareButton.setDebouncedClickListener {
                            deeplinkListener?.invoke(cta.deeplink)
                        }
                    }

                    // The second CTA uses the icon-button views and has its own fallback colors,
                    // which differ from the first button's.
                    if (ctas.size >= 2) {
                        val cta = ctas[1]
                        binding.downloadButton.visibility = View.VISIBLE
                        binding.btnIcon.visibility = View.VISIBLE

                        if (cta.text?.isNotEmpty() == true) {
                            binding.tvIconButtonText.visibility = View.VISIBLE
                            binding.tvIconButtonText.text = cta.text

                            binding.tvIconButtonText.setTextColor(
                                Color.parseColor(cta.normalStateDetails?.textColor ?: "#000000")
                            )
                        } else {
                            binding.tvIconButtonText.visibility = View.GONE
                        }

                        binding.downloadButton.background = ContextCompat.getDrawable(
                            context,
                            StoryDrawableIds.ctaButtonBackground
                        )
                        binding.downloadButton.backgroundTintList = ColorStateList.valueOf(
                            Color.parseColor(cta.normalStateDetails?.backgroundColor ?: "#000000")
                        )

                        if (cta.iconURL?.isNotEmpty() == true) {
                            Glide.with(context).load(cta.iconURL).into(binding.ivIconButtonIcon)
                            binding.ivIconButtonIcon.visibility = View.VISIBLE
                        } else {
                            binding.ivIconButtonIcon.visibility = View.GONE
                        }

                        binding.downloadButton.setDebouncedClickListener {
                            deeplinkListener?.invoke(cta.deeplink)
                        }
                    }
                }
                else -> {
                    error("Only ContentStory allowed")
                }
            }
        } catch (e: Exception) {
            // Errors are only printed; whatever views were changed before the exception keep their
            // new state.
            e.printStackTrace()
        }
    }

    // Uses the same two-button layout for ad CTAs: index 0 goes on shareButton, index 1 on
    // downloadButton, and extras are ignored, but taps go to storyAdsCTAClick instead of
    // deeplinkListener. It has its own catch, so a bad color here never reaches the content-story
    // caller.
    private fun configureButtonCTA(cta: List<Cta>) {
        try {
            binding.shareButton.visibility = View.GONE
            binding.downloadButton.visibility = View.GONE
            binding.shareStoryDescription.visibility = View.GONE

            if (cta.size >= 1) {
                val cta0 = cta[0]
                binding.btnIcon.visibility = View.GONE
                binding.downloadButton.visibility = View.GONE
                binding.shareButton.visibility = View.VISIBLE

                // Here text is non-null, so only an empty string hides the label.
                if (cta0.text.isNotEmpty()) {
                    binding.tvButtonText.text = cta0.text
                    binding.tvButtonText.visibility = View.VISIBLE
                    binding.tvButtonText.setTextColor(
                        Color.parseColor(cta0.textColor ?: "#FFFFFF")
                    )
                } else {
                    binding.tvButtonText.visibility = View.GONE
                }

                binding.shareButton.background = ContextCompat.getDrawable(
                    context,
                    StoryDrawableIds.ctaButtonBackground
                )
                binding.shareButton.backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(cta0.backgroundColor ?: "#212121")
                )

                if (cta0.iconSource?.isNotEmpty() == true) {
                    Glide.with(context).load(cta0.iconSource).into(binding.tvButtonIcon)
                    binding.tvButtonIcon.visibility = View.VISIBLE
                } else {
                    binding.tvButtonIcon.visibility = View.GONE
                }

                // story is read again at tap time rather than captured, so the ad currently
                // assigned is the one updated and reported; nothing happens if callbacks or story
                // is null.
                binding.shareButton.setDebouncedClickListener {
                    val callbacks = storyAdsCTAClick
                    if (callbacks != null) {
                        val currentStory = story
                        if (currentStory != null) {
                            // Copy the CTA's share details onto the ad story before notifying
                            if (currentStory is Story.StoryAd) {
                                // The placement id may be null and is passed with the CTA's
                                // shareUrl to applyShareUrl to build the stored share text.
                                val placementId =
                                    currentStory.bobbleStory.smartSuggestionStoryResponsePayload?.placementId
                                val shareText = cta0.shareText
                                // A null shareText clears any share text left on the ad by an
                                // earlier tap instead of keeping it.
                                currentStory.shareText = if (shareText != null) {
                                    shareText.applyShareUrl(cta0.shareUrl, placementId)
                                } else {
                                    null
                                }
                                currentStory.sharePackageName = cta0.sharePackageName
                            }
                            // onCtaClick is a member extension of StoryAdsCallbacks, so it is
                            // called inside with(callbacks); the share fields are set before this
                            // call.
                            with(callbacks) { cta0.onCtaClick(currentStory) }
                        }
                    }
                }
            }

            if (cta.size >= 2) {
                binding.downloadButton.visibility = View.VISIBLE
                binding.btnIcon.visibility = View.VISIBLE
                val cta1 = cta[1]

                if (cta1.text.isNotEmpty()) {
                    binding.tvIconButtonText.visibility = View.VISIBLE
                    binding.tvIconButtonText.text = cta1.text
                    binding.tvIconButtonText.setTextColor(
                        Color.parseColor(cta1.textColor ?: "#000000")
                    )
                } else {
                    binding.tvIconButtonText.visibility = View.GONE
                }

                binding.downloadButton.background = ContextCompat.getDrawable(
                    context,
                    StoryDrawableIds.ctaButtonBackground
                )
                binding.downloadButton.backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(cta1.backgroundColor ?: "#000000")
                )

                if (cta1.iconSource?.isNotEmpty() == true) {
                    Glide.with(context).load(cta1.iconSource).into(binding.ivIconButtonIcon)
                    binding.ivIconButtonIcon.visibility = View.VISIBLE
                } else {
                    binding.ivIconButtonIcon.visibility = View.GONE
                }

                // Mirrors the first button's handler but copies cta1's share details onto the ad.
                binding.downloadButton.setDebouncedClickListener {
                    val callbacks = storyAdsCTAClick
                    if (callbacks != null) {
                        val currentStory = story
                        if (currentStory != null) {
                            // Copy the CTA's share details onto the ad story before notifying
                            if (currentStory is Story.StoryAd) {
                                val placementId =
                                    currentStory.bobbleStory.smartSuggestionStoryResponsePayload?.placementId
                                val shareText = cta1.shareText
                                currentStory.shareText = if (shareText != null) {
                                    shareText.applyShareUrl(cta1.shareUrl, placementId)
                                } else {
                                    null
                                }
                                currentStory.sharePackageName = cta1.sharePackageName
                            }
                            with(callbacks) { cta1.onCtaClick(currentStory) }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
