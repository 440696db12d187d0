/*
 * Fetches a connection character from the server and turns it into a BobbleHead, looked up either
 * by sync server id and name or by share key and share id. Each public method wraps a private
 * loader in Single.fromCallable, so no work starts until subscription and any thrown exception
 * becomes the Single's error. Both loaders send one blocking GET through
 * requestConnectionCharacter. toBobbleHead then parses the response, saves each parsed model to
 * HeadDB, downloads head paths and converts one chosen model.
 */
package com.quadarix.bobblesdk.headcreation.utils

import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.GetConnectionCharacterResponse
import io.reactivex.Single

/**
 * Both public entry points return the request wrapped by Single.l and differ only in which lookup
 * keys they send to the same request.
 */
internal object ConnectionCharacterLoader {

    fun getCharacterById(
        syncServerId: Long,
        characterName: String,
        downloadSource: String,
    ): Single<BobbleHead> {
        // The request inside is a blocking call, so it runs on whichever thread subscribes to this
        // Single.
        return Single.fromCallable {
            loadCharacterById(syncServerId, characterName, downloadSource)
        }
    }

    fun getCharacterByShareKey(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String,
    ): Single<BobbleHead> {
        return Single.fromCallable {
            loadCharacterByShareKey(connectionCharacterShareKey, connectionCharacterShareId, downloadSource)
        }
    }

    private fun loadCharacterById(
        syncServerId: Long,
        characterName: String,
        downloadSource: String,
    ): BobbleHead {
        // Share fields are null, so only the sync server id and the character name reach the
        // query.
        val response = requestConnectionCharacter(
            syncServerId = syncServerId,
            characterName = characterName,
            shareKey = null,
            shareId = null,
            downloadSource = downloadSource
        )
        return response.toBobbleHead()
    }

    private fun loadCharacterByShareKey(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String,
    ): BobbleHead {
        // Id and name are null, so the query carries only the share key and the share id.
        val response = requestConnectionCharacter(
            syncServerId = null,
            characterName = null,
            shareKey = connectionCharacterShareKey,
            shareId = connectionCharacterShareId,
            downloadSource = downloadSource
        )
        return response.toBobbleHead()
    }

    private fun requestConnectionCharacter(
        syncServerId: Long?,
        characterName: String?,
        shareKey: String?,
        shareId: String?,
        downloadSource: String,
    ): GetConnectionCharacterResponse {
        // Only non-null lookup keys become query parameters; the fixed keys below are added to
        // every request.
        val queryParams = HashMap<String, String>()
        syncServerId?.let { queryParams["connectionCharacterSyncServerId"] = it.toString() }
        characterName?.let { queryParams["connectionCharacterName"] = it }
        shareKey?.let { queryParams["connectionCharacterShareKey"] = it }
        shareId?.let { queryParams["connectionCharacterShareId"] = it }

        val loginCredential = BobbleCoreSDK.crossAppInterface.getLoginCredentials()
        // token is null when no login credential is returned, and it is still put into the
        // Authorization header.
        val token = loginCredential?.accessToken

        queryParams["faceFeaturePointType"] = "dlibv1"
        queryParams["downloadSource"] = downloadSource
        queryParams["dataFormat"] = "v2"

        // executeForObject runs synchronously and returns a response holding either a parsed
        // result or an error.
        val response = AndroidNetworking.get(HeadApi.getConnectionCharacterUrl())
            .addQueryParameter(queryParams)
            .addHeaders("Authorization", "Bearer $token")
            .addQueryParameter(
                BobbleCoreSDK.getApiParamsBuilder()
                    .withVersion()
                    .withClientId()
                    .withDeviceId()
                    .build()
            )
            .doNotCacheResponse()
            .build()
            .executeForObject(GetConnectionCharacterResponse::class.java)

        // If the result is not a GetConnectionCharacterResponse, the value from response.error is
        // thrown instead of returning.
        return (response.result as? GetConnectionCharacterResponse) ?: throw response.error
    }

    private fun GetConnectionCharacterResponse.toBobbleHead(): BobbleHead {
        // Only userCharacter is parsed, as a one-item list. Every resulting model is stored and
        // has each of its head data passed to downloadAndUpdateHeadPath before one is chosen. If
        // parsing yields no models, cachedHeadModels[0] throws and the Single fails. With
        // first-head bobble types 1000, 1005 and 1010, the model with 1005 is returned.
        val cachedHeadModels = HeadCharacterUtils.instance.parseSyncResponse(listOf(userCharacter))
        cachedHeadModels.forEach { model ->
            HeadDB.getInstance().headDao().insertCombinedHeadModel(model)
            model.headData.forEach { data ->
                HeadSyncUtil.downloadAndUpdateHeadPath(data)
            }
        }

        // Prefer a model whose first head has a bobble type above 1000, else the first one
        val model =
            cachedHeadModels.firstOrNull { it.headData[0].bobbleType > 1000 } ?: cachedHeadModels[0]
        return HeadCharacterUtils.instance.getBobbleHead(model, null, true, true)
    }
}
