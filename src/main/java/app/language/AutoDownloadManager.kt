/*
 * Reacts to an auto-download language sent to the app by installing, replacing or rolling back one
 * "macronian" layout for that language, and keeps LanguagePrefs, the layout database, the active
 * layout list and layout files in step. handleAutoDownload runs on the application scope's IO
 * dispatcher. It gathers the received id, the stored id and whether other layouts are active, then
 * picks one of eight branches. Installs go through applyAutoDownloadLanguage and
 * downloadLanguagesAndUpdateStatus, and removals go through getAutoDownloadLayoutInfo and
 * deleteLayouts. The prefs' auto-download language, auto-download layout set and deleted layout
 * set are shared by all these functions, and removeDeletedAutoDownloadLayouts fills the deleted
 * set that blocks reinstalling a removed layout.
 */
@file:JvmName("AutoDownloadManager")

package app.language

import analytics2.AutoDownloadAnalytics
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.event.RollbackReason
import com.lorlemex.keyboard.languages.AutoDownloadLanguage
import com.lorlemex.keyboard.languages.LanguageDownloader
import com.lorlemex.keyboard.preferences.LanguagePrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import app.language3.LanguageRepository

/**
 * Deletes the macronian layout of the language stored in prefs and reports what was removed. A
 * missing stored id or a missing layout gives a failure whose message rollbackAutoDownloadLanguage
 * logs, and nothing is deleted in that case.
 */
private suspend fun getAutoDownloadLayoutInfo(): Result<DeleteInfo> {
    val languagePrefs = LanguagePrefs.getInstance()
    val autoDownloadLanguageId = languagePrefs.autoDownloadLanguage
        ?: return Result.failure(Exception("no_language_auto_downloaded"))

    val layouts = getMacaronicLayout(autoDownloadLanguageId)

    if (layouts == null) {
        return Result.failure(Exception("macaronic_layout_not_present"))
    }

    deleteLayouts(listOf(layouts))
    return Result.success(DeleteInfo(true, autoDownloadLanguageId, layouts.id))
}

/**
 * The database delete is awaited first, so the layouts leave the active list, go through the
 * merged-dictionary check and lose their files only after the rows are gone. If the await throws,
 * none of the later steps run.
 */
private suspend fun deleteLayouts(layouts: List<LayoutsModel>) {
    val ids = layouts.map { it.id }
    val repo = LanguageRepository.getInstance()
    val job = repo.deleteLayouts(ids)
    job.await()
    val activeLanguages = ActiveLanguages.getInstance()
    activeLanguages.removeLayouts(layouts)
    LanguageDownloader.getInstance().checkAndDownloadMergedDictOnDelete(layouts)
    LayoutFiles.deleteLayoutFiles(layouts)
}

private suspend fun applyAutoDownloadLanguage(
    autoDownloadLanguage: AutoDownloadLanguage,
    macaronicLayout: LayoutsModel?,
    autoDownloadLanguageId: Long?,
    autoDownloadLanguageCode: String,
    autoDownloadLayoutId: Long?,
) {
    if (autoDownloadLanguage.languageId == null) {
        AutoDownloadAnalytics.logFailure(
            autoDownloadLanguageId,
            autoDownloadLanguageCode,
            autoDownloadLayoutId,
            reason = "auto_download_received_null",
        )
        return
    }
    // When a different language was stored before, its macronian layout is deleted first. The
    // stored id is still the old one here because prefs are updated only at the end. The result is
    // discarded, so a failed lookup does not stop the new install.
    if (LanguagePrefs.getInstance().autoDownloadLanguage != autoDownloadLanguage.languageId) {
        getAutoDownloadLayoutInfo()
    }
    if (macaronicLayout == null || LanguagePrefs.getInstance().deletedAutoDownloadLayouts?.contains(macaronicLayout.id.toString()) == true) {
        // Layout ids are kept in prefs as strings, so the check compares id.toString(). The reason
        // is deleted_auto_download_language when the layout exists but was deleted, and
        // macaronic_layout_not_present when it is missing.
        AutoDownloadAnalytics.logFailure(
            autoDownloadLanguageId,
            autoDownloadLanguageCode,
            autoDownloadLayoutId,
            reason = macaronicLayout?.let { "deleted_auto_download_language" } ?: "macaronic_layout_not_present",
        )
        return
    }

    AutoDownloadAnalytics.logStart(
        autoDownloadLanguageId,
        autoDownloadLanguageCode,
        autoDownloadLayoutId,
    )
    downloadLanguagesAndUpdateStatus(listOf(macaronicLayout))
    // Prefs are written only after the download and status update return, so an exception there
    // leaves the previous auto-download state in place. Clearing the deleted set lifts the block
    // on any layout that had been deleted before.
    LanguagePrefs.getInstance().autoDownloadLanguage = autoDownloadLanguage.languageId
    LanguagePrefs.getInstance().autoDownloadLayouts = setOf(macaronicLayout.id.toString())
    LanguagePrefs.getInstance().deletedAutoDownloadLayouts = emptySet()
}

