/*
 * Holds two nullable banner image strings, named default and hi.
 */
package com.android.inputmethod.keyboard.cricketScore

data class BannerImageURL(
    val default: String?,
    val hi: String?
)
