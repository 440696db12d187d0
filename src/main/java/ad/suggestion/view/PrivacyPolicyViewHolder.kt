package ad.suggestion.view

import com.quadarix.smart_suggestions.R

import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType

import ads.AdsColors
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import com.quadarix.smart_suggestions.databinding.PrivacyPolicyBinding
import com.quadarix.smart_suggestions.databinding.PrivacyPolicyOldBinding
import calsaren.setImageSizeDp

/**
 * Holder for the privacy-policy tile of the suggestion strip: a fixed icon and title; a click
 * hands the adapter position to the adapter's click listener.
 */
class PrivacyPolicyViewHolder : SuggestionViewHolder {
    private val itemClickListener: (Int) -> Unit
    private val impressionLayout: ImpressionConstraintLayout
    private val iconImage: ShapeableImageView
    private val contentText: TextView
    private val uiType: SmartSuggestionUiType
    private var iconSize: SmartSuggestionIconSize? = null
    private var onImpression: (() -> Unit)? = null

    constructor(itemView: PrivacyPolicyBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        itemClickListener = onItemClickListener
        impressionLayout = itemView.privacyPolicyCard
        iconImage = itemView.privacyPolicyIcon
        contentText = itemView.privacyPolicyTitle
        uiType = SmartSuggestionUiType.NEW_UI
    }

    constructor(itemView: PrivacyPolicyOldBinding, onItemClickListener: (Int) -> Unit, iconSize: SmartSuggestionIconSize?, actionHandler: AdsColors?) : super(itemView) {
        itemClickListener = onItemClickListener
        impressionLayout = itemView.privacyPolicyCardOld
        iconImage = itemView.privacyPolicyIconOld
        contentText = itemView.privacyPolicyTitleOld
        this.iconSize = iconSize
        uiType = SmartSuggestionUiType.OLD_UI
    }

    constructor(itemView: BrowserSuggestionBinding2, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        uiType = SmartSuggestionUiType.BROWSER_UI
    }

    constructor(itemView: BrowserV2SuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.brandIcon
        contentText = itemView.title
        uiType = SmartSuggestionUiType.BROWSER_UI_V2
    }

    constructor(itemView: BrowserSuggestionBinding, onItemClickListener: (Int) -> Unit, actionHandler: AdsColors?) : super(itemView) {
        itemClickListener = onItemClickListener
        impressionLayout = itemView.impressionParentLayout
        iconImage = itemView.defaultIconBrowserUi
        contentText = itemView.tvMainTitle
        uiType = SmartSuggestionUiType.PLAY_STORE_VERTICAL_UI
    }

    fun setOnImpression(onImpression: (() -> Unit)?) {
        this.onImpression = onImpression
    }

    fun bind() {
        impressionLayout.reset()
        impressionLayout.setOnClickListener { itemClickListener.invoke(adapterPosition) }
        impressionLayout.onImpression = { onImpression?.invoke() }
        iconImage.setImageResource(R.drawable.privacy_policy_icon)
        contentText.setText(R.string.privacy_policy)
        iconSize?.let { setImageSizeDp(it.iconSize, iconImage, itemView.context) }
        applyIconShape(iconImage, uiType, iconSize)
    }
}
