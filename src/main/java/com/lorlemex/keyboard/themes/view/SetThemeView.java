/*
 * A settings panel shown before a theme is applied: it inflates a layout with back and done
 * buttons and two toggles, one for key borders and one for top keys. setTheme binds a Theme, seeds
 * both toggles from the theme's string flags (or from stored global settings when a flag is
 * absent) and clears any pending toggle choices. Toggle listeners record the new value, write it
 * into the theme's keyboard settings or into stored settings, broadcast a settings update inside
 * the app's own package and log an event. Done commits the values to both the theme and stored
 * settings, then hands the theme to the ThemeSelectionListener; back restores the theme's flags
 * from stored settings, may delete the theme's downloaded files and asks the listener to reset.
 */
package com.lorlemex.keyboard.themes.view;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;

import app.api2.ThemeDownloader;

import com.lorlemex.keyboard.eventutils.ThemeEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;

import listeners.ThemeSelectionListener;

import java.io.File;

public class SetThemeView extends RelativeLayout {

    private Context mContext;
    private ThemeSelectionListener mListener;
    private Theme mTheme;

    /**
     * Pending toggle states as "true" or "false" strings. Empty means the toggle has not been
     * changed since the last setTheme, and done then falls back to the theme's or the stored
     * value.
     */
    private String mIsTopKeysOn = "";
    private String mIsKeyBorderOn = "";


