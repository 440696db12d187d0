/*
 * Turns parsed deep links into keyboard and app actions: copying text, sharing media into the
 * focused app, and opening the head creator, the permission screen, web views, browsers, store
 * pages, stories, location sharing and keyboard content tabs. Handlers take a DeepLinkData,
 * compare its subPath with DeepLinkSubPath names, and return true when they acted or false so the
 * caller can try something else. The DeepLinkHandleSource decides whether a launched activity goes
 * through modifyActivityIntentForKeyboard and which task flags it gets. Most handlers catch
 * exceptions and report false, logging through appController.logException or printStackTrace.
 * Shared state lives outside this object: the keyboard reached through KeyboardSwitcher or
 * getKeyboard, plus singletons such as BobbleEvent and the preference holders.
 */
package deeplink

import ai.mint.keyboard.R

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.activities.PermissionActivity
import com.lorlemex.keyboard.content.ContentType
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity
import com.lorlemex.keyboard.custom.webSearch.WebSearchUtils
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.deeplink.DeepLinkSubPath
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.ContentPrefs2
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.BobbleEvent
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.ContextHolder
import com.lorlemex.keyboard.util.ImageUriHelper
import com.lorlemex.keyboard.util.LocationUtils
import com.lorlemex.keyboard.util.Logger
import com.lorlemex.keyboard.util.ValueUtils
import com.lorlemex.keyboard.util.WhatsAppPackageChecker
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.getMimeTypeFromUrl
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK
import com.quadarix.bobblesdk.stories_ui.singletons.StoriesDownloadManager

import app.sticker.StickerShareHelper

import org.json.JSONObject

import app.api2.NetworkApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.UUID

import calsaren.openUrlWithPreferredApp
import deeplink.DeepLinkHandler2.handleDeepLinkUrl
import deeplink.DeepLinkHandler2.getKeyboard

/**
 * Singleton with no fields, so each call works only from its arguments and global singletons.
 * Several suspend handlers pick their dispatcher themselves through withContext, so callers can
 * invoke them from any coroutine.
 */
