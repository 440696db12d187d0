package app.viewbinding;

import ai.mint.keyboard.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of R.layout.cricket_score_card.
 */
public final class CricketScoreCardBinding implements ViewBinding {
  private final View rootView;
  public final CricketScoreBarBinding scoreBar;

  private CricketScoreCardBinding(View rootView, CricketScoreBarBinding scoreBar) {
    this.rootView = rootView;
    this.scoreBar = scoreBar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CricketScoreCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cricket_score_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CricketScoreCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.score_bar;
      View scoreBarView = ViewBindings.findChildViewById(rootView, id);
      if (scoreBarView == null) {
        break missingId;
      }
      CricketScoreBarBinding scoreBar = CricketScoreBarBinding.bind(scoreBarView);

      return new CricketScoreCardBinding((View) rootView, scoreBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
