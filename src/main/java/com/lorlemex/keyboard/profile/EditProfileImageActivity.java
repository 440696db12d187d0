/*
 * Lets the user crop and rotate the image passed in the "image_uri" extra, then saves the crop as
 * a JPEG and returns its file path to the calling activity. onCreate sets up the CropView and
 * starts loadImage, which decodes the bitmap on an io thread and hands it to the view on the main
 * thread. onImageTransform places the caption below the crop viewport once it has a size.
 * onDoneTapped shows a progress bar and chooses a save path: on one device model the crop runs on
 * the main thread, and elsewhere the crop and the save both run in the background. Every Rx
 * subscription is held in one CompositeDisposable that onDestroy disposes.
 */
package com.lorlemex.keyboard.profile;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.themes.imagecropper.CropView;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.StickerBitmapUtil;
import com.lorlemex.keyboard.util.StorageUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditProfileImageActivity extends AppCompatActivity implements CropView.OnImageTransformListener {

    private CropView cropView;
    private Bitmap bitmap;
    private AppCompatImageView rotateImageView;
    private TextView captionView;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context appContext;

    /**
     * True only when Build.MANUFACTURER is "vivo" and Build.PRODUCT is "1606", ignoring case.
     * Blank values give false.
     */
    private boolean isProblematicDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.PRODUCT;
        if (ValueUtils.isNotBlank(manufacturer)
                && ValueUtils.isNotBlank(model)
                && (manufacturer.equalsIgnoreCase("vivo")
                && (model.equalsIgnoreCase("1606")))) {
            return true;
        }
        return false;
    }

    private void finishActivity() {
        finish();
    }

    /**
     * With a null path no result is set, so the caller gets the activity's default result. The
     * progress bar is hidden in both cases.
     */
    private void returnResult(String profileImagePath) {
        ((ProgressBar) findViewById(R.id.saveProgressBar)).setVisibility(View.GONE);
        if (profileImagePath != null) {
            Intent intent = new Intent();
            intent.putExtra("profileImagePath", profileImagePath);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void cropAndSaveInBackground() {
        // cropView.crop() runs inside the callable, so it runs on the io scheduler together with
        // the JPEG save. Under RxJava 2, a null from the callable reaches onError rather than
        // onSuccess, so a failed crop ends in finishActivity.
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                final Bitmap croppedBitmap = cropView.crop();
                if (croppedBitmap != null) {
                    return StorageUtils.saveBitmapAsJpeg(appContext, croppedBitmap, "temp_user_profile");
                } else
                    return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String path) {
                        returnResult(path);
                    }

                    @Override
                    public void onError(Throwable error) {
                        finishActivity();
                    }

                    @Override
                    public void onSubscribe(final Disposable sub) {
                        disposables.add(sub);
                    }
                });
    }

    /**
     * Unlike cropAndSaveInBackground, the crop runs here on the calling (main) thread. A null crop
     * finishes at once, and only the save goes to the io thread.
     */
    private void cropAndSaveCurrent() {
        final Bitmap croppedBitmap = cropView.crop();
        if (croppedBitmap == null) {
            finish();
            return;
        }
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return StorageUtils.saveBitmapAsJpeg(appContext, croppedBitmap, "temp_user_profile");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSuccess(String path) {
                        returnResult(path);
                    }

                    @Override
                    public void onError(Throwable error) {
                        finishActivity();
                    }

                    @Override
                    public void onSubscribe(final Disposable sub) {
                        disposables.add(sub);
                    }
                });
    }

    public void loadImage(Uri imageUri) {
        // The callable always returns true. A failed decode shows up either as a null bitmap,
        // which onNext checks, or as an exception, which goes to onError.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The field is written on the io thread and read in onNext on the main thread,
                // after observeOn has moved the result there.
                bitmap = StickerBitmapUtil.loadBitmapFromUri(imageUri);
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable sub) {
                        disposables.add(sub);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean || bitmap == null) {
                            CommonUtils.showToastIfAllowed(appContext, appContext.getResources().getString(R.string.error_edit_profile_image));
                            finish();
                        } else {
                            cropView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        {
                            CommonUtils.showToastIfAllowed(appContext, appContext.getResources().getString(R.string.error_edit_profile_image));
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onCancelTapped(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);
        appContext = BobbleApp.getInstance().getApplicationContext();
        captionView = findViewById(R.id.captionTextView);
        rotateImageView = findViewById(R.id.rotateImageView);
        // Used as is when the intent has no image_uri extra, so loadImage is still called with an
        // empty Uri.
        Uri imageUri = Uri.parse("");
        cropView = (CropView) findViewById(R.id.image_cropper);
        // A 1.25 width-to-height viewport with 40 of overlay padding. onImageTransform later reads
        // the viewport size to place the caption.
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        if (getIntent().hasExtra("image_uri")) {
            imageUri = getIntent().getParcelableExtra("image_uri");
        }
        loadImage(imageUri);
        cropView.setOnImageTransformListener(this);
        ((AppCompatImageView) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears the pending subscriptions and then disposes the container. This stops a late
            // load or save callback from calling finish or touching views after the activity is
            // destroyed.
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDoneTapped(View view) {
        RelativeLayout mainLayout = findViewById(R.id.mainLayout);
        ProgressBar progressBar = findViewById(R.id.saveProgressBar);
        // The light spinner is used in dark mode and the dark one otherwise, so it contrasts with
        // the background.
        if (CommonUtils.isDarkMode(appContext)) {
            progressBar.setIndeterminateDrawable(appContext.getDrawable(R.drawable.background_progress_light));
        } else {
            progressBar.setIndeterminateDrawable(appContext.getDrawable(R.drawable.background_progress_dark));
        }
        // Makes the main layout unclickable while the spinner shows, before the save starts.
        mainLayout.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        if (isProblematicDevice()) {
            cropAndSaveCurrent();
        } else {
            cropAndSaveInBackground();
        }
    }

    @Override
    public void onImageTransform(Bundle transformData) {
        // Runs only until the caption is shown, so the caption is placed once, after the viewport
        // has a size. Example: a view height of 1000 and a viewport height of 600 give 1000 -
        // 400/2 = 800, plus 28dp in pixels. That puts the caption 28dp below the bottom of a
        // vertically centred viewport.
        if (cropView.getViewportWidth() > 0 && cropView.getViewportHeight() > 0 && captionView.getVisibility() != View.VISIBLE) {
            int marginTop = cropView.getHeight() - (cropView.getHeight() - cropView.getViewportHeight()) / 2 + DimensionUtils.dpToPxRounded(28.0f, this);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) captionView.getLayoutParams();
            layoutParams.topMargin = marginTop;
            captionView.setLayoutParams(layoutParams);
            captionView.setVisibility(View.VISIBLE);
            rotateImageView.setVisibility(View.VISIBLE);
        }
        // Set again on every transform callback, not only on the first.
        getWindow().setStatusBarColor(Color.BLACK);
    }

    public void onRotateTapped(View view) {
        try {
            // Rotates 90 degrees clockwise. createBitmap with this matrix swaps the width and
            // height, and the rotated copy replaces the field, so repeated taps add up.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure, for example no bitmap loaded yet, closes the screen as a cancel would.
            onCancelTapped(view);
        }
    }
}
