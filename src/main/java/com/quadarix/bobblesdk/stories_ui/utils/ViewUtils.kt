/*
 * Two view helpers: one routes clicks through a DebouncedClickListener built with 800, and one
 * shows or hides the soft keyboard for an activity.
 */
package com.quadarix.bobblesdk.stories_ui.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.setDebouncedClickListener(work: () -> Unit) {
    setOnClickListener(object : DebouncedClickListener(800) {
        override fun onDebouncedClick(v: View?) {
            work.invoke()
        }

    })
}

fun showOrHideKeyboard(activity: Activity, keyboardState: Boolean) {
    val viewS = activity.currentFocus
    try {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // Showing does not need a focused view. Hiding needs the focused view's window token, so
        // when nothing has focus the call does nothing.
        if (keyboardState) {
            imm.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        } else if (viewS != null) {
            imm.hideSoftInputFromWindow(viewS.windowToken, 0)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
