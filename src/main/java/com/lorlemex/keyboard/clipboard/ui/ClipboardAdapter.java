/*
 * Feeds a RecyclerView with clipboard entries first and tip entries after them. Position p is a
 * clip when p is below the phrase count, and otherwise a tip at index p minus that count. Tips are
 * loaded once from ClipboardRepository in the constructor. The selectionMode flag is shared by
 * binding and by the click handlers: it decides whether a row shows a check toggle or a pin icon,
 * and whether a tap selects the entry or marks it CHECKED. Clicks go to ClipboardItemListener,
 * often with the whole phrase list and the row's current position.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.ClipboardRepository;
import app.clipboard.TimestampedEntry;
import app.keyboard.listeners.ClipboardItemListener;

import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;

import java.util.List;

public class ClipboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds TimestampedEntry items; onBindViewHolder casts each element to that type.
     */
    private List phrases;
    private List tipItems;
    private ClipboardItemListener listener;
    private Boolean selectionMode = false;
    private Boolean featureEnabled;
    private String featureName = "feature";
    private String placeholderText = "";
    private String clipboardSource = "clipboard";
    private String defaultText = "";
    private Context context;

    /**
     * Calls tipItems.size() right away, so ClipboardRepository.getTips must return a list here.
     */
    ClipboardAdapter(List phrases, ClipboardItemListener listener, Context context, Boolean toggleState) {
        this.phrases = phrases;
        this.listener = listener;
        this.tipItems = ClipboardRepository.getTips(context);
        this.featureEnabled = toggleState;
        this.context = context;
        ClipboardEventLogger.logLandedOnClipboard(phrases, tipItems.size());
    }

    /**
     * Rebinds every row so that each one switches between the toggle and the pin icon.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Notifies a range that ends before selectedPos and a range that starts after it, so the row
     * at selectedPos is not rebound.
     */
    public void updateSelectionRange(boolean checked, int selectedPos) {
        selectionMode = checked;
        notifyItemRangeChanged(0, selectedPos);
        notifyItemRangeChanged(selectedPos + 1, phrases.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int phraseCount = phrases != null ? phrases.size() : 0;
        int tipCount = tipItems != null ? tipItems.size() : 0;
        return phraseCount + tipCount;
    }

    // Clips come first, followed by the tips.
    @Override
    public int getItemViewType(int position) {
        int phraseCount = phrases != null ? phrases.size() : 0;
        int tipCount = tipItems != null ? tipItems.size() : 0;

        // For example, with 3 phrases and 2 tips, positions 0 to 2 give type 0, positions 3 and 4
        // give type 1, and anything else gives -1.
        if (position >= 0 && position < phraseCount) {
            return 0;
        } else if (position >= phraseCount && position < phraseCount + tipCount) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View tipView;

        // Type 0 inflates a clip row and type 1 a tip row; each holder is built with what its type
        // needs.
        switch (viewType) {
            case 0:
                View v = inflater.inflate(R.layout.clipboard_single_item, parent, false);
                viewHolder = new ClipViewHolder(v, viewType, context, featureEnabled);
                break;

            case 1:
                tipView = inflater.inflate(R.layout.tip_single_item, parent, false);
                viewHolder = new TipsViewHolder(tipView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0:
                // Uses getAdapterPosition, the holder's current position, to look up the entry.
                final TimestampedEntry entry = (TimestampedEntry) phrases.get(holder.getAdapterPosition());
                final ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
                clipViewHolder.clipTextView.setText(entry.getText());
                if (selectionMode) {
                    clipViewHolder.toggleButton.setVisibility(View.VISIBLE);
                    clipViewHolder.pinImage.setVisibility(View.GONE);

                    // Only the CHECKED level shows the toggle as checked; every other level clears
                    // it, because the row may be recycled.
                    if (entry.getLevel() == ClipboardPresenter.CHECKED) {
                        clipViewHolder.toggleButton.setChecked(true);
                    } else {
                        clipViewHolder.toggleButton.setChecked(false);
                    }
                } else {
                    clipViewHolder.toggleButton.setVisibility(View.GONE);
                    // Outside selection mode, the pin icon shows only for enabled entries.
                    if (entry.isEnabled()) {
                        clipViewHolder.pinImage.setVisibility(View.VISIBLE);
                    }
                    if (!entry.isEnabled()) {
                        clipViewHolder.pinImage.setVisibility(View.GONE);
                    }
                }
                // The click handlers read holder.getAdapterPosition when the click happens, not
                // when the row was bound.
                clipViewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entry.setLevel(ClipboardPresenter.CHECKED);
                        listener.onItemUnpinned(phrases, holder.getAdapterPosition());
                    }
                });

                clipViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // selectionMode is read at click time, so a switch between modes takes
                        // effect without a rebind.
                        if (selectionMode) {
                            entry.setLevel(ClipboardPresenter.CHECKED);
                            listener.onItemUnpinned(phrases, holder.getAdapterPosition());
                        } else {
                            listener.onItemSelected(entry);
                            ClipboardEventLogger.clickedClipToShare();
                        }
                    }
                });
                // Returning true consumes the long press, so the normal click handler does not
                // also fire.
                clipViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        entry.setLevel(ClipboardPresenter.CHECKED);
                        listener.onItemPinned(phrases, holder.getAdapterPosition());
                        ClipboardEventLogger.longPressClip();
                        return true;
                    }
                });
                break;
            case 1:
                // For example, with 3 phrases, position 4 maps to tip index 1.
                int tipIndex = position - phrases.size();
                TipsViewHolder tipHolder = (TipsViewHolder) holder;
                TimestampedEntry tipItem = (TimestampedEntry) tipItems.get(tipIndex);
                tipHolder.tipsText.setText(tipItem.getText());
                tipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on tips are ignored while in selection mode.
                        if (!selectionMode) {
                            listener.onItemSelected((TimestampedEntry) tipItems.get(tipIndex));
                            ClipboardEventLogger.clickedClipToShare();
                        }
                    }
                });
                // Consumes long presses on tips without doing anything.
                tipHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                break;
        }

    }
/**
 * Returns the adapter's own list, not a copy, so changes made through it change what the adapter
 * shows.
 */
List getPhrases(){
        return phrases;
}

    /**
     * pos is an index into the phrase list, which is also the row position because clips come
     * first.
     */
    public void replaceItem(TimestampedEntry newEntry, int pos) {
        phrases.set(pos, newEntry);
        notifyItemChanged(pos);
    }
    /**
     * Swaps the list without notifying the RecyclerView, so the rows only refresh after a later
     * notify call.
     */
    public void updateList(List clips){
        this.phrases=clips;
    }

}
