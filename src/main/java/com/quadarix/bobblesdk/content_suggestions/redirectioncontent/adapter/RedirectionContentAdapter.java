/*
 * Turns JSON for the "view_more" content type into RedirectionContent objects. The content core
 * can read the supported content and mime types, then calls parseData with the raw JSON and
 * add-ons. Parsing uses the SDK's API Moshi instance, and the add-ons' category is passed on only
 * when it is an integer category id.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.adapter;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter;
import com.quadarix.bobblesdk.content_core.model.ContentAddOns;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt;
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent;
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionDetailsDTO;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlin.coroutines.Continuation;

public final class RedirectionContentAdapter extends BobbleContentAdapter {
    @Override
    public Set<String> getSupportedContentTypes() {
        return SetsKt.setOf("view_more");
    }

    @Override
    public List<String> getSupportedMimeTypes() {
        return CollectionsKt.emptyList();
    }

    @Override
    public Object parseData(String contentType, String json, ContentAddOns contentAddOns, Continuation continuation) throws Exception {
        RedirectionDetailsDTO parsedData = BobbleCoreSDK.INSTANCE.getMoshiForApi().adapter(RedirectionDetailsDTO.class).fromJson(json);
        // Moshi's fromJson returns null for a JSON null literal, so that case raises an exception
        // instead of building content around a null DTO.
        if (parsedData == null) {
            throw new Exception("Unable to parse RedirectionDetails");
        }
        CoreCategoryId creContentCategory = contentAddOns.getCreContentCategory();
        // Any other kind of category id, or a null one, is handed to the content as null.
        return new RedirectionContent(parsedData, creContentCategory instanceof CoreCategoryIdInt ? (CoreCategoryIdInt) creContentCategory : null);
    }
}