private suspend fun downloadLanguagesAndUpdateStatus(layouts: List<LayoutsModel>) {
    // Downloading, marking the rows downloaded and adding to the active list run in that order, so
    // the layouts become active only after the awaited status update.
    withContext(Dispatchers.IO) {
        LanguageDownloader.getInstance().downloadLanguages(layouts)
        val job = LanguageRepository.getInstance().updateDownloadedStatus(true, layouts.map { it.id })
        job.await()
        val activeLanguages = ActiveLanguages.getInstance()
        activeLanguages.addLayouts(layouts)
    }
}

private suspend fun getLanguageCode(languageId: Long?) = withContext(Dispatchers.IO) {
    languageId?.let {
        // A null id or an id with no matching layout gives "".
        AppDatabase.getInstance().languageLayoutDao().fetchAllLayouts().firstOrNull { it.languageId == languageId }?.languageCode
    } ?: ""
}

/**
 * Returns the first layout of the given language whose type is "macronian", or null when the id is
 * null or no such layout exists. Every layout is read from the database on each call.
 */
private suspend fun getMacaronicLayout(languageId: Long?) = withContext(Dispatchers.IO) {
    languageId?.let {
        AppDatabase.getInstance().languageLayoutDao().fetchAllLayouts().filter { it.languageId == languageId }.firstOrNull { it.type == "macronian" }
    }
}

private fun isMultipleLayoutsActive(): Boolean {
    val autoToBeDownloadedLayouts: Set<String> = LanguagePrefs.getInstance().autoDownloadLayouts ?: emptySet()
    // The cast requires every active layout to be a LayoutsModel; any other element throws
    // ClassCastException.
    val activeLayoutsIds = ActiveLanguages.getInstance().activeLayouts.map { (it as LayoutsModel).id.toString() }
    val otherLayoutsCount = activeLayoutsIds.subtract(autoToBeDownloadedLayouts).size
    // For example, active ids {"5","7"} against the set {"7"} leaves 1, which is false. Only two or
    // more layouts besides the auto-downloaded one count as multiple.
    return otherLayoutsCount > 1
}

