/*
 * View holder for a placeholder banner that, when bound, sets the placeholder's aspect ratio and
 * makes the whole item call a caller-supplied callback on tap.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.cre_banners.databinding.ItemEmptyBannerBinding;

import kotlin.jvm.functions.Function0;

public final class EmptyBannerViewHolder extends BindingViewHolder {
    private final ItemEmptyBannerBinding binding;

    public EmptyBannerViewHolder(ItemEmptyBannerBinding itemBinding) {
        super(itemBinding);
        this.binding = itemBinding;
    }

    private static final void onEmptyViewClicked(Function0 clickEmptyView, View view) {
        clickEmptyView.invoke();
    }

    public final void bindEmptyView(final Function0 clickEmptyView) {
        ViewGroup.LayoutParams layoutParams = this.binding.placeholderView.getLayoutParams();
        // Only ConstraintLayout params carry a dimension ratio; under any other parent the ratio
        // step is skipped and only the click listener is set.
        ConstraintLayout.LayoutParams constraintParams = layoutParams instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) layoutParams : null;
        if (constraintParams != null) {
            // Width to height of 1.266, so a placeholder 316 wide resolves to about 250 tall when
            // its height is derived from the ratio.
            constraintParams.dimensionRatio = "1.266";
        }
        this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EmptyBannerViewHolder.onEmptyViewClicked(clickEmptyView, view);
            }
        });
    }
}
