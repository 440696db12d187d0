/*
 * Adapts an ApiContentCategory to the RemoteCategory type, copying the name and icon URL at
 * construction and reading the id, load limits and preferred carousel from the wrapped category on
 * each call.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.local;

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt;
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory;

public final class LocalCategory extends RemoteCategory {
    private final ApiContentCategory apiCategory;
    private final String name;
    private final String iconUrl;

    public LocalCategory(ApiContentCategory apiContentCategory) {
        this.apiCategory = apiContentCategory;
        String name = apiContentCategory.getName();
        this.name = name;
        this.iconUrl = apiContentCategory.getIconImageURL();
    }

    @Override
    public CoreCategoryId getId() {
        // A new CoreCategoryIdInt is built on every call, so two calls return distinct objects.
        return new CoreCategoryIdInt(this.apiCategory.getId());
    }

    @Override
    public int getInitialLimit() {
        return this.apiCategory.getPaginationDetails().getFirstLoadLimit();
    }

    @Override
    public int getPaginationLimit() {
        return this.apiCategory.getPaginationDetails().getLimit();
    }

    @Override
    public int getPreferredCarouselId() {
        return this.apiCategory.getPreferredCarouselId();
    }

    @Override
    public String toString() {
        // For the name "Memes" this gives "StickerCategory-Memes-" followed by the id object's own
        // string form.
        return "StickerCategory-" + getName() + "-" + getId();
    }

    @Override
    public boolean getEnableViewMore() {
        // View more is offered for every category of this type.
        return true;
    }

    @Override
    public String getIcon() {
        return this.iconUrl;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