object DeepLinkHandler {

/**
 * Builds the JSON payload for the generic_content_shared analytics event and logs it. Any
 * exception while building or logging is printed and dropped, so a sharing flow never aborts
 * because of this call.
 */
private fun logContentShared(
    otfText: String,
    brandCampaignId: String,
    promptId: String,
    deepLinkData: DeepLinkData,
    shareType: String,
    deepLinkHandleSource: DeepLinkHandleSource
) {
    try {
        // package_name and session_id are read from BobbleKeyboard's static state at the moment of
        // logging, not when the share began.
        val jsonObject = JSONObject().apply {
            put("package_name", BobbleKeyboard.packageName)
            put("session_id", BobbleKeyboard.sUniqueSessionId)
            put("otf_text", otfText)
            put("brand_campaign_id", brandCampaignId)
            put("prompt_id", promptId)
            put("deeplink_id", deepLinkData.deepLinkId)
            put("placement", deepLinkHandleSource.placement)
            // In the sharing flow shareType carries the chosen media URL. content_type is its
            // extension and is written only when ValueUtils.isNotBlank accepts the value;
            // file_name is written whenever the string is non-empty. An empty value writes neither
            // key.
            if (ValueUtils.isNotBlank(shareType)) {
                put("content_type", AppHelper.getFileExtension(shareType))
            }
            if (shareType.isNotEmpty()) {
                put("file_name", AppHelper.getFileNameFromUrl(shareType))
            }

            // Only PROMPT placements are tagged as contextual prompts. For any other placement the
            // prompt_type key is left out.
            if (deepLinkHandleSource.placementLocation == DeepLinkSourcePlacement.PROMPT) {
                put("prompt_type", "contextual_prompt")
            }
        }
        // The payload is passed to logEvent as a serialized string, not as a JSON object.
        BobbleEvent.getInstance().logEvent("feature", "generic_content_shared", "", AnalyticsKeys.SHARE, 1, jsonObject.toString())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Puts the text on the system clipboard as a plain-text clip. Returns false when the clipboard
 * service is unavailable or setPrimaryClip throws, and true otherwise.
 */
fun copyToClipboard(textToCopy: String, context: Context): Boolean {
    return runCatching {
        // runCatching is inline, so this return false leaves copyToClipboard itself, not just the
        // lambda.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return false
        val clipData = ClipData.newPlainText("label", textToCopy)
        clipboard.setPrimaryClip(clipData)
        true
    }.getOrDefault(false)
}

/**
 * Builds a send intent: ACTION_SEND for one URI, ACTION_SEND_MULTIPLE for several, with the
 * optional message as EXTRA_TEXT. An empty list or any failure gives back the bare ACTION_SEND
 * intent, with no stream, type or text.
 */
fun createShareIntent(uriList: List<Uri>, shareMessage: String?): Intent {
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
    }

    return runCatching {
        // With no URIs this returns from createShareIntent at once, so the message is not attached
        // either.
        if (uriList.isEmpty()) return intent
        val adaptedIntent = Intent(
            if (uriList.size == 1)
                Intent.ACTION_SEND
            else
                Intent.ACTION_SEND_MULTIPLE
        )

        shareMessage.ifNotNullAndEmpty({
            adaptedIntent.putExtra(Intent.EXTRA_TEXT, it)
        })
        if (uriList.size == 1) {
            val uri = uriList.getOrNull(0) ?: return intent
            // The MIME type is derived from the URI's string form. When no type can be derived the
            // intent is left without one.
            val mimeType = uri.toString().getMimeTypeFromUrl()
            adaptedIntent.apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                type = mimeType
            }
        } else {
            val arrayList = ArrayList<Uri>()
            arrayList.addAll(uriList)
            val types = uriList.mapNotNull { it.toString().getMimeTypeFromUrl() }.toSet()
            val commonType = if (types.isNotEmpty() && types.size <= 1)
                types.elementAtOrNull(0)
            else
                null
            adaptedIntent.apply {
                // A multi-item stream extra has to be an ArrayList of Parcelables, which is why
                // the list is copied into arrayList first.
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
                type =
                    commonType ?: "*/*"
            }
        }
        adaptedIntent
    }.getOrNull() ?: intent
}


/**
 * Handles copying deep link text to clipboard
 */
suspend fun copyDeepLinkText(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean = withContext(Dispatchers.Default) {
    // A link without the TEXT parameter has nothing to copy, so the handler reports false and
    // never touches the clipboard.
    val text = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.TEXT)
    if (text == null) return@withContext false
    copyToClipboard(text, context)
}

/**
 * Opens Head Creator
 */
suspend fun openHeadCreator(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean = withContext(Dispatchers.Default) {

    // HeadModule may not be registered with the core SDK, or may have no creator. Every builder
    // call below is null-safe for that reason.
    val headModule = BobbleCoreSDK.getModule(HeadModule::class.java)
    val builder = headModule?.headCreator?.newBuilder(BobbleApp.getInstance())
    // The keyboard-view flag follows the link's source, so keyboard links open the creator in
    // keyboard mode.
    builder?.setKeyboardView(deepLinkHandleSource.isFromKeyboard())

    if (deepLinkHandleSource.isFromKeyboard()) {
        // Placements are compared through their placement values. Only the CRE carousel placement
        // from the keyboard sets the keyboard deep-link marker; other keyboard placements leave
        // the builder's default.
        if (deepLinkHandleSource.placementLocation?.placement == DeepLinkSourcePlacement.CRE_CAROUSEL.placement) {
            builder?.setKeyboardDeepLink(1)
        }
    }
    val subPath = deepLinkData.subPath
    // CREATE_HEAD_CAMERA and CREATE_HEAD_GALLERY pick the creator's starting source. Any other
    // subPath keeps whatever source the builder starts with.
    when (subPath) {
        DeepLinkSubPath.CREATE_HEAD_CAMERA.subPathName -> {
            builder?.setInitialSource(BobbleHeadCreator.InitialSource.CAMERA)
        }

        DeepLinkSubPath.CREATE_HEAD_GALLERY.subPathName -> {
            builder?.setInitialSource(BobbleHeadCreator.InitialSource.GALLERY)
        }

        else -> {}
    }

    // A failure to launch is reported as false instead of being thrown to the router.
    try {
        builder?.startActivity()
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * Handles shared media (sticker/gif/video + text)
 */
suspend fun handleSharedMedia(
    deepLinkData: DeepLinkData,
    campaignId: String,
    promptId: String,
    brandUrl: String,
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean = withContext(Dispatchers.IO) {
    // Shares coming from the suggestion drawer flag the keyboard as a share deep link before any
    // content is sent.
    if (deepLinkHandleSource.placementLocation == DeepLinkSourcePlacement.SUGGESTION_DRAWER) {
        KeyboardSwitcher.getInstance().bobbleKeyboard.isShareDeeplink(true)
    }

    // One image URL is chosen from the link. An empty result sends the flow to the text-only
    // branch further down.
    val url = deepLinkData.pickRandomImageUrl()

    // The joined video URLs are turned into one content URI through
    // ImageUriHelper.getFileProviderUri. When there are no video URLs this stays null and the
    // video step is skipped.
    val videoUriList: Uri? =
        if (deepLinkData.joinVideoUrls().isNotEmpty()) {
            ImageUriHelper.getFileProviderUri(context, deepLinkData.joinVideoUrls())
        } else {
            null
        }
    // The analytics event fires before anything is shared, so it is logged even if the share is
    // later refused or fails.
    sendContentSharedEvent(brandUrl, promptId, campaignId, deepLinkData, url, deepLinkHandleSource)
    val text = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.TEXT) ?: ""
    if (videoUriList != null) {
        // packageName is the app the keyboard is currently attached to, or empty when unknown. An
        // empty name matches no resolved activity in resolveIntentForPackage.
        val packageName = getKeyboard()?.currentPackageName ?: ""
        // For packages accepted by WhatsAppPackageChecker, the text is typed into the input first,
        // followed by a 100 ms pause before the video goes out.
        if (WhatsAppPackageChecker.isWhatsAppPackage(packageName)) {
            getKeyboard()?.sendTextToConnectedInput(text)
            delay(100L)
        }
        val keyboard = getKeyboard()
        // The keyboard's own shareVideo is tried first. If there is no keyboard, or shareVideo
        // returns false, a send intent pinned to the current app's matching activity is started
        // with the text as EXTRA_TEXT and without clearing the task.
        if (keyboard == null || !keyboard.shareVideo(videoUriList)) {
            val shareIntent = resolveIntentForPackage(
                context,
                packageName,
                createShareIntent(listOf(videoUriList), text)
            )
            startActivityFromDeepLink(
                context, deepLinkHandleSource, shareIntent, false
            )
        }
    }

    // When an image is present and StickerShareHelper.showSharingNotSupported returns true, the
    // handler stops with false. Any video has already been shared by this point.
    if (url.isNotEmpty() && StickerShareHelper.showSharingNotSupported(
            context
        )
    ) return@withContext false

    // Text-only link: after a 300 ms wait on the main dispatcher the text is committed via
    // commitTextBullet. The result is true even when the text is empty and nothing is committed.
    if (url.isEmpty()) {
        if (text.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                delay(300L)
                getKeyboard()?.commitTextBullet(text)
            }
        }
        return@withContext true
    }

    // The check is a case-sensitive suffix test, so a URL ending in .WEBP takes the non-WebP path.
    val isWebp = url.endsWith(".webp")
    // For non-WebP images the text is sent into the input before the image, and it is also passed
    // as the share text below.
    if (!isWebp) {
        withContext(Dispatchers.Main) {
            getKeyboard()?.sendTextToConnectedInput(text)
        }
        // This pause runs back on the IO dispatcher, after the main-thread send has finished.
        delay(100L)
    }

    // The target package is read from KeyboardSwitcher here, not from getKeyboard() as in the
    // video branch. WebP shares go out with empty share text.
    CommonUtils.shareUriToPackage(
        BobbleApp.getInstance(),
        KeyboardSwitcher.getInstance().currentPackageName,
        if (isWebp) "" else text,
        Uri.parse(url),
        KeyboardSwitcher.getInstance()
    )
    // Only WebP shares with non-empty text continue. After 300 ms the text is committed on the
    // main dispatcher as a separate bullet.
    if (!isWebp || text.isEmpty()) {
        return@withContext true
    }
    delay(300L)

    withContext(Dispatchers.Main) {
        getKeyboard()?.commitTextBullet(text)
    }
    true
}

/**
 * Handles content suggestions (Content Suggestion Drawer)
 */
private fun openContentSuggestionDrawer2(deepLinkData: DeepLinkData): Boolean {
    val searchString = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING) ?: ""
    val categoryIdStr = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.CATEGORY_ID)
    val categoryName =
        deepLinkData.getQueryParam(DeepLinkQueryParamKeys.FEATURE_CATEGORY_NAME) ?: ""
    val redirectionDeeplink =
        deepLinkData.getQueryParam(DeepLinkQueryParamKeys.REDIRECTION_FALLBACK_DEEPLINK) ?: ""

    // The redirect runs only when a category id is present, the V3 drawer is off, the classic
    // drawer is on and drawer animation is enabled. The keyboard must also exist, its drawer must
    // be hidden, and a fallback deep link must be given.
    if (categoryIdStr != null && !AiKillSwitchPrefs.getInstance()
            .isContentSuggestionDrawerV3Enabled()
        && AiKillSwitchPrefs.getInstance().isContentSuggestionDrawerEnabled()
        && ContentPrefs2.getInstance().isSuggestionDrawerAnimation
    ) {
        val keyboardInt = getKeyboard()
        if (keyboardInt != null && !keyboardInt.isContentSuggestionDrawerVisible
            && redirectionDeeplink.isNotEmpty()
        ) {
            // A fresh search id is attached to the redirected route. Routing runs on the
            // application scope, so this function does not wait for it and its outcome does not
            // change the return value.
            val searchId = UUID.randomUUID().toString()
            BobbleCoreSDK.applicationScope.launch {
                val streamUrl = redirectionDeeplink
                // The fallback link is wrapped in new DeepLinkData and routed as a
                // keyboard-sourced link, together with the current AcidTextHolder text.
                DeepLinkHandler2.routeDeepLink(
                    BobbleApp.getInstance().context,
                    DeepLinkData(streamUrl),
                    DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                    "", searchId, "", AcidTextHolder.getInstance().text
                )
            }
        }
    }

    // The drawer is opened whether or not the redirect was launched. A non-numeric category id
    // makes toInt throw; that exception is caught here and the function still returns true.
    try {
        if (KeyboardSwitcher.getInstance().bobbleKeyboard != null) {
            KeyboardSwitcher.getInstance().bobbleKeyboard.openContentSuggestionDrawer(
                false, searchString, BobbleConstants.CONTENT_SUGGESTION_SOURCE, categoryIdStr?.toInt(), -1, "user",
                categoryName, mapOf("deeplink" to deepLinkData.deeplinkUrl)
            )
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Always returns true, whether or not the drawer actually opened.
    return true
}

/**
 * Opens Permission Activity
 */
suspend fun openPermissionActivity(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean = withContext(Dispatchers.IO) {
    val intent = Intent(context, PermissionActivity::class.java)

    // From the keyboard the activity needs a new task. When BobbleKeyboard.packageName equals this
    // app's package the existing task is kept; otherwise it is cleared.
    if (deepLinkHandleSource.isFromKeyboard()) {
        intent.flags =
            if (BobbleKeyboard.packageName == context.packageName)
                Intent.FLAG_ACTIVITY_NEW_TASK
            else
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
    }

    val queryParams = deepLinkData.queryParams
    // Only the id=notification variant is handled. Any other id, or none, returns false without
    // launching anything.
    if (queryParams[DeepLinkQueryParamKeys.ID.keyName] == "notification") {
        // The runtime notification permission exists only from API 33, so on API 32 and below the
        // handler returns false.
        if (Build.VERSION.SDK_INT <= 32) {
            return@withContext false
        }
        // The arguments carry whether the request came from the keyboard, so the permission screen
        // can adapt.
        val args = PermissionActivity.buildArguments(
            1,
            null,
            deepLinkHandleSource.isFromKeyboard()
        )
        return@withContext try {
            intent.putExtras(args)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
    false
}

/**
 * Handles URL deep links with WebView, Chrome Tab, app install, one hop and smart redirection
 */
suspend fun handleUrlDeepLink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    clickId: String,
    subPath: String,
    text: String,
    searchId: String?
): Boolean {
    // The outer try maps any throwable to false. That includes a height percentage that toFloat
    // cannot parse.
    return try {
        val utmMedium = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.UTM_MEDIUM) ?: ""
        val utmSource = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.UTM_SOURCE) ?: ""
        val utmCampaign = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.UTM_CAMPAIGN) ?: ""
        val shareMessage = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SHARE_MESSAGE) ?: ""
        // Worked example: web_view_height_percentage=60 becomes 0.6. When the parameter is absent,
        // the stored WebViewSearchPrefs value is used unchanged. Both are overridden below when
        // the target package is installed.
        val heightPercentage =
            deepLinkData.getQueryParam(DeepLinkQueryParamKeys.WEB_VIEW_HEIGHT_PERCENTAGE)?.toFloat()
        var webViewPercentage = if (heightPercentage != null)
            heightPercentage / 100
        else
            WebViewSearchPrefs.getInstance().getWebViewHeightPercentage()
        val packageName = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.PACKAGE_NAME) ?: ""
        // Installed target apps always use the fixed window height
        if (AppHelper.isPackageInstalled(packageName)) {
            webViewPercentage = BobbleConstants.WINDOW_HEIGHT_PERCENTAGE.toFloat()
        }

        // Dispatch uses the link's own subPath. The subPath argument is only passed on to the
        // openers and to handleDeepLinkUrl.
        when (deepLinkData.subPath) {
            // Exceptions from the web-view and browser openers are logged through appController
            // and mapped to false.
            DeepLinkSubPath.OPEN_WEB_VIEW.subPathName -> runCatching {
                openWebView(
                    deepLinkData, clickId, subPath, utmMedium, utmSource, utmCampaign,
                    shareMessage, packageName, webViewPercentage
                )
            }.onFailure {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", it)
            }.getOrNull() ?: false

            DeepLinkSubPath.OPEN_CHROME_TAB_OR_BROWSER.subPathName -> runCatching {
                openChromeOrBrowser(
                    deepLinkData, clickId, subPath, utmMedium, utmSource, utmCampaign,
                    shareMessage, packageName, webViewPercentage
                )
            }.onFailure {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", it)
            }.getOrNull() ?: false

            // The install and one-hop handlers catch and log their own errors.
            DeepLinkSubPath.OPEN_INSTALL_APP.subPathName -> openInstallApp(deepLinkData)

            DeepLinkSubPath.ONEHOP.subPathName -> handleOnehop(deepLinkData)

            // SMART uses installed_deeplink when the package is installed and fallback_deeplink
            // when it is not. Example: the package is installed but installed_deeplink is missing,
            // so redirectionUrl is null and the result is false. There is no fall back to the
            // other link in that case.
            DeepLinkSubPath.SMART.subPathName -> runCatching {
                val appPackageName = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.PACKAGE_NAME)
                val installedDeepLink = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.INSTALLED_DEEPLINK)
                val fallbackDeepLink = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.FALLBACK_DEEPLINK)
                val isInstalled = !appPackageName.isNullOrEmpty() && AppHelper.isPackageInstalled(appPackageName)
                val redirectionUrl = if (isInstalled && !installedDeepLink.isNullOrEmpty()) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "SMART: App $appPackageName is installed, using installed redirection - URL: $installedDeepLink"
                    )
                    installedDeepLink
                } else if (!isInstalled && !fallbackDeepLink.isNullOrEmpty()) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "SMART: App $appPackageName not installed, using fallback redirection - URL: $fallbackDeepLink"
                    )
                    fallbackDeepLink
                } else {
                    null
                }
                if (redirectionUrl == null) {
                    false
                } else {
                    val applicationContext = BobbleApp.getInstance().applicationContext
                    // The chosen URL goes back through handleDeepLinkUrl with the application
                    // context, so it is parsed and routed like a fresh link. true is returned once
                    // that call completes without throwing.
                    handleDeepLinkUrl(
                        applicationContext, redirectionUrl, deepLinkHandleSource,
                        clickId, searchId ?: "", subPath, text
                    )
                    true
                }
            }.onFailure {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", it)
            }.getOrNull() ?: false

            else -> false
        }
    } catch (plainEx: Throwable) {
        false
    }
}

