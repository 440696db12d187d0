/*
 * Null-tolerant size helpers: a null collection or array counts as size 0, so null and empty are
 * both treated as empty.
 */
package app.util;

import java.util.Collection;

public abstract class CollectionUtils {
    public static int sizeOf(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static int lengthOf(Object a[]) {
        return a != null ? a.length : 0;
    }

    public static boolean isEmpty(Collection c) {
        return sizeOf(c) == 0;
    }

    public static boolean isEmpty(Object a[]) {
        return lengthOf(a) == 0;
    }
}
