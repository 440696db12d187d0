package com.quadarix.bobblesdk.cre_banners.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.cre_banners.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding for layout cre_banner_contact_item; bind() fails on a missing child. */
public final class ContactItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final ConstraintLayout container;
  public final View backgroundView;
  public final CardView card;
  public final ImageView avatarImage;
  public final TextView title;
  public final Button ctaButton;
  public final ProgressBar progressBar;

  private ContactItemBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    container = find(rootView, R.id.container);
    backgroundView = find(rootView, R.id.background_view);
    card = find(rootView, R.id.card);
    avatarImage = find(rootView, R.id.avatar_image);
    title = find(rootView, R.id.title);
    ctaButton = find(rootView, R.id.cta_button);
    progressBar = find(rootView, R.id.progress_bar);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContactItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cre_banner_contact_item, parent, false);
    if (attachToParent) parent.addView(root);
    return new ContactItemBinding((ConstraintLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