/**
 * Opens Web View (separate handler for OPEN_WEB_VIEW subPath)
 */
private fun openWebView(
    deepLinkData: DeepLinkData,
    clickId: String,
    subPath: String,
    utmMedium: String,
    utmSource: String,
    utmCampaign: String,
    shareUrl: String,
    packageName: String,
    webViewPercentage: Float
): Boolean {
    // Without a destination URL there is nothing to show, and false is returned before anything
    // opens.
    val webViewUrl = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.DESTINATION_URL)
    if (webViewUrl.isNullOrEmpty()) return false
    // The opener receives the link's height fraction, UTM fields, click id, target package and
    // share message, tagged with AnalyticsKeys.WEB_VIEW.
    WebSearchUtils.openChromeTabOrWebView(
        BobbleApp.getInstance(),
        webViewUrl,
        subPath,
        AnalyticsKeys.WEB_VIEW,
        webViewPercentage,
        utmCampaign,
        utmSource,
        utmMedium,
        clickId,
        packageName,
        shareUrl
    )
    return true
}

/**
 * Opens Chrome Tab or Default Browser (separate handler for OPEN_CHROME_TAB_OR_BROWSER subPath)
 */
private fun openChromeOrBrowser(
    deepLinkData: DeepLinkData,
    clickId: String,
    subPath: String,
    utmMedium: String,
    utmSource: String,
    utmCampaign: String,
    shareUrl: String,
    packageName: String,
    webViewPercentage: Float
): Boolean {
    val destinationUrl =
        deepLinkData.getQueryParam(DeepLinkQueryParamKeys.DESTINATION_URL) ?: ""
    val openType = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.OPEN_TYPE)

    // open_type=chrometab, in any letter case, opens through WebSearchUtils tagged CHROME_TAB. Any
    // other value, or none, takes the external-app path below.
    if ((openType ?: "").equals("chrometab", ignoreCase = true)) {
        WebSearchUtils.openChromeTabOrWebView(
            BobbleApp.getInstance(),
            destinationUrl,
            subPath,
            AnalyticsKeys.CHROME_TAB,
            webViewPercentage,
            utmCampaign,
            utmSource,
            utmMedium,
            clickId,
            packageName,
            shareUrl
        )
        return true
    }
    val appPackageName = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.PACKAGE_NAME)

    // The empty-destination check guards only the external-app path.
    if (destinationUrl.isEmpty()) {
        Logger.logDebug("DeepLinkHandler", "OPEN_CHROME_TAB_OR_BROWSER: Empty destination URL")
        return false
    }

    Logger.logDebug(
        "DeepLinkHandler",
        "Opened URL using openDeepLinkedUrl - URL: $destinationUrl"
    )
    // A new random id is created for each open and passed to openUrlWithPreferredApp with the mode
    // string intent. appName holds this app's package name, and the target package may be null.
    val searchId = UUID.randomUUID().toString()
    val appName = BobbleApp.getInstance().packageName
    val context = BobbleApp.getInstance().applicationContext
    openUrlWithPreferredApp(
        appPackageName,
        "intent",
        destinationUrl,
        appName,
        context,
        searchId
    )
    return true
}

