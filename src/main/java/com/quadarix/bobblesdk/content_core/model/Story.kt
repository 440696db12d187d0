/*
 * Models each kind of item a story feed can hold as a closed hierarchy, where every item exposes a
 * type tag, a format and an id. Content, vertical and ad stories take their format and id from a
 * wrapped BobbleStory. Summary and add-on stories return fixed values instead. Head ids default to
 * an empty list, and only content and vertical stories fetch them from their wrapped story.
 */
package com.quadarix.bobblesdk.content_core.model

import kotlinx.coroutines.CoroutineScope

import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory

import java.util.Locale

sealed class Story {
    abstract val type: String
    abstract val format: String
    abstract val id: Int

    /**
     * Get head ids of the story
     */
    open suspend fun getHeadIds(): List<String> {
        return emptyList()
    }

    class ContentStory(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) :
        Story() {
        override val type: String
            get() = "user_story"
        /**
         * Lowercasing with Locale.ROOT keeps the format string the same on every device locale.
         */
        override val format: String
            get() = bobbleStory.type.toString().lowercase(Locale.ROOT)
        override val id: Int
            get() = bobbleStory.id

        override suspend fun getHeadIds(): List<String> {
            return bobbleStory.getHeadIds()
        }
    }

    class VerticalStory(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) :
        Story() {
        override val type: String
            get() = "user_story"
        override val format: String
            get() = bobbleStory.type.toString().lowercase(Locale.ROOT)
        override val id: Int
            get() = bobbleStory.id

        override suspend fun getHeadIds(): List<String> {
            return bobbleStory.getHeadIds()
        }
    }

    /**
     * Groups several stories under one grid entry, so it has no single id or format to report.
     */
    class SummaryStory(val stories: List<BobbleStory>) : Story() {
        override val type: String
            get() = "grid_story"
        override val format: String
            get() = ""
        override val id: Int
            get() = 0
    }

    class StoryAd(
        val bobbleStory: BobbleStory,
        val contentMetadata: ContentMetadata?
    ) : Story() {
        /**
         * Unlike the getters above, these values are computed once at construction from
         * bobbleStory.
         */
        override val id: Int = bobbleStory.id
        override val type: String = "story_ad"
        override val format: String = bobbleStory.type.toString().lowercase(Locale.ROOT)
        /**
         * These start as null and can be set after the ad is created.
         */
        var sharePackageName: String? = null
        var shareText: String? = null
    }

    /**
     * Being abstract rather than sealed, this can be subclassed outside this file, and each
     * subclass must supply caching and teardown.
     */
    abstract class AddOnStory : Story() {
        override val type: String
            get() = "external_ad"
        override val format: String
            get() = ""
        override val id: Int
            get() = 0

        abstract suspend fun preCache(scope: CoroutineScope)
        abstract fun destroyStory()
    }
}
