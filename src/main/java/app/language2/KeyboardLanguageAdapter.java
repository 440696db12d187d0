/*
 * A RecyclerView adapter that lists KeyboardLanguageModel entries below two fixed rows: a divider
 * at adapter position 0 and a header at position 1. As a result, adapter position p shows list
 * index p-2. getItemViewType picks a row kind for each position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder converts the position and binds the row. Taps go to
 * LanguageActionListener. Rows for languages with several layouts call onLanguageClicked at once,
 * while other rows show a spinner and call onLanguageSelected2 after 200 ms. updateList saves the
 * list in allLanguages so that restoreLanguages can bring it back after setLanguages replaces the
 * displayed list.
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

public class KeyboardLanguageAdapter extends RecyclerView.Adapter {

    /**
     * Points to the same list object last given to updateList; setLanguages leaves it alone, and
     * restoreLanguages reads it back.
     */
    private List allLanguages = new ArrayList<>();
    /**
     * The list actually displayed; the setters can make it null, which is why isValidPosition and
     * getItemCount check for null.
     */
    private List languages = new ArrayList<>();
    /**
     * May be null; both click paths check it before calling.
     */
    private LanguageActionListener listener;

    public KeyboardLanguageAdapter(LanguageActionListener listener) {
        this.listener = listener;
    }

    public static class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private AppCompatImageView editButton;

        CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            editButton = itemView.findViewById(R.id.buttonEdit);
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final View divider;
        private ImageView arrowButton;

        IntentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            arrowButton = itemView.findViewById(R.id.arrowButton);
            // Rows of this kind always show the arrow, which sets them apart from download rows.
            arrowButton.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ProgressBar progressBar;
        private final AppCompatImageView downloadButton;
        private final View divider;

        DownloadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LanguageActionListener {

        void onLanguageClicked(KeyboardLanguageModel languageModel, int position);

        void onLanguageSelected2(KeyboardLanguageModel languageModel);
    }

    /**
     * Takes a list index, not an adapter position, and is false for a null list, so out-of-range
     * rows are left unbound instead of throwing.
     */
    private boolean isValidPosition(int position) {
        return languages != null && position >= 0 && position < languages.size();
    }

    private void bindCategoryHolder(CategoryHeaderViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }

        // The header is bound with index 0, so this guard only stops it when the list is empty;
        // the text is fixed and the edit button is always hidden here.
        holder.titleView.setText(R.string.add_more_languages);
        holder.editButton.setVisibility(View.GONE);
    }

    private void bindIntentHolder(IntentViewHolder holder, final int position) {
        if (!isValidPosition(position)) {
            return;
        }

        // The list is a raw List, so every element must be a KeyboardLanguageModel or this cast
        // throws.
        final KeyboardLanguageModel language = ((KeyboardLanguageModel) languages.get(position));

        holder.titleView.setText(language.getName());
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the list index, not the adapter position: adapter row 4 is
                            // reported as position 2.
                            listener.onLanguageClicked(language, position);
                        }
                    }
                });
        // The last language hides its divider; with 5 languages, index 4 gets GONE and indexes 0
        // to 3 get VISIBLE, which must be reset each time because holders are reused.
        if (position == languages.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void bindDownloadHolder(final DownloadViewHolder holder, int position) {
        try {

            if (!isValidPosition(position)) {
                return;
            }

            if (languages != null) {
                final KeyboardLanguageModel language = ((KeyboardLanguageModel) languages.get(position));

                if (language != null) {
                    holder.titleView.setText(language.getName());
                    holder.itemView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Swaps the download button for the spinner at once, so the
                                    // tap gets visible feedback during the 200 ms delay.
                                    holder.downloadButton.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    // The no-argument Handler uses the current thread's Looper;
                                    // click callbacks run on the UI thread, so the delayed run can
                                    // touch the views.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.downloadButton.setVisibility(View.VISIBLE);
                                            if (listener != null) {
                                                listener.onLanguageSelected2(language);
                                            }
                                            handler.removeCallbacks(this);
                                        }
                                    }, 200);
                                }
                            });
                }
                if (position == languages.size() - 1){
                    holder.divider.setVisibility(View.GONE);
                }else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the row may be left partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // These cases must match getItemViewType: 0 is the header, 1 a download row, 2 an intent
        // row and 3 the divider.
        switch (viewType) {
            case 0:
                View categoryView =
                        inflater.inflate(R.layout.item_category_preference, parent, false);
                viewHolder = new CategoryHeaderViewHolder(categoryView);
                break;

            case 1:
                View downloadView = inflater.inflate(R.layout.item_download_preference, parent, false);
                viewHolder = new DownloadViewHolder(downloadView);
                break;

            case 2:
                View intentView = inflater.inflate(R.layout.item_intent_preference, parent, false);
                viewHolder = new IntentViewHolder(intentView);  // intentView
                break;
            case 3:
                View dividerView = inflater.inflate(R.layout.item_divider_preference, parent, false);
                viewHolder = new DividerViewHolder(dividerView);
                break;

            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0:
                // The header sits at adapter row 1, so subtracting 1 gives index 0; language rows
                // subtract 2 because of the divider and header above them.
                bindCategoryHolder((CategoryHeaderViewHolder) holder, position - 1);
                break;

            case 1:
                bindDownloadHolder((DownloadViewHolder) holder, position - 2);
                break;

            case 2:
                bindIntentHolder((IntentViewHolder) holder, position - 2);
                break;
            case 3:
                // The divider row has no data to bind.
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds the two fixed rows: 3 languages give 5 rows, while an empty or null list gives 0,
        // which hides the divider and header too.
        return (languages != null && languages.size() > 0) ? languages.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 3;
        }
        if (position == 1) {
            return 0;
        }

        int index = position - 2;
        if (isValidPosition(index)) {
            KeyboardLanguageModel language = (KeyboardLanguageModel) languages.get(index);
            // A language with more than one layout gets an intent row (type 2); a count of 1 or
            // less gets a download row (type 1).
            if (language.getLayoutCount() > 1) {
                return 2;
            } else {
                return 1;
            }
        }

        // Reached only for an index outside the list; the RecyclerView default returns 0, which is
        // the header type.
        return super.getItemViewType(position);
    }

    /**
     * Updates the language list and notifies observers.
     *
     * @param languages Locale list to be displayed.
     */
    public void setLanguages(List languages) {
        // Only the displayed list changes; allLanguages keeps the list from the last updateList,
        // so a subset shown here can later be undone with restoreLanguages.
        this.languages = languages;
        this.notifyDataSetChanged();
    }

    /**
     * Returns current list of languages.
     *
     * @return Locale list.
     */
    public List getLanguages() {
        return languages;
    }

    /**
     * Updates the language list and notifies observers.
     *
     * @param languages Locale list to be displayed.
     */
    public void updateList(List languages) {
        this.languages = languages;
        // Both fields now refer to the same list object, so changes made through one are seen
        // through the other.
        this.allLanguages = languages;
        this.notifyDataSetChanged();
    }

    public void restoreLanguages(){
        // Does not notify the RecyclerView, so the old rows stay on screen until the caller
        // triggers a refresh.
        this.languages = allLanguages;
    }
}
