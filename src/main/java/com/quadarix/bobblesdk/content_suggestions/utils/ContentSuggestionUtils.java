/*
 * Empty abstract class with no members, so it cannot be instantiated.
 */
package com.quadarix.bobblesdk.content_suggestions.utils;

public abstract class ContentSuggestionUtils {
}
