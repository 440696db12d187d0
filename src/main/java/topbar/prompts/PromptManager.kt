/*
 * Keeps an in-memory map of top-bar prompts keyed by id, filled from a Room table by
 * loadPromptsFromDb and replaced whenever a server response reaches updatePrompts. An update drops
 * prompts whose deeplinks don't resolve and syncs per-prompt rules and nudge-icon settings into
 * FeaturePromptPref. It then prunes ids missing from the response and rewrites the table on the IO
 * dispatcher. That background write also fills each prompt's packageList from the response's
 * package sets, and findPromptByKeyword relies on packageList to match typed text. The map is
 * concurrent, but the shown-id list, the indices and the search strings are plain fields.
 */
package topbar.prompts

import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.keyboardPrompts.models.ContextualNudgeIconSettings
import com.lorlemex.keyboard.keyboardPrompts.models.LocalPromptRules
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt
import com.lorlemex.keyboard.keyboardPrompts.models.TopBarPromptResponse
import com.lorlemex.keyboard.preferences.FeaturePromptPref
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import deeplink.DeepLinkHandler2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object PromptManager {
    // Handler for coroutine exceptions
    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Only prints the stack trace, so a failing database job launched with exceptionHandler
         * ends quietly instead of propagating.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Holds the same Prompt instances that savePromptsWithPackages later mutates and writes to the
     * database, so that job's packageList changes show up here too.
     */
    private var prompts = ConcurrentHashMap<Int, Prompt>()
    /**
     * Both indices are only ever reset to -1 here, which happens whenever the prompt list is
     * replaced or emptied.
     */
    private var promptIndex = -1
    private var lastPromptIndex = -1
    /**
     * Entries are only removed in this code: updatePrompts drops keys that no longer appear as a
     * search string in any action's metadata.
     */
    private val searchStrings = HashMap<String, MutableList<String>>()
    private var searchQuery: String = ""
    /**
     * Ids here are skipped by findPromptByKeyword until clearShownPrompts empties the list;
     * duplicates are allowed.
     */
    private val shownPromptIds = ArrayList<Int>()
    private var currentLanguage: String = ""

    private val exceptionHandler: CoroutineExceptionHandler =
        LoggingExceptionHandler(CoroutineExceptionHandler)

    @JvmStatic
    fun getPromptMap(): ConcurrentHashMap<Int, Prompt> = prompts

    @JvmStatic
    fun clearShownPrompts() {
        shownPromptIds.clear()
    }

    @JvmStatic
    fun loadPromptsFromDb() {
        try {
            // Merges rows into the map without clearing it first, so in-memory entries whose ids
            // are absent from the table remain. The outer catch only sees failures to launch;
            // errors inside the job go to exceptionHandler.
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {
                val promptList =
                    AppDatabase.getInstance().contextualPromptDao().getItems()
                promptList.forEach { prompt ->
                    getPromptMap()[prompt.id] = prompt
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updatePrompts(apiResponse: TopBarPromptResponse?) {
        try {
            // Handle empty response cases
            if (apiResponse == null || apiResponse.prompts.size == 0) {
                FeaturePromptPref.getInstance().setPromptListEmpty(true)
                FeaturePromptPref.getInstance().apply()
                resetIndices()
                prompts.clear()
                clearContextualPrompts()
                return
            }

            // Runs before any filtering, so nudge settings are saved even if every prompt is later
            // rejected for bad deeplinks.
            saveNudgeSettings(apiResponse.contextualNudgeIconSettings)
            FeaturePromptPref.getInstance().setPromptListEmpty(false)

            val promptList = apiResponse.prompts
            val packageSets = apiResponse.packageSets
            val seenPrompts = ArrayList<Int>()
            val seenSearchStrings = ArrayList<String>()
            // May be null on first use; it is created lazily inside the loop, only once a prompt
            // passes the deeplink check.
            var promptRules = FeaturePromptPref.getInstance().promptRules

            promptList.forEach { prompt ->
                // Filter out prompts with invalid deeplinks
                if (!hasValidDeeplinks(prompt)) return@forEach

                prompts[prompt.id] = prompt
                if (promptRules == null) {
                    promptRules = HashMap()
                }

                // Initialize rules if needed
                if (promptRules?.get(prompt.id) == null) {
                    // Rules already stored for a known id are kept, so only new ids get a fresh
                    // LocalPromptRules.
                    promptRules?.set(prompt.id, LocalPromptRules())
                }

                // Track search strings and prefetch deeplinks
                prompt.actions?.forEach { action ->
                    action.metadata?.let { metadata ->
                        metadata.searchString?.let { seenSearchStrings.add(it) }
                    }
                    action.deeplink?.let { deeplink ->
                        if (deeplink.isNotEmpty()) {
                            // Each non-empty deeplink gets its own prefetch without
                            // exceptionHandler, and repeats across actions are not de-duplicated.
                            BobbleCoreSDK.applicationScope.launch {
                                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.preDownload(deeplink)
                            }
                        }
                    }
                }

                seenPrompts.add(prompt.id)
            }

            // Clean up prompts that are no longer in the list
            val currentPromptIds = ArrayList(prompts.keys)
            for (id in currentPromptIds) {
                if (!seenPrompts.contains(id)) {
                    prompts.remove(id)
                    promptRules.remove(id)
                }
            }

            // Clean up search strings that are no longer in the list
            val currentSearchStrings = ArrayList(searchStrings.keys)
            for (searchString in currentSearchStrings) {
                if (!seenSearchStrings.contains(searchString)) {
                    searchStrings.remove(searchString)
                }
            }

            // Save updated prompt rules and apply
            FeaturePromptPref.getInstance().setPromptRules(promptRules)
            FeaturePromptPref.getInstance().apply()

            resetIndices()
            // Filters by seenPrompts so only prompts that passed the deeplink check are written to
            // the table.
            savePromptsWithPackages(promptList.filterTo(ArrayList()) { seenPrompts.contains(it.id) }, packageSets)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false at the first action whose non-empty deeplink DeepLinkHandler2 can't map to an
     * id. Actions with null or empty deeplinks, and prompts without actions, pass.
     */
    private fun hasValidDeeplinks(prompt: Prompt): Boolean {
        prompt.actions?.forEach { action ->
            if (action.deeplink.isNullOrEmpty().not()) {
                val deepLinkValid = DeepLinkHandler2.getDeepLinkId(action.deeplink) != null
                if (!deepLinkValid) return false
            }
        }
        return true
    }

    private fun savePromptsWithPackages(
        promptList: ArrayList<Prompt>,
        packageSets: Map<String, List<TopBarPromptResponse.PackageFieldMapping>>?
    ) {
        try {
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {
                try {
                    // Delete and insert run in one coroutine, so the table is cleared before the
                    // new rows go in.
                    AppDatabase.getInstance().contextualPromptDao().deleteItems()
                    promptList.forEach { prompt ->
                        prompt.settings?.packageSets?.forEach { packageSet ->
                            packageSets?.get(packageSet)?.let { packages ->
                                if (prompt.packageList == null) {
                                    // If two package sets list the same package, the later one
                                    // overwrites its field list. Example: set a maps pkgX to
                                    // [email] and set b maps pkgX to [name], leaving pkgX →
                                    // [name].
                                    prompt.packageList = HashMap()
                                }
                                packages.forEach { packageData ->
                                    prompt.packageList?.put(
                                        packageData.packageName,
                                        packageData.fields ?: mutableListOf()
                                    )
                                }
                            }
                        }
                    }
                    AppDatabase.getInstance().contextualPromptDao().insertItems(promptList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetIndices() {
        lastPromptIndex = -1
        promptIndex = -1
    }

    private fun isNudgeSettingsEmpty(): Boolean {
        // True only when all five stored values are at their defaults, letting saveNudgeSettings
        // skip a needless rewrite.
        return FeaturePromptPref.getInstance().contextualNudgeRepeatSessionCount == 0 &&
            FeaturePromptPref.getInstance().contextualNudgeMaxCount == 0 &&
            FeaturePromptPref.getInstance().contextualNudgeDailyMaxCount == 0 &&
            FeaturePromptPref.getInstance().contextualNudgeStartTime == null &&
            FeaturePromptPref.getInstance().contextualNudgeEndTime == null
    }

    private fun saveNudgeSettings(settings: ContextualNudgeIconSettings?) {
        val pref = FeaturePromptPref.getInstance()
        settings?.let {
            pref.contextualNudgeRepeatSessionCount = it.repeatSessionCount
            pref.contextualNudgeMaxCount = it.maxCount
            pref.contextualNudgeDailyMaxCount = it.dailyMaxCount
            pref.contextualNudgeStartTime = it.startTime
            pref.contextualNudgeEndTime = it.endTime

            // Store icon URLs for both themes
            it.icon?.let { icon ->
                pref.contextualNudgeDarkThemeIconImageUrl = icon.static?.darkTheme
                pref.contextualNudgeLightThemeIconImageUrl = icon.static?.lightTheme
            }
            pref.apply()
        } ?: run {
            // Clear values if null and not already empty
            if (!isNudgeSettingsEmpty()) {
                pref.contextualNudgeRepeatSessionCount = 0
                pref.contextualNudgeMaxCount = 0
                pref.contextualNudgeDailyMaxCount = 0
                pref.contextualNudgeStartTime = null
                pref.contextualNudgeEndTime = null
                pref.apply()
            }
        }
    }

    private fun clearContextualPrompts() {
        try {
            // Runs on the IO dispatcher; the memory map is cleared separately by the caller.
            BobbleCoreSDK.applicationScope.launch(Dispatchers.IO + exceptionHandler) {
                val contextualPromptDao = AppDatabase.getInstance().contextualPromptDao()
                contextualPromptDao.deleteItems()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scans prompts in map iteration order and returns the first match, or null. A prompt must
     * list packageName, and if its field list for that package is non-null it must contain
     * fieldType. Only prompts of type "prompt" that are not yet shown qualify.
     */
    @JvmStatic
    fun findPromptByKeyword(
        text: String,
        languageCode: String,
        packageName: String,
        fieldType: String
    ): Prompt? {
        try {
            prompts.forEach { (_, prompt) ->
                val promptPackageList = prompt.packageList
                if (promptPackageList == null || !promptPackageList.containsKey(packageName)) return@forEach
                val appField = promptPackageList.get(packageName)
                if (appField != null && !appField.contains(fieldType)) return@forEach

                prompt.takeIf { it.type == "prompt" }?.apply {
                    settings?.keywords?.let { keywordsMap ->
                        var keywordList: List<String>? =
                            if (keywordsMap.containsKey("en")) keywordsMap["en"] else null
                        keywordList =
                            if (keywordsMap.containsKey(languageCode)) keywordsMap[languageCode] else keywordList
                        keywordList?.forEach { keyword ->
                            if (text.lowercase(Locale.ROOT).contains(keyword.lowercase(Locale.ROOT)) &&
                                !shownPromptIds.contains(prompt.id)
                            ) {
                                // Check word boundary conditions
                                if ((text.length - keyword.length - 1) >= 0 &&
                                    text.lowercase(Locale.ROOT).endsWith(keyword.lowercase(Locale.ROOT)) &&
                                    text[text.length - keyword.length - 1] == ' '
                                ) {
                                    // Writes the matched keyword onto the shared Prompt instance,
                                    // so every holder of the map sees it.
                                    prompts[prompt.id]?.searchString = keyword
                                    return prompts[prompt.id]
                                } else if (text.lowercase(Locale.ROOT)
                                        .equals(keyword.lowercase(Locale.ROOT))
                                ) {
                                    prompts[prompt.id]?.searchString = keyword
                                    return prompts[prompt.id]
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun addShownPrompt(promptId: Int) {
        // Not de-duplicated, and ids leave the list only via clearShownPrompts.
        shownPromptIds.add(promptId)
    }

    fun getPrompts(): ConcurrentHashMap<Int, Prompt> = prompts

    fun getCurrentLanguage(): String = currentLanguage

    fun getSuggestionDrawerType(): String = "suggestionDrawer"

    fun getAutoOpenSuggestionDrawerType(): String = "autoOpenSuggestionDrawer"

    fun getSuggestionDrawerPrompts(): ArrayList<Prompt> {
        // Builds a new list on each call with only "suggestionDrawer" prompts; the auto-open type
        // is not included.
        return prompts.values.filterTo(ArrayList()) { it.type == getSuggestionDrawerType() }
    }

    fun getSearchQuery(): String = searchQuery

    fun getDrawerPrompts(): List<Prompt> {
        return getSuggestionDrawerPrompts()
    }

    fun setCurrentLanguage(language: String) {
        currentLanguage = language
    }

    fun setSearchQuery(query: String) {
        searchQuery = query
    }

    @JvmStatic
    fun isPromptListEmpty(): Boolean {
        // The map is never null here, so this reduces to an emptiness check.
        return prompts.isNullOrEmpty()
    }
}
