/*
 * Its static method is kept from code shrinking by @Keep, but its body is empty, so calls do
 * nothing.
 */
package com.lorlemex.keyboard;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class MintKeyboardUtils {
    public static void handleInstalledApps(Context context, boolean flag) {
    }
}
