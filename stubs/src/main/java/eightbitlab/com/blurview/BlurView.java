package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the BlurView library's view (no registry here serves it): it blurs nothing and
 * shows its overlay colour over the views behind it.
 */
public class BlurView extends FrameLayout {
  public BlurView(Context context) {
    super(context);
  }

  public BlurView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BlurView setupWith(ViewGroup rootView) {
    return this;
  }

  public BlurView setOverlayColor(int overlayColor) {
    setBackgroundColor(overlayColor);
    return this;
  }

  public BlurView setBlurRadius(float radius) {
    return this;
  }

  public BlurView setBlurAutoUpdate(boolean enabled) {
    return this;
  }
}
