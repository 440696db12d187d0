package com.lorlemex.keyboard.util

import android.content.Context
import com.lorlemex.keyboard.BobbleApp

/**
 * The application context, for code that has no context of its own.
 */
object ContextHolder {
    val appContext: Context
        get() = BobbleApp.getInstance().applicationContext
}
