/*
 * Feeds a RecyclerView with a mixed list of textual content (cards, text snippets, images) and ad
 * banner placements, picking each row's type from the element's class, its map key or its viewType
 * string. onCreateViewHolder inflates the matching inner holder and onBindViewHolder hands it the
 * item. Each holder logs impressions and clicks and then opens a deeplink, shares an image or
 * commits text, launching its work on the adapter's one main-thread coroutine scope. New pages
 * arrive through updateList, and while the host reports loading the last row is drawn as a loading
 * footer. The companion flags are shared by every instance, and onDetachedFromRecyclerView cancels
 * the scope, drops the host callback and stops banner auto-scroll.
 */
package ads.banner

import ai.mint.keyboard.R
import analytics.AnalyticsEvents
import analytics2.ErrorEventLogger
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.LoadFailureListener
import app.callbacks.RecyclerHost
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.textual.TextualContentView
import com.lorlemex.keyboard.content.textual.enum_.AdBannerType
import com.lorlemex.keyboard.content.textual.enum_.TextualContentType
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.content.textual.model.BannerSettings
import com.lorlemex.keyboard.content.textual.model.Ctas
import com.lorlemex.keyboard.content.textual.model.TextualContent
import com.lorlemex.keyboard.deeplink.DeepLinkPath
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.CommonUtils
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sticker.StickerShareHelper
import app.viewbinding.ImageLayoutBinding
import app.viewbinding.TextLayoutBinding
import app.viewbinding.TextualCardItemBinding
import app.viewbinding.TextualContentLoadingItemBinding
import app.viewbinding.TextualHorizontalBannerPlacementItemBinding
import app.viewbinding.VerticalBannerBinding

/**
 * textualContentItems holds TextualContent objects and banner maps keyed "vertical" or
 * "horizontal", and new pages are appended to it in place. sourceType, placement, source, pageName
 * and screenName go unchanged into every view and click analytics call. contentCallback supplies
 * the loading flag and the RecyclerView used to post list updates, and it is set to null on
 * detach.
 */
