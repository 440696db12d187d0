/*
 * Declares the set of host-app services that SDK modules call into: endpoint URLs, credentials,
 * encryption, JSON, the HTTP client, fonts, language, event logging, session and ad identifiers,
 * premium refresh hooks and further sub-interfaces. Several members have default bodies. The URL
 * helpers fall back to baseUrl() or baseUrlWithoutVersion(), and optional lookups return null,
 * "en" or an empty set. An implementer therefore only overrides those when it has a real value.
 * Callers simply ask for values, and the interface itself holds no state.
 */
package com.quadarix.bobblesdk.core.interfaces

import android.content.Intent
import android.view.View
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper
import okhttp3.OkHttpClient

interface CrossAppInterface {
    /**
     * Delegates to baseUrlWithoutVersion, so overriding only that method changes both results.
     */
    fun bobbleBaseUrlWithoutVersion(): String {
        return baseUrlWithoutVersion()
    }

    fun getApiKey(): String
    fun baseUrl(): String

    fun baseUrlWithoutVersion(): String
    fun bobblificationUrl(): String
    fun logUrl(): String
    /**
     * Both this and storyBaseURL default to baseUrl(), so they share the main endpoint unless an
     * implementer overrides them separately.
     */
    fun contentSuggestionBaseURL(): String {
        return baseUrl()
    }
    fun storyBaseURL(): String {
        return baseUrl()
    }

    fun modifyActivityIntentForKeyboard(intent: Intent, @KeyboardDeepLink deepLink: Int?)

    fun getEncryptionManager(): EncryptionManager

    fun getGson(): Gson

    fun getVersion(): Int

    fun getLoginCredentials(): UserCredentials

    fun runInBootAwareMode(runnableFunction: Runnable)

    val okHttpClient: OkHttpClient

    fun getCurrentFont(): String

    fun getBasicFont(otfText: String): String

    fun getActiveLanguageLocale(): String

    fun getActiveLanguageId(): String

    fun getActiveLanguageLayoutId(): String

    fun canLogEvents(): Boolean

    fun getAppName(): String

    fun logEvents(
        category: String?,
        action: String?,
        label: String?,
        value: String?,
        isInternal: Boolean
    )

    fun logException(message: String?, throwable: Throwable)

    fun getApiParamsBuilder(): ApiParamsBuilder

    /**
     * This is suspending, so it must be called from a coroutine, and it may return null when a
     * placement has no id.
     */
    suspend fun getPlacementId(placement:PlacementName):String?

    fun getCurrentPackageName(isKeyboardView:Boolean):String
    fun handleGeneralANErrorResponse(error: ANError, errorMsg: String)

    fun performVibration(mainRootView: View)

    fun getSessionId(isKeyboardView:Boolean): String
    /**
     * The default returns null for every element, so callers must handle a missing value.
     */
    fun getAppElement(element: AppElements):String?{return null}
    val advertisingId:String
    val isLimitAdTrackingEnabled:Boolean
    fun getAppInviteLink():String
    fun getAppInviteMessageAndLink():String
    fun getCurrentInputText():String?{return null}

    fun refreshPremiumApis()
    fun refreshAfterPremiumStickersSuccess()
    fun sendOpenKeyboardIntent(intent:Intent?)
    fun getPremiumAccessTokens():String?{return null}
    fun forceSyncEvents()

    /**
     * The default returns "en" whatever the merged flag is.
     */
    fun getActiveKBLanguageCode(merged: Boolean): String {
        return "en"
    }

    /**
     * The default is an empty set, not null, so callers can iterate without a check.
     */
    fun getActiveKBLanguageLocales(): Set<String> {
        return setOf()
    }

    fun getCurrentThemeWrapper():BobbleThemeWrapper? = null
    fun getDeeplinkPrefetchInterface():DeeplinkInterface?{return null}

    fun getWebViewCacheConfigSettingsInterface(): WebViewCacheConfigSettingsInterface
    fun getLoginInterface(): OtherModuleLoginInterface?{return  null}
}
