/*
 * Callback that is handed the content search bar view on a search click.
 */
package banner.analytics;

import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;

public interface SearchClickListener {
    void onSearchClicked(ContentSearchBarView contentSearchBarView);
}
