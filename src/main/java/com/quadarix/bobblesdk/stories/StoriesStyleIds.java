/*
 * Holds the stories widget style resource id in one public static constant.
 */
package com.quadarix.bobblesdk.stories;

public abstract class StoriesStyleIds {
    public static final int styleResId = R.style.Widget_StickersStories_Light;
}
