/*
 * A generic placeholder suggestion with no constructor logic and no package name, whose equality
 * depends on its type alone.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import java.util.List;

public final class PlaceholderItem extends SmartSuggestionItem {
    private String providerForEvent;
    private boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;
    private String placementId;

    public boolean equals(Object o) {
        // Any two PlaceholderItems are equal whatever their fields hold, so de-duplicating
        // collections keep only one; a ContactsPlaceholderItem never matches this check.
        return o instanceof PlaceholderItem;
    }

    public String getApiRequestIdentifier() {
        return apiRequestIdentifier;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public java.util.List getClickTrackers() {
        return this.clickTrackers;
    }

    public java.util.List getImpressionTrackers() {
        return this.impressionTrackers;
    }

    public String getPackageName() {
        // Always null, since no app backs a plain placeholder.
        return null;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getProviderForEvent() {
        return this.providerForEvent;
    }

    public boolean getShouldLogAdEvents() {
        return this.shouldLogAdEvents;
    }

    public int hashCode() {
        // Every PlaceholderItem is equal, so all share one hash.
        return PlaceholderItem.class.hashCode();
    }

}
