/*
 * Handles a tap on a content item. In the view's coroutine scope it skips content that is already
 * being shared, exports the content through the view's rendering context, and hands the resulting
 * URI to the view's share listener, sometimes with a share text. A child job switches the item
 * into progress states after 700 ms and 1000 ms unless the export has finished first. The finally
 * block runs however the work ends: it restores the item's rendering and removes the content from
 * the view's ongoing-shares set.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.content.Context
import android.content.pm.PackageManager

import com.quadarix.bobblesdk.content_core.exceptions.CustomShareFlowException
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.util.notifyLinkShared
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.content_core.util.shouldShareTextWithContent
import com.quadarix.bobblesdk.content_suggestion.R
import com.quadarix.bobblesdk.core.utils.GeneralUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Exports and shares the tapped content, showing a delayed progress state on the item while the export runs.
 */
internal class ContentShareHandler(
    private val view: ContentSuggestionView,
    private val context: Context
) : (Int, BobbleContent, ContentMetadata?) -> Unit {

    override fun invoke(
        position: Int,
        content: BobbleContent,
        info: ContentMetadata?
    ) {
        view._viewScope.launch {
            // Content still in onGoingShares from an earlier tap is ignored, so a repeated tap
            // does not start a second export.
            if (view.onGoingShares.contains(content)) return@launch
            // Read by the child progress job. It is set to false once the export result has been
            // handled, so later timer ticks do nothing.
            var shouldShowProgress = true

            try {
                view.onGoingShares.add(content)

                // Progress is only shown if the export takes longer than the given delays
                val shareProgressJob=launch {
                        delay(700)
                        if (shouldShowProgress) {
                            view.adapter?.refreshItemVisibility(position)
                        }
                        delay(300)
                        if (shouldShowProgress) {
                            view.adapter?.refreshItemState(position)
                        }
                    }

                // Suspends until the export ends. A success carries the shareUri that is passed to
                // the listener.
                val result = view.renderingContext.export(content, info)
                result
                    .onSuccess { success ->
                        view.contentShareCallBack?.invoke()

                        val shareTexts = content.shareTexts
                        // Text goes with the URI only when share texts exist, the content enables
                        // them in the keyboard, and shouldShareTextWithContent agrees. One text is
                        // then picked at random.
                        if (!shareTexts.isNullOrEmpty() &&
                            content.enableShareTextInKeyboard == true &&
                            content.shouldShareTextWithContent()) {
                            view.contentShareListener?.onContentClick(
                                success.shareUri,
                                shareTexts.randomOrNull()
                            )
                            // Only the with-text branch reports a link share. The sticker share
                            // below is reported in both branches.
                            notifyLinkShared()
                        } else {
                            view.contentShareListener?.onContentClick(success.shareUri, null)
                        }
                        notifyStickerShared(content)
                    }
                    .onFailure { failure ->
                        try {
                            if(failure is GifNotSupportedException){
                                val packageName = view.config?.getPackageName()
                                // No toast is shown when the config or its package name is missing
                                // or blank.
                                if (!packageName.isNullOrBlank()) {
                                    val applicationInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                                    val appName = context.packageManager.getApplicationLabel(applicationInfo)
                                    GeneralUtils.showToast(context, context.getString(R.string.k_share_gif_not_supported, appName))
                                }
                            } else if(failure is CustomShareFlowException){
                                // A custom share flow runs the same callback as a successful
                                // share.
                                view.contentShareCallBack?.invoke()
                            }
                        }catch (ex: Exception){
                            ex.printStackTrace()
                        }
                    }

                // Stops the progress timer before the finally block resets the item.
                shouldShowProgress = false
                shareProgressJob.cancel()
            }finally {
                // Runs on success, on failure and on cancellation, returning the item to normal
                // rendering and letting the content be shared again.
                view.adapter?.refreshItemRendering(position)
                view.onGoingShares.remove(content)
            }
        }
    }
}
