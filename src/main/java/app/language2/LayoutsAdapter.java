/*
 * A RecyclerView adapter that lists LayoutsModel entries under one header row at position 0, so
 * adapter position p shows list index p-1. It also serves as the drag callback. While editing is
 * true, it highlights the row being held, moves entries within layouts and notifies the adapter of
 * each move. A touch-down on a row's move handle asks the listener to start a drag. The header's
 * edit button turns on edit mode, tells the listener and rebinds every row so the delete and move
 * buttons appear. updateList saves the list in allLayouts so that restoreList can bring it back.
 */
package app.language2;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import country.CountryInfo;
import touch.DragCallback;

/**
 * Adapter for keyboard layouts
 */
public class LayoutsAdapter extends RecyclerView.Adapter implements DragCallback.ItemTouchCallback {

    private final Context context;
    /**
     * When false, the delete clicks and all drag callbacks do nothing, and the binding methods
     * hide the edit controls.
     */
    private boolean editing;
    private List layouts = new ArrayList<>();
    private List allLayouts = new ArrayList<>();
    /**
     * Used without a null check in the delete, reorder and drag-start paths, so those paths need a
     * non-null listener.
     */
    private LayoutsAdapterListener listener;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final AppCompatImageView editButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            editButton = itemView.findViewById(R.id.buttonEdit);
        }
    }

    public static class LayoutViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView titleView;
        private final AppCompatImageView deleteButton;
        private final AppCompatImageView moveButton;

        LayoutViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.textView);
            deleteButton = itemView.findViewById(R.id.buttonDelete);
            moveButton = itemView.findViewById(R.id.buttonMove);
        }
    }

    public interface LayoutsAdapterListener {

        void onLayoutDelete(LayoutsModel layoutModel);

        void onLayoutsReordered();

        void onEditModeEntered();

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public LayoutsAdapter(Context context, LayoutsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private boolean isValidPosition(int position) {
        return layouts != null && position >= 0 && position < layouts.size();
    }

    private void bindCategoryHolder(CategoryViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }

        holder.titleView.setText(R.string.my_languages);
        // The edit button shows only with more than one layout and outside edit mode; with a
        // single layout it stays GONE.
        holder.editButton.setVisibility(layouts.size() > 1 && !editing ? View.VISIBLE : View.GONE);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableEditMode();
            }
        });
    }

    private void bindLayoutHolder(LayoutViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }

        LayoutsModel layoutsModel = null;
        if (layouts.get(position) != null) {
            layoutsModel = ((LayoutsModel) layouts.get(position));
            holder.titleView.setText(layoutsModel.getShortName());
        }

        // A row counts as selected when it has a short name and its id equals the id from
        // CountryInfo.getSelectedLayoutId.
        boolean isSelected =
                layoutsModel != null
                        && layoutsModel.getShortName() != null
                        && layoutsModel.getId() == CountryInfo.getSelectedLayoutId();

        // Update visibility of the delete and move buttons.
        if (isSelected) {
            // While editing, the selected row keeps its delete button's space (INVISIBLE rather
            // than GONE), so it lines up with the other rows but cannot be deleted; it can still
            // be moved.
            holder.deleteButton.setVisibility(editing ? View.INVISIBLE : View.GONE);
            holder.moveButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        } else {
            holder.deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
            holder.moveButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        }

        // Captured for the click handler, so even a tap on the hidden button of the selected
        // layout never deletes it.
        final boolean isEnglish = isSelected;
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editing && !isEnglish) {
                    try {
                        // Reads the holder's current adapter position, not the one it was bound
                        // with, so after drags it deletes the model now in that row; NO_POSITION
                        // (-1) becomes -2 and is skipped.
                        if (holder.getAdapterPosition() - 1 >= 0) {
                            LayoutsModel layoutsModel =
                                    ((LayoutsModel) layouts.get(holder.getAdapterPosition() - 1));
                            listener.onLayoutDelete(layoutsModel);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void enableEditMode() {
        editing = true;

        if (listener != null) {
            listener.onEditModeEntered();
        }

        // A full rebind is needed so every row shows its edit buttons and the header hides its
        // edit button.
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(LayoutViewHolder viewHolder) {
        if (!editing) {
            return;
        }
        // The highlight colour depends on the theme: a translucent black in dark mode and a light
        // grey otherwise.
        if (CommonUtils.isDarkMode(context)) {
            viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black_opaque_20));
        }
        else {
            viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.mint_theme_light_grey));
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (!editing) {
            return;
        }
        // The header at position 0 can never be dragged, and the check below also stops any row
        // from being dropped onto it.
        if (fromPosition == 0) {
            return;
        }

        if (editing) {
            if (fromPosition == 0 || toPosition == 0) {
                // the header row at position 0 is never moved
            } else {
                // Converts both positions to list indexes; moving from 3 to 1 removes index 2 and
                // inserts it at index 0, and the list and the notified positions must change
                // together.
                layouts.add(toPosition - 1, layouts.remove(fromPosition - 1));
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        // Fires only when a row lands in the first layout slot; during a drag it can fire once for
        // each step that reaches position 1.
        if (toPosition == 1) {
            listener.onLayoutsReordered();
        }
    }

    @Override
    public boolean isInEditMode() {
        return editing;
    }

    @Override
    public void onItemClear(LayoutViewHolder viewHolder) {
        if (!editing) {
            return;
        }
        if (CommonUtils.isDarkMode(context)) {
            // Puts the row back to the plain black or white background for the current theme when
            // the drag ends.
            viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
        else {
            viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Must match getItemViewType: 0 is the header, and every other position is a layout row.
        switch (viewType) {
            case 0:
                View categoryView = inflater.inflate(R.layout.item_category_preference, parent, false);
                viewHolder = new CategoryViewHolder(categoryView);
                break;

            case 1:
                View layoutView = inflater.inflate(R.layout.item_language_preference, parent, false);
                viewHolder = new LayoutViewHolder(layoutView);
                break;

            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                // Passes 0 as the index, so the header binds only when the list has at least one
                // entry.
                bindCategoryHolder((CategoryViewHolder) holder, position);
                break;

            case 1:
                final LayoutViewHolder layoutViewHolder = (LayoutViewHolder) holder;
                bindLayoutHolder(layoutViewHolder, position - 1);

                // Set again on every bind because holders are reused; returning false leaves the
                // touch event unconsumed.
                layoutViewHolder.moveButton.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // getActionMasked strips the pointer index bits, so a touch-down
                                // is detected for any finger.
                                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                    listener.onStartDrag(layoutViewHolder);
                                }

                                return false;
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one header row, so 4 layouts give 5 rows; an empty or null list gives 0 and hides
        // the header.
        return (layouts != null && layouts.size() > 0) ? layouts.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Updates the layout list and notifies observers.
     *
     * @param layouts Layout list to be displayed.
     */
    public void setItems(List layouts) {
        // allLayouts is left unchanged, so restoreList returns to the list from the last
        // updateList.
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    /**
     * Returns current list of items.
     *
     * @return Layout list.
     */
    public List getItems() {
        return layouts;
    }

    public boolean isEditing() {
        return editing;
    }

    public void disableEditMode() {
        // Does not rebind, so the edit buttons stay visible until the next notify call or bind.
        editing = false;
    }

    /**
     * Updates the layout list and notifies observers.
     *
     * @param layouts Layout list to be displayed.
     */
    public void updateList(List layouts) {
        this.layouts = layouts;
        // Both fields now refer to the same list object, so reorders done in layouts also show in
        // allLayouts.
        this.allLayouts = layouts;
        notifyDataSetChanged();
    }

    public void restoreList() {
        // Does not notify the RecyclerView; the caller must refresh it for the restored list to
        // appear.
        this.layouts = allLayouts;
    }
}
