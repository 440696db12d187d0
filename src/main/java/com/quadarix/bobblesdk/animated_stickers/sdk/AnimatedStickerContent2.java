/*
 * Wraps a stored AnimatedStickerModel as ANIMATED BobbleContent for the shared content layer. It
 * reads the model's fields through the same getter-to-column mapping the recent-sticker DAO uses.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk;

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerModel;
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt;

public final class AnimatedStickerContent2 extends BobbleContent {
    private final AnimatedStickerModel dbModel;
    private final String locale;
    private final String textToUse;
    /**
     * Read once from the SDK singleton at construction and returned as the content type.
     */
    private final String codeName = AnimatedStickersSDK.INSTANCE.getCodeName();
    private final String webpUrl;
    private boolean headSupported;

    public AnimatedStickerContent2(AnimatedStickerModel dbModel) {
        super(dbModel.getStickerId(), BobbleContent.Type.ANIMATED, Gender.UNISEX, false, null);
        this.dbModel = dbModel;
        // getFilePath and getLocalPath carry the locale and textToUse columns, as the DAO's insert
        // binds them.
        this.locale = dbModel.getFilePath();
        this.textToUse = dbModel.getLocalPath();
        this.webpUrl = dbModel.getSourceUrl();
    }

    public final AnimatedStickerModel getDbModel() {
        return this.dbModel;
    }

    @Override
    public CoreCategoryIdInt getContentCoreCategoryId() {
        return new CoreCategoryIdInt(-1);
    }

    @Override
    public String getContentType() {
        return this.codeName;
    }

    @Override
    public String getPreviewUrl() {
        // Read from the wrapped model on each call rather than copied at construction.
        return this.dbModel.getPreviewUrl();
    }

    public final String getWebpUrl() {
        return this.webpUrl;
    }

    @Override
    public boolean isHeadSupported() {
        return this.headSupported;
    }

    @Override
    public boolean isOtfSupported() {
        return true;
    }
}
