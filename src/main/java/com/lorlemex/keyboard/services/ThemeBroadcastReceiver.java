/*
 * Reads a theme published by another app's content provider and turns it into a Theme object. A
 * lazily created shared instance exposes getAllThemeParams, which queries one fixed table under
 * the given authority and walks its rows, choosing what to do from each row's item name. Image
 * rows are decoded and saved through ViewUtil2. Value rows copy their colorCode text into Theme
 * setters. Sound and animation rows write their media bytes to files under the given theme path.
 * If the walk ends without an exception, it then records the current keyboard theme on
 * ThemeActivity and turns the live-theme preference on before returning the theme.
 */
package com.lorlemex.keyboard.services;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.util.ViewUtil2;

public class ThemeBroadcastReceiver {
    public static final String ID = "id";
    /**
     * Column that holds the plain value of a non-image row: colors, but also the theme id, name,
     * type, flags and keyboard settings, all read as strings.
     */
    public static final String COLOR_CODE = "colorCode";
    /**
     * Column whose text picks which branch of the long comparison chain handles a row.
     */
    public static final String ITEM_NAME = "itemName";
    /**
     * Appended as the path of the content URI, so the provider must serve a table at this path.
     */
    public static final String THEMES_TABLE = "ThemeModel";
    public static final String THEME_PREVIEW_CLASS_NAME = "com.lorlemex.mintTheme" + ".ui.ThemePreviewActivity";
    /**
     * Blob column decoded into a Bitmap for every row that has bytes in it.
     */
    public static final String THEME_ICON = "themeImage";
    /**
     * Blob column whose raw bytes are written out as .mp3 or .gif files for sound and animation
     * rows.
     */
    public static final String MEDIA_FILE = "media";

    /**
     * Volatile so a thread passing the unlocked null check in getInstance sees a fully constructed
     * object, not a partly published reference.
     */
    private static volatile ThemeBroadcastReceiver sInstance;
    /**
     * Rebuilt on every getAllThemeParams call, so it holds the URI of the most recent query and is
     * shared by all callers of the single instance.
     */
    Uri mContentUri;

    public ThemeBroadcastReceiver() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ThemeBroadcastReceiver getInstance() {
        if (sInstance == null) {
            synchronized (ThemeBroadcastReceiver.class) {
                if (sInstance == null) {
                    sInstance = new ThemeBroadcastReceiver();
                }
            }
        }
        return sInstance;
    }


    /**
     * Saves the XHDPI preview bitmap a second time, under a key chosen by the theme's light flag,
     * and stores the returned URI as the theme's background image. It reads isLightTheme as it
     * stands at call time, so the isLightTheme row is reflected only if the cursor returned it
     * before the XHDPI preview row.
     */
    private void loadThemePreviewURI(Theme theme, Bitmap bitmap, Context context) {
        ThemeModel themeModelFromTheme = null;
        // The ThemeModel copy is built before the branch so the saved URI can be written into
        // whichever of its two URI fields matches the light flag.
        themeModelFromTheme = ThemeModel.fromTheme(theme);
        // Light themes save under the imageDownloadedURI key and other themes under
        // previewDownloadURI, so the two cases end up in different stored images.
        if (theme.isLightTheme()) {
            String savedThemeBitmapURI = ViewUtil2.saveThemeBitmap(bitmap, "imageDownloadedURI");
            theme.setStoredThemeBackgroundImage(savedThemeBitmapURI);
            themeModelFromTheme.imageDownloadedURI = savedThemeBitmapURI;
        } else {
            String savedThemeBitmapURI = ViewUtil2.saveThemeBitmap(bitmap, "previewDownloadURI");
            theme.setStoredThemeBackgroundImage(savedThemeBitmapURI);
            themeModelFromTheme.previewDownloadURI = savedThemeBitmapURI;
        }
    }

