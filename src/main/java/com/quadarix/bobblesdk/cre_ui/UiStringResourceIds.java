/*
 * Exposes resource ids for the GIF string and a share dialog style.
 */
package com.quadarix.bobblesdk.cre_ui;

public abstract class UiStringResourceIds {

    public static final int gif = R.string.gif;

    public static final int resourceId = R.style.CreShareDialogTheme;
}
