package api.params

import android.content.Intent
import android.util.Log
import android.view.View
import com.android.inputmethod.keyboard.KeyboardSwitcher
import app.language.ActiveLanguages
import app.prefs.AdsPlacementStore
import com.androidnetworking.error.ANError
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.preferences.CloudSyncPrefs
import com.lorlemex.keyboard.preferences.InvitePrefs
import com.lorlemex.keyboard.preferences.UserPrefs
import com.lorlemex.keyboard.singletons.BobbleEvent
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.EncryptionManager
import com.quadarix.bobblesdk.core.interfaces.WebViewCacheConfigSettingsInterface
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import okhttp3.OkHttpClient

/**
 * The app's side of the SDKs' CrossAppInterface: server addresses, credentials, device and language facts, event
 * logging and keyboard hand-offs. The server address and API key are settings: the system properties
 * "mint.api.baseUrl" (default http://localhost:8080, with "/v4" for the versioned API) and "mint.api.key".
 */
class CrossAppImpl : CrossAppInterface {
    private val encryptionManager = OneWayEncryptionManager()

    private fun server() = System.getProperty("mint.api.baseUrl", "http://localhost:8080").trimEnd('/')

    override fun getApiKey(): String = System.getProperty("mint.api.key", "")

    override fun baseUrl(): String = server() + "/v4"

    override fun baseUrlWithoutVersion(): String = server()

    override fun bobblificationUrl(): String = server() + "/bobblification"

    override fun logUrl(): String = server()

    override fun modifyActivityIntentForKeyboard(intent: Intent, deepLink: Int?) {
        // Marks the screen as opened from the keyboard, so that closing it sends the reopen-keyboard broadcast.
        intent.putExtra("source", 0)
        deepLink?.let { intent.putExtra("keyboard_deep_link", it) }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    override fun getEncryptionManager(): EncryptionManager = encryptionManager

    override fun getGson(): Gson = BobbleApp.getInstance().gson

    override fun getVersion(): Int = AppHelper.getVersionCode(BobbleApp.getInstance().context)

    override fun getLoginCredentials(): UserCredentials =
        UserCredentials(CloudSyncPrefs.getInstance().accessToken ?: "", UserPrefs.getInstance().userId ?: "")

    override fun runInBootAwareMode(runnableFunction: Runnable) {
        BobbleApp.getInstance().runInBootAwareMode(runnableFunction)
    }

    override val okHttpClient: OkHttpClient
        get() = BobbleApp.getInstance().okHttpClient

    override fun getCurrentFont(): String = FontsMapper.getInstance().currentFont

    override fun getBasicFont(otfText: String): String =
        FontsMapper.getInstance().getBasicFont(otfText, FontPrefs.getInstance().keyboardSelectedFontId)

    override fun getActiveLanguageLocale(): String = ActiveLanguages.getInstance().currentLayout.languageLocale

    override fun getActiveLanguageId(): String = ActiveLanguages.getInstance().currentLayout.languageId.toString()

    override fun getActiveLanguageLayoutId(): String = ActiveLanguages.getInstance().currentLayout.id.toString()

    override fun canLogEvents(): Boolean = AiKillSwitchPrefs.getInstance().isEventLoggingEnabled

    override fun getAppName(): String = BobbleApp.getInstance().context.applicationInfo
        .loadLabel(BobbleApp.getInstance().context.packageManager).toString()

    override fun logEvents(category: String?, action: String?, label: String?, value: String?, isInternal: Boolean) {
        BobbleEvent.getInstance().logEvent(category, action, "", label, 0, value)
    }

    override fun logException(message: String?, throwable: Throwable) {
        Log.e("CrossAppImpl", message, throwable)
    }

    override fun getApiParamsBuilder(): ApiParamsBuilder = DefaultApiParamsBuilder()

    override suspend fun getPlacementId(placement: PlacementName): String? =
        AdsPlacementStore.placementIds[placement.name] ?: AdsPlacementStore.placementIds["DEFAULT"]

    override fun getCurrentPackageName(isKeyboardView: Boolean): String =
        if (isKeyboardView) KeyboardSwitcher.getInstance().currentPackageName ?: "" else BobbleApp.getInstance().context.packageName

    override fun handleGeneralANErrorResponse(error: ANError, errorMsg: String) {
        Log.e("CrossAppImpl", errorMsg + " (" + error.errorCode + "): " + error.errorBody, error)
    }

    override fun performVibration(mainRootView: View) {
        mainRootView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP)
    }

    override fun getSessionId(isKeyboardView: Boolean): String =
        (if (isKeyboardView) AppPrefs.getInstance().kbSessionId else AppPrefs.getInstance().appSessionId) ?: ""

    override val advertisingId: String
        get() = UserPrefs.getInstance().advertisingId ?: ""

    override val isLimitAdTrackingEnabled: Boolean
        get() = UserPrefs.getInstance().isLimitAdTracking

    override fun getAppInviteLink(): String = "https://play.google.com/store/apps/details?id=" + BobbleApp.getInstance().context.packageName

    override fun getAppInviteMessageAndLink(): String = InvitePrefs.getInstance().defaultAppInviteShareText + " " + getAppInviteLink()

    override fun refreshPremiumApis() {
    }

    override fun refreshAfterPremiumStickersSuccess() {
    }

    override fun sendOpenKeyboardIntent(intent: Intent?) {
        val context = BobbleApp.getInstance().context
        // A copy without the launching screen's component: an explicit broadcast reaches no run-time receiver.
        val broadcast = Intent(intent ?: Intent()).setComponent(null)
        broadcast.action = BobbleConstants.OPEN_KEYBOARD_ACTION
        broadcast.setPackage(context.packageName)
        context.sendBroadcast(broadcast)
    }

    override fun forceSyncEvents() {
    }

    override fun getDeeplinkPrefetchInterface() = app.deeplink.DeeplinkHandler()

    override fun getWebViewCacheConfigSettingsInterface(): WebViewCacheConfigSettingsInterface =
        object : WebViewCacheConfigSettingsInterface {
            override fun shouldEnableWebViewCaching(): Boolean = !AppPrefs.getInstance().preCachedWebviewUrls.isNullOrEmpty()

            override val webViewPreCacheMaxSizeInKb: Long
                get() = AppPrefs.getInstance().webviewMaxCacheSize
        }
}
