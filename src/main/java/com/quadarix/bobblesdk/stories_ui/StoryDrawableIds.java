package com.quadarix.bobblesdk.stories_ui;

/** Drawable resource ids of the stories screens. */
public abstract class StoryDrawableIds {
    public static final int TREND_ICON_HOT = R.drawable.story_trend_hot;
    public static final int TREND_ICON_DEFAULT = R.drawable.story_trend_default;
}
