package com.quadarix.bobblesdk.poptext.storage.database

import ke.c_2

class FontEntity {

    @c_2("backgroundImagePath")
    var backgroundImagePath: String? = null

    @c_2("backgroundImageUrl")
    var backgroundImageUrl: String? = null

    @c_2("id")
    var id: Long = 0

    @c_2("supportedLanguages")
    var supportedLanguages: String? = null

    @c_2("url")
    var url: String = ""

    @c_2("name")
    var name: String = ""

    @c_2("localPath")
    var localPath: String = ""

    // Fonts are identified by their url; a plain url string also matches
    override fun equals(other: Any?): Boolean {
        // Only url takes part, so other fields never affect equality. Objects that are neither a
        // FontEntity nor a String fall back to identity comparison.
        return when (other) {
            is FontEntity -> other.url == url
            is String -> other == url
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
