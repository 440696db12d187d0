/*
 * Empty abstract base type for swipe data; it declares no members.
 */
package com.lorlemex.keyboard.swipeData;

public abstract class SwipeDataBase {
}
