/*
 * Keeps the tips text view, found once in the inflated row, so binding code can set it without
 * another lookup.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TipsViewHolder extends RecyclerView.ViewHolder {
    TextView tipsText;

    TipsViewHolder(View itemView) {
        super(itemView);
        tipsText = (TextView) itemView.findViewById(R.id.tips_textview);
    }
}