/**
 * Opens Install App (separate handler for OPEN_INSTALL_APP subPath)
 */
private fun openInstallApp(deepLinkData: DeepLinkData): Boolean {
    val packageName = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.PACKAGE_NAME) ?: ""
    try {
        // A missing or blank package name returns false without any launch.
        if (ValueUtils.isNotBlank(packageName)) {
            // If the package is installed, its launch intent is started from the application
            // context. If not, its store listing is opened through CommonUtils.
            if (AppHelper.isPackageInstalled(packageName)) {
                // App is installed, open directly
                val launchIntent = ContextHolder.appContext.packageManager
                    .getLaunchIntentForPackage(packageName)
                ContextHolder.appContext.startActivity(launchIntent)
            } else {
                // App is not installed, open Play Store
                CommonUtils.openPlayStoreListing(
                    packageName,
                    ContextHolder.appContext
                )
            }
            // true means a launch was attempted in either branch.
            return true
        }
        return false
    } catch (plainEx: Throwable) {
        BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
        return false
    }
}

/**
 * Handles URL deep links (ONEHOP subPath only)
 */
private fun handleOnehop(deepLinkData: DeepLinkData): Boolean {
    return try {
        val destinationUrl = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.DESTINATION_URL) ?: ""
        val appPackageName = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.PACKAGE_NAME)

        // A one-hop link without a destination URL is rejected before any id is created.
        if (destinationUrl.isEmpty()) {
            return false
        }

        // A fresh UUID serves as the click id for this hop. It appears in both the open call,
        // which uses mode one_hop, and the debug log, so the two can be matched.
        val clickId = UUID.randomUUID().toString()
        val appName = BobbleApp.getInstance().packageName
        val context = BobbleApp.getInstance().applicationContext

        openUrlWithPreferredApp(
            appPackageName, "one_hop",
            destinationUrl, appName, context, clickId
        )

        Logger.logDebug(
            "DeepLinkHandler",
            "ONEHOP: Opened URL using openDeepLinkedUrl - URL: $destinationUrl, ClickID: $clickId"
        )
        true
    } catch (plainEx: Throwable) {
        BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
        false
    }
}

