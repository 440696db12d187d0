/*
 * Declares an empty abstract base type with no members.
 */
package com.lorlemex.keyboard.services;

public abstract class ThemeServiceBase{}
