/*
 * Resolves a default head for a sticker, loads its HeadModel from HeadDB and returns a path to the
 * rendered sticker. It reuses a file StickerFileManager already has, and only otherwise downloads
 * resources through ResourceDownloadManager and renders with StickerCreator. The creation methods
 * run inside Single.fromCallable, so work starts on subscription and thrown exceptions reach the
 * subscriber as errors. The watermark path also records the head in mLastSharedHeadModel, while
 * cleanCache and deleteUnusedResources prune directories whose names are missing from a given id
 * list.
 */
package com.zenrania.headcreation.stickerCreator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.util.Pair
import com.zenrania.headcreation.customException.HeadNotSupportedException
import com.zenrania.headcreation.customException.ResourceNotFound
import com.zenrania.headcreation.customException.StickerCreationFailure
import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel
import com.zenrania.headcreation.stickerCreator.stickerModel.WatermarkDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

internal object CreateHeadStickerTask {
    /**
     * Set only by createStickerWithWatermark, to the head it resolved; nothing here clears it.
     */
    var mLastSharedHeadModel: HeadModel? = null

    /**
     * Picks a default head id from HeadCreationPrefs by sticker gender, ignoring case. "unisex"
     * follows genderOfLastHead (exactly "male" gives the male default, anything else the female
     * one), "female" gives the female default, and every other value gives the male one. Throws
     * HeadNotSupportedException for a blank id, or when canShowMascotHead is false and the id
     * contains "-1" or "-2".
     */
    @Throws(HeadNotSupportedException::class)
    private fun getSelectedHeadId(
        sticker: StickerModel,
        canShowMascotHead: Boolean
    ): String {
        val headIdRef = if (sticker.gender.equals(
                "unisex",
                ignoreCase = true
            )
        ) {
            //Select the male or female head based on the gender of the last head
            if (HeadCreationPrefs.genderOfLastHead == "male") HeadCreationPrefs.defaultHeadMaleHead else HeadCreationPrefs.defaultHeadFemaleHead
        } else if (sticker.gender.equals(
                "female", ignoreCase = true
            )
        ) {
            HeadCreationPrefs.defaultHeadFemaleHead
        } else {
            HeadCreationPrefs.defaultHeadMaleHead
        }
        if (!canShowMascotHead && (headIdRef.contains("-2") || headIdRef.contains("-1"))) {
            throw HeadNotSupportedException()
        }
        if (headIdRef.isNullOrBlank()) throw HeadNotSupportedException()
        return headIdRef

    }

    /**
     * Deletes the first pack directory under head_stickers whose name is not in stickerPackIdList,
     * plus StickerFileManager's root directory for that id, then stops, so one call removes at
     * most one pack; File.listFiles has no fixed order. The getOtfRootDirPath directory is deleted
     * whenever head_stickers exists.
     */
    fun cleanCache(context: Context, stickerPackIdList: List<String>) {
        val rootPath = StickerCreatorUtils.getResourceRootPath(context)
        val rootDir = File(rootPath)
        if (!rootDir.exists()) return
        for (dir in rootDir.listFiles()) {
            if (dir.isDirectory) {
                // The last path segment is the directory name, e.g. ".../head_stickers/12" gives
                // "12".
                val files = dir.absolutePath.toString().split("/")
                if (files.isNotEmpty()) {
                    val id = files[files.size - 1]
                    if (!stickerPackIdList.contains(id)) {
                        dir.deleteRecursively()
                        StickerFileManager.getRootDirPath(context, id)?.let {
                            File(it).deleteRecursively()
                        }
                        break
                    }
                }
            }
        }
        StickerFileManager.getOtfRootDirPath(context).let { File(it).deleteRecursively() }
    }

    /**
     * Same pruning inside one pack, keyed by sticker ids; the return inside forEach leaves
     * deleteResources itself, so at most one sticker directory is removed per call.
     */
    private fun deleteResources(context: Context, stickerPackId: Int, resourceIds: ArrayList<String>) {
        val rootPath = StickerCreatorUtils.getResourceRootPath(context, stickerPackId)
        val rootDir = File(rootPath)
        if (!rootDir.exists()) return
        rootDir.listFiles().forEach { dir ->
            if (dir.isDirectory) {
                val files = dir.absolutePath.toString().split("/")
                if (files.isNotEmpty()) {
                    val id = files[files.size - 1]
                    if (!resourceIds.contains(id)) {
                        dir.deleteRecursively()
                        return
                    }
                }
            }
        }
    }
    

    /**
     * Checks in order that a user head exists, the SDK is enabled, the resources URL is non-blank
     * and the sticker uses a head with customFaceDetails, each failure throwing. An existing file
     * named from the sticker, head id and otfText is returned without any download; otherwise
     * resources are fetched and the sticker is rendered.
     */
    fun createSticker(
        context: Context,
        sticker: StickerModel,
        otfText: String?,
        canShowMascotHead: Boolean
    ): Single<Pair<String, HeadModel>> {
        return Single.fromCallable {
            if (HeadCreationSDK.getNumberOfUserHead() <= 0) {
                throw HeadNotSupportedException()
            }
            if (!HeadCreationSDK.isEnabled())
                throw Exception("Kill switch off or android version not supported")
            if (sticker.rawResourcesURL.isNullOrBlank()) {
                throw ResourceNotFound()
            }
            if (!sticker.shouldUseHead || sticker.customFaceDetails == null) {
                throw HeadNotSupportedException()
            }
            val selectedHead = getSelectedHeadId(sticker, canShowMascotHead)

            val headModel = HeadDB.getInstance().headDao().getHeadById(selectedHead)
                ?: throw StickerCreationFailure()
            var cachedStickerPath =
                StickerFileManager.checkIfStickerCreated(
                    context,
                    sticker,
                    StickerFileManager.getFileName(sticker, selectedHead, otfText),
                    otfText
                )
            if (!cachedStickerPath.isNullOrBlank()) {
                return@fromCallable Pair(cachedStickerPath, headModel)
            }
            // A null otfText is passed on as "", which the sticker's file name and text layer
            // treat the same as null.
            ResourceDownloadManager.downloadResource(context, sticker, headModel, otfText.orEmpty())
            cachedStickerPath =
                StickerCreator().createStickerWith(context, sticker, headModel, otfText)
            return@fromCallable Pair(cachedStickerPath!!, headModel)
        }
    }

