/*
 * Callback told when a Lottie view is attached, with that view, and when it is detached.
 */
package app.emoji.lottie;

import android.view.View;

public interface LottieViewCallback {
    void onAttach(View view);
    void onDetach();
}
