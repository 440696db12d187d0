/*
 * A suggestion wrapping one contact that compares by its contact data. Every instance is marked
 * for ad-event logging with adType 7, and the event provider is named after the contact's type.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class ContactSuggestionItem extends SmartSuggestionItem {
    private final ContactItem contactData;
    private final String placementId;
    private final boolean shouldLogAdEvents;
    private final int adType;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;

    public ContactSuggestionItem(ContactItem contactData, String placementId) {
        super();
        // Null contact data is rejected, and toString, hashCode and getProviderForEvent depend on
        // that because each one dereferences it.
        Intrinsics.checkNotNullParameter(contactData, "contactData");
        this.contactData = contactData;
        this.placementId = placementId;
        this.shouldLogAdEvents = true;
        // Fixed for every instance; nothing in this class changes it afterwards.
        this.adType = 7;
    }

    public final ContactItem getContactData() {
        return this.contactData;
    }

    public int getAdType() {
        return this.adType;
    }

    public boolean equals(Object o) {
        // The superclass check runs first; if it fails, another ContactSuggestionItem with equal
        // contact data matches whatever its placement id.
        return super.equals(o) || o instanceof ContactSuggestionItem && Intrinsics.areEqual(((ContactSuggestionItem)o).contactData, this.contactData);
    }

    public String toString() {
        // The prefix is "ContactsSuggestionItem-", with a plural that differs from the class name;
        // a contact named Ann gives "ContactsSuggestionItem-Ann".
        return "ContactsSuggestionItem-" + this.contactData.getName();
    }

    public int hashCode() {
        // The package name is always null, so equal items are those with equal contacts.
        return this.contactData.hashCode();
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
        return null;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getProviderForEvent() {
        String provider;
        // WHATSAPP maps to whatsapp_contact and PHONE to phone_contact; any other contact type
        // throws NoWhenBranchMatchedException, so a new type needs its own case here before it is
        // used.
        switch(this.contactData.getContactType()) {
            case WHATSAPP:
                provider = "whatsapp_contact";
                break;
            case PHONE:
                provider = "phone_contact";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return provider;
    }

    /**
     * True for every contact item, set in the constructor.
     */
    public boolean getShouldLogAdEvents() {
        return this.shouldLogAdEvents;
    }
}
