/*
 * Wraps an ApiStory as a video-typed story that also carries a tag list and a smart-suggestion
 * payload, both returned exactly as passed to the constructor. Content getters forward to the
 * wrapped story. Media getters pick a fixed-width rendition for the screen density via
 * getResourceForScreen, repeating that lookup on every call, then read a format URL from it.
 */
package com.quadarix.bobblesdk.stories.data.pojo;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory;
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload;
import com.quadarix.bobblesdk.core.utils.ThemeUtil;
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory;
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory;
import com.quadarix.bobblesdk.stories.data.model.api.ShareTexts;
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class PredictionVideoStory extends BaseApiStory {
    /**
     * Wrapped API story, fixed at construction and read by every content getter.
     */
    private final ApiStory apiStory;
    private final boolean fromPrediction;
    /**
     * Returned by getTags in place of the base class list; the constructor sets it to the same
     * list it receives as tags.
     */
    private final List tagList;
    private final List tags;
    /**
     * Returned as is by getSmartSuggestionStoryResponsePayload; the constructor does not check it,
     * so it may be null.
     */
    private final SmartSuggestionStoryResponsePayload smartSuggestionPayload;

    // Picks the rendition matching the screen density, falling back to small, medium, then full
    private final ApiMascotHeadStory.FixedWidthResourceStory getResourceForScreen() {
        ApiStory story = this.apiStory;
        // The density name is read through the SDK's app context each time, so the choice follows
        // the current context.
        String screenResolution = ThemeUtil.getScreenResolution(BobbleStorySDK.INSTANCE.getAppContext());
        ApiMascotHeadStory.FixedWidthResourceStory resource;
        if (screenResolution != null) {
            // Only the exact name "xhdpi" leads to medium, and only "xxhdpi" or "xxxhdpi" lead to
            // full. Every other name, and a null name, leads to small. The hash check picks the
            // branch, and equals rules out a different string sharing the hash.
            int hashCode = screenResolution.hashCode();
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
        // Fallback when the density's rendition is absent. On xhdpi with no medium rendition,
        // small is tried, then medium again, then full. The result is null only when all three are
        // missing.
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
     * Overrides the base tags with the list given at construction.
     */
    @Override
    public List getTags() {
        return this.tagList;
    }

    /**
     * Null when no rendition or no mp4 entry exists; otherwise whatever URL the mp4 entry holds,
     * possibly null.
     */
    public final String getMp4Url() {
        ApiMascotHeadStory.FixedWidthResourceStory story = getResourceForScreen();
        if (story != null) {
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory mp4 = story.getMp4();
            if (mp4 != null) {
                return mp4.getUrl();
            }
        }
        return null;
    }

    /**
     * Produces "width:height", so 1080 and 1920 give "1080:1920". Without a rendition, width
     * defaults to 9 and height to 16, giving "9:16". Width and height each come from their own
     * lookup.
     */
    @Override
    public String getAspectRatio() {
        ApiMascotHeadStory.FixedWidthResourceStory story = getResourceForScreen();
        int width = story != null ? story.getWidth() : 9;
        ApiMascotHeadStory.FixedWidthResourceStory story1 = getResourceForScreen();
        return width + ":" + (story1 != null ? story1.getHeight() : 16);
    }

    @Override
    public boolean getEnableShareTextInKeyboard() {
        return this.apiStory.getEnableShareTextInKeyboard();
    }

    @Override
    public boolean getForceEnableStoryNotification() {
        return this.apiStory.getForceEnableStoryOfTheDayNotification();
    }

    @Override
    public Integer getNoOfShares() {
        return this.apiStory.getNumShares();
    }

    /**
     * Drops each run of characters outside ASCII letters, digits and underscore, so "Hello,
     * World!" gives "HelloWorld".
     */
    @Override
    public String getNormalisedTitle() {
        return this.apiStory.getTitle().replaceAll("\\W+", "");
    }

    /**
     * Tries webp, then gif, then png, then jpg, returning the first non-null URL. The rendition is
     * looked up again for each format. Null results when nothing is found.
     */
    @Override
    public String getPreviewUrl() {
        ApiMascotHeadStory.FixedWidthResourceStory story = getResourceForScreen();
        String url;
        if (story != null) {
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory webp = story.getWebp();
            if (webp != null) {
                url = webp.getUrl();
                if (url != null) {
                    return url;
                }
            }
        }
        ApiMascotHeadStory.FixedWidthResourceStory story1 = getResourceForScreen();
        ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory gif;
        if (story1 != null && (gif = story1.getGif()) != null) {
            url = gif.getUrl();
        } else {
            url = null;
        }
        // Reached only after webp and gif produced no URL.
        if (url == null) {
            ApiMascotHeadStory.FixedWidthResourceStory story2 = getResourceForScreen();
            ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory png;
            if (story2 != null && (png = story2.getPng()) != null) {
                url = png.getUrl();
            } else {
                url = null;
            }
            if (url == null) {
                ApiMascotHeadStory.FixedWidthResourceStory story3 = getResourceForScreen();
                if (story3 != null) {
                    ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory jpg = story3.getJpg();
                    if (jpg != null) {
                        return jpg.getUrl();
                    }
                }
                url = null;
            }
        }
        return url;
    }

    @Override
    public String getShareText() {
        return this.apiStory.getShareText();
    }

    /**
     * Turns each ShareTexts entry into its text string in the same order. A null source list
     * yields null, not an empty list.
     */
    @Override
    public List getShareTexts() {
        List<ShareTexts> shareTexts = this.apiStory.getShareTexts();
        ArrayList list;
        if (shareTexts != null) {
            list = new ArrayList(CollectionsKt.collectionSizeOrDefault(shareTexts, 10));
            for (ShareTexts texts : shareTexts) {
                list.add(texts.getText());
            }
        } else {
            list = null;
        }
        return list;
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
     * Like isOtfSupported below, always false for this type.
     */
    @Override
    public boolean isHeadSupported() {
        return false;
    }

    @Override
    public boolean isOtfSupported() {
        return false;
    }

    /**
     * The id is read from apiStoryItem inside super(...), so a null argument throws there before
     * the explicit null check. The type is always VIDEO.
     */
    public PredictionVideoStory(ApiStory apiStoryItem, List tags, SmartSuggestionStoryResponsePayload smartSuggestionPayload, boolean fromPrediction) {
        super(apiStoryItem.getId(), BobbleContent.Type.VIDEO);
        Intrinsics.checkNotNullParameter(apiStoryItem, "apiStoryItem");
        this.apiStory = apiStoryItem;
        this.tags = tags;
        this.smartSuggestionPayload = smartSuggestionPayload;
        this.fromPrediction = fromPrediction;
        this.tagList = tags;
    }
}
