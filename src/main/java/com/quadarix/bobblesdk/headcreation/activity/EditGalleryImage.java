/*
 * Loads the image named by the launching intent's data URI, shrinks it to fit the screen, shows it
 * in a crop view, and returns a file URI for the JPEG the user crops. Loading runs on the SDK
 * scheduler; on success onNext stores the bitmap, reveals the controls and starts face detection,
 * whose result replaces the bitmap and places the face in the crop view. mImageBitmap is shared by
 * loading, detection and rotation, and next and rotate taps are ignored until mImageLoaded is set.
 * Each of the four subscriptions is added to one CompositeDisposable that onDestroy disposes.
 */
package com.quadarix.bobblesdk.headcreation.activity;

import com.quadarix.bobblesdk.headcreation.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.custom.GalleryMaskView;
import com.zenrania.headcreation.custom.TouchImageView;
import com.quadarix.bobblesdk.headcreation.events.HeadEvents;
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.BitmapWriter;
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener;
import com.quadarix.bobblesdk.headcreation.utils.ImageOrientationUtil;
import com.quadarix.bobblesdk.headcreation.utils.ProminentFaceDetector;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class EditGalleryImage extends BaseLocaleActivity {

    /**
     * Result codes for the caller. RESULT_SUCCESS comes with an intent whose data is the saved
     * crop, and the two face codes carry capturedImageUri, which is still null unless a save has
     * finished.
     */
    public static final int RESULT_SUCCESS = 10;
    public static final int RESULT_ERROR_USER_EXITED = 11;
    public static final int RESULT_ERROR_NO_FACE_FOUND = 12;
    public static final int RESULT_ERROR_MULTIPLE_FACE_FOUND = 13;

    private static final String TAG = "EditGalleryImage";

    private ProgressDialog mProgressDialog;

    private AppCompatImageView mNextIconView;

    /**
     * Working bitmap, replaced in turn by the loaded image, the face detector's output and each
     * rotation.
     */
    private Bitmap mImageBitmap;

    private TouchImageView mCropView;
    private TextView mCaptionTextView;
    private Uri capturedImageUri;

    private AppCompatImageView mRotateImageView;

    private TextView mImageText;
    private Uri imageUri;
    /**
     * Set only once a non-null bitmap reaches the crop view; until then onNextTapped and
     * onRotateTapped return at once.
     */
    private boolean mImageLoaded = false;

    private GalleryMaskView maskView;

    private final CompositeDisposable disposable = new CompositeDisposable();
    private boolean isFromKeyboard;
    private String headCreationUniqueIdentifier;

    /**
     * Fills a launch intent with the keys that processIntentParams reads back, so the key strings
     * here and there must match.
     */
    public static void setIntentData(Intent intent, Uri imageUri, String headCreationUniqueIdentifier, boolean isFromKeyboard) {
        intent.setData(imageUri);
        intent.putExtra("headCreationUniqueIdentifier", headCreationUniqueIdentifier);
        intent.putExtra("isFromKeyboard", isFromKeyboard);
    }

    /**
     * Deferred: nothing is read until the Single is subscribed, and the work then runs on the
     * scheduler given to subscribeOn.
     */
    private Single<Bitmap> loadUri(final Uri uri) {

        return Single.fromCallable(() -> {
            Bitmap bitmap =
                    MediaStore.Images.Media.getBitmap(EditGalleryImage.this.getContentResolver(), uri);
            // Orientation is corrected before the size check, so the check uses the bitmap's
            // dimensions after that correction.
            bitmap = ImageOrientationUtil.fixOrientation(uri, bitmap);

            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // Images larger than the screen in either dimension are scaled down, keeping the
            // aspect ratio, so that both sides fit the screen. A 2000x4000 bitmap on a 1080x1920 screen
            // gets factor 1920/4000 = 0.48 and becomes 960x1920; a 4000x3000 bitmap gets 1080/4000
            // = 0.27 and becomes 1080x810.
            if (bitmap.getWidth() > screenWidth
                    || bitmap.getHeight() > screenHeight) {

                float factor;
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    factor = screenHeight * 1.0f / bitmap.getHeight();
                } else {
                    factor = screenWidth * 1.0f / bitmap.getWidth();
                }
                // The clamp stops the longer-side factor from overflowing the other side:
                // 1500x1600 on a 1080x1920 screen first gets 1920/1600 = 1.2, then min(1.2,
                // 1080/1500 = 0.72, 1.2) = 0.72, giving 1080x1152.
                factor = Math.min(factor, Math.min(screenWidth * 1.0f / bitmap.getWidth(), screenHeight * 1.0f / bitmap.getHeight()));
                // The int casts truncate, so a side can land one pixel under the screen size.
                int scaledHeight = (int) (bitmap.getHeight() * factor);
                int scaledWidth = (int) (bitmap.getWidth() * factor);

                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            }

            return bitmap;
        });
    }

    /**
     * The detector is given a copy of mImageBitmap, not the bitmap on screen. Its result pairs a
     * face rectangle with a bitmap, and that bitmap replaces both the view's image and
     * mImageBitmap. If detection fails, only the progress dialog is hidden and the image stays
     * shown without a face placed.
     */
    private void locateFace() {
        disposable.add(
                ProminentFaceDetector.detectProminentFace(
                        mImageBitmap.copy(mImageBitmap.getConfig(), mImageBitmap.isMutable()), 5,
                        true)
                        .subscribeOn(BobbleHeadSDK.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tRectFAuthorisationKeyAndValue -> {
                            mCropView.setImageBitmap(tRectFAuthorisationKeyAndValue.getSecond());
                            mImageBitmap = tRectFAuthorisationKeyAndValue.getSecond();
                            showProgressBar(false, "");
                            // Queued with post so setFace runs after the main-thread work that
                            // follows setImageBitmap, not in the same pass.
                            mCropView.post(() -> mCropView.setFace(tRectFAuthorisationKeyAndValue.getFirst()));
                        }, it -> showProgressBar(false, ""))
        );
    }

    /**
     * A missing URI leaves imageUri null, which makes onCreate cancel; the flag defaults to false.
     */
    private void processIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getData();
            headCreationUniqueIdentifier = intent.getStringExtra("headCreationUniqueIdentifier");
            isFromKeyboard = intent.getBooleanExtra("isFromKeyboard", false);
        }
    }

    /**
     * No-op for a null bitmap, so the controls stay hidden and taps stay gated.
     */
    private void setImageBitmap() {
        if (mImageBitmap == null) {
            return;
        }

        mCropView.isBorderNeeded(true);
        mImageLoaded = true;

        mCaptionTextView.setVisibility(View.VISIBLE);
        mRotateImageView.setVisibility(View.VISIBLE);
        mNextIconView.setVisibility(View.VISIBLE);
        mImageText.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        mCropView.setImageBitmap(mImageBitmap);
    }

    private void setupViews() {
        getWindow().setStatusBarColor(Color.BLACK);

        mImageText = findViewById(R.id.imageText);
        mCaptionTextView = findViewById(R.id.captionText);
        mRotateImageView = findViewById(R.id.rotateImage);
        mNextIconView = findViewById(R.id.nextIcon);
        mCropView = findViewById(R.id.cropView);
        maskView = findViewById(R.id.maskView);
        AppCompatImageView backButton = findViewById(R.id.backButton);
        // The back button goes through onBackPressed, so it also sets the user-exited result
        // before the event is logged.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
                HeadEvents.INSTANCE.logBackButtonPressed(headCreationUniqueIdentifier, getScreenName(), isFromKeyboard);
            }
        });
    }

    /**
     * super is not called; the result is set explicitly and finish() ends the screen.
     */
    @Override
    public void onBackPressed() {
        showProgressBar(false, "");
        setErrorAndFinish(RESULT_ERROR_USER_EXITED);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityEditGalleryImage);

        setupViews();
        processIntentParams();

        // showProgressBar does nothing while this is null, so it must exist before the first call
        // below.
        mProgressDialog = new ProgressDialog(this);

        // Orientation is not locked to portrait on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The dialog is shown before the URI check, and on the cancel path onDestroy dismisses it.
        showProgressBar(true, "Loading ....");
        if (imageUri == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Results return on the main thread because onNext and onError touch views.
        disposable.add(
                loadUri(imageUri).subscribeOn(BobbleHeadSDK.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onNext, this::onError)
        );
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending callbacks from touching views or setting results after
        // destruction.
        disposable.dispose();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * The crop is taken on the main thread. Deleting and writing happen on the SDK scheduler, and
     * the resulting file becomes a file URI. Only the two face exceptions finish with an error
     * code; any other error is logged and the screen stays open.
     */
    public void onNextTapped(View view) {
        if (!mImageLoaded) {
            return;
        }
        HeadEvents.INSTANCE.logCropDone(headCreationUniqueIdentifier, getScreenName(), isFromKeyboard);
        Bitmap croppedBitmap = mCropView.crop();
        String outputFile = FileUtil.join(BobbleHeadSDK.INSTANCE.rootDir, "face_edits");

        Single.fromCallable(() -> {
            // The previous file at the fixed face_edits path is deleted before the new JPEG is
            // written there.
            FileUtil.delete(outputFile);
            return outputFile;
        }).flatMap(s -> BitmapWriter.saveJpegAsync(croppedBitmap, s))
                .map(Uri::fromFile).map(uri -> {
            capturedImageUri = uri;
            return capturedImageUri;
        }).subscribeOn(BobbleHeadSDK.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Uri>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable.add(d);
            }

            @Override
            public void onSuccess(Uri uri) {
                onHeadCreated(uri);
            }

            @Override
            public void onError(Throwable e) {
                BLog.d("S2APIHelper", "Error in creating head", e);
                if (e instanceof FaceNotFoundException) {
                    setErrorAndFinish(RESULT_ERROR_NO_FACE_FOUND, capturedImageUri);
                }

                if (e instanceof MultipleHeadFoundException) {
                    setErrorAndFinish(RESULT_ERROR_MULTIPLE_FACE_FOUND, capturedImageUri);
                }
            }

            public void onHeadCreated(Uri uri) {
                setResultSuccessAndFinish(uri);
            }
        });
    }

    /**
     * postRotate(90) turns the image clockwise and swaps its sides, so a 1080x810 bitmap becomes
     * 810x1080. The new bitmap is built with filtering on the SDK scheduler and assigned to
     * mImageBitmap there; the crop view is re-initialised through sharedConstructing and marked
     * with isRotate before it gets the image. A failure finishes with RESULT_ERROR_USER_EXITED.
     */
    public void onRotateTapped(View view) {
        if (!mImageLoaded) {
            return;
        }
        HeadEvents.INSTANCE.logPictureRotated(headCreationUniqueIdentifier, getScreenName(), isFromKeyboard);
        Single.fromCallable(() -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            mImageBitmap =
                    Bitmap.createBitmap(mImageBitmap, 0, 0, mImageBitmap.getWidth(),
                            mImageBitmap.getHeight(), matrix, true);
            return mImageBitmap;
        }).subscribeOn(BobbleHeadSDK.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable.add(d);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                onRotated(bitmap);
            }

            @Override
            public void onError(Throwable e) {
                BLog.d("S2APIHelper", "Error in creating head", e);
                setErrorAndFinish(RESULT_ERROR_USER_EXITED);
            }

            public void onRotated(Bitmap bitmap) {
                mCropView.sharedConstructing(EditGalleryImage.this);
                mCropView.isRotate = true;
                mCropView.setImageBitmap(mImageBitmap);
            }
        });
    }

    /**
     * A load failure is reported to the caller as a user exit, not as a separate code.
     */
    private void onError(Throwable throwable) {
        BLog.d(TAG, "Error in picking image from gallery", throwable);
        showProgressBar(false, "");
        setErrorAndFinish(RESULT_ERROR_USER_EXITED);
    }

    /**
     * Face detection starts only after the loaded image is on screen, using this same bitmap.
     */
    private void onNext(Bitmap bitmap) {
        mImageBitmap = bitmap;
        setImageBitmap();
        locateFace();
    }

    /**
     * Finishes with only a code and no data intent.
     */
    public void setErrorAndFinish(int code) {
        setResult(code);
        finish();
    }

    public void setResultSuccessAndFinish(Uri resultUri) {
        Intent intent = new Intent();
        intent.setData(resultUri);
        setResult(RESULT_SUCCESS, intent);
        finish();
    }

    /**
     * Any exception from showing or dismissing is printed and swallowed, so a progress update
     * never ends the flow.
     */
    protected void showProgressBar(boolean status, String message) {
        if (mProgressDialog == null) {
            return;
        }
        try {
            if (status) {
                mProgressDialog.setMessage(message);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the one-argument form, but attaches resultUri as the intent data, even when it is null.
     */
    public void setErrorAndFinish(int code, Uri resultUri) {
        Intent intent = new Intent();
        intent.setData(resultUri);
        setResult(code, intent);
        finish();
    }

    /**
     * Screen label for analytics events, chosen by whether the flow was opened from the keyboard.
     */
    private String getScreenName() {
        if (isFromKeyboard) {
            return "kb_head_creation_crop_screen";
        } else {
            return "app_head_creation_crop_screen";
        }
    }
}