/**
 * Handles sharing of custom and asset content from the keyboard
 */
suspend fun handleShareAsset(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    campaignId: String,
    promptId: String,
    brandUrl: String,
    context: Context
): Boolean {
    // Only keyboard-sourced links with the SHARE_CUSTOM_ASSET or SHARE_ASSETS_ASSET subPath are
    // shared. Anything else returns false before any work.
    if (!deepLinkHandleSource.isFromKeyboard()) return false
    val subPath = deepLinkData.subPath
    if (subPath != DeepLinkSubPath.SHARE_CUSTOM_ASSET.subPathName
        && subPath != DeepLinkSubPath.SHARE_ASSETS_ASSET.subPathName
    ) {
        return false
    }
    // Any exception from handleSharedMedia is logged through appController and mapped to false.
    return runCatching {
        deepLinkHandleSource.placementLocation
        handleSharedMedia(deepLinkData, campaignId, promptId, brandUrl, context, deepLinkHandleSource)
    }.onFailure {
        BobbleCoreSDK.appController.logException("DeepLinkHandler", it)
    }.getOrNull() ?: false
}

/**
 * Handles story subPaths: prompt and featured stories, sharing, downloading, vertical ad stories
 * and messaging-app shares. Returns true once the action starts, and false for unknown subPaths,
 * missing ids, or failures in the try-guarded branches. referrer becomes the screen name for share
 * and ad stories and defaults to app_story_screen.
 */
