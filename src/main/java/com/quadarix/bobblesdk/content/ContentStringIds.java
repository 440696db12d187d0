/*
 * Holds a single fixed integer constant named for a content string.
 */
package com.quadarix.bobblesdk.content;

public abstract class ContentStringIds {
    public static final int contentStringId = 2131951622;
}
