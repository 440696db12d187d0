package com.quadarix.bobblesdk.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;

import com.quadarix.bobblesdk.headcreation.HeadCreationLayouts;
import com.quadarix.bobblesdk.headcreation.HeadIds;

import o2.a_2;
import o2.b_2;

/**
 * Binding for a layout with a title, a guideline, a subtitle and four images, all of them
 * required.
 */
public final class GuidelineImagesBinding implements a_2 {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatImageView firstImage;

  @NonNull
  public final AppCompatImageView secondImage;

  @NonNull
  public final AppCompatImageView thirdImage;

  @NonNull
  public final AppCompatImageView fourthImage;

  private GuidelineImagesBinding(@NonNull View rootView, @NonNull AppCompatTextView titleView,
      @NonNull Guideline guideline, @NonNull AppCompatTextView subtitleView,
      @NonNull AppCompatImageView firstImage, @NonNull AppCompatImageView secondImage,
      @NonNull AppCompatImageView thirdImage, @NonNull AppCompatImageView fourthImage) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.guideline = guideline;
    this.subtitleView = subtitleView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineImagesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each sets id first. If several views are missing, only the
    // first is reported, and any single missing view means no binding is built.
    missingId: {
      id = HeadIds.titleText;
      AppCompatTextView titleView = b_2.a(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The guideline is required like the visible views, so a layout without it fails here.
      id = HeadIds.guideline;
      Guideline guideline = b_2.a(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = HeadIds.subtitleText;
      AppCompatTextView subtitleView = b_2.a(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = HeadIds.firstImage;
      AppCompatImageView firstImage = b_2.a(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = HeadIds.secondImage;
      AppCompatImageView secondImage = b_2.a(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = HeadIds.thirdImage;
      AppCompatImageView thirdImage = b_2.a(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = HeadIds.fourthImage;
      AppCompatImageView fourthImage = b_2.a(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      return new GuidelineImagesBinding((View) rootView, titleView, guideline, subtitleView,
          firstImage, secondImage, thirdImage, fourthImage);
    }
    // Failure surfaces as a NullPointerException with the resource name. For example, when only
    // HeadIds.thirdImage is absent, its name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GuidelineImagesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because parent is both the inflate target and the binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating attaches the layout to parent, and bind then searches parent.
    inflater.inflate(HeadCreationLayouts.guidelineImages, parent);
    return GuidelineImagesBinding.bind(parent);
  }
}
