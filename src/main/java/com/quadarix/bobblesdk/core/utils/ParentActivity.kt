package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity this context belongs to, found through its wrappers; null outside an activity
 * (e.g. in the keyboard service).
 */
fun Context.getParentActivity(): AppCompatActivity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) return context
        context = context.baseContext
    }
    return null
}
