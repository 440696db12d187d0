/*
 * Gives access to a RecyclerView and reports whether its content is still loading.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerHost {
    RecyclerView getRecyclerView();

    boolean isContentLoading();

}
