/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.lorlemex.keyboard.services;

public abstract class ReservedServiceOne {
}
