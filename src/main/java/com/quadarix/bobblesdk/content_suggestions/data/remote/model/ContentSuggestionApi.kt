/*
 * Sealed family of suggestion response shapes, each read by Moshi under the JSON names given. The
 * shared abstract properties let callers read contents, wigs, accessories, expressions and
 * nextToken without knowing which version arrived. V2 makes contents non-null through its type. V3
 * lets contents be typed null but rejects null or empty values when it is built. V3 also adds
 * characters and a redirectionDetails value read through the StringWrapper qualifier.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

/**
 * Raw response DTO mapped from JSON response.
 */
sealed class ContentSuggestionApi() {
    /**
     * Nullable here so that V3's nullable override fits; V2 narrows it to a non-null list.
     */
    abstract val contents: List<ContentType>?

    abstract val wigs: List<Wig>?

    abstract val accessories: List<Accessory>?

    abstract val expressions: List<Expression>?

    abstract val nextToken: String?

    @JsonClass(generateAdapter = true)
    data class ContentSuggestionsV2DTO(
        @Json(name = "accessories") override val accessories: List<Accessory>?,
        @Json(name = "contents") override val contents: List<ContentType>,
        @Json(name = "expressions") override val expressions: List<Expression>?,
        @Json(name = "wigs") override val wigs: List<Wig>?,
        @Json(name = "nextToken") override val nextToken: String?,
    ) : ContentSuggestionApi() {
    }

    /**
     * Unlike V2, an empty contents list is not accepted here.
     */
    @JsonClass(generateAdapter = true)
    data class ContentSuggestionsV3DTO(
        @Json(name = "accessories") override val accessories: List<Accessory>?,
        @Json(name = "contents") override val contents: List<ContentType>?,
        @Json(name = "expressions") override val expressions: List<Expression>?,
        @Json(name = "wigs") override val wigs: List<Wig>?,
        @Json(name = "characters") val characters: List<ApiMascotHeadStory>?,
        @Json(name = "redirectionDetails")
        @StringWrapper
        val redirectionDetails: StringWrapperAdapter.StringWrapperPojo? = null,
        @Json(name = "nextToken") override val nextToken: String?,
    ) : ContentSuggestionApi() {
        /**
         * Runs on every construction, including parsing, so a V3 object with null or empty
         * contents never exists; the exception is thrown in its place.
         */
        init {
            if (contents.isNullOrEmpty())
                throw EmptyContentsException()
        }
    }
}
