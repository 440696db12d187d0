package analytics2

import com.lorlemex.keyboard.event.RollbackReason
import com.lorlemex.keyboard.singletons.BobbleEvent
import org.json.JSONObject

/** Events of the language the server asks to auto-download: received, started, failed, rolled back. */
internal object AutoDownloadAnalytics {
    private fun log(action: String, data: JSONObject) {
        BobbleEvent.getInstance().logEvent("feature", action, "", "auto_download_language", 1, data.toString())
    }

    private fun language(languageId: Long?, languageCode: String, layoutId: Long?) = JSONObject()
        .put("language_id", languageId ?: -1L)
        .put("language_code", languageCode)
        .put("layout_id", layoutId ?: -1L)

    fun logReceived(languageId: Long?, languageCode: String, layoutId: Long?) =
        log("auto_download_language_received", language(languageId, languageCode, layoutId))

    fun logStart(autoDownloadLanguageId: Long?, autoDownloadLanguageCode: String, autoDownloadLayoutId: Long?) =
        log("auto_download_language_started", language(autoDownloadLanguageId, autoDownloadLanguageCode, autoDownloadLayoutId))

    fun logFailure(autoDownloadLanguageId: Long?, autoDownloadLanguageCode: String, autoDownloadLayoutId: Long?, reason: String) =
        log("auto_download_language_failed", language(autoDownloadLanguageId, autoDownloadLanguageCode, autoDownloadLayoutId).put("reason", reason))

    fun logRollback(
        isSuccess: Boolean,
        languageId: Long?,
        languageCode: String,
        layoutId: Long?,
        rollbackReason: RollbackReason,
        exceptionText: String?,
    ) = log(
        "auto_download_language_rollback",
        language(languageId, languageCode, layoutId)
            .put("is_success", isSuccess)
            .put("reason", rollbackReason.name.lowercase())
            .put("exception", exceptionText ?: ""),
    )
}
