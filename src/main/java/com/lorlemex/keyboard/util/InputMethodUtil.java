/*
 * Answers questions about the device's input methods: it reads the default input method ID from
 * secure settings, scans the input method service's enabled list for one fixed service class, and
 * starts the education screen. All methods are static and take a Context, and only
 * getDefaultInputMethod accepts a null one.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lorlemex.keyboard.activities.KeyboardEducationActivity;

import java.util.List;

public abstract class InputMethodUtil {

    public static String getDefaultInputMethod(Context context) {

        // A null context gives an empty string, not null; with a context, the secure setting can
        // still be null when no default is recorded.
        if (context == null)
            return "";

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Returns null, not an empty list, when the input method service is unavailable, so callers
     * must check before iterating.
     */
    private static List getEnabledInputMethods(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.getEnabledInputMethodList();
        }
        return null;
    }

    public static boolean isMintKeyboardEnabled(Context context) {
        List enabledMethods = getEnabledInputMethods(context);
        if (enabledMethods != null) {
            for (Object obj : enabledMethods) {
                InputMethodInfo item = (InputMethodInfo) obj;
                // Compares the bare service class name ignoring case, so a service with that class
                // name in any package counts.
                if (item.getServiceName().equalsIgnoreCase("ai.mint.keyboard.services.MintKeyboard"))
                    return true;
            }
        }
        return false;
    }

    public static boolean isMintKeyboardDefault(Context context) {
        String defaultKey = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default input method setting holds a package and a short class name joined by a
        // slash, so the compared string uses that joined form rather than the bare class name used
        // in isMintKeyboardEnabled.
        if (defaultKey != null && defaultKey.equalsIgnoreCase("ai.mint.keyboard/.services.MintKeyboard"))
            return true;

        return false;
    }

    public static void openKeyboardEducation(Context context) {
        context.startActivity(new Intent(context, KeyboardEducationActivity.class));
    }

    public static boolean isKeyboardEnabled(Context context) {
        return isMintKeyboardEnabled(context);
    }
}
