package com.lorlemex.keyboard.util;

/**
 * Value checks (isBlank, isNotBlank, equalsIgnoreCase) under the name its callers import; they are
 * the ones of {@link ValueUtils}.
 */
public abstract class KeyboardHandler extends ValueUtils {
}