    // Builds a theme from the item rows exposed by the theme app's content provider
    public Theme getAllThemeParams(final Context context, String themePath, String contentAuthority) {
        // The Theme is created before the try, so the caller still gets a Theme, empty or partly
        // filled, when the query or a row conversion throws.
        Theme theme = null;
        Cursor cursor = null;
        theme = new Theme();
        try {
            mContentUri = Uri.parse("content://" + contentAuthority + "/" + THEMES_TABLE);
            // Room for three sound rows. Each sound row fills the next slot by indexSound in
            // cursor order, so a fourth sound row throws ArrayIndexOutOfBoundsException, which the
            // catch below absorbs, ending the walk early.
            SoundEffects[] soundEffects = new SoundEffects[3];
            // A single slot, so a second animationEffects row overflows it the same way.
            AnimationEffects[] animationEffects = new AnimationEffects[1];
            // One AnimationEffects object is created up front and filled in by the animation row
            // rather than built per row.
            AnimationEffects animationEffect = new AnimationEffects();
            // One KeyboardSettings object gathers all four settings rows, whatever order they come
            // in, and the same object is handed to the theme after each one.
            KeyboardSettings keyboardSettings = new KeyboardSettings();
            // The getColumnIndex lookups below depend on these four names being present in the
            // result.
            String[] projection = new String[]{THEME_ICON, ITEM_NAME, COLOR_CODE, MEDIA_FILE};
            // No selection, arguments or sort order, so every row comes back in whatever order the
            // provider returns them.
            cursor = context.getContentResolver().query(mContentUri, projection, null, null, null);
            Bitmap bitmap = null;
            int indexSound = 0;
            int indexAnimation = 0;
            // A null or empty cursor skips the loop. The theme stays unfilled, but the preference
            // update after the loop still runs.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getBlob yields null for an empty image column, which resets bitmap so an
                    // image from an earlier row is never reused for this one.
                    if (cursor.getBlob(cursor.getColumnIndex(THEME_ICON)) != null) {
                        bitmap = BitmapFactory.decodeByteArray(cursor.getBlob(cursor.getColumnIndex(THEME_ICON)), 0, cursor.getBlob(cursor.getColumnIndex(THEME_ICON)).length);
                    } else {
                        bitmap = null;
                    }
                    // Every branch re-reads the item name. A null name throws NullPointerException
                    // here and ends the walk via the catch. Names matching no branch are skipped.
                    if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("moreSettingsIconImageURL")) {
                        // Each image branch saves the bitmap under a key equal to its item name
                        // and stores the returned URI string on the matching Theme field.
                        theme.moreSettingsIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "moreSettingsIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("voiceInputIconImageURL")) {
                        theme.voiceInputIconUri = ViewUtil2.saveThemeBitmap(bitmap, "voiceInputIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("clipboardIconImageURL")) {
                        theme.clipboardIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "clipboardIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("fontsIconImageURL")) {
                        theme.fontsIconUri = ViewUtil2.saveThemeBitmap(bitmap, "fontsIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("searchIconImageURL")) {
                        theme.searchIconUri = ViewUtil2.saveThemeBitmap(bitmap, "searchIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("settingsIconImageURL")) {
                        theme.settingsIconUri = ViewUtil2.saveThemeBitmap(bitmap, "settingsIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themesIconImageURL")) {
                        theme.themesIconUri = ViewUtil2.saveThemeBitmap(bitmap, "themesIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("stickersIconImageURL")) {
                        theme.stickersIconUri = ViewUtil2.saveThemeBitmap(bitmap, "stickersIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("settingsSelectedIconImageURL")) {
                        theme.settingsSelectedIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "settingsSelectedIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("fontsSelectedIconImageURL")) {
                        theme.fontSelectedIconUri = ViewUtil2.saveThemeBitmap(bitmap, "fontsSelectedIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("clipboardSelectedIconImageURL")) {
                        theme.clipboardSelectedIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "clipboardSelectedIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("languagesIconImageURL")) {
                        theme.languagesIconUri = ViewUtil2.saveThemeBitmap(bitmap, "languagesIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("contentIconImageURL")) {
                        theme.contentIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "contentIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyBackgroundImageURL")) {
                        theme.keyBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "keyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("languagesGlobeIconImageURL")) {
                        theme.languagesGlobeIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "languagesGlobeIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("spaceKeyBackgroundImageURL")) {
                        theme.spaceBarBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "spaceKeyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enterKeyBackgroundImageURL")) {
                        theme.enterKeyBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "enterKeyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enterKeyIconImageURL")) {
                        theme.enterKeyIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "enterKeyIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enterKeyOkIconImageURL")) {
                        theme.enterKeyOkIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "enterKeyOkIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enterKeySearchIconImageURL")) {
                        theme.enterKeySearchIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "enterKeySearchIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enterKeySendIconImageURL")) {
                        theme.enterKeySendIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "enterKeySendIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("shiftKeyBackgroundImageURL")) {
                        theme.shiftKeyBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "shiftKeyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("shiftKeyCapsIconImageURL")) {
                        theme.shiftKeyCapsIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "shiftKeyCapsIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("shiftKeyCapsPermanentIconImageURL")) {
                        theme.shiftKeyCapsPermanentIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "shiftKeyCapsPermanentIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("shiftKeyIconImageURL")) {
                        theme.shiftKeyIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "shiftKeyIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("backspaceKeyBackgroundImageURL")) {
                        theme.backspaceKeyBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "backspaceKeyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("backspaceKeyIconImageURL")) {
                        theme.backspaceKeyIconImageUri = ViewUtil2.saveThemeBitmap(bitmap, "backspaceKeyIconImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("functionalKeyBackgroundImageURL")) {
                        theme.functionalKeyBackgroundImageUri = ViewUtil2.saveThemeBitmap(bitmap, "functionalKeyBackgroundImageURL");
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themeBackgroundImageXXHDPIURL")) {
                        // The XXHDPI background image is saved under its own key but stored
                        // through setThemePreviewImage.
                        theme.setThemePreviewImage(ViewUtil2.saveThemeBitmap(bitmap, "themeBackgroundImageXXHDPIURL"));

                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themePreviewImageXXHDPIURL")) {
                        theme.setThemePreviewImageXXHDPIURL(ViewUtil2.saveThemeBitmap(bitmap, "themePreviewImageXXHDPIURL"));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themePreviewImageXHDPIURL")) {
                        theme.setThemePreviewImageXHDPIURL(ViewUtil2.saveThemeBitmap(bitmap, "themePreviewImageXHDPIURL"));
                        // Runs after the XHDPI URI has been set, and saves the same bitmap again
                        // under a light- or dark-specific key.
                        loadThemePreviewURI(theme, bitmap, context);
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themePreviewImageHDPIURL")) {
                        theme.setThemePreviewImageHDPIURL(ViewUtil2.saveThemeBitmap(bitmap, "themePreviewImageHDPIURL"));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themeId")) {
                        // parseInt throws NumberFormatException on non-numeric text, which stops
                        // all later rows from being read.
                        theme.setThemeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLOR_CODE))));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themeName")) {
                        theme.setThemeName(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themeType")) {
                        theme.setThemeType(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("priority")) {
                        theme.setPriority(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("isLightTheme")) {
                        // Boolean.valueOf gives true only for "true" in any letter case. Any other
                        // text, or null, gives false.
                        theme.setLightTheme(Boolean.valueOf((cursor.getString(cursor.getColumnIndex(COLOR_CODE)))));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyboardOverlayOpacity")) {
                        theme.setKeyboardOverlayOpacity(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("themeCategoryId")) {
                        // Parsed the same way as themeId, with the same effect on non-numeric
                        // text.
                        theme.setThemeCategoryId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLOR_CODE))));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("suggestionsColorSuggested")) {
                        theme.setSuggestionsColorSuggested(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("suggestionsColorAutoCorrect")) {
                        theme.setSuggestionsColorAutoCorrect(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("suggestionsColorValidTypedWord")) {
                        theme.setSuggestionsColorValidTypedWord(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("swipeGestureTrailColor")) {
                        theme.setSwipeGestureTrailColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("topBarBackgroundColor")) {
                        theme.setTopBarBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("topKeyTextColor")) {
                        theme.setTopKeyTextColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("suggestionsColorTypedWord")) {
                        theme.setSuggestionsColorTypedWord(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("selectedIconColor")) {
                        theme.setSelectedIconColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyboardBackgroundColor")) {
                        theme.setKeyboardBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyTextColor")) {
                        theme.setKeyTextColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyPopupSelectionColor")) {
                        theme.setKeyPopupSelectionColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyPopupExpandedBackgroundColor")) {
                        theme.setKeyPopupExpandedBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyPopUpPreviewBackgroundColor")) {
                        theme.setKeyPopUpPreviewBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("keyBackgroundColor")) {
                        theme.setKeyBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("functionalTextColor")) {
                        theme.setFunctionalTextColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("functionalKeyBackgroundColor")) {
                        theme.setFunctionalKeyBackgroundColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("emojiRowBackgroundColor")) {
                        // Assigned directly to the field; every other value row goes through a
                        // setter.
                        theme.emojiRowBackgroundColor = cursor.getString(cursor.getColumnIndex(COLOR_CODE));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("contentBarColor")) {
                        theme.setContentBarColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("actionColor")) {
                        theme.setActionColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("functionalIconColor")) {
                        theme.setFunctionalIconColor(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("[\"space\"]")) {
                        // The character class keeps only letters, digits, whitespace and '+', so
                        // ["space"] becomes space, which is used as the single key.
                        String[] keys = new String[]{cursor.getString(cursor.getColumnIndex(ITEM_NAME)).replaceAll(
                                "[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects soundEffect = new SoundEffects();
                        soundEffect.setKeys(keys);
                        // Writes the MEDIA_FILE bytes as space.mp3 under themePath and stores the
                        // path returned by writeCustomThemeFile.
                        soundEffect.setLocalPath(ViewUtil2.writeCustomThemeFile(cursor.getBlob(
                                cursor.getColumnIndex(MEDIA_FILE)), "[\"space\"]".replaceAll(
                                "[^a-zA-Z0-9\\s+]", ""), ".mp3", themePath));
                        // The slot depends on arrival order, not on the key, so space is not tied
                        // to slot 0.
                        soundEffects[indexSound] = soundEffect;
                        // The same array is handed over after each sound row, so slots not yet
                        // reached are still null at that point.
                        theme.setSoundEffects(soundEffects);
                        // Moves to the next free slot; this counter is shared by all three sound
                        // branches.
                        indexSound += 1;
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("[\"delete\"]")) {
                        // ["delete"] reduces to delete by the same stripping.
                        String[] keys = new String[]{cursor.getString(cursor.getColumnIndex(ITEM_NAME)).replaceAll(
                                "[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects soundEffect = new SoundEffects();
                        soundEffect.setKeys(keys);
                        soundEffect.setLocalPath(ViewUtil2.writeCustomThemeFile(cursor.getBlob(
                                cursor.getColumnIndex(MEDIA_FILE)), "[\"delete\"]".replaceAll(
                                "[^a-zA-Z0-9\\s+]", ""), ".mp3", themePath));
                        // Takes whichever slot is next, as in the space branch.
                        soundEffects[indexSound] = soundEffect;
                        theme.setSoundEffects(soundEffects);
                        indexSound += 1;

                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("[\"default\"]")) {
                        // ["default"] reduces to default.
                        String[] keys = new String[]{cursor.getString(cursor.getColumnIndex(ITEM_NAME)).replaceAll(
                                "[^a-zA-Z0-9\\s+]", "")};
                        SoundEffects soundEffect = new SoundEffects();
                        soundEffect.setKeys(keys);
                        soundEffect.setLocalPath(ViewUtil2.writeCustomThemeFile(cursor.getBlob(
                                cursor.getColumnIndex(MEDIA_FILE)), "[\"default\"]".replaceAll(
                                "[^a-zA-Z0-9\\s+]", ""), ".mp3", themePath));
                        // Third possible sound slot; nothing limits a name to one row, so a
                        // repeated name also takes a slot.
                        soundEffects[indexSound] = soundEffect;
                        theme.setSoundEffects(soundEffects);
                        indexSound += 1;
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("animationEffects")) {
                        // The animation is always bound to the space key, whatever the row holds.
                        animationEffect.setKeys(new String[]{"space"});
                        // Stripping leaves "animationEffects" unchanged, so the file is
                        // animationEffects.gif under themePath.
                        animationEffect.setLocalPath(ViewUtil2.writeCustomThemeFile(cursor.getBlob(
                                cursor.getColumnIndex(MEDIA_FILE)), "animationEffects".replaceAll(
                                "[^a-zA-Z0-9\\s+]", ""), ".gif", themePath));
                        // indexAnimation starts at 0, so only the first animation row fits; a
                        // second one overflows the array.
                        animationEffects[indexAnimation] = animationEffect;
                        theme.setAnimationEffects(animationEffects);
                        indexAnimation += 1;
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals(
                            "enableKeyboardKeypressSound")) {
                        // Settings stay as the provider's strings; no conversion to boolean
                        // happens here.
                        keyboardSettings.setEnableKeyboardKeypressSound(cursor.getString(
                                cursor.getColumnIndex(COLOR_CODE)));
                        // Re-attaching after each settings row is harmless because it is the same
                        // object every time.
                        theme.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enableKeyboardKeyBorder")) {
                        keyboardSettings.setEnableKeyboardKeyBorder(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                        theme.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enableKeyboardTopKeys")) {
                        keyboardSettings.setEnableKeyboardTopKeys(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                        theme.setKeyboardSettings(keyboardSettings);
                    } else if (cursor.getString(cursor.getColumnIndex(ITEM_NAME)).equals("enableKeyboardKeyPopup")) {
                        keyboardSettings.setEnableKeyboardKeyPopup(cursor.getString(cursor.getColumnIndex(COLOR_CODE)));
                        theme.setKeyboardSettings(keyboardSettings);
                    }

                }

            }

            // Reached only when no exception was thrown. It records the theme applied before this
            // one, read from the shared CurrentKeyboardTheme holder.
            ThemeActivity.lastAppliedTheme = CurrentKeyboardTheme.getInstance().getTheme();
            // Sets the live-theme mode flag, which saveChanges on the next line then persists.
            UIPrefs.getInstance().setLiveThemeGetMode(true);
            UIPrefs.getInstance().saveChanges();

        } catch (Exception e) {
            // Any failure, such as a bad number, a null name or an overflowed array, is only
            // printed. The preference steps above are skipped and the partly built theme is still
            // returned.
            e.printStackTrace();

        } finally {
            // Runs on both the normal and the exception path, so the provider cursor is released
            // even when a row conversion fails midway.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
        // Never null, because the Theme was created before the try.
        return theme;
    }

}
