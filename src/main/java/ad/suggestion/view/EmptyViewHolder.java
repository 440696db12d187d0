/*
 * A view holder for rows that show nothing: either of two empty layout bindings goes to the base
 * holder as the row's view, and binding takes no data.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.databinding.EmptyItemView;
import com.quadarix.smart_suggestions.databinding.EmptyItemViewAlt;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyViewHolder extends SuggestionViewHolder {

    public EmptyViewHolder(EmptyItemView itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public EmptyViewHolder(EmptyItemViewAlt itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    /**
     * Binds no data, so the row keeps the content its layout was inflated with.
     */
    public final void bindEmpty() {
        //do nothing
    }
}
