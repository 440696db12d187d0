/*
 * Runs a multi-step head creation flow inside one activity. The HeadCreationView shows one
 * BaseScreen at a time, built by ScreenFactory from an integer step id, while a shared
 * HeadCreationState (pendingHeadModel) collects the image, tag, relation and name. refreshScreen
 * reads that state to choose the next step, and callbacks from the screens and the view update the
 * state and move the flow along. Picking, cropping and the system settings screen run as other
 * activities whose results come back through onActivityResult under request codes 2, 3 and 4, and
 * camera permission uses request code 1. The flow ends in onRetry, which finishes the activity and
 * returns the last selected head only when one was created.
 */
package com.quadarix.bobblesdk.headcreation.activity

import com.quadarix.bobblesdk.headcreation.R

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.events.HeadEvents
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.screens.AgeGroupScreen
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen
import com.quadarix.bobblesdk.headcreation.screens.CameraScreen
import com.quadarix.bobblesdk.headcreation.screens.CompletionScreen
import com.quadarix.bobblesdk.headcreation.screens.ErrorScreen
import com.quadarix.bobblesdk.headcreation.screens.GenderScreen
import com.quadarix.bobblesdk.headcreation.screens.HeadCreationListener
import com.quadarix.bobblesdk.headcreation.screens.ProcessingScreen
import com.quadarix.bobblesdk.headcreation.screens.RelationSelectionScreen
import com.quadarix.bobblesdk.headcreation.screens.ScreenFactory
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.NetworkUtils
import com.zenrania.headcreation.custom.PermissionDenialDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.UUID

/**
 * The activity passes itself to ScreenFactory as both the context and the HeadCreationListener,
 * and to the view as its Listener, so screen and view events all call back into the methods here.
 */
class HeadCreationActivity : BaseLocaleActivity(), HeadCreationListener, HeadCreationView.Listener {

    private var isDialogActive: Boolean = false
    lateinit var headCreationView: HeadCreationView
    /**
     * Set in onCreate before the first navigateTo; using it earlier would throw because it is
     * lateinit.
     */
    lateinit var screenFactory: ScreenFactory
    /**
     * Null before the first navigateTo and after onRetry or onDestroy; refreshScreen and onSkip
     * choose their branch by checking its runtime type.
     */
    private var currentScreen: BaseScreen? = null


    private var isDarkTheme = false

    private var isFromKeyboard = false

    /**
     * Replaced by the ordinal read from the intent; CAMERA is used when the extra is absent.
     */
    private var initialSource: BobbleHeadCreator.InitialSource = BobbleHeadCreator.InitialSource.CAMERA

    /**
     * Taken from HeadCreationState.current in onCreate and replaced by HeadCreationState.reset()
     * in onNext; screens read it through getHeadState.
     */
    private lateinit var pendingHeadModel: HeadCreationState

    /**
     * Runs on the main looper; onDestroy removes its pending callbacks, so a delayed permission
     * request cannot fire after teardown.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var permissionDialog: PermissionDenialDialog? = null

    /**
     * Holds only the latest upload subscription; each new upload disposes the previous one, so
     * only the newest result reaches the screen.
     */
    private var disposable: Disposable? = null

    private var showRelationSelection = true

    /**
     * Base for the elapsed times passed to logHeadSelected and logHeadCreationLanded; reset in
     * onCreate and in onNext.
     */
    private var startTimeMillis: Long = 0
    private var screenName = "unknown"

    /**
     * Set when step 6 is reached or a premium upload succeeds; onRetry sets RESULT_OK only when
     * this is true.
     */
    private var headCreated = false

    /**
     * Read once when the activity is constructed; a null config leaves relation selection on and
     * presets nothing.
     */
    private var headConfig: BobbleHeadConfig? = BobbleCoreSDK.config.headConfig
    /**
     * True while a launched activity is pending, so onStop does not end the flow; every
     * onActivityResult clears it.
     */
    private var awaitingResult = false

    /**
     * Gets a fresh UUID in each onHeadCreationDone; it stays null until then, so earlier events
     * are logged with null.
     */
    private var sessionId: String? = null

