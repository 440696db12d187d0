/*
 * Holds the icon and label of one option row and styles its text and background once, at
 * construction, as either highlighted or normal. The flag is fixed for the holder's life.
 */
package com.quadarix.bobblesdk.headcreation.adapter;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


public final class OptionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Styling is applied only in the constructor, so a bound holder never switches between the
     * highlighted and normal look.
     */
    private final boolean highlighted;
    private AppCompatImageView icon;
    private AppCompatTextView label;
    private ConstraintLayout container;

    public OptionViewHolder(View view, boolean highlighted) {
        super(view);
        this.highlighted = highlighted;
        // The casts require the layout to use AppCompat views and a ConstraintLayout under these
        // ids; any other view type throws ClassCastException.
        View iconView = view.findViewById(R.id.optionIcon);
        this.icon = (AppCompatImageView) iconView;
        View labelView = view.findViewById(R.id.optionName);
        this.label = (AppCompatTextView) labelView;
        View containerView = view.findViewById(R.id.optionContainer);
        this.container = (ConstraintLayout) containerView;

        // Picks a matching pair of text color and background drawable for the state.
        if (this.highlighted) {

            this.label.setTextColor(
                    ContextCompat.getColor(
                            view.getContext(),
                            R.color.optionHighlightedText));

            this.container.setBackgroundResource(R.drawable.optionHighlightedBackground);
        } else {
            this.label.setTextColor(
                    ContextCompat.getColor(
                            view.getContext(),
                            R.color.optionText));

            this.container.setBackgroundResource(R.drawable.optionBackground);
        }
    }

    /**
     * Callers get only the icon and label; the container is styled here and not exposed.
     */
    public final AppCompatImageView getIcon() {
        return this.icon;
    }

    public final AppCompatTextView getLabel() {
        return this.label;
    }
}
