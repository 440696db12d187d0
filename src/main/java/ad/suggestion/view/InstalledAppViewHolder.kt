/*
 * Shows one installed app as a suggestion row in any of five layouts and marks the user's typed
 * text inside its title. The constructors map each binding to shared fields and resolve the
 * highlight colour once per holder. bind sets click and impression handling, then loads the icon.
 * The icon comes from the shared AppListProvider cache by package name, or else from the package
 * manager. bind then draws the title. refreshTitle redraws only the title as the typed text
 * changes. bindPlayStoreCta is a separate step: it acts only for the vertical Play Store layout
 * and does nothing at HIGH_CONFIDENCE.
 */
package ad.suggestion.view

import com.quadarix.smart_suggestions.R

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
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
import calsaren.AppListProvider
import calsaren.getNameBeforeSeparator
import calsaren.highlightCommonWords
import calsaren.setImageSizeDp
import calsaren.ui.SmartSuggestionUiTypeKt.isBrowserUi
import suggestions.InstalledAppItem

class InstalledAppViewHolder : SuggestionViewHolder {
    private val context: Context
    private val itemClickListener: (Int) -> Unit
    private val impressionLayout: ImpressionConstraintLayout
    private val iconImage: ShapeableImageView
    private val contentText: TextView
    /**
     * Fixed by the constructor. It decides whether the title goes to alternateText with word
     * highlighting or to contentText with bold matching.
     */
    private val uiType: SmartSuggestionUiType
    private val alternateText: TextView?
    private var iconSize: SmartSuggestionIconSize? = null
    /**
     * Assigned by the owner. The impression lambda set in bind reads this property each time it
     * fires.
     */
    var impressionCallback: (() -> Unit)? = null
    private var actionHandler: AdsColors?
    private val highlightColor: Int

    /**
     * Kept only so bindPlayStoreCta can cast it back to BrowserSuggestionBinding.
     */
    private val binding2: ViewBinding

    constructor(itemView: DefaultSuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        context = this.itemView.rootView.context
        highlightColor = this.itemView.context.getColor(R.color.highlight)
        itemClickListener = onItemClickListener
        impressionLayout = itemView.defaultCard
        iconImage = itemView.defaultSmartIconImageView
        contentText = itemView.defaultSuggestionContent
        alternateText = null
        uiType = SmartSuggestionUiType.NEW_UI
        this.actionHandler = actionHandler
        binding2 = itemView
    }

    constructor(itemView: OldSuggestionBinding, onItemClickListener: (Int) -> Unit, iconSize: SmartSuggestionIconSize?, actionHandler: AdsColors?) : super(itemView) {
        context = this.itemView.rootView.context
        highlightColor = this.itemView.context.getColor(R.color.highlight)
        itemClickListener = onItemClickListener
        impressionLayout = itemView.defaultCardOld
        iconImage = itemView.defaultSmartIconImageViewOld
        contentText = itemView.defaultSuggestionContentOld
        alternateText = null
        this.iconSize = iconSize
        uiType = SmartSuggestionUiType.OLD_UI
        this.actionHandler = actionHandler
        binding2 = itemView
    }

    constructor(itemView: BrowserSuggestionBinding2, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        context = this.itemView.rootView.context
        highlightColor = this.itemView.context.getColor(R.color.highlight)
        itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        uiType = SmartSuggestionUiType.BROWSER_UI
        alternateText = itemView.tvAlternateTitle
        this.actionHandler = actionHandler
        binding2 = itemView
    }

    // Browser V2 variant with brand icon layout
    constructor(itemView: BrowserV2SuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        context = this.itemView.rootView.context
        highlightColor = this.itemView.context.getColor(R.color.highlight)
        itemClickListener = onItemClickListener
        itemView.ivStatusIcon.setImageResource(R.drawable.installedIndicator)
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.brandIcon
        contentText = itemView.title
        uiType = SmartSuggestionUiType.BROWSER_UI_V2
        alternateText = itemView.alternateTitle
        this.actionHandler = actionHandler
        binding2 = itemView
    }

    /**
     * This is the only constructor that sets PLAY_STORE_VERTICAL_UI, which is what makes the cast
     * in bindPlayStoreCta hold.
     */
    constructor(itemView: BrowserSuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        context = this.itemView.rootView.context
        highlightColor = this.itemView.context.getColor(R.color.highlight)
        itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        uiType = SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI
        alternateText = itemView.tvAlternateTitle
        this.actionHandler = actionHandler
        binding2 = itemView
    }

