package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.R;

/**
 * Binding for browser_v2_suggestion: the views its holders bind.
 */
public final class BrowserV2SuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImpressionConstraintLayout impressionParentLayout;

  @NonNull
  public final View highlightBackground;

  @NonNull
  public final AppCompatImageView searchIcon;

  @NonNull
  public final ShapeableImageView brandIcon;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final ShapeableImageView ivSubtype;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView redirectIcon;

  @NonNull
  public final CardView badge;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView titleCenter;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final TextView alternateTitle;

  @NonNull
  public final TextView fallbackTitle;

  @NonNull
  public final TextView tvDefaultIcon;

  @NonNull
  public final TextView tvSecondaryTitle;

  @NonNull
  public final TextView tvLabel;

  private BrowserV2SuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout impressionParentLayout, @NonNull View highlightBackground, @NonNull AppCompatImageView searchIcon, @NonNull ShapeableImageView brandIcon, @NonNull ImageView ivStatusIcon, @NonNull ShapeableImageView ivSubtype, @NonNull ImageView logo, @NonNull ImageView redirectIcon, @NonNull CardView badge, @NonNull TextView badgeText, @NonNull AppCompatTextView title, @NonNull AppCompatTextView titleCenter, @NonNull AppCompatTextView subtitle, @NonNull TextView alternateTitle, @NonNull TextView fallbackTitle, @NonNull TextView tvDefaultIcon, @NonNull TextView tvSecondaryTitle, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.impressionParentLayout = impressionParentLayout;
    this.highlightBackground = highlightBackground;
    this.searchIcon = searchIcon;
    this.brandIcon = brandIcon;
    this.ivStatusIcon = ivStatusIcon;
    this.ivSubtype = ivSubtype;
    this.logo = logo;
    this.redirectIcon = redirectIcon;
    this.badge = badge;
    this.badgeText = badgeText;
    this.title = title;
    this.titleCenter = titleCenter;
    this.subtitle = subtitle;
    this.alternateTitle = alternateTitle;
    this.fallbackTitle = fallbackTitle;
    this.tvDefaultIcon = tvDefaultIcon;
    this.tvSecondaryTitle = tvSecondaryTitle;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserV2SuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserV2SuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browser_v2_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserV2SuggestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.impression_parent_layout;
      ImpressionConstraintLayout impressionParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (impressionParentLayout == null) {
        break missingId;
      }
      id = R.id.highlight_background;
      View highlightBackground = ViewBindings.findChildViewById(rootView, id);
      if (highlightBackground == null) {
        break missingId;
      }
      id = R.id.search_icon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }
      id = R.id.brand_icon;
      ShapeableImageView brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
        break missingId;
      }
      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }
      id = R.id.iv_subtype;
      ShapeableImageView ivSubtype = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtype == null) {
        break missingId;
      }
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      id = R.id.redirect_icon;
      ImageView redirectIcon = ViewBindings.findChildViewById(rootView, id);
      if (redirectIcon == null) {
        break missingId;
      }
      id = R.id.badge;
      CardView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }
      id = R.id.badge_text;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.title_center;
      AppCompatTextView titleCenter = ViewBindings.findChildViewById(rootView, id);
      if (titleCenter == null) {
        break missingId;
      }
      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.alternate_title;
      TextView alternateTitle = ViewBindings.findChildViewById(rootView, id);
      if (alternateTitle == null) {
        break missingId;
      }
      id = R.id.fallback_title;
      TextView fallbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (fallbackTitle == null) {
        break missingId;
      }
      id = R.id.tv_default_icon;
      TextView tvDefaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultIcon == null) {
        break missingId;
      }
      id = R.id.tv_secondary_title;
      TextView tvSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryTitle == null) {
        break missingId;
      }
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }
      return new BrowserV2SuggestionBinding((FrameLayout) rootView, impressionParentLayout, highlightBackground, searchIcon, brandIcon, ivStatusIcon, ivSubtype, logo, redirectIcon, badge, badgeText, title, titleCenter, subtitle, alternateTitle, fallbackTitle, tvDefaultIcon, tvSecondaryTitle, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
