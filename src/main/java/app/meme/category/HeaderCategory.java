package app.meme.category;

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId;
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString;
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory;

/**
 * The meme category asked for by id (placed after the recent tab); its memes load and page like a
 * MemeRemoteCategory's.
 */
public final class HeaderCategory extends CreCategory {
    private final String categoryId;

    public HeaderCategory(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public CoreCategoryId getId() {
        return new CoreCategoryIdString(categoryId);
    }

    @Override
    public boolean getEnableViewMore() {
        return true;
    }

    @Override
    public int getInitialLimit() {
        return 10;
    }

    @Override
    public int getPaginationLimit() {
        return 10;
    }

    @Override
    public int getPreferredCarouselId() {
        return -1;
    }
}