    /**
     * Called from every constructor, before setTheme can have bound a theme, so mTheme is still
     * null here and both toggles are seeded from the stored settings.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated and no button or toggle gets a listener.
        if (inflater != null) {
            inflater.inflate(R.layout.layout_set_theme, this);

            AppCompatImageView backButton = (AppCompatImageView) findViewById(R.id.backButton);
            AppCompatImageView doneButton = (AppCompatImageView) findViewById(R.id.doneButton);

            ToggleButton keyBorderToggleButtons = (ToggleButton) findViewById(R.id.keyBorderToggle);
            ToggleButton topKeyToggleButton = (ToggleButton) findViewById(R.id.topKeyToggle);

            // The listener is detached while the initial state is set, so no change event fires
            if (mTheme != null && mTheme.getKeyboardSettings() != null
                    && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                String keyBorderValue = mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder();
                // Boolean.valueOf is true only for "true" in any letter case; any other string,
                // such as "1" or "yes", leaves the toggle unchecked.
                boolean enableKeyBorder = Boolean.valueOf(keyBorderValue);
                keyBorderToggleButtons.setOnCheckedChangeListener(null);
                keyBorderToggleButtons.setChecked(enableKeyBorder);
                keyBorderToggleButtons.setOnCheckedChangeListener(keyBorderListener);
            } else {
                keyBorderToggleButtons.setOnCheckedChangeListener(null);
                keyBorderToggleButtons.setChecked(SettingsUtil.getBooleanSetting("keyBorderEnabled"));
                keyBorderToggleButtons.setOnCheckedChangeListener(keyBorderListener);
            }

            if (mTheme != null && mTheme.getKeyboardSettings() != null
                    && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                String topKeyValue = mTheme.getKeyboardSettings().getEnableKeyboardTopKeys();
                boolean enableTopKeys = Boolean.valueOf(topKeyValue);
                topKeyToggleButton.setOnCheckedChangeListener(null);
                topKeyToggleButton.setChecked(enableTopKeys);
                topKeyToggleButton.setOnCheckedChangeListener(topKeyListener);
            } else {
                topKeyToggleButton.setOnCheckedChangeListener(null);
                topKeyToggleButton.setChecked(SettingsUtil.getBooleanSetting("topKeyEnabled"));
                topKeyToggleButton.setOnCheckedChangeListener(topKeyListener);
            }

            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mTheme is read here without a null check, so setTheme must have been called
                    // before back is pressed.
                    if (mListener != null) {

                        // The toggle listeners may have written unsaved choices into the theme, so
                        // the stored values are copied back. For example, a user who turns borders
                        // on and then presses back leaves the theme holding the stored border
                        // value again.
                        if (mTheme.getKeyboardSettings() != null) {
                            mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(SettingsUtil.getBooleanSetting("topKeyEnabled")));
                            mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(SettingsUtil.getBooleanSetting("keyBorderEnabled")));
                        }

                        ThemeEventUtils.logNotChangeOnThemeChange(getThemeId());
                        Theme themeDetails = CurrentKeyboardTheme.getInstance().getTheme();
                        // Theme files are removed only when the local theme list exists and lacks
                        // this view's theme id. The directories removed are those of
                        // this view's theme, e.g. id 42 gives <private
                        // dir>/resources/customTheme/42 and resources/themeContent/42.
                        if (ThemePrefs.getInstance().getLocalThemeList() != null && !ThemePrefs.getInstance().getLocalThemeList().contains(String.valueOf(getThemeId()))) {
                            File cutomThemeDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + getThemeId());
                            ThemeDownloader.getInstance().deleteRecursively(cutomThemeDir);

                            File themeContentDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "themeContent" + File.separator + getThemeId());
                            ThemeDownloader.getInstance().deleteRecursively(themeContentDir);

                        }
                        // Runs last, after the flags are restored and any files are removed.
                        mListener.resetTheme();
                    }
                }
            });

            doneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // For example, with the theme flag "false", the stored setting true and
                        // the toggle untouched, mIsKeyBorderOn becomes "false" and both the theme
                        // and stored setting end as false.
                        if (ValueUtils.isBlank(mIsKeyBorderOn)) {
                            if (mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                                mIsKeyBorderOn = mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder();
                            } else {
                                mIsKeyBorderOn = String.valueOf(SettingsUtil.getBooleanSetting("keyBorderEnabled"));
                            }
                        }

                        if (ValueUtils.isBlank(mIsTopKeysOn)) {
                            if (mTheme.getKeyboardSettings() != null && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                                mIsTopKeysOn = mTheme.getKeyboardSettings().getEnableKeyboardTopKeys();
                            } else {
                                mIsTopKeysOn = String.valueOf(SettingsUtil.getBooleanSetting("topKeyEnabled"));
                            }
                        }

                        if (mTheme.getKeyboardSettings() != null) {
                            mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(mIsTopKeysOn);
                            mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(mIsKeyBorderOn);
                        }

                        // Unlike the toggle listeners, which write to stored settings only when
                        // the theme has no keyboard settings, done always persists both flags
                        // globally.
                        SettingsUtil.setBooleanSetting("topKeyEnabled", Boolean.valueOf(mIsTopKeysOn), false);
                        SettingsUtil.setBooleanSetting("keyBorderEnabled", Boolean.valueOf(mIsKeyBorderOn), false);
                        // Runs only after both flags are stored, so the reset sees the final pair.
                        SettingsUtil.resetKeyboardPreferences();

                        mListener.onThemeApplied(mTheme);
                    }
                }
            });
        }
    }

    /**
     * Attached to the key-border toggle only after its state has been set in code, so it runs only
     * for changes the user makes.
     */
    private CompoundButton.OnCheckedChangeListener keyBorderListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                mIsKeyBorderOn = String.valueOf(isChecked);
                // When the theme carries keyboard settings, the change stays in the theme until
                // done or back. Without them it is persisted at once and keyboard preferences are
                // reset.
                if (mTheme != null && mTheme.getKeyboardSettings() != null) {
                    mTheme.getKeyboardSettings().setEnableKeyboardKeyBorder(String.valueOf(isChecked));
                } else {
                    SettingsUtil.setBooleanSetting("keyBorderEnabled", isChecked, false);
                    SettingsUtil.resetKeyboardPreferences();
                }
                Intent intent = new Intent();
                intent.setAction("com.settings.update");
                intent.putExtra("com.settings.name", "keyBorderEnabled");
                intent.putExtra("isForced", true);
                // setPackage keeps the broadcast inside this app; isForced is always sent as true.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);

                // Event gets the previous state first, then the new one
                String onClick = "on";
                String offClick = "off";
                // For example, switching on (isChecked true) logs ("off", "on").
                if (isChecked) {
                    onClick = "off";
                    offClick = "on";
                }
                ThemeEventUtils.logSwitchKeyBorder(onClick, offClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Same steps as keyBorderListener, for the top-keys toggle, using the topKeyEnabled setting
     * and the top-key event.
     */
    private CompoundButton.OnCheckedChangeListener topKeyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                mIsTopKeysOn = String.valueOf(isChecked);
                if (mTheme != null && mTheme.getKeyboardSettings() != null) {
                    mTheme.getKeyboardSettings().setEnableKeyboardTopKeys(String.valueOf(isChecked));
                } else {
                    SettingsUtil.setBooleanSetting("topKeyEnabled", isChecked, false);
                    SettingsUtil.resetKeyboardPreferences();
                }

                Intent intent = new Intent();
                intent.setAction("com.settings.update");
                intent.putExtra("com.settings.name", "topKeyEnabled");
                intent.putExtra("isForced", true);
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);

