/*
 * Binds one BobbleAdItem smart-suggestion ad into one of several row layouts: default, old, two
 * browser variants and a Play Store vertical list. Each constructor maps its layout binding's
 * views onto the shared fields and fixes uiType, and uiType picks the binding path on every later
 * bind. bind resets impression tracking, loads icons with Glide, installs a debounced click
 * listener, binds text through bindByUiType, applies icon sizing, then adjusts the layout for
 * dynamic ads. bindSuggestion redoes only the impression reset and the text. The impression
 * callback is read when the impression fires, so setOnImpression may be called before or after
 * bind.
 */
package ad.suggestion.view

import com.quadarix.smart_suggestions.R

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.SuggestionMatch
import com.quadarix.smart_suggestions.data.utils.PlayStoreCtaVisibilityOptions
import ads.AdsColors
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import com.quadarix.smart_suggestions.databinding.DefaultSuggestionBinding
import com.quadarix.smart_suggestions.databinding.OldSuggestionBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding
import ads.CampaignAdsKt
import calsaren.ui.SmartSuggestionUiTypeKt.isBrowserUi
import calsaren.AdsCtaBinder
import calsaren.ScriptTagHandler
import calsaren.applyIconSize
import calsaren.getNameBeforeSeparator
import calsaren.highlightCommonWords
import calsaren.setImageSizeDp
import java.util.regex.Pattern

class SuggestionAdViewHolder : SuggestionViewHolder {

    private lateinit var context: Context
    /**
     * Resolved on first use from context, so context must be assigned first; every constructor
     * sets context as its first step, so reads after construction succeed.
     */
    private val highlightColor by lazy { context.getColor(R.color.highlight) }

    companion object {
        /**
         * Character class matching a single hyphen, backslash, pipe, colon or en dash.
         */
        private val separatorPattern: Pattern = Pattern.compile("[-\\\\|:–]")
    }

    /**
     * Receives the adapter position when the card is clicked; it is invoked only from the
     * debounced listener that bind installs.
     */
    private lateinit var itemClickListener: (Int) -> Unit
    private lateinit var impressionLayout: ImpressionConstraintLayout
    private lateinit var iconImage: ShapeableImageView
    private lateinit var titleView: TextView
    private lateinit var subtypeIcon: ShapeableImageView
    /**
     * The barriers stay null for the browser V2 layout and are passed to applyIconSize as they
     * are.
     */
    private var barrierTop: Barrier? = null
    private var barrierBottom: Barrier? = null
    private var bottomView: TextView? = null
    private lateinit var uiType: SmartSuggestionUiType
    /**
     * Only the browser and Play Store constructors assign the subtitle and fallback title, so
     * every access uses safe calls and the title-swap steps do nothing on the default and old
     * layouts.
     */
    private var subtitleView: TextView? = null
    private var fallbackTitleView: TextView? = null
    private var descriptionView: TextView? = null
    private var adConfig: AdsColors? = null
    private var showImages: Boolean = true
    /**
     * Every constructor points this at bottomView, so the QA marker and the label share one
     * TextView.
     */
    private var qaBadge: TextView? = null
    /**
     * Read lazily by the lambda that resetImpression installs, so replacing it takes effect
     * without rebinding.
     */
    private var impressionCallback: (() -> Unit)? = null
    private var contentFrame: FrameLayout? = null
    private var guideline: Guideline? = null
    /**
     * Only the old-UI constructor sets this; when it is null, applySizes skips the explicit
     * sizing.
     */
    private var iconSize: SmartSuggestionIconSize? = null

    @SuppressLint("SetTextI18n")
    constructor(
        itemView: DefaultSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        adConfig: AdsColors?,
        showImages: Boolean = true
    ) :
            super(itemView) {
        // Context comes from the root view and must exist before highlightColor or any resource
        // lookup is used.
        context = this.itemView.rootView.context
        this.itemClickListener = onItemClickListener
        this.impressionLayout = itemView.defaultCard
        this.iconImage = itemView.defaultSmartIconImageView
        this.titleView = itemView.defaultSuggestionContent
        this.subtypeIcon = itemView.ivSubtype
        this.bottomView = itemView.tvLabel
        this.barrierTop = itemView.barrierTop
        this.barrierBottom = itemView.barrierBottom
        // Fixed per holder; bindByUiType and bind branch on it for every item bound later.
        this.uiType = SmartSuggestionUiType.NEW_UI
        this.adConfig = adConfig
        this.showImages = showImages
        this.qaBadge = bottomView
    }

