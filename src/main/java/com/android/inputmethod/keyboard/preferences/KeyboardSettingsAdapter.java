/*
 * Backs a RecyclerView settings list. Each entry of a Preference list is mapped by its runtime
 * class to a view type, inflated into a matching holder, and bound with titles, values, theming
 * and tap handlers. Most taps are forwarded to the KeyboardSettingsInterface given at
 * construction, while XclusiveFragment popups are shown directly on the hosting activity and
 * switch toggles also update the stored Preference objects in place. The profile header is bound
 * asynchronously after a purchase-status lookup on an IO thread, and each such subscription is
 * held in a CompositeDisposable that disposeDisposable releases. The preference list is shared
 * with the caller through updateList and is changed in place by switch handlers and
 * updatePreference.
 */
package com.android.inputmethod.keyboard.preferences;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.custom.CircularImageView;
import com.lorlemex.keyboard.dialog.XclusiveFragment;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UpgradeXclusivePreference;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ImageUriHelper;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.ValueUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import purchases.PurchaseRepository;

public class KeyboardSettingsAdapter extends RecyclerView.Adapter {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Version, divider and event-debug rows are only inflated, because
     * onBindViewHolder has no case for them, so anything they show comes from their holder
     * constructors or their inflated layouts.
     */
    private static final int ITEM_PROFILE_PREFERENCE = 0;
    private static final int ITEM_CATEGORY_PREFERENCE = 1;
    private static final int ITEM_INTENT_PREFERENCE = 2;
    private static final int ITEM_LIST_PREFERENCE = 3;
    private static final int ITEM_SWITCH_PREFERENCE = 4;
    private static final int ITEM_SETTINGS_VERSION = 5;
    private static final int ITEM_DIVIDER_PREFERENCE = 6;
    private static final int ITEM_SEEKBAR_PREFERENCE = 7;
    private static final int ITEM_UPGRADE_XCLUSIVE = 8;
    private static final int ITEM_EVENT_DEBUGGING = 9;

