/*
 * Lists keyboard languages in a RecyclerView as a divider, a header row and one row per language.
 * getItemViewType picks each row's kind from its position and the language's layout count.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder subtracts two from the
 * position before the binders read items. updateList sets both the shown and the full list,
 * setItems swaps only the shown one, and resetItems brings the full list back. Row taps reach the
 * Listener either as a selection or as a request for details.
 */
package app.language2;

import ai.mint.keyboard.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    /**
     * The list shown now, holding KeyboardLanguageModel elements that are cast on read; allItems
     * keeps the list from updateList so resetItems can restore it.
     */
    private List items = new ArrayList<>();
    private List allItems = new ArrayList<>();

    private Listener listener;

    public LanguageAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Checks an index into items, not an adapter position, so callers subtract the two leading
     * rows first.
     */
    private boolean isValidPosition(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    /**
     * Checking index 0 only requires items to be non-empty; the header text is fixed and position
     * is unused.
     */
    private void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        if (!isValidPosition(0)) {
            return;
        }
        holder.titleView.setText(R.string.suggested_languages);
        holder.editButton.setVisibility(View.GONE);
    }

    private void bindDownloadViewHolder(DownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = (KeyboardLanguageModel) items.get(position);
        holder.titleView.setText(model.getName());
        // A tap swaps the download icon for a spinner for 200 ms, then restores the icon and
        // reports the model bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);

                        if (listener != null) {
                            listener.onLanguageSelected(model);
                        }
                        handler.removeCallbacks(this);
                    }
                }, 200);
            }
        });
        // The last language row hides its divider; for example, with 3 items, index 2 has none.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows for languages with more than one layout; a tap reports at once and passes the index
     * into items, not the adapter position.
     */
    private void bindIntentViewHolder(IntentViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        KeyboardLanguageModel model = (KeyboardLanguageModel) items.get(position);
        holder.titleView.setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageDetailsRequested(model, position);
                }
            }
        });
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the leading divider and header rows, so 5 languages give 7 rows; an empty or null
        // list shows nothing, not even the header.
        if (items != null && items.size() > 0) {
            return items.size() + 2;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a divider, position 1 the category header, the rest are languages.
        if (position == 0) {
            return 3;
        } else if (position == 1) {
            return 0;
        } else {
            // Maps an adapter position to an item index, so position 4 reads items[2]. A language
            // with more than one layout gets a details row (type 2), and any other gets a download
            // row (type 1).
            int index = position - 2;
            if (isValidPosition(index)) {
                KeyboardLanguageModel model = (KeyboardLanguageModel) items.get(index);
                if (model.getLayoutCount() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        // An index outside items falls back to RecyclerView's default type 0, which is the header
        // type here.
        return super.getItemViewType(position);
    }

    public List getItems() {
        return items;
    }

    /**
     * Brings back the list from the last updateList call. No notify call is made here, so the
     * caller must refresh the adapter.
     */
    public void resetItems() {
        items = allItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Language binders receive the item index, which is position minus 2; divider rows (type
        // 3) need no binding.
        switch (holder.getItemViewType()) {
            case 0:
                bindCategoryViewHolder((CategoryViewHolder) holder, position);
                break;
            case 1:
                bindDownloadViewHolder((DownloadViewHolder) holder, position - 2);
                break;
            case 2:
                bindIntentViewHolder((IntentViewHolder) holder, position - 2);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // These cases must match getItemViewType: 0 is the header, 1 a download row, 2 a details
        // row and 3 the divider.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_category_preference, parent, false);
                holder = new CategoryViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_download_preference, parent, false);
                holder = new DownloadViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.item_intent_preference, parent, false);
                holder = new IntentViewHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.item_divider_preference, parent, false);
                holder = new DividerViewHolder(v);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Replaces only the shown list and leaves allItems for resetItems.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Both fields point to the same list, so resetItems returns to it after any setItems call.
     */
    public void updateList(List items) {
        this.items = items;
        allItems = items;
        notifyDataSetChanged();
    }

    /**
     * onLanguageSelected fires after the 200 ms spinner on download rows;
     * onLanguageDetailsRequested fires immediately on details rows, with the item index.
     */
    public interface Listener {
        void onLanguageSelected(KeyboardLanguageModel model);

        void onLanguageDetailsRequested(KeyboardLanguageModel model, int pos);
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final View divider;
        private final ProgressBar progressBar;
        private final AppCompatImageView downloadButton;

        DownloadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final AppCompatImageView editButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            editButton = itemView.findViewById(R.id.buttonEdit);
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final View divider;
        private ImageView arrowButton;

        /**
         * The arrow is made visible when each details row is created.
         */
        IntentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            arrowButton = itemView.findViewById(R.id.arrowButton);
            arrowButton.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holder for the top divider row; nothing is bound to it.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