    @SuppressLint("SetTextI18n")
    constructor(
        itemView: OldSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        size: SmartSuggestionIconSize?,
        adConfig: AdsColors?,
        showImages: Boolean = true
    ) :
            super(itemView) {
        context = this.itemView.rootView.context
        this.itemClickListener = onItemClickListener
        this.impressionLayout = itemView.defaultCardOld
        this.iconImage = itemView.defaultSmartIconImageViewOld
        this.titleView = itemView.defaultSuggestionContentOld
        this.subtypeIcon = itemView.ivSubtypeOld
        this.iconSize = size
        this.bottomView = itemView.tvLabelOld
        this.barrierTop = itemView.barrierTopOld
        this.barrierBottom = itemView.barrierBottomOld
        this.uiType = SmartSuggestionUiType.OLD_UI
        this.adConfig = adConfig
        this.showImages = showImages
        this.qaBadge = bottomView
    }

    /**
     * Tagged BROWSER_UI, but because the binding is not BrowserV2SuggestionBinding, bindByUiType
     * sends it to bindPlainTitle.
     */
    constructor(
        itemView: BrowserSuggestionBinding2,
        onItemClickListener: (Int) -> Unit,
        adConfig: AdsColors?,
        showImages: Boolean = false
    ) :
            super(itemView) {
        context = this.itemView.rootView.context
        this.itemClickListener = onItemClickListener
        this.impressionLayout = itemView.impressionParentLayout
        this.iconImage = itemView.defaultIconBrowserUi
        this.titleView = itemView.tvMainTitle
        this.subtypeIcon = itemView.ivSubtype
        this.barrierTop = itemView.barrierTop
        this.barrierBottom = itemView.barrierBottom
        this.bottomView = itemView.tvLabel
        this.uiType = SmartSuggestionUiType.BROWSER_UI
        this.subtitleView = itemView.tvSubTitle
        this.fallbackTitleView = itemView.tvFallbackTitle
        this.adConfig = adConfig
        this.showImages = showImages
        this.qaBadge = bottomView
    }

    /**
     * Leaves adConfig and both barriers null; with this binding class, the BROWSER_UI branch goes
     * to bindBrowserCard.
     */
    constructor(
        itemView: BrowserV2SuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        showImages: Boolean = true
    ) :
            super(itemView) {
        context = this.itemView.rootView.context
        this.itemClickListener = onItemClickListener
        this.impressionLayout = itemView.impressionParentLayout
        this.iconImage = itemView.brandIcon
        this.titleView = itemView.title
        this.subtypeIcon = itemView.ivSubtype
        this.barrierTop = null
        this.barrierBottom = null
        this.bottomView = itemView.tvLabel
        this.uiType = SmartSuggestionUiType.BROWSER_UI
        this.subtitleView = itemView.subtitle
        this.fallbackTitleView = itemView.fallbackTitle
        this.showImages = showImages
        this.qaBadge = bottomView
    }

    /**
     * The only constructor that sets PLAY_STORE_VERTICAL_UI, so applyPlayStoreCta's cast to
     * BrowserSuggestionBinding applies only to holders built here.
     */
    @SuppressLint("SetTextI18n")
    constructor(
        itemView: BrowserSuggestionBinding,
        onItemClickListener: (Int) -> Unit,
        adConfig: AdsColors?,
        showImages: Boolean = false,
    ) :
            super(itemView) {
        context = this.itemView.rootView.context
        this.itemClickListener = onItemClickListener
        this.impressionLayout = itemView.impressionParentLayout
        this.iconImage = itemView.defaultIconBrowserUi
        this.titleView = itemView.tvMainTitle
        this.subtypeIcon = itemView.ivSubtype
        this.barrierTop = itemView.barrierTop
        this.barrierBottom = itemView.barrierBottom
        this.bottomView = itemView.tvLabel
        this.uiType = SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI
        this.subtitleView = itemView.tvSubTitle
        this.fallbackTitleView = itemView.tvFallbackTitle
        this.adConfig = adConfig
        this.showImages = showImages
        this.qaBadge = bottomView
    }

