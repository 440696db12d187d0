package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;

/**
 * View binding of R.layout.content_recommendation_view.
 */
public final class ContentRecommendationViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final AppCompatImageButton btnBack;
  public final ContentRecommendationView contentView;
  public final HeadFloatingIcon headIcon;
  public final FrameLayout searchBarContainer;

  private ContentRecommendationViewBinding(ConstraintLayout rootView, AppCompatImageButton btnBack, ContentRecommendationView contentView, HeadFloatingIcon headIcon, FrameLayout searchBarContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentView = contentView;
    this.headIcon = headIcon;
    this.searchBarContainer = searchBarContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentRecommendationViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentRecommendationViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContentRecommendationViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.content_view;
      ContentRecommendationView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.head_icon;
      HeadFloatingIcon headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.search_bar_container;
      FrameLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      return new ContentRecommendationViewBinding((ConstraintLayout) rootView, btnBack, contentView, headIcon, searchBarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
