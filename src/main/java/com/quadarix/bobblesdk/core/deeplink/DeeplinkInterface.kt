package com.quadarix.bobblesdk.core.deeplink

import android.content.Context

/**
 * Callers should check isValidDeeplink before openDeepLink, because only supported deeplinks can
 * be opened. isCancellableDeeplink and canShareVideo default to false, so an implementation must
 * override them to report true.
 */
interface DeeplinkInterface {
    /**
     * Gets the supported Bobble deeplinks
     */
    suspend fun getBobbleDeepLinks(): BobbleDeepLinks

    /**
     * Validates deeplink. It is necessary to call this method because only certain deeplinks are supported
     * and [openDeepLink] can only open supported deeplinks.
     * @return true if it is a valid deeplink, false otherwise
     */
    fun isValidDeeplink(deeplink: String): Boolean

    /**
     * Gets Deeplink id from the url
     * @return deeplink id
     */
    suspend fun getDeeplinkId(deeplinkUrl: String): String

    /**
     * Opens deeplink
     * @param context a context
     * @param deepLinkUrl deeplink url to open
     * @param placementString placement with deeplink, to track deeplink opens
     * @param clickId click id with deeplink, to track deeplink opens
     */
    suspend fun openDeepLink(context: Context, deepLinkUrl: String, placementString: String, clickId: String)
    /**
     * Opens deeplink
     * @param context a context
     * @param deepLinkUrl deeplink url to open
     * @param clickId click id with deeplink, to track deeplink opens
     */
    suspend fun openDeepLink(context: Context, deepLinkUrl: String, clickId: String, deeplinkSource: DeepLinkHandleSource): Boolean

    /**
     * Opens deeplink
     * @param context a context
     * @param deepLinkUrl deeplink url to open
     * @param clickId click id with deeplink, to track deeplink opens
     * @param placementId placement id from which this is being clicked
     */
    suspend fun openDeepLink(context:Context, deepLinkUrl:String, clickId:String, placementId:String, deeplinkSource: DeepLinkHandleSource){
        // This default delegates to the overload that takes a DeepLinkHandleSource. That
        // overload's Boolean result is not returned, and placementId is not passed on.
        openDeepLink(context,deepLinkUrl,clickId,deeplinkSource)
    }
    /**
     * Pre-downloads the deeplink
     * @param deeplinkUrl
     */
    suspend fun preDownload(deeplinkUrl:String,source:String? = null)

    /**
     * Make request to server to fetch data associated with the urls
     * @param urlList list of urls to be pre-converted
     */
    suspend fun preConversion(urlList: List<String>)

    /**
     * Checks whether the deeplink download can be cancelled
     * @param deeplinkUrl deeplink to check.
     */
    fun isCancellableDeeplink(deeplinkUrl: String) = false


    /**
     * Returns true if the deeplink is going to open video in share screen
     */
    suspend fun canShareVideo(deepLinkUrl: String) = false
}
