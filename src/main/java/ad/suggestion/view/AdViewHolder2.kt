/*
 * Shows one popular ad item as a suggestion row in any of five layouts. Each constructor maps its
 * binding's views onto the same fields and fixes uiType, so bind can fill the icon, title, click
 * and impression handling without knowing which layout it has. Browser and vertical Play Store
 * layouts show the title in alternateText and hide contentText. After bind, the owner may call
 * bindPlayStoreCta. It acts only for the vertical Play Store layout and casts the stored binding
 * back to that layout's type.
 */
package ad.suggestion.view

import com.quadarix.smart_suggestions.R

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions

import ads.AdsColors
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import com.quadarix.smart_suggestions.databinding.DefaultSuggestionBinding
import com.quadarix.smart_suggestions.databinding.OldSuggestionBinding
import calsaren.AdsCtaBinder
import calsaren.getNameBeforeSeparator
import calsaren.setImageSizeDp
import calsaren.ui.SmartSuggestionUiTypeKt.isBrowserUi
import suggestions.PopularAdItem

class AdViewHolder2 : SuggestionViewHolder {
    private val context: Context = itemView.rootView.context
    private val itemClickListener: (Int) -> Unit
    private val impressionLayout: ImpressionConstraintLayout
    private val iconImage: ShapeableImageView
    private val contentText: TextView
    private val subtypeIcon: ImageView
    /**
     * Both language keys start as "en" and no shown code changes them, so the fallback lookup in
     * bind reads the same key as the primary one.
     */
    private var primaryLanguage: String = "en"
    private var fallbackLanguage: String = "en"
    private val uiType: SmartSuggestionUiType
    private val alternateText: TextView?
    private val defaultIconText: TextView
    /**
     * Only the OLD_UI constructor sets this, so bind resizes the icon in dp for that layout alone.
     */
    private var iconSize: SmartSuggestionIconSize? = null
    /**
     * Assigned by the owner. bind routes the layout's impression event through this property when
     * the event fires, so a callback set after bind is still the one invoked.
     */
    var impressionCallback: (() -> Unit)? =null
    private var actionHandler: AdsColors?

    private val binding3: ViewBinding

    /**
     * Each constructor copies one binding's views into the shared fields. Only the browser-style
     * bindings supply alternateText, and the rest leave it null.
     */
    constructor(itemView: DefaultSuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        this.itemClickListener = onItemClickListener
        impressionLayout = itemView.defaultCard
        iconImage = itemView.defaultSmartIconImageView
        contentText = itemView.defaultSuggestionContent
        subtypeIcon = itemView.ivSubtype
        alternateText = null
        uiType = SmartSuggestionUiType.NEW_UI
        this.actionHandler = actionHandler
        defaultIconText = itemView.tvIconDefaultOld
        binding3 = itemView
    }

    constructor(itemView: OldSuggestionBinding, onItemClickListener: (Int) -> Unit, iconSize: SmartSuggestionIconSize?, actionHandler: AdsColors?) : super(itemView) {
        this.itemClickListener = onItemClickListener
        impressionLayout = itemView.defaultCardOld
        iconImage = itemView.defaultSmartIconImageViewOld
        contentText = itemView.defaultSuggestionContentOld
        subtypeIcon = itemView.ivSubtypeOld
        alternateText = null
        this.iconSize = iconSize
        uiType = SmartSuggestionUiType.OLD_UI
        this.actionHandler = actionHandler
        defaultIconText = itemView.tvIconDefaultOld
        binding3 = itemView
    }

    constructor(itemView: BrowserSuggestionBinding2, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        this.itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        subtypeIcon = itemView.ivSubtype
        uiType = SmartSuggestionUiType.BROWSER_UI
        alternateText = itemView.tvAlternateTitle
        this.actionHandler = actionHandler
        defaultIconText = itemView.tvDefaultIcon
        binding3 = itemView
    }

    // Browser V2 AdViewHolder2 constructor
    constructor(itemView: BrowserV2SuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        this.itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.brandIcon
        contentText = itemView.title
        subtypeIcon = itemView.ivSubtype
        uiType = SmartSuggestionUiType.BROWSER_UI_V2
        alternateText = itemView.alternateTitle
        this.actionHandler = actionHandler
        defaultIconText = itemView.tvDefaultIcon
        binding3 = itemView
    }

    /**
     * This is the only constructor that sets PLAY_STORE_VERTICAL_UI, which is what makes the cast
     * in bindPlayStoreCta hold.
     */
    constructor(itemView: BrowserSuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        this.itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        subtypeIcon = itemView.ivSubtype
        uiType = SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI
        alternateText = itemView.tvAlternateTitle
        this.actionHandler = actionHandler
        defaultIconText = itemView.tvDefaultIcon
        binding3 = itemView
    }

    /**
     * Fills the row for one ad and is meant to run on every reuse. It resets the impression layout
     * first, so impression tracking starts fresh for the new item.
     */
    fun bind(item: PopularAdItem) {
        val data = item.dummyAd
        impressionLayout.reset()
        // The icon load is skipped when the context fails Glide's validity check, which leaves the
        // view showing whatever it had before.
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(data.iconURL).placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.iconPlaceholder)))
                .into(iconImage)
        }
        // The title is looked up in the primary language, then the fallback, then "en" further
        // below. For example, name {"en": "Shop"} gives text "Shop".
        val text =
            (data.name[primaryLanguage] ?: "").ifEmpty {
                data.name[fallbackLanguage] ?: ""
            }
        impressionLayout.onImpression = {
            impressionCallback?.invoke()
        }
        // In QA builds the default icon text shows a black "D" marker on top of the usual content.
        if (DirectAdsSDK.adsAppInterface.isQA()) {
            defaultIconText.isVisible = true
            defaultIconText.text = "D"
            defaultIconText.setTextColor(Color.BLACK)
        }
        val name = getNameBeforeSeparator(text.ifEmpty { data.name["en"] ?: "" })
        // The listener reads adapterPosition at click time, not at bind time, so a row that has
        // moved reports its current position.
        impressionLayout.setOnClickListener { view ->
            itemClickListener.invoke(adapterPosition)
        }
        contentText.text = name
        // isInvisible keeps contentText's space in the layout, while alternateText carries the
        // visible title.
        if (isBrowserUi(uiType) || uiType == SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI) {
            alternateText?.text = name
            alternateText?.isVisible = true
            contentText.isInvisible = true
        }
        // The dp resize runs before applyIconShape, so the shape is applied to the icon at its
        // final size.
        iconSize?.let { setImageSizeDp(it.iconSize, iconImage, itemView.context) }
        applyIconShape(iconImage, uiType, iconSize)
    }

    fun bindPlayStoreCta(
        playStoreCtaVisibilityOptions: PlayStoreCtaVisibilityOptions,
        playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings
    ) {
        // Every other layout ignores the CTA settings, and no other binding type is cast here.
        if (uiType == SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI) {
            AdsCtaBinder.bindPlayStoreCta(
                playStoreTypingStateCtaSettings,
                playStoreCtaVisibilityOptions,
                binding3 as BrowserSuggestionBinding,
            )
        }
    }
}
