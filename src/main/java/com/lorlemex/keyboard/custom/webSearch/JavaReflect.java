package com.lorlemex.keyboard.custom.webSearch;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so through reflection).
 */
public final class JavaReflect {
    private JavaReflect() {
    }

    /** The property's value, or def when it is unset or cannot be read. */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