    fun createStickerWith(
        context: Context,
        sticker: StickerModel,
        otfText: String?
    ): Single<String> {
        // Drops the HeadModel from the pair and uses the SDK's current canShowMascotHead setting.
        return createSticker(context, sticker, otfText, HeadCreationSDK.canShowMascotHead).map {response  -> response.first }
    }

    /**
     * Skips createSticker's head-count and isEnabled checks. Only a sticker already on disk gets
     * the watermark: a freshly rendered one is returned without it, and a cached one with
     * watermarking off is returned as is.
     */
    fun createStickerWithWatermark(
        context: Context,
        sticker: StickerModel,
        otfText: String?,
        defaultStickerWatermarkDetails: WatermarkDetails
    ): Single<String> {
        return Single.fromCallable {
            if (sticker.rawResourcesURL.isNullOrBlank()) {
                throw ResourceNotFound()
            }
            if (!sticker.shouldUseHead || sticker.customFaceDetails == null) {
                throw HeadNotSupportedException()
            }
            val selectedHead = getSelectedHeadId(sticker, HeadCreationSDK.canShowMascotHead)

            val headModel = HeadDB.getInstance().headDao().getHeadById(selectedHead)
                ?: throw StickerCreationFailure()
            mLastSharedHeadModel = headModel

            val cachePath = StickerFileManager.checkIfStickerCreated(
                context,
                sticker,
                StickerFileManager.getFileName(sticker, selectedHead, otfText),
                otfText
            )
            var finalPath = cachePath
            if (!cachePath.isNullOrBlank() && defaultStickerWatermarkDetails.isEnableWatermark) {
                // submit().get() blocks until Glide decodes, so the Single must be subscribed on a
                // background thread; the 500 override with centerCrop yields a 500 by 500 bitmap.
                val originalImage = Glide.with(context).asBitmap().load(cachePath).centerCrop()
                    .apply(RequestOptions().override(500, 500)).submit().get()
                val canvas = Canvas(originalImage)
                val watermarkBitmap = if (defaultStickerWatermarkDetails.url != null) {
                    BitmapFactory.decodeFile(defaultStickerWatermarkDetails.url)
                } else null
                val canvasWidth = originalImage.width
                val canvasHeight = originalImage.height
                // Geometry is given as fractions of the canvas. On 500x500 with x 0.1, y 0.9 and
                // width 0.2, scaledX is 50, scaledY 450 and scaledWidth 100. A 200x80 watermark
                // then gets scaledHeight 80 * (100 / 200) = 40, keeping its aspect ratio.
                val scaledX = canvasWidth * defaultStickerWatermarkDetails.x
                val scaledY = canvasHeight * defaultStickerWatermarkDetails.y
                val scaledWidth = canvasWidth * defaultStickerWatermarkDetails.width
                val scaledHeight =
                    watermarkBitmap!!.height * (scaledWidth / watermarkBitmap.width)

                val watermark = Bitmap.createScaledBitmap(
                    watermarkBitmap, scaledWidth.toInt(),
                    scaledHeight.toInt(), false
                )

                // With those numbers 450 - 40 > 0, so the watermark's top edge sits at 450; y 0.05
                // gives scaledY 25, and since 25 - 40 < 0 it is drawn at 0 instead.
                if (scaledY - scaledHeight > 0) {
                    canvas.drawBitmap(watermark, scaledX, scaledY, null)
                } else {
                    canvas.drawBitmap(watermark, scaledX, 0f, null)
                }

                // The result is written to the file from getShareStickerPath, not back to
                // cachePath.
                finalPath = StickerFileManager.getShareStickerPath(context)
                FileOutputStream(finalPath).use {
                    originalImage.compress(
                        Bitmap.CompressFormat.PNG, 100,
                        it
                    )
                }
                return@fromCallable finalPath
            } else if (cachePath.isNullOrBlank()) {
                ResourceDownloadManager.downloadResource(context, sticker, headModel, otfText.orEmpty())
                return@fromCallable StickerCreator().createStickerWith(
                    context,
                    sticker,
                    headModel,
                    otfText
                )
            }
            return@fromCallable finalPath
        }
    }

    /**
     * Keeps the directories named after the stickers' ids, e.g. stickers 5 and 7 keep "5" and "7";
     * deleteResources then removes at most one other directory in the pack.
     */
    fun deleteUnusedResources(
        context: Context,
        stickerList: List<StickerModel>,
        stickerPackId: Int
    ) {
        val stickerIdList = ArrayList<String>()

        for (sticker in stickerList) {
            val stickerId = sticker.id.toString()
            stickerIdList.add(stickerId)
        }
        deleteResources(context, stickerPackId, stickerIdList)

    }
}
