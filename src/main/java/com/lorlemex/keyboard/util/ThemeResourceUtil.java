/*
 * Supplies theme data and image choices. It reads bundled raw JSON resources into strings and
 * parses the seeded theme list with the app's shared Gson. It maps screen density to a bucket name
 * that picks which density variant of a server theme's background or preview URL to use, and it
 * decides whether a stored theme is the one in use. The raw readers share one pattern: they decode
 * UTF-8 in 1024-character chunks into a StringWriter and return whatever was collected.
 */
package com.lorlemex.keyboard.util;

import ai.mint.keyboard.R;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.ThemeVariation;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class ThemeResourceUtil {
    /**
     * The resource is opened outside the try, so a missing resource throws to the caller. A read
     * error partway through is only printed, and the text read so far, possibly empty, is
     * returned.
     */
    public static String readCustomThemeJson(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.customtheme);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static ThemeVariation getSeededThemeVariation() {
        String seededThemes = readSeededThemes(BobbleApp.getInstance().getApplicationContext());
        Gson gson = BobbleApp.getInstance().getGson();
        // The JSON comes from readSeededThemes, so a read failure there reaches Gson as partial or
        // empty text.
        return gson.fromJson(seededThemes, ThemeVariation.class);
    }

    /**
     * Thresholds are checked from the highest down, so a density of 2.625 gives "xhdpi" and
     * anything below 1.0 gives "ldpi".
     */
    public static String getDensityBucket(Context context) {

        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Unlike readCustomThemeJson, the resource is opened inside the try and any Exception is
     * caught, so a missing resource yields an empty string instead of throwing.
     */
    public static String readSeededDarkTheme(Context context) {


        InputStream inputStream = null;
        Writer writer = new StringWriter();
        try {
            inputStream = context.getResources().openRawResource(R.raw.seededtheme_dark);
            char[] buffer = new char[1024];

            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Handles errors the same way as readSeededDarkTheme, reading the light resource.
     */
    public static String readSeededLightTheme(Context context) {


        InputStream inputStream = null;
        Writer writer = new StringWriter();
        try {
            inputStream = context.getResources().openRawResource(R.raw.seededtheme_light);
            char[] buffer = new char[1024];

            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Private source for getSeededThemeVariation; like readCustomThemeJson, it lets a missing
     * resource throw and returns partial text on a read error.
     */
    private static String readSeededThemes(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_themes);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static String getBackgroundImageUrl(Context context, ApiTheme apiTheme) {
        String densityBucket = getDensityBucket(context);
        // There are only three URL variants, so buckets collapse: "xxxhdpi" contains "xxhdpi" and
        // gets the XXHDPI URL, "xhdpi" gets the XHDPI URL, and hdpi, mdpi and ldpi all get the
        // HDPI URL. The xxhdpi test must come first because "xxhdpi" also contains "xhdpi".
        if (densityBucket.contains("xxhdpi")) {
            return apiTheme.getThemeBackgroundImageXXHDPIURL();
        } else if (densityBucket.contains("xhdpi")) {
            return apiTheme.getThemeBackgroundImageXHDPIURL();
        } else {
            return apiTheme.getThemeBackgroundImageHDPIURL();
        }
    }

    public static String getPreviewImageUrl(Context context, ApiTheme apiTheme) {

        String densityBucket = getDensityBucket(context);
        // Buckets collapse the same way as in getBackgroundImageUrl, here for preview URLs.
        if (densityBucket.contains("xxhdpi")) {
            return apiTheme.getThemePreviewImageXXHDPIURL();
        } else if (densityBucket.contains("xhdpi")) {
            return apiTheme.getThemePreviewImageXHDPIURL();
        } else {
            return apiTheme.getThemePreviewImageHDPIURL();
        }

    }

    public static boolean isThemeSelected(ThemeModel theme) {

        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        // While live theme mode is on, ThemeActivity.lastAppliedTheme replaces the keyboard's
        // current theme, and if it is null no theme counts as selected.
        if (UIPrefs.getInstance().isLiveThemeGetMode()) {
            currentTheme = ThemeActivity.lastAppliedTheme;
        }
        if (currentTheme == null) {
            return false;
        }
        // With a theme id of -1 the server id alone does not decide, so the local id must match as
        // well. A current theme with id -1 and local id 7 selects only the model with
        // serverThemeId -1 and id 7, while a current theme with id 42 selects any model with
        // serverThemeId 42.
        if (currentTheme.getThemeId() == -1) {
            return currentTheme.getThemeId() == theme.serverThemeId && currentTheme.getId() == theme.id;
        } else {
            return currentTheme.getThemeId() == theme.serverThemeId;
        }
    }


}