suspend fun handleStoryDeepLink(
    context: Context,
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    campaignId: String,
    promptId: String,
    brandUrl: String,
    referrer: String? = null
): Boolean {
    val subPath = deepLinkData.subPath
    when {
        // STORY opens the keyboard prompt story without any id or search string.
        subPath == DeepLinkSubPath.STORY.subPathName -> {
            return try {
                openKeyboardPromptStory(StoryUIController.Source.OTHERS)
                true
            } catch (plainEx: Throwable) {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
                false
            }
        }

        subPath == DeepLinkSubPath.OPEN_VERTICAL_STORY.subPathName -> {
            return try {
                // A missing id defaults to -1, and a non-numeric id makes toInt throw so the
                // branch returns false. When a search string is present, openSotdStory uses it
                // instead of the id.
                val id = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.ID) ?: "-1"
                val searchString =
                    deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING)
                openSotdStory(StoryUIController.Source.VERTICAL_STORIES, id.toInt(), searchString)
                true
            } catch (plainEx: Throwable) {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
                false
            }
        }

        // Same flow as the vertical story branch, but tagged with source ICON.
        subPath == DeepLinkSubPath.OPEN_SOTD_WITH_ID.subPathName -> {
            return try {
                val id = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.ID) ?: "-1"
                val searchString =
                    deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING)
                openSotdStory(StoryUIController.Source.ICON, id.toInt(), searchString)
                true
            } catch (plainEx: Throwable) {
                BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
                false
            }
        }

        // Keyboard view mode is used for both keyboard and notification sources.
        subPath == DeepLinkSubPath.STORY_SHARE.subPathName -> {
            val ref = referrer ?: "app_story_screen"
            val builder = BobbleStoryUiSDK.storyUiController.newBuilder(context)
                .setScreenName(ref)
                .setKeyboardView(deepLinkHandleSource.isFromKeyboard() || (deepLinkHandleSource.sourceType == DeepLinkHandleSourceType.NOTIFICATION))
                .setSource(StoryUIController.Source.SHARE)
            // Presence is checked on the raw query map. If getIntQueryParam throws
            // NumberFormatException, the story id is left unset, but the activity is still started
            // and true is returned.
            val id = deepLinkData.queryParams[DeepLinkQueryParamKeys.ID.keyName]
            if (!id.isNullOrEmpty()) {
                try {
                    builder.setStoryId(deepLinkData.getIntQueryParam(DeepLinkQueryParamKeys.ID) ?: -1)
                } catch (e: NumberFormatException) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "Deeplink id to Integer failed"
                    )
                }
                builder.startActivity()
                return true
            } else {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("DeepLinkHandler", "Story share id empty", null))
                }
                return false
            }
        }

        // A download needs an id to be present; one that cannot be parsed is passed on as -1.
        // Without an id the user sees a failed-to-save toast and false is returned.
        subPath == DeepLinkSubPath.STORY_DOWNLOAD.subPathName -> {
            val storyId = deepLinkData.queryParams[DeepLinkQueryParamKeys.ID.keyName]
            if (!storyId.isNullOrEmpty()) {
                var storyIdval = -1
                try {
                    deepLinkData.getIntQueryParam(DeepLinkQueryParamKeys.ID)?.let { storyIdval = it }
                } catch (e: NumberFormatException) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "Deeplink id to Integer failed"
                    )
                }
                StoriesDownloadManager.downloadStoryFromId(
                    storyIdval,
                    deepLinkHandleSource,
                    referrer,
                    context
                )
                return true
            } else {
                GeneralUtils.showToast(
                    context,
                    context.getString(R.string.story_failed_to_save)
                )
            }
            return false
        }

        // Ad stories start even with neither an id nor a search string. The id takes precedence
        // over the search string, and the deep-link placement is always passed along.
        subPath == DeepLinkSubPath.STORY_AD_VERTICAL.subPathName -> {
            val ref = referrer ?: "app_story_screen"
            val builder = BobbleStoryUiSDK.storyUiController.newBuilder(context)
                .setScreenName(ref)
                .setKeyboardView(deepLinkHandleSource.isFromKeyboard() || (deepLinkHandleSource.sourceType == DeepLinkHandleSourceType.NOTIFICATION))
                .setSource(StoryUIController.Source.VERTICAL_STORY_AD)
            val id = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.ID)
            if (!id.isNullOrEmpty()) {
                try {
                    builder.setStoryId(deepLinkData.getIntQueryParam(DeepLinkQueryParamKeys.ID) ?: -1)
                } catch (e: NumberFormatException) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "Deeplink id to Integer failed"
                    )
                }
            } else {
                if (!deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING).isNullOrEmpty())
                    builder.setSearchString(
                        deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING) ?: ""
                    )
            }
            builder.setDeepLinkSource(deepLinkHandleSource.placement)
            builder.startActivity()
            return true
        }

        // The id is parsed as in the download branch, defaulting to -1. A missing id falls through
        // to the final false without a toast.
        subPath == DeepLinkSubPath.STORY_WHATSAPP_SHARE.subPathName -> {
            val storyId = deepLinkData.queryParams[DeepLinkQueryParamKeys.ID.keyName]
            if (!storyId.isNullOrEmpty()) {
                var id = -1
                try {
                    deepLinkData.getIntQueryParam(DeepLinkQueryParamKeys.ID)?.let { id = it }
                } catch (e: NumberFormatException
                ) {
                    Logger.logDebug(
                        "DeepLinkHandler",
                        "Deeplink id to Integer failed"
                    )
                }
                StoriesDownloadManager.shareStoryWhatsapp(
                    id,
                    context,
                    deepLinkHandleSource,
                    referrer
                )
                return true
            }
        }
    }
    return false
}

