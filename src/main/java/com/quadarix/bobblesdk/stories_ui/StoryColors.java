package com.quadarix.bobblesdk.stories_ui;

/** Colour values of the stories screens. */
public abstract class StoryColors {
    public static final int errorPrimary = 0xFF000000;
}
