/*
 * Plugs stories into the content core by reporting the story content tags and MIME types it
 * handles, and by turning a story JSON string into a BobbleStory in parseData. Parsing decodes
 * with the shared Moshi instance into ApiStory, wraps it as an ApiStoryAd, and converts it using
 * the add-ons' characters, accessories, expression, wigs and prediction flag.
 */
package com.quadarix.bobblesdk.stories.domain.adapter;

import androidx.annotation.NonNull;

import com.squareup.moshi.Moshi;
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter;
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory;
import com.quadarix.bobblesdk.content_core.model.ContentAddOns;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.stories.constants.StoryConstants;
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory;
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl;
import com.quadarix.bobblesdk.stories.story_ads.StoryAdContent;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

public final class StoryContentAdapter extends BobbleContentAdapter {
    @NonNull
    @Override
    public Set<String> getSupportedContentTypes() {
        return StoryConstants.getStoryTags();
    }

    @Override
    public List<String> getSupportedMimeTypes(){
        return StoryConstants.getSupportedMimeTypes();
    }
    @NonNull
    @Override
    public Object parseData(@NonNull String contentName, @NonNull String dataJson, @NonNull ContentAddOns contentAddOns, @NonNull Continuation continuation) throws Exception {
        Moshi moshi = BobbleCoreSDK.INSTANCE.getMoshi();
        ApiStory apiStory = moshi.adapter(ApiStory.class).fromJson(dataJson);
        // Moshi yields null when the JSON is the literal null; malformed JSON throws from fromJson
        // instead.
        if (apiStory == null) {
            throw new Exception("JSON data cannot be parsed");
        }
        BobbleStory bobbleStory = StoryManagerImpl.INSTANCE.convertStoryToBobbleStory(new StoryAdContent.ApiStoryAd(apiStory), contentAddOns.getCharacters(), contentAddOns.getAccessories(), contentAddOns.getExpression(), contentAddOns.getWigs(), contentAddOns.isFromPrediction());
        // Callers get either a BobbleStory or a thrown Exception, never null.
        if (bobbleStory == null){
            throw new Exception("Unable To Convert to Bobble Story");
        }
        return bobbleStory;

    }
}