/**
 * Opens stories in keyboard view under screen name kb_prompt. When the story controller is null,
 * nothing is launched.
 */
private fun openKeyboardPromptStory(source: StoryUIController.Source) {
    val storyUiController = BobbleStoryUiSDK.storyUiController
    val builder = storyUiController?.newBuilder(BobbleApp.getInstance())
    builder?.setScreenName("kb_prompt")
        ?.setKeyboardView(true)
        ?.setSource(source)
        ?.startActivity()
}

/**
 * A non-null search string wins over the id, even when it is empty, so the id is used only when
 * search is null.
 */
private fun openSotdStory(source: StoryUIController.Source, id: Int, search: String?) {
    val storyUiController = BobbleStoryUiSDK.storyUiController
    val builder = storyUiController.newBuilder(BobbleApp.getInstance())
        .setScreenName("kb_sotd_icon").setKeyboardView(true).setSource(source)
    if (search != null) {
        builder.setSearchString(search).startActivity()
    } else {
        builder.setStoryId(id).startActivity()
    }
}

/**
 * Handles ASK_LOCATION deep link subpath
 */
fun handleAskLocation(deepLinkData: DeepLinkData, context: Context): Boolean {
    val subPath = deepLinkData.subPath
    return if (subPath == DeepLinkSubPath.ASK_LOCATION.subPathName) {
        // A live keyboard is needed to read the focused editor's field id. Without one the handler
        // returns false.
        val keyboardSwitcher = KeyboardSwitcher.getInstance().bobbleKeyboard
        if (keyboardSwitcher == null) return false
        val editorFieldId = keyboardSwitcher.editorFieldId
        try {
            // The location is shared into that field with the source tag share_location_icon.
            // Errors are logged and reported as false.
            LocationUtils.shareLocation(context, "share_location_icon", editorFieldId, true)
            true
        } catch (plainEx: Throwable) {
            BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
            false
        }
    } else {
        false
    }
}

/**
 * Handles HOME_STICKERS deep link subpath
 */
fun handleHomeStickers(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    context: Context
): Boolean {
    val subPath = deepLinkData.subPath

    // Returns true for HOME_STICKERS whether or not startContentRecommendation managed to start
    // the activity.
    return if (subPath == DeepLinkSubPath.HOME_STICKERS.subPathName) {
        startContentRecommendation(context, deepLinkHandleSource)
        true
    } else {
        false
    }
}

/**
 * Handles keyboard content deep link subpaths (content suggestions, emoji, fonts, stickers, gifs, memes)
 */
suspend fun handleContentDeepLink(
    deepLinkData: DeepLinkData,
    deepLinkHandleSource: DeepLinkHandleSource,
    campaignId: String,
    promptId: String,
    brandUrl: String
): Boolean {
    return try {
        // Only keyboard-sourced links qualify. The outer catch maps any failure, such as a
        // non-numeric category id in the font branch, to false.
        if (!deepLinkHandleSource.isFromKeyboard()) return false
        val subPath = deepLinkData.subPath

        when {
            // Both content-suggestion subPaths use the same drawer handler.
            subPath == DeepLinkSubPath.CONTENT_SUGGESTIONS.subPathName || subPath == DeepLinkSubPath.CONTENT_SUGGESTIONS_V3.subPathName -> {
                try {
                    openContentSuggestionDrawer2(deepLinkData)
                } catch (plainEx: Throwable) {
                    BobbleCoreSDK.appController.logException("DeepLinkHandler", plainEx)
                    false
                }
            }

            subPath == DeepLinkSubPath.CRE_EMOJI.subPathName -> {
                KeyboardSwitcher.getInstance().bobbleKeyboard.toggleContent(ContentType.EMOJI)
                true
            }

            subPath == DeepLinkSubPath.TEXTUAL_CONTENT.subPathName -> {
                // A missing category id becomes -1 before it is passed to the font tab.
                val categoryId = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.CATEGORY_ID) ?: "-1"
                KeyboardSwitcher.getInstance().bobbleKeyboard.toggleContent(ContentType.FONT, categoryId.toInt(), null)
                true
            }

            subPath == DeepLinkSubPath.FEATURE_STICKERS.subPathName || subPath == DeepLinkSubPath.FEATURE_GIFS.subPathName || subPath == DeepLinkSubPath.FEATURE_MEME.subPathName -> {
                // The GIF and meme subPaths map to their own content types. Every other case in
                // this branch means stickers.
                val contentType = when {
                    deepLinkData.subPath == DeepLinkSubPath.FEATURE_GIFS.subPathName -> ContentType.GIF
                    deepLinkData.subPath == DeepLinkSubPath.FEATURE_MEME.subPathName -> ContentType.MEME_CHAT
                    else -> ContentType.STICKER
                }

                val categoryIdStr = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.CATEGORY_ID)
                var bundle: Bundle? = null

                // A category id takes precedence over a search string. A numeric id is stored as
                // an Int and anything else as the raw String under the same key: 12 becomes Int
                // 12, abc becomes String abc. With neither parameter, the bundle stays null.
                if (categoryIdStr != null) {
                    val categoryBundle = Bundle()
                    bundle = categoryBundle
                    try {
                        categoryBundle.putInt("category_id", categoryIdStr.toInt())
                    } catch (e: Throwable) {
                        categoryBundle.putString("category_id", categoryIdStr)
                    }
                } else {
                    val searchStr = deepLinkData.getQueryParam(DeepLinkQueryParamKeys.SEARCH_STRING)
                    if (searchStr != null) {
                        val searchBundle = Bundle()
                        bundle = searchBundle
                        searchBundle.putString("search_string", searchStr)
                    }
                }
                // The chosen tab and bundle are passed to showContentTabOnRelaunch, and the branch
                // then reports true.
                KeyboardSwitcher.getInstance().bobbleKeyboard.showContentTabOnRelaunch(contentType, -1, bundle)
                true
            }

            else -> false
        }
    } catch (plainEx: Throwable) {
        false
    }
}

