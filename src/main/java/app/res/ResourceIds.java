/*
 * Exposes the tray layout's resource id as a static constant.
 */
package app.res;

import com.lorlemex.keyboard.R;

public abstract class ResourceIds {

    public static final int layoutId = R.layout.layout_tray;
}
