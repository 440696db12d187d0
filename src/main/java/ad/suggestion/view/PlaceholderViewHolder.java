/*
 * Wraps the placeholder row layout. Its bind changes nothing, so the row shows exactly as its
 * layout inflates.
 */
package ad.suggestion.view;

import androidx.annotation.NonNull;

import ads.AdsColors;
import com.quadarix.smart_suggestions.databinding.PlaceholderBinding;

public final class PlaceholderViewHolder extends SuggestionViewHolder {
    public PlaceholderViewHolder(@NonNull PlaceholderBinding viewBinding, AdsColors adListener) {
        super(viewBinding);
    }

    public final void bind() {

    }
}
