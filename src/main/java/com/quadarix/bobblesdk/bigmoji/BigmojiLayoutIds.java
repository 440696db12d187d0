/*
 * Holds a single fixed integer constant named for a layout, referenced by name instead of by
 * value.
 */
package com.quadarix.bobblesdk.bigmoji;

public abstract class BigmojiLayoutIds {
    public static final int bigmojiLayoutId = 2130903052;
}
