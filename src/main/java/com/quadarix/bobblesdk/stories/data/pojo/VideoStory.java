/*
 * Video story built on VideoStory2 from an ApiStory plus tag, category, title-keyword and token
 * lists, with type VIDEO and false as the last flag. It overrides tags, aspect ratio and several
 * story getters, reading the ApiStory back through getStory(). It keeps the smart-suggestion
 * payload, the prediction flag, and the duration and audio snippet URL copied from the story's
 * video details.
 */
package com.quadarix.bobblesdk.stories.data.pojo;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory;
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload;
import com.quadarix.bobblesdk.core.utils.ThemeUtil;
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory;
import com.quadarix.bobblesdk.stories.data.model.api.VideoDetails;
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.text.StringsKt;

public final class VideoStory extends VideoStory2 {
    private final Integer duration;
    private final boolean fromPrediction;
    private final String audioSnippetUrl;
    /**
     * Holds the tags1 constructor argument, not the tags passed to the superclass.
     */
    private final List tagList;
    private final List tags;
    private final SmartSuggestionStoryResponsePayload smartSuggestionPayload;

    // Picks the rendition matching the screen density, falling back to small, medium, then full
    private final ApiMascotHeadStory.FixedWidthResourceStory getResourceForScreen() {
        // The story comes from getStory() in VideoStory2 rather than from a field of this class.
        ApiStory story = getStory();
        String screenResolution = ThemeUtil.getScreenResolution(BobbleStorySDK.INSTANCE.getAppContext());
        ApiMascotHeadStory.FixedWidthResourceStory resource;
        if (screenResolution != null) {
            int hashCode = screenResolution.hashCode();
            // Medium is picked only for exactly "xhdpi", and full only for "xxhdpi" or "xxxhdpi".
            // Anything else, including a null name, picks small.
            if (hashCode != -1619189395) {
                if (hashCode != -745448715) {
                    if (hashCode != 114020461 || !screenResolution.equals("xhdpi")) {
                        resource = story.getFixedWidthSmall();
                    } else {
                        resource = story.getFixedWidthMedium();
                    }
                } else if (!screenResolution.equals("xxhdpi")) {
                    resource = story.getFixedWidthSmall();
                } else {
                    resource = story.getFixedWidthFull();
                }
            } else if (!screenResolution.equals("xxxhdpi")) {
                resource = story.getFixedWidthSmall();
            } else {
                resource = story.getFixedWidthFull();
            }
        } else {
            resource = story.getFixedWidthSmall();
        }
        // If the chosen rendition is null, small, medium and full are tried in turn. With all
        // three missing the method returns null, which getAspectRatio handles.
        if (resource == null) {
            resource = story.getFixedWidthSmall();
            if (resource == null) {
                resource = story.getFixedWidthMedium();
                if (resource == null) {
                    resource = story.getFixedWidthFull();
                }
            }
        }
        return resource;
    }

    /**
     * Returns tags1 from the constructor, which can differ from the tags given to the superclass.
     */
    @Override
    public List getTags() {
        return this.tagList;
    }

    /**
     * Joins width and height as "width:height", so 720 and 1280 give "720:1280". With no rendition
     * each part defaults, giving "9:16".
     */
    @Override
    public String getAspectRatio() {
        ApiMascotHeadStory.FixedWidthResourceStory story = getResourceForScreen();
        int width = story != null ? story.getWidth() : 9;
        ApiMascotHeadStory.FixedWidthResourceStory story1 = getResourceForScreen();
        return width + ":" + (story1 != null ? story1.getHeight() : 16);
    }

    @Override
    public boolean getForceEnableStoryNotification() {
        return this.getStory().getForceEnableStoryOfTheDayNotification();
    }

    @Override
    public Integer getNoOfShares() {
        return this.getStory().getNumShares();
    }

    /**
     * Removes runs of characters outside ASCII letters, digits and underscore, so "Movie Night!"
     * becomes "MovieNight".
     */
    @Override
    public String getNormalisedTitle() {
        return this.getStory().getTitle().replaceAll("\\W+", "");
    }

    @Override
    public String getShareText() {
        return this.getStory().getShareText();
    }

    @Override
    public SmartSuggestionStoryResponsePayload getSmartSuggestionStoryResponsePayload() {
        return this.smartSuggestionPayload;
    }

    @Override
    public boolean isFromPrediction() {
        return this.fromPrediction;
    }

    /**
     * tags goes to the superclass, while tags1 is what getTags returns. The first four lists go up
     * unchanged, with type VIDEO and false.
     */
    public VideoStory(ApiStory apiStoryItem, List tags, SmartSuggestionStoryResponsePayload smartSuggestionPayload, List tags1, List categoriesList, List titleKeywordsList, List tokensList, boolean fromPrediction) {
        super(apiStoryItem, tags, categoriesList, titleKeywordsList, tokensList, BobbleContent.Type.VIDEO, false);
        Intrinsics.checkNotNullParameter(apiStoryItem, "apiStoryItem");
        this.smartSuggestionPayload = smartSuggestionPayload;
        this.tags = tags1;
        this.fromPrediction = fromPrediction;
        // Duration and audio snippet URL are copied once here. If the story has no video details,
        // both stay null.
        VideoDetails videoDetails = this.getStory().getVideoDetails();
        this.duration = videoDetails != null ? videoDetails.getDuration() : null;
        VideoDetails videoDetails1 = this.getStory().getVideoDetails();
        this.audioSnippetUrl = videoDetails1 != null ? videoDetails1.getAudioSnippetURL() : null;
        this.tagList = tags1;
    }
}
