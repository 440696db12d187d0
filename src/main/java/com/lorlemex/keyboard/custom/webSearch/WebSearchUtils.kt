/*
 * Helpers that open URLs from the keyboard. They build a view intent, start activities with task
 * flags, open the ChromeTab or WebSearchView screen with a prompt's extras, and shorten a URL over
 * the network. openInBrowser chains getActionViewIntentForUri, handleAutoSendParams and
 * startActivity, so any auto-send settings from the deep link are applied before the browser
 * starts. Most paths catch errors and log or drop them, so callers get null, false or nothing
 * rather than an exception.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import com.rx2androidnetworking.Rx2AndroidNetworking
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.model.PackageBundle
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.model.ShortURLApiResponse
import com.lorlemex.keyboard.model.ads.ChatbotSettings
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import deeplink.DeepLinkData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

object WebSearchUtils {

    /**
     * Parses the deep link's auto-send settings parameter as JSON ChatbotSettings with Moshi and
     * hands the result to the keyboard as a PackageBundle.
     */
    private fun handleAutoSendParams(deepLinkData: DeepLinkData) {
        // A missing or malformed settings value yields null, and nothing is configured.
        val autoSendSettings = runCatching {
            deepLinkData.queryParams[DeepLinkQueryParamKeys.REDIRECTION_AUTO_SEND_SETTINGS.keyName]
                ?.let { autoSendSettingsStr ->
                    BobbleCoreSDK.moshi.adapter(ChatbotSettings::class.java).fromJson(autoSendSettingsStr)
                }
        }.getOrNull()
        // The settings take effect only when they list packages. The bundle is stamped with the
        // current time, tagged with BobbleKeyboard.packageName and passed to the keyboard switcher
        // for direct sharing.
        autoSendSettings?.let { settings ->
            val packageBundle = PackageBundle()
            settings.packages?.let {
                packageBundle.packages = it
                packageBundle.label = settings.textMessage
                packageBundle.createdAt = System.currentTimeMillis()
                packageBundle.updatedAt = settings.triggerTimeoutInMs
                packageBundle.nextRunTime = System.currentTimeMillis()
                packageBundle.tag = BobbleKeyboard.packageName
                KeyboardSwitcher.getInstance().setDirectSharingAttributes(packageBundle)
            }
        }
    }

    fun getActionViewIntentForUri(url: String): Intent? {
        // Returns null instead of throwing, and logs the failure under the deeplink tag.
        return runCatching {
            Intent(
                Intent.ACTION_VIEW, Uri.parse(url)
            )
        }.onFailure { error ->
            BobbleCoreSDK.appController.logException("deeplink", error)
        }.getOrNull()
    }

    /**
     * Posts {"url": url} as JSON with an API key header read from string resources. The call runs
     * on the IO scheduler, and its result or error reaches the subscriber on the main thread.
     */
    fun getShortUrl(url: String): Single<ShortURLApiResponse> {
        val request = HashMap<String, String>()
        request["url"] = url
        return Rx2AndroidNetworking
            .post("https://api.shortener.example/v1/urlShortner/create")
            .addHeaders("Content-Type", "application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("X-API-KEY", BobbleApp.getInstance().getString(R.string.shorten_url_api_key))
            .addApplicationJsonBody(request)
            .build()
            .getObjectSingle(ShortURLApiResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun openChromeTabOrWebView(
        context: Context,
        url: String,
        brandId: String,
        browserType: String,
        windowHeight: Float,
        utmCampaign: String = "",
        utmSource: String = "",
        utmMedium: String = "",
        promptId: String,
        packageName: String,
        shareMessage: String
    ) {
        var intent: Intent?
        // Every failure below is logged, but callers get no signal when nothing opened.
        try {
            // Only the ChromeTab branch sets the window height provider. It uses the default
            // height when packageName is installed, and the caller's windowHeight otherwise.
            if (browserType == AnalyticsKeys.CHROME_TAB) {
                if (AppHelper.isPackageInstalled(packageName))
                    ChromeTabServiceProvider.getInstance()
                        .setWindowHeightProvider(BobbleConstants.DEFAULT_WINDOW_HEIGHT)
                else
                    ChromeTabServiceProvider.getInstance().setWindowHeightProvider(windowHeight)
                intent = Intent(context, ChromeTab::class.java)
                intent.putExtra("comes_from", AnalyticsKeys.CHROME_TAB)
            } else {
                intent = Intent(context, WebSearchView::class.java)
                intent.putExtra("comes_from", AnalyticsKeys.WEB_SEARCH)
            }

            intent.putExtra("window_height", windowHeight)
            intent.putExtra("contextual_prompt_web_view_url", url)
            intent.putExtra("contextual_prompt_brand_campaign_id", brandId)
            if (ValueUtils.isNotBlank(promptId)) {
                // A non-numeric promptId throws here, and the catch below logs it, so no
                // activity starts.
                promptId.toInt().let { intent.putExtra("contextual_prompt_banner_id", it) }
            }
            intent.putExtra("utmCampaign", utmCampaign)
            intent.putExtra("utmMedium", utmMedium)
            intent.putExtra("utm_source", utmSource)
            intent.putExtra("productShareMessage", shareMessage)
            // Records whether the keyboard's current input field qualifies for prediction, judged
            // from its input attributes.
            intent.putExtra(
                "is_general_field", AppHelper.isEligibleForPrediction(
                    KeyboardSwitcher.getInstance().bobbleKeyboard.inputAttributes, context
                )
            )
            intent.putExtra(
                "source",
                0
            )
            intent.putExtra(
                "field_id", KeyboardSwitcher.getInstance()
                    .currentFieldId
            )
            intent.putExtra(
                "package_name_to_share",
                BobbleKeyboard.packageName
            )
            intent.putExtra(
                "source",
                0
            )
            intent.putExtra("COMPANION_WEB_URL", url)
            intent.putExtra("contextual_prompt_web_view_url", url)
            intent.putExtra("prompt_tap_time_stamp", System.currentTimeMillis())
            intent.putExtra(
                "field_id", KeyboardSwitcher.getInstance()
                    .currentFieldId
            )
            // NEW_TASK is needed to start an activity from a non-activity context such as the
            // keyboard service. CLEAR_TASK removes any earlier screens from that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            BobbleCoreSDK.appController.logException("WebSearchUtils", t)
        }
    }

    /**
     * Auto-send settings are applied even when no intent could be built, and any exception is
     * swallowed by runCatching.
     */
    internal fun openInBrowser(deepLinkData: DeepLinkData, destinationUrl: String) {
        runCatching {
            val intent = getActionViewIntentForUri(destinationUrl)
            handleAutoSendParams(deepLinkData)
            intent?.let {
                startActivity(BobbleApp.getInstance(), it)
            }
        }
    }

    fun startActivity(
        context: Context,
        intent: Intent,
        clearTask: Boolean = true
    ): Boolean {
        // Returns true only if every step ran without throwing; failures are not logged.
        val result = runCatching {
            BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(intent, null)
            // Flags are assigned, not added, so any flags already on the intent are replaced. With
            // clearTask the value is a fixed constant; without it, only NEW_TASK is set.
            if (clearTask) intent.flags = 0x10008000
            else intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }.onFailure {
        }
        return result.isSuccess
    }
}
