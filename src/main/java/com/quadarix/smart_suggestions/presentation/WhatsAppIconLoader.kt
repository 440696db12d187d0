/*
 * Suspends until whatsAppPreferredPackageNameDeferred completes, then returns that package's
 * application icon from the PackageManager. Any exception from the lookup is logged with BLog.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.R

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.utils.BLog

internal suspend fun QuickSearchView.loadWhatsAppIcon(): Drawable? {
    val packageName = whatsAppPreferredPackageNameDeferred.await()
    if (packageName != null) {
        try {
            val iconDrawable =
                context.packageManager
                    .getPackageInfo(packageName, 0)
                    .applicationInfo
                    ?.loadIcon(context.packageManager)
            if (iconDrawable != null) {
                return iconDrawable
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
    // Reached when the package name is null, the icon is null or the lookup threw.
    return ContextCompat.getDrawable(context, R.drawable.whatsapp_fallback_icon)
}
