package deeplink

import android.content.Context
import kotlinx.coroutines.Dispatchers
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.deeplink.DeepLinkPath
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import kotlinx.coroutines.rx2.rxSingle
import java.net.URLDecoder
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import io.reactivex.Single
import deeplink.DeepLinkHandler.copyDeepLinkText
import deeplink.DeepLinkHandler.openHeadCreator
import deeplink.DeepLinkHandler.openPermissionActivity
import deeplink.DeepLinkHandler.handleShareAsset
import deeplink.DeepLinkHandler.handleStoryDeepLink
import deeplink.DeepLinkHandler.handleAskLocation
import deeplink.DeepLinkHandler.handleHomeStickers
import deeplink.DeepLinkHandler.handleContentDeepLink
import deeplink.DeepLinkHandler.handleUrlDeepLink
import deeplink.DeepLinkHandler.registerDeepLinkUser

object DeepLinkHandler2 {

/**
 * Gets the current keyboard instance from the keyboard switcher.
 *
 * @return The current BobbleKeyboard instance
 */
fun getKeyboard(): BobbleKeyboard? {
    return KeyboardSwitcher.getInstance().getBobbleKeyboard()
}

/**
 * Extracts and returns the deep link ID from a deep link URL.
 *
 * This method parses the deep link URL and extracts the deep link ID if the URL
 * is valid and contains such information.
 *
 * @param deepLinkUrl The deep link URL to extract the ID from (can be null)
 * @return The deep link ID string, or "-1" if the URL is valid but deep link ID is not found,
 *         or null if the URL is null or invalid
 */
@JvmStatic
fun getDeepLinkId(deepLinkUrl: String?): String? {
    // Any Throwable, including one thrown while building DeepLinkData, is reported as null, the
    // same as a null or invalid URL.
    return try {
        if (deepLinkUrl == null) {
            null
        } else {
            val deepLinkData = DeepLinkData(deepLinkUrl)
            if (deepLinkData.isValid) {
                // "-1" tells a valid link with no id apart from a null or invalid link.
                deepLinkData.deepLinkId ?: "-1"
            } else {
                null
            }
        }
    } catch (e: Throwable) {
        null
    }
}

private fun logResponse(
    isSuccess: Boolean,
    sourceId: DeepLinkHandleSource,
    data: DeepLinkData
) {
    EventBuilder()
        .withEventName("deeplink_response")
        .withEventAction("feature")
        .withScreenName("kb_response")
        .withSessionId(sourceId.isFromKeyboard())
        .withPackageName(sourceId.isFromKeyboard())
        .addLabelParam("placement", sourceId.placement)
        .addLabelParam("deeplink_id", data.deepLinkId)
        .addLabelParam("path", data.path)
        .addLabelParam("subpath", data.subPath)
        .addLabelParam("response", if (isSuccess) "success" else "failure")
        .log()
}
/**
 * Decodes a URL-encoded deep link and routes it to the matching handler.
 *
 * @param context The application context
 * @param deepLinkUrl The deep link URL to handle (URL-encoded)
 * @param sourceId The source identifier for the deep link
 * @param promptId The prompt identifier (optional, for content-related deep links)
 * @param contextPackage The package name where the deep link was triggered
 * @param contextText The text context from the current screen
 * @param otfText The on-the-fly text (optional)
 * @param clickId Click identifier for analytics (optional)
 * @param placementId Placement identifier for analytics (optional)
 * @return true if the deep link was handled successfully, false otherwise
 */

suspend fun handleDeepLinkUrl(
    context: Context,
    deepLinkUrl: String,
    sourceId: DeepLinkHandleSource,
    promptId: String = "",
    contextPackage: String = "",
    contextText: String = "",
    otfText: String = "",
    clickId: String? = null,
    placementId: String? = null
): Boolean {
    // Decoding happens only here, so routeDeepLink expects already decoded data. For example,
    // "a%2Fb+c" becomes "a/b c", since "+" turns into a space. A malformed escape such as "%G1"
    // throws outside routeDeepLink's runCatching, so the caller gets the exception and no response
    // event is logged.
    val decodedUrl = withContext(Dispatchers.IO) {
        URLDecoder.decode(deepLinkUrl, "UTF-8")
    }
    val data = DeepLinkData(decodedUrl, clickId, placementId)

    return routeDeepLink(
        context = context,
        data = data,
        sourceId = sourceId,
        promptId = promptId,
        contextPackage = contextPackage,
        contextText = contextText,
        otfText = otfText
    )
}

suspend fun routeDeepLink(
    context: Context,
    data: DeepLinkData,
    sourceId: DeepLinkHandleSource,
    promptId: String,
    contextPackage: String,
    contextText: String,
    otfText: String
): Boolean {
    return withContext(Dispatchers.Main) {
        // Any exception from validation or a handler is logged and turned into false rather than
        // reaching the caller.
        runCatching {
            // Invalid data never reaches a handler, but it still produces a "failure" response
            // event below.
            if (data.isInvalid) {
                false
            } else {
                // The path is compared with each DeepLinkPath name in turn and the first match
                // wins. An unknown path returns false.
                when (data.path) {
                    DeepLinkPath.SHARE_MESSAGE.pathName ->
                        handleShareAsset(data, sourceId, promptId, contextText, otfText, context)
                    DeepLinkPath.CREATE_HEAD.pathName ->
                        openHeadCreator(data, sourceId)
                    DeepLinkPath.FEATURE.pathName -> {
                        // This suspends for 500 ms, only on the feature path, before the content
                        // handler runs, so its result and response event come that much later.
                        delay(500)
                        handleContentDeepLink(data, sourceId, promptId, contextText, otfText)
                    }
                    DeepLinkPath.STORY.pathName ->
                        handleStoryDeepLink(context, data, sourceId, promptId, contextText, otfText)
                    DeepLinkPath.REDIRECTION.pathName ->
                        handleUrlDeepLink(data, sourceId, promptId, contextText, otfText, contextPackage)
                    DeepLinkPath.CLIPBOARD.pathName ->
                        copyDeepLinkText(data, sourceId, context)
                    DeepLinkPath.TRIGGER_CONFIG_API.pathName ->
                        registerDeepLinkUser(context)
                    DeepLinkPath.ASK_PERMISSION.pathName ->
                        openPermissionActivity(data, sourceId, context)
                    DeepLinkPath.HOME.pathName ->
                        handleHomeStickers(data, sourceId, context)
                    DeepLinkPath.LOCATION.pathName ->
                        handleAskLocation(data, context)
                    else -> false
                }
            }
        }.onFailure { exception ->
            BobbleCoreSDK.appController.logException("DeepLinkHandler", exception)
        }.getOrDefault(false).also { result ->
            logResponse(result, sourceId, data)
        }
    }
}

/**
 * Handles a deep link in the background with all optional parameters left at their defaults.
 *
 * @param context The application context
 * @param deepLinkUrl The deep link URL to handle (URL-encoded)
 * @param deepLinkHandleSource The source identifier for the deep link
 * @return Single running the deep link handling
 */
@JvmStatic
fun handleDeepLinkAsync(
    context: Context,
    deepLinkUrl: String,
    deepLinkHandleSource: DeepLinkHandleSource,
): Single<Boolean> {
    // promptId, contextPackage, contextText and otfText stay empty, and clickId and placementId
    // stay null, so the link is logged without click or placement ids.
    return rxSingle {
        handleDeepLinkUrl(context, deepLinkUrl, deepLinkHandleSource)
    }
}
/**
 * Handles a deep link in the background with prompt context.
 *
 * @param context The application context
 * @param deepLinkUrl The deep link URL to handle (URL-encoded)
 * @param promptId The prompt identifier for content-related deep links
 * @param packageName The package name where the action was triggered
 * @param contextText The text context from the current screen, empty if null
 * @param otfText The on-the-fly text
 * @param deepLinkHandleSource The source identifier for the deep link
 * @param clickId Click identifier for analytics tracking
 * @param placementId Placement identifier for analytics tracking
 * @return Single running the deep link handling
 */
@JvmStatic
fun handleDeepLinkWithPrompt(
    context: Context,
    deepLinkUrl: String,
    promptId: String,
    packageName: String,
    contextText: String?,
    otfText: String,
    deepLinkHandleSource: DeepLinkHandleSource,
    clickId: String?,
    placementId: String?,
): Single<Boolean> {
    return rxSingle {
        handleDeepLinkUrl(
            context = context,
            deepLinkUrl = deepLinkUrl,
            sourceId = deepLinkHandleSource,
            promptId = promptId,
            contextPackage = packageName,
            contextText = contextText ?: "",
            otfText = otfText,
            clickId = clickId,
            placementId = placementId
        )
    }
}
}
