/*
 * Wraps an inflated layout so its title, subtitle, guideline and four image views can be reached
 * as typed fields. bind searches the given root for each required child by resource id, in a fixed
 * order. It either builds the binding or throws on the first id it cannot find. inflate first
 * inflates the layout into the parent and then binds that parent, so the parent becomes the
 * binding's root. The binding only holds references set once in the constructor and does not
 * change the views itself.
 */
package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidelineImagesBinding implements ViewBinding {
  /**
   * Root the binding was built from; for bindings made by inflate this is the parent group, not
   * the inflated layout.
   */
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

  /**
   * Lookups go titleText, guideline, subtitleText, then the four images. id is updated before each
   * lookup so that, on failure, it still holds the id that was not found; if several are missing,
   * only the first in this order is reported.
   */
  @NonNull
  public static GuidelineImagesBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return, so the code after the block runs only
    // when a lookup has failed.
    missingId: {
      id = R.id.titleText;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.firstImage;
      AppCompatImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.secondImage;
      AppCompatImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.thirdImage;
      AppCompatImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.fourthImage;
      AppCompatImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views.
      return new GuidelineImagesBinding((View) rootView, titleView, guideline, subtitleView,
          firstImage, secondImage, thirdImage, fourthImage);
    }
    // Failure surfaces as a NullPointerException with the resource name. For example, when only
    // R.id.thirdImage is absent, its name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The two-argument inflate attaches the inflated layout to parent, and bind then searches from
   * parent rather than from the inflated view, so the returned binding's root is parent.
   */
  @NonNull
  public static GuidelineImagesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at run time, so this check fails fast before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.guidelineImages, parent);
    return GuidelineImagesBinding.bind(parent);
  }
}
