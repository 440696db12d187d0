/*
 * Makes sure a sticker's resources exist on disk before rendering. downloadResource asks
 * checkStickerResources whether the folder for the current resources URL is filled. If not, it
 * downloads the zip, extracts it to a temp folder and renames that folder into place, returning
 * without rendering. If so, it renders through StickerCreator with the existing files, and all
 * paths come from StickerCreatorUtils under the sticker's own folder.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import com.zenrania.headcreation.customException.ServerError
import com.zenrania.headcreation.customException.StickerCreationFailure
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel
import com.zenrania.headcreation.utils.FileUtil
import java.io.File
import com.androidnetworking.AndroidNetworking

object ResourceDownloadManager {

    private const val ZIP_FILE_NAME = "resources.zip"

    /**
     * Resources count as present only when the hashed folder for the current URL exists and holds
     * at least one entry. Otherwise the whole sticker folder, including folders for earlier URLs
     * and any temp folder, is deleted so the download starts clean.
     */
    @Throws(Exception::class)
    private fun checkStickerResources(context: Context, sticker: StickerModel): Boolean {
        val folder =
            File(StickerCreatorUtils.getResourcePath(context, sticker.id, sticker.rawResourcesURL ?: "", sticker.packId.toString()))
        if (folder.exists() && folder.isDirectory && folder.list().size > 0) {
            return true
        } else {
            val resourcePath = StickerCreatorUtils.getResourceRootPath(context, sticker.id, sticker.packId.toString())
            val oldfolder = File(resourcePath)
            if (oldfolder.exists() && oldfolder.isDirectory) {
                FileUtil.delete(oldfolder)
            }
        }
        return false
    }


    @Throws(Exception::class)
    private fun createStickerWithExistingResource(
        context: Context,
        sticker: StickerModel,
        headModel: HeadModel,
        otfText: String
    ): String {
        val stickerPath =
            StickerCreator().createStickerWith(context, sticker, headModel, otfText)
        if (stickerPath.isBlank()) throw StickerCreationFailure()
        return stickerPath

    }

    /**
     * For pack 3 and sticker 12, the zip lands at head_stickers/3/12/resources.zip and is
     * extracted into head_stickers/3/12/temp. Temp is then renamed to head_stickers/3/12/<hex
     * digest of the URL>, the zip is removed and the renamed path is returned. A failed extraction
     * also throws ServerError.
     */
    private fun downloadStickerResourceWithUrl(
        context: Context,
        stickerId: Long,
        requestUrl: String,
        filePath: String,
        fileName: String,
        tempDirectory: String,
        packId: String
    ): String {
        // Extraction happens only when the response is non-null and isSuccess is true. Otherwise a
        // ServerError is thrown.
        val response = (AndroidNetworking.download(
            requestUrl,
            filePath, fileName
        )).build().executeForDownload()
        if (response != null && response.isSuccess) {
            if (!StickerFileManager.extractZip(
                    filePath + File.separatorChar + fileName,
                    tempDirectory,
                    true
                )
            ) {
                throw ServerError()
            }
            val finalPathForResource =
                StickerCreatorUtils.getResourcePath(context, stickerId, requestUrl, packId)
            val finalPath =
                StickerCreatorUtils.renameFileName(tempDirectory, finalPathForResource)
            FileUtil.deleteFileFromDir(filePath, fileName)
            return finalPath
        }
        throw ServerError()
    }


    @Throws(Exception::class)
    fun downloadResource(
        context: Context,
        sticker: StickerModel,
        headModel: HeadModel,
        otfText: String
    ) {
        val isResourceAvailable = checkStickerResources(context, sticker)

        if (!isResourceAvailable) {
            val directory = StickerCreatorUtils.getDownloadPath(
                context,
                sticker.id,
                sticker.rawResourcesURL!!,
                sticker.packId.toString()
            )
            val tempDirectory = StickerCreatorUtils.getTempResourcePath(
                context, sticker.id,
                sticker.rawResourcesURL!!, sticker.packId.toString()
            )

            downloadStickerResourceWithUrl(
                context,
                sticker.id,
                sticker.rawResourcesURL!!,
                directory,
                ZIP_FILE_NAME,
                tempDirectory,
                sticker.packId.toString()
            )

            // After a download this returns without rendering; createSticker and
            // createStickerWithWatermark render afterward. On the existing-resource branch the
            // rendered path is not returned.
            return
        }
        createStickerWithExistingResource(context, sticker, headModel, otfText)

    }
}
