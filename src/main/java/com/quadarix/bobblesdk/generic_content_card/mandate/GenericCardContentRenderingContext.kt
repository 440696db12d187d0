/*
 * Provides the rendering context for generic card content. render() binds cards into pooled views
 * and logs only the first impression of each content id, while export() either hands the card to a
 * deeplink handler or builds a share output. Three pieces of state are shared across calls: the
 * view pool, impressionMap, and a watermark copy that start() loads. If start() never runs, that
 * copy stays null and export attaches no watermark. export() logs a click on contextScope in
 * parallel with its own work, and both carry one random share id.
 */
package com.quadarix.bobblesdk.generic_content_card.mandate

import com.quadarix.bobblesdk.content_core.exceptions.CustomShareFlowException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.utils.addQueryParamToUrl
import com.quadarix.bobblesdk.generic_content_card.event.GenericCardEventTracker
import com.quadarix.bobblesdk.generic_content_card.repo.GenericContentCardSettingHandler
import com.quadarix.bobblesdk.generic_content_card.view.GenericCardContentView
import com.quadarix.bobblesdk.generic_content_card.view.GenericCardContentViewPool
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.utils.GenericContentShareUtils
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * ContentRenderingContext for rendering generic card content.
 *
 * This class handles view inflation, impression tracking and export of generic card content.
 */
class GenericCardContentRenderingContext : ContentRenderingContext() {
    /**
     * render takes views from this pool, onViewRecycled returns them to it, and clearViewPool
     * empties it.
     */
    private val contentViewPool = GenericCardContentViewPool(2)
    /**
     * Content ids whose impression has already been logged, so rebinding the same card does not
     * log it again.
     */
    val impressionMap = mutableSetOf<Int>()
    override var screenName: String? = null
    private var combinedWatermarkDetails: CombinedWatermarkDetails? = null

    override suspend fun start() {
        // The settings object is copied so that export's write to preferredWatermark changes only
        // this context's instance; if the settings hold no details, this stays null.
        combinedWatermarkDetails = GenericContentCardSettingHandler.genericCardWatermarkDetails?.copy()
    }

    /**
     * Checks if this rendering context can handle the given content.
     *
     * @param content The BobbleContent to check
     * @return true if content is GenericCardContent, false otherwise
     */
    override fun canRender(content: BobbleContent): Boolean {
        return content is GenericCardContent
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // One id ties together the click event and the deeplink handling for this export.
        val contentShareId = UUID.randomUUID().toString()
        // Content that is not a card fails here, before any event is logged.
        val cardContent = content as? GenericCardContent
            ?: return Result.Companion.failure(IllegalStateException("Required GenericBobbleContent but Found ${content.contentType}"))
        // Launched without waiting, so logging the click does not delay the export result.
        contextScope.launch {
            GenericCardEventTracker.logOtherTabContentClicked(
                cardContent,
                metadata,
                contentShareId,
                cardContent.getGenericCardContent().deeplink,
                cardContent.shareTrackers,
                screenName
            )
        }
        // This write goes to the context-level copy, so the value stays set until the next export
        // overwrites it.
        combinedWatermarkDetails?.preferredWatermark = cardContent.getGenericCardContent().watermarkType
        // result is non-null only when openDeepLink returns true, which yields a
        // CustomShareFlowException failure. If there is no deeplink, no prefetch interface, or
        // openDeepLink returns false, result is null and export falls through to the share output.
        val result = cardContent.getGenericCardContent().deeplink?.let { url ->
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.let { cancellableCheck ->
                val finalUrl = combinedWatermarkDetails?.takeIf {
                    cardContent.getGenericCardContent().enableWatermark
                }?.let {
                    // The watermark is serialized to JSON and appended as the watermarkDetails
                    // query parameter. For example, with enableWatermark false or null details,
                    // finalUrl is simply url.
                    BobbleCoreSDK.moshi.adapter(CombinedWatermarkDetails::class.java).toJson(it)
                }?.let { addQueryParamToUrl(url, "watermarkDetails", it) } ?: url
                // The handler decides per URL whether cancelling the caller may also abort opening
                // the deeplink.
                if (!cancellableCheck.isCancellableDeeplink(finalUrl)) {
                    // Non-cancellable deeplinks must complete even if the caller is cancelled
                    withContext(NonCancellable) {
                        cancellableCheck.openDeepLink(
                            GenericContentSDK.applicationContext,
                            finalUrl,
                            contentShareId,
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.SUGGESTION_DRAWER
                            )
                        ).takeIf { cancellationNeeded ->
                            cancellationNeeded
                        }?.let {
                            Result.failure<BobbleContentOutput>(CustomShareFlowException("Handling Export Via Deeplink"))
                        }
                    }
                } else{
                    // The cancellable case uses the same call without NonCancellable, so
                    // cancelling the caller can stop it here.
                    cancellableCheck.openDeepLink(
                        GenericContentSDK.applicationContext,
                        finalUrl,
                        contentShareId,
                        DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SUGGESTION_DRAWER)
                    ).takeIf { cancellationNeeded ->
                        cancellationNeeded
                    }?.let {
                        Result.failure<BobbleContentOutput>(CustomShareFlowException("Handling Export Via Deeplink"))
                    }

                }
            }
        }
        // A deeplink that took over the share ends the export here.
        if (result!=null)
                return result
        // The fallback share output carries watermark details only when the card enables the
        // watermark.
        return GenericContentShareUtils.prepareContentOutput(
            content,
            content.previewUrl,
            metadata,
            GenericContentCardSettingHandler.genericCardContentSetting.enableDirectShare,
            combinedWatermarkDetails?.takeIf { cardContent.getGenericCardContent().enableWatermark }
        )
    }

    /**
     * Called when a view is recycled, returning it to the pool for reuse.
     *
     * @param contentView The BobbleContentView to recycle
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        contentViewPool.recycle(contentView)
    }

    /**
     * Clears the view pool.
     */
    override fun clearViewPool() {
        contentViewPool.clear()
    }

    /**
     * Renders generic content into the provided view
     *
     * @param content The generic content item to render
     * @param metadata Metadata for the content
     * @param contentView The container view where content should be rendered
     */
    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // Binding runs asynchronously on contextScope, so render returns before the view is
        // filled.
        contextScope.launch {
            val view =
                (contentViewPool.inflateView(contentView)) as GenericCardContentView
            val genericContentItem = content as? GenericCardContent
            // Resetting stops a recycled view from carrying over impression state from the card it
            // showed before.
            view.binding.impressionLayout.reset()
            // Non-card content is not loaded, but the impression listener is still attached under
            // content.id.
            genericContentItem?.let {
                view.loadView(genericContentItem, metadata)
            }
            view.binding.impressionLayout.onImpression = setOnImpression@{
                // The check followed by the add keeps the viewed event to one per content id.
                if (impressionMap.contains(content.id)) {
                    return@setOnImpression
                }
                impressionMap.add(content.id)
                // The viewed event is logged in a new coroutine, so the impression callback
                // returns immediately.
                contextScope.launch {
                    genericContentItem?.let {
                        GenericCardEventTracker.logOtherTabContentViewed(
                            genericContentItem,
                            metadata,
                            screenName
                        )
                    }
                }
            }
        }
    }
}
