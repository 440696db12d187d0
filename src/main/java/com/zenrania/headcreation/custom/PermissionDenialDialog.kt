/*
 * Dialog shown after camera permission is denied, with accept and cancel buttons. When
 * shouldRedirectToSettings is true, the accept label and body text switch to the settings wording.
 * Each button calls listener and then dismisses the dialog. All window setup and view lookup
 * happen in init, and only when the window is non-null.
 */
package com.zenrania.headcreation.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.zenrania.headcreation.R

class PermissionDenialDialog(context: Context, val shouldRedirectToSettings: Boolean) : Dialog(context) {
    var listener: PermissionDialogListener? = null

    init {
        try {
            // Must run before setContentView, or it throws. A failure here is printed and setup
            // continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val permissionDialog = window
        if (permissionDialog != null) {
            permissionDialog.setGravity(Gravity.CENTER)
            // A transparent window background lets the layout's own background shape show.
            permissionDialog.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.dialog_camera_permission_denied)
            // Applied after setContentView so the width fills the screen while the height wraps
            // the content.
            permissionDialog.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)

            // The non-null types mean a missing id throws here.
            val doneButton: Button = findViewById(R.id.done_button)
            val cancelButton: Button = findViewById(R.id.cancel_button)
            val content: TextView = findViewById(R.id.dialogBody)
            if (shouldRedirectToSettings) {
                doneButton.setText(R.string.settings)
                content.setText(R.string.dialog_camera_permission_text_alt)
            }
            // The listener is told before dismiss. The result is read at click time, so listener
            // may be assigned after construction.
            doneButton.setOnClickListener {
                listener?.onAccept()
                dismiss()
            }
            cancelButton.setOnClickListener {
                listener?.onDeny()
                dismiss()
            }
            // Back presses and touches outside close the dialog without calling listener; only the
            // two buttons notify it.
            this.setCancelable(true)
        }
    }

    /**
     * Exceptions from showing are printed and swallowed, so a failed show leaves the dialog hidden
     * without crashing the caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface PermissionDialogListener {
        fun onAccept()
        fun onDeny()
    }
}
