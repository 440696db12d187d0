package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for horizontal_ad_banner: a vertical LinearLayout root with bannerAdImageView. */
public final class HorizontalAdBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView bannerAdImageView;

  private HorizontalAdBannerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView bannerAdImageView) {
    this.rootView = rootView;
    this.bannerAdImageView = bannerAdImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalAdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.horizontal_ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalAdBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.banner_ad_image_view;
      AppCompatImageView bannerAdImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdImageView == null) {
        break missingId;
      }

      return new HorizontalAdBannerBinding((LinearLayout) rootView, bannerAdImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
