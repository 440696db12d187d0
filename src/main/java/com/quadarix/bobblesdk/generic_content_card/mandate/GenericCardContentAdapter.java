package com.quadarix.bobblesdk.generic_content_card.mandate;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter;
import com.quadarix.bobblesdk.content_core.model.ContentAddOns;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.genericcontent.constants.GenericContentConstants;
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentDTO;

import java.util.List;
import java.util.Set;

import kotlin.collections.SetsKt;

import kotlin.coroutines.Continuation;

/**
 * Adapter that parses String data to GenericCardContent.
 */
public final class GenericCardContentAdapter extends BobbleContentAdapter {

    /**
     * Set of content-types this adapter supports parsing for.
     */
    @Override

    public Set getSupportedContentTypes() {
        // Must match GenericCardContent.getContentType, or parsed content would not be routed
        // here.
        return SetsKt.setOf("genericCard");
    }

    /**
     * List of mimetypes the adapter supports parsing for.
     */
    @Override

    public List getSupportedMimeTypes() {
        return GenericContentConstants.getSupportedMimeTypes();
    }

    /**
     * Given the raw string data, parse the data to bobble-content object.
     *
     * @param contentTypeId `contentTypeId` for the sub-content within [BobbleContent].
     * @param rawData       Data of the content in string format to be parsed.
     * @param addOns        Add ons that might be needed in case of non-BOM sources.
     */

    @Override
    public Object parseData(String contentTypeId, String rawData, ContentAddOns addOns, Continuation continuation) throws Exception {
        // Malformed JSON makes Moshi throw. The JSON literal null parses to a null result instead.
        GenericCardContentDTO parsedData = BobbleCoreSDK.INSTANCE.getMoshiForApi().adapter(GenericCardContentDTO.class).fromJson(rawData);
        // Turns a null parse into an exception, so no content is ever built around a null DTO.
        if (parsedData == null) {
            throw new Exception("Cannot Parse Raw Data");
        } else {
            // addOns must not be null. Category, prediction flag and dark-theme state come from
            // it, not from the raw data.
            return new GenericCardContent(parsedData, addOns.getCategoryName(), addOns.getCreContentCategory(), addOns.isFromPrediction(), addOns.isLightTheme());
        }

    }
}
