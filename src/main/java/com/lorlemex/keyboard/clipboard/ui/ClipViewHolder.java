/*
 * Binds the views of one clipboard list row by view type: type 0 is a clip row with a text view,
 * toggle button and pin image whose drawables depend on shouldAddPin, and type 1 is a tips row
 * holding only a text view.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView.ViewHolder implementation for clipboard holding the view that a single list item will use
 */
public class ClipViewHolder extends RecyclerView.ViewHolder {

    public ToggleButton toggleButton;
    public TextView clipTextView;
    public TextView tipsTextView;
    ImageView pinImage;

    /**
     * viewType is expected to be 0 or 1; any other value leaves every field null. shouldAddPin is
     * unboxed for type 0, so a null there throws.
     */
    public ClipViewHolder(View itemView, int viewType, Context context, Boolean shouldAddPin) {
        super(itemView);
        switch (viewType) {
            case 0: clipTextView= itemView.findViewById(R.id.clip_textView);
                    toggleButton = itemView.findViewById(R.id.clipboard_toggle_btn);
                    pinImage=itemView.findViewById(R.id.clipboard_pin);
                    // true picks the light-named toggle and pin drawables, false the dark-named
                    // ones.
                    if(shouldAddPin){
                        toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle));
                        pinImage.setImageDrawable(context.getDrawable(R.drawable.ic_mark_light));
                    }
                    else {
                        toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle_dark));
                        pinImage.setImageDrawable(context.getDrawable(R.drawable.ic_mark_dark));
                    }
                break;
            case 1:tipsTextView= itemView.findViewById(R.id.tips_textview);
                break;
        }
    }
}
