/*
 * Adapts the shared compatibility interface to this SDK. Pack additions are handed to the download
 * worker, and recent stickers are written through the recent-sticker DAO.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel;
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB;
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerCompatibilityManager;

import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class AnimatedStickerCompatibilityManagerImpl implements AnimatedStickerCompatibilityManager {
    @Override
    public Object addAnimatedStickerPacks(int[] packIds, Continuation<? super Unit> continuation) {
        // Only enqueues background work and returns Unit at once, so the call never suspends and
        // does not wait for downloads.
        AnimatedStickerPackDownloadWorker.Companion.enqueueDownload(packIds);
        return Unit.INSTANCE;
    }

    @Override
    public Object addRecentSticker(int contentId, String locale, String textToUse, String previewUrl, String webpUrl, Integer packId, Continuation continuation) {
        // A fresh random UUID per call gives each saved entry its own cache key; headId is passed
        // as null.
        String stickerCacheKey = UUID.randomUUID().toString();
        AnimatedStickerModel animatedStickerModel = new AnimatedStickerModel(contentId,
                locale, null, textToUse, previewUrl, webpUrl, stickerCacheKey, packId);
        Object result = AnimatedStickerDB.Companion.getInstance().recentStickerDao().saveSticker(animatedStickerModel, continuation);
        // Propagate suspension to the caller.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // When saveSticker finishes without suspending, its row id is dropped and the caller gets
        // Unit instead.
        return Unit.INSTANCE;
    }
}
