/*
 * Declares a stateless singleton whose only member is its instance.
 */
package com.quadarix.smart_suggestions.presentation;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();

    private EmptyHolder() {
    }
}
