/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.lorlemex.keyboard.acid;

public abstract class CacheBase {
  public CacheBase() {
  }
}
