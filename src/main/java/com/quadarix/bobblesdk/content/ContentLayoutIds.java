/*
 * Holds a single fixed integer constant named for a content layout.
 */
package com.quadarix.bobblesdk.content;

public abstract class ContentLayoutIds {
    public static final int contentLayoutId = 2130903052;
}
