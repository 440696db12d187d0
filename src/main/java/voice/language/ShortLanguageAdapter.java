/*
 * Shows voice typing languages as a row of short-name chips with one selected entry. bindLanguage
 * styles each row from the current keyboard theme and, for the selected row, writes its position
 * into MintMicViewLoader's shared selected-language position. A click on another row moves
 * selectedIndex and redraws the old and new rows. If a listener is set, the click also logs the
 * switch, updates the shared position and reports the chosen language's long name. The languages
 * list must hold VoiceLanguagesModel items, because every read casts to that type.
 */
package voice.language;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.eventutils.VoiceTypingLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import java.util.List;

public class ShortLanguageAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Optional; while it is null, clicks still move the highlight but nothing is logged, stored in
     * the shared position or reported.
     */
    private OnItemClickListener listener;
    private final List languages;
    private final LayoutInflater inflater;
    private int selectedIndex;

    public static class ShortLanguageViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;
        TextView nameView;

        ShortLanguageViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.textVoiceLanguage);
            this.contentLayout = (ConstraintLayout) itemView.findViewById(R.id.parentView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String languageName);
    }

    public ShortLanguageAdapter(Context context, List languages, int selectedIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.languages = languages;
        // Only an index at or past the end is reset to 0; for example, 5 on a three-item list
        // becomes 0, while a negative value is kept as given.
        if (selectedIndex < languages.size()) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public void bindLanguage(final ShortLanguageViewHolder holder, final int position) {
        VoiceLanguagesModel language = (VoiceLanguagesModel) this.languages.get(position);
        holder.nameView.setText(language.getShortName());
        try {
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // A one-item list is never drawn as selected, even at index 0, so for it the shared
            // position is not set from here.
            if (this.selectedIndex == position && this.languages.size() != 1) {
                MintMicViewLoader.Companion.setSelectedLanguagePos(position);
                // The drawable is installed first so that its language_selection layer can be
                // tinted with the theme's selected icon color on the next line; the text turns
                // white over it.
                holder.nameView.setBackground(this.context.getDrawable(R.drawable.round_voice_selected_light_mode));
                ((GradientDrawable) ((LayerDrawable) holder.nameView.getBackground()).findDrawableByLayerId(R.id.language_selection)).setColor(Color.parseColor(theme.getSelectedIconColor()));
                holder.nameView.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                holder.nameView.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                if (theme.isLightTheme()) {
                    holder.nameView.setBackground(this.context.getDrawable(R.drawable.round_voice_unselected_light_mode));
                } else {
                    holder.nameView.setBackground(this.context.getDrawable(R.drawable.round_voice_unselected_night_mode));
                }
            }
        } catch (Exception e) {
            // A failing theme lookup or color parse only skips the styling; the click listener
            // below is still attached.
            e.printStackTrace();
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION (-1) means the row is being removed or not yet laid out; a click on
                // the row that is already selected does nothing.
                if (holder == null || holder.getAdapterPosition() < 0 || holder.getAdapterPosition() == ShortLanguageAdapter.this.selectedIndex) {
                    return;
                }
                ShortLanguageAdapter shortLanguageAdapter = ShortLanguageAdapter.this;
                // The previously selected row and the newly selected row are both redrawn here.
                shortLanguageAdapter.notifyItemChanged(shortLanguageAdapter.selectedIndex);
                // The old index has to be notified before this assignment, otherwise the previous
                // row would keep its highlight.
                ShortLanguageAdapter.this.selectedIndex = holder.getAdapterPosition();
                shortLanguageAdapter.notifyItemChanged(shortLanguageAdapter.selectedIndex);
                if (ShortLanguageAdapter.this.listener != null) {
                    MintMicViewLoader.MicViewLoaderAccess access = MintMicViewLoader.Companion;
                    // The shared position is read before it is overwritten below, so the first id
                    // is the language that was active before the click and the second id is the
                    // new one.
                    VoiceTypingLogger.logVoiceInputLanguageSwitched("2", ((VoiceLanguagesModel) ShortLanguageAdapter.this.languages.get(access.getSelectedLanguagePos())).getKeyboardLanguageId().toString(), ((VoiceLanguagesModel) ShortLanguageAdapter.this.languages.get(ShortLanguageAdapter.this.selectedIndex)).getKeyboardLanguageId().toString());
                    access.setSelectedLanguagePos(ShortLanguageAdapter.this.selectedIndex);
                    // The listener gets the row's layout view and the language's long name, not
                    // its index.
                    ShortLanguageAdapter.this.listener.onItemClick(holder.contentLayout, ((VoiceLanguagesModel) ShortLanguageAdapter.this.languages.get(ShortLanguageAdapter.this.selectedIndex)).getLongName());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindLanguage((ShortLanguageViewHolder) viewHolder, i);
    }

    @Override
    public ShortLanguageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View itemView = this.inflater.inflate(R.layout.item_voice_language, parent, false);
        return new ShortLanguageViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
