/*
 * Holds a loading row layout. It has no fields, binding or callbacks of its own.
 */
package ad.suggestion.view;

import androidx.annotation.NonNull;

import com.quadarix.smart_suggestions.databinding.LoadingBinding;

public final class LoadingViewHolder extends SuggestionViewHolder {
    public LoadingViewHolder(@NonNull LoadingBinding viewBinding) {
        super(viewBinding);
    }
}
