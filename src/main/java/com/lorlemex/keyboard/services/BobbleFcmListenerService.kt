/*
 * Receives Firebase Cloud Messaging events. Messages sent to a topic are only logged. Other
 * messages have their data copied into a Bundle, which is handed to the notification handler on
 * the application coroutine scope. A new non-blank token is saved in user preferences and then
 * registered over the network.
 */
package com.lorlemex.keyboard.services

import android.os.Bundle
import app.api2.NetworkApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.UserPrefs
import com.lorlemex.keyboard.util.Logger
import com.lorlemex.keyboard.util.NotificationsUtilNew
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch

class BobbleFcmListenerService: FirebaseMessagingService() {

    companion object {
        const val TAG = "MintFcmListenerService FCM"
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.logDebug(TAG, " onMessageReceived")
        val from = message.from
        val data = message.data
        Logger.logDebug(TAG, "FCM Message Id: " + message.messageId)
        Logger.logDebug(TAG, "FCM Notification Message: " + message.notification)
        Logger.logDebug(TAG, "FCM Data Message: $data")
        Logger.logDebug(TAG, "FCM From : $from")
        // A sender starting with /topics/ marks a topic broadcast, and such messages get no
        // handling beyond the debug logs above.
        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            val bundle = Bundle()
            for ((key, value) in data) {
                bundle.putString(key, value)
            }
            // The handler is launched as a coroutine, so onMessageReceived returns without waiting
            // for the notification to be handled.
            BobbleCoreSDK.applicationScope.launch {
                NotificationsUtilNew.handleNotification(BobbleApp.getInstance(), bundle)
            }
        }
    }

    /**
     * Called when a new FCM token is generated. The token is stored, marked as not yet sent
     * and then registered.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // Blank tokens are skipped. The preference changes are applied before the network
        // registration is started.
        if (ValueUtils.isNotBlank(s)) {
            UserPrefs.getInstance().apply {
                setGcmId(s)
                setGcmSent(false)
                applyChanges()
            }
            NetworkApi.registerAndStoreGcmId(applicationContext)
        }
    }
}
