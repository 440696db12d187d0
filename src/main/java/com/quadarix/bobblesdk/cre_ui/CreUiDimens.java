package com.quadarix.bobblesdk.cre_ui;

/** Dimension resource ids of the content recommendation view, from the generated R class. */
public abstract class CreUiDimens {
    public static final int defaultColumnSpacing = R.dimen.cre_ui_default_column_spacing;
    public static final int landscapeColumnWidth = R.dimen.cre_ui_landscape_column_width;
    public static final int tabTitleMarginStart = R.dimen.cre_ui_tab_title_margin_start;
    public static final int tabTitleMarginGoneEnd = R.dimen.cre_ui_tab_title_margin_gone_end;
    public static final int topBarElevation = R.dimen.cre_ui_top_bar_elevation;
    public static final int viewMoreStrokeWidth = R.dimen.cre_ui_view_more_stroke_width;
}
