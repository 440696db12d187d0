package com.lorlemex.keyboard.util;

/**
 * Size and view helpers under the name some callers import; they are the ones of {@link ViewUtil2}.
 */
public class DimensionUtils extends ViewUtil2 {
}
