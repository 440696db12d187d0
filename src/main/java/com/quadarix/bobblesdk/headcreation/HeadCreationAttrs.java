package com.quadarix.bobblesdk.headcreation;

/**
 * Integer constants referenced by name elsewhere; keep values unchanged.
 */
public abstract class HeadCreationAttrs {
  public static final int firstAttributeId = 2130772001;

  public static final int secondAttributeId = 2130772002;
}
