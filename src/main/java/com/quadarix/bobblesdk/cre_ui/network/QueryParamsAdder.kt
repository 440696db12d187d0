/*
 * OkHttp interceptor that rewrites each request before sending it. It appends the SDK's common API
 * params and the API key to the URL. When a head module is registered, it also appends the
 * relationship, age range and source of the current female and male heads. It then adds an
 * authorisation header if one is available and passes the rebuilt request down the chain.
 */
package com.quadarix.bobblesdk.cre_ui.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Suppress("KDocMissingDocumentation")
class QueryParamsAdder : Interceptor {


    /**
     * Mascot heads report no age group; OkHttp still adds a null-valued parameter as a bare name
     * with no value.
     */
    private val BobbleHead.apiAgeGroup: String?
        get() = if (isMascotHead) null else ageGroup

    private val BobbleHead.apiHeadSource: String
        get() = if (isMascotHead) "mascot" else "user"

    private val BobbleHead.apiRelation: String?
        get() = if (isMascotHead) null else relation

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request()
        // A new params map is built on every call, so changes to device or language settings show
        // up on the next request.
        val map = BobbleCoreSDK.appController.getApiParamsBuilder()
            .withDeviceId()
            .withClientId()
            .withVersion()
            .withTimeZone()
            .withLanguageCode()
            .withDeviceManufacturer()
            .withResolution()
            .withUtmCampaign()
            .build()

        val urlBuilder = newRequest.url.newBuilder()
        for (key in map.keys) {
            urlBuilder.addQueryParameter(key, map[key])
        }

        urlBuilder.addQueryParameter("apiKey", BobbleCoreSDK.crossAppInterface.getApiKey())

        // If no head module is registered, none of the six head parameters are sent.
        val headModule = BobbleCoreSDK.getModule(HeadModule::class.java)
        if (headModule != null) {
            // blockingGet stalls the network thread until the head lookup finishes. runCatching
            // turns any failure into null, so a failed lookup still sends the keys, only without
            // values.
            val maleHead = runCatching {
                headModule.headManager.getCurrentHead(Gender.MALE.value).blockingGet()
            }.getOrNull()
            val femaleHead = runCatching {
                headModule.headManager.getCurrentHead(Gender.FEMALE.value).blockingGet()
            }.getOrNull()
            urlBuilder.addQueryParameter(
                "currentFemaleHeadRelationship",
                femaleHead?.apiRelation
            )
            urlBuilder.addQueryParameter(
                "currentFemaleHeadAgeRange",
                femaleHead?.apiAgeGroup
            )
            urlBuilder.addQueryParameter(
                "currentFemaleHeadSource",
                femaleHead?.apiHeadSource
            )

            urlBuilder.addQueryParameter(
                "currentMaleHeadRelationship",
                maleHead?.apiRelation
            )
            urlBuilder.addQueryParameter("currentMaleHeadAgeRange", maleHead?.apiAgeGroup)
            urlBuilder.addQueryParameter("currentMaleHeadSource", maleHead?.apiHeadSource)

        }

        val newUrl = urlBuilder.build()
        val requestBuilder: Request.Builder = newRequest.newBuilder().url(newUrl)
        // A new params builder is fetched here, and the header is added only when it returns a
        // non-null name and value pair.
        BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()?.let {
            requestBuilder.addHeader(
                it.first, it.second
            )
        }
        return chain.proceed(requestBuilder.build())
    }
}
