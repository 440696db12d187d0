/*
 * Declares a stateless singleton whose only member is its instance.
 */
package com.quadarix.smart_suggestions.presentation;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();

    private DefaultHolder() {
    }
}
