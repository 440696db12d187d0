package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of uep_permission_view. The root must be a RelativeLayout and
 * every listed child must exist, otherwise bind throws.
 */
public final class UepPermissionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView uepContent, uepNegative, uepPositive, uepTitle;

  private UepPermissionViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView uepContent,
      @NonNull TextView uepNegative, @NonNull TextView uepPositive, @NonNull TextView uepTitle) {
    this.rootView = rootView;
    this.uepContent = uepContent;
    this.uepNegative = uepNegative;
    this.uepPositive = uepPositive;
    this.uepTitle = uepTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UepPermissionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uep_permission_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UepPermissionViewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.uepContent, R.id.uepNegative, R.id.uepPositive, R.id.uepTitle};
    TextView[] views = new TextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new UepPermissionViewBinding((RelativeLayout) rootView, views[0], views[1], views[2], views[3]);
  }
}
