/*
 * Converts an API image record and its parent emoji into a BigmojiContentData. The emoji character
 * comes from the emoji, while the id and text come from the caller; every other field is copied
 * unchanged from the image record.
 */
package com.quadarix.bobblesdk.bigmoji.mapper;

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji;
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal;
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData;

import kotlin.jvm.internal.Intrinsics;

public abstract class BigmojiContentMapper {
    public static final BigmojiContentData toBigmojiContentData(ApiEmojiImageOriginal apiEmojiImageOriginal, ApiEmoji emoji, String stringId, String text) {
        // Only the image record and the emoji are checked for null; stringId and text are passed
        // through as given, so either may be null.
        Intrinsics.checkNotNullParameter(apiEmojiImageOriginal, "<this>");
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        // the last argument is the default (null) share text settings
        return new BigmojiContentData(emoji.getEmoji(), apiEmojiImageOriginal.getEnableWatermark(), stringId, apiEmojiImageOriginal.getImageId(), apiEmojiImageOriginal.getImpressionTrackers(), text, apiEmojiImageOriginal.getShareTrackers(), apiEmojiImageOriginal.getUrl(), apiEmojiImageOriginal.getWatermarkDetails(), apiEmojiImageOriginal.getWebpURL(), apiEmojiImageOriginal.getGifURL(), apiEmojiImageOriginal.getNonWatermarkedWebpURL(), apiEmojiImageOriginal.getShareTexts(), apiEmojiImageOriginal.getEnableShareTextInKeyboard(), apiEmojiImageOriginal.isCombo(), apiEmojiImageOriginal.getType(), apiEmojiImageOriginal.getCreatedAt(), apiEmojiImageOriginal.getUpdatedAt(), apiEmojiImageOriginal.getWatermarkType(), apiEmojiImageOriginal.getAutoDownload(), null);
    }
}