    /**
     * Receiver of forwarded taps. Every call site checks it for null, so with a null interface
     * those taps do nothing, and the switch handler then also skips updating the stored values.
     */
    private final KeyboardSettingsInterface mSettingsInterface;
    /**
     * Used for strings, colors, drawables, Glide loads and starting activities. The xclusive
     * popups cast it to FragmentActivity to reach its fragment manager, so it must be one for
     * those taps to work.
     */
    private final Context mContext;
    /**
     * Rows in display order, where an index is the adapter position. updateList swaps in the
     * caller's list object, and switch handlers and updatePreference call set on it, so the list
     * must support set.
     */
    private List<Preference> mPreferencesList = new ArrayList<>();
    /**
     * Collects the purchase-status subscriptions started while binding the profile header; each
     * bind adds one, and disposeDisposable cancels any still running.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public KeyboardSettingsAdapter(Context context, KeyboardSettingsInterface settingsInterface) {
        mContext = context;
        mSettingsInterface = settingsInterface;
    }

    /**
     * Builds the payload logged with every xclusive-viewed event: fixed type and id fields plus a
     * device flag that is 1 when CrashReporter's device check passes and 0 otherwise. A JSON error
     * is only printed, so the caller may receive a partly filled object.
     */
    private JSONObject getDataForXclusiveEvent() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "");
            jsonObject.put("id", 0);
            if (CrashReporter.isXiaomi()) {
                jsonObject.put("is_xiaomi_user", 1);
            } else {
                jsonObject.put("is_xiaomi_user", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Joins text1 and text2 with one space and colors each with its own ForegroundColorSpan. The
     * spans are set on separate SpannableStrings before appending, so for "A" and "BC" the result
     * is "A BC" with color1 over index 0, color2 over indices 2 to 3, and an uncolored space.
     */
    private SpannableStringBuilder getHeaderText(String text1, String text2, int color1, int color2) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        try {
            SpannableString spannableString = new SpannableString(text1);
            spannableString.setSpan(new ForegroundColorSpan(color1), 0, spannableString.length(), 0);
            spannable.append(spannableString).append(" ");

            SpannableString spannableString2 = new SpannableString(text2);
            spannableString2.setSpan(new ForegroundColorSpan(color2), 0, spannableString2.length(), 0);
            spannable.append(spannableString2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    /**
     * Maps a localized vibration label back to a fixed key by case-insensitive comparison with the
     * off, default and custom string resources; any other label yields an empty string, and a null
     * duration throws before any comparison.
     */
    private String getVibrationValue(String duration) {
        if (duration.equalsIgnoreCase(mContext.getString(R.string.off))) {
            return "off";
        } else if (duration.equalsIgnoreCase(mContext.getString(R.string.default_vibration))) {
            return "default";
        } else if (duration.equalsIgnoreCase(mContext.getString(R.string.custom))) {
            return "custom";
        } else return "";

    }

    /**
     * Clears then disposes the shared subscriptions so pending purchase lookups stop calling back
     * into holders. A disposed CompositeDisposable in RxJava disposes anything added later at
     * once, so header binds after this call never fill the header; call it only when the adapter
     * is finished.
     */
    public void disposeDisposable() {
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUpgradeButtonClick(View view) {
        if (mSettingsInterface != null) {
            mSettingsInterface.onUpgradeButtonTap();
        }
    }

    /**
     * Sets the avatar and gender icon for the header row at position, and does nothing unless that
     * row is a UserProfileHeaderPreference. It is called only from the logged-in branch of
     * setProfileHeader.
     */
    private void setImageProfile(final ProfileHeaderViewHolder holder, int position) {
        if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
            UserProfileHeaderPreference userPreference = (UserProfileHeaderPreference) mPreferencesList.get(position);
            // A non-blank URI starting with http is loaded as a parsed remote Uri; any other
            // non-blank value is resolved through ImageUriHelper.getFileUri as a local image. Both
            // loads are circle-cropped, use the theme's default avatar as placeholder, and are
            // skipped when CrashReporter reports the context unusable.
            if (ValueUtils.isNotBlank(userPreference.getImageUri())) {
                if (userPreference.getImageUri() != null && userPreference.getImageUri().startsWith("http")) {
                    if (CrashReporter.isContextUsable(mContext)) {
                        Glide.with(mContext).load(Uri.parse(userPreference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(CrashReporter.isDarkMode(mContext) ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light)
                                .into(holder.mProfileImage);
                    }
                } else {
                    if (CrashReporter.isContextUsable(mContext)) {
                        Glide.with(mContext).load(ImageUriHelper.getFileUri(mContext, userPreference.getImageUri()))
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(CrashReporter.isDarkMode(mContext) ? R.drawable.ic_avatar_large_dark
                                        : R.drawable.ic_avatar_large_light)
                                .into(holder.mProfileImage);
                    }
                }
            } else {
                // Blank URI: the theme's default avatar is set directly without going through
                // Glide.
                holder.mProfileImage.setImageResource(CrashReporter.isDarkMode(mContext) ? R.drawable.ic_avatar_large_dark
                        : R.drawable.ic_avatar_large_light);
            }
            // Gender is read from CloudSyncPrefs, not from the preference; "female" and "male"
            // match case-insensitively and any other value hides the icon, so a recycled holder
            // never keeps an old icon.
            String gender = CloudSyncPrefs.getInstance().getUserGender();
            if (gender.equalsIgnoreCase("female")) {
                holder.mGenderImageView.setImageResource(R.drawable.ic_gender_female);
                holder.mGenderImageView.setVisibility(View.VISIBLE);
            } else if (gender.equalsIgnoreCase("male")) {
                holder.mGenderImageView.setImageResource(R.drawable.ic_gender_male);
                holder.mGenderImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mGenderImageView.setVisibility(View.GONE);
            }
            // The avatar and the subtitle both lead to onEditProfileTap for logged-in users.
            holder.mProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null) mSettingsInterface.onEditProfileTap();
                }
            });
        }

    }

    /**
     * Fills the profile header once the purchase lookup has delivered isXclusiveMember on the main
     * thread; position is the row index captured at bind time.
     */
    private void setProfileHeader(final ProfileHeaderViewHolder holder, int position, Integer isXclusiveMember) {
        SpannableStringBuilder stringBuilder = null;

        // Status 1, or a device passing CrashReporter's device check, shows the two-colored member
        // label and the premium icon.
        if (isXclusiveMember == 1 || CrashReporter.isXiaomi()) {
            if (CrashReporter.isDarkMode(mContext)) {
                // Dark mode draws the first part white and light mode black; the second part uses
                // the xclusive_color resource in both.
                stringBuilder = getHeaderText(mContext.getString(R.string.mint), mContext.getString(R.string.xclusive_member), Color.WHITE, mContext.getColor(R.color.xclusive_color));
            } else {
                stringBuilder = getHeaderText(mContext.getString(R.string.mint), mContext.getString(R.string.xclusive_member), Color.BLACK, mContext.getColor(R.color.xclusive_color));
            }
            holder.xclusiveMemberText.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            holder.xclusiveMemberText.setVisibility(View.VISIBLE);
            holder.premiumIcon.setVisibility(View.VISIBLE);

            // Tapping the member label logs the viewed event and shows XclusiveFragment marked as
            // opened from this text, under the tag xclusive_popup.
            holder.xclusiveMemberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XclusiveFragment fragment = new XclusiveFragment();
                    fragment.setmContext(mContext);
                    fragment.setOwnObject(fragment);
                    fragment.setXclusiveViewFromXclusiveText(true);
                    BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "mint_xclusive_viewed", "", "app_xclusive_screen", 1,
                            getDataForXclusiveEvent().toString());
                    fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "xclusive_popup");
                }
            });
        }

        if (UIPrefs.getInstance().isUpgradeSettingEnabled()) {
            CrashReporter.isXiaomi();
        }

        // Logged out: name and gender are hidden, the sign-in button and the user-guide subtitle
        // are shown with the default avatar, and sign-in taps go to onSignUpTap.
        if (!CloudSyncPrefs.getInstance().isLoggedIn()) {
            holder.mProfileTitle.setVisibility(View.GONE);
            holder.mGenderImageView.setVisibility(View.GONE);
            holder.mSignIn.setVisibility(View.VISIBLE);
            holder.mProfileSubTitle.setText(mContext.getString(R.string.intro_user_guide));
            holder.mProfileSubTitle.setVisibility(View.VISIBLE);
            holder.mProfileImage.setImageResource(CrashReporter.isDarkMode(mContext) ? R.drawable.ic_avatar_large_dark
                    : R.drawable.ic_avatar_large_light);
            holder.mSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null) mSettingsInterface.onSignUpTap();
                }
            });
        } else {
            // Logged in: the name comes from the preference but the phone from CloudSyncPrefs.
            // Name "Ann" with phone "555" gives title "Ann" and subtitle "555"; "Ann" with a blank
            // phone gives subtitle manage_account; a blank name with phone "555" puts "555" in the
            // title and manage_account below it.
            if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
                holder.mSignIn.setVisibility(View.GONE);
                UserProfileHeaderPreference preference = (UserProfileHeaderPreference) mPreferencesList.get(position);
                String userName = preference.getUserName();
                String phone = CloudSyncPrefs.getInstance().getUserPhoneNumber();
                if (ValueUtils.isNotBlank(userName)) {
                    holder.mProfileTitle.setVisibility(View.VISIBLE);
                    holder.mProfileTitle.setText(preference.getUserName());
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    if (ValueUtils.isNotBlank(phone)) {
                        holder.mProfileSubTitle.setText(phone);
                    } else {
                        holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                    }
                } else if (ValueUtils.isNotBlank(CloudSyncPrefs.getInstance().getUserPhoneNumber())) {
                    holder.mProfileTitle.setVisibility(View.VISIBLE);
                    holder.mProfileTitle.setText(CloudSyncPrefs.getInstance().getUserPhoneNumber());
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                }
                // With name and phone both blank neither branch above ran, so only the
                // manage_account subtitle is shown and the title keeps the visibility the holder
                // already had.
                if (ValueUtils.isBlank(userName) && ValueUtils.isBlank(phone)) {
                    holder.mProfileSubTitle.setVisibility(View.VISIBLE);
                    holder.mProfileSubTitle.setText(mContext.getString(R.string.manage_account));
                }
                setImageProfile(holder, position);
                holder.mProfileSubTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSettingsInterface != null) mSettingsInterface.onEditProfileTap();
                    }
                });
            }
        }
    }

    /**
     * Binds the upgrade banner from the preference's title and description. A tap anywhere on the
     * banner logs the viewed event and shows XclusiveFragment under the tag XCLUSIVE_POPUP, while
     * the other two popups use xclusive_popup; fragment tag lookups are case-sensitive, so
     * searches must match the case used for each.
     */
    private void setUpUpgradeViewHolder(UpgradeViewHolder holder, int position) {

        if (mPreferencesList.get(position) instanceof UpgradeXclusivePreference) {

            UpgradeXclusivePreference preference = (UpgradeXclusivePreference) mPreferencesList.get(position);
            holder.upgradeText.setText(preference.getTitle());
            holder.boldText.setText(preference.getDescription());

            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XclusiveFragment fragment = new XclusiveFragment();
                    fragment.setmContext(mContext);
                    fragment.setOwnObject(fragment);
                    BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "mint_xclusive_viewed", "", "app_xclusive_screen", 1,
                            getDataForXclusiveEvent().toString());
                    fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "XCLUSIVE_POPUP");

                }
            });
        }
    }

    /**
     * Binds a section header. Only CATEGORY_SMART_SERVICES shows the crown, loaded through Glide
     * when the context is usable. The crown listener is set on every header but a GONE view gets
     * no clicks, and it opens the popup only when UserPrefs does not report the user as an
     * exclusive member.
     */
    private void setupCategoryPreferenceViewHolder(CategoryPreferenceViewHolder holder, int position) {
        if (mPreferencesList.get(position) instanceof CategoryPreference) {
            final CategoryPreference preference = (CategoryPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());

            if (mPreferencesList.get(position).getType() == Preference.Type.CATEGORY_SMART_SERVICES) {
                holder.mCrownIcon.setVisibility(View.VISIBLE);
                if (CrashReporter.isContextUsable(mContext)) {
                    Glide.with(mContext).load(R.drawable.crown).into(holder.mCrownIcon);
                }
            } else {
                holder.mCrownIcon.setVisibility(View.GONE);
            }
            holder.mCrownIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserPrefs.getInstance().isUserExclusiveMember()) {
                        XclusiveFragment fragment = new XclusiveFragment();
                        fragment.setmContext(mContext);
                        fragment.setOwnObject(fragment);
                        fragment.setXclusiveViewFromXclusiveText(false);
                        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "mint_xclusive_viewed", "", "app_xclusive_screen", 1,
                                getDataForXclusiveEvent().toString());
                        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "xclusive_popup");
                    }
                }
            });
        }
    }

    /**
     * Binds a row that leads elsewhere: the arrow shows only when the preference reports
     * additional settings, the divider follows isShowDivider, and a row tap passes the preference
     * and its bind-time position to onIntentSettingTap.
     */
    private void setupIntentPreferenceViewHolder(IntentPreferenceViewHolder holder, final int position) {
        if (mPreferencesList.get(position) instanceof IntentPreference) {
            final IntentPreference preference = (IntentPreference) mPreferencesList.get(position);

            holder.mTextView.setText(preference.getTitle());
            holder.mArrowButton.setVisibility(preference.hasAdditionalSettings() ?
                    View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null)
                        mSettingsInterface.onIntentSettingTap(preference, position);
                }
            });

            holder.mDivider.setVisibility(preference.isShowDivider() ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a choice row. The alphas are reset to 1.0 and 0.6 first because a recycled holder may
     * still carry the dimmed values of a disabled vibration row.
     */
    private void setupListPreferenceViewHolder(final ListPreferenceViewHolder holder, final int
            position) {

        if (mPreferencesList.get(position) instanceof SpinnerPreference) {

            final SpinnerPreference preference = (SpinnerPreference) mPreferencesList.get(position);
            holder.mTextView.setText(preference.getTitle());
            holder.mTextView.setAlpha(1.0f);
            holder.itemSelected.setAlpha(0.6f);
            // The vibration duration row gets its own label and handler and returns early, so the
            // generic dialog listener below is never attached to it.
            if (preference.getType() == Preference.Type.SETTING_VIBRATION_DURATION) {

                // The label is the display value at the selected index, which must lie within
                // mDisplayValues or the array access throws.
                String valueSelected = ((SpinnerPreference) mPreferencesList.get(position)).mDisplayValues[preference.getSelectedPosition()];

                // A selection whose display value is "custom" in any letter case is shown as the
                // stored duration instead, e.g. a customVibrationDuration of 35 shows "35 ms".
                if (valueSelected.equalsIgnoreCase("custom")) {

                    valueSelected = SettingsUtil.getIntSetting("customVibrationDuration") + " ms";
                }

                holder.itemSelected.setText(valueSelected);

                // Disabled rows are dimmed to 0.3; the listener rechecks isEnabled at tap time,
                // ignores taps while disabled, and otherwise passes the index selected at tap time
                // to onCustomVibrationTap.
                if (!preference.isEnabled()) {

                    holder.mTextView.setAlpha(0.3f);
                    holder.itemSelected.setAlpha(0.3f);

                } else {

                    holder.mTextView.setAlpha(1.0f);
                    holder.itemSelected.setAlpha(0.6f);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!preference.isEnabled()) {

                            return;
                        }

                        if (mSettingsInterface != null)
                            mSettingsInterface.onCustomVibrationTap(preference, position, preference.getSelectedPosition());

                    }
                });

                return;
            }
            // Other choice rows show their selected display value, and a tap opens
            // onOpenSettingDialogTap with the index selected at the moment of the tap.
            final String[] mDisplayValues = ((SpinnerPreference) mPreferencesList.get(position))
                    .mDisplayValues;
            holder.itemSelected.setText(mDisplayValues[preference
                    .getSelectedPosition()]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mSettingsInterface != null)
                        mSettingsInterface.onOpenSettingDialogTap(preference,
                                position, preference.getSelectedPosition());

                }
            });
        }
    }

    /**
     * Fetches the purchase status for the SKU stored in UIPrefs on Schedulers.io() and delivers it
     * on the Android main thread, where setProfileHeader may touch the views.
     */
    private void setupProfileHeaderViewHolder(final ProfileHeaderViewHolder holder, int position) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PurchaseRepository.getInstance().getPurchaseStatus(UIPrefs.getInstance().getMintXclusiveSku());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets disposeDisposable cancel it if the
                        // adapter is torn down before the lookup ends.
                        if (mCompositeDisposable != null)
                            mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer isXclusiveMember) {
                        // The header is filled from whatever preference sits at the captured
                        // position when the result arrives.
                        setProfileHeader(holder, position, isXclusiveMember);
                    }

                    // On error nothing is updated, so the header keeps whatever the holder showed
                    // before, sign-in and member state included.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Binds a numeric row shown as "<value> ms", e.g. a current value of 120 shows "120 ms". A tap
     * passes the preference's minimum, maximum and current value to onSeekBarSettingTap.
     */
    private void setupSeekBarPreferenceViewHolder(SeekBarPreferenceViewHolder holder, final int
            position) {

        if (mPreferencesList.get(position) instanceof SeekBarPreference) {

            final SeekBarPreference preference = (SeekBarPreference) mPreferencesList.get(position);

            holder.mTextView.setText(preference.getTitle());
            holder.itemSelected.setText(String.format("%d " +
                    "ms", preference.getCurrentValue()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSettingsInterface != null)
                        mSettingsInterface.onSeekBarSettingTap(preference, position, preference
                                .getMinValue(), preference.getMaxValue(), preference.getCurrentValue());
                }
            });
        }
    }

    /**
     * Binds a toggle row and wires four handlers: checked-change for value updates, button and row
     * clicks for the talkback-dependent pair, and a touch handler for gesture ownership.
     * TOUCH_TYPING must sit directly before DOUBLE_TAP_TYPING, because each reads its neighbor at
     * position plus or minus one and casts it to SwitchPreference.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSwitchPreferenceViewHolder(final SwitchPreferenceViewHolder holder, final int
            position) {

        if (mPreferencesList.get(position) instanceof SwitchPreference) {

            final SwitchPreference preference = (SwitchPreference) mPreferencesList.get(position);
            // Enabled state and theming are reset on every bind because a recycled holder may have
            // been disabled and greyed for a non-member row.
            holder.mSwitchButton.setEnabled(true);

            if (CrashReporter.isDarkMode(mContext)) {
                holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.background_toggle_button_dark));
                holder.mTextView.setTextColor(mContext.getColor(R.color.sticker_title_color));
            } else {
                holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.background_toggle_button_light));
                holder.mTextView.setTextColor(mContext.getColor(R.color.fontColor));
            }

            holder.mTextView.setText(preference.getTitle());
            // The old listener is detached before setChecked so restoring the stored value reports
            // no change, neither for this row nor for the row the holder showed before.
            holder.mSwitchButton.setOnCheckedChangeListener(null);

            // DOUBLE_TAP_TYPING is shown off while the keyboard talkback setting is disabled,
            // whatever value it has stored.
            if (mPreferencesList.get(position).getType() != null &&
                    mPreferencesList.get(position).getType() == Preference.Type
                            .DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                holder.mSwitchButton.setChecked(false);
            } else {
                holder.mSwitchButton.setChecked(preference.getDefaultValue());
            }

            // Non-members cannot toggle RECOMMENDED_APPS or SMART_SUGGESTIONS: the button is
            // disabled and greyed for the theme, but it still shows the stored value.
            if (mPreferencesList.get(position).getType() == Preference.Type
                    .RECOMMENDED_APPS) {
                if (!preference.isMintXclusiveMember()) {
                    holder.mSwitchButton.setEnabled(false);
                    if (CrashReporter.isDarkMode(mContext)) {
                        holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_dark_switch_open_greyed));
                        holder.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_dark));
                    } else {
                        holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_light_switch_open_greyed));
                        holder.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_light));
                    }
                }
            }

            if (mPreferencesList.get(position).getType() == Preference.Type
                    .SMART_SUGGESTIONS) {
                if (!preference.isMintXclusiveMember()) {
                    holder.mSwitchButton.setEnabled(false);
                    if (CrashReporter.isDarkMode(mContext)) {
                        holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_dark_switch_open_greyed));
                        holder.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_dark));
                    } else {
                        holder.mSwitchButton.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_light_switch_open_greyed));
                        holder.mTextView.setTextColor(mContext.getColor(R.color.switch_button_text_color_greyed_light));
                    }
                }
            }

            // Runs for user toggles and for the programmatic setChecked calls made by the row
            // click handler below; position is the bind-time index.
            holder.mSwitchButton.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mSettingsInterface != null) {
                        // With talkback on, TOUCH_TYPING and the next row are kept opposite. The
                        // neighbor is updated first, then this change is reported and stored, then
                        // only the neighbor is redrawn, e.g. turning touch typing on stores false
                        // in the next row.
                        if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                                .TOUCH_TYPING && SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                            final SwitchPreference preferenceUpdate = (SwitchPreference) mPreferencesList.get(position + 1);
                            preferenceUpdate.setDefaultValue(!isChecked);
                            mPreferencesList.set(position + 1, preferenceUpdate);
                            mSettingsInterface.onSwitchSettingTap(preference, isChecked, holder.getAdapterPosition());
                            preference.setDefaultValue(isChecked);
                            mPreferencesList.set(position, preference);
                            notifyItemChanged(position + 1);
                        } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                                .DOUBLE_TAP_TYPING && SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {

                            // The same rule from the DOUBLE_TAP_TYPING side, with the previous row
                            // as its neighbor.
                            final SwitchPreference preferenceUpdate = (SwitchPreference) mPreferencesList.get(position - 1);
                            preferenceUpdate.setDefaultValue(!isChecked);
                            mPreferencesList.set(position - 1, preferenceUpdate);
                            mSettingsInterface.onSwitchSettingTap(preference, isChecked, holder.getAdapterPosition());
                            preference.setDefaultValue(isChecked);

                            mPreferencesList.set(position, preference);
                            notifyItemChanged(position - 1);
                        } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                                .DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                            // Talkback off: any change is undone. Unchecking fires this listener
                            // again with false, which lands here once more, where
                            // setChecked(false) no longer changes anything, so nothing is
                            // reported.
                            holder.mSwitchButton.setChecked(false);
                        } else {
                            // Other rows: the two member-gated toggles log their own analytics
                            // event first, then the change is reported with the holder's current
                            // adapter position and stored in the preference.
                            if (mPreferencesList.get(position).getType() == Preference.Type
                                    .RECOMMENDED_APPS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("status", isChecked);
                                    jsonObject.put("is_xclusive_member", preference.isMintXclusiveMember());
                                    BobbleEvent.getInstance().logEvent("setting", "swtiched_recommended_apps",
                                            "", "setting", 1, jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (mPreferencesList.get(position).getType() == Preference.Type
                                    .SMART_SUGGESTIONS) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("status", isChecked);
                                    jsonObject.put("is_xclusive_member", preference.isMintXclusiveMember());
                                    BobbleEvent.getInstance().logEvent("setting", "switched_smart_suggestions",
                                            "", "setting", 1, jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mSettingsInterface.onSwitchSettingTap(preference, isChecked, holder.getAdapterPosition());
                            preference.setDefaultValue(isChecked);
                            mPreferencesList.set(position, preference);

                        }
                    }
                }
            });
            // A button tap on DOUBLE_TAP_TYPING while talkback is off reverts the switch, shows a
            // hint toast when CrashReporter allows it, and opens the system accessibility
            // settings.
            holder.mSwitchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                            .DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                        //do not allow change of switch button
                        holder.mSwitchButton.setChecked(false);
                        CrashReporter.showToastIfAllowed(mContext, mContext.getString(R.string.switch_on_talkback_setting));
                        Intent accessibilityIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        mContext.startActivity(accessibilityIntent);
                    }
                }
            });

            // Row taps repeat the talkback-off guard for DOUBLE_TAP_TYPING; with talkback on they
            // flip the switch of either paired row, which runs the checked-change branch that
            // keeps the pair opposite.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                            .DOUBLE_TAP_TYPING && !SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
                        //do not allow change of switch button
                        holder.mSwitchButton.setChecked(false);
                        CrashReporter.showToastIfAllowed(mContext, mContext.getString(R.string.switch_on_talkback_setting));
                        Intent accessibilityIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        mContext.startActivity(accessibilityIntent);
                    } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                            .DOUBLE_TAP_TYPING && SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {

                        final SwitchPreference preferenceUpdate = (SwitchPreference) mPreferencesList.get(position - 1);

                        mPreferencesList.set(position - 1, preferenceUpdate);
                        mPreferencesList.set(position, preference);

                        notifyItemChanged(position - 1);

                        // setChecked here also fires the checked-change listener above, so its
                        // talkback branch runs for this tap as well and reports the toggle.
                        if (holder.mSwitchButton.isChecked()) {
                            holder.mSwitchButton.setChecked(false);
                            // The neighbor is given the opposite of this row's new state, matching
                            // what the checked-change handler already stored, e.g. turning this
                            // row off leaves the neighbor true.
                            preferenceUpdate.setDefaultValue(true);
                        } else {
                            holder.mSwitchButton.setChecked(true);
                            preferenceUpdate.setDefaultValue(false);
                        }
                    } else if (mPreferencesList.get(position).getType() != null && mPreferencesList.get(position).getType() == Preference.Type
                            .TOUCH_TYPING && SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {

                        // The same flip for TOUCH_TYPING, with the following row as its neighbor.
                        final SwitchPreference preferenceUpdate = (SwitchPreference) mPreferencesList.get(position + 1);

                        mPreferencesList.set(position + 1, preferenceUpdate);
                        mPreferencesList.set(position, preference);

                        notifyItemChanged(position + 1);

                        if (holder.mSwitchButton.isChecked()) {
                            holder.mSwitchButton.setChecked(false);
                            preferenceUpdate.setDefaultValue(true);
                        } else {
                            holder.mSwitchButton.setChecked(true);
                            preferenceUpdate.setDefaultValue(false);
                        }
                    }
                }
            });
            holder.mSwitchButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Keep the parent from intercepting touch events.
                            holder.mSwitchButton.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                            break;
                    }
                    // Returning false leaves the touch to the ToggleButton's own click and check
                    // handling; only the parent's interception is blocked from ACTION_DOWN on.
                    return false;
                }
            });
            // Each row decides for itself whether a divider is drawn below it.
            holder.mDivider.setVisibility(preference.isShowDivider() ?
                    View.VISIBLE : View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return mPreferencesList.size();
    }

    /**
     * Picks the view type from the row's runtime class, tested in this order, so a class matching
     * several checks gets the first; a row matching none falls back to the base adapter's default
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mPreferencesList.get(position) instanceof UserProfileHeaderPreference) {
            return ITEM_PROFILE_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof CategoryPreference) {
            return ITEM_CATEGORY_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof IntentPreference) {
            return ITEM_INTENT_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SpinnerPreference) {
            return ITEM_LIST_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SwitchPreference) {
            return ITEM_SWITCH_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof VersionPreference) {
            return ITEM_SETTINGS_VERSION;
        } else if (mPreferencesList.get(position) instanceof DividerPreference) {
            return ITEM_DIVIDER_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof SeekBarPreference) {
            return ITEM_SEEKBAR_PREFERENCE;
        } else if (mPreferencesList.get(position) instanceof UpgradeXclusivePreference) {
            return ITEM_UPGRADE_XCLUSIVE;
        } else if (mPreferencesList.get(position) instanceof EventDebugPreference) {
            return ITEM_EVENT_DEBUGGING;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's view type. Most cases pass the bind position, while the seek
        // bar and upgrade rows use getAdapterPosition; version, divider and event-debug rows have
        // no case and are never rebound.
        switch (holder.getItemViewType()) {

            case ITEM_PROFILE_PREFERENCE:
                setupProfileHeaderViewHolder((ProfileHeaderViewHolder) holder, position);
                break;

            case ITEM_CATEGORY_PREFERENCE:
                setupCategoryPreferenceViewHolder((CategoryPreferenceViewHolder) holder, position);
                break;

            case ITEM_INTENT_PREFERENCE:
                setupIntentPreferenceViewHolder((IntentPreferenceViewHolder) holder, position);
                break;

            case ITEM_LIST_PREFERENCE:
                setupListPreferenceViewHolder((ListPreferenceViewHolder) holder, position);
                break;

            case ITEM_SWITCH_PREFERENCE:
                setupSwitchPreferenceViewHolder((SwitchPreferenceViewHolder) holder, position);
                break;

            case ITEM_SEEKBAR_PREFERENCE:
                setupSeekBarPreferenceViewHolder((SeekBarPreferenceViewHolder) holder,
                        holder.getAdapterPosition());
                break;

         case ITEM_UPGRADE_XCLUSIVE:
                setUpUpgradeViewHolder((UpgradeViewHolder) holder, holder.getAdapterPosition());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated without attaching to parent, as RecyclerView attaches the item
        // view itself; a type not listed below leaves holder null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext()
        );
        switch (viewType) {
            case ITEM_PROFILE_PREFERENCE: {
                View view = inflater.inflate(R.layout.user_profile_preferences, parent,
                        false);
                holder = new ProfileHeaderViewHolder(view);
                break;
            }
            case ITEM_CATEGORY_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_category_preference, parent,
                        false);
                holder = new CategoryPreferenceViewHolder(view);
                break;
            }

            case ITEM_INTENT_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_intent_preference, parent,
                        false);
                holder = new IntentPreferenceViewHolder(view);
                break;
            }

            case ITEM_LIST_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_spinner_preference, parent,
                        false);
                holder = new ListPreferenceViewHolder(view);
                break;
            }

            case ITEM_SWITCH_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_switch_preference, parent,
                        false);
                holder = new SwitchPreferenceViewHolder(view);
                break;
            }

            case ITEM_SETTINGS_VERSION: {
                View view = inflater.inflate(R.layout.item_settings_version, parent,
                        false);
                holder = new SettingsVersionViewHolder(view);
                break;
            }

            case ITEM_DIVIDER_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_divider_preference, parent,
                        false);
                holder = new DividerPreferenceViewHolder(view);
                break;
            }

            case ITEM_SEEKBAR_PREFERENCE: {
                View view = inflater.inflate(R.layout.item_seekbar_preference, parent, false);
                holder = new SeekBarPreferenceViewHolder(view);
                break;
            }

            case ITEM_UPGRADE_XCLUSIVE: {
                View view = inflater.inflate(R.layout.item_upgrade_xclusive, parent, false);
                holder = new UpgradeViewHolder(view);
                break;
            }
            case ITEM_EVENT_DEBUGGING: {
                View view = inflater.inflate(R.layout.item_settings_event_debug, parent, false);
                holder = new EventDebugingViewHolder(view);
                break;
            }
        }
        return holder;
    }
    /**
     * Adopts the caller's list object rather than a copy, so switch updates show up in the
     * caller's list and later caller changes show up here; every row is then rebound.
     */
    public void updateList(List<Preference> preferences) {
        mPreferencesList = preferences;
        notifyDataSetChanged();
    }

    /**
     * Replaces one row. Positions outside 0 to size minus 1 are ignored and exceptions, such as
     * from a list that rejects set, are only printed; with notify false the row keeps its old look
     * until it is next bound.
     */
    public void updatePreference(int position, Preference preference, boolean notify) {
        try {
            if (position < 0 || position >= mPreferencesList.size()) return;
            mPreferencesList.set(position, preference);
            if (notify) notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This row is shown only when com.lorlemex.keyboard.EventDebugger and its getAddress method can be
     * loaded by reflection; otherwise it is hidden. getAddress must be static, since it is invoked
     * with a null target.
     */
    public static class EventDebugingViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ConstraintLayout mParent;

        EventDebugingViewHolder(View view) {
            super(view);

            mTextView = view.findViewById(R.id.event_debug_address);
            mParent = view.findViewById(R.id.event_debug_view);

            try {
                Class aClass = Class.forName("com.lorlemex.keyboard.EventDebugger");
                Method getAddress = aClass.getDeclaredMethod("getAddress");

                mParent.setVisibility(View.VISIBLE);

                // The row is made visible before invoke, but a failure inside invoke still reaches
                // the catch and hides it again; the returned value is inserted with %s.
                mTextView.setText(String.format("Open %s to debug events", getAddress.invoke(null)));

            } catch (Exception e) {
                mParent.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    /**
     * Header text plus the crown image, which setupCategoryPreferenceViewHolder shows only for the
     * smart services category.
     */
    public static class CategoryPreferenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private final AppCompatImageView mCrownIcon;

        CategoryPreferenceViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.textView);
            mCrownIcon = view.findViewById(R.id.buttonEdit);
        }
    }

    /**
     * Views of the upgrade banner; parentLayout is the whole tap target.
     */
    public static  class UpgradeViewHolder extends RecyclerView.ViewHolder {

        private final TextView upgradeText;
        private final TextView boldText;
        private final ImageView imageView;
        private final RelativeLayout parentLayout;

        public UpgradeViewHolder(View itemView) {
            super(itemView);
            upgradeText = itemView.findViewById(R.id.upgrade);
            boldText = itemView.findViewById(R.id.xclusiveText);
            imageView = itemView.findViewById(R.id.asset);
            parentLayout = itemView.findViewById(R.id.upgradeLayout);

        }
    }

    public static class IntentPreferenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private final ImageView mArrowButton;

        private final View mDivider;

        IntentPreferenceViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.textView);
            mArrowButton = view.findViewById(R.id.arrowButton);
            mDivider = view.findViewById(R.id.divider);
        }
    }

    public static class ListPreferenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private final TextView itemSelected;

        ListPreferenceViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.textView);
            itemSelected = view.findViewById(R.id.itemSelected);
        }
    }

    /**
     * All views of the profile header. setAllCaps(false) keeps the sign-in label in the case it is
     * written instead of uppercasing it.
     */
    public static class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout signupPanel;
        private final RelativeLayout upgradePanel;
        private final TextView mProfileTitle;
        private final TextView mProfileSubTitle;
        private final AppCompatImageView mGenderImageView;
        private final CircularImageView mProfileImage;
        private final Button mSignIn;
        private final TextView upgradeTitle;
        private final TextView upgradeDesc;
        private final TextView upgradeText;
        private final Button upgradeButton;
        private final TextView xclusiveMemberText;
        private final AppCompatImageView premiumIcon;

        ProfileHeaderViewHolder(View view) {
            super(view);

            signupPanel = view.findViewById(R.id.sigupPanel);
            upgradePanel = view.findViewById(R.id.upgradePanel);

            mProfileTitle = view.findViewById(R.id.profileTitle);
            mProfileSubTitle = view.findViewById(R.id.profileSubTitle);
            mGenderImageView = view.findViewById(R.id.genderIcon);
            mProfileImage = view.findViewById(R.id.profileImage);
            mSignIn = view.findViewById(R.id.buttonSignUp);
            upgradeTitle = view.findViewById(R.id.upgradeTitle);
            upgradeDesc = view.findViewById(R.id.upgradeDesc);
            upgradeText = view.findViewById(R.id.upgradeText);
            upgradeButton = view.findViewById(R.id.upgradeButton);
            xclusiveMemberText = view.findViewById(R.id.xclusiveMemberText);
            premiumIcon = view.findViewById(R.id.premiumIcon);
            mSignIn.setAllCaps(false);
        }

    }

    public static class SeekBarPreferenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private final TextView itemSelected;

        SeekBarPreferenceViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.textView);
            itemSelected = view.findViewById(R.id.itemSelected);
        }
    }

    /**
     * An inner class, unlike the other holders, because it reads the adapter's mContext to format
     * the version line; the text is set once at creation since this row is never rebound.
     */
    public class SettingsVersionViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        SettingsVersionViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.titleVersion);
            mTextView.setText(String.format("%s: %s", mContext.getString(R.string.version), "1.46.00.000"));
        }

    }

    /**
     * A ToggleButton serves as the switch, and its background drawable is swapped per theme and
     * membership at bind time.
     */
    public static class SwitchPreferenceViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        private final ToggleButton mSwitchButton;

        private final View mDivider;

        SwitchPreferenceViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.textView);
            mSwitchButton = view.findViewById(R.id.switchButton);
            mDivider = view.findViewById(R.id.divider);
        }
    }

    public static class DividerPreferenceViewHolder extends RecyclerView.ViewHolder {

        DividerPreferenceViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callbacks implemented by the screen hosting the list; the adapter opens no settings dialogs
     * and saves nothing itself beyond the in-memory switch values.
     */
    public interface KeyboardSettingsInterface {

        /**
         * Called only for the enabled vibration duration row, with the index selected at tap time.
         */
        void onCustomVibrationTap(SpinnerPreference preference, int position, int selectedPosition);

        void onEditProfileTap();

        void onIntentSettingTap(IntentPreference preference, int position);

        void onOpenSettingDialogTap(SpinnerPreference preference, int position, int selectedPosition);

        /**
         * Receives the range and current value of the tapped numeric row.
         */
        void onSeekBarSettingTap(SeekBarPreference preference, int position, int min, int max, int value);

        void onSignUpTap();

        void onSpinnerSettingTap(SpinnerPreference preference, String value, int
                position, int selectedPosition);

        /**
         * position is the holder's adapter position when the change happens, not the position
         * captured at bind time.
         */
        void onSwitchSettingTap(SwitchPreference preference, boolean isChecked, int
                position);

        void onUpgradeButtonTap();
    }
}
