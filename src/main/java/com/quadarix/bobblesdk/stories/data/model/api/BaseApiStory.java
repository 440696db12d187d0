/*
 * Base for API-backed stories that adds CTA details and a list of Cta tags to BobbleStory. Nothing
 * here assigns either field, so subclasses that need real values override the getters.
 */
package com.quadarix.bobblesdk.stories.data.model.api;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory;
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class BaseApiStory extends BobbleStory {
    private CtaDetails ctaDetails;
    private List<Cta> tags;

    public List<Cta> getTags() {
        return this.tags;
    }

    public CtaDetails getCtaDetails() {
        return this.ctaDetails;
    }

    public BaseApiStory(int id, BobbleContent.Type type) {
        super(id, type);
        Intrinsics.checkNotNullParameter(type, "type");
    }
}
