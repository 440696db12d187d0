package com.android.inputmethod.annotations;

/**
 * Marks a member kept visible only so tests can call it.
 */
public @interface UsedForTesting {
}
