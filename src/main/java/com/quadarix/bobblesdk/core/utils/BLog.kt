package com.quadarix.bobblesdk.core.utils

import android.util.Log

/**
 * Logcat wrapper for the SDKs; disableLogging() silences every level.
 */
object BLog {
    private const val TAG = "BLog"
    private var enabled = true

    @JvmStatic
    fun disableLogging() {
        enabled = false
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.d(tag, message.toString(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.i(tag, message.toString(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.w(tag, message.toString(), throwable)
    }

    @JvmStatic
    fun e(message: String?) = e(TAG, message)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        if (enabled) Log.e(tag, message.toString(), throwable)
    }

    @JvmStatic
    fun printStackTrace(throwable: Throwable?) {
        if (enabled) Log.e(TAG, throwable?.message.toString(), throwable)
    }

    @JvmStatic
    fun warnMissingEventParam(eventAction: String, param: String) {
        w(TAG, "Event $eventAction is missing $param")
    }
}
