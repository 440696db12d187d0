/*
 * Looks up a platform class by reflection to ask whether a package is preinstalled, and logs the
 * answer; devices without that class or method get false.
 */
package com.lorlemex.keyboard.util;

import java.lang.reflect.Method;

public abstract class PreinstallUtil {
    public static boolean isPreinstalledApp(String packageName) {
        boolean result = false;

        try {
            Class<?> miuiInitClass = Class.forName("miui.os.MiuiInit");
            Method method = miuiInitClass.getMethod("isPreinstalledPAIPackage", new Class[]{String.class});
            // A null return fails on unboxing, falls into the catch and also gives false.
            result = ((Boolean) method.invoke(null, packageName)).booleanValue();
        } catch (Exception e) {
            DebugLog.logDebug("SystemUtils", "Preinstall check, no such method " + e.getMessage());
        }

        DebugLog.logDebug("SystemUtils", String.format("app %s is preinstalled app %s", packageName, result));
        return result;
    }
}
