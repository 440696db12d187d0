package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    @JvmStatic
    fun isInternetConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // The active network's state, as the app's other connectivity checks read it.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
