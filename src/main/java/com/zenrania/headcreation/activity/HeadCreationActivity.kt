/*
 * Runs a step-by-step flow that turns a photo into a head. onCreate reads the launch extras,
 * builds a HeadCreationView and a HeadScreenFactory, then calls onNextScreen. That method picks a
 * numbered screen by finding which PendingHeadModel fields are still null. Screens report back
 * through the ActionListener callbacks, which fill the model and move forward or back. Picking an
 * image starts an S2APIHelper.createHead call on HeadCreationSDK.scheduler; when it finishes, the
 * processing screen is told on the main thread. Permission prompts, gallery picking, the image
 * editor and the settings page come back through request codes, and isPendingActivityResult stops
 * onStop from ending the flow while one of them is open.
 */
package com.zenrania.headcreation.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import com.zenrania.headcreation.R
import com.zenrania.headcreation.api.S2APIHelper
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.custom.PermissionDenialDialog
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.exceptions.FaceNotFoundException
import com.zenrania.headcreation.exceptions.MultipleHeadFoundException
import com.zenrania.headcreation.exceptions.NoInternetException
import com.zenrania.headcreation.model.PendingHeadModel
import com.zenrania.headcreation.screens.ActionListener
import com.zenrania.headcreation.screens.AgeScreen
import com.zenrania.headcreation.screens.CameraScreen
import com.zenrania.headcreation.screens.ErrorScreen
import com.zenrania.headcreation.screens.FinalScreen
import com.zenrania.headcreation.screens.GenderScreen
import com.zenrania.headcreation.screens.HeadCreationScreen
import com.zenrania.headcreation.screens.HeadScreenFactory
import com.zenrania.headcreation.screens.ProcessingScreen
import com.zenrania.headcreation.screens.RelationshipScreen
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.utils.HeadCreator
import com.zenrania.headcreation.utils.Utils

