/*
 * Two autocorrection event outcomes: the correction committed or reverted.
 */
package com.lorlemex.keyboard.struct;

public enum AutoCorrectEvent {
    Commit,
    Revert
}
