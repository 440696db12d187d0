package com.quadarix.bobblesdk.cre_ui;

/** Toast texts shown after saving shared content to the gallery. */
public abstract class ShareToastStringIds {
    public static final int saveSuccess = R.string.bobble_cre_gallery_save_success;
    public static final int saveFailure = R.string.bobble_cre_gallery_save_failure;
}
