/*
 * Binds a contact suggestion into one of five card layouts. It shows the contact photo or a
 * capital-letter placeholder, a contact-type badge, and the name with the typed text in bold. Each
 * constructor maps its binding's views onto shared fields and fixes uiType, so bind and bindTyped
 * run the same on every layout. Views that a layout lacks stay null and are skipped by the
 * null-safe calls. bind does the full refresh, bindTyped only re-arms impression tracking and
 * redraws the name, and clicks report the holder's current adapter position.
 */
package ad.suggestion.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ads.AdsColors
import suggestions.ContactSuggestionItem
import calsaren.applyIconSize
import calsaren.setImageSizeDp
import calsaren.trimPunctuation
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import com.quadarix.smart_suggestions.databinding.DefaultSuggestionBinding
import com.quadarix.smart_suggestions.databinding.OldSuggestionBinding
import calsaren.ui.SmartSuggestionUiTypeKt
import java.util.Locale

internal class SuggestionItemViewHolder : SuggestionViewHolder {

    private lateinit var context: Context
    private lateinit var clickListener: (Int) -> Unit
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var cardLayout: ImpressionConstraintLayout
    private lateinit var iconView: ShapeableImageView
    private lateinit var titleView: TextView
    private var subtypeIcon: ImageView? = null
    private var iconSize: SmartSuggestionIconSize? = null
    private var topBarrier: Barrier? = null
    private var bottomBarrier: Barrier? = null
    private var placeholderIcon: TextView? = null
    private lateinit var uiType: SmartSuggestionUiType
    private var secondaryTextView: TextView? = null
    /**
     * A single shared deferred for the WhatsApp badge drawable, awaited on each bind of a WhatsApp
     * contact.
     */
    private lateinit var whatsAppIconDeferred: Deferred<Drawable?>
    /**
     * Holds the coroutine from the previous bind so that the next bind can cancel it.
     */
    private var subtypeIconJob: Job? = null
    /**
     * Read only when the card reports an impression, so it can be set or replaced after bind.
     */
    private var impressionListener: (() -> Unit)? = null
    private var extraData : AdsColors? = null


    fun getImpressionListener(): (() -> Unit)? {
        return impressionListener
    }

    fun setImpressionListener(impressionListener: (() -> Unit)?) {
        this.impressionListener = impressionListener
    }

    /**
     * Clears the card's impression tracking and attaches a lambda that looks up the listener when
     * the impression fires, not when the lambda is attached.
     */
    fun resetImpression() {
        cardLayout.reset()
        cardLayout.onImpression = {
            getImpressionListener()?.invoke()
        }
    }

    /**
     * Old UI constructor; icons are sized with [iconSize] when it is set.
     */
    constructor(
        itemView: OldSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        iconSize: SmartSuggestionIconSize?,
        coroutineScope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        extraData: AdsColors?,
    ) : super(itemView) {
        context = this.itemView.rootView.context
        clickListener = onItemClickListener
        cardLayout = itemView.defaultCardOld
        iconView = itemView.defaultSmartIconImageViewOld
        titleView = itemView.defaultSuggestionContentOld
        this.iconSize = iconSize
        whatsAppIconDeferred = whatsAppIconDrawableDeferred
        this.coroutineScope = coroutineScope
        subtypeIcon = itemView.ivSubtypeOld
        placeholderIcon = itemView.tvIconDefaultOld
        topBarrier = itemView.topBarrier
        bottomBarrier = itemView.bottomBarrier
        uiType = SmartSuggestionUiType.OLD_UI
        this.extraData = extraData
    }

    /**
     * New-UI layout, whose placeholder field takes the view named tvIconDefaultOld from its own
     * binding.
     */
    constructor(
        itemView: DefaultSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        coroutineScope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        extraData: AdsColors?,
    ) : super(itemView) {
        context = this.itemView.rootView.context
        clickListener = onItemClickListener
        cardLayout = itemView.defaultCard
        iconView = itemView.defaultSmartIconImageView
        titleView = itemView.defaultSuggestionContent
        whatsAppIconDeferred = whatsAppIconDrawableDeferred
        this.coroutineScope = coroutineScope
        subtypeIcon = itemView.ivSubtype
        placeholderIcon = itemView.tvIconDefaultOld
        topBarrier = itemView.topBarrier
        bottomBarrier = itemView.bottomBarrier
        uiType = SmartSuggestionUiType.NEW_UI
        this.extraData = extraData
    }

