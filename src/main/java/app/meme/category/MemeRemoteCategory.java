/*
 * Adapts a meme category model to the RemoteCategory contract. The id and both name getters read
 * from the wrapped model, while view-more, icon, both limits and the carousel id are fixed values.
 */
package app.meme.category;

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString;
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory;
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategory;

public final class MemeRemoteCategory extends RemoteCategory {
    private final BobbleMemeCategory memeCategory;

    public MemeRemoteCategory(com.quadarix.bobblesdk.memes.model.BobbleMemeCategory bobbleMemeCategory) {
        this.memeCategory = bobbleMemeCategory;
    }

    @Override
    public CoreCategoryIdString getId() {
        // Builds a new id wrapper from the model's id on every call.
        return new CoreCategoryIdString(memeCategory.getId());
    }

    @Override
    public String getCategoryName() {
        return memeCategory.getName();
    }

    @Override
    public boolean getEnableViewMore() {
        return true;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public int getInitialLimit() {
        // Same value as getPaginationLimit.
        return 10;
    }

    @Override
    public String getName() {
        return memeCategory.getName();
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
