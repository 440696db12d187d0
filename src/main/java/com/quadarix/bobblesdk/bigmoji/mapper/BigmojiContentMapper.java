package com.quadarix.bobblesdk.bigmoji.mapper;

import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmoji;
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiEmojiImageOriginal;
import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData;

import gn.m_2;

public abstract class BigmojiContentMapper {
    /**
     * Maps one API image plus its parent emoji into a content record. Only the image and the emoji
     * are checked here; stringId and text pass through unchecked. Argument order must match the
     * constructor's parameter order exactly.
     */
    public static final BigmojiContentData toBigmojiContentData(ApiEmojiImageOriginal apiEmojiImageOriginal, ApiEmoji emoji, String stringId, String text) {
        m_2.g(apiEmojiImageOriginal, "<this>");
        m_2.g(emoji, "emoji");
        // the trailing arguments leave the last constructor parameter at its default value
        return new BigmojiContentData(emoji.getEmoji(), apiEmojiImageOriginal.getEnableWatermark(), stringId, apiEmojiImageOriginal.getImageId(), apiEmojiImageOriginal.getImpressionTrackers(), text, apiEmojiImageOriginal.getShareTrackers(), apiEmojiImageOriginal.getUrl(), apiEmojiImageOriginal.getWatermarkDetails(), apiEmojiImageOriginal.getWebpURL(), apiEmojiImageOriginal.getGifURL(), apiEmojiImageOriginal.getNonWatermarkedWebpURL(), apiEmojiImageOriginal.getShareTexts(), apiEmojiImageOriginal.getEnableShareTextInKeyboard(), apiEmojiImageOriginal.isCombo(), apiEmojiImageOriginal.getType(), apiEmojiImageOriginal.getCreatedAt(), apiEmojiImageOriginal.getUpdatedAt(), apiEmojiImageOriginal.getWatermarkType(), apiEmojiImageOriginal.getAutoDownload(), null, 1048576, null);
    }
}