    constructor(
        itemView: BrowserSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        coroutineScope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        extraData: AdsColors?,
    ) : super(itemView) {
        context = this.itemView.rootView.context
        clickListener = onItemClickListener
        this.coroutineScope = coroutineScope
        cardLayout = itemView.impressionParentLayout
        iconView = itemView.defaultIconBrowserUi
        titleView = itemView.tvMainTitle
        subtypeIcon = itemView.ivSubtype
        topBarrier = itemView.topBarrier
        bottomBarrier = itemView.bottomBarrier
        whatsAppIconDeferred = whatsAppIconDrawableDeferred
        placeholderIcon = itemView.tvDefaultIcon
        uiType = SmartSuggestionUiType.BROWSER_UI
        secondaryTextView = itemView.tvSecondaryTitle
        this.extraData = extraData
    }

    /**
     * This layout has no barriers, so both stay null and any later sizing call receives nulls for
     * them.
     */
    constructor(
        itemView: BrowserV2SuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        coroutineScope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        extraData: AdsColors?,
    ) : super(itemView) {
        context = this.itemView.rootView.context
        clickListener = onItemClickListener
        this.coroutineScope = coroutineScope
        cardLayout = itemView.impressionParentLayout
        iconView = itemView.brandIcon
        titleView = itemView.title
        subtypeIcon = itemView.ivSubtype
        topBarrier = null
        bottomBarrier = null
        whatsAppIconDeferred = whatsAppIconDrawableDeferred
        placeholderIcon = itemView.tvDefaultIcon
        uiType = SmartSuggestionUiType.BROWSER_UI_V2
        secondaryTextView = itemView.tvSecondaryTitle
        this.extraData = extraData
    }

    constructor(
        itemView: BrowserSuggestionBinding2,
        onItemClickListener: (Int) -> Unit,
        coroutineScope: CoroutineScope,
        whatsAppIconDrawableDeferred: Deferred<Drawable?>,
        extraData: AdsColors?,
    ) : super(itemView) {
        context = this.itemView.rootView.context
        clickListener = onItemClickListener
        this.coroutineScope = coroutineScope
        cardLayout = itemView.impressionParentLayout
        iconView = itemView.defaultIconBrowserUi
        titleView = itemView.tvMainTitle
        subtypeIcon = itemView.ivSubtype
        topBarrier = itemView.topBarrier
        bottomBarrier = itemView.bottomBarrier
        whatsAppIconDeferred = whatsAppIconDrawableDeferred
        placeholderIcon = itemView.tvDefaultIcon
        uiType = SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI
        secondaryTextView = itemView.tvSecondaryTitle
        this.extraData = extraData
    }

