/*
 * Empty abstract base type; it declares no fields or methods.
 */
package com.lorlemex.keyboard.voiceToText.rippleview;

public abstract class RippleBase {
}
