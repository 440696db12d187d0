/*
 * Maps null to an empty string and returns any other string unchanged.
 */
package app.util;

public abstract class StringUtils2 {
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
