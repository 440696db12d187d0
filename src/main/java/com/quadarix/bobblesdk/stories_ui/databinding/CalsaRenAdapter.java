package com.quadarix.bobblesdk.stories_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.stories_ui.R;

/** View binding for layout vertical_story_bottom_bar; bind() fails on a missing child. */
public final class CalsaRenAdapter implements ViewBinding {
  private final ViewGroup rootView;
  public final LinearLayout button1;
  public final ImageView button1Icon;
  public final TextView button1Text;
  public final View buttonSpacer;
  public final LinearLayout button2;
  public final ImageView button2Icon;
  public final TextView button2Text;
  public final ImageView editButton;
  public final ImageView downloadButton;
  public final ImageView moreOptionsButton;

  private CalsaRenAdapter(ViewGroup rootView) {
    this.rootView = rootView;
    button1 = find(rootView, R.id.button1);
    button1Icon = find(rootView, R.id.button1_icon);
    button1Text = find(rootView, R.id.button1_text);
    buttonSpacer = find(rootView, R.id.button_spacer);
    button2 = find(rootView, R.id.button2);
    button2Icon = find(rootView, R.id.button2_icon);
    button2Text = find(rootView, R.id.button2_text);
    editButton = find(rootView, R.id.edit_button);
    downloadButton = find(rootView, R.id.download_button);
    moreOptionsButton = find(rootView, R.id.more_options_button);
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }

  public static CalsaRenAdapter inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.vertical_story_bottom_bar, parent);
    return bind(parent);
  }

  public static CalsaRenAdapter bind(View rootView) {
    return new CalsaRenAdapter((ViewGroup) rootView);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
