/*
 * Renders a list of preference objects in a RecyclerView and picks each row's layout from the
 * runtime class of its item. getItemViewType maps CategoryPreference, IntentPreference and
 * DividerPreference to integer codes. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder switches on the holder's stored type to fill in titles, visibility and click
 * handling. Taps on intent rows go to the listener given at construction. updateList swaps the
 * whole list and redraws every row.
 */
package app.ui.list;

import ai.mint.keyboard.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so each value must stay distinct across all three.
     */
    private static final int CATEGORY_HEADER = 1;
    private static final int INTENT_SETTING = 2;
    private static final int DIVIDER = 4;

    /**
     * Receives the tapped intent preference together with the adapter position it had when its row
     * was bound.
     */
    public interface OnIntentSettingListener {
        void onIntentSettingTap(IntentPreference preference, int position);
    }

    private final OnIntentSettingListener listener;
    private final Context context;
    /**
     * Untyped list whose elements are told apart only by instanceof checks; updateList stores the
     * caller's list reference directly.
     */
    private List items = new ArrayList<>();
    private final CompositeDisposable recycledPool = new CompositeDisposable();

    public PreferenceAdapter(Context context, OnIntentSettingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null for a viewType that has no case in the switch below.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case CATEGORY_HEADER: {
                View view = inflater.inflate(R.layout.item_category_preference, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            }
            case INTENT_SETTING:
                View view = inflater.inflate(R.layout.item_intent_preference_woc, parent, false);
                viewHolder = new IntentViewHolder(view);
                break;

            case DIVIDER:
                View dividerView = inflater.inflate(R.layout.item_divider_preference, parent, false);
                viewHolder = new DividerViewHolder(dividerView);
                break;

        }
        return viewHolder;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so every visible row is rebound
     * with no diffing.
     */
    public void updateList(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order and the first match wins, which matters only if an item is an
        // instance of more than one of these classes.
        boolean isCategoryHeader = items.get(position) instanceof CategoryPreference;
        if (isCategoryHeader) return CATEGORY_HEADER;


        boolean isIntent = items.get(position) instanceof IntentPreference;
        if (isIntent) return INTENT_SETTING;

        boolean isDivider = items.get(position) instanceof DividerPreference;
        if (isDivider) return DIVIDER;

        // Items of any other class fall back to the superclass default view type, which is 0 in
        // RecyclerView.Adapter.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the type RecyclerView stored in the holder from getItemViewType; DIVIDER has
        // no case because its layout shows no item data.
        switch (holder.getItemViewType()) {
            case CATEGORY_HEADER:
                bindCategory((CategoryViewHolder) holder, position);
                break;
            case INTENT_SETTING:
                bindIntent((IntentViewHolder) holder, position);
                break;
        }
    }

    private void bindCategory(CategoryViewHolder holder, int position) {
        if (items.get(position) instanceof CategoryPreference) {
            final CategoryPreference categoryPreference = (CategoryPreference) items.get(position);
            holder.titleView.setText(categoryPreference.getTitle());
        }
    }

    private void bindIntent(IntentViewHolder holder, int position) {
        final IntentPreference preference = (IntentPreference) items.get(position);
        // The row content depends on the preference's getType(); any type other than these two
        // falls to default and sets nothing.
        switch (((Preference) items.get(position)).getType()) {
            case SETTING_PRIVACY_POLICY:
                holder.titleView.setText(preference.getTitle());
                holder.arrowView.setVisibility(preference.hasAdditionalSettings() ? View.VISIBLE: View.GONE);
                holder.subTextView.setVisibility(View.GONE);
                // The listener captures the preference and the position as they were at bind time,
                // and it checks for a null listener on every tap.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIntentSettingTap(preference, position);
                        }
                    }
                });
                holder.dividerView.setVisibility(preference.isShowDivider() ? View.VISIBLE: View.GONE);
                break;
            // Binds exactly like the privacy-policy case, except that the sub-text view is shown
            // instead of hidden.
            case WITHDRAWAL_OF_CONSENT:
                holder.titleView.setText(preference.getTitle());
                holder.arrowView.setVisibility(preference.hasAdditionalSettings() ? View.VISIBLE: View.GONE);
                holder.subTextView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIntentSettingTap(preference, position);
                        }
                    }
                });
                holder.dividerView.setVisibility(preference.isShowDivider() ? View.VISIBLE: View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the title TextView of the category header layout.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Caches the four views of the intent row layout so that bindIntent does not look them up
     * again on each bind.
     */
    private static class IntentViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView, subTextView;
        private final ImageView arrowView;
        private final View dividerView;

        IntentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView);
            subTextView = itemView.findViewById(R.id.withdrawalOfConsentSubText);
            arrowView = itemView.findViewById(R.id.arrowButton);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Divider rows show only their static layout, so there are no views to cache.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
