package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.language2.LayoutsAdapter;

/**
 * Lets the user drag language layouts up and down while the list is in edit mode; the drag is
 * started from the row's move button, not by a long press. Nothing is swiped away.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    /** The list the rows belong to. */
    public interface ItemTouchCallback {
        void onItemSelected(LayoutsAdapter.LayoutViewHolder viewHolder);

        void onItemMove(int fromPosition, int toPosition);

        boolean isInEditMode();

        void onItemClear(LayoutsAdapter.LayoutViewHolder viewHolder);
    }

    private final ItemTouchCallback callback;

    public DragCallback(ItemTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return callback.isInEditMode() ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof LayoutsAdapter.LayoutViewHolder) {
            callback.onItemSelected((LayoutsAdapter.LayoutViewHolder) viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof LayoutsAdapter.LayoutViewHolder) {
            callback.onItemClear((LayoutsAdapter.LayoutViewHolder) viewHolder);
        }
    }
}
