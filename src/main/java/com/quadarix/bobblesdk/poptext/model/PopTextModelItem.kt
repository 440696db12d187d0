package com.quadarix.bobblesdk.poptext.model

import com.google.gson.annotations.SerializedName
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * One PopText style: its font, strokes and background, where it applies (languages, keywords) and
 * what is tracked and shared with it.
 */
data class PopTextModelItem(
    @SerializedName("id")
    val styleId: Int,
    @SerializedName("font")
    val font: Font? = null,
    @SerializedName("stroke1")
    val stroke1: Stroke1? = null,
    @SerializedName("stroke2")
    val stroke2: Stroke2? = null,
    @SerializedName("stroke3")
    val stroke3: Stroke3? = null,
    @SerializedName("backgroundImageURL")
    val backgroundImageURL: String? = null,
    @SerializedName("supportedLanguageCodeList")
    val supportedLanguageCodeList: List<String>? = null,
    @SerializedName("keywords")
    val keywords: List<String>? = null,
    @SerializedName("watermarkDetails")
    val watermarkDetails: WatermarkDetails? = null,
    @SerializedName("impressionTrackers")
    val impressionTrackers: List<Tracker>? = null,
    @SerializedName("shareTrackers")
    val shareTrackers: List<Tracker>? = null,
    @SerializedName("shareTexts")
    val shareTexts: List<ShareText>? = null,
    @SerializedName("enableShareTextInKeyboard")
    val enableShareTextInKeyboard: Boolean = false,
    @SerializedName("shareTextSettings")
    val shareTextSettings: ShareTextSettings? = null,
) {
    data class Font(
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("color")
        val color: String? = null,
    )

    data class ShareText(
        @SerializedName("text")
        val text: String,
    )
}
