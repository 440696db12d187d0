/*
 * Finds a case-insensitive regex for each app package and input field type, built from stored MIME
 * options. The initializer, launched on the application scope, rebuilds the shared packageMap
 * whenever the stored options emit. getFieldTypeSynchronous instead loads the options once on the
 * IO dispatcher if the map is still empty. Both lookups fall back to the "default" package entry.
 */
package com.quadarix.bobblesdk.core.field_type_detection

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object InputFieldDetector {

    /**
     * Map["com.example.app"]["email"] = Regex(...)
     */
    internal var packageMap: Map<String, Map<String, Regex>> = emptyMap()

    init {
        BobbleCoreSDK.applicationScope.launch {
            val mimeOptionsData = InputFieldDetectionDataStore.MIMEOptionsData
            mimeOptionsData.getFlow().collect { data ->
                if (data == null) return@collect

                // Each non-null emission replaces the whole map, so packages missing from new data
                // disappear.
                packageMap = data.mapValues { packageEntry ->
                    val regexMap = mutableMapOf<String, Regex>()
                    for ((key, value) in packageEntry.value) {
                        // A pattern that fails to compile drops only its own key, logged when
                        // LogKeeper is enabled. The rest of the package is kept.
                        runCatching { regexMap[key] = Regex(value, RegexOption.IGNORE_CASE) }
                            .exceptionOrNull()?.let {
                                if (LogKeeper.enabled) {
                                    LogKeeper.addLog(
                                        LogKeeper.Log("input_field_detector", "corrupt regex received", it)
                                    )
                                }
                            }
                    }
                    regexMap
                }
            }
        }
    }

    fun getFieldTypeRegex(packageName: String, fieldType: String): Regex? {
        return packageMap[packageName]?.let {
            // Uses "default" both when the package is absent and when it lacks this field type.
            // Returns null if neither has it.
            it[fieldType] ?: packageMap["default"]?.get(fieldType)
        } ?: packageMap["default"]?.get(fieldType)
    }

    suspend fun getFieldTypeSynchronous(packageName: String, fieldType: String): Regex? {
        val detectionMeta = withContext(Dispatchers.IO) {
            if (packageMap.isEmpty()) {
                // Patterns are compiled here without catching errors per key. Null stored data
                // makes the whole call return null and leaves the map empty.
                packageMap = InputFieldDetectionDataStore.MIMEOptionsData.getOnce()?.mapValues { pck ->
                    pck.value.mapValues {
                        Regex(it.value, RegexOption.IGNORE_CASE)
                    }
                } ?: return@withContext null
            }

            packageMap[packageName]?.let {
                it[fieldType] ?: packageMap["default"]?.get(fieldType)
            } ?: packageMap["default"]?.get(fieldType)
        }
        return detectionMeta
    }

    /**
     * Touches the object so that its initializer starts observing the stored options.
     */
    fun init() {}
}
