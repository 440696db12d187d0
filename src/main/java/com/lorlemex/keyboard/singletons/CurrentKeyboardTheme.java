/*
 * Keeps one process-wide keyboard theme and the key icons built from it. The theme comes from a
 * temporary or current theme JSON stored in ThemePrefs, or from setCurrentTheme and
 * setTemporaryTheme, which also save it. Each of these paths ends in loadIcons, which refills the
 * shared mIcons array. getIcon then reads that array by slot number and re-tints a few slots at
 * call time. getTheme loads lazily and falls back to a built-in dark theme when nothing can be
 * parsed.
 */
package com.lorlemex.keyboard.singletons;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import app.language.LanguageHelper;

public class CurrentKeyboardTheme {
    /**
     * Active theme. It is null until loadCurrentTheme or a setter runs, and it stays null if the
     * stored JSON is missing, since Gson returns null for a null input.
     */
    private Theme theme;
    /**
     * True when the active theme came from the temporary preference or setTemporaryTheme; each
     * load and set path assigns it together with theme.
     */
    private boolean isTemporary = false;
    /**
     * Icon cache indexed by the code passed to getIcon, so valid codes are 0 to 25 and any other
     * code makes getIcon throw ArrayIndexOutOfBoundsException. loadIcons fills it, and getIcon may
     * change the tint of entries in place.
     */
    private final Drawable[] mIcons = new Drawable[26];
    /**
     * Drawable ids for dark themes, 23 entries. Each position names the same key role as the same
     * position in lightIconsId, and loadIcons reads both by position, so the two arrays must keep
     * the same order and length.
     */
    private final int[] darkIconsId = {R.drawable.sym_keyboard_shift_lxx_dark,
            R.drawable.sym_keyboard_delete_lxx_dark,
            R.drawable.sym_keyboard_settings_lxx_dark,
            R.drawable.sym_keyboard_return_lxx_dark,
            R.drawable.sym_keyboard_go_lxx_dark,
            R.drawable.sym_keyboard_search_lxx_dark,
            R.drawable.sym_keyboard_send_lxx_dark,
            R.drawable.ic_next_,
            R.drawable.sym_keyboard_done_lxx_dark,
            R.drawable.sym_keyboard_previous_lxx_dark,
            R.drawable.sym_keyboard_tab_lxx_dark,
            R.drawable.sym_keyboard_voice_lxx_dark,
            R.drawable.sym_keyboard_space_lxx_dark,
            R.drawable.sym_keyboard_shift_locked_lxx_dark,
            R.drawable.sym_keyboard_voice_off_lxx_dark,
            R.drawable.sym_keyboard_language_switch_lxx_dark,
            R.drawable.sym_keyboard_smiley_lxx_dark,
            R.drawable.ic_sym_1_2_switch,
            R.drawable.ic_sym_2_2_switch,
            R.drawable.ic_space_logo,
            R.drawable.ic_200c_light,
            R.drawable.ic_200d_light,
            R.drawable.ic_t_9_switch_light_key
    };
    /**
     * Light-theme counterpart of darkIconsId, chosen when Theme.isLightTheme is true. Positions 7,
     * 17, 18 and 19 hold the same drawables in both arrays.
     */
    private final int[] lightIconsId = {R.drawable.sym_keyboard_shift_lxx_light,
            R.drawable.sym_keyboard_delete_lxx_light,
            R.drawable.sym_keyboard_settings_lxx_light,
            R.drawable.sym_keyboard_return_lxx_light,
            R.drawable.sym_keyboard_go_lxx_light,
            R.drawable.sym_keyboard_search_lxx_light,
            R.drawable.sym_keyboard_send_lxx_light,
            R.drawable.ic_next_,
            R.drawable.sym_keyboard_done_lxx_light,
            R.drawable.sym_keyboard_previous_lxx_light,
            R.drawable.sym_keyboard_tab_lxx_light,
            R.drawable.sym_keyboard_voice_lxx_light,
            R.drawable.sym_keyboard_space_lxx_light,
            R.drawable.sym_keyboard_shift_locked_lxx_light,
            R.drawable.sym_keyboard_voice_off_lxx_light,
            R.drawable.sym_keyboard_language_switch_lxx_light,
            R.drawable.sym_keyboard_smiley_lxx_light,
            R.drawable.ic_sym_1_2_switch,
            R.drawable.ic_sym_2_2_switch,
            R.drawable.ic_space_logo,
            R.drawable.ic_200c_dark,
            R.drawable.ic_200d_dark,
            R.drawable.ic_t_9_switch_dark_key
    };
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static CurrentKeyboardTheme sInstance;

