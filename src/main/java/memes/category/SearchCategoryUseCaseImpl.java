package memes.category;

import com.quadarix.bobblesdk.cre_ui.model.category.SearchCategory;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase;

import kotlin.coroutines.Continuation;

public final class SearchCategoryUseCaseImpl extends GetSearchCategoryUseCase {
   @Override
   public Object getSearchCategory(String searchQuery, Continuation continuation) {
      // This completes without suspending: the continuation is never used, and the query is passed
      // through unchanged.
      // SearchCategory's default limits (18 first load, 18 per page).
      return new SearchCategory(searchQuery, 18, 18);
   }
}
