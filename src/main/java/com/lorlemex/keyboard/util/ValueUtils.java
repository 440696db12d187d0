/*
 * Null-tolerant static checks on strings, lists and objects. Several methods are aliases that
 * delegate to others, so the same test can go by more than one name. Blank means null, empty, or
 * the text null in any letter case; empty means only null or empty.
 */
package com.lorlemex.keyboard.util;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class ValueUtils {
    /**
     * Whitespace is not blank: " " returns false, while "NULL" returns true.
     */
    public static boolean isBlank(final String string) {
        return string == null || string.isEmpty() || string.equalsIgnoreCase("null");
    }

    public static boolean isNull(final Object object) {
        return object == null;
    }

    public static boolean not(final boolean value) {
        return !value;
    }

    /**
     * Two nulls are equal; otherwise equals is called on the first argument, so that argument's
     * class decides the result.
     */
    public static boolean equal(final Object object, final Object object1) {
        return object == object1 || (object != null && object.equals(object1));
    }

    public static boolean isListEmpty(final List collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotBlank(final String string) {
        return string != null && !string.isEmpty() && !string.equalsIgnoreCase("null");
    }

    public static boolean isNotNull(final Object object) {
        return object != null;
    }

    public static boolean isListNotEmpty(final List collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Any null argument makes this false, even when both are null; notEqualsIgnoreCase below
     * returns true in that case.
     */
    public static boolean equalsIgnoreCase(final String string, final String string1) {
        return !isNull(string) && !isNull(string1) && string.equalsIgnoreCase(string1);
    }

    public static boolean notEqualsIgnoreCase(final String string, final String string1) {
        return isNull(string) || isNull(string1) || !string.equalsIgnoreCase(string1);
    }

    /**
     * Null and empty lists count as equal to each other; otherwise the sizes must match and
     * elements are compared in order with equal, so [a, null] equals [a, null] but not [null, a].
     */
    public static boolean listsEqual(final List list, final List list1) {
        if (list == list1 || isListEmpty(list) && isListEmpty(list1)) {
            return true;
        } else if (list == null || list1 == null || list.size() != list1.size()) {
            return false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (!equal(list.get(i), list1.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Unlike isBlank, the text "null" counts as not empty here.
     */
    public static boolean isEmpty(final String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isNotEmpty(final String string) {
        return !isEmpty(string);
    }

    public static boolean isEmptyList(final List collection) {
        return isListEmpty(collection);
    }

    public static boolean isNotEmptyList(final List collection) {
        return isListNotEmpty(collection);
    }

    public static boolean isValid(final String string) {
        return isNotBlank(string);
    }

    public static boolean isValidString(final String string) {
        return isNotBlank(string);
    }

    public static boolean isFalse(final boolean value) {
        return !value;
    }

    public static boolean notBlank(String string) {
        return isNotBlank(string);
    }
}
