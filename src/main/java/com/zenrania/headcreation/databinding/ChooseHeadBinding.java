/*
 * Holds typed references to the views of the choose_head layout, so callers avoid repeated
 * lookups. inflate creates the layout and hands it to bind. bind finds each required child by ID
 * and either builds the holder or throws. parentView is the root itself cast to FrameLayout, so it
 * is the same object that getRoot returns.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChooseHeadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chooseHeadLayout;

  @NonNull
  public final AppCompatImageView cross;

  @NonNull
  public final AppCompatImageView headLeftIcon;

  @NonNull
  public final RecyclerView headRecyclerview;

  @NonNull
  public final FrameLayout parentView;

  @NonNull
  public final TextView tittle;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final ConstraintLayout topbarview;

  @NonNull
  public final TextView tvDone;

  /**
   * Only bind calls this, after every reference has been found, so no field is null.
   */
  private ChooseHeadBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout chooseHeadLayout, @NonNull AppCompatImageView cross,
      @NonNull AppCompatImageView headLeftIcon, @NonNull RecyclerView headRecyclerview,
      @NonNull FrameLayout parentView, @NonNull TextView tittle, @NonNull View toolbarDivider,
      @NonNull ConstraintLayout topbarview, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.chooseHeadLayout = chooseHeadLayout;
    this.cross = cross;
    this.headLeftIcon = headLeftIcon;
    this.headRecyclerview = headRecyclerview;
    this.parentView = parentView;
    this.tittle = tittle;
    this.toolbarDivider = toolbarDivider;
    this.topbarview = topbarview;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from XML are not applied.
   */
  @NonNull
  public static ChooseHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached, so the parent still supplies layout parameters, and then
   * added by hand only when attachToParent is true. Attaching therefore needs a non-null parent.
   */
  @NonNull
  public static ChooseHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.choose_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseHeadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so at the first missing view the break
    // leaves id naming that view. The first missing ID in this order is the one reported.
    missingId: {
      id = R.id.choose_head_layout;
      LinearLayout chooseHeadLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseHeadLayout == null) {
        break missingId;
      }

      id = R.id.cross;
      AppCompatImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.head_left_icon;
      AppCompatImageView headLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (headLeftIcon == null) {
        break missingId;
      }

      id = R.id.head_recyclerview;
      RecyclerView headRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (headRecyclerview == null) {
        break missingId;
      }

      // Not looked up: the root view itself, cast to FrameLayout.
      FrameLayout parentView = (FrameLayout) rootView;

      id = R.id.tittle;
      TextView tittle = ViewBindings.findChildViewById(rootView, id);
      if (tittle == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.topbarview;
      ConstraintLayout topbarview = ViewBindings.findChildViewById(rootView, id);
      if (topbarview == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new ChooseHeadBinding((FrameLayout) rootView, chooseHeadLayout, cross, headLeftIcon,
          headRecyclerview, parentView, tittle, toolbarDivider, topbarview, tvDone);
    }
    // Reached only through a break; the resource name of the missing ID goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
