/*
 * Shows an array of strings as a RecyclerView list in which one row, the selected index, is
 * highlighted, and reports each tap to an ItemClickListener. onCreateViewHolder inflates the row
 * layout into an ItemViewHolder, which records the row's original text colors and arrow
 * visibility. bindItem then either applies the highlight or restores those recorded defaults.
 * Because every bind sets both states, a recycled row never keeps an earlier highlight. The
 * selected index is fixed when the adapter is built.
 */
package app.dialogs;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SettingsListAdapter extends RecyclerView.Adapter {

    private String[] items;
    private Context context;
    private ItemClickListener listener;
    /**
     * Position that bindItem highlights; a value outside the item range, such as -1, leaves every
     * row in its default look.
     */
    private int selectedIndex;

    SettingsListAdapter(Context context, String[] items, int selectedIndex, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Sets the row text and picks the highlighted or default look, then installs a click handler;
     * returns without touching the holder when items is null.
     */
    public void bindItem(final ItemViewHolder holder, int position) {
        String itemString;
        if (items == null) {
            return;
        } else {
            itemString = items[position];
        }

        holder.nameView.setText(itemString);
        if (position == selectedIndex) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getColor(R.color.mint_theme_blue));
        } else {
            // The else branch is needed because holders are reused: a holder that showed selected
            // row 2 may next be bound to row 5 and must lose the arrow and blue text.
            holder.arrow.setVisibility(holder.defaultArrowVisibility);
            holder.nameView.setTextColor(holder.defaultTextColors);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured from the bind
                // argument, so the reported index follows the holder's current place in the
                // adapter.
                int pos = holder.getAdapterPosition();
                listener.onItemSelected(items[pos], pos);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_setting_item_layout, parent, false);
        return new ItemViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindItem((ItemViewHolder) holder, position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView arrow;
        private ColorStateList defaultTextColors;
        private int defaultArrowVisibility;

        public ItemViewHolder(View itemView) {
            super(itemView);
            arrow = itemView.findViewById(R.id.dialogArrowButton);
            nameView = itemView.findViewById(R.id.itemName);
            // Captured once, right after inflation and before any bind changes them, so these are
            // the layout's own values that bindItem restores on unselected rows.
            defaultTextColors = nameView.getTextColors();
            defaultArrowVisibility = arrow.getVisibility();
        }
    }
}
