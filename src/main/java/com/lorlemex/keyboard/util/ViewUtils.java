package com.lorlemex.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Small view helpers for activities (the keyboard's own views use ViewUtil2). */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Hides the soft input shown for the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
