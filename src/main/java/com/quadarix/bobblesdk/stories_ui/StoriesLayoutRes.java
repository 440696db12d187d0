package com.quadarix.bobblesdk.stories_ui;

/** Layout of the vertical story's options popup. */
public abstract class StoriesLayoutRes {
    public static final int layouts = R.layout.story_popup_menu;
}
