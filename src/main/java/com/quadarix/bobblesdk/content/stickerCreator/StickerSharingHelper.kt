/*
 * Builds a cached value from a sticker paired with its creation metadata, and resolves the sharing
 * directory under the SDK root, doing that file work on the I/O dispatcher.
 */
package com.quadarix.bobblesdk.content.stickerCreator

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StickerSharingHelper {

    fun getCachedSticker(
        sticker: BobbleSticker,
        contentCreationMetaData: ContentCreationMetadata
    ) =
        cache {
            process(sticker)
            // The metadata adds its head id, its three flags and otf, so one sticker with a
            // different head or setting is processed differently.
            process(contentCreationMetaData)
        }

    /**
     * Directory creation is file I/O, so it runs inside withContext on Dispatchers.IO.
     */
    suspend fun getSharingDirPath(): String = withContext(Dispatchers.IO) {
        FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
    }
}
