/*
 * Treats null, empty, or the text "null" in any case as blank; whitespace is not.
 */
package com.quadarix.bobblesdk.headcreation.utils;

public abstract class StringChecks {

    public static boolean isBlankOrNull(String str) {
        return str == null || str.isEmpty() || str.equalsIgnoreCase("null");
    }
}
