/*
 * Renders and exports generic content mandates for a keyboard content surface. render takes a view
 * from a shared pool, loads the mandate into it, and logs a viewed event the first time each
 * content id reports an impression. export logs a click, then tries to open the mandate's
 * deeplink, which may carry serialized watermark details. If the deeplink is opened, export
 * returns a CustomShareFlowException failure; otherwise it builds a share output. start loads the
 * watermark details that export later reads and changes, so it needs to run before export for
 * watermarking to apply.
 */
package com.quadarix.bobblesdk.genericcontent.mandates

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
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.event.QuickReplyEvents
import com.quadarix.bobblesdk.genericcontent.repo.GenericContentSettingHandler
import com.quadarix.bobblesdk.genericcontent.utils.GenericContentShareUtils
import com.quadarix.bobblesdk.genericcontent.view.GenericContentView
import com.quadarix.bobblesdk.genericcontent.view.GenericContentViewPool
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenericContentRenderingContext: ContentRenderingContext() {

    /**
     * Null until start() runs; while null, export skips every watermark step and passes no
     * watermark details to prepareContentOutput.
     */
    private var combinedWatermarkDetails : CombinedWatermarkDetails ?= null
    /**
     * Shared by render (inflateView), onViewRecycled (recycle) and clearViewPool (clear).
     */
    private val contentViewPool = GenericContentViewPool(4)
    override var screenName: String? = null

    /**
     * Ids of content whose viewed event has already been logged, so each id is logged at most once
     * per context instance.
     */
    internal val impressionMap = mutableSetOf<Int>()

    /**
     * Only GenericContentMandate is accepted; export and render rely on this type.
     */
    override fun canRender(content: BobbleContent): Boolean {
        return content is GenericContentMandate
    }

    override fun clearViewPool() {
        contentViewPool.clear()
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        contentViewPool.recycle(contentView)
    }

    override suspend fun export(content: BobbleContent, metadata: ContentMetadata?): Result<BobbleContentOutput> {
        // The same tag goes to the click event and to openDeepLink as clickId, so the two can be
        // matched.
        val exportTag = UUID.randomUUID().toString()
        // A non-mandate fails here, before any logging or deeplink handling.
        val genericContent = content as? GenericContentMandate
            ?: return Result.failure(IllegalStateException("Required GenericBobbleContent but Found ${content.contentType}"))
        // Launched and not awaited, so export continues without waiting for the click log.
        contextScope.launch {
            if (content is GenericContentMandate) {
                QuickReplyEvents.logClickedOtherTabContent(
                    bobbleContent = content,
                    contentMetadata = metadata,
                    exportTag = exportTag,
                    deeplink = genericContent.genericContentDTO.assetDeeplink,
                    trackerCompletionTasks = genericContent.shareTrackers,
                    screenName = screenName
                )
            }
        }
        // Written into the held details object, so the value stays for later exports until start()
        // replaces the object.
        combinedWatermarkDetails?.preferredWatermark = genericContent.genericContentDTO.watermarkType
        genericContent.genericContentDTO.assetDeeplink?.let { deeplink ->
            var deeplinkUrlWithWatermarkDetails = deeplink
            // The JSON is added only when the content enables watermarking and start() has loaded
            // details. If addQueryParamToUrl returns null, the plain deeplink is kept.
            combinedWatermarkDetails?.takeIf { genericContent.genericContentDTO.enableWatermark }?.let {
                deeplinkUrlWithWatermarkDetails = addQueryParamToUrl(
                    existingUrl = deeplink,
                    paramKey = "watermarkDetails",
                    paramValue = BobbleCoreSDK.moshi.adapter(CombinedWatermarkDetails::class.java).toJson(it)
                )?: deeplinkUrlWithWatermarkDetails
            }
            // With no prefetch interface, the deeplink is ignored and execution reaches the
            // prepareContentOutput call at the end.
            BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.let { deeplinkPrefetchInterface ->
                if (!deeplinkPrefetchInterface.isCancellableDeeplink(deeplinkUrlWithWatermarkDetails)) {
                    // Deeplinks that must not be cancelled are opened outside the caller's cancellation
                    return withContext(NonCancellable) {
                        // true means the deeplink took over the share and export returns a
                        // failure. false yields null, and the elvis falls back to
                        // prepareContentOutput with the same arguments as the final return.
                        if (deeplinkPrefetchInterface.openDeepLink(
                                context = GenericContentSDK.applicationContext,
                                deepLinkUrl = deeplinkUrlWithWatermarkDetails,
                                clickId = exportTag,
                                deeplinkSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SUGGESTION_DRAWER)
                            )
                        )
                            // This failure marks an export handled through a deeplink, not an
                            // error in building output.
                            Result.failure(CustomShareFlowException("Handling Export Via Deeplink"))
                        else null
                    } ?: GenericContentShareUtils.prepareContentOutput(
                        bobbleContent = content,
                        previewUrl = genericContent.previewUrl,
                        contentMetadata = metadata,
                        isDirectShareEnabled = GenericContentSettingHandler.genericContentSetting.enableDirectShare,
                        combinedWatermarkDetails = combinedWatermarkDetails?.takeIf { genericContent.genericContentDTO.enableWatermark}
                    )
                } else {
                    // Runs in the caller's context, so cancelling the caller can interrupt it. If
                    // it returns false, execution falls through to the final return.
                    if (deeplinkPrefetchInterface.openDeepLink(
                            context = GenericContentSDK.applicationContext,
                            deepLinkUrl = deeplinkUrlWithWatermarkDetails,
                            clickId = exportTag,
                            deeplinkSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SUGGESTION_DRAWER)
                        )
                    )
                        // Same marker failure as the non-cancellable branch.
                        return Result.failure(CustomShareFlowException("Handling Export Via Deeplink"))
                }
            }
        }
        // Reached when there is no deeplink, no prefetch interface, or a cancellable deeplink that
        // was not opened.
        return GenericContentShareUtils.prepareContentOutput(
            bobbleContent = content,
            previewUrl = genericContent.previewUrl,
            contentMetadata = metadata,
            isDirectShareEnabled = GenericContentSettingHandler.genericContentSetting.enableDirectShare,
            combinedWatermarkDetails = combinedWatermarkDetails?.takeIf { genericContent.genericContentDTO.enableWatermark }
        )
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // The view work is launched, so render returns before the view is loaded.
        contextScope.launch {
            (contentViewPool.inflateView(contentView) as GenericContentView).let { view ->
                if (content is GenericContentMandate) {
                    // Non-mandate content skips loading, but the impression hook below is still
                    // set.
                    view.loadView(content, metadata, screenName)
                }
                // Pooled views are reused, so the image view is reset before it gets a new
                // impression callback.
                view.previewImageView.reset()
                view.previewImageView.onImpression = {
                    if (!impressionMap.contains(content.id)) {
                        impressionMap.add(content.id)
                        // Logging runs in its own coroutine so the impression callback returns at
                        // once.
                        contextScope.launch {
                            if (content is GenericContentMandate) {
                                QuickReplyEvents.logViewedContent(
                                    bobbleContent = content,
                                    contentMetadata = metadata,
                                    screenName = screenName
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override suspend fun start() {
        // Each call replaces the held details with copy() of the current settings value, or with
        // null when the settings have none.
        combinedWatermarkDetails = GenericContentSettingHandler.genericContentWatermarkDetails?.copy()
    }

}
