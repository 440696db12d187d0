/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package com.lorlemex.keyboard.voiceToText.rippleview;

public interface RippleListener {
}
