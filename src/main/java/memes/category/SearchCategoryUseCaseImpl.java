package memes.category;

import app.meme.category.SearchCategory;
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase;

import kotlin.coroutines.Continuation;

public final class SearchCategoryUseCaseImpl extends GetSearchCategoryUseCase {
   @Override
   public Object getSearchCategory(String searchQuery, Continuation continuation) {
      // This completes without suspending: the continuation is never used, and the query is passed
      // through unchanged.
      return new SearchCategory(searchQuery, 0, 0, 6, null);
   }
}