    /**
     * Bolds the first case-insensitive occurrence of typed inside displayName and returns null
     * when there is none. For example, "Anna Bell" with "bel" finds index 5 and bolds characters 5
     * to 8, "Bel".
     */
    private fun highlightMatch(displayName: String, typed: String): SpannableString? {
        val index = displayName.indexOf(typed, 0, ignoreCase = true)
        if (index < 0) return null
        val span = SpannableString(displayName)
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            index,
            index + typed.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * Picks a colour from the placeholder palette by seed modulo palette size. With 5 colours and
     * seed 7, it takes index 2.
     */
    private fun pickPlaceholderColor(context: Context, seed: Int): Int {
        val colors = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
        return colors[seed % colors.size]
    }

    /**
     * The typed text goes through trimPunctuation before matching. If it is not found, the plain
     * name is shown instead.
     */
    private fun bindName(contact: ContactItem, currentl: String) {
        val trimmed = trimPunctuation(currentl)
        // An empty span, which comes from an empty name, is discarded so the plain name is used.
        val highlighted = highlightMatch(contact.name, trimmed)?.takeIf { it.isNotEmpty() }
        titleView.text = highlighted ?: contact.name
        // Browser layouts show the name in the secondary text view and keep the main title
        // INVISIBLE, so it still takes its space. Other layouts leave the secondary view alone.
        if (SmartSuggestionUiTypeKt.isBrowserUi(uiType)) {
            secondaryTextView?.apply {
                text = highlighted?.takeIf { it.isNotEmpty() } ?: contact.name
                visibility = View.VISIBLE
            }
            titleView.visibility = View.INVISIBLE
        }
    }

    /**
     * Full bind for a recycled or new holder: click handler, impression reset, photo load, badge,
     * name, placeholder letter, then icon size and shape, in that order.
     */
    fun bind(item: ContactSuggestionItem, currentText: String) {
        val contact = item.contactData
        cardLayout.setOnClickListener { onCardClicked(this, it) }
        resetImpression()

        // The photo is loaded only when GeneralUtils accepts the context for Glide. Otherwise the
        // icon keeps whatever the holder last showed.
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(context)
                .applyDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(
                            ColorDrawable(
                                pickPlaceholderColor(ContextUtils.run { context.changeTheme(false) }, adapterPosition)
                            )
                        )
                        .error(
                            ColorDrawable(
                                pickPlaceholderColor(ContextUtils.run { context.changeTheme(false) }, adapterPosition)
                            )
                        )
                )
                .load(contact.image)
                .into(iconView)
        }

        // Cancelling first stops a WhatsApp badge still awaited for an earlier contact from
        // landing over the badge set for this one.
        subtypeIconJob?.cancel()
        if (item.contactData.contactType == ContactType.WHATSAPP) {
            // After the shared deferred has completed once, each later await returns at once with
            // the same drawable.
            subtypeIconJob = coroutineScope.launch {
                subtypeIcon?.setImageDrawable(whatsAppIconDeferred.await())
            }
        } else {
            subtypeIcon?.setImageDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable.contactIcon
                )
            )
        }

        bindName(contact, currentText)

        // Without a photo, the placeholder shows the name's first character, upper-cased with
        // Locale.UK when it is lower case. For example, "zoe" shows "Z". An empty name leaves the
        // placeholder visible with empty text.
        if (contact.image == null) {
            var currentDisplayText = contact.name.getOrNull(0)?.toString() ?: ""
            if (currentDisplayText.isNotEmpty()) {
                val first = currentDisplayText[0]
                val capitalizedFirst =
                    if (Character.isLowerCase(first)) first.toString()
                        .uppercase(java.util.Locale.UK) else first.toString()
                // currentDisplayText holds at most one character here, so the substring is empty
                // and only the capitalised letter remains.
                currentDisplayText = capitalizedFirst + currentDisplayText.substring(1)
            }
            placeholderIcon?.text = currentDisplayText
            placeholderIcon?.visibility = View.VISIBLE
        } else {
        placeholderIcon?.visibility = View.GONE
        }
        // Sizes the main icon in dp, then hands the badge, placeholder and barriers to
        // applyIconSize. The badge is non-null here because the old-UI constructor always assigns
        // it.
        iconSize?.let { size ->
            setImageSizeDp(size.iconSize, iconView, itemView.context)
            applyIconSize(
                itemView.context,
                size,
                subtypeIcon!!,
                placeholderIcon,
                topBarrier,
                bottomBarrier,
            )
        }
        // Runs on every bind, with iconSize null for all layouts except the old UI.
        applyIconShape(iconView, uiType, iconSize)
    }

    /**
     * Lighter rebind for when only the typed text changes. The photo, badge and placeholder from
     * the last full bind stay as they are.
     */
    fun bindTyped(
        typedText: String,
        contact: ContactSuggestionItem,
    ) {
        resetImpression()
        bindName(contact.contactData, typedText)
    }

    companion object {

        /**
         * Reads adapterPosition when the click happens, so an item that has moved since bind
         * reports its current position.
         */
        private fun onCardClicked(suggestionViewHolder: SuggestionItemViewHolder, view: View) {
            suggestionViewHolder.clickListener.invoke(suggestionViewHolder.adapterPosition)
        }
    }
}
