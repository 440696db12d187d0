/*
 * A plain suggestion item whose getters only return its private fields. It has no constructor
 * logic and no equals or hashCode of its own, so comparison falls to SmartSuggestionItem.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import java.util.List;

public final class PlainSuggestionItem extends SmartSuggestionItem {
    private boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String providerForEvent;
    private String apiRequestIdentifier;
    private String category;
    private String placementId;
    private String packageName;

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
        // Unlike the placeholder items, the package name comes from a field rather than a fixed
        // null.
        return this.packageName;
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

}
