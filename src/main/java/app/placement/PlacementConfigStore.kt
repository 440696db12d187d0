/*
 * Keeps the placement configuration, a map from placement key to PlacementItem, in a data store,
 * and reads a bundled raw resource as its default value. loadConfig parses an AdsConfig JSON,
 * stores its enable flag, downloads the placements file its URL points to into the app's files
 * directory, parses that file and passes the map to saveConfig. saveConfig writes through the same
 * ComplexData that getComplexData exposes. A failure at any step is logged or printed and leaves
 * the stored map unchanged.
 */
package app.placement

import app.prefs.SmartSuggestionPrefs
import app.resources.RawResources
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import com.quadarix.smart_suggestions.initializations.AdsConfig
import com.quadarix.smart_suggestions.initializations.PlacementItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object PlacementConfigStore : BobbleDataStore("placement_config") {
    /**
     * Built lazily on first access; the parameterized type tells Moshi that stored values are
     * Map<String, PlacementItem>.
     */
    private val placementConfigData: ComplexData<Map<String, PlacementItem>?> by lazy {
        val type =
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                PlacementItem::class.java,
            )
        // The default is read from the bundled raw resource on the IO dispatcher, so the read
        // never runs on the caller's thread.
        ComplexData(
            dataStore = context.dataStore,
            key = "placement_config_item",
            defaultValue = {
                withContext(Dispatchers.IO) {
                    try {
                        ResourceUtils
                            .getResourceString(
                                BobbleCoreSDK.applicationContext,
                                RawResources.defaultPlacementConfig,
                            )
                            ?.let { json ->
                                val type =
                                    Types.newParameterizedType(
                                        Map::class.java,
                                        String::class.java,
                                        PlacementItem::class.java,
                                    )
                                // A malformed bundled config is treated as missing
                                try {
                                    BobbleCoreSDK
                                        .moshi
                                        .adapter<Map<String, PlacementItem>>(type)
                                        .fromJson(json)
                                } catch (e: Exception) {
                                    null
                                }
                            }.also {
                                // The parsed default is logged even when it is null, so a missing
                                // or malformed bundled file shows up in the log.
                                if (LogKeeper.enabled) {
                                    LogKeeper.addLog(
                                        LogKeeper.Log("placement_config", "default placement config $it", null),
                                    )
                                }
                            }
                    } catch (e: Exception) {
                        // Covers failures while reading the resource itself; the default then
                        // becomes null.
                        e.printStackTrace()
                        null
                    }
                }
            },
            type = type,
            moshi = BobbleCoreSDK.moshi,
        )
    }

    fun getComplexData(): ComplexData<Map<String, PlacementItem>?> = placementConfigData

    /**
     * Deletions run on the IO dispatcher. Because the try wraps the whole loop, an exception stops
     * the remaining deletions and is printed, not rethrown.
     */
    private suspend fun cleanDirectory(files: Array<File>) {
        withContext(Dispatchers.IO) {
            try {
                files.forEach {
                    if (it.exists())
                        it.delete()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Returns null early when the AdsConfig JSON does not parse or has no placements URL;
     * otherwise the block's value is Unit.
     */
    suspend fun loadConfig(data: String?) =
        withContext(Dispatchers.Default) {
            try {
                val config =
                    try {
                        BobbleCoreSDK.moshi
                            .adapter(AdsConfig::class.java)
                            .fromJson(data)
                    } catch (e: Exception) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                        }
                        null
                    }
                // The enable flag is stored before the URL check, so it is saved even when no
                // placements file follows.
                config?.let {
                    SmartSuggestionPrefs.enableCalsaRen.put(it.enable)
                } ?: return@withContext null
                val configURL = config.placementsConfigurationFileURL ?: return@withContext null

                val path =
                    FileUtil.createDirAndGetPath(
                        BobbleCoreSDK.applicationContext.filesDir.absolutePath + File.separator + "direct_ads" + File.separator + "placementsConfig",
                    )
                // This listing is taken before the download so it can be compared with the listing
                // taken afterwards.
                val dirFiles = File(path).listFiles()

                // checkCache = false makes the file download again even if a copy is already
                // cached; only the path of the downloaded file is used.
                val (configPath, _) =
                    ResourceDownloader.downloadResourcesSuspend(configURL, path!!, checkCache = false)
                val newDirFiles = File(path).listFiles()

                // A freshly downloaded file was added, so the previous ones are removed
                if (newDirFiles != null && dirFiles != null && newDirFiles.size == dirFiles.size + 1) {
                    // Example: 2 files before and 3 after deletes the 2 older ones. If the
                    // download reuses an existing name, the counts match and nothing is deleted.
                    // This child coroutine finishes before withContext returns.
                    launch {
                        cleanDirectory(dirFiles)
                    }
                }
                val inputString = FileUtil.readFile(configPath)
                // If there is no file content or the JSON does not parse, the map is null and
                // saveConfig stores nothing.
                val placementConfigMap =
                    inputString?.let {
                        try {
                            BobbleCoreSDK.moshi
                                .adapter(Map::class.java)
                                .fromJson(it) as Map<String, PlacementItem>?
                        } catch (e: Exception) {
                            if (LogKeeper.enabled) {
                                LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                            }
                            return@let null
                        }
                    }
                saveConfig(placementConfigMap)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    /**
     * Serializes the map to JSON and puts it in the data store. Null input writes nothing, so the
     * previous value stays, and write errors are only printed.
     */
    suspend fun saveConfig(data: Map<String, PlacementItem>?) {
        if (data != null) {
            try {
                getComplexData().put(
                    BobbleCoreSDK.moshi
                        .adapter(Map::class.java)
                        .toJson(data),
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
