/*
 * Diff rules for vertical-scrolling list items. Both objects are cast to AddOnItem, content is
 * always treated as equal, and identity depends only on the type of a MintBanner add-on.
 */
package app.verticalscroll;

import com.quadarix.bobblesdk.vertical_scrolling.data.VsListItem;
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingItemCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SuggestionDiffCallback extends VerticalScrollingItemCallback.ComparisonItemCallback {
    public boolean contentsSame(VsListItem.AddOnItem oldItem, VsListItem.AddOnItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Always reports equal contents, so only itemsSame can tell two items apart.
        return true;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Passing anything other than an AddOnItem throws ClassCastException.
        return contentsSame((VsListItem.AddOnItem) oldItem, (VsListItem.AddOnItem) newItem);
    }

    @Override
    public boolean areItemsSame(Object oldItem, Object newItem) {
        return itemsSame((VsListItem.AddOnItem) oldItem, (VsListItem.AddOnItem) newItem);
    }

    // Items match when their banner add-ons have the same type
    public boolean itemsSame(VsListItem.AddOnItem oldItem, VsListItem.AddOnItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        Object addOn = oldItem.getAddOn();
        MintBanner banner = (addOn instanceof MintBanner) ? (MintBanner) addOn : null;
        // If the add-on is not a MintBanner, the type is null.
        Integer type = banner != null ? (Integer) banner.getType() : null;
        addOn = newItem.getAddOn();
        banner = (addOn instanceof MintBanner) ? (MintBanner) addOn : null;
        Object type2 = banner != null ? (Integer) banner.getType() : null;
        // Two non-banner add-ons both give null and count as the same item. A banner of type 2
        // against a non-banner compares 2 with null and does not match.
        return Intrinsics.areEqual(type, type2);
    }
}
