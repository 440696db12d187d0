package com.quadarix.bobblesdk.headcreation.screens;

import com.quadarix.bobblesdk.headcreation.R;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView;
import com.quadarix.bobblesdk.headcreation.utils.HeadFileManager;
import com.zenrania.headcreation.databinding.ScreenCameraBinding;

import java.io.File;

/**
 * First step: takes the photo with the camera, or hands a gallery pick on to the crop screen.
 * The host asks for the camera permission (onHeadCreationDone) and reports a grant through onStop;
 * its own resume and pause arrive as onDetach and onAttach.
 */
public final class CameraScreen extends BaseScreen {
    private ScreenCameraBinding binding;
    private ImageCapture imageCapture;
    private Preview preview;
    private ProcessCameraProvider cameraProvider;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
    private boolean cameraActive;
    private boolean initialSourceHandled;

    public CameraScreen(AppCompatActivity context, HeadCreationView headCreationView, HeadCreationListener listener, boolean keyboardMode) {
        super(context, headCreationView, listener, keyboardMode);
    }

    @Override
    protected String getScreenName() {
        return "head_creation_camera_screen";
    }

    @Override
    public View getScreenView() {
        return binding.getRoot();
    }

    private void setupViews() {
        binding = ScreenCameraBinding.inflate(LayoutInflater.from(getContext()));
        binding.captureButton.setOnClickListener(v -> {
            if (hasPermission()) capture(); else getListener().onHeadCreationDone();
        });
        binding.switchCamera.setOnClickListener(v -> {
            cameraSelector = cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA
                    ? CameraSelector.DEFAULT_FRONT_CAMERA : CameraSelector.DEFAULT_BACK_CAMERA;
            startCamera();
        });
        // The gallery needs no camera permission.
        binding.openGallery.setOnClickListener(v -> getListener().onBack());
        imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        preview = new Preview.Builder().build();
        preview.setSurfaceProvider(getHeadCreationView().getCameraPreviewView().getSurfaceProvider());
    }

    @Override
    public void onShow() {
        if (binding == null) {
            setupViews();
        }
        HeadCreationView view = getHeadCreationView();
        view.setTitleText(R.string.cameraTitle);
        view.switchToCameraView();
        view.clearPreviewLoading();
        view.showBackButton();
        // A flow opened for the gallery starts with the picker instead of the camera.
        if (!initialSourceHandled && getListener().getInitialSource() == BobbleHeadCreator.InitialSource.GALLERY) {
            initialSourceHandled = true;
            getListener().onBack();
            return;
        }
        initialSourceHandled = true;
        startCamera();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        if (hasPermission()) bindCamera(); else getListener().onHeadCreationDone();
    }

    private void bindCamera() {
        cameraActive = true;
        getHeadCreationView().setPreviewLoading(true, null);
        try {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getContext());
            future.addListener(() -> {
                // A pause before the provider arrived leaves the camera unbound.
                if (cameraActive) {
                    try {
                        cameraProvider = future.get();
                        cameraProvider.unbindAll();
                        cameraProvider.bindToLifecycle(getContext(), cameraSelector, preview, imageCapture);
                        getListener().onCameraOpened();
                    } catch (Exception e) {
                        BLog.d("CameraScreen", "Camera could not start", e);
                    }
                }
                getHeadCreationView().clearPreviewLoading();
            }, ContextCompat.getMainExecutor(getContext()));
        } catch (Exception e) {
            BLog.d("CameraScreen", "Camera could not start", e);
        }
    }

    private void stopCamera() {
        cameraActive = false;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    // The capture folder holds only the newest photo; the front camera's photo is mirrored.
    private void capture() {
        String dir = HeadFileManager.buildPath("head_creation", "face_captures");
        HeadFileManager.deletePath(dir);
        new File(dir).mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpeg");
        boolean front = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA;
        ImageCapture.Metadata metadata = new ImageCapture.Metadata();
        metadata.setReversedHorizontal(front);
        getHeadCreationView().setPreviewLoading(true, null);
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(photo).setMetadata(metadata).build(),
                ContextCompat.getMainExecutor(getContext()), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults results) {
                        getHeadCreationView().clearPreviewLoading();
                        getListener().getHeadState().setSource(front ? "cam_front_click" : "cam_back_click");
                        getListener().onImageCaptured(Uri.fromFile(photo));
                    }

                    @Override
                    public void onError(ImageCaptureException e) {
                        getHeadCreationView().clearPreviewLoading();
                        BLog.d("CameraScreen", "Camera error", e);
                    }
                });
    }

    @Override
    public void onStop() {
        // The camera permission was granted.
        bindCamera();
    }

    @Override
    public void onDetach() {
        if (!cameraActive && hasPermission()) bindCamera();
    }

    @Override
    public void onAttach() {
        stopCamera();
    }

    @Override
    public void onPause() {
        stopCamera();
    }

    @Override
    public void onCameraCancelled() {
        startCamera();
    }

    @Override
    public void onFileSelected(Uri fileUri) {
        getListener().onImageCaptured(fileUri);
    }
}
