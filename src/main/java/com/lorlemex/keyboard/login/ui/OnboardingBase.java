/*
 * Declares an abstract class that has no fields, methods or constructors.
 */
package com.lorlemex.keyboard.login.ui;

public abstract class OnboardingBase {
}
