/*
 * Renders the error row of a vertically scrolling content list in one of three forms, picked in
 * bind from the item's category and exception: a no-recent placeholder, a no-results message built
 * from the search query, or a generic error with a retry button. The constructor styles the retry
 * button background and the error text colour once from the display config, because neither
 * depends on the bound item. Rebinds with a payload only toggle the loader over the retry button,
 * and savedTextColor carries the label's original colours between those calls. A retry click hands
 * the bound item to the supplied listener.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.cre_ui.DebugLog;
import com.quadarix.bobblesdk.cre_ui.databinding.ErrorLayoutBinding;
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem;
import com.quadarix.bobblesdk.vertical_scrolling.data.exceptions.FirstPageEmptyException;
import com.quadarix.bobblesdk.vertical_scrolling.enums.ErrorState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ContentErrorViewHolder extends BindingViewHolder {

    private final ContentRecommendationView.DisplayConfig displayConfig;
    private final Function1<VsListItem.ErrorItem, Unit> retryClickListener;
    /**
     * Original retry label colours, captured on the first LOADING and used to restore the label on
     * IDLE; it stays null until a LOADING is seen, so an IDLE before that leaves the colour as it
     * is.
     */
    private ColorStateList savedTextColor;

    public ContentErrorViewHolder(
            ErrorLayoutBinding binding,
            ContentRecommendationView.DisplayConfig displayConfig,
            Function1<VsListItem.ErrorItem, Unit> retryClickListener) {
        super(binding);
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(displayConfig, "displayConfig");
        Intrinsics.checkNotNullParameter(retryClickListener, "retryClickListener");
        this.displayConfig = displayConfig;
        this.retryClickListener = retryClickListener;

        applyBackgroundColor(displayConfig.getPrimaryColor());
        binding.errorText.setTextColor(displayConfig.getErrorTextColor());
    }


    /**
     * Used for a query category whose first page came back empty; the query fills the format
     * argument of the config's no-content string, and retry and loader are hidden because no retry
     * is offered here.
     */
    private final void showNoContentState(ErrorLayoutBinding binding, String query) {
        // A resource id of 0 means no icon is shown
        Integer noContentRes = displayConfig.getNoStickersFoundResource();
        setErrorIcon(noContentRes.intValue() == 0 ? null : noContentRes);

        String message = binding.getRoot().getContext().getResources().getString(
                displayConfig.getCrvNoContentFoundText(),
                query
        );
        setErrorText(message);

        binding.retryBtn.setVisibility(View.GONE);
        binding.loader.setVisibility(View.GONE);
    }


    /**
     * The generic failure form shows the retry button and syncs the loader with the item's state,
     * so a full rebind while a retry is in flight still shows the loader.
     */
    private final void showErrorState(ErrorLayoutBinding binding, ErrorState state) {
        Integer errorRes = displayConfig.getErrorResource();
        // As in the other forms, a resource id of 0 hides the icon instead of loading a resource.
        setErrorIcon(errorRes.intValue() == 0 ? null : errorRes);
        setErrorTextRes(displayConfig.getErrorText());
        binding.retryBtn.setVisibility(View.VISIBLE);
        updateLoadingState(binding, state);
    }


    private final void showNoRecentState(ErrorLayoutBinding binding) {
        Integer noRecentRes = displayConfig.getNoRecentPlaceholder();
        setErrorIcon(noRecentRes.intValue() == 0 ? null : noRecentRes);
        setErrorTextRes(displayConfig.getCrvNoRecentText());
        binding.retryBtn.setVisibility(View.GONE);
        binding.loader.setVisibility(View.GONE);
    }


    /**
     * LOADING hides the retry label by making its text transparent, which keeps the button's size
     * and position under the loader; IDLE hides the loader and puts the saved colours back; any
     * other state changes nothing.
     */
    private final void updateLoadingState(ErrorLayoutBinding binding, ErrorState state) {
        switch (state) {
            case LOADING:
                // Hide the retry label behind the loader, keeping its colour for later
                binding.loader.setVisibility(View.VISIBLE);
                // Captured only once, so a second LOADING in a row does not save the already
                // transparent colour as the original.
                if (savedTextColor == null) {
                    savedTextColor = binding.retryBtn.getTextColors();
                }
                binding.retryBtn.setTextColor(
                        ContextCompat.getColor(binding.getRoot().getContext(), android.R.color.transparent)
                );
                break;

            case IDLE:
                binding.loader.setVisibility(View.GONE);
                if (savedTextColor != null) {
                    binding.retryBtn.setTextColor(savedTextColor);
                }
                break;
        }
    }

    /**
     * A null id hides the icon, so a recycled holder does not keep an image from its previous
     * bind.
     */
    private final void setErrorIcon(Integer resId) {
        ErrorLayoutBinding binding = (ErrorLayoutBinding) getBinding();
        if (resId != null) {
            binding.errorIcon.setImageResource(resId);
            binding.errorIcon.setVisibility(View.VISIBLE);
        } else {
            binding.errorIcon.setVisibility(View.GONE);
        }
    }

    private final void setErrorTextRes(int resId) {
        ErrorLayoutBinding binding = (ErrorLayoutBinding) getBinding();
        binding.errorText.setText(resId);
    }

    private final void setErrorText(String text) {
        ErrorLayoutBinding binding = (ErrorLayoutBinding) getBinding();
        binding.errorText.setText(text);
    }

    /**
     * Walks the retry button background from a LayerDrawable to the layer with id
     * DebugLog.backgroundLayerId and fills that GradientDrawable with the colour; if either step
     * does not match, it returns without changing anything.
     */
    private final void applyBackgroundColor(int color) {
        ErrorLayoutBinding binding = (ErrorLayoutBinding) getBinding();
        Drawable bgDrawable = binding.retryBtn.getBackground();

        LayerDrawable layerDrawable = bgDrawable instanceof LayerDrawable
                ? (LayerDrawable) bgDrawable
                : null;

        if (layerDrawable == null) return;

        Drawable bgLayer = layerDrawable.findDrawableByLayerId(DebugLog.backgroundLayerId);
        GradientDrawable gradientDrawable = bgLayer instanceof GradientDrawable
                ? (GradientDrawable) bgLayer
                : null;

        if (gradientDrawable == null) return;

        gradientDrawable.setColor(color);
    }

    /**
     * A non-empty payload marks a partial update: only the loading state is refreshed, and the
     * icon, text and click listener stay from the last full bind. With an empty payload the form
     * is chosen: RecentCategory gives no-recent, a QueryCategory with FirstPageEmptyException
     * gives no-content, and every other case, including a null payload, gives the generic error.
     */
    public final void bind(VsListItem.ErrorItem header, List payload) {
        Intrinsics.checkNotNullParameter(header, "header");
        Intrinsics.checkNotNullParameter(payload, "payload");

        ErrorLayoutBinding binding = (ErrorLayoutBinding) getBinding();

        if (!payload.isEmpty()) {
            updateLoadingState(binding, header.getState());
            return;
        }

        CreCategory category = (CreCategory) header.getPayload();

        if (category instanceof RecentCategory) {
            showNoRecentState(binding);
        } else if (category instanceof QueryCategory) {
            if (header.getException() instanceof FirstPageEmptyException) {
                showNoContentState(binding, ((QueryCategory) category).getQuery());
            } else {
                showErrorState(binding, header.getState());
            }
        } else {
            showErrorState(binding, header.getState());
        }

        // Set on every full bind, even when the button is hidden, so the listener always receives
        // the item this holder currently shows.
        binding.retryBtn.setOnClickListener(v -> retryClickListener.invoke(header));
    }

}
