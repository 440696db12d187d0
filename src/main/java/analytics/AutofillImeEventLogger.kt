package analytics

import app.autofill.AutofillImeManager
import org.json.JSONObject

/** Events of the inline autofill strip, handed to the app's event log through AutofillImeManager. */
object AutofillImeEventLogger {
    @JvmStatic
    fun logClickEvent(params: JSONObject, eventName: String) {
        AutofillImeManager.logEvent("click", eventName, params)
    }

    @JvmStatic
    fun logViewEvent(params: JSONObject, eventName: String) {
        AutofillImeManager.logEvent("view", eventName, params)
    }
}
