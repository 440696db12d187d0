/*
 * Two swipe event outcomes, commit or revert, as in AutoCorrectEvent.
 */
package com.lorlemex.keyboard.struct;

public enum  SwipeEvent {
   Commit,
   Revert
}
