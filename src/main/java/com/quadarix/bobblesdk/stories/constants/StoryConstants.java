/*
 * Holds two fixed collections for stories, a list of four MIME types and a one-element tag set,
 * each returned through a static getter.
 */
package com.quadarix.bobblesdk.stories.constants;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public abstract class StoryConstants {
    private static final List supportedMimeTypes = CollectionsKt.listOf(new String[]{"image/png", "image/webp", "video/mp4", "video/*"});
    private static final Set storyTags = SetsKt.setOf("story");

    public static final Set getStoryTags() {
        return storyTags;
    }

    public static final List getSupportedMimeTypes() {
        return supportedMimeTypes;
    }
}
