/*
 * Transliteration input kinds: a character, a space, or a backspace.
 */
package com.lorlemex.keyboard.struct;

public enum TransliterationEvent {
   CharacterInput,
   SpaceInput,
   BackspaceInput
}
