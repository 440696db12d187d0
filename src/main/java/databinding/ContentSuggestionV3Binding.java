package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ai.mint.keyboard.R;
import android.widget.ImageView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import com.quadarix.bobblesdk.contentsuggestion.presentation.ContentSuggestionView3;

/** View binding for layout content_suggestion_v3; bind() fails on a missing child. */
public final class ContentSuggestionV3Binding implements ViewBinding {
  private final MotionLayout rootView;
  public final MotionLayout motionLayout;
  public final View backgroundView;
  public final ImageView closeButton;
  public final ContentSuggestionView3 suggestionView;

  private ContentSuggestionV3Binding(MotionLayout rootView) {
    this.rootView = rootView;
    motionLayout = rootView;
    backgroundView = find(rootView, R.id.background_view);
    closeButton = find(rootView, R.id.close_button);
    suggestionView = find(rootView, R.id.suggestion_view);
  }

  @Override
  public MotionLayout getRoot() {
    return rootView;
  }

  public static ContentSuggestionV3Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ContentSuggestionV3Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_suggestion_v3, parent, false);
    if (attachToParent) parent.addView(root);
    return new ContentSuggestionV3Binding((MotionLayout) root);
  }

  private static <T extends View> T find(View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return view;
  }
}