    companion object {
        /**
         * Lives in the companion, so its value is shared across instances; processIntentParams
         * writes it and isPremiumHead reads it.
         */
        private var premiumHead = false
        /**
         * The returned intent has no target component, so the caller must set one. These extra
         * keys must match the keys read in processIntentParams.
         */
        fun createIntent(
            isFromKeyboard: Boolean,
            isDarkTheme: Boolean,
            screenName: String?,
            source: BobbleHeadCreator.InitialSource?,
            isPremiumHead: Boolean
        ): Intent {
            return Intent().apply {
                putExtra("isFromKeyboard", isFromKeyboard)
                putExtra("isDarkTheme", isDarkTheme)
                putExtra("screenName", screenName)
                putExtra("isPremiumHead", isPremiumHead)
                // The source is stored by ordinal and only when non-null; a missing extra is read
                // back as CAMERA.
                source?.ordinal?.let { putExtra("initial_source", it) }
            }
        }

        fun isPremiumHead(): Boolean {
            return premiumHead
        }

        // Gallery apps preferred for picking an image; the first installed one is used
        private val galleryPackages = listOf(
            "com.google.android.apps.photos",
            "com.coloros.gallery3d",
            "com.vivo.gallery",
            "com.miui.gallery",
            "com.sec.android.gallery3d",
            "com.android.gallery3d",
            "com.google.android.apps.photosgo",
            "cn.oneplus.photos"
        )
    }

    /**
     * Order matters: the intent must be read before premiumHead and the theme are used, the view
     * must exist before the factory, and the state and config defaults must be in place before
     * refreshScreen reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processIntentParams()
        BobbleHeadSDK.setHeadFlowOpened(false)

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Premium flows never show relation selection; otherwise the config decides, and it
        // defaults to true when the config or its field is null.
        if (!premiumHead) {
            showRelationSelection = headConfig?.showRelationSelection ?: true
        } else {
            showRelationSelection = false
        }

        startTimeMillis = System.currentTimeMillis()

        headCreationView = HeadCreationView(this, isDarkTheme, isFromKeyboard)
        setContentView(headCreationView)
        // When starting from the gallery, the view stays hidden until onActivityResult makes it
        // visible again.
        if (initialSource == BobbleHeadCreator.InitialSource.GALLERY) {
            headCreationView.visibility = View.GONE
        }
        headCreationView.setListener(this)
        screenFactory = ScreenFactory(this, headCreationView, this, isDarkTheme)
        pendingHeadModel = HeadCreationState.current
        applyUserConfig()
        refreshScreen()
    }

    override fun isKeyboard(): Boolean {
        return isFromKeyboard
    }

    /**
     * Checks run in a fixed order: no network or a stored exception sends the flow to step 2. A
     * ProcessingScreen moves to 6 if a response exists, otherwise to 2 with an expiry exception,
     * and a CompletionScreen finishes the activity. After that, the first missing field picks the
     * step. Example: the image and tag are set, the relation is "friend", the name is null and
     * there is no response; relation selection is skipped, "friend" is not "me" or "None", so step
     * 4 is chosen.
     */
    override fun refreshScreen() {
        val networkNotAvailable = !isNetworkAvailable()
        if (networkNotAvailable) {
            pendingHeadModel.setException(com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException())
            navigateTo(2)
            return
        }
        if (pendingHeadModel.exception != null) {
            navigateTo(2)
            return
        }

        if (currentScreen is ProcessingScreen) {
            if (pendingHeadModel.response == null) {
                if (pendingHeadModel.exception == null) {
                    pendingHeadModel.setException(com.quadarix.bobblesdk.headcreation.exceptions.HeadExpiredException())
                }
                navigateTo(2)
            } else {
                navigateTo(6)
            }
            return
        } else if (currentScreen is CompletionScreen) {
            onRetry()
            return
        }
        if (pendingHeadModel.imageUri != null) {
            // Shows the chosen image in the view before any step is bound.
            headCreationView.setPreviewImage(pendingHeadModel.imageUri!!)
        }

        if (pendingHeadModel.imageUri == null) {
            navigateTo(0)
        } else if (pendingHeadModel.tag == null) {
            navigateTo(3)
        } else if (pendingHeadModel.relation == null && showRelationSelection) {
            navigateTo(5)
        } else if (pendingHeadModel.name == null && (pendingHeadModel.relation == "me" || pendingHeadModel.relation == "None")) {
            navigateTo(1)
        } else if (pendingHeadModel.response != null) {
            navigateTo(6)
        } else {
            navigateTo(4)
        }
    }

