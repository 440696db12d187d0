package com.quadarix.bobblesdk.stories_ui;

/** Styleable of StoryErrorView (values/r3stories_attrs.xml). */
public abstract class StoryViewStyleable {
    public static final int[] errorViewAttrs = R.styleable.StoryErrorView;
    public static final int errorViewErrorImage = R.styleable.StoryErrorView_errorImage;
}
