/*
 * Turns a list of AdListItem suggestions into RecyclerView rows whose layout depends on the
 * current SmartSuggestionUiType. The suggestions include contacts, installed apps, ads, web
 * search, clipboard and placeholders. getItemViewType maps each item's class to a code.
 * onCreateViewHolder turns that code and the ui type into an inflated binding and holder, sizes
 * card and tile rows against the screen and tints each row from the keyboard theme. ListAdapter
 * diffs incoming lists, and the change payloads let onBindViewHolder refresh only the text,
 * impression tracking or Play Store CTA. Icon size, ui type and width are read when holders are
 * created; text, listeners and CTA settings are read at bind time.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.R

import ads.AdsInitPayload
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.presentation.QuickSearchView.AdListItem
import com.quadarix.smart_suggestions.presentation.viewholders.IllegalSmartSuggestionItemException
import java.security.InvalidParameterException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import calsaren.getScreenWidth
import calsaren.isNotBrowserApp
import calsaren.ui.SmartSuggestionUiTypeKt.toUiName
import suggestions.ClipboardSuggestionItem
import suggestions.ContactSuggestionItem
import suggestions.ContactsPlaceholderItem
import suggestions.InstalledAppItem
import suggestions.MiAdSuggestionItem
import suggestions.PlaceholderItem
import suggestions.PlainSuggestionItem
import suggestions.PopularAdItem
import ad.suggestion.view.AdViewHolder
import ad.suggestion.view.AdViewHolder2
import ad.suggestion.view.AlternatingRowViewHolder
import ad.suggestion.view.ClipboardViewHolder
import ad.suggestion.view.ContactsPermissionViewHolder
import ad.suggestion.view.EmptyViewHolder
import ad.suggestion.view.InstalledAppViewHolder
import ad.suggestion.view.LoadingViewHolder
import ad.suggestion.view.PlaceholderViewHolder
import ad.suggestion.view.PrivacyPolicyViewHolder
import ad.suggestion.view.ProductsCardViewHolder
import ad.suggestion.view.SuggestionAdViewHolder
import ad.suggestion.view.SuggestionItemViewHolder
import ad.suggestion.view.SuggestionViewHolder
import ad.suggestion.view.WebSearchViewHolder
import com.quadarix.smart_suggestions.databinding.AlternatingRowBinding
import com.quadarix.smart_suggestions.databinding.AlternatingWidthRowBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import com.quadarix.smart_suggestions.databinding.ContactsPermissionBinding
import com.quadarix.smart_suggestions.databinding.ContactPermissionBannerBinding
import com.quadarix.smart_suggestions.databinding.DefaultSuggestionBinding
import com.quadarix.smart_suggestions.databinding.EmptyItemView
import com.quadarix.smart_suggestions.databinding.EmptyItemViewAlt
import com.quadarix.smart_suggestions.databinding.LoadingBinding
import com.quadarix.smart_suggestions.databinding.OldSuggestionBinding
import com.quadarix.smart_suggestions.databinding.PlaceholderBinding
import com.quadarix.smart_suggestions.databinding.PrivacyPolicyBinding
import com.quadarix.smart_suggestions.databinding.PrivacyPolicyOldBinding
import com.quadarix.smart_suggestions.databinding.ProductsCardViewBinding

/**
 * Each constructor value is passed to the holders built in onCreateViewHolder. onItemClickListener
 * goes to the suggestion, ad, privacy, permission, web search, clipboard and product card holders.
 * scope and whatsAppIconDrawableDeferred go only to SuggestionItemViewHolder. adsInitPayLoad
 * supplies adsColors and, together with placementId, the package check that picks the OLD_UI empty
 * layout. uiType is a var because setUiType can replace it.
 */