    /**
     * Wraps the whole sequence in one bold span; exclusive-exclusive means text later inserted at
     * either edge stays unbolded.
     */
    private fun boldText(sequence: CharSequence): CharSequence {
        return SpannableString(sequence).apply {
            setSpan(
                StyleSpan(Typeface.BOLD), 0, sequence.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Decides which badge to show.
     *
     *  1. Campaign revenue model contains "cpi" → "Install"
     *  2. Otherwise → random from [Trending, Most used, Best, Try this]
     */
    private fun resolveBadge(item: BobbleAdItem): BadgeType {
        // The check is case-sensitive: "cpi" inside the model string matches, "CPI" does not.
        val revenueModel = item.campaignAdModel.revenueModel
        if (revenueModel != null && revenueModel.contains("cpi")) {
            return BadgeType.INSTALL
        }
        val pool = listOf(BadgeType.TRENDING, BadgeType.MOST_USED, BadgeType.BEST, BadgeType.TRY_THIS)
        // Each call may pick a different badge, so rebinding the same item can change its label.
        return pool.random()
    }

    @SuppressLint("SetTextI18n")
    private fun bindBrowserCard(item: BobbleAdItem, position: Int, currentText: String) {
        // Returns without touching any view when the holder was not built with the browser V2
        // layout.
        val b = binding as? BrowserV2SuggestionBinding ?: return
        val match = item.displayType
        // trimmedPart becomes the highlighted top line; a non-null remainderAfterTrim makes a
        // two-line card; a badge is set only for position 1 in the NoMatch, WhitelistKeywordMatch
        // and ReplacementMatch cases.
        val trimmedPart: String?
        val remainderAfterTrim: String?
        val badge: BadgeType?

        when (val m = match) {
            is SuggestionMatch.AlternateTitleMatch -> {
                trimmedPart = m.alternateTitle
                remainderAfterTrim =
                    getNameBeforeSeparator(getDisplayTitle(item))
                badge = null
            }
            // With subTitle "Fast delivery" the top line is that subtitle and the second line is
            // getNameBeforeSeparator of the display title; with a null or empty subTitle the top
            // line is the display title and the card stays single-line.
            SuggestionMatch.NoMatch -> {
                trimmedPart = item.campaignAdModel.subTitle
                    ?.takeIf { it.isNotEmpty() }
                    ?: getDisplayTitle(item)
                remainderAfterTrim =
                    if (item.campaignAdModel.subTitle.isNullOrEmpty())
                        null
                    else
                        getNameBeforeSeparator(getDisplayTitle(item))
                // Only the second row (position 1) can carry a badge.
                badge = if (position == 1) resolveBadge(item) else null
            }
            is SuggestionMatch.DynamicMatch -> {
                trimmedPart = m.matchedKeyword
                remainderAfterTrim = null
                badge = null
            }
            is SuggestionMatch.GenericSuggestion -> {
                trimmedPart = m.replacementTitle
                remainderAfterTrim = null
                badge = null
            }
            is SuggestionMatch.NoSuggestion -> {
                trimmedPart = getDisplayTitle(item)
                remainderAfterTrim = null
                badge = null
            }
            is SuggestionMatch.PrefixTitleMatch -> {
                trimmedPart = m.title
                remainderAfterTrim = null
                badge = null
            }
            is SuggestionMatch.WhitelistKeywordMatch -> {
                trimmedPart = getDisplayTitle(item)
                remainderAfterTrim = null
                badge = if (position == 1) resolveBadge(item) else null
            }
            is SuggestionMatch.ReplacementMatch -> {
                trimmedPart = m.replacementTitle
                remainderAfterTrim = getNameBeforeSeparator(getDisplayTitle(item))
                badge = if (position == 1) resolveBadge(item) else null
            }
        }

        // ───── UI BINDING ─────
        val context = context
        // The top text is parsed with a tag handler sized to the browser V2 title dimension before
        // common words are highlighted.
        val trimmedPartBold = CampaignAdsKt.toSpanned(
            trimmedPart,
            ScriptTagHandler(context.resources.getDimension(R.dimen.browserV2TitleTextSize).toInt(), 1)
        )
        if (remainderAfterTrim == null) {
            // Single-line card: the highlighted text goes into the fallback title slot
            fallbackTitleView?.text =
                highlightCommonWords(trimmedPartBold, currentText, highlightColor)
            // INVISIBLE keeps the view's space in layout, so views constrained to it do not move
            // when the two title slots swap.
            titleView.visibility = View.INVISIBLE
            fallbackTitleView?.visibility = View.VISIBLE
            b.subtitle.visibility = View.GONE
        } else {
            // Two-line card: highlighted text on top, remaining details below
            titleView.text =
                highlightCommonWords(trimmedPartBold, currentText, highlightColor)
            titleView.visibility = View.VISIBLE
            fallbackTitleView?.visibility = View.INVISIBLE
            val details = CampaignAdsKt.toSpanned(
                remainderAfterTrim,
                ScriptTagHandler(context.resources.getDimension(R.dimen.browserV2DetailsTextSize).toInt(), 1)
            )
            b.subtitle.visibility = View.VISIBLE
            // Row 0 shows its details fully opaque and bold; every other row shows them at 38%
            // alpha in regular weight.
            b.subtitle.alpha = if (position == 0) 1f else 0.38f
            b.subtitle.text = if (position == 0) boldText(details) else details
        }

        // ───── LOGO ─────
        val revenueModel = item.campaignAdModel.revenueModel
        // Same cpi test as resolveBadge, so a cpi campaign gets the install logo even on rows with
        // no badge.
        if (revenueModel != null && revenueModel.contains("cpi")) {
            b.logo.setImageResource(R.drawable.installLogo)
        } else {
            b.logo.setImageResource(R.drawable.defaultLogo)
        }
        // ───── BADGE ─────
        b.badge.visibility = if (badge != null) View.VISIBLE else View.GONE
        b.redirectIcon.visibility = if (badge == null) View.VISIBLE else View.GONE
        // Colors are reset even when the badge is hidden, so a recycled view never keeps the
        // previous row's install colors.
        val bgColor = if (badge == BadgeType.INSTALL) R.color.installBadgeBackground else R.color.badgeBackground
        b.badge.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(context, bgColor))
        val textColor = if (badge == BadgeType.INSTALL) R.color.installBadgeText else R.color.badgeText
        b.badgeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, textColor))
        // Each BadgeType maps to its own string resource, so the label always matches the badge
        // picked above.
        if (badge != null) {
            val labelRes: Int? = when (badge) {
                BadgeType.INSTALL -> R.string.badgeInstall
                BadgeType.TRY_THIS -> R.string.badgeTryThis
                BadgeType.TRENDING -> R.string.badgeTrending
                BadgeType.MOST_USED -> R.string.badgeMostUsed
                BadgeType.BEST -> R.string.badgeBest
            }
            labelRes?.let { b.badgeText.setText(it) }
        }
    }

