/*
 * Public constants for the UI module's drawable resource ids; recentCategoryIcon and
 * icClockRotateLeft point to the same clock drawable, so changing that drawable changes both.
 */
package com.quadarix.bobblesdk.cre_ui;

public abstract class UiIconResourceIds {

    public static final int bgCircularButtonPurple = R.drawable.bg_circularbutton_purple;

    public static final int icArrowUpToLine = R.drawable.ic_arrow_up_to_line;

    public static final int icBgDefaultSticker = R.drawable.ic_bg_default_sticker;

    public static final int icClockRotateLeft = R.drawable.ic_clock_rotate_left;

    /**
     * Same drawable as icClockRotateLeft.
     */
    public static final int recentCategoryIcon = R.drawable.ic_clock_rotate_left;

    public static final int queryCategoryIcon = R.drawable.cre_ic_query_category;

    public static final int topBarRoundedBackground = R.drawable.cre_top_bar_rounded_background;

    public static final int divider = R.drawable.cre_divider;
}
