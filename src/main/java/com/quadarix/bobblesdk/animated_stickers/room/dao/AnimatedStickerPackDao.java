package com.quadarix.bobblesdk.animated_stickers.room.dao;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel;

import java.util.List;

public interface AnimatedStickerPackDao {
    /**
     * A pack with an existing ids overwrites that row.
     */
    void insertPack(AnimatedStickerPackModel pack);

    /**
     * An existing row with the same ids is kept unchanged.
     */
    void insertPackIgnoringConflict(AnimatedStickerPackModel pack);

    Object getAutoDownloadedPacks(xm.d_2 cont);

    void insertAll(List<AnimatedStickerPackModel> packs);

    boolean existsById(int id);

    int deleteMultiple(List<AnimatedStickerPackModel> packs);

    Object updateVisited(int id, boolean isVisited, xm.d_2 cont);

    /**
     * Unlike insertAll, packs whose ids already exist are skipped.
     */
    Object insertAllSuspend(List<AnimatedStickerPackModel> packs, xm.d_2 cont);

    /**
     * Counts the pack with the given id if its timeStampVisited is older than the supplied timestamp.
     */
    Object countVisitedBefore(int id, long timestamp, xm.d_2 cont);

    Object getNotDeletedPacks(xm.d_2 cont);

    Object markDeletedByUser(int id, xm.d_2 cont);

    void updateTimeStampVisited(int id, long timestamp);

    Object countUnvisited(xm.d_2 cont);

}
