/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lorlemex.keyboard.eventutils;

public abstract class EventHelper {}
