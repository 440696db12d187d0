/*
 * Declares an empty abstract class that has no members or behavior.
 */
package com.lorlemex.autofillime.topbar;

public abstract class TopbarHolderB {
}
