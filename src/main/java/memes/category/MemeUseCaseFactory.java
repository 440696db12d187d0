/*
 * Supplies the meme UI's use cases, building a new object on each call. The category-list and
 * trending-search use cases are seeded with JSON that is read from the held settings at call time,
 * so later calls pick up whatever the settings then return. The other four use cases take no input
 * from the settings.
 */
package memes.category;

import com.quadarix.bobbblesdk.bobble_meme.model.BobbleMemeUISettings;
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase;

public final class MemeUseCaseFactory extends UseCaseFactory {
   private final BobbleMemeUISettings settings;

   public MemeUseCaseFactory(BobbleMemeUISettings bobbleMemeUISettings) {
      super();
      this.settings = bobbleMemeUISettings;
   }

   @Override
   public GetCategoryListUseCase getCategoryListUseCase() {
      // The constructor does not check settings, so a null one only fails here or in
      // getTrendingSearchUseCase, with a NullPointerException.
      return new MemeCategoryListUseCase(this.settings.getSeededCategoryJson());
   }

   @Override
   public GetContentUseCase getContentUseCase() {
      return new MemeContentUseCase();
   }

   @Override
   public GetRecentUseCase getRecentUseCase() {
      return new RecentContentUseCase();
   }

   @Override
   public GetSearchCategoryUseCase getSearchCategoryUseCase() {
      return new SearchCategoryUseCaseImpl();
   }

   @Override
   public SearchContentUseCase getSearchUseCase() {
      return new SearchContentUseCaseImpl();
   }

   @Override
   public GetTrendingSearchUseCase getTrendingSearchUseCase() {
      return new TrendingSearchUseCaseImpl(this.settings.getSeededSearchTrendJson());
   }
}
