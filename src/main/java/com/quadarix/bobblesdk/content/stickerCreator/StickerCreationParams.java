/*
 * Holds the two inputs a sticker creation step needs, the content creation metadata and the
 * sticker itself, fixed at construction and exposed through final getters so subclasses can add
 * fields but cannot replace these two.
 */
package com.quadarix.bobblesdk.content.stickerCreator;

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker;

import kotlin.jvm.internal.Intrinsics;

public abstract class StickerCreationParams {

    private final ContentCreationMetadata contentCreationMetadata;

    private final BobbleSticker getSticker;

    /**
     * Both arguments are checked for null up front, so neither getter can return null.
     */
    public StickerCreationParams(ContentCreationMetadata contentCreationMetaData, BobbleSticker sticker) {
        Intrinsics.checkNotNullParameter(contentCreationMetaData, "contentCreationMetaData");
        Intrinsics.checkNotNullParameter(sticker, "sticker");
        this.contentCreationMetadata = contentCreationMetaData;
        this.getSticker = sticker;
    }

    public final ContentCreationMetadata getContentCreationMetadata() {
        return this.contentCreationMetadata;
    }

    public final BobbleSticker getSticker() {
        return this.getSticker;
    }
}
