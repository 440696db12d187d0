package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The sticker carousel: a motion layout sliding four sticker images from one slot to the next.
 */
public final class StickerCarouselBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ImageView startImage;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ImageView nextImage;

  private StickerCarouselBinding(@NonNull View rootView, @NonNull MotionLayout motionLayout, @NonNull ImageView startImage, @NonNull ImageView centerImage, @NonNull ImageView rightImage, @NonNull ImageView nextImage) {
    this.rootView = rootView;
    this.motionLayout = motionLayout;
    this.startImage = startImage;
    this.centerImage = centerImage;
    this.rightImage = rightImage;
    this.nextImage = nextImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerCarouselBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // The layout's root is a <merge>, so it can only be inflated into parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.hq_sticker_carousel_motion, parent);
    return bind(parent);
  }

  @NonNull
  public static StickerCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.motionLayout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.startImage;
      ImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.centerImage;
      ImageView centerImage = ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.rightImage;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.nextImage;
      ImageView nextImage = ViewBindings.findChildViewById(rootView, id);
      if (nextImage == null) {
        break missingId;
      }

      return new StickerCarouselBinding(rootView, motionLayout, startImage, centerImage, rightImage, nextImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
