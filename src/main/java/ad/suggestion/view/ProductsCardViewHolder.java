/*
 * Shows an ad item as a products card and reports clicks and impressions for it. bindAd builds a
 * payload from the ad model and sets it on the card. The payload holds a spanned title, subtitle
 * and description, plus icon and provider-icon URLs and aspect ratios. bindAd also routes a
 * debounced click to the adapter position. updateAdTitles rebuilds the same payload but only
 * refreshes the titles. Both first reset the card and install an inner callback. That callback
 * forwards to whatever onImpression is set when the impression fires, so the callback may be set
 * before or after binding.
 */
package ad.suggestion.view;

import static ads.CampaignAdsKt.toSpanned;

import android.text.Spanned;
import android.view.View;

import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener;
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem;
import com.quadarix.smart_suggestions.products_card_ui.ProductsCardUiPayload;
import com.quadarix.smart_suggestions.products_card_ui.ProductsCardView;

import com.quadarix.smart_suggestions.databinding.ProductsCardViewBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import calsaren.ScriptTagHandler;

public final class ProductsCardViewHolder extends SuggestionViewHolder {

    /**
     * Read lazily by the impression callback each time it fires; while null, impressions are
     * dropped.
     */
    private Function0 onImpression;
    private final ProductsCardViewBinding productsCardBinding;
    private final Function1<Integer, Unit> onItemClickListener;

    public ProductsCardViewHolder(ProductsCardViewBinding productsCardViewBinding, Function1<Integer, Unit> onItemClickListener) {
        super(productsCardViewBinding);
        Intrinsics.checkNotNullParameter(productsCardViewBinding, "productsCardViewBinding");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.productsCardBinding = productsCardViewBinding;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One tag handler per holder, shared by every toSpanned call for the title, subtitle and
     * description.
     */
    private final ScriptTagHandler spanConfig = new ScriptTagHandler(0, android.util.TypedValue.COMPLEX_UNIT_SP, true);

    public final void bindAd(BobbleAdItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Runs reset on the card and installs a new forwarding impression callback before any
        // content is set.
        resetImpression();
        // A dynamic campaign passes true as the card's animate flag to setContent.
        boolean animIn = item.getCampaignAdModel().isDynamic();
        ProductsCardView productsCard = productsCardBinding.productsCardView;
        String subProvider = item.getCampaignAdModel().getIconURL();
        // Title fallback: the relevant title if present, else the campaign title. If both are
        // null, the title span is null and the item records an empty string as its shown title.
        String mergedDescription = item.getRelevantTitleToBeShown();
        if (mergedDescription == null)
            mergedDescription = item.getCampaignAdModel().getTitle();
        Spanned spannedTitle = mergedDescription != null ? toSpanned(mergedDescription, spanConfig) : null;
        // Records the span's plain text as the title shown, so the item holds the text that was
        // displayed.
        item.updateTitleShown(spannedTitle != null ? spannedTitle.toString() : "");
        Spanned spannedSubtitle = item.getCampaignAdModel().getSubTitle()!=null?toSpanned(item.getCampaignAdModel().getSubTitle(), spanConfig):null;
        Spanned spannedDescription = item.getCampaignAdModel().getDescription()!=null? toSpanned(item.getCampaignAdModel().getDescription(), spanConfig):null;
        productsCard.setContent(new ProductsCardUiPayload(
                subProvider,spannedTitle,spannedSubtitle,spannedDescription,
                item.getCampaignAdModel().getIconAspectRatio(),
                item.getCampaignAdModel().getProviderIconURL(),
                item.getCampaignAdModel().getProviderIconAspectRatio()),animIn);
        // Debounce window of 2000 ms. The position is read at click time rather than bind time, so
        // it follows moves in the adapter, and it is -1 if the row has no position.
        productsCardBinding.getRoot().setOnClickListener(new DebounceOnClickListener(2000L) {
            @Override
            public void onDebounceClick(View v) {
                onItemClickListener.invoke(getAdapterPosition());
            }
        });
    }

    /**
     * Builds the same payload as bindAd, with three differences: a null icon URL becomes an empty
     * string, no animate flag is passed, and the click listener is not reassigned. The card
     * updates only its titles from the payload.
     */
    public final void updateAdTitles(BobbleAdItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        resetImpression();
        ProductsCardView productsCard = productsCardBinding.productsCardView;
        String subProvider = item.getCampaignAdModel().getIconURL() == null ? "" : item.getCampaignAdModel().getIconURL();
        String mergedDescription = item.getRelevantTitleToBeShown();
        if (mergedDescription == null)
            mergedDescription = item.getCampaignAdModel().getTitle();
        Spanned spannedTitle = mergedDescription != null ? toSpanned(mergedDescription, spanConfig) : null;
        item.updateTitleShown(spannedTitle != null ? spannedTitle.toString() : "");
        Spanned spannedSubtitle = item.getCampaignAdModel().getSubTitle()!=null?toSpanned(item.getCampaignAdModel().getSubTitle(), spanConfig):null;
        Spanned spannedDescription = item.getCampaignAdModel().getDescription()!=null? toSpanned(item.getCampaignAdModel().getDescription(), spanConfig):null;
        productsCard.updateTitlesOnly(new ProductsCardUiPayload(subProvider,spannedTitle,spannedSubtitle,spannedDescription,
                item.getCampaignAdModel().getIconAspectRatio(),
                item.getCampaignAdModel().getProviderIconURL(),
                item.getCampaignAdModel().getProviderIconAspectRatio()));
    }

    public final Function0 getOnImpression() {
        return this.onImpression;
    }

    public final void resetImpression() {
        this.productsCardBinding.productsCardView.reset();
        this.productsCardBinding.productsCardView.setOnImpression(new ProductsImpressionCallback());
    }

    public final void setOnImpression(Function0 impressionCallback) {
        this.onImpression = impressionCallback;
    }


    /**
     * Zero-argument function handed to the card, which looks up the holder's current onImpression
     * on every call.
     */
    private final class ProductsImpressionCallback extends Lambda implements Function0 {
        ProductsImpressionCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            invokeCallback();
            return Unit.INSTANCE;
        }

        /**
         * Does nothing while no impression callback has been set on the holder.
         */
        public final void invokeCallback() {
            Function0 onImpression = ProductsCardViewHolder.this.getOnImpression();
            if (onImpression != null) {
                onImpression.invoke();
            }
        }
    }
}
