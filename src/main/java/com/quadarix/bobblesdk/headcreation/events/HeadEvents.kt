/*
 * Turns head-creation, head-panel, floating-icon and camera-permission activity into analytics
 * events. Each public function fills a fresh EventBuilder chain from its arguments plus fixed
 * event names and label keys, then calls log(). The many thin public loggers only choose an enum
 * value or literal strings and delegate to a few private builders, so a new action usually needs
 * just an enum entry and a one-line wrapper. HeadCreationBackgroundProcess is the one stateful
 * part: an instance keeps a request UUID and a start time shared by every step it logs, so its
 * start call must come before the matching failure or success call. The head-creation and
 * panel-action builders also add head_section=premium_plan whenever
 * HeadCreationActivity.isPremiumHead() is true at logging time.
 */
package com.quadarix.bobblesdk.headcreation.events

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.interfaces.logger.Function
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import java.util.UUID

/**
 * Holds no state of its own; only HeadCreationBackgroundProcess instances keep values between
 * calls.
 */
object HeadEvents {
    /**
     * Logs the timed steps of one background head-creation run, so one instance should serve one
     * run and all its steps share the same api_request_identifier. The nullable sessionId counts
     * as true only when it is exactly true, and that same Boolean feeds both withPackageName and
     * withSessionId.
     */
    class HeadCreationBackgroundProcess(
        private val imageSource: String,
        var bobbleType: Int?,
        private val sessionId: Boolean?,
        private val headIds: List<HeadData>?,
        private val headCreationUniqueIdentifier: String?
    ) {
        /**
         * Set by the caller before logging STATE_SUCCESS; it is read only in that branch, where it
         * is passed unchanged as the head_id label.
         */
        var headId: String? = null

        /**
         * Written only when a STATE_START is logged and read by every later non-start call.
         * Because one field serves all steps, starting a new step resets the clock for any step
         * still open; while it is still 0 the computed duration equals the whole current epoch
         * time.
         */
        private var startTime: Long = 0L

        /**
         * Generated once per instance, so every step and state of one run carries the same value,
         * while separate instances get separate random values.
         */
        private val apiRequestIdentifier: String = UUID.randomUUID().toString()

        /**
         * The step string goes out as the step label; the enum constant names themselves are never
         * sent.
         */
        enum class Step(val step: String) {
            STEP_COMPRESSION("compression"),
            STEP_FACE_DETECTION("face_detection"),
            STEP_CROP_IMAGE("crop_image"),
            STEP_API_CALL("api_call"),
            STEP_DECODE_SERVER_RESPONSE("decode_server_response")
        }

        /**
         * Each state string becomes the event name, so the start, failure and success of a step
         * are three distinct events, tied together by api_request_identifier and step.
         */
        enum class State(val state: String) {
            STATE_START("head_creation_background_process_start"),
            STATE_FAILED("head_creation_background_process_failed"),
            STATE_SUCCESS("head_creation_background_process_success")
        }

        /**
         * Builds and logs one event. headCreationException is read only for STATE_FAILED and
         * headId only for STATE_SUCCESS, so passing an exception with any other state has no
         * effect. Log START first, then FAILED or SUCCESS, for time_taken to be a real duration.
         */
        fun logProcessStep(
            step: Step,
            state: State,
            headCreationException: HeadCreationException? = null
        ) {
            // Example: START at 10000 ms stores startTime=10000 and sends a null duration; SUCCESS
            // at 10450 ms sends time_taken=450.
            val timeTaken = if (state == State.STATE_START) {
                startTime = System.currentTimeMillis()
                null
            } else {
                System.currentTimeMillis() - startTime
            }

            // These labels go out for every state; state-specific labels follow in the apply
            // block.
            EventBuilder()
                .withEventName(state.state)
                .withEventAction("feature")
                .withScreenName("app_head_creation_screen")
                .withPackageName(sessionId == true)
                .withSessionId(sessionId == true)
                .addLabelParam("api_request_identifier", apiRequestIdentifier)
                .addLabelParam("step", step.step)
                .addLabelParam("head_type", bobbleType)
                .addLabelParam("time_taken", timeTaken)
                .addLabelParam(
                    "head_creation_unique_identifier",
                    headCreationUniqueIdentifier
                )
                .apply {
                    // The outer apply returns the builder itself and discards this when's value,
                    // so each branch has effect only through the calls it makes on that builder.
                    when (state) {
                        State.STATE_START -> {
                            // Only the start event describes the input: the image source and the
                            // heads already present, reduced to their server ids here and their
                            // bobble types below, in list order.
                            addLabelParam("image_source", imageSource)
                                .addLabelListParam("corresponding_head_id_present", headIds, object : Function {
                                    // The cast assumes every list element is HeadData; any other
                                    // element type throws ClassCastException while the event is
                                    // being built.
                                    override fun apply(o: Any?): Any = (o as HeadData).serverId
                                })
                                .apply {
                                    if (HeadCreationActivity.isPremiumHead()) {
                                        addLabelParam("head_section", "premium_plan")
                                    }
                                }
                                .addLabelListParam("corresponding_head_type_present", headIds, object : Function {
                                    override fun apply(o: Any?): Any = (o as HeadData).bobbleType
                                })
                        }
                        // Failure adds the exception's message, raw message and HTTP status code;
                        // with a null exception all three values are null.
                        State.STATE_FAILED -> {
                            apply {
                                if (HeadCreationActivity.isPremiumHead()) {
                                    addLabelParam("head_section", "premium_plan")
                                }
                            }.addLabelParam("error_message", headCreationException?.message)
                                .addLabelParam(
                                    "raw_error_message",
                                    headCreationException?.rawErrorMessage
                                )
                                .addLabelParam(
                                    "request_http_status",
                                    headCreationException?.httpErrorCode,
                                    0
                                )

                        }
                        // Success adds only the optional premium section and whatever headId the
                        // caller last assigned.
                        State.STATE_SUCCESS -> {
                            apply {
                                if (HeadCreationActivity.isPremiumHead()) {
                                    addLabelParam("head_section", "premium_plan")
                                }
                            }.addLabelParam("head_id", headId)
                        }
                    }
                }
                .log()
        }
    }

