/*
 * Callbacks for a right-side top-bar menu: icon taps, pop-text font and handler, indicator text
 * updates.
 */
package com.lorlemex.keyboard.topbar;

import android.view.View;

public interface RightMenuListener {
    boolean isInputRestarted();

    void onRightMenuTap(View v, IconType type);

    void updatePopTextFont();

    PopTextHandler getPopTextHandler();

    void onUpdateSDIndicator(String value);
}
