package com.android.inputmethod.latin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class ViewLayoutUtils {
    private ViewLayoutUtils() {
    }

    public static void updateLayoutHeightOf(final Window window, final int layoutHeight) {
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            window.setAttributes(params);
        }
    }

    public static void updateLayoutHeightOf(final View view, final int layoutHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            view.setLayoutParams(params);
        }
    }

    public static void updateLayoutGravityOf(final View view, final int layoutGravity) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            if (lp.gravity != layoutGravity) {
                lp.gravity = layoutGravity;
                view.setLayoutParams(lp);
            }
        } else if (params instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            if (lp.gravity != layoutGravity) {
                lp.gravity = layoutGravity;
                view.setLayoutParams(lp);
            }
        } else {
            throw new IllegalArgumentException("Layout parameter doesn't have gravity: "
                    + params.getClass().getName());
        }
    }
}
