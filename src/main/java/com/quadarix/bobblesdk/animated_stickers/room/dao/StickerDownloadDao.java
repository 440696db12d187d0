package com.quadarix.bobblesdk.animated_stickers.room.dao;

import eq.i_2;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel;

public interface StickerDownloadDao {
    i_2 getStickerFlow();

    Object saveSticker(AnimatedStickerModel sticker, xm.d_2 cont);

    Object updateSticker(AnimatedStickerModel sticker, xm.d_2 cont);

    /**
     * There is no per-sticker filter; only the continuation is passed.
     */
    Object clearStickers(xm.d_2 cont);
}
