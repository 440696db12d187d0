/*
 * Holds a font's remote url, local file path, background image fields and supported languages,
 * with Gson names for each field; equality and hashing depend only on url.
 */
package com.quadarix.bobblesdk.poptext.storage.database

import com.google.gson.annotations.SerializedName

class FontEntity {

    @SerializedName("backgroundImagePath")
    var backgroundImagePath: String? = null

    @SerializedName("backgroundImageUrl")
    var backgroundImageUrl: String? = null

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("supportedLanguages")
    var supportedLanguages: String? = null

    @SerializedName("url")
    var url: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("localPath")
    var localPath: String = ""

    // Fonts are identified by their url; a plain url string also matches
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is FontEntity -> other.url == url
            is String -> other == url
            else -> super.equals(other)
        }
    }

    /**
     * Matches equals: entities with the same url hash alike, so a HashSet keeps one per url
     * whatever their ids or paths.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }
}