    public static CurrentKeyboardTheme getInstance() {
        if (sInstance == null) {
            synchronized (CurrentKeyboardTheme.class) {
                if (sInstance == null) {
                    sInstance = new CurrentKeyboardTheme();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds mIcons from the theme. Most keys follow the same order of precedence: a non-blank
     * image path that does not start with "http" is decoded from local storage. Otherwise the
     * bundled drawable from the theme's light or dark set is used, tinted with the theme's colour
     * when one is given, or black on light themes and white on dark ones when not. Slot numbers
     * are not positions in iconsId: slots 1 to 3 take positions 0 to 2, slots 5 to 17 take
     * positions 3 to 15, and later slots are mapped one by one.
     */
    private void loadIcons(Theme theme, Context context) {
        try {
            int[] iconsId;
            if (theme.isLightTheme()) {
                iconsId = lightIconsId;
            } else {
                iconsId = darkIconsId;
            }
            /****
             *Apply selected theme on key icons wherever it is not overriden by any edited theme key
             * icon.
             */
            if (ValueUtils.isNotBlank(theme.getShiftKeyIconImageUri()) &&
                    !theme.getShiftKeyIconImageUri().startsWith("http")) {
                mIcons[1] = DimensionUtils.decodeDrawableFromPath(theme.getShiftKeyIconImageUri());
            } else if (ValueUtils.isNotBlank(theme.getShiftKeyIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[0]));
                // trim lets a padded colour such as " #FF0000 " parse. A colour that
                // Color.parseColor cannot read throws, and the catch at the end of the method
                // handles it.
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getShiftKeyIconColor().trim()));
                mIcons[1] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[0]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[1] = iconImage;
            }

            if (ValueUtils.isNotBlank(theme.getBackspaceKeyIconImageUri()) &&
                    !theme.getBackspaceKeyIconImageUri().startsWith("http")) {
                mIcons[2] = DimensionUtils.decodeDrawableFromPath(theme.getBackspaceKeyIconImageUri());
            } else if (ValueUtils.isNotBlank(theme.getBackspaceKeyIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[1]));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getBackspaceKeyIconColor().trim()));
                mIcons[2] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[1]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[2] = iconImage;
            }

            // Slots 3, 9, 11, 12, 14, 16, 19, 20, 22, 23 and 25 always take the bundled drawable
            // as it is, with no image override and no tint.
            mIcons[3] = ContextCompat.getDrawable(context, iconsId[2]);
            mIcons[4] = null;
            // Slots 5 and 6 both read the same enter-key image path, so one custom image replaces
            // both. Without it, they fall back to different bundled drawables, positions 3 and 4.
            if (ValueUtils.isNotBlank(theme.getEnterKeyIconImageUri()) &&
                    !theme.getEnterKeyIconImageUri().startsWith("http"))
                mIcons[5] = DimensionUtils.decodeDrawableFromPath(theme.getEnterKeyIconImageUri());
            else
                mIcons[5] = ContextCompat.getDrawable(context, iconsId[3]);
            if (ValueUtils.isNotBlank(theme.getEnterKeyIconImageUri()) &&
                    !theme.getEnterKeyIconImageUri().startsWith("http")) {
                mIcons[6] = DimensionUtils.decodeDrawableFromPath(theme.getEnterKeyIconImageUri());
            } else
                mIcons[6] = ContextCompat.getDrawable(context, iconsId[4]);

            if (ValueUtils.isNotBlank(theme.getEnterKeySearchIconImageUri()) &&
                    !theme.getEnterKeySearchIconImageUri().startsWith("http")) {
                mIcons[7] = DimensionUtils.decodeDrawableFromPath(theme.getEnterKeySearchIconImageUri());
            } else
                mIcons[7] = ContextCompat.getDrawable(context, iconsId[5]);

            if (ValueUtils.isNotBlank(theme.getEnterKeySendIconImageUri()) &&
                    !theme.getEnterKeySendIconImageUri().startsWith("http")) {
                mIcons[8] = DimensionUtils.decodeDrawableFromPath(theme.getEnterKeySendIconImageUri());
            } else
                mIcons[8] = ContextCompat.getDrawable(context, iconsId[6]);
            mIcons[9] = ContextCompat.getDrawable(context, iconsId[7]);
            if (ValueUtils.isNotBlank(theme.getEnterKeyOkIconImageUri()) &&
                    !theme.getEnterKeyOkIconImageUri().startsWith("http")) {
                mIcons[10] = DimensionUtils.decodeDrawableFromPath(theme.getEnterKeyOkIconImageUri());
            } else
                mIcons[10] = ContextCompat.getDrawable(context, iconsId[8]);

