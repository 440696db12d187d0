/*
 * Inflates the bottom_menu_actions layout into this RelativeLayout, so the menu appears whether
 * the view is built in code or from XML. Each of the three constructors runs the superclass
 * constructor and then calls showBottomActionMenu once.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class BottomMenuActionContent extends RelativeLayout {



    public BottomMenuActionContent(Context context) {
        super(context);

        showBottomActionMenu();
    }

    /**
     * Inflating with this view as root appends the layout's children, so each further call adds
     * another copy. A null inflater leaves the view empty.
     */
    public void showBottomActionMenu() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.bottom_menu_actions, this);
        }
    }

    public BottomMenuActionContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        showBottomActionMenu();
    }

    public BottomMenuActionContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showBottomActionMenu();
    }
}
