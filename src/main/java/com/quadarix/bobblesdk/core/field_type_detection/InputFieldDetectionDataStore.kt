package com.quadarix.bobblesdk.core.field_type_detection

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Stores the input field patterns from the user config: package name to field type to regex,
 * with a "default" package for all others.
 */
@SuppressLint("StaticFieldLeak")
object InputFieldDetectionDataStore : BobbleDataStore("input-field-detection") {
    private const val CONFIG_KEY = "inputFieldDetectionMimeOptions"

    val MIMEOptionsData by complexData<Map<String, Map<String, String>>?>(
        "mime_options",
        null as Map<String, Map<String, String>>?
    )

    /**
     * A config without the key leaves the stored patterns as they are.
     */
    fun handleInputFieldDetectionConfig(response: JSONObject) {
        val options = response.optJSONObject(CONFIG_KEY) ?: return
        BobbleCoreSDK.applicationScope.launch {
            MIMEOptionsData.put(options.toString())
        }
    }
}
