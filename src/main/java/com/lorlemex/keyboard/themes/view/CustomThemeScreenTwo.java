/*
 * Shows the second step, a preview of the framed picture whose keyboard opacity follows a seek
 * bar. The preview cannot be moved here; its framing comes from transform values and rotated
 * bitmaps that the first screen sends through the activity. Pressing done crops and saves on an
 * I/O thread, then hands the path and current opacity to the activity, which finishes. The first
 * transform with a sized viewport places and reveals the seek bar. Pending saves are disposed when
 * the fragment detaches.
 */
package com.lorlemex.keyboard.themes.view;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.themes.imagecropper.CropView;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.StorageUtils;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CustomThemeScreenTwo extends AbstractFragment
    implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

  private CropView mCropView;
  private AppCompatSeekBar mAlphaValueSeekBar;
  private OnScreenTwoListener mListener;
  private Button mDoneButton;
  private Bitmap mImageBitmap;
  /**
   * Holds the save subscription; cleared and disposed in onDetach.
   */
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnScreenTwoListener) {
      mListener = (OnScreenTwoListener) context;
    } else {
      throw new RuntimeException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.custom_fragment_2_done_btn) {
      // Unhooked at once so a second tap cannot start another save; nothing in this class hooks it
      // again.
      mDoneButton.setOnClickListener(null);
      ThemeEventUtils.logDoneOnCreateOwnTheme();
      // Crop and save off the main thread; an empty path means saving failed.
      Observable.fromCallable(
              new Callable<String>() {

                @Override
                public String call() {
                  // Stays empty if cropping or saving throws, so onNext still runs and passes the
                  // empty path on.
                  String path = "";
                  try {
                    path = StorageUtils.saveCustomTheme(mCropView.crop());
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                  return path;
                }
              })
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
              new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                  if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                  }
                }

                @Override
                public void onNext(String path) {

                  // Same mapping as onProgressChanged, so the saved opacity matches the preview:
                  // progress 30 gives (100 - 30) / 100 = 0.7.
                  float alpha = (float) (100 - mAlphaValueSeekBar.getProgress()) / 100;
                  if (mListener != null) {
                    mListener.finishWithResult(path, alpha);
                  }
                }

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onComplete() {}
              });
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_custom_theme_screen_two, container, false);

    mAlphaValueSeekBar = view.findViewById(R.id.alpha_seek_bar);
    mAlphaValueSeekBar.setOnSeekBarChangeListener(this);

    mCropView = view.findViewById(R.id.image_cropper);
    mCropView.setViewportRatio(1.25f);
    mCropView.setViewportOverlayPadding(40);
    mCropView.setBorderNeeded(false);
    mCropView.setViewportOverlayColor(Color.parseColor("#CC000000"));
    // Framing here comes only from the first screen, so the crop view's own transformations are
    // turned off.
    mCropView.disableTransformation();
    mCropView.drawDummyKeyBoard(true);
    // Consume all touches so the preview cannot be moved on this screen.
    mCropView.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
          }
        });

    // Handles either order, since setBitmap may run before or after the view exists; an image
    // already shown is kept.
    if (mImageBitmap != null && mCropView.getImageBitmap() == null) {
      mCropView.setImageBitmap(mImageBitmap);
    }
    mDoneButton = view.findViewById(R.id.custom_fragment_2_done_btn);
    mDoneButton.setAllCaps(false);
    mDoneButton.setOnClickListener(this);

    AppCompatImageView backButton = view.findViewById(R.id.backButton);
    backButton.setOnClickListener(
            v -> {
              if (mListener != null) {
                // Returns to page 0 through the activity rather than finishing.
                mListener.goToFirstScreen();
              }
              ThemeEventUtils.logUpOnCreateOwnTheme();
            });

    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
    try {
      if (mCompositeDisposable != null) {
        mCompositeDisposable.clear();
        // Disposing keeps a save still in progress from reaching onNext, so finishWithResult is
        // not called after detach.
        mCompositeDisposable.dispose();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onImageTransform(Bundle data) {
    // Bundle.getFloat returns 0 for any key the forwarded Bundle lacks.
    float scale = data.getFloat("scale");
    float positionX = data.getFloat("positionX");
    float positionY = data.getFloat("positionY");
    // Applied directly to this crop view so the preview follows the first screen's framing.
    mCropView.transFormImageForceFully(scale, positionX, positionY);

    // The visibility test makes the placement run once; later calls only apply the transform.
    if (mCropView.getViewportWidth() > 0
        && mCropView.getViewportHeight() > 0
        && mAlphaValueSeekBar.getVisibility() != View.VISIBLE
        && getContext() != null) {
      // Place the seek bar just below the crop viewport.
      int topMargin =
          mCropView.getHeight()
              - (mCropView.getHeight() - mCropView.getViewportHeight()) / 2
              + DimensionUtils.dpToPxRounded(28f, getContext());

      // The margin above is computed as if the viewport were centered vertically: a 1000 px view
      // with a 600 px viewport gives 1000 - 200 = 800, its bottom edge, plus 28 dp.
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) mAlphaValueSeekBar.getLayoutParams();
      params.topMargin = topMargin;
      mAlphaValueSeekBar.setLayoutParams(params);
      mAlphaValueSeekBar.setVisibility(View.VISIBLE);
      ThemeEventUtils.logAdjustBrightness();
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Higher progress means more transparent: 0 gives 1.0, and 25 gives 0.75.
    float alpha = (float) (100 - progress) / 100;
    mCropView.changeDummyKeyboardAlphaValue(alpha);
    ThemeEventUtils.logZoomCroppedPhoto();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}

  @Override
  public void setBitmap(Bitmap imageBitmap) {
    this.mImageBitmap = imageBitmap;
    // Keeps an image the crop view already shows; rotated bitmaps go through setBitmapForceFully
    // instead.
    if (mCropView != null && mCropView.getImageBitmap() == null) {
      mCropView.setImageBitmap(mImageBitmap);
    }
  }

  /**
   * Unlike setBitmap, this replaces whatever the crop view shows; the activity uses it to pass on
   * rotated bitmaps.
   */
  public void setBitmapForceFully(Bitmap imageBitmap) {
    this.mImageBitmap = imageBitmap;
    if (mCropView != null) {
      mCropView.setImageBitmap(mImageBitmap);
    }
  }

  /**
   * Implemented by the hosting activity: ending the flow with a saved path and opacity, or going
   * back to page 0.
   */
  public interface OnScreenTwoListener {
    void finishWithResult(String path, float alpha);

    void goToFirstScreen();
  }
}
