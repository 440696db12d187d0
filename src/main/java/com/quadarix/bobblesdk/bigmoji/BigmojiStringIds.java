/*
 * Groups four fixed integer constants under one abstract holder so callers refer to them by name
 * rather than by their raw values.
 */
package com.quadarix.bobblesdk.bigmoji;

public abstract class BigmojiStringIds {
    public static final int firstStringId = 2131951616;
    public static final int secondStringId = 2131951618;
    public static final int thirdStringId = 2131951628;
    public static final int fourthStringId = 2131951629;
}
