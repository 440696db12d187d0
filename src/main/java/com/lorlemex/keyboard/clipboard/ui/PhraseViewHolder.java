/*
 * Looks up the views for one of two row kinds and styles them with light or dark drawables
 * depending on lightTheme. A phrase row (type 1) gets its text view and toggle, and a header (type
 * 0) gets its add icon and a click handler. The header click checks the screen orientation: in
 * landscape it shows a toast built from a string resource, otherwise it calls onPhraseDeselectAll
 * on the listener. Each holder sets only the fields for its own kind, so the others stay null; the
 * adapter reads phraseText and toggleButton only for rows after the header.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.listeners.PhraseItemListener;

import com.lorlemex.keyboard.util.CrashReporter;

public class PhraseViewHolder extends RecyclerView.ViewHolder {
    public TextView phraseText;
    public ToggleButton toggleButton;
    private ImageView addIcon;

    public PhraseViewHolder(View itemView, int viewType, PhraseItemListener listener, Boolean
            lightTheme, Context context) {
        super(itemView);
        if (viewType == 1) {
            phraseText = (TextView) itemView.findViewById(R.id.phrases_textView);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.phase_toggle_btn);
            if (lightTheme) {
                toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle));
            } else {
                toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle_dark));
            }
        }
        if (viewType == 0) {
            addIcon = (ImageView) itemView.findViewById(R.id.add_phrase_item);
            if (lightTheme) {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_list_icon_add));
            } else {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_add_dark));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The orientation is read when the click happens, not when the holder is
                    // built, so rotating the screen changes the outcome for an existing header.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        CrashReporter.showToastIfAllowed(context,
                                context.getResources().getString(R.string.switch_portait_add_reply));
                    } else {
                        listener.onPhraseDeselectAll();
                    }
                }
            });
        }
    }
}
