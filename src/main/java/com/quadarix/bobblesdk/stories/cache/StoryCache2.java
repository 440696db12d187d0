package com.quadarix.bobblesdk.stories.cache;

import kotlin.coroutines.Continuation;

/**
 * Every method takes only the continuation parameter and returns an untyped Object.
 */
public interface StoryCache2 {
    Object clearStories(Continuation continuation);

    Object getStories(Continuation continuation);

    Object saveStories(Continuation continuation);
}
