/*
 * Holds the two layout resource ids that the view bindings inflate.
 */
package com.quadarix.bobblesdk.genericcontent;

public abstract class GenericContentLayouts {
  public static final int genericContentItemLayout = 2131624151;

  public static final int genericContentLayout = 2131624152;
}
