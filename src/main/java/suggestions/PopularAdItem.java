/*
 * A suggestion for a popular ad built from DummyAdData, which uses the data's app id as its
 * package name. It always logs ad events under the popular_ad provider, and equality is left to
 * the superclass.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.ad_models.DummyAdData;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PopularAdItem extends SmartSuggestionItem {
    private final DummyAdData dummyAd;
    private final String providerForEvent;
    private final String placementId;
    private final String packageName;
    private final boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;

    public PopularAdItem(DummyAdData dummyAdData, String placementId) {
        super();
        // Null data is rejected before getAppId is read from it; the placement id may be null.
        Intrinsics.checkNotNullParameter(dummyAdData, "dummyAdData");
        this.dummyAd = dummyAdData;
        this.placementId = placementId;
        // getPackageName returns this app id, read once here rather than on each call.
        this.packageName = dummyAdData.getAppId();
        this.shouldLogAdEvents = true;
        this.providerForEvent = "popular_ad";
    }

    public final DummyAdData getDummyAd() {
        return this.dummyAd;
    }

    public String getApiRequestIdentifier() {
        return apiRequestIdentifier;
    }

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
