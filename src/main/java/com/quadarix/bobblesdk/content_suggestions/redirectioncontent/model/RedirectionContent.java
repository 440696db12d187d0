/*
 * Wraps a parsed RedirectionDetailsDTO as static, unisex BobbleContent with id -1. It exposes the
 * DTO's text, deeplink and preview URL, reports the fixed "view_more" content type, and returns
 * false for both isHeadSupported and isOtfSupported.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model;

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt;
import com.quadarix.bobblesdk.core.enums.Gender;

public final class RedirectionContent extends BobbleContent {
    private final CoreCategoryIdInt category;
    private final RedirectionDetailsDTO detailsDto;

    public RedirectionContent(RedirectionDetailsDTO redirectionDetailsDTO, CoreCategoryIdInt coreCategoryIdInt) {
        // The category id goes to the base class and is also kept in this class's own field.
        super(-1, BobbleContent.Type.STATIC, Gender.UNISEX, false, coreCategoryIdInt);
        this.detailsDto = redirectionDetailsDTO;
        this.category = coreCategoryIdInt;
    }

    public final String getText() {
        return this.detailsDto.getText();
    }

    public final String getDeeplink() {
        return this.detailsDto.getDeeplink();
    }

    @Override
    public String getAspectRatio() {
        // The DTO value is written as a ratio to one, so 1.5 yields "1.5:1".
        return this.detailsDto.getAspectRatio() + ":1";
    }

    @Override
    public String getContentType() {
        return "view_more";
    }

    @Override
    public String getPreviewUrl() {
        return this.detailsDto.getPreviewURL();
    }

    @Override
    public boolean isHeadSupported() {
        return false;
    }

    @Override
    public boolean isOtfSupported() {
        return false;
    }
}
