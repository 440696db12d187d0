package com.quadarix.bobblesdk.stories_ui;

/** Drawable resource ids of the stories screens. */
public abstract class StoryDrawableIds {
    public static final int TREND_ICON_HOT = R.drawable.story_trend_hot;
    public static final int TREND_ICON_DEFAULT = R.drawable.story_trend_default;
    public static final int MUTE_ICON = R.drawable.story_mute_icon;
    public static final int UNMUTE_ICON = R.drawable.story_unmute_icon;
    public static final int closeIcon = R.drawable.story_close_icon;
    public static final int ctaButtonBackground = R.drawable.story_cta_button_background;
    public static final int defaultErrorImage = R.drawable.story_default_error_image;
}
