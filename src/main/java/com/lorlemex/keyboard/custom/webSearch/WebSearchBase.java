/*
 * An empty abstract base type with no fields or methods.
 */
package com.lorlemex.keyboard.custom.webSearch;

public abstract class WebSearchBase {
}
