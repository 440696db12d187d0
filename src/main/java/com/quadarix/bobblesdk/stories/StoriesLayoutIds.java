/*
 * Holds the stories layout resource id in one public static constant.
 */
package com.quadarix.bobblesdk.stories;

public abstract class StoriesLayoutIds {
    public static final int layoutResId = R.layout.rlayout_bs_stories;
}