import androidx.core.app.ActivityCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class HeadCreationActivity : BaseActivity(), ActionListener, HeadCreationView.Listener {

    lateinit var headCreationView: HeadCreationView
    lateinit var screenFactory: HeadScreenFactory
    private lateinit var pendingHeadModel: PendingHeadModel
    /**
     * Read from the launch intent in processIntentParams; it must be set before onCreate builds
     * the view and the screen factory, which both take it.
     */
    var mIsDarkTheme: Boolean = false

    /**
     * Holds the head creation call in flight; triggerAPICall replaces it and onDestroy disposes
     * it.
     */
    private var disposable: Disposable? = null
    private var currentScreen: HeadCreationScreen? = null

    /**
     * Set by the overridden startActivityForResult and cleared in onActivityResult; while it is
     * true, onStop leaves the activity running.
     */
    private var isPendingActivityResult = false

    /**
     * Set when the user declines in the denial dialog and is sent to the gallery instead; if the
     * picker then returns without an image, the activity exits.
     */
    private var isCameraPermissionDeniedState = false

    /**
     * Set once screen 6 loads and never cleared, so any later onExit reports RESULT_OK.
     */
    private var isHeadCreationCompleted = false

    private var cameraDeniedDialog: PermissionDenialDialog? = null

    private var mIsFromKeyboard: Boolean = false
    /**
     * Both source ids stay -1 when the launch intent lacks them; they are passed to the keyboard
     * trigger on exit and destroy.
     */
    private var mSourceId: Int = -1
    private var mSourceFieldId: Int = -1

    /**
     * Ends the old screen before building the new one, so the old and new screens are never active
     * together. Screen numbers follow the table in onNextScreen.
     */
    private fun loadScreen(screenNumber: Int) {
        // 6 is the final screen
        if (screenNumber == 6) {
            isHeadCreationCompleted = true
        }

        currentScreen?.onEnd()
        currentScreen = screenFactory.get(screenNumber)
        currentScreen?.onStart()

        headCreationView.bind(currentScreen!!)
    }

    /**
     * Missing extras fall back to -1 for the ids and false for the flags.
     */
    private fun processIntentParams() {
        intent?.run {
            mSourceId = getIntExtra(SOURCE_ID, -1)
            mSourceFieldId = getIntExtra(SOURCE_FIELD_ID, -1)
            mIsDarkTheme = getBooleanExtra(IS_DARK_THEME, false)
            mIsFromKeyboard = getBooleanExtra(IS_FROM_KEYBOARD, false)
        }
    }

    /**
     * Dismisses any earlier dialog first, so repeated denials show only one dialog. Accepting
     * either opens the app settings or asks again, and denying switches to the gallery.
     */
    private fun showCameraPermissionDeniedDialog(shouldRedirectToSettings: Boolean) {
        cameraDeniedDialog?.dismiss()
        val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"

        // The event JSON is built inside try because JSONObject.put can throw. A failure is only
        // printed, so the dialog still appears.
        try {
            val permissionJson = JSONObject()
            permissionJson.put("permission_type", "camera")
            permissionJson.put("phase", "deny_reconfirmation")
            permissionJson.put("unique_permission_identifier", HeadCreator.mPermissionPromptIdentifier)
            permissionJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)

            HeadCreationSDK.eventLogger?.setEventListener("feature", "request_permission_viewed",
                    "", screenName, 1, permissionJson.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cameraDeniedDialog = PermissionDenialDialog(this, shouldRedirectToSettings).apply {
            // The user must tap a button; a touch outside would leave the flow with no camera and
            // no gallery.
            setCanceledOnTouchOutside(false)
        }
        cameraDeniedDialog?.listener = (object : PermissionDenialDialog.PermissionDialogListener {
            override fun onAccept() {
                val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"
                try {
                    val permissionJson = JSONObject()
                    permissionJson.put("permission_type", "camera")
                    permissionJson.put("action", "allow")
                    permissionJson.put("phase", "deny_reconfirmation")
                    permissionJson.put("unique_permission_identifier", HeadCreator.mPermissionPromptIdentifier)
                    permissionJson.put("grant", "1")
                    permissionJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)

                    HeadCreationSDK.eventLogger?.setEventListener("feature", "request_permission_clicked",
                           "", screenName, 1, permissionJson.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Settings come back as REQUEST_CODE_PERMISSION_SETTINGS, which asks for the
                // permission again. The other branch reopens the system prompt.
                if (shouldRedirectToSettings) {
                    startInstalledAppDetailsActivity()
                } else {
                    ActivityCompat.requestPermissions(this@HeadCreationActivity, arrayOf(Manifest.permission.CAMERA),
                            REQUEST_CODE_PERMISSIONS)
                }
            }

            override fun onDeny() {
                val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"
                try {
                    val permissionJson = JSONObject()
                    permissionJson.put("permission_type", "camera")
                    permissionJson.put("action", "deny")
                    permissionJson.put("phase", "deny_reconfirmation")
                    permissionJson.put("unique_permission_identifier", HeadCreator.mPermissionPromptIdentifier)
                    permissionJson.put("grant", "0")
                    permissionJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)

                    HeadCreationSDK.eventLogger?.setEventListener("feature", "request_permission_clicked",
                            "", screenName, 1, permissionJson.toString())

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                cameraDeniedDialog?.dismiss()
                // Set before the gallery opens so that onActivityResult can tell that a cancelled
                // pick should close the activity.
                isCameraPermissionDeniedState = true

                openGallery()
            }
        })
        cameraDeniedDialog?.show()
    }

    /**
     * Disposing the previous call means only the latest image's result reaches the screen. Success
     * and error both just tell ProcessingScreen it is finished, and only when it is on screen. The
     * response is not read here.
     */
    private fun triggerAPICall(uri: Uri, source: String) {
        disposable?.dispose()
        disposable = S2APIHelper.createHead(uri, source)
                .subscribeOn(HeadCreationSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (currentScreen is ProcessingScreen) {
                        (currentScreen as? ProcessingScreen)?.onHeadCreationFinished()
                    }
                }, { throwable ->

                    if (currentScreen is ProcessingScreen) {
                        (currentScreen as? ProcessingScreen)?.onHeadCreationFinished()
                    }
                    HeadCreationSDK.log(
                            "HeadCreationActivity",
                            "Error in creating head",
                            throwable
                    )
                })
    }


    /**
     * The answer arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSIONS.
     */
    override fun askForCameraPermission() {
        val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"
        HeadEvents.requestPermissionViewed(screenName, "permission_required")

        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                REQUEST_CODE_PERMISSIONS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cleared first so that a later onStop ends the flow normally.
        isPendingActivityResult = false
        var imageUri: Uri?
        if (requestCode == REQUEST_CODE_GALLERY_PICKER) {
            // A picked URI is kept as the raw gallery image so that going back from the gender
            // screen can reopen the editor on it.
            if (resultCode == Activity.RESULT_OK) {
                imageUri = data?.data
                if (imageUri != null) {
                    HeadEvents.headCreationProcessLanded("head_creation_crop_screen")
                    pendingHeadModel.rawGalleryImage = imageUri
                    pendingHeadModel.rawFileMode = "mode_gallery"
                    currentScreen?.onGalleryImagePicked(imageUri)
                }
            } else if (isCameraPermissionDeniedState) {
                isCameraPermissionDeniedState = false
                this.onExit()
            }
        }

        if (requestCode == REQUEST_CODE_GALLERY_EDITOR) {
            // result codes returned by EditGalleryImage
            when (resultCode) {
                12 -> {
                    pendingHeadModel.error = FaceNotFoundException()
                    pendingHeadModel.rawFileURI = data?.data
                    onNextScreen()
                }
                13 -> {
                    pendingHeadModel.error = MultipleHeadFoundException()
                    pendingHeadModel.rawFileURI = data?.data
                    onNextScreen()
                }
                11 -> {
                    loadScreen(0)
                }
                10 -> {
                    val intentData = data?.data
                    // If code 10 comes with no URI, nothing happens and the current screen stays.
                    intentData?.run {
                        onRawImageSelected(this, "gallery")
                        onNextScreen()
                    }
                }
                else -> {
                }
            }
        }

        if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS) {
            // The permission is asked again whatever the settings page returns; if it is now
            // granted, the result callback reports it without a prompt.
            askForCameraPermission()
        }
    }

    override fun onAgeSelected(age: String) {
        pendingHeadModel.ageGroup = age
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the view and factory are built, because they use mIsDarkTheme.
        processIntentParams()

        headCreationView = HeadCreationView(this, mIsDarkTheme)
        setContentView(headCreationView)

        headCreationView.listener = this
        screenFactory = HeadScreenFactory(this, headCreationView, this, mIsDarkTheme)

        pendingHeadModel = PendingHeadModel.create()

        // With a fresh model this loads the camera screen (0), because rawFileURI is null. With no
        // network it loads the error screen (2).
        onNextScreen()
    }

    override fun onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity window.
        cameraDeniedDialog?.dismiss()
        disposable?.dispose()
        currentScreen?.onEnd()
        currentScreen = null

        // When launched from the keyboard, the keyboard trigger is told which field to reopen.
        if (mIsFromKeyboard) {
            HeadCreationSDK.keyboardOpenTrigger?.onKeyboardOpenAction(mSourceFieldId)
        }

        super.onDestroy()
    }

    /**
     * onStop passes false and every other exit passes true, so the keyboard deep link is set only
     * on user-driven exits.
     */
    fun onExit(fromDeepTrigger: Boolean) {
        currentScreen?.onEnd()
        currentScreen = null

        if (isHeadCreationCompleted) {
            setResult(Activity.RESULT_OK)
        }
        if (mIsFromKeyboard && fromDeepTrigger) {
            HeadCreationSDK.keyboardOpenTrigger?.onKeyboardSetDeepLink(mSourceFieldId, mSourceId)
        }
        finish()
    }

    /**
     * The checks run in a fixed order: network, stored error, leaving the processing screen,
     * leaving the final screen, then the first missing field.
     */
    override fun onNextScreen() {
        val networkAvailable = isNetworkAvailable()
        if (!networkAvailable) {
            pendingHeadModel.error = NoInternetException()
            loadScreen(2)
            return
        }

        // has any error occurred
        if (pendingHeadModel.error != null) {
            loadScreen(2)
            return
        }

        // Leaving the processing screen with no headResponse records a timeout error and shows
        // screen 2; with a response it shows screen 6.
        if (currentScreen is ProcessingScreen) {
            if (pendingHeadModel.headResponse == null) {
                if (pendingHeadModel.error == null) {
                    pendingHeadModel.error = Exception("Timed out waiting for server response")
                }
                loadScreen(2)
            } else {
                loadScreen(6)
            }
            return
        }

        if (currentScreen is FinalScreen) {
            onExit()
            return
        }

        // The preview is refreshed before each data-entry screen so they show the current photo.
        pendingHeadModel.rawFileURI?.run {
            headCreationView.setPreviewImage(this)
        }

        // 0 camera, 1 age, 2 error, 3 gender, 4 processing, 5 relationship, 6 final
        when {
            pendingHeadModel.rawFileURI == null -> loadScreen(0)
            pendingHeadModel.gender == null -> loadScreen(3)
            pendingHeadModel.relation == null -> loadScreen(5)
            pendingHeadModel.ageGroup == null && pendingHeadModel.relation == "me" -> loadScreen(1)
            pendingHeadModel.headResponse != null -> loadScreen(6)
            else -> loadScreen(4)
        }
    }

    override fun onPause() {
        super.onPause()
        currentScreen?.onPause()
    }

    /**
     * Each data screen clears the field it collected, so onNextScreen asks for it again. Going
     * back from the camera, processing or final screen ends the activity.
     */
    override fun onPreviousScreen(fromBackPress: Boolean) {
        when (currentScreen) {
            is AgeScreen -> {
                pendingHeadModel.ageGroup = null
                loadScreen(5)
                if (fromBackPress) {
                    HeadEvents.onClickedEvent("head_creation_agegroup_selection",  "back_button_pressed")
                }
            }
            is CameraScreen -> {
                onExit()
                return
            }
            is GenderScreen -> {
                if (fromBackPress) {
                    HeadEvents.onClickedEvent("gender_selected",  "back_button_pressed")
                }
                pendingHeadModel.gender = null
                // In gallery mode the editor reopens on the original picked image instead of
                // returning to the camera.
                if ("mode_gallery" == pendingHeadModel.rawFileMode) {
                    val currentGalleryImage = pendingHeadModel.rawGalleryImage
                    if (currentGalleryImage != null) {
                        openImageEditor(currentGalleryImage)
                        return
                    }
                }
                loadScreen(0)
            }
            is ProcessingScreen -> {
                onExit()
                return
            }
            is RelationshipScreen -> {
                if (fromBackPress) {
                    HeadEvents.onClickedEvent("relation_selected", "back_button_pressed")
                }
                pendingHeadModel.relation = null
                loadScreen(3)
            }
            is FinalScreen -> {
                onExit()
                return
            }
            is ErrorScreen -> {
                if (fromBackPress) {
                    HeadEvents.onClickedEvent("error screen", "back_button_pressed")
                }
                // The error screen goes back to the camera; the stored error is not cleared here.
                loadScreen(0)
            }
            else -> {
            }
        }
    }

    /**
     * Choosing a new image resets the model so earlier answers and responses are dropped. The
     * capture mode is kept, and in gallery mode so is the original gallery image. If neither mode
     * is set, the model is kept as it is.
     */
    override fun onRawImageSelected(fileUri: Uri, imageSource: String) {
        when {
            pendingHeadModel.rawFileMode == "mode_camera" -> {
                pendingHeadModel = PendingHeadModel.reset()
                pendingHeadModel.rawFileMode = "mode_camera"
            }
            pendingHeadModel.rawFileMode == "mode_gallery" -> {
                val currentGalleryImage = pendingHeadModel.rawGalleryImage
                pendingHeadModel = PendingHeadModel.reset()
                pendingHeadModel.rawFileMode = "mode_gallery"
                pendingHeadModel.rawGalleryImage = currentGalleryImage
            }
        }

        pendingHeadModel.rawFileURI = fileUri
        // The upload starts right away, so the call can run while the user answers the remaining
        // screens.
        triggerAPICall(fileUri, imageSource)
    }

    override fun onRelationshipSelected(relationship: String) {
        pendingHeadModel.relation = relationship
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only CAMERA is requested, so the first result is the one checked. An empty array, as
        // when the request is interrupted, is ignored.
        if (requestCode == REQUEST_CODE_PERMISSIONS && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                currentScreen?.onCameraPermissionGranted()

                val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"
                try {
                    val permissionJson = JSONObject()
                    permissionJson.put("permission_type", "camera")
                    permissionJson.put("action", "allow")
                    permissionJson.put("phase", "permission_required")
                    permissionJson.put("unique_permission_identifier", HeadCreator.mPermissionPromptIdentifier)
                    permissionJson.put("grant", "1")
                    permissionJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)

                    HeadCreationSDK.eventLogger?.setEventListener("feature", "request_permission_clicked",
                            "", screenName, 1, permissionJson.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // When shouldShowRequestPermissionRationale returns false after a denial, asking again is not
                // possible, so the dialog redirects to settings instead.
                val shouldRedirectToSettings: Boolean = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)

                val screenName: String = if (mIsFromKeyboard) "kb_sticker_screen" else "app_sticker_screen"
                try {
                    val permissionJson = JSONObject()
                    permissionJson.put("permission_type", "camera")
                    permissionJson.put("action", "deny")
                    permissionJson.put("phase", "permission_required")
                    permissionJson.put("unique_permission_identifier", HeadCreator.mPermissionPromptIdentifier)
                    permissionJson.put("grant", "0")
                    permissionJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier)

                    HeadCreationSDK.eventLogger?.setEventListener("feature", "request_permission_clicked",
                            "", screenName, 1, permissionJson.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showCameraPermissionDeniedDialog(shouldRedirectToSettings)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        currentScreen?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Moving the app to the background ends the flow, unless the activity is waiting for the
        // gallery, the editor or the settings page. Passing false skips the keyboard deep link.
        if (!isPendingActivityResult) {
            onExit(false)
        }
    }

    override fun openGallery() {
        // The picker is launched through the overridden startActivityForResult so
        // isPendingActivityResult is set.
        val pickPhoto = Intent(Intent.ACTION_PICK)
        pickPhoto.type = "image/*"
        startActivityForResult(
                Intent.createChooser(pickPhoto, getString(R.string.select_app)),
                REQUEST_CODE_GALLERY_PICKER)
    }

    override fun openImageEditor(fileUri: Uri) {
        // The editor answers with the result codes handled under REQUEST_CODE_GALLERY_EDITOR.
        val intent = Intent(this, EditGalleryImage::class.java)
        EditGalleryImage.setIntentData(intent, fileUri)
        startActivityForResult(intent, REQUEST_CODE_GALLERY_EDITOR)
    }

    override fun saveHead() {
        // Runs on the SDK scheduler; the returned Disposable is not kept, so onDestroy does not
        // cancel it.
        pendingHeadModel.insertInDatabaseIfPossible()
                .subscribeOn(HeadCreationSDK.scheduler).subscribe()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The flag is set after launching, and it is set for every request code this activity
        // uses.
        super.startActivityForResult(intent, requestCode)
        isPendingActivityResult = true
    }

    fun startInstalledAppDetailsActivity() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Opens this app's own details page, addressed by its package name.
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTINGS)
    }

    override fun onExit() {
        onExit(true)
    }

    override fun clearPendingHead() {
        // Unlike onRawImageSelected, this drops the capture mode and gallery image too.
        pendingHeadModel = PendingHeadModel.reset()
    }

    override val headInCreation: PendingHeadModel
        get() {
        return pendingHeadModel
    }

    fun isNetworkAvailable(): Boolean {
        // Uses the SDK's application context rather than this activity.
        return Utils.isInternetConnected(HeadCreationSDK.applicationContext)
    }

    override fun onBackPressed() {
        // The system default is not called, so back never finishes the activity directly; it
        // always goes through onPreviousScreen with event logging.
        onPreviousScreen(true)
    }

    override fun onDismissView() {
        onExit()
    }

    override fun onGenderSelected(isMale: Boolean) {
        pendingHeadModel.gender = if (isMale) "male" else "female"
    }

    companion object {
        private const val SOURCE_ID = "source"
        private const val SOURCE_FIELD_ID = "sourceFieldId"
        private const val IS_FROM_KEYBOARD = "isFromKeyboard"
        private const val IS_DARK_THEME = "isDarkTheme"
        /**
         * The four request codes differ so onActivityResult and onRequestPermissionsResult can
         * tell the results apart.
         */
        private const val REQUEST_CODE_PERMISSIONS = 1
        private const val REQUEST_CODE_GALLERY_PICKER = 2
        private const val REQUEST_CODE_GALLERY_EDITOR = 3
        private const val REQUEST_CODE_PERMISSION_SETTINGS = 4

        @JvmStatic
        fun getLaunchIntent(isFromKeyboard: Boolean, sourceId: Int, isDarkTheme: Boolean, sourceFieldId: Int): Intent {
            val intent = Intent()
            intent.putExtra(IS_FROM_KEYBOARD, isFromKeyboard)
            intent.putExtra(SOURCE_ID, sourceId)
            intent.putExtra(SOURCE_FIELD_ID, sourceFieldId)
            intent.putExtra(IS_DARK_THEME, isDarkTheme)
            return intent
        }
    }
}
