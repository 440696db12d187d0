/*
 * Shows the clipboard text as a suggestion row in one of three browser-style layouts, chosen by
 * which binding the constructor receives. Each constructor maps its binding's icon, impression
 * layout and three text views into shared fields. bind puts the text in the centered title, hides
 * the other two text views, sets the clipboard icon, and wires the click and impression callbacks.
 * An impression first tells the ads app interface that the clipboard was viewed, then runs
 * onImpression if one is set. Clicks pass the adapter position to the listener.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.utils.ViewUtilKtKt;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.DirectAdsSDK;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


import ads.AdsColors;

import suggestions.ClipboardSuggestionItem;

import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding;
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2;
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding;

public final class ClipboardViewHolder extends SuggestionViewHolder {
    /**
     * Read when the impression fires, so it can be set before or after bind. When null, only the
     * SDK notification runs.
     */
    private Function0<Unit> onImpression;
    private final AppCompatImageView iconView;
    private Function1<Integer, Unit> clickListener;
    private AdsColors adListener;
    private final ImpressionConstraintLayout impressionLayout;
    private final Context context;
    /**
     * Holds the binding's centered title, which bind fills with the clipboard text.
     */
    private final TextView titleView;
    /**
     * Holds the binding's non-centered title (tvMainTitle or title), which bind hides.
     */
    private final TextView titleCenterView;
    private final TextView subtitleView;

    public ClipboardViewHolder(@NonNull BrowserSuggestionBinding2 viewBinding, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(viewBinding);
        ShapeableImageView defaultIconBrowserUi = viewBinding.defaultIconBrowserUi;
        this.iconView = defaultIconBrowserUi;
        this.clickListener = onItemClickListener;
        this.adListener = adListener;
        ImpressionConstraintLayout impressionParentLayout = viewBinding.impressionParentLayout;
        this.impressionLayout = impressionParentLayout;
        Context context = viewBinding.getRoot().getContext();
        this.context = context;
        TextView tvMainTitleCenter = viewBinding.tvMainTitleCenter;
        this.titleView = tvMainTitleCenter;
        TextView tvMainTitle = viewBinding.tvMainTitle;
        this.titleCenterView = tvMainTitle;
        TextView subTitle = viewBinding.subTitle;
        this.subtitleView = subTitle;
    }

    /**
     * Looks the position up at click time, so it stays correct after items shift.
     */
    private static final void onClick(final ClipboardViewHolder clipboardViewHolder, final View view) {
        clipboardViewHolder.clickListener.invoke(clipboardViewHolder.getAdapterPosition());
    }

    public final void bind(ClipboardSuggestionItem clipboardSuggestionItem) {
        TextView textView = this.titleView;
        textView.setText(clipboardSuggestionItem.getClipboardText());
        // VISIBLE is set on every bind.
        textView.setVisibility(View.VISIBLE);
        this.impressionLayout.setOnClickListener(view -> onClick(this, view));
        // Resets the recycled layout before a new impression callback replaces the old one.
        impressionLayout.reset();
        this.impressionLayout.setOnImpression(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.invokeImpression();
                return Unit.INSTANCE;
            }

            public final void invokeImpression() {
                // Reports to the SDK on every impression, before any caller-supplied onImpression
                // runs and whether or not one is set.
                DirectAdsSDK.INSTANCE.getAdsAppInterface().onClipboardViewed();
                Function0<Unit> onImpression = ClipboardViewHolder.this.getOnImpression();
                if (onImpression != null) {
                    onImpression.invoke();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the space of the hidden views, so the centered
        // title stays in place.
        this.titleCenterView.setVisibility(View.INVISIBLE);
        this.subtitleView.setVisibility(View.INVISIBLE);
        // The icon is replaced on every bind, so each layout ends up showing the clipboard
        // drawable whatever image its view held before.
        this.iconView.setImageDrawable(AppCompatResources.getDrawable(this.context, R.drawable.clipboardIcon));
    }

    public final Function0<Unit> getOnImpression() {
        return this.onImpression;
    }

    public final void setOnImpression(final Function0<Unit> onImpression) {
        this.onImpression = onImpression;
    }

    /**
     * BrowserV2 layout. Its search icon view takes the clipboard icon.
     */
    public ClipboardViewHolder(@NonNull BrowserV2SuggestionBinding browserV2SuggestionBinding, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(browserV2SuggestionBinding);
        AppCompatImageView searchIcon = browserV2SuggestionBinding.searchIcon;
        this.iconView = searchIcon;
        View brandIcon = browserV2SuggestionBinding.brandIcon;
        // GONE hides the brand icon for clipboard items and frees its space.
        brandIcon.setVisibility(View.GONE);
        this.clickListener = onItemClickListener;
        this.adListener = adListener;
        ImpressionConstraintLayout impressionParentLayout = browserV2SuggestionBinding.impressionParentLayout;
        this.impressionLayout = impressionParentLayout;
        Context context = browserV2SuggestionBinding.getRoot().getContext();
        this.context = context;
        AppCompatTextView titleCenter = browserV2SuggestionBinding.titleCenter;
        this.titleView = titleCenter;
        AppCompatTextView title = browserV2SuggestionBinding.title;
        this.titleCenterView = title;
        AppCompatTextView subtitle = browserV2SuggestionBinding.subtitle;
        this.subtitleView = subtitle;
    }

    /**
     * First browser layout. Same mapping as the second binding, plus extra padding on the icon.
     */
    public ClipboardViewHolder(@NonNull BrowserSuggestionBinding browserSuggestionBinding, @NonNull Function1<Integer, Unit> onItemClickListener, AdsColors adListener) {
        super(browserSuggestionBinding);
        ShapeableImageView defaultIconBrowserUi = browserSuggestionBinding.defaultIconBrowserUi;
        this.iconView = defaultIconBrowserUi;
        // Pads the icon by 10 dp on each side, and only in this layout, so the drawable sits
        // smaller inside its view.
        this.iconView.setPadding(ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10));
        this.clickListener = onItemClickListener;
        this.adListener = adListener;
        ImpressionConstraintLayout impressionParentLayout = browserSuggestionBinding.impressionParentLayout;
        this.impressionLayout = impressionParentLayout;
        Context context = browserSuggestionBinding.getRoot().getContext();
        this.context = context;
        TextView tvMainTitleCenter = browserSuggestionBinding.tvMainTitleCenter;
        this.titleView = tvMainTitleCenter;
        TextView tvMainTitle = browserSuggestionBinding.tvMainTitle;
        this.titleCenterView = tvMainTitle;
        TextView subTitle = browserSuggestionBinding.subTitle;
        this.subtitleView = subTitle;
    }
}
