package com.quadarix.bobblesdk.headcreation.utils

import com.androidnetworking.AndroidNetworking
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import org.json.JSONObject
import java.io.File

/**
 * Moves heads between the server and the device: synced heads arrive as URLs and are downloaded on
 * first use; the user's own characters are uploaded with their original photo.
 */
object HeadSyncUtil {

    /** Downloads a head image still held as a URL and stores its local path. */
    fun downloadAndUpdateHeadPath(headData: HeadData) {
        if (!headData.headPath.startsWith("http")) return
        val headsDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
        headData.headPath = ResourceDownloader.downloadResource(headData.headPath, headsDir)
            ?: throw IllegalStateException("Failed to download ${headData.headPath}")
        HeadDB.getInstance().headDao().updateHeadData(headData)
    }

    /** The character's original photo on the device, downloaded first when only its URL is known. */
    fun getOriginalHeadLocalPath(headCharacter: HeadCharacter): String? {
        val rawImagePath = headCharacter.rawImagePath ?: return null
        if (!rawImagePath.startsWith("http")) return rawImagePath.takeIf { File(it).exists() }
        val rawDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads_raw")
        val localPath = ResourceDownloader.downloadResource(rawImagePath, rawDir) ?: return null
        headCharacter.rawImagePath = localPath
        HeadDB.getInstance().headDao().updateRawImagePath(headCharacter.id, localPath)
        return localPath
    }

    /**
     * Uploads the character with its photo for the signed-in user, marks it synced and returns the
     * link that shares it.
     */
    fun uploadHeadToServer(combinedHeadModel: CombinedHeadModel): String {
        val headCharacter = combinedHeadModel.headCharacter
        val rawImagePath = requireNotNull(getOriginalHeadLocalPath(headCharacter)) { "Raw image path cannot be null" }
        val credentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials()
        val response = AndroidNetworking.upload(HeadApi.getSyncUpstreamUrl())
            .addMultipartFile("originalImage", File(rawImagePath))
            .addMultipartParameter("name", headCharacter.name ?: "")
            .addMultipartParameter("gender", headCharacter.gender)
            .addMultipartParameter("relationship", headCharacter.relation ?: "")
            .addMultipartParameter("ageGroup", headCharacter.ageGroup ?: "")
            .addMultipartParameter("faceVariants", combinedHeadModel.headData.joinToString(",") { it.serverId })
            .addHeaders("Authorization", "Bearer ${credentials.accessToken}")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build())
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
            .build()
            .executeForJSONObject()
        if (!response.isSuccess) throw response.error
        val json = response.result as JSONObject
        val serverId = json.getString("id")
        val shareUrl = json.optString("shareUrl").takeIf { it.isNotEmpty() }
        HeadDB.getInstance().headDao().markSynced(headCharacter.id, serverId, shareUrl)
        return shareUrl ?: throw IllegalStateException("No share link for character $serverId")
    }
}
