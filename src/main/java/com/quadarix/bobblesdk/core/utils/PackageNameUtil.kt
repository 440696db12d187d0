/*
 * Holds Android package names of several messaging and social apps, plus a check for whether a
 * package name is one of the WhatsApp-named variants.
 */
package com.quadarix.bobblesdk.core.utils

const val INSTAGRAM_LITE = "com.instagram.lite"
const val INSTAGRAM = "com.instagram.android"
const val MESSENGER = "com.facebook.orca"
const val MESSENGER_LITE = "com.facebook.mlite"
const val FACEBOOK = "com.facebook.katana"
const val FACEBOOK_LITE = "com.facebook.lite"
const val WHATSAPP_GB = "com.gbwhatsapp"
const val WHATSAPP_BLUE = "com.blueWAplus"
const val WHATSAPP = "com.whatsapp"
const val WHATSAPP_FOR_BUSINESS = "com.whatsapp.w4b"
const val SHARECHAT = "in.mohalla.sharechat"
const val SHARECHAT_LITE = "in.mohalla.sharechatlite"
const val SNAPCHAT = "com.snapchat.android"


/**
 * A null name gives false. Otherwise the result is true only for the four WHATSAPP constants
 * compared ignoring case, so "COM.WHATSAPP" matches but "com.whatsapp.extra" does not.
 */
fun isWhatsappVariant(packageName: String?): Boolean =
    packageName?.let { packageName->
        packageName.equals(WHATSAPP,ignoreCase = true)||
                packageName.equals(WHATSAPP_FOR_BUSINESS,ignoreCase = true)||
                packageName.equals(WHATSAPP_BLUE,ignoreCase = true)||
                packageName.equals(WHATSAPP_GB,ignoreCase = true)
    }?: false
