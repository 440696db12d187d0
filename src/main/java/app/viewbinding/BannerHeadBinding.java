/*
 * Gives typed access to the item_banner_head layout's single required child through a field
 * instead of repeated id lookups. inflate always inflates without attaching, adds the view to the
 * parent only when asked, and then hands the inflated root to bind. bind looks up the child and
 * fails fast if it is absent.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadarix.bobblesdk.core.views.ImpressionImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BannerHeadBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImpressionImageView bannerImage;

  private BannerHeadBinding(ConstraintLayout rootView,
      ImpressionImageView bannerImage) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BannerHeadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_banner_head, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BannerHeadBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups that succeed return from inside the block; only a failed lookup falls through to the
    // error path below.
    missingId: {
      id = R.id.bannerImage;
      ImpressionImageView bannerImage = (ImpressionImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new BannerHeadBinding((ConstraintLayout) rootView, bannerImage);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
