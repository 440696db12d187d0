/*
 * Shows the user-profile settings screen as a RecyclerView list. A list of preference objects
 * comes in through updateList; each item's class is mapped to one of seven view-type codes, and
 * each code picks a layout in onCreateViewHolder and a bind method in onBindViewHolder. The bind
 * methods copy titles, values and visibility flags into the holder's views and attach handlers
 * that pass taps to the optional ProfileActionListener, along with the preference and its
 * position. Shared state is the items list, which switch toggles also write back into, and the
 * syncing flag, which sets both what the sync row shows and whether its tap is passed on.
 */
package com.lorlemex.keyboard.profile;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.SyncPreference;
import com.android.inputmethod.keyboard.preferences.UserLogoutPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.custom.CustomKeyboardSyncProgressbar;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.util.ImageUriHelper;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView} adapter class for User Profile
 */
public class ProfilePreferenceAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The three places must agree, and 0 is also the value RecyclerView.Adapter
     * returns by default.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CATEGORY = 1;
    private static final int ITEM_INTENT = 2;
    private static final int ITEM_SWITCH = 3;
    private static final int ITEM_SYNC = 4;
    private static final int ITEM_LOGOUT = 5;
    private static final int ITEM_DIVIDER = 6;
    private final Context context;
    /**
     * Raw list of preference objects, one per row. updateList swaps in the caller's own list, and
     * bindSwitch writes into whichever list is current.
     */
    private List items = new ArrayList<>();
    private ProfileActionListener listener;
    private UserProfile dataHelper;
    /**
     * Read both when a sync row is bound and when it is tapped.
     */
    private boolean syncing = false;

    /**
     * The listener may be null. All handlers check it before calling.
     */
    ProfilePreferenceAdapter(Context context, ProfileActionListener listener) {
        // The context is used for Glide loads, string and drawable lookups, and the night-mode
        // check.
        this.context = context;
        this.listener = listener;
    }

    /**
     * Masks the night bits out of uiMode, so other uiMode bits never affect the result.
     */
    private boolean isDarkMode() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Checks are tried in order and the first match wins. A class matching none falls through to
     * the default of 0, the same code as ITEM_HEADER, so it gets the header layout and bindHeader
     * leaves it unbound because its own instanceof check fails.
     */
    @Override
    public int getItemViewType(final int position) {
        if (items.get(position) instanceof UserProfileHeaderPreference) {
            return ITEM_HEADER;
        } else if (items.get(position) instanceof CategoryPreference) {
            return ITEM_CATEGORY;
        } else if (items.get(position) instanceof IntentPreference) {
            return ITEM_INTENT;
        } else if (items.get(position) instanceof SwitchPreference) {
            return ITEM_SWITCH;
        } else if (items.get(position) instanceof SyncPreference) {
            return ITEM_SYNC;
        } else if (items.get(position) instanceof UserLogoutPreference) {
            return ITEM_LOGOUT;
        } else if (items.get(position) instanceof DividerPreference) {
            return ITEM_DIVIDER;
        }
        return super.getItemViewType(position);
    }

    /**
     * Changes no view by itself. A visible sync row shows the new state only once it is rebound,
     * for example through updatePreference with isNotify true or through updateList. Its tap
     * handler reads the field at click time, so taps are ignored at once.
     */
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * Loads the avatar into the circular image. A value starting with "http" (which includes
     * "https") is parsed as a remote URL, any other non-blank value is turned into a file URI by
     * ImageUriHelper, and a blank value shows the default avatar. A remote or file load runs only
     * when CrashReporter.isContextUsable accepts the context.
     */
    private void bindHeader(AvatarViewHolder viewHolder, int position) {
        if (items.get(position) instanceof UserProfileHeaderPreference) {
            final UserProfileHeaderPreference preference = (UserProfileHeaderPreference) items.get(position);
            if (KeyboardHandler.isNotBlank(preference.getImageUri())) {
                if (preference.getImageUri().startsWith("http")) {
                    // remote image URL
                    if (CrashReporter.isContextUsable(context)) {
                        // Glide crops the image to a circle and shows the theme-matched default
                        // avatar as a placeholder until the image arrives.
                        Glide.with(context)
                                .load(Uri.parse(preference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(CrashReporter.isDarkMode(context) ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light)
                                .into(AvatarViewHolder.getAvatar(viewHolder));
                    }
                } else {
                    // locally stored image
                    if (CrashReporter.isContextUsable(context)) {
                        Glide.with(context)
                                .load(ImageUriHelper.getFileUri(context, preference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(CrashReporter.isDarkMode(context) ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light)
                                .into(AvatarViewHolder.getAvatar(viewHolder));
                    }
                }
            } else {
                // No image present, show default avatar.
                AvatarViewHolder.getAvatar(viewHolder).setImageResource(CrashReporter.isDarkMode(context) ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light);
            }
            // Set on every bind, so a recycled holder reports the header preference it was last
            // bound to.
            AvatarViewHolder.getAvatar(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProfilePreferenceAdapter.this.listener != null) {
                        ProfilePreferenceAdapter.this.listener.onCameraProfileTap(preference);
                    }
                }
            });
        }
    }

    /**
     * Category rows only show a title and get no click handler.
     */
    private void bindCategory(CategoryViewHolder viewHolder, int position) {
        if (this.items.get(position) instanceof CategoryPreference) {
            CategoryPreference preference = (CategoryPreference) this.items.get(position);
            CategoryViewHolder.getTitle(viewHolder).setText(preference.getTitle());
        }
    }

    /**
     * Binds a row that opens a further screen. It also sets the preference's selected index from
     * the stored user gender, and the tap handler passes that index to the listener as
     * itemPosition.
     */
    private void bindIntent(final IntentViewHolder viewHolder, final int position) {
        if (this.items.get(position) instanceof IntentPreference) {
            final IntentPreference intentPreference = (IntentPreference) this.items.get(position);
            IntentViewHolder.getTitle(viewHolder).setText(intentPreference.getTitle());
            // Matching ignores case and is done on every intent row, whatever its title. "female"
            // gives 1, "MALE" gives 0, and any other value gives -1.
            if (CloudSyncPrefs.getInstance().getUserGender().equalsIgnoreCase("Female")) {
                intentPreference.setSelectedItemPosition(1);
            } else if (CloudSyncPrefs.getInstance().getUserGender().equalsIgnoreCase("Male")) {
                intentPreference.setSelectedItemPosition(0);
            } else {
                intentPreference.setSelectedItemPosition(-1);
            }
            // When the preference has no value yet, the row shows the Set_Profile_Name string as
            // its hint.
            if (!TextUtils.isEmpty(intentPreference.getDefaultValue())) {
                IntentViewHolder.getSelectedValue(viewHolder).setText(intentPreference.getDefaultValue());
            } else {
                IntentViewHolder.getSelectedValue(viewHolder).setText(context.getString(R.string.Set_Profile_Name));
            }
            IntentViewHolder.getArrow(viewHolder).setVisibility(intentPreference.hasAdditionalSettings() ? View.VISIBLE : View.GONE);
            // Runs after the hasAdditionalSettings check, so a row whose title contains the
            // phone-number string never shows the arrow, even if it has additional settings.
            if (intentPreference.getTitle().contains(context.getString(R.string.phone_number))) {
                IntentViewHolder.getArrow(viewHolder).setVisibility(View.GONE);
            }
            // The position is the one passed at bind time. It stays right only while rows are not
            // moved or inserted without a rebind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIntentProfileTap(intentPreference, position, intentPreference.getSelectedItemPosition());
                    }
                }
            });
            IntentViewHolder.getDivider(viewHolder).setVisibility(intentPreference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a toggle row and keeps the preference's stored value in step with the toggle.
     */
    private void bindSwitch(final SwitchViewHolder viewHolder, final int position) {
        if (this.items.get(position) instanceof SwitchPreference) {
            final SwitchPreference preference = (SwitchPreference) items.get(position);
            SwitchViewHolder.getTitle(viewHolder).setText(preference.getTitle());
            // The old listener is cleared first because setChecked fires it. On a recycled holder,
            // that would report the previous row's preference with a value that came from binding,
            // not from a user tap.
            SwitchViewHolder.getSwitch(viewHolder).setOnCheckedChangeListener(null);
            SwitchViewHolder.getSwitch(viewHolder).setChecked(preference.getDefaultValue());
            SwitchViewHolder.getSwitch(viewHolder).setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new value is saved into the preference and written back to items only
                    // when a listener exists. With a null listener, the toggle moves but a rebind
                    // resets it to the old value.
                    if (ProfilePreferenceAdapter.this.listener != null) {
                        ProfilePreferenceAdapter.this.listener.onSwitchProfileTap(preference, isChecked, position);
                        preference.setDefaultValue(isChecked);
                        items.set(position, preference);
                    }
                }
            });
            // On ACTION_DOWN the toggle asks its parent not to intercept the gesture, so the list
            // does not take the touch as a scroll. Returning false leaves the event for the toggle
            // to handle as usual.
            SwitchViewHolder.getSwitch(viewHolder).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        SwitchViewHolder.getSwitch(viewHolder).getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            SwitchViewHolder.getDivider(viewHolder).setVisibility(preference.isShowDivider() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows either the progress bar or the sync button, never both, depending on the syncing flag
     * at bind time.
     */
    private void bindSync(SyncViewHolder viewHolder, final int position) {
        if (this.items.get(position) instanceof SyncPreference) {
            final SyncPreference preference = (SyncPreference) items.get(position);
            viewHolder.getTitle().setText(preference.getTitle());
            if (syncing) {
                viewHolder.getProgressBar().setVisibility(View.VISIBLE);
                viewHolder.getSyncButton().setVisibility(View.GONE);
            } else {
                viewHolder.getProgressBar().setVisibility(View.GONE);
                viewHolder.getSyncButton().setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while syncing is true, so a second sync cannot be requested
                    // until the caller clears the flag.
                    if (listener != null && !syncing) {
                        listener.onSyncProfileTap(preference, position);
                    }
                }
            });
        }
    }

    /**
     * Needs no preference or position, because the logout row only forwards a tap with no
     * arguments.
     */
    private void bindLogout(LogoutViewHolder viewHolder) {
        LogoutViewHolder.getLogoutButton(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProfilePreferenceAdapter.this.listener != null) {
                    ProfilePreferenceAdapter.this.listener.onLogoutProfileTap();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Switches on the holder's view type, which was set from the same code when the holder was
     * created. Divider rows have no case because their layout needs no data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case ITEM_HEADER:
                bindHeader((AvatarViewHolder) holder, position);
                break;
            case ITEM_CATEGORY:
                bindCategory((CategoryViewHolder) holder, position);
                break;
            case ITEM_INTENT:
                bindIntent((IntentViewHolder) holder, position);
                break;
            case ITEM_SWITCH:
                bindSwitch((SwitchViewHolder) holder, position);
                break;
            case ITEM_SYNC:
                bindSync((SyncViewHolder) holder, position);
                break;
            case ITEM_LOGOUT:
                bindLogout((LogoutViewHolder) holder);
                break;
        }
    }

    /**
     * Each code inflates its own layout into the parent without attaching it, as RecyclerView
     * requires. Any code not listed leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ITEM_HEADER:
                v = layoutInflater.inflate(R.layout.manage_user_profile_preferences, parent, false);
                holder = new AvatarViewHolder(v);
                break;
            case ITEM_CATEGORY:
                v = layoutInflater.inflate(R.layout.item_category_preference, parent, false);
                holder = new CategoryViewHolder(v);
                break;
            case ITEM_INTENT:
                v = layoutInflater.inflate(R.layout.item_intent_preference, parent, false);
                holder = new IntentViewHolder(v);
                break;
            case ITEM_SWITCH:
                v = layoutInflater.inflate(R.layout.item_switch_preference, parent, false);
                holder = new SwitchViewHolder(v);
                break;
            case ITEM_SYNC:
                v = layoutInflater.inflate(R.layout.item_sync_preference, parent, false);
                holder = new SyncViewHolder(v);
                break;
            case ITEM_LOGOUT:
                v = layoutInflater.inflate(R.layout.item_logout_preference, parent, false);
                holder = new LogoutViewHolder(v);
                break;

            case ITEM_DIVIDER:
                v = layoutInflater.inflate(R.layout.item_divider_preference, parent, false);
                holder = new DividerViewHolder(v);
        }
        return holder;
    }

    /**
     * Keeps the passed list itself rather than a copy, then rebinds every row. Later changes the
     * caller makes to that list show at the next bind, and switch toggles write into it.
     */
    public void updateList(List list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored without error. With 5 items, position 5 or -1 returns at
     * once. With isNotify false the model changes but the row keeps showing the old values until
     * it is next bound.
     */
    public void updatePreference(int position, Preference preference, boolean isNotify) {
        if (position < 0 || position >= items.size()) return;

        items.set(position, preference);
        if (isNotify) {
            notifyItemChanged(position);
        }
    }

    public void setDataHelper(UserProfile dataHelper) {
        this.dataHelper = dataHelper;
    }

    /**
     * Callbacks for each tappable row type. Each gets the preference it was bound to and, where
     * relevant, the position captured at bind time.
     */
    public interface ProfileActionListener {
        void onCameraProfileTap(UserProfileHeaderPreference headerPreference);

        /**
         * itemPosition is the index set from the stored gender in bindIntent: 1, 0 or -1.
         */
        void onIntentProfileTap(IntentPreference intentPreference, int position, int itemPosition);

        void onSwitchProfileTap(SwitchPreference switchPreference, boolean isChecked, int position);

        void onSyncProfileTap(SyncPreference syncPreference, int position);

        void onLogoutProfileTap();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        CategoryViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.textView);
        }

        static TextView getTitle(CategoryViewHolder holder) {
            return holder.title;
        }
    }

    /**
     * Holds the views of an intent row. The selected-value text is made visible once, in the
     * constructor, and is not hidden again by the adapter.
     */
    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ImageView arrow;
        private final TextView selectedValue;
        private final View divider;

        IntentViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.textView);
            this.arrow = (ImageView) itemView.findViewById(R.id.arrowButton);
            this.selectedValue = (TextView) itemView.findViewById(R.id.itemSelected);
            this.selectedValue.setVisibility(View.VISIBLE);
            this.divider = itemView.findViewById(R.id.divider);
        }

        static ImageView getArrow(IntentViewHolder holder) {
            return holder.arrow;
        }

        static View getDivider(IntentViewHolder holder) {
            return holder.divider;
        }

        static TextView getSelectedValue(IntentViewHolder holder) {
            return holder.selectedValue;
        }

        static TextView getTitle(IntentViewHolder holder) {
            return holder.title;
        }
    }

    /**
     * The toggle is a ToggleButton, so bindSwitch's listeners use the CompoundButton callback
     * types.
     */
    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final ToggleButton switchButton;
        private final View divider;

        SwitchViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.textView);
            this.switchButton = (ToggleButton) itemView.findViewById(R.id.switchButton);
            this.divider = itemView.findViewById(R.id.divider);
        }

        static View getDivider(SwitchViewHolder holder) {
            return holder.divider;
        }

        static ToggleButton getSwitch(SwitchViewHolder holder) {
            return holder.switchButton;
        }

        static TextView getTitle(SwitchViewHolder holder) {
            return holder.title;
        }
    }

    /**
     * Caps are turned off in code, so the button text shows in the case of its string resource.
     */
    public static class LogoutViewHolder extends RecyclerView.ViewHolder {
        private final TextView logoutButton;

        LogoutViewHolder(View viewItem) {
            super(viewItem);
            this.logoutButton = (TextView) viewItem.findViewById(R.id.btnLogout);
            this.logoutButton.setAllCaps(false);
        }

        static TextView getLogoutButton(LogoutViewHolder holder) {
            return holder.logoutButton;
        }
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;

        AvatarViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.profileImage);
        }

        static ImageView getAvatar(AvatarViewHolder holder) {
            return holder.avatar;
        }
    }

    /**
     * Not static, unlike the other holders, because its constructor reads the adapter's context
     * and isDarkMode.
     */
    public class SyncViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView syncButton;
        private CustomKeyboardSyncProgressbar progressBar;
        private ProgressBar iconProgress;

        SyncViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.textView);
            this.syncButton = (ImageView) itemView.findViewById(R.id.syncOnceButton);
            this.progressBar = (CustomKeyboardSyncProgressbar) itemView.findViewById(R.id.sync_progressbar);
            this.iconProgress = (ProgressBar) itemView.findViewById(R.id.progress_icon);
            // Picks the progress drawable from the night-mode bits once, at creation, so a holder
            // keeps its drawable until new holders are made. In night mode it gets the light
            // drawable, otherwise the dark one.
            if (isDarkMode()) {
                iconProgress.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_light));

            } else {
                iconProgress.setIndeterminateDrawable(context.getDrawable(R.drawable.background_progress_dark));
            }
        }

        TextView getTitle() {
            return title;
        }

        ImageView getSyncButton() {
            return syncButton;
        }

        CustomKeyboardSyncProgressbar getProgressBar() {
            return progressBar;
        }
    }

    /**
     * Holds no views of its own because divider rows are never bound with data.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
