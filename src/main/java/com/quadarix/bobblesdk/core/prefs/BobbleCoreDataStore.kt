/*
 * Keeps one SDK-wide store called core-datastore, built on the application context, with a logging
 * flag that is false until set.
 */
package com.quadarix.bobblesdk.core.prefs

import android.annotation.SuppressLint

import com.quadarix.bobblesdk.core.BobbleCoreSDK

@SuppressLint("StaticFieldLeak")
object BobbleCoreDataStore :
    BobbleDataStore("core-datastore", BobbleCoreSDK.applicationContext) {
    val enableLogging by booleanData("enable_logging", false)
}