@JvmName("handleAutoDownloadLanguage")
fun handleAutoDownload(autoDownloadLanguage: AutoDownloadLanguage?) {
    BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
        // Step 1: Extract values
        val languageId = autoDownloadLanguage?.languageId
        val languageCode = getLanguageCode(languageId)
        val macaronicLayout = getMacaronicLayout(languageId)
        val layoutId = macaronicLayout?.id
        val isMultipleLayouts = isMultipleLayoutsActive()
        // The stored id is read once. For example, received 12 and stored 12 without multiple
        // layouts returns early below, while received 12 and stored 12 with multiple layouts
        // continues and ends in a rollback.
        val autoDownloadLanguageId = LanguagePrefs.getInstance().autoDownloadLanguage

        // Step 2: Skip if the received language is already the stored one and no rollback is needed
        if (languageId == autoDownloadLanguageId && (!isMultipleLayouts || autoDownloadLanguageId == null)) return@launch

        // Step 3: Analytics - received
        AutoDownloadAnalytics.logReceived(
            languageId = languageId,
            languageCode = languageCode,
            layoutId = layoutId,
        )
        // Without multiple layouts, a received language is applied, replacing any stored one, and
        // a null one is rolled back as a server rollback. With multiple layouts nothing new is
        // installed, and any stored language is rolled back as explicit.
        when {
            // Step 4: Handle based on conditions
            !isMultipleLayouts && autoDownloadLanguageId == null && autoDownloadLanguage == null -> {
                AutoDownloadAnalytics.logFailure(
                    autoDownloadLanguageId = languageId,
                    autoDownloadLanguageCode = languageCode,
                    autoDownloadLayoutId = layoutId,
                    reason = "auto_download_received_null",
                )
            }

            !isMultipleLayouts && autoDownloadLanguageId == null && autoDownloadLanguage != null -> applyAutoDownloadLanguage(
                autoDownloadLanguage,
                macaronicLayout,
                languageId,
                languageCode,
                layoutId,
            )

            !isMultipleLayouts && autoDownloadLanguageId != null && autoDownloadLanguage == null -> rollbackAutoDownloadLanguage(
                languageCode,
                false,
            )

            !isMultipleLayouts && autoDownloadLanguageId != null && autoDownloadLanguage != null -> applyAutoDownloadLanguage(
                autoDownloadLanguage,
                macaronicLayout,
                languageId,
                languageCode,
                layoutId,
            )

            isMultipleLayouts && autoDownloadLanguageId == null && autoDownloadLanguage == null -> {
                AutoDownloadAnalytics.logFailure(languageId, languageCode, layoutId, "auto_download_received_null")
            }

            isMultipleLayouts && autoDownloadLanguageId == null && autoDownloadLanguage != null -> {
                // Other layouts are already active, so the received language is not installed and
                // only a failure is logged.
                AutoDownloadAnalytics.logFailure(languageId, languageCode, layoutId, "explicit_language_downloaded")
            }

            isMultipleLayouts && autoDownloadLanguageId != null && autoDownloadLanguage == null -> rollbackAutoDownloadLanguage(languageCode, true)
            isMultipleLayouts && autoDownloadLanguageId != null && autoDownloadLanguage != null -> rollbackAutoDownloadLanguage(languageCode, true)
        }
    }
}

/**
 * Deletion is tried before the prefs are reset, and the prefs are reset whether or not it
 * succeeded. The log records the success flag, the deleted ids when present and the failure
 * message otherwise.
 */
private suspend fun rollbackAutoDownloadLanguage(languageCode: String, isExplicitLanguageDownloaded: Boolean) {
    val layoutsInfo = getAutoDownloadLayoutInfo()
    // reset values in sharedPref
    LanguagePrefs.getInstance().autoDownloadLanguage = -1L
    LanguagePrefs.getInstance().autoDownloadLayouts = emptySet()
    AutoDownloadAnalytics.logRollback(
        isSuccess = layoutsInfo.isSuccess,
        languageId = layoutsInfo.getOrNull()?.languageId,
        languageCode = languageCode,
        layoutId = layoutsInfo.getOrNull()?.layoutId,
        rollbackReason = if (isExplicitLanguageDownloaded) RollbackReason.EXPLICIT_LANGUAGE_DOWNLOADED else RollbackReason.SERVER_ROLLBACK,
        exceptionText = layoutsInfo.exceptionOrNull()?.message,
    )
}

/**
 * The set read at the start is a snapshot, so resetting prefs inside the loop does not change
 * later matches. For example, stored set {"7"} with models 5 and 7 gives the deleted set {"7"},
 * which replaces any earlier deleted set. With no match, the deleted set is left as it was.
 */
fun removeDeletedAutoDownloadLayouts(modelList: List<LayoutsModel>) {
    val autoDownloadLayouts = LanguagePrefs.getInstance().autoDownloadLayouts ?: return
    val deletedLayouts = mutableSetOf<String>()
    modelList.forEach { model ->
        if (autoDownloadLayouts.contains("${model.id}")) {
            deletedLayouts.add(model.id.toString())
            LanguagePrefs.getInstance().autoDownloadLanguage = -1L
            LanguagePrefs.getInstance().autoDownloadLayouts = emptySet()
        }
    }
    if (deletedLayouts.isNotEmpty()) LanguagePrefs.getInstance().deletedAutoDownloadLayouts = deletedLayouts
}
