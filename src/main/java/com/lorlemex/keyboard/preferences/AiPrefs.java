/*
 * Hands out the "AIPrefs" preferences file, opened in private mode for the given context; it keeps
 * no state and needs no instance.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public abstract class AiPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return BobbleApp.getInstance().getDefaultSharedPreferences(context, "AIPrefs", Context.MODE_PRIVATE);
    }
}
