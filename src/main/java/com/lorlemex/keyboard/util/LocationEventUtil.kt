/*
 * Builds JSON payloads for location-sharing and location-permission analytics and hands each to
 * BobbleEvent's logEvent with fixed category, event and screen strings. Every payload carries the
 * keyboard's unique session id, read from BobbleKeyboard at call time. Most methods catch any
 * Exception, so a failed event does not interrupt the caller; the location-shared path catches
 * only JSON and argument errors. The companion's toastShown flag is the only shared state: no
 * method here writes it, and logSettingsOpened reads it when it sends its event.
 */
package com.lorlemex.keyboard.util

import android.location.Address
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.BobbleEvent
import org.json.JSONException
import org.json.JSONObject

class LocationEventUtil {
    /**
     * All loggers live in the companion, so callers use them without an instance.
     */
    companion object {

        /**
         * Sends a background event named by the caller's eventType, with only the session id as
         * data.
         */
        fun logBackgroundEvent(eventType: String) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                }
                BobbleEvent.getInstance().logEvent(
                    "background",
                    eventType,
                    "",
                    "kb_home",
                    1,
                    eventData.toString()
                )

            } catch (e: Exception) {
                Logger.logError("ShareLocationEventUtil", "Failed to log location event", e)
            }
        }

        /**
         * Shared builder for location events. Only the first geocoded address is read. A null or
         * empty list, or a null field on that address, is sent as an empty string, so the city,
         * state and country keys are always present.
         */
        private fun logLocation(
            latitude: Double,
            longitude: Double,
            addresses: List<Address>?,
            status: String,
            event: String
        ) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    // org.json's put(String, double) throws JSONException for NaN or infinite
                    // values, so a NaN latitude lands in the first catch below and no event is
                    // sent.
                    put("latitude", latitude)
                    put("longitude", longitude)
                    put("city", addresses?.firstOrNull()?.locality ?: "")
                    put("state", addresses?.firstOrNull()?.adminArea ?: "")
                    put("country", addresses?.firstOrNull()?.countryName ?: "")
                    put("status", status)

                }

                // Only the two exception types below are caught here; anything else thrown while
                // building or logging reaches whoever called logLocationShared.
                BobbleEvent.getInstance().logEvent(
                    "background",
                    event,
                    "",
                    "kb_home",
                    1,
                    eventData.toString()
                )

            } catch (e: JSONException) {
                Logger.logError("ShareLocationEventUtil", "Failed to log location event", e)
            } catch (e: IllegalArgumentException) {
                Logger.logError("ShareLocationEventUtil", "Invalid location coordinates", e)
            }
        }

        fun logLocationShared(
            latitude: Double,
            longitude: Double,
            addresses: List<Address>?,
            status: String
        ) {
            // Fixes the event name to location_shared and passes status through unchanged.
            logLocation(latitude, longitude, addresses, status, "location_shared")
        }

        fun logLocationIconClicked() {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    // The counter is read from AppPrefs as it stands at click time; this method
                    // does not change it.
                    put("session_counter", AppPrefs.getInstance().locationClickedCounter)
                }

                BobbleEvent.getInstance().logEvent(
                    "setting", "clicked_location_icon_on_kb_setting", "", "kb_home", 1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logPermissionPopupViewed() {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    put("popup_type", "permission")
                    put("popup", "location")
                    put("popup_source", "system")
                    put("language_code", AppHelper.getCurrentPreferenceValue())
                }

                // This uses the same event name as logEnableKbPopupViewed. Only the screen
                // argument, system_setting here and enable_kb_popup there, tells the two popups
                // apart.
                BobbleEvent.getInstance().logEvent(
                    "acquisition",
                    "app_location_pop_up_viewed",
                    "",
                    "system_setting",
                    1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logPermissionPopupClicked(permissionType: String, permissionAction: String, permissionFrequencyCount: Int = 0) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    put("popup_type", "permission")
                    put("popup", "location")
                    put("popup_source", "system")
                    // The action is nested under a metadata object instead of a top-level status
                    // key, so readers of this event must look one level down.
                    put("metadata", JSONObject().apply {
                        put("status", permissionAction)
                    })
                    put("language_code", AppHelper.getCurrentPreferenceValue())
                }

                // The event name, label and screen are fixed, so the payload's status is all that
                // varies between calls.
                BobbleEvent.getInstance().logEvent(
                    "acquisition", "app_location_pop_up_clicked", "share_location_clicked", "enable_kb_popup", 1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logEnableKbPopupViewed() {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    put("popup_type", "permission")
                    put("popup", "location")
                    put("popup_source", "system")
                    put("language_code", AppHelper.getCurrentPreferenceValue())
                }

                BobbleEvent.getInstance().logEvent(
                    "acquisition",
                    "app_location_pop_up_viewed",
                    "",
                    "enable_kb_popup",
                    1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logLocationRequestFailed(failureReason: String) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    put("reason", failureReason)

                }

                // Logged as a background event named share_location_clicked, with
                // location_request_failed as the label, and the caller's reason text goes in the
                // payload.
                BobbleEvent.getInstance().logEvent(
                    "background",
                    "share_location_clicked",
                    "location_request_failed",
                    "kb_home",
                    1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Whether the last CommonUtils.showToastIfAllowed call actually showed its toast; sent
         * with the app-settings event below.
         */
        @Volatile
        var toastShown: Boolean = false

        /** The app's system settings page was opened (location permission denied for good). */
        fun logSettingsOpened() = logSystemAppInfoViewed(toastShown)

        fun logSystemAppInfoViewed(toastMsgViewed: Boolean) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    // The flag goes out as 1 or 0, not as a JSON boolean; logSettingsOpened passes
                    // toastShown here.
                    put("toast_msg_viewed", if (toastMsgViewed) 1 else 0)
                }
                BobbleEvent.getInstance().logEvent(
                    "system_setting",
                    "system_app_info_viewed",
                    "",
                    "system_setting",
                    1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logNoInternetToastViewed(toastMsgViewed: Boolean) {
            try {
                val eventData = JSONObject().apply {
                    put("session_id", BobbleKeyboard.sUniqueSessionId)
                    put("toast_msg_viewed", if (toastMsgViewed) 1 else 0)
                }
                // Uses the same 1/0 encoding as logSystemAppInfoViewed, but under the acquisition
                // category on kb_home.
                BobbleEvent.getInstance().logEvent(
                    "acquisition",
                    "location_no_internet_toast_msg_viewed",
                    "",
                    "kb_home",
                    1,
                    eventData.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
