/*
 * A suggestion for an installed app, built from an AppInfo whose package name is read once when
 * the item is made. It always logs ad events under the installed_app provider, and equality is
 * left to the superclass.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.ad_models.AppInfo;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InstalledAppItem extends SmartSuggestionItem {
    private final AppInfo installedApp;
    private final String providerForEvent;
    private final String placementId;
    private final String packageName;
    private final boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;

    public InstalledAppItem(AppInfo cachedAd, String placementId) {
        super();
        // A null AppInfo is rejected before getPName is called on it; the placement id may be
        // null.
        Intrinsics.checkNotNullParameter(cachedAd, "cachedAd");
        this.installedApp = cachedAd;
        this.placementId = placementId;
        // Read once here, so getPackageName returns the name as it was when the item was built
        // rather than reading it again.
        this.packageName = cachedAd.getPName();
        // True for every installed-app item; no setter exists.
        this.shouldLogAdEvents = true;
        this.providerForEvent = "installed_app";
    }

    public final AppInfo getInstalledApp() {
        return this.installedApp;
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
