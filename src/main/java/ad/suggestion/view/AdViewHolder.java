/*
 * Binds an ad suggestion from MiAdData into one of four row layouts: default, old, or one of two
 * browser variants. The constructor that receives a given binding picks the layout. Each
 * constructor maps its binding's card, icon, title and QA label into the same fields and fixes
 * uiType. bind then uses uiType to choose between the regular and the centered title. bind resets
 * the impression card, loads the icon with Glide, wires the impression and click callbacks, and
 * applies the icon size and shape. Clicks report the adapter position to the listener given at
 * construction.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.ad_models.MiAdData;
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize;
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


import ads.AdsColors;

import suggestions.MiAdSuggestionItem;

import calsaren.SuggestionUtilsKt;

import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding;
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2;
import com.quadarix.smart_suggestions.databinding.DefaultSuggestionBinding;
import com.quadarix.smart_suggestions.databinding.OldSuggestionBinding;

public final class AdViewHolder extends SuggestionViewHolder {
    /**
     * Read when the card reports an impression, not when bind runs, so a value set after bind
     * still takes effect. When it is null, the impression is dropped.
     */
    private Function0<Unit> onImpression;
    private final Context context;
    private final Function1<Integer, Unit> clickListener;
    private final ImpressionConstraintLayout cardLayout;
    private final ShapeableImageView iconView;
    private final TextView titleView;
    /**
     * Set only by the old-layout constructor. Elsewhere it stays null, so bind skips sizing and
     * passes null to applyIconShape.
     */
    private SmartSuggestionIconSize iconSize;
    private final SmartSuggestionUiType uiType;
    /**
     * Set only by the two browser constructors. In BROWSER_UI it is the centered title that bind
     * fills and makes visible.
     */
    private TextView browserTitleView;
    private AdsColors adListener;
    /**
     * A small label that bind changes only in QA mode.
     */
    private final TextView qaLabel;

    /**
     * Default layout: NEW_UI, with no icon size and no browser title.
     */
    public AdViewHolder(@NonNull DefaultSuggestionBinding itemView, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(itemView);
        // The context comes from the item's root view and is later used for Glide and for colour
        // lookups.
        View rootView = this.itemView.getRootView();
        Context applicationContext = rootView.getContext();
        this.context = applicationContext;
        this.clickListener = onItemClickListener;
        ImpressionConstraintLayout defaultCard = itemView.defaultCard;
        this.cardLayout = defaultCard;
        ShapeableImageView defaultSmartIconImageView = itemView.defaultSmartIconImageView;
        this.iconView = defaultSmartIconImageView;
        TextView defaultSuggestionContent = itemView.defaultSuggestionContent;
        this.titleView = defaultSuggestionContent;
        this.uiType = SmartSuggestionUiType.NEW_UI;
        this.adListener = adListener;
        TextView tvIconDefaultOld = itemView.tvIconDefaultOld;
        this.qaLabel = tvIconDefaultOld;
    }

    /**
     * Looks the position up at click time rather than at bind time, so it matches the item's
     * current place in the adapter.
     */
    private static final void onClick(final AdViewHolder adViewHolder, final View view) {
        adViewHolder.clickListener.invoke(adViewHolder.getAdapterPosition());
    }

    public final void bind(MiAdSuggestionItem miAdSuggestionItem) {
        final MiAdData adData = miAdSuggestionItem.getAdData();
        // Resets the recycled card before this item's callbacks are attached.
        this.cardLayout.reset();
        // When the context is not valid for Glide, the load is skipped and the icon view keeps
        // whatever it showed before.
        if (GeneralUtils.isValidContextForGlide(this.context)) {
            // A flat placeholder colour shows until the icon URL finishes loading.
            Glide.with(this.context).load(adData.getAdIconURL()).placeholder(new ColorDrawable(ContextCompat.getColor(this.context, R.color.iconPlaceholder))).into(this.iconView);
        }
        this.cardLayout.setOnImpression(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.invokeImpression();
                return Unit.INSTANCE;
            }

            public final void invokeImpression() {
                Function0<Unit> onImpression = AdViewHolder.this.getOnImpression();
                if (onImpression != null) {
                    onImpression.invoke();
                }
            }
        });
        this.cardLayout.setOnClickListener(view -> onClick(this, view));
        this.titleView.setText(adData.getAdTitle());
        // Browser layouts show the title in the centered view and hide the regular one with
        // INVISIBLE, so it keeps its space.
        if (this.uiType == SmartSuggestionUiType.BROWSER_UI) {
            TextView browserTitle = this.browserTitleView;
            if (browserTitle != null) {
                browserTitle.setText(adData.getAdTitle());
                browserTitle.setVisibility(View.VISIBLE);
            }
            this.titleView.setVisibility(View.INVISIBLE);
        }
        // Only old-layout holders carry a size; the other layouts keep the icon size set by their
        // layout.
        SmartSuggestionIconSize iconSize = this.iconSize;
        if (iconSize != null) {
            SuggestionUtilsKt.setImageSizeDp(iconSize.getIconSize(), this.iconView, this.itemView.getContext());
        }
        // bind touches the label only in QA mode, where it shows the letter M. Otherwise the label
        // keeps its current visibility.
        if (DirectAdsSDK.INSTANCE.getAdsAppInterface().isQA()) {
            this.qaLabel.setText("M");
            this.qaLabel.setTextColor(-16777216);
            this.qaLabel.setVisibility(View.VISIBLE);
        }
        // The shape depends on uiType and on iconSize, which may be null.
        applyIconShape(this.iconView, this.uiType, this.iconSize);
    }

    public final Function0<Unit> getOnImpression() {
        return this.onImpression;
    }

    public final void setOnImpression(final Function0<Unit> onImpression) {
        this.onImpression = onImpression;
    }

    /**
     * Old layout, and the only constructor that takes an icon size.
     */
    public AdViewHolder(@NonNull OldSuggestionBinding itemView, @NonNull Function1<Integer, Unit> onItemClickListener, SmartSuggestionIconSize iconSize, AdsColors adListener) {
        super(itemView);
        View rootView = this.itemView.getRootView();
        Context applicationContext = rootView.getContext();
        this.context = applicationContext;
        this.clickListener = onItemClickListener;
        ImpressionConstraintLayout defaultCardOld = itemView.defaultCardOld;
        this.cardLayout = defaultCardOld;
        ShapeableImageView defaultSmartIconImageViewOld = itemView.defaultSmartIconImageViewOld;
        this.iconView = defaultSmartIconImageViewOld;
        TextView defaultSuggestionContentOld = itemView.defaultSuggestionContentOld;
        this.titleView = defaultSuggestionContentOld;
        this.iconSize = iconSize;
        this.uiType = SmartSuggestionUiType.OLD_UI;
        this.adListener = adListener;
        TextView tvIconDefaultOld = itemView.tvIconDefaultOld;
        this.qaLabel = tvIconDefaultOld;
    }

    /**
     * Browser layout using the second binding. It keeps tvMainTitleCenter for bind and uses
     * tvDefaultIcon as the QA label.
     */
    public AdViewHolder(@NonNull BrowserSuggestionBinding2 itemView, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(itemView);
        this.clickListener = onItemClickListener;
        View rootView = this.itemView.getRootView();
        Context applicationContext = rootView.getContext();
        this.context = applicationContext;
        ImpressionConstraintLayout impressionParentLayout = itemView.impressionParentLayout;
        this.cardLayout = impressionParentLayout;
        ShapeableImageView defaultIconBrowserUi = itemView.defaultIconBrowserUi;
        this.iconView = defaultIconBrowserUi;
        TextView tvMainTitle = itemView.tvMainTitle;
        this.titleView = tvMainTitle;
        this.uiType = SmartSuggestionUiType.BROWSER_UI;
        this.browserTitleView = itemView.tvMainTitleCenter;
        this.adListener = adListener;
        TextView tvDefaultIcon = itemView.tvDefaultIcon;
        this.qaLabel = tvDefaultIcon;
    }

    /**
     * Maps the fields exactly as the other browser constructor does, but for the first browser
     * binding.
     */
    public AdViewHolder(@NonNull BrowserSuggestionBinding itemView, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(itemView);
        this.clickListener = onItemClickListener;
        View rootView = this.itemView.getRootView();
        Context applicationContext = rootView.getContext();
        this.context = applicationContext;
        ImpressionConstraintLayout impressionParentLayout = itemView.impressionParentLayout;
        this.cardLayout = impressionParentLayout;
        ShapeableImageView defaultIconBrowserUi = itemView.defaultIconBrowserUi;
        this.iconView = defaultIconBrowserUi;
        TextView tvMainTitle = itemView.tvMainTitle;
        this.titleView = tvMainTitle;
        this.uiType = SmartSuggestionUiType.BROWSER_UI;
        this.browserTitleView = itemView.tvMainTitleCenter;
        this.adListener = adListener;
        TextView tvDefaultIcon = itemView.tvDefaultIcon;
        this.qaLabel = tvDefaultIcon;
    }
}
