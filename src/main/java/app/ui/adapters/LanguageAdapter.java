/*
 * Shows layouts as toggle buttons in a RecyclerView, followed by one extra add button, and reports
 * which layout ids are selected or not. Selection is tracked by position and is seeded in
 * updateLanguages from each layout's downloaded or onboarding flags. updateLanguages is also the
 * only place the context is set, and the view holders need that context, so it has to run before
 * any rows are created. Position 0 ignores taps, the trailing add button calls the listener set
 * through setListener, and every other row toggles.
 */
package app.ui.adapters;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LayoutsModel> languages = new ArrayList<>();
    private Context context;

    /**
     * Keyed by adapter position, so a selection belongs to a position, not to a layout. A missing
     * key reads as not selected.
     */
    private SparseBooleanArray selectedStates=new SparseBooleanArray();


    /**
     * clear() empties the previously held list object itself, unless it is the caller's list,
     * before the caller's list replaces it. Selections are reset here for the new list.
     */
    public void updateLanguages(List<LayoutsModel>  languages,Context context) {
        this.context=context;
        if (this.languages != languages) {
            this.languages.clear();
        }
        this.languages = languages;
        selectedStates.clear();
        // The new list must not be null, because its size drives this loop and the clear above.
        for (int i = 0; i < languages.size(); i++) {
            LayoutsModel layoutsModel = languages.get(i);
            if (layoutsModel.isDownloaded() || layoutsModel.isOnBoardingAutoSelect() || layoutsModel.isOnBoardingDefault()){
                selectedStates.put(i,true);
            }
        }
        // A full refresh is used because both the list and every selection may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type. The add button and the layout rows share one layout and are
        // told apart in onBindViewHolder by position.
        return 0;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add button. Otherwise the count is size plus
        // one: for example, 3 layouts give 4 items, with the add button at position 3.
        if (languages == null || languages.size() <= 0) return 0;
        return languages.size() + 1;//last item is used for add button/plus sign
    }

    public interface AddLanguageListener {
        void onAddLanguageClick();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_language_button, parent, false);
        return new LanguageViewHolder(itemView);
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private ImageView addIcon;
        private Typeface defaultTypeface;

        private LanguageViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.language_button_view);
            // The layout's own typeface is kept so a recycled holder that was given Roboto can be
            // restored for non-transliteration rows.
            defaultTypeface = button.getTypeface();
            addIcon = itemView.findViewById(R.id.language_button_add);
            // The plus icon is chosen once, when the holder is created: the light icon on a
            // non-light theme and the dark one otherwise. A later theme change shows up only in
            // holders created after it.
            if (!CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_plus_light));
            } else {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_plus_dark));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageViewHolder) {
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            @SuppressLint("ResourceType") Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();

            // A position equal to the list size is the trailing add button.
            if (position==languages.size()){
                languageViewHolder.button.setText("");
                languageViewHolder.addIcon.setVisibility(View.VISIBLE);
                languageViewHolder.button.setContentDescription(context.getString(R.string.add_more_languages));
                languageViewHolder.button.setBackgroundResource(R.drawable.background_add_language_item_dark);
            }else{
                if (languages.get(position).isTransliterationMode()) {
                    languageViewHolder.button.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
                } else {
                    languageViewHolder.button.setTypeface(languageViewHolder.defaultTypeface);
                }
                languageViewHolder.button.setText(languages.get(position).getShortName());

                // Position 1 always gets the Hindi phonetic label as its content description,
                // whatever layout sits there. Other rows use their short name.
                if (position==1){
                    languageViewHolder.button.setContentDescription(context.getString(R.string.hindi_phonetic_language_label));
                }else {
                    languageViewHolder.button.setContentDescription(languages.get(position).getShortName());
                }

                languageViewHolder.addIcon.setVisibility(View.GONE);
                // The background is reset and then tinted with SRC_IN: brand blue with white text
                // when selected, otherwise the theme's key colors. Color.parseColor throws if a
                // theme color string is not a valid color.
                languageViewHolder.button.setBackgroundResource(R.drawable.white_button_background_language);
                if (selectedStates.get(position, false)) {
                    languageViewHolder.button.setTextColor(Color.WHITE);
                    languageViewHolder.button.getBackground().setColorFilter(context.getResources().getColor(R.color.mint_theme_blue), PorterDuff.Mode.SRC_IN);
                } else {
                    languageViewHolder.button.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
                    languageViewHolder.button.getBackground().setColorFilter(Color.parseColor(currentTheme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
                }
            }

            // The listener is set again on every bind and reads the holder's position when tapped,
            // so it acts on the row's current position.
            languageViewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    // Position 0 can't be toggled, so it keeps the state that updateLanguages
                    // seeded.
                    if (index==0) {//System En Key
                        return;
                    }else if (index==languages.size()){
                        if (listener!=null){
                            listener.onAddLanguageClick();
                        }return;
                    }
                    // Only the tapped row changes and is redrawn. For example, an unselected row
                    // at position 2 becomes selected and is rebound in blue.
                    boolean selected = selectedStates.get(index, false);
                    selectedStates.put(index, !selected);
                    notifyItemChanged(index);
                }
            });
        }

    }

    /**
     * Returns the ids of selected positions in list order. The add button is never included,
     * because the loop stops at the list size.
     */
    public List getSelectedIds() {
        List list = new ArrayList();
        for (int i = 0; i < languages.size(); i++) {
            if (selectedStates.get(i, false)) {
                list.add(languages.get(i).getId());
            }
        }
        return list;
    }

    /**
     * The complement of getSelectedIds: together they contain each layout's id exactly once.
     */
    public List getUnselectedIds() {
        List list = new ArrayList();
        for (int i = 0; i < languages.size(); i++) {
            if (!selectedStates.get(i, false)) {
                list.add(languages.get(i).getId());
            }
        }
        return list;
    }

    /**
     * May be null, in which case taps on the add button do nothing.
     */
    public AddLanguageListener listener;

    public void setListener(AddLanguageListener listener){
        this.listener = listener;
    }
}
