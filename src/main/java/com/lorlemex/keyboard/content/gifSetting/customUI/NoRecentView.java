/*
 * Fills itself with the empty-recent layout at construction, adding it only when a LayoutInflater
 * service is returned; it has only the three-argument constructor.
 */
package com.lorlemex.keyboard.content.gifSetting.customUI;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class NoRecentView extends RelativeLayout {

    public NoRecentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null) {
            inflater.inflate(R.layout.empty_recent_stickericon, this);
        }
    }

}
