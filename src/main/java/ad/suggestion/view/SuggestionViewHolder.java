/*
 * Base holder for smart-suggestion rows: it keeps the view binding whose root becomes the item
 * view, and offers two styling helpers that subclasses call while binding. applyIconShape rounds
 * an icon's corners by a radius chosen from the UI type. applyHighlightBackground toggles a
 * highlight strip and a search-icon background, but only for the browser V2 layout.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.R;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.quadarix.bobblesdk.core.utils.ViewUtilKtKt;
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize;
import com.quadarix.smart_suggestions.data.enums.SmartSuggestionUiType;

import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding;
import kotlin.jvm.internal.Intrinsics;

public abstract class SuggestionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so the helpers can test which layout this holder was built from.
     */
    private final ViewBinding binding;

    public SuggestionViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    /**
     * Copies the icon's current shape model and sets all corners to one radius in dp, chosen by UI
     * type. The radius is 12 for the new UI, 6 for both browser UIs, 7 for the products card, 4.34
     * for the vertical play store UI, and the icon-size radius for the old UI.
     */
    public final void applyIconShape(ShapeableImageView defaultIconImageView,
                                     SmartSuggestionUiType uiType, SmartSuggestionIconSize smartSuggestionIconSize) {
        Intrinsics.checkNotNullParameter(defaultIconImageView, "defaultIconImageView");
        Intrinsics.checkNotNullParameter(uiType, "uiType");
        ShapeAppearanceModel shapeModel = null;
        switch (uiType) {
            case NEW_UI:
                shapeModel = defaultIconImageView.getShapeAppearanceModel().toBuilder()
                        .setAllCornerSizes(ViewUtilKtKt.getDp(12))
                        .build();
                break;
            case OLD_UI:
                // The old UI needs the size object: a null size yields a null model and then the
                // IllegalStateException below.
                ShapeAppearanceModel shapeAppearanceModel =
                        smartSuggestionIconSize!=null?defaultIconImageView.getShapeAppearanceModel().toBuilder()
                        .setAllCornerSizes(ViewUtilKtKt.getDp(smartSuggestionIconSize.getIconRadius()))
                        .build():null;
                if (shapeAppearanceModel == null) {
                    throw new IllegalStateException("Invalid value for iconSizeSmartSuggestion in old ui");
                }
                shapeModel = shapeAppearanceModel;
                break;
            case BROWSER_UI:
            case BROWSER_UI_V2:
                shapeModel = defaultIconImageView.getShapeAppearanceModel().toBuilder()
                        .setAllCornerSizes(ViewUtilKtKt.getDp(6))
                        .build();
                break;
            case PRODUCTS_CARD:
                shapeModel = defaultIconImageView.getShapeAppearanceModel().toBuilder()
                        .setAllCornerSizes(ViewUtilKtKt.getDp(7))
                        .build();
                break;
            case PLAY_STORE_VERTICAL_UI:
                shapeModel = defaultIconImageView.getShapeAppearanceModel().toBuilder()
                        .setAllCornerSizes(ViewUtilKtKt.getDp(4.34f))
                        .build();
                break;
            // Any other UI type leaves shapeModel null, so the view keeps its existing shape.
            default:
        }
        if (shapeModel != null) {
            defaultIconImageView.setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * In the V2 browser layout, position 0 shows the highlight strip with no icon background.
     * Every other position hides the strip and shows the search-icon background drawable. A
     * NonHighlightedViewHolder hides both, whatever its position.
     */
    public final void applyHighlightBackground() {
        // Read before the layout check; -1 when the holder has no position, which falls into the
        // last branch.
        int adapterPosition = getAdapterPosition();
        ViewBinding currentBinding = binding;
        // Holders built on any other binding are left untouched.
        if (!(currentBinding instanceof BrowserV2SuggestionBinding)) {
            return;
        }
        if (this instanceof NonHighlightedViewHolder) {
            View highlightBackground = ((BrowserV2SuggestionBinding) currentBinding).highlightBackground;
            Intrinsics.checkNotNullExpressionValue(highlightBackground, "highlightBackground");
            highlightBackground.setVisibility(View.GONE);
            ((BrowserV2SuggestionBinding) this.binding).searchIcon.setBackground(null);
        } else if (adapterPosition == 0) {
            View highlightBackground = ((BrowserV2SuggestionBinding) currentBinding).highlightBackground;
            Intrinsics.checkNotNullExpressionValue(highlightBackground, "highlightBackground");
            highlightBackground.setVisibility(View.VISIBLE);
            ((BrowserV2SuggestionBinding) this.binding).searchIcon.setBackground(null);
        } else {
            View highlightBackground = ((BrowserV2SuggestionBinding) currentBinding).highlightBackground;
            Intrinsics.checkNotNullExpressionValue(highlightBackground, "highlightBackground");
            highlightBackground.setVisibility(View.GONE);
            ((BrowserV2SuggestionBinding) this.binding).searchIcon.setBackground(ContextCompat.getDrawable(((BrowserV2SuggestionBinding) this.binding).getRoot().getContext(), R.drawable.searchIconBackground));
        }
    }

    public final ViewBinding getBinding() {
        return this.binding;
    }
}
