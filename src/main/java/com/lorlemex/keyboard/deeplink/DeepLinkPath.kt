/*
 * Lists deep link paths; pathName lowercases each raw name, so SHARE_MESSAGE yields
 * "sharemessage", not "shareMessage".
 */
package com.lorlemex.keyboard.deeplink

enum class DeepLinkPath(private val rawPathName: String) {
    SHARE_MESSAGE("shareMessage"),
    STORY("story"),
    FEATURE("feature"),
    REDIRECTION("redirection"),
    CLIPBOARD("clipboard"),
    ASK_PERMISSION("askPermission"),
    TRIGGER_CONFIG_API("triggerConfigApi"),
    CREATE_HEAD("createHead"),
    HOME("home"),
    LOCATION("location");


    val pathName: String
        get() = rawPathName.lowercase()
}
