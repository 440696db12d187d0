/*
 * Lets the user rotate and crop a face from an image given in the launching intent, then returns
 * the crop as a JPEG file Uri in the activity result. onCreate reads the image Uri, decodes and
 * downsizes it off the main thread, and shows it in the crop view. It then runs face detection and
 * hands the most prominent face to that view. The rotate and next handlers act only once
 * mImageLoaded is set. Background work runs on HeadCreationSDK's scheduler and delivers results on
 * the main thread, and each subscription is held in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.zenrania.headcreation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.AndroidFaceDetector;
import com.zenrania.headcreation.custom.GalleryMaskView;
import com.zenrania.headcreation.custom.TouchImageView;
import com.zenrania.headcreation.events.HeadEvents;
import com.zenrania.headcreation.exceptions.FaceNotFoundException;
import com.zenrania.headcreation.exceptions.MultipleHeadFoundException;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.BitmapUtils;
import com.zenrania.headcreation.utils.ExifUtils;
import com.zenrania.headcreation.utils.FaceCropHelper;
import com.zenrania.headcreation.utils.StressProofClickListener;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

public class EditGalleryImage extends BaseActivity {

    /**
     * Result codes passed back through setResult; the two face errors also carry the crop's Uri as
     * intent data, while the user-exit code carries no data.
     */
    public static final int RESULT_SUCCESS = 10;
    public static final int RESULT_ERROR_USER_EXITED = 11;
    public static final int RESULT_ERROR_NO_FACE_FOUND = 12;
    public static final int RESULT_ERROR_MULTIPLE_FACE_FOUND = 13;

    private static final String TAG = "EditGalleryImage";

    /**
     * Holds the subscriptions for loading, detection, saving and rotating so onDestroy can cancel
     * all of them with one call.
     */
    private final
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * imageUri comes from the launching intent's data; capturedImageUri is set once the crop is
     * saved, so onNextTapped's error handler can report it.
     */
    private Uri imageUri, capturedImageUri;
    /**
     * Set only in setImageBitmap after a bitmap exists; onNextTapped and onRotateTapped return
     * immediately until then.
     */
    private boolean mImageLoaded = false;
    private Bitmap mImageBitmap;
    private TouchImageView mCropView;
    private AppCompatImageView mRotateImageView, mNextIconView;
    private ProgressDialog mProgressDialog;
    private TextView mImageText;
    private TextView mCaptionTextView;
    private GalleryMaskView maskView;
    private AndroidFaceDetector androidFaceDetector;

    /**
     * Looks for up to five faces on a down-sampled copy of mImageBitmap and picks the most
     * prominent one, passing the faces and the down-sampling scale. Zero faces map to null, which
     * RxJava 2 rejects as an item, so that case reaches the error callback. That callback only
     * hides the progress dialog and never calls setFace.
     */
    private void locateFace() {
        disposable.add(AndroidFaceDetector
                .detect(mImageBitmap, 5, true)
                .map(pair -> {
                    if (pair.first.length > 0) {
                        return FaceCropHelper.getMostProminentFace(mImageBitmap, pair.first, pair.second);
                    } else {
                        return null;
                    }
                })
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    mCropView.setFace(f);
                    // The dialog opened in onCreate stays up through both loading and detection
                    // and is dismissed here.
                    showProgressBar(false, "");
                }, e -> {
                    showProgressBar(false, "");
                }));

    }

    private void processIntentParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getData();
        }
    }

    /**
     * Reveals the controls and shows the bitmap; mImageLoaded must be set here because it is the
     * only gate on the tap handlers.
     */
    private void setImageBitmap() {
        if (mImageBitmap == null)
            return;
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
        mCaptionTextView = findViewById(R.id.centerText);
        mRotateImageView = findViewById(R.id.rotateImageView);
        mNextIconView = findViewById(R.id.nextIconView);
        mCropView = findViewById(R.id.image_cropper);
        maskView = findViewById(R.id.gallery_mask_view);

        final AppCompatImageView backIconView = findViewById(R.id.backButton);
        backIconView.setOnClickListener(new StressProofClickListener() {
            @Override
            public void onHandleClick(final View v) {
                // Routes through onBackPressed, so the on-screen back button exits with
                // RESULT_ERROR_USER_EXITED just like the system back key.
                onBackPressed();
                HeadEvents.INSTANCE.onClickedEvent("head_creation_crop_screen", "back_button_pressed");
            }
        });
    }

    @Override
    public void onBackPressed() {
        showProgressBar(false, "");
        setErrorAndFinish(RESULT_ERROR_USER_EXITED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);
        setupViews();
        processIntentParams();
        // The dialog is created before the Uri check, so showProgressBar can use it on every later
        // path.
        mProgressDialog = new ProgressDialog(this);
        showProgressBar(true, "Loading ....");

        // Without an image there is nothing to edit; 0 is Activity.RESULT_CANCELED, which differs
        // from this class's own codes.
        if (imageUri == null) {
            setResult(0);
            finish();
            return;
        }

        disposable.add(loadUri(imageUri)
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The bitmap must be stored first: setImageBitmap returns early on null, and
                    // locateFace reads the field.
                    mImageBitmap = bitmap;
                    setImageBitmap();
                    locateFace();
                }, e -> {
                    // A failed decode is reported to the caller as a user exit.
                    HeadCreationSDK.log(TAG, "Error in picking image from gallery", e);
                    showProgressBar(false, "");
                    setErrorAndFinish(RESULT_ERROR_USER_EXITED);
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending callbacks from touching views or calling finish after
        // destruction.
        disposable.dispose();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onNextTapped(final View v) {
        if (!mImageLoaded) {
            return;
        }
        HeadEvents.INSTANCE.onClickedEvent("head_creation_crop_screen", "crop_done");
        // crop() runs on the main thread when the chain is built; only the JPEG write and Uri
        // mapping run on the SDK scheduler. The second map stores the Uri as a side effect and
        // passes it on unchanged.
        BitmapUtils.saveBitmapAsJPEG(mCropView.crop(), "head_creation", "face_edits")
                .map(Uri::fromFile)
                .map(uri -> capturedImageUri = uri)
                .subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onError(final Throwable e) {
                        HeadCreationSDK.log("S2APIHelper", "Error in creating head", e);
                        // Each of these two exception types finishes with its matching code and
                        // capturedImageUri, which is still null if the save never emitted.
                        if (e instanceof FaceNotFoundException) {
                            setErrorAndFinish(RESULT_ERROR_NO_FACE_FOUND, capturedImageUri);
                        }
                        if (e instanceof MultipleHeadFoundException) {
                            setErrorAndFinish(RESULT_ERROR_MULTIPLE_FACE_FOUND, capturedImageUri);
                        }
                    }

                    @Override
                    public void onSuccess(final Uri item) {
                        setResultSuccessAndFinish(item);
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        disposable.add(d);
                    }
                });
    }

    public void onRotateTapped(View view) {
        if (!mImageLoaded) {
            return;
        }
        HeadEvents.INSTANCE.onClickedEvent("head_creation_crop_screen", "rotate_picture");

        // Rotates the current bitmap 90 degrees clockwise and writes the result back to
        // mImageBitmap, so width and height swap (1080x810 becomes 810x1080) and repeated taps
        // build on the last rotation.
        Single.fromCallable(
() -> {
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            return mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0,
                    mImageBitmap.getWidth(), mImageBitmap.getHeight(), matrix, true);
        }).subscribeOn(HeadCreationSDK.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Bitmap>() {
                    @Override
                    public void onError(final Throwable e) {
                        HeadCreationSDK.log("S2APIHelper", "Error in creating head", e);
                        // A failed rotation ends the activity as a user exit.
                        setErrorAndFinish(RESULT_ERROR_USER_EXITED);
                    }

                    @Override
                    public void onSuccess(final Bitmap item) {
                        // The crop view is reinitialised and flagged as rotated before it receives
                        // the new bitmap.
                        mCropView.sharedConstructing(EditGalleryImage.this);
                        mCropView.isRotate = true;
                        mCropView.setImageBitmap(mImageBitmap);
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {
                        disposable.add(d);
                    }
                });
    }

    public void setErrorAndFinish(final int result) {
        setResult(result);
        finish();
    }

    public void setResultSuccessAndFinish(final Uri item) {
        Intent intent = new Intent();
        setIntentData(intent, item);
        setResult(RESULT_SUCCESS, intent);
        finish();
    }

    /**
     * Puts the saved crop's Uri in the result intent as its data.
     */
    public static void setIntentData(Intent intent, final Uri item) {
        intent.setData(item);
    }

    /**
     * Returns early before onCreate creates the dialog; any exception from showing or dismissing
     * it is printed and dropped, so callers are not interrupted.
     */
    protected void showProgressBar(boolean show, String msg) {
        if (mProgressDialog == null) {
            return;
        }
        try {
            if (show) {
                mProgressDialog.setMessage(msg);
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
     * Face-error variant that also returns the crop's Uri as the result intent's data.
     */
    public void setErrorAndFinish(final int result, final Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        setResult(result, intent);
        finish();
    }

    private Single<Bitmap> loadUri(final Uri uri) {
        return Single.fromCallable(
() -> {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

            // The EXIF rotation is applied before scaling, so the screen bounds are compared
            // against the upright dimensions.
            bitmap = ExifUtils.rotationBitmap(uri, bitmap);

            // Scale down so the image fits within the screen size
            int maxHeight = getResources().getDisplayMetrics().heightPixels;
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            // The longer side sets the ratio, capped so both sides fit, and the casts truncate. For example, on a 1080x2340
            // screen a 4000x3000 image gets ratio 1080/4000 = 0.27 and becomes 1080x810.
            if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                float ratio;
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    ratio = maxHeight * 1.0f / bitmap.getHeight();
                } else {
                    ratio = maxWidth * 1.0f / bitmap.getWidth();
                }
                // For a portrait 3000x4000 image on a 1080x2340 screen, the height ratio 2340/4000
                // = 0.585 would leave the width at 1755. The min picks 1080/3000 = 0.36 instead,
                // giving 1080x1440.
                ratio = Math.min(ratio, Math.min(maxWidth * 1.0f / bitmap.getWidth(), maxHeight * 1.0f / bitmap.getHeight()));
                int finalWidth = (int) (ratio * bitmap.getWidth());
                int finalHeight = (int) (ratio * bitmap.getHeight());

                bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);
            }
            return bitmap;
        });
    }

}
