/*
 * Holds two attribute ids and the HeadFloatingIcon styleable used to read the floating head icon's
 * XML attributes.
 */
package com.quadarix.bobblesdk.headcreation;

public abstract class HeadCreationAttrs {
  public static final int firstAttributeId = 2130772001;

  public static final int secondAttributeId = 2130772002;

  // The floating head icon's attributes
  public static final int[] floatingIconStyleable = R.styleable.HeadFloatingIcon;

  /**
   * Each index below selects one value from a TypedArray obtained with floatingIconStyleable.
   */
  public static final int primaryColorAttr = R.styleable.HeadFloatingIcon_headIconPrimaryColor;

  public static final int radiusAttr = R.styleable.HeadFloatingIcon_headIconRadius;

  public static final int canExpandAttr = R.styleable.HeadFloatingIcon_headIconCanExpand;

  public static final int showBorderAttr = R.styleable.HeadFloatingIcon_headIconShowBorder;
}
