package com.quadarix.bobblesdk.headcreation.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.headcreation.HeadColors;
import com.quadarix.bobblesdk.headcreation.HeadCreationDrawables;
import com.quadarix.bobblesdk.headcreation.HeadIds;

/**
 * Holder for one option row. The highlighted or normal look is set only in the constructor and
 * never changes for the life of the holder.
 */
public final class OptionViewHolder extends RecyclerView.ViewHolder {
    private final boolean highlighted;
    private AppCompatImageView icon;
    private AppCompatTextView label;
    private ConstraintLayout container;

    public OptionViewHolder(View view, boolean highlighted) {
        super(view);
        this.highlighted = highlighted;
        // The casts require these ids to be an AppCompatImageView, an AppCompatTextView and a
        // ConstraintLayout in the inflated layout. Any other type throws ClassCastException here.
        View iconView = view.findViewById(HeadIds.optionIcon);
        this.icon = (AppCompatImageView) iconView;
        View labelView = view.findViewById(HeadIds.optionName);
        this.label = (AppCompatTextView) labelView;
        View containerView = view.findViewById(HeadIds.optionContainer);
        this.container = (ConstraintLayout) containerView;

        if (this.highlighted) {

            this.label.setTextColor(
                    ContextCompat.getColor(
                            view.getContext(),
                            HeadColors.optionHighlightedText));

            this.container.setBackgroundResource(HeadCreationDrawables.optionHighlightedBackground);
        } else {
            this.label.setTextColor(
                    ContextCompat.getColor(
                            view.getContext(),
                            HeadColors.optionText));

            this.container.setBackgroundResource(HeadCreationDrawables.optionBackground);
        }
    }

    public final AppCompatImageView getIcon() {
        return this.icon;
    }

    public final AppCompatTextView getLabel() {
        return this.label;
    }
}
