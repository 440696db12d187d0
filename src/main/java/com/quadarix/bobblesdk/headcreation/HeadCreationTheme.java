/*
 * Holds the fixed style resource id for the head creation theme.
 */
package com.quadarix.bobblesdk.headcreation;

public abstract class HeadCreationTheme {
  public static final int themeId = 2131951694;
}
