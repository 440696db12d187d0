/*
 * Carries one ad entry's link, icon, category and names keyed by string.
 */
package com.lorlemex.keyboard.calsaren.models

data class DummyAdData(
    val appId: String?,
    val clickURL: String,
    val iconURL: String,
    var category: String,
    var isInstalledApps: Boolean = false,
    val name: HashMap<String, String>
) {
    /**
     * Falls back to clickURL when appId is null, so the text is never null.
     */
    override fun toString(): String {
        return appId ?: clickURL
    }
}
