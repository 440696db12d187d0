/*
 * Shows a popup grid of an emoji's skin-tone variants above the pressed emoji and reports which
 * variant was picked. The PopupWindow lives in a static field, so all instances share one popup,
 * and show() first dismisses any earlier one. show() builds the variant list and picks the layout
 * and grid shape from its size. Each cell saves its variant as the emoji's default and calls the
 * listener, and the actual display is posted to the anchor's queue. While the popup is up, the
 * anchor is highlighted and its variant indicator hidden; the dismiss listener or restoreAnchor
 * puts both back.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;

import com.lorlemex.keyboard.util.DisplayUtils;
import com.lorlemex.keyboard.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji Variation Popup class
 */
public final class EmojiVariantPopup {
    /**
     * Shared by every instance; null whenever no popup is pending or showing.
     */
    private static PopupWindow popupWindow;
    private final VariantsPopupInterface mListener;

    public interface VariantsPopupInterface {
        public void onVariantSelection(Emoji emoji, int position);
    }


    EmojiVariantPopup(VariantsPopupInterface listener) {
        this.mListener = listener;
    }

    /**
     * Static and exception-tolerant, so click handlers and show() can call it even when no popup
     * exists. Clearing the field also makes a pending post from show() skip its display.
     */
    public static void dismiss() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Emoji Variation Popup
     * @param anchor          view of the selected emoji
     * @param emoji           emoji whose variants are shown
     * @param position        position of the emoji in its grid
     * @param padding         horizontal margin of each variant
     * @param skin            skin type
     */
    void show(final View anchor, final Emoji emoji, final int position, final int padding, final int skin) {
        dismiss();
        boolean isLightTheme = ThemeManager.getInstance().getTheme().isLightTheme();
        int emojiSelectedDrawable = isLightTheme ? R.drawable.emoji_variant_selected_light : R.drawable.emoji_variant_selected_dark;
        ImageView imageView = anchor.findViewById(R.id.variantAvailable);
        // The hidden indicator and the anchor highlight are undone when the popup is dismissed or
        // never shown.
        imageView.setVisibility(View.GONE);
        anchor.setBackgroundResource(emojiSelectedDrawable);

        // Copied into a new list, so adding the base emoji at index 0 leaves the list returned by
        // getSkinTypes untouched.
        List<String> variantEmoji = new ArrayList<>(emoji.getSkinTypes(skin));
        variantEmoji.add(0, emoji.getEmoji());

        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());

        int variantEmoticonGrid = R.layout.emoji_skin_popup;

        int specialLength = 26;
        int start = 1;
        int end = 6;
        int columnCount = 5;
        int rowCount = 5;
        int paddingAdd = padding;

        // A list of exactly 26 entries (base plus 25 variants) uses the fitzpatrick layout. The
        // base gets its own view, the rest fill a horizontal 5 by 5 grid with no side margins, and
        // the popup is six cells tall.
        if (variantEmoji.size() == specialLength) {
            variantEmoticonGrid = R.layout.emoji_skin_popup_fitzpatrick;
            start = 2;
            paddingAdd = 0;
        }

        View parentView = View.inflate(anchor.getContext(), variantEmoticonGrid, null);
        GridLayout layout = parentView.findViewById(R.id.emoji_grid);
        int emoticonSize = DisplayUtils.dpToPx(45, anchor.getContext());
        int popupHeight;