    /**
     * Checks connectivity with the SDK's application context, not the activity.
     */
    private fun isNetworkAvailable(): Boolean {
        return NetworkUtils.INSTANCE.isNetworkConnected(BobbleHeadSDK.getApplicationContext())
    }

    /**
     * Request code 1 is the code matched in onRequestPermissionsResult and reused when the dialog
     * asks again.
     */
    private fun requestCameraPermission() {
        HeadEvents.logSystemCameraPopupViewed(
            sessionId,
            pendingHeadModel.uniqueId(),
            screenName,
            isFromKeyboard
        )
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.CAMERA), 1
        )
    }

    /**
     * Also runs after returning from app settings (code 4), so each run gets a new session id and
     * asks for permission again 100 ms later through the main handler.
     */
    override fun onHeadCreationDone() {
        sessionId = UUID.randomUUID().toString()
        handler.postDelayed({
            requestCameraPermission()
        }, 100)
    }

    /**
     * An empty grantResults array, as when the request is interrupted, matches neither branch and
     * does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Once permission is granted, the current screen is stopped.
                currentScreen?.onStop()
                HeadEvents.logSystemCameraPermissionAllowed(
                    sessionId,
                    pendingHeadModel.uniqueId(),
                    screenName,
                    isFromKeyboard
                )
            } else if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                // After a denial with "don't ask again", shouldShowRequestPermissionRationale
                // returns false, so a false value here is treated as a permanent denial.
                val permanentlyDenied =
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.CAMERA
                    )

                // The denied event is logged only for a non-permanent denial, but the dialog is
                // shown in both cases.
                if (!permanentlyDenied) {
                    HeadEvents.logSystemCameraPermissionDenied(
                        sessionId, pendingHeadModel.uniqueId(), screenName, isFromKeyboard
                    )
                }
                showPermissionDialog(permanentlyDenied)
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first so only one is showing. Outside touches do not cancel
     * it, so the user must choose one of the two listener actions.
     */
    private fun showPermissionDialog(permanentlyDenied: Boolean) {
        permissionDialog?.dismiss()
        HeadEvents.logBobbleCameraPopupViewed(
            sessionId,
            pendingHeadModel.uniqueId(),
            screenName,
            isFromKeyboard
        )
        permissionDialog = PermissionDenialDialog(this, permanentlyDenied)
        permissionDialog?.setCanceledOnTouchOutside(false)
        permissionDialog?.listener = (object : PermissionDenialDialog.PermissionDialogListener {
            // Restarts the current screen. While shouldGoBack is still true it also opens the
            // gallery picker through onBack, which then sets shouldGoBack to false so later
            // denials do not reopen it.
            override fun onDeny() {
                HeadEvents.logBobbleCameraPopupNotNow(
                    sessionId, pendingHeadModel.uniqueId(), screenName, isFromKeyboard
                )
                permissionDialog?.dismiss()
                currentScreen?.onStart()
                isDialogActive = true
                if (shouldGoBack) {
                    onBack()
                }
            }

            // After a permanent denial this opens app settings, whose return (code 4) repeats the
            // permission request; otherwise it asks the system again with code 1.
            override fun onAccept() {
                isDialogActive = false
                if (permanentlyDenied) {
                    openAppSettings()
                    HeadEvents.logBobbleCameraPopupOpenSettings(
                        sessionId, pendingHeadModel.uniqueId(), screenName, isFromKeyboard
                    )
                } else {
                    HeadEvents.logBobbleCameraPopupContinued(
                        sessionId, pendingHeadModel.uniqueId(), screenName, isFromKeyboard
                    )
                    ActivityCompat.requestPermissions(
                        this@HeadCreationActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        1
                    )
                }
            }
        })
        permissionDialog?.show()

    }

    /**
     * Opens the system details page for this package; code 4 is handled in onActivityResult.
     */
    fun openAppSettings() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val uri = Uri.parse("package:$packageName")
        intent.data = uri
        startActivityForResult(intent,4)
    }

    override fun onResume() {
        super.onResume()
        currentScreen?.onDetach()
    }

    override fun onPause() {
        super.onPause()
        currentScreen?.onAttach()
    }

    /**
     * Runs in lifecycleScope because findGalleryPackage suspends on the IO dispatcher. The pick
     * intent is limited to the first installed package from galleryPackages, or left open to any
     * app when none is found, and then wrapped in a chooser whose result arrives under code 2.
     */
    override fun onBack() {
        lifecycleScope.launch {
            val galleryPackage = findGalleryPackage()
            shouldGoBack = false
            val galleryIntent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
                galleryPackage?.let { setPackage(it) }
            }
            val chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.chooserTitle))
            startActivityForResult(chooserIntent, 2)
        }
    }
    /**
     * Read only in the dialog's onDeny and cleared by onBack, so the automatic picker opens at
     * most once per activity.
     */
    private var shouldGoBack = true
    override fun getInitialSource(): BobbleHeadCreator.InitialSource {
        return initialSource

    }



    /**
     * Ends the flow. With no head created no result is set, so the caller receives Android's
     * default RESULT_CANCELED.
     */
    override fun onRetry() {
        currentScreen?.onPause()
        currentScreen = null
        if (headCreated) {
            val resultIntent = Intent().apply {
                putExtra("bobble_head", HeadCreationPrefs.getLastSelectedHead())
            }
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * Starts a fresh state, applies the config defaults again and restarts the timer; it does not
     * navigate.
     */
    override fun onNext() {
        pendingHeadModel = HeadCreationState.reset()
        applyUserConfig()
        startTimeMillis = System.currentTimeMillis()
    }

    /**
     * Stores the id as the relation; the event is logged only when the current screen reports an
     * analytics name.
     */
    override fun onTokenReceived(id: String) {
        currentScreen?.getAnalyticsName()?.let {
            HeadEvents.logRelationSelected(
                pendingHeadModel.uniqueId(), it, id, isKeyboard()
            )
        }
        pendingHeadModel.setRelation(id)
    }

    /**
     * The boolean becomes the tag through the Gender enum values.
     */
    override fun onGenderSelected(isMale: Boolean) {
        currentScreen?.getAnalyticsName()?.let {
            HeadEvents.logGenderSelected(
                pendingHeadModel.uniqueId(),
                it,
                if (isMale) "male" else "female",
                isKeyboard()
            )
        }
        pendingHeadModel.setTag(if (isMale) Gender.MALE.value else Gender.FEMALE.value)
    }

    override fun onRetryClicked() {
        onRetry()
    }

    /**
     * Does nothing when there is no intent. screenName keeps "unknown" when its extra is absent,
     * and initialSource indexes InitialSource.values() by the stored ordinal.
     */
    private fun processIntentParams() {
        intent?.let {
            isDarkTheme = it.getBooleanExtra("isDarkTheme", false)
            isFromKeyboard = it.getBooleanExtra("isFromKeyboard", false)
            initialSource =
                BobbleHeadCreator.InitialSource.values()[it.getIntExtra("initial_source", BobbleHeadCreator.InitialSource.CAMERA.ordinal)]
            it.getStringExtra("screenName")?.let { screenName ->
                this.screenName = screenName
            }
            premiumHead = it.getBooleanExtra("isPremiumHead", false)
        }
    }

    /**
     * The source is read before any reset. For a gallery import the gallery URI is captured before
     * onNext replaces the state, and both are copied onto the new state; camera clicks keep only
     * the source. Other sources skip the reset. Non-premium flows upload right away, while premium
     * flows wait for onOptionSelected.
     */
    override fun onImageImported(fileUri: Uri) {
        val values = pendingHeadModel.source()
        values.let { values ->
            when (values) {
                "gallery_import" -> {
                    if (pendingHeadModel.needsReset())
                        onNext()
                    val galleryUri = pendingHeadModel.galleryUri()
                    pendingHeadModel.setSource(values)
                    pendingHeadModel.setGalleryUri(galleryUri)
                }

                "cam_back_click",
                "cam_front_click",
                    -> {
                    if (pendingHeadModel.needsReset())
                        onNext()
                    pendingHeadModel.setSource(values)
                }
            }
        }
        pendingHeadModel.setImageUri(fileUri)
        if (!premiumHead) {
            uploadHeadImage(fileUri)
        }
    }

    /**
     * The work runs on BobbleHeadSDK.scheduler and the callbacks run on the main thread. Neither
     * callback reads the emitted value; when a ProcessingScreen is showing, it is resumed on both
     * success and error.
     */
    private fun uploadHeadImage(fileUri: Uri) {
        disposable?.dispose()
        disposable = ServerHeadCreator.createHead(
            fileUri, HeadCreationPrefs.INSTANCE.getDefaultHeadType(),
            pendingHeadModel.source().toString(), pendingHeadModel, isFromKeyboard, isUserTriggered = true
        ).subscribeOn(BobbleHeadSDK.scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (currentScreen is ProcessingScreen) {
                currentScreen?.onResume()
            }
        }, {
            if (currentScreen is ProcessingScreen) {
                currentScreen?.onResume()
            }
            BLog.d("HeadCreationActivity", "Error in creating head", it)
        })
    }

    /**
     * On success the state is reset, the head is marked as created, the step 6 screen is built and
     * bound, and onRetry finishes with the result. Errors only resume a showing ProcessingScreen
     * and are logged.
     */
    private fun uploadPremiumHead() {
        disposable?.dispose()
        disposable = ServerHeadCreator.processPremiumHeadImage(
            pendingHeadModel.imageUri, pendingHeadModel.source().toString(), pendingHeadModel, isFromKeyboard,
            true
        ).subscribeOn(BobbleHeadSDK.scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe({
            onNext()
            headCreated = true
            currentScreen = screenFactory.createScreen(6)
            currentScreen?.logHeadSelected(System.currentTimeMillis() - startTimeMillis)
            currentScreen?.let {
                headCreationView.bind(it)
            }
            onRetry()
        }, {
            if (currentScreen is ProcessingScreen) {
                currentScreen?.onResume()
            }
            BLog.d("HeadCreationActivity", "Error in creating head", it)
        })
    }

    /**
     * The selected age group is stored as the name; for premium flows this is where the deferred
     * upload starts.
     */
    override fun onOptionSelected(id: String) {
        currentScreen?.getAnalyticsName()?.let {
            HeadEvents.logAgeGroupSelected(
                pendingHeadModel.uniqueId(), it, id, isKeyboard()
            )
        }
        pendingHeadModel.setName(id)
        if (premiumHead) {
            uploadPremiumHead()
        }
    }

    /**
     * Presets gender and age from the config so refreshScreen skips those steps. The age is passed
     * through toInt before becoming a string. Setting the relation to "None" also makes
     * refreshScreen ask for a name (step 1) while none is set.
     */
    private fun applyUserConfig() {
        headConfig?.userGender?.let {
            pendingHeadModel.setTag(it)
        }
        headConfig?.userAge?.let {
            pendingHeadModel.setName(it.toInt().toString())
        }
        if (!showRelationSelection) {
            pendingHeadModel.setRelation("None")
        }
    }

    /**
     * Saves the state on the SDK scheduler without observing the result.
     */
    override fun onCameraOpened() {
        pendingHeadModel.save().subscribeOn(BobbleHeadSDK.scheduler).subscribe()
    }

    override fun getHeadState(): HeadCreationState {
        return pendingHeadModel
    }

    /**
     * Opens EditGalleryImage under code 3; its result codes 10 to 13 are handled in
     * onActivityResult. The logged screen name depends on whether the flow came from the keyboard.
     */
    override fun onImageCaptured(fileUri: Uri) {
        val intent = Intent(this, EditGalleryImage::class.java)
        EditGalleryImage.setIntentData(
            intent, fileUri, pendingHeadModel.uniqueId(), isFromKeyboard
        )
        val screenName = if (isKeyboard())  {
            "kb_head_creation_crop_screen"
        }  else {
            "app_head_creation_crop_screen"
        }
        HeadEvents.logHeadCreationLanded(screenName,
            headCreationUniqueIdentifier = pendingHeadModel.uniqueId(),
            userTimeTaken = System.currentTimeMillis() - startTimeMillis,
            sessionId = isFromKeyboard
        )
        startActivityForResult(intent, 3)
    }

    /**
     * Step 6 marks the head as created, and step 0 resets the state first. The old screen is
     * paused before it is replaced, and the !! requires createScreen to return a screen for every
     * id used.
     */
    private fun navigateTo(stepId: Int) {
        if (stepId == 6) {
            headCreated = true
        }
        if (stepId == 0) {
            onNext()
        }
        currentScreen?.onPause()
        currentScreen = screenFactory.createScreen(stepId)
        currentScreen?.logHeadSelected(System.currentTimeMillis() - startTimeMillis)
        headCreationView.bind(currentScreen!!)
    }

    /**
     * Clears the pending flag and shows the view again, since it may have been hidden for a
     * gallery start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        awaitingResult = false
        headCreationView.visibility = View.VISIBLE

        // An OK result without a URI does nothing; a cancel tells the current screen the pick was
        // cancelled.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                data?.data?.let {
                    pendingHeadModel.setGalleryUri(it)
                    pendingHeadModel.setSource("gallery_import")
                    currentScreen?.onFileSelected(it)
                }
            } else {
                isDialogActive = false
                currentScreen?.onCameraCancelled()
            }
        }

        // Result codes of the crop screen
        if (requestCode == 3) {
            // 10 imports the cropped URI and recomputes the step, and 11 restarts at step 0. Codes
            // 12 and 13 store an exception plus the image, so refreshScreen goes to step 2. Any
            // other code is ignored.
            when (resultCode) {
                10 -> {
                    data?.data?.let {
                        onImageImported(it)
                        refreshScreen()
                    }
                }

                11 -> {
                    navigateTo(0)
                }

                12 -> {
                    pendingHeadModel.setException(FaceNotFoundException(false))
                    pendingHeadModel.setImageUri(data?.data)
                    refreshScreen()
                }

                13 -> {
                    pendingHeadModel.setException(MultipleHeadFoundException())
                    pendingHeadModel.setImageUri(data?.data)
                    refreshScreen()
                }
            }
        }

        // Coming back from app settings runs the permission request again.
        if (requestCode == 4) {
            onHeadCreationDone()
        }
    }
    /**
     * super is not called, so the back key never closes the activity directly; it runs onSkip.
     */
    override fun onBackPressed() {
        currentScreen?.getAnalyticsName()?.let {
            HeadEvents.logBackButtonPressed(
                pendingHeadModel.uniqueId(), it, isKeyboard()
            )
        }
        onSkip()
    }

    /**
     * Steps backwards through the flow. Example when relations are shown: AgeGroupScreen goes to
     * 5, RelationSelectionScreen clears the relation and goes to 3, and GenderScreen clears the
     * tag and goes to 0, or reopens the crop screen for a gallery import that still has its URI.
     * Processing, camera and completion screens finish the activity, and the error screen restarts
     * at 0.
     */
    override fun onSkip() {
        when (currentScreen) {
            is AgeGroupScreen -> {
                pendingHeadModel.setName(null)
                if (showRelationSelection) {
                    navigateTo(5)
                } else {
                    navigateTo(3)
                }
            }

            is RelationSelectionScreen -> {
                pendingHeadModel.setRelation(null)
                navigateTo(3)
            }

            is ProcessingScreen -> {
                onRetry()
            }

            is GenderScreen -> {
                pendingHeadModel.setTag(null)
                if (pendingHeadModel.source() == "gallery_import" && pendingHeadModel.galleryUri() != null) {
                    onImageCaptured(pendingHeadModel.galleryUri()!!)
                } else {
                    navigateTo(0)
                }
            }

            is CameraScreen -> {
                onRetry()
            }

            is CompletionScreen -> {
                onRetry()
            }

            is ErrorScreen -> {
                navigateTo(0)
            }

            else -> {

            }
        }
    }

    /**
     * Checks the packages on the IO dispatcher in list order and returns the first installed one,
     * or null.
     */
    suspend fun findGalleryPackage(): String? = withContext(Dispatchers.IO) {
        for (pkg in galleryPackages) {
            if (isPackageInstalled(this@HeadCreationActivity, pkg)) {
                return@withContext pkg
            }
        }
        null
    }

    /**
     * getPackageInfo throws when the package is absent; any exception, including a null name
     * failing the !!, is reported as false.
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Removes pending handler callbacks, the dialog and the upload subscription, then pauses the
     * screen. For keyboard launches, the launching intent is passed to
     * BobbleCoreSDK.sendOpenKeyboardIntent.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        permissionDialog?.dismiss()
        disposable?.dispose()
        currentScreen?.onPause()
        currentScreen = null
        if (isFromKeyboard)
            BobbleCoreSDK.sendOpenKeyboardIntent(intent)
        super.onDestroy()
    }

    /**
     * Leaving the activity for anything other than an activity it started for a result ends the
     * flow through onRetry.
     */
    override fun onStop() {
        super.onStop()
        if (!awaitingResult) {
            onRetry()
        }
    }

    /**
     * Every launch for a result, including the chooser, crop screen and settings, goes through
     * here and sets awaitingResult.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        awaitingResult = true
    }
}
