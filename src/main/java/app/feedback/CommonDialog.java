/*
 * Builds a dialog that spans the window width and is docked by gravity, bottom by default, from a
 * DialogParams bag. The content is either the stock layout with title, message and up to two
 * buttons, or a layout the caller supplies. DialogBuilder fills the params, and build() inflates
 * the view, wires the buttons, and applies animation, dim amount and show listener. setContentView
 * wraps every content view in a full-size FrameLayout. onCreate then stretches the window to full
 * width and sets gravity and the dim flag. Across the params, -1 marks a resource that was not
 * set.
 */
package app.feedback;

import ai.mint.keyboard.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    private View contentView;
    private int gravity;
    /**
     * Private so that instances come only from build(), always with the CommonDialogStyle theme.
     */
    private CommonDialog(Context context, int gravity) {
        super(context, R.style.CommonDialogStyle);
        this.gravity = gravity;
    }

    /**
     * The content sits in the frame at full width and wrapped height, as set by
     * createContentParams.
     */
    private FrameLayout wrapInFrame(View view) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view, createContentParams());
        return layout;
    }

    /**
     * Measured size of the last content view, recorded in setContentView.
     */
    private int contentWidth;
    private int contentHeight;


    /**
     * Turns params into a ready dialog; the window animation is set before the content, and dim
     * and show listener are applied last.
     */
    public static CommonDialog build(final DialogParams params) {

        final CommonDialog dialog = new CommonDialog(params.context, params.gravity);
        LayoutInflater inflater = LayoutInflater.from(params.context);

        if (params.hasAnimation()) {
            dialog.setAnimationStyle(params.animationRes);
        }

        View view;

        if (!params.hasLayout()) {
            // Stock layout path: each button stays hidden unless its text resource is set.
            view = inflater.inflate(R.layout.common_dialog, null);

            // 设置标题、内容、取消按钮、确定按钮
            final View finalView = view;

            // Counts visible buttons so that the divider shows only when both buttons do; for
            // example, with only a positive button shown stays at 1 and split_line_1 is hidden.
            int shown = 0;

            if (params.hasPositive()) {
                TextView btnOk = finalView.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional and runs first; the dialog is dismissed after
                        // it whether or not one was set.
                        if (params.positiveListener != null) {
                            params.positiveListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });

                // -1 keeps the color from the layout; any other value is treated as a color
                // resource id and resolved through the context.
                if (params.positiveColor != -1) {
                    btnOk.setTextColor(params.context.getColor(params.positiveColor));
                }

                btnOk.setText(params.positiveTextRes);
                btnOk.setVisibility(View.VISIBLE);
                shown += 1;

            }

            if (params.hasNegative()) {
                TextView btnCancel = finalView.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (params.negativeListener != null) {
                            params.negativeListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });

                if (params.negativeColor != -1) {
                    btnCancel.setTextColor(params.context.getColor(params.negativeColor));
                }
                btnCancel.setText(params.negativeTextRes);
                btnCancel.setVisibility(View.VISIBLE);

                shown += 1;
            }

            if (shown < 2) {
                finalView.findViewById(R.id.split_line_1).setVisibility(View.GONE);
            }

            TextView txtTitle = finalView.findViewById(R.id.txt_title);
            // With titleRes left at -1, the title text from the layout stays in place.
            if (params.titleRes!= -1) {
                txtTitle.setText(params.titleRes);
            }

            TextView txtContent = finalView.findViewById(R.id.txt_content);
            // contentRes has no initializer, so its unset value is 0 rather than -1.
            if (params.contentRes != 0) {
                txtContent.setText(params.contentRes);
            }

            // Applied after contentRes, so when both are set the literal text replaces the
            // resource text.
            if (!TextUtils.isEmpty(params.contentText)) {
                txtContent.setText(params.contentText);
            }
        } else {
            // Custom layout path: no buttons, title or message are wired, so the supplied layout
            // handles its own views.
            view = inflater.inflate(params.layoutRes, null);
        }

        dialog.setContentView(view);

        // dimAmount defaults to 0f when never assigned, which gives a dim amount of 0.
        dialog.setDimAmount2(params.dimAmount);
        // showListener is null unless it was assigned on the params.
        dialog.setOnShowListener(params.showListener);

        return dialog;
    }



    private FrameLayout.LayoutParams createContentParams() {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);


        return params;
    }

    private void setAnimationStyle(int styleId) {
        getWindow().setWindowAnimations(styleId);
    }

    private void setDimAmount2(float dim) {
        getWindow().setDimAmount(dim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        // Runs at creation time, so the window width matches the parent whatever size the theme
        // would give it.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(gravity);

        // Dim whatever lies behind the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layoutResId, null);

        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;

        final FrameLayout layout = wrapInFrame(view);

        // Measures the view before it is attached and stores the result in contentWidth and
        // contentHeight.
        view.measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();

        // The frame, not the view itself, becomes the dialog's content; contentView keeps a
        // reference to the inner view.
        super.setContentView(layout);
    }

    /**
     * Plain field bag read by build(); the has* methods test the -1 sentinels.
     */
    public static class DialogParams {
        public int gravity = Gravity.BOTTOM;
        public Context context;

        public boolean hasAnimation() {
            return animationRes != -1;
        }

        public int animationRes = -1;

        int positiveTextRes = -1;
        int negativeTextRes = -1;
        int positiveColor = -1;
        int negativeColor = -1;

        boolean hasNegative() {
            return negativeTextRes != -1;
        }

        boolean hasPositive() {
            return positiveTextRes != -1;
        }

        View.OnClickListener positiveListener;
        View.OnClickListener negativeListener;

        public float dimAmount;

        DialogInterface.OnShowListener showListener;

        public int titleRes = -1;
        int contentRes;
        String contentText;

        int layoutRes = -1;
        public boolean hasLayout() {
            return layoutRes != -1;
        }
    }

    /**
     * Creates the params with the context and exposes chaining setters for layout and gravity;
     * build() hands the params to CommonDialog.build.
     */
    public static class DialogBuilder {

        DialogParams params;

        public CommonDialog build() {
            return CommonDialog.build(params);
        }

        public DialogBuilder(Context context) {
            params = new DialogParams();
            params.context = context;
        }

        public DialogBuilder setLayout2(int layoutResId) {
            params.layoutRes = layoutResId;
            return this;
        }

        public DialogBuilder setGravity2(int gravity) {
            params.gravity = gravity;
            return this;
        }

    }

}
