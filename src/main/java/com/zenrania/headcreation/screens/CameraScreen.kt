/*
 * Runs the camera step of head creation. It shows a CameraX front or back preview, takes a photo
 * when asked and hands the saved file to the listener, or passes a gallery pick on to the image
 * editor. Lifecycle calls drive the camera: onStart and onResume go through setupCamera, which
 * either asks for camera permission or starts the camera, and onPause stops it. startCamera binds
 * the preview and imageCapture to the activity once the provider future completes, raises the
 * window to full brightness and keeps the earlier value in currentBrightness so stopCamera can
 * restore it. Each capture runs as an Rx Single held in a CompositeDisposable, which onStart and
 * onEnd clear.
 */
package com.zenrania.headcreation.screens

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.databinding.ScreenCameraBinding
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.utils.SaveUtils
import com.zenrania.headcreation.utils.StressProofClickListener
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.Executors

internal class CameraScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ActionListener,
    override val isDarkTheme: Boolean
) : HeadCreationScreen(context, headCreationView, listener, isDarkTheme) {

    lateinit var binding: ScreenCameraBinding
    private lateinit var previewView: PreviewView
    /**
     * Set by startCamera and cleared by stopCamera. The provider listener checks it, so a stop
     * that lands before the provider future completes prevents the later bind.
     */
    private var isCameraActive = false
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Starts on the front camera. switchCamera toggles it, and captureImage mirrors the output
     * only while it equals DEFAULT_FRONT_CAMERA.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var preview: Preview
    private lateinit var imageCapture: ImageCapture
    /**
     * Replaced with a fresh instance on each onStart after being cleared, so capture subscriptions
     * from an earlier visit can no longer deliver results.
     */
    private var disposable = CompositeDisposable()
    /**
     * Holds the window brightness from before the camera took over. It is kept from the first
     * start only and set back to null by stopCamera.
     */
    private var currentBrightness: Float? = null

    override fun onStart() {
        super.onStart("")
        // previewView must be assigned before setupViews runs, because setupViews connects the
        // Preview use case to previewView.surfaceProvider.
        previewView = headCreationView.cameraPreviewView
        if (!::binding.isInitialized) {
            setupViews()
        }
        listener.clearPendingHead()
        disposable.clear()
        disposable = CompositeDisposable()
        headCreationView.setTitleText(R.string.screen_title_camera)
        headCreationView.switchToCameraView()
        headCreationView.hideBackButton()
        setupCamera()
        // The landed event is sent only when permission is already granted. When it is not,
        // setupCamera has just asked for it instead.
        if (isCameraPermissionGranted()) {
            HeadEvents.headCreationProcessLanded("head_creation_screen")
        }
    }

    override fun onEnd() {
        // Clearing cancels a capture still in flight, so its callbacks cannot move the flow on
        // after the screen has ended.
        disposable.clear()
    }

    override fun getView(): View = binding.root


    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // Resume restarts the camera only when permission is already held and makes no new
        // request. onPause has already unbound the camera and restored the brightness.
        if (isCameraPermissionGranted()) {
            setupCamera()
        }
    }

    override fun onCameraPermissionGranted() {
        startCamera()
    }

    override fun onGalleryImagePicked(fileUri: Uri) {
        listener.openImageEditor(fileUri)
    }

    /**
     * Builds a Single that writes one JPEG from imageCapture and emits its file Uri. Nothing is
     * captured until savePicture subscribes.
     */
    private fun captureImage(): Single<Uri> {
        return Single.create { emitter ->
            val outputDirectory = SaveUtils.createDirAndGetPath(
                "head_creation",
                "face_captures"
            )
            // The output directory is deleted recursively before the new file is named, which
            // discards earlier captures. The file name is the current time in milliseconds.
            SaveUtils.deleteRecursively(File(outputDirectory))
            val photoFile = File(outputDirectory, "${System.currentTimeMillis()}.jpeg")
            // Mirror the saved image when it comes from the front camera
            val metadata = ImageCapture.Metadata().apply {
                if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                    isReversedHorizontal = true
                }
            }
            val outputOptions = ImageCapture.OutputFileOptions
                .Builder(photoFile)
                .setMetadata(metadata)
                .build()
            // Each capture gets a new single-thread executor that receives the callbacks. Both
            // callbacks shut it down, so the thread ends once a result or error is emitted.
            val captureExecutor = Executors.newSingleThreadExecutor()
            imageCapture.takePicture(
                outputOptions,
                captureExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exc: ImageCaptureException) {
                        captureExecutor.shutdown()
                        emitter.onError(exc)
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        captureExecutor.shutdown()
                        emitter.onSuccess(Uri.fromFile(photoFile))
                    }
                }
            )
        }
    }

    private fun isCameraPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun resetScreenBrightness(oldBrightness: Float?) {
        // A null value means the camera is not running, so the window is left as it is.
        oldBrightness?.let {
            context.window.attributes =
                context.window.attributes.apply { screenBrightness = oldBrightness }
        }
    }

    private fun savePicture() {
        // The loading overlay opened here is cleared only on the success path.
        headCreationView.setPreviewLoading(true, R.string.preview_loading)
        disposable.add(
            captureImage()
                .subscribeOn(HeadCreationSDK.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri: Uri ->
                    listener.headInCreation
                        .rawFileMode = "mode_camera"
                    // On success the raw file mode and Uri are recorded first, then the flow
                    // advances, and only after that is the loading overlay cleared.
                    listener.onRawImageSelected(
                        uri,
                        "camera"
                    )
                    listener.onNextScreen()
                    headCreationView.clearPreviewLoading()
                }, { throwable: Throwable ->
                    HeadCreationSDK.log("CameraScreen", "Camera error", throwable)
                    // The error is stored on headInCreation before the flow moves on.
                    // ErrorScreen.onStart reads headInCreation.error to choose what to show.
                    listener.headInCreation.error = throwable
                    listener.onNextScreen()
                })
        )
    }

    /**
     * Reads the window's screenBrightness, sets it to 1f (full) and reassigns the attributes so
     * the change takes effect, then returns the old value. With the default window setting the old
     * value is -1 (no override), and resetScreenBrightness later writes -1 back.
     */
    private fun setScreenBrightness(): Float {
        val currentBrightness: Float
        context.window.attributes = context.window.attributes.apply {
            currentBrightness = screenBrightness
            screenBrightness = 1f
        }
        return currentBrightness
    }

    private fun setupCamera() {
        if (!isCameraPermissionGranted()) {
            listener.askForCameraPermission()
        } else {
            onCameraPermissionGranted()
        }
    }

    private fun setupViews() {
        binding = ScreenCameraBinding.inflate(LayoutInflater.from(context))
        if (isDarkTheme) {
            binding.openGallery.setImageResource(R.drawable.s2_collections_black_24_dp)
            binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_dark)
            binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_black_24_dp)
            binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_dark)
        } else {
            binding.openGallery.setImageResource(R.drawable.s2_gallery_icon_light)
            binding.openGallery.setBackgroundResource(R.drawable.circle_back_slight_grey)
            binding.switchCamera.setImageResource(R.drawable.s2_cameraswitch_light)
            binding.switchCamera.setBackgroundResource(R.drawable.circle_back_slight_grey)
        }
        val clickListener = object : StressProofClickListener() {
            override fun onHandleClick(view: View) {
                // One listener serves all three buttons and tells them apart by view. Capture and
                // switch check camera permission again; the gallery button does not.
                if (view == binding.captureButton) {
                    HeadEvents.onClickedEvent(
                        "head_creation_screen",
                        "click_picture"
                    )
                    if (!isCameraPermissionGranted()) {
                        listener.askForCameraPermission()
                    } else {
                        savePicture()
                    }
                } else if (view == binding.switchCamera) {
                    HeadEvents.onClickedEvent(
                        "head_creation_screen",
                        "flip_camera"
                    )
                    if (!isCameraPermissionGranted()) {
                        listener.askForCameraPermission()
                    } else {
                        switchCamera()
                    }
                } else if (view == binding.openGallery) {
                    HeadEvents.onClickedEvent(
                        "head_creation_screen",
                        "click_gallery_media"
                    )
                    openGallery()
                }
            }
        }

        binding.captureButton.setOnClickListener(clickListener)
        binding.switchCamera.setOnClickListener(clickListener)
        binding.openGallery.setOnClickListener(clickListener)

        // The provider future and both use cases are created once, together with the binding, and
        // reused by every startCamera call.
        cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        imageCapture =
            ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
        preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
    }

    private fun startCamera() {
        // Shows loading at once, then does the real work in a listener that runs on the main
        // executor when the provider future completes.
        headCreationView.setPreviewLoading(true)

        try {
            isCameraActive = true
            cameraProviderFuture.addListener({
                // If stopCamera ran before the future completed, the flag is false and nothing is
                // bound or brightened.
                if (isCameraActive) {
                    cameraProvider = cameraProviderFuture.get()
                    // Unbinding first means a switch of camera replaces the earlier use cases
                    // instead of adding to them.
                    cameraProvider?.unbindAll()
                    val previousBrightness = setScreenBrightness()
                    // Only the first start keeps the prior value. For example, if the window was
                    // at 0.4, the first start stores 0.4. A switch then gets 1f back from
                    // setScreenBrightness but keeps 0.4, so stopCamera restores 0.4.
                    if (currentBrightness == null) currentBrightness = previousBrightness
                    try {
                        cameraProvider?.bindToLifecycle(
                            context,
                            cameraSelector,
                            preview,
                            imageCapture
                        )
                    } catch (exc: Exception) {
                        HeadCreationSDK.log(TAG, "Camera binding failed", exc)
                    }
                }
                // Runs whether binding happened, failed or was skipped, so the loading overlay
                // from the top of startCamera comes down once the future completes.
                headCreationView.clearPreviewLoading()
            }, ContextCompat.getMainExecutor(context))
        } catch (e: Exception) {
        }
    }

    private fun stopCamera() {
        // Clearing the flag first stops a pending provider listener from binding. Nulling
        // currentBrightness lets the next start record a fresh original value.
        isCameraActive = false
        resetScreenBrightness(currentBrightness)
        currentBrightness = null
        cameraProvider?.unbindAll()
    }

    private fun switchCamera() {
        // Any selector other than DEFAULT_BACK_CAMERA becomes the back camera. startCamera then
        // rebinds with the new choice.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    private fun openGallery() {
        listener.openGallery()
    }

    companion object {
        private const val TAG = "CameraScreen"
    }
}