    /**
     * Loads the URL with Glide over a placeholder color only when the context is usable for Glide
     * and the URL is non-empty; otherwise the view goes INVISIBLE and keeps its layout space. With
     * ad set, the aspect ratio is applied first, e.g. 1.5 becomes "1.5:1".
     */
    private fun loadIcon(
        aspectRatio: Float,
        view: ShapeableImageView,
        context: Context,
        url: String?,
        ad: Boolean = false,
        en: Boolean = false
    ) {
        if (GeneralUtils.isValidContextForGlide(context) && url.isNullOrEmpty().not()) {
            view.let {
                if (ad) {
                    setAspectRatio(it, aspectRatio)
                }
                Glide.with(context)
                    .load(url)
                    .placeholder(
                        ColorDrawable(ContextCompat.getColor(context, R.color.iconPlaceholder))
                    )
                    .into(it)
            }
            view.visibility = View.VISIBLE
        } else
            view.visibility = View.INVISIBLE
    }

    /**
     * Prefers titleLong, then title, and yields an empty string when both are null.
     */
    fun getDisplayTitle(item: BobbleAdItem): String {
        return item.campaignAdModel.titleLong ?: item.campaignAdModel.title ?: ""
    }

    /**
     * Binds only text and text visibility; icons, clicks and sizing are handled by bind.
     */
    private fun bindByUiType(item: BobbleAdItem, currentText: String, showSubtitle: Boolean) {
        val resources = context.resources
        val bobbleAd: CampaignAdModel = item.campaignAdModel
        when (uiType) {
            SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI -> {
                val titleSize = resources.getDimension(R.dimen.playStoreTitleTextSize).toInt()
                val subtitleSize = resources.getDimension(R.dimen.playStoreSubtitleTextSize).toInt()
                // An item-specific relevant title wins over the campaign title.
                val title = (item.relevantTitleToBeShown ?: bobbleAd.title ?: "")
                val spanTitle = CampaignAdsKt.toSpanned(
                    title,
                    ScriptTagHandler(titleSize, 1)
                )

                // Records the string form of the spanned title on the item, not the raw title.
                item.updateTitleShown(spanTitle.toString())
                //for images with subTitle
                if (bobbleAd.subTitle != null && bobbleAd.subTitle?.isEmpty()
                        ?.not() == true && showSubtitle
                ) {
                    subtitleView?.visibility = View.VISIBLE
                    titleView.visibility = View.VISIBLE
                    fallbackTitleView?.visibility = View.INVISIBLE
                    titleView.text = spanTitle
                    subtitleView?.text = CampaignAdsKt.toSpanned(
                        bobbleAd.subTitle,
                        ScriptTagHandler(subtitleSize, 1)
                    )
                } else {
                    titleView.visibility = View.INVISIBLE
                    subtitleView?.visibility = View.INVISIBLE
                    fallbackTitleView?.apply {
                        text = spanTitle
                        visibility = View.VISIBLE
                    }
                }
            }

            // Everything starts visible, then the when below hides empty parts and sets title
            // lines: neither subtitle nor description gives 4, exactly one of them gives 3, both
            // give 2.
            SmartSuggestionUiType.PRODUCTS_CARD -> {
                val titleSize = resources.getDimension(R.dimen.productTitleTextSize).toInt()
                val subtitleSize = resources.getDimension(R.dimen.productSubtitleTextSize).toInt()
                val descriptionSize = resources.getDimension(R.dimen.productDescriptionTextSize).toInt()
                titleView.visibility = View.VISIBLE
                subtitleView?.visibility = View.VISIBLE
                descriptionView?.visibility = View.VISIBLE
                val title = item.relevantTitleToBeShown ?: bobbleAd.title
                item.updateTitleShown(title.toString())
                val maxLines = when {
                    (bobbleAd.subTitle.isNullOrEmpty() && bobbleAd.description.isNullOrEmpty()) -> {
                        subtitleView?.visibility = View.GONE
                        descriptionView?.visibility = View.GONE
                        4
                    }

                    !bobbleAd.subTitle.isNullOrEmpty() && bobbleAd.description.isNullOrEmpty() -> {
                        descriptionView?.visibility = View.GONE
                        3
                    }

                    bobbleAd.subTitle.isNullOrEmpty()
                            && !bobbleAd.description.isNullOrEmpty() -> {
                        subtitleView?.visibility = View.GONE
                        3
                    }

                    else -> 2
                }
                titleView.maxLines = maxLines
                title?.let {
                    titleView.text = CampaignAdsKt.toSpanned(
                        it,
                        ScriptTagHandler(titleSize)
                    )
                }
                if (bobbleAd.description.isNullOrEmpty().not()) {
                    descriptionView?.apply {
                        text = CampaignAdsKt.toSpanned(
                            bobbleAd.description,
                            ScriptTagHandler(descriptionSize)
                        )
                        // The description is always capped at one line.
                        this.maxLines = 1
                    }
                }
                if (bobbleAd.subTitle.isNullOrEmpty().not()) {
                    // Hidden until the posted block runs, so it never appears with a stale line
                    // limit.
                    subtitleView?.visibility = View.INVISIBLE
                    // Subtitle line count depends on how many lines the title took after layout
                    titleView.post {
                        val lines = titleView.lineCount
                        subtitleView?.also {
                            it.text = CampaignAdsKt.toSpanned(
                                bobbleAd.subTitle,
                                ScriptTagHandler(subtitleSize)
                            )
                            // A one-line title leaves room for a two-line subtitle; a title of two
                            // or more lines limits it to one.
                            it.maxLines = if (lines == 1) 2 else 1
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Old and new UI bind the plain campaign title the same way and differ only in the
            // size dimension.
            SmartSuggestionUiType.OLD_UI -> {
                val titleSize = resources.getDimension(R.dimen.oldUiTitleTextSize).toInt()
                titleView.text =
                    CampaignAdsKt.toSpanned(bobbleAd.title ?: "", ScriptTagHandler(titleSize))
                item.updateTitleShown(bobbleAd.title ?: "")
                titleView.visibility = View.VISIBLE
            }

            SmartSuggestionUiType.NEW_UI -> {
                val titleSize = resources.getDimension(R.dimen.newUiTitleTextSize).toInt()
                titleView.text =
                    CampaignAdsKt.toSpanned(bobbleAd.title ?: "", ScriptTagHandler(titleSize))
                item.updateTitleShown(bobbleAd.title ?: "")
                titleView.visibility = View.VISIBLE
            }

            // Both browser types share this branch; the binding class decides between the rich
            // card and the plain title.
            SmartSuggestionUiType.BROWSER_UI, SmartSuggestionUiType.BROWSER_UI_V2 -> {
                if (binding is BrowserV2SuggestionBinding) {
                    bindBrowserCard(item, adapterPosition, currentText)
                } else {
                    bindPlainTitle(item)
                }
            }

            else -> {}
        }
    }

    /**
     * Requires ConstraintLayout params, or the cast throws; the ratio is width to height, and
     * reassigning the params triggers a new layout pass.
     */
    private fun setAspectRatio(view: ImageView, ratio: Float) {
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = "$ratio:1"
        view.layoutParams = lp
    }

    /**
     * Explicit sizes apply only when iconSize is set, but applyIconShape runs on every call with
     * the current uiType.
     */
    private fun applySizes() {
        iconSize?.let { size ->
            setImageSizeDp(size.iconSize, iconImage, itemView.context)
            applyIconSize(
                itemView.context,
                size,
                subtypeIcon,
                bottomView,
                barrierTop,
                barrierBottom
            )
        }
        applyIconShape(iconImage, uiType, iconSize)
    }

    /**
     * Order matters: the impression reset comes first, then icons and the click listener, then the
     * text, then sizing, then the dynamic-ad layout changes that override them.
     */
    fun bind(item: BobbleAdItem, currentText: String, showSubtitle: Boolean) {
        resetImpression()
        // The "B" marker is shown only when the ads interface reports QA mode; the black text
        // color is set in every case.
        if (DirectAdsSDK.adsAppInterface.isQA()) {
            qaBadge?.text = "B"
            qaBadge?.visibility = View.VISIBLE
        }
        qaBadge?.setTextColor(Color.BLACK)
        val bobbleAd: CampaignAdModel = item.campaignAdModel
        val iconAspectRatio = bobbleAd.iconAspectRatio
        // The main icon is loaded with ad set to false, so its aspect ratio is not applied; the
        // provider icon below uses ad set to true.
        loadIcon(
            iconAspectRatio,
            iconImage,
            context,
            bobbleAd.iconURL,
            ad = false,
            bobbleAd.isDynamic
        )
        // The Play Store vertical layout never loads a provider icon.
        if (uiType != SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI) {
            loadIcon(
                bobbleAd.providerIconAspectRatio, subtypeIcon, context,
                bobbleAd.providerIconURL, ad = true, en = false
            )
        }
        // Repeated taps within the 2000 ms debounce window are dropped; adapterPosition is read at
        // click time, so a moved row still reports its current position.
        impressionLayout.setOnClickListener(object : DebounceOnClickListener(2000L) {
            override fun onDebounceClick(clickedView: View) {
                itemClickListener.invoke(adapterPosition)
            }
        })
        bindByUiType(item, currentText, showSubtitle)
        applySizes()
        // Dynamic ads stretch the content frame between its start and the guideline (width 0 means
        // match constraints) and center the icon on a tinted background; the non-dynamic branch
        // below restores wrap-content, because holders are recycled between both kinds of ad.
        if (bobbleAd.isDynamic) {
            (contentFrame?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                width = 0
                guideline?.also {
                    endToStart = it.id
                }
            }.also {
                contentFrame?.layoutParams = it
            }

            iconImage.apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(ContextCompat.getColor(context, R.color.dynamicIconBackground))
            }
            if (uiType == SmartSuggestionUiType.PRODUCTS_CARD) {
                // The 4dp inset is applied only on product cards; the non-dynamic branch resets it
                // to zero.
                iconImage.setContentPadding(4.dp, 4.dp, 4.dp, 4.dp)
            }
            (iconImage.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            }
        } else {
            if (uiType == SmartSuggestionUiType.PRODUCTS_CARD) {
                (contentFrame?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                }.also {
                    contentFrame?.layoutParams = it
                }

                iconImage.scaleType = ImageView.ScaleType.FIT_START
                if (uiType == SmartSuggestionUiType.PRODUCTS_CARD) {
                    iconImage.setContentPadding(0.dp, 0.dp, 0.dp, 0.dp)
                }
                (iconImage.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }

            // Browser layouts clear the icon background that a dynamic ad on this recycled view
            // may have set.
            if (isBrowserUi(uiType)) iconImage.setBackgroundColor(Color.TRANSPARENT)

        }
    }

    /**
     * Does nothing unless this holder was built with the Play Store vertical layout.
     */
    fun applyPlayStoreCta(
        playStoreCtaVisibilityOptions: PlayStoreCtaVisibilityOptions,
        playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings
    ) {
        if (uiType == SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI)
            with((binding as BrowserSuggestionBinding)) {
                AdsCtaBinder.bindPlayStoreCta(
                    playStoreTypingStateCtaSettings,
                    playStoreCtaVisibilityOptions,
                    this
                )
            }
    }

    /**
     * Rebinds only the impression state and text; the icons, click listener, sizes and dynamic
     * layout from the last bind stay as they were.
     */
    fun bindSuggestion(bobbleAdItem: BobbleAdItem, currentText: String, showSubtitle: Boolean) {
        resetImpression()
        bindByUiType(bobbleAdItem, currentText, showSubtitle)
    }

    fun getOnImpression(): (() -> Unit)? = impressionCallback

    /**
     * Same logic as the Play Store branch of bindByUiType, but it ignores showSubtitle and uses
     * the browser dimensions, so any non-empty subtitle is shown.
     */
    fun bindPlainTitle(bobbleAdItem: BobbleAdItem) {
        val resources = context.resources
        val bobbleAd: CampaignAdModel = bobbleAdItem.campaignAdModel
        val titleSize = resources.getDimension(R.dimen.browserTitleTextSize).toInt()
        val subtitleSize = resources.getDimension(R.dimen.browserSubtitleTextSize).toInt()
        val title = (bobbleAdItem.relevantTitleToBeShown ?: bobbleAd.title ?: "")
        val spanTitle = CampaignAdsKt.toSpanned(
            title,
            ScriptTagHandler(titleSize, 1)
        )

        bobbleAdItem.updateTitleShown(spanTitle.toString())
        //for images with subTitle
        if (bobbleAd.subTitle != null && bobbleAd.subTitle?.isEmpty()
                ?.not() == true
        ) {
            subtitleView?.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            fallbackTitleView?.visibility = View.INVISIBLE
            titleView.text = spanTitle
            subtitleView?.text = CampaignAdsKt.toSpanned(
                bobbleAd.subTitle,
                ScriptTagHandler(subtitleSize, 1)
            )
        } else {
            titleView.visibility = View.INVISIBLE
            subtitleView?.visibility = View.INVISIBLE
            fallbackTitleView?.apply {
                text = spanTitle
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears the layout's impression state, then installs a lambda that looks up the callback when
     * the impression fires, so a later setOnImpression still takes effect and a null callback
     * silences it.
     */
    fun resetImpression() {
        impressionLayout.reset()
        impressionLayout.onImpression = {
            getOnImpression()?.invoke()
        }
    }

    fun setOnImpression(callback: (() -> Unit)?) {
        this.impressionCallback = callback
    }

    /**
     * Badge choices; INSTALL gets its own colors and is picked only for cpi campaigns, and the
     * other four come from the random pool in resolveBadge.
     */
    enum class BadgeType { MOST_USED, TRY_THIS, TRENDING, INSTALL, BEST }
}
