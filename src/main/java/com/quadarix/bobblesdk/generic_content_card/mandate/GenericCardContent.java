package com.quadarix.bobblesdk.generic_content_card.mandate;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.generic_content_card.model.GenericCardContentDTO;
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Representation of GenericCard within the SDK.
 * Contains the original raw [GenericCardContentDTO] object and exposes functions to help
 * adapt generic-card content within the common modules of the SDK.
 */
public final class GenericCardContent extends BobbleContent {
    private final GenericCardContentDTO genericCardContentDto;
    private final String categoryName;
    private final boolean fromPrediction;
    private final Boolean darkThemeEnabled;

    public GenericCardContent(GenericCardContentDTO genericCardContent, String categoryName, CoreCategoryId creCategory, boolean fromPrediction, Boolean darkThemeEnabled) {
        // The id comes from the DTO's hashCode, so equal DTOs yield the same id.
        super(genericCardContent.hashCode(), Type.STATIC, Gender.UNISEX, false, creCategory);
        genericCardContentDto = genericCardContent;
        this.categoryName = categoryName;
        this.fromPrediction = fromPrediction;
        this.darkThemeEnabled = darkThemeEnabled;

    }

    public final GenericCardContentDTO getGenericCardContent() {
        return genericCardContentDto;
    }

    public final Boolean getDarkThemeEnabled() {
        return darkThemeEnabled;
    }

    /**
     * Provides the string representation for the aspect ratio of the category item for UI.
     *
     * @return the string representation for the aspect ratio of the category item for UI if valid,
     * else the default "2.6:1".
     */
    @Override
    public String getAspectRatio() {
        Number aspectRatio = genericCardContentDto.getAspectRatio();
        if (aspectRatio != null) {
            // Zero, negative and NaN values all fail this test and fall back to the default.
            if (!(aspectRatio.floatValue() > 0.0f)) {
                aspectRatio = null;
            }
            if (aspectRatio != null) {
                // Uses Java float formatting, so 1.5 gives "1.5:1" and 2 gives "2.0:1".
                String strRepresentation = aspectRatio.floatValue() + ":1";
                if (strRepresentation != null) {
                    return strRepresentation;
                }
            }
        }
        return "2.6:1";
    }

    @Override

    /**
     * Whether the shareText contents are to be added in keyboard.
     */
    public boolean getEnableShareTextInKeyboard() {
        return genericCardContentDto.getEnableShareTextInKeyboard();
    }

    /**
     * Provides the impression trackers of the card.
     */
    @Override
    public List getImpressionTrackers() {
        return genericCardContentDto.getImpressionTrackers();
    }

    /**
     * Provides the mediaUrl used for the content preview.
     */
    @Override
    public String getPreviewUrl() {
        return genericCardContentDto.getAssetURL();
    }

    /**
     * Provides the TextSharing Contents which shall be shared when the View is clicked.
     */
    @Override
    public List getShareTexts() {
        // Keeps only the text of each entry, in the same order. A null list stays null rather than
        // becoming empty.
        List<ShareTexts> shareTexts = genericCardContentDto.getShareTexts();
        ArrayList list;
        if (shareTexts != null) {
            list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shareTexts, 10));
            for (ShareTexts texts : shareTexts) {
                list.add(texts.getText());
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * List of URLs to be pinged when the content is shared; the card's click trackers are used.
     */
    @Override
    public List<Tracker> getShareTrackers() {
        return genericCardContentDto.getClickTrackers();
    }


    /**
     * Name of the category this content belongs to.
     */
    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String getContentType() {
        // Must match the type the adapter declares in getSupportedContentTypes.
        return "genericCard";
    }

    @Override
    public boolean isFromPrediction() {
        return fromPrediction;
    }

    @Override
    public boolean isHeadSupported() {
        // Generic cards are never reported as supporting heads or OTF text.
        return false;
    }

    @Override
    public boolean isOtfSupported() {
        return false;
    }
}
