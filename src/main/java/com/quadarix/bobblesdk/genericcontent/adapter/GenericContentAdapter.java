/*
 * Turns raw JSON for the "generic" content type into a GenericContentMandate. The content core
 * calls parseData with the raw string and add-on metadata. The string is decoded to a
 * GenericContentDTO with the SDK's shared Moshi instance, then wrapped with the category name,
 * category id and prediction flag taken from the add-ons.
 */
package com.quadarix.bobblesdk.genericcontent.adapter;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter;
import com.quadarix.bobblesdk.content_core.model.ContentAddOns;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.genericcontent.constants.GenericContentConstants;
import com.quadarix.bobblesdk.genericcontent.mandates.GenericContentMandate;
import com.quadarix.bobblesdk.genericcontent.model.GenericContentDTO;

import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;

import kotlin.coroutines.Continuation;

public final class GenericContentAdapter extends BobbleContentAdapter {
    @Override
    public Set<String> getSupportedContentTypes() {
        // Only this one content tag is handled here, the same tag GenericContentMandate reports as
        // its content type.
        return SetsKt.setOf("generic");
    }

    @Override
    public Object parseData(String contentType, String rawBobbleContentString, ContentAddOns contentAddOns, Continuation<? super BobbleContent> continuation) throws Exception {
        // Moshi returns null when the JSON is the literal null, and throws on malformed input or
        // type mismatches; those exceptions reach the caller unchanged.
        GenericContentDTO parsedMandate = BobbleCoreSDK.INSTANCE.getMoshiForApi().adapter(GenericContentDTO.class).fromJson(rawBobbleContentString);
    // A null parse result becomes an Exception, so callers never receive a mandate without a DTO.
    if (parsedMandate != null)
        return new GenericContentMandate(parsedMandate, contentAddOns.getCategoryName(), contentAddOns.getCreContentCategory(), contentAddOns.isFromPrediction());
    else
        throw new Exception("Cannot Parse Raw Data");
    }

    @Override
    public List<String> getSupportedMimeTypes() {
        return GenericContentConstants.getSupportedMimeTypes();
    }
}
