/*
 * Builds analytics events for the head creation flow and the head selection panel, packing each
 * event's details into a JSONObject and passing its string form to HeadCreationSDK.eventLogger
 * through setEventListener, always with the "feature" category, an empty third argument and a
 * count of 1. Most events also carry HeadCreator.mHeadPromptIdentifier so the steps of one
 * creation attempt can be tied together. Two pieces of state are shared between calls:
 * startTimeOfHeadCreation, which is reset on landing at head_creation_screen and read later to
 * report elapsed time, and defaultHeadList, which setHeadList stores so a later panel event can
 * compare list sizes. When eventLogger is null, every method builds its attributes and sends
 * nothing.
 */
package com.zenrania.headcreation.events

import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.utils.HeadCreator
import org.json.JSONObject

/**
 * Being an object, the timer and stored head list are one shared copy for every caller in the
 * process.
 */
object HeadEvents {

    /**
     * Starts at the time the object is first touched, so if head_creation_screen is never landed
     * on, elapsed times are measured from that first access instead.
     */
    var startTimeOfHeadCreation = System.currentTimeMillis()

    /**
     * Records a user action on a screen, tagged with the current head prompt identifier.
     */
    fun onClickedEvent(screenAt: String, action: String) {
        val attributes = JSONObject()
        attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
        attributes.put("action", action)
        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_creation_process_action_taken",
            "",
            screenAt,
            1,
            attributes.toString()
        )
    }

    /**
     * An empty screenName sends nothing and leaves the timer untouched.
     */
    fun headCreationProcessLanded(screenName: String) {
        if (screenName.isNotEmpty()) {
            // Only landing on head_creation_screen restarts the timer that the completion and
            // error events read.
            if (screenName == "head_creation_screen") {
                startTimeOfHeadCreation = System.currentTimeMillis()
            }
            val attributes = JSONObject()
            attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
            val eventLogger = HeadCreationSDK.eventLogger
            eventLogger?.setEventListener(
                "feature",
                "head_creation_process_landed",
                "",
                screenName,
                1,
                attributes.toString()
            )
        }
    }

    /**
     * The elapsed time is added only for head_creation_completion_screen; any other screen gets
     * just the identifier and head id.
     */
    fun headCreationProcessLandedWithHeadId(screenName: String, headId: String) {
        if (screenName.isNotEmpty()) {
            val attributes = JSONObject()
            if (screenName == "head_creation_completion_screen") {
                // For example, landing at 1000 ms and completing at 46000 ms reports 45000.
                attributes.put(
                    "head_creation_user_time_taken",
                    (System.currentTimeMillis() - startTimeOfHeadCreation)
                )
            }
            attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
            attributes.put("head_id", headId)
            val eventLogger = HeadCreationSDK.eventLogger
            eventLogger?.setEventListener(
                "feature",
                "head_creation_process_landed",
                "",
                screenName,
                1,
                attributes.toString()
            )
        }
    }

    /**
     * Unlike the head id overload, this one always adds the elapsed time, whatever the screen
     * name, along with the error text.
     */
    fun headCreationProcessLanded(screenName: String, errMsg: String) {
        if (screenName.isNotEmpty()) {
            val attributes = JSONObject()
            attributes.put(
                "head_creation_user_time_taken",
                (System.currentTimeMillis() - startTimeOfHeadCreation)
            )
            attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
            attributes.put("error_message", errMsg)
            val eventLogger = HeadCreationSDK.eventLogger
            eventLogger?.setEventListener(
                "feature",
                "head_creation_process_landed",
                "",
                screenName,
                1,
                attributes.toString()
            )
        }
    }

    /**
     * Only this method guards its body: any exception while building or sending is caught and
     * printed, so the caller never sees it and no event goes out if it is thrown before the send.
     */
    fun requestPermissionViewed(screenName: String, phase: String) {
        try {
            val attributes = JSONObject()
            // The permission type is fixed to camera; phase distinguishes the stage of the prompt
            // as passed by the caller.
            attributes.put(
                "permission_type",
                "camera"
            )
            attributes.put("phase", phase)
            attributes.put(
                "unique_permission_identifier",
                HeadCreator.mPermissionPromptIdentifier
            )
            attributes.put(
                "head_creation_unique_identifier",
                HeadCreator.mHeadPromptIdentifier
            )
            val eventLogger = HeadCreationSDK.eventLogger
            eventLogger?.setEventListener(
                "feature", "request_permission_viewed", "",
                screenName, 1, attributes.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Background process events always report head_creation_screen as their screen, whatever
     * screen the user is on, and add the package name and session id held by HeadCreator.
     */
    fun headCreationBackgroundProcessStart(step: String, apiRequestId: String, imageSource: String) {
        val attributes = JSONObject()
        attributes.put("step", step)
        attributes.put("package_name", HeadCreator.mPackageName)
        attributes.put("session_id", HeadCreator.mSessionId)
        attributes.put("api_request_identifier", apiRequestId)
        attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
        attributes.put("image_source", imageSource)
        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_creation_background_process_start",
            "",
            "head_creation_screen",
            1,
            attributes.toString()
        )
    }

    /**
     * timeTaken is sent as the caller's string, not computed here from startTimeOfHeadCreation.
     */
    fun headCreationBackgroundProcessSuccess(step: String, apiRequestId: String, timeTaken: String) {
        val attributes = JSONObject()
        attributes.put("step", step)
        attributes.put("package_name", HeadCreator.mPackageName)
        attributes.put("session_id", HeadCreator.mSessionId)
        attributes.put("api_request_identifier", apiRequestId)
        attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
        attributes.put("time_taken", timeTaken)

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_creation_background_process_success",
            "",
            "head_creation_screen",
            1,
            attributes.toString()
        )
    }

    /**
     * Same as the three argument success event, plus the resulting head id.
     */
    fun headCreationBackgroundProcessSuccess(
        step: String,
        apiRequestId: String,
        timeTaken: String,
        headId: String?
    ) {
        val attributes = JSONObject()
        attributes.put("step", step)
        attributes.put("package_name", HeadCreator.mPackageName)
        attributes.put("session_id", HeadCreator.mSessionId)
        attributes.put("api_request_identifier", apiRequestId)
        attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
        attributes.put("time_taken", timeTaken)
        // With org.json, putting a null value removes the key, so a null headId leaves head_Id out
        // of the event rather than sending null.
        attributes.put("head_Id", headId)

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_creation_background_process_success",
            "",
            "head_creation_screen",
            1,
            attributes.toString()
        )
    }

    /**
     * Failure counterpart of the start event, adding the HTTP status and error text given by the
     * caller.
     */
    fun headCreationBackgroundProcessFailed(
        step: String,
        apiRequestId: String,
        imageSource: String,
        requestHttpStatus: String,
        errorMessage: String?
    ) {
        val attributes = JSONObject()
        attributes.put("step", step)
        attributes.put("package_name", HeadCreator.mPackageName)
        attributes.put("session_id", HeadCreator.mSessionId)
        attributes.put("api_request_identifier", apiRequestId)
        attributes.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)
        attributes.put("image_source", imageSource)
        attributes.put("request_http_status", requestHttpStatus)
        // A null errorMessage leaves error_message out of the event, as org.json drops keys put
        // with null.
        attributes.put("error_message", errorMessage)

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_creation_background_process_failed",
            "",
            "head_creation_screen",
            1,
            attributes.toString()
        )
    }


    /**
     * Reports which heads the panel showed; the ids come from headList with null entries skipped.
     */
    fun headPanelViewed(
        screenAt: String,
        packId: String,
        packageName: String,
        sessionId: String,
        headList: List<HeadModel?>
    ) {
        val attributes = JSONObject()
        attributes.put("pack", packId)
        attributes.put("package_name", packageName)
        attributes.put("session_id", sessionId)
        attributes.put("head_id", getListOfIds(headList))
        // The selected ids are always in male then female order, read from HeadCreationPrefs
        // rather than from the parameters.
        val selectId = ArrayList<String?>()
        selectId.add(HeadCreationPrefs.defaultHeadMaleHead)
        selectId.add(HeadCreationPrefs.defaultHeadFemaleHead)
        attributes.put("selected_head_id", selectId)

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_panel_viewed",
            "",
            screenAt,
            1,
            attributes.toString()
        )
    }

    /**
     * A null headModel still sends the event, with empty strings for every head field.
     */
    fun headPanelClickedEvent(
        screenName: String,
        optionTaken: String,
        headModel: HeadModel?,
        packageName: String,
        sessionId: String,
        actionTaken: String
    ) {
        val attributes = JSONObject()
        attributes.put("head_id", headModel?.serverId ?: "")
        attributes.put("head_relation", headModel?.relation ?: "")

        // head_type is set only for headSource 0 or 1; any other value, or a null model, leaves
        // the key out.
        if (headModel?.headSource == 0)
            attributes.put("head_type", "user")
        if (headModel?.headSource == 1)
            attributes.put("head_type", "mascot")

        attributes.put("head_age", headModel?.ageGroup ?: "")
        attributes.put("head_gender", headModel?.gender ?: "")
        attributes.put("session_id", sessionId)
        attributes.put("package_name", packageName)
        attributes.put("action_taken", actionTaken)
        attributes.put("option_taken", optionTaken)

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_panel_action_taken",
            "",
            screenName,
            1,
            attributes.toString()
        )
    }

    /**
     * Builds option_taken from the list comparison below instead of from the optionTaken argument.
     */
    fun headPanelClickedEvent(
        screenName: String,
        optionTaken: String,
        headModel: HeadModel?,
        packageName: String,
        sessionId: String,
        actionTaken: String,
        headModelList: List<HeadModel?>,
        isViewVisible: Boolean,
        defaultMaleId: String,
        defaultFemaleId: String
    ) {
        val attributes = JSONObject()
        attributes.put("head_id", headModel?.serverId ?: "")
        attributes.put("head_relation", headModel?.relation ?: "")

        if (headModel?.headSource == 0)
            attributes.put("head_type", "user")
        if (headModel?.headSource == 1)
            attributes.put("head_type", "mascot")

        attributes.put("head_age", headModel?.ageGroup ?: "")
        attributes.put("head_gender", headModel?.gender ?: "")
        attributes.put("session_id", sessionId)
        attributes.put("package_name", packageName)

        attributes.put("action_taken", actionTaken)
        // The selected ids come from the caller here, unlike headPanelViewed, which reads them
        // from HeadCreationPrefs.
        attributes.put("selected_male_head_id", defaultMaleId)
        attributes.put("selected_female_head_id", defaultFemaleId)
        // With an empty headModelList, neither option_taken nor head_list is added.
        if (headModelList.isNotEmpty()) {
            // A size different from the stored list means heads were deleted
            if (defaultHeadList.size != headModelList.size) {
                // For example, a stored list of 5 and a new list of 4 gives "delete,select" when
                // the view is visible and "delete" when it is not.
                attributes.put(
                    "option_taken", if (isViewVisible) {
                        "delete,select"
                    } else {
                        "delete"
                    }
                )
            } else {
                // Same size and a hidden view adds no option_taken at all.
                if (isViewVisible) {
                    attributes.put("option_taken", "select")
                }
            }
            // Reports the ids of the list passed in, not of the stored defaultHeadList.
            attributes.put("head_list", getListOfIds(headModelList))
        }

        val eventLogger = HeadCreationSDK.eventLogger
        eventLogger?.setEventListener(
            "feature",
            "head_panel_action_taken",
            "",
            screenName,
            1,
            attributes.toString()
        )
    }


    /**
     * Collects serverId from each non-null model in list order, so the result can be shorter than
     * the input.
     */
    private fun getListOfIds(headList: List<HeadModel?>): java.util.ArrayList<String?> {
        val arrayList = java.util.ArrayList<String?>()
        for (headModel in headList) {
            if (headModel != null) {
                arrayList.add(headModel.serverId)
            }
        }
        return arrayList
    }

    /**
     * Starts empty until setHeadList is called; with it empty, any non-empty list passed to the
     * second headPanelClickedEvent differs in size and is reported as a delete.
     */
    var defaultHeadList : List<HeadModel> = listOf()

    /**
     * Must be called before the ten argument headPanelClickedEvent for its size comparison to
     * reflect the list currently shown.
     */
    fun setHeadList(headList: List<HeadModel>) {
        defaultHeadList = headList
    }

}