                // Event gets the previous state first, then the new one
                String onClick = "on";
                String offClick = "off";
                if (isChecked) {
                    onClick = "off";
                    offClick = "on";
                }
                ThemeEventUtils.logSwitchTopKey(onClick, offClick);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Every constructor ends in init, so views built in code or from XML get the same layout and
     * wiring.
     */
    public SetThemeView(Context context) {
        super(context);
        init(context, null);
    }

    public SetThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SetThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Returns 0 when no theme is bound. Back uses this id both to check the local theme list and
     * to build the paths of the directories it deletes.
     */
    public int getThemeId() {
        return (mTheme != null) ? mTheme.getThemeId() : 0;
    }

    public void setListener(ThemeSelectionListener listener) {
        this.mListener = listener;
    }

    /**
     * Must be called after construction to bind a theme, because init runs before any theme
     * exists. Calling it again rebinds the panel to the new theme.
     */
    public void setTheme(Theme theme) {
        mTheme = theme;
        TextView titleText = (TextView) findViewById(R.id.toolbar_title);

        // The title depends on a global UI flag, not on the theme passed in.
        if (UIPrefs.getInstance().isLiveThemeGetMode()) {
            titleText.setText(R.string.live_theme_applied);
        } else {
            titleText.setText(R.string.apply_theme);
        }

        ToggleButton keyBorderToggleButtons = (ToggleButton) findViewById(R.id.keyBorderToggle);
        ToggleButton topKeyToggleButton = (ToggleButton) findViewById(R.id.topKeyToggle);
        AppCompatImageView exclusiveView = (AppCompatImageView) findViewById(R.id.xclusive_content_image);

        // Clears choices made for a previous theme so done does not carry them over to this one.
        mIsTopKeysOn = "";
        mIsKeyBorderOn = "";

        // The badge and both toggles are updated only when both toggles were found.
        if (keyBorderToggleButtons != null && topKeyToggleButton != null) {

            // Any non-null SKU shows the exclusive-content badge, whatever its value.
            if (mTheme != null && mTheme.getSku() != null) {
                exclusiveView.setVisibility(VISIBLE);
            } else {
                exclusiveView.setVisibility(GONE);
            }

            if (mTheme != null && mTheme.getKeyboardSettings() != null
                    && mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null) {
                String keyBorderValue = mTheme.getKeyboardSettings().getEnableKeyboardKeyBorder();
                boolean enableKeyBorder = Boolean.valueOf(keyBorderValue);
                // Detaching here also keeps the rebinding from refilling the pending values just
                // cleared, writing into the theme or sending a broadcast.
                keyBorderToggleButtons.setOnCheckedChangeListener(null);
                keyBorderToggleButtons.setChecked(enableKeyBorder);
                keyBorderToggleButtons.setOnCheckedChangeListener(keyBorderListener);
            } else {
                keyBorderToggleButtons.setOnCheckedChangeListener(null);
                keyBorderToggleButtons.setChecked(SettingsUtil.getBooleanSetting("keyBorderEnabled"));
                keyBorderToggleButtons.setOnCheckedChangeListener(keyBorderListener);
            }

            if (mTheme != null && mTheme.getKeyboardSettings() != null
                    && mTheme.getKeyboardSettings().getEnableKeyboardTopKeys() != null) {
                String topKeyValue = mTheme.getKeyboardSettings().getEnableKeyboardTopKeys();
                boolean enableTopKeys = Boolean.valueOf(topKeyValue);
                topKeyToggleButton.setOnCheckedChangeListener(null);
                topKeyToggleButton.setChecked(enableTopKeys);
                topKeyToggleButton.setOnCheckedChangeListener(topKeyListener);
            } else {
                topKeyToggleButton.setOnCheckedChangeListener(null);
                topKeyToggleButton.setChecked(SettingsUtil.getBooleanSetting("topKeyEnabled"));
                topKeyToggleButton.setOnCheckedChangeListener(topKeyListener);
            }
        }
    }
}
