/*
 * Copies known keys from a settings JSON object into HeadCreationPrefs and HeadCreationDataStore.
 * applySettings is the entry point: it passes the nested createBobbleHeadSettings object to
 * applyBobbleHeadSettings and the server head type to applyDefaultHeadType, and handles the other
 * keys itself. Each key has its own try/catch, so a missing or wrongly typed value is logged and
 * skipped while the other keys are still applied. HeadCreationPrefs.apply() is called once, after
 * all the setters have run.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.headcreation.AgeGroup
import com.quadarix.bobblesdk.headcreation.HeadCreationDataStore
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import org.json.JSONObject

/**
 * Applies head creation settings from a config JSON into
 * [HeadCreationPrefs] and [HeadCreationDataStore].
 */
object HeadCreationSettingsLoader {

    /**
     * A key absent from settings leaves its stored value unchanged. Because every failure is
     * caught locally, the call always reaches HeadCreationPrefs.apply() at the end.
     */
    suspend fun applySettings(settings: JSONObject) {
        val prefs = HeadCreationPrefs.INSTANCE

        // A value that is not an object makes getJSONObject throw here, so none of the nested
        // settings are applied.
        if (settings.has("createBobbleHeadSettings")) {
            try {
                applyBobbleHeadSettings(settings.getJSONObject("createBobbleHeadSettings"))
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("enableHeadCreation")) {
            try {
                prefs.isKillSwitch = settings.getBoolean("enableHeadCreation")
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("defaultServerHeadType")) {
            try {
                // getInt accepts a number or a numeric string, so "3" becomes 3. A non-numeric
                // value throws, which is logged, and the head type stays as it was.
                applyDefaultHeadType(settings.getInt("defaultServerHeadType"))
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("defaultMascotsAPIInterval")) {
            try {
                prefs.setMascotHeadApiInterval(settings.getLong("defaultMascotsAPIInterval"))
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("bobblificationDebugSettings")) {
            try {
                val debugSettings = settings.getJSONObject("bobblificationDebugSettings")
                // The nested key is checked separately, so a debug object without it changes
                // nothing.
                if (debugSettings.has("enabledV4HeadLogging")) {
                    prefs.setEnableHeadCreation(
                        debugSettings.getBoolean("enabledV4HeadLogging")
                    )
                }
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("headCreationSettings")) {
            // A headCreationSettings value that is not an object becomes null here. This skips
            // both nested keys without leaving applySettings.
            val headCreationSettings = try {
                settings.getJSONObject("headCreationSettings")
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
                null
            }

            if (headCreationSettings != null) {
                if (headCreationSettings.has("maxWaitTime")) {
                    try {
                        HeadCreationDataStore.maxWaitTime.put(
                            headCreationSettings.getInt("maxWaitTime")
                        )
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }

                if (headCreationSettings.has("ageGroups")) {
                    try {
                        // The age groups are read as a JSON string and decoded into a List of
                        // AgeGroup by the shared Moshi instance from BobbleCoreSDK.
                        val ageMetaDataString = headCreationSettings.getString("ageGroups")
                        val type = Types.newParameterizedType(List::class.java, AgeGroup::class.java)
                        val adapter = BobbleCoreSDK.moshi.adapter<List<AgeGroup>>(type)
                        val ageGroups = adapter.fromJson(ageMetaDataString)
                        // fromJson can return null, for example for the text null, and in that
                        // case nothing is stored or preloaded.
                        if (ageGroups != null) {
                            // The list is stored before any preloading. If a preload throws, the
                            // age groups are kept and only the remaining icons are skipped.
                            HeadCreationDataStore.ageGroups.put(ageGroups)

                            // Each gender that has an icon URL gets both its light and dark image
                            // preloaded. For example, two groups that each have male and female
                            // icons lead to eight preloadImage calls.
                            for (ageGroup in ageGroups) {
                                ageGroup.iconURL?.male?.let {
                                    BobbleCoreSDK.applicationContext.preloadImage(it.light)
                                    BobbleCoreSDK.applicationContext.preloadImage(it.dark)
                                }
                                ageGroup.iconURL?.female?.let {
                                    BobbleCoreSDK.applicationContext.preloadImage(it.light)
                                    BobbleCoreSDK.applicationContext.preloadImage(it.dark)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        BLog.printStackTrace(ex)
                    }
                }
            }
        }

        // Runs after every setter above, including those inside applyBobbleHeadSettings and
        // applyDefaultHeadType.
        HeadCreationPrefs.apply()
    }

    /**
     * Each of the four keys is optional and guarded on its own, so one bad value, such as a
     * non-numeric height percentage, does not block the other keys.
     */
    private fun applyBobbleHeadSettings(settings: JSONObject) {
        if (settings.has("loadingScreenTimeout")) {
            try {
                HeadCreationPrefs.setLoadingScreenTimeout(
                    settings.getLong("loadingScreenTimeout")
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("screenHeightPercentageApp")) {
            try {
                HeadCreationPrefs.INSTANCE.setHeadCreationViewHeightApp(
                    settings.getInt("screenHeightPercentageApp")
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("screenHeightPercentageKB")) {
            try {
                HeadCreationPrefs.INSTANCE.setHeadCreationViewHeightKeyboard(
                    settings.getInt("screenHeightPercentageKB")
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (settings.has("faceDetectionTool")) {
            try {
                HeadCreationPrefs.INSTANCE.setFaceDetectionTool(
                    settings.getString("faceDetectionTool")
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }
    }

    private fun applyDefaultHeadType(defaultServerHeadType: Int) {
        val prefs = HeadCreationPrefs.INSTANCE
        // Work is queued only when the server value differs from the stored one. With 2 stored and
        // 2 received, nothing is saved and no variant work is enqueued, so reloading the same
        // config does not queue the work again.
        if (prefs.defaultHeadType != defaultServerHeadType) {
            prefs.defaultHeadType = defaultServerHeadType
            HeadCharacterUtils.instance.enqueueVariantWork(defaultServerHeadType)
        }
    }
}
