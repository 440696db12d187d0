package com.lorlemex.keyboard.util

import com.quadarix.bobblesdk.core.utils.WHATSAPP_PACKAGE_LIST

/**
 * Whether a package is WhatsApp or one of its variants.
 */
object WhatsAppPackageChecker {
    fun isWhatsAppPackage(packageName: String): Boolean = packageName in WHATSAPP_PACKAGE_LIST
}
