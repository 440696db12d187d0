/*
 * Builds endpoint URLs by adding paths to the SDK's base URL; the metadata path still holds its
 * {headId} placeholder.
 */
package com.zenrania.headcreation.api

import com.zenrania.headcreation.sdk.HeadCreationSDK

object ApiEndpoint {


    fun headCreation(): String {
        return addBaseUrl("/head")
    }

    fun headMetaData(): String {
        return addBaseUrl("/heads/{headId}/metadata")
    }

    private fun addBaseUrl(url: String): String {
        return HeadCreationSDK.baseUrl + url
    }

}
