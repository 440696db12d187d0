/*
 * Shows the first step, where the user frames the picture inside a crop viewport and can rotate
 * it. Each transform the crop view reports goes to the hosting activity, which relays it to the
 * preview screen. The first report with a sized viewport positions the caption below the viewport
 * and reveals the caption and the rotate button. Rotating builds a new bitmap, shows it here and
 * sends it through the activity to the preview screen. The next button moves to that screen.
 */
package com.lorlemex.keyboard.themes.view;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.themes.imagecropper.CropView;
import com.lorlemex.keyboard.util.DimensionUtils;

public class CustomThemeScreenOne extends AbstractFragment
    implements CropView.OnImageTransformListener {

  private Bitmap mImageBitmap;
  private CropView mCropView;
  private OnScreenOneListener mListener;
  private TextView mCaptionTextView;
  private AppCompatImageView mRotateImageView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener; any other host fails at attach time with a
    // RuntimeException.
    if (context instanceof OnScreenOneListener) {
      mListener = (OnScreenOneListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_custom_theme_screen_one, container, false);
    mCropView = view.findViewById(R.id.image_cropper);
    // Same ratio and padding as the preview screen, which receives this screen's transform values.
    mCropView.setViewportRatio(1.25f);
    mCropView.setViewportOverlayPadding(40);
    mCropView.setOnImageTransformListener(this);
    // Handles either order, since setBitmap may run before or after the view exists; an image
    // already shown is kept.
    if (mImageBitmap != null && mCropView.getImageBitmap() == null) {
      mCropView.setImageBitmap(mImageBitmap);
    }
    Button doneButton = view.findViewById(R.id.custom_fragment_1_next_btn);
    doneButton.setAllCaps(false);
    doneButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mListener != null) {
              mListener.goToSecondScreen();
              ThemeEventUtils.logNextOnCreateOwnTheme();
            }
          }
        });
    mCaptionTextView = view.findViewById(R.id.captionTextView);
    mRotateImageView = view.findViewById(R.id.rotateImageView);
    AppCompatImageView backButton = view.findViewById(R.id.backButton);
    backButton.setOnClickListener(
            v -> {
              if (mListener != null) {
                mListener.goBack();
              }
              ThemeEventUtils.logUpOnCreateOwnTheme();
            });
    mRotateImageView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              Matrix matrix = new Matrix();

              // A 90 degree turn swaps width and height, e.g. 400x300 becomes 300x400.
              matrix.postRotate(90);

              mImageBitmap =
                  Bitmap.createBitmap(
                      mImageBitmap,
                      0,
                      0,
                      mImageBitmap.getWidth(),
                      mImageBitmap.getHeight(),
                      matrix,
                      true);

              mCropView.setImageBitmap(mImageBitmap);
              if (mListener != null) {
                mListener.updateBitmap(mImageBitmap);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            ThemeEventUtils.logRotatedPhoto();
          }
        });
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so clicks or transforms after detach do not call into the old activity.
    mListener = null;
  }

  @Override
  public void onImageTransform(Bundle data) {
    if (mListener != null) {
      mListener.forwardImageTransform(data);
    }
    // The visibility test makes this run once; later transforms are only forwarded.
    if (mCropView.getViewportWidth() > 0
        && mCropView.getViewportHeight() > 0
        && mCaptionTextView.getVisibility() != View.VISIBLE
        && getContext() != null) {
      // Place the caption just below the crop viewport.
      int topMargin =
          mCropView.getHeight()
              - (mCropView.getHeight() - mCropView.getViewportHeight()) / 2
              + DimensionUtils.dpToPxRounded(28f, getContext());

      // The margin above is computed as if the viewport were centered vertically: a 1000 px view
      // with a 600 px viewport gives 1000 - 200 = 800, its bottom edge, plus 28 dp.
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) mCaptionTextView.getLayoutParams();
      params.topMargin = topMargin;
      mCaptionTextView.setLayoutParams(params);
      mCaptionTextView.setVisibility(View.VISIBLE);
      mRotateImageView.setVisibility(View.VISIBLE);
      ThemeEventUtils.logSelectedPhoto();
    }
  }

  /**
   * Called by the pager adapter before attach; a view created later picks the bitmap up in
   * onCreateView.
   */
  @Override
  public void setBitmap(Bitmap imageBitmap) {
    this.mImageBitmap = imageBitmap;
    if (mCropView != null && mCropView.getImageBitmap() == null) {
      mCropView.setImageBitmap(mImageBitmap);
    }
  }

  /**
   * Implemented by the hosting activity: navigation plus relays of rotated bitmaps and transform
   * values to the preview screen.
   */
  public interface OnScreenOneListener {
    void goToSecondScreen();

    void goBack();

    void updateBitmap(Bitmap imageBitmap);

    void forwardImageTransform(Bundle data);
  }
}
