package com.quadarix.bobblesdk.cre_ui;

/** Default colour resource ids of the content recommendation view, from the generated R class. */
public abstract class CreUiColors {
    public static final int divider = R.color.cre_ui_divider;
    public static final int errorText = R.color.cre_ui_error_text;
    public static final int header = R.color.cre_ui_header;
    public static final int placeholder = R.color.cre_ui_placeholder;
    public static final int primary = R.color.cre_ui_primary;
    public static final int searchBoxBackground = R.color.cre_ui_search_box_background;
    public static final int searchHintText = R.color.cre_ui_search_hint_text;
    public static final int searchText = R.color.cre_ui_search_text;
    public static final int tabTitleSelected = R.color.cre_ui_tab_title_selected;
    public static final int tabTitleUnselected = R.color.cre_ui_tab_title_unselected;
    public static final int topBarBackground = R.color.cre_ui_top_bar_background;
    public static final int viewMoreButton = R.color.cre_ui_view_more_button;
}
