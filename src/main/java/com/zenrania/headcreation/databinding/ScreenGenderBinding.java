/*
 * Gives typed access to the gender screen's views: a subheading, an image and an icon for each of
 * female and male, plus a ConstraintLayout guideline. inflate puts screen_gender directly into a
 * required parent, which becomes the root, and bind then finds all seven children by id. Lookups
 * run in a fixed order and stop at the first absent view. If several views are missing, the
 * exception names only the first of them.
 */
package com.zenrania.headcreation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;

import com.zenrania.headcreation.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreenGenderBinding implements ViewBinding {
  private final View rootView;

  public final AppCompatTextView femaleSubheading;

  /**
   * A Guideline only anchors other views and draws nothing, but bind still requires it.
   */
  public final Guideline guideLine;

  public final AppCompatTextView maleSubheading;

  public final AppCompatImageView s2Female;

  public final AppCompatImageView s2FemaleIcon;

  public final AppCompatImageView s2Male;

  public final AppCompatImageView s2MaleIcon;

  private ScreenGenderBinding(View rootView,
      AppCompatTextView femaleSubheading, Guideline guideLine,
      AppCompatTextView maleSubheading, AppCompatImageView s2Female,
      AppCompatImageView s2FemaleIcon, AppCompatImageView s2Male,
      AppCompatImageView s2MaleIcon) {
    this.rootView = rootView;
    this.femaleSubheading = femaleSubheading;
    this.guideLine = guideLine;
    this.maleSubheading = maleSubheading;
    this.s2Female = s2Female;
    this.s2FemaleIcon = s2FemaleIcon;
    this.s2Male = s2Male;
    this.s2MaleIcon = s2MaleIcon;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ScreenGenderBinding bind(View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // break jumps past the constructor call to the throw below, keeping the id of the view that
    // was not found.
    missingId: {
      id = R.id.female_subheading;
      AppCompatTextView femaleSubheading = ViewBindings.findChildViewById(rootView, id);
      if (femaleSubheading == null) {
        break missingId;
      }

      // The guideline is checked like any other view, so removing it from the layout would make
      // bind throw.
      id = R.id.guide_line;
      Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.male_subheading;
      AppCompatTextView maleSubheading = ViewBindings.findChildViewById(rootView, id);
      if (maleSubheading == null) {
        break missingId;
      }

      id = R.id.s2_female;
      AppCompatImageView s2Female = ViewBindings.findChildViewById(rootView, id);
      if (s2Female == null) {
        break missingId;
      }

      id = R.id.s2_female_icon;
      AppCompatImageView s2FemaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (s2FemaleIcon == null) {
        break missingId;
      }

      id = R.id.s2_male;
      AppCompatImageView s2Male = ViewBindings.findChildViewById(rootView, id);
      if (s2Male == null) {
        break missingId;
      }

      id = R.id.s2_male_icon;
      AppCompatImageView s2MaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (s2MaleIcon == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded, so none of the public fields can be
      // null.
      return new ScreenGenderBinding(rootView, femaleSubheading, guideLine, maleSubheading,
          s2Female, s2FemaleIcon, s2Male, s2MaleIcon);
    }
    // For example, if s2_female_icon is absent but the earlier four views exist, id holds
    // R.id.s2_female_icon and the message ends with its name in package:id/s2_female_icon form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ScreenGenderBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected because the layout is inflated directly into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.screen_gender, parent);
    return bind(parent);
  }
}
