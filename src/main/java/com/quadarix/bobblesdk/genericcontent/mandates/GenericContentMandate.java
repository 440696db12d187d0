/*
 * Adapts a parsed GenericContentDTO to the BobbleContent contract the content core expects. The
 * constructor passes the DTO id to the base class as a static, unisex item, together with the
 * prediction flag and category, and keeps the DTO and category name. The overrides then read
 * straight from the DTO, converting only the aspect ratio and the share texts into the formats the
 * base class uses.
 */
package com.quadarix.bobblesdk.genericcontent.mandates;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.genericcontent.model.GenericContentDTO;
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GenericContentMandate extends BobbleContent {
    private final String categoryName;

    private final GenericContentDTO genericContent;

    public GenericContentMandate(GenericContentDTO genericBobbleContent, String categoryName, CoreCategoryId creContentCategory, boolean isPrediction) {
        super(genericBobbleContent.getId(), BobbleContent.Type.STATIC, Gender.UNISEX, isPrediction, creContentCategory);
        this.genericContent = genericBobbleContent;
        this.categoryName = categoryName;
    }

    public final GenericContentDTO getGenericContentDTO() {
        return this.genericContent;
    }

    public final String getIconImageUrl() {
        return this.genericContent.getIconImageURL();
    }

    @Override
    public String getAspectRatio() {
        // Builds a width-to-height string: a DTO ratio that prints as 1.5 gives "1.5:1", and a
        // missing ratio falls back to the square "1:1".
        String nonNullAspectRatio;
        Number assetAspectRatio = this.genericContent.getAssetAspectRatio();
        if (assetAspectRatio != null) {
            assetAspectRatio.floatValue();
            nonNullAspectRatio = this.genericContent.getAssetAspectRatio() + ":1";
            if (nonNullAspectRatio != null) {
                return nonNullAspectRatio;
            }
        }
        nonNullAspectRatio = "1:1";
        return nonNullAspectRatio;
    }

    @Override
    public boolean getEnableShareTextInKeyboard() {
        return this.genericContent.getEnableShareTextInKeyboard();
    }

    @Override
    public List<Tracker> getImpressionTrackers() {
        return this.genericContent.getImpressionTrackers();
    }

    @Override
    public String getPreviewUrl() {
        return this.genericContent.getAssetURL();
    }

    @Override
    public List<String> getShareTexts() {
        List<String> texts;
        Iterable<ShareTexts> iterable;
        List<ShareTexts> shareTexts = this.genericContent.getShareTexts();
        // A missing share text list yields null, not an empty list.
        if (shareTexts != null) {
            iterable = shareTexts;
            // Maps each ShareTexts entry to its text in list order, sized to the list, so an empty
            // list gives an empty result.
            ArrayList<String> mapped = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (ShareTexts p : iterable)
                mapped.add(p.getText());
            texts = mapped;
        } else {
            texts = null;
        } 
        return texts;
    }

    @Override
    public List<Tracker> getShareTrackers() {
        // Shares are reported through the DTO's asset click trackers; no separate share tracker
        // list is read.
        return this.genericContent.getAssetClickTrackers();
    }

    @Override
    public String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public String getContentType() {
        return "generic";
    }

    @Override
    public boolean isHeadSupported() {
        // Neither head nor Otf support applies to generic content; both flags are fixed at false.
        return false;
    }

    @Override
    public boolean isOtfSupported() {
        return false;
    }
}