    /**
     * Log event when user clicks on picture on camera screen
     *
     * */
    fun logPictureClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        // Every action wrapper below funnels into logHeadCreationProcessAction with a fixed action
        // constant. They share one event name and differ only in the action label and, for some,
        // one selected value.
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_CLICK_PICTURE,
            sessionId
        )
    }

    /**
     * Log event when back button is pressed
     * @param headCreationUniqueIdentifier Unique ID of the head creation flow
     * @param screenName Name of screen
     * @param sessionId Session ID
     */
    fun logBackButtonPressed(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_BACK_BUTTON_PRESSED,
            sessionId
        )
    }

    /**
     * Log event when a gender is selected
     * */
    fun logGenderSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        selectedGender: String,
        sessionId: Boolean
    ) {
        // The selection is passed by name, so the other optional selection labels stay null.
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_GENDER_SELECTED,
            sessionId,
            gender = selectedGender
        )
    }
    /**
            * Log event when relation is selected
            * */
    fun logRelationSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        selectedRelation: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_RELATION_SELECTED,
            sessionId,
            relation = selectedRelation
        )
    }
    /**
            * Log event when age group is selected
            * */
    fun logAgeGroupSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        ageGroup: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_AGE_GROUP_SELECTED,
            sessionId,
            ageGroup = ageGroup
        )
    }
    /**
            * Log event when try now is clicked
            * */
    fun logTryNow(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_TRY_NOW,
            sessionId
        )
    }
    /**
            * Log event when later is clicked
            * */
    fun logLater(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_LATER,
            sessionId
        )
    }
    /**
            * Log event when a gallery media is clicked
            * */
    fun logGalleryMediaClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_CLICK_GALLERY_MEDIA,
            sessionId
        )
    }
    /**
            * Log event when camera is flipped on head creation screen
            * */
    fun logFlipCamera(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        selectedCamera: String,
        sessionId: Boolean
    ) {
        // The camera string is sent as selected_camera exactly as the caller gives it.
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_FLIP_CAMERA,
            sessionId,
            camera = selectedCamera
        )
    }
    /**
            * Log event when cropping the head will be done
            * */
    fun logCropDone(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_CROP_DONE,
            sessionId
        )
    }
    /**
            * Log event when the picture is rotated
            * */
    fun logPictureRotated(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logHeadCreationProcessAction(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationProcessAction.ACTION_ROTATE_PICTURE,
            sessionId
        )
    }

    /**
     * Logs one summary event for a creation flow. Only screenName and headCreationUniqueIdentifier
     * are required, so the same call serves a success (headId set) and a failure (exception set).
     * The default null sessionId is sent as false.
     */
    fun logHeadCreationLanded(
        screenName: String,
        headId: String? = null,
        headCreationUniqueIdentifier: String,
        userTimeTaken: Long? = null,
        headCreationException: HeadCreationException? = null,
        sessionId: Boolean? = null,
        headGender: String? = null,
        headRelation: String? = null,
        headAge: String? = null,
        imageSource : String? = null
    ) {
        EventBuilder().withEventName("head_creation_process_landed")
                .withEventAction("feature")
                .withScreenName(screenName)
                .withSessionId(sessionId == true)
                .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)
                .addLabelParam("head_creation_user_time_taken", userTimeTaken)
                .addLabelParam("head_id", headId)
                .addLabelParam("error_message", headCreationException?.message)
                .addLabelParam("raw_error_message", headCreationException?.rawErrorMessage)
                .addLabelParam("request_http_status", headCreationException?.httpErrorCode, 0)
                .addLabelParam("head_gender", headGender)
                .addLabelParam("head_relation", headRelation)
                .addLabelParam("head_age", headAge)
                .addLabelParam("image_source", imageSource)
                .apply {
                    // The premium check runs when this event is built, not when the flow started.
                    if (HeadCreationActivity.isPremiumHead()) {
                        addLabelParam("head_section", "premium_plan")
                    }
                }
                .log()
    }

    /**
     * Shared builder for every head_creation_process_action_taken event. Unlike most builders here
     * it takes a non-null sessionId and sets no package name.
     */
    private fun logHeadCreationProcessAction(
        headCreationUniqueIdentifier: String?,
        screenName: String?,
        action: HeadCreationProcessAction,
        sessionId: Boolean,
        gender: String? = null,
        relation: String? = null,
        ageGroup: String? = null,
        camera: String? = null
    ) {
        EventBuilder().withEventName("head_creation_process_action_taken")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .withEventAction("feature")
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .addLabelParam("action", action.action)
            .addLabelParam("selected_gender", gender)
            .addLabelParam("selected_relation", relation)
            .addLabelParam("selected_gender", gender)
            .addLabelParam("selected_agegroup", ageGroup)
            .addLabelParam("selected_camera", camera)
            .apply {
                if (HeadCreationActivity.isPremiumHead()) {
                    addLabelParam("head_section", "premium_plan")
                }
            }
            .log()
    }

    /**
     * Both floating-icon entry points reuse one event and differ only in the action label.
     */
    fun logFloatingIconCreateHead(screenName: String?, sessionId: Boolean?, pack: Int?) {
        logFloatingIconClicked(screenName, sessionId, pack, HeadFloatingIconAction.ACTION_CREATE_HEAD)
    }

    fun logFloatingIconExplorePanel(screenName: String?, sessionId: Boolean?, pack: Int?) {
        logFloatingIconClicked(screenName, sessionId, pack, HeadFloatingIconAction.ACTION_EXPLORE_HEADS_PANEL)
    }

    /**
     * A null screenName is sent as unknown; pack is passed as given, null included.
     */
    private fun logFloatingIconClicked(
        screenName: String?,
        sessionId: Boolean?,
        pack: Int?,
        action: HeadFloatingIconAction
    ) {
        EventBuilder().withEventName("head_floating_icon_clicked")
            .withEventAction("feature")
            .withScreenName(screenName ?: "unknown")
            .withPackageName(sessionId == true)
            .withSessionId(sessionId == true)
            .addLabelParam("pack", pack)
            .addLabelParam("action",action.action)
            .log()
    }

    /**
     * The head lists go to addLabelListParam without an extractor, unlike logHeadPanelAction, and
     * headSection comes only from the argument, with no premium check.
     */
    fun logHeadPanelViewed(
        screenName: String,
        pack: Int?,
        headIdList: List<BobbleHead>,
        selectedHeadIdList: List<BobbleHead>,
        sessionId: Boolean?,
        headSection: String?
    ) {

        EventBuilder()
            .withEventName("head_panel_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(sessionId == true)
            .withSessionId(sessionId == true)
            .addLabelParam("pack", pack, 0)
            .addLabelListParam("head_id", headIdList)
            .addLabelListParam("selected_head_id", selectedHeadIdList)
            .addLabelParam("head_section", headSection)
            .log()
    }

    /**
     * Of the panel wrappers, back, done and revert fill actionTaken, while create, delete, hold
     * and select fill optionTaken, so one of those two labels is null in each event.
     */
    fun logPanelBackPressed(screenName: String, sessionId: Boolean?) {
        logHeadPanelAction(screenName, actionTaken = HeadPanelActionTaken.ACTION_BACK_PRESSED, sessionId = sessionId)
    }

    fun logPanelCreateNew(screenName: String, sessionId: Boolean?, headSection: String?) {
        logHeadPanelAction(screenName, optionTaken = HeadPanelOptionTaken.OPTION_CREATE_NEW, sessionId = sessionId, headSection = headSection)
    }

    /**
     * Done is the only wrapper that passes both the full head list and the selected head list.
     */
    fun logPanelDone(screenName: String, sessionId: Boolean?, headList : List<BobbleHead>, selectedHeadId : List<BobbleHead>) {
        logHeadPanelAction(screenName, actionTaken = HeadPanelActionTaken.ACTION_DONE, sessionId = sessionId, headIds = headList, selectedHeadIds = selectedHeadId)
    }

    fun logPanelRevert(screenName: String, sessionId: Boolean?) {
        logHeadPanelAction(screenName, actionTaken = HeadPanelActionTaken.ACTION_REVERT, sessionId = sessionId)
    }

    /**
     * Per-head options pass the BobbleHead, so its relation, type, age, gender and mascot-or-user
     * source are logged.
     */
    fun logPanelDeleteHead(screenName: String, sessionId: Boolean?, bobbleHead: BobbleHead, headSection: String?) {
        logHeadPanelAction(screenName, optionTaken = HeadPanelOptionTaken.OPTION_DELETE, sessionId = sessionId, head = bobbleHead, headSection = headSection)
    }

    fun logPanelHoldHead(screenName: String, sessionId: Boolean?, bobbleHead: BobbleHead, headSection: String?) {
        logHeadPanelAction(screenName, optionTaken = HeadPanelOptionTaken.OPTION_HOLD, sessionId = sessionId, head = bobbleHead, headSection = headSection)
    }

    fun logPanelSelectHead(screenName: String, sessionId: Boolean?, bobbleHead: BobbleHead, headSection: String?) {
        logHeadPanelAction(screenName, optionTaken = HeadPanelOptionTaken.OPTION_SELECT, sessionId = sessionId, head = bobbleHead, headSection = headSection)
    }

    /**
     * The popup click wrappers fix the source (bobble or system), the popup name and the action.
     * grant is true for continue, open_settings and allow, and false for not_now and deny.
     */
    fun logBobbleCameraPopupContinued(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupClicked("bobble", "head_camera", "continue", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId, true)
    }

    fun logBobbleCameraPopupNotNow(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupClicked("bobble", "head_camera", "not_now", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId, false)
    }

    fun logBobbleCameraPopupOpenSettings(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupClicked("bobble", "head_camera", "open_settings", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId, true)
    }

    fun logSystemCameraPermissionAllowed(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupClicked("system", "head_camera", "allow", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId, true)
    }

    fun logSystemCameraPermissionDenied(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupClicked("system", "head_camera", "deny", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId, false)
    }

    /**
     * Viewed events carry the same identifier labels as click events but no action or grant.
     */
    fun logBobbleCameraPopupViewed(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupViewed("bobble", "head_camera", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId)
    }

    fun logSystemCameraPopupViewed(uniquePermissionIdentifier: String?, headCreationUniqueIdentifier: String?, screenName: String, sessionId: Boolean) {
        logPopupViewed("system", "head_camera", uniquePermissionIdentifier, headCreationUniqueIdentifier, screenName, sessionId)
    }

    /**
     * Every panel event goes through here. Each unset argument yields a null label, and a single
     * head argument supplies five labels.
     */
    private fun logHeadPanelAction(
        screenName: String?,
        optionTaken: HeadPanelOptionTaken? = null,
        actionTaken: HeadPanelActionTaken? = null,
        head: BobbleHead? = null,
        headIds : List<BobbleHead>? = null,
        selectedHeadIds : List<BobbleHead>? = null,
        sessionId: Boolean? = null,
        headSection: String? = null,
        sharedPackage : String? = null
    ) {
        // Both head lists use HeadIdExtractor, so each element must be a BobbleHead and only its
        // headId is sent.
        EventBuilder().withEventName("head_panel_action_taken")
            .withScreenName(screenName)
            .withEventAction("feature")
            .withSessionId(sessionId == true)
            .withPackageName(sessionId == true)
            .addLabelParam("option_taken", optionTaken?.optionTaken)
            .addLabelParam("action_taken", actionTaken?.actionTaken)
            .addLabelListParam("head_id", headIds , HeadIdExtractor())
            .addLabelListParam("selected_head_id", selectedHeadIds, HeadIdExtractor())
            .addLabelParam("head_relation", head?.relation)
            .addLabelParam("head_type", head?.bobbleType)
            .addLabelParam("head_age", head?.ageGroup)
            .addLabelParam("head_gender", head?.gender)
            .addLabelParam("head_source", head?.let { if (it.isMascotHead) "mascot" else "user_created" })
            .addLabelParam("head_section", headSection)
            .addLabelParam("shared_package", sharedPackage)
            .apply {
                // When the premium check passes, head_section is added a second time after the
                // caller's headSection value; which value is kept depends on how EventBuilder
                // treats a repeated key.
                if (HeadCreationActivity.isPremiumHead()) {
                    addLabelParam("head_section", "premium_plan")
                }
            }
            .log()
    }

    /**
     * Permission popup clicks use the event action app_permission instead of feature, and
     * popup_type is always permission.
     */
    private fun logPopupClicked(
        popupSource: String?,
        popup: String?,
        action: String?,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String?,
        sessionId: Boolean,
        grant: Boolean?
    ) {
        EventBuilder().withEventName("popup_clicked")
            .withScreenName(screenName)
            .withEventAction("app_permission")
            .withSessionId(sessionId)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", popup)
            .addLabelParam("popup_source", popupSource)
            .addLabelParam("action", action)
            .addLabelParam("grant", grant)
            .addLabelParam("unique_permission_identifier", uniquePermissionIdentifier)
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .log()
    }

    private fun logPopupViewed(
        popupSource: String?,
        popup: String?,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String?,
        sessionId: Boolean
    ) {
        // Mirrors logPopupClicked without the action and grant labels.
        EventBuilder().withEventName("popup_viewed")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .withEventAction("app_permission")
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", popup)
            .addLabelParam("popup_source", popupSource)
            .addLabelParam("unique_permission_identifier", uniquePermissionIdentifier)
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .log()
    }

    /**
     * The strings are the values logged as the action label; renaming a constant leaves the data
     * unchanged, but editing a string changes it.
     */
    private enum class HeadCreationProcessAction(val action: String) {
        ACTION_CLICK_PICTURE("click_picture"),
        ACTION_BACK_BUTTON_PRESSED("back_button_pressed"),
        ACTION_GENDER_SELECTED("gender_selected"),
        ACTION_RELATION_SELECTED("relation_selected"),
        ACTION_AGE_GROUP_SELECTED("agegroup_selected"),
        ACTION_LATER("later"),
        ACTION_TRY_NOW("try_now"),
        ACTION_CLICK_GALLERY_MEDIA("click_gallery_media"),
        ACTION_FLIP_CAMERA("flip_camera"),
        ACTION_CROP_DONE("crop_done"),
        ACTION_ROTATE_PICTURE("rotate_picture")
    }

    /**
     * Private because only the two floating-icon wrappers choose between these.
     */
    private enum class HeadFloatingIconAction(val action: String) {
        ACTION_EXPLORE_HEADS_PANEL("explore_heads_panel"),
        ACTION_CREATE_HEAD("create_head")
    }

    /**
     * The string is what goes out as action_taken.
     */
    enum class HeadPanelActionTaken(val actionTaken:String){
        ACTION_BACK_PRESSED("back_pressed"),
        ACTION_REVERT("revert"),
        ACTION_DONE("done"),
        ACTION_SHARE("shared_head")
    }

    /**
     * The string is what goes out as option_taken.
     */
    enum class HeadPanelOptionTaken(val optionTaken: String) {
        OPTION_HOLD("hold"),
        OPTION_DELETE("delete"),
        OPTION_SELECT("select"),
        OPTION_CREATE_NEW("create_new"),
        OPTION_SET_AS_DEFAULT("set_as_default"),
        OPTION_CHANGE_RELATION("change_relation"),
        OPTION_ADD_NAME("add_name")
    }

    /** Maps a [BobbleHead] list item to its head id for list label params. */
    class HeadIdExtractor : Function {
        /**
         * Casts without a check, so an element that is not a BobbleHead throws ClassCastException;
         * a null headId is returned as null.
         */
        override fun apply(o: Any?): Any? {
            return (o as BobbleHead).headId
        }
    }

}
