/*
 * Renders the "view more" button that closes a category, styled once from the config (width,
 * stroke, fill and text colour). Each bind wires the click listener and the root view's impression
 * callback to the current item and shows either the loader or a label by the item's state.
 * currentItem remembers the previous bind so the root's impression tracking is reset only when the
 * holder moves to a different category id.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.cre_ui.CreUiDimens;
import com.quadarix.bobblesdk.cre_ui.CreUiStrings;
import com.quadarix.bobblesdk.cre_ui.DebugLog;
import com.quadarix.bobblesdk.cre_ui.databinding.ViewMoreItemBinding;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ViewMoreViewHolder extends BindingViewHolder {
    /**
     * Invoked from the root view's impression callback with the item that was bound when the
     * callback was set.
     */
    private final Function1<VsListItem.ViewMoreItem, Unit> viewMoreViewedListener;
    private final Function1<VsListItem.ViewMoreItem, Unit> viewMoreClickedListener;
    /**
     * Null until the first bind; only its category id is read, to decide whether tracking must be
     * reset.
     */
    private VsListItem.ViewMoreItem currentItem;

    public ViewMoreViewHolder(
            ViewMoreItemBinding binding,
            ContentRecommendationView.DisplayConfig displayConfig,
            Function1<VsListItem.ViewMoreItem, Unit> viewMoreClicked,
            Function1<VsListItem.ViewMoreItem, Unit> viewMoreViewed
    ) {
        super(binding);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(displayConfig, "displayConfig");
        Intrinsics.checkNotNullParameter(viewMoreClicked, "viewMoreClicked");
        Intrinsics.checkNotNullParameter(viewMoreViewed, "viewMoreViewed");
        this.viewMoreClickedListener = viewMoreClicked;
        this.viewMoreViewedListener = viewMoreViewed;
        // -1 keeps the width from the layout
        if (displayConfig.getViewMoreButtonWidth() != -1.0F) {
            ViewGroup.LayoutParams layoutParams = binding.viewMoreButton.getLayoutParams();
            // The cast drops the fractional part, so a configured 120.7 becomes 120.
            layoutParams.width = (int)displayConfig.getViewMoreButtonWidth();
        }

        // Same background lookup as the error row's retry button: stroke and fill are applied only
        // when the background has a GradientDrawable layer.
        this.applyStyle(displayConfig.getViewMoreStrokeColor(), displayConfig.getViewMoreButtonColor());
        binding.viewMoreButton.setTextColor(displayConfig.getPrimaryColor());
    }


    public final void bind(VsListItem.ViewMoreItem mergedListItem) {
        Intrinsics.checkNotNullParameter(mergedListItem, "mergedListItem");
        ViewMoreItemBinding binding = (ViewMoreItemBinding)this.getBinding();
        // Replaced on every bind, so a click on a recycled holder reports the item now shown.
        binding.viewMoreButton.setOnClickListener(v -> this.viewMoreClickedListener.invoke(mergedListItem));
        // Restart impression tracking when the view is bound to another category
        VsListItem previousItem = this.currentItem;
        Object previousCategoryId = previousItem != null ? previousItem.getCategoryId() : null;
        // Intrinsics.areEqual is null-safe; on the first bind the null previous id is compared
        // with the new one, so reset runs unless the new id is null too.
        if (!Intrinsics.areEqual(previousCategoryId, mergedListItem.getCategoryId())) {
            binding.getRoot().reset();
        }

        this.currentItem = mergedListItem;
        // Replaced on every bind so an impression always reports the latest item, while reset
        // above controls whether a repeat bind of the same category starts tracking again.
        binding.getRoot().setOnImpression(() -> {
            this.viewMoreViewedListener.invoke(mergedListItem);
            return Unit.INSTANCE;
        });
        // LOADING clears the label so the loader is the button's only content; IDLE and ERROR hide
        // the loader and set the matching label.
        switch (mergedListItem.getState()) {
            case LOADING:
                binding.viewMoreButton.setText((CharSequence)null);
                View loader = binding.loader;
                Intrinsics.checkNotNullExpressionValue(loader, "loader");
                loader.setVisibility(View.VISIBLE);
                break;
            case IDLE:
                View idleLoader = binding.loader;
                Intrinsics.checkNotNullExpressionValue(idleLoader, "loader");
                idleLoader.setVisibility(View.GONE);
                binding.viewMoreButton.setText(CreUiStrings.viewMoreLabel);
                break;
            case ERROR:
                View errorLoader = binding.loader;
                Intrinsics.checkNotNullExpressionValue(errorLoader, "loader");
                errorLoader.setVisibility(View.GONE);
                binding.viewMoreButton.setText(CreUiStrings.viewMoreErrorLabel);
        }

    }

    /**
     * Returns without styling when the background is not a LayerDrawable or the layer with id
     * DebugLog.backgroundLayerId is missing or not a GradientDrawable.
     */
    private final void applyStyle(int strokeColor, int fillColor) {
        ViewMoreItemBinding binding = (ViewMoreItemBinding)this.getBinding();
        Drawable bgDrawable = binding.viewMoreButton.getBackground();
        LayerDrawable layerDrawable = bgDrawable instanceof LayerDrawable ? (LayerDrawable)bgDrawable : null;
        if (layerDrawable == null) {
            return;
        } else {
            Drawable bgLayer = layerDrawable.findDrawableByLayerId(DebugLog.backgroundLayerId);
            GradientDrawable gradientDrawable = bgLayer instanceof GradientDrawable ? (GradientDrawable)bgLayer : null;
            if (gradientDrawable == null) {
                return;
            } else {
                Context context = binding.getRoot().getContext();
                // getDimension returns pixels as a float and the cast truncates, so 2.75 becomes a
                // 2-pixel stroke.
                int strokeWidth = (int)context.getResources().getDimension(CreUiDimens.viewMoreStrokeWidth);
                gradientDrawable.setStroke(strokeWidth, strokeColor);
                gradientDrawable.setColor(fillColor);
            }
        }
    }
}
