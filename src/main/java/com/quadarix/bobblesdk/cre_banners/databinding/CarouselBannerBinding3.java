package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.bobblesdk.cre_banners.presentation.view.CarouselBannerView;

/** View binding for layout cre_banner_carousel; bind() fails on a missing child. */
public final class CarouselBannerBinding3 implements ViewBinding {
  private final ImpressionConstraintLayout rootView;
  public final ImpressionConstraintLayout impressionTracker;
  public final CarouselBannerView carousel;

  private CarouselBannerBinding3(ImpressionConstraintLayout rootView) {
    this.rootView = rootView;
    impressionTracker = rootView;
    carousel = find(rootView, R.id.carousel);
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static CarouselBannerBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_banner_carousel, parent, false);
    if (attachToParent) parent.addView(root);
    return new CarouselBannerBinding3((ImpressionConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
