/*
 * Shows redirection suggestions as a preview image and turns an export request into opening the
 * item's deeplink. render takes a container from the pool, loads the preview URL and logs a "view
 * more viewed" event on impression. If the image fails to load, a themed text label with the
 * item's text is placed in the content view and logs the same impression. export logs a click and
 * opens the deeplink, then reports failure so nothing is shared. onViewRecycled releases those
 * labels before the container goes back to the pool.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.renderer

import android.widget.ImageView

import androidx.appcompat.view.ContextThemeWrapper

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.RecyclableImageView
import com.quadarix.bobblesdk.content_suggestion.Styles
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.event.ContentViewMoreEvents
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.views.ImpressionTextView

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class RedirectionContentRenderer : ContentRenderingContext() {
    /**
     * Each failed image load overwrites this, so it only refers to the most recently created
     * fallback label, not one per content view.
     */
    private var textView: ImpressionTextView? = null
    /**
     * Shared by every render call; clearViewPool empties it and onViewRecycled hands containers
     * back.
     */
    private val viewPool = RecyclableImageView(2)
    override var screenName: String? = null
        set(value) {
            field = value
        }

    override fun canRender(content: BobbleContent): Boolean {
        return content is RedirectionContent
    }

    override fun clearViewPool() {
        viewPool.clear()
    }
    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> {
        try {
            if (content !is RedirectionContent) return Result.failure(Exception("Invalid Content"))
            // Launched with NonCancellable, so logging and opening the deeplink are not cancelled
            // when contextScope is cancelled.
            contextScope.launch(NonCancellable) {

                // Only the CoreCategoryIdInt form is logged; any other category id type becomes
                // null.
                val categoryId = content.contentCoreCategoryId as? CoreCategoryIdInt
                val deeplinkId =
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(content.deeplink)

                ContentViewMoreEvents.logViewMoreClicked(categoryId, deeplinkId, screenName)

                // With no prefetch interface nothing opens, and the deeplink id logged above is
                // null as well.
                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                    BobbleCoreSDK.applicationContext,
                    content.deeplink,
                    "",
                    deeplinkSource = DeepLinkHandleSource(
                        DeepLinkHandleSourceType.KEYBOARD,
                        DeepLinkSourcePlacement.SUGGESTION_DRAWER
                    )
                )
            }
        } catch (t: Throwable) {
            // A failed launch is ignored; the result below is returned either way
        }

        // The content is never exported directly, opening the deeplink takes its place
        return Result.failure(Exception("Chill , Export will be handled via deeplink"))
    }

    override suspend fun start() {
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // Any fallback label in this view is recycled along with the pooled container.
        for (i in 0 until contentView.childCount) {
            (contentView.getChildAt(i) as? ImpressionTextView)?.onViewRecycled()
        }
        // The labels are released first, while they are still children of contentView.
        viewPool.recycle(contentView)
    }


    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // The container may be a reused view, so the scale type, image and impression callback
        // below are set again on each render.
        val container = viewPool.inflateView(contentView)
        container.launch(contextScope) {
            // Content of another type leaves the container with no image and no impression
            // callback.
            val redirectionContent = content as? RedirectionContent ?: return@launch
            val imageUrl = redirectionContent.previewUrl
            container.scaleType = ImageView.ScaleType.FIT_XY
            // The image and the fallback label both use this callback, so either path logs the
            // same viewed event.
            val onImpressionLogic: () -> Unit = {
                contextScope.launch {
                    val categoryId = content.contentCoreCategoryId as? CoreCategoryIdInt
                    val deeplinkId =
                        BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                            redirectionContent.deeplink
                        )
                    ContentViewMoreEvents.logViewMoreViewed(categoryId, deeplinkId, screenName)
                }
            }
            container.setImageUrl(
                imageUrl,
                imageLoaded = { success ->
                    // Falls back to a text label when the image can't be loaded
                    if (!success) {
                        // The theme wrapper applies the redirection text style to the new label.
                        textView = ImpressionTextView(ContextThemeWrapper(contentView.context, Styles.redirectionTextTheme))
                        textView?.let {
                            it.text = redirectionContent.text
                            it.onImpression = onImpressionLogic
                            // Index 0 puts the label before the view's existing children.
                            contentView.addView(it, 0)
                        }
                    }
                }
            )
            // Set whether or not the image loads, so the container also reports its own
            // impression.
            container.setOnImpression(onImpressionLogic)
        }
    }
}