        if(variantEmoji.size() == specialLength) {
            layout.setOrientation(GridLayout.HORIZONTAL);
            EmojiTextView defaultEmojiTextView = parentView.findViewById(R.id.emojiText);
            // Taking the base out leaves exactly 25 entries for the 5 by 5 grid.
            String defaultEmojiText = variantEmoji.remove(0);
            defaultEmojiTextView.setText(defaultEmojiText);
            defaultEmojiTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, the click only dismisses the popup and the default skin is
                    // not saved.
                    if (mListener != null) {
                        emoji.setDefaultSkin(defaultEmojiText);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), defaultEmojiText);
                        mListener.onVariantSelection(emoji, position);
                    }
                    dismiss();
                }
            });

            popupHeight = emoticonSize * end;
        } else {

            // Sizes that are multiples of 4 get 4 columns, other multiples of 6 get 6, and
            // anything else keeps 5; the row count rounds up. For example, 6 entries give 6
            // columns and 1 row, 12 give 4 and 3, and 7 give 5 and 2.
            if(!(variantEmoji.size() % 4 == 0)){
                if(variantEmoji.size() % 6 == 0) {
                    columnCount = 6;
                }
            } else {
                columnCount = 4;
            }

            rowCount =  (int) Math.ceil((float)variantEmoji.size() / columnCount);
            // Popup height is one 45 dp cell per row.
            popupHeight = emoticonSize * rowCount;
            start = 1;
        }

        popupWindow = new PopupWindow(parentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                popupHeight);

        layout.setRowCount(rowCount);
        layout.setColumnCount(columnCount);

        for (final String variant : variantEmoji) {
            EmojiTextView textCandidate = (EmojiTextView) inflater.inflate(R.layout.emoji_item, layout, false);
            textCandidate.setText(variant);

            GridLayout.LayoutParams param = (GridLayout.LayoutParams) textCandidate.getLayoutParams();

            // Each cell takes the caller's padding as its left and right margin, except in the
            // fitzpatrick layout where paddingAdd is 0.
            param.setMargins(paddingAdd, 0, paddingAdd, 0);
            textCandidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The emoji object and the mapper's default for the base emoji are updated
                        // before the listener is told, so the listener already sees the chosen
                        // skin.
                        emoji.setDefaultSkin(variant);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), variant);
                        mListener.onVariantSelection(emoji, position);
                    }

                    dismiss();
                }
            });
            layout.addView(textCandidate);
        }

        popupWindow.setOutsideTouchable(true);
        // The shape layer of the popup background is tinted with the light or dark popup colour to
        // match the theme.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(anchor.getContext(), R.drawable.rounded_transparent_popup_skin);
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_round);

        if(ThemeManager.getInstance().getTheme().isLightTheme()) {
            shape.setColor(ContextCompat.getColor(anchor.getContext(), R.color.emoji_variant_popup_light));
        } else {
            shape.setColor(ContextCompat.getColor(anchor.getContext(), R.color.emoji_variant_popup_dark));
        }

        popupWindow.setElevation(DisplayUtils.dpToPx(10, anchor.getContext()));
        parentView.setBackground(layerDrawable);

        // Upward offset that lifts the popup above the anchor: (rows + start) anchor heights plus
        // 4 dp. For example, 2 rows with start 1 and a 100 px anchor give 300 px plus 4 dp; the
        // fitzpatrick layout uses 5 + 2 = 7 anchor heights.
        int scaryNumber = (rowCount + start) * anchor.getHeight() + DisplayUtils.dpToPx(4, anchor.getContext());

        // Posted to run later; the popup may have been dismissed, nulled or replaced in between.
        final PopupWindow window = popupWindow;
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // The identity check stops a post from an earlier show() from displaying a popup
                // created later. In that case, or if showing throws, only this anchor's highlight
                // and indicator are restored.
                if (popupWindow != null && popupWindow == window) {
                    try {
                        popupWindow.showAsDropDown(anchor, 0, -scaryNumber);
                        // Attached only after a successful show; it restores the indicator and
                        // clears the highlight whenever this popup closes.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    ImageView imageView = anchor.findViewById(R.id.variantAvailable);
                                    imageView.setVisibility(View.VISIBLE);
                                    anchor.setBackground(null);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        restoreAnchor(anchor);
                    }
                } else {
                    restoreAnchor(anchor);
                }
            }
        });
    }

    /**
     * Undoes the anchor changes made at the start of show(). Any failure, such as the anchor
     * lacking the indicator view, is only logged.
     */
    private static void restoreAnchor(View anchor) {
        try {
            ImageView imageView = anchor.findViewById(R.id.variantAvailable);
            imageView.setVisibility(View.VISIBLE);
            anchor.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