internal class SmartSuggestionAdapter(
    private val scope: CoroutineScope,
    private val onItemClickListener: (Int) -> Unit,
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?>,
    private var uiType: SmartSuggestionUiType,
    private val adsInitPayLoad: AdsInitPayload,
    private val placementId: String?,
) :
    ListAdapter<AdListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Holds the diff callback and its title helper; neither keeps any state, so every adapter
     * instance can share them.
     */
    companion object {
        /**
         * These three overrides work together: DiffUtil treats equal items as the same row,
         * reports every such pair as changed, and then asks getChangePayload how to re-bind it.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AdListItem>() {
            // Row identity is full equals on AdListItem. Items that differ under equals are seen
            // as one removal plus one insertion, not as a change, so they get a full bind without
            // payloads.
            override fun areItemsTheSame(oldItem: AdListItem, newItem: AdListItem): Boolean {
                return oldItem == newItem
            }

            // Returning false for every pair means each pair accepted by areItemsTheSame counts as
            // changed, and that is what routes it through getChangePayload.
            override fun areContentsTheSame(oldItem: AdListItem, newItem: AdListItem): Boolean {
                return false
            }

            // Returns one of four payload markers, or null. The checks run in order and the first
            // match wins, so reordering the branches changes which partial bind a row gets in
            // onBindViewHolder.
            override fun getChangePayload(oldItem: AdListItem, newItem: AdListItem): Any? {
                // Suggestion, click id and enabled flag are equal, and the CTA options are the
                // very same object (=== is reference identity). A new options object with equal
                // contents fails this test. When the test passes, DefaultHolder makes bind do
                // nothing.
                if (
                    oldItem.smartSuggestionItem == newItem.smartSuggestionItem &&
                    oldItem.clickId == newItem.clickId &&
                    oldItem.isEnabled == newItem.isEnabled &&
                    oldItem.playStoreCtaVisibilityOptions === newItem.playStoreCtaVisibilityOptions
                ) {
                    return DefaultHolder.INSTANCE
                }
                // Titles are compared only when both old and new wrap a BobbleAdItem; any other
                // pairing leaves the flag below false.
                val isBobbleToBobble =
                    oldItem.smartSuggestionItem is BobbleAdItem
                            && newItem.smartSuggestionItem is BobbleAdItem
                // This flag is true when the two ads would show different titles, as
                // hasDifferentTitle reports. Example: both relevant titles are null and the
                // campaign titles are A and B. The flag is true, so the next two branches are
                // skipped and the pair ends at EmptyHolder.
                val isBobbleToBobbleHasSameAd = if (isBobbleToBobble) {
                    hasDifferentTitle(
                        oldItem.smartSuggestionItem as BobbleAdItem,
                        newItem.smartSuggestionItem as BobbleAdItem
                    )
                } else {
                    false
                }
                // Two PopularAdItems pass the click id test below even when their click ids
                // differ.
                val isPopularToPopular =
                    oldItem.smartSuggestionItem is PopularAdItem && newItem.smartSuggestionItem is PopularAdItem
                // Both items are ads with the same displayed title and the same CTA options
                // object, so the earlier mismatch lies in the suggestion, click id or enabled
                // flag. Defaults makes bind re-attach the impression callback instead of
                // redrawing.
                if (
                    isBobbleToBobble &&
                    !isBobbleToBobbleHasSameAd &&
                    oldItem.playStoreCtaVisibilityOptions === newItem.playStoreCtaVisibilityOptions
                ) {
                    return Defaults.INSTANCE
                }
                // Reached for non-ad pairs, or ads with equal titles, whose click id matches, and
                // for any two popular ads. If only the CTA options object was swapped,
                // PlayStoreVerticalUiPayload carries the new one, and bind re-applies just the
                // CTA.
                if (!isBobbleToBobbleHasSameAd && (oldItem.clickId == newItem.clickId || isPopularToPopular)) {
                    if (oldItem.playStoreCtaVisibilityOptions !== newItem.playStoreCtaVisibilityOptions) {
                        return PlayStoreVerticalUiPayload(newItem.playStoreCtaVisibilityOptions)
                    }
                    if (oldItem != newItem) {
                        super.getChangePayload(oldItem, newItem)
                    }
                    // A null payload gives DiffUtil nothing to attach, so onBindViewHolder
                    // receives an empty payload list and does a full bind.
                    return null
                }
                // Every remaining pair gets EmptyHolder, which re-binds the text-dependent parts
                // of the row. This covers ads whose titles differ and items whose click id changed
                // without both being popular ads.
                return EmptyHolder.INSTANCE
            }
        }

        /**
         * Compares the titles each ad would display: relevantTitleToBeShown when it is set,
         * otherwise the campaign title. Two ads with null relevant titles and equal campaign
         * titles compare as the same, even if other campaign fields differ.
         */
        private fun hasDifferentTitle(old: BobbleAdItem, new: BobbleAdItem): Boolean {
            val oldTitleToBeShown =
                old.relevantTitleToBeShown ?: old.campaignAdModel.title
            val newTitleToBeShown =
                new.relevantTitleToBeShown ?: new.campaignAdModel.title
            return oldTitleToBeShown != newTitleToBeShown
        }
    }

    /**
     * Stays null until setIconSize is called. Only the OLD_UI holders receive it, and each gets
     * the value current when it is created.
     */
    private var iconSize: SmartSuggestionIconSize? = null
    /**
     * Latest typed text, read by every bind that shows text; it is empty until updateSearchText
     * replaces it.
     */
    private var currentText = ""
    /**
     * Target of impression callbacks, which receive the item and the position captured at bind.
     * Holders reach it through getPositionClickListener when the impression fires.
     */
    private var positionClickListener: ((AdListItem, Int) -> Unit)? = null
    /**
     * Invoked after ad, popular ad and installed app rows are bound or get their CTA re-applied.
     * When it is null, nobody is notified.
     */
    private var itemInteractionListener: ((AdListItem) -> Unit)? = null
    /**
     * CTA and subtitle settings read at bind time. Replacing them does not re-bind rows already on
     * screen.
     */
    private var ctaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()

    // Percentage in range [0.1, 1.0] representing item width as a fraction of screen (e.g. 0.45 => 45%).
    private var widthRatio: Double = 0.45

    /**
     * Tints a freshly created row from the current keyboard theme, but only when the theme enables
     * custom handling for top views. With no theme wrapper, or with handling off, the row keeps
     * its inflated background. Backgrounds that are neither ColorDrawable nor GradientDrawable are
     * left as they are.
     */
    fun applyThemeBackground(itemView: View) {
        val currentThemeWrapper = BobbleCoreSDK.appController.getCurrentThemeWrapper() ?: return
        if (currentThemeWrapper.enableCustomThemeHandlingForTopViews.not()) return

        when (val bg = itemView.background) {
            is ColorDrawable -> {
                // Colour themes that have a keyboard background colour use that colour; every
                // other case falls back to the panel background colour.
                val keyBackgroundColor = currentThemeWrapper.keyboardBackgroundColor
                if (currentThemeWrapper.isColorTheme && keyBackgroundColor != null) {
                    itemView.setBackgroundColor(keyBackgroundColor)
                } else {
                    itemView.setBackgroundColor(currentThemeWrapper.panelBackgroundColor)
                }
            }

            is GradientDrawable -> {
                // Shaped backgrounds keep their shape and only get a new fill. The theme wrapper
                // is fetched again here, and a null result returns without touching the drawable.
                bg.setColor(BobbleCoreSDK.appController.getCurrentThemeWrapper()?.keyBackgroundColor ?: return)
            }
        }
    }

    /**
     * Sets the root width of a row as a fraction of the screen width for the card, product card
     * and tile layouts. Browser and Play Store layouts fall into the empty branch and keep the
     * width from their XML. A null binding is ignored.
     */
    private fun applyItemWidth(context: Context, binding: ViewBinding?) {
        binding?.root?.let {
            // The cast requires the root to have been inflated against a RecyclerView parent,
            // which the inflate calls in onCreateViewHolder do by passing parent with attach set
            // to false.
            val layoutParams = it.layoutParams as RecyclerView.LayoutParams
            val screenWidth = getScreenWidth(context)

            when (uiType) {
                SmartSuggestionUiType.NEW_UI -> {
                    // Example: a 1080 px screen gives 1080 × 0.205 = 221.4, truncated to 221 px.
                    layoutParams.width = (screenWidth * 0.205).toInt()
                }

                // In this ui type the product card and the PrivacyPolicyBinding row take
                // widthRatio; with the default 0.45 on a 1080 px screen that is 486 px. The
                // LoadingBinding row used here never passes through this method.
                SmartSuggestionUiType.PRODUCTS_CARD -> {
                    // 0.205 for default and placeholder items, widthRatio for the rest
                    val ratio =
                        if (binding is DefaultSuggestionBinding || binding is PlaceholderBinding) 0.205
                        else widthRatio
                    layoutParams.width = (screenWidth * ratio).toInt()
                }

                // Tiles use a fixed fifth of the screen width: 1080 px gives 216 px.
                SmartSuggestionUiType.OLD_UI -> layoutParams.width = (screenWidth * 0.200).toInt()
                else -> {

                }
            }

            // Reassigning the params makes the view request a new layout with the width set above.
            it.layoutParams = layoutParams
        }
    }

    /**
     * Widens the contacts-permission row to fill what the other rows leave. It assumes every other
     * row takes the 0.205 width plus ITEM_SPACING on both sides. Example with a 1080 px screen and
     * 8 px spacing: the minimum slot is 221 + 16 = 237 px. With itemCount 3 the remainder is 1080
     * − 2 × 237 = 606, so the row becomes 606 px. With itemCount 4 the remainder is 369, so the
     * XML width stays.
     */
    private fun applySpacingWidth(context: Context, view: View?, itemCount: Int) {
        view?.let {
            val layoutParams = it.layoutParams as RecyclerView.LayoutParams
            val screenWidth = getScreenWidth(context)
            val minSpacingWidth = (screenWidth * 0.205).toInt() + context.resources.getDimensionPixelSize(
                R.dimen.ITEM_SPACING
            ) * 2
            val maxSpacingWidth = screenWidth - (itemCount - 1) * minSpacingWidth
            // The row is widened only when the leftover is at least two minimum slots; a narrower
            // remainder leaves the inflated width untouched.
            if (maxSpacingWidth >= minSpacingWidth * 2)
                layoutParams.width = maxSpacingWidth
        }
    }

    /**
     * Maps the suggestion's class to the code that onCreateViewHolder switches on, so a new item
     * class needs a code here and a branch there. Any class not listed throws
     * InvalidParameterException while RecyclerView asks for the type. PlaceholderItem's code 5
     * builds a PrivacyPolicyViewHolder. PlainSuggestionItem's code 7 builds a placeholder,
     * loading, empty or alternating row, depending on the ui type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).smartSuggestionItem) {
            is BobbleAdItem -> 3
            is ContactSuggestionItem -> 0
            is InstalledAppItem -> 4
            is PopularAdItem -> 2
            is PlaceholderItem -> 5
            is ContactsPlaceholderItem -> 6
            is PlainSuggestionItem -> 7
            is WebSearchItem -> 8
            is ClipboardSuggestionItem -> 9
            is MiAdSuggestionItem -> 10
            else -> throw InvalidParameterException()
        }
    }

    /**
     * Impression lambdas call this when they fire instead of capturing the field. They therefore
     * reach whichever listener is set at that moment, or nothing when it is null.
     */
    fun getPositionClickListener(): ((AdListItem, Int) -> Unit)? {
        return positionClickListener
    }

    /**
     * Set global width percent, clamped to 10..100.
     */
    fun setWidthPercent(percent: Int) {
        // Examples: 5 is raised to 10 and gives 0.1, 150 is lowered to 100 and gives 1.0, and 45
        // gives 0.45. Only product cards created after the call pick up the new ratio, because
        // widths are set in onCreateViewHolder.
        widthRatio = (percent.coerceIn(10, 100) / 100.0)
    }

    /**
     * Bind reads the listener each time, so setting it to null stops later calls.
     */
    fun setItemInteractionListener(listener: ((AdListItem) -> Unit)?) {
        this.itemInteractionListener = listener
    }

    /**
     * Replacing the target also affects rows already bound, because their lambdas look it up
     * through getPositionClickListener.
     */
    fun setPositionClickListener(listener: ((AdListItem, Int) -> Unit)?) {
        this.positionClickListener = listener
    }

    /**
     * Rows already on screen keep the old settings until they are bound again by a payload or a
     * full bind.
     */
    fun setCtaSettings(ctaSettings: PlayStoreTypingStateCtaSettings) {
        this.ctaSettings = ctaSettings
    }

    /**
     * Entry point for every bind. DiffUtil payloads and the EmptyHolder from updateSearchText
     * arrive here, and binds without payloads go to the full bind below. The highlight background
     * is applied first to every SuggestionViewHolder, whatever the payload. Several payloads for
     * one row are handled one after another in list order.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        (holder as? SuggestionViewHolder)?.applyHighlightBackground()

        // With no payloads the loop below has nothing to run, so the full bind is the only work
        // done.
        if (payloads.isEmpty()) {
            // full bind when no payload is given
            onBindViewHolder(holder, position)
        }
        // The payload markers carry no item data; even the PlayStoreVerticalUiPayload branch reads
        // the CTA options from this item.
        val item = getItem(position) ?: return
        // Each payload maps to a partial bind. DefaultHolder does nothing and EmptyHolder
        // refreshes text-dependent content. Defaults re-arms impression tracking,
        // PlayStoreVerticalUiPayload re-applies the CTA, and any other object gets a full bind.
        payloads.forEach { payload ->
            if (payload is DefaultHolder) {
                // nothing changed
            } else if (
                payload is EmptyHolder
            ) {
                // Every refresh is guarded by the holder and item types matching. On a mismatch,
                // such as a SuggestionItemViewHolder holding a non-contact item, the row is left
                // as it was.
                if (holder is SuggestionItemViewHolder) {
                    if (item.smartSuggestionItem is ContactSuggestionItem) {
                        holder.bindTyped(currentText, item.smartSuggestionItem)
                    }
                } else if (holder is SuggestionAdViewHolder) {
                    if (item.smartSuggestionItem is BobbleAdItem) {
                        // Re-binds the ad's text against the current search text and re-applies
                        // the CTA with the current settings, then reports the interaction.
                        holder.bindSuggestion(
                            item.smartSuggestionItem,
                            currentText,
                            ctaSettings.shouldShowSubtitle
                        )
                        holder.applyPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        itemInteractionListener?.invoke(item)
                    }
                } else if (holder is ProductsCardViewHolder) {
                    if (item.smartSuggestionItem is BobbleAdItem) {
                        // Product cards refresh only their ad titles; they do not use currentText.
                        holder.updateAdTitles(item.smartSuggestionItem)
                    }
                } else if (holder is WebSearchViewHolder) {
                    if (item.smartSuggestionItem is WebSearchItem) {
                        holder.bindTypedText(item.smartSuggestionItem, currentText)
                    }
                } else if (holder is InstalledAppViewHolder && item.smartSuggestionItem is InstalledAppItem) {
                    // Installed apps refresh their title against the typed text and then report
                    // the interaction; other holder types ignore EmptyHolder.
                    holder.refreshTitle(item.smartSuggestionItem, currentText)
                    itemInteractionListener?.invoke(item)
                }
            } else if (payload is Defaults) {
                // Defaults arrives when an ad kept its title but its suggestion, click id or
                // enabled flag changed. Each supported holder gets a fresh impression callback
                // bound to this position, followed by resetImpression. Other holder types ignore
                // it.
                if (holder is SuggestionItemViewHolder) {
                    holder.setImpressionListener {
                        getPositionClickListener()?.invoke(item, position)
                    }
                    holder.resetImpression()
                } else if (holder is SuggestionAdViewHolder) {
                    holder.setOnImpression {
                        getPositionClickListener()?.invoke(item, position)
                    }
                    holder.resetImpression()
                } else if (holder is WebSearchViewHolder) {
                    holder.setOnImpression {
                        getPositionClickListener()?.invoke(item, position)
                    }
                    holder.resetImpression()
                } else if (holder is ProductsCardViewHolder) {
                    holder.setOnImpression {
                        getPositionClickListener()?.invoke(item, position)
                    }
                    holder.resetImpression()
                }
            } else if (payload is PlayStoreVerticalUiPayload) {
                // Only the CTA options changed. Ad and popular ad rows re-apply the CTA and report
                // the interaction. InstalledAppViewHolder only reports, so its CTA stays as last
                // bound. Any other holder ignores the payload.
                when (holder) {
                    is SuggestionAdViewHolder -> {
                        holder.applyPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        itemInteractionListener?.invoke(item)
                    }

                    is AdViewHolder2 -> {
                        holder.bindPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        itemInteractionListener?.invoke(item)
                    }

                    is InstalledAppViewHolder -> {
                        itemInteractionListener?.invoke(item)
                    }
                }
            } else {
                // Unknown payload objects fall back to a full bind of the row.
                onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Full bind: dispatches on the holder's class and fills the holder only when the item's class
     * is the one it expects; a mismatch leaves it untouched. It reads holder.adapterPosition
     * instead of the position argument. The range check skips holders at NO_POSITION (-1) or past
     * the end of the current list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        if (adapterPosition >= 0 && adapterPosition < currentList.size) {
            val item = getItem(adapterPosition) ?: return
            // Each impression lambda captures the adapterPosition from this bind, so the listener
            // receives the position the row had when it was last fully bound.
            when (holder) {
                is SuggestionItemViewHolder -> {
                    if (item.smartSuggestionItem is ContactSuggestionItem) {
                        holder.bind(item.smartSuggestionItem, currentText)
                        holder.setImpressionListener { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }

                is SuggestionAdViewHolder -> {
                    if (item.smartSuggestionItem is BobbleAdItem) {
                        holder.bind(
                            item.smartSuggestionItem,
                            currentText,
                            ctaSettings.shouldShowSubtitle
                        )
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                        holder.applyPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        // Runs on every ad bind, so the listener sees the item once per full bind
                        // and again on some payload binds.
                        itemInteractionListener?.invoke(item)
                    }
                }

                is ProductsCardViewHolder -> {
                    if (item.smartSuggestionItem is BobbleAdItem) {
                        holder.bindAd(item.smartSuggestionItem)
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }

                is InstalledAppViewHolder -> {
                    if (item.smartSuggestionItem is InstalledAppItem) {
                        holder.bind(item.smartSuggestionItem, currentText)
                        // InstalledAppViewHolder and AdViewHolder2 take the callback as a property
                        // rather than through a setter. The listener gets the same item and
                        // position either way.
                        holder.impressionCallback = { getPositionClickListener()?.invoke(item, adapterPosition) }
                        holder.bindPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        itemInteractionListener?.invoke(item)
                    }
                }

                is AdViewHolder2 -> {
                    if (item.smartSuggestionItem is PopularAdItem) {
                        holder.bind(item.smartSuggestionItem)
                        holder.impressionCallback = { getPositionClickListener()?.invoke(item, adapterPosition) }
                        holder.bindPlayStoreCta(item.playStoreCtaVisibilityOptions, ctaSettings)
                        itemInteractionListener?.invoke(item)
                    }
                }

                is PrivacyPolicyViewHolder -> {
                    // The privacy policy row binds no item data but still reports impressions with
                    // its position.
                    holder.bind()
                    holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                }

                is ContactsPermissionViewHolder -> {
                    if (item.smartSuggestionItem is ContactsPlaceholderItem) {
                        holder.bind(item.smartSuggestionItem)
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }

                is PlaceholderViewHolder -> {
                    // Placeholder, empty and alternating rows take no item data and set up no
                    // impression callback.
                    holder.bind()
                }

                is EmptyViewHolder -> {
                    holder.bindEmpty()
                }

                is AlternatingRowViewHolder -> {
                    holder.applyRowAlternation()
                }

                is WebSearchViewHolder -> {
                    if (item.smartSuggestionItem is WebSearchItem) {
                        holder.bindWebSearch(item.smartSuggestionItem, currentText)
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }

                is ClipboardViewHolder -> {
                    if (item.smartSuggestionItem is ClipboardSuggestionItem) {
                        holder.bind(item.smartSuggestionItem)
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }

                is AdViewHolder -> {
                    if (item.smartSuggestionItem is MiAdSuggestionItem) {
                        holder.bind(item.smartSuggestionItem)

                        val adItem = item.smartSuggestionItem.adData
                        // The ad item is registered against the whole row view. Its impression and
                        // click listeners are tagged with the ui name of the uiType current at
                        // this bind.
                        adItem.registerViewForInteraction(holder.itemView)

                        adItem.setImpresstionListener(toUiName(uiType))
                        adItem.setOnClickListener(toUiName(uiType))
                        holder.setOnImpression { getPositionClickListener()?.invoke(item, adapterPosition) }
                    }
                }
            }
        }
    }

    /**
     * Builds the holder for a code from getItemViewType together with the current uiType. Each
     * code picks a layout per ui type, and card and tile layouts are sized against the screen.
     * Every combination without a layout throws IllegalSmartSuggestionItemException. The theme
     * tint runs last on each holder that is created.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: RecyclerView.ViewHolder = when (viewType) {
            // Contacts: NEW_UI and PRODUCTS_CARD share the default layout, and only OLD_UI passes
            // iconSize.
            0 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = DefaultSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        SuggestionItemViewHolder(
                            binding,
                            onItemClickListener,
                            scope,
                            whatsAppIconDrawableDeferred,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = OldSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        SuggestionItemViewHolder(
                            binding,
                            onItemClickListener,
                            iconSize,
                            scope,
                            whatsAppIconDrawableDeferred,
                            adsInitPayLoad.adsColors
                        )
                    }

                    // Browser and Play Store layouts skip applyItemWidth and keep their XML width;
                    // this holds for every code below as well.
                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionItemViewHolder(
                            binding,
                            onItemClickListener,
                            scope,
                            whatsAppIconDrawableDeferred,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionItemViewHolder(
                            binding,
                            onItemClickListener,
                            scope,
                            whatsAppIconDrawableDeferred,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionItemViewHolder(
                            binding,
                            onItemClickListener,
                            scope,
                            whatsAppIconDrawableDeferred,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show contacts Item on $uiType")
                }
            }

            // Popular ads use AdViewHolder2 with the same layout choice as contacts, but without
            // the coroutine scope or the WhatsApp icon.
            2 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = DefaultSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        AdViewHolder2(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = OldSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        AdViewHolder2(
                            binding,
                            onItemClickListener,
                            iconSize, adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AdViewHolder2(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AdViewHolder2(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AdViewHolder2(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show popular ads Item on $uiType")
                }
            }

            // Bobble ads: PRODUCTS_CARD is the only ui type that switches to a separate product
            // card holder, and it takes its width from widthRatio.
            3 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI -> {
                        val binding = DefaultSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        SuggestionAdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    // Product cards take their width from setWidthPercent.
                    SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = ProductsCardViewBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        ProductsCardViewHolder(binding, onItemClickListener)
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = OldSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        SuggestionAdViewHolder(
                            binding,
                            onItemClickListener,
                            iconSize,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionAdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionAdViewHolder(
                            binding,
                            onItemClickListener
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        SuggestionAdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show bobble ads Item on $uiType")
                }
            }

            // Installed apps follow the same layout table as contacts, with iconSize again passed
            // only for OLD_UI.
            4 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = DefaultSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        InstalledAppViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = OldSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        InstalledAppViewHolder(
                            binding,
                            onItemClickListener,
                            iconSize,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        InstalledAppViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        InstalledAppViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        InstalledAppViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show installed apps Item on $uiType")
                }

            }

            // PlaceholderItem rows use the privacy policy layouts, with a separate layout for
            // OLD_UI.
            5 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = PrivacyPolicyBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        PrivacyPolicyViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = PrivacyPolicyOldBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        PrivacyPolicyViewHolder(
                            binding,
                            onItemClickListener,
                            iconSize,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        PrivacyPolicyViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        PrivacyPolicyViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        PrivacyPolicyViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show privacy policy Item on $uiType")
                }
            }

            // ContactsPlaceholderItem rows exist only on card and tile ui types. applySpacingWidth
            // sizes them from currentList.size at creation time, so a later list of another length
            // does not resize a holder already created.
            6 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = ContactsPermissionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applySpacingWidth(parent.context, binding.root, currentList.size)
                        ContactsPermissionViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = ContactPermissionBannerBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applySpacingWidth(parent.context, binding.root, currentList.size)
                        ContactsPermissionViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    // Browser and Play Store layouts have no permission row, so these ui types
                    // throw.
                    SmartSuggestionUiType.BROWSER_UI, SmartSuggestionUiType.BROWSER_UI_V2, SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        throw IllegalSmartSuggestionItemException("Can't show permission Item on detailsCard")
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show permission Item on $uiType")
                }
            }

            // PlainSuggestionItem rows: a placeholder on cards, a loading view on product cards,
            // an empty view on tiles and alternating rows on browser and Play Store layouts. Only
            // the card and tile variants get applyItemWidth.
            7 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI -> {
                        val binding = PlaceholderBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        PlaceholderViewHolder(
                            binding,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = LoadingBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        LoadingViewHolder(binding)
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        // The empty layout variant is chosen by isNotBrowserApp for this placement
                        // and the current package; both variants get the tile width.
                        if (isNotBrowserApp(placementId, adsInitPayLoad.currentPackageName)) {
                            val binding = EmptyItemView.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                            applyItemWidth(parent.context, binding)
                            EmptyViewHolder(binding)
                        } else {
                            val binding = EmptyItemViewAlt.inflate(
                                LayoutInflater.from(parent.context), parent, false
                            )
                            applyItemWidth(parent.context, binding)
                            EmptyViewHolder(binding)
                        }
                    }

                    SmartSuggestionUiType.BROWSER_UI, SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = AlternatingRowBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AlternatingRowViewHolder(binding)
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = AlternatingWidthRowBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AlternatingRowViewHolder(binding)
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show loader Item on $uiType")
                }
            }

            // Web search rows exist only on browser and Play Store layouts; the card, product card
            // and tile ui types throw.
            8 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI -> throw IllegalSmartSuggestionItemException("Web Search Item is not applicable to card")
                    SmartSuggestionUiType.PRODUCTS_CARD -> throw IllegalSmartSuggestionItemException("Web Search Item is not applicable to productsCard")
                    SmartSuggestionUiType.OLD_UI -> throw IllegalSmartSuggestionItemException("Web Search Item is not applicable to tile")
                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        WebSearchViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        WebSearchViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        WebSearchViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Web Search Item is not applicable to $uiType")
                }
            }

            // Clipboard rows follow the same rule as web search: browser and Play Store layouts
            // only, all others throw.
            9 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI -> throw IllegalSmartSuggestionItemException("clipBoard Item is not applicable to card")
                    SmartSuggestionUiType.PRODUCTS_CARD -> throw IllegalSmartSuggestionItemException("clipboard Item is not applicable to productsCard")
                    SmartSuggestionUiType.OLD_UI -> throw IllegalSmartSuggestionItemException("clipBoard Item is not applicable to tile")
                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        ClipboardViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI_V2 -> {
                        val binding = BrowserV2SuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        ClipboardViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        ClipboardViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("clipboard Item is not applicable to $uiType")
                }
            }

            // MiAdSuggestionItem rows. BROWSER_UI_V2 has no branch here, so it reaches the else
            // and throws.
            10 -> {
                when (uiType) {
                    SmartSuggestionUiType.NEW_UI, SmartSuggestionUiType.PRODUCTS_CARD -> {
                        val binding = DefaultSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        AdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.OLD_UI -> {
                        val binding = OldSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        applyItemWidth(parent.context, binding)
                        AdViewHolder(
                            binding,
                            onItemClickListener,
                            iconSize,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.BROWSER_UI -> {
                        val binding = BrowserSuggestionBinding2.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                        val binding = BrowserSuggestionBinding.inflate(
                            LayoutInflater.from(parent.context), parent, false
                        )
                        AdViewHolder(
                            binding,
                            onItemClickListener,
                            adsInitPayLoad.adsColors
                        )
                    }

                    else -> throw IllegalSmartSuggestionItemException("Can't show mint ads Item on $uiType")
                }
            }

            else -> {
                // Any code that getItemViewType does not produce, such as 1, ends here.
                throw IllegalSmartSuggestionItemException("Undefined Item Added to CalsaRen adapter")
            }
        }
        // Tinting runs after sizing and holder construction, on the holder's root view.
        applyThemeBackground(view.itemView)
        return view
    }

    /**
     * Stores the typed text for later binds. With shouldRefresh, every current row is sent
     * EmptyHolder, so only its text-dependent parts re-bind. Without it, visible rows keep the old
     * text until something else re-binds them.
     */
    fun updateSearchText(currentText: String, shouldRefresh: Boolean = false) {
        this.currentText = currentText
        if (shouldRefresh) {
            // Uses itemCount at call time and sends one notify per row; positions are not
            // coalesced into a range.
            for (i in 0 until itemCount) {
                notifyItemChanged(i, EmptyHolder.INSTANCE)
            }
        }
    }

    /**
     * Takes effect only for OLD_UI holders created after the call.
     */
    fun setIconSize(iconSize: SmartSuggestionIconSize) {
        this.iconSize = iconSize
    }

    /**
     * Only the field changes and nothing is notified. Existing holders keep the layout of the old
     * ui type, while new holders and later MiAdSuggestionItem binds use the new one.
     */
    fun setUiType(uiType: SmartSuggestionUiType) {
        this.uiType = uiType
    }

}
