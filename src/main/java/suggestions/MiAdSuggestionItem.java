/*
 * A suggestion for one MiAdData ad that requires the ad data, request identifier and placement id
 * to be non-null. It reports under mi_ads and returns no category, trackers or ad-event logging of
 * its own.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.ad_models.MiAdData;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

public final class MiAdSuggestionItem extends SmartSuggestionItem {
    private final MiAdData adData;
    private final String apiRequestIdentifier;
    private final String placementId;

    public MiAdSuggestionItem(MiAdData adData, String apiRequestIdentifier, String placementId) {
        super();
        // All three arguments are checked, unlike the other item types, where the placement id may
        // be null.
        Intrinsics.checkNotNullParameter(adData, "adData");
        Intrinsics.checkNotNullParameter(apiRequestIdentifier, "apiRequestIdentifier");
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        this.adData = adData;
        this.apiRequestIdentifier = apiRequestIdentifier;
        this.placementId = placementId;
    }

    public final MiAdData getAdData() {
        return this.adData;
    }

    public String getApiRequestIdentifier() {
        return this.apiRequestIdentifier;
    }

    public String getCategory() {
        return null;
    }

    public java.util.List getClickTrackers() {
        return null;
    }

    public java.util.List getImpressionTrackers() {
        return null;
    }

    public String getPackageName() {
        // Read through adData on each call rather than stored, so it follows whatever the ad data
        // returns at that moment.
        return this.adData.getAdPackageName();
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getProviderForEvent() {
        return "mi_ads";
    }

    public boolean getShouldLogAdEvents() {
        // Fixed at false for every item of this type, like the null category and tracker lists
        // above.
        return false;
    }
}
