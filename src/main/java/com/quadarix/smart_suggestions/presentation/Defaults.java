/*
 * Declares a stateless singleton whose only member is its instance.
 */
package com.quadarix.smart_suggestions.presentation;

public final class Defaults {

    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {
    }
}