/**
 * Starts network registration and always reports true, without checking any result.
 */
fun registerDeepLinkUser(contextIn: Context): Boolean {
    NetworkApi.register(contextIn, true)
    return true
}

/**
 * Public entry point to logContentShared; the arguments are forwarded positionally.
 */
fun sendContentSharedEvent(
    campaignId: String,
    promptId: String,
    brandUrl: String,
    deepLinkData: DeepLinkData,
    shareText: String,
    deepLinkHandleSource: DeepLinkHandleSource
) {
    logContentShared(
        campaignId,
        promptId,
        brandUrl,
        deepLinkData,
        shareText,
        deepLinkHandleSource
    )
}

/**
 * Pins the intent to an activity of the given package when that package can handle it. Otherwise
 * the intent is returned unchanged.
 */
fun resolveIntentForPackage(context: Context, currentPackageName: String, intent: Intent): Intent {
    val pm = context.packageManager ?: return intent
    // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents in the
    // default category.
    val resolvedActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    val components = resolvedActivities.map { resolveInfo ->
        val activityInfo = resolveInfo.activityInfo
        ComponentName(
            activityInfo.applicationInfo.packageName,
            activityInfo.name
        )
    }
    // If the package exposes several matching activities, the last one in query order is used.
    // Package names are compared case-insensitively.
    val targetComponent =
        components.lastOrNull { component -> component.packageName.equals(currentPackageName, ignoreCase = true) }

    targetComponent?.let {
        intent.component = it
    }
    return intent
}

/**
 * Keyboard-sourced launches first get the keyboard adjustments, then their flags: a new task, plus
 * clearing it when showOnTop is set. Assigning flags replaces any flags already on the intent,
 * including ones set by modifyActivityIntentForKeyboard. Other launches start as given. Any
 * failure returns false.
 */
fun startActivityFromDeepLink(
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource,
    intent: Intent,
    showOnTop: Boolean
): Boolean {
    return try {
        if (deepLinkHandleSource.isFromKeyboard()) {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
            intent.flags = if (showOnTop) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
        true
    } catch (_: Throwable) {
        false
    }
}

/**
 * Starts an activity safely with proper intent flags for keyboard contexts.
 * 
 * @param context The Android context
 * @param intent The intent to start
 * @param showOnTop Whether to clear the existing task when starting from keyboard
 * @param isFromKeyboard Whether the request is from keyboard
 * @return true if activity was started successfully, false otherwise
 */
fun startActivitySafely(
    context: Context,
    intent: Intent,
    showOnTop: Boolean = true,
    isFromKeyboard: Boolean
): Boolean {
    return try {
        // Works the same way as startActivityFromDeepLink but takes a plain keyboard flag. Because
        // showOnTop defaults to true, leaving it out clears the task.
        if (isFromKeyboard) {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
            intent.flags = if (showOnTop) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        context.startActivity(intent)
        true
    } catch (_: Throwable) {
        false
    }
}

/**
 * Opens the content recommendation screen in sticker mode, with a hint text for requesting new
 * stickers, always in a new, cleared task.
 */
private fun startContentRecommendation(
    context: Context,
    deepLinkHandleSource: DeepLinkHandleSource
): Boolean {
    return try {
        val intent = Intent(
            context, ContentRecommendationViewActivity::class.java
        ).apply {
            putExtra("intent_coming_from", "stickers")
            putExtra("feedback_hint_text", context.getString(R.string.request_for_new_sticker_or_pack))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Flags are set before modifyActivityIntentForKeyboard runs, so any flags that call
            // adds are kept.
            if (deepLinkHandleSource.isFromKeyboard()) {
                BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(this, null)
            }
        }
        context.startActivity(intent)
        true
    } catch (plainEx: Throwable) {
        // A launch failure is printed and reported as false, so handleHomeStickers is unaffected.
        plainEx.printStackTrace()
        false
    }
}
}
