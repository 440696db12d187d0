package com.quadarix.bobblesdk.cre_ui;

/** Default string resource ids of the content recommendation view, from the generated R class. */
public abstract class CreUiResources {
    public static final int errorText = R.string.cre_ui_error_text;
    public static final int noContentFoundText = R.string.cre_ui_no_content_found_text;
    public static final int noRecentText = R.string.cre_ui_no_recent_text;
    public static final int recentTabTitle = R.string.cre_ui_recent_tab_title;
}
