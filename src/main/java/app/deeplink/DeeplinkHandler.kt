/*
 * Wraps each deeplink URL in DeepLinkData and hands validation, asset preloading, id lookup and
 * routing to DeepLinkHandler2. Every routing call passes a DeepLinkHandleSource that says where
 * the link came from. The overload that takes a placement string marks the source as the keyboard
 * and passes the keyboard's package name and the current AcidTextHolder text as context. The class
 * holds no state, and several members return empty results or use the interface's defaults.
 */
package app.deeplink

import android.content.Context
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.deeplink.DeepLinkSubPath
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.quadarix.bobblesdk.core.deeplink.BobbleDeepLinks
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2

class DeeplinkHandler : DeeplinkInterface {
    override fun isValidDeeplink(deeplink: String): Boolean {
        return DeepLinkData(deeplink).isValid
    }

    override fun isCancellableDeeplink(deeplinkUrl: String): Boolean {
        val deeplink = DeepLinkData(deeplinkUrl)
        // Only links whose sub-path equals the share-custom-asset sub-path name count as
        // cancellable.
        return deeplink.subPath == DeepLinkSubPath.SHARE_CUSTOM_ASSET.subPathName || deeplink.subPath == DeepLinkSubPath.SHARE_CUSTOM_ASSET.subPathName
    }

    override suspend fun getDeeplinkId(deeplink: String): String {
        // A null id from DeepLinkHandler2 becomes an empty string, so callers never receive null.
        return DeepLinkHandler2.getDeepLinkId(deeplink) ?: ""
    }

    override suspend fun canShareVideo(deeplink: String): Boolean {
        return super.canShareVideo(deeplink)
    }

    override suspend fun preConversion(extensions: List<String>) {
        return
    }

    override suspend fun preDownload(deeplinkUrl: String, packageName: String?) {
        val deeplink = DeepLinkData(deeplinkUrl)
        // Invalid links are not preloaded, and a null package name is passed on as an empty
        // string.
        if (deeplink.isValid) {
            deeplink.preloadAssets(packageName ?: "")
        }
    }

    override suspend fun getBobbleDeepLinks(): BobbleDeepLinks {
        // Always returns no deeplinks.
        return object : BobbleDeepLinks {
            override val askStoragePermissionDeeplink: String? = null
            override fun getStoryShareDeeplink(storyId: Int): String? = null
            override fun getCreBannersInviteDeeplink(number: String, message: String): String? = null
        }
    }

    override suspend fun openDeepLink(
        context: Context,
        deeplinkUrl: String,
        clickId: String,
        deepLinkHandleSource: DeepLinkHandleSource
    ): Boolean {
        // Returns the result of routeDeepLink. Any exception is printed and reported as false
        // instead of being thrown. Prompt, package and text context are all passed as empty
        // strings.
        return try {
            DeepLinkHandler2.routeDeepLink(
                context, DeepLinkData(deeplinkUrl, clickId, null),
                sourceId = deepLinkHandleSource,
                promptId = "",
                contextPackage = "",
                otfText = "",
                contextText = ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override suspend fun openDeepLink(
        context: Context,
        deeplinkUrl: String,
        packageName: String,
        clickId: String,
        deepLinkHandleSource: DeepLinkHandleSource
    ) {
        return super.openDeepLink(context, deeplinkUrl, packageName, clickId, deepLinkHandleSource)
    }

    override suspend fun openDeepLink(
        context: Context,
        deeplinkUrl: String,
        placement: String,
        clickId: String
    ) {
        var deepLinkHandleSource = DeepLinkHandleSource(sourceType = DeepLinkHandleSourceType.KEYBOARD)
        // Only the exact value "smart_suggestion" adds a placement. Any other value, such as
        // "banner", keeps a keyboard source with no placement.
        if (placement == "smart_suggestion") {
            deepLinkHandleSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SMART_SUGGESTION)
        }

        val deepLinkData = DeepLinkData(deeplinkUrl, clickId, null)
        // Unlike the Boolean overload, this call catches no exceptions and discards the routing
        // result. The !! requires AcidTextHolder's text to be non-null and throws otherwise.
        DeepLinkHandler2.routeDeepLink(
            context, deepLinkData,
            sourceId = deepLinkHandleSource,
            promptId = "",
            contextPackage = BobbleKeyboard.packageName,
                otfText = "",
                    contextText = AcidTextHolder.getInstance().text!!
        )
    }
}
