/*
 * Lists voice typing languages with an on/off toggle per row and keeps the choices in
 * enabledStates, keyed by each language's ids. The constructor builds one display list, the
 * selected languages followed by the rest, and copies every language's voice-enabled flag into
 * that map. bindItem draws each row from the map, and its click handlers write back into it.
 * getEnabledLanguages and getDisabledLanguages split the display list by the map's values. Neither
 * click handler can turn off the first row.
 */
package voice.language;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceLanguageAdapter extends RecyclerView.Adapter {
    private List allLanguages;
    private Context context;
    private List displayedLanguages;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    /**
     * ConcurrentHashMap rejects null keys and values, so every language needs a non-null ids and a
     * non-null voice-enabled flag when the map is filled.
     */
    private ConcurrentHashMap enabledStates = new ConcurrentHashMap();
    private LinkedHashMap orderedStates = new LinkedHashMap();
    private final ArrayList pendingLanguages = new ArrayList();
    private final ArrayList pendingChanges = new ArrayList();
    /**
     * Read in the view holder constructor, so changing it later affects only rows created
     * afterwards.
     */
    public boolean darkTheme = false;
    private List selectedLanguages;

    public class VoiceLanguageViewHolder extends RecyclerView.ViewHolder {
        ToggleButton checkBox;
        TextView descriptionView;
        TextView nameView;
        View separatorView;

        VoiceLanguageViewHolder(View itemView) {
            super(itemView);
            TextView textVoiceLanguage = (TextView) itemView.findViewById(R.id.textVoiceLanguageChooser);
            this.nameView = textVoiceLanguage;
            ConstraintLayout parentView = (ConstraintLayout) itemView.findViewById(R.id.parent_view);
            TextView textDescriptionVoiceLanguage = (TextView) itemView.findViewById(R.id.textDescriptionVoiceLanguageChooser);
            this.descriptionView = textDescriptionVoiceLanguage;
            this.checkBox = (ToggleButton) itemView.findViewById(R.id.checkVoiceLanguageChooser);
            this.separatorView = itemView.findViewById(R.id.separatorView);
            // Dark mode also paints the row background; light mode leaves the layout's own
            // background.
            if (VoiceLanguageAdapter.this.darkTheme) {
                this.checkBox.setBackground(VoiceLanguageAdapter.this.context.getDrawable(R.drawable.check_uncheck_toggle_dark));
                textDescriptionVoiceLanguage.setTextColor(Color.parseColor("#E6FFFFFF"));
                textVoiceLanguage.setTextColor(Color.parseColor("#E6FFFFFF"));
                parentView.setBackgroundColor(Color.parseColor("#FF222224"));
                return;
            }
            this.checkBox.setBackground(VoiceLanguageAdapter.this.context.getDrawable(R.drawable.check_uncheck_toggle));
            textDescriptionVoiceLanguage.setTextColor(Color.parseColor("#757575"));
            textVoiceLanguage.setTextColor(Color.parseColor("#757575"));
        }
    }

    public VoiceLanguageAdapter(Context context, List languages, List selectedLanguages, boolean enableDarkMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allLanguages = languages;
        this.selectedLanguages = selectedLanguages;
        // Without any selection, the first available language becomes the enabled default.
        if (selectedLanguages.size() == 0) {
            // The caller's lists are edited in place: the first language moves from languages into
            // selectedLanguages, and an empty languages list makes get(0) throw
            // IndexOutOfBoundsException.
            this.selectedLanguages.add((VoiceLanguagesModel) this.allLanguages.get(0));
            ((VoiceLanguagesModel) this.selectedLanguages.get(0)).setVoiceEnabled(Boolean.TRUE);
            this.allLanguages.remove(this.allLanguages.get(0));
        }
        // Appends every remaining language after the selected ones, so the list the caller passed
        // in becomes the display list; for example, selected [A] and languages [B, C] give rows A,
        // B, C.
        this.selectedLanguages.addAll(this.allLanguages);
        this.darkTheme = enableDarkMode;
        this.displayedLanguages = this.selectedLanguages;
        populateEnabledStates();
    }

    private void populateEnabledStates() {
        for (int i = 0; i < this.displayedLanguages.size(); i++) {
            // A later language with the same ids overwrites an earlier one's entry, so those rows
            // share one state.
            this.enabledStates.put(((VoiceLanguagesModel) this.displayedLanguages.get(i)).ids, ((VoiceLanguagesModel) this.displayedLanguages.get(i)).getVoiceEnabled());
        }
    }

    @Override
    public int getItemCount() {
        return this.displayedLanguages.size();
    }

    /**
     * Returns languages in display order in a new list, so changing the result does not affect the
     * adapter.
     */
    public List<VoiceLanguagesModel> getEnabledLanguages() {
        List<VoiceLanguagesModel> enabled = new ArrayList<>();
        for (VoiceLanguagesModel language : (List<VoiceLanguagesModel>) this.displayedLanguages) {
            // Unboxing relies on every displayed language having an entry, which
            // populateEnabledStates provides for the list built in the constructor.
            if (((Boolean) this.enabledStates.get(language.ids)).booleanValue()) {
                enabled.add(language);
            }
        }
        return enabled;
    }

    public List<VoiceLanguagesModel> getDisabledLanguages() {
        List<VoiceLanguagesModel> disabled = new ArrayList<>();
        for (VoiceLanguagesModel language : (List<VoiceLanguagesModel>) this.displayedLanguages) {
            if (!((Boolean) this.enabledStates.get(language.ids)).booleanValue()) {
                disabled.add(language);
            }
        }
        return disabled;
    }

    public void bindItem(final VoiceLanguageViewHolder holder, final int position) {
        String description;
        holder.nameView.setText(((VoiceLanguagesModel) this.displayedLanguages.get(position)).getLongName());
        // A language without a description borrows the first row's text; for example, if row 0's
        // description is Default, an undescribed row shows " - Default".
        if (this.displayedLanguages.size() > position && ((VoiceLanguagesModel) this.displayedLanguages.get(position)).getDescription() != null && !((VoiceLanguagesModel) this.displayedLanguages.get(position)).getDescription().isEmpty()) {
            description = " - " + ((VoiceLanguagesModel) this.displayedLanguages.get(position)).getDescription();
        } else {
            description = this.displayedLanguages.size() > 0 ? " - " + ((VoiceLanguagesModel) this.displayedLanguages.get(0)).getDescription() : "";
        }
        holder.descriptionView.setText(description);
        // The map takes precedence over the model's flag; the model is consulted only when there
        // is no entry for this ids.
        Boolean enabledState = (Boolean) this.enabledStates.get(((VoiceLanguagesModel) this.displayedLanguages.get(position)).ids);
        if (enabledState != null ? enabledState.booleanValue() : ((VoiceLanguagesModel) this.displayedLanguages.get(position)).getVoiceEnabled()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A ToggleButton flips its checked state before this listener runs, so isChecked here is
        // already the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows from 1 onward record the new state; row 0 is skipped and, if it was just
                // unchecked, is re-checked below, which leaves its map entry untouched.
                if (holder != null && holder.getAdapterPosition() >= 1) {
                    if (holder.checkBox.isChecked()) {
                        VoiceLanguageAdapter.this.enabledStates.put(((VoiceLanguagesModel) VoiceLanguageAdapter.this.displayedLanguages.get(holder.getAdapterPosition())).ids, Boolean.TRUE);
                    } else {
                        VoiceLanguageAdapter.this.enabledStates.put(((VoiceLanguagesModel) VoiceLanguageAdapter.this.displayedLanguages.get(holder.getAdapterPosition())).ids, Boolean.FALSE);
                    }
                }
                // The first language always stays enabled.
                if (holder.getAdapterPosition() == 0 && !holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true);
                }
            }
        });
        // A click on the row outside the toggle flips the toggle by hand, writing the map first
        // and then the visible state; row 0 ignores these clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder != null && holder.getAdapterPosition() >= 1) {
                    if (holder.checkBox.isChecked()) {
                        VoiceLanguageAdapter.this.enabledStates.put(((VoiceLanguagesModel) VoiceLanguageAdapter.this.displayedLanguages.get(holder.getAdapterPosition())).ids, Boolean.FALSE);
                        holder.checkBox.setChecked(false);
                    } else {
                        VoiceLanguageAdapter.this.enabledStates.put(((VoiceLanguagesModel) VoiceLanguageAdapter.this.displayedLanguages.get(holder.getAdapterPosition())).ids, Boolean.TRUE);
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((VoiceLanguageViewHolder) viewHolder, i);
    }

    @Override
    public VoiceLanguageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = this.inflater.inflate(R.layout.item_voice_language_chooser, parent, false);
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // The holder's constructor sets this background again from darkTheme, so that flag decides
        // the final drawable and this theme check is overridden.
        ToggleButton selectedToggle = (ToggleButton) itemView.findViewById(R.id.checkVoiceLanguageChooser);
        if (theme.isLightTheme()) {
            selectedToggle.setBackground(this.context.getResources().getDrawable(R.drawable.check_uncheck_toggle));
        } else {
            selectedToggle.setBackground(this.context.getResources().getDrawable(R.drawable.check_uncheck_toggle_dark));
        }
        return new VoiceLanguageViewHolder(itemView);
    }
}
