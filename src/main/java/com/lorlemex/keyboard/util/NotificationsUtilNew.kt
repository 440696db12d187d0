/*
 * Turns an incoming push payload into either a config-API trigger or a shown notification.
 * handleNotification runs on the IO dispatcher and filters in order: empty extras, a
 * config-trigger deep link (handled, not shown), notifications turned off, and invalid deep links
 * each stop it. Otherwise it builds the notification with NotificationThemeUtil, logs a received
 * event whose fields come from the same extras, and posts it. Parsing errors in the helpers are
 * printed and swallowed, so they count as "not handled" rather than surfacing as exceptions.
 */
package com.lorlemex.keyboard.util

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lorlemex.keyboard.deeplink.DeepLinkPath
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.BobbleEvent
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.language.ActiveLanguages
import org.json.JSONArray
import org.json.JSONObject

object NotificationsUtilNew {

    /**
     * Log tag built from the simple name of NotificationUtils plus " FCM".
     */
    private val TAG = NotificationUtils::class.java.simpleName + " FCM"
    var NOTIFICATION_REQUEST_CODE = 9001


    /**
     * Reads the "deeplink" field from the JSON in the "action" extra; a missing extra, malformed
     * JSON or any throwable returns false. Returns true only for a valid deep link whose path
     * equals the trigger-config path, after passing it to DeepLinkHandler2 with notification as
     * the source and empty strings for the remaining arguments.
     */
    suspend fun checkAndCallConfigApi(context: Context, extras: Bundle): Boolean {
        return try {
            val action =
                JSONObject(extras.getString("action") ?: return false).optString("deeplink")
                    ?: return false
            val dp = DeepLinkData(action)
            if (dp.isValid && dp.path == DeepLinkPath.TRIGGER_CONFIG_API.pathName) {
                val deeplinkHandleSource = DeepLinkHandleSource(
                    DeepLinkHandleSourceType.NOTIFICATION,
                    DeepLinkSourcePlacement.NOTIFICATION
                )
                DeepLinkHandler2.handleDeepLinkUrl(
                    context,
                    action,
                    deeplinkHandleSource,
                    "",
                    "",
                    "",
                    ""
                )
                return true
            }
            false
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    private fun logNotificationReceived(bundle: Bundle) {
        try {
            val ctaTexts = ArrayList<CharSequence?>()
            val ctaDP = ArrayList<String>()
            val actionButtons = bundle.getString("actionButtons")?.let { JSONArray(it) }
            // For each action button, a non-empty text is collected for cta_texts and a non-empty
            // deep-link id is gathered from its deep link. A missing actionButtons extra means the
            // loop does not run.
            for (i in 0 until (actionButtons?.length() ?: 0)) {
                val text = actionButtons?.optJSONObject(i)?.optString("text")
                if (!text.isNullOrEmpty()) {
                    ctaTexts.add(text)
                }
                val dp = DeepLinkData(actionButtons?.optJSONObject(i)?.optString("deeplink") ?: "")
                if (!dp.queryParams[DeepLinkQueryParamKeys.DEEPLINK_ID.keyName].isNullOrEmpty()) {
                    dp.queryParams[DeepLinkQueryParamKeys.DEEPLINK_ID.keyName]?.let {
                        ctaDP.add(
                            it
                        )
                    }
                }
            }
            // The notification's main deep-link id comes from the "action" JSON; if it is absent,
            // an empty string is sent.
            val dp =
                DeepLinkData(bundle.getString("action")?.let { JSONObject(it).optString("deeplink") } ?: "")
            val deep_link_id = dp.queryParams[DeepLinkQueryParamKeys.DEEPLINK_ID.keyName] ?: ""
            val params = JSONObject()
            params.put("session_id", BobbleKeyboard.sUniqueSessionId)
            params.put("language_code", ActiveLanguages.getInstance().currentLayout.languageCode)
            params.put("notification_layout", bundle.getString("layoutType", ""))
            params.put("content_title", bundle.getString("contentTitle", ""))
            params.put("notification_id", bundle.getString("notificationId", ""))
            params.put("notification_priority", bundle.getString("priority", ""))
            // cta_texts is the list's toString, such as "[Open, Later]".
            params.put("cta_texts", ctaTexts.toString())
            params.put("deeplink_id", deep_link_id)
            BobbleEvent.getInstance().logEvent(
                AnalyticsKeys.FEATURE,
                AnalyticsKeys.NOTIFICATION_RECEIVED, "", AnalyticsKeys.KB_NOTIFICATION, 1, params.toString()
            )
        } catch (t: Throwable) {
            // Any failure is printed and dropped, so a logging error never stops the notification
            // from being posted.
            t.printStackTrace()
        }
    }

    suspend fun handleNotification(
        context: Context,
        extras: Bundle
    ) = withContext(Dispatchers.IO) {
        if (extras.isEmpty) {
            return@withContext
        }
        /* check Config api trigger*/
        if (checkAndCallConfigApi(context, extras)) {
            return@withContext
        }
        /*check notification perms*/
        try {
            if (!NotificationManagerCompat.from(context)
                    .areNotificationsEnabled()
            ) {
                return@withContext
            }
        } catch (e: Exception) {
            // If the enabled check itself throws, the notification is dropped.
            e.printStackTrace()
            return@withContext
        }
        // Payloads with invalid deep links are dropped before anything is built or logged.
        if (!NotificationThemeUtil.areDeeplinksValid(extras)) {
            return@withContext
        }
        val notificationTheme: NotificationCompat.Builder =
            NotificationThemeUtil.getNotificationTheme(context, extras)
        // The received event is logged only after every filter has passed and the builder exists.
        logNotificationReceived(extras)
        NotificationThemeUtil.createNewDeeplinkNotification(
            context,
            notificationTheme,
            extras
        )
    }
}
