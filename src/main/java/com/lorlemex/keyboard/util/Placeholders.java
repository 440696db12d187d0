/*
 * Offers one static method, doNothing, whose body is empty.
 */
package com.lorlemex.keyboard.util;

public abstract class Placeholders {

  /**
   * Do nothing.
   */
  public static void doNothing() {
  }
}