class TextualContentAdapter(
    private val context: Context,
    val textualContentItems: MutableList<Any>,
    private val theme: Theme,
    private val sourceType: Int,
    private val placement: Int,
    private val source: String?,
    private val pageName: String?,
    private val screenName: String?,
    private var contentCallback: RecyclerHost?,
    private val bannerSettings: BannerSettings?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One list shared by every holder. Each bind clears it and refills it before logContentViewed,
     * so the logged list describes only the item just bound, for example ["card", "Copy", "Share"]
     * for a card with two CTAs.
     */
    val trackingList = ArrayList<String>()
    /**
     * Given to each vertical banner's inner RecyclerView at creation, so banner item views can be
     * reused across those nested lists instead of each list keeping its own pool.
     */
    private val sharedViewPool = RecyclerView.RecycledViewPool()

    /**
     * These flags live in the companion, so they are shared by every adapter instance in the
     * process, not kept per adapter.
     */
    companion object {
        /**
         * Indicates whether the textual content adapter is currently attached to a recycler view
         * or not.
         */
        private var isAttached = false
        // Acts as a lock for CTA clicks. onCopyClick and onShareTextClick set it before handling.
        // handleCtaClick clears it on each of its exit paths, and detaching the adapter also
        // clears it.
        private var isClickInProgress = false

        fun isAttached(): Boolean {
            return isAttached
        }

        // Lets code outside the adapter overwrite the flag that onAttachedToRecyclerView and
        // onDetachedFromRecyclerView maintain.
        fun setAttached(attached: Boolean) {
            isAttached = attached
        }


        fun isClickInProgress(): Boolean {
            return isClickInProgress
        }

        // Called with true when a CTA click starts and with false when its handling ends or finds
        // nothing to do.
        fun setClickInProgress(click: Boolean) {
            isClickInProgress = click
        }
    }

    /**
     * Handles exceptions that occur within coroutines
     */
    private val exceptionHandler = CoroutineErrorHandler()

    // Create coroutine scope for this adapter
    val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler)

    /**
     * Counts the backing list exactly. The loading footer takes over the last existing row instead
     * of adding one, so an empty list shows no footer at all.
     */
    override fun getItemCount(): Int {
        return textualContentItems.size
    }

    /**
     * No extra row is added for the footer. While the host reports loading, the position of the
     * last real item is given the loading type, and itemCount stays equal to the list size; when
     * the page arrives that row is bound again, so its item shows even if the page is empty.
     */
    override fun getItemViewType(position: Int): Int {
        // Show loading footer if we're paginating and this is the last item
        if (position == itemCount - 1 && (contentCallback?.isContentLoading == true)) {
            // Example: with 20 items and the host loading, position 19 gets the loading type and
            // its real item is not drawn until that row is bound again.
            return TextualContentType.VIEW_TYPE_LOADING_STATE.ordinal
        }
        // Check if item is a banner placement
        if (textualContentItems[position] is MutableMap<*, *>) {
            // An unchecked cast that only reads the keys. The first key equal to "vertical" or
            // "horizontal" decides the type; a map holding only "horizontal" gives the horizontal
            // placement type.
            val bannerData = textualContentItems[position] as MutableMap<String?, MutableList<AdBanner>>
            bannerData.keys.forEach { key ->
                when (key) {
                    "vertical" ->
                        return TextualContentType.VIEW_TYPE_VERTICAL_BANNER_PLACEMENT.ordinal

                    "horizontal" ->
                        return TextualContentType.VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT.ordinal
                }
            }
            // A map with neither key falls back to the base adapter's default type, and
            // onCreateViewHolder throws for any type it does not list.
            return super.getItemViewType(position)
        }

        // Regular textual content
        val textualContent = textualContentItems[position] as? TextualContent

        // Null items, items of other classes and unrecognised viewType strings all reach the
        // default type through the "unknown" fallback.
        val contentType = when (textualContent?.viewType ?: "unknown") {
            "card" -> TextualContentType.VIEW_TYPE_CARD.ordinal
            "text" -> TextualContentType.VIEW_TYPE_TEXT.ordinal
            "image" -> TextualContentType.VIEW_TYPE_IMAGE.ordinal
            else -> super.getItemViewType(position)
        }
        return contentType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Writes the shared companion flag, which reads false again once this or any other
        // instance detaches.
        isAttached = true
    }

    /**
     * Builds the holder for the type chosen by getItemViewType. The vertical banner and loading
     * holders get one-time setup here because it depends on the adapter and not on the bound item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Regular content types
            TextualContentType.VIEW_TYPE_CARD.ordinal -> {
                val cardBinding = TextualCardItemBinding.inflate(inflater, parent, false)
                CardViewHolder(cardBinding)
            }

            TextualContentType.VIEW_TYPE_IMAGE.ordinal -> {
                val imageBinding = ImageLayoutBinding.inflate(inflater, parent, false)
                ImageViewHolder(imageBinding)
            }

            TextualContentType.VIEW_TYPE_TEXT.ordinal -> {
                val textBinding = TextLayoutBinding.inflate(inflater, parent, false)
                TextViewHolder(textBinding)
            }

            // Banner placement types
            TextualContentType.VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT.ordinal -> {
                val bannerBinding =
                    TextualHorizontalBannerPlacementItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                HorizontalBannerViewHolder(bannerBinding)
            }

            TextualContentType.VIEW_TYPE_VERTICAL_BANNER_PLACEMENT.ordinal -> {
                // Colors, title text and gravity come from the adapter-wide bannerSettings and
                // never change per item, so they are applied once per holder at creation rather
                // than on every bind.
                val bannerBinding = VerticalBannerBinding.inflate(inflater, parent, false)
                // Apply the banner settings
                bindBannerColors(bannerBinding)
                // Lets all vertical banner lists draw from the adapter's one recycled view pool.
                bannerBinding.recyclerView.setRecycledViewPool(sharedViewPool)
                VerticalBannerViewHolder(bannerBinding)
            }

            // Loading footer
            TextualContentType.VIEW_TYPE_LOADING_STATE.ordinal -> {
                val binding = TextualContentLoadingItemBinding.inflate(inflater, parent, false)
                // Registers the new footer holder with TextualContentView, so a failed page load
                // can hide its spinner through onLoadFailed.
                LoadingViewHolder(binding).also { holder ->
                    TextualContentView.setLoadFailureListener(holder)
                }
            }

            // should never happen
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * Every branch casts the item to what its holder expects. Any exception thrown while binding,
     * including a ClassCastException from a mismatched item, is printed and leaves the row as it
     * was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Bound check to prevent array index out of bounds
            if (position >= textualContentItems.size) {
                // Protects against a position that is past the list's current end when the bind
                // runs.
                return
            }

            val item = textualContentItems[position]

            when (holder) {
                is CardViewHolder -> {
                    // Card, image and text holders are only created for TextualContent items,
                    // because getItemViewType derives their types from TextualContent.viewType.
                    val textualContent = item as TextualContent
                    holder.bind(textualContent, position)
                }

                is ImageViewHolder -> {
                    val textualContent = item as TextualContent
                    holder.bind(textualContent, position)
                }

                is TextViewHolder -> {
                    val textualContent = item as TextualContent
                    holder.bind(textualContent, position)
                }

                is HorizontalBannerViewHolder, is VerticalBannerViewHolder -> {
                    try {
                        // A non-map item returns early and leaves the holder showing whatever it
                        // last bound.
                        val bannerData =
                            item as? MutableMap<String, List<AdBanner>> ?: return

                        // Each key casts the holder to the class that matches it. getItemViewType
                        // picked the holder from the first recognised key, so a map holding both
                        // keys makes one of these casts throw, and the inner catch prints it.
                        bannerData.keys.forEach { placementType ->
                            val banners = bannerData[placementType]

                            when (placementType) {
                                "vertical" -> {
                                    // Empty or missing lists are skipped, which
                                    // VerticalBannerViewHolder.bind relies on because it reads
                                    // banners[0].
                                    if (!banners.isNullOrEmpty()) {
                                        (holder as VerticalBannerViewHolder).bind(banners)
                                    }
                                }

                                "horizontal" -> {
                                    if (!banners.isNullOrEmpty()) {
                                        (holder as HorizontalBannerViewHolder).bind(banners)
                                    }
                                }

                                else -> {}
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                is LoadingViewHolder -> {
                    // Makes the spinner visible again on a recycled footer row, since onLoadFailed
                    // may have hidden it.
                    holder.showLoading()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Detaching resets both click locks and the attached flag, cuts the link to the host and
     * cancels every coroutine the scope launched, then stops the horizontal banners still on
     * screen.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Reset banner adapter click state when detaching
        AdBannerAdapter.isClickInProgress = false

        // Writes the companion flag, which affects every instance because the flag is shared.
        isAttached = false
        // Drop the content callback
        this.contentCallback = null
        // Cancel all coroutines when adapter is detached
        coroutineScope.cancel()
        // Reset static click state when detaching
        isClickInProgress = false

        // Cancel auto-scroll for all horizontal banner view holders
        for (i in 0 until recyclerView.childCount) {
            // Only views currently attached are visited here. Off-screen horizontal holders stop
            // their auto-scroll in onViewRecycled instead.
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is HorizontalBannerViewHolder) {
                holder.cancelAutoScroll()
            }
        }
    }


    /**
     * Stops a vertical banner's auto-scroll job when its row leaves the window, so it does not
     * keep scrolling while off screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VerticalBannerViewHolder) {
            // The safe cast gives null if the inner list has no AdBannerAdapter, and then nothing
            // is cancelled.
            val bannerAdapter = holder.binding.recyclerView.adapter as? AdBannerAdapter
            // Stop auto-scroll when banner is detached
            bannerAdapter?.scrollJob?.cancel()
        }
    }

    /**
     * Releases the listeners and scheduled work a holder picked up in bind before the holder is
     * reused for another row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is VerticalBannerViewHolder) {
            // Removes the touch listener and every scroll listener from the inner banner list.
            holder.unbind()
        }

        if (holder is HorizontalBannerViewHolder) {
            // Clear scroll listeners and cancel any pending jobs
            holder.clearScrollListeners()
            // Clears scroll listeners first, so the indicator stops tracking this list, then drops
            // any pending auto-scroll runnable.
            holder.cancelAutoScroll()
        }
    }

    /**
     * Handles exceptions within coroutines to prevent crashes
     */
    private class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        /**
         * Installed in the adapter scope with a SupervisorJob. A failing child coroutine is only
         * printed here, and its sibling coroutines and the scope keep running.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Updates the adapter with new items and notifies the adapter of the changes
     */
    fun updateList(updatedList: List<Any>) {
        // The insert is posted to the host's RecyclerView, so it runs later on the main thread. If
        // contentCallback or its RecyclerView is null, for example after detach, the page is
        // dropped.
        try {
            val recyclerView = contentCallback?.recyclerView
            // Posting keeps the mutation and its notify calls out of any layout or scroll pass
            // that is running at the moment of the call.
            recyclerView?.post {
                insertItems(updatedList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts new items into the adapter's data set at the end and notifies the adapter of the change
     */
    private fun insertItems(updatedList: List<Any>) {
        // Example: with 10 items and 5 new ones, positions 10 to 14 are reported inserted and
        // position 9 is reported changed.
        val currentSize = textualContentItems.size

        //add all the new items to the data set
        textualContentItems.addAll(updatedList)

        //Notify the new items added for range, and the last old row, which showed the loading footer
        notifyItemRangeInserted(currentSize, updatedList.size)
        // The old last row may have been drawn as the loading footer. It is no longer the last
        // row, so rebinding it lets getItemViewType give it its real type. With an empty page this
        // row still rebinds, so its item can replace the footer.
        if (currentSize > 0) notifyItemChanged(currentSize - 1)
    }

    /**
     * Configures banner UI elements based on the banner settings
     */
    private fun bindBannerColors(binding: VerticalBannerBinding) {
        // Extract settings
        val title: CharSequence? = bannerSettings?.vertical?.title
        // All five settings are null when bannerSettings or its vertical part is null, and each
        // one then takes its fallback below.
        val lightThemeBackgroundColor: String? =
            bannerSettings?.vertical?.lightThemeBackgroundColor
        val lightThemeTitleColor: String? = bannerSettings?.vertical?.lightThemeTitleColor
        val darkThemeBackgroundColor: String? = bannerSettings?.vertical?.darkThemeBackgroundColor
        val darkThemeTitleColor: String? = bannerSettings?.vertical?.darkThemeTitleColor

        // Apply background color theme adaptively, transparent if it cannot be parsed
        val backgroundColor: Int = try {
            if (theme.isLightTheme) {
                // Color.parseColor throws for a null or malformed string, so a missing value for
                // the current theme lands in the catch.
                Color.parseColor(lightThemeBackgroundColor)
            } else {
                Color.parseColor(darkThemeBackgroundColor)
            }
        } catch (e: Exception) {
            // Zero is a fully transparent ARGB value, so the banner root shows no background of
            // its own.
            0
        }

        binding.root.setBackgroundColor(backgroundColor)

        // A null or empty title hides the title view, and gravity and title color are then not
        // applied.
        if (!title.isNullOrEmpty()) {
            binding.textView.text = title

            applyTitleGravity(binding, bannerSettings)

            // Apply title color adaptively
            val color: Int = try {
                if (theme.isLightTheme) {
                    Color.parseColor(lightThemeTitleColor)
                } else {
                    Color.parseColor(darkThemeTitleColor)
                }
            } catch (e: Exception) {
                // Used when the title color for the current theme is missing or cannot be parsed.
                Color.parseColor(theme.keyTextColor)
            }

            binding.textView.setTextColor(color)
        } else {
            binding.textView.visibility = View.GONE
        }
    }

    /**
     * Applies appropriate text gravity based on the banner settings
     */
    private fun applyTitleGravity(binding: VerticalBannerBinding, settings: BannerSettings?) {
        // Maps "right" to END, "center" to CENTER and "left" to START. A missing alignment becomes
        // "unknown" and also ends up START.
        val align = settings?.vertical?.titleAlignment ?: "unknown"

        when (align) {
            "right" -> {
                binding.textView.gravity = Gravity.END
            }

            "center" -> {
                binding.textView.gravity = Gravity.CENTER
            }

            "left" -> {
                binding.textView.gravity = Gravity.START
            }

            else -> {
                binding.textView.gravity = Gravity.START
            }
        }
    }

    /**
     * ViewHolder for Card layout in textual content
     */
    inner class CardViewHolder(val binding: TextualCardItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Loads data into the card
         */
        fun bind(content: TextualContent, position: Int) {
            // Logs the impression trackers, styles the card for the theme, loads the preview
            // image, shows the card texts and CTAs, then reports the view with the time this bind
            // took. Any exception stops the bind and is printed.
            try {
                // Track impression
                Tracker.logMultiple(content.trackers?.impression)

                // Clears the shared list that the other holders also fill, so only this card's
                // entries are logged.
                trackingList.clear()
                // Record start time for analytics
                val startTime = System.currentTimeMillis()

                // Apply theme styling
                binding.ctaContainer.visibility = View.GONE

                // Set background colors based on theme
                if (theme.isLightTheme) {
                    // Light and dark themes use different card, text and sub-text colors. The CTA
                    // text colors set here are overwritten later if bindCtas reaches that CTA.
                    binding.cardRoot.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textual_font_card_background_light
                        )
                    )
                    binding.copyBuyTextView.setTextColor(ContextCompat.getColor(context, R.color.black))
                    binding.shareButtonTextView.setTextColor(ContextCompat.getColor(context, R.color.black))
                    binding.headingText.setTextColor(ContextCompat.getColor(context, R.color.black))
                    binding.paragraphText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.web_view_error_view_light_sub_text_color
                        )
                    )
                    binding.subText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.web_view_error_view_light_sub_text_color
                        )
                    )
                } else {
                    binding.cardRoot.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textual_font_card_background_dark
                        )
                    )
                    binding.copyBuyTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.shareButtonTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.headingText.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.paragraphText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.transparent_70
                        )
                    )
                    binding.subText.setTextColor(ContextCompat.getColor(context, R.color.transparent_70))
                }

                // Load preview image
                try {
                    val imageUrl = content.imageURL
                    if (CommonUtils.isContextUsable(context) && imageUrl != null) {
                        // The preview container is made visible only when a URL exists and the
                        // context passes CommonUtils.isContextUsable.
                        binding.previewImageCard.visibility = View.VISIBLE
                        Glide.with(context)
                            .load(imageUrl)
                            .into(binding.previewImage)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Track viewable impression
                trackingList.add("card")

                // Reset all text fields
                hideTextViews()

                // Display text content
                val cardTexts = content.cardTexts
                // Each text type has one view, so if two entries share a type the later text wins.
                // Types other than "header", "paragraph" and "subText" are ignored, and their
                // views stay hidden by hideTextViews.
                if (cardTexts != null) {
                    for (cardText in cardTexts) {
                        when (cardText.type) {
                            "header" -> {
                                binding.headingText.visibility = View.VISIBLE
                                binding.headingText.text = cardText.text
                            }

                            "paragraph" -> {
                                binding.paragraphText.visibility = View.VISIBLE
                                binding.paragraphText.text = cardText.text
                            }

                            "subText" -> {
                                binding.subText.visibility = View.VISIBLE
                                binding.subText.text = cardText.text
                            }
                        }
                    }
                }

                // Display CTAs
                bindCtas(content, position)

                // Record impression analytics
                val endTime = System.currentTimeMillis()
                // The duration passed here is the time in milliseconds spent inside this bind,
                // from before the theming to after the CTAs.
                AnalyticsEvents.logContentViewed(
                    sourceType,
                    source,
                    trackingList,
                    content.id,
                    position,
                    endTime - startTime,
                    pageName,
                    screenName,
                    placement
                )

                //Card Click
                binding.cardRoot.setOnClickListener {
                    // Setting the listener again on each bind replaces the one from the previous
                    // item, so clicks always act on the content currently shown.
                    onShareClick(content, position)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Handles card clicks: opens the card's deeplink or shares its image
         */
        private fun onShareClick(item: TextualContent, position: Int) {
            // Runs in the adapter scope. A new UUID links the click tracker to the deeplink
            // handling through clickId.
            coroutineScope.launch {
                val identifier = UUID.randomUUID().toString()
                val deeplink = item.action?.deeplink
                // The deeplink id is only computed when a deeplink exists, and analytics gets null
                // otherwise.
                val deeplinkId = if (deeplink == null) {
                    null
                } else {
                    DeepLinkData(deeplink).deepLinkId
                }

                // Log click with tracker
                Tracker.logMultiple(item.trackers?.click, identifier)

                // Log click event analytics
                AnalyticsEvents.logTextualContentClicked(
                    placement,
                    source,
                    sourceType,
                    "card",
                    screenName,
                    pageName,
                    position,
                    item.id,
                    deeplinkId
                )

                // Handle sharing
                val actionDeeplink = item.action?.deeplink
                // A card with a deeplink opens it with the keyboard as source and the current text
                // from AcidTextHolder as context. Without one, the card's image is shared, with
                // its share text or an empty string.
                if (actionDeeplink != null) {
                    DeepLinkHandler2.handleDeepLinkUrl(
                        context,
                        actionDeeplink,
                        DeepLinkHandleSource(
                            DeepLinkHandleSourceType.KEYBOARD,
                            DeepLinkSourcePlacement.QUICK_REPLY
                        ),
                        contextPackage = BobbleKeyboard.packageName,
                        contextText = AcidTextHolder.getInstance().text,
                        clickId = identifier
                    )
                } else
                    StickerShareHelper.shareSticker(item.imageURL, item.action?.shareText ?: "")
            }
        }

        /**
         * Binds Call-to-Action buttons
         */
        private fun bindCtas(item: TextualContent, position: Int) {
            // A null CTA list returns at once, and the container stays hidden from the start of
            // bind. An empty list does the same through the loop never running.
            val ctasList = item.ctas ?: return
            var index = 0

            for (cta in ctasList) {
                // A 1-based counter. The first CTA fills the copy slot, the second fills the share
                // slot, and every later CTA only logs an error.
                index++
                binding.ctaContainer.visibility = View.VISIBLE

                when (index) {
                    1 -> {
                        // First CTA - Copy button
                        cta.text?.let { trackingList.add(it) }
                        binding.copyBuyButton.visibility = View.VISIBLE
                        // Hiding the share button here leaves a one-CTA card with only the copy
                        // button. Case 2 shows it again when a second CTA exists.
                        binding.shareButton.visibility = View.GONE

                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.ctaContainer)
                        // widthPercentage is a percentage, so 40 becomes 0.4 and the button takes
                        // 40 percent of the container's width.
                        constraintSet.constrainPercentWidth(
                            binding.copyBuyButton.id,
                            cta.widthPercentage / 100f
                        )
                        constraintSet.applyTo(binding.ctaContainer)

                        // Load CTA images
                        if (CommonUtils.isContextUsable(context)) {
                            // Background and icon images are chosen for the current theme and are
                            // loaded only when the context is usable.
                            if (theme.isLightTheme) {
                                Glide.with(context)
                                    .load(cta.lightThemeBackgroundImage)
                                    .into(binding.copyBuyCtaBackground)
                                Glide
                                    .with(context)
                                    .load(cta.lightThemeIconImage)
                                    .into(binding.copyBuyImageView)
                            } else {
                                Glide
                                    .with(context)
                                    .load(cta.darkThemeBackgroundImage)
                                    .into(binding.copyBuyCtaBackground)
                                Glide
                                    .with(context)
                                    .load(cta.darkThemeIconImage)
                                    .into(binding.copyBuyImageView)
                            }
                        }

                        // Set text color
                        binding.copyBuyTextView.setTextColor(
                            try {
                                // Falls back to the theme's key text color when the CTA color is
                                // missing or malformed. If that also fails, the exception reaches
                                // bind's catch.
                                Color.parseColor(cta.textColor)
                            } catch (e: Exception) {
                                Color.parseColor(theme.keyTextColor)
                            }
                        )

                        binding.copyBuyTextView.text = cta.text

                        // Click listener
                        binding.copyBuyButton.setOnClickListener {
                            // Debounced through the shared click lock before the CTA actions run.
                            onCopyClick(cta, item, position)
                        }
                    }

                    2 -> {
                        // Second CTA - Share button
                        cta.text?.let { trackingList.add(it) }
                        // Shown only when a second CTA exists. Case 1 hid it first, so it is
                        // hidden for cards with a single CTA.
                        binding.shareButton.visibility = View.VISIBLE

                        val constraintSet = ConstraintSet()
                        constraintSet.clone(binding.ctaContainer)
                        constraintSet.constrainPercentWidth(
                            binding.shareButton.id,
                            cta.widthPercentage / 100f
                        )
                        constraintSet.applyTo(binding.ctaContainer)

                        // Load CTA images
                        if (CommonUtils.isContextUsable(context)) {
                            if (theme.isLightTheme) {
                                Glide
                                    .with(context)
                                    .load(cta.lightThemeBackgroundImage)
                                    .into(binding.shareCtaBackground)
                                Glide
                                    .with(context)
                                    .load(cta.lightThemeIconImage)
                                    .into(binding.shareButtonImageView)
                            } else {
                                Glide
                                    .with(context)
                                    .load(cta.darkThemeBackgroundImage)
                                    .into(binding.shareCtaBackground)
                                Glide
                                    .with(context)
                                    .load(cta.darkThemeIconImage)
                                    .into(binding.shareButtonImageView)
                            }
                        }

                        binding.shareButtonTextView.text = cta.text

                        // Set text color
                        binding.shareButtonTextView.setTextColor(
                            try {
                                Color.parseColor(cta.textColor)
                            } catch (e: Exception) {
                                Color.parseColor(theme.keyTextColor)
                            }
                        )

                        // Click listener
                        binding.shareButton.setOnClickListener {
                            onShareTextClick(cta, item, position)
                        }
                    }

                    else -> {
                        // Log unexpected CTA count
                        val contentType = screenName ?: "kb_home"

                        // Logged once for each CTA past the second, so a card with four CTAs logs
                        // two errors, with the screen name or "kb_home" as the content type.
                        ErrorEventLogger.logError(
                            contentType,
                            BobbleKeyboard.packageName,
                            "",
                            "Unknown Textual Content CTA(s) with size > 2, as per JIRA it is limited to size <= 2",
                            "textual_content",
                            AnalyticsKeys.VIEW
                        )
                    }
                }
            }
        }

        /**
         * Hides all text views
         */
        private fun hideTextViews() {
            // Called before the card texts are applied, so texts from a previously bound item do
            // not stay visible on a recycled card.
            binding.headingText.visibility = View.GONE
            binding.paragraphText.visibility = View.GONE
            binding.subText.visibility = View.GONE
        }

        /**
         * Handles copy CTA clicks with debounce protection
         */
        private fun onCopyClick(cta: Ctas, item: TextualContent, position: Int) {
            // Ignores the tap while another CTA click is still in progress anywhere, since the
            // flag is shared by all adapters.
            if (isClickInProgress()) return
            setClickInProgress(true)

            handleCtaClick(cta, item, position)
        }

        /**
         * Handles share text CTA clicks with debounce protection
         */
        private fun onShareTextClick(cta: Ctas, item: TextualContent, position: Int) {
            if (isClickInProgress()) return
            setClickInProgress(true)

            handleCtaClick(cta, item, position)
        }

        /**
         * Shared logic for CTA click handling
         */
        private fun handleCtaClick(cta: Ctas, item: TextualContent, position: Int) {
            // Every path that does not launch work releases the lock at once. When deeplinks
            // exist, the launched coroutines release it instead.
            val actions = cta.actions

            if (actions != null) {
                // Keeps only actions whose deeplink is non-empty. For example, actions with a null
                // deeplink, an empty deeplink and "x" give a list holding just "x".
                val deepLinkList = actions
                    .mapNotNull {
                        it.deeplink?.takeIf { it.isNotEmpty() }?.let { _ -> it.deeplink }
                    }

                // No usable deeplink: release the click lock
                if (deepLinkList.isEmpty()) {
                    // Nothing can run, so the lock is released here; otherwise every later CTA tap
                    // would be ignored.
                    setClickInProgress(false)
                    return
                }

                // One coroutine is launched per deeplink, each with its own analytics event, UUID
                // and click tracker call. Each one clears the lock when it finishes, so with
                // several links the first to finish releases it.
                deepLinkList.forEach { deeplinkUrl ->
                    coroutineScope.launch {
                        // Log analytics event
                        AnalyticsEvents.logTextualContentClicked(
                            placement,
                            source,
                            sourceType,
                            cta.text ?: "unknown",
                            screenName,
                            pageName,
                            position,
                            item.id,
                            DeepLinkHandler2.getDeepLinkId(deeplinkUrl)
                        )
                        val identifier = UUID.randomUUID().toString()

                        // Log click tracker
                        Tracker.logMultiple(item.trackers?.click, identifier)

                        // The path is read before handling so the result can be checked against
                        // the clipboard path.
                        val url = DeepLinkData(deeplinkUrl).path

                        // Unlike the card click, no clickId is passed here, so the UUID only
                        // reaches the tracker.
                        val result = DeepLinkHandler2.handleDeepLinkUrl(
                            context,
                            deeplinkUrl,
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.QUICK_REPLY
                            ),
                            contextPackage = BobbleKeyboard.packageName,
                            contextText = AcidTextHolder.getInstance().text
                        )

                        // The toast appears only when the handler reports success and the link's
                        // path is the clipboard path.
                        if (result && url == DeepLinkPath.CLIPBOARD.pathName) {
                            GeneralUtils.showToast(this@TextualContentAdapter.context, "Code copied to clipboard")
                        }
                        // Runs after handling returns, even when the handler returned false.
                        setClickInProgress(false)
                    }
                }
            } else {
                // Reached when the CTA has no actions list at all.
                setClickInProgress(false)
            }
        }
    }

    /**
     * ViewHolder for Loading state
     */
    inner class LoadingViewHolder(val binding: TextualContentLoadingItemBinding) :
        RecyclerView.ViewHolder(binding.root), LoadFailureListener {

        /**
         * Shows loading
         */
        fun showLoading() {
            // The visibility check skips setting a value the bar already has.
            if (binding.loadingProgressBar.visibility != View.VISIBLE)
                binding.loadingProgressBar.visibility = View.VISIBLE
        }

        /**
         *  - Hides the loading spinner when loading fails
         */
        override fun onLoadFailed() {
            // The spinner stays hidden until the footer row is bound again through showLoading.
            if (binding.loadingProgressBar.visibility == View.VISIBLE)
                binding.loadingProgressBar.visibility = View.GONE
        }
    }

    /**
     * ViewHolder for Image layout in textual content
     */
    inner class ImageViewHolder(val binding: ImageLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds image content to the view
         */
        fun bind(content: TextualContent, position: Int) {
            // Same flow as the card, but only the image is loaded, and the shared tracking list
            // holds just "image".
            try {
                // Track impression
                Tracker.logMultiple(content.trackers?.impression)
                trackingList.clear()

                val startTime = System.currentTimeMillis()
                trackingList.add("image")

                // Load image
                if (CommonUtils.isContextUsable(context)) {
                    Glide.with(context)
                        .load(content.imageURL)
                        .into(binding.imageView)
                }

                // Set click listener
                binding.imageCard.setOnClickListener { onImageClick(content, position) }

                // Record analytics
                val endTime = System.currentTimeMillis()

                AnalyticsEvents.logContentViewed(
                    sourceType,
                    source,
                    trackingList,
                    content.id,
                    position,
                    endTime - startTime,
                    pageName,
                    screenName,
                    placement
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Handles image click event with sharing functionality
         */
        private fun onImageClick(item: TextualContent, position: Int) {
            // Returns before any tracking or analytics when showSharingNotSupported reports true.
            if(StickerShareHelper.showSharingNotSupported(context)) return
            // Track click
            Tracker.logMultiple(item.trackers?.click)

            // Log analytics
            AnalyticsEvents.logTextualContentClicked(
                placement,
                source,
                sourceType,
                "image",
                screenName,
                pageName,
                position,
                item.id
            )

            // Share image
            coroutineScope.launch {
                // Only the share call runs in the scope; the trackers and analytics above run on
                // the calling thread. A missing share text becomes an empty string.
                StickerShareHelper.shareSticker(
                    item.imageURL,
                    item.action?.shareText
                        ?: ""
                )
            }

        }
    }

    /**
     * ViewHolder for Text layout in textual content
     */
    inner class TextViewHolder(val binding: TextLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds text content to the view
         */
        fun bind(content: TextualContent, position: Int) {
            // Themes the card, sets the text and logs the view. Unlike the other holders, the
            // click listener is set after the analytics call, so an exception in logging leaves
            // the previous listener in place.
            try {
                // Track impression
                Tracker.logMultiple(content.trackers?.impression)
                trackingList.clear()
                trackingList.add("text")

                val startTime = System.currentTimeMillis()

                // Apply theme styling
                if (theme.isLightTheme) {
                    binding.cardView.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textual_font_card_background_light
                        )
                    )
                    binding.textView.setTextColor(ContextCompat.getColor(context, R.color.black))
                } else {
                    binding.cardView.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textual_font_card_background_dark
                        )
                    )
                    binding.textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                }

                // A null text leaves the view empty, and clicking then commits nothing.
                binding.textView.text = content.text

                // Record analytics
                val endTime = System.currentTimeMillis()
                AnalyticsEvents.logContentViewed(
                    sourceType,
                    source,
                    trackingList,
                    content.id,
                    position,
                    endTime - startTime,
                    pageName,
                    screenName,
                    placement
                )

                // Set click listener
                binding.cardView.setOnClickListener { view -> onTextClick(content, position, view) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Handles text click event with animation and keyboard insertion
         */
        private fun onTextClick(item: TextualContent, position: Int, view: View) {
            // Track click
            Tracker.logMultiple(item.trackers?.click)

            // Log analytics
            AnalyticsEvents.logTextualContentClicked(
                placement,
                source,
                sourceType,
                "text",
                screenName,
                pageName,
                position,
                item.id
            )

            // Animate and insert text
            val scaleAnimation =
                ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            // The view shrinks to 95 percent around its centre over 50 ms and plays once more in
            // reverse, so the pulse lasts about 100 ms.
            scaleAnimation.duration = 50
            scaleAnimation.repeatCount = 1
            scaleAnimation.repeatMode = Animation.REVERSE
            view.startAnimation(scaleAnimation)

            // Dispatchers.Main replaces the scope's immediate dispatcher, and the 120 ms delay
            // lets the roughly 100 ms pulse finish before the text is inserted.
            coroutineScope.launch(Dispatchers.Main) {
                delay(120L)
                item.text?.let {
                    // If no keyboard instance is available the text is silently dropped.
                    KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextBullet(it)
                }
            }
        }
    }

    /**
     * ViewHolder for Vertical Ad Banner Placement
     */
    inner class VerticalBannerViewHolder(val binding: VerticalBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Store our layout manager for this ViewHolder
        private val layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)

        // Adapter for the banner items
        private val adapter =
            AdBannerAdapter(
                screenName,
                source,
                context,
                ArrayList(),
                coroutineScope,
                AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD
            )

        /**
         * Auto-scroll is stopped while the user drags or the list settles, and restarted only once
         * scrolling goes idle.
         */
        private val scrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            // Cancelling an already finished or null job does nothing.
                            adapter.scrollJob?.cancel()
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            adapter.scrollJob?.cancel()
                        }

                        RecyclerView.SCROLL_STATE_IDLE -> {
                            adapter.scrollJob?.cancel()
                            // The previous job is cancelled before a new one starts, so at most
                            // one auto-scroll job per adapter runs from this path.
                            adapter.startAutoScroll(recyclerView, layoutManager)
                        }
                    }
                }
            }

        // Touch listener for the banner list
        private val touchListener = VerticalBannerTouchListener(context, binding)

        /**
         * The layout manager and banner adapter are created once per holder and reused across
         * binds; bind only swaps the data.
         */
        init {
            // Setup RecyclerView with our layout manager and adapter
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter
        }

        /**
         * Load data into the vertical banner
         */
        fun bind(banners: List<AdBanner>) {
            // Resets the adapter position before replacing the banners, so a recycled holder
            // starts from the first banner. The caller guarantees a non-empty list.
            try {
                val binding = this.binding

                adapter.resetPosition()
                adapter.updateBanners(banners)

                binding.root.visibility = View.VISIBLE

                // Attach touch listeners for scroll handling
                attachTouchListener(binding.recyclerView)

                // Restart auto-scrolling after user scrolls for GIF/WebP banners
                val imageUrl = banners[0].animatedBannerUrl
                // The idle-restart listener is added only when the first banner's animated URL
                // contains ".gif" or ".webp"; other banners get no restart from this listener.
                if (imageUrl?.contains(".gif") == true || imageUrl?.contains(".webp") == true) {
                    binding.recyclerView.addOnScrollListener(scrollListener)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Attaches touch listener to the RecyclerView
         */
        fun attachTouchListener(recyclerView: RecyclerView) {
            // Adds the gesture listener that decides whether the parent may intercept touches.
            // unbind removes it when the holder is recycled.
            recyclerView.addOnItemTouchListener(touchListener)
        }

        /**
         * Cleans up resources when the view is recycled
         */
        fun unbind() {
            // clearOnScrollListeners also removes the auto-scroll restart listener added in bind.
            binding.recyclerView.removeOnItemTouchListener(touchListener)
            binding.recyclerView.clearOnScrollListeners()
        }

        /**
         * Keeps the parent from intercepting mostly horizontal gestures on the banner list
         */
        private inner class VerticalBannerTouchListener(
            context: Context,
            private val binding: VerticalBannerBinding
        ) : RecyclerView.SimpleOnItemTouchListener() {

            /**
             * Compares the total movement since the down event. A mostly horizontal drag claims
             * the gesture from the parent, and a mostly vertical one gives it back.
             */
            private val gestureDetector: GestureDetector =
                GestureDetector(
                    context,
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onFling(
                            event1: MotionEvent?,
                            event2: MotionEvent,
                            velocityX: Float,
                            velocityY: Float
                        ): Boolean {
                            // Without a down event there is no start point, and the parent's
                            // current setting is kept.
                            event1?.let { e1 ->
                                val diffX: Float = event2.x - e1.x
                                val diffY: Float = event2.y - e1.y
                                // Disable parent interception for smoother horizontal scrolling
                                if (abs(diffX) > abs(diffY)) {
                                    // Example: a fling that moved 60 px sideways and 15 px down
                                    // disallows interception, so the parent does not take the
                                    // gesture.
                                    binding.recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    binding.recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                            // The detector's result is not used by onInterceptTouchEvent, so
                            // returning the default here changes nothing.
                            return super.onFling(event1, event2, velocityX, velocityY)
                        }

                        override fun onScroll(
                            event1: MotionEvent?,
                            event2: MotionEvent,
                            distanceX: Float,
                            distanceY: Float
                        ): Boolean {
                            event1?.let { e1 ->
                                val diffX: Float = event2.x - e1.x
                                val diffY: Float = event2.y - e1.y
                                if (abs(diffX) > abs(diffY)) {
                                    binding.recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    binding.recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                            return super.onScroll(event1, event2, distanceX, distanceY)
                        }
                    }
                )

            /**
             * Only observes events. Returning false means the RecyclerView never takes the stream
             * here and keeps scrolling normally.
             */
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) {
                    // The parent may intercept again once the gesture ends or is cancelled, so
                    // later vertical scrolls of the outer list still work.
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        }
    }

    /**
     * ViewHolder for Horizontal Ad Banner Placement
     */
    inner class HorizontalBannerViewHolder(val binding: TextualHorizontalBannerPlacementItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Records the last scheduled runnable. Cancelling does not use it, because the handler
         * clears all of its messages instead.
         */
        private var pendingScroll: Runnable? = null
        /**
         * Bound to the main looper, so the scroll runnables touch views on the UI thread. The
         * handler belongs to this holder, so clearing it affects only this banner.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Touch listener that cancels auto-scrolling when user interacts with the banner
         */
        private fun handleTouch(v: View?, event: MotionEvent?): Boolean {
            // Any move, release or cancel stops auto-scroll. It starts again only when bind runs
            // for this holder again.
            if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_MOVE)) {
                cancelAutoScroll()
            }
            // Returning false leaves the event to the RecyclerView, so the user can still swipe
            // the banners.
            return false
        }

        /**
         * Schedules the next auto-scroll operation
         */
        private fun scheduleAutoScroll(adapter: AdBannerAdapter, layoutManager: LinearLayoutManager) {
            try {
                // Removing all pending callbacks first keeps at most one scroll runnable scheduled
                // for this holder.
                handler.removeCallbacksAndMessages(null)
                val bannerHolder = this
                val scrollRunnable = Runnable {
                    scrollToNext(layoutManager, adapter, bannerHolder)
                }
                pendingScroll = scrollRunnable
                // The delay comes from FontPrefs and is passed to postDelayed, which takes
                // milliseconds.
                val scrollInterval = FontPrefs.getInstance().autoScrollTextualBannerAdsInterval
                handler.postDelayed(scrollRunnable, scrollInterval)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Scrolls to the next item in the horizontal banner, wrapping to the first, and reschedules
         */
        private fun scrollToNext(
            layoutManager: LinearLayoutManager,
            adapter: AdBannerAdapter,
            viewHolder: HorizontalBannerViewHolder
        ) {
            // Example with 3 banners: first fully visible 2 gives next 0, 0 gives 1. When no item
            // is fully visible the position is -1, and next becomes 0.
            val firstCompletelyVisibleItemPosition: Int = layoutManager.findFirstCompletelyVisibleItemPosition()
            val nextPosition: Int

            if (firstCompletelyVisibleItemPosition == adapter.itemCount - 1) {
                nextPosition = 0
            } else {
                nextPosition = firstCompletelyVisibleItemPosition + 1
            }

            viewHolder.binding.recyclerView.smoothScrollToPosition(nextPosition)
            // Scheduling the next step here keeps the loop going until cancelAutoScroll or a touch
            // clears the handler.
            viewHolder.scheduleAutoScroll(adapter, layoutManager)
        }

        /**
         * Binds banner data and sets up listeners
         */
        fun bind(banners: List<AdBanner>) {
            // Builds a new layout manager, banner adapter and indicator adapter on each bind, so a
            // recycled holder never keeps the previous item's banners.
            try {
                val layoutManager = LinearLayoutManager(
                    binding.root.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )

                val bannerBinding = binding
                val recyclerView = bannerBinding.root
                recyclerView.visibility = View.VISIBLE

                // Receives a mutable copy of the banners, so the caller's list is not changed by
                // this adapter.
                val horizontalAdapter =
                    AdBannerAdapter(
                        screenName,
                        source,
                        context,
                        banners.toMutableList(),
                        coroutineScope,
                        AdBannerType.VIEW_TYPE_HORIZONTAL_BANNER_AD
                    )

                bannerBinding.recyclerView.layoutManager = layoutManager
                bannerBinding.recyclerView.adapter = horizontalAdapter

                // Sized to the banner count, so there is one indicator dot per banner.
                val indicatorAdapter =
                    BannerIndicatorAdapter(banners.size)

                bannerBinding.indicatorRecyclerView.layoutManager =
                    LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
                bannerBinding.indicatorRecyclerView.adapter = indicatorAdapter

                try {
                    // A plain view touch listener, not an item touch listener. It cancels
                    // auto-scroll as soon as the user moves or lifts a finger.
                    bannerBinding.recyclerView.setOnTouchListener { v, event ->
                        handleTouch(
                            v,
                            event
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                bannerBinding.recyclerView.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        // Keeps the indicator in step with the list on every scroll, whether the
                        // user or auto-scroll moved it.
                        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(rv, dx, dy)
                            val visibleItemPosition =
                                layoutManager.findFirstCompletelyVisibleItemPosition()
                            // Mid-swipe no item may be fully visible, and the indicator then marks
                            // the last partly visible item instead.
                            val endVisibleItemPosition = if (visibleItemPosition == -1) {
                                layoutManager.findLastVisibleItemPosition()
                            } else visibleItemPosition

                            indicatorAdapter.setSelectedPosition(endVisibleItemPosition)
                        }
                    }
                )

                // Starts the first auto-scroll step; scrollToNext then reschedules itself after
                // each step.
                scheduleAutoScroll(horizontalAdapter, layoutManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Clears scroll listeners when view is recycled
         */
        fun clearScrollListeners() {
            // Also removes the indicator listener added in bind, so a recycled holder does not
            // keep updating the old indicator.
            binding.recyclerView.clearOnScrollListeners()
        }

        /**
         * Cancels any pending auto-scroll operations
         */
        fun cancelAutoScroll() {
            // Drops every pending runnable on this holder's handler, which stops the auto-scroll
            // loop until scheduleAutoScroll runs again.
            handler.removeCallbacksAndMessages(null)
        }
    }
}
