package com.quadarix.bobblesdk.cre_ui;

/** String resource ids of the content recommendation list items. */
public abstract class CreUiStrings {
    public static final int recentTitle = R.string.cre_ui_recent_tab_title;
    public static final int viewMoreLabel = R.string.cre_ui_view_more;
    public static final int viewMoreErrorLabel = R.string.cre_ui_view_more_error;
}
