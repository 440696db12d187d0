/*
 * Draws a settings list in which each row's look is chosen from the runtime type of its preference
 * object: category header, intent link, spinner summary, switch or divider. Taps and switch
 * changes go to an OnboardingTapListener together with the row position. Callers supply the data
 * through updateList to replace everything, or through updatePreference to replace one row.
 */
package app.ui.adapters;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Starts empty so the list shows no rows before updateList is called. updateList replaces this
     * reference with the caller's list without copying it.
     */
    private List items = new ArrayList();
    private OnboardingTapListener listener;

    public PreferenceAdapter(Context context, OnboardingTapListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching instanceof check sets the type. An item matching none of them gets
        // the superclass default of 0, so it is drawn as a category row, and bindCategory then
        // leaves its title unset because its own type check fails.
        if (items.get(position) instanceof CategoryPreference) {
            return 0;
        } else if (items.get(position) instanceof IntentPreference) {
            return 1;
        } else if (items.get(position) instanceof SpinnerPreference) {
            return 2;
        } else if (items.get(position) instanceof SwitchPreference) {
            return 3;
        } else if (items.get(position) instanceof DividerPreference) {
            return 4;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.item_category_preference, parent, false);
                return new CategoryViewHolder(view);
            }
            case 1: {
                View view = inflater.inflate(R.layout.item_intent_preference, parent, false);
                return new IntentViewHolder(view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_spinner_preference, parent, false);
                return new SpinnerViewHolder(view);
            }
            case 3: {
                View view = inflater.inflate(R.layout.item_switch_preference, parent, false);
                return new SwitchViewHolder(view);
            }
            case 4: {
                View view = inflater.inflate(R.layout.item_divider_preference, parent, false);
                return new DividerViewHolder(view);
            }
        }
        // getItemViewType only yields 0 to 4, so this line runs only for a type outside that
        // range.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindCategory((CategoryViewHolder) holder, position);
                break;
            case 1:
                bindIntent((IntentViewHolder) holder, position);
                break;
            case 2:
                bindSpinner((SpinnerViewHolder) holder, position);
                break;
            case 3:
                bindSwitch((SwitchViewHolder) holder, position);
                break;
            case 4:
                // Divider rows have nothing to bind.
                return;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindCategory(CategoryViewHolder holder, final int position) {

        // Each bind method checks the item's type again before casting, so an item it does not
        // recognise leaves the row as inflated.
        if (items.get(position) instanceof CategoryPreference) {
            final CategoryPreference preference = (CategoryPreference) items.get(position);
            CategoryViewHolder.getTitleView(holder).setText(preference.getTitle());
        }
    }

    private void bindIntent(IntentViewHolder holder, int position) {
        if (items.get(position) instanceof IntentPreference) {
            final IntentPreference intentPreference = (IntentPreference) items.get(position);
            IntentViewHolder.getTitleView(holder).setText(intentPreference.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The adapter position goes into the parameter named preferenceCategory,
                        // along with the preference's selected item position.
                        listener.onIntentOnboardingTap(intentPreference, position, intentPreference.getSelectedItemPosition());
                    }
                }
            });
            // Intent rows always show their divider, whatever the preference's own divider flag
            // says.
            IntentViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    private void bindSpinner(SpinnerViewHolder holder, final int position) {
        if (items.get(position) instanceof SpinnerPreference) {
            final SpinnerPreference preference = (SpinnerPreference) items.get(position);
            SpinnerViewHolder.getTitleView(holder).setText(preference.getTitle());
            String [] mEntryValues = ((SpinnerPreference) items.get(position)).mEntryValues;
            // The selected position indexes mEntryValues directly, so it must lie within that
            // array or an ArrayIndexOutOfBoundsException is thrown. For example, a selected
            // position of 1 with entries A and B shows B.
            SpinnerViewHolder.getSelectedView(holder).setText(mEntryValues[preference.getSelectedPosition()]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenSettingDialogTap(preference, position, preference.getSelectedPosition());
                    }
                }
            });
        }
    }

    private void bindSwitch(final SwitchViewHolder holder, final int position) {
        if (items.get(position) instanceof SwitchPreference) {
            final SwitchPreference preference = (SwitchPreference) items.get(position);
            SwitchViewHolder.getTitleView(holder).setText(preference.getTitle());

            // The old listener is removed before setChecked, so that restoring the state of a
            // recycled row does not report a change against whichever preference that row showed
            // before.
            SwitchViewHolder.getSwitch(holder).setOnCheckedChangeListener(null);
            SwitchViewHolder.getSwitch(holder).setChecked(preference.getDefaultValue());
            SwitchViewHolder.getSwitch(holder).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(listener != null) {
                        // The listener is told first, and then the new value is written into the
                        // item. The item is only updated when a listener is set, so with no
                        // listener the switch and the stored value can differ.
                        listener.onSwitchOnboardingTap(preference, isChecked,position);
                        preference.setDefaultValue(isChecked);
                        items.set(position,preference);
                    }
                }
            });
            // Keep the parent list from stealing the touch while the switch is pressed
            SwitchViewHolder.getSwitch(holder).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // On ACTION_DOWN the parent is asked not to intercept, so a drag that
                        // starts on the switch is not taken over by the scrolling list.
                        SwitchViewHolder.getSwitch(holder).getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the event unconsumed, so the toggle still receives
                    // the touch and flips.
                    return false;
                }
            });
            SwitchViewHolder.getDivider(holder).setVisibility(preference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void updateList(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public void updatePreference(int position, Preference preference, boolean isNotify) {

        // Positions outside the list are ignored. For example, with 4 items, positions 4 and -1 do
        // nothing.
        if (position >= 0 && position < items.size()) {
            items.set(position, preference);
            // With isNotify false the item is replaced but the row is not rebound, so the new data
            // appears only when the row is next bound.
            if (isNotify) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Each callback gets the preference, its adapter position under the name preferenceCategory,
     * and its selected position or new switch value.
     */
    public interface OnboardingTapListener {
        void onOpenSettingDialogTap(SpinnerPreference preference, int preferenceCategory, int selectedValue);

        void onSwitchOnboardingTap(SwitchPreference preference, boolean value, int preferenceCategory);

        void onIntentOnboardingTap(IntentPreference preference, int preferenceCategory, int selectedValue);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
        }

        static TextView getTitleView(CategoryViewHolder viewholder) {
            return viewholder.titleView;
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final View divider;
        private ImageView arrowButton;
        private TextView selectedView;

        IntentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            arrowButton = itemView.findViewById(R.id.arrowButton);
            selectedView = itemView.findViewById(R.id.itemSelected);
            // The selected-value text is made visible once when the holder is created, and the
            // bind code never sets any text on it.
            selectedView.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }

        static TextView getTitleView(IntentViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        static View getDivider(IntentViewHolder viewholder) {
            return viewholder.divider;
        }
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView selectedView;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            selectedView = itemView.findViewById(R.id.itemSelected);
        }

        static TextView getTitleView(SpinnerViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        static TextView getSelectedView(SpinnerViewHolder viewHolder) {
            return viewHolder.selectedView;
        }
    }

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ToggleButton switchButton;
        private final View divider;

        SwitchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            switchButton = itemView.findViewById(R.id.switchButton);
            divider = itemView.findViewById(R.id.divider);
        }

        static TextView getTitleView(SwitchViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        static ToggleButton getSwitch(SwitchViewHolder viewHolder) {
            return viewHolder.switchButton;
        }

        static View getDivider(SwitchViewHolder viewHolder) {
            return viewHolder.divider;
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
