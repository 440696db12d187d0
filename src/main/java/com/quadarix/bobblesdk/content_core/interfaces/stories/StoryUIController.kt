/*
 * Hands out builders that collect launch options for the story screen and turn them into an Intent
 * or an activity start. newBuilder passes a Context, which the Builder keeps. Each setter writes
 * one protected field and returns the same builder through apply, so calls chain. Source lists the
 * launch origins a caller can record.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Mission : To provide a controller for the story ui
 */
abstract class StoryUIController {
    abstract fun newBuilder(context: Context): Builder


    abstract class Builder(protected val context: Context) {
        /**
         * Stays -1 until setStoryId is called.
         */
        protected var storyId: Int = -1
        /**
         * Stays OTHERS unless setSource is called.
         */
        protected var source: Source = Source.OTHERS

        protected var screenName: String? = null

        protected var notificationText: String? = null

        /**
         * True unless setKeyboardView(false) is called.
         */
        protected var isKeyboardView: Boolean = true

        protected var bundle: Bundle? = null

        protected var deepLinkSource: String? = null

        protected var searchString: String? = null

        /**
         * Abstract, so each subclass decides how the collected fields map into the Intent.
         */
        abstract val intent: Intent

        abstract fun startActivity()

        fun setNotificationText(text: String) = apply {
            this.notificationText = text
        }

        fun setScreenName(screenName: String) = apply {
            this.screenName = screenName
        }

        fun setStoryId(id: Int) = apply {
            this.storyId = id
        }

        fun setSource(source: Source) = apply {
            this.source = source
        }

        fun setKeyboardView(isKeyboardView: Boolean) = apply {
            this.isKeyboardView = isKeyboardView
        }

        /**
         * Unlike the other string setters, this one accepts null, so it can clear an earlier
         * value.
         */
        fun setDeepLinkSource(source: String?) = apply {
            deepLinkSource = source
        }

        fun setSearchString(search: String) = apply {
            searchString = search
        }
    }

    enum class Source {
        ICON,
        OTHERS,
        VERTICAL_STORIES,
        SEARCH,
        SAVED_STORIES,
        SEARCH_RESULTS,
        NOTIFICATION,
        SHARE,
        VERTICAL_STORY_AD
    }
}
