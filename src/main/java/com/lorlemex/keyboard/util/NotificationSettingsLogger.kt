package com.lorlemex.keyboard.util

import com.lorlemex.keyboard.singletons.BobbleEvent
import org.json.JSONObject

/**
 * Logs what the user chose on the notification permission popup.
 */
object NotificationSettingsLogger {
    @JvmStatic
    fun logPermissionPopupAction(fromPermissionScreen: Boolean, action: String) {
        try {
            val params = JSONObject()
            params.put("source", if (fromPermissionScreen) "permission_screen" else "app_open")
            params.put("action", action)
            BobbleEvent.getInstance().logEvent("setting", "notification_permission_popup_action", "", "notification_permission", 1, params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
