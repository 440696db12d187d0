/*
 * Shows a themed popup above a key that displays the given text. show dismisses any earlier popup,
 * reuses one inflated content view, sizes its container from the anchor key, recolours it from the
 * current theme, and places it centred over the anchor. Call dismiss to hide it.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.ViewUtil2;

public final class NumberRowVariantPopup {

    /**
     * This margin in dp is converted to pixels once in the constructor and reused for sizing,
     * offset and elevation.
     */
    private static final int MARGIN = 2;

    private View mContainer;
    private View mContent;
    private PopupWindow popupWindow;
    private TextView mImageContainer;

    private int mMargin;

    public NumberRowVariantPopup(Context context) {
        mMargin = ViewUtil2.dpToPxRounded(MARGIN, context);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void show(View anchor, String userActionableText, Context context) {
        dismiss();

        // The content view is inflated on the first show only, then reused by every new
        // PopupWindow.
        if (mContent == null) {
            mContent = View.inflate(anchor.getContext(), R.layout.number_row_popup, null);
            mContainer = mContent.findViewById(R.id.container_number);
            mImageContainer = mContent.findViewById(R.id.text_number);
        }

        popupWindow = new PopupWindow(mContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final ViewGroup.MarginLayoutParams containerParams =
                (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
        // Example: an anchor 100 px wide with a 4 px margin gives a container 96 px wide in
        // portrait and 46 px in landscape; height is four times the anchor height.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerParams.width = anchor.getWidth() / 2 - mMargin;
        } else {
            containerParams.width = anchor.getWidth() - mMargin;
        }


        containerParams.height = anchor.getHeight() * 4;
        containerParams.setMargins(mMargin, mMargin, mMargin, mMargin);

        mImageContainer.setText(userActionableText);

        // Measuring with unspecified specs gives measured sizes that the position maths below
        // reads.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        popupWindow.setOutsideTouchable(true);
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();

        // The layout background must be a LayerDrawable whose shape_round layer is a
        // GradientDrawable. It is recoloured on each show, so theme changes apply.
        final LayerDrawable backgroundDrawable = (LayerDrawable) mContent.getBackground();
        final Drawable shapeDrawable = backgroundDrawable.findDrawableByLayerId(R.id.shape_round);
        ((GradientDrawable) shapeDrawable).setColor(Color.parseColor(theme.getKeyPopupExpandedBackgroundColor()));
        mImageContainer.setTextColor(Color.parseColor(theme.getKeyTextColor()));

        popupWindow.setElevation(ViewUtil2.dpToPxRounded(MARGIN, anchor.getContext()));

        popupWindow.setBackgroundDrawable(backgroundDrawable);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // previewX centres the popup on the anchor's middle. previewY puts the popup's bottom at
        // the anchor's top, pushed down by the margin. Example: anchor at x 200, 100 wide, content
        // 120 wide gives 200 - 60 + 50 = 190.
        final int previewX = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2) + anchor.getWidth() / 2;
        final int previewY = location[1] - popupWindow.getContentView().getMeasuredHeight() + mMargin;


        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shifts the popup left by half the anchor width, matching the halved
            // container width.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, (previewX - (anchor.getWidth() / 2)), previewY);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, previewX, previewY);
        }
    }
}
