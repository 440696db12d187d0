/*
 * Holds three fixed integer ids used by the generic content module.
 */
package com.quadarix.bobblesdk.genericcontent;

public abstract class GenericContentIds {
  public static final int firstLayoutId = 2131165967;

  public static final int secondLayoutId = 2131166906;

  public static final int thirdLayoutId = 2131166937;
}
