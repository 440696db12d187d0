package com.quadarix.bobblesdk.stories.cache;

import xm.d_2;

/**
 * Every method takes only the continuation parameter and returns an untyped Object.
 */
public interface StoryCache2 {
    Object clearStories(d_2 continuation);

    Object getStories(d_2 continuation);

    Object saveStories(d_2 continuation);
}
