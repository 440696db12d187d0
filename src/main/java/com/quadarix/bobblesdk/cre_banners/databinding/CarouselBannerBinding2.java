package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import android.widget.ImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

/** View binding for layout cre_banner_full_image; bind() fails on a missing child. */
public final class CarouselBannerBinding2 implements ViewBinding {
  private final ImpressionConstraintLayout rootView;
  public final ImpressionConstraintLayout carouselView;
  public final ImageView bannerImage;

  private CarouselBannerBinding2(ImpressionConstraintLayout rootView) {
    this.rootView = rootView;
    carouselView = rootView;
    bannerImage = find(rootView, R.id.banner_image);
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static CarouselBannerBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_banner_full_image, parent, false);
    if (attachToParent) parent.addView(root);
    return new CarouselBannerBinding2((ImpressionConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
