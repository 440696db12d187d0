/*
 * Registers bigmoji content with the content core. It declares that it handles the "emojiSticker"
 * content type and a fixed list of image MIME types. parseData decodes the JSON with the SDK's
 * Moshi into BigmojiContentData, then passes it to a new BigmojiGenerator to build the displayable
 * content.
 */
package com.quadarix.bobblesdk.bigmoji.util;

import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData;
import com.quadarix.bobblesdk.bigmoji.process.BigmojiGenerator;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter;
import com.quadarix.bobblesdk.content_core.model.ContentAddOns;

import java.util.List;
import java.util.Set;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;

public final class BigmojiContentAdapter extends BobbleContentAdapter {
    private final List<String> supportedMimeTypes = CollectionsKt.listOf("image/*", "image/webp.wasticker", "image/png", "image/jpeg", "image/jpg", "image/webp");

    private final Set<String> supportedContentTypes = SetsKt.setOf("emojiSticker");

    @Override
    public Object parseData(String contentType, String json, ContentAddOns contentAddOns, Continuation<? super BobbleContent> continuation) throws Exception {
        // Moshi returns null for a JSON null literal and throws for malformed or mismatched JSON,
        // so both failure paths leave this method with an exception.
        BigmojiContentData bigmojiContentData = BigmojiSDK.INSTANCE.getMoshi().adapter(BigmojiContentData.class).fromJson(json);
        if (bigmojiContentData != null) {
            // Whether the content came from prediction is forwarded so the generator can treat
            // predicted content differently. The result is returned directly, without suspending.
            return new BigmojiGenerator().getBigmojiFromContentData(bigmojiContentData, contentAddOns.isFromPrediction());
        }
        // Reached only when the JSON decoded to null.
        throw new Exception("Something went wrong");
    }

    @Override
    public Set<String> getSupportedContentTypes() {
        return this.supportedContentTypes;
    }

    @Override
    public List<String> getSupportedMimeTypes() {
        return this.supportedMimeTypes;
    }
}
