/*
 * Shows a borderless dialog that fills the window with bottom gravity and has a confirm and a
 * cancel button, then reports which button was pressed through ConfirmDialogCallback. The
 * constructor builds the whole view. setListener has to be called before a button is pressed for
 * any callback to run. confirmed becomes true on a confirm press and stays true until setConfirmed
 * changes it.
 */
package com.quadarix.smart_suggestions.presentation;

import com.quadarix.smart_suggestions.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;


public final class ConfirmDialog extends Dialog {

    private final boolean confirmMode;
    private boolean confirmed = false;
    private ConfirmDialogCallback listener;

    public ConfirmDialog(Context context, boolean confirmMode) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.confirmMode = confirmMode;
        
        try {
            // Window features can only be requested before the setContentView call below; a
            // failure here is printed and construction carries on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Window window = getWindow();
        // Without a window, no layout, buttons or listeners are set up.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Color 0 is fully transparent, and FLAG_DIM_BEHIND is cleared below, so whatever lies
            // behind the layout stays visible and undarkened.
            window.setBackgroundDrawable(new ColorDrawable(0));
            setCanceledOnTouchOutside(true);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setContentView(R.layout.confirm_dialog);
            // -1 is MATCH_PARENT for both width and height.
            window.setLayout(-1, -1);
            
            View confirmButton = findViewById(R.id.confirmButton);
            Intrinsics.checkNotNullExpressionValue(confirmButton, "findViewById(...)");
            Button btnConfirm = (Button) confirmButton;
            
            View cancelButton = findViewById(R.id.cancelButton);
            Intrinsics.checkNotNullExpressionValue(cancelButton, "findViewById(...)");
            Button btnCancel = (Button) cancelButton;
            
            if (confirmMode) {
                btnConfirm.setText(context.getString(R.string.confirmModeButtonText));
            } else {
                btnConfirm.setText(context.getString(R.string.defaultButtonText));
            }
            
            // onConfirm runs before confirmed is set, so isConfirmed() called inside it still
            // returns the previous value.
            btnConfirm.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm();
                }
                confirmed = true;
                dismiss();
            });
            
            // Leaves confirmed unchanged; closing by back press or outside touch calls neither
            // callback method.
            btnCancel.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            });
            
            if (listener != null) {
                listener.onConfirm();
            }
            
            setCancelable(true);
        }
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void setListener(ConfirmDialogCallback aBlock) {
        listener = aBlock;
    }

    @Override
    public void show() {
        // Any exception thrown while showing is printed and not passed to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfirmDialogCallback {
        public void onConfirm();
        public void onCancel();
    }
}
