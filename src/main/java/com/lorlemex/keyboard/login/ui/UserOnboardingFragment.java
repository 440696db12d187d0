/*
 * Shows the onboarding keyboard settings as a RecyclerView of preferences (theme, height, key
 * border and top keys) and applies the user's changes. onCreateView takes the host activity as
 * context and KeyboardSwitcher as the height listener, then inflates the list. onResume first
 * reconciles the TalkBack-related typing settings with the system accessibility state, then
 * rebuilds the list from stored settings. Taps return through the PreferenceAdapter callbacks: the
 * theme item opens ThemeActivity, the height item opens a choice dialog, and switches toggle
 * settings. Each change is stored through SettingPrefs or SettingsUtil and announced with a
 * broadcast limited to this app's package. onDestroy drops the view and adapter references.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.PreferenceAdapter;
import app.dialogs.DialogManager;
import app.dialogs.ItemClickListener;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.SettingsUtil;

import java.util.ArrayList;
import java.util.List;

public class UserOnboardingFragment extends Fragment implements PreferenceAdapter.OnboardingTapListener {

  public static final String TAG = UserOnboardingFragment.class.getName();
  private HomeActivity.KeyboardStateListener mMenuOptionsChangedListener;
  private Context mContext;
  private PreferenceAdapter mUserOnboardingAdapter;
  private RecyclerView mUserOnboardingRecyclerView;
  private View mKeyboardMenuLayout;
  /**
   * Reused across rebuilds; loadSettingValues clears it before adding the four entries again.
   */
  List<Preference> mPreferenceList = new ArrayList<>();

  /**
   * The fragment framework re-creates fragments through a public no-argument constructor.
   */
  public UserOnboardingFragment() {}

  /**
   * Maps the stored height key to its index in the dialog list; the match is case-insensitive, so
   * "Normal" gives 1, and any unrecognised value falls back to 0 (short).
   */
  private int getDefaultHeightPosition() {
    String defaultHeight = SettingPrefs.getInstance().getKeyboardSelectedHeightMode();
    if (defaultHeight.equalsIgnoreCase("short")) {
      return 0;
    } else if (defaultHeight.equalsIgnoreCase("normal")) {
      return 1;
    } else if (defaultHeight.equalsIgnoreCase("tall")) {
      return 2;
    }
    return 0;
  }

  /**
   * Reverse mapping from a displayed label to the stored key; for example, the tall_height label
   * gives "tall", and a label that matches none of the three gives "".
   */
  private String getHeightValue(String keyboardMode) {
    if (keyboardMode.equalsIgnoreCase(getString(R.string.short_height))) {
      return "short";
    } else if (keyboardMode.equalsIgnoreCase(getString(R.string.medium_height))) {
      return "normal";
    } else if (keyboardMode.equalsIgnoreCase(getString(R.string.tall_height))) {
      return "tall";
    } else {
      return "";
    }
  }

  /**
   * Needs mUserOnboardingAdapter, which loadView creates; it runs from onResume after the
   * accessibility reconciliation.
   */
  private void loadSettingValues() {
    mPreferenceList.clear();

    IntentPreference themePreference = new IntentPreference(Preference.Type.SETTING_THEME, getString(R.string.themes), true, "", false);
    mPreferenceList.add(themePreference);

    // The label order must match the indexes in getDefaultHeightPosition: 0 short, 1 normal, 2
    // tall.
    String[] listItems = new String[]{getString(R.string.short_height), getString(R.string.medium_height), getString(R.string.tall_height)};

    SpinnerPreference heightPreference = new SpinnerPreference(Preference.Type.SETTING_HEIGHT, getString(R.string.height), listItems, getDefaultHeightPosition());
    mPreferenceList.add(heightPreference);

    // Keyboard border
    SwitchPreference keyBorderPreference = new SwitchPreference(Preference.Type.SETTING_KEY_BORDER, getString(R.string.key_border), SettingsUtil.getBooleanSetting("keyBorderEnabled"), true);
    // Each switch starts in the state read from its stored boolean setting, so the list reflects
    // the current values on every resume.
    mPreferenceList.add(keyBorderPreference);
    //Top keys

    SwitchPreference topKeysPreference = new SwitchPreference(Preference.Type.SETTING_TOP_KEYS, getString(R.string.top_keys), SettingsUtil.getBooleanSetting("topKeyEnabled"), false);
    mPreferenceList.add(topKeysPreference);

    mUserOnboardingAdapter.updateList(mPreferenceList);
  }

  /**
   * Takes the displayed label, not an index. It stores the matching key both in SettingPrefs and
   * as "pref_keyboard_mode" in AiPrefs, broadcasts "com.settings.changed", and then notifies the
   * listener. For example, the tall label stores "tall" in both places.
   */
  private void onHeightModeChange(String position) {

    String keyboardSelectedHeight = getHeightValue(position);
    SharedPreferences.Editor editor = AiPrefs.getPreferences(mContext).edit();
    Intent intent = new Intent();
    intent.setAction("com.settings.changed");
    SettingPrefs.getInstance().setKeyboardSelectedHeightMode(keyboardSelectedHeight);
    SettingPrefs.getInstance().applyChanges();

    editor.putString("pref_keyboard_mode", keyboardSelectedHeight);
    editor.apply();
    // setPackage restricts the broadcast to receivers in this app's own package.
    intent.setPackage(mContext.getPackageName());
    mContext.sendBroadcast(intent);

    // The listener is checked for null because it is whatever KeyboardSwitcher.getInstance()
    // returned.
    if (mMenuOptionsChangedListener != null) {
      mMenuOptionsChangedListener.onHeightChanged(keyboardSelectedHeight);
    }
  }

  /**
   * Both branches store the new "keyBorderEnabled" value, reset the keyboard preferences and
   * broadcast "com.settings.update" naming the setting; only the toast text differs.
   */
  private void onKeyBorderToggle(boolean isOn) {
    Intent intent = new Intent();
    intent.setAction("com.settings.update");
    intent.putExtra("com.settings.name", "keyBorderEnabled");

    if (!isOn) {
      CommonUtils.showToastIfAllowed(mContext, mContext.getString(R.string.key_border_off));
      SettingsUtil.setBooleanSetting("keyBorderEnabled", false, false);
      SettingsUtil.resetKeyboardPreferences();
      intent.setPackage(mContext.getPackageName());
      mContext.sendBroadcast(intent);
    } else {
      CommonUtils.showToastIfAllowed(mContext, mContext.getString(R.string.key_border_on));
      SettingsUtil.setBooleanSetting("keyBorderEnabled", true, false);
      SettingsUtil.resetKeyboardPreferences();
      intent.setPackage(mContext.getPackageName());
      mContext.sendBroadcast(intent);
    }
  }

  private void onThemeTap() {
    Intent intent = new Intent(mContext, ThemeActivity.class);
    startActivity(intent);

  }

  /**
   * Same pattern as the key border toggle for "topKeyEnabled", except the package is set once
   * before branching.
   */
  private void onTopKeysToggle(boolean isOn) {
    Intent intent = new Intent();
    intent.setAction("com.settings.update");
    intent.putExtra("com.settings.name", "topKeyEnabled");
    intent.setPackage(mContext.getPackageName());

    if (!isOn) {
      CommonUtils.showToastIfAllowed(mContext, mContext.getString(R.string.top_keys_off));
      SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
      SettingsUtil.resetKeyboardPreferences();
      mContext.sendBroadcast(intent);
    } else {
      CommonUtils.showToastIfAllowed(mContext, mContext.getString(R.string.top_keys_on));
      SettingsUtil.setBooleanSetting("topKeyEnabled", true, false);
      SettingsUtil.resetKeyboardPreferences();
      mContext.sendBroadcast(intent);
    }
  }

  /**
   * Creates the adapter with this fragment as its tap listener; this must run before
   * loadSettingValues, which pushes the list into that adapter.
   */
  public View loadView() {
    mKeyboardMenuLayout = LayoutInflater.from(mContext).inflate(R.layout.user_onboarding_menu_options, null);
    mUserOnboardingRecyclerView = mKeyboardMenuLayout.findViewById(R.id.userOnboardingRecyclerView);

    PreferenceAdapter preferenceAdapter = new PreferenceAdapter(mContext, this);

    mUserOnboardingAdapter = preferenceAdapter;
    mUserOnboardingRecyclerView.setAdapter(preferenceAdapter);
    mUserOnboardingRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
    return mKeyboardMenuLayout;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The context is the host activity, which is also used later for broadcasts, dialogs and
    // system services.
    mMenuOptionsChangedListener = KeyboardSwitcher.getInstance();
    mContext = getActivity();
    return loadView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the view and adapter references once the fragment is destroyed.
    selfDestroy();
  }

  @Override
  public void onIntentOnboardingTap(IntentPreference preference, int position, int mainPosition) {
    // Taps arriving before CommonUtils reports the cooldown has elapsed are dropped; only
    // SETTING_THEME is acted on, and other intent types do nothing.
    if (!CommonUtils.isActionCooldownElapsed()) {
      return;
    }
    switch (preference.getType()) {
      case SETTING_THEME: {
        onThemeTap();
        break;
      }
    }
  }

  @Override
  public void onOpenSettingDialogTap(SpinnerPreference preference, int position, int mainPosition) {
    if (!CommonUtils.isActionCooldownElapsed()) {
      return;
    }
    // When an item is picked, the height changes first, then the preference's selected index is
    // updated and its row refreshed. The dialog is dismissed only if it is still showing and the
    // context is still usable.
    DialogManager dialogManager = new DialogManager(mContext);
    dialogManager.showSettingsDialog(mContext, preference.getTitle(), preference.mEntryValues, mainPosition, new ItemClickListener() {
      @Override
      public void onItemSelected(String settingsTitle, int selectItemPos) {
        //handle on item click
        onHeightModeChange(settingsTitle);
        preference.setSelectedPosition(selectItemPos);
        mUserOnboardingAdapter.updatePreference(position, preference, true);
        if (dialogManager.getSettingsDialog() != null && dialogManager.getSettingsDialog().isShowing() && CommonUtils.isContextUsable(mContext)) {
          dialogManager.getSettingsDialog().dismiss();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // When the blind-support kill-switch flag is off, the TalkBack typing modes are forced off
    // whatever the system state.
    if (AiKillSwitchPrefs.getInstance().isBlindSupportTypingEnabled()) {
      // TalkBack counts as on when touch exploration is active
      AccessibilityManager mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
      // TalkBack counts as on only when accessibility is enabled and touch exploration is active.
      boolean talkBackOn = (mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled());

      // The heavier changes run only when the system state differs from the stored one. For
      // example, if TalkBack has just been turned on while the stored flag is false, touch typing
      // is disabled, double-tap typing enabled, the height set to tall and autocorrect to "light".
      // The vibration, sound, popup and top-key settings are set and then removed, and the
      // keyboard and UI preferences are reset.
      if (talkBackOn != SettingPrefs.getInstance().isKeyboardTalkbackEnabled()) {
        SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(!talkBackOn);
        SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(talkBackOn);
        SettingPrefs.getInstance().setKeyboardTalkbackEnabled(talkBackOn);
        if (talkBackOn) {
          onHeightModeChange(getString(R.string.tall_height));
          SettingPrefs.getInstance().setAutoCorrectModeFromServer("light");
          SettingsUtil.setStringSetting("vibrationMode", "off", false);
          SettingsUtil.setBooleanSetting("keySound", false, false);
          SettingsUtil.setBooleanSetting("keyPopupEnabled", false, false);
          SettingsUtil.setBooleanSetting("topKeyEnabled", false, false);
          SettingsUtil.removeSetting("keyPopupEnabled");
          SettingsUtil.removeSetting("topKeyEnabled");
          SettingsUtil.removeSetting("keySound");
          SettingsUtil.removeSetting("vibrationMode");
          SettingsUtil.resetKeyboardPreferences();
          SettingsUtil.resetUiPreferences();
        }
      }
      // With TalkBack off, the off-state values are written on every resume, not just when the
      // state changes.
      if (!talkBackOn) {
        SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
        SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
        SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
      }

      // Persists the SettingPrefs changes made above in one step.
      SettingPrefs.getInstance().applyChanges();
    } else {
      SettingPrefs.getInstance().setKeyboardTouchTypingEnabled(true);
      SettingPrefs.getInstance().setKeyboardDoubleTapTypingEnabled(false);
      SettingPrefs.getInstance().setKeyboardTalkbackEnabled(false);
      SettingPrefs.getInstance().applyChanges();
    }

    // The list is rebuilt after the reconciliation, so the height row reflects any switch to tall.
    loadSettingValues();
  }

  /**
   * Switch taps pass through without the cooldown check used by the other tap handlers; switch
   * types other than top keys and key border are ignored.
   */
  @Override
  public void onSwitchOnboardingTap(SwitchPreference preference, boolean isChecked, int position) {
    switch (preference.getType()) {
      case SETTING_TOP_KEYS: {
        onTopKeysToggle(isChecked);
        break;
      }
      case SETTING_KEY_BORDER: {
        onKeyBorderToggle(isChecked);
        break;
      }
    }
  }

  /**
   * After this runs, loadView must run again before loadSettingValues can use the adapter.
   */
  public void selfDestroy() {
    mKeyboardMenuLayout = null;
    mUserOnboardingAdapter = null;
    mUserOnboardingRecyclerView = null;
  }
}
