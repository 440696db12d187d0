/*
 * Shows the section title above each category in the list, coloured once from the config's header
 * colour, with text chosen by the category type: a fixed string for recent, the name for remote
 * categories and the capitalised query for searches.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder;

import android.widget.TextView;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.cre_ui.CreUiStrings;
import com.quadarix.bobblesdk.cre_ui.databinding.HeaderItemBinding;
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory;
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;
import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends BindingViewHolder {

    public HeaderViewHolder(ContentRecommendationView.DisplayConfig displayConfig, HeaderItemBinding binding) {
        super(binding);
        Intrinsics.checkNotNullParameter(displayConfig, "displayConfig");
        Intrinsics.checkNotNullParameter(binding, "binding");
        binding.headerText.setTextColor(displayConfig.getHeaderColor());
    }

    /**
     * A category of any other type leaves the text from the holder's previous bind unchanged.
     */
    public final void bind(VsListItem.HeaderItem mergedListItem) {
        Intrinsics.checkNotNullParameter(mergedListItem, "mergedListItem");
        HeaderItemBinding binding = (HeaderItemBinding) getBinding();
        CreCategory cat = (CreCategory) mergedListItem.getCategory().getData();

        if (cat instanceof RecentCategory) {
            binding.headerText.setText(CreUiStrings.recentTitle);
        } else if (cat instanceof RemoteCategory) {
            binding.headerText.setText(((RemoteCategory) cat).getName());
        } else if (cat instanceof QueryCategory) {
            TextView headerText = binding.headerText;
            String query = ((QueryCategory) cat).getQuery();

            // Capitalise the first letter of the query
            if (query.length() > 0) {
                // The length guard keeps charAt(0) from throwing on an empty query; only the first
                // character changes, so "cats" becomes 'C' + "ats" = "Cats" and "nEW york" becomes
                // "NEW york".
                char firstChar = query.charAt(0);
                char upperCase = Character.toUpperCase(firstChar);
                String rest = query.substring(1);
                query = Character.valueOf(upperCase) + rest;
            }

            headerText.setText(query);
        }
    }
}
