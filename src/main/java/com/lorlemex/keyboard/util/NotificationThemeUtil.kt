/*
 * Turns a push payload Bundle into Android notifications. getNotificationTheme starts a builder on
 * the LOW channel and overrides the channel from "priority". It then sets the accent colour and
 * auto-cancel, and hands off to one layout builder chosen by "layoutType". The image layouts
 * download bitmaps synchronously inside suspend functions, so a slow download delays the returned
 * builder. createNewDeeplinkNotification attaches a tap intent to SplashActivity and posts the
 * builder under the fixed NOTIFICATION_REQUEST_CODE id. areDeeplinksValid checks the tap deeplink
 * and every button deeplink from the same extras.
 */
package com.lorlemex.keyboard.util

import ai.mint.keyboard.R
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.ui.splash.SplashActivity
import com.quadarix.bobblesdk.core.utils.downloadBitmapSync
import deeplink.DeepLinkData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own; every function works only on the builder, context and extras it is
 * passed.
 */
object NotificationThemeUtil {

    /**
     * Inflates the same layout twice so the collapsed and expanded views can show different
     * pictures; a missing URL or a failed download leaves that view's image as the layout default,
     * and the heads-up view reuses the collapsed one.
     */
    private suspend fun completeImageNotificationBuilder(
        builder: NotificationCompat.Builder,
        context: Context,
        extras: Bundle,
    ) {
        val collapsedRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_complete_image)
        val expandedRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_complete_image)
        extras.getString("smallPictureImageURL")
            ?.let {
                context.downloadBitmapSync(it)?.let { bitmap ->
                    collapsedRemoteViews.setImageViewBitmap(R.id.image, bitmap)
                }
            }
        extras.getString("bigPictureImageURL")
            ?.let {
                context.downloadBitmapSync(it)?.let { bitmap ->
                    expandedRemoteViews.setImageViewBitmap(R.id.image, bitmap)
                }
            }

        builder.setCustomContentView(collapsedRemoteViews)
        builder.setCustomBigContentView(expandedRemoteViews)
        builder.setCustomHeadsUpContentView(collapsedRemoteViews)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
    }

    /**
     * Returns true only if none of the collected deeplinks is invalid. For example, an "action"
     * with one deeplink plus two buttons gives three entries to check. A missing "action" still
     * adds "", which DeepLinkData judges like any other string.
     */
    fun areDeeplinksValid(extras: Bundle): Boolean {
        val deeplinks: MutableList<String> = arrayListOf()
        deeplinks.add(getNotificationDeeplink(extras))
        getCTADeeplinks(extras)?.let { deeplinks.addAll(it) }
        return deeplinks.none { DeepLinkData(it).isInvalid }
    }

    /**
     * Returns null for a missing, empty or malformed "actionButtons" value, and "" for each button
     * without a deeplink; unlike setActionButtons it does not stop at three, so every button is
     * checked.
     */
    private fun getCTADeeplinks(extras: Bundle): List<String>? {
        try {
            extras.getString("actionButtons").let { string ->
                if (string.isNullOrEmpty()) return null
                val jsonArray = JSONArray(string)
                val deeplinks = arrayListOf<String>()
                for (i in 0 until jsonArray.length()) {
                    deeplinks.add(jsonArray.getJSONObject(i).optString("deeplink", ""))
                }
                return deeplinks
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Returns "" when "action" is absent or is not valid JSON; optString without a fallback also
     * yields "" when the key is missing.
     */
    private fun getNotificationDeeplink(extras: Bundle): String {
        try {
            extras.getString("action")?.let {
                val actionJsonObject = JSONObject(it)
                val deeplink = actionJsonObject.optString("deeplink")
                return deeplink
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return ""
    }

    fun createNewDeeplinkNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        extras: Bundle,
    ) {
        val intent = Intent(context, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK starts a fresh task rooted at the splash screen and
        // drops any existing one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        intent.putExtra(
            "notification_id",
            NotificationsUtilNew.NOTIFICATION_REQUEST_CODE,
        )
        // A parse failure is swallowed by runCatching and leaves the value null, which is then
        // stored as "".
        var notificationDeeplink: String? = null
        runCatching {
            extras.getString("action")?.let {
                val actionJsonObject = JSONObject(it)
                notificationDeeplink = actionJsonObject.optString("deeplink")
            }
        }
        intent.putExtra("notification_deeplink", notificationDeeplink ?: "")
        putNotificationClickedExtras(intent, extras)
        // Uses the androidx TaskStackBuilder with only this intent on the stack. With
        // FLAG_UPDATE_CURRENT, a later post under the same request code replaces the extras of the
        // existing PendingIntent.
        val stackBuilder = androidx.core.app.TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(intent)
        val resultPendingIntent = stackBuilder.getPendingIntent(
            NotificationsUtilNew.NOTIFICATION_REQUEST_CODE,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        builder.setContentIntent(resultPendingIntent)
        try {
            // Cancelling before notify removes the earlier notification under this id; errors from
            // the system service are printed, not rethrown.
            val notifyMgr = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as? NotificationManager
            notifyMgr?.cancel(NotificationsUtilNew.NOTIFICATION_REQUEST_CODE)
            notifyMgr?.notify(NotificationsUtilNew.NOTIFICATION_REQUEST_CODE, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun getNotificationTheme(context: Context, extras: Bundle): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(
            context,
            "com.lorlemex.keyboard.LOW",
        )
            .setSmallIcon(R.drawable.ic_notification_small)
            .setSubText(extras.getString("subText"))

        // Runs after the constructor so a recognised priority replaces the default LOW channel;
        // any other value keeps LOW.
        setChannelId(builder, extras)
        setCustomColor(builder, context, extras)
        builder.setAutoCancel(true)

        // When "layoutType" is absent it becomes "unknown", which matches no branch, so only the
        // icon, subtext, channel, colour and auto-cancel are set.
        val layoutType = extras.getString("layoutType", "unknown")

        when (layoutType) {
            "standard" -> {
                standardNotificationBuilder(builder, context, extras)
            }

            "portrait" -> {
                portraitNotificationBuilder(builder, context, extras)
            }

            "complete_image" -> {
                completeImageNotificationBuilder(builder, context, extras)
            }
        }
        return builder
    }

    private suspend fun standardNotificationBuilder(
        builder: NotificationCompat.Builder,
        context: Context,
        extras: Bundle,
    ) {
        builder.setContentTitle(extras.getString("contentTitle") ?: "")
        builder.setContentText(extras.getString("contentText") ?: "")
        // An empty bigText is ignored so the plain content text stays the only body.
        extras.getString("bigText")?.let {
            if (it.isNotEmpty()) {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(it)
                builder.setStyle(bigTextStyle)
            }
        }
        extras.getString("largeIconImageURL")?.let {
            if (!it.isNullOrEmpty()) {
                context.downloadBitmapSync(it)?.let { bitmap ->
                    builder.setLargeIcon(bitmap)
                }
            }
        }
        // setStyle keeps only the last style, so if bigText and a downloadable big picture are
        // both given, the picture style wins.
        extras.getString("bigPictureImageURL")?.let {
            if (!it.isNullOrEmpty()) {
                val bitmap: Bitmap? = context.downloadBitmapSync(it)
                bitmap?.let { _bitmap ->
                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                    bigPictureStyle.bigPicture(_bitmap)
                    // The large icon is hidden in expanded mode unless the flag is "true" in any
                    // letter case, e.g. "TRUE" keeps it.
                    if (!"true".equals(
                            extras.getString("showLargeIconImageExpandedMode"),
                            ignoreCase = true,
                        )
                    ) {
                        bigPictureStyle.bigLargeIcon(null as Bitmap?)
                    }
                    builder.setStyle(bigPictureStyle)
                }
            }
        }
        // Buttons are added after the styles; they do not depend on which style was chosen.
        setActionButtons(builder, context, extras)
    }

    /**
     * Copies four payload fields onto the intent; absent fields are stored as null.
     */
    private fun putNotificationClickedExtras(intent: Intent, extras: Bundle) {
        intent.putExtra("notificationId", extras.getString("notificationId"))
        intent.putExtra("layoutType", extras.getString("layoutType"))
        intent.putExtra("contentTitle", extras.getString("contentTitle"))
        intent.putExtra("priority", extras.getString("priority"))
    }

    /**
     * The collapsed view shows only the title, while the expanded view shows the title and text;
     * one downloaded bitmap fills the large_icon of both.
     */
    private suspend fun portraitNotificationBuilder(
        builder: NotificationCompat.Builder,
        context: Context,
        extras: Bundle,
    ) {
        val collapsedRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_portrait_collapsed)
        val expandedRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_portrait_expanded)

        collapsedRemoteViews.setTextViewText(
            R.id.collapsed_notification_title,
            extras.getString("contentTitle") ?: "",
        )

        expandedRemoteViews.setTextViewText(
            R.id.expanded_notification_title,
            extras.getString("contentTitle") ?: "",
        )

        expandedRemoteViews.setTextViewText(
            R.id.expanded_notification_text,
            extras.getString("contentText") ?: "",
        )

        extras.getString("bigPictureImageURL")?.let {
            context.downloadBitmapSync(it)?.let { bitmap ->
                collapsedRemoteViews.setImageViewBitmap(R.id.large_icon, bitmap)
                expandedRemoteViews.setImageViewBitmap(R.id.large_icon, bitmap)
            }
        }

        builder.setCustomContentView(collapsedRemoteViews)
        builder.setCustomBigContentView(expandedRemoteViews)
        builder.setCustomHeadsUpContentView(collapsedRemoteViews)
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
    }

    private fun setActionButtons(builder: NotificationCompat.Builder, context: Context, extras: Bundle) {
        val actionButtons = extras.getString("actionButtons")
        if (!actionButtons.isNullOrEmpty()) {
            try {
                val array = JSONArray(actionButtons)
                val nActionButtons = array.length()
                // At most three action buttons are added
                for (i in 0 until minOf(nActionButtons, 3)) {
                    // Each button gets its own intent, so its deeplink and text do not leak into
                    // the other buttons.
                    val intent = Intent(context, SplashActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra(
                        "notification_id",
                        NotificationsUtilNew.NOTIFICATION_REQUEST_CODE,
                    )
                    intent.putExtra(
                        "notification_deeplink",
                        array.getJSONObject(i).optString("deeplink", ""),
                    )
                    // The id comes from a query parameter of the button's deeplink; a deeplink
                    // without that parameter stores whatever queryParams returns for a missing
                    // key.
                    val deeplinkId = array.getJSONObject(i).optString("deeplink", "")
                    intent.putExtra(
                        "deeplink_id",
                        DeepLinkData(deeplinkId).queryParams
                            .get(DeepLinkQueryParamKeys.DEEPLINK_ID.keyName),
                    )
                    intent.putExtra(
                        "cta_texts",
                        array.getJSONObject(i).optString("text", ""),
                    )
                    putNotificationClickedExtras(intent, extras)
                    // Uses the platform TaskStackBuilder with addNextIntentWithParentStack, so any
                    // parent activities declared for SplashActivity are placed under it, unlike
                    // the tap intent.
                    val stackBuilder = TaskStackBuilder.create(context)
                    stackBuilder.addNextIntentWithParentStack(intent)
                    // Offsetting by i + 1 keeps the request codes apart: with base N, the buttons
                    // use N+1, N+2 and N+3 while the tap uses N, so FLAG_UPDATE_CURRENT never
                    // overwrites another button's extras.
                    val resultPendingIntent = stackBuilder.getPendingIntent(
                        NotificationsUtilNew.NOTIFICATION_REQUEST_CODE + i + 1,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                    )
                    // Icon 0 adds the action with no icon.
                    builder.addAction(
                        0,
                        array.getJSONObject(i).optString("text", ""),
                        resultPendingIntent,
                    )
                }
            } catch (e: Exception) {
                // A malformed entry ends the loop here, but the buttons added before it stay on
                // the builder.
                e.printStackTrace()
            }
        }
    }

    /**
     * Falls back to R.color.green when "actionButtonSettings" is missing or empty. Otherwise
     * textColor is parsed with "#00FF00" as the fallback. Invalid JSON or a colour string
     * Color.parseColor rejects is caught by onFailure, which also sets green. The returned Result
     * is not used by getNotificationTheme.
     */
    private fun setCustomColor(
        builder: NotificationCompat.Builder,
        context: Context,
        extras: Bundle,
    ): Result<NotificationCompat.Builder?> =
        kotlin.runCatching {
            if (extras.getString("actionButtonSettings").isNullOrEmpty()) {
                builder.setColor(ContextCompat.getColor(context, R.color.green))
            } else {
                val actionButtonSettings = extras.getString("actionButtonSettings")?.let { JSONObject(it) }
                actionButtonSettings?.let {
                    builder.setColor(Color.parseColor(it.optString("textColor", "#00FF00")))
                }
            }
        }.onFailure {
            builder.setColor(ContextCompat.getColor(context, R.color.green))
            it.printStackTrace()
        }

    // Maps the priority value "0"/"1"/"2" to the high/medium/low channel
    private fun setChannelId(builder: NotificationCompat.Builder, extras: Bundle) {
        // Priority values are compared as strings, so "0" matches but an integer extra does not.
        when (extras.getString("priority")) {
            "0" -> builder.setChannelId("com.lorlemex.keyboard.HIGH")
            "1" -> builder.setChannelId("com.lorlemex.keyboard.MEDIUM")
            "2" -> builder.setChannelId("com.lorlemex.keyboard.LOW")
        }
    }
}
