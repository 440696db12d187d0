package com.lorlemex.keyboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.inputmethod.indic.InputAttributes;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Size conversion, theme file and view helpers shared by the keyboard and the screens.
 */
public class ViewUtil2 {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxRounded(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The image file at path as a drawable, or null when there is none. */
    public static Drawable decodeDrawableFromPath(String path) {
        if (ValueUtils.isBlank(path) || !new File(path).exists()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(BobbleApp.getInstance().getResources(), bitmap);
    }

    /** Saves a theme image as PNG and returns its path ("" when there is no bitmap). */
    public static String saveThemeBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) return "";
        File dir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "themeImages");
        dir.mkdirs();
        String path = dir + File.separator + name + "_" + System.currentTimeMillis() + ".png";
        StorageUtils.saveBitmapAsPng(bitmap, path);
        return path;
    }

    /** Writes a theme's media file (sound, animation) into the theme's folder and returns its path. */
    public static String writeCustomThemeFile(byte[] data, String name, String extension, String themePath) {
        if (data == null) return null;
        File dir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "themes" + File.separator + themePath);
        dir.mkdirs();
        File file = new File(dir, name + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (Exception e) {
            CommonUtils.logError("ViewUtil2", e);
            return null;
        }
    }

    public static boolean isViewVisibleOnScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static boolean isPasswordOrIncognito(InputAttributes inputAttributes) {
        return inputAttributes.mIsPasswordField || inputAttributes.mIsPasswordField2 || inputAttributes.mIsIncognito;
    }

    /** Talkback typing by double tap: a first tap only selects a key, the next one types it. */
    public static boolean isKeyboardModeEnabled() {
        return SettingPrefs.getInstance().isKeyboardTalkbackEnabled()
                && SettingPrefs.getInstance().isKeyboardDoubleTapTypingEnabled();
    }
}
