/*
 * Holds an appName and a pName, both defaulting to empty strings.
 */
package com.quadarix.smart_suggestions.data.ad_models

data class AppInfo(
    val appName: String = "",
    val pName: String = ""
)
