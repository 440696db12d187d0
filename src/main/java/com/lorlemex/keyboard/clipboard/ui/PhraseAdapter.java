/*
 * Shows a header row at adapter position 0, followed by one row per StampedRecord, and reports
 * taps on those rows to a PhraseItemListener. Each row shows its record's text. In selection mode
 * it also shows a toggle that reflects the record's level. Taps and long presses on selectable
 * rows mark the record checked, then pass the whole list and the row's adapter position to the
 * listener. Taps outside selection mode pass the single record instead. The last footerCount rows
 * skip selection handling. updateList swaps the list without notifying, so callers must trigger a
 * refresh themselves.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.StampedRecord;
import app.keyboard.listeners.PhraseItemListener;

import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;

import java.util.List;

public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PhraseItemListener listener;
    /**
     * Values stored on each record through setLevel: 0 means unchecked and 1 means checked; only
     * checkedState is compared when binding.
     */
    public static int uncheckedState = 0;
    public static int checkedState = 1;
    Boolean lightTheme;
    Context context;
    private List<StampedRecord> items, pinnedItems;
    private Boolean selectionMode = false;
    /**
     * Adapter position p maps to items index p - headerCount, so with one header, row 1 shows the
     * first record.
     */
    private int headerCount = 1, footerCount;

    public PhraseAdapter(List<StampedRecord> list, PhraseItemListener listener, Boolean lightTheme, Context context, int footerCount, List<StampedRecord> pinnedItems) {
        this.items = list;
        this.listener = listener;
        this.lightTheme = lightTheme;
        this.context = context;
        this.footerCount = footerCount;
        this.pinnedItems = pinnedItems;
    }

    @Override
    public int getItemCount() {
        // One row per record plus the header, so 3 records give 4 rows and an empty list still
        // shows the header.
        return items.size() + headerCount;
    }

    /**
     * Linear scan on serial number that returns the first match, or null when the list is null or
     * nothing matches.
     */
    public StampedRecord findItemById(long id) {
        if (items == null) {
            return null;
        } else {
            for (StampedRecord item : items) {
                if (item.getSerialNumber() == id) {
                    return item;
                }
            }
        }
        return null;

    }

    public List<StampedRecord> getItems() {
        return items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the rows before and after pos but leaves the row at pos unbound, so its current
     * view is kept while the others redraw for the new mode.
     */
    public void setSelectionModeRange(boolean selectionMode, int pos) {
        this.selectionMode = selectionMode;
        notifyItemRangeChanged(0, pos);
        notifyItemRangeChanged(pos + 1, items.size());
    }

    /**
     * Every given record is reset to unchecked before the full refresh, so each toggle rebinds
     * unchecked.
     */
    public void resetSelectionMode(boolean selectionMode, List<StampedRecord> selectItem) {
        this.selectionMode = selectionMode;
        for(int i = 0; i< selectItem.size();i++) {
            selectItem.get(i).setLevel(uncheckedState);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhraseHolder((PhraseViewHolder) holder, position);
    }

    public void bindPhraseHolder(PhraseViewHolder holder, int position) {
        // The header at position 0 has no record and no toggle, so it is skipped; the holder's own
        // adapter position is used rather than the bind argument.
        if (holder.getAdapterPosition() > 0) {
            // Holders are recycled, so the toggle is hidden first and then shown only when the row
            // qualifies.
            holder.toggleButton.setVisibility(View.GONE);
            StampedRecord record = items.get(holder.getAdapterPosition() - headerCount);
            holder.phraseText.setText(record.getText());
            // Only rows above the trailing footer rows can be selected
            if ((items.size() - footerCount) > 0 && holder.getAdapterPosition() < (items.size() + headerCount - footerCount)) {
                if (selectionMode) {
                    holder.toggleButton.setVisibility(View.VISIBLE);
                    if (record.getLevel() == checkedState) {
                        holder.toggleButton.setChecked(true);
                    } else {
                        holder.toggleButton.setChecked(false);
                    }
                } else {
                    holder.toggleButton.setVisibility(View.GONE);
                }
                // The toggle only ever sets checked here; the listener gets the full list and the
                // live adapter position to work out the change.
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        record.setLevel(checkedState);
                        listener.onPhraseUnpinned(items, holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {

                            record.setLevel(checkedState);
                            listener.onPhraseUnpinned(items, holder.getAdapterPosition());
                        } else {
                            listener.onPhraseSelected(record);
                        }
                    }
                });
                // Logs the long press, marks the record checked and reports it through
                // onPhrasePinned; returning true consumes the press so no click follows.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        ClipboardEventLogger.longPressQuickReply();

                        record.setLevel(checkedState);
                        listener.onPhrasePinned(items, holder.getAdapterPosition());
                        return true;
                    }
                });
            } else {
                // Footer rows replace both listeners because a recycled holder may still carry a
                // selectable row's listeners; returning false leaves the long press unconsumed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectionMode)
                            listener.onPhraseSelected(record);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        bindHolderWithPayloads((PhraseViewHolder) holder, position, payloads);
    }

    public void bindHolderWithPayloads(PhraseViewHolder holder, final int position, List<Object>
            payloads) {
        // The base implementation forwards to the two-argument bind, so payloads are ignored and
        // the row is fully rebound.
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public PhraseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PhraseViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types come from getItemViewType: 1 inflates a phrase row and 0 inflates the header.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.phrase_single_item, parent, false);
            vh = new PhraseViewHolder(v, viewType, listener, lightTheme, context);
        } else if (viewType == 0) {
            View v = inflater.inflate(R.layout.my_phrase_header, parent, false);
            vh = new PhraseViewHolder(v, viewType, listener, lightTheme, context);
        }
        return vh;
    }

    public void replaceItem(StampedRecord item, int position) {
        // Takes an adapter position, so position 2 replaces items index 1 and redraws row 2.
        items.set(position - headerCount, item);
        notifyItemChanged(position);
    }

    public void updateList(List<StampedRecord> stampedRecords) {
        this.items = stampedRecords;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every later position is a phrase row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
