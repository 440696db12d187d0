/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.lorlemex.keyboard.profile.numberpicker;

public abstract class AbstractScrollerBase {
}
