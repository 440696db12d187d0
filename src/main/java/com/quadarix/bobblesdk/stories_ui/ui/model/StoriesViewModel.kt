package com.quadarix.bobblesdk.stories_ui.ui.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import com.quadarix.bobblesdk.stories_ui.domain.data.StoryShareIntents
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class StoriesViewModel : ViewModel() {

    /**
     * With replay = 0 and no buffer, an event emitted while nothing collects is dropped, so a
     * toast or intent is never redelivered to a later collector.
     */
    private val _showToast = MutableSharedFlow<String>(replay = 0)

    private val _shareIntent = MutableSharedFlow<Intent>(replay = 0)

    private suspend fun shareStoryCoroutine(
        packageName: String?,
        context: Context,
        uri: Uri?,
        mimeType: String?,
        index: Int
    ) {
        // Check if package is valid and installed, or if it's a special value like "more"
        val isValidPackage = packageName != null && packageName.isNotEmpty() &&
                (packageName == "more" || StoriesUtils.isPackageInstalled(context, packageName))

        if (!isValidPackage) {
            // The collector receives the rejected package name, or an empty string for null, not a
            // ready-made message.
            _showToast.emit(packageName ?: "")
            return
        }

        // Create the share intent and emit it
        val shareIntent = StoryShareIntents.createShareIntent(
            packageName!!, uri, "Check out this amazing story here: share.example/appinvite", mimeType
        )
        // emit suspends until every current collector has taken the intent.
        _shareIntent.emit(shareIntent)

        // Runs in its own coroutine in viewModelScope once the intent has been emitted
        viewModelScope.launch {
            ScreenStoryEvent(targetPackageName = packageName, index = index)
        }
    }

    /**
     * While this is null, ad shares still emit an intent but report nothing.
     */
    var calsaRenStoryInterface: CalsaRenStoryInterface? = null

    private suspend fun shareStoryAdCoroutine(
        shareOutput: BobbleContentOutput?,
        packageName: String?,
        story: Story
    ) {
        // Check if package is valid and installed, or if it's a special value like "more"
        val isValidPackage = packageName != null && packageName.isNotEmpty() &&
                (packageName == "more" || StoriesUtils.isPackageInstalled(BobbleCoreSDK.applicationContext, packageName))

        // A null share output is treated like an unusable package.
        if (shareOutput == null || !isValidPackage) {
           _showToast.emit(packageName ?: "")
            return
        }

        // If we reach here, package is valid and installed
        if (story is Story.StoryAd) {
            // The share is reported before the intent is emitted.
            calsaRenStoryInterface?.storyAdShared(
                story.bobbleStory.smartSuggestionStoryResponsePayload, packageName, true
            )

            val shareText = story.shareText

            val uri = shareOutput.shareUri
            val contentType = shareOutput.mimeType
            val shareIntent = StoryShareIntents.createShareIntent(
                packageName, uri, shareText, contentType
            )
            _shareIntent.emit(shareIntent)
        }
    }
}
