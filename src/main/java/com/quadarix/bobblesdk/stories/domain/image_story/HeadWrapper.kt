/*
 * Gives story rendering one interface over two kinds of head: a mascot head described by the
 * stories API and a user's BobbleHead. prepare does the slow work ahead of time, and
 * getHeadBitmapWithChin then returns the head bitmap together with its chin point. The mascot
 * variant downloads the head image into a mascotHeads folder under the SDK root directory and
 * scales the API's chin coordinates by the reported size. The BobbleHead variant runs add-ons
 * through a HeadAddOnProcessor and takes the chin from feature point 11. Missing data on either
 * path throws a plain Exception.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

sealed class HeadWrapper {
    abstract suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point>
    abstract val headId: String
    abstract val gender: Gender
    abstract suspend fun prepare(headAddOns: HeadAddOns?, forceCache: Boolean)

    class ApiMascotHeadWrapper(private val apiMascotHeadStory: ApiMascotHeadStory) : HeadWrapper() {

        // chinX and chinY are treated as fractions of the image size. For example, chinX 0.5 with
        // width 400 gives x 200, and toInt truncates toward zero.
        private fun computeChinPoint(): Point {
            val height = apiMascotHeadStory.height ?: throw Exception("height not found")
            val width = apiMascotHeadStory.width ?: throw Exception("width not found")
            return Point(
                (apiMascotHeadStory.chinX * width).toInt(),
                (apiMascotHeadStory.chinY * height).toInt()
            )
        }

        override val gender: Gender
            get() = Gender.from(apiMascotHeadStory.gender)

        // Does not depend on prepare having run, because it resolves the head file itself before
        // decoding it.
        override suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point> {
            val headUrl = apiMascotHeadStory.headUrl ?: throw Exception("Head missing")
            val dir = withContext(Dispatchers.IO) {
                FileUtil.createDirAndGetPath(BobbleStorySDK.rootDir, "mascotHeads")
            }
            val headPath = ResourceDownloader.downloadResourcesSuspend(headUrl, dir!!, priority = 0).first
                ?: throw Exception("Couldn't download head")
            return Pair(BitmapFactory.decodeFile(headPath), computeChinPoint())
        }

        override val headId: String
            get() = apiMascotHeadStory.id.toString()

        // Runs the same download as getHeadBitmapWithChin but discards the path, so the file is
        // fetched ahead of use. headAddOns and forceCache are ignored here.
        override suspend fun prepare(headAddOns: HeadAddOns?, forceCache: Boolean) {
            val headUrl = apiMascotHeadStory.headUrl ?: throw Exception("Head missing")
            val dir = withContext(Dispatchers.IO) {
                FileUtil.createDirAndGetPath(BobbleStorySDK.rootDir, "mascotHeads")
            }
            ResourceDownloader.downloadResourcesSuspend(headUrl, dir!!, priority = 0).first
                ?: throw Exception("Couldn't download head")
        }
    }

    class BobbleHeadWrapper(val bobbleHead: BobbleHead) : HeadWrapper() {

        /**
         * Lazy, so a missing feature map throws only when the raw head file is actually used, not
         * when the wrapper is built.
         */
        private val featurePointMap by lazy {
            bobbleHead.featureFacePointMap ?: throw Exception("Face feature point corrupt")
        }

        /**
         * Stays null until prepare finishes. After that, its processed bitmap and point map
         * replace the raw headPath file and featurePointMap in getHeadBitmapWithChin.
         */
        private var headAddOnProcessor: HeadAddOnProcessor? = null
        override val gender: Gender
            get() = Gender.from(bobbleHead.gender.orEmpty())

        override suspend fun getHeadBitmapWithChin(): Pair<Bitmap, Point> {
            val headBitmap = headAddOnProcessor?.headBitmap
                ?: Pair(BitmapFactory.decodeFile(bobbleHead.headPath), featurePointMap)
            val (bitmap, pointMap) = headBitmap
            // feature point 11 is the chin
            val chinPoint = pointMap?.get(11L) ?: throw Exception("Missing chin points")
            return Pair(bitmap, chinPoint)
        }

        override val headId: String
            get() = bobbleHead.headId.orEmpty()

        override suspend fun prepare(headAddOns: HeadAddOns?, forceCache: Boolean) {
            // Null add-ons become HeadAddOns.EMPTY. The processor is stored only after its prepare
            // returns, so a failure leaves the wrapper using the raw head.
            val processor = HeadAddOnProcessor(this.bobbleHead, headAddOns ?: HeadAddOns.EMPTY)
            processor.prepare(forceCache)
            headAddOnProcessor = processor
        }

    }
}