    /**
     * Binds one installed app. currentText is the user's typed text, used only for title
     * highlighting. The impression layout is reset first so tracking starts over for the recycled
     * row.
     */
    fun bind(item: InstalledAppItem, currentText: String) {
        val info = item.installedApp
        impressionLayout.reset()
        impressionLayout.setOnClickListener { view ->
            itemClickListener.invoke(adapterPosition)
        }
        impressionLayout.onImpression = { impressionCallback?.invoke() }

        try {
            // A cached ad icon URL takes priority. The package manager icon is used when the cache
            // is null, lacks the package, or has no URL for it. If the context check fails,
            // neither path runs.
            if (GeneralUtils.isValidContextForGlide(context)) {
                var imageLoaded = false
                findIconUrl(info)?.let {
                    Glide.with(context).load(it).into(iconImage)
                    imageLoaded = true
                }
                if (!imageLoaded) {
                    // Clears any earlier icon or pending load from a recycled row first.
                    Glide.with(context).clear(iconImage)
                    // Throws when the package is not installed. The catch below swallows it and
                    // leaves the icon view empty.
                    val drawable = context.packageManager.getApplicationIcon(info.pName)
                    iconImage.setImageDrawable(drawable)
                }
            }
        } catch (ignored: Exception) {
        }

        // The title is drawn outside the try block, so a failed icon lookup never prevents it.
        bindTitle(item, currentText)
        iconSize?.let { setImageSizeDp(it.iconSize, iconImage, itemView.context) }
        applyIconShape(iconImage, uiType, iconSize)
    }

    /**
     * Lightweight update while the user types. It redraws the highlighted title without reloading
     * the icon or resetting the listeners.
     */
    fun refreshTitle(installedAppItem: InstalledAppItem, typedText: String) {
        bindTitle(item = installedAppItem, currentText = typedText)
    }

    private fun bindTitle(item: InstalledAppItem, currentText: String) {
        val originalName = item.installedApp.appName
        // BROWSER_UI keeps the full app name. Every other layout shows only what
        // getNameBeforeSeparator returns for it.
        val titleText = if (uiType == SmartSuggestionUiType.BROWSER_UI) {
            originalName
        } else {
            getNameBeforeSeparator(originalName)
        }
        if (isBrowserUi(uiType) || uiType == SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI) {
            // Browser and vertical Play Store layouts highlight the words the title shares with
            // the typed text, in the precomputed colour. contentText is hidden but keeps its
            // space.
            alternateText?.text = highlightCommonWords(titleText ?: "", currentText, highlightColor)
            alternateText?.isVisible = true
            contentText.isInvisible = true
        } else {
            // Other layouts bold the first match of the typed text, or show the plain title when
            // there is none. A null title sets the text to null, which TextView shows as empty.
            contentText.text = titleText?.let { title ->
                highlightMatch(title, currentText)?: title
            }
        }
    }

    /**
     * Bolds the first case-insensitive occurrence of the trimmed query. For example, text
     * "WhatsApp" with query " app " trims to "app", which is found at index 5, so the span covers
     * 5 to 8, "App". A blank query trims to "", which matches at 0 with an empty span, so the text
     * shows unbolded. Returns null when there is no match.
     */
    private fun highlightMatch(text: String, query: String): SpannableString? {
        val matchIndex = text.indexOf(query.trim(), 0, ignoreCase = true)
        return if (matchIndex >= 0) {
            val spannable = SpannableString(text)
            // Caps the span's end at the text length so it never runs past the string.
            val endIndex = (matchIndex + query.trim().length).coerceAtMost(spannable.length)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                matchIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable
        } else null
    }

    /**
     * Returns null when the cache is unset, the package is absent from it, or its entry has no
     * icon URL. bind then falls back to the package manager.
     */
    private fun findIconUrl(info: AppInfo): String? {
        val cache = AppListProvider.cache
        val adData = cache?.get(info.pName)
        val icon = adData?.iconURL
        return icon
    }

    fun bindPlayStoreCta(
        playStoreCtaVisibilityOptions: PlayStoreCtaVisibilityOptions,
        playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings
    ) {
        // This check runs before the layout check, so at HIGH_CONFIDENCE no CTA is bound for
        // installed apps even in the vertical Play Store layout.
        if (playStoreCtaVisibilityOptions == PlayStoreCtaVisibilityOptions.HIGH_CONFIDENCE) return

        if (uiType == SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI) {
            AdsCtaBinder.bindPlayStoreCta(
                playStoreTypingStateCtaSettings,
                playStoreCtaVisibilityOptions,
                binding2 as BrowserSuggestionBinding,
            )
        }
    }
}
