package com.quadarix.smart_suggestions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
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
  public final View brandIcon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView titleCenter;

  @NonNull
  public final AppCompatTextView subtitle;

  private BrowserV2SuggestionBinding(@NonNull FrameLayout rootView, @NonNull ImpressionConstraintLayout impressionParentLayout, @NonNull View highlightBackground, @NonNull AppCompatImageView searchIcon, @NonNull View brandIcon, @NonNull AppCompatTextView title, @NonNull AppCompatTextView titleCenter, @NonNull AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.impressionParentLayout = impressionParentLayout;
    this.highlightBackground = highlightBackground;
    this.searchIcon = searchIcon;
    this.brandIcon = brandIcon;
    this.title = title;
    this.titleCenter = titleCenter;
    this.subtitle = subtitle;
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
      View brandIcon = ViewBindings.findChildViewById(rootView, id);
      if (brandIcon == null) {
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
      return new BrowserV2SuggestionBinding((FrameLayout) rootView, impressionParentLayout, highlightBackground, searchIcon, brandIcon, title, titleCenter, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
