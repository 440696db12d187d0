/*
 * A placeholder suggestion that carries the contact-permission placeholder settings and reports
 * under the contact_permission provider. Every instance equals every other, whatever its settings
 * or placement.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ContactsPlaceholderItem extends SmartSuggestionItem {
    private final SmartSuggestionConfig.ContactsPlaceHolderSettings contactsPlaceholderSettings;
    private final String providerForEvent;
    private final String placementId;
    private boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;

    public ContactsPlaceholderItem(SmartSuggestionConfig.ContactsPlaceHolderSettings contactsPlaceHolderSetting, String placementId) {
        super();
        // The settings must be non-null; the placement id may be null.
        Intrinsics.checkNotNullParameter(contactsPlaceHolderSetting, "contactsPlaceHolderSetting");
        this.contactsPlaceholderSettings = contactsPlaceHolderSetting;
        this.placementId = placementId;
        this.providerForEvent = "contact_permission";
    }

    /**
     * Returns the same settings object that was passed to the constructor.
     */
    public final SmartSuggestionConfig.ContactsPlaceHolderSettings getContactsPlaceholderSettings() {
        return this.contactsPlaceholderSettings;
    }

    public boolean equals(Object o) {
        // Any two instances are equal, so two items with different settings collapse to one in a
        // HashSet.
        return o instanceof ContactsPlaceholderItem;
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
        // No app backs this placeholder, so the package name is always null.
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
        // Every ContactsPlaceholderItem is equal, so all share one hash.
        return ContactsPlaceholderItem.class.hashCode();
    }
}
