/*
 * Shows a grid popup of skin-tone variants for a long-pressed emoji, with the default emoji first,
 * and reports a tap to the listener before closing. The grid shape depends on the variant count: a
 * 26-entry list uses a dedicated layout with the default in its own header above a 5 x 5 grid, and
 * other counts pick 4, 6 or 5 columns. The popup is sized from 45 dp rows, colored for a light or
 * dark theme, raised above the pressed key, and on dismissal restores that key's variant marker.
 */
package com.android.inputmethod.keyboard.emoji.module;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to handle the popups displayed on long press on an emoji.
 */
public final class EmojiVariantPopup {
    /**
     * Current popup, or null when none is showing; show() and dismiss() both go through it.
     */
    private PopupWindow popupWindow;
    /**
     * Receives the chosen variant; it may be null, in which case taps only close the popup.
     */
    private final VariantsPopupInterface mListener;

    EmojiVariantPopup(final VariantsPopupInterface listener) {
        mListener = listener;
    }

    /**
     * Calling this with no popup does nothing, so show() can call it unconditionally.
     */
    public void dismiss() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VariantsPopupInterface {
        void onVariantSelection(final String emojiString, final int position, final Emoji emoji, final View view);
    }

    /**
     * Builds and shows the popup for one emoji at the given container; any earlier popup is closed
     * first, so only one variant popup exists at a time.
     */
    void show(final View container, final Emoji emoji, final int position, int padding, final int emojiType) {
        dismiss();
        List<String> emojiList = new ArrayList<>(emoji.getSkinTypes(emojiType));
        // Default Emoji will be the first option
        emojiList.add(0, emoji.getEmoji());

        final Context context = container.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);


        // A list of exactly 26 entries selects the larger layout; any other size uses the plain
        // grid.
        int emojiPopupLayout = (emojiList.size() == 26) ? R.layout.emoji_skin_popup_fitzpatrick : R.layout.emoji_skin_popup;
        // The fitzpatrick popup is laid out without padding
        if (emojiList.size() == 26)
            padding = 0;
        View rootView = View.inflate(container.getContext(), emojiPopupLayout, null);

        final GridLayout gridContainer = (GridLayout) rootView.findViewById(R.id.emoji_grid);
        final int itemHeight = ViewUtil2.dpToPxRounded(45, container.getContext());
        int row_multiple;

        int rowSize;
        int columnSize;
        int popupRows;

        if (emojiList.size() == 26) {
            gridContainer.setOrientation(GridLayout.HORIZONTAL);
            AppCompatTextView emojiView = rootView.findViewById(R.id.emojiText);
            // The default is taken out of the list, so the grid holds the remaining 25 entries,
            // five by five.
            String defaultEmoji = emojiList.remove(0);
            emojiView.setText(defaultEmoji);
            emojiView.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onVariantSelection(defaultEmoji, position, emoji, view);
                dismiss();

            });
            // Six rows cover the header plus five grid rows; row_multiple raises the popup by two
            // key heights instead of one.
            popupRows = 6;
            row_multiple = 2;
            columnSize = 5;
            rowSize = 5;
        } else {
            // Column count prefers 4, then 6, else 5; e.g. 6 entries give 6 columns and 1 row, 8
            // give 4 by 2, and 7 give 5 columns and ceil(7/5) = 2 rows.
            columnSize = emojiList.size() % 4 == 0 ? 4 : emojiList.size() % 6 == 0 ? 6 : 5;
            rowSize = (int) Math.ceil(emojiList.size() / (float) columnSize);
            popupRows = rowSize;
            row_multiple = 1;
        }

        final int popupWidth = WRAP_CONTENT;
        // Height is rows times 45 dp plus padding above and below; width follows the grid.
        final int popupHeight = popupRows * itemHeight + 2 * padding;

        popupWindow = new PopupWindow(rootView, popupWidth, popupHeight);

        gridContainer.setRowCount(rowSize);
        gridContainer.setColumnCount(columnSize);
        for (final String emojiIter : emojiList) {
            final AppCompatTextView emojiView = (AppCompatTextView) inflater
                    .inflate(R.layout.emoji_item, gridContainer, false);
            emojiView.setText(emojiIter);
            ((ViewGroup.MarginLayoutParams) emojiView.getLayoutParams()).setMargins(padding, padding, padding, padding);
            // Each tap reports the tapped string with the original emoji and position, then closes
            // the popup.
            emojiView.setOnClickListener(view -> {
                if (mListener != null)
                    mListener.onVariantSelection(emojiIter, position, emoji, view);
                dismiss();
            });

            gridContainer.addView(emojiView);
        }

        popupWindow.setOutsideTouchable(true);
        // The background is a layered drawable whose rounded layer is recolored for the current
        // light or dark theme.
        LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.rounded_transparent_popup_skin);
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape_round);
        if (CurrentKeyboardTheme.getInstance().getTheme().isLightTheme())
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.emoji_variant_popup_light));
        else
            gradientDrawable.setColor(ContextCompat.getColor(context, R.color.emoji_variant_popup_dark));

        popupWindow.setElevation(ViewUtil2.dpToPxRounded(5, container.getContext()));
        popupWindow.setBackgroundDrawable(drawable);
        // The vertical offset places the popup above the key; e.g. one grid row with a 120 px key
        // gives (1 + 1) * 120 px plus 2 dp.
        int dy = (rowSize + row_multiple) * container.getHeight() + ViewUtil2.dpToPxRounded(2, container.getContext());
        // Showing is posted to the container's queue; the null check skips it if dismiss() ran
        // before the post executed.
        container.post(() -> {
            if (popupWindow != null) {
                try {
                    popupWindow.showAsDropDown(container, 0, -dy);
                    // Whenever the popup closes, by a tap, an outside touch or dismiss(), the
                    // key's variant indicator is shown again and its background cleared.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                ImageView variantAvailable = container.findViewById(R.id.variantAvailable);
                                variantAvailable.setVisibility(View.VISIBLE);
                                container.setBackground(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
