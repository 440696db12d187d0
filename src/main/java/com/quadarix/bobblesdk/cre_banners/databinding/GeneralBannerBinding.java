package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;

/** View binding for layout cre_banner_general; bind() fails on a missing child. */
public final class GeneralBannerBinding implements ViewBinding {
  private final ImpressionConstraintLayout rootView;
  public final ImpressionConstraintLayout rootLayout;
  public final CardView itemParent;
  public final AppCompatImageView itemIv;

  private GeneralBannerBinding(ImpressionConstraintLayout rootView) {
    this.rootView = rootView;
    rootLayout = find(rootView, R.id.root_layout);
    itemParent = find(rootView, R.id.item_parent);
    itemIv = find(rootView, R.id.item_iv);
  }

  @Override
  public ImpressionConstraintLayout getRoot() {
    return rootView;
  }

  public static GeneralBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_banner_general, parent, false);
    if (attachToParent) parent.addView(root);
    return new GeneralBannerBinding((ImpressionConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
