package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout story_trend_item; bind() fails on a missing child. */
public final class TrendItemBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView icon;
  public final TextView keyword;

  private TrendItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
    icon = find(rootView, R.id.icon);
    keyword = find(rootView, R.id.keyword);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TrendItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.story_trend_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static TrendItemBinding bind(View rootView) {
    return new TrendItemBinding((LinearLayout) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