            mIcons[11] = ContextCompat.getDrawable(context, iconsId[9]);
            mIcons[12] = ContextCompat.getDrawable(context, iconsId[10]);
            // Slot 13 has an image override but no colour branch, so without a local image the
            // bundled drawable is used untinted.
            if (ValueUtils.isNotBlank(theme.getVoiceInputIconUri()) &&
                    !theme.getVoiceInputIconUri().startsWith("http")) {
                mIcons[13] = DimensionUtils.decodeDrawableFromPath(theme.getVoiceInputIconUri());
            } else
                mIcons[13] = ContextCompat.getDrawable(context, iconsId[11]);
            mIcons[14] = ContextCompat.getDrawable(context, iconsId[12]);
            // Slot 15 follows the same three-way rule as slot 1, using the caps image and caps
            // colour. getIcon may re-tint it later when both are blank.
            if (ValueUtils.isNotBlank(theme.getShiftKeyCapsIconImageUri()) &&
                    !theme.getShiftKeyCapsIconImageUri().startsWith("http")) {
                mIcons[15] = DimensionUtils.decodeDrawableFromPath(theme.getShiftKeyCapsIconImageUri());
            } else if (ValueUtils.isNotBlank(theme.getShiftKeyCapsIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[13]));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getShiftKeyCapsIconColor().trim()));
                mIcons[15] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[13]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[15] = iconImage;
            }
            mIcons[16] = ContextCompat.getDrawable(context, iconsId[14]);
            if (ValueUtils.isNotBlank(theme.getLanguagesGlobeIconImageUri()) &&
                    !theme.getLanguagesGlobeIconImageUri().startsWith("http")) {
                mIcons[17] = DimensionUtils.decodeDrawableFromPath(theme.getLanguagesGlobeIconImageUri());
            } else if (ValueUtils.isNotBlank(theme.getLanguageGlobeIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[15]));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getLanguageGlobeIconColor().trim()));
                mIcons[17] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[15]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[17] = iconImage;
            }
            // Slots 18, 21 and 24 never read an image path. They are tinted with the functional
            // icon colour, or with black or white depending on whether the theme is light.
            if (ValueUtils.isNotBlank(theme.getFunctionalIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[20]));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getFunctionalIconColor().trim()));
                mIcons[18] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[20]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[18] = iconImage;
            }
            mIcons[19] = ContextCompat.getDrawable(context, iconsId[21]);
            mIcons[20] = ContextCompat.getDrawable(context, iconsId[16]);

            // With a functional colour, slot 21 tints one bundled drawable that is the same for
            // light and dark themes, instead of position 16 of iconsId. Without a functional
            // colour, it uses position 16, like slot 20.
            if (ValueUtils.isNotBlank(theme.getFunctionalIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sym_keyboard_smiley_lxx_dynamic));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getFunctionalIconColor().trim()));
                mIcons[21] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[16]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[21] = iconImage;
            }
            mIcons[22] = ContextCompat.getDrawable(context, iconsId[17]);
            mIcons[23] = ContextCompat.getDrawable(context, iconsId[18]);
            if (ValueUtils.isNotBlank(theme.getFunctionalIconColor())) {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[22]));
                DrawableCompat.setTint(iconImage, Color.parseColor(theme.getFunctionalIconColor().trim()));
                mIcons[24] = iconImage;
            } else {
                Drawable iconImage = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                        iconsId[22]));
                DrawableCompat.setTint(iconImage, theme.isLightTheme() ? Color.BLACK : Color.WHITE);
                mIcons[24] = iconImage;
            }
            mIcons[25] = ContextCompat.getDrawable(context, iconsId[19]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dark Theme from fixed values on every call. getTheme returns it without storing
     * it, so each fallback call gets a fresh object and mIcons is not rebuilt for it.
     */
    public Theme getDefaultBlackTheme() {
        Theme theme = new Theme();
        theme.setThemeId(228);
        theme.setThemeName("Dark Mode");
        theme.setThemeType("color");
        theme.setEmojiRowBackgroundColor("#131314");
        theme.setFunctionalTextColor("#E6FFFFFF");
        theme.setLightTheme(false);
        theme.setKeyBackgroundColor("#313132");
        theme.setKeyTextColor("#E6FFFFFF");
        theme.setKeyboardBackgroundColor("#131314");
        theme.setSuggestionsColorAutoCorrect("#FF0077CC");
        theme.setSuggestionsColorSuggested("#B3FFFFFF");
        theme.setSuggestionsColorTypedWord("#FFFFFF");
        theme.setSuggestionsColorValidTypedWord("#FFFFFF");
        theme.setSwipeGestureTrailColor("#FF0077CC");
        theme.setTopKeyTextColor("#66FFFFFF");
        theme.setTopBarBackgroundColor("#161618");
        theme.setKeyPopupExpandedBackgroundColor("#222223");
        theme.setKeyPopupSelectionColor("#0077CC");
        theme.setKeyPopUpPreviewBackgroundColor("#222223");
        theme.setContentBarColor("#131314");
        theme.setActionColor("#FF0077CC");
        theme.setKeyboardOverlayOpacity("0");
        theme.setFunctionalKeyBackgroundColor("#222223");
        theme.setSelectedIconColor("#FF0077CC");
        return theme;
    }

    /**
     * Returns the cached drawable for a slot. Tints are applied to the stored objects, so a tint
     * set here stays on that drawable for every later caller until loadIcons replaces it.
     */
    public Drawable getIcon(int code) {
        // Icons 1 and 15 are swapped for alternates tinted with the selected icon colour
        // while LanguageHelper reports its mode as active.
        if (code == 1) {
            if (LanguageHelper.isIndicLanguageActive()) {
                Drawable icon = mIcons[22];
                DrawableCompat.setTint(icon, Color.parseColor(theme.getSelectedIconColor()));
                return icon;
            }
            return mIcons[code];
        }
        if (code == 15) {
            if (LanguageHelper.isIndicLanguageActive()) {
                Drawable icon = mIcons[23];
                DrawableCompat.setTint(icon, Color.parseColor(theme.getSelectedIconColor()));
                return icon;
            } else {
                Drawable icon = mIcons[code];
                // This condition checks the caps-shift image and colour fields that loadIcons
                // uses for this slot.
                if (ValueUtils.isBlank(theme.getShiftKeyCapsIconImageUri()) &&
                        ValueUtils.isBlank(theme.getShiftKeyCapsIconColor())) {
                    // The black or white default that loadIcons gave slot 15 is replaced with the
                    // selected icon colour only when the theme supplies neither a caps image nor a
                    // caps colour.
                    DrawableCompat.setTint(icon, Color.parseColor(theme.getSelectedIconColor()));
                }
                return icon;
            }
        }
        // Any other code returns the slot as stored. That is null for any slot loadIcons has not
        // filled, including every slot on a new instance.
        return mIcons[code];
    }

    /**
     * Loads lazily with the application context on first use. Example: with no temporary theme and
     * no stored current theme, Gson yields null, loadIcons fails inside its catch, and this
     * returns a new default dark theme. Because theme stays null, the next call tries the load
     * again.
     */
    public Theme getTheme() {
        if (theme == null)
            loadCurrentTheme(BobbleApp.getInstance().getApplicationContext());
        if (theme == null)
            return getDefaultBlackTheme();
        else
            return theme;
    }

    /**
     * A non-blank temporary theme wins over the stored current theme. Either way, the parsed theme
     * replaces the field and mIcons is rebuilt. Malformed JSON makes Gson throw out of this method
     * before any field changes.
     */
    public void loadCurrentTheme(Context context) {
        Gson gson = BobbleApp.getInstance().getGson();
        String temporaryTheme = ThemePrefs.getInstance().getTemporaryTheme();

        if (ValueUtils.isNotBlank(temporaryTheme)) {
            theme = gson.fromJson(temporaryTheme, Theme.class);
            isTemporary = true;
            loadIcons(theme, context);
        } else {
            String currentThemeJson = ThemePrefs.getInstance().getCurrentTheme();

            theme = gson.fromJson(currentThemeJson, Theme.class);
            isTemporary = false;
            loadIcons(theme, context);
        }
    }

    public boolean isThemeValidStill(Context context) {
           return true;
    }

    /**
     * Stores and switches to the theme and rebuilds the icons at once. The stored temporary theme
     * is not cleared here, so a later loadCurrentTheme still
     * prefers it if one is set.
     */
    public void setCurrentTheme(Context context, Theme theme) {
        Gson gson = BobbleApp.getInstance().getGson();
        String currentThemeJson = gson.toJson(theme);
        ThemePrefs.getInstance().setCurrentTheme(currentThemeJson);
        this.theme = theme;
        this.isTemporary = false;
        loadIcons(theme, context);
    }

    /**
     * Saves the theme as the temporary preference, so loadCurrentTheme keeps choosing it over the
     * current theme while that preference is non-blank. The stored current theme is left as it
     * was.
     */
    public void setTemporaryTheme(Context context, Theme theme) {
        Gson gson = BobbleApp.getInstance().getGson();
        String themeJson = gson.toJson(theme);
        ThemePrefs.getInstance().setTemporaryTheme(themeJson);
        this.theme = theme;
        this.isTemporary = true;
        loadIcons(theme, context);
    }

    /**
     * Drops the shared instance. The next getInstance builds a new one whose theme is null and
     * whose icon slots stay empty until a load or set method runs.
     */
    public static void onDestroy() {
        sInstance = null;
    }

    /**
     * Returns the active theme whether or not it is temporary, and null before any load;
     * isThemeTemporary tells which kind it is.
     */
    public Theme getTemporaryTheme() {
        return theme;
    }

    public boolean isThemeTemporary() {
        return isTemporary;
    }
}
