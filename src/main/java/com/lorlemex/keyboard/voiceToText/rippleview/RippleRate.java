/*
 * Three ordered levels, LOW to HIGH; ordinal() gives 0, 1, 2.
 */
package com.lorlemex.keyboard.voiceToText.rippleview;

public enum RippleRate {

    LOW,
    MEDIUM,
    HIGH,
}
