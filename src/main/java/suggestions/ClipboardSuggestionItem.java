/*
 * A suggestion holding one clipboard string; equality and hashing depend on that string alone. The
 * event provider is fixed to clip_board_text, and the placement id is stored as given.
 */
package suggestions;

import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ClipboardSuggestionItem extends SmartSuggestionItem {
    private final String clipboardText;
    private final String providerForEvent;
    private final String placementId;
    private boolean shouldLogAdEvents;
    private List impressionTrackers;
    private List clickTrackers;
    private String apiRequestIdentifier;
    private String category;
    private String packageName;
    
    public ClipboardSuggestionItem(String clipBoardSuggestion, String placementId) {
        super();
        // A null text is rejected here, which lets hashCode call clipboardText.hashCode without a
        // null check; placementId may be null.
        Intrinsics.checkNotNullParameter(clipBoardSuggestion, "clipBoardSuggestion");
        this.clipboardText = clipBoardSuggestion;
        this.placementId = placementId;
        this.providerForEvent = "clip_board_text";
    }

    public final String getClipboardText() {
        return this.clipboardText;
    }

    /**
     * Two items with the same text are equal even when their placement ids differ, so "abc"
     * offered in two placements counts as one suggestion.
     */
    public boolean equals(Object o) {
        return o instanceof ClipboardSuggestionItem && Intrinsics.areEqual(((ClipboardSuggestionItem)o).clipboardText, this.clipboardText);
    }

    /**
     * Agrees with equals, which looks only at the text.
     */
    public int hashCode() {
        return this.clipboardText.hashCode();
    }

    public String getApiRequestIdentifier() {
        return apiRequestIdentifier;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public List getClickTrackers() {
        return clickTrackers;
    }

    public List getImpressionTrackers() {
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
