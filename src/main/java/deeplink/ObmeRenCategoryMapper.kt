package deeplink

import com.lorlemex.keyboard.singletons.BobbleEvent
import org.json.JSONObject

/** Start and end events of the files a deep link downloads, paired by a per-file id. */
internal object ObmeRenCategoryMapper {
    private fun data(uuid: String, deeplinkId: String, source: String, isFromKeyboard: Boolean) = JSONObject()
        .put("download_id", uuid)
        .put("deeplink_id", deeplinkId)
        .put("source", source)
        .put("is_from_keyboard", isFromKeyboard)

    fun logDownloadStarted(uuid: String, deeplinkId: String, source: String, isFromKeyboard: Boolean) {
        BobbleEvent.getInstance().logEvent("feature", "deeplink_download_started", "", source, 1,
            data(uuid, deeplinkId, source, isFromKeyboard).toString())
    }

    fun logDownloadCompleted(
        uuid: String, deeplinkId: String, source: String, isFromKeyboard: Boolean,
        isSuccess: Boolean, failureDesc: String?, isFromInternet: Boolean,
    ) {
        BobbleEvent.getInstance().logEvent("feature", "deeplink_download_completed", "", source, if (isSuccess) 1 else 0,
            data(uuid, deeplinkId, source, isFromKeyboard)
                .put("failure", failureDesc ?: "")
                .put("is_from_internet", isFromInternet).toString())
    }
}
