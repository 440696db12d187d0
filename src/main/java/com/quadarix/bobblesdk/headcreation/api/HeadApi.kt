package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

/**
 * The head server's endpoints, under the base URLs the SDK was initialised with.
 */
class HeadApi {
    companion object {
        fun headCreationUrl(): String = "${BobbleHeadSDK.baseUrl}/heads"

        /** A head's own resource; "{headId}" is filled in by the request. */
        fun getHeadUrl(): String = "${BobbleHeadSDK.baseUrl}/heads/{headId}"

        fun getMascotHeadsUrl(): String = "${BobbleHeadSDK.baseUrl}/heads/mascots"

        fun getSyncDownstreamUrl(): String = "${BobbleHeadSDK.baseUrl}/users/characters"

        fun getSyncUpstreamUrl(): String = "${BobbleHeadSDK.baseUrl}/users/characters"

        fun getConnectionCharacterUrl(): String = "${BobbleHeadSDK.baseUrl}/users/connectionCharacters"

        fun getDebugImageUploadUrl(): String = "${BobbleHeadSDK.baseUrl}/heads/debugImages"

        fun premiumContentUrl(): String = "${BobbleHeadSDK.premiumContentUrl}/premiumContent"
    }
}
