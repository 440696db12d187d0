package com.quadarix.bobblesdk.stories_ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel

/**
 * Opens BobbleStoriesActivity with the builder's settings as the extras that
 * StoriesViewModel.setData reads.
 */
object StoryUiController : StoryUIController() {
    override fun newBuilder(context: Context): Builder = object : Builder(context) {
        override val intent: Intent
            get() = StoriesViewModel.createIntent(
                source, isKeyboardView, screenName, storyId, searchString, notificationText, deepLinkSource
            ).setClass(context, BobbleStoriesActivity::class.java)
                .apply { bundle?.let { putExtras(it) } }

        override fun startActivity() {
            val intent = intent
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (isKeyboardView) BobbleCoreSDK.modifyActivityIntentForKeyboard(intent)
            context.startActivity(intent)
        }
    }
}
