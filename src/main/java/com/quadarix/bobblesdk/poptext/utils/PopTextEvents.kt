/*
 * Sends pop-text analytics events through EventBuilder. getBaseEvent supplies the shared fields:
 * session id, package name, the "feature" action, the active language locale, id and layout id
 * from BobbleCoreSDK.crossAppInterface, and the style id. Each public method adds its own labels
 * and calls log(). onDisplay and onShared first log the supplied trackers through
 * Tracker.logMultiple, before their own event.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

object PopTextEvents {

    /**
     * Returns the builder without logging it, so every caller must finish with log().
     */
    private fun getBaseEvent(eventName: String, popTextStyleId: Int, screenName: String) =
        EventBuilder().withSessionId(true)
            .withEventName(eventName)
            .withScreenName(screenName)
            .withEventAction("feature")
            .withPackageName(true)
            .addLabelParam(
                "language_code",
                BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
            )
            .addLabelParam(
                "language_id",
                BobbleCoreSDK.crossAppInterface.getActiveLanguageId()
            )
            .addLabelParam(
                "layout_id",
                BobbleCoreSDK.crossAppInterface.getActiveLanguageLayoutId()
            )
            .addLabelParam("pop_text_style_id", popTextStyleId)

    /**
     * An explicit null screenName also becomes "kb_home" through the elvis below, not only an
     * omitted one.
     */
    fun onDisplay(
        popTextStyleId: Int,
        screenName: String? = "kb_home",
        trackers: List<Tracker>?,
        isPredicted: Boolean = false
    ) {
        Tracker.logMultiple(trackers)
        getBaseEvent("pop_text_displayed", popTextStyleId, screenName ?: "kb_home").addLabelParam(
            "is_predicted",
            isPredicted
        )
            .log()
    }

    /**
     * Logs nothing when dismissType is null or empty; when it is present, only dismissReason is
     * sent as a label, not dismissType.
     */
    fun onDismiss(dismissType: String?, dismissReason: String, popTextStyleId: Int) {
        if (dismissType.isNullOrEmpty()) {
            return
        }
        getBaseEvent("pop_text_dismissed", popTextStyleId, "kb_home")
            .addLabelParam("dismiss_reason", dismissReason)
            .log()
    }

    /**
     * The from label is the opposite of the new state, so isEnable true records "off" to "on".
     */
    fun onSettingChange(isEnable: Boolean) {
        EventBuilder().withSessionId(true)
            .withScreenName("Application")
            .withEventName("pop_text_setting_clicked")
            .withEventAction("setting ")
            .addLabelParam("from", if (isEnable) "off" else "on")
            .addLabelParam("to", if (isEnable) "on" else "off")
            .log()
    }

    fun onShared(
        pushKey: String?,
        popTextId: Int,
        watermarkState: Int,
        watermarkId: String? = null,
        trackers: List<Tracker>?,
        screenName: String? = "kb_home",
        isPredicted: Boolean = false
    ) {
        Tracker.logMultiple(trackers)
        // The trackers above are already logged before this early return, so they are sent even
        // when pushKey is null or empty.
        if (pushKey.isNullOrEmpty()) {
            return
        }
        // text_length is the character count of pushKey.
        getBaseEvent("pop_text_shared", popTextId, screenName ?: "kb_home")
            .addLabelParam("watermark_used", watermarkState)
            .addLabelParam("watermark_type", watermarkId)
            .addLabelParam("text_length", pushKey.length)
            .addLabelParam("is_predicted", isPredicted)
            .log()
    }
}
