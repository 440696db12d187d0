package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.views.ErrorView;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout story_error; bind() fails on a missing child. */
public final class StoryErrorBinding implements ViewBinding {
  private final ViewGroup rootView;
  public final ErrorView errorView;
  public final ImageView closeButton;

  private StoryErrorBinding(ViewGroup rootView) {
    this.rootView = rootView;
    errorView = find(rootView, R.id.error_view);
    closeButton = find(rootView, R.id.close_button);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static StoryErrorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.story_error, parent);
    return bind(parent);
  }

  public static StoryErrorBinding bind(View rootView) {
    return new StoryErrorBinding((ViewGroup) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
