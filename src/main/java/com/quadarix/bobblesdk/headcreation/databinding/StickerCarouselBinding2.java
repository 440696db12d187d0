/*
 * Binds a layout holding a sticker carousel view and a text view to typed fields. bind checks
 * stickerCarousel before carouselText and throws for the first one missing. inflate attaches the
 * layout to the parent and binds from the parent, which makes the parent the root. Once a binding
 * exists, neither field can be null.
 */
package com.quadarix.bobblesdk.headcreation.databinding;

import com.quadarix.bobblesdk.headcreation.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.headcreation.custom.BobbleStickerCarouselView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerCarouselBinding2 implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BobbleStickerCarouselView carouselView;

  @NonNull
  public final TextView textView;

  private StickerCarouselBinding2(@NonNull View rootView,
      @NonNull BobbleStickerCarouselView carouselView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.carouselView = carouselView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With both views absent, the error names stickerCarousel, since that lookup runs first and
   * breaks out before carouselText is tried.
   */
  @NonNull
  public static StickerCarouselBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stickerCarousel;
      // The result is assigned to the declared custom type, so a view of another class under this
      // id fails with a cast error rather than the missing-view error.
      BobbleStickerCarouselView carouselView = ViewBindings.findChildViewById(rootView, id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.carouselText;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new StickerCarouselBinding2((View) rootView, carouselView, textView);
    }
    // Runs only after one of the breaks above, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Unlike bind, this method checks its parent argument for null itself before calling the
   * inflater.
   */
  @NonNull
  public static StickerCarouselBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.stickerCarousel, parent);
    return StickerCarouselBinding2.bind(parent);
  }
}
